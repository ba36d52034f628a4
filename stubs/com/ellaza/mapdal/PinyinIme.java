// Stand-in for the map engine SDK (com.ellaza.mapdal): pinyin lookup. The maker's dictionary file is
// not available; the words are the place and POI names of the stand-in's world data, and their
// pinyin comes from pinyin4j.
package com.ellaza.mapdal;

import com.ellaza.engine.World;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.LinkedHashMap;
import java.util.Map;

public class PinyinIme {
	private final String mDataPath;
	private final Map<String, String> mWords = new LinkedHashMap<String, String>();

	public PinyinIme(String dataPath) {
		mDataPath = dataPath;
		for (String w : World.get().words()) {
			mWords.put(w, toPinyin(w));
		}
	}

	public String getDataPath() {
		return mDataPath;
	}

	/** Pinyin of a Chinese text, syllables joined, no tones ("北京" gives "beijing"). */
	public static String toPinyin(String text) {
		HanyuPinyinOutputFormat f = new HanyuPinyinOutputFormat();
		f.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, f);
			} catch (Exception e) {
			}
			if (py != null && py.length > 0) {
				sb.append(py[0].replace("u:", "v"));
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}

	/** Words whose pinyin starts with the given letters, comma-separated ("" if none). */
	public String lookupPyStr(String py) {
		StringBuilder sb = new StringBuilder();
		if (py != null) {
			String key = py.toLowerCase().replace("'", "").replace(" ", "");
			for (Map.Entry<String, String> e : mWords.entrySet()) {
				if (key.length() > 0 && e.getValue().startsWith(key)) {
					if (sb.length() > 0) {
						sb.append(',');
					}
					sb.append(e.getKey());
				}
			}
		}
		return sb.toString();
	}
}
