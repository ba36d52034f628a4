/*
 * Abstract AppBaseActivity subclass defining two init flags: 0 abnormal, 1 normal.
 */
package com.ellaza.android.control;

public abstract class AppActivity extends AppBaseActivity {

	
	/** 异常初始化. */
	public static final int FLAG_INIT_ALERT = 0;
	/** 正常的初始化. */
	public static final int FLAG_INIT_NORMAL = 1;

}
