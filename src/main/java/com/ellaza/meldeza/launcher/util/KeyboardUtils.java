/*
 * Decides whether a touch should hide the app's own input view, and closes the system soft
 * keyboard on request. keyboardAutoClose tests the raw screen position of a down event against
 * rectangles, in order: the keyboard container, the current page, then the deepest touched child
 * with touchables. EditText and registered filter views keep the input open.
 */
package com.ellaza.meldeza.launcher.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ellaza.meldeza.launcher.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 键盘相关工具类
 */
public class KeyboardUtils {

    /**
     * Scratch buffers reused by each hit test; their contents are only valid until the next call.
     */
    private static int[] outLocation = new int[2];
    private static Rect sRect = new Rect();
    private static List<View> sFilterViews = new ArrayList<>();

    public static void setFilterViews(List<View> filterViews) {
        sFilterViews = filterViews;
    }

    /**
     * Adds the view unless already present; an entry with the same id is replaced instead. The
     * method returns right after remove, so the iterator is not advanced over the modified list.
     */
    public static void setFilterViews(View view) {
        if (!sFilterViews.contains(view)) {
            Iterator<View> iterator = sFilterViews.iterator();
            int id = view.getId();
            while (iterator.hasNext()) {
                View filter = iterator.next();
                if (filter.getId() == id) {
                    sFilterViews.remove(filter);
                    sFilterViews.add(view);
                    return;
                }
            }
            sFilterViews.add(view);
        }
    }

    public static boolean keyboardAutoClose(Activity act, MotionEvent ev) {
        // Returns true only when it hid the input view; moves, ups and touches on the keyboard
        // itself return false.
        if (ev.getAction() != MotionEvent.ACTION_DOWN) return false;
        //判断点击事件 是否在键盘上
        View rlKeyBoard = ((MainActivity)act).mRLKeyboard;
        if (isKeyboardTouched(rlKeyBoard, ev)) return false;

        /**
         * 获取 MainActivity 上面的 当前页面
         */ 
        View decorView = MainActivity.getInstance().getCurrentPageObj().getView();
        if (!isViewTouched(decorView, ev)) return false;

        if (decorView instanceof ViewGroup) {
            View view = getChild((ViewGroup) decorView,ev);
            if (view != null && isKeyboardTouched(rlKeyBoard, ev)) {
                return false;
            }
            // A touched EditText or filter view keeps the input open. When no touchable child was
            // found, view is null and the input is normally hidden.
            if (view instanceof EditText || sFilterViews.contains(view)) {
                return false;
            }
            if (act instanceof MainActivity) {
                ((MainActivity)act).mMainController.mInputController.setInputViewVisible(false);
                return true;
            }
        }

        return false;
    }
    
    private static int[] keyboardLocation = new int[2];
    private static Rect keyboardRect = new Rect();
    
    /**
     * 是否点击了键盘
     */
    private static boolean isKeyboardTouched(View rlKeyBoard, MotionEvent ev) {
        rlKeyBoard.getLocationOnScreen(keyboardLocation);
        keyboardRect.left = keyboardLocation[0];
        keyboardRect.top = keyboardLocation[1];
        keyboardRect.right = keyboardRect.left + rlKeyBoard.getWidth();
        keyboardRect.bottom = keyboardRect.top + rlKeyBoard.getHeight();
        if (keyboardRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
            return true;
        }
        return false;
    }

    /**
     * Depth-first search, in child index order, for the first child whose rectangle holds the
     * touch point. A nested group counts only if the view found inside has touchables, and a
     * childless group returns itself; null means nothing matched.
     */
    private static View getChild(ViewGroup parent, MotionEvent ev) {
        int childCount = parent.getChildCount();
        if (childCount == 0) {
            return parent;
        }
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            if (!isViewTouched(view, ev)) continue;

            if (view instanceof ViewGroup) {
                view = getChild((ViewGroup) view, ev);
                if (view != null && view.getTouchables().size() > 0) {
                    return view;
                }
                continue;
            }
            if (view.getTouchables().size() > 0) {
                return view;
            }
        }
        return null;
    }

    /**
     * Rect.contains includes the left and top edges but not the right and bottom. A view at x 100
     * with width 50 is hit for raw x 100 to 149, but not 150.
     */
    private static boolean isViewTouched(View view, MotionEvent ev) {
        view.getLocationOnScreen(outLocation);
        sRect.left = outLocation[0];
        sRect.top = outLocation[1];
        sRect.right = sRect.left + view.getWidth();
        sRect.bottom = sRect.top + view.getHeight();
        if (sRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
            return true;
        }
        return false;
    }

    /**
     * 关闭键盘
     *
     * @param view    输入框
     * @param context context
     */
    public static void closeKeyboard(View view, Context context) {
        // A null view is ignored; hiding uses the view's window token with no flags.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }


}
