/*
 * Squeezes the text sideways after every layout. It compares the width inside the padding with the
 * text's width at scale 1 and sets the scale-X to their ratio, never above 1.
 */
package com.android.tools.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text that narrows its letters when it is wider than the view.
 */
public class AutoScaleTextView extends AppCompatTextView {

    public AutoScaleTextView(Context context) {
        super(context);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        // measureText already includes the current scale-X, so dividing by it gives the width at
        // scale 1; without this each pass would shrink an already shrunk text again.
        float natural = getPaint().measureText(getText().toString()) / getTextScaleX();
        if (available > 0 && natural > 0) {
            // Example: 200 px available and 250 px of text gives 0.8; a text that fits gives 1,
            // which restores full width after a shorter text is set.
            float scale = Math.min(1f, available / natural);
            if (scale != getTextScaleX()) {
                setTextScaleX(scale);
            }
        }
    }
}
