package com.ellaza.android.model;

/**
 * 提供弹出框
 */
public interface OnDialogListener {
    
    /**
     * 点击ok时发起
     */
    public void onOk();
    
    /**
     * 点击取消或按了back时发起
     */
    public void onCancel();
    
}
