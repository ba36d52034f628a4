/*
 * Runs a four-services query through the FourServices singleton, using the position, keyword,
 * range and city from a SearchParamBean, and wraps each result in a PoiObj. The query runs
 * synchronously inside doSearch. Only the delivery goes through mHandler, so the listener runs
 * later on the looper thread that created this object.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import com.ellaza.mapdal.WorldManager;
import com.ellaza.navi.FourServices;
import com.ellaza.navi.FourServicesInfo;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;

import java.util.LinkedList;
import java.util.List;

public class OffLineFourServicesSearch extends AbKeywordSearchControl{
    /**
     * Kept from the last doSearch so that mHandler can reach the request's listener.
     */
    private SearchParamBean searchParamBean;
    @Override
    public void doSearch(SearchParamBean searchParamBean) {
        this.searchParamBean = searchParamBean;
        Point center = new Point(searchParamBean.getLongitude(), searchParamBean.getLatitude());
        int cityCode;
        String keyword;
        // With no keyword the query uses "all". A range of 0 becomes 10 * 1000 = 10000, and a city
        // code of 0 is looked up from the centre point.
        if (searchParamBean.getKeyWord() == null) {
            keyword = "all";
        } else {
            keyword = searchParamBean.getKeyWord();
        }
        int range;
        if (searchParamBean.getRang() == 0 ) {
            range = 10 * 1000;
        } else {
            range = searchParamBean.getRang();
        }
        if (searchParamBean.getCityCode() == 0) {
            cityCode = WorldManager.getInstance().getIdByPosition(center);
        } else {
            cityCode = searchParamBean.getCityCode();
        }
        FourServices fs = FourServices.getInstance();
        fs.queryByBrand(center, cityCode, keyword, range);
        // Fetches every result, from index 0 up to the reported count. A null array leaves the
        // list empty, and the listener is still called.
        FourServicesInfo[] infos = fs.getResults(0, fs.getResultNumber());
        List<PoiObj> objs = new LinkedList<PoiObj>();
        if (infos != null) {
            for (FourServicesInfo info: infos) {
                PoiObj poiObj = new PoiObj(info);
                objs.add(poiObj);
            }
        }
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = objs;
        // Flag 100 reaches the listener as its third argument.
        msg.arg1 = 100;
        mHandler.sendMessage(msg);
    }

    @Override
    public void cancleSearch() {

    }

    @Override
    public void select(int fromWhere, int position) {

    }

    @Override
    public void next() {

    }

    @Override
    public void pre() {

    }

    @Override
    public void backSearch() {

    }



    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread constructing
     * this object; that thread must have one.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //成功
                    searchParamBean.getiSearchListener().onSearchResponseSuccess(msg.obj, searchParamBean, msg.arg1);
                    break;
            }
        }
    };
}
