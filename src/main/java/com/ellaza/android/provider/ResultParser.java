/*
 * Turns response data into ProviderResult objects. Subclasses implement parseResult for each
 * request type, and the static helpers build results from a "result" JSON object, an error
 * message, or a saved file path.
 */
package com.ellaza.android.provider;

import com.ellaza.android.model.ProviderResult;

import org.json.JSONObject;

public abstract class ResultParser {
	public abstract ProviderResult parseResult(int requestCode, int requestType,
			String value);

	/**
	 * Invalid JSON or a missing "result" object returns null. Each key is optional, so
	 * {"result":{"code":1}} yields code 1, which Provider maps to RESULT_OK.
	 */
	public static ProviderResult parseBaseResult(String value){
		ProviderResult mPr = null;
		JSONObject jo = null;
		try {
			mPr = new ProviderResult();
			JSONObject jsonObject=new JSONObject(value);
			jo = jsonObject.getJSONObject("result");
			if(jo.has("code")){
				mPr.setResponseCode(jo.getInt("code"));
			}
			if(jo.has("actTime")){
				mPr.setActTime(jo.getLong("actTime"));
			}
			if(jo.has("reason")){
				mPr.setReason(jo.getString("reason"));
			}
			if(jo.has("toast")){
				mPr.setToast(jo.getString("toast"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			mPr = null;
		}
		return mPr;
	}
	
	/**
	 * Stamped with the current time and code RESPONSE_ERROR, with the message stored as the
	 * reason.
	 */
	public static ProviderResult parseErrorResult(String msg) {
		ProviderResult mPr = null;
		try {
			mPr = new ProviderResult();
			mPr.setResponseCode(Provider.RESPONSE_ERROR);
			mPr.setActTime(System.currentTimeMillis());
			mPr.setReason(msg);
		} catch (Exception e) {
			e.printStackTrace();
			mPr = null;
		}

		return mPr;
	}
	
	/**
	 * The file path is stored as the result object, with code RESPONSE_OK.
	 */
	public static ProviderResult parseFilePathResult(String filePath) {
		ProviderResult mPr = null;
		try {
			mPr = new ProviderResult();
			mPr.setResponseCode(Provider.RESPONSE_OK);
			mPr.setActTime(System.currentTimeMillis());
			mPr.setObject(filePath);
		} catch (Exception e) {
			e.printStackTrace();
			mPr = null;
		}

		return mPr;
	}
}
