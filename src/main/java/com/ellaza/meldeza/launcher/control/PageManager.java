/*
 * Maps integer page type codes to a layout and a BasePage subclass. Each call inflates a fresh
 * view and page and wraps them in a PageObject tagged with the same code. Type 20001 differs: the
 * map page is inflated once, attached into the activity's main_container, and cached so later
 * calls return the same view and page. Codes with no case leave both values null and end in
 * IllegalArgumentException. The Context must be a MainActivity, because the map case casts it back
 * to find its container.
 */
package com.ellaza.meldeza.launcher.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.PageObject;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.recorder.views.RecorderCyclicVideoQualityPage;
import com.ellaza.meldeza.launcher.recorder.views.RecorderGoodCaptureTypePage;
import com.ellaza.meldeza.launcher.recorder.views.RecorderGoodVideoQualityPage;
import com.ellaza.meldeza.launcher.recorder.views.RecorderHomeStatusPage;
import com.ellaza.meldeza.launcher.recorder.views.RecorderIUrgencyCollisionVideoPage;
import com.ellaza.meldeza.launcher.recorder.views.RecorderLocalDownloadVideoPage;
import com.ellaza.meldeza.launcher.recorder.views.RecorderLocalVideoPlayerPage;
import com.ellaza.meldeza.launcher.recorder.views.RecorderRealTimeVideoPage;
import com.ellaza.meldeza.launcher.recorder.views.RecorderSDCardCapacityQueryPage;
import com.ellaza.meldeza.launcher.recorder.views.RecorderSDVideoPage;
import com.ellaza.meldeza.launcher.recorder.views.RecorderSDVideoPlayerPage;
import com.ellaza.meldeza.launcher.recorder.views.RecorderSettingGeneralPage;
import com.ellaza.meldeza.launcher.recorder.views.RecorderSettingIntelligentSecurityPage;
import com.ellaza.meldeza.launcher.recorder.views.RecorderSettingPage;
import com.ellaza.meldeza.launcher.recorder.views.RecorderSettingVideoPage;
import com.ellaza.meldeza.launcher.recorder.views.RecorderSettingVoicePage;
import com.ellaza.meldeza.launcher.recorder.views.RecorderVersionPage;
import com.ellaza.meldeza.launcher.recorder.views.RecorderVoiceSizePage;
import com.ellaza.meldeza.launcher.recorder.views.RecorderWiFiNamePage;
import com.ellaza.meldeza.launcher.recorder.views.RecorderWiFiPage;
import com.ellaza.meldeza.launcher.recorder.views.RecorderWiFiPasswordPage;
import com.ellaza.meldeza.launcher.view.HelpPage;
import com.ellaza.meldeza.launcher.view.MainPage;
import com.ellaza.meldeza.launcher.view.ManNaviPage;
import com.ellaza.meldeza.launcher.view.MapPage;
import com.ellaza.meldeza.launcher.view.MessagePage;
import com.ellaza.meldeza.launcher.view.MorePage;
import com.ellaza.meldeza.launcher.view.MyTripPage;
import com.ellaza.meldeza.launcher.view.PhonePage;
import com.ellaza.meldeza.launcher.view.SearchPage;
import com.ellaza.meldeza.launcher.view.SettingPage;
import com.ellaza.meldeza.launcher.view.UserPage;
import com.ellaza.meldeza.launcher.view.disclaimer.DisclaimerClausePage;
import com.ellaza.meldeza.launcher.view.morepage.AroundPage;
import com.ellaza.meldeza.launcher.view.morepage.NewMainPage;
import com.ellaza.meldeza.launcher.view.morepage.NewsContentPage;
import com.ellaza.meldeza.launcher.view.offlineMapPage.DownLoadPage;
import com.ellaza.meldeza.launcher.view.qplaypage.LocalMusicPage;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayPage;
import com.ellaza.meldeza.launcher.view.qplaypage.XiMaPage;
import com.ellaza.meldeza.launcher.view.setting.ActionPage;
import com.ellaza.meldeza.launcher.view.sospage.EditCarMessagePage;
import com.ellaza.meldeza.launcher.view.sospage.RoadRescuePage;
import com.ellaza.meldeza.launcher.view.sospage.SosMainPage;
import com.ellaza.meldeza.launcher.view.sospage.TiaoKuanPage;
import com.ellaza.meldeza.launcher.view.sospage.YuanMengHeath;
import com.ellaza.meldeza.launcher.view.userpage.LoginPage;

/**
 * 页面管理类
 *
 */

public class PageManager {
	/**
	 * The same object as the MainActivity passed to the constructor; it is kept as a Context and
	 * cast back only in the map case.
	 */
	private Context mContext;
	/**
	 * Created once from the activity and used for every layout except the map page.
	 */
	private LayoutInflater mInflater;
	private MapPage mapPage ; 
	/**
	 * Passed unchanged to every page constructor, so all pages report back through the same
	 * activity callbacks.
	 */
	private ActivityInterface mActivityInterface;
	public PageManager(MainActivity context,ActivityInterface activityInterface) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mActivityInterface = activityInterface;
	}
	
	/**
	 * Cached together with mapPage when the map is first created; both are set in the same branch,
	 * so they are null or non-null together.
	 */
	private View  mapView ;

	/**
	 * Returns a new PageObject for every known code except 20001, which returns a PageObject
	 * around the cached map view and page after its first call.
	 */
	public PageObject createPage(int type) {
		BasePage basePage = null;
		View pageView = null;
		switch (type) {
		// Code 1 builds a MainPage from a newly inflated layout_main, unlike MainController, which
		// wraps the view already in the activity for its first page.
		case 1:
			// Inflating with a null root returns a detached view whose root layout params are not
			// applied; the caller is responsible for adding it to a parent.
			pageView = mInflater.inflate(R.layout.layout_main, null);
			basePage = new MainPage(mContext, pageView, mActivityInterface);
			break;
		case 2:
			pageView = mInflater.inflate(R.layout.layout_user, null);
			basePage = new UserPage(mContext, pageView, mActivityInterface);
			break;
		case 3:
			pageView = mInflater.inflate(R.layout.layout_phone_page, null);
			basePage = new PhonePage(mContext, pageView, mActivityInterface);
			break;
		case 4:
			pageView = mInflater.inflate(R.layout.layout_message_v3, null);
			basePage = new MessagePage(mContext, pageView, mActivityInterface);
			break;
		case 5:
			pageView = mInflater.inflate(R.layout.layout_more, null);
			basePage = new MorePage(mContext, pageView, mActivityInterface);
			break;
		// Codes 100 to 102 create the search, offline download and trip pages; each call inflates
		// its own layout.
		case 100:
			pageView = mInflater.inflate(R.layout.navi_searchpage_layout, null);
			basePage = new SearchPage(mContext, pageView, mActivityInterface);
			break;
		case 101:
			pageView = mInflater.inflate(R.layout.lay_datastore, null);
			basePage = new DownLoadPage(mContext, pageView, mActivityInterface);
			break;
		case 102:
			pageView = mInflater.inflate(R.layout.navi_mytrippage_layout, null);
			basePage = new MyTripPage(mContext, pageView, mActivityInterface);
			break;
		// Codes from 10001 to 10022 are not continuous: 10003 to 10006, 10011 and 10021 have no
		// case and throw.
		case 10001:
			pageView = mInflater.inflate(R.layout.layout_main_news, null);
			basePage = new NewMainPage(mContext, pageView, mActivityInterface);
			break;
		case 10002:
			pageView = mInflater.inflate(R.layout.layout_periphery, null);
			basePage = new AroundPage(mContext, pageView, mActivityInterface);
			break;
		case 10007:
			pageView = mInflater.inflate(R.layout.layout_sosapp, null);
			basePage = new SosMainPage(mContext, pageView, mActivityInterface);
			break;
		case 10008:
			pageView = mInflater.inflate(R.layout.layout_roadresce, null);
			basePage = new RoadRescuePage(mContext, pageView, mActivityInterface);
			break;
		case 10009:
			pageView = mInflater.inflate(R.layout.layout_yuanmenghealth, null);
			basePage = new YuanMengHeath(mContext, pageView, mActivityInterface);
			break;
		case 10010:
			pageView = mInflater.inflate(R.layout.layout_editcarmessage, null);
			basePage = new EditCarMessagePage(mContext, pageView, mActivityInterface);
			break;
		case 10012:
			pageView = mInflater.inflate(R.layout.layout_sos_tioakuan, null);
			basePage = new TiaoKuanPage(mContext, pageView, mActivityInterface);
			break;
		case  10013:
			pageView = mInflater.inflate(R.layout.layout_login_view, null);
			basePage = new LoginPage(mContext, pageView, mActivityInterface);
			break;
		case  10014:
			pageView = mInflater.inflate(R.layout.layout_setting, null);
			basePage = new SettingPage(mContext, pageView, mActivityInterface);
			break;
		case  10015:
			pageView = mInflater.inflate(R.layout.layout_action, null);
			basePage = new ActionPage(mContext, pageView, mActivityInterface);
			break;
		case  10016:
			// Codes 10016 to 10018 build the three playback-related pages, each with its own
			// layout.
			pageView = mInflater.inflate(R.layout.layout_mian_qplay, null);
			basePage = new QPlayPage(mContext, pageView, mActivityInterface);
			break;
		
		case  10017:
			pageView = mInflater.inflate(R.layout.layout_local_music, null);
			basePage = new LocalMusicPage(mContext, pageView, mActivityInterface);
			break;
		case  10018:
			pageView = mInflater.inflate(R.layout.layout_xima_page, null);
			basePage = new XiMaPage(mContext, pageView, mActivityInterface);
			break;
		case  10019:
			pageView = mInflater.inflate(R.layout.layout_newscontent, null);
			basePage = new NewsContentPage(mContext, pageView, mActivityInterface);
			break;
		case  10020:
			pageView = mInflater.inflate(R.layout.layout_help, null);
			basePage = new HelpPage(mContext, pageView, mActivityInterface);
			break;

		case 10022:
			pageView = mInflater.inflate(R.layout.layout_disclaimer_clause, null);
			basePage = new DisclaimerClausePage(mContext, pageView,mActivityInterface);
			break;

		// Codes 10100 to 10121 create the recorder pages, one layout per page, except for the
		// shared layout noted at 10117 and 10119.
		case  10100:
			pageView = mInflater.inflate(R.layout.page_recorder_status, null);
			basePage = new RecorderHomeStatusPage(mContext, pageView, mActivityInterface);
			break;
		case  10101:
			pageView = mInflater.inflate(R.layout.page_recorder_setting, null);
			basePage = new RecorderSettingPage(mContext, pageView, mActivityInterface);
		 	break;
		case  10102:
			pageView = mInflater.inflate(R.layout.page_recorder_cyclic_video_quality, null);
			basePage = new RecorderCyclicVideoQualityPage(mContext, pageView,mActivityInterface);
			 break;
		case 10103:
			pageView = mInflater.inflate(R.layout.page_recorder_good_capture_type, null);
			basePage = new RecorderGoodCaptureTypePage(mContext, pageView, mActivityInterface);
			break;
		case  10104:
		pageView = mInflater.inflate(R.layout.page_recorder_good_video_quality, null);
		basePage = new RecorderGoodVideoQualityPage(mContext, pageView, mActivityInterface);
		break;
		case  10105:
			pageView = mInflater.inflate(R.layout.page_recorder_voice_size, null);
			basePage = new RecorderVoiceSizePage(mContext, pageView,mActivityInterface);
			break;
		case 10106:
		pageView = mInflater.inflate(R.layout.page_recorder_urgency_crash_video, null);
		basePage = new RecorderIUrgencyCollisionVideoPage(mContext, pageView, mActivityInterface);
		break;
		case  10107:
			pageView = mInflater.inflate(R.layout.page_recorder_sd_card_capacity_query, null);
			basePage = new RecorderSDCardCapacityQueryPage(mContext, pageView,mActivityInterface);
			break;
		case 10108:
			pageView = mInflater.inflate(R.layout.page_recorder_wifi, null);
			basePage = new RecorderWiFiPage(mContext, pageView, mActivityInterface);
			break;
		case 10109:
			pageView = mInflater.inflate(R.layout.page_recorder_wifi_name, null);
			basePage = new RecorderWiFiNamePage(mContext, pageView, mActivityInterface);
			break;
		case 10110:
			pageView = mInflater.inflate(R.layout.page_recorder_wifi_password, null);
			basePage = new RecorderWiFiPasswordPage(mContext, pageView, mActivityInterface);
			break;
		case 10111:
			pageView = mInflater.inflate(R.layout.page_recorder_setting_video, null);
			basePage = new RecorderSettingVideoPage(mContext, pageView,mActivityInterface);
			break;
		case  10112:
			pageView = mInflater.inflate(R.layout.page_recorder_setting_voice, null);
			basePage = new RecorderSettingVoicePage(mContext, pageView, mActivityInterface);
			break;
		case  10113:
			pageView = mInflater.inflate(R.layout.page_recorder_setting_intelligent_security, null);
			basePage = new RecorderSettingIntelligentSecurityPage(mContext, pageView,mActivityInterface);
		 	break;
		case 10114:
			pageView = mInflater.inflate(R.layout.page_recorder_setting_general, null);
			basePage = new RecorderSettingGeneralPage(mContext, pageView, mActivityInterface);
			break;
		case  10115:
				pageView = mInflater.inflate(R.layout.page_real_time_video, null);
				basePage = new RecorderRealTimeVideoPage(mContext, pageView, mActivityInterface);
			 	break;
		case 10116:
			pageView = mInflater.inflate(R.layout.page_recorder_version, null);
			basePage = new RecorderVersionPage(mContext, pageView, mActivityInterface);
			break;
			
		case 10117:
			// The same layout is also used by code 10119 with a different page class; each call
			// inflates a separate copy, so the two pages never share a view.
			pageView = mInflater.inflate(R.layout.page_recorder_video_info, null);
			basePage = new RecorderSDVideoPage(mContext, pageView, mActivityInterface);
			break;
			
		// Code 10118 has no case, so requesting it throws.
		case 10119:
			pageView = mInflater.inflate(R.layout.page_recorder_video_info, null);
			basePage = new RecorderLocalDownloadVideoPage(mContext, pageView, mActivityInterface);
			break;
			
		case  10120:
			pageView = mInflater.inflate(R.layout.page_recorder_sd_video_play, null);
			basePage = new RecorderSDVideoPlayerPage(mContext, pageView, mActivityInterface);
			break;
		case  10121:
			pageView = mInflater.inflate(R.layout.page_recorder_local_video_play, null);
			basePage = new RecorderLocalVideoPlayerPage(mContext, pageView, mActivityInterface);
			break;


		// Only the map page is cached; every other code builds a new page object on every call.
		case 20001:
			// 地图页只创建一次，之后复用
			if(mapPage == null ){
				// main_container is cast to FrameLayout below, so it must be a FrameLayout in the
				// activity layout or the first map request throws ClassCastException.
				View mainIAmin = ((MainActivity)mContext).findViewById(R.id.main_container);
				pageView = LayoutInflater.from(mContext).inflate(
						R.layout.navi_mappage_layout, null);
				((FrameLayout)mainIAmin).addView(pageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				mapPage = new MapPage(mContext, pageView, mActivityInterface);
				mapView =  pageView;
				basePage =  mapPage ;
			}else{
				// Later calls hand back the same view and page, so any state the map page holds
				// survives between requests.
				pageView = mapView;
				basePage = mapPage;
			}
			break;
		// Code 20005 builds a new page each time, even though it sits in the same range as the
		// cached map page.
		case 20005:
			pageView = mInflater.inflate(R.layout.navi_man_navi, null);
			basePage = new ManNaviPage(mContext, pageView, mActivityInterface);
			break;
		// Unknown codes leave pageView and basePage null, which the check below turns into an
		// exception.
		default:
			break;
		}

		// Every listed case sets both values, including both map branches, so the exception is
		// raised only for codes with no case.
		if (basePage != null && pageView != null) {
			// The PageObject carries the requested code as its type, so 20001 always yields type
			// 20001 around the one shared map page.
			return new PageObject(type, pageView, basePage);
		} else {
			throw new IllegalArgumentException("the Page is null or the View is null.");
		}
		
	}

}
