/*
 * Confirms a successful account withdrawal with a single OK button that finishes the dialog. No
 * arguments are used.
 */
package com.android.common.page;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrador.delegate.dialog.BaseDialog;
import com.zenrador.shareui.R;

@Deprecated
public class ShareWithxianSuccessDialog extends BaseDialog {

    TextView okButton;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.share_withxian_success);

        okButton = findViewById(R.id.tv_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareWithxianSuccessDialog.this.finish();
            }
        });

        // The dialog is marked not closable, so the OK button is the only exit set up here.
        this.setClosable(false);
    }

    @Override
    public void setArgs(Object[] objects) {
    }
}
