/*
 * Holds the shared values of the voice-assistant service: a few control-type codes, package and
 * module name strings, wake-up shortcut codes, a large table of int scene codes grouped by
 * feature, and the text arrays used for greetings, help and fallback replies. Every member is
 * static, and the only methods are private helpers. Two help arrays are not literals. They are
 * filled once during class initialization by calling ReleaseChannel, so the help set in use
 * depends on what those checks return when the class first loads. The int families overlap in
 * value (MUSIC_TYPE and SCENE_WX_LOCATION_Y are both 2), so a number only has meaning within the
 * family it came from.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import com.ellaza.meldeza.launcher.ReleaseChannel;

import java.util.HashMap;

/**
 * Static fields are initialized in textual order the first time the class is used; for the two
 * computed help arrays, that is when the channel checks run.
 */
public class AitalkConstants {

    /**
     * 控制类型：other，music，launcher
     */
    public static final int OTHER_TYPE=1;

    /**
     * The control types take the consecutive values 1, 2 and 3. A new type needs a value outside
     * these so it stays distinguishable.
     */
    public static final int MUSIC_TYPE=2;

    public static final int LAUNCHER_TYPE=3;

    /**
     * 应用包名
     */
    public static final String Packagename_MeldeZaLauncher = "com.meldeza.welink.launcher";
    /**
     * Only the launcher package string is used inside this class, as the single key of
     * MODULE_NAME. The other two are not referenced here.
     */
    public static final String Packagename_MeldeZaNavi     = "com.ellaza.android.carnavi";
    public static final String Packagename_MeldeZaXMLY      = "com.ximalaya.ting.android.car";
    /**
     * Launcher 传模块给AIResult
     */
    public static final String MODULENAME_MeldeZaLAUNCHER ="MeldeZaHome";
    /**
     * Launcher 传模块给AIResult
     */
    public static final String MODULENAME_MeldeZaNOMAL ="MeldeZaNone";
    /**
     * Built as an anonymous HashMap subclass whose instance initializer puts the entries. Because
     * it is declared in a static context, it holds no enclosing instance. It has exactly one
     * entry. Looking up any other package, including the two above, returns null from HashMap.get
     * rather than MODULENAME_MeldeZaNOMAL, so a caller that wants that default has to apply it
     * itself, for example with getOrDefault. The final modifier fixes only the reference; entries
     * can still be added at runtime with put.
     */
    public static final HashMap<String,String> MODULE_NAME=  new HashMap<String,String>(){
        {
            // Both arguments are compile-time constant strings, so their position relative to this
            // map does not affect the value stored.
            put(Packagename_MeldeZaLauncher,MODULENAME_MeldeZaLAUNCHER);
        }
    };

    // 唤醒后的快捷指令
    public static final String AWAEUPZD = "0";
    /**
     * These codes are the Strings "0" through "7", not ints. Matching them needs String.equals,
     * e.g. "5".equals(AWAEUPPLAY); comparing them against an int code or a parsed number will not
     * match.
     */
    public static final String AWAEUPPRE = "1";
    public static final String AWAEUPNEXT = "2";
    public static final String AWAEUPPAUSE = "3";
    public static final String AWAEUPCONTITUE = "4";
    public static final String AWAEUPPLAY = "5";
    public static final String AWAEUPZOOMOUT = "6";
    public static final String AWAEUPZOOMIN = "7";


    /**场景 **/
    //无场景
    public static final int SCENE_NO = 0;
    //微信-发送消息-语义有姓名，发送到指定人
    public static final int SCENE_WX_LOCATION = 1;
    //微信-发送消息-电话本内有多个匹配联系人
    public static final int SCENE_WX_LOCATION_Y = 2;
    //微信-发送消息-电话本内无匹配联系人
    public static final int SCENE_WX_LOCATION_N = 3;
    //微信-发送消息-发送消息不支持
    public static final int SCENE_WX_NOSUPPORTCOMMAND = 4;
    //微信-发送消息-发送消息不支持（需要双屏）
    public static final int SCENE_WX_NOSUPPORTCOMMAND_DOUBLE = 5;
    //微信-发送消息-群聊天
    public static final int SCENE_WX_LOCATION_GROUP = 6;
    //退出微信群聊天
    public static final int SCENE_WX_GROUP_EXIT = 7;
    //微信-回复-不确定回复对象
    public static final int SCENE_WX_ANSWER = 8;
    //微信-回复-退出回复
    public static final int SCENE_WX_ANSWER_EXIT = 9;
    //微信-回复-未识别到语音
    public static final int SCENE_WX_ANSWER_NO_SPEEK = 10;
    //微信设置页面
    public static final int SCENE_WX_SETTING = 358;
    // 退出语音
    public static final int SCENE_EXITAITALK = 28;
    /**
     * 31 is a separate value from SCENE_EXITAITALK (28). The value 30 between them is taken by
     * SCENE_RECORD_FAIL further down.
     */
    public static final int SCENE_CLOSEAITALK = 31;
    // 启动所有语音功能页面
    public static final int SCENE_OPEN_TELPHONE_CALLLOG = 351;
    /**
     * The page-launch codes 351–367 are only contiguous when SCENE_WX_SETTING (358), declared
     * above, is counted.
     */
    public static final int SCENE_OPEN_TELPHONE_MISSCALL = 352;
    public static final int SCENE_OPEN_TELPHONE_BOOK = 353;
    public static final int SCENE_OPEN_SETTING = 354;
    public static final int SCENE_OPEN_HELP = 355;
    public static final int SCENE_OPEN_HELP_MY = 356;
    public static final int SCENE_CONTACT_CS = 357;
    public static final int SCENE_LOGIN_PAGE = 359;
    public static final int SCENE_REGISTER_PAGE = 360;
    public static final int SCENE_WX_MESSAGE_PAGE = 361;
    public static final int SCENE_WX_MESSAGE_PAGE_NOLOGIN = 362;
    public static final int SCENE_WX_MESSAGE_SETTING_PAGE = 363;
    public static final int SCENE_AITALK_SETTING_PAGE = 364;
    public static final int SCENE_OPEN_HELP_ADAPTIONLIST = 365;
    public static final int SCENE_OPEN_HELP_COMMONPROBLEM = 366;
    public static final int SCENE_OPEN_MOREPAGE = 367;
    //语音通知
    public static final int SCENE_WX_NO_DISTURB = 370;
    /**
     * 371 is not assigned in this class. The values continue at 373–376.
     */
    public static final int SCENE_WX_NO_DISTURB_CLOSE = 372;
    //唤醒开关
    public static final int  SCENE_OPEN_AWAKE = 373;
    public static final int  SCENE_CLOSE_AWAKE = 374;
    //退出微信
    public static final int SCENE_WX_EXIT = 375;
    /**
     * 376 is the last value in the 351–376 run. A new code in that run must be checked against
     * every constant declared above.
     */
    public static final int SCENE_QQMUSIC_START_CONNECT = 376;

    // 微信上车不支持
    public static final int SCENE_MELDEZA_PHONE = 61;
    public static final int SCENE_MELDEZA_TXL = 62;
    /**
     * Declaration order does not follow value here: 60 is declared after 61 and 62.
     */
    public static final int SCENE_MELDEZA_PHONECALL_TOAST = 60;

    /**
     * 打电话
     */
    public static final int SCENE_TELPHONE = 41;
    /**
     * The telephone codes span 41–59, but 50 and 57 are not assigned anywhere in this class.
     */
    public static final int SCENE_TELPHONE_NOSUPPORT = 42;
    public static final int SCENE_TELPHONE_NORESULT = 43;
    public static final int SCENE_TELPHONE_NORESULT_NOSUPPORTCOMMAND = 44;
    public static final int SCENE_TELPHONE_DOUBLE = 45;
    public static final int SCENE_TELPHONE_ONERESULT = 46;
    public static final int SCENE_TELPHONE_ONERESULT_Y = 47;
    public static final int SCENE_TELPHONE_ONERESULT_N = 48;
    public static final int SCENE_TELPHONE_ONERESULT_NOSUPPORTCOMMAND = 49;
    /**
     * The MORERESULT codes start at 51. The _N and _Y variants are 52 and 53, declared in that
     * order.
     */
    public static final int SCENE_TELPHONE_MORERESULT = 51;
    public static final int SCENE_TELPHONE_MORERESULT_N = 52;
    public static final int SCENE_TELPHONE_MORERESULT_Y = 53;
    public static final int SCENE_TELPHONE_MORERESULT_OVER = 54;
    public static final int SCENE_TELPHONE_MORERESULT_OVER_DOUBLE = 55;
    public static final int SCENE_TELPHONE_MORERESULT_OVER_NOSUPPORTCOMMAND = 56;
    public static final int SCENE_TELPHONE_MORERESULT_NOSUPPORTCOMMAND = 58;
    public static final int SCENE_TELPHONE_MORERESULT_DOUBLE = 59;

    /**
     * 微信发送消息
     */
    public static final int SCENE_WECHAT_SEND = 700;
    /**
     * The WeChat send codes are the unbroken range 700–716 in declaration order. Each one's offset
     * from SCENE_WECHAT_SEND is therefore fixed: _ONERESULT is 705 − 700 = 5. That offset holds
     * only while the block stays contiguous.
     */
    public static final int SCENE_WECHAT_SEND_NORESULT = 701;
    public static final int SCENE_WECHAT_SEND_NORESULT_NOSUPPORTCOMMAND = 702;
    public static final int SCENE_WECHAT_SEND_NORESULT_NOSUPPORTCOMMAND_DOUBLE = 703;
    public static final int SCENE_WECHAT_SEND_NORESULT_DOUBLE = 704;
    public static final int SCENE_WECHAT_SEND_ONERESULT = 705;
    public static final int SCENE_WECHAT_SEND_ONERESULT_Y = 706;
    public static final int SCENE_WECHAT_SEND_ONERESULT_N = 707;
    public static final int SCENE_WECHAT_SEND_ONERESULT_NOSUPPORTCOMMAND = 708;
    public static final int SCENE_WECHAT_SEND_ONERESULT_NOSUPPORTCOMMAND_DOUBLE = 709;
    public static final int SCENE_WECHAT_SEND_MORERESULT = 710;
    public static final int SCENE_WECHAT_SEND_MORERESULT_N = 711;
    public static final int SCENE_WECHAT_SEND_MORERESULT_Y = 712;
    public static final int SCENE_WECHAT_SEND_MORERESULT_OVER = 713;
    public static final int SCENE_WECHAT_SEND_MORERESULT_OVER_DOUBLE = 714;
    public static final int SCENE_WECHAT_SEND_MORERESULT_NOSUPPORTCOMMAND = 715;
    public static final int SCENE_WECHAT_SEND_MORERESULT_NOSUPPORTCOMMAND_DOUBLE = 716;

    /**
     * 微信回复
     */
    public static final int SCENE_WXREPLY_OVER = 690;
    /**
     * The reply codes form the contiguous range 690–693.
     */
    public static final int SCENE_MELDEZA_WXREPLY_CANCEL = 691;
    public static final int SCENE_WXREPLY_OVER_NOSUPPORTCOMMAND = 692;
    public static final int SCENE_WXREPLY_OVER_NOSUPPORTCOMMAND_DOUBLE = 693;

    /**
     * 救援
     */
    public static final int SCENE_MELDEZA_RESCUE = 601;
    /**
     * The 601–605 block is contiguous and shares no values with the 690s or 700s.
     */
    public static final int SCENE_MELDEZA_RESCUE_FIRST = 602;
    public static final int SCENE_MELDEZA_RESCUE_SECOND = 603;
    public static final int SCENE_MELDEZA_RESCUE_NOSUPPORT = 604;
    public static final int SCENE_MELDEZA_RESCUE_CANCEL = 605;

    /**
     * 百科
     */
    public static final int SCENE_BAIKE_NORESULT = 801;
    /**
     * The 801–803 block is contiguous.
     */
    public static final int SCENE_BAIKE_NORESULT_DOUBLE = 802;
    public static final int SCENE_BAIKE_RESULT = 803;

    // 问答
    public static final int SCENE_ANSWER = 1032;

    /**无录音------相声-故事-电影-音乐-------manage******************************* */
    //识别录音为空
    public static final int SCENE_RECORD_NOSOUND = 21;
    //识别录音为空（需要双屏）
    public static final int SCENE_RECORD_NOSOUND_DOUBLE = 22;
    //无网络
    public static final int SCENE_RECORD_NONET = 23;
    //不支持的指令
    public static final int SCENE_RECORD_NOSUPPORTCOMMAND = 24;
    //没有识别结果
    public static final int SCENE_RECORD_NORECOGINITION = 26;
    //识别失败
    public static final int SCENE_RECORD_FAIL = 30;
    /**
     * 901 and 902 begin a 901–920 range that is split across several groups: start codes 903–905,
     * news 906–907 and the desktop codes 908–920. A new value in this range must be checked
     * against all of them.
     */
    public static final int SCENE_RECORD_NONEXTPAGE = 901;
    public static final int SCENE_RECORD_NEXTPAGE = 902;
    /**
     *
     *导航
     */
    // 退出导航
    public static final int SCENE_EXIT_NAVI = 163;
    // 启动导航引导页面
    public static final int SCENE_OPEN_NAVIGUIDE = 201;
    // 启动导航引导页面识别失败
    public static final int SCENE_OPEN_NAVIGUIDE_FAIL = 202;
    // 启动道路标识
    public static final int SCENE_OPEN_ROADSIGNAGE = 203;
    // 开启语音
    public static final int START_AITALK = 903;
    /**
     * 903 to 905 sit between the record paging codes (901–902) and the news page codes (906–907).
     */
    public static final int START_AITALK_FILE = 904;
    public static final int START_NAVADDRES_FILE = 905;
    //启动首页视频识别
    public static final int SCENE_OPEN_MAIN = 204;
    //桌面上车页
    public static final int SCENE_DRIVING_NOPAGE = 908;
    //桌面视频拍照
    public static final int SCENE_DRIVING_ZHUAPAI = 909;

    //打开/关闭视频
    public static final int SCENE_DRIVING_OPEN = 910;
    /**
     * Declaration order is not value order here. SCENE_DRIVING_CLOSE is 918 but is declared before
     * 913–917.
     */
    public static final int SCENE_DRIVING_OPEN_VIDEO = 911;
    public static final int SCENE_DRIVING_CLOSE_VIDEO = 912;
    public static final int SCENE_DRIVING_CLOSE = 918;
    public static final int SCENE_DRIVING_JC_VIDEO = 913;
    public static final int SCENE_DRIVING_JJ_VIDEO = 914;
    //喜欢,下载
    public static final int SCENE_DRIVING_XH_VIDEO = 915;
    public static final int SCENE_DRIVING_XZ_VIDEO = 916;
    //设置
    public static final int SCENE_DRIVING_SETTING = 917;
    /**
     * 919 and 920 continue the same 900s range used by the desktop codes.
     */
    public static final int SCENE_GO_COMPANY_NOSUPPORT=  919;
    public static final int SCENE_GO_HOME_NOSUPPORT=920;
    /**
     * 云新闻
     */

    public static final int SCENE_NEWS_NUMBER = 122;
    /**
     * News uses 121–127. SCENE_NEWS_NUMBER (122) is declared before 121, and 906/907 come from the
     * shared 900s range.
     */
    public static final int SCENE_NEWS_OVER=121;
    public static final int SCENE_NEWS_OVER_DOUBLE = 123;
    public static final int SCENE_NEWS_OVER_NOSUPPORTCOMMAND = 124;
    public static final int SCENE_NEWS_OVER_NOSUPPORTCOMMAND_DOUBLE = 125;
    public static final int SCENE_NEWS_N = 126;
    public static final int SCENE_NEWS_EXIT = 127;
    public static final int SCENE_NEWS_NOPAGE = 907;
    public static final int SCENE_NEWS_PRIPAGE = 906;
    //喜马拉雅
    public static final int  SCENE_START_XMLYMUSIC = 128;
    /**
     * 128 sits right after news 127. The exit code 504 stands alone, and the result codes fill
     * 321–331 contiguously.
     */
    public static final int  SCENE_EXITAPP_XMLY = 504;
    public static final int SCENE_XMLY_TO_ONERESULT = 321;
    public static final int SCENE_XMLY_TO_MORERESULT = 322;
    public static final int SCENE_XMLY_TO_NORESULT = 323;
    public static final int SCENE_XMLY_TO_MORERESULT_Y = 324;
    public static final int SCENE_XMLY_TO_MORERESULT_OVER = 325;
    public static final int SCENE_XMLY_TO_MORERESULT_DOUBLE = 326;
    public static final int SCENE_XMLY_TO_NORESULT_N = 327;
    public static final int SCENE_XMLY_TO_MORERESULT_N = 328;
    public static final int SCENE_XMLY_TO_MORERESULT_NOSUPPORTCOMMAND = 329;
    public static final int SCENE_XMLY_TO_DOUBLE = 330;
    public static final int SCENE_XMLY_TO_NORESULT_NOSUPPORTCOMMAND = 331;

    /**
     * 音乐
     */
    public static final int SCENE_MUSIC_ORDER = 101;
    /**
     * The music codes run from 101 to 120 with gaps: 103, 106–110 and 115–118 are not assigned in
     * this class.
     */
    public static final int SCENE_MUSIC_PLAY23 = 102;
    public static final int SCENE_MUSIC_OPENMUSIC = 104;
    public static final int SCENE_MUSIC_SEARCH = 105;
    public static final int SCENE_MUSIC_SEARCH_NORESULT = 112;
    public static final int SCENE_MUSIC_EXIT = 111;
    public static final int SCENE_MUSIC_NO_SOUND_SOURCE = 113;
    public static final int SCENE_MUSIC_UNINSTALL = 114;
    public static final int SCENE_MUSIC_LOCAL = 119;
    public static final int SCENE_START_QQMUSIC = 120;

    /**
     * 天气
     */
    public static final int SCENE_WEATHER_NORESULT = 81;
    /**
     * The 81–83 block is contiguous.
     */
    public static final int SCENE_WEATHER_NORESULT_DOUBLE = 82;
    public static final int SCENE_WEATHER_RESULT = 83;
   /**
    * 导航-----目的地
    */
    public static final int SCENE_NAVI_TO_COMPANY = 182;
    public static final int SCENE_NAVI_TO_COMPANY_NOSET = 183;
    public static final int SCENE_NAVI_TO_NORESULT_NOSUPPORTCOMMAND = 165;
    /**
     * The destination codes span 164–192 in mixed order. 164 is declared after 165, and
     * _MORERESULT_N (173) after _MORERESULT_Y (174). 166 is unassigned, while 163
     * (SCENE_EXIT_NAVI) and 186 (SCENE_NAVIGROUP_REPLY_MESSAGE) come from other blocks.
     */
    public static final int SCENE_NAVI_TO_NORESULT = 164;
    public static final int SCENE_NAVI_TO_MYPOSITION = 184;
    public static final int SCENE_NAVI_TO_PERIPHERY_SUPPORT = 185;
    public static final int SCENE_NAVI_TO_NORESULT_N = 168;
    public static final int SCENE_NAVI_TO_ONERESULT = 169;
    public static final int SCENE_NAVI_TO_ONERESULT_Y = 170;
    public static final int SCENE_NAVI_TO_ONERESULT_NOSUPPORTCOMMAND = 171;
    public static final int SCENE_NAVI_TO_MORERESULT = 172;
    public static final int SCENE_NAVI_TO_MORERESULT_Y = 174;
    public static final int SCENE_NAVI_TO_MORERESULT_N = 173;
    public static final int SCENE_NAVI_TO_MORERESULT_OVER = 175;
    public static final int SCENE_NAVI_TO_MORERESULT_NOSUPPORTCOMMAND = 176;
    public static final int SCENE_NAVI_TO_MORERESULT_NOSUPPORTCOMMAND_DOUBLE = 177;
    public static final int SCENE_NAVI_TO_MORERESULT_OVER_NOSUPPORTCOMMAND = 179;
    public static final int SCENE_NAVI_TO_HOME = 180;
    public static final int SCENE_NAVI_TO_HOME_NOSET = 181;
    public static final int SCENE_NAVI_TO_MORERESULT_DOUBLE = 178;
    public static final int SCENE_NAVI_TO_DOUBLE = 167;
    public static final int SCENE_NAVI_EXITSCENE = 187;
    public static final int SCENE_NAVI_EXIT_Y = 188;
    public static final int SCENE_NAVI_EXIT_N = 189;
    public static final int SCENE_NAVI_EXIT_NOSUPPORT = 190;
    public static final int SCENE_NAVI_EXIT_NOSUPPORT_DOUBLE = 191;
    public static final int SCENE_NAVI_EXIT_NOMAP_PAGE = 192;

    /**
     * 导航-----周边
     */
    public static final int SCENE_PERIPHERY_ONERESULT = 222;
    /**
     * The periphery codes form the contiguous range 222–233 in declaration order.
     */
    public static final int SCENE_PERIPHERY_ONERESULT_Y = 223;
    public static final int SCENE_PERIPHERY_ONERESULT_N = 224;
    public static final int SCENE_PERIPHERY_ONERESULT_NOSUPPORT = 225;
    public static final int SCENE_PERIPHERY_ONERESULT_NOSUPPORT_DOUBLE = 226;
    public static final int SCENE_PERIPHERY_MORERESULT = 227;
    public static final int SCENE_PERIPHERY_MORERESULT_NOSUPPORTCOMMAND = 228;
    public static final int SCENE_PERIPHERY_MORERESULT_OVER = 229;
    public static final int SCENE_PERIPHERY_MORERESULT_OVER_NOSUPPORTCOMMAND = 230;
    public static final int SCENE_PERIPHERY_MORERESULT_NOSUPPORTCOMMAND_DOUBLE = 231;
    public static final int SCENE_PERIPHERY_MORERESULT_OVER_DOUBLE = 232;
    public static final int SCENE_PERIPHERY_MORERESULT_Y = 233;

    /**
     * 268 falls inside the 266–270 run of map-operation codes declared further down.
     */
    public static final int SCENE_MANUAL_NAVI_NOREGISTER = 268;


    /**
     * 开始导航
     */
    public static final int SCENE_START_NAVI_Y = 161;
    public static final int SCENE_START_NAVI_N = 162;
    /**
     * 27 lies among the record codes. Within 21–31, only 25 and 29 are unassigned: the rest are
     * 21–24, 26, 27, 28, 30 and 31.
     */
    public static final int SCENE_OTHERERR = 27;
    public static final int SCENE_NAVIGROUP_REPLY_MESSAGE = 186;
    /**
     * 搜索
     */
    public static final int SCENE_SEARCH_NORESULT_NOSUPPORT = 303;
    /**
     * The search codes cover 300–313 contiguously but are declared out of order; 300, 301, 302 and
     * 304 appear after the others.
     */
    public static final int SCENE_SEARCH_NORESULT_NOSUPPORT_DOUBLE = 305;
    public static final int SCENE_SEARCH_ONERESULT = 306;
    public static final int SCENE_SEARCH_MORERESULT = 307;
    public static final int SCENE_SEARCH_MORERESULT_Y = 308;
    public static final int SCENE_SEARCH_MORERESULT_NOSUPPORTCOMMAND = 309;
    public static final int SCENE_SEARCH_MORERESULT_OVER = 310;
    public static final int SCENE_SEARCH_N = 301;
    public static final int SCENE_SEARCH_Y = 302;

    public static final int SCENE_SEARCH_NORESULT_DOUBLE = 304;
    public static final int SCENE_SEARCH_NORESULT = 300;
    public static final int SCENE_SEARCH_MORERESULT_OVER_NOSUPPORTCOMMAND = 311;
    public static final int SCENE_SEARCH_MORERESULT_NOSUPPORTCOMMAND_DOUBLE = 312;
    public static final int SCENE_SEARCH_MORERESULT_OVER_DOUBLE = 313;

    /**
     * 导航地图操作
     */
    public static final int SCENE_NAVI_ALLROUTES = 266;
    /**
     * 268, between 267 and 269, is SCENE_MANUAL_NAVI_NOREGISTER.
     */
    public static final int SCENE_NAVI_OPENROAD = 267;
    public static final int SCENE_NAVI_OUT_IN = 269;
    public static final int SCENE_NAVI_DOWN_MAP = 270;
    /**
     * 导航记录与设置
     */
    public static final int SCENE_NAVI_HISTORY_DESTINATION = 271;
    public static final int SCENE_NAVI_HISTORY_RECORD = 272;
    public static final int SCENE_NAVI_FAVORITE = 273;
    public static final int SCENE_NAVI_SETTING = 274;

    public static final int SCENE_NAVI_DAYLIGHT = 275;
    public static final int SCENE_NAVI_NIGHT = 276;

    public static final int SCENE_NAVI_3D = 277;
    public static final int SCENE_NAVI_HEADUP = 278;
    public static final int SCENE_NAVI_NORTH_2D = 279;
    /**
     * 284 is declared between 279 and 280. Taken together, 271–290 has no gaps.
     */
    public static final int SCENE_NAVI_2D_HEADUP = 284;
    public static final int SCENE_NAVI_OPEN_ROAD_CAMERA = 280;
    public static final int SCENE_NAVI_CLOSE_ROAD_CAMERA = 281;
    public static final int SCENE_NAVI_OPEN_TRAFFIC_BROADCAST = 282;
    public static final int SCENE_NAVI_CLOSE_TRAFFIC_BROADCAST = 283;
    public static final int SCENE_NAVI_REGULATING_SCALE = 288;
    public static final int SCENE_NAVI_AUTOMATIC_REGULATING_SCALE = 289;
    public static final int SCENE_NAVI_MYLOCATION = 260;
    public static final int SCENE_NAVI_STOP = 261;
    public static final int SCENE_NAVI_STOP_Y = 262;
    public static final int SCENE_NAVI_STOP_N = 263;
    public static final int SCENE_NAVI_STOP_NOSUPPORT = 264;
    public static final int SCENE_NAVI_STOP_NOSUPPORT_DOUBLE = 265;
    public static final int SCENE_NAVI_SIMULATION = 286;
    public static final int SCENE_NAVI_START = 285;
    /**
     * 1030 and 1031 sit directly below SCENE_ANSWER (1032), far from the other map codes in the
     * 250–290 range.
     */
    public static final int SCENE_NAVI_ZOOM_IN = 1030;
    public static final int SCENE_NAVI_ZOOM_OUT = 1031;

    /**
     * The 250–254 block is contiguous.
     */
    public static final int SCENE_NAVI_DOTTING = 250;
    public static final int SCENE_NAVI_DOTTING_OVER = 251;
    public static final int SCENE_NAVI_DOTTING_OVER_NOSUPPORT = 252;
    public static final int SCENE_NAVI_DOTTING_OVER_NOSUPPORT_DOUBLE = 253;
    public static final int SCENE_NAVI_DOTTING_CANCEL = 254;
    public static final int SCENE_NAVI_MY_SCHEDULE = 287;
    /**
     * 2672 lies outside the 250–290 range of the surrounding map codes. A range check over that
     * block would not include it.
     */
    public static final int SCENE_NAVI_CLOSEROAD = 2672;
    public static final int SCENE_NAVI_DOWN_MAP_MANAGER = 290;

    /**
     * Six greeting strings, so valid indexes are 0 to 5.
     */
    public static final String[] GUIDE_ANSWER_AITALK = {"有什么需要？", "主人，您好",
            "主人我来了？", "需要帮忙吗？", "有什么可以帮您？", "嘿，主人您好"};
    /**
     * A rectangular 3 × 5 table of example commands: rows 0–2, columns 0–4 in every row.
     */
    public static final String[][] GUIDE_MESSAGE_AITALK = {{"导航去机场", "播放王菲的歌", "打电话给小王", "上海的天气", "讲个笑话"},
            {"我要回家", "附近的加油站", "呼叫10086", "我要听相声", "空气质量如何"},
            {"附近的中餐馆", "百科一下牛顿", "今天适合洗车吗", "大盘指数", "播放音乐"}};
    /**
     * Both help arrays are computed once at class initialization and stay fixed afterwards. They
     * are parallel: GROUP_HELP_AITALK[i] is the heading for CHILD_HELP_AITALK[i]. Each branch
     * keeps the lengths equal, 5 and 5 or 7 and 7. Editing one array without the other breaks that
     * pairing.
     */
    public static final String[] GROUP_HELP_AITALK = getGROUP_HELP_AITALK();
    /**
     * Each row starts with an introductory sentence followed by example utterances, so row i's
     * examples begin at index 1. Row lengths vary; in the default set the wake row has 2 entries
     * and the question row has 9.
     */
    public static final String[][] CHILD_HELP_AITALK = getCHILD_HELP_AITALK();

    /**
     * The channel test here must stay identical to the one in getCHILD_HELP_AITALK. Otherwise the
     * heading array and the child array get different lengths.
     */
    private static String[] getGROUP_HELP_AITALK() {
        // When either check returns true, five headings are returned. They equal the last five of
        // the default set, in the same order, leaving out the first two.
        if (ReleaseChannel.isAp31Channel() || ReleaseChannel.is21MChannel()) {
            return new String[]{"导航/搜周边", "打电话", "听音乐/FM", "问答", "退出语音"};
        }
        // The default set has seven headings. The first two are for wake-up and shortcuts, which
        // the channel branch does not include.
        return new String[]{"全程唤醒语音", "快捷操作", "导航/搜周边", "打电话", "听音乐/FM", "问答", "退出语音"};
    }

    /**
     * Returns one row per heading from getGROUP_HELP_AITALK, using the same condition, so row i
     * pairs with heading i.
     */
    private static String[][] getCHILD_HELP_AITALK() {
        // The five rows in this branch are identical in content to rows 2–6 of the default set.
        // Only the wake-up and shortcut rows are dropped.
        if (ReleaseChannel.isAp31Channel() || ReleaseChannel.is21MChannel()) {
            return new String[][]{{"启动语音后，进行导航或搜索相关操作，您可以说：",
                    "导航去机场", "我要回家/去公司", "放大地图/缩小地图","停止导航", "附近的加油站"},
                    {"启动语音后，进行电话相关操作，您可以说：", "打电话给小王", "呼叫10086"},
                    {"启动语音后，进行音乐/FM相关操作，您可以说：", "暂停播放/继续播放", "我要听王菲的歌","上一首/下一首", "我要听相声","顺序播放/随机播放/循环播放"},
                    {"启动语音后，进行问答查询操作，您可以说：", "讲个笑话","查看天气", "空气质量如何",
                            "中秋节是几号", "白羊座本周运势", "大盘指数", "来一首李白的静夜思","百科一下牛顿"},
                    {"启动语音后，想要退出语音，您可以说：", "再见", "拜拜"}};

        }
        // Seven rows: row 0 gives the wake phrase and row 1 the typed shortcuts, and rows 2–6
        // match the channel branch above.
        return new String[][]{
                {"全程唤醒语音，您可以说：", "你好，小新"},
                {"您可以直接输入以下指令进行快捷操作：", "音乐/FM：播放上一首、播放下一首、暂停播放、继续播放、播放音乐", "地图：放大地图、缩小地图"},
                {"启动语音后，进行导航或搜索相关操作，您可以说：", "导航去机场", "我要回家/去公司", "放大地图/缩小地图","停止导航", "附近的加油站"},
                {"启动语音后，进行电话相关操作，您可以说：", "打电话给小王", "呼叫10086"},
                {"启动语音后，进行音乐/FM相关操作，您可以说：", "暂停播放/继续播放", "我要听王菲的歌","上一首/下一首", "我要听相声","顺序播放/随机播放/循环播放"},
                {"启动语音后，进行问答查询操作，您可以说：", "讲个笑话", "查看天气", "空气质量如何",
                        "中秋节是几号", "白羊座本周运势", "大盘指数", "来一首李白的静夜思", "百科一下牛顿"},
                {"启动语音后，想要退出语音，您可以说：", "再见", "拜拜"}};
    }
    /**
     * 不支持指令
     */
    public static final String[] COMMAND_GIDELANGUAGE_NOSUPPORT = {"没听懂，你可以说打电话给某人",
            "理解不了，您可以说播放谁谁的歌", "听不懂，您可以说导航到某地", "听不明白，您可以说播放儿童故事"};
    /**
     * 录音结果为空
     */
    public static final String[] COMMAND_GIDELANGUAGE_NORECORD = {"没听清，在安静环境下再试试",
            "听不清，放开音量再试试", "没听清，放慢语速再试试", "听不清，用普通话再试试"};
    /**
     * 退出语音
     */
    public static final String[] COMMAND_GIDELANGUAGE_EXITAITALK = {"拜拜", "再见","再见，主人","拜","先走了，拜拜","我先走了，拜","好的，一会见"};
}
