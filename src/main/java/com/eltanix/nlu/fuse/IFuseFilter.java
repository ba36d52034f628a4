package com.eltanix.nlu.fuse;

/**
 * Before returning FUSE_SUCCESS, a filter must set the result index to a filled slot, because
 * FuseResult sends getFinal() directly.
 */
public interface IFuseFilter {

	// FilterListener lets a filter call back into FuseResult after a delayed wait.
	public void SetCallback(FilterListener callback);

	/*
	 * 
	 * 该接口用于对现有结果进行处理
	 * 
	 * 可调用的返回参数如下（见FuseResult）：
	 * 
	 * FUSE_SUCCESS：表示处理成功
	 * 
	 * FUSE_HANDLED：表示处理还在进行
	 * 
	 * FUSE_PASS：表示该滤波器不适用该结果
	 */

	public int Fuse(FuseContext rs);

}
