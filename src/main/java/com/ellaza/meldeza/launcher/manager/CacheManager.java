/*
 * Caches downloaded audio bytes on external storage in a hidden directory, naming each file by the
 * MD5 of its URL so the same URL always maps to the same file. The directory handle DIR is shared
 * and created lazily by getDir(), and every save, lookup and delete goes through it. clear()
 * deletes the cached files and the directory, then resets DIR so the next call recreates it.
 * createTempFile writes to the app's cache directory instead and takes no part in this naming.
 */
package com.ellaza.meldeza.launcher.manager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ellaza.meldeza.launcher.util.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 缓存管理
 */
public class CacheManager
{
	private static final String PATH = ".wemessage_wxaudio"; //音频缓存目录
	
	/**
	 * Lazily set by getDir() and reset to null by clear().
	 */
	private static File DIR = null;
	
	/**
	 * 缓存资源文件夹对象
	 */
	private static File getDir()
	{
		// The directory is recreated if it was deleted after DIR was first set.
		if (DIR != null)
		{
			if (!DIR.exists())
			{
				DIR.mkdirs();
			}
			return DIR;
		}
		DIR = new File(Environment.getExternalStorageDirectory(), PATH);
		DIR.mkdirs();
		return DIR;
	}
	
	
	/**
	 * 获取音频文件
	 *
	 * @param url
	 */
	public static File getFile(String url)
	{
		File file = null;
		try
		{
			// A null or empty URL yields a null file, which save() and delete() treat as nothing
			// to do.
			if (!TextUtils.isEmpty(url))
			{
				String fileName = MD5.MD5Encode(url);
				file = new File(getDir(), fileName);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return file;
	}
	
	
	/**
	 * 保存音频到缓存目录
	 *
	 * @param url
	 * @param data
	 */
	public static boolean save(String url, byte[] data)
	{
		FileOutputStream output = null;
		final File AUDIO = getFile(url);
		if (AUDIO != null)
		{
			try
			{
				if (!AUDIO.exists())
				{
					AUDIO.getParentFile().mkdirs();
					AUDIO.createNewFile();
				}
				// FileOutputStream truncates an existing file, so saving the same URL again
				// overwrites the earlier audio.
				output = new FileOutputStream(AUDIO);
				output.write(data);
				// The finally block still flushes and closes the stream after this return; an
				// error there is only printed and true is still returned.
				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (output != null)
				{
					try
					{
						output.flush();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					try
					{
						output.close();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return false;
	}
	
	
	/**
	 * 创建临时播放文件
	 *
	 * @param context
	 * @param data
	 */
	public static File createTempFile(Context context, byte[] data)
	{
		File audioTempFile = null;
		FileOutputStream fos = null;
		try
		{
			// Returns null if the temp file cannot be created; if writing fails afterwards, the
			// file is still returned, possibly incomplete.
			audioTempFile = File.createTempFile("wechat_audio_temp", "mp3", context.getCacheDir());
			// The file is removed when the JVM exits normally, not when playback ends.
			audioTempFile.deleteOnExit();
			fos = new FileOutputStream(audioTempFile);
			fos.write(data);
			fos.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return audioTempFile;
	}
	
	
	/**
	 * 删除单独指定文件
	 *
	 * @param url
	 */
	public static void delete(String url)
	{
		File file = getFile(url);
		delete(file);
	}
	
	
	/**
	 * 删除单独指定文件
	 *
	 * @param audio
	 */
	public static void delete(File audio)
	{
		if (audio != null && audio.exists())
		{
			audio.delete();
		}
	}
	
	
	/**
	 * 清空所有缓存音频
	 */
	public static void clear()
	{
		File dir = getDir();
		if (dir != null)
		{
			File[] files = dir.listFiles();
			// listFiles() returns null when the directory is missing or unreadable, so the loop is
			// skipped.
			if (files != null)
			{
				for (File f : files)
				{
					f.delete();
				}
			}
			// Only direct children were deleted above, so this fails if a subdirectory remains.
			dir.delete();
		}
		DIR = null;
		
	}
	
}
