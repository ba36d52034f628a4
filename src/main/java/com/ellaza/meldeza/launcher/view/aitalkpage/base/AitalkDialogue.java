/*
 * Drives the voice-assistant panel, which has three areas (a guide, a conversation list and a
 * paged choice list) plus a help page, each shown by switching visibilities under mView. The load
 * methods switch areas only when currentView changes, then fill in content. The choice loaders
 * store one of four result lists, record its kind in flag and its page count in pageTotal.
 * updateAdapter cuts the current three-item page from that list, and nextPage and previousPage
 * move nowPage within 1..pageTotal. Clicks and status changes are reported to an OnRecordListener.
 * Playback and paging announcements go through SoundRecordManager and AitalkParseData.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.ReleaseChannel;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PhoneContact;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.AitalkConstants;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.AitalkParseData;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.welink.music.xima.bean.XiMaMusicAlbumInfo;

import java.util.ArrayList;
import java.util.List;

public class AitalkDialogue extends AitalkView implements View.OnClickListener {

	private OnRecordListener mOnRecordListener;
	private ListView list_answer;
	private MessageAdapter mMessageAdapter;

	private RecyclerView list_record;
	private RecyclerAdapter mRecyclerAdapter;

	private ListView list_result;
	public static final int TYPE_EXIT = 0;
	public static final int TYPE_EXIT_WX = 1;

	private SoundRecordManager mSoundRecordManager;// 声音录制管理类
	private View iv_aitalk_record;
	private ExpandableListView lVi_aitalk_help;// 帮助界面
	private TranslateAnimation animation;

	/**
	 * Holds a ViewCode value, or 4 while the help page is open; it starts at 1, which is
	 * VIEW_RECORD_GUIDE.
	 */
	private int currentView = 1;// 默认第一个页面
	private Context mContext;
	private View mView;
	private TextView txt_answer, txt_result, tv_pageindex;
	private RelativeLayout relayout_fanye;
	private Poi[] pois;
	private List<PhoneContact> phoneContacts,newPhoneContacts;
	private List<ContactInfo> contacts,newContacts;
	private List<XiMaMusicAlbumInfo> list,newList;
	private List<Poi> newPoi;
	
	/**
	 * Kind of list held for paging: 1 phone contacts, 2 XiMa albums, 3 Poi array, 4 WeChat
	 * contacts, 0 after clearFanYeData; updateAdapter rebuilds nothing for other values.
	 */
	private int flag;
	private Button imv_previouspage,imv_nextpage;
	/**
	 * nowPage is 1-based and is only reset by clearFanYeData, not by the choice loaders; pageCount
	 * is the number of items per page.
	 */
	private int nowPage = 1;
	private int pageCount = 3;
	private int pageTotal ;
	
	public interface OnRecordListener {
		public void onHelp();

		public void onBack();

		public void onClose(int type);

		public void onVoice();

		public void onRecord();
		
		public void onClear();
	}

	public AitalkDialogue(View view, Context context,SoundRecordManager mSoundRecordManager, OnRecordListener onRecordListener) {
		mView = view;
		mContext = context;
		this.mSoundRecordManager = mSoundRecordManager;
		mOnRecordListener = onRecordListener;

		// The animation slides from +200 to -200 px on X with overshoot, repeating back and forth
		// every 500 ms until cancelled; updateRecordStatus starts and cancels it.
		animation = new TranslateAnimation(200, -200, 0, 0);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setDuration(500);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);

		initView(view);
	}

	public void initView(View view) {

		/** 对话页面方法 */
		view.findViewById(R.id.view_answer_help).setOnClickListener(this);
		view.findViewById(R.id.view_answer_close).setOnClickListener(this);
		view.findViewById(R.id.view_record_help).setOnClickListener(this);
		view.findViewById(R.id.view_record_close).setOnClickListener(this);
		view.findViewById(R.id.view_result_close).setOnClickListener(this);
		view.findViewById(R.id.iv_aitalk_voice).setOnClickListener(this);
		iv_aitalk_record = view.findViewById(R.id.iv_aitalk_record);
		iv_aitalk_record.setOnClickListener(this);

		/** 帮助界面方法 */
		mView.findViewById(R.id.tv_help_back).setOnClickListener(this);
		
		//翻页
		imv_previouspage = ((Button) view.findViewById(R.id.imv_previouspage));
		imv_previouspage.setOnClickListener(this);
		imv_nextpage = (Button) view.findViewById(R.id.imv_nextpage);
		imv_nextpage.setOnClickListener(this);
		view.findViewById(R.id.imv_nextpage).setOnClickListener(this);

		txt_answer = (TextView) view.findViewById(R.id.txt_answer);
		txt_result = (TextView) view.findViewById(R.id.txt_result);
		tv_pageindex = (TextView) view.findViewById(R.id.tv_pageindex);
		relayout_fanye = (RelativeLayout) view.findViewById(R.id.relayout_fanye);

		list_answer = (ListView) view.findViewById(R.id.list_answer);
		list_record = (RecyclerView) view.findViewById(R.id.list_record);
		list_result = (ListView) view.findViewById(R.id.list_result);
		lVi_aitalk_help = (ExpandableListView) mView.findViewById(R.id.lVi_aitalk_help);

		mMessageAdapter = new MessageAdapter(mContext);
		list_answer.setAdapter(mMessageAdapter);

		mRecyclerAdapter = new RecyclerAdapter(mContext);
		list_record.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL, false));
		list_record.setAdapter(mRecyclerAdapter);
		// When Configs.IS_LIMIT is set, a touch-down opens the limit dialog unless it is already
		// showing, and moves are swallowed so the list cannot scroll. Otherwise, including a down
		// while the dialog shows, the event reaches the RecyclerView.
		list_record.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN &&  (Configs.IS_LIMIT && 
						(!com.ellaza.meldeza.launcher.manager.PopDialogManager.getInstance(mContext).isShowing()))) {
					com.ellaza.meldeza.launcher.manager.PopDialogManager.getInstance(mContext).showLimitDialog();
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE && (Configs.IS_LIMIT)) {
					return true;
				} else {
					return false;
				}
			}
		});
		lVi_aitalk_help.setAdapter(new HelpAdapter(mContext));
	}

	public void loadGuide() {
		// currentView starts as VIEW_RECORD_GUIDE, so the first call keeps the visibilities the
		// layout was inflated with and only updates the text, sound and list below.
		if (currentView != ViewCode.VIEW_RECORD_GUIDE) {
			currentView = ViewCode.VIEW_RECORD_GUIDE;
			mView.findViewById(R.id.lnl_dialogue).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.lnl_help).setVisibility(View.GONE);
			mView.findViewById(R.id.area_guide).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.area_dialogue).setVisibility(View.GONE);
			mView.findViewById(R.id.area_choice).setVisibility(View.GONE);
			mView.findViewById(R.id.iv_aitalk_voice).setVisibility(View.VISIBLE);
			if(iv_aitalk_record.getVisibility() == View.VISIBLE){
				iv_aitalk_record.setVisibility(View.INVISIBLE);
			}
			relayout_fanye.setVisibility(View.GONE);
		}
		txt_answer.setText("主人，欢迎使用语音功能，您可以说：");
		// The only difference between channels is the scene argument, 903 on the Ap31 channel and
		// 0 elsewhere.
		if(ReleaseChannel.isAp31Channel()){
			mSoundRecordManager.playSceneData(getAnswerMsg(),null,903);
		}else{
			mSoundRecordManager.playSceneData(getAnswerMsg(),null,0);
		}
		
		// One randomly chosen row of guide phrases replaces the list; a null or empty row leaves
		// the previous content.
		String[] list = getGuideMsg();
		if (list != null && list.length > 0) {
			mMessageAdapter.setData(list);
		}
	}

	/***
	 * AITalk欢迎语
	 * 
	 * @param msg
	 * 
	 */
	public void changAitalkTitle(String msg) {
		if(txt_answer != null){
			txt_answer.setText(msg);
			// The new title is also spoken, with scene argument 904.
			mSoundRecordManager.playSceneData(msg,null,904);
		}
	}

	/***
	 * AItalk动画状态显示
	 * 
	 * @param status
	 */
	public void updateRecordStatus(int status) {
		
		// The help buttons are re-evaluated on every status change, so toggling IS_LIMIT takes
		// effect at the next status update.
		if(Configs.IS_LIMIT){
			mView.findViewById(R.id.view_answer_help).setVisibility(View.GONE);
			mView.findViewById(R.id.view_record_help).setVisibility(View.GONE);
		}else{
			mView.findViewById(R.id.view_answer_help).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.view_record_help).setVisibility(View.VISIBLE);
		}
		
		switch (status) {
		case StatusCode.STATUS_AITALK_NONE:
			mView.findViewById(R.id.iv_aitalk_voice).setVisibility(View.VISIBLE);
			if (iv_aitalk_record.getVisibility() == View.VISIBLE) {
				iv_aitalk_record.setVisibility(View.INVISIBLE);
			}
			animation.cancel();
			// Idle makes both page buttons clickable whatever the current page; setPageStatus sets
			// them per page the next time updateAdapter runs.
			imv_nextpage.setClickable(true);
			imv_nextpage.setClickable(true);
			imv_previouspage.setClickable(true);
			imv_previouspage.setClickable(true);
			
			break;
		case StatusCode.STATUS_AITALK_CLOSE:
			mView.findViewById(R.id.iv_aitalk_voice).setVisibility(View.GONE);
			if (iv_aitalk_record.getVisibility() == View.VISIBLE) {
				iv_aitalk_record.setVisibility(View.INVISIBLE);
			}
			break;
		case StatusCode.STATUS_AITALK_DIST:
			mView.findViewById(R.id.iv_aitalk_voice).setVisibility(View.GONE);
			if (iv_aitalk_record.getVisibility() == View.VISIBLE) {
				iv_aitalk_record.setVisibility(View.INVISIBLE);
			}
			animation.start();
			break;

		case StatusCode.STATUS_AITALK_RECORD:
			mView.findViewById(R.id.iv_aitalk_record).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.iv_aitalk_voice).setVisibility(View.GONE);
			animation.cancel();
			
			// While recording, paging is blocked so the result list cannot change under an active
			// recording.
			imv_nextpage.setClickable(false);
			imv_nextpage.setClickable(false);
			imv_previouspage.setClickable(false);
			imv_previouspage.setClickable(false);
			
			break;

		default:
			break;
		}
	}

	public void loadDialogue(List<Dialogue> mList) {
		if (currentView != ViewCode.VIEW_RECORD_DIALOGUE) {
			currentView = ViewCode.VIEW_RECORD_DIALOGUE;
			mView.findViewById(R.id.lnl_dialogue).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.lnl_help).setVisibility(View.GONE);
			mView.findViewById(R.id.area_guide).setVisibility(View.GONE);
			mView.findViewById(R.id.area_dialogue).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.area_choice).setVisibility(View.GONE);
			relayout_fanye.setVisibility(View.GONE);
		}
		// The scrollbar is disabled while the data is swapped and the list jumps to the last item,
		// so the newest message is shown, then enabled again. A null or empty list leaves the old
		// messages in place.
		if (mList != null && mList.size() > 0) {
			list_record.setVerticalScrollBarEnabled(false);
			mRecyclerAdapter.setData(mList);
			list_record.scrollToPosition(mRecyclerAdapter.getItemCount()-1);
			list_record.setVerticalScrollBarEnabled(true);
		}
	}

        public void loadPhoneChoice(String msg, List<PhoneContact> mList) {
		if (currentView != ViewCode.VIEW_RECORD_CHOICE) {
			currentView = ViewCode.VIEW_RECORD_CHOICE;
			mView.findViewById(R.id.lnl_dialogue).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.lnl_help).setVisibility(View.GONE);
			mView.findViewById(R.id.area_guide).setVisibility(View.GONE);
			mView.findViewById(R.id.area_dialogue).setVisibility(View.GONE);
			mView.findViewById(R.id.area_choice).setVisibility(View.VISIBLE);
			relayout_fanye.setVisibility(View.VISIBLE);
		}
		if (mList != null && mList.size() > 0) {
			
			flag = 1;
			txt_result.setText(msg);
			phoneContacts = mList;
			// pageTotal is the ceiling of size / pageCount: 7 contacts give 7 / 3 = 2 with a
			// remainder, so 3 pages; 6 give exactly 2.
			if(mList.size()%pageCount==0){
				pageTotal=mList.size()/pageCount;
			}else{
				pageTotal=mList.size()/pageCount+1;
			}
			updateAdapter();
		}
		// onClear runs even when the list is null or empty, in which case the previous choice data
		// stays.
		if(mOnRecordListener !=null){
			mOnRecordListener.onClear();
		}
	}
        
        
        public void loadXMLYChoice(String msg,List<XiMaMusicAlbumInfo> mList){
        	if (currentView != ViewCode.VIEW_RECORD_CHOICE) {
    			currentView = ViewCode.VIEW_RECORD_CHOICE;
    			mView.findViewById(R.id.lnl_dialogue).setVisibility(View.VISIBLE);
    			mView.findViewById(R.id.lnl_help).setVisibility(View.GONE);
    			mView.findViewById(R.id.area_guide).setVisibility(View.GONE);
    			mView.findViewById(R.id.area_dialogue).setVisibility(View.GONE);
    			mView.findViewById(R.id.area_choice).setVisibility(View.VISIBLE);
    			relayout_fanye.setVisibility(View.VISIBLE);
    		}
    		if (mList != null && mList.size() > 0) {
    			
    			txt_result.setText(msg);
    			list = mList;
    			flag = 2;
    			// Same ceiling division as loadPhoneChoice: 4 albums give 2 pages.
    			if(mList.size()%pageCount==0){
    				pageTotal=mList.size()/pageCount;
    			}else{
    				pageTotal=mList.size()/pageCount+1;
    			}
    			updateAdapter();
    		}
    		if(mOnRecordListener !=null){
    			mOnRecordListener.onClear();
    		}
        }

	public void loadNaviChoice(String msg, Poi[] mPois) {
		if (currentView != ViewCode.VIEW_RECORD_CHOICE) {
			currentView = ViewCode.VIEW_RECORD_CHOICE;
			mView.findViewById(R.id.lnl_dialogue).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.lnl_help).setVisibility(View.GONE);
			mView.findViewById(R.id.area_guide).setVisibility(View.GONE);
			mView.findViewById(R.id.area_dialogue).setVisibility(View.GONE);
			mView.findViewById(R.id.area_choice).setVisibility(View.VISIBLE);
			relayout_fanye.setVisibility(View.VISIBLE);
		}
		
		if (mPois != null && mPois.length > 0) {
			txt_result.setText(msg);
			pois = mPois;
			flag = 3;
			// A 5-element Poi array gives 5 / 3 = 1 with a remainder, so 2 pages.
			if (mPois.length % pageCount == 0) {
				pageTotal = mPois.length / pageCount;
			} else {
				pageTotal = mPois.length / pageCount + 1;
			}
			updateAdapter();
		}
		if(mOnRecordListener !=null){
			mOnRecordListener.onClear();
		}
	}


	public void loadWeChatChoice(String msg, List<ContactInfo> mList) {
		if (currentView != ViewCode.VIEW_RECORD_CHOICE) {
			currentView = ViewCode.VIEW_RECORD_CHOICE;
			mView.findViewById(R.id.lnl_dialogue).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.lnl_help).setVisibility(View.GONE);
			mView.findViewById(R.id.area_guide).setVisibility(View.GONE);
			mView.findViewById(R.id.area_dialogue).setVisibility(View.GONE);
			mView.findViewById(R.id.area_choice).setVisibility(View.VISIBLE);
			relayout_fanye.setVisibility(View.VISIBLE);
		}
		if (mList != null && mList.size() > 0) {
			txt_result.setText(msg);
			contacts = mList;
			flag = 4;
			// Same page count rule as the other choice loaders.
			if (mList.size() % pageCount == 0) {
				pageTotal = mList.size() / pageCount;
			} else {
				pageTotal = mList.size() / pageCount + 1;
			}
			updateAdapter();
		}
		if(mOnRecordListener !=null){
			mOnRecordListener.onClear();
		}
	}
	
	 public void setTitleName(String msg){
         if(txt_result !=null){
        	 txt_result.setText(msg);
         }                                                                
	 }

	@Override
	public void onClick(View v) {
		// Rapid repeat clicks are dropped before any branch runs.
		if(CommonUtil.isFastDoubleClick()){
			return ;
		}
		switch (v.getId()) {
		case R.id.view_answer_help:
		case R.id.view_record_help:
			// The help page is reachable only when not limited; currentView becomes 4, a value
			// outside ViewCode, so the next load method always re-shows its area. A new
			// HelpAdapter is set each time.
			if(!Configs.IS_LIMIT){
				// 帮助页面
				currentView = 4;
				if(mOnRecordListener !=null){
					mOnRecordListener.onHelp();
				}
				mView.findViewById(R.id.lnl_dialogue).setVisibility(View.GONE);
				mView.findViewById(R.id.lnl_help).setVisibility(View.VISIBLE);
				lVi_aitalk_help.setAdapter(new HelpAdapter(mContext));
			}
			break;
		case R.id.view_answer_close:
		case R.id.view_record_close:
		case R.id.view_result_close:
			if(mOnRecordListener !=null){
				mOnRecordListener.onClose(TYPE_EXIT);
			}
			break;
		case R.id.imv_previouspage:
			// Playback stops first; the page change itself is handed to AitalkParseData instead of
			// calling nextPage or previousPage here.
			SoundRecordManager.getSoundRecordManager().stopPlay();
			AitalkParseData.getInstence().setPrePagePlay(mContext);
				
			break;
		case R.id.imv_nextpage:
			SoundRecordManager.getSoundRecordManager().stopPlay();
			AitalkParseData.getInstence().setNextPagePlay(mContext);
			break;
		case R.id.iv_aitalk_voice:
			if(mOnRecordListener !=null){
				mOnRecordListener.onVoice();
			}
			break;
		case R.id.iv_aitalk_record:
			if(mOnRecordListener !=null){
				mOnRecordListener.onRecord();
			}
			break;
		case R.id.tv_help_back:
			if(mOnRecordListener !=null){
				mOnRecordListener.onBack();
			}
			break;
		default:
			break;
		}
	}

	public void nextPage(){
		// On the last page nothing happens and no title is announced; otherwise the page moves on,
		// the list is rebuilt and the new page title is announced for the current scene.
		if(nowPage<pageTotal){
			nowPage++;
			updateAdapter();
			AitalkParseData.getInstence().setNextPageTitle(mContext,SoundRecordManager.getSoundRecordManager().getCurScene());
		}
	}
	
	public void previousPage(){
		// Mirror of nextPage: page 1 is the lower bound.
		if(nowPage>1){
			nowPage--;
			updateAdapter();
			AitalkParseData.getInstence().setPrePageTitle(mContext, SoundRecordManager.getSoundRecordManager().getCurScene());
		}
	}
	
	/**
	 * Builds the visible slice of the stored list for nowPage and sets a new adapter, then updates
	 * the page label and buttons. A non-final page takes exactly pageCount items starting at
	 * (nowPage-1)*pageCount. The final page takes everything left. With 7 items, page 2 takes
	 * indices 3..5 and page 3 takes index 6 only.
	 */
	private void updateAdapter(){
		switch (flag) {
		case 1://联系人
			// The previous slice is emptied and dropped before a fresh list is built for the new
			// adapter.
			if(newPhoneContacts!=null){
				newPhoneContacts.clear();
				newPhoneContacts = null;
			}
			newPhoneContacts = new ArrayList<PhoneContact>();
			if(nowPage!=pageTotal){
				for(int i =(nowPage-1)*pageCount;i<nowPage*pageCount;i++){
					newPhoneContacts.add(phoneContacts.get(i));
				}
			}else if(phoneContacts!=null){
				for(int i =(nowPage-1)*pageCount;i<phoneContacts.size();i++){
					newPhoneContacts.add(phoneContacts.get(i));
				}
			}
			// nowPage is passed along with the slice, so each adapter also receives the current
			// page.
			list_result.setAdapter(new ContactAdapter(mContext,newPhoneContacts,nowPage));
			break;
		case 2://喜马拉雅
			if(newList!=null){
				newList.clear();
				newList = null;
			}
			newList = new ArrayList<XiMaMusicAlbumInfo>();
			if(nowPage!=pageTotal){
				for(int i =(nowPage-1)*pageCount;i<nowPage*pageCount;i++){
					newList.add(list.get(i));
				}
			}else if(list!=null){
				for(int i =(nowPage-1)*pageCount;i<list.size();i++){
					newList.add(list.get(i));
				}
			}
			list_result.setAdapter(new XMZhuanJiAdapter(mContext,newList,nowPage));
			break;
		case 3://地点
			if(newPoi!=null){
				newPoi.clear();
				newPoi = null;
			}
			newPoi = new ArrayList<Poi>();
			if(nowPage!=pageTotal){
				for(int i=(nowPage-1)*pageCount;i<nowPage*pageCount;i++){
					newPoi.add(pois[i]);
				}
			}else if(pois!=null){
				for(int i=(nowPage-1)*pageCount;i<pois.length;i++){
					newPoi.add(pois[i]);
				}
			}
			list_result.setAdapter(new PoiAdapter(mContext,newPoi,nowPage));
			break;
		case 4://微信联系人
			if(newContacts!=null){
				newContacts.clear();
				newContacts = null;
			}
			newContacts = new ArrayList<ContactInfo>();
			if(nowPage!=pageTotal){
				for(int i=(nowPage-1)*pageCount;i<nowPage*pageCount;i++){
					newContacts.add(contacts.get(i));
				}
			}else if(contacts!=null){
				for(int i=(nowPage-1)*pageCount;i<contacts.size();i++){
					newContacts.add(contacts.get(i));
				}
			}
			list_result.setAdapter(new WeChatAdapter(mContext,newContacts,nowPage));
			break;

		default:
			break;
		}
		// Shown as current/total, for example "2/3"; this runs even when flag matches no case.
		tv_pageindex.setText(nowPage+"/"+pageTotal);
		setPageStatus();
	}
	
	private void setPageStatus(){
		// The two checks are independent, so with a single page both buttons are disabled.
		if(nowPage==1){
			imv_previouspage.setClickable(false);
			imv_previouspage.setBackgroundResource(R.drawable.setting_help_ic_n_up);
		}else {
			imv_previouspage.setClickable(true);
			imv_previouspage.setBackgroundResource(R.drawable.setting_help_last_page);
		}
		
		if(nowPage==pageTotal){
			imv_nextpage.setClickable(false);
			imv_nextpage.setBackgroundResource(R.drawable.setting_help_ic_n_down);
		}else {
			imv_nextpage.setClickable(true);
			imv_nextpage.setBackgroundResource(R.drawable.setting_help_next_page);
		}
		
	}
	
	
	/**
	 * True only while a later page exists, matching the bound used by nextPage.
	 */
	public boolean isNextPage(){
		if(nowPage<pageTotal){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isPrePage(){
		if(nowPage>1){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Resets paging so the next choice load starts from page 1; the stored lists themselves are
	 * kept.
	 */
	public void clearFanYeData(){
		flag=0;
		nowPage=1;
		pageTotal = 0;
	}
	

	@Override
	public ViewGroup.LayoutParams getWmParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		return lp;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the whole panel through SoundRecordManager while the dialogue panel is
		// visible, and returns to the dialogue via onBack while the help page is visible.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mView.findViewById(R.id.lnl_dialogue).getVisibility() == View.VISIBLE) {
				SoundRecordManager.getSoundRecordManager().dismiss();
			}else if(mView.findViewById(R.id.lnl_help).getVisibility() == View.VISIBLE){
				if (mOnRecordListener != null) {
					mOnRecordListener.onBack();
				}
			}
		}
		// Every key is reported as handled, including keys other than Back and key-up events.
		return true;
	}

	/***
	 * 随机获取一条引导应答语
	 * 
	 * @return
	 */
	public String getAnswerMsg() {
		// Math.random() is in [0,1), so the truncated product is a valid index: with 4 messages,
		// 0.9 gives 3. An empty array would make index 0 fail.
		int messageNumber = AitalkConstants.GUIDE_ANSWER_AITALK.length;
		int num = (int) (Math.random() * messageNumber);
		return AitalkConstants.GUIDE_ANSWER_AITALK[num];
	}

	/**
	 * Picks a whole row of guide phrases with the same random index scheme as getAnswerMsg.
	 */
	private String[] getGuideMsg() {
		int textNumber = AitalkConstants.GUIDE_MESSAGE_AITALK.length;
		int num = (int) (Math.random() * textNumber);
		return AitalkConstants.GUIDE_MESSAGE_AITALK[num];
	}

	/**
	 * Status values passed to updateRecordStatus; only 1 to 4 have branches there, and the others
	 * fall through to the default case.
	 */
	public final class StatusCode {
		/** 待机状态 */
		public final static int STATUS_AITALK_NONE = 1;
		/** 录音状态 */
		public final static int STATUS_AITALK_RECORD = 2;
		/** 返回结果 */
		public final static int STATUS_AITALK_DIST = 3;
		/** 暂停关闭状态 */
		public final static int STATUS_AITALK_CLOSE = 4;
		/** 语音微聊待机状态 */
		public final static int STATUS_WX_AITALK_NONE = 5;
		/** 语音微聊录音状态 */
		public final static int STATUS_WX_AITALK_RECORD = 6;
		/** 语音微聊发送状态 */
		public final static int STATUS_WX_AITALK_SEND = 7;
		/** 帮助 */
		public final static int STATUS_AITALK_HELP = 8;
	}

	/**
	 * Returns a ViewCode value or 4 for the help page.
	 */
	public int getCurrentView() {
		return currentView;
	}

	/**
	 * Values stored in currentView by the load methods.
	 */
	public final class ViewCode {
		/** 引导页 */
		public final static int VIEW_RECORD_GUIDE = 1;
		/** 对话页面 */
		public final static int VIEW_RECORD_DIALOGUE = 2;
		/** 结果页面 */
		public final static int VIEW_RECORD_CHOICE = 3;
	}
}
