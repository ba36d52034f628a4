package com.velvalia.hcicloudsdk.common.asr;

/**
 * read can return fewer bytes than maxCount, so callers must use its return value.
 */
public interface IAsrAudioSource {
	/**
	 * 用于获取资源是否还能获取到数据，用户识别的结束判断
	 * @return 资源中的数据大小，单位为字节，不支持或者未知数据大小时，返回负数
	 */
	public int bytesAvailable();
	
	/**
	 * 用户读取数据
	 * @param buffer 存放读取数据的缓冲区
	 * @param offset 缓冲区存放数据的起始偏移量
	 * @param maxCount 缓冲区存放的最大数量
	 * @return 实际读取到的数据量
	 */
	public int read(byte[] buffer, int offset, int maxCount);
}
