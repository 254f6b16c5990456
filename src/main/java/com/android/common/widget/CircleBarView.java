package com.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenrador.shareui.R;

/**
 * Custom circular progress bar view with customizable colors, width, and angles
 * <p>
 * <p>
 * Features:
 * Adjustable start angle and sweep angle
 * Animated progress changes
 */
public class CircleBarView extends AppCompatTextView {


    // #region Fields

    // Drawing objects
    private RectF arcRect;
    private Paint progressPaint;
    private Paint backgroundPaint;
    private Paint centerPaint;
    private boolean hidden;


    // Color configuration
    private int progressColor;
    private int backgroundColor;
    private int centerColor;

    // Angle configuration
    private float startAngle;
    private float sweepAngle;

    // Bar configuration
    private float barWidth;
    private boolean roundCap;
    private float radius;

    // Progress state
    private float maxNum;
    private float progressValue;
    private float currentSweep;

    // Animation
    private ProgressAnimation animation;
    private OnAnimationListener animationListener;

    // Optional attached TextView for displaying progress
    private TextView textView;

    private int sizePx;

    // #endregion

    // #region Constructors

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    // #endregion

    // #region Public Methods

    /**
     * Set the maximum value for progress calculation
     *
     * @param maxNum Maximum value (default: 100)
     */
    public void setMaxNum(float maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * Set listener for animation callbacks and custom text formatting
     *
     * @param listener OnAnimationListener instance
     */
    public void setOnAnimationListener(OnAnimationListener listener) {
        this.animationListener = listener;
    }



    /**
     * Attach a TextView to automatically update progress text
     *
     * @param textView TextView to update with formatted progress
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void hideBars() {
        boolean wasHidden = hidden;
        hidden = true;
        if (wasHidden != hidden) {
            postInvalidate();
        }
    }


    /**
     * Animate progress to target value
     *
     * @param progress   Target progress value
     * @param durationMillis Animation duration in milliseconds
     */
    public void animateTo(float progress, long durationMillis) {
        hidden = false;
        this.progressValue = progress;
        animation.setDuration(durationMillis);
        startAnimation(animation);
    }

    // #endregion

    // #region Lifecycle Methods

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw center fill circle
        float cx = arcRect.centerX();
        float cy = arcRect.centerY();
        if (!hidden) {
            if (radius > 0) {
                canvas.drawCircle(cx, cy, radius, centerPaint);
            }
        }
        super.onDraw(canvas);

        if (!hidden) {
            // Draw background arc
            canvas.drawArc(arcRect, startAngle, sweepAngle, false, backgroundPaint);
            // Draw progress arc
            canvas.drawArc(arcRect, startAngle, currentSweep, false, progressPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightSize = measureSize(sizePx, heightMeasureSpec);
        int widthSize = measureSize(sizePx, widthMeasureSpec);

        // Force square measurement
        int size = Math.min(widthSize, heightSize);
        setMeasuredDimension(size, size);

        // Set drawing rectangle with padding for bar width
        if (size >= barWidth * 2) {
            arcRect.set(barWidth / 2, barWidth / 2, size - barWidth / 2, size - barWidth / 2);
            radius = arcRect.height() / 2 + barWidth / 2;
        }
    }

    // #endregion

    // #region Internal Methods

    /**
     * Measure dimension based on measure spec
     *
     * @param defaultSize Default size if not specified
     * @param measureSpec MeasureSpec from parent
     * @return Calculated dimension
     */
    private int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }
        return result;
    }

    /**
     * Convert density-independent pixels to actual pixels
     *
     * @param context App context
     * @param dp      Value in dp
     * @return Value in pixels
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Initialize view attributes from XML
     *
     * @param context App context
     * @param attrs AttributeSet from XML
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleBarView);

        // Colors
        progressColor = ta.getColor(R.styleable.CircleBarView_cb_progress_color, Color.GREEN);
        backgroundColor = ta.getColor(R.styleable.CircleBarView_cb_bg_color, Color.GRAY);
        centerColor = ta.getColor(R.styleable.CircleBarView_cb_angle_bg_color, Color.TRANSPARENT);

        // Angles
        startAngle = ta.getFloat(R.styleable.CircleBarView_cb_start_angle, -90f);
        sweepAngle = ta.getFloat(R.styleable.CircleBarView_cb_sweep_angle, 360f);

        // Bar width and cap style
        barWidth = ta.getDimension(R.styleable.CircleBarView_cb_bar_width, dpToPx(context, 5));
        roundCap = ta.getBoolean(R.styleable.CircleBarView_cb_bar_round, false);

        ta.recycle();

        // Initialize state
        progressValue = 0;
        maxNum = 100;
        sizePx = dpToPx(context, 100);
        arcRect = new RectF();

        // Progress arc paint
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(barWidth);
        progressPaint.setStrokeCap(roundCap ? Paint.Cap.ROUND : Paint.Cap.SQUARE);

        // Background arc paint
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStrokeWidth(barWidth);
        backgroundPaint.setStrokeCap(roundCap ? Paint.Cap.ROUND : Paint.Cap.SQUARE);

        // Center fill paint
        centerPaint = new Paint();
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setColor(centerColor);
        centerPaint.setAntiAlias(true);

        // Animation
        animation = new ProgressAnimation();
    }

    // #endregion

    // #region Animation Class

    /**
     * Custom animation for progress changes
     * Automatically updates progress arc and optional TextView text
     */
    public class ProgressAnimation extends Animation {

        public ProgressAnimation() {
            setInterpolator(new LinearInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            super.applyTransformation(interpolatedTime, transformation);

            // Calculate current sweep angle based on animation progress
            currentSweep = sweepAngle * interpolatedTime * progressValue / maxNum;

            // Cap at maximum sweep angle
            if (currentSweep >= sweepAngle) {
                currentSweep = sweepAngle;
            }

            if (animationListener != null) {
                // Update TextView if attached
                if (textView != null) {
                    String progressText = animationListener.formatText(interpolatedTime, progressValue, maxNum);
                    textView.setText(progressText);
                }

                // Custom rendering through listener
                animationListener.drawProgress(progressPaint, interpolatedTime, progressValue, maxNum);
            }

            postInvalidate();
        }
    }

    // #endregion

    // #region Listener Interface

    /**
     * Animation callback interface for custom rendering and text formatting
     */
    public interface OnAnimationListener {

        /**
         * Custom progress arc rendering
         *
         * @param progressPaint Progress paint (modify for custom effects like gradients)
         * @param interpolatedTime Animation interpolation time (0-1)
         * @param progressValue Target progress value
         * @param maxNum Maximum value
         */
        void drawProgress(Paint progressPaint, float interpolatedTime, float progressValue, float maxNum);

        /**
         * Custom text formatting for attached TextView
         *
         * @param interpolatedTime Animation interpolation time (0-1)
         * @param progressValue Target progress value
         * @param maxNum Maximum value
         * @return Formatted text to display
         */
        String formatText(float interpolatedTime, float progressValue, float maxNum);
    }

    // #endregion
}
