/*
 * Wraps the dialog_loading layout in a transparent, cancelable dialog whose tip text can be
 * changed. show displays the dialog only when its context is a MainActivity that is not finishing;
 * for any other context it does nothing.
 */
package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.meldeza.launcher.MainActivity;

public class LoadingDialog extends AOADialog {

	private Context mContext = null;

	private TextView mTip;

	public LoadingDialog(Context context) {
		super(context, R.style.Theme_Loading);

		setBackgroundColor(Color.TRANSPARENT);

		mContext = context;

		setContentView(R.layout.dialog_loading);
		mTip = (TextView) findViewById(R.id.loading_tip);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	public void setTip(String message) {
		mTip.setText(message);
	}

	@Override
	public void show() {
		if (mContext instanceof MainActivity) {
			if (((MainActivity) mContext).isFinishing() == false) {
				super.show();
			}
		}
	}

}
