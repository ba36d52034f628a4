/*
 * Lists the recorder's SD-card videos of one type at a time (capture, urgent or cyclic) in a grid
 * of six per page, opens a tapped video in a player page, and lets the user select videos to
 * download or delete. A type tab click records selectVideoType, shows a loading state and asks
 * SDVideoPresenter for that list; the matching on*Queryed callback copies the result into
 * allQueryVideoList, and showCurrentIndexPage copies the current page's slice into
 * indexPageVideoList. The grid adapter holds the same indexPageVideoList and selectedVideoInfoList
 * objects, so those lists are cleared and refilled in place and followed by notifyDataSetChanged.
 * Selection mode, toggled through tv_select_video, blocks type switching, so every selection comes
 * from one type's list. Construction turns the recorder network on and registers a wifi-disconnect
 * listener; goBack and the disconnect dialog's OK turn the network off and clear the presenter
 * listener, and onDestroy removes the disconnect listener.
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
import com.ellaza.meldeza.launcher.recorder.models.operation.GalledorIPCSdkOperation;
import com.ellaza.meldeza.launcher.recorder.presenters.SDVideoPresenter;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.WifiDisconnectedListener;
import com.ellaza.meldeza.launcher.recorder.views.adapter.RecorderVideoGridAdapter;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.ISDVideoView;
import com.ellaza.meldeza.launcher.util.RecorderNetworkUtil;
import com.ellaza.meldeza.launcher.widget.AOAToast;

import java.util.ArrayList;

public class RecorderSDVideoPage extends BasePage
		implements View.OnClickListener, ISDVideoView {
	private Context mContext;
	private ActivityInterface mAif;
	private SDVideoPresenter sdVideoPresenter;
	/** 视频控制和显示需要 **/
	private View view;
	private ScaleLinearLayout lnlyt_video_operation;
	private ScaleLinearLayout lnlyt_video_show;
	private Button btn_previous_page;
	private Button btn_next_page;
	private ScaleGridView gv_video;
	private ScaleTextView tv_all_select;
	private ScaleTextView tv_select_video;
	private ScaleTextView tv_good_capture;
	private ScaleTextView tv_urgency_video;
	private ScaleTextView tv_cyclic_video;
	private ScaleTextView tv_download;
	private ScaleTextView tv_delete;
	private ScaleTextView tv_page_index;
	private ScaleTextView tv_video_loading_state;
	private ScaleTextView tv_page_name;
	private ScaleTextView tv_select_video_number;
	/** 视频数据逻辑 **/
	private final int pageSize = 6;
	/**
	 * Type codes kept in selectVideoType and compared by the query callbacks and againQueryVideo;
	 * setFilterObj maps the flag values 1 and 2 onto the first two, and any other flag selects
	 * cyclic.
	 */
	private final int captureType = 1;// 精彩视频
	private final int urgentType = 2;// 紧急视频
	private final int cyclicType = 3;// 循环视频
	/**
	 * 当前选择的视频类型
	 */
	private int selectVideoType;
	/**
	 * 查询到视频总量
	 */
	private int queryVideoAmount; // 查询出来的总视频量
	/**
	 * 视频总量对应总页数
	 */
	private int totalPage;
	/**
	 * 记录当前正在显示的页码
	 */
	private int currentPageIndex = 1;
	/** 保存 查询到的全部视频对象 **/
	private ArrayList<VideoInfo> allQueryVideoList;
	/** 保存 需要显示的当前页码下视频 **/
	private ArrayList<VideoInfo> indexPageVideoList;
	/** 已选择的要操作的视频文件名 **/
	private ArrayList<String> selectedFileNameList;
	/** 已选中要操作的视频 **/
	private ArrayList<VideoInfo> selectedVideoInfoList;
	/** 当前页是否全选中 **/
	private boolean isPageAllSelect;
	/** 是否选择视频 **/
	private boolean selectVideoOpen;
	/** 视频列表适配器 **/
	private RecorderVideoGridAdapter recorderVideoGridAdapter;
	// 设置wifi网络
	private RecorderNetworkUtil recorderNetworkUtil;

	/**
	 * The order matters: initView binds the views, the presenter must exist before
	 * initIpcVideoOperation because that method's performClick on the capture tab immediately
	 * calls sdVideoPresenter.queryCaptureVideoList.
	 */
	public RecorderSDVideoPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		this.view = view;
		mAif = aif;
		initView();
		sdVideoPresenter = new SDVideoPresenter(context, this);
		initIpcVideoOperation();
		setWifiDisconnectedListener();
	}

	/**
	 * Stops repeated disconnect events from stacking quit dialogs; either dialog button resets it
	 * so a later disconnect can show the dialog again.
	 */
	private boolean isQuitDialogShowing = false;

	/**
	 * The listener is keyed by this class's name, the same key removeWifiDisconnectedListener uses
	 * in onDestroy, so registering again under that key and removing it go by the name rather than
	 * by the listener object.
	 */
	private void setWifiDisconnectedListener() {
		GalledorIPCSdkOperation.getInstance(mContext).addWifiDisconnectedListener(
				getClass().getName(), new WifiDisconnectedListener() {
					@Override
					public void onDisconnected() {
						if (!isQuitDialogShowing) {
							isQuitDialogShowing = true;
							PopDialogManager.getInstance(mContext)
									.showRecorderQuitDialog(
											new OnDialogListener() {
												@Override
												public void onOk() {
													// Same teardown as goBack (presenter listener
													// cleared, recorder network switched off), but it
													// leaves through showJumpPrevious and keeps the
													// presenter and selection lists.
													isQuitDialogShowing = false;
													if (sdVideoPresenter != null) {
														sdVideoPresenter.clearSDVideoListener();
													}
													if (recorderNetworkUtil != null) {
														recorderNetworkUtil.setRecorderNetWork(mContext, false);
														recorderNetworkUtil = null;
													}
													mAif.showJumpPrevious(
															getMyViewPosition(),
															10100,
															null);
												}

												@Override
												public void onCancel() {
													isQuitDialogShowing = false;
												}
											});
						}
					}
				});

	}

	private void initView() {

		view.findViewById(R.id.iv_back).setOnClickListener(this);
		// top menu
		tv_all_select = (ScaleTextView) view.findViewById(R.id.tv_all_select);
		tv_select_video = (ScaleTextView) view
				.findViewById(R.id.tv_select_video);
		tv_good_capture = (ScaleTextView) view
				.findViewById(R.id.tv_good_capture);
		tv_urgency_video = (ScaleTextView) view
				.findViewById(R.id.tv_urgency_video);
		tv_cyclic_video = (ScaleTextView) view
				.findViewById(R.id.tv_cyclic_video);

		btn_next_page = (Button) view.findViewById(R.id.btn_next_page);
		btn_previous_page = (Button) view.findViewById(R.id.btn_previous_page);

		tv_video_loading_state = (ScaleTextView) view
				.findViewById(R.id.tv_video_loading_state);
		tv_page_name = (ScaleTextView) view.findViewById(R.id.tv_page_name);
		tv_select_video_number = (ScaleTextView) view
				.findViewById(R.id.tv_select_video_number);

		tv_page_index = (ScaleTextView) view.findViewById(R.id.tv_page_index);
		gv_video = (ScaleGridView) view.findViewById(R.id.gv_video);
		lnlyt_video_operation = (ScaleLinearLayout) view
				.findViewById(R.id.lnlyt_video_operation);
		lnlyt_video_show = (ScaleLinearLayout) view
				.findViewById(R.id.lnlyt_video_show);

		tv_download = (ScaleTextView) view.findViewById(R.id.tv_download);
		tv_delete = (ScaleTextView) view.findViewById(R.id.tv_delete);
		tv_video_loading_state.setOnClickListener(this);
		tv_select_video.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		tv_download.setOnClickListener(this);
		tv_good_capture.setOnClickListener(this);
		tv_urgency_video.setOnClickListener(this);
		tv_cyclic_video.setOnClickListener(this);
		btn_next_page.setOnClickListener(this);
		btn_previous_page.setOnClickListener(this);
		tv_all_select.setOnClickListener(this);
		// position indexes indexPageVideoList, the slice the adapter draws, so it always refers to
		// an item on the current page.
		gv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// In selection mode a tap toggles the video in selectedVideoInfoList; contains and
				// remove go by VideoInfo.equals, so selections made on other pages stay in the
				// list while the user pages.
				if (selectVideoOpen) {
					if (selectedVideoInfoList
							.contains(indexPageVideoList.get(position))) {
						selectedVideoInfoList
								.remove(indexPageVideoList.get(position));
					} else {
						selectedVideoInfoList.add(indexPageVideoList
								.get(position));
					}
					recorderVideoGridAdapter.notifyDataSetChanged();
					/* 底部按钮可操作状态 */
					isAllSelect();
					changeDownloadDeleteSelectState();
				} else {
					StatisticsManager.onEvent_ModuleOpen(mContext,
							"Recorder_SD_Video_Play");
					StatisticsManager.onEvent_ModuleTime(mContext,
							"Module_Recorder_Video_Play", true,
							System.currentTimeMillis());
					// Outside selection mode the tap opens the player page, passing the file name
					// as the key and the SD-video flag resource so the player knows where the file
					// lives.
					FilterObj filterObj = new FilterObj();
					filterObj.setKey(indexPageVideoList.get(position).filename);
					filterObj.setFlag(mContext.getResources().getInteger(
							R.integer.recorder_sd_video));
					mAif.showPage(10117,
							10120, filterObj,
							false, null, null);
				}

			}
		});
	}

	/**
	 * 初始化相关组件
	 */
	private void initIpcVideoOperation() {
		// The lists are created before the adapter because the adapter keeps these exact objects;
		// later code only clears and refills them.
		allQueryVideoList = new ArrayList<>();
		selectedFileNameList = new ArrayList<>();
		selectedVideoInfoList = new ArrayList<>();
		indexPageVideoList = new ArrayList<>();
		recorderNetworkUtil = new RecorderNetworkUtil();
		// Switches the recorder network on for the lifetime of this page; goBack and the
		// disconnect dialog's OK switch it off.
		recorderNetworkUtil.setRecorderNetWork(mContext, true);
		recorderVideoGridAdapter = new RecorderVideoGridAdapter(mContext,
				indexPageVideoList, selectedVideoInfoList);
		gv_video.setAdapter(recorderVideoGridAdapter);
		// Issues the first query, for capture videos; selectVideoOpen starts false, so the
		// type-tab branch in onClick is not skipped.
		tv_good_capture.performClick();
	}

	@Override
	public boolean onKeyDown(int code, KeyEvent event) {
		// Every key event is consumed by returning true; only the back key does anything.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return true;
	}

	@Override
	public void goBack() {
		// Clearing the presenter's listener first stops query and download callbacks from reaching
		// this page after it is left.
		if (sdVideoPresenter != null) {
			sdVideoPresenter.clearSDVideoListener();
			sdVideoPresenter = null;
		}

		selectedFileNameList = null;
		selectedVideoInfoList = null;
		if (recorderNetworkUtil != null) {
			recorderNetworkUtil.setRecorderNetWork(mContext, false);
			recorderNetworkUtil = null;
		}
		mAif.showPrevious(null);
		// Closes the timing event for this module, using false as the end marker and the current
		// time.
		StatisticsManager.onEvent_ModuleTime(mContext,
				"Module_Recorder_SD_Video", false,
				System.currentTimeMillis());
	}

	@Override
	public void viewDidAppear(int fromViewPosition) {
		// Tells the activity which channel to use for this view position each time the page
		// appears.
		super.viewDidAppear(fromViewPosition);
		((MainActivity) mContext)
				.sendMuChannelByViewPos(10005);
	}

	@Override
	public int getMyViewPosition() {
		return 10117;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the disconnect listener that the constructor registered, using the same
		// class-name key.
		removeWifiDisconnectedListener();
	}

	private void removeWifiDisconnectedListener() {
		GalledorIPCSdkOperation.getInstance(mContext)
				.removeWifiDisconnectedListener(getClass().getName());
	}

	@Override
	public void setFilterObj(int identify, FilterObj filterObj) {
		super.setFilterObj(identify, filterObj);
		// A null filter leaves the current type as is; flag 1 picks capture, 2 urgent and any
		// other value cyclic. The clicks are ignored while selection mode is open.
		if (filterObj != null) {
			if (filterObj.getFlag() == 1) {
				tv_good_capture.performClick();
			} else if (filterObj.getFlag() == 2) {
				tv_urgency_video.performClick();
			} else {
				tv_cyclic_video.performClick();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.btn_previous_page:
			// Page bounds: the previous button only moves above page 1 and the next button only
			// below totalPage, which is 0 for an empty list, so paging then does nothing.
			if (currentPageIndex > 1) {
				currentPageIndex--;
				showCurrentIndexPage();
			}
			break;
		case R.id.btn_next_page:
			if (currentPageIndex < totalPage) {
				currentPageIndex++;
				showCurrentIndexPage();
			}
			break;
		/** 选择视频 **/
		case R.id.tv_select_video:
			// Toggles selection mode and tells the adapter; turning it off also clears every
			// selection in changeVideoSelectState.
			selectVideoOpen = !selectVideoOpen;
			recorderVideoGridAdapter.setSelectVideoOpen(selectVideoOpen);
			changeVideoSelectState();
			break;
		/** 精彩视频 **/
		case R.id.tv_good_capture:
			// Type switches are refused in selection mode so selections never mix lists from
			// different types. selectVideoType is set before the query so results for an earlier
			// type are dropped by the callbacks.
			if (!selectVideoOpen) {
				changeVideoTypeState(R.id.tv_good_capture);
				selectVideoType = captureType;
				showLoadingState();
				sdVideoPresenter.queryCaptureVideoList();
			}
			break;
		/** 紧急视频 **/
		case R.id.tv_urgency_video:
			if (!selectVideoOpen) {
				changeVideoTypeState(R.id.tv_urgency_video);
				selectVideoType = urgentType;
				showLoadingState();
				sdVideoPresenter.queryUrgentVideoList();
			}
			break;
		/** 循环视频 **/
		case R.id.tv_cyclic_video:
			if (!selectVideoOpen) {
				changeVideoTypeState(R.id.tv_cyclic_video);
				selectVideoType = cyclicType;
				showLoadingState();
				sdVideoPresenter.queryNormalVideoList();
			}
			break;
		/** 视频下载 **/
		case R.id.tv_download:
			// The progress dialog is shown before the download starts; its OK button is the cancel
			// path, which toasts, toggles selection mode through tv_select_video and asks the
			// presenter to cancel.
			if (selectedVideoInfoList.size() > 0) {
				PopDialogManager
						.getInstance(mContext)
						.showVideoDownloadProgressDialog(
								mContext.getResources()
										.getInteger(
												R.integer.recorder_download_video_progress),
								"", new OnDialogListener() {
									@Override
									public void onCancel() {
									}

									@Override
									public void onOk() {
										AOAToast.makeText(
												mContext,
												mContext.getResources()
														.getString(
																R.string.recorder_video_load_cancel),
												2000).show();
										tv_select_video.performClick();
										sdVideoPresenter.cancel();
									}
								});
				// File names are rebuilt from the current selection each time, e.g. three selected
				// videos give a three-name list passed to downloadFileList.
				selectedFileNameList.clear();
				for (VideoInfo videoInfo : selectedVideoInfoList) {
					selectedFileNameList.add(videoInfo.filename);
				}
				sdVideoPresenter.downloadFileList(selectedFileNameList);
			}
			break;
		/** 视频删除 **/
		case R.id.tv_delete:
			// The confirmation text is formatted with the selection count; file names are gathered
			// only when OK is pressed, from the selection as it stands then.
			if (selectedVideoInfoList.size() > 0) {
				PopDialogManager.getInstance(mContext)
						.showRecorderOperationDialog(
								String.format(
										mContext.getResources().getString(
												R.string.recorder_delete_video_message),
										selectedVideoInfoList.size()),
								new OnDialogListener() {
									@Override
									public void onCancel() {
									}

									@Override
									public void onOk() {
										selectedFileNameList.clear();
										for (VideoInfo videoInfo : selectedVideoInfoList) {
											selectedFileNameList
													.add(videoInfo.filename);
										}
										sdVideoPresenter
												.deleteRemoteFiles(selectedFileNameList);
									}
								});
			}
			break;
		/** 全选 **/
		case R.id.tv_all_select:
			// Select-all acts on the current page only: if the page was fully selected its items
			// are removed, otherwise the missing ones are added and selections on other pages are
			// kept. With two videos picked on page 1, select-all on a full page 2 gives 8
			// selected.
			if (isPageAllSelect) {
				for (VideoInfo videoInfo : indexPageVideoList) {
					selectedVideoInfoList.remove(videoInfo);
				}
			} else {
				for (VideoInfo videoInfo : indexPageVideoList) {
					if (!selectedVideoInfoList.contains(videoInfo)) {
						selectedVideoInfoList.add(videoInfo);
					}
				}
				tv_select_video_number
						.setText(String.format(
								mContext.getResources().getString(
										R.string.recorder_select_video_number),
								selectedVideoInfoList.size()));
			}
			recorderVideoGridAdapter.notifyDataSetChanged();
			isPageAllSelect = !isPageAllSelect;
			changeDownloadDeleteSelectState();
			break;
		// The loading-state text also shows the empty and error messages, so clicking it retries
		// the query for the current type.
		case R.id.tv_video_loading_state:
			againQueryVideo();
			break;
		default:
			break;
		}

	}

	/** 循环视频返回结果 **/
	@SuppressWarnings("unchecked")
	@Override
	public void onNormalVideoListQueryed(ArrayList<VideoInfo> videoList) {
		// Results for a type other than the one last requested are dropped, as is a null list,
		// which leaves the loading text on screen.
		if (selectVideoType == cyclicType && videoList != null) {
			setCurrentIndexPageData(videoList);
		}
	}

	/** 紧急视频返回结果 **/
	@SuppressWarnings("unchecked")
	@Override
	public void onUrgentVideoListQueryed(ArrayList<VideoInfo> videoList) {
		if (selectVideoType == urgentType && videoList != null) {
			setCurrentIndexPageData(videoList);
		}
	}

	/** 精彩视频返回结果 **/
	@SuppressWarnings("unchecked")
	@Override
	public void onCaptureVideoListQueryed(ArrayList<VideoInfo> videoList) {
		if (selectVideoType == captureType && videoList != null) {
			setCurrentIndexPageData(videoList);
		}
	}

	@Override
	public void onGetVideoListIsEmpty() {
		// Shows the empty message in place of the grid and disables selection mode; the page
		// counters from an earlier result are left as they were.
		tv_video_loading_state.setVisibility(View.VISIBLE);
		lnlyt_video_show.setVisibility(View.INVISIBLE);
		tv_video_loading_state.setText(mContext.getResources().getString(
				R.string.recorder_video_empty));
		tv_select_video.setEnabled(false);
	}

	@Override
	public void onQueryVideoListFailed() {
		// Same screen state as the empty case, with the loading-error text, so a click on it
		// retries through againQueryVideo.
		tv_video_loading_state.setVisibility(View.VISIBLE);
		lnlyt_video_show.setVisibility(View.INVISIBLE);
		tv_video_loading_state.setText(mContext.getResources().getString(
				R.string.recorder_video_loading_error));
		tv_select_video.setEnabled(false);
	}

	/** 删除远程文件回调 **/
	@SuppressWarnings("unchecked")
	@Override
	public void onRemoteFileDeleted(boolean success) {
		// Both branches clear the selections and run the select-toggle branch of onClick through
		// performClick; on success the list is queried again so deleted files disappear, on
		// failure the current page is redrawn from the list already held.
		if (success) {
			AOAToast.makeText(
					mContext,
					mContext.getResources().getString(
							R.string.recorder_delete_video_succeed),
					2000).show();
			selectedFileNameList.clear();
			selectedVideoInfoList.clear();
			tv_select_video.performClick();
			againQueryVideo();
		} else {
			AOAToast.makeText(
					mContext,
					mContext.getResources().getString(
							R.string.recorder_delete_video_failing),
					2000).show();
			selectedFileNameList.clear();
			selectedVideoInfoList.clear();
			tv_select_video.performClick();
			showCurrentIndexPage();
		}
	}

	/**
	 * 下载文件回调所有相关
	 */
	@Override
	public void onSingleFileDownloadResult(String url, boolean success,
			String error) {

	}

	@Override
	public void onDownloadedComplete(int success, int failed, int droptotal) {
		// The progress dialog is dismissed first; then an all-failed result shows only a toast,
		// and otherwise the same dialog is reopened in its success state with a summary.
		PopDialogManager.getInstance(mContext).dialogDismiss();
		// droptotal is compared with both counters: failed 4 of 4 gives the failure toast, success
		// 4 of 4 the all-succeeded text with 4, and success 3, failed 1 of 4 the partial text with
		// 3 and 1. A total of 0 with 0 failures takes the failure branch.
		if (failed == droptotal) {
			AOAToast.makeText(
					mContext,
					mContext.getResources().getString(
							R.string.recorder_down_video_failing),
					3500).show();
		} else {
			String tips = "";
			if (success == droptotal) {
				tips = String
						.format(mContext
								.getResources()
								.getString(
										R.string.recorder_all_video_download_succeed),
								droptotal);
			} else {
				tips = String
						.format(mContext
								.getResources()
								.getString(
										R.string.recorder_part_video_download_succeed),
								success, failed);
			}
			PopDialogManager
					.getInstance(mContext)
					.showVideoDownloadProgressDialog(
							mContext.getResources()
									.getInteger(
											R.integer.recorder_download_video_succeed),
							tips, new OnDialogListener() {
								@Override
								public void onCancel() {
									// Either button of the result dialog toggles selection mode
									// and requeries the list; OK additionally logs the event and
									// opens another page.
									tv_select_video.performClick();
									againQueryVideo();
								}

								@Override
								public void onOk() {
									tv_select_video.performClick();
									againQueryVideo();
									StatisticsManager
											.onEvent_ModuleOpen(mContext,
													"Recorder_Download_Video");
									StatisticsManager
											.onEvent_ModuleTime(
													mContext,
													"Module_Recorder_Download_Video",
													true,
													System.currentTimeMillis());
									mAif.showPage(
											10117,
											10119,
											null, false, null, null);
								}
							});
		}
	}

	@Override
	public void onSDNoEnoughError(int successTotal, int failedTotal,
			int successRename) {
		// Toasts the space error and switches the progress dialog to its interrupt state; both
		// buttons of that dialog do nothing here, and selection state is left unchanged.
		AOAToast.makeText(
				mContext,
				mContext.getResources().getString(
						R.string.recorder_sd_no_enough),
				2000).show();
		PopDialogManager
				.getInstance(mContext)
				.showVideoDownloadProgressDialog(
						mContext.getResources()
								.getInteger(
										R.integer.recorder_download_video_interrupt),
						null, new OnDialogListener() {

							@Override
							public void onOk() {
							}

							@Override
							public void onCancel() {
							}
						});
	}

	@Override
	public void onProgressUpdate(String url, int progress) {
		// Forwards download progress to the listener held by the dialog manager, so the progress
		// dialog must already be showing.
		PopDialogManager.getInstance(mContext).downFileListener
				.onProgressResult(progress);
	}

	@Override
	public void onDownloadCountUpdate(int current, int total) {
		// The count is shown as current over total, e.g. 2 and 5 become "2/5".
		PopDialogManager.getInstance(mContext).downFileListener
				.onCountResult(current + "/" + total);
	}

	/***** 功能类接口 ******/
	/** 取消选中 重新查询视频列表数据操作 ***/
	private void againQueryVideo() {
		// Replays the current type's tab click; before any type is chosen selectVideoType is 0 and
		// nothing happens. The tab branches skip while selection mode is open, so callers leave
		// selection mode first.
		switch (selectVideoType) {
		case captureType:
			tv_good_capture.performClick();
			break;
		case urgentType:
			tv_urgency_video.performClick();
			break;
		case cyclicType:
			tv_cyclic_video.performClick();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取结束角标
	 */
	private int getToIndex(int size) {
		int toIndex;
		// Ends the page slice at the list size when the page would overrun it; with 14 videos page
		// 1 ends at 6, page 2 at 12, and page 3 at 14 instead of 18. With 0 videos it returns 0.
		if (currentPageIndex * pageSize > size) {
			toIndex = size <= 0 ? 0 : size;
		} else {
			toIndex = currentPageIndex * pageSize;
		}
		return toIndex;
	}

	/**
	 * 获取开始角标
	 */
	private int getFromIndex() {
		// Start index of the slice, e.g. page 3 starts at 12; paired with getToIndex it gives
		// subList bounds for the current page.
		return (currentPageIndex - 1) * pageSize;
	}

	/***** UI操作相关方法 ***/
	/** 正在读取视频列表 ***/
	private void showLoadingState() {
		// Disables the select button so selection mode cannot start while a list is loading;
		// setCurrentIndexPageData enables it again.
		tv_select_video.setEnabled(false);
		tv_video_loading_state.setVisibility(View.VISIBLE);
		lnlyt_video_show.setVisibility(View.INVISIBLE);
		tv_video_loading_state.setText(mContext.getResources().getString(
				R.string.recorder_video_loading));
	}

	/** 删除下载按钮变化 **/
	private void changeDownloadDeleteSelectState() {
		// The select-all label follows isPageAllSelect, and download and delete turn blue only
		// when at least one video is selected, with the page title replaced by the selection
		// count.
		if (isPageAllSelect) {
			tv_all_select.setText(mContext.getResources().getString(
					R.string.recorder_cancel_all_select_video));
		} else {
			tv_all_select.setText(mContext.getResources().getString(
					R.string.recorder_all_select_video));
		}
		if (selectedVideoInfoList.size() > 0) {
			tv_download.setTextColor(mContext.getResources().getColor(
					R.color.text_blue));
			tv_delete.setTextColor(mContext.getResources().getColor(
					R.color.text_blue));
			tv_page_name.setVisibility(View.INVISIBLE);
			tv_select_video_number.setVisibility(View.VISIBLE);
			tv_select_video_number
					.setText(String.format(mContext
							.getString(R.string.recorder_select_video_number),
							selectedVideoInfoList.size()));
		} else {
			tv_download.setTextColor(mContext.getResources().getColor(
					R.color.white_transparency50_color));
			tv_delete.setTextColor(mContext.getResources().getColor(
					R.color.white_transparency50_color));
			tv_page_name.setVisibility(View.VISIBLE);
			tv_select_video_number.setVisibility(View.INVISIBLE);
		}
	}

	/** 移动分页按钮 **/
	private void changePagingState() {
		// Driven by currentPageIndex and totalPage, so both must be updated before this runs;
		// disabled buttons are also made unclickable, not only restyled.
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

	/** 选择状态改变 ***/
	private void changeVideoSelectState() {
		// Leaving selection mode resets the select-all flag and label and clears both selection
		// lists, so the next session starts with nothing selected.
		if (selectVideoOpen) {
			tv_select_video.setText(mContext.getResources().getString(
					R.string.recorder_video_cancel));
			lnlyt_video_operation.setVisibility(View.VISIBLE);
		} else {
			tv_select_video.setText(mContext.getResources().getString(
					R.string.recorder_video_select));
			isPageAllSelect = false;
			tv_all_select.setText(mContext.getResources().getString(
					R.string.recorder_all_select_video));
			lnlyt_video_operation.setVisibility(View.INVISIBLE);
			tv_download.setTextColor(mContext.getResources().getColor(
					R.color.white_transparency50_color));
			tv_delete.setTextColor(mContext.getResources().getColor(
					R.color.white_transparency50_color));
			selectedFileNameList.clear();
			selectedVideoInfoList.clear();
			tv_page_name.setVisibility(View.VISIBLE);
			tv_select_video_number.setVisibility(View.INVISIBLE);
		}
		recorderVideoGridAdapter.notifyDataSetChanged();
	}

	/** 改变视频类型状态 ***/
	private void changeVideoTypeState(int id) {
		// Greys all three tabs, then highlights the one whose id is given; an unknown id leaves
		// all three grey.
		tv_good_capture.setTextColor(mContext.getResources().getColor(
				R.color.white_transparency50_color));
		tv_urgency_video.setTextColor(mContext.getResources().getColor(
				R.color.white_transparency50_color));
		tv_cyclic_video.setTextColor(mContext.getResources().getColor(
				R.color.white_transparency50_color));
		switch (id) {
		case R.id.tv_good_capture:
			tv_good_capture.setTextColor(mContext.getResources().getColor(
					R.color.text_blue));
			break;
		case R.id.tv_urgency_video:
			tv_urgency_video.setTextColor(mContext.getResources().getColor(
					R.color.text_blue));
			break;
		case R.id.tv_cyclic_video:
			tv_cyclic_video.setTextColor(mContext.getResources().getColor(
					R.color.text_blue));
			break;
		default:
			break;
		}
	}

	/**** 数据逻辑综合业务需要 *******/
	/** 设置当前页展示数据相关数据 ***/
	@SuppressWarnings("unchecked")
	private void setCurrentIndexPageData(ArrayList<VideoInfo> videoList) {
		// Each new result starts from page 1 and replaces the whole list held in
		// allQueryVideoList, which the adapter does not hold directly.
		tv_video_loading_state.setVisibility(View.INVISIBLE);
		lnlyt_video_show.setVisibility(View.VISIBLE);
		tv_select_video.setEnabled(true);
		currentPageIndex = 1;

		allQueryVideoList.clear();
		allQueryVideoList.addAll(videoList);

		queryVideoAmount = allQueryVideoList.size();
		// Ceiling division of the count by the page size: 14 videos give (14 + 5) / 6 = 3 pages,
		// 12 give 2, and 0 give 0.
		totalPage = (queryVideoAmount + pageSize - 1) / pageSize;
		showCurrentIndexPage();
	}

	/** 当前页面是否全选中 **/
	private void isAllSelect() {
		// Starts as true and turns false at the first unselected item, so an empty page counts as
		// fully selected.
		isPageAllSelect = true;
		for (VideoInfo videoInfo : indexPageVideoList) {
			if (!selectedVideoInfoList.contains(videoInfo)) {
				isPageAllSelect = false;
				break;
			}
		}
	}

	/** 展示当前页码下数据 **/
	private void showCurrentIndexPage() {
		// Paging buttons are refreshed first from currentPageIndex and totalPage, then the page's
		// slice is copied into the list the adapter displays.
		changePagingState();

		indexPageVideoList.clear();
		// 准备需要显示的那一页的数据
		indexPageVideoList.addAll(allQueryVideoList.subList(getFromIndex(),
				getToIndex(queryVideoAmount)));
		// Shows the position as page over total, e.g. "2/3" on the second of three pages.
		tv_page_index.setText(currentPageIndex + "/" + totalPage);
		if (indexPageVideoList.size() > 0) {
			recorderVideoGridAdapter.notifyDataSetChanged();
		}
		// Select-all state and button colours are recomputed for the new page, because selections
		// made elsewhere may or may not cover this page's items.
		isAllSelect();
		changeDownloadDeleteSelectState();
	}

}
