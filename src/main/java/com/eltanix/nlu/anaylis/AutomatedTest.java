/*
 * Scores Analyzer output against a file of expected answers and writes a per-answer verdict plus a
 * per-focus precision table. test chooses between a single file and a directory; testDir runs
 * testFile on each directory entry. testFile loads a StandardAnswer, passes each expected rawtext
 * to analyze with the file's sceneID, and compares the whole result map with the answer map. The
 * shared count field is cleared at the start of every testFile, so each output file holds only its
 * own tallies.
 */
package com.eltanix.nlu.anaylis;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AutomatedTest {

	private Analyzer analyzer = new Analyzer();
	
	/**
	 * Keyed by focus label; TreeMap keeps the printed table in label order. Slot [0] counts how
	 * often a label is expected, [1] how often it is predicted, and [2] how often a prediction of
	 * it matched the answer map in full.
	 */
	private Map<String, int[]> count = new TreeMap<>();
	
	public static void main(String[] args) {
		new AutomatedTest().test("G:/sa_answer", "G:/sa_result");
	}
	
	/**
	 * 自动化评测
	 * 
	 * @param input 标准答案路径：文件or文件夹
	 * @param output 输出结果路径：文件or文件夹
	 */
	public void test(String input, String output) {
		File ifile = new File(input);
		if (ifile.isDirectory()) {
			testDir(input, output);
		} else {
			testFile(input, output);
		}
	}
	
	public void testDir(String iDir, String oDir) {
		if (!oDir.endsWith("/") || !oDir.endsWith("\\")) {
			oDir += "/";
		}
		File dir = new File(iDir);
		for (File file : dir.listFiles()) {
			testFile(file.getAbsolutePath(), oDir + file.getName());
		}
	}
	
	public void testFile(String iFile, String oFile) {
		count.clear();
		
		StandardAnswer sa = new StandardAnswer();
		sa.readFromFile(iFile);
		try {
			PrintWriter pw = new PrintWriter(
					new OutputStreamWriter(new FileOutputStream(oFile), "UTF-8"));
			pw.println("sceneID=" + sa.sceneID);
			for (Map<String, String> answer: sa.answers) {
				Map<String, String> result = analyzer.analyze(answer.get("rawtext"), "", sa.sceneID);
				// Dropping these keys means a result counts as correct only when it holds exactly
				// the answer's keys, rawtext included, with equal values.
				result.remove("message");
				result.remove("version");
				result.remove("status");
				boolean correct = checkEqual(answer, result);
				String tLabel = answer.get("focus");
				String pLabel = result.get("focus");
				if (!count.containsKey(tLabel)) {
					count.put(tLabel, new int[3]);
				}
				count.get(tLabel)[0] ++;
				if (!count.containsKey(pLabel)) {
					count.put(pLabel, new int[3]);
				}
				count.get(pLabel)[1] ++;
				if (correct) {
					// Correct hits are credited to the predicted label, so precision is [2]/[1]: a
					// label predicted 4 times with 3 full matches prints 0.75.
					count.get(pLabel)[2] ++;
					pw.println("R " +result);
				} else {
					pw.println("W result=" + result + " answer=" + answer);
				}
			}
			pw.println();
			pw.println("Focus\tPrecision");
			for (String key : count.keySet()) {
				int[] nums = count.get(key);
				pw.println(key + '\t' + 1.0 * nums[2] / nums[1]);
			}
			pw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps are equal when sizes match and every key of m1 is in m2 with an equal value; equal size
	 * rules out extra keys in m2.
	 */
	private boolean checkEqual(Map<String, String> m1, Map<String, String> m2) {
		if (m1.size() == m2.size()) {
			for (String key : m1.keySet()) {
				if (m2.containsKey(key) && m1.get(key).equals(m2.get(key))) {
					continue;
				} else {
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * Holds one answer file: its scene id and the accepted answer lines as key/value maps.
	 */
	private class StandardAnswer {
		String sceneID;
		
		List<Map<String, String>> answers = new ArrayList<>();
		
		/* 
		 * 给新的答案, 成功，则返回true
		 * 给定的答案至少要有：rawtext focus
		 */
		public boolean addAnswer(String text) {
			boolean added = false;
			Map<String, String> answer = new HashMap<>();
			// Tokens are split on single spaces or tabs and then at their first '=': "a=b=c" gives
			// key "a" and value "b=c". A repeated key keeps its last value.
			for (String token : text.split(" |\\t")) {
				token = token.trim();
				if (!token.isEmpty()) {
					int idx = token.indexOf('=');
					if (idx == -1) {
						// One token without '=' rejects the whole line, even when earlier tokens
						// were valid.
						return added;
					} else {
						answer.put(token.substring(0, idx), token.substring(idx+1));
					}
				}
			}
			// A line is stored only if it has both rawtext and focus.
			if (!answer.isEmpty() && answer.containsKey("rawtext") && answer.containsKey("focus")) {
				answers.add(answer);
				added = true;
			}
			return added;
		}
		
		public void readFromFile(String file) {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
				String line = br.readLine();
				// The first line must name the scene: for "sceneID=0101" the id is "0101",
				// everything after the marker. Without it the process exits with status -1.
				if (line != null && line.contains("sceneID=")) {
					this.sceneID = line.substring(line.indexOf("sceneID=") + 8);
				} else {
					System.out.println(file + "未指明场景号！");
					System.exit(-1);
				}
				// TODO 读取标准答案
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
