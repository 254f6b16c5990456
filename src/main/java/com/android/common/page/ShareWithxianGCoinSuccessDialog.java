/*
 * The static showCoinSuccess withdraws the current SDK balance. When that succeeds, it shows this
 * dialog through DialogBuilder on the given activity. A failure shows a toast with the message.
 * The dialog itself only has an OK and a close button, and both finish it. A null activity
 * suppresses all UI and logs on success.
 */
package com.android.common.page;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zenrador.delegate.dialog.BaseDialog;
import com.zenrador.delegate.dialog.DialogBuilder;
import com.zenrador.shareui.R;
import com.zenrador.shareui.Texts;

import unnamed.EventTracker;
import unnamed.Logger;
import unnamed.SdkInitializer;
import unnamed.WithdrawCallback;

@Deprecated
public class ShareWithxianGCoinSuccessDialog extends BaseDialog {

    /**
     * 提交金币提现，成功后弹出金币提现成功页面
     */
    public static void showCoinSuccess(Activity activity) {
        // The balance from SdkInitializer is turned into a string and passed as the account
        // argument to withdraw.
        String account = String.valueOf(SdkInitializer.getInstance().getBalance());
        if (!TextUtils.isEmpty(account)) {
            Logger.log(SdkInitializer.TAG, Texts.get("") + account);
            WithdrawCallback withdrawCallback = new WithdrawCallback() {
                // The helper takes the activity explicitly instead of reading an enclosing
                // instance, since showCoinSuccess is static.
                private static void showToast(Activity activity, String msg) {
                    Toast.makeText(activity, Texts.get("") + msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess() {
                    // With no activity, a successful withdrawal is only logged and no dialog
                    // opens.
                    if (activity == null) {
                        Logger.log(SdkInitializer.TAG, Texts.get(""));
                        return;
                    }

                    new DialogBuilder(activity).show(ShareWithxianGCoinSuccessDialog.class);
                }

                @Override
                public void onFailure(String msg) {
                    if (activity == null) return;

                    // The toast is posted on the activity's UI thread, because the callback thread
                    // is not known here.
                    activity.runOnUiThread(() -> showToast(activity, msg));
                }
            };
            SdkInitializer.getInstance().withdraw(account, withdrawCallback);
            EventTracker.logWithdrawSubmit();
        } else {
            // The empty-value toast also needs a non-null activity; otherwise nothing visible
            // happens.
            if (activity != null) {
                Toast.makeText(activity, Texts.get(""), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.share_withxian_success_gcoin);
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareWithxianGCoinSuccessDialog.this.finish();
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareWithxianGCoinSuccessDialog.this.finish();
            }
        });

        setClosable(false);
    }

    @Override
    public void setArgs(Object[] objects) {

    }

}
