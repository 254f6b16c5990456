/*
 * Makes a FrameLayout pulse without end by scaling itself, and with it its children, between full
 * size and a configured factor around its centre.
 */
package com.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrador.shareui.R;

public class ScaleParentView extends FrameLayout {
    private float scaleX = 0.9f;
    private float scaleY = 0.9f;
    private long durationMillis = 400;

    public ScaleParentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Reads the scale factors and the duration from XML attributes, falling back to 0.9 and
        // 400 ms, and recycles the TypedArray once they are read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScaleParentView);
        this.scaleX = ta.getFloat(R.styleable.ScaleParentView_zv_scale_x, 0.9f);
        this.scaleY = ta.getFloat(R.styleable.ScaleParentView_zv_scale_y, 0.9f);
        this.durationMillis = ta.getInteger(R.styleable.ScaleParentView_zv_time_millis, 400);
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only after XML inflation. For example, the defaults shrink the view to 90% over 400
        // ms, REVERSE grows it back over the next 400 ms, and INFINITE repeats this forever.
        ScaleAnimation scaleAnim = new ScaleAnimation(1, this.scaleX, 1, this.scaleY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(this.durationMillis);
        // Fill before and after keep the scale transform applied outside the active run.
        scaleAnim.setFillAfter(true);
        scaleAnim.setFillBefore(true);
        scaleAnim.setRepeatMode(Animation.REVERSE);
        scaleAnim.setRepeatCount(Animation.INFINITE);
        this.startAnimation(scaleAnim);
    }
}
