/*
 * Turns one parsed speech result into an action: it routes on the result's intention string to one
 * handler per skill, and otherwise falls back to the spoken answer or a not-supported prompt.
 * Lookups that wait on data run off the main path: the phone-book lookup on its own thread and the
 * place search through OffLineKeywordSearch. Each lookup captures requestSerial, so releasProvider
 * can make a late reply do nothing. When several matches come back, the handler stores them in
 * phoneChoice, weChatChoice or poiChoice, loads them into the AitalkDialogue and speaks in a
 * MORERESULT scene; select later reads the list that matches the current scene. One shared
 * instance keeps this state between sentences, so clearChoices is what forgets old lists.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ellaza.android.aitalk.SpeechResult;
import com.ellaza.android.aitalk.bean.AiuiSemanticBean;
import com.ellaza.meldeza.Action;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.WechatSearchBean;
import com.ellaza.meldeza.launcher.util.OutRecordingManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.base.AitalkDialogue;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.DriveResult;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PhoneContact;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.message.WebWXPlatform;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.bean.SearchResult;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.view.navi.search.ISearchListener;
import com.ellaza.meldeza.launcher.view.navi.search.OffLineKeywordSearch;
import com.ellaza.meldeza.launcher.view.navi.search.SearchParamBean;
import com.ellaza.meldeza.launcher.views.widget.SenderDialog;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.welink.music.MusicConfigs;

import java.util.ArrayList;
import java.util.List;

/**
 * What a recognised sentence leads to. dealIntention reads the skill (service), intent and slots of
 * the answer and acts through the app's managers: calls (phone book), WeChat (contacts of the
 * web-WeChat platform), routes and nearby search (OutCallNaviManager), music (onDiscernResult
 * commands to MainActivity), weather (the home page), choices from lists ("第二个") and paging.
 * Answers are shown as bubbles and spoken as the scene's prompt.
 */
public class AitalkParseData {

    /** onDiscernResult indices MainActivity handles. */
    static final int INDEX_PLAY = 8;
    static final int INDEX_PLAY_SONG = 23;
    static final int INDEX_NEXT = 26;
    static final int INDEX_PREVIOUS = 27;
    static final int INDEX_PAUSE = 49;
    /**
     * Command indices for sendDiscern. The music ones are sent with type 2 and the weather one
     * with type 3.
     */
    static final int INDEX_WEATHER = 65;

    /**
     * Created on the first getInstence call; the synchronized getter keeps two threads from
     * creating two instances.
     */
    private static AitalkParseData instance;

    /**
     * Bound to the main looper, so the phone-book thread hands its result back to the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Bumped by releasProvider: results of a search asked before are then dropped. */
    private int requestSerial;
    /**
     * The lists last offered for a choice. Each is set when a lookup finds more than one match,
     * read by select, and emptied by clearChoices.
     */
    private List<PhoneContact> phoneChoice;
    private List<ContactInfo> weChatChoice;
    private Poi[] poiChoice;
    private int albumChoiceCount;

    public static synchronized AitalkParseData getInstence() {
        if (instance == null) {
            instance = new AitalkParseData();
        }
        return instance;
    }

    private SoundRecordManager srm() {
        return SoundRecordManager.getSoundRecordManager();
    }

    /** Shows text as the assistant's bubble and speaks it as the scene's prompt. */
    void respond(String text, int scene) {
        // The bubble is shown before the same text is spoken, both in the given scene.
        srm().notifyAitalk(OnAitalkListener.STATUS_DISTINGUISH_RESPONSE, text);
        srm().playSceneData(text, null, scene);
    }

    private static String slot(SpeechResult result, String name) {
        // Null when the slot is missing or is not an AiuiSemanticBean; otherwise its best value.
        Object bean = result.getSemanticFormKey(name);
        return bean instanceof AiuiSemanticBean ? ((AiuiSemanticBean) bean).getBestValue() : null;
    }

    private static String orDefault(String text, String fallback) {
        return TextUtils.isEmpty(text) ? fallback : text;
    }

    public void dealIntention(Context context, SpeechResult result) {
        String service = result == null ? null : result.getIntention();
        // A null result, or an intention that is empty or "no", gets the not-supported prompt.
        if (TextUtils.isEmpty(service) || "no".equals(service)) {
            noSupportIndex();
            return;
        }
        String intent = result.getIntent();
        String answer = result.getSpeechAnswer();
        // Each skill reads only its own slots. A skill not listed here that has an answer text
        // speaks that answer in SCENE_ANSWER.
        if ("cmd".equals(service)) {
            dealCommand(context, intent, slot(result, "index"));
        } else if ("telephone".equals(service)) {
            dealTelephone(context, slot(result, "code"), slot(result, "name"));
        } else if ("weChat".equals(service)) {
            dealWeChat(context, slot(result, "name"));
        } else if ("mapU".equals(service)) {
            dealMap(context, intent, answer, slot(result, "endLoc.type"), slot(result, "endLoc.ori_loc"), slot(result, "endLoc.poi"));
        } else if ("musicX".equals(service)) {
            dealMusic(context, intent, answer, slot(result, "song"), slot(result, "artist"), slot(result, "insType"));
        } else if ("weather".equals(service)) {
            // the home page speaks the weather of where the car is
            close(context);
            sendDiscern(context, INDEX_WEATHER, null, null, null, 3);
        } else if (!TextUtils.isEmpty(answer)) {
            respond(answer, AitalkConstants.SCENE_ANSWER);
        } else {
            noSupportIndex();
        }
    }

    private void close(Context context) {
        WmAitalkManager.getInstance(context).dismiss();
    }

    private void sendDiscern(Context context, int index, String name, String song, String singer, int type) {
        DriveResult dr = new DriveResult();
        dr.setIndex(index);
        dr.setName(name);
        dr.setSong(song);
        dr.setSinger(singer);
        // Keywords take the song, or the singer when there is no song: song null and singer "A"
        // give keywords "A".
        dr.setKeywords(song != null ? song : singer);
        WmAitalkManager.getInstance(context).sendDiscernResult(Action.SOUND_COMMAND_RESULT, null, dr, type);
    }

    // ---- choices and paging ----

    private void dealCommand(Context context, String intent, String index) {
        AitalkDialogue dialogue = WmAitalkManager.getInstance(context).getAitalkDialogue();
        // The index slot is parsed as a decimal int and passed on as a 1-based position.
        if ("SELECT".equals(intent) && index != null) {
            select(context, Integer.parseInt(index));
        } else if ("NEXT_PAGE".equals(intent)) {
            setNextPagePlay(context);
        } else if ("PREV_PAGE".equals(intent)) {
            setPrePagePlay(context);
        } else if ("EXIT".equals(intent) || "CANCEL".equals(intent)) {
            srm().playSceneData(SoundRecordManager.random(AitalkConstants.COMMAND_GIDELANGUAGE_EXITAITALK), null,
                    AitalkConstants.SCENE_EXITAITALK);
            close(context);
        } else if (dialogue != null) {
            noSupportIndex();
        }
    }

    /** The n-th item (1-based, counted over all pages) of the list on screen. */
    void select(Context context, int n) {
        int scene = srm().getCurScene();
        // The current scene picks which stored list n counts in. n = 3 gives i = 2 and is valid
        // only if that list has at least 3 items; n = 0 gives -1 and is never valid.
        int i = n - 1;
        if (scene == AitalkConstants.SCENE_TELPHONE_MORERESULT && phoneChoice != null && i >= 0 && i < phoneChoice.size()) {
            PhoneContact pc = phoneChoice.get(i);
            call(pc.getName(), pc.getPhone());
        } else if (scene == AitalkConstants.SCENE_SEARCH_MORERESULT && poiChoice != null && i >= 0 && i < poiChoice.length) {
            WmAitalkManager.getInstance(context).onClose(0);
            srm().toNavi(poiChoice[i]);
        } else if (scene == AitalkConstants.SCENE_WECHAT_SEND_MORERESULT && weChatChoice != null && i >= 0 && i < weChatChoice.size()) {
            WmAitalkManager.getInstance(context).onCloseWX();
            SenderDialog.getInstance(context).showFullScreenWithPremission(weChatChoice.get(i));
        } else if (scene == AitalkConstants.SCENE_XMLY_TO_MORERESULT && i >= 0 && i < albumChoiceCount) {
            WmAitalkManager.getInstance(context).onClose(0);
            OutRecordingManager.playXMLYID((MainActivity) context, i);
        } else if (AitalkConstants.SCENE_TELPHONE_MORERESULT == scene || AitalkConstants.SCENE_SEARCH_MORERESULT == scene
                || AitalkConstants.SCENE_WECHAT_SEND_MORERESULT == scene || AitalkConstants.SCENE_XMLY_TO_MORERESULT == scene) {
            // a number off the list: ask again in the same scene
            respond("没有第" + n + "个，请重新选择", scene);
        } else {
            noSupportIndex();
        }
    }

    public void setNextPagePlay(Context context) {
        AitalkDialogue dialogue = WmAitalkManager.getInstance(context).getAitalkDialogue();
        // Turning is left to the dialogue. When there is no next page, or no dialogue, the user
        // hears that this is the last page.
        if (dialogue != null && dialogue.isNextPage()) {
            dialogue.nextPage();
        } else {
            respond("已经是最后一页了", AitalkConstants.SCENE_RECORD_NEXTPAGE);
        }
    }

    public void setPrePagePlay(Context context) {
        AitalkDialogue dialogue = WmAitalkManager.getInstance(context).getAitalkDialogue();
        if (dialogue != null && dialogue.isPrePage()) {
            dialogue.previousPage();
        } else {
            respond("已经是第一页了", AitalkConstants.SCENE_RECORD_NEXTPAGE);
        }
    }

    /** After a page change: the list's question again, in its scene. */
    public void setNextPageTitle(Context context, int curScene) {
        pageTitle(context, curScene, "下一页");
    }

    public void setPrePageTitle(Context context, int curScene) {
        pageTitle(context, curScene, "上一页");
    }

    private void pageTitle(Context context, int curScene, String page) {
        String text = "已为您翻到" + page + "，请问选择第几个";
        AitalkDialogue dialogue = WmAitalkManager.getInstance(context).getAitalkDialogue();
        if (dialogue != null) {
            dialogue.setTitleName(text);
        }
        // Spoken in the list's own scene, so the answer after a page turn is still taken as a
        // choice.
        srm().playSceneData(text, null, curScene);
    }

    // ---- telephone ----

    private void call(String name, String number) {
        // The name is spoken when known, otherwise the number. The dial itself is a
        // STATUS_TEL_PHONE notification carrying the number.
        respond("正在为您拨打" + (TextUtils.isEmpty(name) ? number : name), AitalkConstants.SCENE_TELPHONE_ONERESULT_Y);
        srm().notifyAitalk(OnAitalkListener.STATUS_TEL_PHONE, number);
    }

    private void dealTelephone(Context context, String code, final String name) {
        // A spoken number is dialled straight away, without the phone book.
        if (!TextUtils.isEmpty(code)) {
            call(null, code);
            return;
        }
        if (TextUtils.isEmpty(name)) {
            respond("请问要打给谁", AitalkConstants.SCENE_TELPHONE);
            return;
        }
        // The serial is captured before the lookup thread starts; if releasProvider runs in the
        // meantime, the posted result is dropped.
        final int serial = requestSerial;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PhoneContact> found = srm().searchPhoneBook(name);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (serial == requestSerial) {
                            srm().notifyAitalk(OnAitalkListener.STATUS_QAS_RESULT,
                                    new AitalkPhoneContactSearchResult(name, found));
                        }
                    }
                });
            }
        }, "searchPhoneBook").start();
    }

    /** The phone-book entries found for a spoken name: none, one (dial it), or a list to choose from. */
    public void parsePhoneBookData(Context context, AitalkPhoneContactSearchResult result) {
        List<PhoneContact> found = result.getContacts();
        if (found.isEmpty()) {
            respond("没有找到联系人" + result.getKeyword(), AitalkConstants.SCENE_TELPHONE_NORESULT);
        } else if (found.size() == 1) {
            call(found.get(0).getName(), found.get(0).getPhone());
        } else {
            // Copied into phoneChoice, and select reads the same list the dialogue is given. Old
            // page data is cleared before the new list is loaded.
            phoneChoice = new ArrayList<PhoneContact>(found);
            AitalkDialogue dialogue = WmAitalkManager.getInstance(context).getAitalkDialogue();
            String text = "找到" + found.size() + "个联系人，请问打给第几个";
            dialogue.clearFanYeData();
            dialogue.loadPhoneChoice(text, phoneChoice);
            srm().playSceneData(text, null, AitalkConstants.SCENE_TELPHONE_MORERESULT);
        }
    }

    // ---- WeChat ----

    private void dealWeChat(Context context, String name) {
        WebWXPlatform platform = PlatformManager.getInstance(context).getWebWXPlatform();
        // Without a logged-in web WeChat platform there are no contacts to match, so the user is
        // asked to log in first.
        if (platform == null || !platform.isLogin()) {
            respond("微信还没有登录，请先登录微信", AitalkConstants.SCENE_WECHAT_SEND_NORESULT);
            return;
        }
        if (TextUtils.isEmpty(name)) {
            respond("请问要发给谁", AitalkConstants.SCENE_WECHAT_SEND);
            return;
        }
        List<ContactInfo> found = new ArrayList<ContactInfo>();
        List<ContactInfo> contacts = platform.getContacts();
        if (contacts != null) {
            for (ContactInfo ci : contacts) {
                // A contact matches when its remark name or nickname contains the spoken name, so
                // "张" matches "张三". Empty or null contact names never match.
                if (matches(ci.getRemarkName(), name) || matches(ci.getNickName(), name)) {
                    found.add(ci);
                }
            }
        }
        // The matches, possibly none, go out as a STATUS_TEL_WECHAT notification instead of being
        // acted on here.
        srm().notifyAitalk(OnAitalkListener.STATUS_TEL_WECHAT, new WechatSearchBean(name, found));
    }

    private static boolean matches(String contactName, String said) {
        return !TextUtils.isEmpty(contactName) && (contactName.equals(said) || contactName.contains(said));
    }

    /** WeChat contacts found for a spoken name: none, one (open the sender), or a list. */
    public void wechatSearchResult(Context context, WechatSearchBean bean) {
        List<ContactInfo> found = bean.getContacts();
        if (found.isEmpty()) {
            respond("没有找到微信好友" + bean.getKeyword(), AitalkConstants.SCENE_WECHAT_SEND_NORESULT);
        } else if (found.size() == 1) {
            WmAitalkManager.getInstance(context).onCloseWX();
            SenderDialog.getInstance(context).showFullScreenWithPremission(found.get(0));
        } else {
            weChatChoice = new ArrayList<ContactInfo>(found);
            AitalkDialogue dialogue = WmAitalkManager.getInstance(context).getAitalkDialogue();
            String text = "找到" + found.size() + "个微信好友，请问发给第几个";
            dialogue.clearFanYeData();
            dialogue.loadWeChatChoice(text, weChatChoice);
            srm().playSceneData(text, null, AitalkConstants.SCENE_WECHAT_SEND_MORERESULT);
        }
    }

    public void releaseWeChatChoice() {
        weChatChoice = null;
    }

    // ---- map ----

    private void dealMap(Context context, String intent, String answer, String type, String place, String poi) {
        MainActivity activity = (MainActivity) context;
        // The current page position is passed to each OutCallNaviManager call.
        int page = activity.getCurrentPagePosition();
        // Home and company types win over the intent, and nearby needs a POI slot. Otherwise a
        // place name starts a search; with neither, the user is asked where to go.
        if ("HOME".equals(type)) {
            respond(orDefault(answer, "正在为您规划回家的路线"), AitalkConstants.SCENE_OPEN_MAIN);
            close(context);
            OutCallNaviManager.goHome(activity, page);
        } else if ("COMPANY".equals(type)) {
            respond(orDefault(answer, "正在为您规划去公司的路线"), AitalkConstants.SCENE_OPEN_MAIN);
            close(context);
            OutCallNaviManager.goCom(activity, page);
        } else if ("NEARBY".equals(intent) && !TextUtils.isEmpty(poi)) {
            respond(orDefault(answer, "正在为您搜索附近的" + poi), AitalkConstants.SCENE_OPEN_MAIN);
            close(context);
            OutCallNaviManager.nearBySerach(activity, page, poi);
        } else if (!TextUtils.isEmpty(place)) {
            searchPlace(context, place);
        } else {
            respond("请问要去哪里", AitalkConstants.START_AITALK_FILE);
        }
    }

    /** Searches the place around the car: none, one (route to it), or a list to choose from. */
    private void searchPlace(final Context context, final String place) {
        NaviManager nm = NaviManager.getNaviManager();
        Point car = nm.getCarPoint();
        final int serial = requestSerial;
        SearchParamBean bean = new SearchParamBean();
        bean.setContext(context);
        bean.setKeyWord(place);
        bean.setLongitude(car.x);
        bean.setLatitude(car.y);
        bean.setCity(nm.getRegionByPoint(car));
        bean.setPageNum(1);
        // At most 9 places, searched offline only, around the car and in its city.
        bean.setPageSize(9);
        bean.setiSearchListener(new ISearchListener() {
            @Override
            public void onSearchResponseSuccess(Object obj, SearchParamBean b, int flag) {
                if (serial == requestSerial) {
                    // A reply that is not a SearchResult counts as nothing found.
                    placesFound(context, place, obj instanceof SearchResult ? ((SearchResult) obj).getPois() : null);
                }
            }
        });
        new OffLineKeywordSearch().doSearch(bean);
    }

    private void placesFound(Context context, String place, List<PoiObj> found) {
        if (found == null || found.isEmpty()) {
            respond("没有找到" + place, AitalkConstants.SCENE_SEARCH_NORESULT);
            return;
        }
        Poi[] pois = new Poi[found.size()];
        for (int i = 0; i < pois.length; i++) {
            PoiObj o = found.get(i);
            pois[i] = new Poi();
            pois[i].setName(o.getName());
            pois[i].setBriefalias(o.getName());
            pois[i].setAddress(o.getAddress());
            // The stored lon and lat are each divided by 100000 and joined: 11640000 and 3990000
            // give "116.4,39.9".
            pois[i].setNaviLocation(o.getLon() / 100000.0 + "," + o.getLat() / 100000.0);
        }
        // A single place starts the route at once; several go to loadPoiChoice.
        if (pois.length == 1) {
            respond("正在为您规划到" + pois[0].getName() + "的路线", AitalkConstants.SCENE_SEARCH_ONERESULT);
            WmAitalkManager.getInstance(context).onClose(0);
            srm().toNavi(pois[0]);
        } else {
            loadPoiChoice(context, pois);
        }
    }

    /** A list of places to choose from (its rows start the route, see PoiAdapter). */
    public void loadPoiChoice(Context context, Poi[] pois) {
        // poiChoice is set to the same array the dialogue loads, so select picks from exactly the
        // places on screen.
        poiChoice = pois;
        AitalkDialogue dialogue = WmAitalkManager.getInstance(context).getAitalkDialogue();
        String text = "找到" + pois.length + "个地点，请问去第几个";
        dialogue.clearFanYeData();
        dialogue.loadNaviChoice(text, pois);
        srm().playSceneData(text, null, AitalkConstants.SCENE_SEARCH_MORERESULT);
    }

    // ---- music ----

    private void dealMusic(Context context, String intent, String answer, String song, String artist, String insType) {
        if ("INSTRUCTION".equals(intent)) {
            // insType "next", "past" and "pause" map to 26, 27 and 49; any other value, or none,
            // plays (8).
            int index = "next".equals(insType) ? INDEX_NEXT : "past".equals(insType) ? INDEX_PREVIOUS
                    : "pause".equals(insType) ? INDEX_PAUSE : INDEX_PLAY;
            close(context);
            sendDiscern(context, index, null, null, null, 2);
        } else if (!TextUtils.isEmpty(song) || !TextUtils.isEmpty(artist)) {
            // The answer is spoken before the dialogue closes and the play command goes out.
            srm().playSceneData(answer, null, AitalkConstants.SCENE_ANSWER);
            close(context);
            sendDiscern(context, INDEX_PLAY_SONG, song, song, artist, 2);
        } else {
            srm().playSceneData(answer, null, AitalkConstants.SCENE_ANSWER);
            close(context);
            // recordMusicPlay 0 starts local music directly; any other value sends the plain play
            // command.
            if (MusicConfigs.recordMusicPlay == 0) {
                OutRecordingManager.startLoclMusic((MainActivity) context, true);
            } else {
                sendDiscern(context, INDEX_PLAY, null, null, null, 2);
            }
        }
    }

    /** Ximalaya albums shown for a choice: their count (the rows are played by index). */
    public void setAlbumChoiceCount(int count) {
        albumChoiceCount = count;
    }

    // ---- misc ----

    public void noSupportIndex() {
        respond(SoundRecordManager.random(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT),
                AitalkConstants.SCENE_RECORD_NOSUPPORTCOMMAND);
    }

    /** Drops the results of searches still running (a new question or the dialogue closed). */
    public void releasProvider() {
        // A lookup that captured serial 4 sees 5 after this call and drops its result. This does
        // not touch the stored lists, which only clearChoices empties.
        requestSerial++;
    }

    /** Forgets the lists offered for a choice. */
    public void clearChoices() {
        phoneChoice = null;
        weChatChoice = null;
        poiChoice = null;
        albumChoiceCount = 0;
    }
}
