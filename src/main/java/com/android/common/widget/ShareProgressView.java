/*
 * Draws a horizontal progress bar whose filled part shows a bitmap from the progressBg attribute,
 * clipped to a pill shape. The progress value sets the width of progressRect. updateRect
 * recomputes that width on every value change and size change, and onDraw masks the bitmap with
 * it. setProgress either jumps straight to a value or animates there through the shared
 * ValueAnimator. The bitmap is decoded at half resolution, freed when the view detaches and
 * decoded again on the next attach.
 */
package com.android.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrador.shareui.R;

public class ShareProgressView extends View {

    /**
     * The fraction shown; only its absolute value sets the filled width.
     */
    private float progress = 0;
    private Paint maskPaint;
    private Paint fillPaint;
    private int progressBgRes;
    private Bitmap topBitmap;
    private Rect bitmapSrcRect;
    private RectF progressRect;
    private RectF bounds;
    /**
     * Full-resolution height of the resource, used as the height when the layout asks for
     * wrap_content.
     */
    private int bitmapHeight;
    private ValueAnimator animator;
    private boolean initialized;

    public ShareProgressView(@NonNull Context context) {
        super(context);
        this.initView();
    }

    /**
     * Only this constructor reads progressBg. The one-argument constructor leaves it at 0, so no
     * bitmap is loaded and onDraw draws nothing.
     */
    public ShareProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ShareProgressView);
        this.progressBgRes = typedArray.getResourceId(R.styleable.ShareProgressView_progressBg, 0);
        typedArray.recycle();
        this.initView();
    }

    /**
     * Scales progressRect's width by |progress|, e.g. a width of 200 and progress 0.25 give a rect
     * from 0 to 50 at full height. bounds, the bitmap's destination, is created only once a bitmap
     * source rect exists.
     */
    private void updateRect() {
        float width = this.getWidth();
        float height = getHeight();
        if (progressRect == null) {
            this.progressRect = new RectF(0, 0, 0, 0);
        }
        if (bitmapSrcRect != null) {
            if (bounds == null) {
                bounds = new RectF(0, 0, 0, 0);
            }
            bounds.set(0, 0, width, height);
            progressRect.set(bounds.left, bounds.top, bounds.left + bounds.width() * Math.abs(progress), bounds.bottom);
        } else {
            progressRect.set(0, 0, width * Math.abs(progress), height);
        }
    }

    private void onAnimatorUpdate(ValueAnimator animation) {
        this.setValueWithNoAnimation((float) animation.getAnimatedValue());
    }

    private void initView() {
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        //使用软件图层
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(0xFFFF0000);
        fillPaint.setStyle(Paint.Style.FILL);

        // The first decode reads only the size, without pixels, to get the full height. The second
        // decodes pixels at half width and height, e.g. a 400 by 60 image becomes 200 by 30, and
        // it is stretched back over bounds when drawn.
        if (this.progressBgRes > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(this.getResources(), this.progressBgRes, options);
            this.bitmapHeight = options.outHeight;
            options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            this.topBitmap = BitmapFactory.decodeResource(this.getResources(), this.progressBgRes, options);
            // bitmapSrcRect covers the whole decoded bitmap and stays valid for later decodes that
            // use the same sample size.
            if (this.topBitmap != null && !this.topBitmap.isRecycled()) {
                bitmapSrcRect = new Rect(0, 0, topBitmap.getWidth(), topBitmap.getHeight());
            }
        }

        // Gives layout previews a half-filled bar.
        if (this.isInEditMode()) {
            this.progress = 0.5f;
        }

        // The start and end values are placeholders that setProgress replaces before each start.
        animator = ValueAnimator.ofFloat(0.0f, 0.0f);
        animator.setDuration(3000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> onAnimatorUpdate(animation));
    }

    private void setValueWithNoAnimation(@FloatRange(from = 0.0, to = 1.0) float progress) {
        this.progress = progress;
        this.updateRect();
        this.invalidate();
    }

    /**
     * With animation, a running animation is cancelled, which leaves progress at its in-between
     * value. A new 3000 ms eased animation then runs from there to the target, and each frame goes
     * through setValueWithNoAnimation. Without animation, the value is applied at once.
     */
    public void setProgress(@FloatRange(from = 0.0, to = 1.0) float progress, boolean animation) {
        if (animation) {//动画
            if (this.animator.isRunning()) {
                this.animator.cancel();
            }
            this.animator.setFloatValues(this.progress, progress);
            this.animator.start();
        } else {
            this.setValueWithNoAnimation(progress);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Decodes again the bitmap that onDetachedFromWindow recycled, using the same sample size
        // so bitmapSrcRect still matches.
        if (this.topBitmap == null && this.progressBgRes > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            this.topBitmap = BitmapFactory.decodeResource(this.getResources(), this.progressBgRes, options);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bitmap is recycled and dropped so its memory is freed while the view is detached,
        // and onDraw skips drawing until the bitmap is loaded again.
        if (this.topBitmap != null) {
            try {
                this.topBitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.topBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.topBitmap == null || this.topBitmap.isRecycled()) {
            return;
        }
        // An offscreen layer makes SRC_IN composite only against the pill drawn into it, not
        // against the content already behind the view. A corner radius of half the rect height
        // gives fully rounded ends.
        int sc = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        // the bitmap is kept only where the rounded progress bar was painted
        canvas.drawRoundRect(this.progressRect, this.progressRect.height() / 2, this.progressRect.height() / 2, fillPaint);
        // The fill colour only supplies coverage, so what appears is the bitmap stretched from
        // bitmapSrcRect over the full bounds.
        canvas.drawBitmap(this.topBitmap, bitmapSrcRect, bounds, maskPaint);
        canvas.restoreToCount(sc);
    }

    @Override
    protected void onFinishInflate() {
        // initView already ran in a constructor, so only updateRect does work here, making sure
        // progressRect exists before the first draw.
        super.onFinishInflate();
        this.initView();
        this.updateRect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // For a wrap_content height, the measured height becomes the full-resolution bitmap height
        // and the width comes straight from the spec. With no bitmap height, the default
        // measurement stands.
        if (this.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            if (this.bitmapHeight > 0) {
                this.setMeasuredDimension(widthSize, this.bitmapHeight);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Recomputes the rects for the new size so the filled width stays at the same fraction.
        super.onSizeChanged(w, h, oldw, oldh);
        this.updateRect();
    }
}
