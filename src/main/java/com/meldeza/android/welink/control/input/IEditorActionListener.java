/*
 * Callback for editor actions on an EditText, with string codes ENTER and DEL; the action code
 * arrives as an Object.
 */
package com.meldeza.android.welink.control.input;

import android.widget.EditText;

public interface IEditorActionListener {
    public static final String ACTION_ENTER = "ENTER";
    public static final String ACTION_DEL = "DEL";

    void onEditorAction(EditText targetEditText, Object actionCode);
}
