/*
 * Queries the MediaStore external audio table once, ordered by file path, and keeps each row whose
 * path ends in ".mp3" and whose title is non-empty as a MusicInfo. The result is cached in a
 * single static instance, so later calls to instance() return the same list without scanning
 * again. flagMusic reports false when the query returns no cursor or no rows, or when the scan
 * throws.
 */
package com.meldeza.welink.music.local;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.meldeza.welink.music.local.bean.MusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 功能描述：加载系统上所有扫描到的本地歌曲
 *
 */
public class MusicLoader {

	/**
	 * Built on the first instance() call and reused for the life of the process.
	 */
	private static MusicLoader cachedInstance;

	/**
	 * Starts true and is only ever set to false, so a caller must check it before trusting
	 * getMusicList().
	 */
	private boolean flagMusic = true;

	private List<MusicInfo> musicList;

	private MusicLoader(Context context) {
		if (this.musicList != null) {
			this.musicList.clear();
			this.musicList = null;
		}

		Cursor cursor;
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

		String[] projection = new String[] { "_id", "_data", "album", "artist",
				"duration", "_size", "title", MediaStore.Audio.Media.ALBUM_ID };

		this.musicList = new ArrayList<>();
		try {
			cursor = context.getApplicationContext().getContentResolver()
					.query(uri, projection, null, null, "_data");

			if (cursor == null) {
				this.flagMusic = false;
			} else if (!cursor.moveToFirst()) {
				this.flagMusic = false;

			} else {
				// 获得游标里的字段列索引
				int idColumn = cursor.getColumnIndex("_id");
				int displayNameColumn = cursor.getColumnIndex("title"); // 歌曲标题
				int albumIdColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
				int albumNameColumn = cursor.getColumnIndex("album");
				int durationColumn = cursor.getColumnIndex("duration");
				// The "_size" column is read here and stored through setSize.
				int folderColumn = cursor.getColumnIndex("_size");
				int artistColumn = cursor.getColumnIndex("artist");
				int urlColumn = cursor.getColumnIndex("_data");

				do {

					String album_name = cursor.getString(albumNameColumn);
					long id = cursor.getLong(idColumn);
					int durationTime = cursor.getInt(durationColumn);
					long folderTime = cursor.getLong(folderColumn);
					String artist = cursor.getString(artistColumn);
					String url = cursor.getString(urlColumn);
					String displayName = cursor.getString(displayNameColumn);
					long AlbumId = cursor.getLong(albumIdColumn);
					//过滤掉文件路径不是以.mp3结尾的文件
					if(!TextUtils.isEmpty(url)){
						if(url.endsWith(".mp3")){
							if(!TextUtils.isEmpty(displayName)) {
								MusicInfo item = new MusicInfo();
								item.setId(id);
								item.setAlbum(album_name);
								item.setDuration(durationTime);
								item.setSize(folderTime);
								item.setArtist(artist);
								item.setUrl(url);
								item.setSong(displayName);
								// The title is stored as both song and title.
								item.setTitle(displayName);
								item.setAlbumId(AlbumId);
								this.musicList.add(item);
							}
						}
					}
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}

		} catch (Exception localException) {  // 扫描数据有误时
			this.flagMusic = false;
		}
	}

	/**
	 * The context is used only on the first call; later calls ignore it.
	 */
	public static MusicLoader instance(Context context) {
		if (cachedInstance == null) {
			cachedInstance = new MusicLoader(context);
		}
		return cachedInstance;
	}

	public boolean getFlagMusic() {
		return flagMusic;
	}

	public List<MusicInfo> getMusicList() {
		return musicList;
	}
}
