/*
 * Builds a two-tab offline map page: a ViewPager holds a city tree list and a download list, and
 * the user switches between them with two title texts or by swiping. Data comes from the
 * DatastoreController singleton. The page asks the controller to start loading only when the city
 * tab is shown and no data exists yet. The controller's refresh callback rebuilds the city tree,
 * reloads the download list and recolours the bulk update/start/pause buttons. Row clicks, bulk
 * buttons and delete icons are forwarded to the controller, with deletion going through a
 * PopDialogManager confirmation; the back key, the title back button and a limit message all
 * return to the previous page.
 */
package com.ellaza.meldeza.launcher.view.offlineMapPage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.util.Tools;
import com.ellaza.meldeza.launcher.widget.ControlScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线地图下载界面
 */
public class DownLoadPage extends BasePage {

    private ControlScrollViewPager viewPager;
    /**
     * Pages of the pager in fixed order: index 0 is cityView, index 1 is downloadView; selectCity
     * and the title highlighting rely on this order.
     */
    private List<View> views;
    private MyPagerAdapter mPagerAdapter;

    private LayoutInflater inflater;
    private TextView cityText;
    private TextView downloadText;

    /**
     * Tree rows built by ItemHelperFactory from mEntitiesDownload and mEntitiesAll; each refresh
     * builds a new list and hands it to the adapter rather than editing the old one.
     */
    private List<TreeItem> downloadTreeItemList = null;
    private List<TreeItem> treeItemList = null;
    /**
     * Entity lists last fetched from the controller; mEntitiesAll is fetched only when mAllAdapter
     * is first created, so later refreshes rebuild the city tree from that same list object.
     */
    private List<DatastoreInfo> mEntitiesAll;
    private List<DatastoreInfo> mEntitiesDownload;

    private RecyclerView vAllDatasList;//全国城市列表
    private RecyclerView vDownLoadList;//下载列表
    /**
     * Both adapters stay null until their source list first has entries; the init and refresh
     * methods test for null to choose between creating an adapter and only notifying it.
     */
    private TreeRecyclerAdapter mAllAdapter;
    private TreeRecyclerAdapter mDownloadAdapter;

    /**
     * These two views are shown alternately by isDownloadedListHasData: the list container when
     * downloads exist, the empty view otherwise.
     */
    private LinearLayout llyt_datastore_download;
    private RelativeLayout rl_empty_view;

    private TextView tv_empty_view;

    /**
     * A single decoration instance is added to both RecyclerViews.
     */
    private DividerItemDecoration dividerItemDecoration;

    private Context context;
    private Resources resources;
    private View dView;
    private TextView updateBtn;
    private TextView downloadBtn;
    private TextView pauseBtn;

    private int colorBlack;
    private int colorWhite;
    private TextView id_datastore_note;
    private ConstraintLayout search_empty_view;

    private ActivityInterface anInterface;


    public DownLoadPage(Context context, View dView,ActivityInterface activityInterface) {
        super(context, dView, activityInterface);
        this.context = context;
        resources = context.getResources();
        this.dView = dView;
        this.anInterface=activityInterface;
        // The language is set before initView, which inflates the layouts and reads string
        // resources.
        Tools.setViewLanguage(context, Configs.isZh);
        initView();
    }




    /**
     * Order matters here: both pages and the pager adapter must exist before initSwitchTitle,
     * whose selectCity(0) moves the pager, and initStateBtn must run before the refresh listener
     * is registered because the callback recolours those buttons.
     */
    private void initView(){
        colorBlack=resources.getColor(R.color.black);
        colorWhite=resources.getColor(R.color.white);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        viewPager = dView.findViewById(R.id.datastore_vp);

        // Both pages are inflated without a parent; MyPagerAdapter attaches them to the pager when
        // it instantiates each page.
        downloadView = (LinearLayout) View.inflate(context, R.layout.datastore_download_list, null);

        rl_empty_view = downloadView.findViewById(R.id.rl_empty_view);

        cityView = (LinearLayout) View.inflate(context, R.layout.ndatastore_city_list, null);

        llyt_datastore_download = downloadView.findViewById(R.id.llyt_datastore_download);
        tv_empty_view = downloadView.findViewById(R.id.tv_empty_view);

        Drawable drawable = resources.getDrawable(R.drawable.datastore_divider_bg);

        dividerItemDecoration = new DividerItemDecoration(context
                , 1, drawable, 1);

        search_edit_text = cityView.findViewById(R.id.et_search);

        vAllDatasList = (RecyclerView) cityView.findViewById(R.id.city_list);
        LinearLayoutManager allData_layoutManager = new LinearLayoutManager(context);
        allData_layoutManager.setAutoMeasureEnabled(false);
        vAllDatasList.setLayoutManager(allData_layoutManager);
        vAllDatasList.addItemDecoration(dividerItemDecoration);

        vDownLoadList = (RecyclerView) downloadView.findViewById(R.id.datastore_download_list);
        LinearLayoutManager downloadData_layoutManager = new LinearLayoutManager(context);
        downloadData_layoutManager.setAutoMeasureEnabled(false);
        vDownLoadList.setLayoutManager(downloadData_layoutManager);
        vDownLoadList.addItemDecoration(dividerItemDecoration);

        views = new ArrayList<View>();
        views.add(cityView);
        views.add(downloadView);
        mPagerAdapter =new MyPagerAdapter();
        viewPager.setAdapter(mPagerAdapter);

        initSwitchTitle();
        initAllList();
        initDownloadList();
        initStateBtn();
        tv_empty_view.setText(resources.getString(R.string.navi_dataupdate_tip));

        // On every controller refresh the city tree is rebuilt, the download list is refetched,
        // and the button colours are recomputed from the controller's current state.
        DatastoreController.InstanceHolder.DATASTORECONTROLLER.setRefreshListener(new DatastoreController.DataRefreshListener() {
            @Override
            public void refreshData() {
                initAllList();
                refreshDownloadList();
                initStateColor();
            }
        });

        dView.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }







    /**
     * Each bulk button sends its command straight to the controller; the colours are set once here
     * and recomputed on every refresh.
     */
    private void initStateBtn() {
        updateBtn = (TextView) downloadView.findViewById(R.id.update_all);
        downloadBtn = (TextView) downloadView.findViewById(R.id.start_all);
        pauseBtn = (TextView) downloadView.findViewById(R.id.pause_all);
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatastoreController.InstanceHolder.DATASTORECONTROLLER.upDataDownLoadingDatas();
            }
        });
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatastoreController.InstanceHolder.DATASTORECONTROLLER.downloadingDatas();
            }
        });
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatastoreController.InstanceHolder.DATASTORECONTROLLER.pauseDatas();
            }
        });
        initStateColor();
    }


    @Override
    public void onReceiveData(int messageType, int action, Object data) {
        // The action is reacted to only when it is 56 and this page's position equals the
        // activity's current page. data is then cast and unboxed as a Boolean, so a null or
        // non-Boolean value there throws. A true value leaves the page.
        super.onReceiveData(messageType, action, data);
        /*
         * 当前为下载界面且受限时，返回上一页
         */
        if (action == 56
                && getMyViewPosition() == anInterface.getCurrentPagePosition()) {
            boolean isLimit = (boolean) data;
            if (isLimit) {
                onBack();
            }
        }
    }



    @Override
    public int getMyViewPosition() {
        // Fixed position that onReceiveData compares with anInterface.getCurrentPagePosition.
        return 101;
    }


    /**
     * A button is shown in white when the controller reports the state it acts on (hasUpdate for
     * update, hasPause for start, hasDownLoading for pause), otherwise in nav_downdata_unclick.
     * For example, with items paused but none downloading, start is white and pause is greyed.
     * Only the colour changes; the click listeners stay active.
     */
    private void initStateColor(){
        updateBtn.setTextColor(DatastoreController.InstanceHolder.DATASTORECONTROLLER.
                hasUpdate()? LayouteUtils.getColorById(R.color.white):LayouteUtils.getColorById(R.color.nav_downdata_unclick));

        downloadBtn.setTextColor(DatastoreController.InstanceHolder.DATASTORECONTROLLER.
                hasPause()? LayouteUtils.getColorById(R.color.white):LayouteUtils.getColorById(R.color.nav_downdata_unclick));

        pauseBtn.setTextColor(DatastoreController.InstanceHolder.DATASTORECONTROLLER.
                hasDownLoading()? LayouteUtils.getColorById(R.color.white):LayouteUtils.getColorById(R.color.nav_downdata_unclick));
    }

    /**
     * Title taps and page swipes both end in selectCity. A tap calls setCurrentItem, which fires
     * onPageSelected and calls selectCity again. The second call stops there because setting the
     * already current item does not fire onPageSelected. The final selectCity(0) shows the city
     * tab and may trigger the first data load.
     */
    private void initSwitchTitle() {
        cityText = (TextView) dView.findViewById(R.id.city_text);
        downloadText = (TextView) dView.findViewById(R.id.download_text);

        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCity(0);
            }
        });
        downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCity(1);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectCity(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        selectCity(0);
    }

    private LinearLayout cityView;
    private LinearLayout downloadView;
    private EditText search_edit_text;


    public void selectCity(int pos) {
        viewPager.setCurrentItem(pos);
        // Only pos 0 counts as the city tab; any other value highlights the download title in
        // text_blue.
        cityText.setBackgroundColor(pos == 0 ? context.getResources().getColor(R.color.text_blue) : context.getResources().getColor(R.color.transparent));
        downloadText.setBackgroundColor(pos == 0 ? context.getResources().getColor(R.color.transparent) : context.getResources().getColor(R.color.text_blue));

        // start() is called only while the controller's full list is null or empty, so returning
        // to the city tab after data has arrived does not restart loading.
        if (pos == 0) {

            //  到全国城市列表时才请求数据

            if ((DatastoreController.InstanceHolder.DATASTORECONTROLLER.getAllDatas() == null || DatastoreController.InstanceHolder.DATASTORECONTROLLER.getAllDatas().size() == 0)) {
                DatastoreController.InstanceHolder.DATASTORECONTROLLER.start();
            }

        }
    }

    public int getCurrentPositon() {
        // 0 means the city list page, 1 the download page.
        return viewPager.getCurrentItem();
    }


    /**
     * ViewPager的适配器
     **/
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fixed page views are reused rather than created; the view itself is returned as
            // the page key, which isViewFromObject matches by identity and destroyItem removes.
            container.addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    /**
     * 全国列表
     */
    private void initAllList() {
        // The first call that finds data creates the adapter and wires row clicks to the
        // controller. If the controller has no data yet, the adapter stays null, and a later
        // refresh retries the fetch. Once the adapter exists, calls rebuild the tree from the
        // stored mEntitiesAll and notify.
        if (mAllAdapter == null) {
            mEntitiesAll = DatastoreController.InstanceHolder.DATASTORECONTROLLER.getAllDatas();

            if (mEntitiesAll != null && mEntitiesAll.size() > 0) {

                treeItemList = ItemHelperFactory.createTreeItemList(mEntitiesAll, ProvinceItemParent.class, null, 1);

                mAllAdapter = new TreeRecyclerAdapter(TreeRecyclerAdapter.PageType.CITY_PAGE);
                mAllAdapter.setCacheExpandEnable(true);
                mAllAdapter.setDatas(treeItemList);

                vAllDatasList.setAdapter(mAllAdapter);

                mAllAdapter.setOnItemClickListener(new TreeRecyclerAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(int type, int hierarchy, int position, DatastoreInfo info) {
                        DatastoreController.InstanceHolder.DATASTORECONTROLLER.onCityListItemClick(info);
                    }
                });
            }

        } else {
            if (mEntitiesAll != null && mEntitiesAll.size() > 0) {
                treeItemList = ItemHelperFactory.createTreeItemList(mEntitiesAll, ProvinceItemParent.class, null, 1);
                mAllAdapter.setDatas(treeItemList);

            }
            mAllAdapter.notifyDataSetChanged();
        }
    }



    /**
     * 初始化下载列表
     */
    private void initDownloadList() {
        // With no downloads the empty view is shown and the adapter is left null, so
        // refreshDownloadList calls back here once entries appear. Once the adapter exists, this
        // only notifies it and does not refetch.
        if (mDownloadAdapter == null) {
            mEntitiesDownload = DatastoreController.InstanceHolder.DATASTORECONTROLLER.getDownloadingDatas();

            if (mEntitiesDownload != null && mEntitiesDownload.size() > 0) {

                isDownloadedListHasData(true);
                downloadTreeItemList = ItemHelperFactory.createTreeItemList(mEntitiesDownload,
                        ProvinceItemParent.class, null, 0);

                mDownloadAdapter = new TreeRecyclerAdapter(TreeRecyclerAdapter.PageType.DOWNLOAD);
                mDownloadAdapter.setCacheExpandEnable(true);
                mDownloadAdapter.setDatas(downloadTreeItemList);

                vDownLoadList.setAdapter(mDownloadAdapter);

                mDownloadAdapter.setOnItemClickListener(new TreeRecyclerAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(int type, int hierarchy, int position, DatastoreInfo key) {
                        DatastoreController.InstanceHolder.DATASTORECONTROLLER.onDownloadingItemClick(key);
                    }
                });
                // The delete icon does not delete directly; it opens the tip dialog, which decides
                // whether deletion is allowed.
                mDownloadAdapter.setOnDeleteClickListener(new TreeRecyclerAdapter.OnDeleteClickListener() {
                    @Override
                    public void onDelete(DatastoreInfo info) {
                        showTipsDialog(info);
                    }
                });
            } else {
                isDownloadedListHasData(false);
            }
        } else {
            mDownloadAdapter.notifyDataSetChanged();
        }

    }


    /**
     * 刷新下载列表
     */
    private void refreshDownloadList() {

        // The list is refetched on every call. An empty result only switches to the empty view and
        // leaves the adapter and its old rows untouched.
        List<DatastoreInfo> tempDownloadList = DatastoreController.InstanceHolder.DATASTORECONTROLLER.getDownloadingDatas();
        if (tempDownloadList != null && tempDownloadList.size() > 0) {
            isDownloadedListHasData(true);

            if (mDownloadAdapter != null) {
                if (mEntitiesDownload != null) {
                    mEntitiesDownload = tempDownloadList;
                }
                // The rebuilt tree is set with SHOW_EXPAND before notifying, replacing the
                // previous rows.
                downloadTreeItemList = ItemHelperFactory.createTreeItemList(mEntitiesDownload
                        , ProvinceItemParent.class, null, 0);
                mDownloadAdapter.setDatas(downloadTreeItemList, TreeRecyclerType.SHOW_EXPAND);
                mDownloadAdapter.notifyDataSetChanged();
            }else{
                // With no adapter yet, initDownloadList creates it, fetching the list once more
                // itself.
                initDownloadList();

            }
        } else {
            isDownloadedListHasData(false);
        }
    }


    /**
     * 已下载列表是否有数据
     */
    private void isDownloadedListHasData(boolean isHasData) {
        // Only the view being shown is checked. The two views are assumed to stay in opposite
        // states, so a repeated call with the same flag changes nothing.
        if (isHasData) {
            if (llyt_datastore_download.getVisibility() != View.VISIBLE) {
                llyt_datastore_download.setVisibility(View.VISIBLE);
                rl_empty_view.setVisibility(View.GONE);
            }
        } else {
            if (rl_empty_view.getVisibility() != View.VISIBLE) {
                rl_empty_view.setVisibility(View.VISIBLE);
                llyt_datastore_download.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Rules for deletion: an item being applied cannot be deleted. Otherwise, base data is blocked
     * while more than one downloading entry exists, and eye data while more than two exist. With 3
     * entries, both are blocked (3>1, 3>2); with 2 entries, eye data can be deleted but base data
     * cannot. Any other item is always deletable.
     */
    private void showTipsDialog(final DatastoreInfo info) {
        if (info != null) {
            boolean canDelete = true;
            String strTipsInfo = null;
            if (info.isApplying()) {
                canDelete = false;
                strTipsInfo = resources.getString(R.string.datastore_tips_delete_apply);
            } else {
                int totalsize = DatastoreController.InstanceHolder.DATASTORECONTROLLER.getDownloadingDatas().size();

                if (DatastoreController.InstanceHolder.DATASTORECONTROLLER.isBaseData(info.getItemId())
                        && totalsize > 1) {
                    canDelete = false;
                    strTipsInfo = resources.getString(R.string.datastore_tips_delete_base_not);
                } else if (DatastoreController.InstanceHolder.DATASTORECONTROLLER.isEye(info.getItemId())
                        && totalsize > 2) {
                    canDelete = false;
                    strTipsInfo = resources.getString(R.string.datastore_tips_delete_eye_not);
                }
            }
            final boolean canDeleteFlag = canDelete;
            // The OK handler deletes only when the checks passed, so confirming a blocked case
            // changes nothing.
            PopDialogManager.getInstance(context).setNavDialogDialogListener(new OnDialogListener() {
                @Override
                public void onOk() {
                    if (canDeleteFlag) {
                        DatastoreController.InstanceHolder.DATASTORECONTROLLER.deleteDownload(info);
                    }
                }

                @Override
                public void onCancel() {

                }
            }, null);
            if (info != null) {
                String text = "";
                if (canDelete) {
                    if (DatastoreController.InstanceHolder.DATASTORECONTROLLER.isBaseData(info.getItemId())) {
                        text = resources.getString(R.string.datastore_tips_delete_base);
                    } else if (DatastoreController.InstanceHolder.DATASTORECONTROLLER.isEye(info.getItemId())) {
                        text = resources.getString(R.string.datastore_tips_delete_eye);
                    } else {
                        text = resources.getString(R.string.datastore_tips_delete_data);
                        // The item name is placed by a literal replace of "%s" rather than by
                        // String.format.
                        text = text.replace("%s", info.getItemName());
                    }
                    // The message is written into the shared static
                    // Configs.NAV_DELETECITY_TIP_CONTENT before the dialog id is queued: 30 for a
                    // deletable item, 37 for a blocked one.
                    Configs.NAV_DELETECITY_TIP_CONTENT = text;
                    PopDialogManager.getInstance(context).addDialogID(30);
                } else {
                    if (!TextUtils.isEmpty(strTipsInfo)) {
                        Configs.NAV_DELETECITY_TIP_CONTENT = strTipsInfo;
                        PopDialogManager.getInstance(context).addDialogID(37);
                    }
                }
            }

        }
    }


    private void onBack() {
        anInterface.showPrevious();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean kdown = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            kdown = true;
        } else {
            kdown = super.onKeyDown(keyCode, event);
        }
        return kdown;
    }



}
