/*
 * Drives the launcher home screen. The constructor looks up every widget in the supplied layout,
 * routes clicks to this class, and keeps the status icons, weather, location, last call, chat
 * message, music and traffic-map widgets current. Updates arrive mostly through onReceiveData,
 * where the hosting MainActivity passes integer codes, and through SearchProvider callbacks. All
 * view changes coming from timers, worker threads and delayed work are posted to the main handler.
 * Music commands from buttons, voice events and call events all pass through controlMusicSelect,
 * which picks a player by MusicConfigs.recordMusicPlay and often waits for an audio-source grant
 * first. Shared state lives in static Configs, MusicConfigs and MainApplication fields and in
 * stored preferences; the constructor registers a receiver that onDestroy unregisters.
 */
package com.ellaza.meldeza.launcher.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.android.launcher.widget.ImageCache;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.PageRestoreData;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.poiquery.ReverseGeocoderDetail;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.scale.ScaleRelativeLayout;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.GlobalConfig;
import com.ellaza.meldeza.launcher.LogManager;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.ActionBean;
import com.ellaza.meldeza.launcher.bean.CallRecord;
import com.ellaza.meldeza.launcher.bean.LoginUserBean;
import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.ellaza.meldeza.launcher.manager.ActionLoadDialog;
import com.ellaza.meldeza.launcher.manager.ID3Manager;
import com.ellaza.meldeza.launcher.manager.LocalMusicPlayer;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.NaviManager;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.manager.WeatherManager;
import com.ellaza.meldeza.launcher.manager.XPermissionManager;
import com.ellaza.meldeza.launcher.manager.XiMaPlayer;
import com.ellaza.meldeza.launcher.model.NaviGuidInfo;
import com.ellaza.meldeza.launcher.model.WeatherInfo;
import com.ellaza.meldeza.launcher.pcm.pcmTransport.PCMManager;
import com.ellaza.meldeza.launcher.pcm.soundRescourceReq.OnSourceResponseListener;
import com.ellaza.meldeza.launcher.pcm.soundRescourceReq.VoiceSourceRequestManager;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.receive.VoiceReceive;
import com.ellaza.meldeza.launcher.service.TTSPlayerInit;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.BitmapFillet;
import com.ellaza.meldeza.launcher.util.CarDeviceSNUtil;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.GifView;
import com.ellaza.meldeza.launcher.util.HideNewsEnterUtil;
import com.ellaza.meldeza.launcher.util.JsonStringUtils;
import com.ellaza.meldeza.launcher.util.OutRecordingManager;
import com.ellaza.meldeza.launcher.util.PropertiesUtil;
import com.ellaza.meldeza.launcher.util.Tools;
import com.ellaza.meldeza.launcher.view.disclaimer.DisclaimerView;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.utils.ReverseGeocoderUtil;
import com.ellaza.meldeza.launcher.view.qplaypage.MusicDialog;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;
import com.ellaza.meldeza.launcher.view.userpage.base.BasePageView;
import com.ellaza.meldeza.launcher.view.userpage.help.FeedBackDialog;
import com.ellaza.meldeza.launcher.widget.AOAToast;
import com.ellaza.meldeza.launcher.widget.CircularImageV2;
import com.ellaza.meldeza.launcher.widget.MarqueeTextView;
import com.ellaza.meldeza.launcher.widget.MyDigitalClock;
import com.ellaza.meldeza.launcher.widget.PagerAdapter;
import com.ellaza.meldeza.launcher.widget.SlideShowView;
import com.ellaza.meldeza.launcher.widget.ViewPager;
import com.velvalia.hcicloudsdk.android.tts.player.TTSPlayer;
import com.meldeza.android.tmc.draw.api.DrawTmcManager;
import com.meldeza.android.tmc.draw.api.onDrawMap;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.local.AudioTrackBase;
import com.meldeza.welink.music.local.MusicLoader;
import com.meldeza.welink.music.xima.bean.XiMaMusicInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用主页，Launcher首页
 */
public class MainPage extends BasePage implements View.OnClickListener, ReverseGeocoderUtil.ReverseGeocoderCallBack {
    /**
     * The hosting activity, obtained by casting the constructor's context. The context must
     * therefore be a MainActivity, or construction fails with a ClassCastException. It is used for
     * page switching, player state, alerts and the guide overlay.
     */
    private MainActivity mBaseActivity;
    /** 主页页面集对象 **/
    private View mView;
    /** 页面上下文对象 **/
    private Context mContext;
    /** 请求回调对象 **/
    private ActivityInterface mAif;
    /** Tmc绘制管理 **/
    private DrawTmcManager mDrawTmcManager;
    /** 天气管理 **/
    private WeatherManager mWeatherManager;
    /** 图片缓存 **/
    private ImageCache mImageCache;
    /** 主页布局 **/
    private LinearLayout main_layout;
    // 状态栏相关控件///////////////////////////////////////
    /** 手机电量百分比 **/
    private TextView tv_state_electric;
    /** 网络状态图标 **/
    private ImageView iv_state_netWork;
    /** 是否连接车机图标 **/
    private ImageView iv_state_link;
    /** 蓝牙状态图标 **/
    private ImageView iv_state_bluetooth;
    /** 手机电量图标 **/
    private ImageView iv_state_electric;
    /** 充电图标 **/
    private ImageView iv_state_bolt;

    /** 活动按钮图标 **/
    private ImageView iv_action_icon;

    /**
     * Countdown behind the failure popup. setActionTimer sets it to 2, and handler1 decrements it
     * once per timer tick. The popup is dismissed when the count drops below zero, at the third
     * tick.
     */
    private int actionCount;
    /**
     * Popup that setActionTimer uses to report a failed activity-list load. It is created lazily
     * in showActionDialog, so a failure before the first showActionDialog call shows nothing.
     */
    private FeedBackDialog actionDialog;
    /**
     * Loading dialog shown only while a manually requested activity list is being fetched. It is
     * dismissed on success and in setActionTimer on failure.
     */
    private ActionLoadDialog actionLoadDialog;
    /**
     * Icon address taken from the activity config response in getActionGo. The download thread in
     * getActionIcon reads it, and so does the GIF branch of handler message 50.
     */
    private String iconImgUrl;
    /**
     * Last non-empty traffic-map request address received with code 10. Code 12 and the size retry
     * in onTMCUpdate replay it, so it must be set before either of them can request anything.
     */
    private String currentTmcUrl;
    /**
     * Relation value appended to the activity list request by showActionDialog: 2 when a car is
     * connected, 1 otherwise.
     */
    private int url;
    /**
     * Becomes true once handler message 50 has shown an icon or GIF. After that, getActionGo skips
     * the config request and may open the overlay directly, and icon clicks in onClick are
     * accepted.
     */
    private boolean isHaveActionIcon;
    /**
     * Repeating one-second daemon timer behind the failure popup countdown. setActionTimer cancels
     * any previous one before starting a new one, and handler1 cancels it when the count runs out.
     */
    private Timer navTimer;
    /**
     * Variant stored by getActionIcon: 1 when a car is connected, 2 otherwise. Handler message 50
     * opens the activity overlay automatically only for 1.
     */
    private int type;
    /**
     * Set true by the icon download thread before it fetches, and set false when the config
     * request returned no response object. An icon click while this is false shows the "activity
     * ended" alert instead of opening the overlay.
     */
    private boolean ishaveImg;
    private int index;
    /** 最近一次通话记录 **/
    private CallRecord mRecord;
    // 首页主界面相关控件///////////////////////////////////////
    /** 时间 **/
    private TextView user_time;
    /** 用户名 **/
    private TextView user_name;
    /** 用户头像 **/
    private ImageView user_icon;
    /** 天气图标 **/
    private ImageView weather_cur_icon;
    /** 天气状况 天气提示 **/
    private TextView weather_message;
    /** 天气状况 天气提示 **/
    private TextView weather_info;
    /** 限行数字 **/
    private TextView weather_limt_num;
    /** 限行数字前面的字眼 **/
    private TextView weather_limt_num_pre;
    /** 限行数字前面的字眼父布局 **/
    private LinearLayout weather_limt_num_container;
    /** 切换页容器 **/
    private ViewPager widgetViewPager;
    /** 点点容器 **/
    private LinearLayout ll_main_point;
    /** 切换页第一页 **/
    private View layout_page_one;
    /** 切换页第二页 **/
    private View layout_page_two;
    /** 来电为空状态 **/
    private ScaleTextView mPhoneDefault;
    /** 来电状态1 **/
    private ScaleRelativeLayout mPhoneCalls;
    /** 联系人名称 **/
    private ScaleTextView mPhoneName;
    /** 时间 **/
    private ScaleTextView mPhoneTime;
    /** 呼叫状态 **/
    private ScaleImageView mPhoneState;
    /** 微信默认状态 **/
    private ScaleLinearLayout mWechatDefault;
    /** 微信状态1 **/
    private ScaleRelativeLayout mWechatMessage;
    /** 用户头像 **/
    private CircularImageV2 mWechatPortrait;
    /** 用户名 **/
    private ScaleTextView mWechatName;
    /** 未读个数 **/
    private ScaleTextView mWechatNum;
    /** 微信静音开启/关闭按钮 **/
    private ImageView page_one_weixin_moshi;

    /** 歌名 **/
    private MarqueeTextView songname;
    /** 歌手 **/
    private MarqueeTextView singer;
    /** 专辑图片父布局 **/
    private ScaleRelativeLayout top_layout;
    /** QQ音乐加载等待框 **/
    private ProgressBar qPlayLoadingDialog;
    /** 歌手、歌名布局 **/
    private LinearLayout home_music_singer_lay;
    /** 音乐 进度条底部 **/
    private ProgressBar musci_progress_bg;
    /** 播放 **/
    private ImageView btn_play_action;
    /** 上一首 **/
    private ImageView btn_play_prev;
    /** 下一首 **/
    private ImageView btn_play_next;
    /** 音乐图标 **/
    private ImageView home_music_icon;
    /** 进度条 **/
    private ProgressBar home_music_progress;

    /** 路况警告布局（上） **/
    private LinearLayout lv_road_state;
    /** 路况警告信息 **/
    private TextView tv_tmc_info;
    /** 路况图标背景（上） **/
    private ImageView iv_tmc_state;

    /** TMC路况图 **/
    private ImageView iv_tmc_icon;

    /** 周边 **/
    private ScaleImageView page_two_more_icon_zhoubian;
    /** 录音 **/
    private ScaleImageView mRecorderView;

    /** 导航小白条 **/
    private ImageView home_wight_nav_icon;
    /** 导航上面控件布局 **/
    private LinearLayout ll_navi_top;
    /** 导航底部控件布局 **/
    private LinearLayout ll_navi_buttom;
    /** 导航小白条上布局 **/
    private LinearLayout ll_navi_top_data;
    /** 定位导航 **/
    private ScaleTextView page_one_dingwei_city;
    /** 导航小白条底布局 **/
    private LinearLayout ll_navi_buttom_data;
    /** 当前进度 **/
    private ProgressBar navi_currpoint_dis;
    private View layout_home_limit;
    private View layout_company_limit;

    /**
     * Shortcut icons and labels for home and company. Code 56 greys them out and later restores
     * them when no address is stored.
     */
    ImageView iv_home;
    TextView tv_home;
    ImageView iv_company;
    TextView tv_company;

    /** 活动 **/
    private FrameLayout action_framelayout;
    /**
     * Close button of the activity overlay. showActionDialog assigns its listener again on every
     * call.
     */
    private FrameLayout action_close;
    /**
     * Row that opens the activity settings page (page 10014 with filter flag 3). It is visible
     * only when the overlay was opened automatically.
     */
    private LinearLayout setting_action_kaiguan;
    /**
     * Dot container handed to the slide show. showActionDialog clears it before each new list is
     * loaded.
     */
    private LinearLayout dotLayout;
    /**
     * Slide show filling the overlay. updateProviderListener loads it from MainApplication's
     * action list; cancleActionLeibiao stops it and releases its bitmaps.
     */
    private SlideShowView action_lunbo;
    /**
     * Shown instead of iv_action_icon when CommonUtil reports a GIF image type. It loads
     * iconImgUrl itself.
     */
    private GifView action_gif;

    /** 主页父布局 **/
    private RelativeLayout lay_main_page;
    /** 免责声明父布局 **/
    private RelativeLayout lay_disclaimer;

    /**
     * Lets playWeatherStr speak only once per page instance, and only after the weather hint mode
     * has been on at least once.
     */
    private boolean isFirstPlay = true;

    // 首页音乐播放等ui上控制///////////////////////////////////////////////////////////

    /* 播放音乐 */
    public static int MEDIA_STATE_START = 1;
    /* 暂停音乐 */
    public static int MEDIA_STATE_PAUSE = 2;
    /**
     * Local music player. setNoNetLocalMusic fetches the instance again after tearing down
     * AudioTrackBase.
     */
    private LocalMusicPlayer mediaPlayBase;
    /** 语音广播接收器 **/
    private VoiceReceive voiceReceive;

    /** 语音新闻是否因语音识别或播报被静音 **/
    private boolean isNewsMute = false;

    /**
     * Page position recorded when news playback was muted by speech recognition or speech output.
     * The news is resumed only if that page is still current, and the value is reset to 0
     * afterwards.
     */
    private int newsMutePos = 0;

    /**
     * Set true by the first non-null weather update and never cleared. From then on, the timeout
     * message 27 and the loading texts of codes 214 and 215 no longer touch the weather widget.
     */
    private boolean islocation = false;
    /**
     * Index of the visible widget page, kept by the page listener. Code 222, code 229 and
     * setFilterObj compare against it so they do not re-select the current page.
     */
    private int currentPosition = 0;

    /**
     * Last battery percentage sent to handler message 26. A new message is posted only when the
     * percentage or the colour category changes.
     */
    private int lastPowerSize = 0;
    /**
     * Last battery colour category: 1 low, 2 charging, 3 normal. It starts at 0, so the first
     * battery update always sets an icon.
     */
    private int lastPowerStatus = 0;
    /**
     * Delay in seconds before the weather and location failure messages (27 and 29) fire; 15 gives
     * 15000 ms.
     */
    private int locationDelayed = 15;

    /**
     * Percentage at or below which the battery icon turns red, checked before the charging state.
     */
    private int powerAlert = 20;

    /**
     * Speech text built by mWeatherManager from the last weather update. Code 3 speaks it; before
     * any weather arrives it is null.
     */
    private String weatherText2Sounds;
    /**
     * Set when code 119 paused music for speech output, so that code 120 resumes playback only in
     * that case.
     */
    private boolean isExitAudio = false;
    /**
     * Set when a call, or an interrupted audio-source request, stopped or blocked playback. Code
     * 101 clears it and resumes with command 31.
     */
    private boolean isPhoneMute = false;
    /**
     * 微信broadcast消息标志 为true时才会刷新微信工作界面
     */
    private boolean isWeChatReading = false;
    /**
     * 是否有导航数据传给车机，目的是清除车机上的导航消息
     */
    private boolean isHaveNacInfo = false;
    /**
     * 微信登录用户头像url
     */
    private String mLoginUserPortraitUrl = null;
    /**
     * 上次定位地址，如果为空，显示定位中，失败显示定位失败
     */
    private String mLastLocation = "";
    /**
     * 逆地理在线标志
     */
    private boolean isOnline = false;
    /**
     * 前次定位点，线上请求时使用
     */
    private Point mToBeOnLineReverse = null;


    //初次启动是否提示点击活动图标//
    private boolean isFirstToast = true;
    // 主页部分ui处理Handler///////////////////////////////////////////////// //
    public Handler handler = new Handler() {

        // Runs on the thread that created the page. Worker threads, timers and provider callbacks
        // therefore post here instead of touching views directly. Each what value selects one
        // widget update, and unknown values are ignored.
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                /**
                 * Token刷新
                 */
                case 10:
                    setUserIcon();
                    break;
                /**
                 * 电量更新
                 */
                case 26:
                    // msg.obj must be an Integer percentage; only code 200 in onReceiveData sends
                    // it. The clip layer's level comes from CommonUtil.calculateLevel, so the fill
                    // and the text change together.
                    int power = (Integer) msg.obj;
                    tv_state_electric.setText(power + "%");
                    // Every drawable assigned to the battery icon, including the red, green and
                    // grey ones set by code 200, must be a layer list that holds a ClipDrawable
                    // with this id. Otherwise the cast or the lookup fails.
                    ClipDrawable clipDrawable = (ClipDrawable) ((LayerDrawable) iv_state_electric.getDrawable())
                            .findDrawableByLayerId(R.id.clip_home_state_battery);
                    clipDrawable.setLevel(CommonUtil.calculateLevel(mContext, power));
                    break;
                case 28:
                    setLastCall();
                    break;
                /**
                 * Tmc路况图生成中
                 */
                case 24:
                    // Cases 21 to 25 each show either the map image or the status row, never both.
                    // Case 24 hides the status icon and uses a row background instead; 21, 22 and
                    // 25 show an icon. Cases 21 and 25 show the same icon and text.
                    iv_tmc_icon.setVisibility(View.GONE);
                    iv_tmc_state.setVisibility(View.GONE);
                    lv_road_state.setVisibility(View.VISIBLE);
                    lv_road_state.setBackgroundResource(R.drawable.home_road_error_three);
                    tv_tmc_info.setText(mContext.getResources().getString(R.string.rode_build_tmc_text));
                    break;
                /**
                 * Tmc网络错误
                 */
                case 25:
                    iv_tmc_icon.setVisibility(View.GONE);
                    iv_tmc_state.setVisibility(View.VISIBLE);
                    lv_road_state.setVisibility(View.VISIBLE);
                    iv_tmc_state.setImageResource(R.drawable.home_road_error_two);
                    tv_tmc_info.setText(mContext.getResources().getString(R.string.rode_load_tmc_text));
                    break;
                /**
                 * Tmc网络网络未开启
                 */
                case 22:
                    iv_tmc_icon.setVisibility(View.GONE);
                    iv_tmc_state.setVisibility(View.VISIBLE);
                    lv_road_state.setVisibility(View.VISIBLE);
                    iv_tmc_state.setImageResource(R.drawable.home_road_error_one);
                    tv_tmc_info.setText(mContext.getResources().getString(R.string.rode_no_net_text));
                    break;
                /**
                 * Tmc加载中
                 */
                case 21:
                    iv_tmc_icon.setVisibility(View.GONE);
                    iv_tmc_state.setVisibility(View.VISIBLE);
                    lv_road_state.setVisibility(View.VISIBLE);
                    iv_tmc_state.setImageResource(R.drawable.home_road_error_two);
                    tv_tmc_info.setText(mContext.getResources().getString(R.string.rode_load_tmc_text));
                    break;
                /**
                 * 展示TMC图
                 */
                case 23:
                    // Sent only from the DrawTmcManager callback on success. Hiding the status row
                    // here means any later 21, 22, 24 or 25 message replaces the map with a status
                    // view.
                    Bitmap drawable = (Bitmap) (msg.obj);
                    iv_tmc_icon.setVisibility(View.VISIBLE);
                    iv_tmc_state.setVisibility(View.GONE);
                    lv_road_state.setVisibility(View.GONE);
                    iv_tmc_icon.setImageBitmap(drawable);
                    iv_tmc_icon.refreshDrawableState();
                    iv_tmc_icon.postInvalidate();
                    break;
                /**
                 * 天气、限行加载错误时
                 */
                case 27:
                    // Sent 15 s after a network was seen. Because islocation is set by the first
                    // successful weather update, the failure text appears only when no weather
                    // arrived in time and a network is still available.
                    if (!islocation) {
                        if (CommonUtil.isNetworkAvailable(mContext)) {
                            weather_message.setVisibility(View.GONE);
                            weather_info.setVisibility(View.VISIBLE);
                            weather_info.setText(mContext.getResources().getText(R.string.home_weather_location_faile));
                        }
                    }
                    break;
                /**
                 * 定位失败
                 */
                case 29:
                    // 定位
                    setLocationWidget(mContext.getResources().getText(R.string.home_location_failed_one));
                    break;
                /**
                 * 定位网络错误
                 */
                case 31:
                    // 定位
                    setLocationWidget(mContext.getResources().getText(R.string.home_location_failed_two));
                    break;

                /**
                 * 恢复系统UI显示状态
                 */
                case 30:
                    // Posted 500 ms after code 229 switched back to the first widget page.
                    mBaseActivity.setSystemUiVisibility(231);
                    break;

                case 50:
                    // The type check reads a value held by CommonUtil, not the bitmap in msg.obj.
                    // In the GIF case the view loads iconImgUrl itself and the downloaded bitmap
                    // is not shown. Both branches set isHaveActionIcon.
                    if (CommonUtil.getImagType().contains("image/gif")) {
                        iv_action_icon.setVisibility(View.GONE);
                        action_gif.setVisibility(View.VISIBLE);
                        action_gif.setUrl(iconImgUrl);
                        isHaveActionIcon = true;
                    } else {
                        iv_action_icon.setVisibility(View.VISIBLE);
                        action_gif.setVisibility(View.GONE);
                        iv_action_icon.setImageBitmap((Bitmap) msg.obj);
                        isHaveActionIcon = true;
                    }
                    // 根据活动弹出设置决定是否自动展示活动
                    if (isHaveActionIcon && (type == 1)) {
                        if (MyPreferenceManager.getInstance(mBaseActivity).getBoolean(
                                "isActionTanChu", true)) {
                            MainApplication.isShouDongClickActionIcon = false;
                            showActionDialog();
                        }
                    }
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * tmc 首页切换
     */
    private ViewPager.OnPageChangeListener myOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        // ll_main_point has one dot per page (createPoint(2)), so position indexes it directly.
        // The new dot is highlighted before the old one is cleared. currentPosition must be
        // updated afterwards, because until then it still names the previous page.
        @Override
        public void onPageSelected(int position) {
            mBaseActivity.setMainPageCurrentItem(position);
            ImageView pointImage1 = (ImageView) ll_main_point.getChildAt(position);
            pointImage1.setImageResource(R.drawable.home_widget_select);
            ImageView pointImage2 = (ImageView) ll_main_point.getChildAt(currentPosition);
            pointImage2.setImageResource(R.drawable.home_widget_normal);

            currentPosition = position;
            setWidgetPage(currentPosition);
            // Entering page 1 with the map enabled starts the traffic-map timing event, and
            // returning to page 0 stops it. viewDidAppear and viewDidDisappear pair the same event
            // for when the whole home page appears or leaves.
            if (position == 1 && Configs.isDrawTMC) {
                StatisticsManager.onEvent_ModuleTime(mContext, "Module_TrafficSimpleDiagram_Time", true,
                        System.currentTimeMillis());
            }

            if (position == 0 && Configs.isDrawTMC) {
                StatisticsManager.onEvent_ModuleTime(mContext, "Module_TrafficSimpleDiagram_Time", false,
                        System.currentTimeMillis());
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Both what values do the same thing: snap the activity to screen 0. They are posted one
     * second after codes 5 and 8, so a later code within that second adds a second snap rather
     * than replacing the first.
     */
    private Handler mDelayHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ((MainActivity) mContext).snapToScreen(0);
                    break;
                case 2:
                    ((MainActivity) mContext).snapToScreen(0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 主页请求结果回调接口
     */
    private OnProviderListener mProviderListener = new OnProviderListener() {
        // Left empty; only onProviderResponse carries results for this listener.
        @Override
        public void onReadResponse(int requestCode, int responseCode) {
        }

        @Override
        public void onProviderResponse(int requestCode, int responseCode, ProviderResult result) {
            // 隐藏进度条
            mAif.hideProgressDialog();

            // Two request codes are handled. 2 carries a traffic-map answer with a status field
            // and 12 a login answer with a code field; any other code only hides the progress
            // dialog.
            switch (requestCode) {
                case 2:
                    if (responseCode == 0) {
                        try {
                            JSONObject obj = new JSONObject(result.getResponseStr());
                            int status = obj.getInt("status");
                            // Status 200 starts drawing only if the draw manager already exists.
                            // If the size check in onTMCUpdate has not created it yet, a 200
                            // answer falls through to the error state 25. Status 6001 shows the
                            // "map being built" state 24 instead.
                            if (mDrawTmcManager != null && status == 200) {
                                mDrawTmcManager.Start(obj.getString("data"));
                            } else if (status == 6001) {
                                Message message = handler.obtainMessage();
                                message.what = 24;
                                handler.sendMessage(message);
                            } else {
                                /**
                                 * 请求返回错误
                                 */
                                Message message = handler.obtainMessage();
                                message.what = 25;
                                handler.sendMessage(message);
                            }
                        } catch (Exception e) {
                            Message message = handler.obtainMessage();
                            message.what = 25;
                            handler.sendMessage(message);
                        }
                    } else {
                        /**
                         * 网络错误
                         */
                        Message message = handler.obtainMessage();
                        message.what = 22;
                        handler.sendMessage(message);
                    }
                    break;

                case 12:
                    try {
                        // On code 200 the token and nickname are written both to Configs, for this
                        // session, and to stored properties, where setUserIcon and refershToken
                        // read them later.
                        JSONObject obj = new JSONObject(result.getResponseStr());
                        int status = obj.getInt("code");
                        if (status == 200) {
                            obj = obj.getJSONObject("data");
                            LoginUserBean userBean = new LoginUserBean();
                            userBean.parse(obj);
                            String X_Auth_Token = userBean.getToken();
                            String X_Auth_Nice_Name = userBean.getNickname();
                            Configs.X_Auth_Token = X_Auth_Token;
                            Configs.X_Auth_Nice_Name = X_Auth_Nice_Name;
                            // 设置登陆状态
                            Configs.isLogin = true;
                            PropertiesUtil.addProperties(mContext, "MeldeZa_Login_Token", X_Auth_Token);
                            PropertiesUtil.addProperties(mContext, "MeldeZa_Login_Nice_Name", X_Auth_Nice_Name);
                        }else {
                            // Any other code, and any exception, marks the user as logged out. In
                            // every case the finally block posts message 10, so setUserIcon
                            // redraws from the new state.
                            Configs.isLogin = false;
                        }
                    } catch (Exception e) {
                        // 设置登陆状态
                        Configs.isLogin = false;
                    } finally {
                        // 更新ui显示
                        Message message = new Message();
                        message.what = 10;
                        handler.sendMessage(message);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @param context Activity上下文对象
     * @param v 页面VIew布局
     * @param aif 请求回调对象
     */
    public MainPage(Context context, View v, ActivityInterface aif) {
        // Order matters here. Views are looked up first because initState, setLastCall and
        // getActionGo write to them or post messages that do. The receiver registered at the end
        // is released in onDestroy. context must be a MainActivity.
        super(context, v, aif);
        mContext = context;
        mAif = aif;
        mBaseActivity = (MainActivity) context;
        mView = v;
        mWeatherManager = WeatherManager.getInstance(mContext);
        mImageCache = new ImageCache(mContext);

        // Clicking the background goes through onClick, where this id matches no case. The only
        // effect is closing the activity overlay when it is visible.
        main_layout = (LinearLayout) mView.findViewById(R.id.main_layout);
        main_layout.setOnClickListener(this);

        Tools.setViewLanguage(mContext, Configs.isZh);

        tv_state_electric = (TextView) mView.findViewById(R.id.tv_home_state_electric);
        iv_state_netWork = (ImageView) mView.findViewById(R.id.iv_home_state_netWork);
        iv_state_link = (ImageView) mView.findViewById(R.id.iv_home_state_link);
        iv_state_bluetooth = (ImageView) mView.findViewById(R.id.iv_home_state_bluetooth);
        iv_state_electric = (ImageView) mView.findViewById(R.id.iv_home_state_electric);
        iv_state_bolt = (ImageView) mView.findViewById(R.id.iv_home_state_bolt);

        // 活动图标
        iv_action_icon = (ImageView) mView.findViewById(R.id.iv_action_icon);
        iv_action_icon.setOnClickListener(this);
        // 用户时间
        user_time = (TextView) mView.findViewById(R.id.tv_user_time);
        // 用户名
        user_name = (TextView) mView.findViewById(R.id.tv_user_name);
        // 用户头像
        user_icon = (ImageView) mView.findViewById(R.id.iv_user_icon);
        user_icon.setOnClickListener(this);
        // 天气当前图标
        weather_cur_icon = (ImageView) mView.findViewById(R.id.iv_weather_cur_icon);
        // 天气状况信息
        weather_message = (TextView) mView.findViewById(R.id.tv_weather_message);
        // 天气状况信息（异常状态展示）
        weather_info = (TextView) mView.findViewById(R.id.tv_weather_info);

        // 限行数字
        weather_limt_num = (TextView) mView.findViewById(R.id.tv_limt_num);
        // 限行数字前面的字眼
        weather_limt_num_pre = (TextView) mView.findViewById(R.id.tv_limt_num_pre);
        weather_limt_num_pre.setText(mContext.getResources().getString(R.string.today_limitline));
        // 限行数字前面的字眼布局
        weather_limt_num_container = (LinearLayout) mView.findViewById(R.id.tv_limt_num_container);

        // 初始化页滑动效果
        widgetViewPager = (ViewPager) v.findViewById(R.id.widget_viewpager);
        widgetViewPager.setMinPageOffset(0.3f);

        ll_main_point = (LinearLayout) mView.findViewById(R.id.ll_main_point);
        // Both widget pages are inflated without a parent and handed to the adapter, which adds
        // and removes them. Their child widgets are looked up once here and stay valid while the
        // pager detaches and reattaches the pages.
        layout_page_one = LayoutInflater.from(mContext).inflate(R.layout.layout_page_one, null);
        layout_page_two = LayoutInflater.from(mContext).inflate(R.layout.layout_page_two, null);
        ArrayList<View> widgetviewlist = new ArrayList<View>();
        widgetviewlist.add(layout_page_one);
        widgetviewlist.add(layout_page_two);
        MyWidgetViewPagerAdapter widgetadapter = new MyWidgetViewPagerAdapter(widgetviewlist);
        widgetViewPager.setAdapter(widgetadapter);
        widgetViewPager.setOnPageChangeListener(myOnPageChangeListener);
        // Two dots for the two pages. Dot 0 starts selected, matching currentPosition 0.
        createPoint(2);
        // 初始加载页
        setWidgetPage(currentPosition);
        // 最近通话
        mPhoneDefault = (ScaleTextView) layout_page_one.findViewById(R.id.page_one_phone_txt);
        mPhoneCalls = (ScaleRelativeLayout) layout_page_one.findViewById(R.id.page_one_phone_call);
        mPhoneName = (ScaleTextView) layout_page_one.findViewById(R.id.page_one_phone_name);
        mPhoneTime = (ScaleTextView) layout_page_one.findViewById(R.id.page_one_phone_time);
        mPhoneState = (ScaleImageView) layout_page_one.findViewById(R.id.iv_call_type);
        // Tapping the call area opens the call list page (channel 3). Tapping the filled call row
        // dials the last number directly through its own listener.
        layout_page_one.findViewById(R.id.page_one_phone_layout).setOnClickListener(this);
        mPhoneCalls.setOnClickListener(this);
        // 微信消息
        mWechatDefault = (ScaleLinearLayout) layout_page_one.findViewById(R.id.page_one_weixin_default);
        mWechatMessage = (ScaleRelativeLayout) layout_page_one.findViewById(R.id.page_one_weixin_message);
        mWechatPortrait = (CircularImageV2) layout_page_one.findViewById(R.id.page_one_weixin_touxiang);
        mWechatName = (ScaleTextView) layout_page_one.findViewById(R.id.page_one_weixin_name);
        ScaleTextView weixin_txt = (ScaleTextView) layout_page_one.findViewById(R.id.page_one_weixin_txt);
        weixin_txt.setText(mContext.getResources().getString(R.string.home_wechat));
        mWechatNum = (ScaleTextView) layout_page_one.findViewById(R.id.page_one_weixin_noread_infor);
        page_one_weixin_moshi = (ImageView) layout_page_one.findViewById(R.id.page_one_weixin_moshi);
        layout_page_one.findViewById(R.id.page_one_wechat_type).setOnClickListener(this);
        layout_page_one.findViewById(R.id.page_one_weixin_layout).setOnClickListener(this);
        mWechatDefault.setOnClickListener(this);
        mWechatMessage.setOnClickListener(this);

        // 正在播放
        songname = (MarqueeTextView) layout_page_one.findViewById(R.id.songname_txt);
        singer = (MarqueeTextView) layout_page_one.findViewById(R.id.singer_txt);
        top_layout = (ScaleRelativeLayout) layout_page_one.findViewById(R.id.top_layout);
        qPlayLoadingDialog = (ProgressBar) layout_page_one.findViewById(R.id.qPlayLoadingDialog);
        home_music_singer_lay = (LinearLayout) layout_page_one.findViewById(R.id.home_music_singer_lay);
        musci_progress_bg = (ProgressBar) layout_page_one.findViewById(R.id.musci_progress_bg);
        btn_play_action = (ImageView) layout_page_one.findViewById(R.id.btn_play_action);
        btn_play_prev = (ImageView) layout_page_one.findViewById(R.id.btn_play_prev);
        btn_play_next = (ImageView) layout_page_one.findViewById(R.id.btn_play_next);
        home_music_icon = (ImageView) layout_page_one.findViewById(R.id.home_music_icon);
        home_music_progress = (ProgressBar) layout_page_one.findViewById(R.id.home_music_progress);
        top_layout.setOnClickListener(this);
        btn_play_action.setOnClickListener(this);
        btn_play_prev.setOnClickListener(this);
        btn_play_next.setOnClickListener(this);

        // tmc Layout
        // 路况简报
        layout_page_two.findViewById(R.id.page_two_tmc).setOnClickListener(this);
        // 路况详细
        layout_page_two.findViewById(R.id.page_two_road).setOnClickListener(this);

        lv_road_state = (LinearLayout) layout_page_two.findViewById(R.id.lv_road_state);
        tv_tmc_info = (TextView) layout_page_two.findViewById(R.id.tv_tmc_info);
        tv_tmc_info.setText(R.string.rode_gps_tmc_text);

        ((TextView) layout_page_two.findViewById(R.id.page_two_tmc_txt)).setText(R.string.page_two_tmc_txt);

        iv_tmc_state = (ImageView) layout_page_two.findViewById(R.id.iv_tmc_state);
        iv_tmc_icon = (ImageView) layout_page_two.findViewById(R.id.iv_tmc_icon);

        // The rescue entry and its placeholder exclude each other; which one is visible is decided
        // once, at construction, by GlobalConfig.
        if (GlobalConfig.isRescueSupport()) {
            layout_page_two.findViewById(R.id.page_two_shop).setVisibility(View.VISIBLE);
            layout_page_two.findViewById(R.id.page_two_none_sos).setVisibility(View.GONE);
            ((TextView) layout_page_two.findViewById(R.id.page_two_shop_txt)).setText(R.string.Interest_driving_rescue);
            layout_page_two.findViewById(R.id.page_two_shop).setOnClickListener(this);
        } else {
            layout_page_two.findViewById(R.id.page_two_shop).setVisibility(View.GONE);
            layout_page_two.findViewById(R.id.page_two_none_sos).setVisibility(View.VISIBLE);
        }

        page_two_more_icon_zhoubian = (ScaleImageView) layout_page_two.findViewById(R.id.page_two_more_icon_zhoubian);
        page_two_more_icon_zhoubian.setOnClickListener(this);

        // The news icon depends on HideNewsEnterUtil and is checked again when a car connects
        // (code 212).
        updateNewsIcon();

        // 更多
        layout_page_two.findViewById(R.id.page_two_more_icon_gengduo).setOnClickListener(this);
        layout_page_two.findViewById(R.id.page_two_more).setOnClickListener(this);
        // 录音机
        mRecorderView = (ScaleImageView) layout_page_two.findViewById(R.id.page_two_more_icon_recorder);
        mRecorderView.setOnClickListener(this);

        // 导航
        layout_page_one.findViewById(R.id.home_wight_lay).setOnClickListener(this);
        layout_page_one.findViewById(R.id.page_one_dingwei_city).setOnClickListener(this);
        layout_page_one.findViewById(R.id.page_one_gohome).setOnClickListener(this);
        layout_page_one.findViewById(R.id.page_one_gocompany).setOnClickListener(this);
        home_wight_nav_icon = (ImageView) layout_page_one.findViewById(R.id.home_wight_nav_icon);
        // 导航上面控件布局
        ll_navi_top = (LinearLayout) layout_page_one.findViewById(R.id.ll_navi_top);
        ll_navi_buttom = (LinearLayout) layout_page_one.findViewById(R.id.ll_navi_button);
        // 导航小白条上布局
        ll_navi_top_data = (LinearLayout) layout_page_one.findViewById(R.id.ll_navi_top_data);
        // 定位导航
        page_one_dingwei_city = (ScaleTextView) layout_page_one.findViewById(R.id.page_one_dingwei_city);
        // 导航小白条底布局
        ll_navi_buttom_data = (LinearLayout) layout_page_one.findViewById(R.id.ll_navi_buttom_data);
        layout_home_limit = layout_page_one.findViewById(R.id.layout_home_limit);
        layout_company_limit = layout_page_one.findViewById(R.id.layout_company_limit);

        // 加载界面为定位模式（非导航模式）
        ll_navi_top.setVisibility(View.VISIBLE);
        page_one_dingwei_city.setVisibility(View.VISIBLE);
        ll_navi_buttom.setVisibility(View.VISIBLE);
        ll_navi_top_data.setVisibility(View.GONE);
        ll_navi_buttom_data.setVisibility(View.GONE);

        iv_home = (ImageView) layout_page_one.findViewById(R.id.iv_home);
        tv_home = (TextView) layout_page_one.findViewById(R.id.tv_home);
        tv_home.setText(R.string.go_home);
        iv_company = (ImageView) layout_page_one.findViewById(R.id.iv_company);
        tv_company = (TextView) layout_page_one.findViewById(R.id.tv_company);
        tv_company.setText(R.string.go_company);

        /** 活动 **/
        action_framelayout = (FrameLayout) mView.findViewById(R.id.action_framelayout);
        action_close = (FrameLayout) mView.findViewById(R.id.action_close);
        setting_action_kaiguan = (LinearLayout) mView.findViewById(R.id.setting_action_kaiguan);
        dotLayout = (LinearLayout) mView.findViewById(R.id.dotLayout);
        action_lunbo = (SlideShowView) mView.findViewById(R.id.action_lunbo);
        action_gif = (GifView) mView.findViewById(R.id.action_gif);
        action_gif.setOnClickListener(this);

        lay_main_page = (RelativeLayout) mView.findViewById(R.id.lay_main_page);
        lay_disclaimer = (RelativeLayout) mView.findViewById(R.id.lay_disclaimer);

        // Until the disclaimer has been accepted, the main page stays hidden and a DisclaimerView
        // fills the disclaimer area; code 61 later reveals the page. The same flag gates the guide
        // image in onResume, viewDidAppear and codes 212, 213 and 1357.
        Configs.isHideDisclaimer = MyPreferenceManager.getInstance(mContext).getBoolean("disclaimer_selected", false);
        if (!Configs.isHideDisclaimer) {
            lay_main_page.setVisibility(View.GONE);
            lay_disclaimer.setVisibility(View.VISIBLE);
            BasePageView pageView = new DisclaimerView(mContext);
            Log.e("abc", "abc====MainPage: ==" + pageView + "," + pageView.getBaseView());
            if (pageView.getBaseView() != null) {
                lay_disclaimer.addView(pageView.getBaseView());
            }
        }

        // Recorder visibility is decided here by CarDeviceSNUtil; code 64 can change it later.
        if (CarDeviceSNUtil.canShowRecorder()) {
            mRecorderView.setVisibility(View.VISIBLE);
        } else {
            mRecorderView.setVisibility(View.GONE);
        }

        // initState needs the handler and the status and weather widgets set up above. It posts
        // delayed messages that touch them.
        initState();

        // Resetting the stored index to 0 keeps the local-music branch of controlMusicSelect from
        // running until something else stores a non-zero index.
        MyPreferenceManager.getInstance(mContext).commitInt("musicindex", 0);

        // 设置当前通话
        setLastCall();
        mediaPlayBase = LocalMusicPlayer.getInstance(mContext);
        // 获取活动图标
        getActionGo();

        // The receiver is registered with mContext. onDestroy unregisters it and clears the field,
        // so each page instance registers exactly once and releases exactly once.
        IntentFilter intentFilterPhone = new IntentFilter();
        intentFilterPhone.addAction("com.meldeza.action.SOUND_COMMAND_SEND");
        intentFilterPhone.addAction("com.meldeza.action.SOUND_COMMAND_RESULT");
        intentFilterPhone.addAction("com.meldeza.action.MUSIC_COMMAND_SEND");
        voiceReceive = new VoiceReceive();
        mContext.registerReceiver(voiceReceive, intentFilterPhone);
    }

    /**
     * Hiding with INVISIBLE rather than GONE keeps the icon's space in its row. The click listener
     * is attached only when the icon is shown, but a listener set earlier stays attached after it
     * is hidden.
     */
    private void updateNewsIcon() {
        // 设置news按钮控制
        ImageView ivNews = (ImageView) layout_page_two.findViewById(R.id.page_two_more_icon_sos);
        if (HideNewsEnterUtil.isIsShowNewsEnter(mContext)) {
            ivNews.setVisibility(View.VISIBLE);
            ivNews.setOnClickListener(this);
        } else {
            ivNews.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Network type 0 shows the no-network map state at once. Types 1 and 2 show the loading map
     * state, refresh the login token and arm the 15-second weather timeout 27. Other types skip
     * all of that. The 15-second location timeout 29 is armed for every type.
     */
    @SuppressWarnings("deprecation")
    private void initState() {
        // 手机网络电量相关///////////////////////////////////////
        if (CommonUtil.isBluetoothConnect()) {
            iv_state_bluetooth.setVisibility(View.VISIBLE);
        } else {
            iv_state_bluetooth.setVisibility(View.GONE);
        }

        /**
         * 网络类型改变的情况
         */
        int type = CommonUtil.getNetWorkType(mContext);
        switch (type) {
            /**
             * 网络不可用
             */
            case 0:
                iv_state_netWork.setVisibility(View.GONE);
                weather_info.setText(mContext.getResources().getText(R.string.home_weather_no_network));

                /**
                 * 网络未打开
                 */
                handler.sendEmptyMessage(22);
                break;
            /**
             * WIFI TMC/天气/ 限行
             */
            case 1:
                iv_state_netWork.setVisibility(View.VISIBLE);
                iv_state_netWork.setImageResource(R.drawable.home_state_wifi);
                handler.sendEmptyMessage(21);

                refershToken();
                weather_info.setText(mContext.getResources().getText(R.string.home_weather_loading));

                handler.sendEmptyMessageDelayed(27, locationDelayed * 1000);
                break;
            /**
             * 移动网络 TMC/天气/ 限行
             */
            case 2:
                iv_state_netWork.setVisibility(View.VISIBLE);
                iv_state_netWork.setImageResource(R.drawable.home_state_mobile);
                handler.sendEmptyMessage(21);

                refershToken();
                weather_info.setText(mContext.getResources().getText(R.string.home_weather_loading));
                handler.sendEmptyMessageDelayed(27, locationDelayed * 1000);
                break;
            default:
                break;
        }

        // 定位
        handler.sendEmptyMessageDelayed(29, locationDelayed * 1000);
    }

    /**
     * Reads the newest call-log entry through CommonUtil. Any exception, for example a missing
     * permission, is treated as no record and shows the empty state. Types 1, 2 and 3 pick the
     * incoming, outgoing and missed icons; any other type keeps the icon shown before.
     */
    private void setLastCall() {
        try {
            mRecord = CommonUtil.cursorLastCall(mContext);
        } catch (Exception e) {
            mRecord = null;
        }

        if (mRecord != null) {
            mPhoneDefault.setVisibility(View.GONE);
            mPhoneCalls.setVisibility(View.VISIBLE);
            switch (mRecord.getType()) {
                case 1:
                    mPhoneState.setImageResource(R.drawable.page_one_in_call);
                    break;
                case 2:
                    mPhoneState.setImageResource(R.drawable.page_one_out_call);
                    break;
                case 3:
                    mPhoneState.setImageResource(R.drawable.page_one_missed_call);
                    break;
            }
            mPhoneName.setText(mRecord.getName());
            mPhoneTime.setText(mRecord.getTime());

        } else {
            mPhoneDefault.setVisibility(View.VISIBLE);
            mPhoneCalls.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the login user's portrait after a read-aloud message showed a sender. The name is
     * hidden with INVISIBLE so the card keeps its layout. After onSignOut, or when sign-in had no
     * user, the url passed here is null.
     */
    private void setWXLoginUserInfo() {
        mWechatName.setVisibility(View.INVISIBLE);
        mWechatPortrait.setVisibility(View.VISIBLE);
        mWechatPortrait.setImageUrl(mLoginUserPortraitUrl);
    }

    /**
     * Counts unread chat messages. Each map is read through its first key only, and a list adds
     * all of its entries only when its first message has platform 0. For example, platform-0 lists
     * of sizes 3 and 2 plus a list of 4 from another platform give 5.
     */
    private void setWXMsgNums() {
        int num = 0;
        List<Map<String, List<WeMessage>>> messageList = PlatformManager.getInstance(mContext)
                .getInterceptManager().getMessageList();
        if (messageList.size() > 0) {
            for (Map<String, List<WeMessage>> map : messageList) {
                String key = map.keySet().iterator().next();
                List<WeMessage> list = map.get(key);
                if (list != null && list.size() > 0) {
                    WeMessage weMessage = list.get(0);
                    if (weMessage.getPlatform() == 0) {
                        num += list.size();
                    }
                }

            }
        }
        // A count of zero hides the badge instead of showing 0.
        if (num >= 1) {
            mWechatNum.setVisibility(View.VISIBLE);
            mWechatNum.setText(String.format(mContext.getString(R.string.str_no_read_message), num));
        } else {
            mWechatNum.setVisibility(View.GONE);
        }
    }

    /**
     * 设置朗读消息
     *
     * @param which
     */
    private void refreshWXBroadcastMsg(String which) {
        // A null or empty user name, or a name with no matching contact, leaves the card
        // unchanged. Otherwise the sender's portrait and name replace the login user's until
        // setWXLoginUserInfo restores them. A sender without a portrait url gets the default
        // image.
        if (!TextUtils.isEmpty(which)) {
            ContactInfo contactInfo = PlatformManager.getInstance(mContext).getWebWXPlatform()
                    .getUserInfoByUserName(which);
            if (contactInfo != null) {
                String portraitUrl = contactInfo.getHeadImgUrl();
                String name = contactInfo.getNickName();
                if (TextUtils.isEmpty(portraitUrl)) {
                    mWechatPortrait.setDefaultImageResId(R.drawable.home_wechat_default_portrait);
                } else {
                    mWechatPortrait.setImageUrl(portraitUrl);
                }
                mWechatName.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(name)) {
                    mWechatName.setText("");
                } else {
                    mWechatName.setText(name);
                }
            }
        }
    }

    /**
     * 显示微信登录信息
     */
    private void onSignIn(ContactInfo userInfo) {
        // Switches the card to its signed-in layout. A null user gets the default portrait and
        // keeps the previously stored portrait url. The do-not-disturb icon follows the stored
        // hint voice mode.
        mWechatMessage.setVisibility(View.VISIBLE);
        mWechatDefault.setVisibility(View.GONE);

        if (userInfo != null) {
            mLoginUserPortraitUrl = userInfo.getHeadImgUrl();
            mWechatPortrait.setImageUrl(mLoginUserPortraitUrl);
        } else {
            mWechatPortrait.setDefaultImageResId(R.drawable.home_wechat_default_portrait);
        }
        boolean isHintVoiceMode = MyPreferenceManager.getInstance(mContext).getHintVoiceMode();
        if (isHintVoiceMode) {
            page_one_weixin_moshi.setImageResource(R.drawable.home_page_wechat_undisturb);
        } else {
            page_one_weixin_moshi.setImageResource(R.drawable.home_page_wechat_disturb);
        }
    }

    /**
     * 显示微信登出信息
     */
    private void onSignOut() {
        // Clearing mLoginUserPortraitUrl means a later setWXLoginUserInfo call passes null to the
        // portrait view until the next sign-in.
        mWechatDefault.setVisibility(View.VISIBLE);
        mWechatMessage.setVisibility(View.GONE);
        mWechatName.setText("");
        mWechatNum.setText("");
        mLoginUserPortraitUrl = null;
        mWechatPortrait.setDefaultImageResId(R.drawable.home_wechat_default_portrait);

    }

    @Override
    public void onRestoreData(PageRestoreData pageRestoreData) {
        // Adds nothing to the base class's restore handling.
        super.onRestoreData(pageRestoreData);
    }

    /**
     * 设置上部分定位导航栏字段
     *
     * @param errorStr
     */
    private void setLocationWidget(CharSequence errorStr) {
        // 无上次定位地址
        if (TextUtils.isEmpty(mLastLocation)) {
            // 设置两行模式
            page_one_dingwei_city.setMaxLines(2);
            // Used for failure texts. With no known address, the error is shown on up to two lines
            // next to the navigation icon. Once an address exists it takes priority, so a failed
            // refresh keeps showing the last address on one line.
            page_one_dingwei_city.setText(errorStr);
            home_wight_nav_icon.setImageResource(R.drawable.home_wight_navigation);

        } else {
            // 设置单行模式
            page_one_dingwei_city.setMaxLines(1);
            page_one_dingwei_city.setEllipsize(TextUtils.TruncateAt.END);
            page_one_dingwei_city.setText(mLastLocation);
            page_one_dingwei_city.setTag(new Object());
            home_wight_nav_icon.setImageResource(R.drawable.home_wight_location);

        }
    }

    /**
     * 更新定位栏信息
     *
     * @param location
     */
    private void updateLocation(Location location) {
        // 移除定位失败消息
        handler.removeMessages(29);

        // Only positive coordinates are copied to Configs.lon and Configs.lat. A fix with a zero
        // or negative value keeps the earlier stored position.
        if (location != null && location.getLongitude() > 0.0 && location.getLatitude() > 0.0) {
            Configs.lon = location.getLongitude();
            Configs.lat = location.getLatitude();
        }

        // Callers (code 47) must pass a non-null Location. The check above guards only the stored
        // coordinates, and the provider test dereferences location directly.
        if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            // Without the native map environment, GPS fixes change nothing here, not even the
            // locating text. The failure message 29 has already been removed above.
            if (NativeEnv.isInited()) {
                // Coordinates become integers in units of 1e-5 degree. For example, longitude
                // 120.5 and latitude 30.25 give the point (12050000, 3025000); the cast truncates
                // any remaining fraction.
                Point point = new Point((int) (location.getLongitude() * 100000), (int) (location.getLatitude() * 100000));
                page_one_dingwei_city.setText(mContext.getText(R.string.home_location_locating));
                /**
                 * 提前清空定位字段
                 */
                mLastLocation = "";
                /**
                 * 30秒内未获取到地址则显示定位失败
                 */
                handler.sendEmptyMessageDelayed(31, 30000);

                // The first lookup passes true. The point is kept so onReverseGeocoderCallBack can
                // retry once with false, and isOnline is reset so each new GPS fix gets its own
                // single retry.
                ReverseGeocoderUtil.getInstance().getGeocoding(this, point, true);
                // 线上逆地理坐标暂存字段赋值
                mToBeOnLineReverse = point;
                // 线上逆地理离线状态
                isOnline = false;
            }
        } else {
            // 显示单行模式
            mLastLocation = location.getExtras().getString("address");
            if (page_one_dingwei_city != null) {
                page_one_dingwei_city.setMaxLines(1);
                page_one_dingwei_city.setEllipsize(TextUtils.TruncateAt.END);
                page_one_dingwei_city.setText(mLastLocation);
                page_one_dingwei_city.setTag(new Object());
                home_wight_nav_icon.setImageResource(R.drawable.home_wight_location);

            }
        }
    }

    /**
     * Called by ReverseGeocoderUtil. Status 200 with a ReverseGeocoderDetail counts as success.
     * The first failure retries once with the stored point and false; the next failure shows the
     * failure text. If no point is stored at the first failure, nothing changes, and the 30-second
     * timeout 31 stays armed to report it.
     */
    @Override
    public void onReverseGeocoderCallBack(Object obj, int statu) {
        // 移除定位失败消息
        handler.removeMessages(29);
        /**
         * 逆地理获取定位地址成功-将定位框内容修改为一行
         */
        if (statu == 200 && obj != null) {
            /**
             * 清掉定位失败Message
             */
            handler.removeMessages(31);

            ReverseGeocoderDetail detail = (ReverseGeocoderDetail) obj;
            home_wight_nav_icon.setImageResource(R.drawable.home_wight_location);
            page_one_dingwei_city.setMaxLines(1);
            page_one_dingwei_city.setEllipsize(TextUtils.TruncateAt.END);
            // The place name is shown but not saved to mLastLocation. The empty value set in
            // updateLocation therefore remains, and a later failure message replaces this name
            // with its error text.
            page_one_dingwei_city.setText(detail.poiName);
            page_one_dingwei_city.setTag(new Object());

        } else {

            // 判断是否在线逆地理
            if (isOnline == false) {
                // 设置在线标志
                isOnline = true;

                // 在线逆地理请求
                if (mToBeOnLineReverse != null) {
                    AppUtils.writeTxtToFile("XYZonReverseGeocoderCallBack: 在线");
                    ReverseGeocoderUtil.getInstance().getGeocoding(this, mToBeOnLineReverse, false);
                    // 清空前次定位点，防止再次请求
                    mToBeOnLineReverse = null;
                }
            } else {
                /**
                 * 在线逆地理获取定位地址失败-将定位框内容修改为两行
                 */
                handler.removeMessages(31);
                // 地址信息错误
                setLocationWidget(mContext.getText(R.string.home_location_failed_two));

            }
        }
    }

    /**
     * 设置用户名和头像
     */
    private void setUserIcon() {

        // Reads the stored nickname and token rather than the Configs fields. A nickname stored as
        // the literal text "null" gets the greeting string, and an empty one gets the loading
        // text. The token is URL-encoded as a query value and the portrait is loaded at 80 by 80,
        // with the logged-out image as fallback.
        if (Configs.isLogin) {
            String activateUserHeadImg = "https://api.example/ssoapi/user/queryPic?token=";
            try {
                String name = PropertiesUtil.getProperties(mContext, "MeldeZa_Login_Nice_Name");
                String token = PropertiesUtil.getProperties(mContext, "MeldeZa_Login_Token");
                if (!TextUtils.isEmpty(name)) {
                    if ("null".equals(name)) {
                        user_name.setText(mContext.getResources().getString(R.string.str_hello_me));
                    } else {
                        user_name.setText(name);
                    }
                } else {
                    user_name.setText(R.string.loading_information);
                }
                if (!TextUtils.isEmpty(token)) {
                    String headerImage = activateUserHeadImg + URLEncoder.encode(token, "UTF-8");
                    MainApplication.mImageCache.setDrawableCache(headerImage, user_icon, R.drawable.iv_user_logout, 80, 80);
                } else {
                    user_icon.setImageResource(R.drawable.iv_user_logout);
                }
            } catch (UnsupportedEncodingException e) {
                user_icon.setImageResource(R.drawable.iv_user_logout);
            }
        } else {
            // 显示未登录Logo
            user_name.setText(R.string.loading_information);
            user_icon.setImageResource(R.drawable.iv_user_login);
        }
    }

    /**
     * 登录Token刷新
     */
    private void refershToken() {
        // Both phone-state and storage permissions are required before stored credentials are
        // read. Without them, or without a user id, token or network, the page is marked logged
        // out at once and no request is sent. A sent request is answered through
        // mProviderListener, which then posts message 10.
        String user = null;
        String token = null;
        boolean isPermi =
                XPermissionManager.getInstance(mBaseActivity)
                        .checkPermissions(
                                new String[]{Manifest.permission.READ_PHONE_STATE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE});
        if (!isPermi) {
            user = null;
            token = null;
        } else {
            user = PropertiesUtil.getProperties(mContext, "MeldeZa_Login_User_ID");
            token = PropertiesUtil.getProperties(mContext, "MeldeZa_Login_Token");
        }

        if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(token)) {
            // 判断网络可用性
            if (CommonUtil.isNetworkAvailable(mContext)) {
                // 请求刷新登录Token
                SearchProvider mProvider = new SearchProvider(mContext);
                mProvider.setOnProviderListener(mProviderListener);
                mProvider.refershToken(user, token);
            } else {
                // 设置登陆状态
                Configs.isLogin = false;
                // 显示未登录Logo
                user_name.setText(R.string.loading_information);
                user_icon.setImageResource(R.drawable.iv_user_login);
            }
        } else {
            // 设置登陆状态
            Configs.isLogin = false;
            // 显示未登录Logo
            user_name.setText(R.string.loading_information);
            user_icon.setImageResource(R.drawable.iv_user_login);
        }
    }

    @Override
    public int getMyViewPosition() {
        // Position 1 identifies this page. onReceiveData handles most codes only when the sender
        // passes this same position.
        return 1;
    }

    @Override
    public boolean destoryFlag() {
        return false;
    }

    @Override
    public boolean isMainPage() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits only once: Configs.isSettingExit stays true, so later back presses do nothing
        // here. The exit notice goes out through WLMuManager before the activity finishes. The
        // method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 退出
            if (!Configs.isSettingExit) {
                // 防止重复退出
                Configs.isSettingExit = true;
                WLMuManager.getInstance(mContext).sendData(JsonStringUtils.toExitWelink(false));
                mAif.finish();
            }
        }
        return false;
    }

    @Override
    public void setFilterObj(int flag, FilterObj filter) {
        super.setFilterObj(flag, filter);
        // Integer tags 0, 1 and 2 behave like code 222. 0 selects the first widget page and 2 the
        // second. 1 also switches the second page to the map view and starts its timing, but only
        // when the map was off. Other tags and non-Integer tags only reach the base class.
        if (filter != null && filter.getTag() != null) {
            Object tag = filter.getTag();
            if (tag instanceof Integer) {
                int value = (Integer) tag;
                switch (value) {
                    // 跳转到第一屏
                    case 0:
                        if (currentPosition != 0) {
                            widgetViewPager.setCurrentItem(0);
                        }
                        break;
                    case 1:
                        // 跳转到第二屏并显示路况图
                        if (currentPosition != 1) {
                            widgetViewPager.setCurrentItem(1);
                        }
                        if (!Configs.isDrawTMC) {
                            layout_page_two.findViewById(R.id.page_two_tmc).setVisibility(View.GONE);
                            layout_page_two.findViewById(R.id.page_two_none).setVisibility(View.GONE);
                            layout_page_two.findViewById(R.id.page_two_road).setVisibility(View.VISIBLE);
                            Configs.isDrawTMC = true;
                            StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_HomePage_TrafficSimpleDiagram");
                            // 图形路况模块计时统计
                            StatisticsManager.onEvent_ModuleTime(mContext,
                                    "Module_TrafficSimpleDiagram_Time", true, System.currentTimeMillis());
                        }
                        break;
                    case 2:
                        // 跳转到第二屏
                        if (currentPosition != 1) {
                            widgetViewPager.setCurrentItem(1);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The clock text is refreshed here and not on a timer in this class. The guide image
        // appears only when a car is connected, the guide has not been shown and the disclaimer
        // was accepted. The activity dialog and icon additionally need the SharedPreMask
        // preference to be false; it counts as true when unset.
        MyDigitalClock myDigitalClock = new MyDigitalClock(mContext);
        user_time.setText(myDigitalClock.refreshTime(mContext));
        // 进入刷新
        refershToken();
        if (Configs.isConnectCar && !Configs.isShowGuide && Configs.isHideDisclaimer) {
            mBaseActivity.showGuideImage();
        }
        if (Configs.isConnectCar
                && !MyPreferenceManager.getInstance(mBaseActivity).getBoolean("SharedPreMask", true) && Configs.isHideDisclaimer) {
            mBaseActivity.setActionDialogAndIcon();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void viewDidAppear(int flag) {
        super.viewDidAppear(flag);
        // Restarts the traffic-map timing event that viewDidDisappear stopped, when the map page
        // is showing with the map enabled.
        if (currentPosition == 1 && Configs.isDrawTMC) {
            StatisticsManager.onEvent_ModuleTime(mContext, "Module_TrafficSimpleDiagram_Time", true,
                    System.currentTimeMillis());
        }

        // 进入刷新
        refershToken();
        // Keeps the do-not-disturb icon in step with a mode that may have changed on another page.
        boolean isHintVoiceMode = MyPreferenceManager.getInstance(mContext).getHintVoiceMode();
        int res;
        if (isHintVoiceMode) {
            res = R.drawable.home_page_wechat_undisturb;
        } else {
            res = R.drawable.home_page_wechat_disturb;
        }
        if (page_one_weixin_moshi != null) {
            page_one_weixin_moshi.setImageResource(res);
        }

        ((MainActivity) mAif).sendMuChannelByViewPos(1);
        if (Configs.isConnectCar && !Configs.isShowGuide && Configs.isHideDisclaimer) {
            mBaseActivity.showGuideImage();
        }

        // On devices with wake-up support, the voice tip is considered each time the page appears;
        // showAitalkTip itself limits it to once per process.
        if (GlobalConfig.isAwakeSupport()) {
            showAitalkTip();
        }

    }

    @Override
    public void viewWillAppear(int arg0) {
        super.viewWillAppear(arg0);
        // The progress bars are synced once right away; afterwards a single repeating task keeps
        // them current. A non-null runnable field prevents a second task, and
        // destroyMusicProgressThread clears the field so the next appearance can start one again.
        setUserIcon();

        if (MusicConfigs.recordMusicPlay == 1) {
            musci_progress_bg.setMax(mBaseActivity.getTotalTimes());
            home_music_progress.setMax(mBaseActivity.getTotalTimes());
            musci_progress_bg.setProgress(mBaseActivity.getPlayPosition());
            home_music_progress.setProgress(mBaseActivity.getPlayPosition());
        } else if (MusicConfigs.recordMusicPlay == 2) {
            musci_progress_bg.setMax(mediaPlayBase.getDuration());
            home_music_progress.setMax(mediaPlayBase.getDuration());
            musci_progress_bg.setProgress(mediaPlayBase.getCurrentPosition());
            home_music_progress.setProgress(mediaPlayBase.getCurrentPosition());
        } else if (MusicConfigs.recordMusicPlay == 3) {
            XiMaPlayer xiMaPlayer = XiMaPlayer.getInstance(mContext);
            // The XiMa maximum is getDuration() times 1000, while its progress uses
            // getCurrentPosition() unscaled. For example, a duration of 200 gives a maximum of
            // 200000.
            musci_progress_bg.setMax(xiMaPlayer.getDuration() * 1000);
            home_music_progress.setMax(xiMaPlayer.getDuration() * 1000);
            musci_progress_bg.setProgress(xiMaPlayer.getCurrentPosition());
            home_music_progress.setProgress(xiMaPlayer.getCurrentPosition());
        }

        /**
         * 音乐进度条开始线程
         */
        if (runnable == null) {
            runnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        // Rescheduling comes first, so the one-second loop keeps running even when
                        // an update below throws; the catch only prints the error. The bars move
                        // only while the selected player is playing, so a paused track keeps its
                        // position.
                        handler.postDelayed(this, 1000);
                        if (MusicConfigs.recordMusicPlay == 1) {
                            if (mBaseActivity.getPlayState() == 3) {
                                musci_progress_bg.setMax(mBaseActivity.getTotalTimes());
                                home_music_progress.setMax(mBaseActivity.getTotalTimes());
                                musci_progress_bg.setProgress(mBaseActivity.getPlayPosition());
                                home_music_progress.setProgress(mBaseActivity.getPlayPosition());

                                // 发送ID3 专用 /////////////////
                                ID3Manager.sendID3Progress(mContext,
                                        ((MainActivity) mAif).getPlayPosition() * 1000,
                                        MusicConfigs.signPlayMode);
                            }
                        } else if (MusicConfigs.recordMusicPlay == 2) {
                            if (mediaPlayBase.isPlaying()) {
                                musci_progress_bg.setMax(mediaPlayBase.getDuration());
                                home_music_progress.setMax(mediaPlayBase.getDuration());
                                musci_progress_bg.setProgress(mediaPlayBase.getCurrentPosition());
                                home_music_progress.setProgress(mediaPlayBase.getCurrentPosition());
                            }
                        } else if (MusicConfigs.recordMusicPlay == 3) {
                            XiMaPlayer xiMaPlayer = XiMaPlayer.getInstance(mContext);
                            if (xiMaPlayer.isPlaying()) {
                                musci_progress_bg.setMax(xiMaPlayer.getDuration() * 1000);
                                home_music_progress.setMax(xiMaPlayer.getDuration() * 1000);
                                musci_progress_bg.setProgress(xiMaPlayer.getCurrentPosition());
                                home_music_progress.setProgress(xiMaPlayer.getCurrentPosition());
                                // 发送ID3 专用 /////////////////
                                ID3Manager.sendID3Progress(mContext,
                                        xiMaPlayer.getCurrentPosition(),
                                        MusicConfigs.xiMaSignPlayMode);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            handler.postDelayed(runnable, 1000);
        }
    }

    /**
     * 第一次进入 弹出VR提示
     */
    private void showAitalkTip() {
        // The process-wide flag is set before the checks. The tip is therefore considered at most
        // once per process, even when the preference, the wake-up switch or the microphone
        // permission blocks it. Dialog 39 is queued through PopDialogManager rather than shown
        // directly.
        if (!MainApplication.isAitalkTip) {
            MainApplication.isAitalkTip = true;
            Boolean isVrRemind = MyPreferenceManager.getInstance(mContext).getBoolean("vr_remind", true);
            if (Configs.isOpenArouse && isVrRemind &&
                    XPermissionManager.getInstance(mBaseActivity).checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO})) {
                PopDialogManager.getInstance(mContext).addDialogID(39);
            }

        }
    }

    @Override
    public void viewDidDisappear(int flag) {
        super.viewDidDisappear(flag);
        // 隐藏加载框
        stopQPlayLoadingDialog();
        if (currentPosition == 1 && Configs.isDrawTMC) {
            StatisticsManager.onEvent_ModuleTime(mContext, "Module_TrafficSimpleDiagram_Time", false,
                    System.currentTimeMillis());
        }
    }

    @Override
    public void viewWillDisappear(int flag) {
        super.viewWillDisappear(flag);
    }

    @Override
    public void onDestroy() {
        // Cleanup follows the constructor and viewWillAppear: image cache, broadcast receiver, map
        // manager, pending call-refresh and location messages, the progress loop and the activity
        // overlay.
        super.onDestroy();
        mImageCache.recycle();
        if (voiceReceive != null) {
            mContext.unregisterReceiver(voiceReceive);
            voiceReceive = null;
        }

        // 清除Tmc绘制管理
        if (mDrawTmcManager != null) {
            mDrawTmcManager.CleanUp();
        }

        if (handler != null) {
            handler.removeMessages(28);
            handler.removeMessages(29);
            handler.removeMessages(31);
        }
        // 清空暂存在线逆地理
        if (mToBeOnLineReverse != null) {
            mToBeOnLineReverse = null;
        }
        destroyMusicProgressThread();
        if (action_framelayout.getVisibility() == View.VISIBLE) {
            cancleActionLeibiao();
        }

    }

    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View v) {
        // While the activity overlay is visible, every click on any view only closes it; the
        // action of the tapped view does not run.
        if (action_framelayout != null && action_framelayout.getVisibility() == View.VISIBLE) {
            cancleActionLeibiao();
        } else {
            switch (v.getId()) {
                /**
                 * 进入用户页面
                 */
                case R.id.iv_user_icon:
                    StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_HomePage_User");
                    mAif.showPage(1, 2, null, true, null, null);
                    break;
                case R.id.iv_action_icon:
                case R.id.action_gif:
                    // Icon clicks are ignored until handler message 50 has shown an icon. With no
                    // network the user only gets an alert. With network, ishaveImg decides between
                    // opening the overlay as a manual request and the "activity ended" alert.
                    if (isHaveActionIcon) {
                        StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Activity_Operational");

                        if (mBaseActivity.checkNetworkState()) {
                            if (ishaveImg) {
                                MainApplication.isShouDongClickActionIcon = true;
                                showActionDialog();
                            } else {
                                mAif.showAlert("活动刚刚结束，下次早点下手吧！");
                            }
                        } else {
                            mAif.showAlert("主人，您的网络未开启哦，请开启后再重试！");
                        }
                    }
                    break;
                /**
                 * 点击导航进入定位界面
                 */
                case R.id.home_wight_lay:
                case R.id.page_one_dingwei_city:
                    mBaseActivity.showPageByMuChannel(2);
                    break;
                /**
                 * 回家
                 */
                case R.id.page_one_gohome:
                    OutCallNaviManager.goHome(mContext);
                    break;
                /**
                 * 去公司
                 */
                case R.id.page_one_gocompany:
                    OutCallNaviManager.goCom(mContext);
                    break;

                /**
                 * 上一首
                 */
                case R.id.btn_play_prev:
                    // During a phone call, showPhoneToast shows a toast and returns true, which
                    // blocks all music buttons.
                    if (!showPhoneToast()) {
                        if (home_music_progress != null && musci_progress_bg != null) {
                            musci_progress_bg.setProgress(0);
                            home_music_progress.setProgress(0);
                        }
                        // The play button's tag holds the last state set by
                        // controlPlayButtonState: null before any update, true while shown as
                        // playing. Only when it is false is an audio-source grant requested first,
                        // with the command run on success; an interrupted request runs nothing.
                        Object tag = btn_play_action.getTag();
                        if (tag == null || ((Boolean) tag).booleanValue()) {
                            controlMusicSelect(R.id.btn_play_prev);
                        } else {
                            VoiceSourceRequestManager.getInstance(mContext).setOnSourceResponseListener(1, new OnSourceResponseListener() {
                                @Override
                                public void onResult(int reqType, boolean hasRequestSuccess) {
                                    if (hasRequestSuccess) {
                                        controlMusicSelect(R.id.btn_play_prev);
                                    }
                                }

                                @Override
                                public void onInterrupt(int reqType, boolean hasInterruptSuccess) {
                                }
                            });
                        }
                    }
                    break;
                /**
                 * 播放
                 */
                case R.id.btn_play_action:
                    if (!showPhoneToast()) {
                        Object tag = btn_play_action.getTag();
                        if (tag == null || ((Boolean) tag).booleanValue()) {
                            controlMusicSelect(R.id.btn_play_action);
                        } else {
                            VoiceSourceRequestManager.getInstance(mContext).setOnSourceResponseListener(1, new OnSourceResponseListener() {
                                @Override
                                public void onResult(int reqType, boolean hasRequestSuccess) {
                                    if (hasRequestSuccess) {
                                        controlMusicSelect(R.id.btn_play_action);
                                    }
                                }

                                @Override
                                public void onInterrupt(int reqType, boolean hasInterruptSuccess) {
                                }
                            });
                        }
                    }

                    break;
                /**
                 * 下一首
                 */
                case R.id.btn_play_next:
                    if (!showPhoneToast()) {
                        if (home_music_progress != null && musci_progress_bg != null) {
                            musci_progress_bg.setProgress(0);
                            home_music_progress.setProgress(0);
                        }
                        Object tag = btn_play_action.getTag();
                        if (tag == null || ((Boolean) tag).booleanValue()) {
                            controlMusicSelect(R.id.btn_play_next);
                        } else {
                            VoiceSourceRequestManager.getInstance(mContext).setOnSourceResponseListener(1, new OnSourceResponseListener() {
                                @Override
                                public void onResult(int reqType, boolean hasRequestSuccess) {
                                    if (hasRequestSuccess) {
                                        controlMusicSelect(R.id.btn_play_next);
                                    }
                                }

                                @Override
                                public void onInterrupt(int reqType, boolean hasInterruptSuccess) {
                                }
                            });
                        }
                    }
                    break;
                /**
                 * 进入音乐播放界面
                 */
                case R.id.top_layout:
                    if (!showPhoneToast()) {
                        mBaseActivity.showPageByMuChannel(4);
                    }

                    break;
                /**
                 * 进入最近通话页面
                 */
                case R.id.page_one_phone_layout:
                    mBaseActivity.showPageByMuChannel(3);
                    break;
                case R.id.page_one_phone_call:
                    // 主页最近通话入口直接拨打电话
                    CommonUtil.makeCall(mContext, mRecord.getNumber());
                    break;
                /**
                 * 进入微信未读消息页面
                 */
                case R.id.page_one_weixin_default:
                case R.id.page_one_weixin_message:
                    mBaseActivity.showPageByMuChannel(5);
                    break;
                /**
                 * 微信免打扰模式切换
                 */
                case R.id.page_one_wechat_type:
                    boolean isHintVoiceMode = MyPreferenceManager.getInstance(mContext)
                            .getHintVoiceMode();
                    // The new state is the inverse of the stored hint voice mode. The icon changes
                    // at once and onMute receives the new value. Turning do-not-disturb on while a
                    // message is being read refreshes the count and restores the login portrait
                    // immediately.
                    boolean IsClose = !isHintVoiceMode;
                    int res;
                    if (IsClose) {
                        res = R.drawable.home_page_wechat_undisturb;
                    } else {
                        res = R.drawable.home_page_wechat_disturb;
                    }
                    page_one_weixin_moshi.setImageResource(res);
                    PlatformManager.getInstance(mContext).getMessageListenerManager()
                            .onMute(IsClose);

                    if (IsClose && isWeChatReading) {
                        setWXMsgNums();
                        setWXLoginUserInfo();
                        isWeChatReading = false;
                    }

                    break;
                /**
                 * 路状简报与缩略图点击切换
                 */
                case R.id.page_two_tmc:
                    // Configs.isDrawTMC is static, shared with the page listener, viewDidAppear,
                    // viewDidDisappear and the size retry in onTMCUpdate. Switching it here
                    // changes their behaviour too.
                    layout_page_two.findViewById(R.id.page_two_tmc).setVisibility(View.GONE);
                    layout_page_two.findViewById(R.id.page_two_none).setVisibility(View.GONE);
                    layout_page_two.findViewById(R.id.page_two_road).setVisibility(View.VISIBLE);
                    Configs.isDrawTMC = true;
                    StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_HomePage_TrafficSimpleDiagram");
                    // 图形路况模块计时统计
                    StatisticsManager.onEvent_ModuleTime(mContext,
                            "Module_TrafficSimpleDiagram_Time", true, System.currentTimeMillis());

                    break;
                case R.id.page_two_road:
                    layout_page_two.findViewById(R.id.page_two_tmc).setVisibility(View.VISIBLE);
                    layout_page_two.findViewById(R.id.page_two_none).setVisibility(View.VISIBLE);
                    layout_page_two.findViewById(R.id.page_two_road).setVisibility(View.GONE);
                    Configs.isDrawTMC = false;
                    StatisticsManager.onEvent_ModuleTime(mContext,
                            "Module_TrafficSimpleDiagram_Time", false, System.currentTimeMillis());
                    break;
                /**
                 * 进入救援
                 */
                case R.id.page_two_shop:
                    mAif.showPage(1, 10007, null, false, null, null);
                    break;
                /**
                 * 进入更多界面
                 */
                case R.id.page_two_more:
                    mBaseActivity.showPageByMuChannel(6);
                    break;
                /**
                 * 进入we周边
                 */
                case R.id.page_two_more_icon_zhoubian:
                    StatisticsManager.onEvent_ModuleOpen(mContext, "Dynamic_Nearby");
                    StatisticsManager.onEvent_ModuleTime(mContext, "Module_DynamicNearby_Time", true, System.currentTimeMillis());

                    // The open and timing events are recorded even when Configs.IS_LIMIT keeps the
                    // nearby page from opening.
                    if (!Configs.IS_LIMIT) {
                        mAif.showPage(1, 10002, null, false, null, null);
                    }
                    break;
                /**
                 * News
                 */
                case R.id.page_two_more_icon_sos:
                    StatisticsManager.onEvent_ModuleOpen(mContext, "Rescue");
                    StatisticsManager.onEvent_ModuleTime(mContext, "Module_Rescue_Time", true, System.currentTimeMillis());
                    mAif.showPage(1, 10001, null, false, null, null);
                    break;
                /**
                 * 进入更多界面
                 */
                case R.id.page_two_more_icon_gengduo:
                    mBaseActivity.showPageByMuChannel(6);
                    break;
                /**
                 * 录音
                 */
                case R.id.page_two_more_icon_recorder:
                    StatisticsManager.onEvent_ModuleOpen(mContext, "Recorder");
                    StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Time", true, System.currentTimeMillis());
                    mAif.showPage(1, 10100, null, false, null, null);
                    break;
            }
        }
    }


    /**
     * Returns true and shows a two-second toast while Configs.isTelphoneState reports a call;
     * otherwise returns false and shows nothing.
     */
    private boolean showPhoneToast() {
        boolean b = false;
        if (Configs.isTelphoneState) {
            String WelinkMixTelphone = mContext.getResources().getString(R.string.welink_mix_telphone_str);
            AOAToast.makeText(mContext, WelinkMixTelphone, 2000).show();
            b = true;
        }
        return b;
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * 对音乐的控制
 *
 * @param position
 */


    public void controlMusicSelect(final int position) {
        // position is either a view id from onClick or a command code from onReceiveData. The
        // codes are 22 previous, 23 next, 24, 31 and 32 play, 30 pause, and 26, 27, 28 and 44 for
        // play modes. MusicConfigs.recordMusicPlay picks the player: 1 the activity's player, 3
        // XiMaPlayer, 2 or 0 LocalMusicPlayer; any other value does nothing. Ids and codes share
        // one switch, which works as long as no view id equals a code.
        String net = mContext.getResources().getString(R.string.music_net_toast);
        if (MusicConfigs.recordMusicPlay == 1) {
            final MusicDialog musicDialog = QPlayUtil.musicDialog;
            switch (position) {
                /**
                 * 播放
                 */
                case R.id.btn_play_action:
                    // Player 1 needs network and MusicConfigs.isLink; otherwise setNoNetLocalMusic
                    // takes over. After the last song, play restarts at MusicConfigs.playIndex and
                    // clears isLastSong. Otherwise state 3 pauses at once and records a manual
                    // pause, and any other state plays after a grant.
                    if (mAif.checkNetworkState() && MusicConfigs.isLink) {
                        if (MusicConfigs.isLastSong) {
                            VoiceSourceRequestManager.getInstance(mContext).setOnSourceResponseListener(1, new OnSourceResponseListener() {

                                @Override
                                public void onResult(int reqType, boolean hasRequestSuccess) {
                                    if (hasRequestSuccess) {
                                        mBaseActivity.play(MusicConfigs.playIndex);
                                        controlPlayButtonState(true);
                                        MusicConfigs.isLastSong = false;
                                    }
                                }

                                @Override
                                public void onInterrupt(int reqType, boolean hasInterruptSuccess) {
                                    isPhoneMute = true;
                                }
                            });
                        } else {
                            if (mBaseActivity.getPlayState() == 3) {
                                MusicConfigs.userManualClickPause = true;
                                mBaseActivity.pause();
                                controlPlayButtonState(false);
                            } else {
                                VoiceSourceRequestManager.getInstance(mContext).setOnSourceResponseListener(1, new OnSourceResponseListener() {

                                    @Override
                                    public void onResult(int reqType, boolean hasRequestSuccess) {
                                        if (hasRequestSuccess) {
                                            mBaseActivity.play();
                                            controlPlayButtonState(true);
                                        }
                                    }

                                    @Override
                                    public void onInterrupt(int reqType, boolean hasInterruptSuccess) {
                                        isPhoneMute = true;
                                    }
                                });
                            }
                        }
                    } else {
                        setNoNetLocalMusic(net);
                    }
                    break;
                /**
                 * playPre key=22
                 */
                case 22:
                case R.id.btn_play_prev:
                    if (mAif.checkNetworkState() && MusicConfigs.isLink) {
                        VoiceSourceRequestManager.getInstance(mContext).setOnSourceResponseListener(1, new OnSourceResponseListener() {

                            @Override
                            public void onResult(int reqType, boolean hasRequestSuccess) {
                                if (hasRequestSuccess) {
                                    // Previous waits for a grant, but next below does not. On
                                    // success both refresh the title and album art; an open
                                    // MusicDialog is first told with onReceiveData(2, 0).
                                    boolean isSuccessPlayPre = mBaseActivity.playPre();
                                    if (musicDialog != null && musicDialog.isShowing()) {
                                        musicDialog.onReceiveData(2, 0);
                                    }
                                    if (isSuccessPlayPre) {
                                        setQQsong();
                                        setQQPicture();
                                    }
                                }
                            }

                            @Override
                            public void onInterrupt(int reqType, boolean hasInterruptSuccess) {
                                isPhoneMute = true;
                            }
                        });

                    } else {
                        setNoNetLocalMusic(net);
                    }

                    break;
                /**
                 * playNext
                 */
                case 23:
                case R.id.btn_play_next:
                    if (mAif.checkNetworkState() && MusicConfigs.isLink) {
                        boolean isSuccessPlayNext = mBaseActivity.playNext();
                        if (musicDialog != null && musicDialog.isShowing()) {
                            musicDialog.onReceiveData(2, 0);
                        }
                        if (isSuccessPlayNext) {
                            setQQsong();
                            setQQPicture();
                        }
                    } else {
                        setNoNetLocalMusic(net);
                    }
                    break;
                /**
                 * 播放 key=24
                 */
                case 24:
                    // Command 24 acts only when the state is not 3. A refused grant shows the
                    // paused button.
                    if (mBaseActivity.getPlayState() != 3) {
                        VoiceSourceRequestManager.getInstance(mContext).setOnSourceResponseListener(1, new OnSourceResponseListener() {

                            @Override
                            public void onResult(int reqType, boolean hasRequestSuccess) {
                                if (hasRequestSuccess) {
                                    mBaseActivity.play();
                                    controlPlayButtonState(true);
                                } else {
                                    controlPlayButtonState(false);
                                }
                            }

                            @Override
                            public void onInterrupt(int reqType, boolean hasInterruptSuccess) {
                                isPhoneMute = true;
                            }
                        });
                    }
                    break;
                /**
                 * 顺序 key=26
                 */
                case 26:
                    // Mode codes only store MusicConfigs.signPlayMode (26 gives 3, 27 gives 1, 28
                    // gives 2, 44 gives 0) and notify the list page if it is showing; the player
                    // itself is not called.
                    MusicConfigs.signPlayMode = 3;
                    sendQplayData();
                    break;
                /**
                 * 单曲 key=27
                 */
                case 27:
                    MusicConfigs.signPlayMode = 1;
                    sendQplayData();
                    break;
                /**
                 * 列表 key=28
                 */
                case 28:
                    MusicConfigs.signPlayMode = 2;
                    sendQplayData();
                    break;
                /**
                 * 暂停 key=30
                 */
                case 30:
                    // Command 30 always shows the paused button, even when nothing was playing.
                    // userManualClickPause is set only when a pause actually happened.
                    if (mBaseActivity.getPlayState() == 3) {
                        MusicConfigs.userManualClickPause = true;
                        mBaseActivity.pause();
                    }
                    controlPlayButtonState(false);
                    if (musicDialog != null && musicDialog.isShowing()) {
                        musicDialog.updateQQMusic();
                    }
                    break;
                /**
                 * 播放 key=31 key=32
                 */
                case 31:
                case 32:
                    if (mBaseActivity.getPlayState() != 3) {
                        VoiceSourceRequestManager.getInstance(mContext).setOnSourceResponseListener(1, new OnSourceResponseListener() {

                            @Override
                            public void onResult(int reqType, boolean hasRequestSuccess) {
                                if (hasRequestSuccess) {
                                    mBaseActivity.play();
                                    controlPlayButtonState(true);
                                    if (musicDialog != null && musicDialog.isShowing()) {
                                        musicDialog.updateQQMusic();
                                    }
                                }
                            }

                            @Override
                            public void onInterrupt(int reqType, boolean hasInterruptSuccess) {
                                isPhoneMute = true;
                            }
                        });

                    }
                    break;
                /**
                 * 主播放器界面播放模式key=44
                 */
                case 44:
                    MusicConfigs.signPlayMode = 0;
                    sendQplayData();
                    break;

                default:
                    break;
            }
        } else if (MusicConfigs.recordMusicPlay == 3) {
            // For XiMaPlayer, previous and next need only network, not MusicConfigs.isLink. An
            // open MusicDialog is told with onReceiveData(3, 0) before the skip.
            final XiMaPlayer xiMaPlayer = XiMaPlayer.getInstance(mContext);
            final MusicDialog musicDialog = QPlayUtil.musicDialog;
            switch (position) {
                /**
                 * playPre
                 */
                case 22:
                case R.id.btn_play_prev:
                    if (mAif.checkNetworkState()) {
                        if (musicDialog != null && musicDialog.isShowing()) {
                            musicDialog.onReceiveData(3, 0);
                        }
                        xiMaPlayer.playPre();

                    } else {
                        setNoNetLocalMusic(net);
                    }
                    break;
                /**
                 * playNext
                 */
                case 23:
                case R.id.btn_play_next:
                    if (mAif.checkNetworkState()) {
                        if (musicDialog != null && musicDialog.isShowing()) {
                            musicDialog.onReceiveData(3, 0);
                        }
                        xiMaPlayer.playNext();

                    } else {
                        setNoNetLocalMusic(net);
                    }
                    break;
                /**
                 * 播放 key=24
                 */
                case 24:
                    if (!xiMaPlayer.isPlaying()) {
                        // The manual-pause flag is cleared before the grant is requested, so it
                        // stays false even when the grant is refused.
                        MusicConfigs.userClickXMPause = false;
                        VoiceSourceRequestManager.getInstance(mContext).setOnSourceResponseListener(1, new OnSourceResponseListener() {

                            @Override
                            public void onResult(int reqType, boolean hasRequestSuccess) {
                                if (hasRequestSuccess) {
                                    xiMaPlayer.play();
                                    controlPlayButtonState(true);
                                    if (musicDialog != null && musicDialog.isShowing()) {
                                        musicDialog.updateXiMaMusic();
                                    }
                                }
                            }

                            @Override
                            public void onInterrupt(int reqType, boolean hasInterruptSuccess) {
                                isPhoneMute = true;
                            }
                        });
                    }
                    break;
                /**
                 * 顺序 key=26
                 */
                case 26:
                    // XiMa modes use the same code mapping as player 1 but store
                    // MusicConfigs.xiMaSignPlayMode and notify page 10018.
                    MusicConfigs.xiMaSignPlayMode = 3;
                    sendXMMusicData();
                    break;
                /**
                 * 单曲 key=27
                 */
                case 27:
                    MusicConfigs.xiMaSignPlayMode = 1;
                    sendXMMusicData();
                    break;
                /**
                 * 列表 key=28
                 */
                case 28:
                    MusicConfigs.xiMaSignPlayMode = 2;
                    sendXMMusicData();
                    break;
                /**
                 * 暂停 key=30
                 */
                case 30:
                    if (xiMaPlayer.isPlaying()) {
                        xiMaPlayer.pause();
                    }
                    controlPlayButtonState(false);
                    // The flag is set even if XiMaPlayer was not playing, so command 30 always
                    // counts as a user pause for this player.
                    MusicConfigs.userClickXMPause = true;
                    if (musicDialog != null && musicDialog.isShowing()) {
                        musicDialog.updateXiMaMusic();
                    }
                    break;
                /**
                 * 播放 key=31 key=32
                 */
                case 31:
                case 32:
                    if (!xiMaPlayer.isPlaying()) {
                        VoiceSourceRequestManager.getInstance(mContext).setOnSourceResponseListener(1, new OnSourceResponseListener() {

                            @Override
                            public void onResult(int reqType, boolean hasRequestSuccess) {
                                if (hasRequestSuccess) {
                                    xiMaPlayer.play();
                                    controlPlayButtonState(true);
                                    MusicConfigs.userClickXMPause = false;
                                    if (musicDialog != null && musicDialog.isShowing()) {
                                        musicDialog.updateXiMaMusic();
                                    }
                                }
                            }

                            @Override
                            public void onInterrupt(int reqType, boolean hasInterruptSuccess) {
                                isPhoneMute = true;
                            }
                        });

                    }
                    break;
                /**
                 * 主播放器界面播放模式key=44
                 */
                case 44:
                    MusicConfigs.xiMaSignPlayMode = 0;
                    sendXMMusicData();
                    break;
                /**
                 * 播放
                 */
                case R.id.btn_play_action:
                    // The button pauses immediately while playing. Otherwise it clears the pause
                    // flag and starts playback only after a grant.
                    if (mAif.checkNetworkState()) {
                        if (xiMaPlayer.isPlaying()) {
                            xiMaPlayer.pause();
                            MusicConfigs.userClickXMPause = true;
                        } else {
                            MusicConfigs.userClickXMPause = false;
                            VoiceSourceRequestManager.getInstance(mContext).setOnSourceResponseListener(1, new OnSourceResponseListener() {

                                @Override
                                public void onResult(int reqType, boolean hasRequestSuccess) {
                                    if (hasRequestSuccess) {
                                        xiMaPlayer.play();

                                    }
                                }

                                @Override
                                public void onInterrupt(int reqType, boolean hasInterruptSuccess) {
                                    isPhoneMute = true;
                                }
                            });
                        }
                    } else {
                        setNoNetLocalMusic(net);
                    }
                    break;
                default:
                    break;
            }

        } else if (MusicConfigs.recordMusicPlay == 2 || MusicConfigs.recordMusicPlay == 0) {
            // The local branch runs only when MusicLoader reports music and the stored index is
            // non-zero. Otherwise, with MusicConfigs.isLink, the music list page 10016 opens with
            // filter 3; without it, the empty local page 10017 opens unless the command was 30.
            int index = MyPreferenceManager.getInstance(mContext).getInt("musicindex", 0);
            if (MusicLoader.instance(mContext).getFlagMusic() && index != 0) {
                MusicConfigs.isHaveLocalMusic = false;
                final MusicDialog musicDialog = QPlayUtil.musicDialog;
                switch (position) {
                    /**
                     * playPre
                     */
                    case 22:
                    case R.id.btn_play_prev:
                        // Both directions pass index - 1 to the player. With stored index 5:
                        // previous calls pre(4) and tells an open dialog onReceiveData(1, 3); next
                        // tells it onReceiveData(1, 5) and calls next(4). The previous-song dialog
                        // update is skipped when index - 1 is 0.
                        mediaPlayBase.pre(index - 1);
                        if (musicDialog != null && musicDialog.isShowing() && index - 1 != 0) {
                            musicDialog.onReceiveData(1, index - 2);
                        }
                        break;
                    /**
                     * playNext
                     */
                    case 23:
                    case R.id.btn_play_next:
                        if (musicDialog != null && musicDialog.isShowing()) {
                            musicDialog.onReceiveData(1, index);
                        }
                        //重新设置播放下标位置
                        mediaPlayBase.next(index - 1);
                        break;
                    /**
                     * 播放 key=24
                     */
                    case 24:
                        // currentIndex is copied into a final local so the callback can read it.
                        // On a grant, 0 calls play(0); any other value calls play(2) only when not
                        // already playing. Then the button, the dialog, the local page and, if
                        // showing, the list page 10016 are updated.
                        final int currentIndex = index;
                        AppUtils.writeTxtToFile("onControlMobileAudio", "MAINPAGEPLAYMUSIC:  播放音乐");
                        VoiceSourceRequestManager.getInstance(mContext).setOnSourceResponseListener(1, new OnSourceResponseListener() {

                            @Override
                            public void onResult(int reqType, boolean hasRequestSuccess) {
                                if (hasRequestSuccess) {
                                    AppUtils.writeTxtToFile("onControlMobileAudio",
                                            "PCM_REQ:  success ,currentIndex:: " + currentIndex);
                                    // 如果当前播放位置是默认第一个 就启动第一个
                                    if (currentIndex == 0) {
                                        mediaPlayBase.play(0);
                                    } else {
                                        // 当前未在播放时继续播放
                                        if (!mediaPlayBase.isPlaying()) {
                                            mediaPlayBase.play(2);
                                        }
                                    }
                                    controlPlayButtonState(true);
                                    if (musicDialog != null && musicDialog.isShowing()) {
                                        musicDialog.updataLoaclMusic();
                                    }
                                    // 通知本地音乐页面
                                    sendTocalMusicData();
                                    // 点歌列表状态联动
                                    if (mBaseActivity.getCurrentPagePosition() == 10016) {
                                        mBaseActivity.sendToPage(10016, 42, "start");
                                    }

                                }
                            }

                            @Override
                            public void onInterrupt(int reqType, boolean hasInterruptSuccess) {
                                isPhoneMute = true;
                            }
                        });
                        break;
                    /**
                     * 暂停 key=30
                     */
                    case 30:
                        // Pause calls play(3) without asking for a grant and updates the same
                        // listeners as play, sending "pause" to page 10016.
                        mediaPlayBase.play(3);
                        controlPlayButtonState(false);
                        if (musicDialog != null && musicDialog.isShowing()) {
                            musicDialog.updataLoaclMusic();
                        }
                        // 通知本地音乐页面
                        sendTocalMusicData();

                        // 点歌列表状态联动
                        if (mBaseActivity.getCurrentPagePosition() == 10016) {
                            mBaseActivity.sendToPage(10016, 42, "pause");
                        }
                        break;
                    /**
                     * 播放 key=31 key=32
                     */
                    case 31:
                    case 32:
                        VoiceSourceRequestManager.getInstance(mContext).setOnSourceResponseListener(1, new OnSourceResponseListener() {

                            @Override
                            public void onResult(int reqType, boolean hasRequestSuccess) {
                                if (hasRequestSuccess) {
                                    mediaPlayBase.play(2);
                                    controlPlayButtonState(true);
                                    if (musicDialog != null && musicDialog.isShowing()) {
                                        musicDialog.updataLoaclMusic();
                                    }
                                    // 通知本地音乐页面
                                    sendTocalMusicData();
                                    // 点歌列表状态联动
                                    if (mBaseActivity.getCurrentPagePosition() == 10016) {
                                        mBaseActivity.sendToPage(10016, 42, "play");
                                    }
                                }

                            }

                            @Override
                            public void onInterrupt(int reqType, boolean hasInterruptSuccess) {
                                isPhoneMute = true;
                            }
                        });
                        break;
                    case R.id.btn_play_action:
                        // Even pausing waits for a grant here. userClickLocalMusicPause records
                        // which way the toggle went: play(1) when it was playing, play(2)
                        // otherwise.
                        VoiceSourceRequestManager.getInstance(mContext).setOnSourceResponseListener(1, new OnSourceResponseListener() {

                            @Override
                            public void onResult(int reqType, boolean hasRequestSuccess) {
                                if (hasRequestSuccess) {

                                    if (mediaPlayBase.isPlaying()) {
                                        MusicConfigs.userClickLocalMusicPause = true;
                                        mediaPlayBase.play(1);
                                    } else {
                                        MusicConfigs.userClickLocalMusicPause = false;
                                        mediaPlayBase.play(2);
                                    }
                                }
                            }

                            @Override
                            public void onInterrupt(int reqType, boolean hasInterruptSuccess) {
                                isPhoneMute = true;
                            }
                        });
                        break;
                    /**
                     * 顺序 key=26
                     */
                    case 26:
                        // Local modes map 26, 27, 28 and 44 to setPlayMode 4, 5, 6 and 7, then
                        // notify page 10017 if it is showing.
                        mediaPlayBase.setPlayMode(4);

                        // 通知本地音乐页面
                        sendTocalMusicData();
                        break;
                    /**
                     * 单曲 key=27
                     */
                    case 27:
                        mediaPlayBase.setPlayMode(5);
                        // 通知本地音乐页面
                        sendTocalMusicData();
                        break;
                    /**
                     * 列表 key=28
                     */
                    case 28:
                        mediaPlayBase.setPlayMode(6);
                        // 通知本地音乐页面
                        sendTocalMusicData();
                        break;
                    /**
                     * 主播放器界面播放模式key=44
                     */
                    case 44:
                        mediaPlayBase.setPlayMode(7);
                        // 通知本地音乐页面
                        sendTocalMusicData();
                        break;
                    default:

                        break;
                }
            } else {
                // 已连接时进入音乐列表页
                if (MusicConfigs.isLink) {
                    mAif.showPage(1, 10016, new FilterObj(3),
                            true, null, null);
                } else {
                    // 本地无音乐时进入本地音乐为空界面
                    if (position == 30) {
                    } else {
                        MusicConfigs.isHaveLocalMusic = true;
                        mAif.showPage(1, 10017, null, true, null, null);
                    }
                }

            }
        }
    }

    /**
     * When local music exists, AudioTrackBase playback is torn down, the local player is fetched
     * again and page 10017 opens with a no-network alert. Otherwise only the passed text is shown
     * as an alert.
     */
    private void setNoNetLocalMusic(String net) {
        if (MusicConfigs.isLocalMusic(mBaseActivity)) {
            AudioTrackBase.instance(mContext).onDestroy();
            mediaPlayBase = LocalMusicPlayer.getInstance(mContext);
            mBaseActivity.showAlert(R.string.music_net_no_network_toast);
            mAif.showPage(1, 10017, null, true, null, null);
        } else {
            // 提示网络
            ((MainActivity) mContext).showAlert(net);
        }
    }

    /**
     * Sends code 29 to the music list page only if it is current. sendXMMusicData and
     * sendTocalMusicData do the same for pages 10018 and 10017.
     */
    private void sendQplayData() {
        /**
         * 主页音乐播放
         */
        if (mBaseActivity.getCurrentPagePosition() == 10016) {
            mBaseActivity.sendToPage(10016, 29, null);
        }
    }

    private void sendXMMusicData() {
        /**
         * 喜马拉雅播放
         */
        if (mBaseActivity.getCurrentPagePosition() == 10018) {
            mBaseActivity.sendToPage(10018, 29, null);
        }
    }

    private void sendTocalMusicData() {
        /**
         * 本地音乐播放
         */
        if (mBaseActivity.getCurrentPagePosition() == 10017) {
            mBaseActivity.sendToPage(10017, 29, null);
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @SuppressWarnings("deprecation")
    @Override
    public void onReceiveData(int fromViewPosition, int code, Object data) {
        // Codes 56 and 64 are handled for any sender. Every other code needs fromViewPosition
        // equal to 1, this page's own position. data is cast to the type each code expects without
        // checks, so a mismatched type throws ClassCastException.
        super.onReceiveData(fromViewPosition, code, data);
        if (code == 56) {
            Boolean isDrive = (Boolean) data;
            // In driving mode, the home and company shortcuts are disabled and greyed out only
            // when their address is missing, while the nearby icon turns grey regardless. Leaving
            // driving mode restores them under the same condition.
            if (isDrive) {
                //若家庭定位地址为空
                if (UserMsg.getHomeAddress() == null) {
                    layout_page_one.findViewById(R.id.page_one_gohome).setEnabled(false);
                    tv_home.setTextColor(mContext.getResources().getColor(R.color.limit_text_color));
                    iv_home.setImageResource(R.drawable.home_ic_home01);
                }

                if (UserMsg.getComAddress() == null) {
                    layout_page_one.findViewById(R.id.page_one_gocompany).setEnabled(false);
                    tv_company.setTextColor(mContext.getResources().getColor(R.color.limit_text_color));
                    iv_company.setImageResource(R.drawable.home_ic_company01);
                }

                page_two_more_icon_zhoubian.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_more_nearby_gray));
            } else {
                page_two_more_icon_zhoubian.setImageDrawable(mContext.getResources().getDrawable(R.drawable.more_icon_around_small));
                if (UserMsg.getHomeAddress() == null) {
                    layout_page_one.findViewById(R.id.page_one_gohome).setEnabled(true);
                    tv_home.setTextColor(mContext.getResources().getColor(R.color.gray));
                    iv_home.setImageResource(R.drawable.home_wight_home);
                }

                if (UserMsg.getComAddress() == null) {
                    layout_page_one.findViewById(R.id.page_one_gocompany).setEnabled(true);
                    tv_company.setTextColor(mContext.getResources().getColor(R.color.gray));
                    iv_company.setImageResource(R.drawable.home_wight_company);
                }
            }
        } else if (code == 64) {
            // The recorder icon is shown only for a Boolean true; null and false hide it.
            if (data != null && (Boolean) data) {
                mRecorderView.setVisibility(View.VISIBLE);
            } else {
                mRecorderView.setVisibility(View.GONE);
            }
        }

        if (fromViewPosition == getMyViewPosition()) {
            /**
             * 天气返回正常数据，更新天气widget
             */
            if (code == 1) {
                onWeatherDataChange((WeatherInfo) data);
            }
            /**
             * 更新天气文字
             */
            else if (code == 63) {
                onWeatherTextChange((WeatherInfo) data);
            }
            /**
             * 限行返回数据
             */
            else if (code == 2) {
                onWeatherDataLimtNumChange((String) data);
            }
            /**
             * 天气播报
             */
            else if (code == 3) {
                // Speaks the text built by the last onWeatherDataChange, only when the weather
                // hint mode preference is on.
                boolean isHintWeatherMode = true;
                if (isHintWeatherMode) {
                    isHintWeatherMode = MyPreferenceManager.getInstance(mContext).getHintWeatherMode();
                    if (isHintWeatherMode) {
                        VoiceBroadcast.getInstance(mContext).addWeather(weatherText2Sounds, false);
                    }
                }

            }
            /**
             * 进入导航状态
             */
            else if (code == 19) {
                // Switches to the guidance rows and updates them. Turn-by-turn data goes to a
                // connected car on every update. Guidance data is sent only while
                // Configs.whitelockState is set; when it turns off after data was sent, a single
                // stop message clears the car side, tracked by isHaveNacInfo.
                ll_navi_top.setVisibility(View.GONE);
                page_one_dingwei_city.setVisibility(View.GONE);
                ll_navi_buttom.setVisibility(View.GONE);
                page_one_dingwei_city.setVisibility(View.GONE);
                ll_navi_top_data.setVisibility(View.VISIBLE);
                ll_navi_buttom_data.setVisibility(View.VISIBLE);

                onNaviGuidUpdate((NaviGuidInfo) data);
                sendTurnByTurnToCar((NaviGuidInfo) data);
                // 导航信息传给车机
                if (Configs.whitelockState) {
                    isHaveNacInfo = true;
                    sendGuiDataToCar((NaviGuidInfo) data);
                } else if (isHaveNacInfo) {
                    isHaveNacInfo = false;
                    sendStopNaviToCar();
                }

            }
            /**
             * 退出导航状态
             */
            else if (code == 7) {
                // Back to location mode. The stop message is sent to the car whether or not
                // guidance data was sent, and the progress bar is reset only if onNaviGuidUpdate
                // has looked it up.
                ll_navi_top.setVisibility(View.VISIBLE);
                page_one_dingwei_city.setVisibility(View.VISIBLE);
                ll_navi_buttom.setVisibility(View.VISIBLE);
                page_one_dingwei_city.setVisibility(View.VISIBLE);
                ll_navi_top_data.setVisibility(View.GONE);
                ll_navi_buttom_data.setVisibility(View.GONE);
                // 退出导航时，清空车机导航缓存
                sendStopNaviToCar();
                // 清空导航进度条
                if (navi_currpoint_dis != null) {
                    navi_currpoint_dis.setProgress(0);
                }
                isHaveNacInfo = false;
            }
            /**
             * 开始导航
             */
            else if (code == 62) {
                // Start sends navigation state 1; sendStopNaviToCar sends state 2.
                sendStartNaviToCar();
            }

            /**
             * 延迟切换到首屏
             */
            else if (code == 5) {
                // Codes 5 and 8 both snap back to screen 0 one second later through mDelayHandle.
                mDelayHandle.sendEmptyMessageDelayed(1, 1000);
            }
            /**
             * 延迟切换到首屏
             */
            else if (code == 8) {
                mDelayHandle.sendEmptyMessageDelayed(2, 1000);
            }
            /**
             * 开始TMC数据
             */
            else if (code == 10) {
                // Only a non-empty address is remembered and requested; an empty one keeps the
                // previous address.
                String url = (String) data;
                if (!TextUtils.isEmpty(url)) {
                    currentTmcUrl = url;
                    // 开始tmc
                    onTMCUpdate(currentTmcUrl);
                }
            }
            /**
             * 网络未打开
             */
            else if (code == 11) {
                Message message = handler.obtainMessage();
                message.what = 22;
                handler.sendMessage(message);
            }
            /**
             * 加载界面--wifi/3g/4g
             */
            else if (code == 12) {
                // Shows the loading state and repeats the last map request, if code 10 has
                // provided one.
                Message message = handler.obtainMessage();
                message.what = 21;
                handler.sendMessage(message);

                if (!TextUtils.isEmpty(currentTmcUrl)) {
                    onTMCUpdate(currentTmcUrl);
                }
            }
            /**
             * 语音识别结束，恢复静音前的播放
             */
            else if (code == 118) {
                LogManager.d("pcm", " AITALK_ENDMUTE :"
                        + "  =isAitalkMute = " + Configs.isAitalkMute + ", isNewsMute = " + isNewsMute
                        + ", newsMutePos = " + newsMutePos);

                // Speech recognition ended. Music paused by code 117 resumes with command 32,
                // unless a call is active or Configs.isAiNeedMusicStop asks to stay stopped.
                // During a call, isPhoneMute is set so code 101 resumes playback later.
                // isAiNeedMusicStop is cleared only when no call is active.
                if (Configs.isAitalkMute) {
                    LogManager.d("pcm", " AITALK_ENDMUTE " + " isTelphoneState" + Configs.isTelphoneState + "isAiNeedMusicStop:" + Configs.isAiNeedMusicStop);
                    if (!Configs.isTelphoneState) {
                        if (!Configs.isAiNeedMusicStop) {
                            controlMusicSelect(32);
                        }
                        Configs.isAiNeedMusicStop = false;
                    } else {
                        isPhoneMute = true;
                    }
                }
                // 判定当前与开始静音位置是否一致，一致则重新设置播放，
                if (isNewsMute) {
                    isNewsMute = false;
                    if (newsMutePos == mBaseActivity.getCurrentPagePosition()) {
                        OutRecordingManager.setNewPlayStatue(mBaseActivity, newsMutePos);
                    }
                    // 重置新闻静音位置
                    newsMutePos = 0;
                }
                /**
                 * aitalk恢复静音
                 */
                Configs.isAitalkMute = false;
            }
            /**
             * 语音识别开始，暂停播放
             */
            else if (code == 117) {
                // Speech recognition started. Music counts as active when any of the three players
                // is playing; it is paused with command 30 and the mute recorded in
                // Configs.isAitalkMute. Running news is paused through OutRecordingManager, with
                // the current page saved for code 118.
                if (mediaPlayBase.isPlaying() || mBaseActivity.getPlayState() == 3 || XiMaPlayer.getInstance(mContext).isPlaying()) {
                    LogManager.d("pcm", " AITALK_STARTMUTE : ");
                    /**
                     * aitalk开始静音
                     */
                    Configs.isAitalkMute = true;

                    controlMusicSelect(30);
                }
                // 检测当前是否应为语音静音状态
                if (Configs.NEWSPLAY) {
                    isNewsMute = true;
                    newsMutePos = mBaseActivity.getCurrentPagePosition();

                    OutRecordingManager.setNewPlayStatue(mBaseActivity, newsMutePos);
                }

            }
            /**
             * TTS播报开始，暂停播放
             */
            else if (code == 119) {
                // Speech output started. It works like code 117 but records the pause in
                // isExitAudio, so only code 120 resumes it.
                if (mediaPlayBase.isPlaying() || mBaseActivity.getPlayState() == 3 || XiMaPlayer.getInstance(mContext).isPlaying()) {
                    isExitAudio = true;
                    controlMusicSelect(30);
                }
                if (Configs.NEWSPLAY) {
                    isNewsMute = true;
                    newsMutePos = mBaseActivity.getCurrentPagePosition();

                    OutRecordingManager.setNewPlayStatue(mBaseActivity, newsMutePos);
                }
            }
            /**
             * TTS播报结束，恢复播放
             */
            else if (code == 120) {
                // Music resumes with command 32 only if code 119 paused it. News resumes only when
                // the TTSPlayer state is 3 and the muted page is still current; the saved page is
                // cleared either way.
                if (isExitAudio) {
                    isExitAudio = false;
                    controlMusicSelect(32);
                }

                if (isNewsMute) {
                    isNewsMute = false;
                    TTSPlayer Play = TTSPlayerInit.getTTSPlay();
                    if (Play.getPlayerState() == 3 && newsMutePos == mBaseActivity.getCurrentPagePosition()) {
                        OutRecordingManager.setNewPlayStatue(mBaseActivity, newsMutePos);
                    }
                    newsMutePos = 0;
                }
            }
            /**
             * 刷新音乐面板
             */
            else if (code == 20) {
                setMianBanMessage();
            }
            /* 播放前一首 */
            else if (code == 22) {
                controlMusicSelect(22);
            }
            /* 播放下一首 */
            else if (code == 23) {
                controlMusicSelect(23);
            }
            /* 播放 */
            else if (code == 24) {
                controlMusicSelect(24);
                /* 顺序 */
            } else if (code == 26) {
                controlMusicSelect(26);
                /* 单曲 */
            } else if (code == 27) {
                controlMusicSelect(27);
                /* 列表 */
            } else if (code == 28) {
                controlMusicSelect(28);
                /* 主播放器界面播放模式 */
            } else if (code == 44) {
                controlMusicSelect(44);
                /* 暂停 */
            } else if (code == 30) {
                controlMusicSelect(30);
                /* 播放 */
            } else if (code == 31) {
                // An outside play command waits for a grant before calling controlMusicSelect(31).
                // For players 1 and 3 that command asks for a grant again. An interruption sets
                // isPhoneMute.
                VoiceSourceRequestManager.getInstance(mContext).setOnSourceResponseListener(1, new OnSourceResponseListener() {

                    @Override
                    public void onResult(int reqType, boolean hasRequestSuccess) {
                        if (hasRequestSuccess) {
                            controlMusicSelect(31);
                        }

                    }

                    @Override
                    public void onInterrupt(int reqType, boolean hasInterruptSuccess) {
                        isPhoneMute = true;
                    }
                });
            } else if (code == 901) {
                controlPlayButtonState(false);
            } else if (code == 40) {
                controlPlayButtonState(false);
            } else if (code == 41) {
                controlPlayButtonState(true);
            } else if (code == 1357) {
                // With a car connected and the guide not yet shown, the guide waits for the
                // disclaimer through Configs.isDelayShowMask. If the disclaimer was accepted, the
                // activity overlay is closed first so the guide is not covered.
                if (Configs.isConnectCar && !Configs.isShowGuide) {
                    if (!Configs.isHideDisclaimer) {
                        Configs.isDelayShowMask = true;
                    } else {
                        if (action_framelayout != null && action_framelayout.getVisibility() == View.VISIBLE) {
                            cancleActionLeibiao();
                        }
                        mBaseActivity.showGuideImage();
                    }
                }
            } else if (code == 46) {
                // Only player 1 reacts. It shows the paused button and the plain music icon, and
                // resets recordMusicPlay to 0, so later commands go to the local-music branch. If
                // any text view or the album layout is missing, nothing besides the button
                // changes.
                if (MusicConfigs.recordMusicPlay == 1) {
                    controlPlayButtonState(false);
                    if (singer == null || songname == null || top_layout == null) {
                    } else {
                        home_music_singer_lay.setVisibility(View.GONE);
                        home_music_icon.setVisibility(View.VISIBLE);
                        top_layout.setBackgroundResource(0);
                        MusicConfigs.recordMusicPlay = 0;
                        if (home_music_progress != null) {
                            home_music_progress.setProgress(0);
                        }
                    }
                }
            } else if (code == 45) {
                // Clears car guidance only when guidance data was sent earlier.
                if (isHaveNacInfo) {
                    isHaveNacInfo = false;
                    sendStopNaviToCar();
                }
            }
            /**
             * 刷新最近通话
             */
            else if (code == 203) {
                // Waits one second before reading the call log again through message 28; onDestroy
                // removes this pending message.
                handler.sendEmptyMessageDelayed(28, 1000);
            }
            /**
             * 刷新UI界面电量信息
             */
            else if (code == 200) {
                if (View.INVISIBLE == iv_state_electric.getVisibility()) {
                    iv_state_electric.setVisibility(View.VISIBLE);
                }
                if (View.INVISIBLE == tv_state_electric.getVisibility()) {
                    tv_state_electric.setVisibility(View.VISIBLE);
                }
                // The percentage is level * 100 / scale in integer arithmetic. For example, level
                // 45 on scale 50 gives 90, and level 1 on scale 3 gives 33. A missing scale counts
                // as 100.
                Intent intent = (Intent) data;
                // 电池电量，数字
                int level = intent.getIntExtra("level", 0);
                // 电量总刻度
                int scale = intent.getIntExtra("scale", 100);
                // 电量百分比
                int power = (level * 100 / scale);
                // 获取充电状态
                int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
                // 是否在充电
                boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
                // 正在充电
                if (isCharging) {
                    iv_state_bolt.setVisibility(View.VISIBLE);
                } else {
                    iv_state_bolt.setVisibility(View.GONE);
                }

                // 是否需要刷新状态
                boolean isChange = false;
                // 1：低功率电量情况 2：正在充电 3:未充电
                int lastStatus;

                // Low battery is checked before charging, so 15 % while charging still shows red.
                // The icon image changes only when the category changes, and message 26 is posted
                // only when the category or the percentage changes.
                if (power <= powerAlert) {
                    lastStatus = 1;
                } else if (isCharging) {
                    lastStatus = 2;
                } else {
                    lastStatus = 3;
                }

                if (lastPowerStatus != lastStatus) {
                    switch (lastStatus) {
                        // 红电池
                        case 1:
                            iv_state_electric.setImageResource(R.drawable.home_battery_red);
                            break;
                        // 绿电池
                        case 2:
                            iv_state_electric.setImageResource(R.drawable.home_battery_green);
                            break;
                        // 灰电池
                        case 3:
                            iv_state_electric.setImageResource(R.drawable.home_battery_grey);
                            break;
                    }
                    lastPowerStatus = lastStatus;
                    isChange = true;
                }

                if (isChange || lastPowerSize != power) {
                    // 更新电池电量
                    Message message = handler.obtainMessage();
                    message.what = 26;
                    message.obj = power;
                    handler.sendMessage(message);
                    lastPowerSize = power;
                }

            }
            /**
             * 蓝牙连接状态提示
             */
            else if (code == 206) {
                // Also tells AitalkManager, so speech features know the connection state; code 207
                // reverses both.
                iv_state_bluetooth.setVisibility(View.VISIBLE);
                AitalkManager.getInstance(mContext).setBlueToothConnectSate(true);
            }
            /**
             * 蓝牙断开状态提示
             */
            else if (code == 207) {
                iv_state_bluetooth.setVisibility(View.GONE);
                AitalkManager.getInstance(mContext).setBlueToothConnectSate(false);

            }
            /**
             * 车机连接状态提示
             */
            else if (code == 212) {
                iv_state_link.setVisibility(View.VISIBLE);
                // Hides any open popup before showing the guide to a newly connected car. The
                // guide appears only when the disclaimer was accepted, the guide was not shown yet
                // and SharedPreMask is false (false when unset).
                if (Configs.isHideDisclaimer && Configs.isConnectCar && !Configs.isShowGuide && !MyPreferenceManager.getInstance(mContext).getBoolean("SharedPreMask", false)) {
                    if (PopDialogManager.getInstance(mContext).isShowing()) {
                        PopDialogManager.getInstance(mContext).hideDialog();
                    }
                    mBaseActivity.showGuideImage();
                }
                // The news entry may depend on the connection, so its visibility is checked again
                // on connect.
                updateNewsIcon();
            }
            /**
             * 车机断开状态提示
             */
            else if (code == 213) {
                iv_state_link.setVisibility(View.GONE);
                // On disconnect, after the guide was shown, the guide image is removed and an open
                // popup is shown again.
                if (Configs.isHideDisclaimer && !Configs.isConnectCar && Configs.isShowGuide && !MyPreferenceManager.getInstance(mContext).getBoolean("SharedPreMask", false)) {
                    if (PopDialogManager.getInstance(mContext).isShowing()) {
                        PopDialogManager.getInstance(mContext).reShowDialog();
                    }
                    mBaseActivity.removeGuideImage();
                }
            }
            /**
             * 定位刷新，仅在定位模式下更新
             */
            else if (code == 47) {
                // Location updates are ignored during navigation, when the location row is hidden.
                // data must be a non-null Location.
                if (ll_navi_top.getVisibility() == View.VISIBLE) {
                    // 刷新定位显示
                    updateLocation((Location) data);
                }

            }
            /**
             * wifi连接 重新获取数据
             */
            else if (code == 214) {
                // After reconnecting, the token is refreshed and, while no weather has arrived,
                // the loading text is shown and the 15-second timeout 27 is restarted. Removing
                // the old message first keeps only one timeout pending.
                refershToken();
                iv_state_netWork.setVisibility(View.VISIBLE);
                iv_state_netWork.setImageResource(R.drawable.home_state_wifi);
                if (!islocation) {
                    weather_message.setVisibility(View.GONE);
                    weather_cur_icon.setVisibility(View.GONE);
                    weather_info.setVisibility(View.VISIBLE);
                    weather_info.setText(mContext.getResources().getText(R.string.home_weather_loading));

                    handler.removeMessages(27);
                    handler.sendEmptyMessageDelayed(27,
                            locationDelayed * 1000);
                }
            }
            /**
             * 蜂窝网络 重新获取数据
             */
            else if (code == 215) {
                refershToken();
                iv_state_netWork.setVisibility(View.VISIBLE);
                iv_state_netWork.setImageResource(R.drawable.home_state_mobile);
                if (!islocation) {
                    weather_message.setVisibility(View.GONE);
                    weather_cur_icon.setVisibility(View.GONE);
                    weather_info.setVisibility(View.VISIBLE);
                    weather_info.setText(mContext.getResources().getText(R.string.home_weather_loading));
                    handler.removeMessages(27);
                    handler.sendEmptyMessageDelayed(27,
                            locationDelayed * 1000);
                }
            }
            /**
             * 网络未打开
             */
            else if (code == 216) {
                iv_state_netWork.setVisibility(View.GONE);
                // Losing the network clears MusicConfigs.isPlayed. It also pauses XiMaPlayer as a
                // user pause, because that player streams, and tells page 10018 with code 55.
                MusicConfigs.isPlayed = false;
                if (XiMaPlayer.getInstance(mContext).isPlaying()) {
                    MusicConfigs.userClickXMPause = true;
                    XiMaPlayer.getInstance(mContext).pause();
                    controlPlayButtonState(false);
                    mBaseActivity.sendToPage(10018, 55, null);
                }
            }
            /**
             * 定位失败提示
             */
            else if (code == 217) {
                // Codes 217, 218 and 219 each show one status text in place of the weather
                // details.
                weather_message.setVisibility(View.GONE);
                weather_cur_icon.setVisibility(View.GONE);
                weather_info.setVisibility(View.VISIBLE);
                weather_info.setText(mContext.getResources().getText(R.string.home_weather_location_faile));
            }
            /**
             * 天气加载中
             */
            else if (code == 218) {
                weather_message.setVisibility(View.GONE);
                weather_cur_icon.setVisibility(View.GONE);
                weather_info.setVisibility(View.VISIBLE);
                weather_info.setText(mContext.getResources().getText(R.string.home_weather_loading));
            }
            /**
             * 网络错误
             */
            else if (code == 219) {
                weather_message.setVisibility(View.GONE);
                weather_cur_icon.setVisibility(View.GONE);
                weather_info.setVisibility(View.VISIBLE);
                weather_info.setText(mContext.getResources().getText(R.string.home_weather_request_faile));
            } else if (code == 48) {
                // Codes 48 and 53 repaint the album background from the bitmap the player stored
                // in MusicConfigs.
                setQQPicture();
            } else if (code == 53) {

                setXMPicture();
            } else if (code == 228) {
                // A non-null contact means sign-in and null means sign-out.
                if (data != null) {
                    onSignIn((ContactInfo) data);
                } else {
                    onSignOut();
                }
            } else if (code == 220) {
                // 微信消息朗读,更新用户头像、名称
                String which = (String) data;
                // A message is being read aloud. The card shows its sender, and isWeChatReading
                // lets codes 226 and the do-not-disturb toggle restore the card afterwards.
                refreshWXBroadcastMsg(which);
                isWeChatReading = true;
            } else if (code == 221) {
                // 微信消息朗读完毕,刷新微信显示内容
                boolean isLiveIn = VoiceBroadcast.getInstance(mContext).isLiveIn();
                boolean breakIn = VoiceBroadcast.getInstance(mContext).isBreakIn();
                // The login portrait comes back only when VoiceBroadcast is neither reading nor
                // interrupted. Otherwise the sender stays shown until code 226 or 227.
                if (!isLiveIn && !breakIn) {
                    setWXLoginUserInfo();
                    isWeChatReading = false;
                }
            } else if (code == 226) {
                // 消息变更，刷新显示内容
                boolean flag = (Boolean) data;
                // A changed message list refreshes the card only while a message is being read.
                if (flag && isWeChatReading) {
                    setWXMsgNums();
                    setWXLoginUserInfo();
                    isWeChatReading = false;
                }
            } else if (code == 601) {
                // 微信静音设置
                boolean isHintVoiceMode = (Boolean) data;
                int res;
                // Another page changed the do-not-disturb mode; only the icon follows it here.
                if (isHintVoiceMode) {
                    res = R.drawable.home_page_wechat_undisturb;
                } else {
                    res = R.drawable.home_page_wechat_disturb;
                }
                if (page_one_weixin_moshi != null) {
                    page_one_weixin_moshi.setImageResource(res);
                }
            } else if (code == 227) {
                // 消息变更，刷新显示内容
                boolean isLiveIn = VoiceBroadcast.getInstance(mContext).isLiveIn();
                boolean breakIn = VoiceBroadcast.getInstance(mContext).isBreakIn();
                // Unlike code 226, the unread count is refreshed every time, while the portrait is
                // restored only when nothing is being read.
                if (!isLiveIn && !breakIn) {
                    setWXLoginUserInfo();
                    isWeChatReading = false;
                }
                setWXMsgNums();
            } else if (code == 222) {
                // 切换指定页
                switch ((Integer) data) {
                    // Same page and map handling as the Integer tags in setFilterObj.
                    case 0:
                        if (currentPosition != 0) {
                            widgetViewPager.setCurrentItem(0);
                        }
                        break;
                    case 1:
                        // 跳转到第二屏并显示路况图
                        if (currentPosition != 1) {
                            widgetViewPager.setCurrentItem(1);
                        }
                        if (!Configs.isDrawTMC) {
                            layout_page_two.findViewById(R.id.page_two_tmc).setVisibility(View.GONE);
                            layout_page_two.findViewById(R.id.page_two_none).setVisibility(View.GONE);
                            layout_page_two.findViewById(R.id.page_two_road).setVisibility(View.VISIBLE);
                            Configs.isDrawTMC = true;
                            StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_HomePage_TrafficSimpleDiagram");
                            // 图形路况模块计时统计
                            StatisticsManager.onEvent_ModuleTime(mContext,
                                    "Module_TrafficSimpleDiagram_Time", true, System.currentTimeMillis());
                        }
                        break;
                    case 2:
                        // 跳转到第二屏
                        if (currentPosition != 1) {
                            widgetViewPager.setCurrentItem(1);
                        }
                        break;
                }
            } else if (code == 49) {
                // 语音开启加载框等待
                showQPlayLoadingDialog();
            } else if (code == 50) {
                // 语音开启结束等待框取消
                stopQPlayLoadingDialog();
            } else if (code == 229) {
                int id = (Integer) data;
                // 1 selects the second page. 2 selects the first page and, only if a switch
                // happened, restores the system UI visibility 500 ms later through message 30.
                if (id == 1) {
                    if (currentPosition != 1) {
                        widgetViewPager.setCurrentItem(1);
                    }
                } else if (id == 2) {
                    if (currentPosition != 0) {
                        widgetViewPager.setCurrentItem(0);
                        handler.sendEmptyMessageDelayed(30, 500);
                    }
                }
            } else if (code == 51) {
                // 刷新活动图标
                if (!Configs.isShowGuide) {
                    // The icon is fetched again unless the guide is showing. With data 1, this
                    // happens only before the overlay has ever been closed, while isFirstToast is
                    // still true. Null or any other value always fetches.
                    if (data == null || ((int) data != 1 || isFirstToast)) {
                        getActionGo();
                    }
                }

            } else if (code == 52) {
                if (action_framelayout.getVisibility() == View.VISIBLE) {
                    cancleActionLeibiao();
                }
            } else if (code == 61) {
                // The disclaimer was accepted: the main page is revealed, queued popups are
                // refreshed, and the guide is shown to a connected car.
                lay_main_page.setVisibility(View.VISIBLE);
                lay_disclaimer.setVisibility(View.GONE);
                PopDialogManager.getInstance(mBaseActivity).refreshDialog();
                if (Configs.isConnectCar && !Configs.isShowGuide) {
                    mBaseActivity.showGuideImage();
                }
            }

            // 来电去电挂电话
            else if (code == 102) {
                // At call start, playback on any player is paused with command 30 and isPhoneMute
                // is set. Code 101 resumes with command 31 only if that flag is set, whether a
                // call or an interrupted grant set it.
                if (AudioTrackBase.instance(mContext).isPlaying() || mBaseActivity.getPlayState() == 3 || XiMaPlayer.getInstance(mContext).isPlaying()) {
                    isPhoneMute = true;
                    controlMusicSelect(30);
                }
            } else if (code == 101) {
                if (isPhoneMute) {
                    isPhoneMute = false;
                    controlMusicSelect(31);
                }
            }

        }
    }

    /**
     * 控制播放暂停键的显示状态
     *
     * @param isPlay 是否是播放状态
     */
    private void controlPlayButtonState(boolean isPlay) {
        // Acts only when the state changes; a null tag counts as a change. The new state is kept
        // in the tag that onClick reads, and PCMManager is told 1 for playing or 2 for paused.
        Object tag = btn_play_action.getTag();
        if (tag == null || ((Boolean) tag).booleanValue() != isPlay) {
            if (isPlay) {
                btn_play_action.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_play));
            } else {
                btn_play_action.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_pause));
            }
            btn_play_action.setTag(isPlay);
            PCMManager.getInstance(mContext).notifyCarMediaState(1, isPlay ? 1 : 2);
        }
    }

    /**
     * 请求并绘制TMC路况图
     */
    private void onTMCUpdate(final String url) {
        // 初始化TmcManager
        if (mDrawTmcManager == null) {

            // The draw manager needs the final map size, so it is created inside a post that runs
            // after layout. Only a non-zero size that is at least as wide as it is tall is
            // accepted; otherwise the check is repeated 200 ms later.
            layout_page_two.findViewById(R.id.page_two_road).post(new Runnable() {
                @Override
                public void run() {
                    int mWidth = layout_page_two.findViewById(R.id.page_two_road).getWidth();
                    int mHeight = layout_page_two.findViewById(R.id.page_two_road).getHeight();

                    // 容错 等待页面调整完成
                    if (mWidth > 0 && mHeight > 0 && mWidth >= mHeight) {
                        // 创建绘制管理
                        mDrawTmcManager = DrawTmcManager.getInstance(mContext);

                        // 设置绘制路况图片大小
                        mDrawTmcManager.setImageSize(mWidth, mHeight);

                        mDrawTmcManager.setmOnDrawMap(new onDrawMap() {

                            /**
                             * 路况图片返回
                             *
                             * @param i
                             * @param bitmap
                             */
                            @Override
                            public void onDrawData(int i, Bitmap bitmap) {
                                // Result 1 posts the bitmap as message 23; any other result shows
                                // the error state 25.
                                if (i == 1) {
                                    Message message = handler.obtainMessage();
                                    message.what = 23;
                                    message.obj = bitmap;
                                    handler.sendMessage(message);
                                } else {
                                    Message message_t3 = handler.obtainMessage();
                                    message_t3.what = 25;
                                    handler.sendMessage(message_t3);
                                }
                            }
                        });
                    } else {
                        // Each retry goes through onTMCUpdate again. It posts another size check
                        // and also sends another request. Retries stop once the map is turned off.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (Configs.isDrawTMC) {
                                    onTMCUpdate(currentTmcUrl);
                                }
                            }
                        }, 200);
                    }
                }
            });
        }

        // 首页构造请求对象
        SearchProvider mProvider = new SearchProvider(mContext);
        // The request is sent on every call, even before the manager exists. A 200 answer arriving
        // before the manager is created shows the error state in mProviderListener.
        mProvider.setOnProviderListener(mProviderListener);
        mProvider.search(url);
    }

    /**
     * 天气数据更新，刷新天气widget
     *
     * @param wi
     */
    private void onWeatherDataChange(WeatherInfo wi) {
        // A null update is ignored. A non-null one sets islocation permanently, which disables
        // later weather timeouts and loading texts, and stores the speech text for code 3.
        if (wi != null) {
            islocation = true;
            weather_message.setVisibility(View.VISIBLE);
            weather_cur_icon.setVisibility(View.VISIBLE);
            weather_info.setVisibility(View.GONE);
            // 提示
            weather_message.setText(Html.fromHtml("<font>" + mWeatherManager.formatWeatherIndex(wi) + "&nbsp;"
                    + wi.getTemperature() + "\u2103" + "</font>"));
            // The false argument asks mWeatherManager for one variant of the icon for the code in
            // WeatherInfo.
            weather_cur_icon.setImageResource(mWeatherManager.getWeatherIcon(wi.getWeatherIcon(), false));
            weatherText2Sounds = mWeatherManager.montageTTSStr(wi);
        }
    }

    private void playWeatherStr(String weatherAndLimitInfo) {
        // Speaks at most once per page instance. If the weather hint mode is off, isFirstPlay
        // stays true, so a later call can still speak once the mode is on.
        if (isFirstPlay) {
            if (MyPreferenceManager.getInstance(mContext).getHintWeatherMode()) {
                VoiceBroadcast.getInstance(mContext).addWeather(weatherAndLimitInfo, true);
                isFirstPlay = false;
            }
        }

    }

    /**
     * 更新天气文字
     *
     * @param wi
     */
    public void onWeatherTextChange(WeatherInfo wi) {
        // Refreshes only the text line; the icon and the speech text keep the values from the last
        // onWeatherDataChange.
        if (wi != null) {
            // 提示
            weather_message.setText(Html.fromHtml("<font>" + mWeatherManager.formatWeatherIndex(wi) + "&nbsp;"
                    + wi.getTemperature() + "\u2103" + "</font>"));
        }
    }

    /**
     * 更新限行尾号显示
     *
     * @param limtNumStr
     */
    public void onWeatherDataLimtNumChange(String limtNumStr) {
        // Empty or null input leaves the widget unchanged. A three-character string shows its
        // first and last characters joined by a slash, so "4,9" shows as "4/9". The no-limit city
        // text hides the prefix; any other text is shown as is after the prefix.
        if (!TextUtils.isEmpty(limtNumStr)) {
            weather_limt_num_container.setVisibility(View.VISIBLE);
            if (limtNumStr.length() == 3) {
                weather_limt_num_pre.setVisibility(View.VISIBLE);
                weather_limt_num.setText(limtNumStr.charAt(0) + "/" + limtNumStr.charAt(2));
            } else {
                if (limtNumStr.equals(mContext.getString(R.string.str_no_limit_line_city))) {
                    weather_limt_num_pre.setVisibility(View.INVISIBLE);
                    weather_limt_num.setText(Html.fromHtml("<font>" + limtNumStr + "</font>"));
                } else {
                    weather_limt_num_pre.setVisibility(View.VISIBLE);
                    weather_limt_num.setText(limtNumStr);
                }
            }
        }

    }

    /**
     * 导航状态更新
     *
     * @param ngi
     */
    public void onNaviGuidUpdate(NaviGuidInfo ngi) {
        // remainTime must be a numeric string, or Integer.valueOf throws. 150 seconds shows as
        // "2min" and 45 as "45s", with the number part enlarged to 14 dip. The integer division
        // drops the remaining 30 seconds.
        if (ngi != null) {
            TextView navi_curroad_name = (TextView) layout_page_one.findViewById(R.id.navi_curroad_name);
            ImageView navi_cur_icon = (ImageView) layout_page_one.findViewById(R.id.navi_cur_icon);
            TextView navi_action_dis = (TextView) layout_page_one.findViewById(R.id.navi_action_dis);
            TextView navi_remain_dis = (TextView) layout_page_one.findViewById(R.id.navi_remain_dis);
            TextView navi_remain_time = (TextView) layout_page_one.findViewById(R.id.navi_remain_time);
            navi_currpoint_dis = (ProgressBar) layout_page_one.findViewById(R.id.navi_currpoint_dis);

            navi_curroad_name.setText(ngi.getNextName());
            navi_cur_icon.setImageResource(NaviManager.getInstance(mContext).getNaviGuidIcon(ngi));
            navi_action_dis.setText(ngi.getDistanceToCurrPoint());

            /**
             * 剩余时间与剩余里程的数字部分单独设置字号
             */

            int time = Integer.valueOf(ngi.getRemainTime());
            if (time >= 60) {
                String timeTmp = String.format("%1$smin", time / 60);
                SpannableString timeStyle = new SpannableString(timeTmp);
                timeStyle.setSpan(new AbsoluteSizeSpan(14, true), 0, timeTmp.length() - (("min").length()),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                navi_remain_time.setText(timeStyle);
            } else {
                String timeTmp = String.format("%1$ss", time);
                SpannableString timeStyle = new SpannableString(timeTmp);
                timeStyle.setSpan(new AbsoluteSizeSpan(14, true), 0, timeTmp.length() - (("s").length()),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                navi_remain_time.setText(timeStyle);
            }
            String disTmp = ngi.getRemainDistance();
            SpannableString disStyle = new SpannableString(disTmp);
            if (!TextUtils.isEmpty(disTmp)) {
                // The last two characters decide the unit. "12.5km" enlarges "12.5", and "800m"
                // enlarges "800", since only one unit character is dropped. A distance string must
                // have at least two characters.
                String unitTmp = disTmp.substring(disTmp.length() - 2);
                if ("km".equalsIgnoreCase(unitTmp)) {
                    disStyle.setSpan(new AbsoluteSizeSpan(14, true), 0, disTmp.length() - (("AA").length()),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    disStyle.setSpan(new AbsoluteSizeSpan(14, true), 0, disTmp.length() - (("A").length()),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                navi_remain_dis.setText(disStyle);
            }

            navi_currpoint_dis.setProgress(ngi.getPercentToCurrPoint());
        }
    }

    /**
     * Builds one dot per page with 8-pixel side padding; dot 0 starts selected, matching the
     * pager's first page.
     */
    private void createPoint(int calculatePageNum) {
        ll_main_point.removeAllViews();
        for (int i = 0; i < calculatePageNum; i++) {
            ImageView view = new ImageView(mContext);
            // 默认选中第0个
            if (i == 0) {
                view.setImageResource(R.drawable.home_widget_select);
            } else {
                view.setImageResource(R.drawable.home_widget_normal);
            }
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setPadding(8, 0, 8, 0);
            ll_main_point.addView(view, p);
        }
    }

    /**
     * Only page 1 sets the left and right focus order of the three music buttons; other positions
     * leave the focus order as it is.
     */
    private void setWidgetPage(int position) {
        if (position == 1) {
            btn_play_prev.setNextFocusRightId(R.id.btn_play_action);
            btn_play_action.setNextFocusRightId(R.id.btn_play_next);
            btn_play_next.setNextFocusLeftId(R.id.btn_play_action);
            btn_play_action.setNextFocusLeftId(R.id.btn_play_prev);
        }
    }

    // 音乐面板的ui处理
    private void setMianBanMessage() {
        // The local player's title is read after 50 ms, while the other players are read at once.
        // Each branch sets the button and musicIsPlaying from its own player's state; any other
        // recordMusicPlay value changes nothing.
        if (MusicConfigs.recordMusicPlay == 2) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    setLocalSong();
                    if (!mediaPlayBase.isPlaying()) {
                        controlPlayButtonState(false);
                        musicIsPlaying = false;
                    } else {
                        controlPlayButtonState(true);
                        musicIsPlaying = true;
                    }
                }
            }, 50);
        } else if (MusicConfigs.recordMusicPlay == 1) {
            setQQsong();
            if (mBaseActivity.getPlayState() == 3) {

                controlPlayButtonState(true);
                musicIsPlaying = true;
            } else {
                controlPlayButtonState(false);
                musicIsPlaying = false;
            }
        } else if (MusicConfigs.recordMusicPlay == 3) {
            setXMsong();
            if (XiMaPlayer.getInstance(mContext).isPlaying()) {
                controlPlayButtonState(true);
                musicIsPlaying = true;
            } else {
                controlPlayButtonState(false);
                musicIsPlaying = false;
            }
        }
    }


    /**
     * 更新歌曲标题
     */
    private void setQQsong() {
        // Does nothing when a music view is missing or the play list is empty. Otherwise
        // MusicConfigs.playIndex must be within the list. A filled title also forces the button to
        // its playing image.
        if (singer == null || songname == null || top_layout == null) {

        } else if (MusicConfigs.playMusicList == null || MusicConfigs.playMusicList.size() == 0) {
        } else {
            home_music_singer_lay.setVisibility(View.VISIBLE);
            home_music_icon.setVisibility(View.GONE);
            singer.setText(MusicConfigs.playMusicList.get(MusicConfigs.playIndex).Artist + "");
            songname.setText(MusicConfigs.playMusicList.get(MusicConfigs.playIndex).Name + "");
            songname.postInvalidate();
            singer.postInvalidate();
            controlPlayButtonState(true);
        }
    }

    private void setQQPicture() {
        if (MusicConfigs.qqSongAlbumIcon != null) {
            // The album bitmap is rounded by BitmapFillet with the same arguments setXMPicture
            // uses; without a bitmap the default background is shown.
            Bitmap bm = BitmapFillet.fillet(547120, MusicConfigs.qqSongAlbumIcon, 4);
            top_layout.setBackground(new BitmapDrawable(bm));

        } else {
            top_layout.setBackgroundResource(R.drawable.home_moren_bg);
        }
    }

    // 设置本地音乐
    private void setLocalSong() {
        // Shows the local player's singer and song with the default background, since local tracks
        // set no album art here.
        if (singer == null || songname == null || top_layout == null) {

        } else {
            home_music_singer_lay.setVisibility(View.VISIBLE);
            home_music_icon.setVisibility(View.GONE);
            singer.setText(mediaPlayBase.getSinger());
            songname.setText(mediaPlayBase.getSong());
            songname.postInvalidate();
            singer.postInvalidate();
            top_layout.setBackgroundResource(R.drawable.home_moren_bg);
        }

    }

    // 设置xima
    private void setXMsong() {
        if (singer == null || songname == null || top_layout == null) {

        } else {

            home_music_singer_lay.setVisibility(View.VISIBLE);
            home_music_icon.setVisibility(View.GONE);
            // The title is set only when MusicConfigs.xiMaPlayIndex is inside the player's list;
            // otherwise the previous text stays.
            List<XiMaMusicInfo> musicList = XiMaPlayer.getInstance(mContext).getMusicList();
            if (musicList.size() != 0 && MusicConfigs.xiMaPlayIndex < musicList.size()) {
                songname.setText(musicList.get(MusicConfigs.xiMaPlayIndex).getTrackTitle());
                singer.setText(musicList.get(MusicConfigs.xiMaPlayIndex).getNickname());
                songname.postInvalidate();
                singer.postInvalidate();
            }
        }

    }

    private void setXMPicture() {

        if (MusicConfigs.xmlyBoardBitmap != null) {
            Bitmap bm = BitmapFillet.fillet(547120, MusicConfigs.xmlyBoardBitmap, 4);
            top_layout.setBackground(new BitmapDrawable(bm));

        } else {
            top_layout.setBackgroundResource(R.drawable.home_moren_bg);
        }

    }

    /**
     * Serves the two fixed widget pages. Each page view is its own key object, so isViewFromObject
     * compares identity, and the same view instances are added and removed as the pager needs
     * them.
     */
    public class MyWidgetViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyWidgetViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view by position from the list, which works because the list never
            // changes after construction.
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every time a page is attached, it is made visible and the language setting is
            // applied again.
            container.addView(mListViews.get(position));
            mListViews.get(position).setVisibility(View.VISIBLE);
            // 设置页面语言
            Tools.setLanguage(mContext, Configs.isZh);
            return mListViews.get(position);
        }
    }

    /**
     * Two messages go to the car: a stop notice and navigation state 2.
     */
    private void sendStopNaviToCar() {
        WLMuManager.getInstance(mContext).sendData(JsonStringUtils.toStopNaviToCar());
        WLMuManager.getInstance(mContext).sendData(JsonStringUtils.toNaviState(2));
    }

    /**
     * 将导航引导数据发送给车机
     *
     * @param ngi
     */
    private void sendGuiDataToCar(NaviGuidInfo ngi) {
        // Sends one guidance update serialised by JsonStringUtils; code 19 calls this only while
        // Configs.whitelockState is set.
        WLMuManager.getInstance(mContext).sendData(JsonStringUtils.toGuiDataToCar(ngi));
    }

    @SuppressWarnings("unused")
    private void destroyMusicProgressThread() {
        // Clearing runnable lets the next viewWillAppear start a fresh progress loop.
        if (handler != null) {
            handler.removeCallbacks(runnable);
            runnable = null;
        }
    }

    /**
     * Codes 49 and 50 show and hide this spinner; viewDidDisappear also hides it.
     */
    private void showQPlayLoadingDialog() {
        if (qPlayLoadingDialog != null) {
            if (qPlayLoadingDialog.getVisibility() != View.VISIBLE) {
                qPlayLoadingDialog.setVisibility(View.VISIBLE);
            }
        }
    }

    private void stopQPlayLoadingDialog() {

        if (qPlayLoadingDialog != null) {
            if (qPlayLoadingDialog.getVisibility() != View.GONE) {
                qPlayLoadingDialog.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Progress task started by viewWillAppear and cleared by destroyMusicProgressThread; non-null
     * while a loop is scheduled.
     */
    private Runnable runnable;
    /**
     * Playing state written by setMianBanMessage for the selected player.
     */
    private boolean musicIsPlaying = false;

    /**
     * Handles the activity list requested by showActionDialog.
     */
    private OnProviderListener updateProviderListener = new OnProviderListener() {
        @Override
        public void onReadResponse(int requestCode, int responseCode) {

        }

        @Override
        public void onProviderResponse(int requestCode, int responseCode, ProviderResult response) {

            /**
             * 请求失败
             */
            if (responseCode != 0 || response == null) {
                // A failed request, a non-200 code or a parse exception hides the overlay and
                // shows the failure popup for about 2 s.
                setActionTimer();
            } else {
                try {
                    JSONObject json = new JSONObject(response.getResponseStr());
                    if (json.getInt("code") == 200) {
                        // A code-200 answer replaces the shared action list in MainApplication
                        // with one ActionBean per entry, each with its image and target address. A
                        // missing field throws and ends in the failure popup.
                        JSONArray jsonArray = (JSONArray) json.get("data");
                        MainApplication.getInstance().getActionBeanArrayList().clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);
                            ActionBean actionBean = new ActionBean();
                            String activityImg = data.getString("activityImg");
                            actionBean.setImg(activityImg);

                            String activityUrl = data.getString("activityUrl");
                            actionBean.setUrl(activityUrl);
                            /**
                             * 添加对象
                             */
                            MainApplication.getInstance().setActionBeanToList(actionBean);
                        }

                        if (actionLoadDialog != null && actionLoadDialog.isShowing()) {
                            actionLoadDialog.dismiss();
                        }
                        // When MainApplication.actionNoLoad is set, this answer fills the list
                        // without showing the overlay. The flag is reset after every successful
                        // answer, so it skips only one load.
                        if (!MainApplication.actionNoLoad) {
                            action_framelayout.setVisibility(View.VISIBLE);
                            action_lunbo.loadData(mContext, dotLayout);
                        }

                        /**
                         * 每次重置
                         */
                        MainApplication.actionNoLoad = false;
                    } else {
                        setActionTimer();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setActionTimer();
                }
            }
        }
    };


    /**
     * Receives the countdown ticks from the failure timer's background thread, so the dialog is
     * dismissed on the thread that created the page.
     */
    private final Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    actionCount--;
                    if (actionCount < 0) {
                        if (navTimer != null) {
                            navTimer.cancel();
                        }
                        if (actionDialog.isShowing()) {
                            actionDialog.dismiss();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Before any icon exists, this requests the activity config; its answer stores iconImgUrl and
     * the two relation flags. With a car connected, either flag fetches the connected variant 1;
     * without one, only notRelatedActivity fetches variant 2. Once an icon exists, a connected car
     * opens the overlay directly if the pop-up preference allows it (true when unset).
     */
    private void getActionGo() {
        SearchProvider provider = new SearchProvider(mContext);
        provider.setOnProviderListener(new OnProviderListener() {
            @Override
            public void onProviderResponse(int requestCode, int responseCode, ProviderResult response) {
                if (responseCode == 0) {
                    if (response != null) {
                        try {
                            JSONObject json = new JSONObject(response.getResponseStr());
                            if (json.getInt("code") == 200) {
                                JSONObject getjson = json.getJSONObject("data");
                                //保存iconImg
                                iconImgUrl = getjson.getString("iconImg");
                                // 存储连接车机与未连接车机的活动标志
                                MainApplication.relatedActivity = getjson.getBoolean("relatedActivity");
                                MainApplication.notRelatedActivity = getjson.getBoolean("notRelatedActivity");

                                if (Configs.isConnectCar) {//已连接车机
                                    //可能返回同时为true的情况
                                    if (MainApplication.notRelatedActivity) {
                                        getActionIcon(1);
                                    } else if (MainApplication.relatedActivity) {
                                        getActionIcon(1);
                                    }
                                } else {//未连接车机
                                    if (MainApplication.notRelatedActivity) {
                                        getActionIcon(2);
                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A missing answer marks that no activity image is available, so an icon
                        // click shows the "activity ended" alert.
                        ishaveImg = false;
                    }
                }
            }

            @Override
            public void onReadResponse(int requestCode, int responseCode) {

            }

        });
        if (!isHaveActionIcon) {
            provider.search(SearchProvider.API_SERVER + "activity/entry/getConfig");
        } else {
            if (Configs.isConnectCar) {
                if (MyPreferenceManager.getInstance(mBaseActivity).getBoolean("isActionTanChu", true)) {
                    MainApplication.isShouDongClickActionIcon = false;
                    showActionDialog();
                }
            }
        }
    }

    /**
     * type is stored before the thread starts, so handler message 50 can read it. The download
     * runs off the main thread and always posts message 50, even when getBitmap returns null.
     */
    private void getActionIcon(final int type) {
        this.type = type;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ishaveImg = true;
                Bitmap bitmap = CommonUtil.getBitmap(iconImgUrl);
                Message msg = new Message();
                msg.what = 50;
                msg.obj = bitmap;
                handler.sendMessage(msg);
            }
        }).start();
    }


    /**
     * Closes a visible overlay before loading again. The settings row and the loading dialog
     * depend on whether the call was manual. The list request carries relation 2 with a car
     * connected and 1 without. Both click listeners are assigned again on every call, replacing
     * the earlier ones.
     */
    public void showActionDialog() {
        if (action_framelayout.getVisibility() == View.VISIBLE) {
            cancleActionLeibiao();
        }

        if (actionDialog == null) {
            actionDialog = new FeedBackDialog(mContext);
        }


        dotLayout.removeAllViews();

        if (MainApplication.isShouDongClickActionIcon) {
            setting_action_kaiguan.setVisibility(View.GONE);
        } else {
            setting_action_kaiguan.setVisibility(View.VISIBLE);
        }


        SearchProvider provider = new SearchProvider(mContext);
        provider.setOnProviderListener(updateProviderListener);

        /**
         * 区分是否连接车机
         */
        if (Configs.isConnectCar) {
            url = 2;
        } else {
            url = 1;
        }

        if (MainApplication.isShouDongClickActionIcon) {
            if (actionLoadDialog == null) {
                actionLoadDialog = new ActionLoadDialog(mContext);
            }
            actionLoadDialog.show();
        }
        provider.search(SearchProvider.API_SERVER + "activity/get?relation=" + url);

        action_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancleActionLeibiao();
            }
        });

        setting_action_kaiguan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FilterObj obj = new FilterObj();
                obj.setFlag(3);
                ((MainActivity) mContext).showPage(1, 10014, obj, true, null, null);

            }
        });
    }

    /**
     * Hides the overlay, cancels the previous timer and dismisses the loading dialog. The popup
     * appears only if showActionDialog has already created it. The timer ticks at 0, 1 and 2
     * seconds, and the count goes 2, 1, 0, then -1, which dismisses the popup.
     */
    private void setActionTimer() {
        action_framelayout.setVisibility(View.GONE);
        if (navTimer != null) {
            navTimer.cancel();
            navTimer = null;
        }
        if (actionLoadDialog != null && actionLoadDialog.isShowing()) {
            actionLoadDialog.dismiss();
        }
        if (actionDialog != null) {
            actionDialog.setTip(1, "加载失败，请稍后再试");
            actionDialog.setImg(R.drawable.nav_ic_load_fail);
            actionDialog.show();
            actionCount = 2;
            navTimer = new Timer(true);
            navTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 3;
                    //通过handler传递异步消息(切换到UI线程发送)
                    handler1.sendMessage(message);
                }
            }, 0, 1 * 1000);
        }
    }

    /**
     * Closing the overlay ends the first-time state, so code 51 with data 1 no longer fetches the
     * icon again. It also marks the next opening as automatic unless a click sets the flag again.
     */
    private void cancleActionLeibiao() {
        //不是第一次进入
        isFirstToast = false;
        MainApplication.isShouDongClickActionIcon = false;
        action_framelayout.setVisibility(View.GONE);
        action_lunbo.stopPlay();
        action_lunbo.destoryBitmaps();
    }

    private void sendStartNaviToCar() {
        WLMuManager.getInstance(mContext).sendData(JsonStringUtils.toNaviState(1));
    }

    /**
     * 将逐向导航信息发送给车机
     *
     * @param ngi
     */
    private void sendTurnByTurnToCar(NaviGuidInfo ngi) {
        // Sends only while a car is connected. With a speed of 10 m/s, 10 × 3.6 gives 36 km/h.
        // With a 500 m maneuver and 125 m to the turn, progress is round(375 / 500 × 1000) / 10 =
        // 75.0 %. remainTime must parse as an integer.
        if (Configs.isConnectCar) {
            int speedLimit = ngi.getLimitSpeed();
            // m/s 转 km/h
            int currentSpeed = (int) Math.round(ngi.getIntCurrSpeed() * 3.6);
            // 当前路段已行驶百分比，保留一位小数
            double nextProgress = Math.round((ngi.getCurManeuverLength() - ngi.getDistanceToTurn()) * 1.0
                    / ngi.getCurManeuverLength() * 1000.0) / 10.0;
            String currentRoadName = ngi.getName();
            int turnIcon = ngi.getIcon();
            String roadName = ngi.getNextName();
            int roadDistance = ngi.getDistanceToTurn();
            int remainDistance = ngi.getIntRemainDistance();
            String remainTime = formatTime(Integer.parseInt(ngi.getRemainTime()));
            WLMuManager.getInstance(mContext)
                    .sendData(JsonStringUtils.toTurnByTurn(speedLimit, currentSpeed, nextProgress, currentRoadName,
                            turnIcon, roadName, roadDistance, remainDistance, remainTime));
        }
    }

    /**
     * 转向距离：小于1000米返回米数，否则返回保留一位小数的公里数
     */
    public double getTurnDis(int distance) {
        // Distances from 0 to 999 are returned as metres. From 1000 up, round(distance / 100) / 10
        // gives kilometres, so 1234 gives 1.2 and 1250 gives 1.3. Negative input gives 0.0.
        return distance >= 0 && distance < 1000 ? distance
                : distance >= 1000 ? Math.round(distance * 1.0 / 100.0) / 10.0 : 0.0;
    }

    /**
     * 秒数格式化为 时:分:秒
     */
    private String formatTime(int time) {
        // Splits seconds into two-digit fields; for example 3725 gives "01:02:05". Hours are not
        // wrapped, so 90000 gives "25:00:00".
        int h = time / 3600;
        int m = time / 60 % 60;
        int s = time % 60;
        return getTime(h) + ":" + getTime(m) + ":" + getTime(s);
    }

    private String getTime(int m) {
        // Pads single digits with a leading zero; values of 10 and more are returned unchanged.
        return m < 10 ? "0" + m : "" + m;
    }
}
