/*
 * Finds and shows up to three nearby places of one category beside the navigation map, and keeps
 * their distances current as the car moves. A keyword arrives through updata and is normalized by
 * getFilterKeyWord. The handler then builds a SearchParamBean around the car's current point and
 * picks a gas, parking or generic keyword search. onSearchResponseSuccess drops stale or stopped
 * responses and passes the places to onResult. onResult inflates the layout on first use and fills
 * three slots with name, address, distance, price and icon. The shared NearGasView popup shows the
 * tapped place, and isStopSearch gates every result path.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.navi.bean.GasObj;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.bean.SearchResult;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.search.ISearchControl;
import com.ellaza.meldeza.launcher.view.navi.search.ISearchFactory;
import com.ellaza.meldeza.launcher.view.navi.search.ISearchListener;
import com.ellaza.meldeza.launcher.view.navi.search.OnLineSearchFactory;
import com.ellaza.meldeza.launcher.view.navi.search.SearchParamBean;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

import java.util.List;

/**
 * Reacts to map statuses from the NaviManager, receives search callbacks, and handles taps on the
 * three slot icons.
 */
public class NearBySearchView extends BaseView implements ISearchListener,View.OnClickListener{
    /**
     * 搜索控件
     */
    private ISearchControl iSearchControl;
    /**
     * 是否停止搜索
     */
    private boolean isStopSearch;
    /**
     * Normalized keyword of the current search, compared with each response's keyword so that
     * answers to an older keyword are dropped.
     */
    private String mKeyword;
    /**
     * Category of the last accepted result list, used to pick icons and reused when distances are
     * refreshed on naviDataChange.
     */
    private String searchType;
    /**
     * Car position at the moment the last search was sent, used as the baseline for the 2000
     * re-search distance.
     */
    private Point searchPoint;
    /**
     * Last non-empty result list, kept for distance refreshes, index-based navigation and
     * getDataCount.
     */
    private List<PoiObj> pois;
    /**
     * Slot views for the first, second and third display rows, all assigned by init.
     */
    private View layout01,layout02,layout03;
    private ImageView img01,img02,img03;
    private TextView dis01,dis02, dis03;
    private TextView name01, name02, name03, address01, address02, address03;
    private View priceLayout01, priceLayout02, priceLayout03;
    private TextView price01, price02, price03;
    private View downPriceLayout01, downPriceLayout02, downPriceLayout03;
    private TextView downPrice01, downPrice02, downPrice03;
    /**
     * Set when simulated navigation stops while results are visible, so the repeated search does
     * not broadcast outCallNearBySearch again.
     */
    private boolean isSimNaviEnd;
    public NearBySearchView(Context context,AttributeSet set) {
        super(context,set);
    }

    /**
     * Inflation is deferred to init, which onResult calls the first time results arrive while the
     * view has no children.
     */
    @Override
    public void initView(Context context) {
    }
    
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
    	super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Dispatches map statuses. Only outCallNearBySearch with a String starts a search. A null
     * object closes the view and cancels any pending search.
     */
    @Override
    public void updata(MapStatus status, Object obj) {
        switch (status) {
            case outCallNearBySearch:
                if (obj == null) {
                    setVisibility(GONE);
                    removeAllViews();
                    isStopSearch = true;
                    handler.removeMessages(0);
                } else {
                    // The Boolean form is the notification this view sends itself from onResult,
                    // so it is ignored here to avoid restarting the search.
                    if (obj instanceof Boolean == false) {
                        setVisibility(GONE);
                        removeAllViews();
                        // Queued searches are cancelled first. The stop flag is then cleared so
                        // that the new search's response is accepted by onSearchResponseSuccess
                        // and onResult.
                        isStopSearch = true;
                        handler.removeMessages(0);
                        isStopSearch = false;
                        // A non-Boolean object is cast to String. When the filtered keyword is
                        // rejected, the alert quotes the raw input rather than mKeyword.
                        mKeyword = getFilterKeyWord((String)obj);
                        if (!Utils.isNull(mKeyword)) {
                            mNaviManager.getmapPage().showMapProgress("正在搜索中...");
                            if (isSimNaviEnd) {
                                isSimNaviEnd = false;
                            }
                            // The search runs later on the handler's looper. Message 0 is the only
                            // message used, so removeMessages(0) cancels any search not yet
                            // started.
                            handler.sendEmptyMessage(0);
                        }else {
                       	 ((MainActivity)getContext()).showAlert("主人，没有找到周边的"+obj);
						}
                    }
                }
                break;
            case startSimNavi:
            // Starting navigation clears isSimNaviEnd, so later results notify observers again.
            case startNavi:
                isSimNaviEnd = false;
                break;
            case stopSimNavi:
                // While the list is shown, the popup is closed and the search is repeated from
                // whatever position getCatPoint returns at that time.
                if (getVisibility() == View.VISIBLE) {
                    dismissPopwindow();
                    isSimNaviEnd = true;
                    handler.sendEmptyMessage(0);
                }
                break;
            case naviDataChange:
                if (getVisibility() == View.VISIBLE) {
                    // onResult with isFromNaviChang true only recomputes distances against the new
                    // car position, without dismissing the popup or notifying observers.
                    NaviSessionData data = (NaviSessionData)obj;
                    if (pois != null && pois.size() > 0) {
                        onResult(pois, searchType, data.carPos, true);
                    }
                    // 车辆离上次搜索点超过2000米时重新搜索
                    if (NaviManager.getNaviManager().getDistance(data.carPos, searchPoint) > 2000) {
                        handler.sendEmptyMessage(0);
                    }
                }
            default:
                break;
        }
    }
    
    /**
     * Later results are dropped by the flag checks in onResult and onSearchResponseSuccess. A
     * search already sent is not cancelled, only ignored.
     */
    public void stopSearch() {
        isStopSearch = true;
        handler.removeMessages(0);
    }
    
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // searchPoint is recorded before searching so the re-search distance is measured from
            // the point actually searched around.
            searchPoint = getCatPoint();
            SearchParamBean bean = new SearchParamBean();
            bean.setContext(getContext());
            bean.setiSearchListener(NearBySearchView.this);
            bean.setKeyWord(mKeyword);
            String city = mNaviManager.getRegionByPoint(searchPoint);
            bean.setCity(city);
            // The point's x is passed as longitude and its y as latitude.
            bean.setLongitude(searchPoint.x);
            bean.setLatitude(searchPoint.y);
            // Only the first page of three results is requested, matching the three display slots.
            // 30000 is passed to setRang.
            bean.setPageSize(3);
            bean.setPageNum(1);
            bean.setRang(30000);
            ISearchFactory iSearchFactory = new OnLineSearchFactory();
            // The keyword has already been normalized by getFilterKeyWord. Gas and parking
            // searches answer with a GasObj and others with a SearchResult, as
            // onSearchResponseSuccess expects.
            if(bean.getKeyWord().equals("加油站")) {
                iSearchControl = iSearchFactory.createGasSearch();
            }else if(bean.getKeyWord().equals("停车场")){
            	iSearchControl = iSearchFactory.createParkSearch();
            }else {
            	iSearchControl = iSearchFactory.createNearbyKeywordSearch();
            }
            iSearchControl.doSearch(bean);
            }
    };
    
    /**
     * Fills the slots from the list. isFromNaviChang marks a distance refresh, which keeps the
     * popup open and skips the observer notification.
     */
    public void onResult(List<PoiObj> pois,final String searchType, Point carPoint, boolean isFromNaviChang) {
        if(isStopSearch)
            return;
        this.searchType = searchType;
        // Empty results alert and stop only when nothing is shown yet. If the list is already
        // visible, the previous places stay on screen.
        if (pois == null || pois.isEmpty()) {
            if (getVisibility() == GONE) {
               	 ((MainActivity)getContext()).showAlert("主人，没有找到周边的"+searchType);
            	stopSearch();
            }
            return;
        }
        this.pois = pois;
        // Tells other observers that results are shown. The Boolean value is ignored by this
        // view's own updata.
        if (!isFromNaviChang && !isSimNaviEnd) {
            mNaviManager.notifyObservers(MapStatus.outCallNearBySearch, true);
        }
        setVisibility(VISIBLE);
        // The guard ensures init has assigned every slot field before they are used below.
        // updata's removeAllViews forces a fresh inflation on the next result.
        if (getChildCount() == 0) {
            init();
        }
        // All slots are hidden first, so with fewer than three results the unused slots stay
        // hidden.
        layout01.setVisibility(GONE);
        layout02.setVisibility(GONE);
        layout03.setVisibility(GONE);
        if (!isFromNaviChang) {
            dismissPopwindow();
        }
        // At most three places are shown, and each is tagged with its position in the list.
        for (int i = 0; i < pois.size() && i < 3; i++) {
            PoiObj poiObj = pois.get(i);
            poiObj.setIndex(i);
            if (NearGasView.getNearGasView(getContext()).isShowing()) {
                NearGasView.getNearGasView(getContext()).updataDis(i, poiObj);
            }
            // The icon comes from the category. Banks are matched by a substring of the name and
            // gas stations by exact typeName, and an unknown category gives -1.
            int defImage, selImage;
            if (searchType.equals("餐饮美食") || searchType.equals("美食美食")) {
                defImage = R.drawable.navi_ic_eat_01;
                selImage = R.drawable.navi_ic_eat_02;
            } else if (searchType.equals("宾馆住宿")) {
                defImage = R.drawable.navi_ic_hotel_01;
                selImage = R.drawable.navi_ic_hotel_02;
            } else if (searchType.equals("充电桩")) {
                defImage = R.drawable.ic_charging_01;
                selImage = R.drawable.ic_charging_02;
            } else if (searchType.equals("医疗卫生")) {
                defImage = R.drawable.navi_ic_hospital_01;
                selImage = R.drawable.navi_ic_hospital_02;
            } else if (searchType.equals("4S店") || searchType.equals("4s店")) {
                defImage = R.drawable.navi_ic_4s_01;
                selImage = R.drawable.navi_ic_4s_02;
            } else if (searchType.equals("银行")) {
                if (poiObj.getName().contains("农业银行")) {
                    defImage = R.drawable.navi_ic_bank_1_01;
                    selImage = R.drawable.navi_ic_bank_1_02;
                } else if (poiObj.getName().contains("中国银行")) {
                    defImage = R.drawable.navi_ic_bank_2_01;
                    selImage = R.drawable.navi_ic_bank_2_02;
                } else if (poiObj.getName().contains("交通银行")) {
                    defImage = R.drawable.navi_ic_bank_3_01;
                    selImage = R.drawable.navi_ic_bank_3_02;
                } else if (poiObj.getName().contains("招商银行")) {
                    defImage = R.drawable.navi_ic_bank_4_01;
                    selImage = R.drawable.navi_ic_bank_4_02;
                } else if (poiObj.getName().contains("中信")) {
                    defImage = R.drawable.navi_ic_bank_5_01;
                    selImage = R.drawable.navi_ic_bank_5_02;
                } else if (poiObj.getName().contains("民生银行")) {
                    defImage = R.drawable.navi_ic_bank_6_01;
                    selImage = R.drawable.navi_ic_bank_6_02;
                } else if (poiObj.getName().contains("光大银行")) {
                    defImage = R.drawable.navi_ic_bank_7_01;
                    selImage = R.drawable.navi_ic_bank_7_02;
                } else if (poiObj.getName().contains("华夏银行")) {
                    defImage = R.drawable.navi_ic_bank_8_01;
                    selImage = R.drawable.navi_ic_bank_8_02;
                } else if (poiObj.getName().contains("北京银行")) {
                    defImage = R.drawable.navi_ic_bank_9_01;
                    selImage = R.drawable.navi_ic_bank_9_02;
                } else if (poiObj.getName().contains("工商银行")) {
                    defImage = R.drawable.navi_ic_bank_10_01;
                    selImage = R.drawable.navi_ic_bank_10_02;
                } else if (poiObj.getName().contains("建设银行")) {
                    defImage = R.drawable.navi_ic_bank_11_01;
                    selImage = R.drawable.navi_ic_bank_11_02;
                } else {
                    defImage = R.drawable.navi_ic_bank_01;
                    selImage = R.drawable.navi_ic_bank_02;
                }
            } else if (searchType.equals("卫生间")) {
                defImage = R.drawable.navi_ic_toilet_01;
                selImage = R.drawable.navi_ic_toilet_02;
            } else if (searchType.equals("加油站")) {
                if (poiObj.getTypeName().equals("中国石油")) {
                    defImage = R.drawable.navi_ic_sy_01;
                    selImage = R.drawable.navi_ic_sy_02;
                } else if (poiObj.getTypeName().equals("中国石化")) {
                    defImage = R.drawable.navi_ic_sh_01;
                    selImage = R.drawable.navi_ic_sh_02;
                } else if (poiObj.getTypeName().equals("微车")) {
                    defImage = R.drawable.navi_ic_weiche_01;
                    selImage = R.drawable.navi_ic_weiche_02;
                } else {
                    defImage = R.drawable.navi_ic_jyz_01;
                    selImage = R.drawable.navi_ic_jyz_02;
                }
            } else if (searchType.equals("停车场")) {
                defImage = R.drawable.navi_ic_parkinglot_01;
                selImage = R.drawable.navi_ic_parkinglot_02;
            } else {
                defImage = -1;
                selImage = -1;
            }
            // The selected-state icon is stored on the place, while the default icon goes to the
            // slot's ImageView.
            poiObj.setType(selImage);
            // Distance is measured from the place's display point to carPoint and stored on the
            // place for the popup.
            int dis = NaviManager.getNaviManager().getDistance(poiObj.getShowPoint(), carPoint);
            String disstr = Utils.formatDis(dis);
            poiObj.setDis(dis);

            // Slot mapping: with 3 results, positions 0, 1 and 2 fill slots one, two and three.
            // With 2 results they fill slots one and three. A single result fills the middle slot.
            if ((i == 0 && pois.size() > 1)
                    ) {
                layout01.setVisibility(VISIBLE);
                name01.setText(poiObj.getName());
                address01.setText(poiObj.getAddress());
                dis01.setText(disstr);
                downPriceLayout01.setVisibility(GONE);
                // A generic price wins, and the 92 price is the fallback. For source "weiche" the
                // cp92 price is shown, plus oil92 minus cp92 when positive. Example: 7.50 and 7.20
                // show 7.20 with a discount of 0.30.
                if (poiObj.getPrice() != null && !poiObj.getPrice().equals("")) {
                    price01.setText(poiObj.getPrice());
                    priceLayout01.setVisibility(VISIBLE);
                } else {
                	if (poiObj.getOil92Price() != null && !poiObj.getOil92Price().equals("")) {
                		priceLayout01.setVisibility(VISIBLE);
                        // 微车价格
                        if (poiObj.getSource()!=null && poiObj.getSource().equals("weiche")) {
                            // Both price strings must parse as numbers here.
                            double SPrice = Double.parseDouble(poiObj.getOil92Price());
                            double wPrice = Double.parseDouble(poiObj.getCp92Price());
                            double Dvalue = SPrice - wPrice;
                            if (Dvalue > 0) {
                                downPriceLayout01.setVisibility(VISIBLE);
                                downPrice01.setText(String.format("%.2f", Dvalue));
                            }
                            price01.setText(poiObj.getCp92Price());
                        } else {
                            price01.setText(poiObj.getOil92Price());
                        }
					}else {
						priceLayout01.setVisibility(GONE);
					}
                }

                img01.setImageResource(defImage);
                // starIcon records the slot (0 to 2), which can differ from the list index. A
                // single result has index 0 but starIcon 1.
                poiObj.setStarIcon(0);
                // The tag carries the place to onClick.
                img01.setTag(poiObj);
                img01.setOnClickListener(this);
            } if ((i == 1 && pois.size() == 3) 
                    || (i == 0 && pois.size() == 1)) {
                layout02.setVisibility(VISIBLE);
                name02.setText(poiObj.getName());
                address02.setText(poiObj.getAddress());
                dis02.setText(disstr);
                downPriceLayout02.setVisibility(GONE);
                if (poiObj.getPrice() != null && !poiObj.getPrice().equals("")) {
                    price02.setText(poiObj.getPrice());
                    priceLayout02.setVisibility(VISIBLE);
                } else {
                	if (poiObj.getOil92Price() != null && !poiObj.getOil92Price().equals("")) {
                    	priceLayout02.setVisibility(VISIBLE);
                        // 微车价格
                        if (poiObj.getSource()!=null && poiObj.getSource().equals("weiche")) {
                            double SPrice = Double.parseDouble(poiObj.getOil92Price());
                            double wPrice = Double.parseDouble(poiObj.getCp92Price());
                            double Dvalue = SPrice - wPrice;
                            if (Dvalue > 0) {
                                downPriceLayout02.setVisibility(VISIBLE);
                                downPrice02.setText(String.format("%.2f", Dvalue));
                            }
                            price02.setText(poiObj.getCp92Price());
                        } else {
                            price02.setText(poiObj.getOil92Price());
                        }
					}else {
						priceLayout02.setVisibility(GONE);
					}
                }
                // Middle slot, used for the second of three results or for a lone result.
                poiObj.setStarIcon(1);
                img02.setTag(poiObj);
                img02.setOnClickListener(this);
                img02.setImageResource(defImage);
            } if ((i == 2 )|| (i==1&&pois.size()==2)) {
                layout03.setVisibility(VISIBLE);
                name03.setText(poiObj.getName());
                address03.setText(poiObj.getAddress());
                dis03.setText(disstr);
                downPriceLayout03.setVisibility(GONE);
                if (poiObj.getPrice() != null && !poiObj.getPrice().equals("")) {
                    price03.setText(poiObj.getPrice());
                    priceLayout03.setVisibility(VISIBLE);
                } else {
                	if (poiObj.getOil92Price() != null && !poiObj.getOil92Price().equals("")) {
                        priceLayout03.setVisibility(VISIBLE);
                        // 微车价格
                        if (poiObj.getSource()!=null && poiObj.getSource().equals("weiche")) {
                            double SPrice = Double.parseDouble(poiObj.getOil92Price());
                            double wPrice = Double.parseDouble(poiObj.getCp92Price());
                            double Dvalue = SPrice - wPrice;
                            if (Dvalue > 0) {
                                downPriceLayout03.setVisibility(VISIBLE);
                                downPrice03.setText(String.format("%.2f", Dvalue));
                            }
                            price03.setText(poiObj.getCp92Price());
                        } else {
                            price03.setText(poiObj.getOil92Price());
                        }
					}else {
						priceLayout03.setVisibility(GONE);
					}
                }
                img03.setImageResource(defImage);
                poiObj.setStarIcon(2);
                img03.setTag(poiObj);
                img03.setOnClickListener(this);
            }
        }
    }

    /**
     * Inflates the three-slot layout, caches every field, and adds it filling this view. It must
     * run before onResult touches any slot field.
     */
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.navi_layout_near_gas, null);
        layout01 = view.findViewById(R.id.rl1);
        layout02 = view.findViewById(R.id.rl2);
        layout03 = view.findViewById(R.id.rl3);
        dis01 = (TextView)view.findViewById(R.id.dis1);
        dis02 = (TextView)view.findViewById(R.id.dis2);
        dis03 = (TextView)view.findViewById(R.id.dis3);
        name01 = (TextView)view.findViewById(R.id.name1);
        name02 = (TextView)view.findViewById(R.id.name2);
        name03 = (TextView)view.findViewById(R.id.name3);
        address01 = (TextView)view.findViewById(R.id.address1);
        address02 = (TextView)view.findViewById(R.id.address2);
        address03 = (TextView)view.findViewById(R.id.address3);
        priceLayout01 = view.findViewById(R.id.priceLayout1);
        priceLayout02 = view.findViewById(R.id.priceLayout2);
        priceLayout03 = view.findViewById(R.id.priceLayout3);
        price01 = (TextView)view.findViewById(R.id.price1);
        price02 = (TextView)view.findViewById(R.id.price2);
        price03 = (TextView)view.findViewById(R.id.price3);

        downPriceLayout01 = view.findViewById(R.id.youhuipriceLayout1);
        downPriceLayout02 = view.findViewById(R.id.youhuipriceLayout2);
        downPriceLayout03 = view.findViewById(R.id.youhuipriceLayout3);
        downPrice01 = (TextView)view.findViewById(R.id.youhuiprice1);
        downPrice02 = (TextView)view.findViewById(R.id.youhuiprice2);
        downPrice03 = (TextView)view.findViewById(R.id.youhuiprice3);

        img01 = (ImageView)view.findViewById(R.id.btn1);
        img02 = (ImageView)view.findViewById(R.id.btn2);
        img03 = (ImageView)view.findViewById(R.id.btn3);
        addView(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
    }
    
    /**
     * During simulated navigation the simulated car point is preferred, falling back to the real
     * point when it is null.
     */
    private Point getCatPoint() {
        Point point = null;
        if (mNaviManager.isSimNavi()) {
            point = mNaviManager.getCarSimPoint() == null ? mNaviManager.getCarPoint() : mNaviManager.getCarSimPoint();
        } else {
            point = mNaviManager.getCarPoint();
        }
        return point;
    }
    
    @Override
    public void onSearchResponseSuccess(Object obj, SearchParamBean searchParamBean, int errcode) {
    	 // A response for an older keyword is ignored. It leaves the progress indicator to the
    	 // newer search, if one was started.
    	 boolean isOldSearch = !searchParamBean.getKeyWord().equals(mKeyword);
    	 if (!isOldSearch || Utils.isNull(mKeyword)) {
    	     mNaviManager.getmapPage().hideMapProgress();
    	 }
    	 if (isOldSearch)
    	     return;
        // A stopped search ignores its response even when the keyword matches.
        if(isStopSearch)
            return;
    	// A null response alerts and stops only when nothing is shown yet. Otherwise the current
    	// list stays on screen.
    	if(obj == null && this.getVisibility() == View.GONE){
    		((MainActivity)getContext()).showAlert("主人，没有找到周边的"+searchParamBean.getKeyWord());
    		this.stopSearch();
    	}
        if (obj != null) {
            // Gas and parking responses are GasObj instances filtered by keyword. Distances are
            // measured from the current car point rather than from searchPoint.
            if(searchParamBean.getKeyWord().equals("加油站")) {
                GasObj gasObj = (GasObj)obj;
                List<PoiObj> poiObjs = gasObj.getPois(searchParamBean.getKeyWord());
                onResult(poiObjs,searchParamBean.getKeyWord(),getCatPoint(),false);
            }else if(searchParamBean.getKeyWord().equals("停车场")){
            	GasObj gasObj = (GasObj)obj;
            	List<PoiObj> poiObjs = gasObj.getPois(searchParamBean.getKeyWord());
                onResult(poiObjs,searchParamBean.getKeyWord(),getCatPoint(),false);
            }else {
                SearchResult searchResult = (SearchResult)obj;
                List<PoiObj> poiObjs = searchResult.getPois();
                onResult(poiObjs,searchParamBean.getKeyWord(),getCatPoint(),false);
            }
        }
    }
    
    /**
     * i selects a display slot, not a list position, so it follows the slot mapping in onResult.
     * With one result, only slot 1 carries it.
     */
    public void selectDataByIndex(int i){
    	if(i == 0){
    		onClick(img01);
    	}else if(i == 1){
    		onClick(img02);
    	}else if(i == 2){
    		onClick(img03);
    	}
    }
    
    /**
     * Here i indexes pois directly, so pois must hold a result and i must be below its size. Route
     * planning starts to that place.
     */
    public void naviDataByIndex(int i){
   	 	PoiObj poiObj =  pois.get(i);
        mNaviManager.starRoutPlan(poiObj.getPoiFavorite());
   }
    
    /**
     * Returns the size of the last stored list, which is not capped at three, or 0 before any
     * results arrive.
     */
    public int getDataCount(){
    	int count = 0;
    	if(pois != null){
    		count = pois.size();
    	}
    	return count;
    }

    /**
     * Passes the tapped slot's place to the shared NearGasView popup, with this view as its owner.
     */
    @Override
    public void onClick(View view) {
        PoiObj poiObj = (PoiObj)view.getTag();
        NearGasView.getNearGasView(getContext()).updateView(view, poiObj, this);
    }
    
    public void dismissPopwindow() {
        if (NearGasView.getNearGasView(getContext()).isShowing()) {
            NearGasView.getNearGasView(getContext()).dismiss();
        }
    }
    
    /**
     * Maps synonyms to the canonical categories that the search dispatch and icon selection match
     * on. The comparison is exact and case-sensitive, so "洗手间" becomes "卫生间" but "Toilet" becomes
     * an empty string. keyWord must not be null.
     */
    public String getFilterKeyWord(String keyWord) {
        if (keyWord.equals("加油站") || keyWord.equals("加油加气站") || keyWord.equals("加油加汽站")) {
            keyWord = "加油站";
        } else if (keyWord.equals("停车场") || keyWord.equals("停车厂") || keyWord.equals("停车位")) {
            keyWord = "停车场";
        } else if (keyWord.equals("卫生间") || keyWord.equals("洗手间") || keyWord.equals("公厕")
                || keyWord.equals("公共厕所") || keyWord.equals("toilet") || keyWord.equals("wc")|| keyWord.equals("厕所")) {
            keyWord = "卫生间";
        } else if (keyWord.equals("医疗卫生") || keyWord.equals("医院")
        		|| keyWord.equals("诊所")|| keyWord.equals("卫生院")
        		|| keyWord.equals("卫生所")|| keyWord.equals("急救中心")) {
            keyWord = "医疗卫生";
        } else if (keyWord.equals("餐饮") || keyWord.equals("美食") || keyWord.equals("餐饮美食")) {
            keyWord = "餐饮美食";
        } else if (keyWord.equals("4s店") || keyWord.equals("四s店") || keyWord.equals("4S店")
                || keyWord.equals("四S店")) {
            // All four spellings become "4s店", which the icon selection in onResult also accepts.
            keyWord = "4s店";
        } else if (keyWord.equals("银行")) {
            keyWord = "银行";
        } else if (keyWord.equals("宾馆住宿") || keyWord.equals("宾馆") || keyWord.equals("住宿")) {
            keyWord = "宾馆住宿";
        } else if (keyWord.equals("充电桩")) {
            keyWord = "充电桩";
        } else {
            // Any unlisted word yields an empty string, which updata treats as no category found.
            keyWord = "";
        }
        return keyWord;
    }
}
