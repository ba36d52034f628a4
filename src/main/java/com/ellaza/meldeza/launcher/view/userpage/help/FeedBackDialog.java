/*
 * A feedback dialog with a text tip that shows either a spinner or a static image. setTip picks
 * which one is visible, setImg sets the image, and show does nothing once the owning activity is
 * finishing.
 */
package com.ellaza.meldeza.launcher.view.userpage.help;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.widget.AOADialog;

public class FeedBackDialog extends AOADialog {

	private TextView mTip;
	private ImageView dialog_img;
	private Context mContext = null;
	private ProgressBar feedback_load_img;
	
	public FeedBackDialog(Context context) {
		super(context, R.style.Theme_Loading);
		setBackgroundColor(Color.TRANSPARENT);
		mContext = context;
		setContentView(R.layout.feedback_dialog_loading);
		mTip = (TextView) findViewById(R.id.feedback_load_text);
		feedback_load_img = (ProgressBar) findViewById(R.id.feedback_load_img);
		dialog_img = (ImageView) findViewById(R.id.dialog_img);
		// Touches outside the dialog do not dismiss it.
		setCanceledOnTouchOutside(false); 
	}

	/**
	 * A position of 1 shows the image and hides the spinner, and any other value does the reverse;
	 * the text is set in both cases.
	 */
	public void setTip(int position, String s) {
		
		if(position == 1){
			feedback_load_img.setVisibility(View.GONE);
			dialog_img.setVisibility(View.VISIBLE);
		} else {
			dialog_img.setVisibility(View.GONE);
			feedback_load_img.setVisibility(View.VISIBLE);
		}
		
		mTip.setText(s);
	}
	
	public void setImg(int resId){
		dialog_img.setImageResource(resId);
	}

	@Override
	public void show() {
		// The context must be a MainActivity, or this cast throws ClassCastException.
		if(!((MainActivity)mContext).isFinishing()){
			super.show();
		}
	}
	
}
