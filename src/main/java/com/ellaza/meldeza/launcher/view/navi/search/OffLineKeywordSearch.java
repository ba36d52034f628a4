/*
 * Runs offline keyword POI searches through the shared PoiQuery singleton and pages through the
 * results. doSearch configures the query, registers this object as its callback and queues the
 * query as a Runnable on TaskManager; next() and pre() queue page loads the same way. PoiQuery
 * answers through onPoiQuery, which turns an error or a page of results into a Message for
 * mHandler. mHandler then calls the listener of the last request on the thread that created this
 * object. next() and pre() rely on doSearch having run first, since mPoiQuery and searchParamBean
 * are only set there.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import com.ellaza.mapdal.WorldManager;
import com.ellaza.poiquery.PoiFavoriteInfo;
import com.ellaza.poiquery.PoiQuery;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.bean.SearchResult;
import com.ellaza.meldeza.launcher.view.navi.utils.TaskManager;
import com.ellaza.meldeza.launcher.widget.AOAToast;

import java.util.LinkedList;
import java.util.List;

public class OffLineKeywordSearch extends AbKeywordSearchControl implements PoiQuery.EventHandler{
    private SearchParamBean searchParamBean;
    private PoiQuery mPoiQuery;
    @Override
    public void doSearch(SearchParamBean searchParamBean) {
        this.searchParamBean = searchParamBean;
        mPoiQuery = PoiQuery.getInstance();
        // The range falls back to 10 * 1000 = 10000 when getRang() is 0, and the page size falls
        // back to 4 when getPageSize() is 0.
        mPoiQuery.setQueryParams(3, 15);
        mPoiQuery.setQueryParams(4, searchParamBean.getRang() == 0? 10*1000 : searchParamBean.getRang());
        mPoiQuery.setQueryParams(1, searchParamBean.getPageSize() == 0? 4 : searchParamBean.getPageSize());
        mPoiQuery.setMode(1);
        mPoiQuery.setCallback(this);
        Point center = new Point(searchParamBean.getLongitude(), searchParamBean.getLatitude());
        // The centre is stored on the request because the queued Runnable reads it from there, not
        // from this local.
        searchParamBean.setPoint(center);
        // A city code of 0 means the region is looked up from the centre; if that lookup also
        // gives 0, id 1 is used.
        if (searchParamBean.getCityCode() == 0) {
            int deadId = WorldManager.getInstance().getPedIdByPosition(center);//进行转换
            if (deadId == 0) {
                mPoiQuery.setWmrId(1);
            } else {
                mPoiQuery.setWmrId(deadId);
            }
        }else {
            mPoiQuery.setWmrId(searchParamBean.getCityCode());
        }
        doInBackground(0);
    }

    /**
     * type selects the call: 0 runs the keyword query, 1 loads the next page and 2 the previous
     * one. Results arrive later through onPoiQuery, not as return values.
     */
    private void doInBackground( final int type){
        TaskManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 0:
                        mPoiQuery.queryByKeyword(searchParamBean.getKeyWord(), searchParamBean.getPoint(), null);
                        break;
                    case 1:
                        mPoiQuery.loadNextPage(null);
                        break;
                    case 2:
                        mPoiQuery.loadPreviousPage(null);
                        break;
                }
            }
        });
    }

    @Override
    public void cancleSearch() {

    }

    @Override
    public void select(int fromWhere, int position) {

    }

    /**
     * pageNum is raised before the load is queued; when PoiQuery reports no further page, only a
     * toast is shown.
     */
    @Override
    public void next() {
        if (mPoiQuery.hasNextPage()){
            searchParamBean.setPageNum(searchParamBean.getPageNum() + 1);
            doInBackground(1);
        } else {
            AOAToast.makeText(searchParamBean.getContext(), "没有下一页了！", 3500).show();
        }
    }

    /**
     * On page 1 or below nothing happens; otherwise pageNum drops by one and the previous page is
     * requested.
     */
    @Override
    public void pre() {
        if (searchParamBean.getPageNum() <= 1) {
        } else {
            searchParamBean.setPageNum(searchParamBean.getPageNum() - 1);
            doInBackground(2);
        }
    }

    @Override
    public void onPoiQuery(int event, int err, Object o) {
        switch (event) {
            case 2:
            case 8:
                try {
                    if (err == 3) {
                        err = -3;
                    }else if (err == 2) {
                        err = -4;
                    }
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.arg1 = err;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    List<PoiObj> sg = new LinkedList<PoiObj>();
                    // Results are read from the singleton, not from o. Both ends of the index
                    // range are included, so first index 8 and last 11 give 4 items, which are
                    // wrapped in a SearchResult.
                    int start = PoiQuery.getInstance().getCurrentPageFirstResultIndex();
                    int end = PoiQuery.getInstance().getCurrentPageLastResultIndex();
                    PoiFavoriteInfo info;
                    for (int j = start; j <= end; j++) {
                        info = PoiQuery.getInstance().getResultAsPoiFavoriteInfo(j);
                        PoiObj object = new PoiObj(info);
                        sg.add(object);
                    }
                    SearchResult searchResult = new SearchResult();
                    searchResult.setPois(sg);
                    Message msg = Message.obtain();
                    msg.what = 4;
                    msg.obj = searchResult;
                    // Flag 100 marks a result page for the listener; failures carry the remapped
                    // error code instead.
                    msg.arg1 = 100;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void backSearch() {
    }

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so listener calls run
     * there whichever thread invokes onPoiQuery.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    //失败
                    searchParamBean.getiSearchListener().onSearchResponseSuccess(null, searchParamBean, msg.arg1);
                    break;
                case 4:
                    //搜索返回
                    searchParamBean.getiSearchListener().onSearchResponseSuccess(msg.obj, searchParamBean, msg.arg1);
                    break;
            }
        }
    };
}
