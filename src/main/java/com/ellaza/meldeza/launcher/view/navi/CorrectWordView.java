/*
 * Shows a search-result panel with two rows of up to four tappable buttons: corrected keywords in
 * one row, and cities in the other. The owning SearchResultView is set through setPage. Each show
 * method fills the buttons and stores its source object as the button tag. onClick reads that tag
 * back, sends the keyword or city name to the page, and calls page.select with a kind code and the
 * button's slot index. Nothing is reported to the page through updata.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.poiquery.CityDistributionItem;
import com.ellaza.poiquery.CitySuggestionItem;
import com.ellaza.poiquery.RegionPoiItem;
import com.ellaza.meldeza.launcher.view.navi.bean.City;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

import java.util.List;

public class CorrectWordView extends BaseView implements View.OnClickListener {

	/**
	 * Receives keyword, city and selection callbacks; setPage must be called before any button
	 * click or showCityJump, since those dereference it without a check.
	 */
	private SearchResultView mPage;

	private View mView;

	/**
	 * Row holding the keyword tip and mBtnWord0-3; shown by showCorrectWord.
	 */
	private LinearLayout mCorrectLayout;
	/**
	 * Row holding the city tip and mBtnCity0-3; every city show method reuses it, so the last call
	 * wins.
	 */
	private LinearLayout mCityLayout;

	private TextView mTvCorrectTip;
	private TextView mTvCityTip;

	private TextView mBtnWord0;
	private TextView mBtnWord1;
	private TextView mBtnWord2;
	private TextView mBtnWord3;

	private TextView mBtnCity0;
	private TextView mBtnCity1;
	private TextView mBtnCity2;
	private TextView mBtnCity3;

	private Context mContext;

	public CorrectWordView(Context context) {
		super(context);
	}

	public CorrectWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initView(Context context) {
		mContext = context;
		// Inflated with a null root, so the layout's own root params are dropped; the addView call
		// below supplies full width and wrap-content height instead.
		mView = LayoutInflater.from(context).inflate(R.layout.navi_sresultpage_correct_layout, null);
		mCorrectLayout = (LinearLayout) mView.findViewById(R.id.ll_correct);
		mCityLayout = (LinearLayout) mView.findViewById(R.id.ll_city);
		mTvCorrectTip = (TextView) mView.findViewById(R.id.tv_correct_tip);
		mTvCityTip = (TextView) mView.findViewById(R.id.tv_city_tip);
		mBtnWord0 = (TextView) mView.findViewById(R.id.btn_correct0);
		mBtnWord1 = (TextView) mView.findViewById(R.id.btn_correct1);
		mBtnWord2 = (TextView) mView.findViewById(R.id.btn_correct2);
		mBtnWord3 = (TextView) mView.findViewById(R.id.btn_correct3);
		mBtnCity0 = (TextView) mView.findViewById(R.id.btn_city0);
		mBtnCity1 = (TextView) mView.findViewById(R.id.btn_city1);
		mBtnCity2 = (TextView) mView.findViewById(R.id.btn_city2);
		mBtnCity3 = (TextView) mView.findViewById(R.id.btn_city3);
		// All eight buttons share this listener; onClick tells them apart by view id.
		mBtnWord0.setOnClickListener(this);
		mBtnWord1.setOnClickListener(this);
		mBtnWord2.setOnClickListener(this);
		mBtnWord3.setOnClickListener(this);
		mBtnCity0.setOnClickListener(this);
		mBtnCity1.setOnClickListener(this);
		mBtnCity2.setOnClickListener(this);
		mBtnCity3.setOnClickListener(this);
		addView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setPage(SearchResultView page) {
		mPage = page;
	}

	@Override
	public void updata(MapStatus status, Object obj) {

	}

	/**
	 * Collapses both rows (GONE frees their space) but leaves this view's own visibility
	 * unchanged; each show method sets it VISIBLE again.
	 */
	public void init() {
		mCorrectLayout.setVisibility(View.GONE);
		mCityLayout.setVisibility(View.GONE);
	}

	/**
	 * Sets both rows to one fixed height: 1 gives 62dp and 2 gives 68dp; any other value leaves
	 * the current heights as they are. The casts require both rows to sit inside a LinearLayout.
	 */
	public void setHight(int num) {
		if (num == 1) {
			LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) mCorrectLayout.getLayoutParams();
			lps.height = getDp(62);
			mCorrectLayout.setLayoutParams(lps);
			LinearLayout.LayoutParams lps1 = (LinearLayout.LayoutParams) mCityLayout.getLayoutParams();
			lps1.height = getDp(62);
			mCityLayout.setLayoutParams(lps1);
		} else if (num == 2) {
			LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) mCorrectLayout.getLayoutParams();
			lps.height = getDp(68);
			mCorrectLayout.setLayoutParams(lps);
			LinearLayout.LayoutParams lps1 = (LinearLayout.LayoutParams) mCityLayout.getLayoutParams();
			lps1.height = getDp(68);
			mCityLayout.setLayoutParams(lps1);
		}
	}

	private int getDp(int value) {
		// Converts dp to pixels with the screen density and truncates toward zero, e.g. 62dp at
		// density 1.5 gives 93px.
		int hight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
		return hight;
	}

	@Override
	public void onClick(View v) {
		// The tag holds whatever the show method stored for this button: a String for word
		// buttons, a list or district item for city buttons.
		Object object = v.getTag();
		switch (v.getId()) {
		case R.id.btn_correct0:
			viewCorrect(object, 0);
			break;
		case R.id.btn_correct1:
			viewCorrect(object, 1);
			break;
		case R.id.btn_correct2:
			viewCorrect(object, 2);
			break;
		case R.id.btn_correct3:
			viewCorrect(object, 3);
			break;
		case R.id.btn_city0:
			viewClick(object, 0);
			break;
		case R.id.btn_city1:
			viewClick(object, 1);
			break;
		case R.id.btn_city2:
			viewClick(object, 2);
			break;
		case R.id.btn_city3:
			viewClick(object, 3);
			break;
		}

	}

	/**
	 * Only String tags are acted on. The word becomes the page keyword, and it is recorded in
	 * UserMsg's suggestion history, refreshed if already present, otherwise added. Then select(2,
	 * index) reports the slot.
	 */
	private void viewCorrect(Object object, int index) {
		if (object instanceof String) {
			String word = (String) object;
			mPage.setKeyWord(word);
			if (UserMsg.hasSuggestByWord(word)) {
				UserMsg.updateSuggestWord(word);
			} else {
				UserMsg.addSuggestWord(word);
			}
			mPage.select(2, index);
		}
	}

	private void viewClick(Object object, int index) {
		// Stays empty when the tag matches none of the three types, so no select call is made and
		// the city name is left alone.
		String cityName = "";
		if (object instanceof RegionPoiItem) {
			RegionPoiItem formerDistrict = (RegionPoiItem) object;
			cityName = formerDistrict.name;
			// The tag type alone picks the code passed to select: 5 for RegionPoiItem, 3 for
			// CityDistributionItem, 4 for CitySuggestionItem.
			mPage.select(5, index);
		} else if (object instanceof CityDistributionItem) {
			CityDistributionItem cityDistribution = (CityDistributionItem) object;
			cityName = cityDistribution.name;
			mPage.select(3, index);
		} else if (object instanceof CitySuggestionItem) {
			CitySuggestionItem citySuggestion = (CitySuggestionItem) object;
			cityName = citySuggestion.simpleName;
			mPage.select(4, index);
		}
		// Only a name that Utils.isNull rejects as absent is skipped; any other name replaces the
		// page's city.
		if (!Utils.isNull(cityName)) {
			mPage.setCityName(cityName);
		}

	}

	public void showCorrectWord(List<String> correctList) {
		// A null or empty list returns before any visibility changes, so an earlier panel state
		// stays on screen.
		if (correctList == null || correctList.size() == 0) {
			return;
		}
		setVisibility(View.VISIBLE);
		mCorrectLayout.setVisibility(View.VISIBLE);
		// Keyword mode hides the city row; the city show methods do not hide the keyword row in
		// turn.
		mCityLayout.setVisibility(View.GONE);
		mTvCorrectTip.setText(mContext.getResources().getString(R.string.navi_suggest_keywords));

		int count = correctList.size();
		// Fills one button per word up to four; a list of five or more shows only the first four.
		// For example, two words fill buttons 0 and 1, and buttons 2 and 3 go INVISIBLE, so they
		// keep their space and cannot be tapped even though their old tags remain.
		switch (count) {
		case 1:
			mBtnWord0.setText(correctList.get(0));
			mBtnWord0.setTag(correctList.get(0));
			mBtnWord0.setVisibility(View.VISIBLE);
			mBtnWord1.setVisibility(View.INVISIBLE);
			mBtnWord2.setVisibility(View.INVISIBLE);
			mBtnWord3.setVisibility(View.INVISIBLE);
			break;
		case 2:
			mBtnWord0.setText(correctList.get(0));
			mBtnWord1.setText(correctList.get(1));
			mBtnWord0.setTag(correctList.get(0));
			mBtnWord1.setTag(correctList.get(1));
			mBtnWord0.setVisibility(View.VISIBLE);
			mBtnWord1.setVisibility(View.VISIBLE);
			mBtnWord2.setVisibility(View.INVISIBLE);
			mBtnWord3.setVisibility(View.INVISIBLE);
			break;
		case 3:
			mBtnWord0.setText(correctList.get(0));
			mBtnWord1.setText(correctList.get(1));
			mBtnWord2.setText(correctList.get(2));
			mBtnWord0.setTag(correctList.get(0));
			mBtnWord1.setTag(correctList.get(1));
			mBtnWord2.setTag(correctList.get(2));
			mBtnWord0.setVisibility(View.VISIBLE);
			mBtnWord1.setVisibility(View.VISIBLE);
			mBtnWord2.setVisibility(View.VISIBLE);
			mBtnWord3.setVisibility(View.INVISIBLE);
			break;
		default:
			mBtnWord0.setText(correctList.get(0));
			mBtnWord1.setText(correctList.get(1));
			mBtnWord2.setText(correctList.get(2));
			mBtnWord3.setText(correctList.get(3));
			mBtnWord0.setTag(correctList.get(0));
			mBtnWord1.setTag(correctList.get(1));
			mBtnWord2.setTag(correctList.get(2));
			mBtnWord3.setTag(correctList.get(3));
			mBtnWord0.setVisibility(View.VISIBLE);
			mBtnWord1.setVisibility(View.VISIBLE);
			mBtnWord2.setVisibility(View.VISIBLE);
			mBtnWord3.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void showCityDistritView(List<City> cityDistriList) {
		if (cityDistriList == null || cityDistriList.size() == 0) {
			return;
		}
		// Unlike showCorrectWord, this leaves mCorrectLayout as it was, so both rows can be
		// visible together.
		setVisibility(View.VISIBLE);
		mCityLayout.setVisibility(View.VISIBLE);
		mTvCityTip.setText(mContext.getResources().getString(R.string.navi_suggest_cities));

		int count = cityDistriList.size();
		// Same slot rules as the keyword buttons: at most four cities, and unused buttons
		// INVISIBLE.
		switch (count) {
		case 1:
			// Each label is the name followed by the count in parentheses; for example, name "A"
			// with num 12 gives "A (12) ". The City object itself becomes the tag that onClick
			// reads.
			mBtnCity0.setText(cityDistriList.get(0).name + String.format(" (%d) ", cityDistriList.get(0).num));
			mBtnCity0.setTag(cityDistriList.get(0));
			mBtnCity0.setVisibility(View.VISIBLE);
			mBtnCity1.setVisibility(View.INVISIBLE);
			mBtnCity2.setVisibility(View.INVISIBLE);
			mBtnCity3.setVisibility(View.INVISIBLE);
			break;
		case 2:
			mBtnCity0.setText(cityDistriList.get(0).name + String.format(" (%d) ", cityDistriList.get(0).num));
			mBtnCity1.setText(cityDistriList.get(1).name + String.format(" (%d) ", cityDistriList.get(1).num));
			mBtnCity0.setTag(cityDistriList.get(0));
			mBtnCity1.setTag(cityDistriList.get(1));
			mBtnCity0.setVisibility(View.VISIBLE);
			mBtnCity1.setVisibility(View.VISIBLE);
			mBtnCity2.setVisibility(View.INVISIBLE);
			mBtnCity3.setVisibility(View.INVISIBLE);
			break;
		case 3:
			mBtnCity0.setText(cityDistriList.get(0).name + String.format(" (%d) ", cityDistriList.get(0).num));
			mBtnCity1.setText(cityDistriList.get(1).name + String.format(" (%d) ", cityDistriList.get(1).num));
			mBtnCity2.setText(cityDistriList.get(2).name + String.format(" (%d) ", cityDistriList.get(2).num));
			mBtnCity0.setTag(cityDistriList.get(0));
			mBtnCity1.setTag(cityDistriList.get(1));
			mBtnCity2.setTag(cityDistriList.get(2));
			mBtnCity0.setVisibility(View.VISIBLE);
			mBtnCity1.setVisibility(View.VISIBLE);
			mBtnCity2.setVisibility(View.VISIBLE);
			mBtnCity3.setVisibility(View.INVISIBLE);
			break;
		default:
			mBtnCity0.setText(cityDistriList.get(0).name + String.format(" (%d) ", cityDistriList.get(0).num));
			mBtnCity1.setText(cityDistriList.get(1).name + String.format(" (%d) ", cityDistriList.get(1).num));
			mBtnCity2.setText(cityDistriList.get(2).name + String.format(" (%d) ", cityDistriList.get(2).num));
			mBtnCity3.setText(cityDistriList.get(3).name + String.format(" (%d) ", cityDistriList.get(3).num));
			mBtnCity0.setTag(cityDistriList.get(0));
			mBtnCity1.setTag(cityDistriList.get(1));
			mBtnCity2.setTag(cityDistriList.get(2));
			mBtnCity3.setTag(cityDistriList.get(3));
			mBtnCity0.setVisibility(View.VISIBLE);
			mBtnCity1.setVisibility(View.VISIBLE);
			mBtnCity2.setVisibility(View.VISIBLE);
			mBtnCity3.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Same layout as showCityDistritView, but each label is the bare simpleName with no count.
	 */
	public void showCitySuggest(List<City> citySuggestionList) {
		if (citySuggestionList == null || citySuggestionList.size() == 0) {
			return;
		}
		setVisibility(View.VISIBLE);
		mCityLayout.setVisibility(View.VISIBLE);
		mTvCityTip.setText(mContext.getResources().getString(R.string.navi_suggest_cities));

		int count = citySuggestionList.size();
		switch (count) {
		case 1:
			mBtnCity0.setText(citySuggestionList.get(0).simpleName);
			mBtnCity0.setTag(citySuggestionList.get(0));
			mBtnCity0.setVisibility(View.VISIBLE);
			mBtnCity1.setVisibility(View.INVISIBLE);
			mBtnCity2.setVisibility(View.INVISIBLE);
			mBtnCity3.setVisibility(View.INVISIBLE);
			break;
		case 2:
			mBtnCity0.setText(citySuggestionList.get(0).simpleName);
			mBtnCity1.setText(citySuggestionList.get(1).simpleName);
			mBtnCity0.setTag(citySuggestionList.get(0));
			mBtnCity1.setTag(citySuggestionList.get(1));
			mBtnCity0.setVisibility(View.VISIBLE);
			mBtnCity1.setVisibility(View.VISIBLE);
			mBtnCity2.setVisibility(View.INVISIBLE);
			mBtnCity3.setVisibility(View.INVISIBLE);
			break;
		case 3:
			mBtnCity0.setText(citySuggestionList.get(0).simpleName);
			mBtnCity1.setText(citySuggestionList.get(1).simpleName);
			mBtnCity2.setText(citySuggestionList.get(2).simpleName);
			mBtnCity0.setTag(citySuggestionList.get(0));
			mBtnCity1.setTag(citySuggestionList.get(1));
			mBtnCity2.setTag(citySuggestionList.get(2));
			mBtnCity0.setVisibility(View.VISIBLE);
			mBtnCity1.setVisibility(View.VISIBLE);
			mBtnCity2.setVisibility(View.VISIBLE);
			mBtnCity3.setVisibility(View.INVISIBLE);
			break;
		default:
			mBtnCity0.setText(citySuggestionList.get(0).simpleName);
			mBtnCity1.setText(citySuggestionList.get(1).simpleName);
			mBtnCity2.setText(citySuggestionList.get(2).simpleName);
			mBtnCity3.setText(citySuggestionList.get(3).simpleName);
			mBtnCity0.setTag(citySuggestionList.get(0));
			mBtnCity1.setTag(citySuggestionList.get(1));
			mBtnCity2.setTag(citySuggestionList.get(2));
			mBtnCity3.setTag(citySuggestionList.get(3));
			mBtnCity0.setVisibility(View.VISIBLE);
			mBtnCity1.setVisibility(View.VISIBLE);
			mBtnCity2.setVisibility(View.VISIBLE);
			mBtnCity3.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Needs both items; if either is null nothing changes. The page's city is switched to
	 * curDistrict right away, before any tap.
	 */
	public void showCityJump(RegionPoiItem curDistrict, CitySuggestionItem formerDistrict) {
		if (curDistrict == null || formerDistrict == null) {
			return;
		}
		setVisibility(View.VISIBLE);
		mCityLayout.setVisibility(View.VISIBLE);
		String cityNameJump = curDistrict.name;
		String cityName = formerDistrict.name;
		mPage.setCityName(cityNameJump);
		// Builds an HTML tip with the current city name inserted through %s in its own font
		// colour; Html.fromHtml turns the markup into styled text for the TextView.
		mTvCityTip.setText(Html.fromHtml(String.format(
				"<font color='#ffffff'>" + "已跳转至" + "</font> " + "<font color='#afbe04'>" + "%s" + "</font> "
						+ "<font color='#ffffff'>" + "，您还可以返回以下城市查看结果：" + "</font>", cityNameJump)));
		// The label shows formerDistrict.name, but a tap goes through viewClick's
		// CitySuggestionItem branch, which uses simpleName and select code 4.
		mBtnCity0.setText(cityName);
		mBtnCity0.setTag(formerDistrict);
		mBtnCity0.setVisibility(View.VISIBLE);
		// Only one return city is offered, so the other three slots are hidden.
		mBtnCity1.setVisibility(View.INVISIBLE);
		mBtnCity2.setVisibility(View.INVISIBLE);
		mBtnCity3.setVisibility(View.INVISIBLE);

	}
}
