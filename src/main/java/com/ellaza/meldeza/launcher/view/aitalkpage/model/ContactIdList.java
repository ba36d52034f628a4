package com.ellaza.meldeza.launcher.view.aitalkpage.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The WeChat contacts an answer names, by id.
 */
public class ContactIdList {
	private List<String> ids = new ArrayList<String>();

	public List<String> getIds() {
		return ids;
	}

	public void setIds(List<String> ids) {
		this.ids = ids != null ? ids : new ArrayList<String>();
	}
}
