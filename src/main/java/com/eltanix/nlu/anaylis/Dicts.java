/*
 * Holds dictionaries as Aho-Corasick double-array tries for matching terms in text, plus accessors
 * for contact data. The city and app tries are built once during class initialisation from files
 * under Analyzer.analysisPath. uniqueMatch reduces the hits from such a trie to one matched value.
 */
package com.eltanix.nlu.anaylis;

import com.hankcs.algorithm.AhoCorasickDoubleArrayTrie;
import com.eltanix.nlu.utils.Contact;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class Dicts {
	/** 联系人前缀树 */
	private static AhoCorasickDoubleArrayTrie<String> contactName;
	
	/**
	 * Starts from the last hit and moves to any earlier hit that spans it. For hits [0,3) and
	 * [0,2), in that order, it returns the [0,3) value. Each hit is compared only with the current
	 * choice. An empty list gives null.
	 */
	public static String uniqueMatch(List<AhoCorasickDoubleArrayTrie.Hit> list) {
		if (list.isEmpty()) {
			return null;
		}
		int idx = list.size() -1;
		for (int i = list.size() -2; i >=0; i--) {
			if (list.get(i).end >= list.get(idx).end && list.get(i).begin <= list.get(idx).begin) {
				idx = i;
			}
		}
		return (String) list.get(idx).value;
	}
	
	/** 联系人信息 */
	private static HashMap<String, Contact> contacts;
	
	/** 城市名词库 */
	private static AhoCorasickDoubleArrayTrie<String> weatherCities = build(Analyzer.analysisPath + "/analysis/weather_cities.txt");

	/** app名词库 */
	private static AhoCorasickDoubleArrayTrie<String> apps = build(Analyzer.analysisPath + "/analysis/apps.txt");
	
	/**
	 * 从文件读取词典构建前缀树
	 */
	private static AhoCorasickDoubleArrayTrie<String> build(String fileName) {
		// Each line is both key and value; duplicate lines collapse, and the sorted TreeMap is
		// what the trie is built from.
		TreeMap<String, String> map = new TreeMap<>();
		String line;
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
			while ((line = br.readLine()) != null) {
				map.put(line, line);
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
			// On a read failure the field holding this trie, and its getter, are null.
			return null;
		}
		AhoCorasickDoubleArrayTrie<String> acdat = new AhoCorasickDoubleArrayTrie<>();
		acdat.build(map);
		return acdat;
	}
	
	public static AhoCorasickDoubleArrayTrie<String> getWeatherCities() {
		return weatherCities;
	}

	public static AhoCorasickDoubleArrayTrie<String> getApps() {
		return apps;
	}
	
	public static AhoCorasickDoubleArrayTrie<String> getContactName() {
		return contactName;
	}

	public static HashMap<String, Contact> getContacts() {
		return contacts;
	}

}
