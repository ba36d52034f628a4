// Stand-in for the native handwriting recogniser (libhandwrite): Robolectric shadow of
// com.ellaza.handwriting.HandWritingRecognizer's natives. It reads the points as strokes (a (-1,-1)
// pair or a jump of the pen ends one), names each stroke by its shape (H horizontal, S vertical,
// P falling left, N falling right, Z turning) and ranks the characters it knows by how far their
// stroke sequence is from the written one (edit distance; ties keep the table's order). The result
// is the candidates as one string, best first, at most the set maximum.
package com.ellaza.engine.shadows;

import android.content.res.AssetManager;

import com.ellaza.engine.Handles;
import com.ellaza.handwriting.HandWritingRecognizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@Implements(HandWritingRecognizer.class)
public class ShadowHandWritingRecognizer {

	/** Characters and their stroke sequences, common ones first. */
	static final String[][] CHARS = {
			{ "一", "H" }, { "二", "HH" }, { "三", "HHH" }, { "十", "HS" }, { "人", "PN" }, { "八", "PN" },
			{ "入", "PN" }, { "大", "HPN" }, { "天", "HHPN" }, { "夫", "HHPN" }, { "木", "HSPN" }, { "本", "HSPNH" },
			{ "王", "HHSH" }, { "土", "HSH" }, { "工", "HSH" }, { "干", "HHS" }, { "上", "SHH" }, { "下", "HSN" },
			{ "口", "SZH" }, { "日", "SZHH" }, { "田", "SZHSH" }, { "中", "SZHS" }, { "小", "SPN" }, { "山", "SZS" },
			{ "川", "PSS" }, { "丰", "HHHS" }, { "千", "PHS" }, { "午", "PHHS" }, { "牛", "PHHS" }, { "六", "NHPN" },
			{ "文", "NHPN" }, { "米", "NPHSPN" }, { "目", "SZHHH" }, { "个", "PNS" }, { "今", "PNNZ" }, { "太", "HPNN" } };

	static final class State {
		int maxCandidates = 10;
	}

	@Implementation
	protected static long[] nativeCreate(String dataPath, AssetManager assets, String apkPath) {
		return new long[] { Handles.put(new State()), HandWritingRecognizer.ErrorCode.none };
	}

	@Implementation
	protected static int nativeDestory(long handle) {
		Handles.remove(handle);
		return HandWritingRecognizer.ErrorCode.none;
	}

	@Implementation
	protected static int nativeSetParams(long handle, int id, int value) {
		State s = (State) Handles.get(handle);
		if (s == null) {
			return HandWritingRecognizer.ErrorCode.invalidCall;
		}
		if (id == 3 && value > 0) { // maxCandidateNumber
			s.maxCandidates = value;
		}
		return HandWritingRecognizer.ErrorCode.none;
	}

	@Implementation
	protected static int nativeLoadUserWord(long handle, String word) {
		return Handles.get(handle) == null ? HandWritingRecognizer.ErrorCode.invalidCall : HandWritingRecognizer.ErrorCode.none;
	}

	@Implementation
	protected static String nativeRecognize(long handle, short[] buffer, int size) {
		State s = (State) Handles.get(handle);
		if (s == null || buffer == null) {
			return "";
		}
		final String written = shapes(strokes(buffer, Math.min(size, buffer.length)));
		if (written.isEmpty()) {
			return "";
		}
		Integer[] order = new Integer[CHARS.length];
		for (int i = 0; i < order.length; i++) {
			order[i] = i;
		}
		final int[] dist = new int[CHARS.length];
		for (int i = 0; i < CHARS.length; i++) {
			dist[i] = distance(written, CHARS[i][1]);
		}
		Arrays.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return dist[a] != dist[b] ? dist[a] - dist[b] : a - b;
			}
		});
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < order.length && i < s.maxCandidates; i++) {
			sb.append(CHARS[order[i]][0]);
		}
		return sb.toString();
	}

	/** Splits x,y pairs into strokes: at (-1,-1) or where the pen jumps. */
	static List<List<int[]>> strokes(short[] buf, int size) {
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
		for (int i = 0; i + 1 < size; i += 2) {
			if (buf[i] == -1 && buf[i + 1] == -1) {
				continue;
			}
			minX = Math.min(minX, buf[i]);
			maxX = Math.max(maxX, buf[i]);
			minY = Math.min(minY, buf[i + 1]);
			maxY = Math.max(maxY, buf[i + 1]);
		}
		double jump = Math.max(20, Math.hypot(maxX - minX, maxY - minY) / 5);
		List<List<int[]>> out = new ArrayList<List<int[]>>();
		List<int[]> cur = null;
		for (int i = 0; i + 1 < size; i += 2) {
			int x = buf[i], y = buf[i + 1];
			if (x == -1 && y == -1) {
				cur = null;
				continue;
			}
			if (cur != null) {
				int[] last = cur.get(cur.size() - 1);
				if (Math.hypot(x - last[0], y - last[1]) > jump) {
					cur = null;
				}
			}
			if (cur == null) {
				cur = new ArrayList<int[]>();
				out.add(cur);
			}
			cur.add(new int[] { x, y });
		}
		return out;
	}

	/** The shape letter of each stroke. */
	static String shapes(List<List<int[]>> strokes) {
		StringBuilder sb = new StringBuilder();
		for (List<int[]> st : strokes) {
			int[] a = st.get(0), b = st.get(st.size() - 1);
			int dx = b[0] - a[0], dy = b[1] - a[1];
			double path = 0;
			for (int i = 1; i < st.size(); i++) {
				path += Math.hypot(st.get(i)[0] - st.get(i - 1)[0], st.get(i)[1] - st.get(i - 1)[1]);
			}
			double chord = Math.hypot(dx, dy);
			if (path > 1.3 * chord + 5) {
				sb.append('Z');
			} else if (Math.abs(dx) >= 2 * Math.abs(dy)) {
				sb.append('H');
			} else if (Math.abs(dy) >= 2 * Math.abs(dx)) {
				sb.append('S');
			} else {
				sb.append(dx < 0 ? 'P' : 'N');
			}
		}
		return sb.toString();
	}

	static int distance(String a, String b) {
		int[] prev = new int[b.length() + 1], cur = new int[b.length() + 1];
		for (int j = 0; j <= b.length(); j++) {
			prev[j] = j;
		}
		for (int i = 1; i <= a.length(); i++) {
			cur[0] = i;
			for (int j = 1; j <= b.length(); j++) {
				cur[j] = Math.min(Math.min(cur[j - 1], prev[j]) + 1, prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
			}
			int[] t = prev;
			prev = cur;
			cur = t;
		}
		return prev[b.length()];
	}
}
