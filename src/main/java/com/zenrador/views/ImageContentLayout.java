/*
 * Compound view that inflates an icon and a text line into itself and reads optional icl_
 * attributes over its field defaults. It then applies everything once from the constructor. Later
 * setters each change one field and reapply only the icon or only the text, so the change shows
 * immediately.
 */
package com.zenrador.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.zenrador.shareui.R;

import unnamed.CoinManager;
import unnamed.DpUtils;

/**
 * 页面公用的控件 图文混排
 */
public class ImageContentLayout extends LinearLayout {

    AppCompatImageView iconView;
    AppCompatTextView contentText;

    /**
     * -1 means no custom image, so the coin icon from CoinManager is shown.
     */
    int imgSrc = -1;
    /**
     * Held in pixels and applied with COMPLEX_UNIT_PX, so the dp conversion done here is not
     * repeated.
     */
    int contentSize = DpUtils.dp(20);
    /**
     * Applied only when positive, so -1 leaves the text view's own minimum height.
     */
    int contentMinHeight = -1;
    int contentColor = Color.BLACK;
    String contentStr = "";

    public ImageContentLayout(Context context) {
        this(context, null);
    }

    public ImageContentLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);

    }

    public ImageContentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        refreshAll();
    }

    /**
     * 刷新图片
     */
    private void refreshIcon() {
        // The coin icon is always set first and then replaced if imgSrc is set, so setImgSrc(-1)
        // brings the coin icon back.
        iconView.setImageResource(CoinManager.getInstance().getCoinInfo().getCoinIcon());
        if (imgSrc != -1) {
            iconView.setImageResource(imgSrc);
        }
        iconView.invalidate();
    }

    private void init(Context context, AttributeSet attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.layout_image_content, this, true);
        iconView = findViewById(R.id.iv_content);
        contentText = findViewById(R.id.tv_content);
        if (attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.ImageContentLayout);
            imgSrc = a.getResourceId(R.styleable.ImageContentLayout_icl_img_src, -1);
            contentSize = a.getDimensionPixelSize(R.styleable.ImageContentLayout_icl_content_size, contentSize);
            contentMinHeight = a.getDimensionPixelSize(R.styleable.ImageContentLayout_icl_content_min_height, contentMinHeight);
            contentColor = a.getColor(R.styleable.ImageContentLayout_icl_content_color, contentColor);
            // TypedArray.getString gives null when the attribute is missing, which replaces the
            // empty default; a TextView shows null text as empty.
            contentStr = a.getString(R.styleable.ImageContentLayout_icl_content);
            a.recycle();
        }
        setGravity(4);
    }

    /**
     * 刷新文本
     */
    private void refreshText() {
        contentText.setText(contentStr);
        contentText.setTextColor(contentColor);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
        // Once a positive minimum has been applied, later refreshes never reset it, since nothing
        // clears it.
        if (contentMinHeight > 0) {
            contentText.setMinHeight(contentMinHeight);
        }
        contentText.invalidate();
    }

    private void refreshAll() {
        refreshIcon();
        refreshText();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setContentColor(int contentColor) {
        this.contentColor = contentColor;
        refreshText();
    }

    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
        refreshText();
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
        refreshText();
    }

    public void setImgSrc(int imgSrc) {
        this.imgSrc = imgSrc;
        refreshIcon();
    }
}
