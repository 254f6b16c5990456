/*
 * Drives one MediaPlayer that draws on this view's SurfaceTexture. setDataSource comes first:
 * preparation starts at once if the surface exists, or else in onSurfaceTextureAvailable, and the
 * caller's prepared listener decides when to call start. Once the player reports the frame size, a
 * transform matrix scales the picture so it covers the view and crops the overflow. Destroying the
 * surface releases the player, and no new one is made.
 */
package com.im.fox.fission.video;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays a video file on a TextureView, scaled to fill the view without stretching.
 */
public class ScaleVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private final MediaPlayer player = new MediaPlayer();
    /**
     * Set when the data source arrives before the surface; the surface callback then prepares once
     * and clears it.
     */
    private boolean prepareWhenAvailable;

    public ScaleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
        // The size is reported once the player knows the frame size after preparing, and the crop
        // is applied then.
        player.setOnVideoSizeChangedListener((mp, width, height) -> scaleToFill(width, height));
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
        if (isAvailable()) {
            player.setSurface(new Surface(getSurfaceTexture()));
            player.prepareAsync();
        } else {
            prepareWhenAvailable = true;
        }
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        player.setOnPreparedListener(listener);
    }

    public void start() {
        player.start();
    }

    private void scaleToFill(int videoWidth, int videoHeight) {
        // A player with no video track or a view that is not laid out yet gives a zero size;
        // returning avoids infinite or zero scales.
        if (videoWidth == 0 || videoHeight == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The larger ratio makes the picture cover both axes, so the other axis overflows and is
        // cropped.
        float scale = Math.max(getWidth() / (float) videoWidth, getHeight() / (float) videoHeight);
        Matrix matrix = new Matrix();
        // TextureView first stretches the frame to the view, so each axis is rescaled by its
        // scaled size over the view size, about the center. Example: a 1080x1920 view and a
        // 1920x1080 video give a scale of 1.778, an x factor of 1.778*1920/1080 = 3.16 and a y
        // factor of 1.0, so the width is cropped evenly on both sides.
        matrix.setScale(scale * videoWidth / getWidth(), scale * videoHeight / getHeight(), getWidth() / 2f, getHeight() / 2f);
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Every new surface is given to the player; a data source set before it existed is
        // prepared here, once.
        player.setSurface(new Surface(surface));
        if (prepareWhenAvailable) {
            prepareWhenAvailable = false;
            player.prepareAsync();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets TextureView release the SurfaceTexture itself; the player is
        // released with it.
        player.release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
