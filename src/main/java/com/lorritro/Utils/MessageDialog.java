package com.lorritro.Utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorritro.R;

/**
 * An alert with a title, a message, OK and Cancel, a close icon and a hidden "do not show again"
 * box; callers look those views up and wire them.
 */
public class MessageDialog extends Dialog {
    public TextView titleView;

    public MessageDialog(Context context, String title, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_dialog);
        titleView = findViewById(R.id.titleView);
        titleView.setText(title);
        ((TextView) findViewById(R.id.message)).setText(message);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        findViewById(R.id.tv_cancel).setOnClickListener(close);
        findViewById(R.id.cancel_dialog).setOnClickListener(close);
    }
}
