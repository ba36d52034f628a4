/*
 * Callback through which a filter's delayed task asks FuseResult to re-run fusion for a given
 * session.
 */
package com.eltanix.nlu.fuse;

import android.os.Bundle;

/**
 *  fuse模块中滤波器回调用的接口
 *  其中有声明状态码和onStatus函数
 */
public interface FilterListener {
	public static final int FILTER_CALL_FUSE = 0;
	public void onStatus(int msgid, Bundle bundle, int sessionId);
}
