/*
 * Holds one weather report as strings plus an optional Indices array, and getPlayText turns the
 * fields set through the setters into one spoken sentence; the other accessors only store and
 * return values.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.model;

public class Weather {
	private String summary;
	private String temperature;
	private String windDirection;
	private String windPower;
	private Indices[] indices;
	/**
	 * Joins the parts with full-width commas in a fixed order: summary, temperature, wind, then
	 * matching indices in array order. For temperature "20.0~28.0", replaceAll drops each ".0" to
	 * give "20~28", and replaceFirst turns only the first tilde into 到, giving "，20到28摄氏度".
	 * temperature must be set, because it is dereferenced here.
	 */
	public String getPlayText() {
		StringBuffer weatherBuffer = new StringBuffer();
		weatherBuffer.append(summary);
		weatherBuffer.append("，" + temperature.replaceAll("\\.0","").replaceFirst("~", "到") + "摄氏度");
		weatherBuffer.append("，" + windDirection+ windPower);
		// Only entries named 洗车指数 or pm2.5 that have a non-null value are spoken; a null array or
		// any other name adds nothing.
		if (indices != null) {
			for (Indices in : indices) {
				if ("洗车指数".equals(in.getName())) {
					if (in.getValue() != null) {
						weatherBuffer.append("，" + in.getValue() + "洗车");
					}
				}
				if ("pm2.5".equals(in.getName())) {
					if (in.getValue() != null) {
						weatherBuffer.append("，pm2.5，" + in.getValue());
					}
				}
			}
		}
		return weatherBuffer.toString();
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getWindDirection() {
		return windDirection;
	}

	public void setWindDirection(String windDirection) {
		this.windDirection = windDirection;
	}

	public String getWindPower() {
		return windPower;
	}

	public void setWindPower(String windPower) {
		this.windPower = windPower;
	}

	public Indices[] getIndices() {
		return indices;
	}

	public void setIndices(Indices[] indices) {
		this.indices = indices;
	}
}
