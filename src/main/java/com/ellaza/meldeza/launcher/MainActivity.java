/*
 * Bridges the phone-side launcher UI and a connected head unit through the WLMuManager singleton.
 * Head-unit state arrives in onStateChanged and JSON commands arrive in onDataReceive and the two
 * onCommandReceive methods; the activity answers by switching pages, sending channel and state
 * JSON back, and driving the music, voice, navigation and video-record helpers. Pages are
 * addressed by integer positions and told of events with sendToPage(position, messageId, payload),
 * so much of the code is a routing table from incoming codes to page messages. Startup is split
 * between onCreate, a chained permission request, and a one-time block in the first onResume.
 * Location updates feed weather, traffic-image and car-limit lookups whose results are spoken
 * through VoiceBroadcast, and onDestroy releases everything and ends the process with System.exit.
 */
package com.ellaza.meldeza.launcher;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fgfda.android.launcher.R;
import com.galledor.ipcsdk.listener.IPCInitListener;
import com.galledor.ipcsdk.main.GalledorIPCSdk;
import com.google.gson.Gson;
import com.iflytek.tts.TtsService.TtsResource;
import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.android.control.AppActivity;
import com.ellaza.android.model.CommandInfo;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.android.tools.LogUtil;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.mobstat.MobstatInterface;
import com.ellaza.scale.ScaleButton;
import com.ellaza.meldeza.launcher.bean.MusicBean;
import com.ellaza.meldeza.launcher.constants.StatisticsConstants;
import com.ellaza.meldeza.launcher.control.MainController;
import com.ellaza.meldeza.launcher.db.DatabaseManager;
import com.ellaza.meldeza.launcher.download.DownloadInfo;
import com.ellaza.meldeza.launcher.manager.CarUpdateManager;
import com.ellaza.meldeza.launcher.manager.ChargingManager;
import com.ellaza.meldeza.launcher.manager.InitManager;
import com.ellaza.meldeza.launcher.manager.LocalMusicPlayer;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.PermissionLimitViewManager;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.manager.UpdateProcessManager;
import com.ellaza.meldeza.launcher.manager.WeatherManager;
import com.ellaza.meldeza.launcher.manager.XPermissionManager;
import com.ellaza.meldeza.launcher.manager.XiMaPlayer;
import com.ellaza.meldeza.launcher.manager.phone.BtPhoneManager;
import com.ellaza.meldeza.launcher.model.CarLimitInfo;
import com.ellaza.meldeza.launcher.model.LimitCityInfo;
import com.ellaza.meldeza.launcher.model.WeatherInfo;
import com.ellaza.meldeza.launcher.pcm.audioMix.AudioStateManager;
import com.ellaza.meldeza.launcher.pcm.pcmTransport.PCMManager;
import com.ellaza.meldeza.launcher.pcm.soundRescourceReq.OnSourceResponseListener;
import com.ellaza.meldeza.launcher.pcm.soundRescourceReq.VoiceSourceRequestManager;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.provider.TodayLimtNumProvider;
import com.ellaza.meldeza.launcher.provider.WeatherProvider;
import com.ellaza.meldeza.launcher.receive.CommandReceive;
import com.ellaza.meldeza.launcher.receive.GeneralReceive;
import com.ellaza.meldeza.launcher.receive.WifiStateChangedReceiver;
import com.ellaza.meldeza.launcher.recorder.models.operation.CaptureListener;
import com.ellaza.meldeza.launcher.recorder.models.operation.GalledorIPCSdkOperation;
import com.ellaza.meldeza.launcher.service.KillQPlayServiceNotification;
import com.ellaza.meldeza.launcher.service.PageChangedService;
import com.ellaza.meldeza.launcher.service.QPlayService;
import com.ellaza.meldeza.launcher.service.UpdateService;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.BluetoothAddressUtil;
import com.ellaza.meldeza.launcher.util.CarDeviceSNUtil;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.HideNewsEnterUtil;
import com.ellaza.meldeza.launcher.util.IThread;
import com.ellaza.meldeza.launcher.util.JsonStringUtils;
import com.ellaza.meldeza.launcher.util.KeyboardUtils;
import com.ellaza.meldeza.launcher.util.OutRecordingManager;
import com.ellaza.meldeza.launcher.util.PropertiesUtil;
import com.ellaza.meldeza.launcher.util.ThreadPoolUtil;
import com.ellaza.meldeza.launcher.util.Tools;
import com.ellaza.meldeza.launcher.util.newsTool;
import com.ellaza.meldeza.launcher.videorecord.VideoRecord;
import com.ellaza.meldeza.launcher.view.MapPage;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.OnAwakeListener;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.OnRecordListener;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.view.navi.NearGasView;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.utils.NetInfoUtil;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;
import com.ellaza.meldeza.launcher.views.widget.SenderDialog;
import com.ellaza.meldeza.launcher.widget.AOAToast;
import com.ellaza.meldeza.launcher.widget.CarConnectState;
import com.tencent.qplayauto.device.QPlayAutoJNI;
import com.meldeza.android.welink.bluetooth.v2.BluetoothManager;
import com.meldeza.android.welink.bluetooth.v2.WLBluetoothMuListener;
import com.meldeza.android.welink.codecapi.WLCodecController;
import com.meldeza.android.welink.muapi.WLMuHelperListener;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.MusicHelper;
import com.meldeza.welink.music.local.AudioTrackBase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the AppActivity page machinery, it implements WLMuHelperListener so WLMuManager can
 * deliver head-unit callbacks here, MainApplication.OnActivityListener for application callbacks,
 * and VideoRecordListener for onVideoRecord. One instance is published through the static INSTANCE
 * as soon as a base context is attached.
 */
@SuppressLint("NewApi")
public class MainActivity extends AppActivity implements
        WLMuHelperListener,
        MainApplication.OnActivityListener,
        VideoRecord.VideoRecordListener {

    /**
     * What-code of the one-second tick in handler that counts down to an automatic web-platform
     * logout after the head unit disconnects; a reconnect in onStateChanged(2) removes it and
     * onDestroy drops it.
     */
    private static final int MESSAGE_AUTO_LOGOUT = 109;

    /**
     * 音乐暂停的来源，为了恢复的时候知道之前的切换音源等操作，将音乐暂停
     */
    private int musicPauseFrom = -1;
    /**
     * {@link MainActivity#musicPauseFrom}
     */
    private int QQ_MUSIC_PAUSE = 1;
    /**
     * {@link MainActivity#musicPauseFrom}
     */
    private int LOCAL_MUSIC_PAUSE = 2;
    /**
     * {@link MainActivity#musicPauseFrom}
     */
    private int XIMA_MUSIC_PAUSE = 3;

    private ScaleButton is_limit;

    /**
     * Container that guide overlays are added to and removed from; only showGuideImage assigns it,
     * so addGuideImage and removeGuideImage leave the view tree alone while it is null.
     */
    private FrameLayout frameLayout;

    /**
     * Created in initReceiver, where it registers its own phone receiver; onDestroy unregisters
     * that receiver when the manager exists.
     */
    private BtPhoneManager btPhoneManager;

    boolean isInitNewsTTS = false;

    /**
     * True only while connected to a head unit whose local download code is "1"; set on connect
     * and cleared on disconnect.
     */
    public boolean hasUpdateFunction = false;
    /**
     * Screen-off timeout read from system settings in onCreate; it stays 0 when the WRITE_SETTINGS
     * check fails. Disconnect and onDestroy write it back after lockScreen raised the timeout, and
     * 0 means there is nothing to restore.
     */
    private int systemLockScreenTime = 0;
    /**
     * Each of the three record listeners receives every audio chunk passed to
     * onReceiveRecordDataChanncel; any of them may be null, which skips it.
     */
    private OnAwakeListener onAwakeListener;
    private OnRecordListener onRecordListener;
    private OnRecordListener onWXRecordListener;
    /**
     * Created in onCreate and used throughout the connect, touch, resume and stop paths, so those
     * paths assume onCreate has run.
     */
    private VideoRecord mVideoRecord;

    /**
     * Receiver for the app's command actions and several system broadcasts; registered in
     * initReceiver and unregistered in onDestroy.
     */
    public CommandReceive mCommandReceive;
    private WifiStateChangedReceiver wifiStateChangedReceiver;

    /**
     * Makes message 222 start wake-word listening only once per foreground cycle; onStop and
     * onDestroy clear it so the next 222 starts it again.
     */
    private boolean isAwakeup = false;

    /**
     * Set in attachBaseContext, before onCreate, and not cleared; onDestroy ends the process
     * instead.
     */
    private static MainActivity INSTANCE = null;

    /**
     * Held only while a head unit is connected: lockScreen acquires it once, disconnect releases
     * and nulls it, onDestroy releases it.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Tab taken from the PAGE_POSITION extra of the latest onNewIntent, 0 when absent; onResume
     * sets it back to 0 after the first-time startup has run.
     */
    public int currBtn = 0;

    /**
     * Set when the user confirms the exit dialog on the home page; while true, sendIsLimitToCar
     * and the connect handler skip telling the head unit onLimitWelink.
     */
    public boolean isFinishActivity = false;

    /**
     * Mirrors the pause state: set in onPause, cleared in onResume, and settable from outside
     * through setAppIsPause.
     */
    private boolean isPause = false;

    /**
     * True from onCreate and each onResume until onStop; isLifForeground and the onHuChannel
     * handler in onDataReceive read it.
     */
    public boolean mAppLifeForeground = false;

    /**
     * Last foreground state reported by the head unit in onHuAppFront; starts true and is reset to
     * true on disconnect.
     */
    private boolean mCarLifeForeground = true;

    /**
     * Page controller built in onCreate; createPage, key handling, snapping between home screens
     * and the input controller all go through it.
     */
    public MainController mMainController;

    // 手机键盘（手机端）
    public View mRLKeyboard;

    /**
     * packageName, uri and index are the target used by tabs 12 and 13 in byMuChannel.
     */
    private String packageName;

    private String uri;

    private int index;
    /**
     * False until the first onResume completes, so the first resume never shows the
     * required-permission dialog even with permissions missing; later resumes do.
     */
    private boolean isShowPermissionDialog = false;
    private boolean isApplyPermission = true;

    /**
     * Intent used to start KillQPlayServiceNotification in bindQPlayService.
     */
    private Intent KillQPlayServiceNotificationIntent;

    /**
     * Created lazily and reused by getLimitCityInfo and resolveWeatherData; both attach
     * todayLimtNumListener, which tells the two kinds of reply apart by request id 200 and 201.
     */
    private TodayLimtNumProvider todayLimtNumProvider;

    /**
     * True while the dialog from showDinedDialog is up; its buttons clear it, and message 222
     * dismisses the dialog when the permissions arrive later.
     */
    private boolean isShowMustPermissionDialog = false;

    /**
     * Location statistics are reported once per activity: this is cleared after the first location
     * update that carries a city.
     */
    private boolean locationMobStat = true;
    /**
     * True until the first location update requests weather; a weather failure with no weather
     * shown yet sets it back so the next update retries on the first-update path.
     */
    private boolean locationFirst = true;

    /**
     * Created on a background thread for automatic bluetooth connection; onDestroy unregisters its
     * receivers only when one was created.
     */
    private BluetoothManager mBluetoothManager;

    private CarUpdateManager.TransDataToHuListener mTransDataToHuListener;

    /**
     * Root container looked up in onCreate; while connected, touches replayed from the head unit
     * are dispatched straight to it and it is also handed to WLCodecController.
     */
    View m_main_container = null;

    /**
     * Home page position; much of the code compares getCurrentPagePosition() with the literal 1,
     * which is this same value.
     */
    public int getMainPosition() {
        return 1;
    }

    /**
     * Position 20001 is also the page opened by the navigation tab in byMuChannel and toggled by
     * key 30 in jumpPage.
     */
    public int getOutPosition() {
        return 20001;
    }

    /**
     * Both sentinels return -1 and are not used elsewhere in this class.
     */
    public int getNonePositioin() {
        return -1;
    }
    public int getViewNoneFlag(){
        return -1;
    }

    @Override
    public void onFinishedInit(int flag) {

    }

    /**
     * Supplies the animator view id from the main layout to AppActivity.
     */
    @Override
    public int getAnimatorResId() {
        return R.id.animator;
    }

    @Override
    public Location getMyLocation() {
        return super.getMyLocation();
    }

    /**
     * Both return true unconditionally, so location use cannot be turned off from this class; the
     * updates arrive in onLocationChanged.
     */
    @Override
    public boolean isUseLocation() {
        return true;
    }
    @Override
    public boolean isBackgroundLocation() {
        return true;
    }
    @Override
    public int getRootviewId() {
        return R.id.root_container;
    }

    /**
     * Both overloads show an AOAToast for 2000 ms.
     */
    @Override
    public void showAlert(int resId) {
        AOAToast.makeText(this, resId, 2000).show();
    }

    @Override
    public void showAlert(String s) {
        AOAToast.makeText(this, s, 2000).show();
    }

    /**
     * Second step of the startup permission chain, started once from message 222: asks for fine
     * location under request code 105. Granted or denied, the call-log step follows; a denial also
     * marks isApplyPermission false.
     */
    private void requestLocaltionPermission() {
        XPermissionManager.getInstance(this).requestPermissions(105, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new XPermissionManager.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                // Posting through handler starts the next request after this callback has returned
                // instead of nesting one request inside another's callback; the same 50 ms post is
                // used in the denial branch.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestCallLogPermisson();
                    }
                }, 50);
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied, String permissionNames) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestCallLogPermisson();
                    }
                }, 50);
                isApplyPermission = false;
                // Only a permanent denial gets the dialog (id 103); OK opens the app settings page
                // and cancel does nothing.
                if (alwaysDenied) {
                    PopDialogManager.getInstance(MainActivity.this).showPermissionDialog(103, permissionNames, new OnDialogListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onOk() {
                            XPermissionManager.getInstance(MainActivity.this).openSettingsPage();
                        }
                    });
                }
            }

            // Permission tips are routed through showPermissionLimitView, which only shows them
            // while a head unit is connected.
            @Override
            public void onShowTips(int requestCode, boolean needShowTips) {
                showPermissionLimitView(requestCode, needShowTips);
            }
        });
    }

    /**
     * Third step: requests call log, contacts and call phone together under request 108. Whatever
     * was granted is put to use, and in every outcome the chain moves on to the record-audio
     * request.
     */
    private void requestCallLogPermisson() {
        XPermissionManager.getInstance(this).requestPermissions(108, new String[]{Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS,Manifest.permission.CALL_PHONE}, new XPermissionManager.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                // A full grant starts observing the call log, uploads contacts for voice
                // recognition and continues the chain.
                getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mCallLogObserver);
                SoundRecordManager.getSoundRecordManager().uploadContact();
                requestRecordAudioPermission();
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied, String permissionNames) {
                // Decisions follow what was denied, so a partial grant still enables the matching
                // features; for example denying only CALL_PHONE still uploads contacts and
                // registers the call-log observer.
                List<String> strings =  Arrays.asList(deniedPermissions);

                if(!strings.contains(Manifest.permission.READ_CONTACTS)){
                    SoundRecordManager.getSoundRecordManager().uploadContact();
                }
                if(!strings.contains(Manifest.permission.READ_CALL_LOG)){
                    getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mCallLogObserver);
                }

                if (alwaysDenied) {
                    PopDialogManager.getInstance(MainActivity.this).showPermissionDialog(103, permissionNames, new OnDialogListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onOk() {
                            XPermissionManager.getInstance(MainActivity.this).openSettingsPage();
                        }
                    });
                }
                requestRecordAudioPermission();
            }

            @Override
            public void onShowTips(int requestCode, boolean needShowTips) {
                showPermissionLimitView(requestCode, needShowTips);
            }
        });
    }

    /**
     * Last step of the chain: RECORD_AUDIO under request 102 (skipAitalk uses the same code). Only
     * a grant has an effect; denial and tips are ignored here.
     */
    private void requestRecordAudioPermission() {
        XPermissionManager.getInstance(this).requestPermissions(102,  new String[]{Manifest.permission.RECORD_AUDIO}, new XPermissionManager.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                // Wake-word listening starts as soon as recording is allowed.
                SoundRecordManager.getSoundRecordManager().awakeUp();
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied, String permissionNames) {

            }

            @Override
            public void onShowTips(int requestCode, boolean needShowTips) {

            }
        });
    }

    /**
     * First startup stage. GeneralReceive gets the activity, the window goes full screen, and the
     * permission chain is started before the layout is inflated. WLMuManager is created with the
     * global JSON config before the controller, receivers, video recorder and other helpers that
     * use it. Starting the link itself waits for the first onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GeneralReceive.setActivity(this);
        mAppLifeForeground = true;
        // Hides the status bar for the whole window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 申请权限
        requestPremissions();
        CarDeviceSNUtil.initCurSN(this);//启动时初始化当前SN
        setContentView(R.layout.main);

        // First creation of the WLMuManager singleton, with the JSON config; later calls mostly
        // use the one-argument getInstance.
        WLMuManager.getInstance(this,GlobalConfig.getJsonStr());
        // Wake-word arousal is on unless the preference was saved as false.
        Configs.isOpenArouse = MyPreferenceManager.getInstance(this).getBoolean("isOpenArouse",true);
        // Shared pool capped at 20 threads; onDestroy shuts it down.
        IThread.initThreadPool(20);
        mMainController = new MainController(this);
        mRLKeyboard = findViewById(R.id.rl_keyboard);
        // The keyboard layer returns true for every touch, so touches on it never reach the views
        // beneath it.
        mRLKeyboard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Registers the command receiver, the bluetooth phone receiver and the Wi-Fi state
        // receiver.
        initReceiver();
        // Video recorder reports back through onVideoRecord.
        mVideoRecord = new VideoRecord(this);
        mVideoRecord.setVideoRecrodListener(this);
        getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mCallLogObserver);
        // Tracks system brightness changes so stopBrightnessTask can restore the latest value.
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, mBrightnessObserver);

        // Saved before lockScreen can overwrite it on connect.
        getSystemLockScreenTime();//获取系统的锁屏时间
        MainApplication.getInstance().setOnActivityListener(this);

        NetInfoUtil.initInstance(this);// 网络监听
        // 上报用户角色信息
        UserMsg.initUserMsg(this);
        LogUtil.sDebug = true;

        // Clears the voice tip flag for this activity's life; onDestroy clears it again.
        MainApplication.isAitalkTip = false;
        // 初始化WAitalkManager
        WmAitalkManager.getInstance(this);

        // Picks TEXT_SIZE from the screen density before any page reads it.
        getTextSize();

        main_container = (FrameLayout) findViewById(R.id.main_container);
        // Reports the container size to the head unit only when its right or bottom edge changed
        // and the layout is wider than tall; right and bottom stand for width and height. For
        // example a change to 1920 by 1080 sends onScreenChange(1920, 1080), while 1080 by 1920
        // sends nothing.
        main_container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (right != oldRight || bottom != oldBottom) {
                    if (right > bottom) {
                        sendScreenLayoutWH(right, bottom);
                    }
                }
            }
        });

        // The recorder SDK and the cellular binding are only set up on builds where GlobalConfig
        // reports recorder support.
        if(GlobalConfig.isRecorderSupport()) {
            initGalledor();
            bindSimNetwork();
        }

        initTts();

        // Root container given to WLCodecController as its swap view and kept for head-unit touch
        // dispatch.
        m_main_container = findViewById(R.id.root_container);
        WLCodecController.setSwapView(m_main_container);

	}

    /**
     * Prepares TTS resource files on the shared pool so file work stays off the main thread; the
     * result is only logged and nothing waits for it.
     */
    private void initTts(){

        ThreadPoolUtil.getsInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean b = TtsResource.initFile(MainActivity.this);
                LogManager.d("TTS","MainActivity run : init tts resource file is " + (b ? "success." : "failed."));
            }
        });
    }

    /**
     * Initialises the recorder IPC SDK with the app id from resources; the callback only logs
     * whether it worked.
     */
    private void initGalledor() {

        GalledorIPCSdk.getInstance().initSDK(this, getResources().getString(R.string.recorder_appid), new IPCInitListener() {
            @Override
            public void initCallback(boolean isSuccess, String msg) {
                LogManager.d("galledor", "GalledorIPCSdk initCallback --> isSuccess = " + isSuccess + ", msg = " + msg);
            }
        });

    }

    /**
     * Asks ConnectivityManager for an internet-capable cellular network and, whenever one becomes
     * available, binds the whole process to it, so sockets opened afterwards go over cellular even
     * when another network is the default. Below VERSION_CODES.LOLLIPOP nothing happens.
     */
    private void bindSimNetwork() {

        /**绑定到数据网络**/
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            final ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

            final NetworkRequest.Builder builder = new NetworkRequest.Builder();

            // Both requirements must hold, so a Wi-Fi network with internet never satisfies this
            // request.
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            final NetworkRequest request = builder.build();

            final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    // bindProcessToNetwork exists from VERSION_CODES.M on; older releases use the
                    // static setProcessDefaultNetwork.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        connectivityManager.bindProcessToNetwork(network);
                    } else {
                        ConnectivityManager.setProcessDefaultNetwork(network);
                    }
                }

                // onLosing and onLost only call super, so this code does not undo the process
                // binding when the cellular network goes away.
                @Override
                public void onLosing(Network network, int maxMsToLive) {
                    super.onLosing(network, maxMsToLive);
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                }
            };

            connectivityManager.requestNetwork(request, callback);
        }

    }

    /**
     * 申请权限
     */
    private void requestPremissions() {
        // First step of the startup permission chain: storage, phone state and call-log write
        // under request code 101. A grant sends message 222, which continues with location,
        // wake-up and map engine setup; a denial shows the blocking dialog from showDinedDialog.
        XPermissionManager.getInstance(this).requestPermissions(101, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CALL_LOG
        }, new XPermissionManager.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                // Same message onResume sends whenever storage and phone-state permissions are
                // held, so 222 runs many times and each of its steps guards itself.
                handler.sendEmptyMessage(222);
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied, String permissionNames) {
                showDinedDialog(permissionNames);
            }

            @Override
            public void onShowTips(int requestCode, boolean needShowTips) {
                showPermissionLimitView(requestCode, needShowTips);
            }
        });
    }

    /**
     * 显示提示弹窗
     *
     * @param permissionNames
     */
    private void showDinedDialog(String permissionNames) {
        // Dialog for permissions the app cannot run without: cancel finishes the activity and ends
        // the process, OK opens the settings page. The flag lets message 222 dismiss it if the
        // permissions are granted later.
        isShowMustPermissionDialog = true;
        PopDialogManager.getInstance(this).showPermissionDialog(102, permissionNames, new OnDialogListener() {
            @Override
            public void onCancel() {
                isShowMustPermissionDialog = false;
                // System.exit(0) stops the process right after finish is requested.
                MainActivity.getInstance().finish();
                System.exit(0);
            }

            @Override
            public void onOk() {
                isShowMustPermissionDialog = false;
                XPermissionManager.getInstance(MainActivity.this).openSettingsPage();
            }
        });
    }


    private FrameLayout main_container;

    /**
     * Dims the app window to brightness 0 while connected and not in background; isControlBright
     * makes repeated calls no-ops until stopBrightnessTask runs.
     */
    public void startBrightnessTask() {
        if (!isControlBright&&!Configs.isBackground) {
            isControlBright = true;
            CommonUtil.changeAppBrightness(this, 0);
        }
    }

    /**
     * Undoes the dimming only if it was applied: with automatic brightness on it passes -1,
     * otherwise the last system brightness captured by the observer or the first onResume.
     */
    public void stopBrightnessTask() {
        if (isControlBright) {
            isControlBright = false;
            if(CommonUtil.isAutoBrightness(this)) {
                CommonUtil.changeAppBrightness(this, -1);
            } else {
                CommonUtil.changeAppBrightness(this, systemBrightness);
            }
        }
    }

    /**
     * Latest system brightness; first read in the first onResume and kept current by
     * mBrightnessObserver.
     */
    public int systemBrightness;
    private boolean isControlBright;
    /**
     * A ContentObserver built with a null Handler gets onChange on an arbitrary thread instead of
     * the main thread; this one only stores an int.
     */
    private ContentObserver mBrightnessObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            systemBrightness = CommonUtil.getSystemBrightness(MainActivity.this);//获取系统亮度
        }
    };

    /**
     * Any change to the call log, including ones made by other apps, sends message 203 to page 1;
     * this also runs on an arbitrary thread because the Handler is null.
     */
    private ContentObserver mCallLogObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            sendToPage(1, 203, null);
        }
    };

    /**
     * 初始化广播
     */
    private void initReceiver() {

        // Every command and system action shares one receiver and one filter, so CommandReceive
        // has to tell them apart by action.
        mCommandReceive = new CommandReceive(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.meldeza.action.COMMAND_SEND");
        intentFilter.addAction("com.meldeza.action.COMMAND_RESULT");
        intentFilter.addAction("com.meldeza.action.NAVI_COMMAND_RESULT");
        intentFilter.addAction("com.meldeza.action.MUSIC_COMMAND_RESULT");
        intentFilter.addAction("com.meldeza.action.OBD_COMMAND_RESULT");
        intentFilter.addAction("com.meldeza.action.NEWS_COMMAND_RESULT");
        intentFilter.addAction("com.meldeza.action.AITALK_COMMAND_SEND");

        // System broadcasts for connectivity, media button, closing system dialogs, screen and
        // unlock, battery, bluetooth audio profiles, locale and shutdown arrive on the same
        // receiver.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
        intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");

        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);

        intentFilter.addAction(Intent.ACTION_SHUTDOWN);
        // Priority only affects ordered broadcasts; 1000 places this receiver early among their
        // receivers.
        intentFilter.setPriority(1000);

        // ACL disconnect events are only added on builds with bluetooth protocol support.
        if (GlobalConfig.isBTProtocolSupport()) {
            intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        }
        registerReceiver(mCommandReceive, intentFilter);
        // The phone receiver is registered and owned by BtPhoneManager.
        btPhoneManager = new BtPhoneManager(this);
        btPhoneManager.registerPhoneReceiver();
        registerWifiStateChangedReceiver();//注册监听wifi

    }

    /**
     * Separate receiver for Wi-Fi network state; onDestroy unregisters it when it exists.
     */
    private void registerWifiStateChangedReceiver() {
        wifiStateChangedReceiver = new WifiStateChangedReceiver(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateChangedReceiver, filter);
    }


    /**
     * Handler for location and weather timers and the deferred startup step. Created during
     * construction on the main thread, so its messages run there. what 1 ends the weather
     * back-off, 2 is the 15 s GPS watchdog, 3 starts collection and binds QPlay.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Clears the back-off, the request gate and the known city, so the next
                    // location update with a city can request weather again.
                    iswaiteUpWeather = false;
                    hasUpdateWeather = false;
                    cityName = null;

                    break;
                case 2:
                    // No GPS update arrived within waiteGpsDataTime seconds, so updates from other
                    // providers may drive the traffic image again.
                    isHasGps = false;
                    break;
                case 3:
                    // Collection needs fine location and is skipped without it; QPlay binding
                    // happens either way.
                    if(XPermissionManager.getInstance(MainActivity.this).checkPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})){
                        InitManager.getInstance(MainActivity.this).initCollection();
                    }
                    bindQPlayService();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Point of the last traffic-image request; both start at 0, which makes the first slow-speed
     * update far enough away to request.
     */
    private double tmc_Longitude;
    private double tmc_Latitude;
    /**
     * Last GPS point forwarded to page 1 by updateLocalByLocation.
     */
    private double loc_Longitude;
    private double loc_Latitude;

    /**
     * Last GPS point used for the city lookup in updateSoGouCity.
     */
    private double sogou_Longitude;
    private double sogou_Latitude;

    /**
     * Time of the last traffic-image request in ms; 0 at start, so the first time-based check
     * always passes.
     */
    private long getTMCTime;

    /**
     * Minimum seconds between traffic-image refreshes for speeds of 40 to 60, above 60 and below
     * 80, and 80 km/h or more.
     */
    private final int TMCTimeInterval1 = 30;
    private final int TMCTimeInterval2 = 60;
    private final int TMCTimeInterval3 = 120;

    /**
     * Refreshes the traffic image only while the controller shows screen 1 and Configs.isDrawTMC
     * is on. Below 40 km/h the trigger is distance, more than 50 m from the last request; from 40
     * km/h on it is time. For example 15 m/s is 54 km/h and needs more than 30 s since the last
     * request, 25 m/s is 90 km/h and needs more than 120 s.
     */
    private void updateTMCByLocation(Location location) {

        if (mMainController.getPageIndex() == 1 && Configs.isDrawTMC) {
            // speed m/s
            int speed = (int) (location.getSpeed() * 3.6F);
            // Distance in metres from the point of the last request.
            int distance = (int) CommonUtil.getDistance(location.getLatitude(), location.getLongitude(), tmc_Latitude, tmc_Longitude);
            // Whole seconds since the last request.
            long interval = (System.currentTimeMillis() - getTMCTime) / 1000;
            if (speed < 40 && distance > 50) {
                getLoctionTMC(location);
            } else if (speed >= 40 && speed <= 60) {
                if (interval > TMCTimeInterval1) {
                    getLoctionTMC(location);
                }
            } else if (speed > 60 && speed < 80) {
                if (interval > TMCTimeInterval2) {
                    getLoctionTMC(location);
                }
            } else if (speed >= 80) {

                if (interval > TMCTimeInterval3) {
                    getLoctionTMC(location);
                }
            }
        }
    }

    /**
     * Forwards location updates to page 1 as message 47. GPS updates pass only after moving at
     * least 1000 m from the last forwarded GPS point, which then becomes the new reference;
     * updates from other providers always pass.
     */
    private void updateLocalByLocation(Location location) {
        if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            int distance = (int) CommonUtil.getDistance(location.getLatitude(), location.getLongitude(), loc_Latitude, loc_Longitude);
            if (distance >= 1000) {
                loc_Longitude = location.getLongitude();
                loc_Latitude = location.getLatitude();
                sendToPage(1, 47, location);
            }
        } else {
            sendToPage(1, 47, location);
        }
    }


    /**
     * Seconds of back-off before another weather request after a city change or a failure.
     */
    private final int upWeatherDelayTime = 60;
    /**
     * True during the back-off; onLocationChanged skips all weather checks while it is set and
     * mhandler message 1 clears it.
     */
    private boolean iswaiteUpWeather = false;
    /**
     * City the current weather belongs to, taken from location extras or the weather reply; also
     * the name matched in resolveLimitCityData.
     */
    private String cityName = null;
    private String cityNameTemp = null;
    /**
     * Gate for updateWeather: set when a request goes out, cleared to allow the next one.
     */
    private boolean hasUpdateWeather = false;
    /**
     * Time of the last successful weather reply; starts at construction time, so the first
     * same-city refresh waits a full updateWeatherTime.
     */
    private long lastUpdateWeather = System.currentTimeMillis();
    /**
     * One hour in ms, the refresh interval while the city stays the same.
     */
    private long updateWeatherTime = 60 * 60 * 1000;
    /**
     * Last parsed weather; spoken by playWeatherStr and sent to page 1 again after language
     * changes.
     */
    private WeatherInfo wi;
    /**
     * Becomes true once a weather reply with a location was shown; decides between back-off and
     * retry on failures.
     */
    private boolean hasWeather = false;

    /**
     * Seconds the GPS watchdog waits for the next GPS update.
     */
    private final int waiteGpsDataTime = 15;
    private boolean isHasGps = false;
    /**
     * reSet unmutes the music stream only when this is true; case 37 of onStateChanged clears it.
     */
    private boolean isMsgRePly = false;
    private void updateLimitInfo() {

        getLimitCityInfo();

    }

    /**
     * Central location sink. After super, updates without extras are dropped entirely. The city
     * string comes from the extras; weather is requested on the first update and later when the
     * city changes or an hour has passed in the same city, but never while the back-off is active.
     */
    @Override
    public void onLocationChanged(Location location) {

        super.onLocationChanged(location);
        // Navigation and voice recording get every update that carries extras before any filtering
        // below.
        if (location != null && location.getExtras() != null) {

            NaviManager.getNaviManager().setLocation(location);

            SoundRecordManager.getSoundRecordManager().setLocation(location);
            // The first update takes its city if it has one and requests weather even without a
            // city.
            if(locationFirst){

                if(!TextUtils.isEmpty(location.getExtras().getString("city"))) {
                    cityName = location.getExtras().getString("city");
                }
                updateWeather(location);
                locationFirst = false;
            }else {
                if (!iswaiteUpWeather) {
                    // Weather already shown: only an update with a non-empty city can trigger a
                    // refresh.
                    if (hasWeather) {

                        cityNameTemp = location.getExtras().getString("city");
                        if (!TextUtils.isEmpty(cityNameTemp)) {
                            // Same city: refresh only after updateWeatherTime, e.g. 70 minutes
                            // since the last reply refreshes, 20 minutes does not. A different
                            // city, or no city known yet, refreshes at once.
                            if (!TextUtils.isEmpty(cityName) && cityName.equals(cityNameTemp)) {
                                if ((System.currentTimeMillis() - lastUpdateWeather) > updateWeatherTime) {
                                    cityName = cityNameTemp;
                                    hasUpdateWeather = false;
                                    updateWeather(location);
                                }
                            } else {
                                cityName = cityNameTemp;
                                hasUpdateWeather = false;
                                updateWeather(location);
                            }
                        }

                    } else {
                        // No weather yet: try again; updateWeather still drops the call while a
                        // request is outstanding.
                        updateWeather(location);
                    }
                }
            }

            /* 上报定位信息 */
            if (locationMobStat && GlobalConfig.isReleaseApk && MainApplication.isInitMobstat) {
                if (location.getExtras().containsKey("city")) {
                    double lat = location.getLatitude();
                    double lon = location.getLongitude();
                    double accuracy = location.getAccuracy();
                    double altitude = location.getAltitude();
                    long location_time = location.getTime();
                    String city = location.getExtras().getString("city");
                    MapbarMobStat.setLocationInfo(lat, lon, accuracy, altitude, location_time, city);
                    locationMobStat = false;
                }
            }
            // GPS watchdog. Once a GPS update has been seen, only GPS updates drive the traffic
            // image and each re-arms the 15 s timer (message 2). When the timer fires, isHasGps
            // becomes false and updates from any provider drive the traffic image again until the
            // next GPS update.
            if (isHasGps) {
                if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                    isHasGps = true;
                    mhandler.removeMessages(2);
                    mhandler.sendEmptyMessageDelayed(2, waiteGpsDataTime * 1000);
                    updateTMCByLocation(location);
                }
            } else {
                if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                    isHasGps = true;
                    mhandler.removeMessages(2);
                    mhandler.sendEmptyMessageDelayed(2, waiteGpsDataTime * 1000);
                }
                updateTMCByLocation(location);
            }

            // The page-1 forwarding and the city lookup run for every update that has extras,
            // whatever the watchdog state.
            updateLocalByLocation(location);

            updateSoGouCity(location);
        }
    }

    /**
     * Same 1000 m rule as updateLocalByLocation, with its own reference point, feeding
     * setSogouCity.
     */
    private void updateSoGouCity(Location location) {
        if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            int distance = (int) CommonUtil.getDistance(location.getLatitude(), location.getLongitude(), sogou_Latitude, sogou_Longitude);
            if (distance >= 1000) {
                sogou_Longitude = location.getLongitude();
                sogou_Latitude = location.getLatitude();

                setSogouCity(location);
            }
        } else {
            setSogouCity(location);
        }
    }

    /**
     * Updates mLastCityLocation. GPS updates use a region lookup in the navigation data, other
     * providers use the city from the extras; an empty result keeps the previous value.
     */
    private void setSogouCity(Location location) {
        if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            // Coordinates become integers in units of 0.00001 degree, truncated by the cast; for
            // example longitude 116.39748 becomes 11639748.
            Point point = new Point((int) (location.getLongitude() * 100000), (int) (location.getLatitude() * 100000));
            // World data is initialised on first use before the region lookup needs it.
            if(!WorldManager.getInstance().isInited()){
                WorldManager.getInstance().init();
            }
            String currentLocationCity = NaviManager.getNaviManager().getRegionByPoint(point);
            if (!TextUtils.isEmpty(currentLocationCity)) {
                mLastCityLocation = currentLocationCity;
            }
        } else {
            // Non-GPS updates are assumed to carry the city in their extras, which
            // onLocationChanged has already checked for null.
            String currentCity = location.getExtras().getString("city");

            if (!TextUtils.isEmpty(currentCity)) {
                mLastCityLocation = currentCity;
            }
        }
    }

    /**
     * Builds the traffic image URL and sends it to page 1 as message 10. Without network nothing
     * happens and the stored point and time stay as they were, so the next update tries again.
     */
    private void getLoctionTMC(Location location) {
        if (CommonUtil.isNetworkAvailable(this)) {
            // The server base can be overridden with the launcher.tmc.server system property;
            // otherwise the built-in default is used.
            StringBuffer url = new StringBuffer(System.getProperty("launcher.tmc.server", "https://tmc-map.example/") + "client/staticmap02/meldeZa");
            url.append("?center=" + location.getLongitude() + "," + location.getLatitude());
            // Bearing becomes one of four letters by 90-degree sectors centred on north, east,
            // south and west; for example 100 degrees gives E, 320 gives N and 44.9 gives N.
            float bear = location.getBearing();
            String bearstr = "N";
            if (bear >= 315 || bear < 45) {
                bearstr = "N";
            } else if (bear >= 45 && bear < 135) {
                bearstr = "E";
            } else if (bear >= 135 && bear < 225) {
                bearstr = "S";
            } else if (bear >= 225 && bear < 315) {
                bearstr = "W";
            }
            // Point and time are recorded when the request is built, so the distance and time
            // rules in updateTMCByLocation count from here.
            tmc_Longitude = location.getLongitude();
            tmc_Latitude = location.getLatitude();
            getTMCTime = System.currentTimeMillis();

            // Speed goes into the URL in km/h, e.g. 10 m/s becomes 36.
            url.append("&flag=5")
                    .append("&direction=" + bearstr)
                    .append("&speed=" + (int) (location.getSpeed() * 3.6F))
                    .append("&ak=<MAP_API_KEY>");
            String imgUrl = url.toString();
            if (!TextUtils.isEmpty(imgUrl)) {
                sendToPage(1, 10, imgUrl);
            }

        }
    }

    private String mLastCityLocation;

    /**
     * Sends at most one weather request at a time. hasUpdateWeather is set before the request and
     * cleared only by mhandler message 1, by a failure while no weather has been shown, by an
     * empty location in the reply, or by a city change. Without network nothing is sent and the
     * gate stays open.
     */
    private void updateWeather(Location location) {
        if (!hasUpdateWeather) {
            if (CommonUtil.isNetworkAvailable(this)) {
                hasUpdateWeather = true;
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                String periodType = "daily";
                // A new provider per request; the reply goes to weatherListener, with longitude
                // passed before latitude.
                WeatherProvider mWeatherProvider=new WeatherProvider(this);
                mWeatherProvider.setOnProviderListener(weatherListener);
                mWeatherProvider.getWeatherData(periodType, longitude, latitude);

            }
        }
    }

    /**
     * Handles command JSON shaped as {"command":{"method":...,"extData":{...}}}. updateWeather is
     * ignored. For onDiscernResult, some indexes are handled here and return; the rest are wrapped
     * in a CommandInfo and passed to the current page. Any parse error is printed and the command
     * dropped; the save flag is not read.
     */
    public void onCommandReceive(String command, boolean save) {
        if (!TextUtils.isEmpty(command)) {
            try {
                JSONObject obj = new JSONObject(command);
                if (obj.has("command")) {
                    obj = obj.getJSONObject("command");
                    if (obj.has("method")) {
                        String method = obj.getString("method");
                        // Every other method is only examined inside this branch, so an
                        // updateWeather command does nothing.
                        if (!method.equals("updateWeather")) {
                            if (method.equals("onDiscernResult")) {
                                if (mMainController != null && obj.has("extData")) {
                                    obj = obj.getJSONObject("extData");
                                    if (obj.has("index")) {
                                        int index = obj.getInt("index");
                                        if (GlobalConfig.DEBUG) {
                                            Log.d("mapbarLog", "index = " + index);
                                        }
                                        // Indexes 26, 27 and 8 send messages 23, 22 and 24 to page
                                        // 1, the same messages handler codes 11 and 10 and case 8
                                        // of the other onCommandReceive produce, but here without
                                        // delay.
                                        if (index == 26) {
                                            sendToPage(1, 23, null);
                                            return;
                                        }
                                        if (index == 27) {
                                            sendToPage(1, 22, null);
                                            return;
                                        }
                                        if (index == 8) {
                                            sendToPage(1, 24, null);
                                            return;
                                        }
                                        // Index 65 first goes home when elsewhere, then sends
                                        // message 3 to page 1.
                                        if (index == 65) {
                                            if (getCurrentPagePosition() != 1) {
                                                showJumpFirstPage(getMainPosition(), 1, null, null, null);
                                            }
                                            sendToPage(1, 3, null);
                                            return;
                                        }
                                        // 66 and 50001 run one second later through handler
                                        // message 107, which carries the index in arg1 so the
                                        // handler can tell them apart.
                                        if (index == 66 || index == 50001) {
                                            Message msg = new Message();
                                            msg.what = 107;
                                            msg.arg1 = index;
                                            handler.sendMessageDelayed(msg, 1000);
                                            return;
                                        }
                                        // 67 runs one second later as handler message 108.
                                        if (index == 67) {
                                            handler.sendEmptyMessageDelayed(108, 1000);
                                            return;
                                        }
                                        if (index == 68) {
                                            sendToPage(1, 30, null);
                                            return;
                                        }
                                        // Index 77 sends message 30 to page 1 but does not return,
                                        // so it also falls through to the forwarding to the
                                        // current page below.
                                        if (index == 77) {
                                            sendToPage(1, 30, null);
                                        } else {
                                            // Phone tab: when this app is not in front,
                                            // PageChangedService is started with PAGE_POSITION 3;
                                            // otherwise the tab is shown directly. The head unit
                                            // is told channel 3 either way.
                                            if (index == 72) {
                                                String packageName = getPackageName();
                                                if (!WmAitalkManager.getInstance(this).checkCurrentActivity(packageName, true)) {
                                                    Intent service = new Intent(this, PageChangedService.class);
                                                    service.putExtra("PAGE_POSITION", 3);
                                                    service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startService(service);
                                                } else {
                                                    showPageByMuChannel(3);
                                                }
                                                sendMuChannelByViewPos(3);
                                                return;
                                            }
                                            // Index 4 announces the navigation channel (position
                                            // 10004 maps to channel 2) and snaps the home pager to
                                            // screen 0.
                                            if (index == 4) {
                                                sendMuChannelByViewPos(10004);
                                                mMainController.snapToScreen(0);
                                                return;
                                            }
                                        }
                                    }
                                    // At this point obj is the extData object, which becomes the
                                    // command's extra data.
                                    CommandInfo ci = new CommandInfo();
                                    ci.setMethod(method);
                                    ci.setExtData(obj);
                                    // Only the page currently shown receives the command; with no
                                    // current page it is dropped.
                                    PageObject page = getCurrentPageObj();
                                    if (page != null) {
                                        page.getPage().onCommandReceive(ci);
                                    }
                                }
                            } else if (method.equals("onStartSpeek")) {
                                if (mMainController != null) {
                                    mMainController.onStartSpeek();
                                }
                            } else if (method.equals("onStartDiscern")) {
                                if (mMainController != null) {
                                    mMainController.onStartDiscern();
                                }
                            } else if (method.equals("notifyGpsInfo")) {
                                if (mMainController != null && obj.has("extData")) {
                                    obj = obj.getJSONObject("extData");
                                    Location loc = new Location("gps");
                                    loc.setLongitude(obj.getDouble("longitude"));
                                    loc.setLatitude(obj.getDouble("latitude"));
                                    loc.setTime(obj.getLong("time"));
                                    loc.setSpeed((float) obj.getDouble("speed"));
                                    loc.setBearing((float) obj.getDouble("bearing"));
                                }
                            } else if (method.equals("updateRouteTmc") && mMainController != null && obj.has("extData")) {
                                obj = obj.getJSONObject("extData");
                                String text = obj.getString("text");
                                String url = obj.getString("icon");
                                String[] result = new String[2];
                                result[0] = text;
                                result[1] = url;
                                Message msg = handler.obtainMessage();
                                msg.arg1 = 10;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Second command path, fed with CommandInfo objects. onDiscernResult indexes drive music,
     * media and page messages; cancelMute and startMute switch navigation sound around a mute;
     * callRINGING and callIDLE time the phone module for statistics unless the phone page
     * (position 3) is current.
     */
    @Override
    public void onCommandReceive(Context context, CommandInfo command) {


        // The method must not be null, because equals is called on it directly.
        String method = command.getMethod();
        if (method.equals("onDiscernResult")) {

            JSONObject obj = (JSONObject) command.getExtData();
            // A result without extData or index is ignored; JSON errors in the cases below are
            // printed.
            if (obj != null && obj.has("index")) {
                try {
                    int index = obj.getInt("index");
                    Log.e("message","播放的地址======" + index);
                    switch (index) {

                        // Opens media: message 8 to page 1, then the music tab, like
                        // onStartOpenMedia in onDataReceive without its message 24.
                        case 6:
                            sendToPage(1, 8, null);
                            switchLauncherPage(4);
                            break;
                        case 8:
                            sendToPage(1, 24, null);
                            break;
                        // Music search by voice. Each field is optional; isNull is true both for a
                        // missing key and for JSON null, so either leaves the field as an empty
                        // string.
                        case 23: // 在线音乐切换到本地音乐
                            String song = "";
                            String singer = "";
                            String keyword = "";
                            String style = "";
                            String instrument = "";
                            String scene = "";
                            String language = "";
                            String mood = "";
                            String toptype = "";
                            String key = "";
                            if (!obj.isNull("song")) {
                                song = obj.getString("song");
                            }
                            if (!obj.isNull("singer")) {
                                singer = obj.getString("singer");
                            }
                            if (!obj.isNull("keyword")) {
                                keyword = obj.getString("keyword");
                            }
                            if (!obj.isNull("style")) {
                                style = obj.getString("style");
                            }
                            if (!obj.isNull("instrument")) {
                                instrument = obj.getString("instrument");
                            }
                            if (!obj.isNull("scene")) {
                                scene = obj.getString("scene");
                            }
                            if (!obj.isNull("language")) {
                                language = obj.getString("language");
                            }
                            if (!obj.isNull("mood")) {
                                mood = obj.getString("mood");

                            }
                            if (!obj.isNull("toptype")) {
                                toptype = obj.getString("toptype");

                            }
                            if (!obj.isNull("key")) {
                                key = obj.getString("key");

                            }
                            // With no song name the keyword is searched as the song, e.g.
                            // {"keyword":"rain"} searches for a song named rain.
                            if (TextUtils.isEmpty(song)) {
                                song = keyword;
                            }
                            // Position in the local music list, negative when nothing matched; it
                            // decides between the local list page 10017 and page 10016.
                            int searchLocalMusicListIndex = MusicConfigs.getSearchLocalMusicListPosition(song, singer, MainActivity.this);
                            MusicBean musicbean = new MusicBean();
                            musicbean.setSinger(singer);
                            musicbean.setSong(song);
                            musicbean.setKeyword(keyword);
                            musicbean.setSongIndex(searchLocalMusicListIndex);
                            musicbean.setInstrument(instrument);
                            musicbean.setKey(key);
                            musicbean.setToptype(toptype);
                            musicbean.setStyle(style);
                            musicbean.setLanguage(language);
                            musicbean.setMood(mood);
                            musicbean.setScene(scene);
                            // Already on either music page: toMusicPage decides. With no music
                            // source recorded yet (recordMusicPlay 0) the search result decides
                            // here; any other recorded source also goes through toMusicPage.
                            if (getCurrentPageIndex() == 10017) {
                                toMusicPage(searchLocalMusicListIndex, musicbean);
                            } else if (getCurrentPageIndex() == 10016) {
                                toMusicPage(searchLocalMusicListIndex, musicbean);
                            } else if (MusicConfigs.recordMusicPlay == 0) {
                                // When this app is not in front, PageChangedService is asked to
                                // bring it up with PAGE_POSITION 11 before the page switch below.
                                if (!WmAitalkManager.getInstance(this).checkCurrentActivity(getPackageName(), true)) {
                                    Intent service = new Intent(this, PageChangedService.class);
                                    service.putExtra("PAGE_POSITION", 11);
                                    service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startService(service);
                                }
                                // A local hit shows page 10017 and sends message 43 with the bean;
                                // a miss shows 10016 and sends message 35.
                                if(searchLocalMusicListIndex >= 0){
                                    if (getCurrentPageIndex() != 10017) {
                                        showPage(1, 10017, null,
                                                false, null, null);
                                    }
                                    sendToPage(10017, 43, musicbean);
                                }else {
                                    if (getCurrentPageIndex() != 10016) {
                                        showPage(1, 10016, null,
                                                false, null, null);
                                    }
                                    sendToPage(10016, 35, musicbean);
                                }


                            } else {
                                toMusicPage(searchLocalMusicListIndex, musicbean);
                            }
                            // After any branch the head unit is switched to music channel 4.
                            WLMuManager.getInstance(this).sendData(JsonStringUtils.onMuChannel(4));
                            break;
                        // 26 and 27 reach page 1 after 300 ms as messages 23 and 22 through
                        // handler codes 11 and 10.
                        case 26:
                            handler.sendEmptyMessageDelayed(11, 300);
                            break;
                        case 27:
                            handler.sendEmptyMessageDelayed(10, 300);
                            break;
                        case 41:
                            sendToPage(1, 44, null);
                            break;
                        // 49 and 77 send message 30 to page 1 after 300 ms through handler code 9.
                        case 49:
                        case 77:
                            handler.sendEmptyMessageDelayed(9, 300);
                            break;
                        case 52:
                            sendToPage(1, 26, null);
                            break;
                        case 53:
                            sendToPage(1, 27, null);
                            break;
                        case 54:
                            sendToPage(1, 28, null);
                            break;
                        // Leaving music control: on any music page the app goes home, and when a
                        // source is recorded (recordMusicPlay not 0) message 30 follows after 300
                        // ms, as for index 49.
                        case 76: // 退出音乐控制
                        case 2031:
                            if (getCurrentPagePosition() == 10017
                                    || getCurrentPagePosition() == 10016
                                    || getCurrentPagePosition() == 10018) {
                                showJumpFirstPage(getCurrentPagePosition(), 1, null);
                            }
                            // Nothing is sent when no music source was ever recorded.
                            if(MusicConfigs.recordMusicPlay != 0) {
                                handler.sendEmptyMessageDelayed(9, 300);
                            }
                            break;
                        case 132:
                            sendToPage(1, 31, null);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if ("cancelMute".equalsIgnoreCase(method) && !Configs.isOnExitAudio) {// 结束静音
            sendToPage(1, 118, null);
            OutCallNaviManager.naviSoundEnable(true);
        } else if ("startMute".equalsIgnoreCase(method)) {// 开始静音
            // 记录静音前是否在播放音乐
            QPlayUtil.isBeforePlaying = AudioTrackBase.instance(MainActivity.this).isPlaying()
                    || (qPlaySerice != null && qPlaySerice.getPlayState() == 3) || XiMaPlayer.getInstance(MainActivity.this).isPlaying();

            // 设置静音
            OutCallNaviManager.naviSoundEnable(false);
            // Whether music was playing is recorded before navigation sound is muted and page 1
            // receives message 117.
            sendToPage(1, 117, null);

        } else if ("callRINGING".equalsIgnoreCase(method)) {// 电话响铃
            // Phone timing starts here only when the phone page is not shown.
            if (3!=getCurrentPagePosition()) {
                StatisticsManager.onEvent_ModuleTime(MainActivity.this, "Module_Phone_Time",true, System.currentTimeMillis());
            }
        } else if ("callIDLE".equalsIgnoreCase(method)) {// 电话闲置

            // The phone process flag is cleared on every idle, even when the timing end below is
            // skipped.
            StatisticsConstants.ModuleType_Phone_Process = false;
            if (3!=getCurrentPagePosition()) {
                StatisticsManager.onEvent_ModuleTime(MainActivity.this, "Module_Phone_Time", false, System.currentTimeMillis());
            }
        }
    }

    /**
     * Picks the music page for a search result. Unless the current page is 10017 or 10018, or the
     * recorded source is 2 or 3, the result always goes to page 10016 with message 35. Otherwise a
     * local hit opens 10017 with message 43 and a miss goes to 10016; for example on page 10017,
     * index 5 stays on 10017 and index -1 moves to 10016.
     */
    private void toMusicPage(int searchLocalMusicListIndex, MusicBean musicbean) {
        if (getCurrentPageIndex() != 10017
                && MusicConfigs.recordMusicPlay != 2
                && getCurrentPageIndex() != 10018
                && MusicConfigs.recordMusicPlay != 3) {
            if (getCurrentPageIndex() != 10016) {
                showPage(1, 10016, null, true, null, null);
            }
            sendToPage(10016, 35, musicbean);
        } else if (searchLocalMusicListIndex >= 0) {
            //查询出来的项在本地音乐列表中
            showPage(1, 10017, null, false, null, null);
            sendToPage(10017, 43, musicbean);
        } else {
            // 不在本地音乐列表中
            if (getCurrentPageIndex() != 10016) {
                showPage(1, 10016, null, true, null, null);
            }
            sendToPage(10016, 35, musicbean);
        }
    }

    /**
     * Called when an intent reaches the running activity. The intent goes to the AOA starter
     * first; PAGE_POSITION picks the tab, 0 when absent, and tab 8 is skipped. An index extra
     * other than -1 opens a page through OutRecordingManager.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        WLMuManager.getInstance(this).startAoa(intent);
        currBtn = intent.getIntExtra("PAGE_POSITION", 0);
        // Tab 0 still goes through showPageByMuChannel: it sends channel 0 and dismisses the
        // near-gas and interceptor overlays, but matches no tab case.
        if (currBtn != 8) {
            showPageByMuChannel(currBtn);
        }
        super.onNewIntent(intent);
        // The index is only read when the extra exists, and -1 counts as absent.
        if(intent.hasExtra("index")) {
            int index = intent.getIntExtra("index",-1);
            if(index != -1) {
                OutRecordingManager.showPageByModel(this, index);
            }
        }
    }


    /**
     * Toggled by key 33 in jumpPage; starts true, so the first press turns message disturb on.
     */
    private boolean isOpenButton = true;

    /**
     * While connected, only touches replayed from the head unit (mHuEvent set) are delivered,
     * straight to the root container instead of the activity's normal path; touches on the phone
     * screen return true without reaching any view. When not connected, the normal path runs. On
     * page 10014 every ACTION_DOWN first hides the soft keyboard.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (10014 == getCurrentPagePosition()) {
            // The keyboard is hidden on the down event only, so the rest of the gesture is
            // unaffected.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    View view = getWindow().peekDecorView();
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }

        boolean ret = true;
        // ret starts true, which is what a phone-screen touch returns while connected.
        if (Configs.isConnectCar) {
            if (mHuEvent) {
                if (mMainController != null && mMainController.mInputController != null && mMainController.mInputController.isKeyboardShow()) {
                    // KeyboardUtils sees the event first whenever the input controller's keyboard
                    // is showing.
                    KeyboardUtils.keyboardAutoClose(this, event);
                }
                if (m_main_container != null) {
                    ret = m_main_container.dispatchTouchEvent(event);
                } else {
                    ret = CurrentRealView().dispatchTouchEvent(event);
                }
            }
        } else {
            if (mMainController != null && mMainController.mInputController != null && mMainController.mInputController.isKeyboardShow()) {
                KeyboardUtils.keyboardAutoClose(this, event);
            }
            // Not connected: normal activity dispatch after the same keyboard check.
            ret = super.dispatchTouchEvent(event);
        }

        return ret;
    }

    /**
     * When another non-empty package is on top of the head unit, the request goes to page 1 as
     * message 18 with the screen number; otherwise the controller snaps directly.
     */
    public void snapToScreen(int whichScreen) {
        String topPakageName = WLMuManager.getInstance(this).getTopAppPackageName();
        if (!"com.meldeza.welink.launcher".equals(topPakageName) && !TextUtils.isEmpty(topPakageName)) {
            sendToPage(1, 18, Integer.valueOf(whichScreen));
        } else {
            mMainController.snapToScreen(whichScreen);
        }
    }

    /**
     * 车机状态变化
     */
    @Override
    public void onStateChanged(int type, Object result) {
        // Head-unit state callback: type selects the event and result carries its data, a number
        // as text on connect, touch strings, or a bluetooth address. Connect (2) and disconnect
        // (7) do most of the work; 7 runs only while Configs.isConnectCar is true, so a repeated
        // disconnect is ignored.
        switch (type) {
            // The connected flags are set before anything else so the calls below already see the
            // connected state.
            case 2:// 连接
                LogManager.i("connect"," --> WLMuManager.getInstance(getApplicationContext()).isHuSupportRecording() = " + WLMuManager.getInstance(getApplicationContext()).isHuSupportRecording());

                CarUpdateManager.isConnect = true;
                Configs.isConnectCar = true;
                HideNewsEnterUtil.saveState(this);
                // stopMusic pauses whichever player was running and remembers it; checkMusic then
                // registers a listener that resumes it once the head unit grants the audio source.
                stopMusic();
                if (GlobalConfig.isPcmSupport()) {
                    MusicConfigs.isConnectCar = true;
                }
                checkMusic();
                // If the required-permission request 101 is still open, its tip is shown now,
                // since tips only appear while connected.
                int currentRequestCode = XPermissionManager.getInstance(this).getCurrentRequestCode();
                if (currentRequestCode == 101) {
                    PermissionLimitViewManager.getInstance(this).showPermissonTips(currentRequestCode);
                }

                // Reconnecting during the post-disconnect logout countdown cancels it and resets
                // its counter.
                if (handler.hasMessages(MESSAGE_AUTO_LOGOUT)) {
                    handler.removeMessages(MESSAGE_AUTO_LOGOUT);
                    Configs.wechat_logout_time_stamp = 0;
                }
                VoiceBroadcast.getInstance(this).huStateHandler(2);
                sendMuChannelByViewPos(getCurrentPagePosition());
                // result must be an integer in text form; anything else throws
                // NumberFormatException out of this callback.
                mVideoRecord.startVideo(Integer.parseInt(result.toString()));
                SenderDialog.getInstance(this).stop(false);
                // Update support depends on the code the head unit reports, "1" meaning supported.
                hasUpdateFunction = "1".equals(WLMuManager.getInstance(this).gethuLocalDownLoadCode());
                // Pages 1, 10020, 5 and 10014 all get message 212 on connect.
                sendToPage(1, 212, null);
                sendToPage(10020, 212, null);
                sendToPage(5, 212, null);
                sendToPage(10014, 212, null);
                checkCurSource();
                startPcmTrabsport();
                // A stored recordingtype wins. When none was stored (-1), the head unit's default
                // is used if it indexes into RecordType, otherwise the first value; for example
                // with two RecordType values a default of 1 picks values()[1] and a default of 4
                // picks values()[0].
                int recordingtype = MyPreferenceManager.getInstance(this).getInt("recordingtype", -1);
                if (recordingtype == -1) {
                    if (WLMuManager.getInstance(getApplicationContext()).getRecordDefault() <= (AppUtils.RecordType.values().length - 1)) {
                        Configs.recordingType = AppUtils.RecordType.values()[WLMuManager.getInstance(getApplicationContext()).getRecordDefault()];
                    } else {
                        Configs.recordingType = AppUtils.RecordType.values()[0];
                    }

                } else {
                    Configs.recordingType = AppUtils.RecordType.values()[recordingtype];
                }
                SoundRecordManager.getSoundRecordManager().setParameters(Configs.recordingType == AppUtils.RecordType.carRecording);
                AppUtils.writeTxtToFile("===STATUS_CONNECTED====" + recordingtype + ";;;" + Configs.recordingType);
                // Head-unit recording starts only on builds with wake support and when the head
                // unit reports recording support.
                if(GlobalConfig.isAwakeSupport()) {
                    /* 开启录音 */
                    if(WLMuManager.getInstance(getApplicationContext()).isHuSupportRecording()) {
                        WLMuManager.getInstance(getApplicationContext()).startRecord();
                    }
                }
                MainApplication.connectTime = System.currentTimeMillis();
                AppUtils.writeTxtToFile("====onStateChanged::" + "====STATUS_CONNECTED::STATUS_AVAIL_TRUE");
                // Keeps the phone screen on for as long as the connection lasts.
                lockScreen();//车机连接后，程序不能锁屏
                if (getCurrentPagePosition() == 10014){
                    sendToPage(10014, 232, null);
                }
                sendToPage(4, 600, true);
                Configs.whitelockState = true;

                // Broadcasts the link-up notice to other components.
                sendStartAidl();

                if (getCurrentPagePosition() == 10014){
                    sendToPage(10014, 302, null);
                }
                sendToPage(10121, 212, false);
                sendToPage(10120, 212, false);
                sendToPage(10115, 212, false);
                // Closes an open voice view or restarts wake-word listening with head-unit
                // recording.
                setAwakeConnet();
                // Connected while the app is in background and not exiting: the head unit is told
                // onLimitWelink and the video record pauses, as sendIsLimitToCar does on onStop.
                if (!Configs.isScreenOff) {
                    if (Configs.isBackground && !isFinishActivity) {
                        WLMuManager.getInstance(this).sendData(JsonStringUtils.toCarIsLimit("onLimitWelink"));
                        mVideoRecord.pause();
                    }
                }

                // Pages with a mapped tab index re-announce it; getCurrPageTabIndex returns -1 for
                // the rest, which sends nothing.
                if (getCurrentPagePosition() != 1) {
                    int tab = getCurrPageTabIndex(getCurrentPagePosition());
                    if (tab != -1) WLMuManager.getInstance(MainActivity.this).sendData(JsonStringUtils.onMuChannel(tab));
                }
                if(OutCallNaviManager.isNaving()) {
                    WLMuManager.getInstance(MainActivity.this).sendData(JsonStringUtils.toNaviState(1));
                }
                // On the 21M channel build the background and tab checks run again, then the head
                // unit also receives the bluetooth address and name, phone brand and model, record
                // mode and app version.
                if (ReleaseChannel.is21MChannel()) {
                    if (!Configs.isScreenOff) {
                        if (Configs.isBackground && !isFinishActivity) {
                            WLMuManager.getInstance(this).sendData(JsonStringUtils.toCarIsLimit("onLimitWelink"));
                            mVideoRecord.pause();
                        }
                    }

                    if (getCurrentPagePosition() != 1) {
                        int tab = getCurrPageTabIndex(getCurrentPagePosition());
                        if (tab != -1)
                            WLMuManager.getInstance(MainActivity.this).sendData(JsonStringUtils.onMuChannel(tab));
                    }

                    // Nothing is sent when the bluetooth name is empty; the address may still be
                    // empty.
                    String bluetoothAddress = BluetoothAddressUtil.getBluetoothAddress();
                    String bluetoothName = BluetoothAddressUtil.getBtName();
                    if (!TextUtils.isEmpty(bluetoothName)) {
                        String s = new String(JsonStringUtils.toBluetoothAddressJson(bluetoothAddress, bluetoothName).getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
                        WLMuManager.getInstance(this).sendData(s);
                    }
                    WLMuManager.getInstance(this).sendData(JsonStringUtils.toPhoneDeviceInfo(Build.BRAND,Build.MODEL));

                    // Record mode sent to the head unit: a stored 0 maps to 2, anything else,
                    // including the default 1, maps to 1.
                    int mode = MyPreferenceManager.getInstance(getApplicationContext()).getInt("recordingtype",1);
                    WLMuManager.getInstance(this).sendData(JsonStringUtils.toRecordMode(mode == 0 ? 2 : 1));

                    WLMuManager.getInstance(this).sendData(JsonStringUtils.toWelinkVersion(this));
                }

                // Connection listeners are notified last, after all state above is in place.
                CarConnectState.getInstance().notify(true);
                break;
            // Disconnect resets connection state, stops music and PCM transport, restores screen
            // settings and tells pages about it.
            case 7:// 断开连接

                // Guard against handling a disconnect when no connection was recorded.
                if(Configs.isConnectCar) {
                    Configs.isCarBackground = false;
                    VoiceSourceRequestManager.getInstance(MainActivity.this.getApplicationContext()).removeAllListener();
                    mHuEvent = false;
                    hasUpdateFunction = false;
                    isApplyPermission = true;
                    CarUpdateManager.isConnect = false;
                    Configs.IS_COMMUNICATION_OK = false;
                    Configs.IS_LIMIT = false;
                    mCarLifeForeground = true;
                    Configs.isConnectCar = false;
                    MusicConfigs.isConnectCar = false;
                    // Recording falls back to the phone microphone.
                    Configs.recordingType = AppUtils.RecordType.phoneRecording;
                    SoundRecordManager.getSoundRecordManager().setParameters(false);
                    mVideoRecord.disconnect();
                    stopMusic();
                    cancelPcmTrabsport();
                    setAwakeConnet();
                    WmAitalkManager.getInstance(this).carGoLimit(Configs.IS_LIMIT);

                    // Every page receives message 56 with IS_LIMIT, which is now false.
                    ArrayList<PageObject> pages = getPages();
                    for (int i = 0; i < pages.size(); i++) {
                        sendToPage(pages.get(i).getPosition(), 56, Configs.IS_LIMIT);
                    }

                    if (getCurrentPagePosition() == 10014){
                        sendToPage(10014, 302, null);
                    }
                    sendToPage(1, 213, null);
                    if (getCurrentPagePosition() == 10014){
                        sendToPage(10014, 213, null);
                    }
                    sendToPage(10020, 213, null);
                    // The isClick preference is cleared on every disconnect.
                    MyPreferenceManager.getInstance(this).commitBoolean("isClick", false);

                    // When still logged in on the web platform, starts the once-per-second
                    // countdown that logs out after 1200 ticks, about 20 minutes, unless a
                    // reconnect cancels it; an already running countdown is left alone.
                    if (PlatformManager.getInstance(MainActivity.this).getWebWXPlatform().isLogin()) {
                        if (!handler.hasMessages(MESSAGE_AUTO_LOGOUT)) {
                            handler.sendEmptyMessageDelayed(MESSAGE_AUTO_LOGOUT, 1000);
                        }
                    }
                    SenderDialog.getInstance(this).stop(false);
                    // Only recording for the WX location scene is stopped by a disconnect.
                    if (SoundRecordManager.getSoundRecordManager().isRecording()) {
                        if (SoundRecordManager.getSoundRecordManager().isWXLocationScene) {
                            SoundRecordManager.getSoundRecordManager().stopRecording();
                        }
                    }

                    // Reports link duration once; connectTime 0 means it was already reported or
                    // no connect was recorded.
                    if (MainApplication.connectTime != 0) {
                        StatisticsManager.onEvent_LinkTime_Launcher(this, System.currentTimeMillis() - MainApplication.connectTime);
                        MainApplication.connectTime = 0;
                    }

                    Configs.whitelockState = false;
                    Configs.isShowWeChatQRcode = false;
                    sendToPage(4, 600, false);

                    // Wake lock and screen timeout go back to their pre-connect state, then the
                    // dimming is undone.
                    if (wakeLock != null) {
                        wakeLock.release();
                        wakeLock = null;
                    }
                    if (systemLockScreenTime != 0) {
                        setSystemLockScreenTime(systemLockScreenTime);
                    }
                    stopBrightnessTask();
                    sendToPage(1, 52, null);
                    CarUpdateManager.getInstance(this).onDisConnect();
                    // Language is set through Tools.setLanguage(true) and page 1 receives the
                    // cached weather with message 63.
                    Tools.setLanguage(this, true);
                    sendToPage(1, 63, wi);
                    PermissionLimitViewManager.getInstance(this).dismissPermissionTips();
                    VoiceBroadcast.getInstance(this).huStateHandler(7);
                    CarConnectState.getInstance().notify(false);
                }
                break;
            // Availability only changes whitelockState; the page position call result is not used.
            case 20:// 车机可用
                AppUtils.writeTxtToFile("====onStateChanged::" + "::STATUS_AVAIL_TRUE");

                getCurrentPagePosition();
                Configs.whitelockState = true;
                break;
            case 21:// 车机不可用
                AppUtils.writeTxtToFile("====onStateChanged::" + "::STATUS_AVAIL_FALSE");
                Configs.whitelockState = false;
                break;
            // Unmutes the music stream and clears the mute flags.
            case 37:
                isMsgRePly = false;
                Configs.isStreamMute = false;
                ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, false);
                break;
            // The SN is saved first, then the recorder entry is shown or hidden.
            case 38: // 车机发送SN号
                String sn = WLMuManager.getInstance(this).getHuSnCode();

                LogManager.d("SN", "MainActivity onStateChanged : sn = " + sn);

                CarDeviceSNUtil.saveSN(this, sn);
                receiveSNPerformRecorder();

                // Request 101 is repeated with the SN; the granted branch runs only once storage
                // and phone state are available, so brightness, SN reporting and statistics start
                // wait for them.
                if (!TextUtils.isEmpty(sn)) {
                    XPermissionManager.getInstance(this).requestPermissions(101, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE}, new XPermissionManager.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            if (Configs.isConnectCar) {
                                if (MyPreferenceManager.getInstance(MainActivity.this).getBrightnessShow()) {
                                    startBrightnessTask();
                                }
                            }
                            sendToPage(10014, 300, true);
                            MobstatInterface.sendCarDeviceSN(sn);

                            // Statistics start with this SN when not running yet; the guid is
                            // reported only if statistics count as initialised by the next check.
                            if (!MainApplication.isInitMobstat) {
                                InitManager.getInstance(MainActivity.this).initMobstat(sn);
                            }

                            if (MainApplication.isInitMobstat) {
                                String guid = WLMuManager.getInstance(MainActivity.this).getGuid();
                                if (!TextUtils.isEmpty(guid)) {
                                    StatisticsManager.onEvent_Terminal_UID(guid);
                                }
                            }
                        }

                        @Override
                        public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied, String permissionNames) {
                            showDinedDialog(permissionNames);
                        }

                        @Override
                        public void onShowTips(int requestCode, boolean needShowTips) {
                            showPermissionLimitView(requestCode, needShowTips);
                        }
                    });
                }
                break;

            // Queues dialog 59.
            case 41:
                PopDialogManager.getInstance(this).addDialogID(59);
                break;
            // 48 and 49 end the process at once, without running onDestroy.
            case 48:
                System.exit(0);
                break;
            case 49:
                System.exit(0);
                break;
            // Automatic bluetooth connection runs on a new thread with result as the address; an
            // IllegalArgumentException from connect is swallowed. A new BluetoothManager replaces
            // any earlier one here, unlike onAutoBTConnection, which reuses it.
            case 50: //自动连接蓝牙
            {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            mBluetoothManager = new BluetoothManager(MainActivity.this, listener);
                            String blueToothAddress = result.toString();

                            AppUtils.writeTxtToFile("bluetooth", "blueToothAddress==" + blueToothAddress);

                            if (!TextUtils.isEmpty(blueToothAddress)) {
                                try {
                                    mBluetoothManager.connect(blueToothAddress, MainActivity.this, "android", 0);
                                } catch (IllegalArgumentException e) {
                                }
                            }
                        }
                    }

                }).start();
            }
            break;
            // 51 and 52 both pass the touch string on to the video record.
            case 51:
                mVideoRecord.doTouchEvent(result.toString());
                break;
            case 52:
                mVideoRecord.doTouchEvent(result.toString());
                break;
            // 53 and 54 form a pair: the head unit going to front starts the video record and
            // dimming, going to back stops both; isCarBackground follows.
            case 53:
                Configs.isCarBackground = false;
                mVideoRecord.start();
                startBrightnessTask();
                break;

            case 54:
                Configs.isCarBackground = true;
                mVideoRecord.stop();
                stopBrightnessTask();
                break;
            // Passes the head-unit ready data on to the video record.
            case 55:
                mVideoRecord.doOnHUReady(result.toString());
                break;
            default:
                break;
        }
    }

    /**
     * Shows the recorder entry on pages 1 and 5 when allowed. When not, a user inside a recorder
     * page (positions 10100 to 10121) is sent home first, then the entry is hidden; for example
     * position 10105 goes home, 10013 only loses the entry.
     */
    private void receiveSNPerformRecorder() {
        if (CarDeviceSNUtil.canShowRecorder()) {
            sendToPage(1, 64, true);
            sendToPage(5, 64, true);
        } else {
            if (getCurrentPagePosition() <= 10121 && getCurrentPagePosition() >= 10100) {
                FilterObj filterObj = new FilterObj();
                filterObj.setTag(0);
                showJumpFirstPage(-1, 1, filterObj);
            }
            sendToPage(1, 64, false);
            sendToPage(5, 64, false);
        }
    }

    /**
     * One-shot listener for a capture started by onKeyStateInfo keyState 3; each callback detaches
     * it. Capture state sent to the head unit: 0 when not connected, 1 on success, 2 on failure.
     */
    private CaptureListener captureListener = new CaptureListener() {
        @Override
        public void onConnected(boolean conn) {
            if (!conn) {
                AitalkManager.getInstance(getContext()).playAitalkText(getContext().getString(R.string.recorder_dialog_recorder_capture_fail_txt), 6, null);
                PopDialogManager.getInstance(MainActivity.this).showRecorderNoConnectCaptureDialog(getContext().getString(R.string.recorder_dialog_recorder_capture_fail_txt), new OnDialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onOk() {
                        showJumpFirstPage(-1, 10100, null);
                    }
                });

                WLMuManager.getInstance(MainActivity.this).sendData(JsonStringUtils.toCaptureState(0));
            }
            // Detached on both outcomes of onConnected, so a later capture must attach it again.
            GalledorIPCSdkOperation.getInstance(MainActivity.this).setCaptureListener(null);
        }

        @Override
        public void onCaptureResult(boolean success) {
            WLMuManager.getInstance(MainActivity.this).sendData(JsonStringUtils.toCaptureState(success ? 1 : 2));
            GalledorIPCSdkOperation.getInstance(MainActivity.this).setCaptureListener(null);
        }
    };

    /**
     * Bluetooth states 1 and 2 are forwarded to the head unit; with dialog support they queue
     * dialogs 15 and 14.
     */
    private WLBluetoothMuListener listener = new WLBluetoothMuListener() {

        /**
         * 蓝牙连接状态改变
         */
        @Override
        public void onStateBTChanged(int state) {
            AppUtils.writeTxtToFile("蓝牙", "蓝牙地址==" + state);

            switch (state) {
                case 1:
                    WLMuManager.getInstance(MainActivity.this).sendData(JsonStringUtils.onBluetoothState(state));
                    if (GlobalConfig.isBTPopDialogSupport()) {
                        PopDialogManager.getInstance(MainActivity.this).addDialogID(15);
                    }
                    break;
                case 2:
                    WLMuManager.getInstance(MainActivity.this).sendData(JsonStringUtils.onBluetoothState(state));
                    if (GlobalConfig.isBTPopDialogSupport()) {
                        PopDialogManager.getInstance(MainActivity.this).addDialogID(14);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * PCM builds only: navigation and voice are told of the disconnect first, then the PCM thread
     * is cancelled and source listeners dropped.
     */
    private void cancelPcmTrabsport() {
        if (GlobalConfig.isPcmSupport()) {
            NaviManager.getNaviManager().disconnectCar();
            AitalkManager.getInstance(this).onConnectStateChanged(false);
            PCMManager.getInstance(this).cancelpcmThread();
            VoiceSourceRequestManager.getInstance(MainActivity.this.getApplicationContext()).removeAllListener();
        }
    }

    /**
     * PCM builds only: the PCM thread starts before navigation and voice are told of the
     * connection.
     */
    private void startPcmTrabsport() {
        if (GlobalConfig.isPcmSupport()) {
            PCMManager.getInstance(this).startPcmThread();
            NaviManager.getNaviManager().connectCar();
            AitalkManager.getInstance(this).onConnectStateChanged(true);
        }
    }

    /**
     * Tips appear only while connected, so a show request without a connection is ignored; a hide
     * request always works.
     */
    private void showPermissionLimitView(int requestCode, boolean needShowTips) {
        if (needShowTips) {
            if (Configs.isConnectCar) {
                PermissionLimitViewManager.getInstance(this).showPermissonTips(requestCode);
            }
        } else {
            PermissionLimitViewManager.getInstance(this).dismissPermissionTips();
        }
    }

    /**
     * Tells the page of the recorded music source about the connection: 1 goes to 10016, 2 to
     * 10017, 3 to 10018; 0 and other values send nothing.
     */
    private void checkCurSource() {
        if (MusicConfigs.recordMusicPlay == 1) {
            sendToPage(10016, 212, null);
        } else if (MusicConfigs.recordMusicPlay == 2) {
            sendToPage(10017, 212, null);
        } else if (MusicConfigs.recordMusicPlay == 3) {
            sendToPage(10018, 212, null);
        }
    }

    /**
     * Teardown ends with System.exit(0), so every static and singleton goes away with the process.
     * Before that it stops players and the link, unregisters receivers and observers, restores
     * system settings and hands an unfinished download to the update service. Several releases run
     * only when storage and phone-state permissions are held.
     */
    @SuppressLint("Wakelock")
    @Override
    public void onDestroy() {

        // Flags that guard one-time startup work are reset first.
        MainApplication.isAitalkTip = false;
        isInitNewsTTS = false;
        isAwakeup = false;
        hasRequestLocationPermission = false;
        handler.removeMessages(MESSAGE_AUTO_LOGOUT);
        VoiceSourceRequestManager.getInstance(this.getApplicationContext()).removeAllListener();
        AudioStateManager.InstanceHolder.AUDIO_STATE_MANAGER.unRegisterAllAudioStateListener();
        // Players are released only when phone-state and storage permissions are held.
        if(XPermissionManager.getInstance(this).checkPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            AudioTrackBase.instance(this).onDestroy();
            XiMaPlayer.getInstance(this).onDestroy();
        }
        if(MainApplication.connectTime != 0) {
            StatisticsManager.onEvent_LinkTime_Launcher(this, System.currentTimeMillis() - MainApplication.connectTime);
            MainApplication.connectTime = 0;
        }
        // The QPlay native link is disconnected and stopped before the bound service is told to
        // exit.
        QPlayAutoJNI.RequestDisconnect();
        QPlayAutoJNI.Stop();
        exitPlay();
        MyPreferenceManager.getInstance(MainActivity.this).commitInt("musicindex", 0);
        PopDialogManager.getInstance(this).onDestroy();
        //关闭录音
        WLMuManager.getInstance(getApplicationContext()).stopRecord();
        // super.onDestroy runs in the middle; the input controller is stopped after it.
        super.onDestroy();
        mMainController.mInputController.stop();
        if(XPermissionManager.getInstance(this).checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE}))    {
            WmAitalkManager.getInstance(this).destroy();
        }
        // The head unit gets the exit notice unless the exit was started from settings.
        if(!Configs.isSettingExit) {
            WLMuManager.getInstance(this).sendData(JsonStringUtils.toExitWelink(false));
        }
        if (XPermissionManager.getInstance(this).checkPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            AitalkManager.getInstance(this).release();
        }

        // Singleton helpers release their resources before receivers are unregistered.
        SenderDialog.getInstance(this).release();
        DatabaseManager.getInstance(this).release();
        if (wakeLock != null) {
            wakeLock.release();
        }
        if (systemLockScreenTime != 0) {//APP退出时，恢复手机系统锁屏时间
            setSystemLockScreenTime(systemLockScreenTime);
        }
        // While still connected, killOtherAPP broadcasts onExitWelink to other components.
        if (Configs.isConnectCar) {
            killOtherAPP();
        }
        // Stops the shared thread pool created in onCreate.
        IThread.shutdown();
        if (mCommandReceive != null) {
            unregisterReceiver(mCommandReceive);
        }
        if (btPhoneManager != null) {
            btPhoneManager.unRegisterPhoneReceiver();
        }
        if (wifiStateChangedReceiver != null) {
            unregisterReceiver(wifiStateChangedReceiver);
        }

        // WLMuManager is destroyed before reSet clears the global connection flags.
        WLMuManager.getInstance(this).destroy();
        reSet();

        if(MainApplication.isInitMobstat) {
            InitManager.getInstance(this).killMobstat();
        }
        if(XPermissionManager.getInstance(this).checkPermissions(new String[]{Manifest.permission.READ_CALL_LOG,Manifest.permission.WRITE_CALL_LOG})) {
            getContentResolver().unregisterContentObserver(mCallLogObserver);
        }
        // The brightness observer is always unregistered; the dimming is undone afterwards.
        getContentResolver().unregisterContentObserver(mBrightnessObserver);
        stopBrightnessTask();
        // The album bitmap is recycled and the reference cleared so nothing draws it afterwards.
        if(MusicConfigs.qqSongAlbumIcon != null) {
            MusicConfigs.qqSongAlbumIcon.recycle();
            MusicConfigs.qqSongAlbumIcon = null;
        }

        // Navigation data is saved before exit.
        NaviManager.getNaviManager().appEndSaveNaviData();

        CarUpdateManager.getInstance(this).onDestroy();

        if(mBluetoothManager != null) mBluetoothManager.unregisterReceivers();

        // When the update service's messenger is bound, it receives what 1 with replyTo and, if a
        // download exists, its id, URL, file name, save path, progress, length and resume/rename
        // flags in a Bundle; a RemoteException is printed.
        if(null != UpdateProcessManager.getInstance(this).mServiceMessenger) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.replyTo = UpdateProcessManager.getInstance(this).mClientMessenger;
            DownloadInfo info = CarUpdateManager.getInstance(this).getDownloadInfo();
            if (null != info) {
                Bundle bundle = new Bundle();
                bundle.putLong("id",info.getId());
                bundle.putString("downloadUrl",info.getDownloadUrl());
                bundle.putString("fileName",info.getFileName());
                bundle.putString("fileSavePath",info.getFileSavePath());
                bundle.putLong("progress",info.getProgress());
                bundle.putLong("fileLength",info.getFileLength());
                bundle.putBoolean("autoResume",info.isAutoResume());
                bundle.putBoolean("autoRename",info.isAutoRename());
                msg.setData(bundle);
            }
            try {
                UpdateProcessManager.getInstance(this).mServiceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Ends the process after all cleanup.
        System.exit(0);

    }

    /**
     * Clears the global Configs flags that carry connection and messaging state.
     */
    private void reSet() {
        Configs.wechat_logout_time_stamp = 0;
        Configs.isSettingExit = false;
        Configs.isStreamMute = false;
        Configs.navi_Brocast = false;
        Configs.whitelockState = false;
        Configs.isShowWeChatQRcode = false;
        Configs.isConnectCar = false;
        MusicConfigs.isConnectCar = false;
        // The music stream is unmuted only when isMsgRePly is set.
        if (isMsgRePly) {
            AppUtils.writeTxtToFile("setStreamMute ==== false");
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    }

    @Override
    public int getScreenIndex() {
        return 0;
    }

    @Override
    public void setScreenIndex(int screenIndex) {
    }

    /**
     * Exit guard: when isCanExit is false, the call sets it true, shows the press-again toast and
     * returns false; otherwise it returns true. onPageActivity also sets it true.
     */
    @Override
    public boolean canExit() {
        if (!isCanExit) {
            isCanExit = true;
            showAlert(R.string.toast_againto_exit);
            return false;
        }
        return true;
    }

    @Override
    public PageObject createPage(int index) {
        return mMainController.createPage(index);
    }

    /**
     * Key order: the controller first, then the voice manager; only if neither consumed it does
     * Back on the home page open the exit dialog (id 60). Back on other pages and all other keys
     * fall to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mMainController.onKeyDown(keyCode, event)) {
            return true;
        } else if (WmAitalkManager.getInstance(this).onKeyDown(keyCode, event)) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The key is consumed on the home page whatever the user chooses in the dialog.
            if (getCurrentPagePosition() == 1) {

                PopDialogManager.getInstance(this).showNavTwoButtonDialog(
                        60, getResources().getString(R.string.app_exit_tips),
                        getResources().getString(R.string.app_exit_content),
                        getResources().getString(R.string.navi_exit_p),
                        getResources().getString(R.string.navi_exit_n),
                        new OnDialogListener() {

                            @Override
                            public void onOk() {
                                // Set before finish so the background handling in onStop skips the
                                // onLimitWelink message.
                                isFinishActivity = true;
                                finish();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });

                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageActivity() {
        isCanExit = true;
    }

    /**
     * INSTANCE is set here, before onCreate, so getInstance already works for code that runs
     * during onCreate.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        INSTANCE = this;
    }

    public static MainActivity getInstance() {
        return INSTANCE;
    }

    public interface NavOkClickListener{
        void okToNav();
    }

    /**
     * Left and right arrow keys (KEYCODE_DPAD_LEFT 21 and KEYCODE_DPAD_RIGHT 22) on the home page
     * go straight to the home page object. Otherwise, while connected, head-unit keys go to the
     * current real view, keys during a popup go there after the popup takes focus, and the rest
     * follow the default path.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        boolean another = false;
        // getCurrentPageObj must not be null on the home page, since its page is used directly.
        if (1 == getCurrentPagePosition() && (21 == event.getKeyCode() || 22 == event.getKeyCode())){
            another = getCurrentPageObj().getPage().dispatchKeyEvent(event);
        }else if (Configs.isConnectCar) {
            if (mHuEvent) {
                another = CurrentRealView().dispatchKeyEvent(event);
            }else if (PopDialogManager.getInstance(this).isShowing()) {
                PopDialogManager.getInstance(this).requestFoucs();
                another = CurrentRealView().dispatchKeyEvent(event);
            } else {
                another = super.dispatchKeyEvent(event);
            }

        } else {
            another = super.dispatchKeyEvent(event);
        }

        return another;
    }

    /**
     * True while a head-unit event is being dispatched, or after onHuAppFront reports the
     * head-unit app in background; tells the dispatch methods an event did not come from the phone
     * screen.
     */
    private boolean mHuEvent = false;

    /**
     * Sets the flag around one synchronous dispatch and always reports the event as consumed; the
     * flag ends false afterwards even if onHuAppFront had set it.
     */
    public boolean dispatchTouchEventFromHu(MotionEvent ev) {
        mHuEvent = true;
        dispatchTouchEvent(ev);
        mHuEvent = false;
        return true;
    }

    /**
     * Same pattern for keys: the flag routes the key in dispatchKeyEvent, and the method always
     * returns true.
     */
    public boolean dispatchKeyEventFromHu(KeyEvent event) {
        mHuEvent = true;

        dispatchKeyEvent(event);
        mHuEvent = false;
        return true;
    }

    /**
     * Weather reply handler. A reply is time-stamped and parsed by resolveWeatherData. A null
     * result sends message 219 to page 1 and still runs the car-limit check, then either reopens
     * the first-update path when no weather has been shown yet or starts the 60 s back-off.
     */
    public OnProviderListener weatherListener = new OnProviderListener() {

        @Override
        public void onReadResponse(int requestId, int statusCode) {

        }

        @Override
        public void onProviderResponse(int requestId, int statusCode, ProviderResult provider) {

            // lastUpdateWeather is stamped even if parsing later finds nothing usable.
            if (provider != null) {
                lastUpdateWeather = System.currentTimeMillis();
                resolveWeatherData(provider.getResponseStr());

            } else {
                sendToPage(1, 219, null);
                updateLimitInfo();
                // No weather shown yet: the next location update retries through the first-update
                // path.
                if (!hasWeather) {
                    locationFirst = true;
                    hasUpdateWeather = false;
                } else {
                    iswaiteUpWeather = true;
                    mhandler.sendEmptyMessageDelayed(1, upWeatherDelayTime * 1000);
                }
            }
        }

    };

    /**
     * Only status 0 is handled. Request 201 is the limit-city list: parsed, cached with a
     * timestamp and resolved against cityName. Request 200 is a record separated by '|' whose
     * tenth field (index 9) is today's limit number, sent to page 1 as message 2; a record with 9
     * or fewer fields is ignored.
     */
    public OnProviderListener todayLimtNumListener = new OnProviderListener() {

        @Override
        public void onReadResponse(int requestId, int statusCode) {

        }

        @Override
        public void onProviderResponse(int requestId, int statusCode, ProviderResult provider) {
            if (statusCode == 0) {
                switch (requestId) {
                    case 201:
                        if (provider != null && provider.getResponseStr() != null) {
                            Gson gson = new Gson();
                            limitCityInfo = gson.fromJson(provider.getResponseStr(), LimitCityInfo.class);
                            saveLimitCityInfo(limitCityInfo, System.currentTimeMillis());
                            resolveLimitCityData(provider.getResponseStr());
                        }
                        break;
                    case 200:
                        if (provider != null && provider.getResponseStr() != null) {
                            String[] weatherArr = provider.getResponseStr().split("\\|");
                            if (weatherArr != null && weatherArr.length > 9) {
                                String limtNum = weatherArr[9];
                                // Values like "1和6" matching a digit, 和 and a digit are sent
                                // unchanged, "单" and "双" get "号" appended, anything else is sent
                                // as it is.
                                if (limtNum.matches("\\d和\\d")) {

                                    sendToPage(1, 2, limtNum);
                                } else if ("单".equals(limtNum) || "双".equals(limtNum)) {
                                    sendToPage(1, 2, limtNum + "号");
                                } else {
                                    sendToPage(1, 2, limtNum);
                                }
                            }

                        }
                        break;
                    default:
                        break;
                }

            }

        }

    };
    /**
     * 限行城市信息
     */
    private LimitCityInfo limitCityInfo;
    /**
     * User-detail reply (request 21). A code-200 body whose first carInfo entry has a licence
     * number starts the limit-line query through OkHttp; an empty car list shows the car-limit
     * dialog; a missing licence number or another code only speaks the weather. A non-zero status
     * does nothing.
     */
    private OnProviderListener onProviderListener = new OnProviderListener() {


        @Override
        public void onReadResponse(int requestCode, int statusCode) {

        }

        @Override
        public void onProviderResponse(int requestCode, int statusCode, ProviderResult provider) {

            switch (requestCode) {
                case 21:
                    // JSON errors are printed and end the chain without speaking anything.
                    if (statusCode == 0) {
                        try {
                            JSONObject obj = new JSONObject(provider.getResponseStr());
                            if (obj.getInt("code") == 200) {
                                JSONObject data = obj.getJSONObject("data");
                                JSONArray jsonArray = data.getJSONArray("carInfo");

                                // No car on the account: the dialog path, which also speaks the
                                // weather first.
                                if (jsonArray == null || jsonArray.length() == 0) {
                                    showCarLimitDialog();
                                    return;
                                }
                                JSONObject json = new JSONObject(jsonArray.get(0).toString());
                                String carLisenceNo = json.getString("lisenceNo");

                                // Only the first car in the list is checked.
                                if (TextUtils.isEmpty(carLisenceNo)) {
                                    playWeatherStr();
                                    return;
                                }

                                // The query carries the city code found by resolveLimitCityData
                                // and the licence number inside a JSON array in the query string;
                                // the reply arrives in callback on an OkHttp worker thread.
                                OkHttpClient client = new OkHttpClient();
                                StringBuffer apiUrl = new StringBuffer("https://limitline-api.example/limitline/p1/getlimitInfoList");

                                apiUrl.append("?limitInfoReuest=[{" + "\"cityCode\":\"" + cityCode + "\",\"number\":\"" + carLisenceNo + "\"}]");
                                apiUrl.append("&apiKey=<LIMIT_API_KEY>");
                                Request request = new Request.Builder().url(apiUrl.toString()).build();
                                client.newCall(request).enqueue(callback);
                            } else {
                                playWeatherStr();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Speaks the cached weather summary through VoiceBroadcast; does nothing before any weather
     * was parsed.
     */
    private void playWeatherStr() {
        if (wi != null) {
            VoiceBroadcast.getInstance(this).addWeather(WeatherManager.getInstance(this).montageTTSStr(wi), true);
        }
    }

    /**
     * City code of the matching limit city, set by resolveLimitCityData and used in the limit-line
     * query.
     */
    private String cityCode;


    /**
     * Limit-line reply, on an OkHttp worker thread; failures are ignored. A status other than 200
     * or a JSON error ends silently. Otherwise one sentence about today and tomorrow is built for
     * the first entry and spoken after the weather summary when there is one.
     */
    public okhttp3.Callback callback = new okhttp3.Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            if (response != null) {
                // body().string() reads the whole body once; the same string serves the status
                // check and Gson.
                String body = response.body().string();
                try {
                    JSONObject json = new JSONObject(body);
                    int status = json.getInt("status");
                    if (status != 200) {
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // Reached only for status 200; the first info entry is the one spoken.
                Gson gson = new Gson();
                CarLimitInfo carLimitInfo = gson.fromJson(body, CarLimitInfo.class);
                CarLimitInfo.InfoBean infoBean = carLimitInfo.getInfo().get(0);
                String number = infoBean.getNumber();
                // The second-to-last and last characters of the number are spoken apart, e.g. a
                // number ending in "37" gives "您尾号3 7".
                StringBuffer stringBuffer = new StringBuffer("您尾号" + number.substring(number.length() - 2, number.length() - 1));
                stringBuffer.append(" " + number.substring(number.length() - 1));
                // Both days, today only and tomorrow only get different endings; when neither day
                // is limited only the weather is spoken.
                if (infoBean.getTodayLimit().equals("限行") && infoBean.getTomorrowLimit().equals("限行")) {
                    stringBuffer.append("的爱车今明两天限行，请您留意");
                } else if (infoBean.getTodayLimit().equals("限行")) {
                    stringBuffer.append("的爱车今天限行，请您留意");
                } else if (infoBean.getTomorrowLimit().equals("限行")) {
                    stringBuffer.append("的爱车明天限行，请您留意");
                } else {
                    playWeatherStr();
                    return;
                }
                // The weather summary, when there is one, is spoken first in the same broadcast.
                String weatherStr = null;
                if (wi != null) {
                    weatherStr = WeatherManager.getInstance(MainActivity.this).montageTTSStr(wi);
                }
                if (!TextUtils.isEmpty(weatherStr)) {
                    VoiceBroadcast.getInstance(MainActivity.this).addWeather(weatherStr + stringBuffer.toString(), true);
                } else {
                    VoiceBroadcast.getInstance(MainActivity.this).addWeather(stringBuffer.toString(), true);

                }
            }
        }
    };


    /**
     * 显示限行弹窗
     */
    private void showCarLimitDialog() {

        // The weather is spoken in every case. The dialog (id 61) is queued until the user presses
        // OK once, which stores car_limit as false; cancel opens page 10013.
        playWeatherStr();

        Boolean showCarLimit = MyPreferenceManager.getInstance(this).getBoolean("car_limit", true);
        if (showCarLimit) {
            PopDialogManager.getInstance(this).setNavDialogDialogListener(new OnDialogListener() {
                @Override
                public void onCancel() {
                    showPage(10013);
                }

                @Override
                public void onOk() {
                    MyPreferenceManager.getInstance(MainActivity.this).commitBoolean("car_limit", false);
                }
            }, null);
            PopDialogManager.getInstance(MainActivity.this).addDialogID(61);
        }
    }

    /**
     * Caches the list as JSON in files/limitCity, with updatetime in ms, for inupdateperiod to
     * read back.
     */
    public void saveLimitCityInfo(LimitCityInfo limitCityInfo, long updateTime) {
        File file = new File(getFilesDir(), "limitCity");
        limitCityInfo.setUpdatetime(updateTime);
        Gson gson = new Gson();
        String s = gson.toJson(limitCityInfo);
        newsTool.toFile(s, file);
    }

    /**
     * 限行城市信息更新
     */
    private void getLimitCityInfo() {

        // Skipped entirely when the limit hint preference is off. A fresh cache is resolved inside
        // inupdateperiod; only a stale or missing cache requests the list, which comes back as
        // request 201.
        if (!MyPreferenceManager.getInstance(this).getHintLimitMode())
            return;
        if (!inupdateperiod()) {

            if (todayLimtNumProvider == null) {
                todayLimtNumProvider = new TodayLimtNumProvider(this);
            }
            todayLimtNumProvider.getLimitCityList();
            todayLimtNumProvider.setOnProviderListener(todayLimtNumListener);

        }
    }

    /**
     * 本地缓存的限行城市数据仍在更新周期内时，使用本地数据，不请求后台数据
     */
    private boolean inupdateperiod() {

        // Returns true, after resolving the cached data, when the file's updatetime is within
        // newsTool.UPDATE_PERIOD days; for example with a period of 7, data saved 3 days ago is
        // used and data saved 8 days ago is fetched again. An empty file or one without updatetime
        // returns false.
        long nowtime = System.currentTimeMillis();
        File file = new File(getFilesDir(), "limitCity");
        String filecontent = newsTool.toString(file);
        System.out.println("====inupdateperiod====111111111111:::" + filecontent);
        if (filecontent == null || filecontent.equals(""))
            return false;
        try {
            JSONObject jsonObject = new JSONObject(filecontent);
            long updatetime = jsonObject.getLong("updatetime");
            if (nowtime - updatetime < newsTool.UPDATE_PERIOD * 24 * 60 * 60 * 1000) {
                resolveLimitCityData(filecontent);
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 解析限行城市数据
     *
     * @param filecontent
     */
    private void resolveLimitCityData(String filecontent) {
        // Nothing happens without a known cityName. Otherwise the city list is searched for an
        // exact name to get the city code, and a miss only speaks the weather. A missing stored
        // login user or token shows the car-limit dialog; with both, the user-detail request
        // continues the chain in onProviderListener.
        if (!TextUtils.isEmpty(cityName)) {

            boolean isLimit = false;
            limitCityInfo = new Gson().fromJson(filecontent, LimitCityInfo.class);
            List<LimitCityInfo.DataBean> data = limitCityInfo.getData();
            for (int i = 0; i < data.size(); i++) {
                // isLimit holds the last comparison, so after the loop it is true only when a
                // match caused the break.
                isLimit = data.get(i).getCityName().equals(cityName);
                if (isLimit) {
                    cityCode = data.get(i).getCityCode();
                    break;
                }
            }

            if (!isLimit) {
                playWeatherStr();
                return;
            }

            // Login user and token come from stored properties; the token is what the user-detail
            // request sends.
            String user = PropertiesUtil.getProperties(this, "MeldeZa_Login_User_ID");
            String token = PropertiesUtil.getProperties(this, "MeldeZa_Login_Token");

            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(user)) {
                showCarLimitDialog();
                return;
            }
            SearchProvider searchProvider = new SearchProvider(this);
            searchProvider.getUserDetail(token, "welink");
            searchProvider.setOnProviderListener(onProviderListener);

        }
    }

    /**
     * 解析天气数据
     *
     * @param weatherData
     */
    public void resolveWeatherData(String weatherData) {
        // Parses weather JSON into wi. Empty data or a missing controller counts as a failure,
        // with the same reset or back-off as weatherListener. A non-empty location completes the
        // update: back-off if the city changed, cityName set, limit check, hasWeather set and
        // message 1 to page 1. An empty location is treated as a failure too, but still runs the
        // limit check when no weather exists yet.
        if (mMainController == null || TextUtils.isEmpty(weatherData)) {
            if (!hasWeather) {
                locationFirst = true;
                hasUpdateWeather = false;
            } else {
                iswaiteUpWeather = true;
                mhandler.sendEmptyMessageDelayed(1, upWeatherDelayTime * 1000);
            }
            return;
        }


        JSONObject obj;

        try {
            obj = new JSONObject(weatherData);

            // Without currentWeather nothing changes and no flag is reset.
            if (obj.has("currentWeather")) {
                JSONObject subObj = obj.getJSONObject("currentWeather");
                wi = jsonToWeatherObj(subObj);

                // Each forecast entry also carries indices, type-to-level pairs collected into an
                // air map; an entry that fails to convert is skipped.
                if (obj.has("forecast")) {

                    ArrayList<WeatherInfo> weatherList = new ArrayList<WeatherInfo>();
                    JSONArray arrObjs = obj.getJSONArray("forecast");
                    for (int i = 0, len = arrObjs.length(); i < len; i++) {
                        WeatherInfo weatherItem = jsonToWeatherObj(arrObjs
                                .getJSONObject(i));
                        // A repeated index type keeps the level that comes last.
                        HashMap<Integer, Integer> airMap = new HashMap<Integer, Integer>();
                        JSONArray arrObjss = arrObjs.getJSONObject(i)
                                .getJSONArray("indices");
                        for (int j = 0; j < arrObjss.length(); j++) {
                            airMap.put(arrObjss.getJSONObject(j).getInt("type"),
                                    arrObjss.getJSONObject(j).getInt("level"));
                        }
                        if (weatherItem != null) {
                            weatherItem.setAirMap(airMap);
                        }
                        if (weatherItem != null)
                            weatherList.add(weatherItem);

                    }
                    wi.setWeatherList(weatherList);
                }
                // The location is read before publishDate so the today-limit request below already
                // has the city name.
                if (obj.has("location")) {
                    JSONObject locObj = obj.getJSONObject("location");
                    wi.setLocation(locObj.getString("adminname"));

                }
                // A publish date triggers the today-limit request (answered as request 200) for
                // the weather's city.
                if (obj.has("publishDate")) {
                    wi.setPublishDate(obj.getString("publishDate"));
                    if (obj.getString("publishDate") != null) {
                        if (todayLimtNumProvider == null) {
                            todayLimtNumProvider = new TodayLimtNumProvider(this);
                        }
                        todayLimtNumProvider.getTodayLimtNumData(wi.getLocation());
                        todayLimtNumProvider.setOnProviderListener(todayLimtNumListener);
                    }
                }
                if (!TextUtils.isEmpty(wi.getLocation())) {

                    // A changed city starts the 60 s back-off so the next location updates do not
                    // request again at once.
                    if (!wi.getLocation().equals(cityName)) {
                        iswaiteUpWeather = true;
                        mhandler.sendEmptyMessageDelayed(1, upWeatherDelayTime * 1000);
                    }
                    cityName = wi.getLocation();
                    getLimitCityInfo();
                    hasWeather = true;
                    sendToPage(1, 1, wi);

                } else {
                    // Weather shown before: keep it and back off; never shown: reopen the
                    // first-update path.
                    if (hasWeather) {
                        iswaiteUpWeather = true;
                        mhandler.sendEmptyMessageDelayed(1, upWeatherDelayTime * 1000);
                    } else {
                        locationFirst = true;
                        hasUpdateWeather = false;
                        getLimitCityInfo();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies five optional string fields; missing keys stay unset on the object.
     */
    private WeatherInfo jsonToWeatherObj(JSONObject obj) {
        WeatherInfo info = null;
        try {

            info = new WeatherInfo();
            if (obj.has("temperature"))
                info.setTemperature(obj.getString("temperature"));
            if (obj.has("time"))
                info.setTime(obj.getString("time"));
            if (obj.has("weather"))
                info.setWeatherIcon(obj.getString("weather"));
            if (obj.has("windDirection"))
                info.setWindDirection(obj.getString("windDirection"));
            if (obj.has("windPower"))
                info.setWindPower(obj.getString("windPower"));

        } catch (Exception e) {
            // Any exception yields null, which the forecast loop skips.
            info = null;
        }
        return info;
    }

    /**
     * Package name of the app on top of the head unit, as WLMuManager reports it.
     */
    public String getCurrentPkgName() {

        return WLMuManager.getInstance(this).getTopAppPackageName();
    }

    private boolean isCanExit = true;

    @Override
    public void receiveCarDataFromHu(byte[] result, Object arg1) {

    }

    @Override
    public void onTouchReceive(int arg0, int arg1, int arg2) {}

    public void setmTransDataToHuListener(CarUpdateManager.TransDataToHuListener mTransDataToHuListener) {
        this.mTransDataToHuListener = mTransDataToHuListener;
    }

    /**
     * Main dispatcher for JSON data from the head unit, in the same envelope as onCommandReceive:
     * method under command, details under extData. Every exception, including a missing command or
     * extData, is printed and the message dropped.
     */
    @Override
    public void onDataReceive(String result) {
        try {

            JSONObject obj = new JSONObject(result);
            obj = obj.getJSONObject("command");
            String method = obj.getString("method");

            // Head-unit button presses; only messages with pressDownKey are handled.
            if (method.equals("onHuChannel")) { // 车机MU发送的通道数据
                JSONObject extObj = obj.getJSONObject("extData");
                if (extObj.has("pressDownKey")) {

                    // A press while the app is not in front removes the guide overlay first.
                    if (!mAppLifeForeground) {
                        removeGuideImage();
                    }

                    // While the guide shows, any button keeps the head unit on channel 1 and
                    // advances the guide by clicking it.
                    if (Configs.isShowGuide) {
                        WLMuManager.getInstance(MainActivity.this).sendData(JsonStringUtils.onMuChannel(1));
                        if (null != frameLayout && null != guideImage) {
                            guideImage.performClick();
                        }
                    } else {

                        // pressDownKey is numeric text; a non-number ends in the catch below.
                        String mPressDownKey = extObj.getString("pressDownKey");
                        int btn = Integer.parseInt(mPressDownKey);
                        mMainController.mInputController.setInputViewVisible(false);

                        // Until the disclaimer is hidden, only button 8 passes and any other
                        // forces channel 1.
                        if (!Configs.isHideDisclaimer && btn != 8) {
                            WLMuManager.getInstance(MainActivity.this).sendData(JsonStringUtils.onMuChannel(1));
                        } else {

                            // The sender view is closed unless button 5 was pressed.
                            if (Configs.isShowWXSendView) {
                                if (btn != 5) {
                                    SenderDialog.getInstance(MainActivity.this).stop(false);
                                }
                            }

                            // Buttons are ignored while page 4 has the sender view open, and while
                            // any popup shows.
                            if ((getCurrentPagePosition() != 4 || !Configs.isShowWXSendView)
                                    && !PopDialogManager.getInstance(MainActivity.this).isShowing()) {

                                switch (btn) {
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                        // Button 4 during a phone call only shows a toast.
                                        if (Configs.isTelphoneState && btn == 4) {
                                            AOAToast.makeText(MainActivity.this, getResources().getString(R.string.welink_mix_telphone_str), 2000).show();
                                            break;
                                        }

                                        closeMusicDialog();
                                        // Before a tab switch, the music dialog closes and page
                                        // 10018 gets message 1000.
                                        sendToPage(10018, 1000, null);

                                        // An open voice recognition view is dismissed before the
                                        // tab changes.
                                        if (SoundRecordManager.getSoundRecordManager().isShowVR()) {
                                            SoundRecordManager.getSoundRecordManager().dismiss();
                                        }

                                        switchLauncherPage(btn);
                                        break;
                                    case 7:
                                        // 7 and 138 start the voice assistant through the
                                        // permission check in skipAitalk.
                                        skipAitalk();
                                        break;
                                    case 8:
                                        // Button 8 goes through the model-specific launch in
                                        // adapterMobilePhone.
                                        adapterMobilePhone(btn);
                                        break;
                                    case 138:
                                        skipAitalk();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                    }


                }
            } else if (method.equals("ToMuLinkStateMsg")) {
                // Stores the link state in preferences and tells page 10014 with message 301.
                if (obj.has("extData")) {
                    obj = obj.getJSONObject("extData");
                    if (obj.has("state")) {
                        boolean isLink = obj.getBoolean("state");
                        MyPreferenceManager.getInstance(MainActivity.this).commitBoolean("isLink", isLink);
                        sendToPage(10014, 301, true);
                    }
                }
            } else if (method.equals("onLocationChanged")) {
                // Online location from the head unit is uploaded only while fine location is
                // granted.
                if(XPermissionManager.getInstance(this).checkPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
                    if (obj.has("extData")) {
                        MobstatInterface.sendCarGPSOnLine(obj.getJSONObject("extData").toString());
                    }
                }
            } else if(method.equals("onLocationFile")) {
                // Offline location file. With a fileSize, the head unit is told "true" when it
                // matches the local file length and "false" when not, and a mismatch uploads
                // nothing; without fileSize the file is uploaded with no reply. A missing file
                // does nothing. For example fileSize 2048 against a 1024-byte file replies
                // "false".
                if(XPermissionManager.getInstance(this).checkPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
                    JSONObject extObj = obj.getJSONObject("extData");
                    if (null != extObj && !extObj.isNull("filePath")) {
                        String filePath = extObj.getString("filePath");
                        File file = new File(filePath);
                        // The path comes from the head unit and is used as given.
                        if (file.exists()) {
                            if (!extObj.isNull("fileSize")) {
                                long long1 = extObj.getLong("fileSize");
                                if (file.length() != long1) {
                                    WLMuManager.getInstance(this).sendData(JsonStringUtils.toDeleteLocation("false"));
                                    return;
                                }
                                WLMuManager.getInstance(this).sendData(JsonStringUtils.toDeleteLocation("true"));
                            }
                            MobstatInterface.sendCarGPSOffLine(filePath);
                        }
                    }
                }
            } else if (method.equals("onWeChatResponse")) {
                // Code 1 releases and logs out the web platform and clears sign status; code 5
                // starts login 0.
                AppUtils.writeTxtToFile("**********Wechat**********onDataReceive " + result);
                if (obj.has("extData")) {
                    obj = obj.getJSONObject("extData");
                    if (obj.has("code")) {
                        int type = obj.getInt("code");
                        switch (type) {
                            case 1://强制退出
                                PlatformManager.getInstance(this).getWebWXPlatform().release();
                                PlatformManager.getInstance(this).getWebWXPlatform().logout();
                                PlatformManager.getInstance(this).getMessageListenerManager().onSignStatus(null);

                                break;
                            case 5:
                                PlatformManager.getInstance(this).login(0);
                                break;
                            default:
                                break;
                        }
                    }
                }
            } else if (method.equals("onCarStart")) {
                // Counts an automatic launcher start.
                StatisticsManager.onEvent_StartLauncher(MainActivity.this, "Automatic");
            } else if (method.equals("onHuAppFront")) {
                // State false means the head-unit app went to background: mHuEvent is left set,
                // the sender dialog closes, WX location and mute are undone unless WX location
                // timing is showing, and an open voice view closes. State true clears mHuEvent and
                // resumes WX location.
                if (obj.has("extData")) {
                    obj = obj.getJSONObject("extData");
                    if (obj.has("state")) {
                        mCarLifeForeground = obj.getBoolean("state");
                        // While mHuEvent stays set, connected touch and key dispatch treat every
                        // event as coming from the head unit, until state true or the next
                        // dispatch from the head unit clears it.
                        if (!mCarLifeForeground) {
                            mHuEvent = true;
                            SenderDialog.getInstance(this).stop(false);
                            if (!PopDialogManager.getInstance(MainActivity.this).isWXLocationShowingTiming()) {
                                VoiceBroadcast.getInstance(MainActivity.this).restoreLocationIfExist();
                                PopDialogManager.getInstance(MainActivity.this).onStopWXLocation();

                                SoundRecordManager.getSoundRecordManager().sendBroadCast("cancelMute");
                            }
                            if (Configs.isShowAitalkView) {
                                WmAitalkManager.getInstance(MainActivity.this).dismiss();
                            }
                        } else {
                            // Back in front: events on the phone screen are filtered again while
                            // connected.
                            mHuEvent = false;
                            PopDialogManager.getInstance(MainActivity.this).onResumeWXLocation();
                        }
                    }
                }
            } else if (method.equals("onCarUpdateData")) {
            } else if (method.equals("onKeyDown")) {
                // Head-unit key codes go to jumpPage.
                if (obj.has("extData")) {

                    obj = obj.getJSONObject("extData");

                    int onKeyDown = obj.getInt("onKeyDown");


                    jumpPage(onKeyDown);

                }
            } else if (method.equals("onAutoBTConnection")) {
                // Only base and AP31 channel builds connect bluetooth here; the manager is reused
                // and an empty address does nothing.
                if (ReleaseChannel.isBaseChannel() || ReleaseChannel.isAp31Channel()) {
                    String blueToothAddress = null;
                    if (obj.has("extData")) {

                        obj = obj.getJSONObject("extData");

                        blueToothAddress = obj.getString("btmacInfo");
                    }

                    final String blueToothAddressTmp = blueToothAddress;

                    // Connection runs on a new thread; unlike case 50 of onStateChanged,
                    // exceptions from connect are not caught here.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(blueToothAddressTmp)) {
                                if (mBluetoothManager == null) {
                                    mBluetoothManager = new BluetoothManager(MainActivity.this, listener);
                                }
                                mBluetoothManager.connect(blueToothAddressTmp, MainActivity.this, "android", 0);
                            }
                        }
                    }).start();
                }
            } else if (method.equals("onControlEnAndCh")) {
                // 1 and 2 set the language through Tools.setLanguage(true or false), then pages 1
                // (with the cached weather) and 4 get message 63.
                AppUtils.writeTxtToFile("log", "544-------------" + obj.toString());
                if (obj.has("extData")) {
                    obj = obj.getJSONObject("extData");
                    int control = obj.getInt("controlState");
                    switch (control) {
                        case 1:
                            Tools.setLanguage(this, true);
                            sendToPage(1, 63, wi);
                            sendToPage(4, 63, null);
                            break;
                        case 2:
                            Tools.setLanguage(this, false);
                            sendToPage(1, 63, wi);
                            sendToPage(4, 63, null);
                            break;
                        default:
                            break;
                    }
                }
            } else if (method.equals("onDriveRegulation")) {
                // 1 turns the drive limit on and hides the input view, 2 turns it off; other
                // values keep IS_LIMIT as it was but still broadcast it.
                if (obj.has("extData")) {
                    obj = obj.getJSONObject("extData");
                    int control = obj.getInt("driveRegulationState");
                    switch (control) {
                        case 1:
                            Configs.IS_LIMIT = true;
                            mMainController.mInputController.setInputViewVisible(false);
                            break;
                        case 2:
                            Configs.IS_LIMIT = false;
                            break;
                        default:
                            break;
                    }
                    // The voice manager and every page get the new IS_LIMIT, pages through message
                    // 56.
                    WmAitalkManager.getInstance(this).carGoLimit(Configs.IS_LIMIT);

                    ArrayList<PageObject> pages = getPages();
                    for (int i = 0; i < pages.size(); i++) {
                        sendToPage(pages.get(i).getPosition(), 56, Configs.IS_LIMIT);
                    }
                }
            } else if (method.equals("onKeyStateInfo")) {
                // keyState 1 taps the voice button, 2 closes an open voice view, 3 starts a
                // recorder capture.
                if (obj.has("extData")) {
                    obj = obj.getJSONObject("extData");
                    int keyState = obj.getInt("keyState");
                    switch (keyState) {
                        case 1:
                            WmAitalkManager.getInstance(this).onButtonSingleTapConfirmed();
                            break;
                        case 2:
                            if (Configs.isShowAitalkView) {
                                WmAitalkManager.getInstance(this).dismiss();
                            }
                            break;
                        case 3:
                            // The listener is attached before catchVideo, so its callbacks are in
                            // place when the capture reports.
                            GalledorIPCSdkOperation.getInstance(this).setCaptureListener(captureListener);
                            GalledorIPCSdkOperation.getInstance(this).catchVideo();
                            break;
                        default:
                            break;
                    }

                }
            } else if (method.equals("onKeyStateinfo")) {
                // This method name differs from onKeyStateInfo by case and has its own mapping: 1
                // taps the voice button, 2 and 3 send messages 22 and 23 to page 1 unless a voice
                // view is open.
                if (obj.has("extData")) {
                    obj = obj.getJSONObject("extData");
                    int keyState = obj.getInt("keyState");
                    switch (keyState) {
                        case 1:
                            WmAitalkManager.getInstance(this).onButtonSingleTapConfirmed();
                            break;
                        case 2:
                            if (!Configs.isShowAitalkView) {
                                sendToPage(1, 22, null);
                            }
                            break;
                        case 3:

                            if (!Configs.isShowAitalkView) {
                                sendToPage(1, 23, null);
                            }
                            break;
                        default:
                            break;
                    }

                }
            } else if (method.equals("onHuHardwareKey")) {
                if (obj.has("extData")) {
                    obj = obj.getJSONObject("extData");
                    // Keys 2 and 3 within 500 ms of the last accepted one are dropped; for example
                    // accepted at t, a repeat at t+300 ms is ignored and one at t+600 ms is
                    // handled. The time is only taken when the key was acted on, so presses
                    // swallowed by an open voice view do not start the window.
                    int keyState = obj.getInt("keyState");
                    // 切歌按键500毫秒内不重复响应
                    if ((keyState == 2 || keyState == 3) && (System.currentTimeMillis() - recordUserClickBegin) < 500) {
                        return;
                    }
                    switch (keyState) {

                        case 1:
                            WmAitalkManager.getInstance(this).onButtonSingleTapConfirmed();
                            break;
                        case 2:
                            if (!Configs.isShowAitalkView) {
                                sendToPage(1, 22, null);
                                recordUserClickBegin = System.currentTimeMillis();
                            }
                            break;
                        case 3:
                            if (!Configs.isShowAitalkView) {
                                sendToPage(1, 23, null);
                                recordUserClickBegin = System.currentTimeMillis();
                            }
                            break;
                        case 4://退出Aitalk
                            WmAitalkManager.getInstance(this).dismiss();
                            break;
                        case 5:
                            sendToPage(1, 24, null);
                            break;
                        case 6:
                            sendToPage(1, 30, null);
                            break;
                        // Key 100 reaches the video record as the touch string "keyevent 4".
                        case 100:
                            mVideoRecord.doTouchEvent("keyevent 4");
                            break;
                        default:
                            break;
                    }

                }
            } else if (method.equals("onExitAudio")) {
                // Enters audio exit once: flag set, message 119 to page 1, broadcasts paused when
                // logged in and any is active, voice playback stopped, navigation sound muted.
                // Repeats do nothing until onResumeAudio or onHuMuteState 2 clear the flag.
                if (!Configs.isOnExitAudio) {
                    Configs.isOnExitAudio = true;
                    sendToPage(1, 119, null);
                    if (OutRecordingManager.isWXLogin(MainActivity.this)) {
                        boolean breakIn = VoiceBroadcast.getInstance(MainActivity.this).isBreakIn();
                        boolean liveIn = VoiceBroadcast.getInstance(MainActivity.this).isLiveIn();
                        boolean weatherIn = VoiceBroadcast.getInstance(MainActivity.this).isWeatherIn();
                        if (liveIn || breakIn || weatherIn) {
                            VoiceBroadcast.getInstance(MainActivity.this).pause();
                        }
                    }

                    if (AitalkManager.getInstance(MainActivity.this).isPlaying()) {
                        AitalkManager.getInstance(MainActivity.this).stop();
                    }

                    if (OutCallNaviManager.isNaving()) {
                        OutCallNaviManager.naviSoundEnable(false);
                    }
                }
            } else if (method.equals("onControlMobileAudio")) {
                // audioState 1 to 4 send messages 30, 24, 22 and 23 to page 1; other values do
                // nothing.
                if (obj.has("extData")) {
                    obj = obj.getJSONObject("extData");
                    int state = obj.getInt("audioState");
                    switch (state) {
                        case 1:
                            sendToPage(1, 30, null);
                            break;

                        case 2:
                            sendToPage(1, 24, null);
                            break;

                        case 3:
                            sendToPage(1, 22, null);
                            break;
                        case 4:
                            sendToPage(1, 23, null);
                            break;
                        default:
                    }
                }
            } else if (method.equals("onHuMuteState")) {
                // huMuteState 1 performs the same steps as onExitAudio and 2 the same as
                // onResumeAudio, each guarded by isOnExitAudio.
                if (obj.has("extData")) {
                    obj = obj.getJSONObject("extData");
                    int state = obj.getInt("huMuteState");
                    if (state == 1) {
                        if (!Configs.isOnExitAudio) {
                            Configs.isOnExitAudio = true;
                            sendToPage(1, 119, null);
                            if (OutRecordingManager.isWXLogin(MainActivity.this)) {
                                boolean breakIn = VoiceBroadcast.getInstance(MainActivity.this).isBreakIn();
                                boolean liveIn = VoiceBroadcast.getInstance(MainActivity.this).isLiveIn();
                                boolean weatherIn = VoiceBroadcast.getInstance(MainActivity.this).isWeatherIn();
                                if (liveIn || breakIn || weatherIn) {
                                    VoiceBroadcast.getInstance(MainActivity.this).pause();
                                }
                            }

                            if (AitalkManager.getInstance(MainActivity.this).isPlaying()) {
                                AitalkManager.getInstance(MainActivity.this).stop();
                            }

                            if (OutCallNaviManager.isNaving()) {
                                OutCallNaviManager.naviSoundEnable(false);
                            }

                        }
                    } else if (state == 2) {
                        // Leaving audio exit brings back navigation sound and, when logged in,
                        // resets and resumes broadcasts.
                        if (Configs.isOnExitAudio) {
                            Configs.isOnExitAudio = false;
                            sendToPage(1, 120, null);
                            OutCallNaviManager.naviSoundEnable(true);
                            if (OutRecordingManager.isWXLogin(MainActivity.this)) {
                                VoiceBroadcast.getInstance(MainActivity.this).resetBroadcastingFlag();
                                VoiceBroadcast.getInstance(MainActivity.this).resume();
                            }
                            Configs.isOnExitAudio = false;
                        }

                    }
                }
            } else if (method.equals("onResumeAudio")) {
                // Only acts while audio exit is active, so repeats are harmless.
                if (Configs.isOnExitAudio) {
                    Configs.isOnExitAudio = false;
                    sendToPage(1, 120, null);
                    OutCallNaviManager.naviSoundEnable(true);
                    if (OutRecordingManager.isWXLogin(MainActivity.this)) {
                        VoiceBroadcast.getInstance(MainActivity.this).resetBroadcastingFlag();
                        VoiceBroadcast.getInstance(MainActivity.this).resume();
                    }
                    Configs.isOnExitAudio = false;
                }

            } else if (method.equals("onNaviEnd")) {

                // naviEnd 1 stops navigation, goes home from any of the navigation positions
                // 20005, 20001, 100 and 10004, and queues dialog 62; other values do nothing.
                if (obj.has("extData")) {

                    obj = obj.getJSONObject("extData");

                    int naivEnd = obj.getInt("naviEnd");


                    if (naivEnd == 1) {
                        OutCallNaviManager.stopNavi();
                        // Same navigation positions that sendMuChannelByViewPos maps to channel 2.
                        if (getCurrentPagePosition() == 20005 ||
                                getCurrentPagePosition() == 20001 ||
                                getCurrentPagePosition() == 100 ||
                                getCurrentPagePosition() == 10004
                        ) {
                            showJumpFirstPage(getMainPosition(), 1, null, null, null);
                        }
                        PopDialogManager.getInstance(this).addDialogID(62);
                    }
                }
            } else if (method.equals("onHuMicState")) {

                // Stores the head-unit microphone state for other components to read.
                if (obj.has("extData")) {

                    obj = obj.getJSONObject("extData");

                    Configs.huMicState = obj.getBoolean("huMicState");
                }
            } else if (method.equals("onHuClstrDspSOCSts")) {
                // Any cluster display SOC status message opens the charging dialog, whatever its
                // data.
                showChargingDialog();
            } else if (method.equals("onMuSendPcm")) {
                // Hands the reply for an audio source request to VoiceSourceRequestManager, which
                // holds the resume listeners registered by checkMusic; isSuccess 1 counts as
                // granted.
                if (obj.has("extData")) {
                    obj = obj.getJSONObject("extData");
                    LogManager.d("navitts", obj.toString());
                    int state = obj.getInt("pcmState");
                    int isSuccess = obj.getInt("isSuccess");//1==success  0==fail

                    VoiceSourceRequestManager.getInstance(getContext().getApplicationContext()).handleResponse(state, isSuccess == 1);

                }
            } else if (method.equals("onStartOpenMedia")) {
                // Same media opening as case 6 of onCommandReceive, with an extra message 24 to
                // page 1.
                sendToPage(1, 8, null);
                sendToPage(1, 24, null);
                switchLauncherPage(4);
            }else if (method.equals("onNaviDayMode")) {
                // dayMode is stored in Configs in every case and applied to the map only when it
                // has finished initialising.
                if (obj.has("extData")) {
                    obj = obj.getJSONObject("extData");
                    int dayMode = obj.getInt("dayMode");
                    Configs.dayNightMode = dayMode;
                    // Before the map finishes initialising only the Configs value changes.
                    if (NaviManager.getNaviManager().isMapInitFinish()) {
                        NaviManager.getNaviManager().setMapNightMode(dayMode);
                    }
                }
            } else if (method.equals("onRecordPermission")) {
                // state 1 and 2 set isCarMicOpen true and false and close the sender dialog; other
                // values do nothing.
                if (obj.has("extData")) {
                    obj = obj.getJSONObject("extData");
                    int state = obj.getInt("state");
                    if (state == 1) {//开启
                        SenderDialog.getInstance(this).stop(false);
                        Configs.isCarMicOpen = true;
                    } else if (state == 2) {
                        //关闭
                        SenderDialog.getInstance(this).stop(false);
                        Configs.isCarMicOpen = false;
                    }
                }
            }else if (method.equals("onControlNews")) {
                // News control goes to whichever of pages 10019 and 10001 is current, as message
                // 700 with the state; on other pages it is dropped.
                if (obj.has("extData")) {
                    obj = obj.getJSONObject("extData");
                    int state = obj.getInt("controlState");
                    AppUtils.writeTxtToFile("callLog", "controlNewsState: "+state);
                    if (getCurrentPagePosition()==10019) {
                        sendToPage(10019, 700, state);
                    } else if (getCurrentPagePosition()==10001) {
                        sendToPage(10001, 700, state);
                    }
                }
            } else if (method.equals("onBreakWechat")) {
                // When the platform is muted, broadcasting pauses; otherwise message disturb is
                // enabled and dialog 65 queued.
                if(PlatformManager.getInstance(this).isMute()) {
                    VoiceBroadcast.getInstance(this).pause();
                } else {
                    OutRecordingManager.messageDisturb(this,true);
                    PopDialogManager.getInstance(MainActivity.this).addDialogID(65);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to search; OK runs ChargingManager's search, cancel does nothing.
     */
    public void showChargingDialog() {
        PopDialogManager.getInstance(this).showChargingSearchDialog(getResources().getString(R.string.dialog_charging_content),
                getResources().getString(R.string.dialog_to_search), getResources().getString(R.string.dialog_no_need),
                new OnDialogListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOk() {
                        ChargingManager.InstanceHolder.chargingManager.search();
                    }
                });
    }

    /**
     * Makes message 222 start the location step only once per activity; onDestroy clears it.
     */
    private boolean hasRequestLocationPermission = false;

    /**
     * Manual voice start, RECORD_AUDIO under request 102. With the permission: a toast during a
     * call; otherwise the assistant starts only when no voice view, sender view, WX location
     * scene, scene type 1 or guide is active. A permanent denial offers the settings dialog 104.
     */
    private void skipAitalk() {
        XPermissionManager.getInstance(this).requestPermissions(102, new String[]{Manifest.permission.RECORD_AUDIO}, new XPermissionManager.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                // During a call the assistant never starts; the toast explains it.
                if (Configs.isTelphoneState) {
                    AOAToast.makeText(MainActivity.this, getResources().getString(R.string.welink_mix_telphone_str), 2000).show();
                } else if (!Configs.isShowAitalkView && !Configs.isShowWXSendView && !SoundRecordManager.getSoundRecordManager().isWXLocationScene
                        && SoundRecordManager.getSoundRecordManager().getCurSceneType() != 1 && !Configs.isShowGuide) {
                    StatisticsManager.onEvent_View_OnClick(MainActivity.this, "Launcher_Voice_ManualAwake");
                    WmAitalkManager.getInstance(MainActivity.this).startAitalkService();
                }
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied, String permissionNames) {
                // Only a permanent denial offers the settings page; an ordinary denial just ends
                // the request.
                if (alwaysDenied) {
                    PopDialogManager.getInstance(MainActivity.this).showPermissionDialog(104, permissionNames, new OnDialogListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onOk() {
                            XPermissionManager.getInstance(MainActivity.this).openSettingsPage();
                        }
                    });
                }
            }

            @Override
            public void onShowTips(int requestCode, boolean needShowTips) {
                // Same rule as showPermissionLimitView: tips only while connected, hiding always.
                if (needShowTips) {
                    if (Configs.isConnectCar) {
                        PermissionLimitViewManager.getInstance(MainActivity.this).showPermissonTips(requestCode);
                    }
                } else {
                    PermissionLimitViewManager.getInstance(MainActivity.this).dismissPermissionTips();
                }
            }
        });
    }


    /**
     * Maps head-unit key codes to pages: 29 toggles the voice assistant, 30 opens navigation
     * (20001) or exits navigation when already there, 32 toggles between message page 4 and home,
     * 33 opens page 4 and toggles message disturb. Other codes do nothing.
     */
    private void jumpPage(int eventCode) {
        switch (eventCode) {

            // Key 29 starts the assistant unless a voice view or the guide is showing, in which
            // case it dismisses instead.
            case 29:// 语音助手key按下

                if (!Configs.isShowAitalkView && !Configs.isShowGuide) {
                    WmAitalkManager.getInstance(MainActivity.this).startAitalkService();
                } else {
                    WmAitalkManager.getInstance(MainActivity.this).dismiss();
                }
                break;
            // Opening navigation also announces channel 2 to the head unit.
            case 30:
                if (20001 != getCurrentPagePosition()) {
                    showPage(-1, 20001, null, true, null, null);
                    WLMuManager.getInstance(this).sendData(JsonStringUtils.onMuChannel(2));
                } else {
                    OutCallNaviManager.exitNavi();
                }
                break;
            // Key 32 announces channel 5 when opening page 4 and goes home when already there.
            case 32:
                if (4 != getCurrentPagePosition()) {
                    showPage(-1, 4, null, true, null, null);
                    WLMuManager.getInstance(this).sendData(JsonStringUtils.onMuChannel(5));
                } else {
                    showJumpFirstPage(getMainPosition(), 1, null, null, null);
                }
                break;
            // Key 33 opens page 4 when needed and then always toggles disturb.
            case 33:
                if (4 != getCurrentPagePosition()) {
                    showPage(-1, 4, null, true, null, null);
                    WLMuManager.getInstance(this).sendData(JsonStringUtils.onMuChannel(5));
                }
                // isOpenButton starts true, so the first press calls messageDisturb(true), the
                // next false, and so on.
                if (isOpenButton) {
                    isOpenButton = false;
                    OutRecordingManager.messageDisturb(this, true);
                } else {
                    isOpenButton = true;
                    OutRecordingManager.messageDisturb(this, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same as showPageByMuChannel; kept as a separate entry point.
     */
    public void switchLauncherPage(int tabPosition) {
        showPageByMuChannel(tabPosition);
    }

    /**
     * Models on the adapter list start the target through WLMuManager's adbStartApp with an
     * activity command string; voice buttons 7 and 138 start the aitalk activity instead. Other
     * models start PageChangedService with PAGE_POSITION set to the button.
     */
    public void adapterMobilePhone(int btn) {
        if (Configs.isAdapterPhone(Build.MODEL)) {
            System.out.println("66666666666333333333btn == " + btn);
            AppUtils.writeTxtToFile("====adapterMobilePhone==111111111111111:::" + btn);
            LogManager.d("message", "adapterphone");
            // Every button but 7 and 138 reopens this launcher's activity with PAGE_POSITION set
            // to the button.
            if (btn != 7 && btn != 138) {
                WLMuManager.getInstance(MainActivity.this).adbStartApp("-n com.fgfda.android.launcher/com.ellaza.meldeza.launcher.MainActivity --ei PAGE_POSITION " + btn);
            } else {
                WLMuManager.getInstance(MainActivity.this).adbStartApp("-n com.meldeza.welink.aitalk/com.ellaza.meldeza.aitalk.MainActivity");
            }
        } else {
            LogManager.d("message", "adapterelse");
            AppUtils.writeTxtToFile("====adapterMobilePhone==else:::::" + btn);
            // The service is started with FLAG_ACTIVITY_NEW_TASK in the intent and the button as
            // PAGE_POSITION.
            Intent service = new Intent(this, PageChangedService.class);
            service.putExtra("PAGE_POSITION", btn);
            service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startService(service);
        }

    }


    /**
     * Counts as foreground when the activity is in front, or when the screen is off while still
     * connected.
     */
    public boolean isLifForeground() {
        if (mAppLifeForeground) {
            return true;
        } else if (Configs.isScreenOff) {
            return Configs.isConnectCar;
        }
        return false;
    }

    /**
     * isPause getter; onPause sets it and onResume clears it.
     */
    public boolean getAppIsPause() {
        return isPause;
    }

    public boolean isAppLifForeground() {
        return mAppLifeForeground;
    }


    public boolean isCarLifeForeground() {

        return mCarLifeForeground;
    }

    public void setAppIsPause(boolean ispause) {
        isPause = ispause;

    }

    public boolean getAppIsDestroy() {
        return isDestroyed();

    }

    /**
     * Keeps the phone screen on while connected: one bright wake lock, created only if none is
     * held, plus the system timeout raised to Integer.MAX_VALUE ms. The old timeout was saved in
     * systemLockScreenTime during onCreate.
     */
    private void lockScreen() {
        if (wakeLock == null) {
            wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    "com.meldeza.welink");
            wakeLock.acquire();
        }
        // The timeout is written on every call, even when the wake lock already existed.
        setSystemLockScreenTime(Integer.MAX_VALUE);
    }

    /**
     * 设置系统锁屏时间
     *
     * @param time
     */
    private void setSystemLockScreenTime(int time) {
        // Writes SCREEN_OFF_TIMEOUT only when XPermissionManager reports WRITE_SETTINGS;
        // otherwise, and on any exception, nothing changes, and logs appear only on debug builds.
        try {
            if(XPermissionManager.getInstance(this).checkPermissions(new String[]{Manifest.permission.WRITE_SETTINGS})){
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, time);
            }

            if (GlobalConfig.DEBUG) {
                Log.e("MainActivity", "设置系统锁时间为" + time);
            }
        } catch (Exception localException) {
            if (GlobalConfig.DEBUG) {
                Log.e("MainActivity", "设置系统锁屏时间失败", localException);
            }
        }
    }

    /**
     * 获取系统锁屏时间
     */
    private void getSystemLockScreenTime() {
        // Reads the current timeout under the same permission check; without it, or when the
        // setting is missing, the value stays 0, which later skips the restore.
        try {
            if(XPermissionManager.getInstance(this).checkPermissions(new String[]{Manifest.permission.WRITE_SETTINGS})){
                systemLockScreenTime = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            }
        } catch (Settings.SettingNotFoundException e) {
            if (GlobalConfig.DEBUG) {
                Log.e("MainActivity", "设置系统锁屏时间失败", e);
            }

        }
    }

    /**
     * Broadcasts onExitWelink on the command action through the controller; does nothing before
     * the controller exists.
     */
    public void killOtherAPP() {
        if (mMainController != null) {
            mMainController.sendCommandBroadCast("com.meldeza.action.COMMAND_SEND", "WeLink", "onExitWelink", null);
        }
    }

    @Override
    public void onError(int arg0, Object arg1) {

    }

    @Override
    public void onDebugText(String arg0) {

    }

    /**
     * Broadcasts the link-up notice on COMMAND_SEND: moduleName MeldeZaLink, version 0, method
     * adjustLinkState with linkState true in extData. JSON errors are swallowed.
     */
    public void sendStartAidl() {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("moduleName", "MeldeZaLink");
            jObj.put("version", 0);
            JSONObject jComd = new JSONObject();
            jComd.put("method", "adjustLinkState");
            JSONObject extData = new JSONObject();
            extData.put("linkState", true);
            jComd.put("extData", extData);
            jObj.put("command", jComd);
            String commandData = jObj.toString();
            Intent intent = new Intent();
            intent.setAction("com.meldeza.action.COMMAND_SEND");
            intent.putExtra("com.meldeza.extra.COMMAND_DATA", commandData);
            sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Tab for pages that need one re-announced on connect: 100 gives 2, 10007 to 10009 give 6,
     * anything else -1, which callers skip.
     */
    private int getCurrPageTabIndex(int position) {

        int tabIndex = -1;
        switch (position) {
            case 100:
                tabIndex = 2;
                break;
            case 10007:
            case 10008:
            case 10009:
                tabIndex = 6;
                break;
            default:
                break;
        }
        return tabIndex;
    }

    /**
     * Tells the head unit the tab channel for a page position: home, 10013 and 10014 give 1; 3
     * gives 3; 4 gives 5; 5, 10001, 10002, 10006 to 10010, 10019 and 10005 give 6; 100, 10004,
     * 20001 and 20005 give 2; 10003 and 10016 to 10018 give 4; anything else 1.
     */
    public void sendMuChannelByViewPos(int position) {

        // Leaving home also removes the guide, and every page except 4 sends message 602 to page
        // 4.
        if (position != 1) {
            removeGuideImage();
            if (position != 4) {
                sendToPage(4, 602, null);
            }
        }
        // Unknown positions fall back to channel 1, the same as home.
        switch (position) {
            case 1:
            case 10013:
            case 10014:
                WLMuManager.getInstance(MainActivity.this).sendData(JsonStringUtils.onMuChannel(1));
                break;
            case 3:
                WLMuManager.getInstance(MainActivity.this).sendData(JsonStringUtils.onMuChannel(3));
                break;
            case 4:
                WLMuManager.getInstance(MainActivity.this).sendData(JsonStringUtils.onMuChannel(5));
                break;
            case 5:
            case 10001:
            case 10002:
            case 10006:
            case 10007:
            case 10008:
            case 10009:
            case 10010:
            case 10019:
                WLMuManager.getInstance(MainActivity.this).sendData(JsonStringUtils.onMuChannel(6));
                break;
            case 100:
            case 10004:
            case 20001:
            case 20005:
                WLMuManager.getInstance(MainActivity.this).sendData(JsonStringUtils.onMuChannel(2));
                break;
            case 10003:
            case 10016:
            case 10017:
            case 10018:
                WLMuManager.getInstance(MainActivity.this).sendData(JsonStringUtils.onMuChannel(4));
                break;
            case 10005:
                WLMuManager.getInstance(MainActivity.this).sendData(JsonStringUtils.onMuChannel(6));
                break;
            default:
                WLMuManager.getInstance(MainActivity.this).sendData(JsonStringUtils.onMuChannel(1));
                break;
        }

    }

    /**
     * Sends a tab channel number to the head unit as given.
     */
    public void sendMuChannel(int tab) {
        WLMuManager.getInstance(MainActivity.this).sendData(JsonStringUtils.onMuChannel(tab));
    }

    /**
     * Pauses the first player found playing, checked in the order QPlay service, local player,
     * XiMaPlayer, and records which one in musicPauseFrom; when nothing plays the value is left as
     * it was.
     */
    private void stopMusic() {
        if (isPlaying()) {
            pause();
            musicPauseFrom = QQ_MUSIC_PAUSE;
        } else if (LocalMusicPlayer.getInstance(this).isPlaying()) {
            // The local player is halted with play(1), and checkMusic resumes it with play(2).
            LocalMusicPlayer.getInstance(this).play(1);
            musicPauseFrom = LOCAL_MUSIC_PAUSE;
        } else if (XiMaPlayer.getInstance(this).isPlaying()) {
            XiMaPlayer.getInstance(this).pause();
            musicPauseFrom = XIMA_MUSIC_PAUSE;
        }
    }

    /**
     * Turns musicPauseFrom into a listener for source request type 1 that resumes the same player
     * when the reply is true. The literal cases 1, 2 and 3 are the values of QQ_MUSIC_PAUSE,
     * LOCAL_MUSIC_PAUSE and XIMA_MUSIC_PAUSE.
     */
    private void checkMusic() {
        switch (musicPauseFrom) {
            case 1:
                VoiceSourceRequestManager.getInstance(this).setOnSourceResponseListener(1, new OnSourceResponseListener() {
                    @Override
                    public void onResult(int type, boolean result) {
                        if (result)
                            play();
                    }

                    @Override
                    public void onInterrupt(int type, boolean result) {

                    }
                });
                break;
            case 2:
                VoiceSourceRequestManager.getInstance(this).setOnSourceResponseListener(1, new OnSourceResponseListener() {
                    @Override
                    public void onResult(int type, boolean result) {
                        if (result)
                            LocalMusicPlayer.getInstance(MainActivity.this).play(2);
                    }

                    @Override
                    public void onInterrupt(int type, boolean result) {

                    }
                });
                break;
            case 3:
                VoiceSourceRequestManager.getInstance(this).setOnSourceResponseListener(1, new OnSourceResponseListener() {
                    @Override
                    public void onResult(int type, boolean result) {
                        if (result)
                            XiMaPlayer.getInstance(MainActivity.this).play();
                    }

                    @Override
                    public void onInterrupt(int type, boolean result) {

                    }
                });
                break;
            default:
                break;
        }
        // Reset after registering, so a later connect without a paused player registers nothing.
        musicPauseFrom = -1;
    }

    /**
     * Every resume re-checks permissions, re-enters the foreground state and talks to the head
     * unit when connected. The first resume additionally loads certificates, starts the link,
     * starts and binds the update service and queues the QPlay binding.
     */
    @Override
    public void onResume() {
        LogManager.d("mainactivity", "onresume1");
        // The controller resumes before super.onResume.
        mMainController.onResume();
        super.onResume();
        String brand = Build.BRAND;
        String device = Build.MODEL;
        Log.e("brand", "brand = " + brand + "  device = " + device);
        mAppLifeForeground = true;
        Configs.isBackground = false;
        // Language is applied from Configs.isZh on every resume.
        Tools.setLanguage(this, Configs.isZh);
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
        // Missing storage or phone-state permissions: a message listing the missing ones is built,
        // and the dialog is shown only from the second resume on.
        if (!XPermissionManager.getInstance(this).checkPermissions(permissions)) {
            StringBuffer stringBuffer = new StringBuffer(getResources().getString(R.string.str_pop_permission_authorize_title));
            String[] permissionArray = XPermissionManager.getInstance(this).getPermissions(permissions);
            for (String permission : permissionArray) {
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    stringBuffer.append("\n");
                    stringBuffer.append(getResources().getString(R.string.str_pop_permission_authorize_content));
                } else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                    stringBuffer.append("\n");
                    stringBuffer.append(getResources().getString(R.string.str_pop_permission_phone_state_content));
                }
            }
            // On the first resume isShowPermissionDialog is still false, so no dialog appears.
            if (isShowPermissionDialog) {
                showDinedDialog(stringBuffer.toString());
            }
        } else {
            // All granted: message 222 runs the rest of the startup chain; each of its steps
            // guards itself, so repeating it on every resume is harmless.
            handler.sendEmptyMessage(222);
        }
        // From here on, later resumes may show the permission dialog.
        isShowPermissionDialog = true;

	    // WX location resumes unless a phone call is in progress.
	    if(!Configs.isTelphoneState)
        	PopDialogManager.getInstance(MainActivity.this).onResumeWXLocation();
        LogManager.d("mainactivity", "onresume2");
        // While connected, the head unit is told onResumeWelink and the video record resumes, the
        // opposite of what sendIsLimitToCar sends on onStop.
        if (Configs.isConnectCar) {
            WLMuManager.getInstance(this).sendData(JsonStringUtils.toCarIsLimit("onResumeWelink"));
            LogManager.d("mainactivity", "onresumewelink");
            mVideoRecord.resume();
        }
        isPause = false;
        // After the first-time startup: re-announce the channel, reset currBtn, refresh dialogs
        // when none shows and no guide is up, and send message 17 to page 1.
        if (isFinishInit) {
            sendMuChannelByViewPos(getCurrentPagePosition());
            currBtn = 0;
            if (!Configs.isShowGuide) {
                if (!PopDialogManager.getInstance(MainActivity.this).DialogIsShowing()) {
                    PopDialogManager.getInstance(this).refreshDialog();
                }
            }
            sendToPage(1, 17, null);
        }

        // First resume only: offer dialog 2 without network, take the first brightness reading,
        // and offer to continue navigation to the last destination.
        if (!isFinishInit) {

            if (!checkNetworkState()) {
                PopDialogManager.getInstance(MainActivity.this).addDialogID(2);
            }

            // First brightness snapshot, used by stopBrightnessTask until the observer reports a
            // change.
            systemBrightness = CommonUtil.getSystemBrightness(MainActivity.this);//获取系统亮度

            // A saved last destination leads to the continue-navigation dialog.
            Poi poi = OutCallNaviManager.getLastHistoryDes();
            if (poi != null) {
                setContinuteNav(this, poi);
            }

        }
        // The one-time block sets isFinishInit right away, so it runs only on the first resume.
        if (!isFinishInit) {

            isFinishInit = true;
            String keyFormat = "PKCS12";
            String pwd = "<KEYSTORE_PASSWORD>";
            // The server certificate store, a PKCS12 file from assets, is given to WLMuManager;
            // the client store is added only when GlobalConfig.getSOCKET_ENCRYPT() is false. Any
            // load failure is printed and startup continues without the stores that failed.
            try {
                InputStream is = getAssets().open("welink_release.p12");
                KeyStore store = KeyStore.getInstance(keyFormat);
                store.load(is, pwd.toCharArray());
                is.close();
                WLMuManager.getInstance(this).setServerCertInfo(store, pwd);

                if (!GlobalConfig.getSOCKET_ENCRYPT()) {
                    InputStream is_client = getAssets().open("client_release.p12");
                    KeyStore store_client = KeyStore.getInstance(keyFormat);
                    store_client.load(is_client, pwd.toCharArray());
                    is_client.close();
                    WLMuManager.getInstance(this).setClientCertInfo(store_client, pwd);
                }

            } catch (IOException | CertificateException | NoSuchAlgorithmException | KeyStoreException e) {
                e.printStackTrace();
            }

            // The helper listener is set before the link starts and set again after it.
            WLMuManager.getInstance(this).setOnWLMuHelperListener(MainActivity.this);
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

            int width = mDisplayMetrics.widthPixels;//屏幕宽度
            int height = mDisplayMetrics.heightPixels;//屏幕高度
            int[] select;
            // Phone size is passed landscape-first, the larger side as width; for example 1080 by
            // 2340 portrait metrics call setWH(2340, 1080), and the pair setWH returns goes to
            // setPhoneWH.
            if (width > height) {
                select = mVideoRecord.setWH(width, height);
            } else {
                select = mVideoRecord.setWH(height, width);
            }
            // The size reaches WLMuManager before startWeLink.
            WLMuManager.getInstance(this).setPhoneWH(select[0],select[1]);
            WLMuManager.getInstance(this,GlobalConfig.getJsonStr());
            WLMuManager.getInstance(this).startWeLink();
            WLMuManager.getInstance(this).enableBluetooth();
            WLMuManager.getInstance(this).setOnWLMuHelperListener(MainActivity.this);
            WLMuManager.getInstance(this).startAoa(getIntent());

            // The update service is started with isMain and bound with BIND_ABOVE_CLIENT;
            // UpdateProcessManager's connection supplies the messenger that onDestroy uses.
            Intent intent = new Intent(this, UpdateService.class);
            intent.putExtra("isMain",true);
            startService(intent);
            bindService(intent, UpdateProcessManager.getInstance(this).connection, BIND_ABOVE_CLIENT);

            // QPlay binding and collection run as mhandler message 3, after this method returns.
            mhandler.sendEmptyMessage(3);//绑定Qplay服务
        }

    }

    /**
     * Controller pauses before super.onPause; while connected the dimming is undone if the
     * brightness preference is on.
     */
    @Override
    protected void onPause() {
        mMainController.onPause();
        super.onPause();
        isPause = true;

        // Dimming is only undone when the brightness preference is on.
        if (Configs.isConnectCar) {
            if (MyPreferenceManager.getInstance(this).getBrightnessShow()) {
                stopBrightnessTask();
            }
        }
    }

    /**
     * Module timing starts at onStart and stops at onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        StatisticsManager.onStartModuleTime(MainActivity.this, System.currentTimeMillis());
    }

    /**
     * Going to background: voice wake state reset, sender dialog closed, background flags set,
     * voice view dismissed, WX location stopped, head unit told of the limit, input view hidden.
     */
    @Override
    protected void onStop() {
        Log.e("message","onStop");
        isAwakeup = false;
        SenderDialog.getInstance(this).stop(false);
        super.onStop();
        // Background flags are set after super.onStop.
        Configs.isBackground = true;
        mAppLifeForeground = false;
        // Closes an open voice view.
        releaseRedio();
        PopDialogManager.getInstance(MainActivity.this).onStopWXLocation();
        LogManager.d("mainactivity", "onstop");
        // Also latches Configs.isScreenOff when the screen is locked or off.
        sendIsLimitToCar();
        if (mMainController != null && mMainController.mInputController != null && mMainController.mInputController.isKeyboardShow()) {
            mMainController.mInputController.setInputViewVisible(false);
        }
        StatisticsManager.onStopModuleTime(MainActivity.this, System.currentTimeMillis());
    }

    /**
     * Dismisses an open voice view with argument 1.
     */
    private void releaseRedio() {
        if (Configs.isShowAitalkView) {
            WmAitalkManager.getInstance(this).dismiss(1);
        }
    }

    /**
     * Tells the head unit the phone side is limited when the app leaves the foreground with the
     * screen on. Configs.isScreenOff is only set here, never cleared; once it is true the method
     * returns at once.
     */
    private void sendIsLimitToCar() {
        // Latches the screen-off state from the keyguard and power state.
        if (!Configs.isScreenOff) {
            if (getIsScreenOff()) {
                Configs.isScreenOff = true;
            }
        }
        if (Configs.isScreenOff) {
            return;
        }

        // Skipped when not connected or when the user is exiting through the exit dialog.
        if (Configs.isConnectCar && !isFinishActivity) {
            WLMuManager.getInstance(this).sendData(JsonStringUtils.toCarIsLimit("onLimitWelink"));
            mVideoRecord.pause();
        }
    }

    /**
     * On a change to landscape, phone page 3 receives message 400 after 200 ms through a new
     * main-thread Handler, and dialogs are laid out again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int currViewPos = getCurrentPagePosition();
            if (currViewPos == 3) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendToPage(3, 400, null);
                    }
                }, 200);
            }
            PopDialogManager.getInstance(this).updateDialog();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * XPermissionManager resolves its pending listener before the framework's default handling
     * runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        XPermissionManager.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Time of the last accepted track-change key, for the 500 ms debounce in onHuHardwareKey.
     */
    private long recordUserClickBegin = 0;
    /**
     * Main-thread handler for delayed UI work: 9, 10 and 11 send messages 30, 22 and 23 to page 1;
     * 107 and 108 handle voice shortcuts; MESSAGE_AUTO_LOGOUT is the logout countdown; 110
     * refreshes dialogs; 222 continues startup once permissions are granted.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Codes 9, 10 and 11 are posted with 300 ms delay by the voice command handlers.
                case 9:
                    sendToPage(1, 30, null);
                    break;
                case 10:
                    sendToPage(1, 22, null);
                    break;
                case 11:
                    sendToPage(1, 23, null);
                    break;
                // Index 50001 only snaps to screen 0. For 66: when the launcher is in front on
                // home, snap to screen 0, or speak a follow-up prompt when already there; on
                // another page, snap and go home; when not in front, PageChangedService brings it
                // up with PAGE_POSITION 1 and SNAP_SCREEN 0.
                case 107:
                    // arg1 carries the voice index set by onCommandReceive.
                    if (msg.arg1 == 50001) {
                        mMainController.snapToScreen(0);
                    } else {
                        if (WmAitalkManager.getInstance(MainActivity.this).checkCurrentActivity(getPackageName(), true)) {
                            if (getCurrentPagePosition() == 1) {
                                if (mMainController.getPageIndex() != 0) {
                                    mMainController.snapToScreen(0);
                                } else {
                                    if (msg.arg1 == 66) {
                                        mMainController.sendPlayTextBroadcast("轻导航已经打开，请问您是否需要别的服务？");
                                    }

                                }
                            } else {
                                mMainController.snapToScreen(0);
                                showPageByMuChannel(1);
                            }

                        } else {
                            Intent service = new Intent(MainActivity.this, PageChangedService.class);
                            service.putExtra("PAGE_POSITION", 1);
                            service.putExtra("SNAP_SCREEN", 0);
                            service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startService(service);
                        }
                    }

                    break;
                // Same flow as 107 but for screen 1, with its own prompt when that screen is
                // already shown.
                case 108:
                    boolean isA1 = WmAitalkManager.getInstance(MainActivity.this).checkCurrentActivity(getPackageName(), true);
                    if (isA1) {
                        if (getCurrentPagePosition() == 1) {
                            if (mMainController.getPageIndex() != 1) {
                                mMainController.snapToScreen(1);
                            } else {
                                mMainController.sendPlayTextBroadcast("路况看板已经打开，请问您是否需要别的服务？");
                            }
                        } else {
                            mMainController.snapToScreen(1);
                            showPageByMuChannel(1);
                        }
                    } else {
                        Intent service = new Intent(MainActivity.this, PageChangedService.class);
                        service.putExtra("PAGE_POSITION", 1);
                        service.putExtra("SNAP_SCREEN", 1);
                        service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startService(service);
                    }
                    break;
                // One tick per second after disconnect; onStateChanged(2) removes pending ticks
                // and resets the counter.
                case MESSAGE_AUTO_LOGOUT:
                    // 车机断开后微信延时自动退出
                    Configs.wechat_logout_time_stamp++;
                    // 1200 ticks of 1000 ms is about 20 minutes; then the web platform is released
                    // and sign status cleared, otherwise the next tick is scheduled.
                    if (Configs.wechat_logout_time_stamp >= 1200) {
                        Configs.wechat_logout_time_stamp = 0;
                        PlatformManager.getInstance(MainActivity.this).getWebWXPlatform().release();
                        PlatformManager.getInstance(MainActivity.this).getMessageListenerManager().onSignStatus(null);
                    } else {
                        handler.sendEmptyMessageDelayed(MESSAGE_AUTO_LOGOUT, 1000);
                    }
                    break;
                // Refreshes dialogs only when none is showing.
                case 110:
                    if (!PopDialogManager.getInstance(MainActivity.this).DialogIsShowing()) {
                        PopDialogManager.getInstance(MainActivity.this).refreshDialog();
                    }
                    break;
                // Startup continuation after the required permissions: dismiss the
                // required-permission dialog, start dimming when connected, then once each the
                // location chain, the first wake-word start and the map engine.
                case 222:
                    // The dialog is dismissed only when showDinedDialog put it up.
                    if (isShowMustPermissionDialog) {
                        isShowMustPermissionDialog = false;
                        PopDialogManager.getInstance(MainActivity.this).dismissPermissionDialog();
                    }
                    // Dimming needs both a connection and the brightness preference.
                    if (Configs.isConnectCar) {
                        if (MyPreferenceManager.getInstance(MainActivity.this).getBrightnessShow()) {
                            MainActivity.this.startBrightnessTask();
                        }
                    }

                    // The permission chain continues only the first time 222 runs.
                    if (!hasRequestLocationPermission) {
                        hasRequestLocationPermission = true;
                        requestLocaltionPermission();
                    }

                    // Wake-word listening starts once per foreground cycle, and not while a voice
                    // view is open.
                    if (!isAwakeup) {
                        isAwakeup = true;
                        Log.e("message", "第一次初始化唤醒===");
                        if(!Configs.isShowAitalkView) {
                            SoundRecordManager.getSoundRecordManager().awakeUp();
                        }
                    }
                    // The map engine is initialised once per process because the flag lives in
                    // Configs.
                    if (!Configs.isInitNivaEngine) {
                        Configs.isInitNivaEngine = true;
                        MapPage.initNivaEngine(MainActivity.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Maps screen density to TEXT_SIZE: up to 120 dpi gives 12, 121 to 159 gives 14, exactly 160
     * gives 23, 161 to 239 gives 16, 240 and above 18; for example 120 gives 12, 200 gives 16 and
     * 480 gives 18.
     */
    private void getTextSize() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // DENSITY_DPI： 每英寸像素点数（DPI,dots per inch）
        int DENSITY_DPI = metric.densityDpi;
        if (DENSITY_DPI <= 120) {
            this.TEXT_SIZE = 12;
        } else if (DENSITY_DPI > 120 && DENSITY_DPI < 160) {
            this.TEXT_SIZE = 14;
        } else if (DENSITY_DPI > 160 && DENSITY_DPI < 240) {
            this.TEXT_SIZE = 16;
        } else if (DENSITY_DPI == 160) {
            this.TEXT_SIZE = 23;
        } else {
            this.TEXT_SIZE = 18;
        }
    }

    /**
     * Default 16 until getTextSize runs in onCreate.
     */
    public int TEXT_SIZE = 16;

    /**
     * Reports a click event with the value under News_OnClick.
     */
    public void onClick_View_OnClick_Event(Context mContext, String value) {
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("News_OnClick", value);
        MapbarMobStat.onEventKv(mContext, "A_Event_OnClick", extra);
    }

    /**
     * Sends
     * {"command":{"method":"onScreenChange","extData":{"width":w,"height":h}},"platform":"android","version":0,"moduleName":"WeLink"}
     * to the head unit.
     */
    private void sendScreenLayoutWH(int w, int h) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject command = new JSONObject();
            JSONObject extData = new JSONObject();
            jsonObject.put("command", "WeLink");
            jsonObject.put("platform", "android");
            jsonObject.put("version", 0);
            jsonObject.put("moduleName", "WeLink");
            command.put("method", "onScreenChange");
            command.put("extData", extData);
            extData.put("width", w);
            extData.put("height", h);
            // Replaces the string "command" put first with the command object.
            jsonObject.put("command", command);
            WLMuManager.getInstance(this).sendData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public VideoRecord getVideoRecord() {
        return mVideoRecord != null ? mVideoRecord : null;
    }

    /**
     * Screen counts as off when the keyguard restricts input or the screen is not on; any
     * exception counts as on.
     */
    private boolean getIsScreenOff() {
        boolean flag;
        try {
            KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            flag = mKeyguardManager.inKeyguardRestrictedInputMode();
            AppUtils.writeTxtToFile("flag=====================" + flag + ",,,,,,," + "===" + MyPreferenceManager.getInstance(MainActivity.this).getBoolean("isShutDown", false));
            // The power manager is asked only when the keyguard is not restricting input.
            if (!flag) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                boolean flag2 = pm.isScreenOn();
                if (!flag2) {
                    flag = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * Page 10016 receives message 10021 whatever isRecord is.
     */
    @Override
    public void onVideoRecord(boolean isRecord) {
        sendToPage(10016, 10021, null);
    }

    /**
     * True once the first-resume startup has run; it is set at the start of that block.
     */
    private boolean isFinishInit = false;

    /**
     * Starts a logcat process writing to Testlog on external storage, one file per call named from
     * the current time; an IOException is printed.
     */
    public static void initLogs() {
        String sdcardRoot = Environment.getExternalStorageDirectory().getPath();
        String logPath = sdcardRoot + "/Testlog/";
        String cmd = "logcat -v long ";
        try {
            File path = new File(logPath);
            if (!path.exists()) {
                path.mkdir();
            }
            Time time = new Time();
            time.setToNow();
            // Time.month counts from zero, hence the +1 in the file name.
            String timeName = "" + time.year + "_" + (time.month + 1) + "_" + time.monthDay + "_" + time.hour + "h" + time.minute + "m" + time.second + "s";
            cmd = cmd + "-f " + logPath + timeName + ".txt";
            // The process runs on its own; nothing here waits for it or stops it.
            Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the QPlay music dialog through its back method when it shows.
     */
    public void closeMusicDialog() {
        if (QPlayUtil.musicDialog != null && QPlayUtil.musicDialog.isShowing()) {
            QPlayUtil.musicDialog.back();
        }
    }

    @Override
    public void onReceiveDataChanncel(byte[] arg0, int receiver) {
    }

    /**
     * Fans each recorded audio chunk out to the wake, record and WX record listeners; null
     * listeners are skipped.
     */
    @Override
    public void onReceiveRecordDataChanncel(byte[] arg0) {
        if (onAwakeListener != null)
            onAwakeListener.onReceiveAwakeChange(arg0);
        if (onRecordListener != null)
            onRecordListener.onReceiveRecordChange(arg0);
        if(onWXRecordListener != null) {
            onWXRecordListener.onReceiveRecordChange(arg0);
        }
    }

    /**
     * Empty or null data is ignored; otherwise the PCM play callback is parsed by
     * AudioStateManager.
     */
    @Override
    public void onStopPlayVoice(byte[] data) {
        if (null != data && data.length>0){
            AudioStateManager.InstanceHolder.AUDIO_STATE_MANAGER.parsePcmPlayCallback(data);
        }
    }

    @Override
    public void requestData(Intent intent, int requestCode) {
    }

    /**
     * Setters for the three record listeners; passing null detaches one.
     */
    public void setAwakeListener(OnAwakeListener listener) {
        this.onAwakeListener = listener;
    }

    public void setRecordListener(OnRecordListener listener) {
        this.onRecordListener = listener;
    }

    public void setWXRecordListener(OnRecordListener listener) {
        this.onWXRecordListener = listener;
    }

    /**
     * Queues the continue-navigation dialog (id 45): OK starts navigation to the saved destination
     * with mode 1, cancel clears the saved destination.
     */
    public void setContinuteNav(final Context context, final Poi poi) {
        PopDialogManager.getInstance(context).setNavDialogDialogListener(new OnDialogListener() {
            @Override
            public void onCancel() {
                OutCallNaviManager.cancleLastHistoryDes();
            }

            @Override
            public void onOk() {
                OutCallNaviManager.goNaviByPoi(context, poi, 1);
            }
        }, null);
        PopDialogManager.getInstance(context).addDialogID(45);
    }

    /**
     * Set when the QPlayService binding connects and null until then, so every wrapper below
     * checks it and returns a neutral default. onServiceDisconnected leaves the reference in
     * place.
     */
    private QPlayService qPlaySerice;

    /**
     * The binder is cast to QPlayBinder, so the bound service must return that type.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            qPlaySerice = ((QPlayService.QPlayBinder) service).getService();
        }
    };


    /**
     * Starts KillQPlayServiceNotification, then binds QPlayService with BIND_AUTO_CREATE; results
     * arrive in serviceConnection.
     */
    private void bindQPlayService() {
        KillQPlayServiceNotificationIntent = new Intent(this, KillQPlayServiceNotification.class);
        startService(KillQPlayServiceNotificationIntent);
        Intent intent = new Intent(this, QPlayService.class);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * playPre and playNext report false while the service is not bound.
     */
    public boolean playPre() {
        return qPlaySerice == null ? false : qPlaySerice.playPre();
    }

    public boolean playNext() {
        return qPlaySerice == null ? false : qPlaySerice.playNext();
    }

    public void play(int flag) {
        if (qPlaySerice != null)
            qPlaySerice.play(flag);
    }

    public void setPlayExitFlagState(boolean bfalg) {
        if (qPlaySerice != null)
            qPlaySerice.setPlayExitFlagState(bfalg);
    }

    public boolean getPlayExitFlagState() {
        return qPlaySerice != null && qPlaySerice.getPlayExitFlagState();
    }

    /**
     * 0 while unbound.
     */
    public int getPlayPosition() {
        return qPlaySerice != null ? qPlaySerice.GetPlayPosition() : 0;
    }

    /**
     * -1 while unbound, which no real play state matches.
     */
    public int getPlayState() {
        return qPlaySerice != null ? qPlaySerice.GetPlayState() : -1;
    }

    public void setOnProgressListener(MusicHelper.OnProgressListener onProgressListener) {
        if (qPlaySerice != null)
            qPlaySerice.setOnProgressListener(onProgressListener);
    }

    public void exitPlay() {
        if (qPlaySerice != null)
            qPlaySerice.ExitPlay();
    }

    public void pause() {
        if (qPlaySerice != null)
            qPlaySerice.Pause();
    }

    public void play() {
        if (qPlaySerice != null)
            qPlaySerice.Play();
    }

    /**
     * Needs both play state 3 and the service's own isPlaying; stopMusic relies on this for the
     * QPlay branch.
     */
    public boolean isPlaying() {
        return qPlaySerice != null && qPlaySerice.getPlayState() == 3 && qPlaySerice.isPlaying();
    }

    public void setLyricList(HashMap<String, String> mapLyric) {
        if (qPlaySerice != null)
            qPlaySerice.setLyricList(mapLyric);
    }

    public void stop() {
        if (qPlaySerice != null)
            qPlaySerice.Stop();
    }

    public void setHandler(Handler handler) {
        if (qPlaySerice != null)
            qPlaySerice.setHandler(handler);
    }

    public int getTotalTimes() {

        return qPlaySerice != null ? qPlaySerice.GetTotalTimes() : 0;
    }

    public void startPaly() {
        if (qPlaySerice != null)
            qPlaySerice.StartPaly();
    }

    /**
     * Overlay currently shown by addGuideImage, if any.
     */
    private View guideImage = null;
    /**
     * Layouts for the three guide steps, set by showGuideImage.
     */
    private int[] guideResourceIdArr;

    /**
     * Acts only while the guide is flagged: removes the overlay, clears the flag and refreshes
     * dialogs after 500 ms through message 110. Exceptions are printed.
     */
    public void removeGuideImage() {
        try {
            if (Configs.isShowGuide) {
                if (null != frameLayout && null != guideImage) {
                    frameLayout.removeView(guideImage);
                }
                Configs.isShowGuide = false;

                // Dialogs are refreshed after the guide is gone because onResume skips the refresh
                // while the guide shows.
                handler.sendEmptyMessageDelayed(110, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one guide layout full-screen over frameLayout and wires a click that advances to
     * the next one. Nothing happens while frameLayout is null or the layout id is 0.
     */
    private void addGuideImage(int flag, final int index) {
        // Layout id 0 is treated as no layout.
        if (frameLayout == null || flag == 0) {
            return;
        }

        guideImage = View.inflate(this, flag, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        guideImage.setLayoutParams(layoutParams);
        if (!Configs.isShowGuide)
            Configs.isShowGuide = true;
        // Step 1 adapts the voice hint and logo per release channel; other channels leave the
        // layout as inflated.
        if (index == 1) {
            ImageView iv = (ImageView) guideImage.findViewById(R.id.iv_logo_hint);
            if (ReleaseChannel.isAp31Channel()) {
                guideImage.findViewById(R.id.ll_voice_hint).setVisibility(View.INVISIBLE);
                guideImage.findViewById(R.id.tv_voice_wake).setVisibility(View.GONE);
                iv.setImageResource(R.drawable.mb_ic_huishouye_saic);
            } else if (ReleaseChannel.is21MChannel()) {
                guideImage.findViewById(R.id.ll_voice_hint).setVisibility(View.VISIBLE);
                guideImage.findViewById(R.id.tv_voice_wake).setVisibility(View.GONE);
                iv.setImageResource(R.drawable.mb_ic_huishouye);
            } else if (ReleaseChannel.isBaseChannel()) {
                guideImage.findViewById(R.id.ll_voice_hint).setVisibility(View.VISIBLE);
                guideImage.findViewById(R.id.tv_voice_wake).setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.mb_ic_huishouye);
            }
        }

        // Step 2 shows the rescue parts only on builds with rescue support.
        if (index == 2) {
            guidShowWhich(GlobalConfig.isRescueSupport());
        }
        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index == 1) {
                    sendToPage(1, 229, index);
                } else if (index == 2) {
                    sendToPage(1, 229, index);
                }
                if (frameLayout != null) {
                    frameLayout.removeView(guideImage);
                }

                // With three layouts: a click on step 0 shows step 1, on step 1 shows step 2, on
                // step 2 ends the guide because 3 > 3 is false; ending stores SharedPreMask so the
                // guide never shows again.
                if (guideResourceIdArr != null && guideResourceIdArr.length > index + 1) {
                    addGuideImage(guideResourceIdArr[index + 1], index + 1);
                } else {//结束引导页
                    Configs.isShowGuide = false;
                    MyPreferenceManager.getInstance(MainActivity.this).commitBoolean("SharedPreMask", true);
                    PopDialogManager.getInstance(MainActivity.this).refreshDialog();
                    setActionDialogAndIcon();
                    handler.sendEmptyMessageDelayed(110, 200);
                }
            }
        });
        frameLayout.addView(guideImage);
        // Keeps the permission tip view above the newly added guide.
        PermissionLimitViewManager.getInstance(this).bringToFornt();

    }

    /**
     * Shows either the rescue variant or the plain variant of the second guide layout.
     */
    private void guidShowWhich(boolean visibleRescue) {
        guideImage.findViewById(R.id.guid_second_part_1).setVisibility(visibleRescue ? View.VISIBLE : View.GONE);
        guideImage.findViewById(R.id.guid_third_part_1).setVisibility(visibleRescue ? View.VISIBLE : View.GONE);
        guideImage.findViewById(R.id.guid_second_part_2).setVisibility(visibleRescue ? View.GONE : View.VISIBLE);
        guideImage.findViewById(R.id.guid_part_placeholder1).setVisibility(visibleRescue ? View.GONE : View.VISIBLE);

    }

    /**
     * Home pager item, set from outside; the guide only starts while it is 0.
     */
    private int mainPageCurrentItem = 0;

    /**
     * Shows the first-run guide only when SharedPreMask was never stored as true, on the home
     * page, with pager item 0, and when main_container is a FrameLayout; system bars are hidden
     * first.
     */
    public void showGuideImage() {
        if (!MyPreferenceManager.getInstance(this).getBoolean("SharedPreMask", false)
                && getCurrentPagePosition() == 1) {
            // A home pager on another item gets no guide.
            if (mainPageCurrentItem != 0) {
                return;
            }

            View viewParent = null;
            viewParent = findViewById(R.id.main_container);
            if (viewParent == null) {
                return;
            }
            guideResourceIdArr = new int[]{
                    R.layout.layout_guide_mask_one,
                    R.layout.layout_guide_mask_two,
                    R.layout.layout_guide_mask_three
            };

            // 隐藏系统的状态栏和导航栏
            setSystemUiVisibility(230);

            // frameLayout is only set when the container is a FrameLayout; otherwise the guide
            // never starts.
            if (viewParent instanceof FrameLayout) {
                frameLayout = (FrameLayout) viewParent;
                if (guideResourceIdArr == null || guideResourceIdArr.length < 1)
                    return;
                addGuideImage(guideResourceIdArr[0], 0);
            }
        }
    }

    public void setMainPageCurrentItem(int index) {
        mainPageCurrentItem = index;
    }


    /**
     * 设置系统UI显示状态
     * <p>
     * flag==231 为显示 flag==230 为隐藏
     *
     * @param flag
     */
    @SuppressLint("InlinedApi")
    public void setSystemUiVisibility(int flag) {
        int uiOptions = 3;
        // Between HONEYCOMB and KITKAT the decor view flags are set directly; from KITKAT on, 230
        // hides the bars with immersive sticky full screen and hidden navigation, and 231 clears
        // the flags.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = getWindow().getDecorView();
            if (flag == 231) {
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            } else if (flag == 230) {
                v.setSystemUiVisibility(8);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Other flag values on KITKAT and later apply the initial uiOptions value.
            View decorView = getWindow().getDecorView();
            if (flag == 231) {
                uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            } else if (flag == 230) {
                uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 网络可用且不在引导页时，通知主页刷新
     */
    public void setActionDialogAndIcon() {
        // Sends message 51 to page 1 only with network, no guide showing, and either application
        // flag set.
        if (!checkNetworkState()) {
            return;
        }
        if (Configs.isShowGuide) {
            return;
        }
        // Both application flags lead to the same message.
        if (MainApplication.notRelatedActivity) {
            sendToPage(1, 51, null);
        } else if (MainApplication.relatedActivity) {
            sendToPage(1, 51, null);
        }
    }

    /**
     * Runs on connect and on disconnect: an open voice view is closed; otherwise wake-word
     * listening restarts when the head unit supports recording.
     */
    private void setAwakeConnet() {
        if (Configs.isShowAitalkView) {
            SoundRecordManager.getSoundRecordManager().dismiss();
        } else if (WLMuManager.getInstance(this).isHuSupportRecording()) {
            SoundRecordManager.getSoundRecordManager().awakeUp();
        }
    }

    /**
     * Public entry for switching by tab number.
     */
    public void showPageByMuChannel(int btn) {
        byMuChannel(btn);
    }

    /**
     * Switches the phone-side page for a head-unit tab number after echoing it as a channel. Each
     * tab opens its page only when that page is not already current.
     */
    private void byMuChannel(int btn) {
        // Tab 7 is never echoed as a channel.
        if(btn != 7) WLMuManager.getInstance(this).sendData(JsonStringUtils.onMuChannel(btn));

        // Without a current page object only the channel is sent.
        if (getCurrentPageObj() != null && getCurrentPageObj().getPage() != null) {
            // Tabs 1 and 0 keep the guide; every other tab removes it.
            if (btn != 1 && btn != 0) {
                removeGuideImage();
            }
            // The near-gas view stays for tab 2 and tab 7 and is dismissed for the rest.
            if ((btn != 2 && btn != 7) && NearGasView.getNearGasView(getContext()).isShowing()) {
                NearGasView.getNearGasView(getContext()).dismiss();
            }

            // Every switch dismisses the interceptor and clears the WX page flag.
            PlatformManager.getInstance(MainActivity.this).getInterceptManager().dismiss();

            PlatformManager.getInstance(MainActivity.this).setIsWxPage(false);

            switch (btn) {

                // Home: statistics, hiding the soft keyboard when a view has focus, then going
                // home.
                case 1:
                    AppUtils.writeTxtToFile("log", "TAB_HOME :: home键");
                    if (getCurrentPagePosition() != 1) {
                        StatisticsManager.onEvent_View_OnClick(this, "Launcher_HomePage_Launcher");
                        StatisticsManager.onShowPageModuleTime(this, false, 1006);
                        if(getCurrentFocus() != null) {
                            ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        showJumpFirstPage(getMainPosition(), 1, null, null, null);
                    }
                    break;

                // Navigation opens page 20001 unless it is already current.
                case 2:
                    AppUtils.writeTxtToFile("log", "TAB_HOME :: nav键");
                    if (getCurrentPagePosition() != 20001) {
                        StatisticsManager.onEvent_View_OnClick(this, "Launcher_HomePage_SimplifiedNavigation");
                        StatisticsManager.onShowPageModuleTime(this, true, 1003);

                        showPage(-1, 20001, null, true, null, null);
                    }
                    break;
                case 3:
                    AppUtils.writeTxtToFile("log", "TAB_HOME :: phone键");
                    if (getCurrentPagePosition() != 3) {
                        StatisticsManager.onEvent_View_OnClick(this, "Launcher_HomePage_Phone");
                        StatisticsManager.onShowPageModuleTime(this, true, 1000);
                        showPage(-1, 3, null, true, null, null);
                    }
                    break;

                // Music opens the page of the recorded source: 0 or 2 open 10017 (0 also counts a
                // Local_Music open), 1 opens 10016 with FilterObj(3), 3 opens 10018 with tag 3;
                // nothing happens when already on a music page.
                case 4:
                    AppUtils.writeTxtToFile("log", "TAB_HOME :: music键");
                    if (getCurrentPagePosition() != 10017
                            && getCurrentPagePosition() != 10016
                            && getCurrentPagePosition() != 10018) {
                        if (MusicConfigs.recordMusicPlay == 0) {
                            StatisticsManager.onEvent_ModuleOpen(this, "Local_Music");
                        }

                        // A source value other than 0 to 3 opens no page.
                        if (MusicConfigs.recordMusicPlay == 2
                                || MusicConfigs.recordMusicPlay == 0) {
                            StatisticsManager.onShowPageModuleTime(this, true, 1004);

                            showPage(1, 10017, null, true, null, null);
                        } else if (MusicConfigs.recordMusicPlay == 1) {
                            StatisticsManager.onShowPageModuleTime(this, true, 1005);
                            showPage(1, 10016, new FilterObj(3), true, null, null);

                        } else if (MusicConfigs.recordMusicPlay == 3) {
                            FilterObj filterObj = new FilterObj();
                            filterObj.setTag(3);
                            showPage(1, 10018, filterObj, true, null, null);
                        }
                    }
                    break;

                case 5:
                    AppUtils.writeTxtToFile("log", "TAB_HOME :: message键");
                    if (getCurrentPagePosition() != 4) {
                        StatisticsManager.onEvent_View_OnClick(this, "Launcher_HomePage_Message");
                        StatisticsManager.onShowPageModuleTime(this, false, 1006);
                        showPage(-1, 4, null, true, null, null);
                    }
                    break;

                case 6:
                    AppUtils.writeTxtToFile("log", "TAB_HOME :: more键");
                    if (getCurrentPagePosition() != 5) {
                        StatisticsManager.onEvent_View_OnClick(this, "Launcher_HomePage_More");
                        StatisticsManager.onShowPageModuleTime(this, false, 1006);
                        showPage(-1, 5, null, true, null, null);
                    }
                    break;

                // Voice tabs 7 and 138 start the assistant unless the guide shows.
                case 7:
                case 138:
                    AppUtils.writeTxtToFile("log", "TAB_HOME :: aitalk键");
                    if (!Configs.isShowGuide) {//引导页禁止启动语音
                        WmAitalkManager.getInstance(MainActivity.this).startAitalkService();
                    }
                    break;

                // Tab 11 relaunches this app's launch intent with FLAG_ACTIVITY_NEW_TASK unless
                // page 10016 is current; a missing launch intent does nothing.
                case 11:
                    AppUtils.writeTxtToFile("log", "TAB_HOME :: qplay键");
                    if (getCurrentPagePosition() != 10016) {
                        Intent in = getPackageManager()
                                .getLaunchIntentForPackage(getPackageName());
                        if (in != null) {
                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(in);
                        }
                    }
                    break;

                // Tab 12 starts the app described by the packageName, uri and index fields.
                case 12:
                    AppUtils.writeTxtToFile("log", "TAB_HOME :: otherapp键");

                    AppUtils.startAppUriAndExtra(this,packageName,uri,index);
                    break;

                // Tab 13 opens the app store for the packageName field.
                case 13:
                    AppUtils.writeTxtToFile("log", "TAB_HOME :: appstore键");
                    AppUtils.startAppStore(this, packageName);
                    break;

                default:
                    break;
            }
        }
    }

}
