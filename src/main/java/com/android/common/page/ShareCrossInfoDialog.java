/*
 * Presents a cross-promotion for another app, showing its name, a placeholder image and, when a
 * video path exists, a looping video. A five-second circular countdown blocks closing, and once it
 * ends the bar turns into a close icon. Tapping the video area or the play button reports a play
 * and hands the id to ShareManager.playCross. Closing after the countdown, or dismissal, reports a
 * close through ShareManager.closeCross. Both paths end in finish, and the cross data must arrive
 * through setArgs before initContentView.
 */
package com.android.common.page;

import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.widget.CircleBarView;
import com.zenrador.delegate.dialog.BaseDialog;
import com.zenrador.shareui.R;
import com.im.fox.fission.video.ScaleVideoView;
import com.im.pro.share.data.CrossData;

import unnamed.EventTracker;
import unnamed.ImageLoadHelper;
import unnamed.ShareManager;

public class ShareCrossInfoDialog extends BaseDialog {
    /**
     * Countdown length in seconds. It is also the bar's maximum, and times 1000 it gives the
     * animation duration in milliseconds.
     */
    private int countdownSeconds = 5;
    private CircleBarView progressBar;
    private CrossData crossData;
    private ScaleVideoView videoView;

    private void onVideoClicked(View v) {
        confirmAndClose();
    }

    private void confirmAndClose() {
        EventTracker.trackCrossInfoPlay(crossData.getId());
        ShareManager.getInstance().playCross(crossData.getId());
        finish();
    }

    private void skipAndClose() {
        EventTracker.trackCrossInfoClose(crossData.getId());
        ShareManager.getInstance().closeCross(crossData.getId());
        finish();
    }

    private void onPlayClicked(View v) {
        confirmAndClose();
    }

    private void onProgressClicked(View v) {
        // Taps on the bar do nothing while the countdown is still running.
        if (!isClosable()) {
            return;
        }
        skipAndClose();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Dismissal counts as a skip, so it is tracked and reported to ShareManager like a tap on
        // the close icon.
        skipAndClose();
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.share_cro_page_info);
        initViews();
    }

    @Override
    public void setArgs(Object[] args) {
        this.crossData = (CrossData) args[0];
    }

    public void initViews() {
        progressBar = (CircleBarView) bindClick(R.id.share_bar_close, (view) -> onProgressClicked(view));
        ImageView videoPlaceholder = bindClick(R.id.share_video_parent, (view) -> onVideoClicked(view)).findViewById(R.id.share_video_hold);
        TextView playButton = (TextView) bindClick(R.id.share_okBtn, (view) -> onPlayClicked(view));
        playButton.setText(getString(R.string.share_cro_info_btn_play));
        TextView titleView = findViewById(R.id.share_pro_title);
        if (titleView != null) {
            titleView.setText(crossData.getAppName());
        }
        if (progressBar != null) {
            // the dialog can only be closed once the countdown has run out
            setClosable(false);
            progressBar.setBackground(null);
            progressBar.setMaxNum(countdownSeconds);
            // The listener turns the bar's animation ratio into the countdown digit.
            progressBar.setOnAnimationListener(new CircleBarView.OnAnimationListener() {
                @Override
                public void drawProgress(Paint paint, float interpolatedTime, float progressValue, float maxNum) {

                }

                @Override
                public String formatText(float ratio, float progressValue, float maxNum) {
                    // At the end of the animation the dialog becomes closable, and the bar hides
                    // its bars, shows the close icon background and displays no text.
                    if (ratio == 1) {
                        try {
                            setClosable(true);
                            if (progressBar != null) {
                                progressBar.hideBars();
                                progressBar.setBackground(getResources().getDrawable(R.drawable.share_cro_ico_close));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return "";
                    }
                    // Counts down from the ratio, truncated: with 5 seconds, ratio 0.1 gives
                    // (int)(1 + 0.9 * 5) = 5 and ratio 0.9 gives (int)(1.5) = 1.
                    int result = (int) (1f + (1f - ratio) * countdownSeconds);
                    return result + "";
                }
            });

            // The bar is given itself as the view for the formatted text.
            progressBar.setTextView(progressBar);
            progressBar.animateTo(countdownSeconds, countdownSeconds * 1000);
        } else {
            // Without a countdown bar the dialog is closable straight away.
            setClosable(true);
        }

        ImageLoadHelper.load(this, videoPlaceholder, crossData.getImgDef());
        videoView = findViewById(R.id.share_video_view);
        // The placeholder stays up until the video is prepared. It remains if no video path is set
        // or if setting the source throws.
        videoPlaceholder.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(crossData.getVideoPath())) {
            try {
                videoView.setDataSource(crossData.getVideoPath());
                videoView.setVolume(0.8f, 0.8f);
                videoView.setLooping(true);
                videoView
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Skips starting playback when preparation finishes after the dialog
                            // has begun finishing.
                            if (!isFinishing()) {
                                videoPlaceholder.setVisibility(View.GONE);
                                videoView.start();
                            }
                        }
                    });
            } catch (Throwable t) {
            }
        }
        ShareManager.getInstance().onCrossInfoShown();
        EventTracker.trackCrossInfoShow(crossData.getId());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
