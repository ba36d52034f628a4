/*
 * Shows a loading dialog with a close image and no dismissal by touching outside it. Tapping the
 * image while the dialog is shown sets MainApplication.actionNoLoad and dismisses it. show() does
 * nothing once the host activity is finishing.
 */
package com.ellaza.meldeza.launcher.manager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fgfda.android.launcher.R;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.widget.AOADialog;

public class ActionLoadDialog extends AOADialog {

    private Context     mContext = null;
    private ImageView   mTip;

    public ActionLoadDialog(Context context) {
        super(context, R.style.Theme_Loading);
        setBackgroundColor(0);
        mContext = context;
        setContentView(R.layout.action_dialog_loading);
        mTip = (ImageView) findViewById(R.id.action_close);
        mTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    // The application-wide flag is set only when the dialog was actually showing,
                    // and before dismiss().
                    MainApplication.actionNoLoad = true;
                    dismiss();
                }
            }
        });
        // Touches outside the dialog do not close it, so the close image is the dialog's own way
        // out.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // The context must be a MainActivity; any other Context makes this cast throw a
        // ClassCastException when show() is called.
        if (!((MainActivity) mContext).isFinishing()) {
            super.show();
        }
    }
}
