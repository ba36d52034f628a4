/*
 * A custom on-screen keyboard view. It inflates a letter layout and a separate numeric pad, sends
 * every tap through one onClick dispatcher, and reports the pressed key's text to an
 * InputResultListener, using a callback that depends on inputMode (-1 before any switch; 0, 1, 3,
 * 4 and 5 are handled). Key labels and cursor drawables come from resource arrays that
 * initResource loads, and that call also attaches the letter-key listeners, so it must run before
 * letters are relabelled or pressed. changeMode swaps labels or the numeric pad and remembers the
 * previous mode so the pad's back key can restore it. Candidate words passed to updateWords are
 * cut into pages that fit the bar's pixel width, cached in wordsList, paged by the two arrow
 * buttons, and changeImageState keeps the arrows' enabled state in step.
 */
package com.meldeza.android.welink.control.input.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldeza.android.welink.control.input.InputController;
import com.meldeza.android.welink.control.input.InputUIController;
import com.meldeza.android.welink.control.input.R;
import com.meldeza.android.welink.control.input.adapter.KeyBoardAdapter;
import com.meldeza.android.welink.control.input.adapter.KeyboardCandidateAdapter;
import com.meldeza.android.welink.control.input.adapter.RecycleSpaceItemDecoration;
import com.meldeza.android.welink.control.input.listener.InputResultListener;
import com.meldeza.android.welink.control.input.util.InputThreadUtil;
import com.meldeza.android.welink.control.input.util.LogManager;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

/**
 * Registers itself as the click listener for every key in both layouts, so each key's behaviour
 * lives in the single onClick method below.
 */
public class CustomKeybroadView extends LinearLayout implements View.OnClickListener{

	public static final int KeyBorad_CommonKey = 1;
	/**
	 * Sent to onGNInputResult before a delete, ahead of the InputUIController call that removes
	 * the text.
	 */
	public static final int KeyBorad_BackKey = 2;
	/**
	 * Sent to onGNInputResult before the cursor moves left; the right-hand code is sent the same
	 * way before the cursor moves right.
	 */
	public static final int KeyBorad_Focus_Left = 3;
	public static final int KeyBorad_Focus_Right = 4;
	/**
	 * Holds 27 entries. changeKeybroadNumber uses indexes 0 to 25 to relabel the letter keys in
	 * row order (Q shows "1", P shows "0", A shows ","). In mode 3, returnInputResult indexes this
	 * array by KeybroadEnum ordinal, so the blank key (lineT_8, ordinal 26) reads the final space.
	 */
	public static String[] keybroad_number = { "1", "2", "3", "4", "5", "6", "7", "8",
		"9", "0", ",", ";", "-", "!", "~", "@", "#", "&", "*", "(", ")", "<", ">", "?", ".", "/", " " };
	/**
	 * Status values handed to the listener with each result; only returnSuccess is passed in this
	 * class.
	 */
	public static int returnError = 0;
	public static int returnSuccess = 1;
	private View viewRoot;
	private View numKeyboard;
	private ImageView bt_keyboard_DELETE;
	private Button bt_keyboard_enter, bt_complete, changeWord;
	private ImageButton bt_keyboard_captial, bt_keyboard_BLANK, bt_keyboard_cursorLeft, bt_keyboard_cursorRight,
			bt_keyboard_close;
	private CustomSwitcher bt_keyboard_inputMode;
	private Button bt_keyboard_A, bt_keyboard_B, bt_keyboard_C, bt_keyboard_D, bt_keyboard_E, bt_keyboard_F,
			bt_keyboard_G, bt_keyboard_H, bt_keyboard_I, bt_keyboard_J, bt_keyboard_K, bt_keyboard_L, bt_keyboard_M,
			bt_keyboard_N, bt_keyboard_O, bt_keyboard_P, bt_keyboard_Q, bt_keyboard_R, bt_keyboard_S, bt_keyboard_T,
			bt_keyboard_U, bt_keyboard_V, bt_keyboard_W, bt_keyboard_X, bt_keyboard_Y, bt_keyboard_Z;
	public ImageView bt_keyboard_candidateLeft;
	public ImageView bt_keyboard_candidateRight;
	private View wordKeyboard;
	private KeyBoardAdapter keyBoardAdapter;

	/**
	 * 右侧可点击候选词
	 */
	private GridView gv_keyboard_candidate;
	private KeyboardCandidateAdapter mKeyboardCandidateAdapter;

	/**
	 * Starts at -1 so that the first changeMode call gets past its same-mode guard whatever value
	 * it is given.
	 */
	private int inputMode = -1;
	/**
	 * Set by changeMode just before it switches. The numeric pad's back key passes it to
	 * changeMode to return to the previous layout.
	 */
	private int lastInputMode = -1;
	private InputResultListener inputResultListener;
	
	private LinearLayout keyboardParent;
	private LinearLayout keyboardColor;
	private LinearLayout numkeyboardColor;
	private LinearLayout keyboardTopColor;
	private LinearLayout numkeyboadrTopColor;
	private View keyboardrLine;
	private View numkeyboardLine;

	private ExecutorService singleThreadExecutor4Input;
	private RecyclerView recyclerView;
	/**
	 * The full candidate array from the latest updateWords call. changeImageState compares its
	 * final element against the current page to decide whether a next page exists.
	 */
	private String[] dataWords;
	/**
	 * Index in dataWords where checkWords starts building the next page.
	 */
	private int dataPosition;
	/**
	 * Pages built so far, in order. previousLine reads from this cache, and nextLine only appends
	 * when it is on the last cached page.
	 */
	private ArrayList<ArrayList<String>> wordsList = new ArrayList<ArrayList<String>>();
	private int wordsIndex;
	/**
	 * Bumped by each updateWords call. The delayed runnable compares it with its own captured
	 * value, so only the most recent update is applied.
	 */
	private int wordsGeneration;
	private LinearLayout ll_Wash;
	/**
	 * Pixel paddings and per-character width read from dimens in initView; checkWords uses them to
	 * estimate how many words fit on one page.
	 */
	private int textLeft;
	private int textRight;
	private int textSize;
	
	
	public InputResultListener getInputResultListener() {
		return inputResultListener;
	}

	public void setInputResultListener(InputResultListener inputResultListener) {
		this.inputResultListener = inputResultListener;
	}
	
	/**
	 * Paints both the letter layout and the numeric pad, so the two stay the same colour whichever
	 * one is showing.
	 */
	public void setBackColor(int color){
		keyboardColor.setBackgroundColor(color);
		numkeyboardColor.setBackgroundColor(color);
	}
	
	public void setTopColor(int color){
		keyboardTopColor.setBackgroundColor(color);
		numkeyboadrTopColor.setBackgroundColor(color);
	}
	
	public void setLineColor(int color){
		keyboardrLine.setBackgroundColor(color);
		numkeyboardLine.setBackgroundColor(color);
	}

	/**
	 * Inflates nothing and binds no views, so every view field stays null with this constructor.
	 */
	public CustomKeybroadView(Context context) {
		super(context);
	}
	
	/**
	 * Inflates both layouts but attaches only the letter layout. The numeric pad stays detached
	 * until changeMode(3) puts it into keyboardParent. initView runs after both inflations because
	 * it attaches a listener to the pad's num_back key.
	 */
	public CustomKeybroadView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.viewRoot = LayoutInflater.from(context).inflate(R.layout.layout_keyborad_input, null);
		this.numKeyboard = LayoutInflater.from(context).inflate(R.layout.layout_numboard, null);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(this.viewRoot, params);
		initView();
		initNewNumView();
	}
	
	private void initNewNumView(){
		numkeyboardLine = numKeyboard.findViewById(R.id.num_keyboard_line);
		numkeyboardColor = (LinearLayout) numKeyboard.findViewById(R.id.num_keyboardcolor);
		// Looks up the same id as the letter layout's candidate bar, but inside the pad, so
		// setTopColor can paint the pad's top strip.
		numkeyboadrTopColor = (LinearLayout) numKeyboard.findViewById(R.id.ll_Wash);
		numKeyboard.findViewById(R.id.num_comma).setOnClickListener(this);
		numKeyboard.findViewById(R.id.num_one).setOnClickListener(this);
		numKeyboard.findViewById(R.id.num_two).setOnClickListener(this);
		numKeyboard.findViewById(R.id.num_three).setOnClickListener(this);
		numKeyboard.findViewById(R.id.num_mail).setOnClickListener(this);
		numKeyboard.findViewById(R.id.num_sign).setOnClickListener(this);
		numKeyboard.findViewById(R.id.num_four).setOnClickListener(this);
		numKeyboard.findViewById(R.id.num_five).setOnClickListener(this);
		numKeyboard.findViewById(R.id.num_six).setOnClickListener(this);
		numKeyboard.findViewById(R.id.num_mark).setOnClickListener(this);
		numKeyboard.findViewById(R.id.num_seven).setOnClickListener(this);
		numKeyboard.findViewById(R.id.num_eight).setOnClickListener(this);
		numKeyboard.findViewById(R.id.num_nine).setOnClickListener(this);
		numKeyboard.findViewById(R.id.num_blank).setOnClickListener(this);
		numKeyboard.findViewById(R.id.num_zero).setOnClickListener(this);
		numKeyboard.findViewById(R.id.num_spot).setOnClickListener(this);
		numKeyboard.findViewById(R.id.num_complete).setOnClickListener(this);
		numKeyboard.findViewById(R.id.num_delete).setOnClickListener(this);
		numKeyboard.findViewById(R.id.num_close).setOnClickListener(this);
	}
	
	private void initView_Numbers(){
		findViewById(R.id.ll_Wash).setVisibility(View.GONE);
		findViewById(R.id.ll_keyboard_numbers).setVisibility(View.VISIBLE);
		findViewById(R.id.bt_keyboard_I).setBackgroundResource(R.drawable.selector_border_corner_bg_unclick);
		findViewById(R.id.bt_keyboard_O).setBackgroundResource(R.drawable.selector_border_corner_bg_unclick);
		findViewById(R.id.bt_keyboard_inputMode).setBackgroundResource(R.drawable.selector_border_corner_bg_unclick);
		
		findViewById(R.id.bt_keyboard_I).setClickable(false);
		findViewById(R.id.bt_keyboard_O).setClickable(false);
		findViewById(R.id.bt_keyboard_inputMode).setClickable(false);
		findViewById(R.id.bt_keyboard_close).setClickable(false);
		
		bt_keyboard_I.setTextColor(getResources().getColor(R.color.ui_bg_input_unclick_text_gray));
		bt_keyboard_O.setTextColor(getResources().getColor(R.color.ui_bg_input_unclick_text_gray));
		bt_keyboard_inputMode.changeTextColor(getResources().getColor(R.color.ui_bg_input_unclick_text_gray));
		findViewById(R.id.bt_keyboard_1).setOnClickListener(this);
		findViewById(R.id.bt_keyboard_2).setOnClickListener(this);
		findViewById(R.id.bt_keyboard_3).setOnClickListener(this);
		findViewById(R.id.bt_keyboard_4).setOnClickListener(this);
		findViewById(R.id.bt_keyboard_5).setOnClickListener(this);
		findViewById(R.id.bt_keyboard_6).setOnClickListener(this);
		findViewById(R.id.bt_keyboard_7).setOnClickListener(this);
		findViewById(R.id.bt_keyboard_8).setOnClickListener(this);
		findViewById(R.id.bt_keyboard_9).setOnClickListener(this);
		findViewById(R.id.bt_keyboard_0).setOnClickListener(this);
	}

	/**
	 * Returns straight away when the requested mode is already active. Otherwise it records the
	 * old mode, changes labels and the capital key for modes 0, 1 and 4, or swaps in the numeric
	 * pad for mode 3. It then tells the listener, stores the mode and refreshes the toggle text.
	 * The listener is called without a null check, so setInputResultListener must come first.
	 * Example: from mode 1, num_change calls changeMode(3) and lastInputMode becomes 1; num_back
	 * then re-adds the letter layout and calls changeMode(1).
	 */
	public void changeMode(int inputModePut) {
		if (inputModePut == this.inputMode)
			return;
		lastInputMode = inputMode;
		// Modes 0 and 1 both use keybroad_sWords labels. Mode 0 locks the capital key with a fixed
		// drawable, while mode 1 makes it clickable and unselected.
		if (inputModePut == 0) {
			this.bt_keyboard_captial.setImageDrawable(getContext().getResources().getDrawable(R.drawable.keyboard_normal));
			this.bt_keyboard_captial.setClickable(false);
			changeKeyboardSletters();
			this.bt_complete.setText(getResources().getString(R.string.keyboard_complete_cn));
		} else if (inputModePut == 1) {
			this.bt_keyboard_captial.setImageDrawable(getContext().getResources().getDrawable(R.drawable.selector_for_captial));
			this.bt_keyboard_captial.setClickable(true);
			this.bt_keyboard_captial.setSelected(false);
			changeKeyboardSletters();
			this.bt_complete.setText(getResources().getString(R.string.keyboard_complete_en));
		} else if (inputModePut == 3) {
			keyboardParent.removeAllViews();
			LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); 
			keyboardParent.addView(numKeyboard, params);
		}
		// A separate if rather than part of the chain above; mode 4 matches none of the earlier
		// branches, so only this block runs for it.
		if (inputModePut == 4) {
			changeKeybroadLetters();
			this.bt_complete.setText(getResources().getString(R.string.keyboard_complete_en));
			this.bt_keyboard_captial.setSelected(true);
		}
		inputResultListener.onChangeInputMode(inputModePut);
		this.inputMode = inputModePut;
		// Runs after inputMode is updated, because changeTextSize reads the field to pick which
		// part of the toggle label to enlarge.
		changeTextSize();
	}

	/**
	 * Relabels keys for the new mode without notifying the listener, without touching
	 * lastInputMode and without refreshing the toggle text. The cursor drawables are reloaded only
	 * when coming from a mode outside the group that shares them: 0, 1 and 4 reuse each other's
	 * drawables, mode 3 always reloads, and mode 5 skips reloading only when coming from 4 or 0.
	 * Unlike changeMode, mode 3 here relabels the letter keys with symbols instead of showing the
	 * numeric pad.
	 */
	public void changeInputMode(int inputModeNew) {
		if (inputModeNew == 0) {
			if (this.inputMode != 4 && this.inputMode != 1) {
				changeKeyboardSletters();
				changeKeybroadDrawable();
			} else {
				changeKeyboardSletters();
			}
		} else if (inputModeNew == 4) {
			if (this.inputMode == 0 || this.inputMode == 1) {
				changeKeybroadLetters();
			} else {
				changeKeybroadLetters();
				changeKeybroadDrawable();
			}
		} else if (inputModeNew == 1) {
			if (this.inputMode == 4 || this.inputMode == 0) {
				changeKeybroadLetters();
			} else {
				changeKeybroadLetters();
				changeKeybroadDrawable();
			}
		} else if (inputModeNew == 3) {
			changeKeybroadNumber();
			changeKeybroadDrawable();
		}else if (inputModeNew == 5) {
			if(this.inputMode == 4 || this.inputMode == 0){
				changeKeybroadLetters();
			}else{
				changeKeybroadLetters();
				changeKeybroadDrawable();
			}
			initView_Numbers();
		}
		this.inputMode = inputModeNew;
	}

	/**
	 * Resource ids filled by initResource. Positions 2 and 3 hold the cursor-left and cursor-right
	 * images, matching the ordinals of DrawableEnum.Drawable_cursorLt and Drawable_cursorRt.
	 */
	public int[] keybroad_drawable;
	private void changeKeybroadDrawable() {
		this.bt_keyboard_cursorLeft.setImageDrawable(getResources().getDrawable(this.keybroad_drawable[2]));
		this.bt_keyboard_cursorRight.setImageDrawable(getResources().getDrawable(this.keybroad_drawable[3]));
	}

	/**
	 * Labels are assigned in the same Q-to-M order in which KeybroadEnum declares its constants,
	 * and onClick passes each key's ordinal. So the label shown on a key and the text
	 * returnInputResult emits for it come from the same array index. The array needs at least 26
	 * entries, and 27 once the blank key is pressed.
	 */
	private void changeKeybroadLetters() {
		this.bt_keyboard_Q.setText(this.keybroad_words[0]);
		this.bt_keyboard_W.setText(this.keybroad_words[1]);
		this.bt_keyboard_E.setText(this.keybroad_words[2]);
		this.bt_keyboard_R.setText(this.keybroad_words[3]);
		this.bt_keyboard_T.setText(this.keybroad_words[4]);
		this.bt_keyboard_Y.setText(this.keybroad_words[5]);
		this.bt_keyboard_U.setText(this.keybroad_words[6]);
		this.bt_keyboard_I.setText(this.keybroad_words[7]);
		this.bt_keyboard_O.setText(this.keybroad_words[8]);
		this.bt_keyboard_P.setText(this.keybroad_words[9]);
		this.bt_keyboard_A.setText(this.keybroad_words[10]);
		this.bt_keyboard_S.setText(this.keybroad_words[11]);
		this.bt_keyboard_D.setText(this.keybroad_words[12]);
		this.bt_keyboard_F.setText(this.keybroad_words[13]);
		this.bt_keyboard_G.setText(this.keybroad_words[14]);
		this.bt_keyboard_H.setText(this.keybroad_words[15]);
		this.bt_keyboard_J.setText(this.keybroad_words[16]);
		this.bt_keyboard_K.setText(this.keybroad_words[17]);
		this.bt_keyboard_L.setText(this.keybroad_words[18]);
		this.bt_keyboard_Z.setText(this.keybroad_words[19]);
		this.bt_keyboard_X.setText(this.keybroad_words[20]);
		this.bt_keyboard_C.setText(this.keybroad_words[21]);
		this.bt_keyboard_V.setText(this.keybroad_words[22]);
		this.bt_keyboard_B.setText(this.keybroad_words[23]);
		this.bt_keyboard_N.setText(this.keybroad_words[24]);
		this.bt_keyboard_M.setText(this.keybroad_words[25]);
	}

	private void changeKeyboardSletters() {
		this.bt_keyboard_Q.setText(this.keybroad_sWords[0]);
		this.bt_keyboard_W.setText(this.keybroad_sWords[1]);
		this.bt_keyboard_E.setText(this.keybroad_sWords[2]);
		this.bt_keyboard_R.setText(this.keybroad_sWords[3]);
		this.bt_keyboard_T.setText(this.keybroad_sWords[4]);
		this.bt_keyboard_Y.setText(this.keybroad_sWords[5]);
		this.bt_keyboard_U.setText(this.keybroad_sWords[6]);
		this.bt_keyboard_I.setText(this.keybroad_sWords[7]);
		this.bt_keyboard_O.setText(this.keybroad_sWords[8]);
		this.bt_keyboard_P.setText(this.keybroad_sWords[9]);
		this.bt_keyboard_A.setText(this.keybroad_sWords[10]);
		this.bt_keyboard_S.setText(this.keybroad_sWords[11]);
		this.bt_keyboard_D.setText(this.keybroad_sWords[12]);
		this.bt_keyboard_F.setText(this.keybroad_sWords[13]);
		this.bt_keyboard_G.setText(this.keybroad_sWords[14]);
		this.bt_keyboard_H.setText(this.keybroad_sWords[15]);
		this.bt_keyboard_J.setText(this.keybroad_sWords[16]);
		this.bt_keyboard_K.setText(this.keybroad_sWords[17]);
		this.bt_keyboard_L.setText(this.keybroad_sWords[18]);
		this.bt_keyboard_Z.setText(this.keybroad_sWords[19]);
		this.bt_keyboard_X.setText(this.keybroad_sWords[20]);
		this.bt_keyboard_C.setText(this.keybroad_sWords[21]);
		this.bt_keyboard_V.setText(this.keybroad_sWords[22]);
		this.bt_keyboard_B.setText(this.keybroad_sWords[23]);
		this.bt_keyboard_N.setText(this.keybroad_sWords[24]);
		this.bt_keyboard_M.setText(this.keybroad_sWords[25]);
	}

	private void changeKeybroadNumber() {
		this.bt_keyboard_Q.setText(this.keybroad_number[0]);
		this.bt_keyboard_W.setText(this.keybroad_number[1]);
		this.bt_keyboard_E.setText(this.keybroad_number[2]);
		this.bt_keyboard_R.setText(this.keybroad_number[3]);
		this.bt_keyboard_T.setText(this.keybroad_number[4]);
		this.bt_keyboard_Y.setText(this.keybroad_number[5]);
		this.bt_keyboard_U.setText(this.keybroad_number[6]);
		this.bt_keyboard_I.setText(this.keybroad_number[7]);
		this.bt_keyboard_O.setText(this.keybroad_number[8]);
		this.bt_keyboard_P.setText(this.keybroad_number[9]);
		this.bt_keyboard_A.setText(this.keybroad_number[10]);
		this.bt_keyboard_S.setText(this.keybroad_number[11]);
		this.bt_keyboard_D.setText(this.keybroad_number[12]);
		this.bt_keyboard_F.setText(this.keybroad_number[13]);
		this.bt_keyboard_G.setText(this.keybroad_number[14]);
		this.bt_keyboard_H.setText(this.keybroad_number[15]);
		this.bt_keyboard_J.setText(this.keybroad_number[16]);
		this.bt_keyboard_K.setText(this.keybroad_number[17]);
		this.bt_keyboard_L.setText(this.keybroad_number[18]);
		this.bt_keyboard_Z.setText(this.keybroad_number[19]);
		this.bt_keyboard_X.setText(this.keybroad_number[20]);
		this.bt_keyboard_C.setText(this.keybroad_number[21]);
		this.bt_keyboard_V.setText(this.keybroad_number[22]);
		this.bt_keyboard_B.setText(this.keybroad_number[23]);
		this.bt_keyboard_N.setText(this.keybroad_number[24]);
		this.bt_keyboard_M.setText(this.keybroad_number[25]);
	}

	/**
	 * Must run after construction and before any relabelling or letter-key press. Until it runs,
	 * the letter keys have no listener and the label and drawable arrays are null. The digit-row
	 * keys are not wired here; initView_Numbers wires them.
	 */
	public void initResource() {
		this.bt_keyboard_candidateLeft.setOnClickListener(this);
		this.bt_keyboard_candidateRight.setOnClickListener(this);
		this.bt_keyboard_Q.setOnClickListener(this);
		this.bt_keyboard_W.setOnClickListener(this);
		this.bt_keyboard_E.setOnClickListener(this);
		this.bt_keyboard_R.setOnClickListener(this);
		this.bt_keyboard_T.setOnClickListener(this);
		this.bt_keyboard_Y.setOnClickListener(this);
		this.bt_keyboard_U.setOnClickListener(this);
		this.bt_keyboard_I.setOnClickListener(this);
		this.bt_keyboard_O.setOnClickListener(this);
		this.bt_keyboard_P.setOnClickListener(this);
		this.bt_keyboard_A.setOnClickListener(this);
		this.bt_keyboard_S.setOnClickListener(this);
		this.bt_keyboard_D.setOnClickListener(this);
		this.bt_keyboard_F.setOnClickListener(this);
		this.bt_keyboard_G.setOnClickListener(this);
		this.bt_keyboard_H.setOnClickListener(this);
		this.bt_keyboard_J.setOnClickListener(this);
		this.bt_keyboard_K.setOnClickListener(this);
		this.bt_keyboard_L.setOnClickListener(this);
		this.bt_keyboard_Z.setOnClickListener(this);
		this.bt_keyboard_X.setOnClickListener(this);
		this.bt_keyboard_C.setOnClickListener(this);
		this.bt_keyboard_V.setOnClickListener(this);
		this.bt_keyboard_B.setOnClickListener(this);
		this.bt_keyboard_N.setOnClickListener(this);
		this.bt_keyboard_M.setOnClickListener(this);
		this.bt_keyboard_captial.setOnClickListener(this);
		this.bt_keyboard_BLANK.setOnClickListener(this);
		this.bt_keyboard_cursorLeft.setOnClickListener(this);
		this.bt_keyboard_cursorRight.setOnClickListener(this);
		this.bt_keyboard_close.setOnClickListener(this);
		this.bt_keyboard_inputMode.setOnClickListener(this);
		this.bt_keyboard_DELETE.setOnClickListener(this);
		this.bt_keyboard_enter.setOnClickListener(this);
		this.keybroad_words = getResources().getStringArray(R.array.keybroad_words);
		this.keybroad_sWords = getResources().getStringArray(R.array.keybroad_sWords);
		this.keybroad_sWords_numbers = getResources().getStringArray(R.array.keybroad_sWords_numbers);
		this.keybroad_drawable = getImageRes(R.array.keybroad_drawable);
	}
	
	public void setBlankEnable(boolean isEnable){
	}

	/**
	 * Copies each resource id out of the typed array, using 0 for an entry that is not a resource.
	 * The TypedArray is recycled before returning.
	 */
	private int[] getImageRes(int ids) {
		TypedArray arrIcons = getResources().obtainTypedArray(ids);
		int[] icons = new int[arrIcons.length()];
		for (int i = 0; i < arrIcons.length(); i++) {
			icons[i] = arrIcons.getResourceId(i, 0);
		}
		arrIcons.recycle();
		return icons;
	}
	
	/**
	 * Called from the constructor after the letter layout has been added, so the plain
	 * findViewById calls near the end find views in that layout. The candidate arrows start
	 * disabled until changeImageState sets them.
	 */
	public void initView() {
		
		singleThreadExecutor4Input = InputThreadUtil.getNewSingleThreadExecutor4Input();
		
		keyboardColor = (LinearLayout) viewRoot.findViewById(R.id.ll_keyboard);
		keyboardTopColor = (LinearLayout) viewRoot.findViewById(R.id.ll_Wash);
		keyboardrLine = viewRoot.findViewById(R.id.keyboard_line);
		bt_keyboard_candidateLeft = (ImageView) viewRoot.findViewById(R.id.bt_keyboard_candidateLeft);
		bt_keyboard_candidateRight = (ImageView) viewRoot.findViewById(R.id.bt_keyboard_candidateRight);
		gv_keyboard_candidate = (GridView) viewRoot.findViewById(R.id.gv_keyboard_candidate);
		bt_keyboard_candidateLeft.setEnabled(false);
		bt_keyboard_candidateRight.setEnabled(false);
		
		mKeyboardCandidateAdapter = new KeyboardCandidateAdapter(getContext(), new String[0]);
		mKeyboardCandidateAdapter.setPrentView(this);
		gv_keyboard_candidate.setAdapter(mKeyboardCandidateAdapter);
		
		keyboardParent = (LinearLayout) viewRoot.findViewById(R.id.keyboard_parent);
		wordKeyboard = viewRoot.findViewById(R.id.word_keyboard);
		viewRoot.findViewById(R.id.num_change).setOnClickListener(this);
		numKeyboard.findViewById(R.id.num_back).setOnClickListener(this);
		recyclerView = (RecyclerView) viewRoot.findViewById(R.id.recycle_word);
		//布局管理器
		GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 1);
		//设置布局方向
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		//设置item之间的间隔
		recyclerView.addItemDecoration(new RecycleSpaceItemDecoration(getContext()));
		//设置布局管理器
		recyclerView.setLayoutManager(linearLayoutManager);
		keyBoardAdapter = new KeyBoardAdapter(getContext(), null);
		recyclerView.setAdapter(keyBoardAdapter);
		bt_complete = (Button) viewRoot.findViewById(R.id.keyboard_enter);
		bt_complete.setOnClickListener(this);
		
		this.bt_keyboard_Q = (Button) viewRoot.findViewById(R.id.bt_keyboard_Q);
		this.bt_keyboard_W = (Button) viewRoot.findViewById(R.id.bt_keyboard_W);
		this.bt_keyboard_E = (Button) viewRoot.findViewById(R.id.bt_keyboard_E);
		this.bt_keyboard_R = (Button) viewRoot.findViewById(R.id.bt_keyboard_R);
		this.bt_keyboard_T = (Button) viewRoot.findViewById(R.id.bt_keyboard_T);
		this.bt_keyboard_Y = (Button) viewRoot.findViewById(R.id.bt_keyboard_Y);
		this.bt_keyboard_U = (Button) viewRoot.findViewById(R.id.bt_keyboard_U);
		this.bt_keyboard_I = (Button) viewRoot.findViewById(R.id.bt_keyboard_I);
		this.bt_keyboard_O = (Button) viewRoot.findViewById(R.id.bt_keyboard_O);
		this.bt_keyboard_P = (Button) viewRoot.findViewById(R.id.bt_keyboard_P);
		
		this.bt_keyboard_DELETE = (ImageView) viewRoot.findViewById(R.id.bt_keyboard_DELETE);
		
		this.bt_keyboard_A = (Button) viewRoot.findViewById(R.id.bt_keyboard_A);
		this.bt_keyboard_S = (Button) viewRoot.findViewById(R.id.bt_keyboard_S);
		this.bt_keyboard_D = (Button) viewRoot.findViewById(R.id.bt_keyboard_D);
		this.bt_keyboard_F = (Button) viewRoot.findViewById(R.id.bt_keyboard_F);
		this.bt_keyboard_G = (Button) viewRoot.findViewById(R.id.bt_keyboard_G);
		this.bt_keyboard_H = (Button) viewRoot.findViewById(R.id.bt_keyboard_H);
		this.bt_keyboard_J = (Button) viewRoot.findViewById(R.id.bt_keyboard_J);
		this.bt_keyboard_K = (Button) viewRoot.findViewById(R.id.bt_keyboard_K);
		this.bt_keyboard_L = (Button) viewRoot.findViewById(R.id.bt_keyboard_L);
		this.bt_keyboard_inputMode = (CustomSwitcher) viewRoot.findViewById(R.id.bt_keyboard_inputMode);
		
		this.bt_keyboard_Z = (Button) viewRoot.findViewById(R.id.bt_keyboard_Z);
		this.bt_keyboard_X = (Button) viewRoot.findViewById(R.id.bt_keyboard_X);
		this.bt_keyboard_C = (Button) viewRoot.findViewById(R.id.bt_keyboard_C);
		this.bt_keyboard_V = (Button) viewRoot.findViewById(R.id.bt_keyboard_V);
		this.bt_keyboard_B = (Button) viewRoot.findViewById(R.id.bt_keyboard_B);
		this.bt_keyboard_N = (Button) viewRoot.findViewById(R.id.bt_keyboard_N);
		this.bt_keyboard_M = (Button) viewRoot.findViewById(R.id.bt_keyboard_M);
		
		this.bt_keyboard_captial = (ImageButton) viewRoot.findViewById(R.id.bt_keyboard_captial);
		changeWord = (Button) viewRoot.findViewById(R.id.change_word);
		changeWord.setOnClickListener(this);
		// Must follow the changeWord lookup just above. Because inputMode is still -1, the default
		// span enlarges the first two characters.
		changeTextSize();
		this.bt_keyboard_BLANK = (ImageButton) viewRoot.findViewById(R.id.bt_keyboard_BLANK);
		this.bt_keyboard_cursorLeft = (ImageButton) viewRoot.findViewById(R.id.bt_keyboard_cursorLeft);
		this.bt_keyboard_cursorRight = (ImageButton) viewRoot.findViewById(R.id.bt_keyboard_cursorRight);
		this.bt_keyboard_close = (ImageButton) viewRoot.findViewById(R.id.bt_keyboard_close);
		this.bt_keyboard_enter = (Button) viewRoot.findViewById(R.id.bt_keyboard_enter);
		
		ll_Wash = (LinearLayout) findViewById(R.id.ll_Wash);
		ll_Wash.setVisibility(VISIBLE);
		// Cached once here so checkWords does not have to resolve the dimensions again on every
		// page it builds.
		textLeft = getPxByDimens(R.dimen.recycle_left);
		textRight = getPxByDimens(R.dimen.recycle_right);
		textSize = getPxByDimens(R.dimen.item_text_size);
	}

	/**
	 * Enlarges part of the three-character toggle label. Mode 0 spans characters 0 to 2, the first
	 * character and the slash. Modes 1 and 4 span 1 to 3, the slash and the last character. Any
	 * other mode, including 3, 5 and the initial -1, keeps the default 0 to 2.
	 */
	private void changeTextSize() {
		int start = 0;
		int end = 2;
		if (inputMode == 0) {
			start = 0;
			end = 2;
		} else if (inputMode == 1 || inputMode == 4) {
			start = 1;
			end = 3;
		}
		 
		SpannableString spannableString = new SpannableString("中/英");
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(
				getResources().getDimensionPixelSize(R.dimen.text_size_big));
		spannableString.setSpan(sizeSpan, start, end,  SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
		changeWord.setText(spannableString);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// With no listener set, every tap is ignored, including close, delete and mode switches.
		if (inputResultListener == null) return;
		if(id == R.id.bt_keyboard_A){
			returnInputResult(KeybroadEnum.lineS_1);
		}else if (id == R.id.bt_keyboard_B) {
			returnInputResult(KeybroadEnum.lineT_5);
		}else if (id == R.id.bt_keyboard_C) {
			returnInputResult(KeybroadEnum.lineT_3);
		} else if (id == R.id.bt_keyboard_D) {
			returnInputResult(KeybroadEnum.lineS_3);
		} else if (id == R.id.bt_keyboard_E) {
			returnInputResult(KeybroadEnum.lineF_3);
		} else if (id == R.id.bt_keyboard_F) {
			returnInputResult(KeybroadEnum.lineS_4);
		} else if (id == R.id.bt_keyboard_G) {
			returnInputResult(KeybroadEnum.lineS_5);
		} else if (id == R.id.bt_keyboard_H) {
			returnInputResult(KeybroadEnum.lineS_6);
		} else if (id == R.id.bt_keyboard_I) {
			returnInputResult(KeybroadEnum.lineF_8);
		} else if (id == R.id.bt_keyboard_J) {
			returnInputResult(KeybroadEnum.lineS_7);
		} else if (id == R.id.bt_keyboard_K) {
			returnInputResult(KeybroadEnum.lineS_8);
		} else if (id == R.id.bt_keyboard_L) {
			returnInputResult(KeybroadEnum.lineS_9);
		} else if (id == R.id.bt_keyboard_M) {
			returnInputResult(KeybroadEnum.lineT_7);
		} else if (id == R.id.bt_keyboard_N) {
			returnInputResult(KeybroadEnum.lineT_6);
		} else if (id == R.id.bt_keyboard_O) {
			returnInputResult(KeybroadEnum.lineF_9);
		} else if (id == R.id.bt_keyboard_P) {
			returnInputResult(KeybroadEnum.lineF_10);
		} else if (id == R.id.bt_keyboard_Q) {
			returnInputResult(KeybroadEnum.lineF_1);
		} else if (id == R.id.bt_keyboard_R) {
			returnInputResult(KeybroadEnum.lineF_4);
		} else if (id == R.id.bt_keyboard_S) {
			returnInputResult(KeybroadEnum.lineS_2);
		} else if (id == R.id.bt_keyboard_T) {
			returnInputResult(KeybroadEnum.lineF_5);
		} else if (id == R.id.bt_keyboard_U) {
			returnInputResult(KeybroadEnum.lineF_7);
		} else if (id == R.id.bt_keyboard_V) {
			returnInputResult(KeybroadEnum.lineT_4);
		} else if (id == R.id.bt_keyboard_W) {
			returnInputResult(KeybroadEnum.lineF_2);
		} else if (id == R.id.bt_keyboard_X) {
			returnInputResult(KeybroadEnum.lineT_2);
		} else if (id == R.id.bt_keyboard_Y) {
			returnInputResult(KeybroadEnum.lineF_6);
		} else if (id == R.id.bt_keyboard_Z) {
			returnInputResult(KeybroadEnum.lineT_1);
		}
		
		else if (id == R.id.bt_keyboard_1) {
			returnInputResult_number(KeybroadEnum_numbers.lineo_1);
		}else if (id == R.id.bt_keyboard_2) {
			returnInputResult_number(KeybroadEnum_numbers.lineo_2);
		}else if (id == R.id.bt_keyboard_3) {
			returnInputResult_number(KeybroadEnum_numbers.lineo_3);
		}else if (id == R.id.bt_keyboard_4) {
			returnInputResult_number(KeybroadEnum_numbers.lineo_4);
		}else if (id == R.id.bt_keyboard_5) {
			returnInputResult_number(KeybroadEnum_numbers.lineo_5);
		}else if (id == R.id.bt_keyboard_6) {
			returnInputResult_number(KeybroadEnum_numbers.lineo_6);
		}else if (id == R.id.bt_keyboard_7) {
			returnInputResult_number(KeybroadEnum_numbers.lineo_7);
		}else if (id == R.id.bt_keyboard_8) {
			returnInputResult_number(KeybroadEnum_numbers.lineo_8);
		}else if (id == R.id.bt_keyboard_9) {
			returnInputResult_number(KeybroadEnum_numbers.lineo_9);
		}else if (id == R.id.bt_keyboard_0) {
			returnInputResult_number(KeybroadEnum_numbers.lineo_10);
		}

		else if (id == R.id.bt_keyboard_BLANK) {
			returnInputResult(KeybroadEnum.lineT_8);
		} else if (id == R.id.bt_keyboard_candidateLeft) {
			previousLine();
		} else if (id == R.id.bt_keyboard_candidateRight) {
			nextLine();
		} else if (id == R.id.bt_keyboard_cursorLeft) {
			// The listener is told about the cursor move first, and then InputUIController moves
			// the selection in the edit field.
			this.inputResultListener.onGNInputResult(KeyBorad_Focus_Left);
			InputUIController.getInstance(getContext()).moveEditSelectionLocLeft();
		} else if (id == R.id.bt_keyboard_cursorRight) {
			this.inputResultListener.onGNInputResult(KeyBorad_Focus_Right);
			InputUIController.getInstance(getContext()).moveEditSelectionLocright();
		} else if (id == R.id.bt_keyboard_DELETE) {
			this.inputResultListener.onGNInputResult(KeyBorad_BackKey);
			InputUIController.getInstance(getContext()).deleteText();
		} else if (id == R.id.bt_keyboard_close) {
			if (LogManager.isLoggable())
				LogManager.e("onClick() ---> v = [" + this.bt_keyboard_close + "]");
			InputUIController.getInstance(getContext()).hidenInput();
		} else if (id == R.id.num_delete) {
			this.inputResultListener.onGNInputResult(KeyBorad_BackKey);
			InputUIController.getInstance(getContext()).deleteText();
		} else if (id == R.id.num_close) {
			if (LogManager.isLoggable())
				LogManager.e("onClick() ---> v = [" + this.bt_keyboard_close + "]");
			InputUIController.getInstance(getContext()).hidenInput();
		} else if (id == R.id.bt_keyboard_inputMode) {
			// The flag is true only while switchNextMode runs, so a mode-switch tap that arrives
			// while it is set does nothing.
			if (!InputUIController.getInstance(getContext()).assInput()) {
				InputUIController.getInstance(getContext()).setAssInput(true);
				bt_keyboard_inputMode.switchNextMode();
				InputUIController.getInstance(getContext()).setAssInput(false);
			}
		} else if (id == R.id.bt_keyboard_enter) {
			InputUIController.getInstance(getContext()).ActionCallBack("ENTER");
		} else if (id == R.id.num_comma) {
			pressNumKeyboard(KeybroadEnum_newNumber.num1);
		} else if (id == R.id.num_one) {
			pressNumKeyboard(KeybroadEnum_newNumber.num2);
		} else if (id == R.id.num_two) {
			pressNumKeyboard(KeybroadEnum_newNumber.num3);
		} else if (id == R.id.num_three) {
			pressNumKeyboard(KeybroadEnum_newNumber.num4);
		} else if (id == R.id.num_mail) {
			pressNumKeyboard(KeybroadEnum_newNumber.num5);
		} else if (id == R.id.num_sign) {
			pressNumKeyboard(KeybroadEnum_newNumber.num6);
		} else if (id == R.id.num_four) {
			pressNumKeyboard(KeybroadEnum_newNumber.num7);
		} else if (id == R.id.num_five) {
			pressNumKeyboard(KeybroadEnum_newNumber.num8);
		} else if (id == R.id.num_six) {
			pressNumKeyboard(KeybroadEnum_newNumber.num9);
		} else if (id == R.id.num_mark) {
			pressNumKeyboard(KeybroadEnum_newNumber.num10);
		} else if (id == R.id.num_seven) {
			pressNumKeyboard(KeybroadEnum_newNumber.num11);
		} else if (id == R.id.num_eight) {
			pressNumKeyboard(KeybroadEnum_newNumber.num12);
		} else if (id == R.id.num_nine) {
			pressNumKeyboard(KeybroadEnum_newNumber.num13);
		} else if (id == R.id.num_blank) {
			pressNumKeyboard(KeybroadEnum_newNumber.num16);
		} else if (id == R.id.num_zero) {
			pressNumKeyboard(KeybroadEnum_newNumber.num14);
		} else if (id == R.id.num_spot) {
			pressNumKeyboard(KeybroadEnum_newNumber.num15);
		} else if (id == R.id.num_complete || id == R.id.keyboard_enter) {
			InputUIController.getInstance(getContext()).ActionCallBack("ENTER");
		} else if (id == R.id.num_back) {
			// The letter layout has to be put back before changeMode, because changeMode only
			// relabels for modes 0, 1 and 4 and does not re-add views itself.
			keyboardParent.removeAllViews();
			keyboardParent.addView(wordKeyboard);
			changeMode(lastInputMode);
		} else if (id == R.id.num_change) {
			changeMode(3);
		} else if (id == R.id.change_word) {
			if (inputMode == 0) {
				changeMode(1);
			} else if (inputMode == 1 || inputMode == 4) {
				changeMode(0);
			}
		} else if (id == R.id.bt_keyboard_captial){
			// Flips between 4 and 1; from any other mode the key switches to 4. In mode 0,
			// changeMode makes this key unclickable.
			if(inputMode == 4){
				changeMode(1);
			}else{
				changeMode(4);
			}
		}
	}

	/**
	 * Emits the pad string at the enum's ordinal through onNMInputResult, whatever inputMode
	 * currently is.
	 */
	private void pressNumKeyboard(KeybroadEnum_newNumber numEnum){
		int code = numEnum.ordinal();
		this.inputResultListener.onNMInputResult(keyboard_new_num[code], returnSuccess);
	}

	/**
	 * Sixteen strings indexed by KeybroadEnum_newNumber ordinal; the order follows the enum
	 * constants, not the button names.
	 */
	private static String[] keyboard_new_num = {",", "1", "2", "3", "@", "_", "4", "5", "6", "-", "7", "8", "9", "0", ".", " "};

	/**
	 * Chooses both the label array and the listener callback from the mode. Modes 0 and 1 read
	 * keybroad_sWords, mode 4 reads keybroad_words, and mode 3 reads keybroad_number. Mode 5 adds
	 * 10, which skips the ten digit-row entries, so the shared constant names line up with
	 * KeybroadEnum_numbers. Example: Q (ordinal 0) reads index 10 and blank (26) reads 36, so that
	 * array needs 37 entries. Any other mode emits nothing.
	 */
	private void returnInputResult(KeybroadEnum lineCode) {
		int code = lineCode.ordinal();
		if (this.inputMode == 0) {
			this.inputResultListener.onPYInputResult(this.keybroad_sWords[code], null, returnSuccess);
		} else if (this.inputMode == 4) {
			this.inputResultListener.onFLInputResult(this.keybroad_words[code], null, returnSuccess);
		} else if (this.inputMode == 1) {
			this.inputResultListener.onLTInputResult(this.keybroad_sWords[code], returnSuccess);
		} else if (this.inputMode == 3) {
			this.inputResultListener.onNMInputResult(this.keybroad_number[code], returnSuccess);
		} else if (this.inputMode == 5){
			this.inputResultListener.onLTInputResult(this.keybroad_sWords_numbers[code + 10], returnSuccess);
		}
	}
	
	/**
	 * Digit keys use ordinals 0 to 9, with bt_keyboard_0 as lineo_10 at index 9. Only mode 5 emits
	 * them.
	 */
	private void returnInputResult_number(KeybroadEnum_numbers lineCode) {
		int code = lineCode.ordinal();
		if (this.inputMode == 5){
			this.inputResultListener.onLTInputResult(this.keybroad_sWords_numbers[code], returnSuccess);
		}
	}

	/**
	 * These three label arrays are null until initResource loads them.
	 */
	public String[] keybroad_sWords;
	public String[] keybroad_sWords_numbers;
	public String[] keybroad_words;
	
	/**
	 * Returns before initView has created the adapters. Otherwise it resets the paging state at
	 * once and then, after 100 ms on InputController.handler, builds the first page from the
	 * recycler's width at that moment. A later call bumps wordsGeneration, so the earlier runnable
	 * returns without touching the adapter. Passing null clears the list and disables both arrows.
	 */
	public void updateWords(final String[] data) {
		if (gv_keyboard_candidate == null || mKeyboardCandidateAdapter == null) {
			return;
		}
		LogManager.d("item", "recycleViewWidth = " + recyclerView.getWidth());
		dataWords = data;
		remindWords();
		final int generation = ++wordsGeneration;
		InputController.handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (generation != wordsGeneration) return;
				if (data != null) {
					ArrayList<String> updataStr = checkWords(data);
					wordsList.add(updataStr);
					keyBoardAdapter.setData(updataStr);
				} else {
					keyBoardAdapter.setData(null);
				}
				keyBoardAdapter.notifyDataSetChanged();
				changeImageState();
			}
		}, 100);
	}

	/**
	 * 右侧向右可点击
	 * @param enable
	 */
	private void setRightImage(final boolean enable) {
		InputController.handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				bt_keyboard_candidateRight.setEnabled(enable);
			}
		}, 0);
	}
	
	/**
	 * 右侧向左可点击
	 * @param enable
	 */
	private void setLeftImage(final boolean enable) {
		InputController.handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				bt_keyboard_candidateLeft.setEnabled(enable);
			}
		}, 0);
	}
	
	/**
	 * 重置联想词分页状态
	 */
	private void remindWords() {
		this.dataPosition = 0; 
		wordsList.clear();
		this.wordsIndex = 0;
	}
	/**
	 * 从当前位置起取出一页宽度内能显示的联想词
	 */
	private ArrayList<String> checkWords(String[] data) {
		int width = recyclerView.getWidth();
		ArrayList<String> words = new ArrayList<>();
		for (int i = dataPosition; i < data.length; i++) {
			if(i == 0){
				width -= (textLeft);
			}else{
				width -= (textLeft + textRight);
			}
			String s = data[i];
			width -= s.length() * textSize;
			// When the start word alone is too wide, or the width is still 0, the page comes back
			// empty and dataPosition is left unchanged.
			if (width <= 0) {
				this.dataPosition = i;
				break;
			}
			words.add(s);
			if(i == data.length - 1){
				this.dataPosition = i;
			}
		}
		return words;
	}
	
	public int getPxByDimens(int id){
		return getResources().getDimensionPixelSize(id);
	}

	public boolean putText() {
		return mKeyboardCandidateAdapter.putText();
	}
	/**
	 * 更新左右切换图标的状态
	 */
	private void changeImageState() {
		if(dataWords == null || dataWords.length == 0){
			setLeftImage(false);
			setRightImage(false);
			return;
		}
		if (wordsIndex == 0){
			setLeftImage(false);
		}
		if (wordsIndex > 0 && wordsList.size() > 1){
			setLeftImage(true);
		}
		String realEnd = dataWords[dataWords.length - 1];
		String wordEdn;
		if (wordsList.size() != 0) {
			ArrayList<String> endWords = wordsList.get(wordsIndex);
			if (endWords.size() - 1 >= 0) {
				wordEdn = endWords.get(endWords.size() - 1);
			} else {
				wordEdn = "";
			}
			if (realEnd.equals(wordEdn)) {
				setRightImage(false);
			} else {
				setRightImage(true);
			}
		}
	}
	
	/**
	 * 切换下一页
	 */
	public void nextLine() {
		if (keyBoardAdapter != null) {
			if (wordsList.isEmpty()) return;
			if (wordsIndex == wordsList.size() - 1) {
				ArrayList<String> updataStr = checkWords(dataWords);
				wordsList.add(updataStr);
				keyBoardAdapter.setData(updataStr);
				wordsIndex++;
				if(this.dataPosition == dataWords.length){
				}
			} else {
				keyBoardAdapter.setData(wordsList.get(++wordsIndex));
			}
		}
		changeImageState();
		keyBoardAdapter.notifyDataSetChanged();
	}

	/**
	 * 切换上一页
	 */
	public void previousLine() {
		if (keyBoardAdapter != null) {
			if (wordsIndex > 0) {
				keyBoardAdapter.setData(wordsList.get(--wordsIndex));
			}
		}
		changeImageState();
		keyBoardAdapter.notifyDataSetChanged();
	}

	/**
	 * 根据当前输入模式隐藏或者显示联想词栏
	 */
	public void setVisible4CandidateView() {
		
		if(ll_Wash != null){
		int inputModeTemp = InputUIController.getInstance(getContext()).getCurrectInputMode();
		if(inputModeTemp == 4){
			if(ll_Wash.getVisibility() != View.GONE )
				ll_Wash.setVisibility(View.GONE);
		}else if(inputModeTemp == 0){
			if(ll_Wash.getVisibility() != View.VISIBLE )
				ll_Wash.setVisibility(View.VISIBLE);
		}else if(inputModeTemp == 3){
			if(ll_Wash.getVisibility() != View.GONE )
				ll_Wash.setVisibility(View.GONE);
		}else if(inputModeTemp == 1){
			if(ll_Wash.getVisibility() != View.GONE )
				ll_Wash.setVisibility(View.GONE);
		}
			cleanupView();
		}
	}

	/**
	 * Goes through updateWords(null), so the candidates disappear after its 100 ms delay and any
	 * pending word update is superseded.
	 */
	public void cleanupView() {
		if(mKeyboardCandidateAdapter != null)
			updateWords(null);
	}
	
	/**
	 * Forwards only actual changes, so repeated calls with the current visibility do not reach the
	 * superclass.
	 */
	@Override
	public void setVisibility(int visibility) {
		if (getVisibility() != visibility) {
			super.setVisibility(visibility);
		}
	}
	
	public void updateSwitcherType() {
		if(bt_keyboard_inputMode != null)
			bt_keyboard_inputMode.updateSwitcherType();
	}
	
	/**
	 * The isShutdown check makes a second call a no-op. The executor comes from initView and is
	 * not recreated here.
	 */
	public void cleanup() {
		if (singleThreadExecutor4Input != null && !singleThreadExecutor4Input.isShutdown()) {
			singleThreadExecutor4Input.shutdown();
		}
	}

	/**
	 * Ordinals index keyboard_new_num. The pad's blank key maps to num16 and its zero key to
	 * num14, so the constant numbers do not follow the on-screen order.
	 */
	private enum KeybroadEnum_newNumber{
		num1, num2, num3, num4, num5, num6, num7, num8, num9, num10, num11, num12, num13, num14, num15, num16
	}
	
	
	public enum DrawableEnum {
		Drawable_delete, Drawable_blank, Drawable_cursorLt, Drawable_cursorRt, Drawable_cursorClose
	}

	/**
	 * The ordinal is the label-array index. The 27 constants cover Q to P, A to L, Z to M and then
	 * the blank key, in the order changeKeybroadLetters assigns labels.
	 */
	public enum KeybroadEnum {
		lineF_1, lineF_2, lineF_3, lineF_4, lineF_5, lineF_6, lineF_7, lineF_8, lineF_9, lineF_10, lineS_1, lineS_2, lineS_3, lineS_4, lineS_5, lineS_6, lineS_7, lineS_8, lineS_9, lineT_1, lineT_2, lineT_3, lineT_4, lineT_5, lineT_6, lineT_7, lineT_8
		// f表示第一行，s代表第二行，t代表第三行
	}
	
	/**
	 * The first ten constants are the digit row. The remaining 27 repeat KeybroadEnum's names with
	 * ordinals shifted by 10, which is the offset returnInputResult adds in mode 5.
	 */
	public enum KeybroadEnum_numbers {
		lineo_1, lineo_2, lineo_3, lineo_4, lineo_5, lineo_6, lineo_7, lineo_8, lineo_9, lineo_10, lineF_1, lineF_2, lineF_3, lineF_4, lineF_5, lineF_6, lineF_7, lineF_8, lineF_9, lineF_10, lineS_1, lineS_2, lineS_3, lineS_4, lineS_5, lineS_6, lineS_7, lineS_8, lineS_9, lineT_1, lineT_2, lineT_3, lineT_4, lineT_5, lineT_6, lineT_7, lineT_8
		// f表示第一行，s代表第二行，t代表第三行
	}
}
