/*
 * Converts numeric weather data from `WeatherInfo` into Chinese or English labels, spoken summary
 * text and drawable IDs. A weather code string is parsed to an int and used directly as an index
 * into the 39-entry `weatherArr` or the 40-entry `weatherEnArr`, which line up position by
 * position for codes 0–38. `montageTTSStr` chains the condition label with the temperature range,
 * the wind label from `formatWindAndIndex` and the wash grade from `formatWashIndex` into one
 * sentence. The singleton keeps the first context it receives and an `isNight` flag that
 * `getWeatherIcon` rewrites on every call.
 */
package com.ellaza.meldeza.launcher.manager;

import android.content.Context;

import com.fgfda.android.launcher.R;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.model.WeatherInfo;

import java.util.Calendar;

/**
 * 天气操作管理
 */
public class WeatherManager {
	private Context mContext;
	private static WeatherManager instance;
	private boolean isNight = true;
	/**
	 * Index equals the weather code, for example 8 → 小雨. Entries 0 and 27 both hold 无, and the
	 * last code is 38 (霾).
	 */
	private String[] weatherArr = { "无", "晴", "多云", "阴", "阵雨", "雷阵雨", "雷阵雨伴有冰雹", "雨夹雪", "小雨", "中雨", "大雨", "暴雨", "大暴雨",
			"特大暴雨", "阵雪", "小雪", "小到中雪", "中雪", "大到中雪", "大雪", "大到暴雪", "暴雪", "雾", "冰雨", "沙尘暴", "扬沙", "浮尘", "无", "强沙尘暴",
			"飑线", "龙卷风", "吹雪", "轻雾", "小雨到中雨", "中雨到大雨", "大雨到暴雨", "暴雨到大暴雨", "大暴雨到特大暴雨", "霾" };
	/**
	 * Same order as `weatherArr`, for example 8 → Lightrain, with one extra "Unknown" at index 39.
	 * Bounds checks test `weatherArr.length` (39), so index 39 is never read.
	 */
	private String[] weatherEnArr = { "Unknown", "Clearly", "Cloudy", "Overcast", "Shower", "Thundershower", "Thundershowerwithhail", 
			"Sleet", "Lightrain", "Moderaterain", "Heavyrain", "Rainstorm", "Downpour",
			"Extraordinaryrainstorm", "Snowflurry", "Lightsnow", "Lighttomoderatesnow", "Moderatesnow",
			"Moderatetoheavysnow", "Heavysnow", "Heavysnowtosnowstorm", "Snowstorm", "Foggy",
			"Icerain", "Duststorm", "Sand", "Dust", "Unknown", "Sandstrom", "Squall line", "Cyclone", 
			"Blow snow", "Slight fog", "Light to moderate rain", "Moderate to heavy rain", "Heavy rain to rainstorm",
			"Rainstorm to heavy rainstorm", "Heavy to most heavy rainstorm", "haze", "Unknown",};

	private WeatherManager(Context context) {
		this.mContext = context;
		// 判断当前时间是否为晚上
		Calendar c = Calendar.getInstance();
		// HOUR_OF_DAY is a whole number, so this means day for hours 6 through 18 and night for 0
		// to 5 and 19 to 23; e.g. 18:45 is day, 19:00 is night. getWeatherIcon applies the same
		// rule again on each call, so the value follows the current hour.
		float time = c.get(Calendar.HOUR_OF_DAY);
		if (time > 5.5 && time < 18.5) {
			isNight = false;
		} else {
			isNight = true;
		}

	}

	/**
	 * The context from the first call is the one kept; later arguments are ignored.
	 */
	public static WeatherManager getInstance(Context mContext) {
		if (instance == null) {
			synchronized (WeatherManager.class) {
				if (instance == null) {
					instance = new WeatherManager(mContext);
				}
			}
		}
		return instance;
	}

	/**
	 * Builds a Chinese sentence in a fixed order: location, condition, high and low temperature,
	 * wind label, then an optional wash grade. The temperature of the first weather list entry
	 * must have the form low~high, because `split[1]` is read.
	 */
	public String montageTTSStr(WeatherInfo weatherInfoSteeringWheel) {

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(weatherInfoSteeringWheel.getLocation());

		// 超出数组长度时使用默认值
		if (weatherArr.length > Integer.parseInt(weatherInfoSteeringWheel.getWeatherIcon())) {
			stringBuilder.append(weatherArr[Integer.parseInt(weatherInfoSteeringWheel.getWeatherIcon())]);
		} else {
			stringBuilder.append(weatherArr[0]);
		}

		String Temperature = weatherInfoSteeringWheel.getWeatherList().get(0).getTemperature();
		// Minus signs become 零下 before splitting. For example, "-5~3" becomes "零下5~3", giving
		// split[0] = "零下5" (low) and split[1] = "3" (high), so the text reads "最高气温3度,最低气温零下5度,".
		if (Temperature.contains("-")) {
			Temperature = Temperature.replaceAll("-", "零下");
		}
		String[] split = Temperature.split("~");

		stringBuilder.append("最高气温" + split[1] + "度,最低气温" + split[0] + "度,");

		stringBuilder.append(formatWindAndIndex(weatherInfoSteeringWheel.getWindDirection(),
				weatherInfoSteeringWheel.getWindPower()));

		// The value fetched with `get(1)` from the first entry's air map is treated as a 1-based
		// wash grade and shifted by one for `formatWashIndex`. For example, 1 → 适宜 and 4 → 不宜. Any
		// other value yields an empty grade, but "洗车." is still appended; a null value skips the
		// clause.
		Integer airMap = weatherInfoSteeringWheel.getWeatherList().get(0).getAirMap().get(1);

		if (airMap != null) {
			stringBuilder.append(formatWashIndex(airMap - 1) + "洗车.");

		}

		return stringBuilder.toString();

	}

	/**
	 * Returns only the condition label, picking the table by `Configs.isZh`. For example, code "2"
	 * gives 多云 in Chinese or Cloudy otherwise, and codes of 39 or more give entry 0 of the chosen
	 * table.
	 */
	public String formatWeatherIndex(WeatherInfo weatherInfoSteeringWheel) {

		StringBuilder stringBuilder = new StringBuilder();

		// 超出数组长度时使用默认值
		if (weatherArr.length > Integer.parseInt(weatherInfoSteeringWheel.getWeatherIcon())) {
			if (Configs.isZh) {
				stringBuilder.append(weatherArr[Integer.parseInt(weatherInfoSteeringWheel.getWeatherIcon())]);
			} else {
				stringBuilder.append(weatherEnArr[Integer.parseInt(weatherInfoSteeringWheel.getWeatherIcon())]);
			}
		} else {
			if (Configs.isZh) {
				stringBuilder.append(weatherArr[0]);
			} else {
				stringBuilder.append(weatherEnArr[0]);
			}
		}
		return stringBuilder.toString();

	}

	/**
	 * The result depends only on `windPower`, which must parse as an int. Values 0–12 select a
	 * label, such as "3" → 微风 and "12" → 飓风. Anything outside that range returns an empty string,
	 * so the TTS sentence simply has no wind part.
	 */
	public String formatWindAndIndex(String windDirection, String windPower) {
		StringBuffer buffer;
		int index = Integer.parseInt(windPower);
		String[] wind;
		String str = "";
		if (index >= 0 && index < 13) { // 以此判断数组下标不会越界
			wind = new String[] { "无风", "软风", "轻风", "微风", "和风", "清风", "强风", "疾风", "大风 ", "烈风", "狂风", "暴风", "飓风" };

			buffer = new StringBuffer();
			buffer.append(wind[index]);

			str = buffer.toString();
		}
		return str;
	}

	/**
	 * Takes a 0-based grade: 0 → 适宜, 3 → 不宜. Any index outside 0–3 returns an empty string.
	 */
	public String formatWashIndex(int index) {
		String str = "";
		String[] washIndexs;
		if (index >= 0 && index < 4) {
			washIndexs = new String[] { "适宜", "较适宜", "较不适宜", "不宜" };
			str = washIndexs[index];
		}
		return str;

	}

	/**
	 * Maps an air quality number to one of six bands by inclusive ranges. For example, 120 → 轻度污染.
	 * Exactly 300 matches the 201–300 band first (重度污染), and only 301 and above reach 严重污染.
	 * Negative values return an empty string.
	 */
	public String airIndexJudge(int index) {
		String str = "";

		String[] airIndexs = new String[] { "优", "良", "轻度污染", "中度污染", "重度污染", "严重污染" };

		if (index >= 0 && index <= 50) {
			str = airIndexs[0];
		} else if (index >= 51 && index <= 100) {
			str = airIndexs[1];
		} else if (index >= 101 && index <= 150) {
			str = airIndexs[2];
		} else if (index >= 151 && index <= 200) {
			str = airIndexs[3];
		} else if (index >= 201 && index <= 300) {
			str = airIndexs[4];
		} else if (index >= 300) {
			str = airIndexs[5];
		}
		return str;
	}

	/**
	 * Only the part of `iconNumber` before the first comma is used; for example, "14,15" at 20:00
	 * gives `ic_big_snowflurry_moon`. Codes 1, 2, 4 and 14 have separate night and day drawables,
	 * and codes 36 and 37 share one drawable. Code 27 and anything above 38 fall through to
	 * `ic_big_unknown`, while 0 and negative codes end at `sun_small`. A non-numeric first part
	 * throws `NumberFormatException`.
	 */
	@SuppressWarnings("unused")
	public int getWeatherIcon(String iconNumber, boolean isCurrDay) {
		String[] iconArr;
		int weatherIcon;
		float hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		isNight = !(hour > 5.5 && hour < 18.5);
		iconArr = iconNumber.split(",");
		int iconNumDay = Integer.parseInt(iconArr[0]);
		weatherIcon = iconNumDay == 1 ? (isNight ? R.drawable.ic_big_clearly_moon : R.drawable.ic_big_clearly_sun)
				: (iconNumDay == 2 ? (isNight ? R.drawable.ic_big_cloudy_moon : R.drawable.ic_big_cloudy_sun)
						: (iconNumDay == 3 ? R.drawable.ic_big_overcast
								: (iconNumDay == 4 ? (isNight ? R.drawable.ic_big_shower_moon : R.drawable.ic_big_shower)
										: (iconNumDay == 5 ? R.drawable.ic_big_thundershower
												: (iconNumDay == 6 ? R.drawable.ic_big_thundershowerwithhail
														: (iconNumDay == 7 ? R.drawable.ic_big_sleet
																: (iconNumDay == 8 ? R.drawable.ic_big_lightrain
																		: (iconNumDay == 9
																				? R.drawable.ic_big_moderaterain
																				: (iconNumDay == 10
																						? R.drawable.ic_big_heavyrain
																						: (iconNumDay == 11
																								? R.drawable.ic_big_rainstorm
																								: (iconNumDay == 12
																										? R.drawable.ic_big_downpour
																										: (iconNumDay == 13
																												? R.drawable.ic_big_extraordinaryrainstorm
																												: (iconNumDay == 14
																														? (isNight
																																? R.drawable.ic_big_snowflurry_moon
																																: R.drawable.ic_big_snowflurry_sun)
																														: (iconNumDay == 15
																																? R.drawable.ic_big_lightsnow
																																: (iconNumDay == 16
																																		? R.drawable.ic_big_lighttomoderatesnow
																																		: (iconNumDay == 17
																																				? R.drawable.ic_big_moderatesnow
																																				: (iconNumDay == 18
																																						? R.drawable.ic_big_moderatetoheavysnow
																																						: (iconNumDay == 19
																																								? R.drawable.ic_big_heavysnow
																																								: (iconNumDay == 20
																																										? R.drawable.ic_big_heavysnowtosnowstorm
																																										: (iconNumDay == 21
																																												? R.drawable.ic_big_snowstorm
																																												: (iconNumDay == 22
																																														? R.drawable.ic_big_foggy
																																														: (iconNumDay == 23
																																																? R.drawable.ic_big_icerain
																																																: (iconNumDay == 24
																																																		? R.drawable.ic_big_duststorm
																																																		: (iconNumDay == 25
																																																				? R.drawable.ic_big_sand
																																																				: (iconNumDay == 26
																																																						? R.drawable.ic_big_dust
																																																						: (iconNumDay == 28
																																																								? R.drawable.ic_big_sandstorm
																																																								: (iconNumDay == 29
																																																										? R.drawable.ic_big_squallline
																																																										: (iconNumDay == 30
																																																												? R.drawable.ic_big_cyclone
																																																												: (iconNumDay == 31
																																																														? R.drawable.ic_big_blowsnow
																																																														: (iconNumDay == 32
																																																																? R.drawable.ic_big_slightfog
																																																																: (iconNumDay == 33
																																																																		? R.drawable.ic_big_lighttmoderaterain
																																																																		: (iconNumDay == 34
																																																																				? R.drawable.ic_big_moderatetoheavyrain
																																																																				: (iconNumDay == 35
																																																																						? R.drawable.ic_big_heavyraintorainstorm
																																																																						: (iconNumDay == 36
																																																																								|| iconNumDay == 37
																																																																										? R.drawable.ic_big_rainstormtoheavyrainstorm
																																																																										: (iconNumDay == 38
																																																																												? R.drawable.ic_big_haze
																																																																												: (iconNumDay <= 38 && iconNumDay != 27
																																																																														? R.drawable.sun_small
																																																																														: R.drawable.ic_big_unknown))))))))))))))))))))))))))))))))))));

		return weatherIcon;
	}

}
