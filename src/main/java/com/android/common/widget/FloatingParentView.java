/*
 * After XML inflation, starts two animators on this layout together. One moves a float property,
 * named by a string from StringDecoder, from -offsetY through 0 to offsetY and back, repeating
 * forever. The other moves a second decoded property from 0 to 1 over 200 ms. The offset and
 * duration come from XML attributes, with defaults of 5 dp and 1500 ms.
 */
package com.android.common.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrador.shareui.R;
import com.zenrador.shareui.StringDecoder;

public class FloatingParentView extends LinearLayout {


    private float offsetY;

    private long durationMillis;

    public FloatingParentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }


    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 5 dp at a density of 2.75 gives 13.75 plus
        // 0.5, which truncates to 14.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Initialize view attributes from XML
     *
     * @param context App context
     * @param attrs   AttributeSet from XML
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FloatingParentView);
        offsetY = ta.getDimension(R.styleable.FloatingParentView_fv_offY, dpToPx(context, 5));
        // Duration of one pass of the loop animator. With REVERSE, a full swing out and back takes
        // twice this time.
        durationMillis = ta.getInteger(R.styleable.FloatingParentView_fv_time_millis, 1500);
        ta.recycle();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        String loopProperty = StringDecoder.decode("");
        // Three keyframes, so the motion passes through 0 between the two offsets.
        ObjectAnimator loopAnimator = ObjectAnimator.ofFloat(this, loopProperty, -offsetY, 0f, offsetY);
        loopAnimator.setDuration(durationMillis);

        loopAnimator.setInterpolator(new DecelerateInterpolator());
        loopAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // Repeats without end, reversing on each pass, so the motion keeps swinging between the
        // two offsets.
        loopAnimator.setRepeatCount(ValueAnimator.INFINITE);
        String introProperty = StringDecoder.decode("");
        ObjectAnimator introAnimator = ObjectAnimator.ofFloat(this, introProperty, 0, 1);
        introAnimator.setDuration(200);
        AnimatorSet set = new AnimatorSet();
        // Both animators start at the same time, and the short one finishes while the loop keeps
        // running.
        set.play(introAnimator).with(loopAnimator);
        set.start();
    }
}
