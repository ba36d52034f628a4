/*
 * Shows locally downloaded recorder videos in a paged grid of six per page, split into three video
 * types that a presenter loads. The constructor asks the presenter for all three lists. Each
 * result arrives through onLocalVideosQueryed, which stores the list, works out its page count and
 * re-clicks the active tab, so the grid is rebuilt from page 1. A tab switch or a page step copies
 * one slice of the active list into indexPageVideoList, which the grid adapter receives along with
 * selectedVideoInfoList. Select mode changes what a grid tap does: instead of opening the player
 * page, it toggles the video in a selection. That selection can then be deleted, after which the
 * current type is queried again.
 */
package com.ellaza.meldeza.launcher.recorder.views;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.fgfda.android.launcher.R;
import com.galledor.ipcsdk.bean.VideoInfo;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.scale.ScaleGridView;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.recorder.presenters.LocalDownloadVideoPresenter;
import com.ellaza.meldeza.launcher.recorder.views.adapter.RecorderVideoGridAdapter;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.ILocalDownloadVideoView;
import com.ellaza.meldeza.launcher.widget.AOAToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载的视频页
 */
public class RecorderLocalDownloadVideoPage extends BasePage implements View.OnClickListener, ILocalDownloadVideoView {
    //context
    private Context mContext;
    /**
     * Root view passed to the constructor; initView looks up every widget inside it.
     */
    private View view;
    /**
     * Used both to open the player page for a tapped video and to return to the previous page.
     */
    private ActivityInterface mAif;
    //分页大小
    private final int pageSize = 6;
    //全选
    private ScaleTextView tv_all_select;
    //下一页
    private Button btn_next_page;
    //上一页
    private Button btn_previous_page;
    //视频加载状态
    private ScaleTextView tv_video_loading_state;
    //页面名称
    private ScaleTextView tv_page_name;
    //选择的视频个数
    private ScaleTextView tv_select_video_number;
    //选择视频
    private ScaleTextView tv_select_video;
    //好的抓拍
    private ScaleTextView tv_good_capture;
    //紧急视频
    private ScaleTextView tv_urgency_video;
    //循环视频
    private ScaleTextView tv_cyclic_video;
    //页面索引
    private ScaleTextView tv_page_index;
    //视频列表
    private ScaleGridView gv_video;
    //视频操作
    private ScaleLinearLayout lnlyt_video_operation;
    //视频显示
    private ScaleLinearLayout lnlyt_video_show;
    //下载
    private ScaleTextView tv_download;
    //删除
    private ScaleTextView tv_delete;
    //当前页索引页
    private ArrayList<VideoInfo> indexPageVideoList;
    //全部选择的视频集合
    private ArrayList<VideoInfo> selectedVideoInfoList;
    //抓拍视频列表
    private ArrayList<VideoInfo> captureVideoList;
    //紧急视频列表
    private ArrayList<VideoInfo> urgentVideoList;
    //普通视频列表
    private ArrayList<VideoInfo> normalVideoList;
    //抓拍总页数
    private int captureTotalPage;
    //紧急总页数
    private int urgentTotalPage;
    //普通总页数
    private int normalTotalPage;
    //总页数
    private int totalPage;
    //抓拍类型
    private final int captureType = 1;
    //紧急类型
    private final int urgentType = 2;
    //普通类型
    private final int normalType = 3;
    //当前页索引
    private int currentPageIndex = 1;
    //选择的视频类型
    private int selectVideoType = captureType;
    //选择视频开启状态
    private boolean selectVideoOpen;
    //视频适配器
    private RecorderVideoGridAdapter recorderVideoGridAdapter;
    /**
     * 主控器
     */
    private LocalDownloadVideoPresenter localDownloadVideoPresenter;
    //是否全选分页数据
    private boolean isPageAllSelect;

    public RecorderLocalDownloadVideoPage(Context context, View baseView, ActivityInterface aif) {
        super(context, baseView, aif);
        mContext = context;
        view = baseView;
        mAif = aif;
        // initView must run first because it binds gv_video, which setAdapter below dereferences.
        initView();
        indexPageVideoList = new ArrayList<>();
        selectedVideoInfoList = new ArrayList<>();
        captureVideoList = new ArrayList<>();
        urgentVideoList = new ArrayList<>();
        normalVideoList = new ArrayList<>();
        // The adapter is given the same page list and selection list objects that this class later
        // clears and refills in place.
        recorderVideoGridAdapter = new RecorderVideoGridAdapter(context, indexPageVideoList, selectedVideoInfoList);
        gv_video.setAdapter(recorderVideoGridAdapter);
        localDownloadVideoPresenter = new LocalDownloadVideoPresenter(context, this);
        // Each query answers through onLocalVideosQueryed. Until the first answer arrives, the
        // loading text set in initView stays visible; after that the active tab, capture by
        // default, is shown.
        localDownloadVideoPresenter.getCaptureVideo();
        localDownloadVideoPresenter.getUrgentVideo();
        localDownloadVideoPresenter.getNormalVideo();
    }

    /**
     * 初始化View
     */
    private void initView() {
        //返回
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        //全选
        tv_all_select = (ScaleTextView) view.findViewById(R.id.tv_all_select);
        //下一页
        btn_next_page = (Button) view.findViewById(R.id.btn_next_page);
        //上一页
        btn_previous_page = (Button) view.findViewById(R.id.btn_previous_page);
        //视频加载状态
        tv_video_loading_state = (ScaleTextView) view.findViewById(R.id.tv_video_loading_state);
        //页面名（下载的视频）
        tv_page_name = (ScaleTextView) view.findViewById(R.id.tv_page_name);
        //选择的视频个数
        tv_select_video_number = (ScaleTextView) view.findViewById(R.id.tv_select_video_number);
        //选择视频
        tv_select_video = (ScaleTextView) view.findViewById(R.id.tv_select_video);
        //好的抓拍
        tv_good_capture = (ScaleTextView) view.findViewById(R.id.tv_good_capture);
        //紧急视频
        tv_urgency_video = (ScaleTextView) view.findViewById(R.id.tv_urgency_video);
        //循环视频
        tv_cyclic_video = (ScaleTextView) view.findViewById(R.id.tv_cyclic_video);
        //页面索引
        tv_page_index = (ScaleTextView) view.findViewById(R.id.tv_page_index);
        //视频列表
        gv_video = (ScaleGridView) view.findViewById(R.id.gv_video);
        //视频操作
        lnlyt_video_operation = (ScaleLinearLayout) view.findViewById(R.id.lnlyt_video_operation);
        //视频显示
        lnlyt_video_show = (ScaleLinearLayout) view.findViewById(R.id.lnlyt_video_show);
        //下载
        tv_download = (ScaleTextView) view.findViewById(R.id.tv_download);
        //删除
        tv_delete = (ScaleTextView) view.findViewById(R.id.tv_delete);
        // The download action and its divider are hidden here, and tv_download gets no click
        // listener, so only delete acts on a selection; the selection code still recolours
        // tv_download.
        view.findViewById(R.id.img_download_line).setVisibility(View.GONE);
        tv_download.setVisibility(View.GONE);
        // Stays until the first query result switches the layout through showVideo or
        // showEmptyVideo.
        tv_video_loading_state.setText(mContext.getResources().getString(R.string.recorder_video_loading));
        tv_video_loading_state.setOnClickListener(this);
        tv_select_video.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_good_capture.setOnClickListener(this);
        tv_urgency_video.setOnClickListener(this);
        tv_cyclic_video.setOnClickListener(this);
        btn_next_page.setOnClickListener(this);
        btn_previous_page.setOnClickListener(this);
        tv_all_select.setOnClickListener(this);
        tv_page_name.setText(mContext.getResources().getString(R.string.recorder_video_downloaded));
        gv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectVideoOpen) {//选择视频状态开启
                    // position indexes indexPageVideoList, so only videos on the current page can
                    // be tapped. A second tap on a selected video removes it again, with
                    // membership decided by VideoInfo equality.
                    if (selectedVideoInfoList.contains(indexPageVideoList.get(position)))
                        selectedVideoInfoList.remove(indexPageVideoList.get(position));
                    else selectedVideoInfoList.add(indexPageVideoList.get(position));
                    // After each toggle the grid is redrawn, the page's select-all flag is
                    // recomputed, and the count label and action colours follow the new selection.
                    recorderVideoGridAdapter.notifyDataSetChanged();
                    //是否全选
                    isAllSelect();
                    //改变下载和删除状态
                    changeDownloadDeleteState();
                } else {//开启播放视频
                    StatisticsManager.onEvent_ModuleOpen(mContext, "Recorder_SD_Video_Play");
                    StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Video_Play", true, System.currentTimeMillis());
                    // The player page receives the file name as key, the local-video flag read
                    // from resources and the file path as tag.
                    FilterObj filterObj = new FilterObj();
                    filterObj.setKey(indexPageVideoList.get(position).filename);
                    filterObj.setFlag(mContext.getResources().getInteger(R.integer.recorder_local_video));
                    filterObj.setTag(indexPageVideoList.get(position).videoPath);
                    mAif.showPage(10117, 10121, filterObj, false, null, null);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True is returned for every key, so all keys are consumed; only back triggers goBack.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return true;
    }

    @Override
    public void goBack() {
        // Detaches the presenter's listener, drops the presenter and the selection list, and then
        // asks for the previous page before logging this page's timing event with false.
        if (localDownloadVideoPresenter != null) {
            localDownloadVideoPresenter.clearLocalDownloadVideoListener();
            localDownloadVideoPresenter = null;
        }
        selectedVideoInfoList = null;
        mAif.showPrevious(null);
        StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Download_Video", false, System.currentTimeMillis());
    }

    @Override
    public void viewDidAppear(int fromViewPosition) {
        // The context is cast to MainActivity, so this page must be created with that activity as
        // its context.
        super.viewDidAppear(fromViewPosition);
        ((MainActivity) mContext).sendMuChannelByViewPos(10005);
    }

    @Override
    public int getMyViewPosition() {
        return 10119;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.iv_back:
                goBack();
                break;
            //上一页
            case R.id.btn_previous_page:
                // Paging bounds are checked here as well as through the clickable flags that
                // changePagingState sets.
                if (currentPageIndex > 1) {
                    currentPageIndex--;
                    showCurrentIndexPage();
                }
                break;
            //下一页
            case R.id.btn_next_page:
                // Example: 13 videos of the active type give totalPage 3, so a next click on page
                // 3 does nothing.
                if (currentPageIndex < totalPage) {
                    currentPageIndex++;
                    showCurrentIndexPage();
                }
                break;
            //选择视频
            case R.id.tv_select_video:
                // Toggles select mode; closing it also clears the whole selection inside
                // changeVideoSelectState.
                selectVideoOpen = !selectVideoOpen;
                recorderVideoGridAdapter.setSelectVideoOpen(selectVideoOpen);
                changeVideoSelectState();
                break;
            //好的抓拍
            case R.id.tv_good_capture:
                // Tab clicks are ignored while select mode is open, so a selection never mixes
                // video types. A switch always restarts at page 1, and an empty list gets the
                // empty layout, which also disables the select button. onLocalVideosQueryed
                // triggers these same clicks to refresh the display.
                if (!selectVideoOpen) {
                    changeVideoTypeState(R.id.tv_good_capture);
                    selectVideoType = captureType;
                    currentPageIndex = 1;
                    if (captureVideoList.size() > 0)
                        showVideo();
                    else showEmptyVideo();
                }
                break;
            //紧急视频
            case R.id.tv_urgency_video:
                if (!selectVideoOpen) {
                    changeVideoTypeState(R.id.tv_urgency_video);
                    selectVideoType = urgentType;
                    currentPageIndex = 1;
                    if (urgentVideoList.size() > 0)
                        showVideo();
                    else showEmptyVideo();
                }
                break;
            //循环视频
            case R.id.tv_cyclic_video:
                if (!selectVideoOpen) {
                    changeVideoTypeState(R.id.tv_cyclic_video);
                    selectVideoType = normalType;
                    currentPageIndex = 1;
                    if (normalVideoList.size() > 0)
                        showVideo();
                    else showEmptyVideo();
                }
                break;
            //删除
            case R.id.tv_delete:
                // An empty selection does nothing. Otherwise the confirmation text is formatted
                // with the selected count, and on OK the presenter deletes every selected video,
                // including ones picked on other pages; its boolean result decides what
                // againQueryVideo does.
                if (selectedVideoInfoList.size() > 0) {
                    PopDialogManager.getInstance(mContext).showRecorderOperationDialog(String.format(mContext.getResources().getString(R.string.recorder_delete_video_message), selectedVideoInfoList.size()), new OnDialogListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onOk() {
                            againQueryVideo(localDownloadVideoPresenter.deleteLocalVideos(selectedVideoInfoList));
                        }
                    });
                }
                break;
            //全选
            case R.id.tv_all_select:
                // Select-all acts on the current page only. A fully selected page has its videos
                // removed from the selection; otherwise the missing ones are added without
                // duplicates, and selections on other pages stay as they are.
                if (isPageAllSelect) {
                    for (VideoInfo videoInfo : indexPageVideoList)
                        selectedVideoInfoList.remove(videoInfo);
                } else {
                    for (VideoInfo videoInfo : indexPageVideoList) {
                        if (!selectedVideoInfoList.contains(videoInfo))
                            selectedVideoInfoList.add(videoInfo);
                    }
                    tv_select_video_number.setText(String.format(mContext.getResources().getString(R.string.recorder_select_video_number), selectedVideoInfoList.size()));
                }
                recorderVideoGridAdapter.notifyDataSetChanged();
                // Flipping the flag matches the loops above: after the add loop every video on the
                // page is selected, and after the remove loop none is.
                isPageAllSelect = !isPageAllSelect;
                changeDownloadDeleteState();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocalVideosQueryed(int videosType, List<VideoInfo> localVideos) {
        // A null list is ignored, so the stored list and its page count remain unchanged.
        if (localVideos != null) {
            // The presenter's codes (1 normal, 2 urgent, 4 capture) differ from this page's own
            // type constants (1 capture, 2 urgent, 3 normal), so the two sets must not be mixed.
            switch (videosType) {
                //获取正常视频列表
                case 1:
                    normalVideoList.clear();
                    normalVideoList.addAll(localVideos);
                    // The page count rounds up: 13 videos give (13 + 5) / 6 = 3 pages, 12 give 17
                    // / 6 = 2, and 0 give 0.
                    normalTotalPage = (normalVideoList.size() + pageSize - 1) / pageSize;
                    break;
                //获取紧急视频列表
                case 2:
                    urgentVideoList.clear();
                    urgentVideoList.addAll(localVideos);
                    urgentTotalPage = (urgentVideoList.size() + pageSize - 1) / pageSize;
                    break;
                //获取抓拍视频列表
                case 4:
                    captureVideoList.clear();
                    captureVideoList.addAll(localVideos);
                    captureTotalPage = (captureVideoList.size() + pageSize - 1) / pageSize;
                    break;
                default:
                    break;
            }
            // Any type's result re-clicks the active tab, which rebuilds the display from page 1.
            // Because tab clicks are ignored in select mode, a result that arrives then updates
            // the stored list but not the grid.
            if (selectVideoType == captureType)
                tv_good_capture.performClick();
            else if (selectVideoType == urgentType)
                tv_urgency_video.performClick();
            else if (selectVideoType == normalType)
                tv_cyclic_video.performClick();
        }
    }

    /**
     * 再次查询视频
     */
    private void againQueryVideo(boolean isDeleteVideoSucceed) {
        // performClick toggles select mode, so from select mode it closes it. That clears the
        // selection and lets the tab click in onLocalVideosQueryed pass its select-mode guard once
        // the re-query answers. Only the active type is queried again.
        if (isDeleteVideoSucceed) {
            tv_select_video.performClick();
            AOAToast.makeText(mContext, mContext.getResources().getString(R.string.recorder_delete_video_succeed), 2000).show();
            switch (selectVideoType) {
                case captureType:
                    localDownloadVideoPresenter.getCaptureVideo();
                    break;
                case urgentType:
                    localDownloadVideoPresenter.getUrgentVideo();
                    break;
                case normalType:
                    localDownloadVideoPresenter.getNormalVideo();
                    break;
                default:
                    break;
            }
        } else {
            // On failure, select mode and the selection are left as they were, so the user can
            // retry.
            AOAToast.makeText(mContext, mContext.getResources().getString(R.string.recorder_delete_video_failing), 2000).show();
        }
    }


    /**
     * 显示无视频布局
     */
    private void showEmptyVideo() {
        // The select button is disabled so that select mode cannot be entered while the active
        // type has no videos.
        tv_video_loading_state.setVisibility(View.VISIBLE);
        lnlyt_video_show.setVisibility(View.INVISIBLE);
        tv_select_video.setEnabled(false);
        tv_video_loading_state.setText(mContext.getResources().getString(R.string.recorder_video_empty));
    }

    /**
     * 显示视频布局
     */
    private void showVideo() {
        tv_video_loading_state.setVisibility(View.INVISIBLE);
        lnlyt_video_show.setVisibility(View.VISIBLE);
        // Re-enables selecting and draws the page given by currentPageIndex, which the tab
        // handlers have just reset to 1.
        tv_select_video.setEnabled(true);
        showCurrentIndexPage();
    }

    /**
     * 显示当前索引页
     */
    private void showCurrentIndexPage() {
        // The shared page list is emptied and refilled with one slice of the active type's list.
        // For example, page 3 of 13 videos copies indexes 12 up to 13, which is a single video.
        indexPageVideoList.clear();
        switch (selectVideoType) {
            case captureType:
                totalPage = captureTotalPage;
                indexPageVideoList.addAll(captureVideoList.subList(getFromIndex(), getToIndex(captureVideoList.size())));
                break;
            case urgentType:
                totalPage = urgentTotalPage;
                indexPageVideoList.addAll(urgentVideoList.subList(getFromIndex(), getToIndex(urgentVideoList.size())));
                break;
            case normalType:
                totalPage = normalTotalPage;
                indexPageVideoList.addAll(normalVideoList.subList(getFromIndex(), getToIndex(normalVideoList.size())));
                break;
            default:
                break;
        }
        // The paging buttons and the "current/total" label use the totalPage value just taken from
        // the active type.
        changePagingState();
        tv_page_index.setText(currentPageIndex + "/" + totalPage);
        if (indexPageVideoList.size() > 0)
            recorderVideoGridAdapter.notifyDataSetChanged();
        // Recomputed on every page change so that the select-all label reflects the page now shown
        // rather than the previous one.
        isAllSelect();
        changeDownloadDeleteState();
    }

    /**
     * 是否全选视频
     */
    private void isAllSelect() {
        // An empty page counts as fully selected, because the loop never runs to clear the flag.
        isPageAllSelect = true;
        for (VideoInfo videoInfo : indexPageVideoList) {
            if (!selectedVideoInfoList.contains(videoInfo)) {
                isPageAllSelect = false;
                break;
            }
        }
    }

    /**
     * 改变视频选择状态
     */
    private void changeVideoSelectState() {
        // Opening only shows the operation bar. Closing resets the selection, the select-all flag
        // and label, and the action colours, and restores the page title in place of the count.
        if (selectVideoOpen) {//选择视频开启
            tv_select_video.setText(mContext.getResources().getString(R.string.recorder_video_cancel));
            lnlyt_video_operation.setVisibility(View.VISIBLE);
        } else {//选择视频关闭
            tv_select_video.setText(mContext.getString(R.string.recorder_video_select));
            isPageAllSelect = false;
            tv_all_select.setText(mContext.getResources().getString(R.string.recorder_all_select_video));
            lnlyt_video_operation.setVisibility(View.INVISIBLE);
            tv_download.setTextColor(mContext.getResources().getColor(R.color.white_transparency50_color));
            tv_delete.setTextColor(mContext.getResources().getColor(R.color.white_transparency50_color));
            selectedVideoInfoList.clear();
            tv_page_name.setVisibility(View.VISIBLE);
            tv_select_video_number.setVisibility(View.INVISIBLE);
        }
        recorderVideoGridAdapter.notifyDataSetChanged();
    }

    /**
     * 获取结束索引
     *
     * @return int
     */
    private int getToIndex(int videoListSize) {
        // Returns the smaller of currentPageIndex * 6 and the list size, with a non-positive size
        // giving 0. Page 2 of 8 videos gives 8; page 1 of 8 gives 6.
        return currentPageIndex * pageSize > videoListSize ? videoListSize <= 0 ? 0 : videoListSize : currentPageIndex * pageSize;
    }

    /**
     * 获取开始索引
     *
     * @return int
     */
    private int getFromIndex() {
        // Zero-based start of the current page: page 1 starts at 0 and page 3 at 12.
        return (currentPageIndex - 1) * pageSize;
    }

    /**
     * 改变下载和删除状态
     */
    private void changeDownloadDeleteState() {
        // The select-all label follows isPageAllSelect. With any video selected the actions turn
        // blue and the title gives way to the selected count, which includes selections on other
        // pages.
        if (isPageAllSelect)
            tv_all_select.setText(mContext.getResources().getString(R.string.recorder_cancel_all_select_video));
        else tv_all_select.setText(mContext.getString(R.string.recorder_all_select_video));
        if (selectedVideoInfoList.size() > 0) {
            tv_download.setTextColor(mContext.getResources().getColor(R.color.text_blue));
            tv_delete.setTextColor(mContext.getResources().getColor(R.color.text_blue));
            tv_page_name.setVisibility(View.INVISIBLE);
            tv_select_video_number.setVisibility(View.VISIBLE);
            tv_select_video_number.setText(String.format(mContext.getResources().getString(R.string.recorder_select_video_number), selectedVideoInfoList.size()));
        } else {
            tv_download.setTextColor(mContext.getResources().getColor(R.color.white_transparency50_color));
            tv_delete.setTextColor(mContext.getResources().getColor(R.color.white_transparency50_color));
            tv_page_name.setVisibility(View.VISIBLE);
            tv_select_video_number.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 改变视频类型状态
     */
    private void changeVideoTypeState(int textId) {
        // All three tabs are dimmed first and then only the one matching textId is highlighted; an
        // unknown id leaves all three dimmed.
        tv_good_capture.setTextColor(mContext.getResources().getColor(R.color.white_transparency50_color));
        tv_urgency_video.setTextColor(mContext.getResources().getColor(R.color.white_transparency50_color));
        tv_cyclic_video.setTextColor(mContext.getResources().getColor(R.color.white_transparency50_color));
        switch (textId) {
            case R.id.tv_good_capture:
                tv_good_capture.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                break;
            case R.id.tv_urgency_video:
                tv_urgency_video.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                break;
            case R.id.tv_cyclic_video:
                tv_cyclic_video.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                break;
            default:
                break;
        }
    }

    /**
     * 改变分页状态
     */
    private void changePagingState() {
        // Previous is active from page 2 on, and next only while currentPageIndex is below
        // totalPage; with totalPage 1 both are inactive and show their disabled backgrounds.
        if (currentPageIndex > 1) {
            btn_previous_page.setClickable(true);
            btn_previous_page.setBackgroundResource(R.drawable.setting_help_last_page);
        } else {
            btn_previous_page.setClickable(false);
            btn_previous_page.setBackgroundResource(R.drawable.setting_help_ic_n_up);
        }
        if (currentPageIndex < totalPage) {
            btn_next_page.setClickable(true);
            btn_next_page.setBackgroundResource(R.drawable.setting_help_next_page);
        } else {
            btn_next_page.setClickable(false);
            btn_next_page.setBackgroundResource(R.drawable.setting_help_ic_n_down);
        }
    }
}
