/*
 * Singleton controller that places a custom on-screen keyboard inside a caller-supplied
 * RelativeLayout and sends its output into one EditText at a time. The keyboard has a key pad view
 * and a handwriting view. setRootView() must come before start(), because initInputUI sizes the
 * inflated layout and adds it to rootView; setWm and setWidthOutSide feed the size math. Key
 * results from both views reach inputResultListenerInner, which passes them on to registered
 * listeners and edits the current EditText through InputController.handler. Pinyin letters build
 * up in currectPY, show underlined, and are looked up on singleThreadExecutor4py; word suggestions
 * run on a replaceable Thread; both paths end in updateWords.
 */
package com.meldeza.android.welink.control.input;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.meldeza.android.welink.control.input.listener.IKeyboardDataListener;
import com.meldeza.android.welink.control.input.listener.InputResultListener;
import com.meldeza.android.welink.control.input.listener.InputStatusListener;
import com.meldeza.android.welink.control.input.think.ThinkController;
import com.meldeza.android.welink.control.input.util.InputThreadUtil;
import com.meldeza.android.welink.control.input.util.LogManager;
import com.meldeza.android.welink.control.input.view.CustomInputView;
import com.meldeza.android.welink.control.input.view.CustomKeybroadRelativeLayout;
import com.meldeza.android.welink.control.input.view.CustomKeybroadView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public class InputUIController implements View.OnClickListener {

    /**
     * The single instance, built lazily by getInstance with the first Context it receives;
     * Contexts passed in later calls are ignored.
     */
    private static InputUIController mInputUIController = null;
    /**
     * Pinyin letters typed since the last commit. Its length tells deleteText4CN how many
     * characters before the cursor to replace, and most reset paths swap in a new builder instead
     * of clearing this one.
     */
    public StringBuilder currectPY = new StringBuilder();
    /**
     * Fixed size that getWmParams applies only when asked for size code 1.
     */
    int open_input_width = 100;    //(必须指明大小)
    int open_input_height = 100;//(必须指明大小)
    WindowManager wm;
    private Context context = null;
    // 根view
    private RelativeLayout rootView;
    private CustomKeybroadRelativeLayout rl_handler;
    private RelativeLayout rl_input;
    // 手写键盘view
    private CustomInputView customInput;
    // 普通键盘view
    private CustomKeybroadView customKeybroad;
    // 点击区域,用于相应关联的view,可以点击,所有的关联的点击事件由此响应
    private FrameLayout fl_assClick;
    /**
     * Used both as the SharedPreferences file name and as the key the input mode is stored under.
     */
    public static String INPUT_MODE = "InputMode";
    /**
     * Current mode: 2 is handwriting, and 0, 1, 3 and 4 are key pad layouts passed to changeMode.
     * It stays -1 until initInputUI sets it.
     */
    private int inputMode = -1;
    /**
     * Size code for getWmParams; the same value is also the handwriting mode number.
     */
    public static final int HANDWRITING_SIZE = 2;
    public static final int KEYBROAD_SIZE = 3;
    // 整个键盘的view
    private View mView;
    /**
     * Target of every insert, delete and cursor move; replaced by regiseterInput and by the focus
     * listener it installs.
     */
    private EditText currectEditText;
    private List<InputResultListener> mInputResultListener = new ArrayList<InputResultListener>();
    /**
     * Position in this list stands for a page type: entries are inserted and removed by index, not
     * by listener.
     */
    private List<InputStatusListener> mInputStatusListener = new ArrayList<InputStatusListener>();
    private SharedPreferences mySharedPreferences;
    /**
     * 键盘数据输出监听
     */
    private IKeyboardDataListener iKeyboardDataListener;
    /**
     * 拼音查询线程池
     */
    private ExecutorService singleThreadExecutor4py;
    /**
     * Most recent suggestion thread; startThinkPoi interrupts it if it is still alive before
     * starting a new one.
     */
    private Thread thread;
    /**
     * 判断一次服务是否正在运行
     */
    private boolean isRunning = false;
    /**
     * 键盘是否显示
     */
    private boolean isKeyboardShow = false;
    /**
     * Receives results from both keyboard views and turns them into edits of currectEditText plus
     * forwarded callbacks.
     */
    private InputResultListener inputResultListenerInner = new InputResultListener() {

        @Override
        public void onPYInputResult(String tips, String wordbar, int keycode) {
        	// Blank key: with no pinyin pending, the blank text itself is inserted at the cursor.
        	// Otherwise customKeybroad.putText commits the pending pinyin, and if it returns false
        	// the buffer and its underline are reset.
        	String sr = context.getString(R.string.keyboard_blank);
            if (tips.equals(sr)) {
                if (currectPY.length() == 0) {
                    currectEditText.getText().insert(getEditTextCursorIndex(), Html.fromHtml(tips));
                } 
                else {
                    boolean isHidden = customKeybroad.putText();
                    if (!isHidden)
                        cleanupCache4ChangeInputMode();
                }
            } else {
                // A letter is added to the buffer, shown underlined, and then a lookup for the
                // whole buffer is queued; outside listeners hear about letters but not about blank
                // presses.
                currectPY.append(tips);
                System.out.print("pyinput" + tips);
                sr = context.getString(R.string.keyboard_blank);
                if (tips != null && !tips.equals("")) insertText4underLine(tips);
                singleThreadExecutor4py.execute(new Runnable() {

                    @Override
                    public void run() {
                        startPYRecognition();
                    }
                });
                if (mInputResultListener != null) {
                    for (InputResultListener mListener : mInputResultListener) {
                        if (mListener != null)
                            mListener.onPYInputResult(tips, wordbar, keycode);
                    }
                }
            }

        }

        @Override
        public void onNMInputResult(String result, int keycode) {
            // Listeners are told first, and only then is the text posted into the EditText.
            if (mInputResultListener != null) {
                for (InputResultListener mListener : mInputResultListener) {
                    if (mListener != null)
                        mListener.onNMInputResult(result, keycode);
                }
            }
            if (currectEditText != null) {
                insertText(result);
            }
        }

        /* (non-Javadoc)
         * @see com.meldeza.android.welink.control.input.listener.InputResultListener#onLTInputResult(java.lang.String, int)
         */
        @Override
        public void onLTInputResult(String result, int keycode) {
            if (mInputResultListener != null) {
                for (InputResultListener mListener : mInputResultListener) {
                    if (mListener != null)
                        mListener.onLTInputResult(result, keycode);
                }
            }
            if (currectEditText != null) {
                insertText(result);
            }
        }

        /* (non-Javadoc)
         * @see com.meldeza.android.welink.control.input.listener.InputResultListener#onHWInputResult(java.lang.String, int)
         */
        @Override
        public void onHWInputResult(String result, int keycode) {
            if (mInputResultListener != null) {
                for (InputResultListener mListener : mInputResultListener) {
                    if (mListener != null)
                        mListener.onHWInputResult(result, keycode);
                }
            }
            // Empty handwriting results are forwarded to listeners but not inserted.
            if (currectEditText != null && !TextUtils.isEmpty(result)) {
                insertText(result);
            }
        }

        /* (non-Javadoc)
         * @see com.meldeza.android.welink.control.input.listener.InputResultListener#onFLInputResult(java.lang.String, java.lang.String, int)
         */
        @Override
        public void onFLInputResult(String tips, String wordbar, int keycode) {
            if (mInputResultListener != null) {
                for (InputResultListener mListener : mInputResultListener) {
                    if (mListener != null)
                        mListener.onFLInputResult(tips, wordbar, keycode);
                }
            }
            if (currectEditText != null) {
                insertText(tips);
            }
        }

        @Override
        public void onGNInputResult(int keycode) {

        }

        /**
         * 当输入类型切换的时候回调.
         */
        @Override
        public void onChangeInputMode(int newInputMode) {
            // A mode switch drops any pending pinyin and its underline and empties the suggestion
            // bar.
            inputMode = newInputMode;
            cleanupCache4ChangeInputMode();
            updateWords(null);
        }
    };
    private IEditorActionListener listener;
    private int pos = 0;

    private InputUIController(Context context) {
        this.context = context;

    }

    /**
     * Not synchronized; the first caller's Context is kept for the life of the singleton.
     */
    public static InputUIController getInstance(Context context) {
        if (mInputUIController == null) {
            mInputUIController = new InputUIController(context);
        }
        return mInputUIController;
    }

    /**
     * Null listeners are skipped; adding the same listener twice makes it fire twice.
     */
    public void setInputResultListener(InputResultListener mListener) {
        if (mInputResultListener != null && mListener != null) {
            mInputResultListener.add(mListener);
        }
    }

    public void setInputStatusListener(InputStatusListener mListener, int pageType) {
        if (mInputStatusListener != null && mListener != null) {
            // List.add(index, element) shifts later entries, so pageType must lie between 0 and
            // the current size, otherwise IndexOutOfBoundsException is thrown.
            mInputStatusListener.add(pageType, mListener);
        }
    }

    public void unRegisterInputStatusListener(int pageType) {
        if (mInputStatusListener != null) {
            // remove(int) drops whatever sits at that position, and positions shift after each
            // insertion or removal.
            mInputStatusListener.remove(pageType);
        }
    }

    public void setListener(IEditorActionListener listener) {
        this.listener = listener;
    }

    public void setiKeyboardDataListener(IKeyboardDataListener iKeyboardDataListener) {
        this.iKeyboardDataListener = iKeyboardDataListener;
    }

    private int mWidth;
    private int mHeight;
    /**
     * Override for the size used by setCustomSize; if either value is 0, the display size is used
     * instead.
     */
    public void setWm(int height, int width){
        mHeight = height;
        mWidth = width;
    }
    /**
     * Guarded by isRunning, so repeat calls do nothing until stop(). The word engine is
     * initialised before the UI is built. The EditText is then registered with a null event, which
     * blocks the system soft keyboard and installs the focus listener without showing this
     * keyboard.
     */
    public void start(EditText editText) {
        if (LogManager.isLoggable()) {
            LogManager.e("start() ---> isRunning = [" + isRunning + "]");
        }
        if (!isRunning) {
            isRunning = true;
            ThinkController.getInstance(context).init();
            initInputUI(context);
            regiseterInput(editText, null);
        }
    }

    /**
     * These colour setters need start() to have run, because customKeybroad is created there.
     */
    public void setBackColor(int color) {
        customKeybroad.setBackColor(color);
    }
    public void setTopColor(int color) {
        customKeybroad.setTopColor(color);
    }
    public void setLineColor(int color) {
        customKeybroad.setLineColor(color);
    }

    /**
     * 初始化键盘界面,开启拼音查询线程池.
     */

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initInputUI(Context context) {
        if (LogManager.isLoggable()) {
            LogManager.e("initInputUI() ---> context = [" + context + "]");
        }
        // wm has to be set before setCustomSize, which reads the display size from it.
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        singleThreadExecutor4py = InputThreadUtil.getNewSingleThreadExecutor4PY();
        // getCurrectInputMode4SP returns 0, so the keyboard starts in key pad mode 0.
        inputMode = getCurrectInputMode4SP();
        mView = LayoutInflater.from(context).inflate(R.layout.layout_input, null);
        customInput = (CustomInputView) mView.findViewById(R.id.CustomInput);
        customKeybroad = (CustomKeybroadView) mView.findViewById(R.id.CustomKeybroad);
        rl_input = (RelativeLayout) mView.findViewById(R.id.rl_input);
        fl_assClick = (FrameLayout) mView.findViewById(R.id.fl_assClick);
        // setCustomSize fills the height field that setRootViewHeight reads next, so it must run
        // first.
        setCustomSize();
        //设置页面的高度
        setRootViewHeight(inputMode);
        // The keyboard stays hidden until setInputViewVisible(true).
        rootView.setVisibility(View.GONE);
        customKeybroad.setVisible4CandidateView();
        // 设置customKeybroad 回调实现类
        customKeybroad.setInputResultListener(inputResultListenerInner);
        // 设置customInput 回调实现类
        customInput.setInputResultListener(inputResultListenerInner);

        rl_handler = (CustomKeybroadRelativeLayout) mView.findViewById(R.id.rl_handler);
        // Any mode other than handwriting, including the starting mode 0, gets key pad sizing.
        if (inputMode == HANDWRITING_SIZE) {
            rootView.addView(mView, getWmParams(HANDWRITING_SIZE, 0));
        } else {
            rootView.addView(mView, getWmParams(KEYBROAD_SIZE, 0));
        }
        customInput.initResource();
        customKeybroad.initResource();
        // Resets both side margins to 0 and runs setCustomSize again.
        setWidthOutSide(0, 0);

    }

    /**
     * @return 返回是否有关联文字联想
     */
    public boolean assInput() {

        // Reports whether the related-word click area is visible.
        return fl_assClick.getVisibility() == View.VISIBLE;
    }

    /**
     * 是否显示关联文字联想
     *
     * @param b
     */
    public void setAssInput(boolean b) {
        fl_assClick.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public void hidenInput() {
        setInputViewVisible(false);
    }

    /**
     * Reference height last computed by setCustomSize; setRootViewHeight scales it per mode.
     */
    int height;

    /**
     * 设置键盘大小
     */
    private void setCustomSize() {
        // With a height of 1080 in mode 0, rl_input gets 540, customKeybroad 540 and customInput
        // 702 pixels.
        int width;
        if (mWidth == 0 || mHeight == 0) {
            width = wm.getDefaultDisplay().getWidth();
            height = wm.getDefaultDisplay().getHeight();
        }else{
            width = mWidth;
            height = mHeight;
        }

        int currentWidth = width - leftWidthOutSide - rightWidthOutSide;
        int heightUI = returnInputUiHeight(height);

        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, heightUI);
        setLayoutParamesRule(lp3);
        rl_input.setLayoutParams(lp3);
        LogManager.d("keyboard", "width = " + width+"height ="+height);
        LogManager.d("keyboard", "currentwidth = "
                + currentWidth+"heightUI ="+heightUI);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, (int) (height * 0.5));

        customKeybroad.setLayoutParams(lp);

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                (int) (height * 0.65));

        customInput.setLayoutParams(lp2);
    }

    /**
     * The right margin is checked first: it aligns right whenever rightWidthOutSide is 0, even if
     * the left margin is set. It aligns left when only the right margin is set, and centres when
     * both are positive. Negative margins add no rule.
     */
    private void setLayoutParamesRule(RelativeLayout.LayoutParams lp3) {

        if (rightWidthOutSide == 0) {
            lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (leftWidthOutSide == 0) {
            lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (rightWidthOutSide > 0 && leftWidthOutSide > 0) {
            lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
    }

    /**
     * Handwriting takes 65% of the given height and every other mode 50%; for 1000 that gives 650
     * or 500.
     */
    private int returnInputUiHeight(int height) {
        int heightUI;
        if (inputMode == HANDWRITING_SIZE) {
            heightUI = (int) (height * 0.65);
        } else {
            heightUI = (int) (height * 0.5);
        }
        return heightUI;
    }

    /**
     * Opens the preferences file lazily, but returns 0 without reading any stored value.
     */
    public int getCurrectInputMode4SP() {
        if (mySharedPreferences == null) {
            mySharedPreferences = context
                    .getSharedPreferences(INPUT_MODE, Context.MODE_PRIVATE);
        }
        return 0;
    }

    public void setCurrectInputMode() {
        if (mySharedPreferences == null) {
            mySharedPreferences = context
                    .getSharedPreferences(INPUT_MODE, Context.MODE_PRIVATE);
        }
        // commit() writes synchronously on the calling thread.
        mySharedPreferences.edit().putInt(INPUT_MODE, inputMode).commit();

    }

    /**
     * 键盘是否显示
     *
     * @return
     */
    public boolean isKeyboardShow() {
        return isKeyboardShow;
    }

    /**
     * 切换键盘
     *
     * @param isShow
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setInputViewVisible(boolean isShow) {
        // Asking for the state that is already shown does nothing, so open and close callbacks are
        // not repeated.
        if (isInputViewVisible() == isShow)
            return;
        // The flag is set before the checks below, so it records the request even when nothing
        // ends up shown.
        isKeyboardShow = isShow;
        
        if (mView == null) {
        } else {
            if (isShow) {
                if (currectEditText == null) {
                    // Without a target EditText, only a toast is shown and the keyboard stays
                    // hidden.
                    Toast.makeText(context, "请指定输入框", Toast.LENGTH_SHORT).show();
                } else {
                    if (inputMode == HANDWRITING_SIZE) {
                        // The layout is recomputed on every show, so a rotation since the last
                        // show is picked up.
                        rootView.updateViewLayout(mView,
                                getWmParams(HANDWRITING_SIZE, 0));
                    } else {
                        rootView.updateViewLayout(mView, getWmParams(KEYBROAD_SIZE, 0));
                    }
                    mView.setVisibility(View.VISIBLE);
                    rootView.setVisibility(View.VISIBLE);
                    changeFragment(inputMode);
                    if (mInputStatusListener != null) {
                        for (InputStatusListener mListener : mInputStatusListener) {
                            if (mListener != null)
                                mListener.onInputOpen(0);
                        }
                    }
                }
            } else {
                // Hiding order: drop pending pinyin and its underline, wipe both views, hide mView
                // through changeFragment(-1), save the mode, notify listeners, then hide the
                // views.
                cleanupCache4ChangeInputMode();
                cleanupCache();
                if (customKeybroad != null) {
                    customKeybroad.cleanupView();
                }
                if (customInput != null) {
                    customInput.cleanupView();
                }
                changeFragment(-1);
                setCurrectInputMode();
                if (mInputStatusListener != null) {
                    for (InputStatusListener mListener : mInputStatusListener) {
                        if (mListener != null)
                            mListener.onInputClose(0);
                    }
                }
                mView.setVisibility(View.GONE);
                rootView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Code-entry variant: shows key pad layout 5 without touching rootView visibility,
     * isKeyboardShow or status listeners. Hiding also clears the EditText's focus.
     */
    public void setInputViewVisible4Code(boolean isShow) {
        if (mView != null) {
            if (isShow) {
                if (inputMode == HANDWRITING_SIZE) {
                    rootView.updateViewLayout(mView,
                            getWmParams(HANDWRITING_SIZE, 0));
                } else {
                    rootView.updateViewLayout(mView, getWmParams(KEYBROAD_SIZE, 0));
                }
                customInput.initHandwtiting();
                mView.setVisibility(View.VISIBLE);
                changeFragment(5);
            } else {
                cleanupCache4ChangeInputMode();
                cleanupCache();
                if (customKeybroad != null)
                    customKeybroad.cleanupView();
                if (customInput != null)
                    customInput.cleanupView();
                changeFragment(-1);
                if (currectEditText != null) {
                    currectEditText.clearFocus();
                }
                setCurrectInputMode();
            }
        }
    }

    /**
     * Drops only the pinyin buffer and leaves the EditText text as it is.
     */
    private void cleanupCache() {
        currectPY = new StringBuilder();
    }

    /**
     * 清空文字联想的词框
     */
    private void cleanupCache4ChangeInputMode() {
        // Setting the text to its own plain string removes the underline spans left by
        // insertText4underLine. Because setText also resets the selection, the cursor index is
        // saved first and restored afterwards.
        currectPY = new StringBuilder();
        if (currectEditText != null) {
            int cursorC = getEditTextCursorIndex();
            String text = currectEditText.getText().toString();
            currectEditText.setText(text);
            setEditSelectionLoc(cursorC);
        }
    }

    /**
     * 判断键盘是否显示
     *
     * @return
     */
    public boolean isInputViewVisible() {

        // Visibility is read from mView, not from isKeyboardShow.
        return mView != null && mView.getVisibility() == View.VISIBLE;
    }

    /**
     * Re-applies the root height for the current mode without switching views.
     */
    public void changeFragment() {
        if (LogManager.isLoggable()) {
            LogManager.e("changeFragment() ---> ");
        }
        setRootViewHeight(inputMode);
    }

    /**
     * 切换输入模式
     * @param inputModeNow 目标输入模式, 2 为手写, 其他不识别的值隐藏键盘
     */
    public void changeFragment(int inputModeNow) {
        if (LogManager.isLoggable()) {
            LogManager.e("changeFragment() ---> inputModeNow = [" + inputModeNow + "]");
        }
        // Each branch shows one pane and hides the other. Mode 5 shows key pad layout 5 but stores
        // inputMode 1. Any other value hides mView and the pane of the current mode, leaving
        // inputMode unchanged; the switcher is refreshed in every case.
        if (inputModeNow == 2) {
            customKeybroad.setVisibility(View.INVISIBLE);
            customInput.setVisibility(View.VISIBLE);
            customInput.changeInputMode(2);
            inputMode = 2;
        } else if (inputModeNow == 0) {
            customInput.setVisibility(View.INVISIBLE);
            customKeybroad.setVisibility(View.VISIBLE);
            customKeybroad
                    .changeMode(0);
            inputMode = 0;
        }else if (inputModeNow == 3) {
            customInput.setVisibility(View.INVISIBLE);
            customKeybroad.setVisibility(View.VISIBLE);
            customKeybroad
                    .changeMode(3);
            inputMode = 3;
        } else if (inputModeNow == 1) {
            customInput.setVisibility(View.INVISIBLE);
            customKeybroad.setVisibility(View.VISIBLE);
            customKeybroad
                    .changeMode(1);
            inputMode = 1;
        } else if (inputModeNow == 4) {
            customInput.setVisibility(View.INVISIBLE);
            customKeybroad.setVisibility(View.VISIBLE);
            customKeybroad
                    .changeMode(4);
            inputMode = 4;
        } else if (inputModeNow == 5) {
            customInput.setVisibility(View.INVISIBLE);
            customKeybroad.setVisibility(View.VISIBLE);
            customKeybroad
                    .changeMode(5);
            inputMode = 1;
        } else {
            mView.setVisibility(View.INVISIBLE);
            if (inputMode == HANDWRITING_SIZE) {
                customInput.setVisibility(View.INVISIBLE);
            } else {
                customKeybroad.setVisibility(View.INVISIBLE);
            }
        }
        customKeybroad.updateSwitcherType();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void regiseterInput(final EditText editText, final MotionEvent motionEvent) {
        currectEditText = editText;
        if (motionEvent == null || motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            hiddenInput(editText);
        }


        if (motionEvent == null || motionEvent.getAction() == MotionEvent.ACTION_UP) {

            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (LogManager.isLoggable()) {
                        LogManager.e("onFocusChange() ---> v = [" + v + "], hasFocus = [" + hasFocus + "]");
                    }
                    if (hasFocus) {
                        // In mode 0 the blank key stays disabled until a pinyin word is committed
                        // through deleteText4CN.
                        if (getCurrectInputMode() == 0) {
                            customKeybroad.setBlankEnable(false);
                        }
                        currectEditText = (EditText) v;

                        // The cursor is moved to the end of any existing text when focus arrives.
                        if (!TextUtils.isEmpty(((EditText) v).getText())) {
                            int location = ((EditText) v).getText().length();
                            ((EditText) v).setSelection(location);
                        }
                        if (motionEvent != null) {
                            setInputViewVisible(true);
                        }
                    } else {
                        setInputViewVisible(false);
                    }
                }
            });
        }

        if (motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (LogManager.isLoggable()) {
                LogManager.e("regiseterInput() ---> requestFocus");
            }
            editText.requestFocus();
            setInputViewVisible(true);
        }

    }

    private void hiddenInput(EditText editText) {
        // API 10 and lower drop the input type; newer versions call the hidden-keyboard setter by
        // reflection. Any exception is printed and ignored.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            Method method;
            try {
                Class<EditText> cls = EditText.class;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                } else {
                    method = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
                }
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The longer screen side is always used as width and the shorter as height, so a 1080x1920
     * portrait screen gives width 1920 and height 1080, and a key pad height of 540. Sizes 2 and 3
     * also set rl_input's params as a side effect.
     */
    private RelativeLayout.LayoutParams getWmParams(int size, int dWidth) {
        int w_screen = wm.getDefaultDisplay().getWidth();
        int h_screen = wm.getDefaultDisplay().getHeight();
		int width, height;
		if (w_screen < h_screen) {
			width = h_screen;
			height = w_screen;
		} else {
			width = wm.getDefaultDisplay().getWidth();
			height = wm.getDefaultDisplay().getHeight();
		}
		LogManager.d("getWm", "width = " + width);
		LogManager.d("getWm", "height = " + height);
        // The half-height default only survives for size codes other than 1, 2 and 3, which end up
        // filling the parent.
        RelativeLayout.LayoutParams wmParams = new RelativeLayout.LayoutParams(width, height / 2);
        wmParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int currentWidth = width - leftWidthOutSide - rightWidthOutSide;

        if (size == 1) {
            wmParams.addRule(85);
            wmParams.width = open_input_width;
            wmParams.height = open_input_height;
        } else if (size == HANDWRITING_SIZE) {
            // Handwriting width is the screen width minus both side margins, while the key pad
            // fills the parent.
            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                    currentWidth, (int) (height * 0.65));
            setLayoutParamesRule(lp3);
            rl_input.setLayoutParams(lp3);
            wmParams.width = currentWidth;
            wmParams.height = (int) (height * 0.65);
        } else if (size == KEYBROAD_SIZE) {
            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, (int) (height * 0.5));
            setLayoutParamesRule(lp3);
            rl_input.setLayoutParams(lp3);
            wmParams.width = RelativeLayout.LayoutParams.FILL_PARENT;
            wmParams.height = (int) (height * 0.5);
        } else {
            wmParams.width = RelativeLayout.LayoutParams.FILL_PARENT;
            wmParams.height = RelativeLayout.LayoutParams.FILL_PARENT;
        }

        return wmParams;
    }

    public int getCurrectInputMode() {
        return inputMode;
    }

    @SuppressWarnings("unused")
    private SpannableString delUnderLineSpan(String str) {
        SpannableString spanString = new SpannableString(str);
        spanString.setSpan(null, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * 获取当前光标
     *
     * @return
     */
    public int getEditTextCursorIndex() {
        // Returns -1 when no EditText is set; setEditSelectionLoc ignores negative indexes.
        if (currectEditText != null) {
            return currectEditText.getSelectionStart();
        }
        return -1;
    }

    @SuppressWarnings("deprecation")
    public void insertText4underLine(final String mText) {
        // The data listener is called at once on the caller's thread, while the edit itself is
        // posted to the handler.
        if (iKeyboardDataListener != null)
            iKeyboardDataListener.onKeyboardData(mText, null);
        InputController.handler.post(new Runnable() {

            @Override
            public void run() {
                if (currectEditText != null) {
                    int currectLoc = getEditTextCursorIndex();
                    currectEditText.getText().insert(getEditTextCursorIndex(), Html.fromHtml("<u>" + mText.toString() + "</u>"));
                    // The cursor moves one position past where it was before the insert.
                    setEditSelectionLoc(currectLoc + 1);
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    public void insertText(final String mText) {
        if (iKeyboardDataListener != null)
            iKeyboardDataListener.onKeyboardData(mText, null);
        InputController.handler.post(new Runnable() {

            @Override
            public void run() {
                if (currectEditText != null) {
                    int currectLoc = getEditTextCursorIndex();
                    LogManager.d("controller", currectEditText.getText().toString());
                    LogManager.d("controller", getEditTextCursorIndex() + "");
                    currectEditText.getText().insert(getEditTextCursorIndex(), mText);
                    // The cursor moves past the whole inserted string, for example from 3 to 5 for
                    // a two-character word.
                    setEditSelectionLoc(currectLoc + mText.length());

                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    public void insertText4CN(final String mText) {
        // The data listener receives how many pinyin characters the word will replace.
        if (iKeyboardDataListener != null)
            iKeyboardDataListener.onKeyboardData(mText, currectPY.length());
        InputController.handler.post(new Runnable() {

            @Override
            public void run() {
                if (currectEditText != null) {
                    if (currectPY != null) {
                        deleteText4CN(mText);
                    }
                }
            }
        });
    }

    /**
     * 删除输入内容
     */
    public void deleteText() {
        // IEditorActionListener hears "DEL" before anything is removed. The character before the
        // cursor is deleted. In mode 0 with pinyin pending, one letter also comes off the buffer
        // and the lookup is queued again; otherwise, in modes 0 and 2, suggestions are refreshed.
        // An empty field just clears the suggestion bar.
        ActionCallBack("DEL");
        Log.e("TAGPENG", "deleteText");
        if (currectEditText != null) {
            if (!TextUtils.isEmpty(currectEditText.getText().toString())) {
                int currectLoc = getEditTextCursorIndex();
                if (currectLoc >= 1) {
                    currectEditText.getText().delete(getEditTextCursorIndex() - 1, getEditTextCursorIndex());
                    setEditSelectionLoc(currectLoc - 1);
                    if (inputMode == 0 && !TextUtils.isEmpty(currectPY)) {
                        currectPY.delete(currectPY.length() - 1, currectPY.length());
                        singleThreadExecutor4py.execute(new Runnable() {
                            @Override
                            public void run() {
                                startPYRecognition();
                            }
                        });
                    } else if (inputMode == 0 || inputMode == HANDWRITING_SIZE) {
                        deleteThinkPoi();
                    }

                }

            } else {
                mInputUIController.updateWords(null);
            }


        }

    }


    /**
     * 请求词联想接口
     */
    private void deleteThinkPoi() {
        // Suggestions are keyed on the last character of the whole text, not on the character
        // before the cursor.
        if (this.currectEditText != null) {
            final String temp = this.currectEditText.getText().toString();
            if (temp != null && temp.length() > 0) {
                String lastChar = temp.substring(temp.length() - 1, temp.length());
                startThinkPoi(lastChar);
            } else {
                mInputUIController.updateWords(null);
            }
        }
    }

    /**
     * 请求词联想接口
     *
     * @param lastChar 传入最新的字符联想
     */
    public void startThinkPoi(final String lastChar) {
        // The earlier thread is interrupted rather than waited on.
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
        }
        thread = new Thread(new Runnable() {

            @Override
            public void run() {
                String[] thinkStr = ThinkController.getInstance(context).startThinkPoi(lastChar);
                // A null result clears the suggestion bar instead of leaving the old words.
                if (thinkStr != null) {
                    mInputUIController.updateWords(thinkStr);
                } else {
                    mInputUIController.updateWords(null);
                }
            }
        });
        thread.start();
    }


    /**
     * Replaces the span [cursor minus pinyin length, cursor) with the chosen word. Example: with
     * text "ni", cursor 2 and currectPY "ni", choosing a one-character word gives replace(0, 2,
     * word). A non-empty word puts the cursor at the end of the whole text; an empty one restores
     * the old index.
     */
    public void deleteText4CN(final String mText) {
        if (this.currectEditText != null && !TextUtils.isEmpty(this.currectEditText.getText().toString())) {
            int currectLoc = getEditTextCursorIndex();
            this.currectEditText.getText().replace(this.getEditTextCursorIndex() - currectPY.length(), getEditTextCursorIndex(), mText);
            currectPY = new StringBuilder();

            if (mText != null && !mText.equals("")) {
                setEditSelectionLoc(this.currectEditText.getText().length());
            } else {
                setEditSelectionLoc(currectLoc);
            }

            // Re-enables the blank key that was disabled on focus in mode 0.
            customKeybroad.setBlankEnable(true);
        }
    }


    /**
     * 设置光标位置
     *
     * @param index
     */
    public void setEditSelectionLoc(int index) {
        // Out-of-range indexes are ignored, so moving left at position 0 asks for -1 and the
        // cursor stays put.
        if (currectEditText != null && index >= 0 && index <= currectEditText.getText().length()) {
            currectEditText.setSelection(index);
        }
    }

    /**
     * 向左移动输入光标
     */
    public void moveEditSelectionLocLeft() {
        // Cursor moves are blocked while pinyin is pending in mode 0, so the underlined run stays
        // right before the cursor where deleteText4CN expects it.
        if (inputMode == 0 && !TextUtils.isEmpty(currectPY)) {
        } else {
            if (this.currectEditText != null) {
                int index = getEditTextCursorIndex();
                setEditSelectionLoc(index - 1);
            }
        }
    }

    /**
     * 向右移动输入光标
     */
    public void moveEditSelectionLocright() {
        if (inputMode == 0 && !TextUtils.isEmpty(currectPY)) {
        } else {
            if (this.currectEditText != null) {
                int index = getEditTextCursorIndex();
                setEditSelectionLoc(index + 1);
            }
        }
    }

    /**
     * 联想词处理
     *
     * @param data
     */
    public void updateWords(String[] data) {
        // Suggestions go to the handwriting bar in mode 2 and to the key pad bar in every other
        // mode.
        if (inputMode == InputUIController.HANDWRITING_SIZE) {
            customInput.updateWords(data);
        } else {
            customKeybroad.updateWords(data);
        }
    }

    /**
     * 查询拼音
     */
    private void startPYRecognition() {
        execLookupPY();
    }

    /**
     * 清除当前拼音,已经输入的词联想
     */
    public void clearCurrectPY() {
        currectPY.setLength(0);

    }

    /**
     * 请求拼音接口
     */
    private void execLookupPY() {

        // A null lookup leaves the current bar unchanged, unlike the suggestion path, which clears
        // it.
        String[] lookupPyStr = ThinkController.getInstance(context).execLookupPY(currectPY.toString());
        if (lookupPyStr != null) {
            updateWords(lookupPyStr);
        }
    }

    /**
     * @param leftWidth  左边距
     * @param rightWidth 右边距
     */
    public void setWidthOutSide(int leftWidth, int rightWidth) {
        // Needs wm from initInputUI; the new margins are applied right away through setCustomSize
        // and later through getWmParams.
        leftWidthOutSide = leftWidth;
        rightWidthOutSide = rightWidth;
        setCustomSize();
    }

    private int leftWidthOutSide = 0;// 左边输入法距离左边的空隙
    private int rightWidthOutSide = 0;

    public void removeInputViewFromWindow() {
        rootView.removeView(mView);
    }


    public void setBlankEnable(boolean isEnable) {
        customKeybroad.setBlankEnable(isEnable);
    }


    /**
     * Hides the keyboard first so the close path runs, then shuts down the pinyin executor; a
     * later start() gets a new one from initInputUI. The mode is saved, both views are cleaned,
     * and mView is removed, while the singleton itself is kept.
     */
    public void stop() {
        isRunning = false;
        if (isInputViewVisible()) {
            setInputViewVisible(false);
        }
        if (singleThreadExecutor4py != null && !singleThreadExecutor4py.isShutdown()) {
            singleThreadExecutor4py.shutdown();
        }
        setCurrectInputMode();
        if (customKeybroad != null) {
            customKeybroad.cleanup();
        }
        if (customInput != null) {
            customInput.cleanup();
        }
        removeInputViewFromWindow();
    }


    @Override
    public void onClick(View v) {
    }

    public void setCurrentEditText(EditText editText, MotionEvent event) {
        regiseterInput(editText, event);

    }

    /**
     * 处理返回键
     * @param keyCode
     * @param event
     * @return 是否消费了事件
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when it closes a visible keyboard.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isInputViewVisible()) {
                setInputViewVisible(false);
                return true;
            }
        }
        return false;
    }

    /**
     * The view must be a RelativeLayout whose layout params are FrameLayout.LayoutParams, because
     * setRootViewHeight casts them.
     */
    public void setRootView(View view) {
        this.rootView = (RelativeLayout) view;
    }


    /**
     * With height 1080, handwriting gets 702, mode 0 gets 540, and every other mode gets 421,
     * since 0.39 × 1080 = 421.2 is truncated.
     */
    private void setRootViewHeight(int keyboadType) {
        if (LogManager.isLoggable()) {
            LogManager.e("setRootViewHeight() ---> inputModeNow = [" + keyboadType + "]");
        }
        int dp;
        switch (keyboadType) {
            case 2:
                dp = (int) (height * 0.65);
                break;
            case 0:
                dp = (int) (0.5 * height);
                break;
            default:
                dp = (int) (0.39 * height);
                break;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView
                .getLayoutParams();
        params.height = dp;
        rootView.setLayoutParams(params);

    }

    /**
     * Forwards the action name together with the current EditText, which may be null.
     */
    public void ActionCallBack(String action) {
        if (listener != null) {
            listener.onEditorAction(currectEditText, action);
        }
    }
}
