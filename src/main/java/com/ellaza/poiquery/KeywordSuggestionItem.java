/*
 * Result item carrying one suggested keyword string alongside the inherited type code.
 */
package com.ellaza.poiquery;

public class KeywordSuggestionItem extends BaseItem {
	public String suggestionKeyword;
	
	public KeywordSuggestionItem() {
	}

	public KeywordSuggestionItem(int type, String suggestionKeyword) {
		this.type = type;
		this.suggestionKeyword = suggestionKeyword;
	}
	
	/**
	 * Prints only the keyword and leaves out the type code.
	 */
	public String toString() {
		return "KeywordSuggestionItem{" +
				"suggestionKeyword='" + suggestionKeyword + '\'' +
				'}';
	}
}
