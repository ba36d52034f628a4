/*
 * Parses an online suggestion response into PoiObj items for suggest-type search controls.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbSuggestSearchControl implements ISearchControl {
    @Override
    public Object onLineParse(String doInBackground) {
        if (doInBackground == null) {
            return null;
        }
        List<PoiObj> sg = null;
        try {
            // The response must be a JSON object whose "pois" entry holds the list; that entry is
            // read as text and Gson turns it into List<PoiObj>. A missing "pois" key returns null.
            JSONObject object = new JSONObject(doInBackground);
            String pois = object.getString("pois");
            Gson gson = new Gson();
            sg = gson.fromJson(pois, new TypeToken<List<PoiObj>>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sg;
    }
}
