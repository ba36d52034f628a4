/*
 * Hosts the handwriting keyboard panel: it collects pen points from the HandWritingView, asks
 * ThinkController to recognize them, and shows the recognized characters as candidates in a grid.
 * Symbol buttons report their character through an InputResultListener, while the other buttons
 * call into the InputUIController singleton. The constructor only finds the child views.
 * initResource must run before clicks are handled or candidates are shown, since it attaches the
 * click listeners, creates the adapter and loads the drawables. initHandwtiting must run before
 * recognition is wanted. cleanup shuts down the shared handwriting executor and releases the
 * handwriting view.
 */
package com.meldeza.android.welink.control.input.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.meldeza.android.welink.control.input.InputController;
import com.meldeza.android.welink.control.input.InputUIController;
import com.meldeza.android.welink.control.input.R;
import com.meldeza.android.welink.control.input.adapter.HandWritingCandidateAdapter;
import com.meldeza.android.welink.control.input.listener.InputResultListener;
import com.meldeza.android.welink.control.input.think.ThinkController;
import com.meldeza.android.welink.control.input.util.InputThreadUtil;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class CustomInputView extends LinearLayout implements View.OnClickListener {

	private InputResultListener  inputResultListener;

	private Button bt_handwriting_sign1, bt_handwriting_sign2, bt_handwriting_sign3, bt_handwriting_sign4,
			bt_handwriting_sign5, bt_handwriting_sign6, bt_keyboard_enter;
	private GridView gv_candidate_handwriting;
	private HandWritingCandidateAdapter mHandWritingCandidateAdapter;

	private ImageButton bt_handwriting_sign7, bt_handwriting_sign8, bt_handwriting_sign10, bt_handwriting_sign11, bt_handwriting_sign12;
	private CustomSwitcher  bt_handwriting_sign9;
	private View viewRoot;

	private HandWritingView hw_handwriting;
	/**
	 * Taken from InputThreadUtil's shared static field, so shutting it down in cleanup affects
	 * every holder until that getter is called again.
	 */
	private ExecutorService singleThreadExecutor4HW;

	/**
	 * Points gathered by onCollect since the last recognition request; cleared after each request
	 * so they don't carry over to the next character.
	 */
	private ArrayList<Point> mStrokes = new ArrayList<>();

	public static int returnError = 0;
	public static int returnSuccess = 1;

	/**
	 * Indexed by handwritingEnum ordinal, so both must keep the same seven entries in the same
	 * order; for example lineS_4 has ordinal 6 and sends a space.
	 */
	public static String[] handwriting_sign = {"(", ")", "&", "-", "#", "/", " " };
	public int[] handwriting_drawable;
	public enum handwritingEnum {
		lineF_1, lineF_2, lineF_3,
		lineS_1, lineS_2, lineS_3, lineS_4
	}

	public enum DrawableEnum {
		Drawable_blank, Drawable_delete,
		Drawable_cursorLt, Drawable_cursorRt,
		Drawable_cursorClose
	};

	public CustomInputView(Context context, AttributeSet attrs) {
		super(context, attrs);

		Log.e("CustomInputView","CustomInputView...");
		// Inflated with no parent and then added, so the layout's root becomes a single child of
		// this LinearLayout.
		viewRoot = LayoutInflater.from(context).inflate(R.layout.layout_handwriting_input, null);
		addView(viewRoot);
		initView();
	}

	public void initView() {

		singleThreadExecutor4HW = InputThreadUtil.getNewSingleThreadExecutor4HW();

		gv_candidate_handwriting = (GridView) viewRoot.findViewById(R.id.gv_candidate_handwriting);
		hw_handwriting = (HandWritingView) viewRoot.findViewById(R.id.hw_handwriting);

		bt_handwriting_sign1 = (Button)viewRoot.findViewById(R.id.bt_handwriting_sign1);
		bt_handwriting_sign2 = (Button)viewRoot.findViewById(R.id.bt_handwriting_sign2);
		bt_handwriting_sign3 = (Button)viewRoot.findViewById(R.id.bt_handwriting_sign3);
		bt_handwriting_sign4 = (Button)viewRoot.findViewById(R.id.bt_handwriting_sign4);
		bt_handwriting_sign5 = (Button)viewRoot.findViewById(R.id.bt_handwriting_sign5);
		bt_handwriting_sign6 = (Button)viewRoot.findViewById(R.id.bt_handwriting_sign6);

		bt_handwriting_sign7 = (ImageButton)viewRoot.findViewById(R.id.bt_handwriting_sign7);
		bt_handwriting_sign8 = (ImageButton)viewRoot.findViewById(R.id.bt_handwriting_sign8);
		bt_handwriting_sign9 = (CustomSwitcher)viewRoot.findViewById(R.id.bt_handwriting_sign9);
		bt_handwriting_sign10 = (ImageButton)viewRoot.findViewById(R.id.bt_handwriting_sign10);
		bt_handwriting_sign11 = (ImageButton)viewRoot.findViewById(R.id.bt_handwriting_sign11);
		bt_handwriting_sign12 = (ImageButton)viewRoot.findViewById(R.id.bt_handwriting_sign12);

		bt_keyboard_enter = (Button)viewRoot.findViewById(R.id.bt_keyboard_enter);
	}

	/**
	 * 初始化手写框并收集笔迹用于识别
	 */
	public void initHandwtiting() {

		hw_handwriting.onInit();
		hw_handwriting.setListener(new HandWritingView.RecognizeListener() {
			@Override
			public void onRecognizeRequest() {
				ThinkController thinkController = ThinkController.getInstance(getContext());
				// Recognizes all points collected since the last request in one call.
				String returnResult = thinkController.SearchHandwriting(mStrokes);
				// A null or empty result passes null to the adapter instead of splitting an empty
				// string.
				if(TextUtils.isEmpty(returnResult)) {
					setAdapterData(null);
				} else {
					char[] charRecognizeResult = returnResult.toCharArray();
					setAdapterData(returnResult.split("")); // one candidate a character
				}
				// Cleared whether or not anything was recognized.
				mStrokes.clear();
			}

			@Override
			public void onCollect(int x, int y, boolean b) {
				// The boolean is ignored; every point is appended to the same list.
				mStrokes.add(new Point(x, y));
			}
		});
	}

	public void initResource() {

		bt_handwriting_sign1.setOnClickListener(this);
		bt_handwriting_sign2.setOnClickListener(this);
		bt_handwriting_sign3.setOnClickListener(this);
		bt_handwriting_sign4.setOnClickListener(this);
		bt_handwriting_sign5.setOnClickListener(this);
		bt_handwriting_sign6.setOnClickListener(this);
		bt_handwriting_sign7.setOnClickListener(this);
		bt_handwriting_sign8.setOnClickListener(this);
		bt_handwriting_sign9.setOnClickListener(this);
		bt_handwriting_sign10.setOnClickListener(this);
		bt_handwriting_sign11.setOnClickListener(this);
		bt_handwriting_sign12.setOnClickListener(this);
		bt_keyboard_enter.setOnClickListener(this);

		// Starts with no candidates; the delete button is handed to the adapter as well.
		mHandWritingCandidateAdapter = new HandWritingCandidateAdapter(getContext(), new String[]{}, bt_handwriting_sign8);
		gv_candidate_handwriting.setAdapter(mHandWritingCandidateAdapter);

		// Sets the switcher's third slot and label for handwriting.
		bt_handwriting_sign9.onHandwritingUpdate();
		// Must be loaded before changeInputMode(2), which reads indices 0 to 4.
		handwriting_drawable = getImageRes(R.array.handwriting_drawable);
	}

	public InputResultListener getInputResultListener() {
		return inputResultListener;
	}

	/**
	 * 设置值回传结果的百变量
	 * */
	public void setInputResultListener(InputResultListener inputResultListener) {
		this.inputResultListener = inputResultListener;
	}

	/***
	 * 获取图标数组
	 */
	private int[] getImageRes(int ids) {
		// getResourceId gives 0 for entries that are not resources; the TypedArray is recycled
		// once all IDs are copied out.
		TypedArray arrIcons = getResources().obtainTypedArray(ids);
		int imgsRes[] = new int[arrIcons.length()];
		for (int i = 0; i < arrIcons.length(); i++) {
			imgsRes[i] = arrIcons.getResourceId(i, 0);
		}
		arrIcons.recycle();
		return imgsRes;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_handwriting_sign1) {
			returnInputResult(handwritingEnum.lineF_1);

		} else if (id == R.id.bt_handwriting_sign2) {
			returnInputResult(handwritingEnum.lineF_2);

		} else if (id == R.id.bt_handwriting_sign3) {
			returnInputResult(handwritingEnum.lineF_3);

		} else if (id == R.id.bt_handwriting_sign4) {
			returnInputResult(handwritingEnum.lineS_1);

		} else if (id == R.id.bt_handwriting_sign5) {
			returnInputResult(handwritingEnum.lineS_2);

		} else if (id == R.id.bt_handwriting_sign6) {
			returnInputResult(handwritingEnum.lineS_3);

		} else if (id == R.id.bt_handwriting_sign7) {
			returnInputResult(handwritingEnum.lineS_4);

		} else if (id == R.id.bt_handwriting_sign8) {
			InputUIController.getInstance(getContext()).deleteText();

		} else if (id == R.id.bt_handwriting_sign9) {
			// The assInput flag is raised only while changeFragment runs and is cleared right
			// after; if it is already set, the click does nothing.
			if (!InputUIController.getInstance(getContext()).assInput()) {
				InputUIController.getInstance(getContext()).setAssInput(true);
				InputUIController.getInstance(getContext()).changeFragment();
				InputUIController.getInstance(getContext()).setAssInput(false);
			}

		} else if (id == R.id.bt_handwriting_sign10) {
			InputUIController.getInstance(getContext()).moveEditSelectionLocLeft();

		} else if (id == R.id.bt_handwriting_sign11) {
			InputUIController.getInstance(getContext()).moveEditSelectionLocright();

		} else if (id == R.id.bt_handwriting_sign12) {
			InputUIController.getInstance(getContext()).hidenInput();

		} else if (id == R.id.bt_keyboard_enter) {
			InputUIController.getInstance(getContext()).ActionCallBack("ENTER");

		}
	}

	/***
	 * 按键操作值回传
	 */
	private void returnInputResult(handwritingEnum lineCode) {
		// For example lineF_3 has ordinal 2 and sends "&". inputResultListener is not
		// null-checked, so it must be set before any symbol button is clicked.
		int code = lineCode.ordinal();
		inputResultListener.onHWInputResult(
				handwriting_sign[code], returnSuccess);
	}

	/**
	 * 更换输入方式
	 */
	public void changeInputMode(int inputMode) {
		// 2: 手写输入
		if (inputMode == 2) {
			changeKeybroadSign();
			changeKeybroadDrawable();
		}
	}

	/***
	 * 更换特殊符号
	 */
	private void changeKeybroadSign() {
		// Only the first six signs are written as text; the seventh, a space, is sent by the image
		// button bt_handwriting_sign7.
		bt_handwriting_sign1.setText(handwriting_sign[0]);
		bt_handwriting_sign2.setText(handwriting_sign[1]);
		bt_handwriting_sign3.setText(handwriting_sign[2]);
		bt_handwriting_sign4.setText(handwriting_sign[3]);
		bt_handwriting_sign5.setText(handwriting_sign[4]);
		bt_handwriting_sign6.setText(handwriting_sign[5]);
	}

	/***
	 * 更改功能按键
	 */
	private void changeKeybroadDrawable() {
		// Five drawables map in order onto buttons 7, 8, 10, 11 and 12; button 9 is the
		// CustomSwitcher and keeps its own images.
		bt_handwriting_sign7.setImageDrawable(getResources().getDrawable(
				handwriting_drawable[0]));
		bt_handwriting_sign8.setImageDrawable(getResources().getDrawable(
				handwriting_drawable[1]));
		bt_handwriting_sign10.setImageDrawable(getResources().getDrawable(
				handwriting_drawable[2]));
		bt_handwriting_sign11.setImageDrawable(getResources().getDrawable(
				handwriting_drawable[3]));
		bt_handwriting_sign12.setImageDrawable(getResources().getDrawable(
				handwriting_drawable[4]));
	}

	public void updateWords(String [] result){
		// Does nothing until initResource has created the adapter.
		if(gv_candidate_handwriting != null && mHandWritingCandidateAdapter!=null) {
			setAdapterData(result);
		}
	}

	private void setAdapterData(final String [] result) {
		// The data is set on the caller's thread, but the refresh is posted to
		// InputController.handler, so the grid redraws on that handler's thread even when called
		// from the recognition callback.
		mHandWritingCandidateAdapter.setData(result);
		InputController.handler.post(new Runnable() {
			@Override
			public void run() {
				mHandWritingCandidateAdapter.notifyDataSetChanged();
			}
		});
	}

	public void cleanupView() {
		if (mHandWritingCandidateAdapter != null) {
			updateWords(null);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// Skips the call when the visibility is unchanged.
		if (this.getVisibility() != visibility) {
			super.setVisibility(visibility);
		}
	}



	public void cleanup() {
		// The shut-down check keeps a second cleanup from calling shutdown again; the next
		// InputThreadUtil.getNewSingleThreadExecutor4HW builds a fresh executor.
		if (singleThreadExecutor4HW != null && !singleThreadExecutor4HW.isShutdown()) {
			singleThreadExecutor4HW.shutdown();
		}
		if(hw_handwriting != null) {
			hw_handwriting.onDestory();
		}

	}
}
