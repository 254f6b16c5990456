/*
 * Collects a withdrawal account and submits it through SdkInitializer.withdraw. On success it
 * opens ShareWithxianSuccessDialog and closes itself. On failure it stays open and shows a toast
 * with the returned message. Empty input shows a toast and sends no request. The text watcher has
 * empty callbacks, so typing triggers nothing.
 */
package com.android.common.page;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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
public class ShareWithxianDialog extends BaseDialog {

    ImageView closeButton;

    EditText accountInput;
    TextView submitButton;

    /* 提现账号提交*/
    private void submitAccount() {
        String account = String.valueOf(accountInput.getText());
        // Only an empty string is rejected; whitespace-only input is still submitted.
        if (!TextUtils.isEmpty(account)) {
            Logger.log(SdkInitializer.TAG, Texts.get("") + account);
            // The callback reaches the dialog through ShareWithxianDialog.this, so results open
            // and close windows from this instance.
            WithdrawCallback withdrawCallback = new WithdrawCallback() {
                private void showToast(String msg) {
                    Toast.makeText(ShareWithxianDialog.this, Texts.get("") + msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess() {
                    // The success dialog is shown before this one finishes, so the user moves
                    // straight to the confirmation.
                    new DialogBuilder(ShareWithxianDialog.this).show(ShareWithxianSuccessDialog.class);
                    ShareWithxianDialog.this.finish();
                }

                @Override
                public void onFailure(String msg) {
                    // The failure toast is posted through runOnUiThread, so it is shown on the UI
                    // thread whichever thread reports the failure.
                    runOnUiThread(() -> showToast(msg));
                }
            };
            SdkInitializer.getInstance().withdraw(account, withdrawCallback);
            // The submit event is logged as soon as the request is sent, before any result
            // arrives.
            EventTracker.logWithdrawSubmit();
        } else {
            Toast.makeText(this, Texts.get(""), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.share_withxian);

        accountInput = findViewById(R.id.et_account);
        submitButton = findViewById(R.id.tv_submit);
        closeButton = findViewById(R.id.iv_close);

        // Apart from a successful withdrawal, this button is the only way this code finishes the
        // dialog.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareWithxianDialog.this.finish();
            }
        });

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAccount();
            }
        });
        // The dialog is marked not closable, which leaves the close button and a successful result
        // as the exits set up here.
        this.setClosable(false);

        EventTracker.logWithdrawShow();
    }

    @Override
    public void setArgs(Object[] objects) {
    }

}
