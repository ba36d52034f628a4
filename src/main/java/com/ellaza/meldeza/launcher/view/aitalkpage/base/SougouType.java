/*
 * Holds only compile-time constants and no behaviour: string service identifiers followed by
 * integer scene and command codes, grouped by area such as music, news, phone, navigation and
 * settings. Each field is static final and set from a literal, so Java copies its value into every
 * class that reads it, and changing a value needs those callers recompiled. Several integer codes
 * share a value with a code from another group, so code keyed on these ints cannot tell colliding
 * codes apart by value alone.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

public class SougouType {

    /**
     * Service identifiers without a dotted prefix start here. Each is an exact, case-sensitive
     * string, so "petrolPrice" and "petrolprice" are different values.
     */
    public static final String SERVICE_STOCK = "stock";//股票
    public static final String SERVICE_WEATHER = "weather";//天气
    public static final String SERVICE_TELEPHONE = "telephone";//电话
    public static final String SERVICE_HOLIDAY = "holiday"; //节假日
    public static final String SERVICE_POETRY = "poetry"; //菜名诗词句
    public static final String SERVICE_APP = "app";//app
    public static final String SERVICE_CONSTELLATION = "constellation";//星座
    public static final String SERVICE_DRAMA = "drama";//戏剧
    public static final String SERVICE_PETROLPRICE = "petrolPrice";//油价
    public static final String SERVICE_CARNUMBER = "carNumber";//车号
    public static final String SERVICE_HOTELSEARCH = "hotelSearch";//酒店搜索
    public static final String SERVICE_RESTAURANTSEARCH = "restaurantSearch";//餐馆搜索
    public static final String SERVICE_GASSTATION = "gasStation";//加油站搜索
    public static final String SERVICE_PARKINGLOT = "parkingLot";//停车场搜索

    public static final String SERVICE_BAIKE = "baike";//百科
    /**
     * Holds a different value from SERVICE_STORY below although both carry the same label, so a
     * match on one never matches the other.
     */
    public static final String SERVICE_STORYTELLING = "storyTelling";//讲故事
    public static final String SERVICE_WORDSMEANING = "wordsMeaning";//意思
    public static final String SERVICE_JOKE = "joke";//笑话
    public static final String SERVICE_NEWS = "news";//班班讯听新闻
    public static final String SERVICE_CHINESEZODIAC = "chineseZodiac"; //生肖
    public static final String SERVICE_CROSSTALK = "crossTalk";//相声
    public static final String SERVICE_DATETIMEX = "datetimeX";//时间
    public static final String SERVICE_MUSICX = "musicX";//听音乐
    public static final String SERVICE_MUSICPLAYER_SMARTHOME = "musicPlayer_smartHome";
    /**
     * "weixin" is a different string from SERVICE_WECHAT further down, despite the matching label.
     */
    public static final String SERVICE_WEIXIN = "weixin";//微信
    public static final String SERVICE_STORY = "story";//讲故事
    public static final String SERVICE_NOVEL = "novel";//诵读
    /**
     * Shares its label with SERVICE_NAVIGATION but not its value.
     */
    public static final String SERVICE_MAPU = "mapU";//导航

    /**
     * Stands for the no-service-found case as a real string rather than null, so it is matched by
     * value like the others.
     */
    public static final String SERVICE_NO = "no"; //没找到的service
    /**
     * All identifiers in this group share one dotted prefix; only the part after the dot tells
     * them apart.
     */
    public static final String SERVICE_NAVIGATION = "OS1195258364.NAVIGATION";//导航
    public static final String SERVICE_VIDEO = "OS1195258364.MUSIC";//视频
    public static final String SERVICE_NEWSPAUSE = "OS1195258364.NEWSPAUSE";//新闻播报暂停
    public static final String SERVICE_WECHAT = "OS1195258364.WECHAT"; //微信
    public static final String SERVICE_INSTRUCTION = "OS1195258364.INSTRUCTION"; //指令集

    /**
     * The part before the dot groups these names, and the part after it mixes casing, for example
     * "Riddle" next to "calc", which must be kept exactly as written.
     */
    public static final String SERVICE_AIUIAUDIOBOOK = "AIUI.audioBook";//听书
    public static final String SERVICE_IDIOMSOLITAIRE = "AIUI.idiomSolitaire";//成语接龙
    public static final String SERVICE_RIDDLE = "AIUI.Riddle";//猜谜语
    public static final String SERVICE_AIUICALC = "AIUI.calc"; //计算器
    public static final String SERVICE_VIRUSSEARCH = "AIUI.virusSearch";
    public static final String SERVICE_LEIQIAOFUNNYPASSAGE = "LEIQIAO.funnyPassage";//讲故事 雷翘

    //如意
    public static final String SERVICE_RUYIPOEM = "RUYIAI.RuyiPoem";//古诗词
    public static final String SERVICE_RUYIGUESSWHO = "RUYIAI.RuyiGuessWho";//视频知识秀
    public static final String SERVICE_RUYIMASTERBRAIN = "RUYIAI.RuyiMasterBrain";//高手在民间

    /**
     * Integer scene and command codes start here, and they are not unique across groups.
     */
    public static final int ENLARGE_NAVI = 93; //放大地图
    public static final int WHOLE_ROUTE_NAVI = 85;//全览-
    public static final int NARROW_NAVI = 94;//缩小地图
    /**
     * Same value, 8, as PLAY_MUSIC in the music group.
     */
    public static final int EXIT_NAVISCENE = 8; //导航界面退出
    public static final int NAVI_NORESULTSCENE = 1; //无导航结果场景
    public static final int RESCUR_SCENE = 7; //返回最近页面
    public static final int ADAPTER_LIST = 204; //适配列表数
    /**
     * Same value, 6, as OPEN_MUSIC, so the two could not both be case labels in one switch.
     */
    public static final int TELEPHONE_MORERESULTSCENE = 6; //多个号码打电话页面
    public static final int WX_MORERESULTSCENE = 17; //多个微信页面


    /**
     * The only code above 2000; every other integer code lies between 0 and 211.
     */
    public static final int EXIT_XMLY = 2031;

    /**
     * 故事（垂直领域）
     */
    public static final int OPEN_XMLYMUSIC = 24; //返回喜马拉雅多条数据界面
    public static final int EXIT_GROUP_NAVI = 112; //关闭界面导航-
    public static final int XMLY_ONERESULTSCENE = 32; //单个故事页面
    public static final int XMLY_NORESULTSCENE = 31; //无搜索数据界面
    public static final int XMLY_MORERESULTSCENE = 33; //多个故事页面
    /**
     * NEXT_PAGE follows directly at 25.
     */
    public static final int PRE_PAGE = 24; // 上一页
    public static final int NEXT_PAGE = 25;// 下一页
    /**
     * 音乐
     */
    public static final int EXIT_MUSIC = 76; //退出播放音乐结果页面
    /**
     * Shares 21 with GO_COMPANY_NOSET in the navigation group.
     */
    public static final int OPEN_LOCAL_MUSIC = 21; //播放本地音乐
    public static final int CLOSE_MUSIC = 77; //关闭音乐
    public static final int OPEN_QQMUSIC = 22; //播放QQ
    public static final int OPEN_MUSIC = 6; //打开音乐
    public static final int SEARCH_QQMUSIC = 23; //搜索QQ音乐
    public static final int PAUSE_MUSIC = 49; //暂停音乐
    public static final int PLAY_MUSIC = 8; //播放音乐
    /**
     * NEXT_MUSIC and PRE_MUSIC are 26 and 27, while the play-mode codes below sit at 41 and 52 to
     * 54, so the numbers follow no order tied to their meaning.
     */
    public static final int NEXT_MUSIC = 26; //下一首音乐
    //音乐列表
    public static final int PRE_MUSIC = 27; //上一首音乐
    public static final int SINGLECYCE_PLAY_MUSIC = 54; //单曲播放音乐
    public static final int SEQUENTIAL_CYCLE_MUSIC = 41; //列表循环音乐
    public static final int SEQUENTIAL_PLAY_MUSIC = 52; //列表顺序播放音乐
    public static final int RANDOM_PLAY_MUSIC = 53;//列表随机播放音乐
    /**
     * 新闻
     */
    public static final int OPEN_NEWS = 7;
    public static final int EXIT_NEWS = 78;
    public static final int PLAY_NEWS = 83;
    public static final int CLOSE_NEWS = 64;
    public static final int NEXT_PLAY = 61;
    public static final int PRE_PLAY = 62;
    public static final int BACK_NEWS = 63;

    /**
     * Falls in the run of news category codes 55 to 60; the later categories take 135 to 140.
     */
    public static final int MILITARY_MUSIC = 60; //军事新闻
    public static final int SOCIAL_NEWS = 59;
    public static final int SPORTS_NEWS = 56;
    public static final int FINANCIAL_NEWS = 57;
    public static final int ENTERTAINMENT_NEWS = 55;
    public static final int TECHNOLOGY_NEWS = 58;
    public static final int TODAY_NEWS = 140;
    public static final int CAR_NEWS = 136;
    public static final int LOCAL_NEWS = 139;
    public static final int FASHION_NEWS = 137;
    public static final int PROPERTY_NEWS = 135;
    public static final int CONSTELLATION_NEWS = 138;
    public static final int NEWS_SELECT = 11; //新闻选择界面
    /**
     * 电话
     */
    public static final int START_PLAYPHONE = 14; //播放电话
    public static final int PLAY_PHONE = 72; //拨打电话
    /**
     * Same value, 4, as OPEN_NAVI in the navigation group.
     */
    public static final int TELEPHONE_NORESULTSCENE = 4; //只有没号码界面
    public static final int WX_NORESULTSCENE = 15; //没有微信信息
    public static final int WX_ONERESULTSCENE = 16;
    public static final int TELEPHONE_ONERESULTSCENE = 5; //单个电话号码页面
    public static final int WX_LOCATION = 13;
    /**
     * 导航
     */
    public static final int OPEN_SIM_NAVI = 100; //模拟导航
    public static final int GO_HOME_NOSET = 20; //设置回家
    public static final int GO_COMPANY = 101; //导航去公司
    public static final int STOP_NAVI = 96;//停止导航
    public static final int RESCUE_MELDEZA = 90; //救助I驾
    public static final int MY_LOCATION = 92; //我的位置
    public static final int GO_HOME = 99;//回家
    public static final int START_NAVI = 98; //开始导航
    public static final int ARTIFICIAL_NAVI = 95;//人工导航
    /**
     * Shares 21 with OPEN_LOCAL_MUSIC.
     */
    public static final int GO_COMPANY_NOSET = 21; //没有公司设置
    public static final int NAVI_ONERESULTSCENE = 2; //单个导航结果页面
    public static final int EXIT_NAVI = 75; //退出导航结果页面
    public static final int OPEN_NAVI = 4; //打开导航
    public static final int NAVI_MORERESULTSCENE = 3; //多个导航结果页面
    public static final int OPEN_TRAFFIC_NAVI = 86;//路况探测

    /**
     * 回退一下
     */
    public static final int OPEN_TMC = 67; //打开路况
    public static final int LIGHT_NAVIGATION = 66; //轻导航主界面
    public static final int TRAFFIC_KANBAN = 67; //路况看板页面


    public static final int BACK_HOME = 114;

    public static final int REPLY_WX_MESSAGE = 110;//微信回复消息
    public static final int REPLY_MESSAGE = 131;

    /**
     * 通话记录
     */
    public static final int CALL_LOG = 120; //通话记录
    public static final int OPEN_PHONE_BOOK = 123;  //通讯录
    public static final int MISS_CALLS = 121; //未接来电

    /**
     * 导航设置
     */

    public static final int CANCEL_PLAY = 91; //取消开始导航
    public static final int CONTINUE_MUSIC = 132; //继续播放


    /**
     * 有待确认
     */
    public static final int AUTOMATIC_SCALE = 188; //自动缩放
    public static final int MANUAL_SCALE_ADJUSTMENT = 187; //手动缩放调节

    public static final int OPEN_NIGHT_MODE = 182; //打开夜间模式
    public static final int CLOSE_TRAFFIC_BROADCAST = 180;//关闭路况播报
    public static final int OPEN_DAY_MODE = 181;  //打开白天模式
    public static final int HEAD_UP_2D = 185; //平视2D
    public static final int HEAD_UP = 184;//平视
    public static final int OPEN_3D_MODE = 183;//打开3D模式
    public static final int NORTH_2D = 186;  //北向2D
    public static final int OPEN_ELECTRONIC_EYE = 177; //开启电子眼
    public static final int OPEN_TRAFFIC_BROADCAST = 179;//开启路况播报
    public static final int CLOSE_ELECTRONIC_EYE = 178; //关闭电子眼
    public static final int OPEN_NAVI_SETTING = 176; //导航设置


    public static final int HISTORY_DESTINATION = 173;//历史目的地
    public static final int HISTORY_NAVIGATION = 174;//历史导航

    public static final int VIEW_DOWNLOAD_MAPS = 170; //查看已下载地图
    public static final int OPEN_FAVORITES = 175;//打开收藏夹
    public static final int DOWNLOAD_MAPS = 171;//下载地图
    public static final int MY_SCHEDULE = 172; //我的日程


    /**
     * One above EXIT_NAVISCENE, which is 8; the two are separate codes.
     */
    public static final int STOP_NAVISCENE = 9; //退出导航页面
    public static final int OPEN_WX = 195;//打开微信
    public static final int CLOSE_MESSAGE_FREE = 196; //关闭信息免打扰
    public static final int LOGIN_MELDEZA = 200; //登录i驾

    public static final int NEED_HELP = 192; //需要帮助
    public static final int OPEN_HELP = 191; //打开帮助
    public static final int OPEN_SETTING = 190;//打开设置
    public static final int CONTACT_CUSTOMER_SERVICE = 193;//联系客服
    public static final int  MESSAGE_FREE = 194; //信息免打扰
    public static final int REGISTER_MELDEZA=202; //注册I驾
    public static final int OPEN_AITALK=197; //打开讯飞语音
    public static final int COMMON_PROBLEM=205; //常见问题
    public static final int LOGIN_WEIXIN=203; //登录微信
    public static final int OPEN_WEIXIN=210;
    public static final int PLAY_WEIXIN=211;

    /**
     * The only code with the value 0.
     */
    public static final int SCENE_O = 0;
}
