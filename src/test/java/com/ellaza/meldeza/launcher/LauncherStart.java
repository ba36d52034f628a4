package com.ellaza.meldeza.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.service.QPlayService;
import com.ellaza.meldeza.launcher.service.UpdateService;
import com.meldeza.android.welink.control.input.InputUIController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Predicate;

/**
 * The start: runs MainApplication and MainActivity from the manifest on a landscape car screen,
 * grants what the app asks for, taps "agree" on the first run's disclaimer if -Dagree=true, opens the
 * page given as -Dpage=ID through the app's own showPage, prints the id of the page shown and writes
 * a screenshot to target/start-ID.png. With -Dcar=true the head-unit stand-in links to the app on
 * localhost first (CarLink) and what the car received is printed.
 * Run it with: mvn -q -B test -Dtest=LauncherStart [-Dagree=true] [-Dpage=ID] [-Dcar=true]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = LauncherStart.CAR_SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {

    static final String CAR_SCREEN = "w1280dp-h720dp-land";

    /** Grants every permission of the manifest, as a user tapping "allow" would, then starts the activity. */
    public static ActivityController<MainActivity> start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        bindable(app, UpdateService.class);
        bindable(app, QPlayService.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller;
    }

    /** Robolectric hands bindService a null binder unless told which service answers: this one does. */
    private static void bindable(Application app, Class<? extends Service> service) {
        Intent intent = new Intent(app, service);
        IBinder binder = Robolectric.buildService(service, intent).create().get().onBind(intent);
        // Per intent: the plain setter sets one binder for every bind, so the last service would answer all.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, service), binder);
    }

    /** Stops the launcher keyboard an earlier test started (a singleton bound to its activity), as in a new process. */
    public static void freshKeyboard() throws Exception {
        Field keyboard = InputUIController.class.getDeclaredField("mInputUIController");
        keyboard.setAccessible(true);
        if (keyboard.get(null) != null) ((InputUIController) keyboard.get(null)).stop();
        Configs.isKeyboardStart = false;
    }

    /** Lets posted work and page animations finish. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The shown TextView under v whose text is text, or null. */
    public static TextView findText(View v, String text) {
        return find(v, t -> t.isShown() && t.getText() != null && text.contentEquals(t.getText()));
    }

    /** The first TextView under v, depth first, that matches, or null. */
    public static TextView find(View v, Predicate<TextView> matches) {
        if (v instanceof TextView && matches.test((TextView) v)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static File screenshot(MainActivity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 1280;
        int h = root.getHeight() > 0 ? root.getHeight() : 720;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target", name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }

    /**
     * -Dservers=true: the online POI search, offline map data, plate restriction, rescue, web WeChat, sign-in,
     * weather, news, Ximalaya, update, campaign, traffic-picture and remote navigation stand-ins with sample
     * data, the phone's providers and two songs.
     */
    private static void servers() throws Exception {
        com.ellaza.meldeza.launcher.view.navi.search.OnLineSearchFactory.SEARCH_SERVER = new com.ellaza.server.PoiSearchServer().url();
        System.setProperty("launcher.datastore.server", new com.ellaza.engine.OfflineDataServer().url());
        com.ellaza.server.LimitServer limit = new com.ellaza.server.LimitServer();
        com.ellaza.meldeza.launcher.provider.TodayLimtNumProvider.LIMIT_SERVER = limit.limitUrl();
        com.ellaza.meldeza.launcher.provider.TodayLimtNumProvider.LIMITLINE_SERVER = limit.limitLineUrl();
        com.ellaza.meldeza.launcher.provider.SearchProvider.RESCUE_SERVER = new com.ellaza.server.RescueServer().url();
        com.tencent.webwx.WebWxServer wechat = new com.tencent.webwx.WebWxServer("Driver");
        wechat.addFriend("Alice", "Alice");
        wechat.setAutoConfirm(true);
        com.meldeza.android.welink.wechat.api.WechatUrls.setBaseUrl(wechat.url());
        android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
        info.authority = "call_log;com.android.contacts";
        Robolectric.buildContentProvider(com.android.providers.contacts.PhoneProvider.class).create(info);
        com.ellaza.server.SsoServer sso = new com.ellaza.server.SsoServer();
        sso.addAccount("driver", "s3cret", "Li Lei");
        com.ellaza.meldeza.launcher.provider.SearchProvider.SSO_SERVER = sso.url();
        com.ellaza.server.WeatherServer weather = new com.ellaza.server.WeatherServer();
        weather.addStation("北京市", 116.40, 39.90, 21);
        weather.addDay("北京市", 1, 12, 24, "N", "3");
        weather.addDay("北京市", 8, 10, 18, "NE", "4");
        weather.addDay("北京市", 2, 11, 20, "N", "2");
        System.setProperty("launcher.weather.server", weather.url());
        com.ellaza.server.NewsServer news = new com.ellaza.server.NewsServer();
        news.addChannel("1", "财经");
        news.addChannel("2", "体育");
        news.addNews("1", "n1", "油价下调", "新华社", "今晚油价每升降低一毛");
        news.addNews("2", "n2", "球队夺冠", "体育报", "主队昨晚三比一获胜");
        com.ellaza.meldeza.launcher.provider.ChannelProvider.NEWS_SERVER = news.url();
        com.ellaza.server.XimaServer xima = new com.ellaza.server.XimaServer("key-1", "ckey-1", "secret-1");
        xima.addCategory("3", "有声书");
        xima.addAlbum("3", "501", "三体", "科幻");
        xima.addTrack("501", "7001", "第一集", "播音员", 60);
        xima.addTrack("501", "7002", "第二集", "播音员", 60);
        com.meldeza.welink.music.MusicConfigs.setXima(xima.base(), "key-1", "ckey-1");
        com.ellaza.wireless.security.SecurityManager.getInstance().setSecret("secret-1");
        Application app = RuntimeEnvironment.getApplication();
        com.ellaza.server.UpdateServer update = new com.ellaza.server.UpdateServer();
        update.publishApp(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode + 1,
                "faster maps", new byte[50000]);
        com.ellaza.android.provider.UrlHelper.SERVER_IP = update.url();
        com.ellaza.server.CampaignServer campaigns = new com.ellaza.server.CampaignServer();
        campaigns.addCampaign("春季保养节", png(0xFF2E7D32), 1, 2);
        campaigns.addCampaign("加油送积分", png(0xFF1565C0), 1, 2);
        com.ellaza.meldeza.launcher.provider.SearchProvider.API_SERVER = campaigns.url();
        System.setProperty("launcher.tmc.server", new com.ellaza.server.TmcServer().url());
        com.ellaza.server.ManNaviServer man = new com.ellaza.server.ManNaviServer();
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "car-1");
        man.push("car-1", "国贸商城", "北京市朝阳区建国门外大街1号", 116.4590, 39.9090);
        System.setProperty("launcher.navi.man.server", man.url());
        File dir = app.getFilesDir();
        com.meldeza.welink.music.MusicFixtures.mediaStore(app,
                com.meldeza.welink.music.MusicFixtures.song(1, com.meldeza.welink.music.MusicFixtures.mp3(dir, "a.mp3", 1200), "Song A", "Singer A", 31000),
                com.meldeza.welink.music.MusicFixtures.song(2, com.meldeza.welink.music.MusicFixtures.mp3(dir, "b.mp3", 1200), "Song B", "Singer B", 31000));
    }

    /** A plain picture in one colour, as PNG (a campaign's picture for the stand-in). */
    public static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The phone's location fix (network provider), as the location service hands it to the app. */
    public static void locate(MainActivity activity, double lat, double lng, String city) {
        android.location.Location fix = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(30);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("city", city);
        fix.setExtras(extras);
        shadowOf((android.location.LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE))
                .simulateLocation(fix);
    }

    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("servers")) {
            servers();
        }
        com.meldeza.android.welink.hu.HeadUnit car = Boolean.getBoolean("car") ? CarLink.plugIn("SN-START", "0A:1B:2C:3D:4E:5F") : null;
        MainActivity activity = start().get();
        // the phone's battery state, which Android broadcasts sticky
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        if (car != null) {
            CarLink.until("the car links", () -> car.isConnected() && Configs.isConnectCar && !car.frames().isEmpty());
        }
        if (Boolean.getBoolean("agree")) {
            activity.findViewById(com.fgfda.android.launcher.R.id.btn_agree).performClick();
            settle();
        }
        if (Boolean.getBoolean("servers")) {
            locate(activity, 39.908, 116.397, "北京市");
        }
        String page = System.getProperty("page");
        if (page != null && !page.isEmpty()) {
            activity.showPage(activity.getCurrentPagePosition(), Integer.parseInt(page), new FilterObj());
            settle();
        }
        if (Boolean.getBoolean("servers")) {
            // The answers of the servers come on other threads: the main looper runs in real time meanwhile.
            com.meldeza.welink.music.MusicFixtures.run(3000);
        }
        int shown = activity.getCurrentPagePosition();
        System.out.println("page shown: " + shown);
        System.out.println("screenshot: " + screenshot(activity, "start-" + shown));
        if (car != null) {
            System.out.println("car linked: " + car.texts().size() + " commands, " + car.frames().size() + " screen frames, "
                    + car.packets().stream().filter(p -> p.cmd == 11).count() + " song infos (ID3) received");
            CarLink.unplug(car);
        }
    }
}
