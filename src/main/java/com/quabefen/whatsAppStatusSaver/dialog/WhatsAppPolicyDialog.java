/*
 * Shows a cancelable information dialog from a layout. Its "got it" text view or the usual cancel
 * actions close it.
 */
package com.quabefen.whatsAppStatusSaver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quabefen.mvplayer.R;

public class WhatsAppPolicyDialog extends Dialog {
    TextView tv_w_p_got_it;
    public WhatsAppPolicyDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whatsapp_policy_dialog);
        tv_w_p_got_it = findViewById(R.id.tv_w_p_got_it);
        // A cancelable dialog can also be closed with the back key, not only with the button.
        setCancelable(true);
        tv_w_p_got_it.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
