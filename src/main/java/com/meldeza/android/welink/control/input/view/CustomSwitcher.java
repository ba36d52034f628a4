/*
 * Shows which of five input modes is active as a row of five indicator images plus a label,
 * reading the current mode from the InputUIController singleton. The constructor inflates the
 * layout and loads the label strings and the drawable array, where entry 1 marks the active slot
 * and entry 0 goes on the slot being left. Both switch methods run the same three steps: mark the
 * old slot with entry 0, let InputUIController change the fragment, then redraw for whatever mode
 * it now reports.
 */
package com.meldeza.android.welink.control.input.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldeza.android.welink.control.input.InputUIController;
import com.meldeza.android.welink.control.input.R;

public class CustomSwitcher extends LinearLayout {

	private View view;
	private TextView tv_switcher_word;
	private ImageView iv_switcher_1, iv_switcher_2, iv_switcher_3, iv_switcher_4, iv_switcher_5;
	/**
	 * Label per mode, indexed by the mode number 0 to 4, so the array needs at least five entries.
	 */
	private String [] inputMode_words;
    /**
     * Entry 1 highlights the current mode's slot; entry 0 is set on a slot when its mode is being
     * switched away from.
     */
    public int [] inputMode_drawable;

	public CustomSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);

		view = inflate(context, R.layout.layout_keyborad_input_switcher, null);
		addView(view);
		initView();
		initResource();
	}

	public void initView() {

		tv_switcher_word = (TextView) view.findViewById(R.id.tv_switcher_word);
		iv_switcher_1 = (ImageView) view.findViewById(R.id.iv_switcher_1);
		iv_switcher_2 = (ImageView) view.findViewById(R.id.iv_switcher_2);
		iv_switcher_3 = (ImageView) view.findViewById(R.id.iv_switcher_3);
		iv_switcher_4 = (ImageView) view.findViewById(R.id.iv_switcher_4);
		iv_switcher_5 = (ImageView) view.findViewById(R.id.iv_switcher_5);
	}

	private void initResource() {
		inputMode_words = getResources().getStringArray(
				R.array.switcher_words);
		inputMode_drawable = getImageRes(R.array.switcher_drawable);
	}

    public void changeTextColor(int textColor) {
        if (tv_switcher_word != null) {
            tv_switcher_word.setTextColor(textColor);
        }
    }

	/***
	 * 获取图标数组
	 */
	private int[] getImageRes(int ids) {
		TypedArray arrIcons = getResources().obtainTypedArray(ids);
		int imgsRes[] = new int[arrIcons.length()];
		for (int i = 0; i < arrIcons.length(); i++) {
			imgsRes[i] = arrIcons.getResourceId(i, 0);
		}
		arrIcons.recycle();
		return imgsRes;
	}

	/**
	 * Redraws for the current mode without first clearing the old slot.
	 */
	public void updateSwitcherType() {
		onSwitcherTurn(true);
	}

	/**
	 * 切换输入法方式
	 */
	public void switchNextMode() {

			// The mode is read before and after changeFragment, so this order clears the old slot
			// and lights the new one; for example, if the mode goes from 1 to 2, iv_switcher_2
			// gets entry 0, then iv_switcher_3 gets entry 1 and the label becomes word 2.
			onSwitcherTurn(false);
			InputUIController.getInstance(getContext()).changeFragment();
			onSwitcherTurn(true);
	}

	/**
	 * 切换输入法方式,带参数,
	 * @param InputMode
	 */
	public void switchInputMode(int InputMode) {

		// Same three steps as switchNextMode, but the target mode is passed to changeFragment.
		onSwitcherTurn(false);
		InputUIController.getInstance(getContext()).changeFragment(InputMode);
		onSwitcherTurn(true);
	}

	/***
	 * 更新手写框内的显示
	 */
	public void onHandwritingUpdate(){
			// Lights slot 3 and shows word 2 as mode 2 does, but leaves the other slots untouched;
			// CustomInputView calls it from initResource.
			iv_switcher_3.setImageDrawable(getResources().getDrawable(
					inputMode_drawable[1]));
			tv_switcher_word.setText(inputMode_words[2]);
	}

	/***外观状态设置***/
	private void onSwitcherTurn(boolean isOn){
		if(isOn){
			// Mode n lights slot n+1 with entry 1, resets the other four to the normal icon and
			// shows word n; a mode outside 0 to 4 changes nothing.
			switch (InputUIController.getInstance(getContext()).getCurrectInputMode()) {
				case 0:
				    iv_switcher_1.setImageDrawable(getResources().getDrawable(
						    inputMode_drawable[1]));
					iv_switcher_2.setImageResource(R.drawable.ico_keyborad_switch_normal);
					iv_switcher_3.setImageResource(R.drawable.ico_keyborad_switch_normal);
					iv_switcher_4.setImageResource(R.drawable.ico_keyborad_switch_normal);
					iv_switcher_5.setImageResource(R.drawable.ico_keyborad_switch_normal);
					tv_switcher_word.setText(inputMode_words[0]);
					break;
				case 1:
				    iv_switcher_2.setImageDrawable(getResources().getDrawable(
						    inputMode_drawable[1]));
					iv_switcher_1.setImageResource(R.drawable.ico_keyborad_switch_normal);
					iv_switcher_3.setImageResource(R.drawable.ico_keyborad_switch_normal);
					iv_switcher_4.setImageResource(R.drawable.ico_keyborad_switch_normal);
					iv_switcher_5.setImageResource(R.drawable.ico_keyborad_switch_normal);
					tv_switcher_word.setText(inputMode_words[1]);
					break;
                case 2:
                    iv_switcher_3.setImageDrawable(getResources().getDrawable(
                            inputMode_drawable[1]));
                    iv_switcher_2.setImageResource(R.drawable.ico_keyborad_switch_normal);
                    iv_switcher_4.setImageResource(R.drawable.ico_keyborad_switch_normal);
                    iv_switcher_1.setImageResource(R.drawable.ico_keyborad_switch_normal);
                    iv_switcher_5.setImageResource(R.drawable.ico_keyborad_switch_normal);
                    tv_switcher_word.setText(inputMode_words[2]);
                    break;
                case 3:
                    iv_switcher_4.setImageDrawable(getResources().getDrawable(inputMode_drawable[1]));
                    iv_switcher_2.setImageResource(R.drawable.ico_keyborad_switch_normal);
                    iv_switcher_3.setImageResource(R.drawable.ico_keyborad_switch_normal);
                    iv_switcher_1.setImageResource(R.drawable.ico_keyborad_switch_normal);
                    iv_switcher_5.setImageResource(R.drawable.ico_keyborad_switch_normal);
                    tv_switcher_word.setText(inputMode_words[3]);
                    break;
                case 4:
                    iv_switcher_5.setImageDrawable(getResources().getDrawable(
                            inputMode_drawable[1]));
                    iv_switcher_2.setImageResource(R.drawable.ico_keyborad_switch_normal);
                    iv_switcher_3.setImageResource(R.drawable.ico_keyborad_switch_normal);
                    iv_switcher_4.setImageResource(R.drawable.ico_keyborad_switch_normal);
                    iv_switcher_1.setImageResource(R.drawable.ico_keyborad_switch_normal);
                    tv_switcher_word.setText(inputMode_words[4]);
                    break;
                default:
                    break;
			}
		}else{
			// Only the current slot is changed, to entry 0; the next on-state call resets the
			// others.
			switch (InputUIController.getInstance(getContext()).getCurrectInputMode()) {
			case 0:
				iv_switcher_1.setImageDrawable(getResources().getDrawable(
						inputMode_drawable[0]));
				break;
			case 1:
				iv_switcher_2.setImageDrawable(getResources().getDrawable(
						inputMode_drawable[0]));
				break;
			case 2:
				iv_switcher_3.setImageDrawable(getResources().getDrawable(
						inputMode_drawable[0]));
				break;
			case 3:
				iv_switcher_4.setImageDrawable(getResources().getDrawable(
						inputMode_drawable[0]));
				break;
			case 4:
				iv_switcher_5.setImageDrawable(getResources().getDrawable(
						inputMode_drawable[0]));
				break;
			default:
				break;
			}
		}
	}

}
