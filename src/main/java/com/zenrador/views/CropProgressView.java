/*
 * Image view that erases its picture from the top down over a set time. The constructor starts an
 * animator whose evaluator serves only as a per-frame tick. Each frame calls updateProgress, which
 * turns the fraction into clipHeight, redraws and notifies any OnProgressListener. onDraw decodes
 * a downsampled bitmap on its first run, once the size is measured. It then composites that bitmap
 * with SRC_OUT against a rect of height clipHeight, so only the part below the rect stays visible.
 */
package com.zenrador.views;

import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenrador.shareui.R;
import com.zenrador.shareui.StringDecoder;

import unnamed.Logger;
import unnamed.SdkInitializer;

/**
 * 下拉裁剪view
 */
public class CropProgressView extends AppCompatImageView {
    private Bitmap srcBitmap;
    private float viewWidth;
    private float viewHeight;


    private Paint paint;
    private RectF bounds;
    private float clipHeight = 0;
    /**
     * Animation length in milliseconds, 5000 unless cpv_duration sets it.
     */
    private long duration = 5 * 1000;
    private int srcResId = R.drawable.share_fis_notify_btn_bg;

    public CropProgressView(Context context) {
        this(context, null);
    }

    public CropProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CropProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CropProgressView);
        if (null != a) {
            duration = a.getInt(R.styleable.CropProgressView_cpv_duration, (int) duration);
            srcResId = a.getResourceId(R.styleable.CropProgressView_cpv_img_src, srcResId);
            a.recycle();
        }
        // Starts at construction, before layout; until the first onDraw sets viewHeight, every
        // frame computes clipHeight as 0.
        beginProgressAnimation();
    }

    /**
     * Doubles the sample size while the halved sides divided by it still reach the request. For a
     * 1000x800 image in a 200x200 view the halves are 500x400: divided by 1 they pass, giving 2;
     * divided by 2 (250x200) they pass, giving 4; divided by 4 (125x100) they fail. So 4 is
     * returned and the image decodes at 250x200. A zero requested side, as before measuring, or an
     * image already within bounds returns 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth != 0 && reqHeight != 0) {
            final int height = options.outHeight;
            final int width = options.outWidth;
            if (height > reqHeight || width > reqWidth) {
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                    inSampleSize *= 2;
                }
            }
        }
        return inSampleSize;
    }

    OnProgressListener listener;

    /**
     * 缓慢增加进度
     */
    private void beginProgressAnimation() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // Start and end are both 1f, so the animated value never changes; only the fraction handed
        // to the evaluator drives progress.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, StringDecoder.decode(""), 1f, 1f);
        animator.setEvaluator(new FloatEvaluator() {
            @Override
            public Float evaluate(float fraction, Number startValue, Number endValue) {
                updateProgress(fraction);
                return super.evaluate(fraction, startValue, endValue);
            }
        });
        animator.setDuration(duration);
        animator.start();
    }

    private void updateProgress(float fraction) {
        try {
            // With viewHeight 300, a fraction of 0.5 gives clipHeight 150 and erases the top half;
            // the listener receives the total duration, not the elapsed time.
            clipHeight = viewHeight * fraction;
            if (clipHeight >= 0) {
                invalidate();
                if (null != listener) {
                    listener.onProgress(fraction, (int) duration);
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 获取源bitmap
     */
    private Bitmap getSrcBitmap() {
        // Decodes twice: the first pass with inJustDecodeBounds only reads the image size into
        // options, which calculateInSampleSize uses to pick the downsampling for the real decode.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeResource(getResources(), srcResId, options);
        options.inSampleSize = calculateInSampleSize(options, (int) viewWidth, (int) viewHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(getResources(), srcResId, options);
    }

    public void setOnProgressListener(OnProgressListener l) {
        this.listener = l;
    }

    public interface OnProgressListener {
        void onProgress(float percent, int time);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // dispatchDraw is used instead of the image view's onDraw, so a drawable set on the view
        // itself is not painted; only the composited bitmap appears.
        super.dispatchDraw(canvas);
        // Size-dependent setup waits for the first draw, when the measured width and height are
        // known, and runs once because srcBitmap then stays set.
        if (srcBitmap == null) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            // 设置区域
            bounds = new RectF(0, 0, viewWidth, viewHeight);
            Logger.log(SdkInitializer.TAG, StringDecoder.decode("") + viewWidth + StringDecoder.decode("") + viewHeight);
            srcBitmap = getSrcBitmap();
        }
        //  Porter-Duff SRC_OUT模式 绘制逻辑
        int sc = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawRect(0, 0, viewWidth, clipHeight, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas.drawBitmap(srcBitmap, 0, 0, paint);
        // Cleared so the next frame's rect is drawn with normal blending.
        paint.setXfermode(null);
        canvas.restoreToCount(sc);
    }
}
