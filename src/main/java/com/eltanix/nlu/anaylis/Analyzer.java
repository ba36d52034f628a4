/*
 * Turns recognized text into a key-value intent map by matching it against scene-specific
 * templates loaded from a binary file, then normalizing the matched slots by focus. analyze trims
 * and upper-cases the text, tries the scene's templates in order and accepts the first map that
 * postProcess keeps, tagging it with version, raw text and status. postProcess rewrites slots such
 * as song, phone, city, frequency or temperature using the singer and music lists, Chinese-digit
 * conversion, a city trie and date conversion. analysisPath must be set before the first instance
 * is built.
 */
package com.eltanix.nlu.anaylis;

import android.util.Log;

import com.hankcs.algorithm.AhoCorasickDoubleArrayTrie;
import com.eltanix.nlu.utils.SingerAndMusic;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Analyzer
{
	private static final String TAG = "Analyzer_Hybrid_TSP";

	/**
	 * Created lazily; the templates field is static and every constructor call reloads it.
	 */
	private static Analyzer analyzer;
	private static Templates templates;

	public static String analysisPath;

	public static Analyzer getInstance()
	{
		if (null == analyzer)
		{
			analyzer = new Analyzer();
		}

		return analyzer;
	}

	public Analyzer()
	{
		Log.d(TAG, "analysisPath = " + analysisPath);
		// Reads analysisPath at construction, so a later change to the path affects only newly
		// built instances.
		templates = new Templates(analysisPath + "/analysis/templates.bin");
	}

	/**
	 * Input shorter than two characters after trimming is matched only when the scene id is not
	 * 0000; otherwise it goes straight to the failure map. A null rawText throws
	 * NullPointerException at trim.
	 */
	public Map<String, String> analyze(String rawText, String uuid, String sceneID)
	{
		Map<String, String> resultMap = null;

		// When the template file could not be read, every call returns status 1 with the untrimmed
		// text as rawtext.
		if (!this.templates.isReadAnalysisOk)
		{
			Log.d(TAG, "Analysis read templates failed ,so retrun analysis failed");
			resultMap = new HashMap<>();
			putBasicInf(resultMap, rawText, templates.getVersion());
			putFailureInf(resultMap, "none match");
		} else
		{
			String rawTextNew = rawText.trim();
			if (rawTextNew != null && (rawTextNew.length() >= 2 || !sceneID.equals("0000")))
			{
				// Templates match against the upper-cased text, but rawtext keeps the trimmed text
				// in its original case.
				String inputString = rawTextNew.toUpperCase();

				List<Template> tList = templates.getTemplates(sceneID);
				Template t = null;

				if (tList != null)
				{
					// The first template whose match is non-null and survives postProcess wins; a
					// false from postProcess moves on to the next template rather than failing the
					// call.
					Iterator itT = tList.iterator();
					while (itT.hasNext())
					{
						t = (Template) itT.next();
						resultMap = t.match(inputString);

						if (resultMap != null && this.postProcess(inputString, resultMap))
						{
							putBasicInf(resultMap, rawTextNew, templates.getVersion());
							putSuccessInf(resultMap);
							return resultMap;
						}
					}
				}
			}

			// Reached when the scene has no template list, no template matched, or the text was
			// too short.
			resultMap = new HashMap<>();
			putBasicInf(resultMap, rawTextNew, templates.getVersion());
			putFailureInf(resultMap, "none match");
		}

		return resultMap;
	}

	/**
	 * Mutates resultMap in place according to its focus value, which must be present, since a
	 * missing focus throws NullPointerException; returns false only when a RADIO frequency fails
	 * to parse as a double.
	 */
	public boolean postProcess(String basicText, Map<String, String> resultMap)
	{
		Log.d(TAG, "postProcess text=" + basicText + ",result=" + resultMap);
		boolean success = true;

		String newText = basicText;
		String focus = resultMap.get("focus");
		// Locates a number wrapped in N_..._N markers; for CALL N_ABC_N, first_q is 5 and last_q
		// is 10, so substring(7, 10) gives ABC.
		int first_q = newText.indexOf("N_");
		int last_q = newText.indexOf("_N", first_q + 2);

		String basicSong = null;
		basicSong = resultMap.get("song");
		String basicSinger = null;
		basicSinger = resultMap.get("singer");

		if (focus.equals("MUSIC"))
		{
			String song = "";
			// Runs only when the text has neither _M nor _S markers and contains 的; song stays
			// empty when the template gave none.
			if (!newText.contains("_M") && !newText.contains("_S") && newText.contains("的"))
			{
				if (basicSong != null)
				{
					song = basicSong;
				}
				String tempStr1 = "" + SingerAndMusic.musicNameString1 + SingerAndMusic.musicNameString2;
				String singersStr1 = SingerAndMusic.singersName1 + SingerAndMusic.singersName2;
				String[] musicStrings = tempStr1.split(",");
				String[] singersStrings = singersStr1.split(",");
				// Scans the song list in order and stops at the first title found in the text that
				// differs from the current song, or at the list entry equal to the current song,
				// whichever comes first.
				for (int CountMu = 0; CountMu < musicStrings.length; CountMu++)
				{
					// With 的歌 in the text, found titles shorter than three characters are skipped,
					// so short words do not replace the song.
					if (newText.contains("的歌"))
					{
						if (newText.contains(musicStrings[CountMu]))
						{
							if (!song.equals(musicStrings[CountMu]))
							{
								if (musicStrings[CountMu].length() >= 3)
								{
									resultMap.put("song", musicStrings[CountMu]);
									// If the new title contains the matched singer, the singer is
									// dropped as part of the title; otherwise the title is cut
									// from the text and the first listed singer found in what
									// remains becomes the singer.
									if (basicSinger != null && musicStrings[CountMu].contains(basicSinger))
									{
										resultMap.remove("singer");
									} else
									{
										resultMap.remove("singer");
										newText = newText.replace(musicStrings[CountMu], "");
										for (int CountSin = 0; CountSin < singersStrings.length; CountSin++)
										{
											if (newText.contains(singersStrings[CountSin]))
											{
												resultMap.put("singer", singersStrings[CountSin]);
												break;
											}
										}
									}
									break;
								} else
								{
									continue;
								}
							} else
							{
								break;
							}
						} else if (song.equals(musicStrings[CountMu]))
						{
							break;
						} else
						{
							continue;
						}
					} else if (newText.contains(musicStrings[CountMu]))
					{
						if (!song.equals(musicStrings[CountMu]))
						{
							resultMap.put("song", musicStrings[CountMu]);
							if (basicSinger != null && musicStrings[CountMu].contains(basicSinger))
							{
								resultMap.remove("singer");
							} else
							{
								resultMap.remove("singer");
								newText = newText.replace(musicStrings[CountMu], "");

								for (int CountSin = 0; CountSin < singersStrings.length; CountSin++)
								{
									if (newText.contains(singersStrings[CountSin]))
									{
										resultMap.put("singer", singersStrings[CountSin]);
										break;
									}
								}
							}
							break;
						} else
						{
							break;
						}
					} else if (song.equals(musicStrings[CountMu]))
					{
						break;
					} else
					{
						continue;
					}
				}
			}
		} else if (focus.equals("MESSAGE"))
		{
			String phone = "";
			// Prefers the text between the N_ and _N markers over the template's name, turns a run
			// of Chinese digits into Arabic digits, and moves a numeric result from name to phone.
			if (resultMap.containsKey("name"))
			{
				phone = resultMap.get("name");
				int first_q1 = newText.indexOf("N_");
				int last_q1 = newText.indexOf("_N", first_q1 + 2);
				if (first_q1 != -1 && last_q1 != -1)
				{
					phone = newText.substring(first_q1 + 2, last_q1);
				}
				if (ChineseFingureUtils.isChineseDigits(phone))
				{
					phone = ChineseFingureUtils.sequenceToNum(phone);
				}
				resultMap.put("name", phone);
				if (ChineseFingureUtils.isNum(phone))
				{
					resultMap.put("phone", phone);
					resultMap.remove("name");
				}
			}
		} else if (focus.equals("PHONE"))
		{
			// Works like MESSAGE but uses the marker positions found at the top.
			if (resultMap.containsKey("name"))
			{
				String s = resultMap.get("name");
				if (first_q != -1 && last_q != -1)
				{
					s = newText.substring(first_q + 2, last_q);
				}
				if (ChineseFingureUtils.isChineseDigits(s))
				{
					s = ChineseFingureUtils.sequenceToNum(s);
				}
				resultMap.put("name", s);
				if (ChineseFingureUtils.isNum(s))
				{
					resultMap.put("phone", s);
					resultMap.remove("name");
				}
			}
		} else if (focus.equals("WEATHER"))
		{
			// province names are mapped to their capital cities
			newText = newText.replaceAll("中国", "北京");
			newText = newText.replaceAll("河北", "石家庄");
			newText = newText.replaceAll("甘肃", "兰州");
			newText = newText.replaceAll("云南", "昆明");
			newText = newText.replaceAll("四川", "成都");
			newText = newText.replaceAll("吉林", "长春");
			newText = newText.replaceAll("辽宁", "沈阳");
			newText = newText.replaceAll("青海", "西宁");
			newText = newText.replaceAll("陕西", "西安");
			newText = newText.replaceAll("河南", "郑州");
			newText = newText.replaceAll("山东", "济南");
			newText = newText.replaceAll("山西", "太原");
			newText = newText.replaceAll("安徽", "合肥");
			newText = newText.replaceAll("湖北", "武汉");
			newText = newText.replaceAll("湖南", "长沙");
			newText = newText.replaceAll("江苏", "南京");
			newText = newText.replaceAll("贵州", "贵阳");
			newText = newText.replaceAll("浙江", "杭州");
			newText = newText.replaceAll("江西", "南昌");
			newText = newText.replaceAll("广东", "广州");
			newText = newText.replaceAll("福建", "福州");
			newText = newText.replaceAll("台湾", "台北");
			newText = newText.replaceAll("海南", "海口");
			newText = newText.replaceAll("内蒙古", "呼和浩特");
			newText = newText.replaceAll("宁夏", "银川");
			newText = newText.replaceAll("新疆", "乌鲁木齐");
			newText = newText.replaceAll("西藏", "拉萨");
			newText = newText.replaceAll("广西", "南宁");
			newText = newText.replaceAll("黑龙江", "哈尔滨");
			// The trie reads the city from the rewritten text, so a province name yields its
			// capital; no hit removes the city slot, and Dicts.uniqueMatch reduces several hits to
			// one.
			if (resultMap.containsKey("city"))
			{
				AhoCorasickDoubleArrayTrie<String> acdat = Dicts.getWeatherCities();
				List<AhoCorasickDoubleArrayTrie.Hit<String>> wlist = acdat.parseText(newText);
				if (wlist.isEmpty())
				{
					resultMap.remove("city");
				} else
				{
					resultMap.put("city", Dicts.uniqueMatch(wlist));
				}
			}

			// A missing date defaults to the conversion of 今天, meaning today.
			if (resultMap.containsKey("date"))
			{
				resultMap.put("date", DateUtils.convertDate(resultMap.get("date")));
			} else
			{
				resultMap.put("date", DateUtils.convertDate("今天"));
			}
		} else if (focus.equals("RADIO"))
		{
			if (resultMap.containsKey("name"))
			{
				String name = resultMap.get("name");
			}
			// A non-numeric frequency has its ASCII digits replaced by Chinese digit characters,
			// with 1 as 幺, so radioFigureToNum sees a single script.
			if (resultMap.containsKey("frequency"))
			{
				String frequency = resultMap.get("frequency");
				if (!ChineseFingureUtils.isNum(frequency))
				{
					frequency = frequency.replace("0", "零").replace("1", "幺");
					frequency = frequency.replace("2", "二").replace("3", "三");
					frequency = frequency.replace("4", "四").replace("5", "五");
					frequency = frequency.replace("6", "六").replace("7", "七");
					frequency = frequency.replace("8", "八").replace("9", "九");
					frequency = ChineseFingureUtils.radioFigureToNum(frequency);
					resultMap.put("frequency", frequency);
				}
			}
			if (resultMap.containsKey("modulation") && resultMap.containsKey("frequency"))
			{
				double freq;
				String modu = resultMap.get("modulation");
				try
				{
					freq = Double.parseDouble(resultMap.get("frequency"));
				} catch (Exception e)
				{
					e.printStackTrace();
					return false;
				}
				// 收音机 picks FM only for 87 < freq < 108, so 97.4 gives FM while 87 or 108 gives
				// AM; other modulation words stay unchanged.
				if (modu.equals("收音机"))
				{
					if (freq > 87.0 && freq < 108.0)
					{
						resultMap.put("modulation", "FM");
					} else
					{
						resultMap.put("modulation", "AM");
					}
				} else if (modu.equals("调幅"))
				{
					resultMap.put("modulation", "AM");
				} else if (modu.equals("调频"))
				{
					resultMap.put("modulation", "FM");
				}
			}
		} else if (focus.equals("SEATHEATING"))
		{
			// Text naming only one side picks that side; both sides or neither gives all.
			if (newText.contains("左") && !newText.contains("右"))
			{
				resultMap.put("direction", "left");
			} else if (newText.contains("右") && !newText.contains("左"))
			{
				resultMap.put("direction", "right");
			} else
			{
				resultMap.put("direction", "all");
			}
			if (resultMap.containsKey("speed"))
			{
				String speed = resultMap.get("speed");
				if (!ChineseFingureUtils.isNum(speed))
				{
					speed = ChineseFingureUtils.figureToNum(speed);
					resultMap.put("speed", speed);
				}
			}
		} else if (focus.equals("CHOICE"))
		{
			if (resultMap.containsKey("choice"))
			{
				String choice = resultMap.get("choice");
				if (!ChineseFingureUtils.isNum(choice))
				{
					resultMap.put("choice", ChineseFingureUtils.figureToNum(choice));
				}
			}
		} else if (focus.equals("AC"))
		{
			// Only the first present key among temperature, temperature_up and temperature_down is
			// normalized, and an empty conversion leaves the old value.
			if (resultMap.containsKey("temperature"))
			{
				String tmpTemperature = resultMap.get("temperature");
				if (!ChineseFingureUtils.isNum(tmpTemperature))
				{
					tmpTemperature = ChineseFingureUtils.figureToNum(tmpTemperature);
				}
				if (tmpTemperature.length() > 0)
				{
					resultMap.put("temperature", tmpTemperature);
				}
			} else if (resultMap.containsKey("temperature_up"))
			{
				String tmpTemperature = resultMap.get("temperature_up");
				if (!ChineseFingureUtils.isNum(tmpTemperature))
				{
					tmpTemperature = ChineseFingureUtils.figureToNum(tmpTemperature);
				}
				if (tmpTemperature.length() > 0)
				{
					resultMap.put("temperature_up", tmpTemperature);
				}
			} else if (resultMap.containsKey("temperature_down"))
			{
				String tmpTemperature = resultMap.get("temperature_down");
				if (!ChineseFingureUtils.isNum(tmpTemperature))
				{
					tmpTemperature = ChineseFingureUtils.figureToNum(tmpTemperature);
				}
				if (tmpTemperature.length() > 0)
				{
					resultMap.put("temperature_down", tmpTemperature);
				}
			}
			// The speed keys follow the same first-present rule.
			if (resultMap.containsKey("speed"))
			{
				String tmpSpeed = resultMap.get("speed");
				if (!ChineseFingureUtils.isNum(tmpSpeed))
				{
					tmpSpeed = ChineseFingureUtils.figureToNum(tmpSpeed);
				}
				if (tmpSpeed.length() > 0)
				{
					resultMap.put("speed", tmpSpeed);
				}
			} else if (resultMap.containsKey("speed_up"))
			{
				String tmpSpeed = resultMap.get("speed_up");
				if (!ChineseFingureUtils.isNum(tmpSpeed))
				{
					tmpSpeed = ChineseFingureUtils.figureToNum(tmpSpeed);
				}
				if (tmpSpeed.length() > 0)
				{
					resultMap.put("speed_up", tmpSpeed);
				}
			} else if (resultMap.containsKey("speed_down"))
			{
				String tmpSpeed = resultMap.get("speed_down");
				if (!ChineseFingureUtils.isNum(tmpSpeed))
				{
					tmpSpeed = ChineseFingureUtils.figureToNum(tmpSpeed);
				}
				if (tmpSpeed.length() > 0)
				{
					resultMap.put("speed_down", tmpSpeed);
				}
			}
		} else if (focus.equals("PHONE_name"))
		{
			// Here the whole text, not a marked span, must be Chinese digits to be taken as a
			// phone number.
			if (ChineseFingureUtils.isChineseDigits(newText))
			{
				newText = ChineseFingureUtils.sequenceToNum(newText);
				resultMap.remove("name");
				resultMap.put("phone", newText);
			}
		} else if (focus.equals("SMS_contacts"))
		{
			if (ChineseFingureUtils.isChineseDigits(newText))
			{
				newText = ChineseFingureUtils.sequenceToNum(newText);
				resultMap.remove("name");
				resultMap.put("phone", newText);
			}
			// SMS_contacts, like MESSAGE_text below, is reported back as focus MESSAGE.
			resultMap.remove("focus");
			resultMap.put("focus", "MESSAGE");
		} else if (focus.equals("MESSAGE_text"))
		{
			if (ChineseFingureUtils.isChineseDigits(newText))
			{
				newText = ChineseFingureUtils.sequenceToNum(newText);
			}
			resultMap.remove("focus");
			resultMap.remove("text");
			resultMap.put("focus", "MESSAGE");
			// content holds the whole upper-cased text, with a text made only of Chinese digits
			// converted to digits.
			resultMap.put("content", newText);
		}

		return success;
	}

	/**
	 * Added to both success and failure maps; on success it overwrites any version or rawtext keys
	 * the template produced.
	 */
	private void putBasicInf(Map<String, String> map, String rawtext, String version)
	{
		map.put("version", version);
		map.put("rawtext", rawtext);
	}

	private void putSuccessInf(Map<String, String> map)
	{
		map.put("status", "0");
		map.put("message", "ok");
	}

	/**
	 * Failure maps always carry status 1 and focus OTHER, replacing any focus the template set.
	 */
	private void putFailureInf(Map<String, String> map, String message)
	{
		map.put("status", "1");
		map.put("message", message);
		map.put("focus", "OTHER");
	}

}
