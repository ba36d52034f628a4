/*
 * Holds one recognition result per decoder slot, plus the index of the slot chosen as final.
 * Filters set resultIndex, and FuseResult reads getFinal after a filter returns FUSE_SUCCESS.
 */
package com.eltanix.nlu.fuse;

import com.eltanix.nlu.sr.SRResult;

/**
 * 保存来自两个解码器的结果的容器
 * 	设置、获取、初始化解码结果result
 * 	现使用的结果号
 */
public class FuseContext {
	//现使用的结果的编号，0为离线结果，1为在线结果
	private int resultIndex;
	//结果的个数
	private int resultNum;
	//保存不同类型的结果的数组
	public SRResult[] results;
	
	public FuseContext(int num){
		resultNum = num;
		results = new SRResult[num];
	}
	
	/**
	 * 返回现使用结果的编号
	 * @return 返回现使用结果的编号
	 */
	public int getResultIndex() {
		return resultIndex;
	}
	
	/**
	 * 设置现使用结果的编号
	 */
	public void setResultIndex(int index) {
		resultIndex = index;
	}
	/**
	 * 返回现使用的结果
	 * @return 返回现使用的结果
	 */
	public SRResult getFinal() {
		return results[resultIndex];
	}
	
	/**
	 * 返回结果的数量
	 * @return 返回结果的数量
	 */
	public int getResultNum(){
		return resultNum;
	}
	
	/**
	 * 设置结果的数量
	 */
	public void setResultNum(int num){
		resultNum = num;
	}
	
	/**
	 * 设置类型为type的Result
	 */
	public void setResult(int type, SRResult result){
		// type is used directly as the array index, so it must be below the size given to the
		// constructor.
		results[type] = result;
	}
	
	/**
	 * 初始化
	 * 清空所有结果，现使用结果的编号重置为0
	 */
	public void init() {
		// resultNum bounds this loop, so it must not exceed the array length fixed in the
		// constructor.
		for (int i = 0; i < resultNum; i++)
			results[i] = null;
		resultIndex = 0;
	}
}
