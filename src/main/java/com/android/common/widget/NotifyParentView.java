/*
 * Shows a banner overlay that is added to the hosting activity's decor view, slides in, holds,
 * slides out and then removes itself. show() attaches the view and reports the display. Attaching
 * triggers onAttachedToWindow, which after 200 ms runs startAnimations, and that AnimatorSet ends
 * in remove(). A tap reports the mode, notifies the Listener and runs a short animation that
 * cancels the shared animatorSet, which fires its end callback and removes the view. The mode
 * field picks which of two inflated layouts is visible and is passed to every report and Listener
 * call.
 */
package com.android.common.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrador.shareui.R;
import com.zenrador.shareui.StringDecoder;
import com.zenrador.views.CropProgressView;

import unnamed.AmountFormatter;
import unnamed.CooldownManager;
import unnamed.NotifyReporter;
import unnamed.NotifyTitles;
import unnamed.SdkInitializer;
import unnamed.ShareUiConfig;
import unnamed.TaskManager;

/**
 * Because the class implements the progress listener, the count-down bar's progress ticks arrive
 * in onProgress, which updates countDownText.
 */
public class NotifyParentView extends FrameLayout implements CropProgressView.OnProgressListener {
    AppCompatTextView normalTitle;
    CropProgressView countDownBar;
    AppCompatTextView countDownText;
    private int mode = 1; // 1: normal layout, otherwise the free layout
    /**
     * Built by startAnimations and also cancelled from the click dismissal, so it is null until
     * the first run and is checked for null before each cancel.
     */
    private AnimatorSet animatorSet;
    private boolean initialized;
    /**
     * Set on the first attach so the cooldown and the delayed entry animation start only once,
     * even if the view is detached and attached again.
     */
    private boolean attached;
    private Listener listener;
    AmountFormatter amountFormatter;
    private ConstraintLayout normalLayout;
    private ConstraintLayout freeLayout;
    public NotifyParentView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public NotifyParentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NotifyParentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor, and the initialized flag turns repeat calls into no-ops.
     * Inflating with attachToRoot true makes the layout a child of this view, so getAnimHeight
     * later measures it as child 0.
     */
    private void init(Context context) {
        if (this.initialized) return;
        this.initialized = true;
        this.amountFormatter = AmountFormatter.getInstance();
        int layoutResId = R.layout.share_notify_view;
        final View view = LayoutInflater.from(context).inflate(layoutResId, this, true);

        normalLayout = view.findViewById(R.id.cl_normal);
        freeLayout = view.findViewById(R.id.cl_free);

        normalTitle = view.findViewById(R.id.tv_title_normal);
        final TextView freeTitle = view.findViewById(R.id.tv_title_free);

        // The configured minimum balance is cast to int before formatting, which drops any
        // fraction, e.g. 9.99 becomes 9.
        String money = amountFormatter.format((int) SdkInitializer.getInstance().getConfig().getMinimumWithdrawBalance());
        normalTitle.setText(NotifyTitles.normalTitle(money));

        // A fixed amount is run through the price formatter and then through the style's
        // free-title formatter, and the result is set on the free layout's title view.
        final double money2 = 0.9;
        String title2 = ShareUiConfig.getInstance().getPriceFormatter().format(money2);
        title2 = ShareUiConfig.getInstance().getStyle().formatFreeTitle(title2);
        ((AppCompatTextView) findViewById(R.id.icl_title_free)).setText(title2);
        this.countDownBar = findViewById(R.id.cpv_count_down_bg);
        this.countDownText = view.findViewById(R.id.tv_count_down);
        if (null != view) {
            findViewById(R.id.share_notify_parent).setBackgroundResource(ShareUiConfig.getInstance().getStyle().getBackgroundRes());
            ((AppCompatImageView) findViewById(R.id.iv1)).setImageResource(ShareUiConfig.getInstance().getStyle().getIconRes());
            ((AppCompatImageView) findViewById(R.id.iv2)).setImageResource(ShareUiConfig.getInstance().getStyle().getIconRes());

            // The parent view is passed along so the handler can clear this same listener.
            this.findClickable(view, R.id.share_notify_parent, v -> {
                onParentClicked(view, v);
            });
        }
        // From here on, each progress tick of the count-down bar calls onProgress.
        this.countDownBar.setOnProgressListener(this);
    }

    /**
     * Clearing the click listener first stops a second tap from reporting and dismissing again
     * while the fade is running.
     */
    private void onParentClicked(final View parent, View view) {
        this.findClickable(parent, R.id.share_notify_parent, null);
        NotifyReporter.reportClick(this.mode);
        if (this.listener != null) {
            this.listener.onClick(this.mode);
        }
        // Animates the property named by the decoded string from 1 to 0 over 500 ms, with no
        // repeats.
        ObjectAnimator dismissAnimator = ObjectAnimator.ofFloat(this, StringDecoder.decode(""), 1.0f, 0.0f);
        dismissAnimator.setDuration(500);
        dismissAnimator.setRepeatCount(0);
        dismissAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // Cancelling a running AnimatorSet also delivers its onAnimationEnd, so the set's
            // listener in startAnimations calls remove() and the banner leaves the screen.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (NotifyParentView.this.animatorSet != null) {
                    NotifyParentView.this.animatorSet.cancel();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (NotifyParentView.this.animatorSet != null) {
                    NotifyParentView.this.animatorSet.cancel();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (NotifyParentView.this.animatorSet != null) {
                    NotifyParentView.this.animatorSet.cancel();
                }
            }
        });
        dismissAnimator.start();
    }

    /**
     * Static helper for the delayed task that showAndSchedule posts in mode 2.
     */
    private static void clearPending() {
        TaskManager.getInstance().clearPending();
    }

    /**
     * Called 200 ms after the first attach. Alpha goes back to 1 after onAttachedToWindow set it
     * to 0, and then the Listener gets onStart.
     */
    private void startAnimations() {
        try {
            setAlpha(1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.listener != null) {
            this.listener.onStart(this.mode);
        }
        // The distance for entry and exit is the first child's height, or 300 when there is no
        // child.
        float height = getAnimHeight();
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(this, StringDecoder.decode(""), 0.0f, 1.0f);
        showAnimator.setDuration(100);

        ObjectAnimator enterAnimator = ObjectAnimator.ofFloat(this, StringDecoder.decode(""), -1.0f * height, 0.0f);
        enterAnimator.setDuration(1000);
        enterAnimator.setInterpolator(new DecelerateInterpolator());
        enterAnimator.setRepeatCount(0);

        // Given one value, the animator starts from the property's current value, so this step
        // holds it at 0 for 3000 ms between the enter and exit moves.
        ObjectAnimator holdAnimator = ObjectAnimator.ofFloat(this, StringDecoder.decode(""), 0.0f);
        holdAnimator.setDuration(3000);

        ObjectAnimator exitAnimator = ObjectAnimator.ofFloat(this, StringDecoder.decode(""), 0.0f, -1.0f * height);
        exitAnimator.setDuration(1000);
        exitAnimator.setInterpolator(new DecelerateInterpolator());
        exitAnimator.setRepeatCount(0);

        // The set runs enter for 1000 ms, hold for 3000 ms and exit for 1000 ms, so removal comes
        // about 5 seconds after start unless a tap cancels it earlier. It is stored in the field
        // so onParentClicked can cancel it.
        animatorSet = new AnimatorSet();
        animatorSet.play(exitAnimator)
                .after(enterAnimator);
        animatorSet.playSequentially(enterAnimator, holdAnimator, exitAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // Ending, whether it finishes or is cancelled, detaches the view and sends onEnd.
            @Override
            public void onAnimationEnd(Animator animation) {
                NotifyParentView.this.remove();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                NotifyParentView.this.remove();
            }
        });
        animatorSet.start();
    }

    /**
     * Called by show() right after the view is added. In mode 2 only, it posts TaskManager's
     * pending clear 7000 ms later on TaskManager's scheduler, whether or not the banner is still
     * showing.
     */
    private void showAndSchedule() {
        SdkInitializer.getInstance().markNotifyShown();
        NotifyReporter.reportShow(this.mode);
        if (2 == this.mode) {
            TaskManager.getInstance().getScheduler().postDelayed(() -> {
                clearPending();
            }, 7000);
        }
    }

    /**
     * Any exception while reading the child falls through to the 300 default.
     */
    private float getAnimHeight() {
        if (getChildCount() > 0) {
            try {
                return getChildAt(0).getHeight();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 300f;
    }

    /**
     * Both inflated layouts must exist, which init guarantees in every constructor. Mode 1 shows
     * the normal layout and any other value, e.g. 2, shows the free layout. Returns this so the
     * call can be chained before show().
     */
    public NotifyParentView setMode(int mode) {
        this.mode = mode;
        if (this.mode == 1) {
            normalLayout.setVisibility(View.VISIBLE);
            freeLayout.setVisibility(View.GONE);
        } else {
            normalLayout.setVisibility(View.GONE);
            freeLayout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Finds the view with resId under targetView, makes it clickable and sets clickListener, where
     * null clears an existing listener. Returns null if the id is not found or an error is caught.
     * Because the cast is unchecked, a wrong T fails at the caller with ClassCastException.
     */
    public <T> T findClickable(View targetView, int resId, OnClickListener clickListener) {
        try {
            View view = targetView.findViewById(resId);
            if (null != view) {
                view.setClickable(true);
                view.setOnClickListener(clickListener);
                return (T) view;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Detaches from the activity's decor view, then from whatever parent is left. Each step has
     * its own try, so a failure in one does not skip the other or the onEnd call.
     */
    public void remove() {
        try {
            ViewGroup decor = ((ViewGroup) this.getActivity().getWindow().getDecorView());
            decor.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ViewGroup parent = (ViewGroup) getParent();
            parent.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onEnd is sent on every call while a listener is set, including a repeat call after the
        // view is already gone.
        if (this.listener != null) {
            this.listener.onEnd(this.mode);
        }
    }

    @Override
    public void onProgress(float percentage, int total) {
        // Turns the remaining fraction of total into whole units of 1000 and shows one more. For
        // example, total 5000 and percentage 0.3 give (5000 - 1500) / 1000 = 3, which is displayed
        // as 4, so the final 1000 units read 1.
        total = (int) ((total - total * percentage) / 1000);
        try {
            this.countDownText.setText(StringDecoder.decode("") + (total + 1) + StringDecoder.decode(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each callback carries the current mode: onStart when the entry animation begins, onEnd from
     * remove(), and onClick when the banner is tapped.
     */
    public interface Listener {
        void onStart(int mode);

        void onEnd(int mode);

        void onClick(int mode);
    }

    /**
     * Adding to the decor view triggers onAttachedToWindow and so the animation. The listener is
     * stored only after addView succeeds. Returns false when no activity is found or adding
     * throws, for example when the view already has a parent.
     */
    public boolean show(Listener listener) {
        try {
            if (null != this.getActivity()) {
                ViewGroup decor = ((ViewGroup) this.getActivity().getWindow().getDecorView());
                decor.addView(this);
                this.listener = listener;
                this.showAndSchedule();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unwraps only one ContextWrapper level, matching either an Activity or a wrapper whose base
     * context is an Activity. Deeper wrapping returns null, and then show() fails.
     */
    public Activity getActivity() {
        Context context = this.getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (null != baseContext && baseContext instanceof Activity) {
                return (Activity) baseContext;
            }
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first attach only, it starts a 3000 ms cooldown, hides the view, and starts the
        // animations 200 ms later.
        if (!this.attached) {
            this.attached = true;
            CooldownManager.getInstance().startCooldown(3000);
            setAlpha(0f);
            this.postDelayed(() -> NotifyParentView.this.startAnimations(), 200);
        }
    }

    /**
     * Runs only when this view is inflated from XML. It hides the view and places its top at the
     * animation height before any attach.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        try {
            float height = getAnimHeight();
            setAlpha(0f);
            setPivotX(0f);
            setPivotY(1f);
            setY(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
