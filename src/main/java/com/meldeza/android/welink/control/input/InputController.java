/*
 * Process-wide entry point for an on-screen keyboard. It is a lazily created singleton whose
 * methods each delegate to the InputUIController singleton obtained with the stored context. start
 * attaches an EditText, and further calls set the size, colors, root view and listeners. stop
 * stops the UI controller and clears this singleton, so the next getInstance builds a fresh one.
 * It also defines the input mode constants and a static Handler created on the thread that
 * constructs the controller.
 */
package com.meldeza.android.welink.control.input;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.meldeza.android.welink.control.input.listener.IKeyboardDataListener;
import com.meldeza.android.welink.control.input.listener.InputStatusListener;
import com.meldeza.android.welink.control.input.util.LogManager;

public class InputController {
    private Context context;
    private static InputController inputController;
    private InputUIController inputUIController;

    /**
     * Input mode codes numbered 0 through 5.
     */
    public static final int INPUT_MODE_PINYIN = 0;
    public static final int INPUT_MODE_LETTER = 1;
    public static final int INPUT_MODE_HANDWRITING = 2;
    public static final int INPUT_MODE_NUMBER = 3;
    public static final int INPUT_MODE_FIRSTLETTER = 4;
    public static final int INPUT_MODE_LETTER_CODE = 5;

    private InputController(Context context) {
        this.context = context;
        // new Handler() binds to the constructing thread's Looper, so the first getInstance call
        // must run on a thread that has one, such as the main thread.
        handler = new Handler();
        // Registers the uncaught exception handler on each construction, so it runs again after
        // every stop and re-create.
        LogManager.registerUncaughtExceptionHandler();
    }

    /**
     * Keeps the context from the first call; later contexts are ignored until stop clears the
     * instance.
     */
    public static InputController getInstance(Context context) {
        if (inputController == null) {
            inputController = new InputController(context);
        }
        return inputController;
    }

    /**
     * Static and reassigned on every construction, so it holds the Handler of the most recent
     * instance.
     */
    public static Handler handler;

    /**
     * 把InputController给EditView设置监听
     *
     * @param editText
     */
    public void start(EditText editText) {
        InputUIController.getInstance(context).start(editText);
    }

    public void setInputViewVisible(boolean isVisible) {
        InputUIController.getInstance(context).setInputViewVisible(isVisible);
    }
    
    /**
     * 设置当前编辑View
     *
     * @param editText
     */
    public void setCurrentEditText(EditText editText, MotionEvent event) {
        // The motion event is passed along with the EditText that becomes current.
        InputUIController.getInstance(context).setCurrentEditText(editText, event);
    }

    public void setiKeyboardDataListener(IKeyboardDataListener iKeyboardDataListener) {
        InputUIController.getInstance(context).setiKeyboardDataListener(iKeyboardDataListener);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return InputUIController.getInstance(context).onKeyDown(keyCode, event);
    }

    /**
     * 设置编辑框的回车事件可以通过IEditorActionListener去监听实现
     *
     * @param iEditorActionListener
     */
    public void setListener(IEditorActionListener iEditorActionListener) {
        InputUIController.getInstance(context).setListener(iEditorActionListener);
    }

    /**
     * 设置键盘View的高宽
     *
     * @param height
     * @param width
     */
    public void setHopeWH(int height, int width) {
        // Forwards height and then width to setWm in the order received.
        InputUIController.getInstance(context).setWm(height, width);
    }

    /**
     * 设置键盘背景色,字体色，分割线颜色
     *
     * @param backColor
     * @param topColor
     * @param lineColor
     */
    public void setColor(int backColor, int topColor, int lineColor) {
        // Applies the background, top and line colors in turn, each through a separate getInstance
        // call.
        InputUIController.getInstance(context).setBackColor(backColor);
        InputUIController.getInstance(context).setTopColor(topColor);
        InputUIController.getInstance(context).setLineColor(lineColor);
    }

    /**
     * 设置根布局
     *
     * @param view
     */
    public void setRootView(View view) {
        InputUIController.getInstance(context).setRootView(view);
    }

    public void stop() {
        InputUIController.getInstance(context).stop();
        // Clearing the field after stopping the UI means the next getInstance constructs a new
        // controller and Handler and registers the exception handler again.
        inputController = null;
    }

    /**
     * 如果多个地方需要用到键盘的显示与隐藏状态，可以通过该方法来设置
     *
     * @param inputStatusListener
     * @param snId
     */
    public void setInputStateController(InputStatusListener inputStatusListener, int snId) {
        // snId keys the listener, so removeInputStateController with the same id unregisters it.
        InputUIController.getInstance(context).setInputStatusListener(inputStatusListener, snId);
    }

    /**
     * 移除相应inputStatusListener
     *
     * @param snId
     */
    public void removeInputStateController(int snId) {
        InputUIController.getInstance(context).unRegisterInputStatusListener(snId);
    }

    /**
     * 是否显示了键盘
     */
    public boolean isKeyboardShow() {
        // Reports the shown state kept by the UI controller.
        return InputUIController.getInstance(context).isKeyboardShow();
    }
}
