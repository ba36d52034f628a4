package com.ellaza.meldeza.launcher.view.userpage.been;

/**
 * A row of the car model choice (CarAdapter): a brand, series or model name, the letter the
 * brand list is sorted and grouped by, and the brand icon's url.
 */
public class CarBean {
	private String id;
	private String name;
	private String sortBy;
	private String carIcon;

	public CarBean() {
	}

	public CarBean(String id, String name, String sortBy, String carIcon) {
		this.id = id;
		this.name = name;
		this.sortBy = sortBy;
		this.carIcon = carIcon;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortBy() {
		return sortBy;
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	public String getCarIcon() {
		return carIcon;
	}

	public void setCarIcon(String carIcon) {
		this.carIcon = carIcon;
	}
}
