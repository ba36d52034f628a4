/*
 * Holds the integer codes passed between this SDK and its callers, in separate families: session
 * statuses, car-device response types, action types, message types and group statuses. Each family
 * is numbered on its own and reuses the same small integers, so a value means something only in
 * its family. Even among the session statuses, STATUS_IAMGE_FAILURE and STATUS_SHOW_QRCODE both
 * equal 2. Values are written as shifts and sums: for example STATUS_LOGIN_SUCCESS is 16 + 1 + 6 =
 * 23, STATUS_GET_VOICE_SUCCESS is 19 and STATUS_LOGIN_ENV_ERROR is 16 + 1 + 8 + 7 + 1 + 1 + 1 =
 * 35.
 */
package com.meldeza.android.welink.wechat.api;

/**
 * @ClassName: WechatCode
 * @Description: sdk内部状态值
 */
public final class WechatCode {

    /**
     * 图片获取成功
     */
    public final static int STATUS_IMAGE_SUCCESS = 1;

    /**
     * 图片获取失败
     */
    public final static int STATUS_IAMGE_FAILURE = 2;

    /**
     * 界面正在验证登录
     */
    public final static int STATUS_LOGINING = 3;

    /**
     * 二维码图片获取成功，需要确认登录
     */
    public final static int STATUS_SHOW_QRCODE = 2;
    /**
     * 扫码后尚未登录
     */
    public final static int STATUS_SCAN_NOT_LOGIN = 1 << 2;

    /**
     * 二维码失效
     */
    public final static int STATUS_QRCODE_INVALID = (1 << 2) + 1;

    /**
     * 登录无效
     */
    public final static int STATUS_LOGIN_INVALID = 1 << 3;

    /**
     * 初始化微信环境失败
     */
    public final static int STATUS_INIT_FAILED = (1 << 3) - 1;

    /**
     * 发现有新消息
     */
    public final static int STATUS_HAVE_NEW_MSG = (1 << 3) + 1;

    /**
     * 发送消息失败
     */
    public final static int STATUS_SEND_MSG_FAILED = 1 << 4;

    /**
     * 发送消息成功
     */
    public final static int STATUS_SEND_MSG_SUCCESS = (1 << 4) + 1;

    /**
     * 获取语音成功
     */
    public final static int STATUS_GET_VOICE_SUCCESS = (1 << 4) + 1 + 1 + 1;

    /**
     * 获取语音失败
     */
    public final static int STATUS_GET_VOICE_FAILED = (1 << 4) + 2;

    /**
     * 重新获取联系人成功
     */
    public final static int STATUS_GET_CONTACTS_SUCCESS = (1 << 4) + 4;

    /**
     * 重新获取联系人失败
     */
    public final static int STATUS_GET_CONTACTS_FAILED = (1 << 4) + 5;

    /**
     * 登录成功
     */
    public final static int STATUS_LOGIN_SUCCESS = (1 << 4) + 1 + 6;

    /**
     * 登录成功，但使用了缓存信任列表
     */
    public final static int STATUS_LOGIN_SUCCESS_CACHE = (1 << 4) + 1 + 7;

    /**
     * 登出成功
     */
    public final static int STATUS_LOGINOUT_SUCCESS = (1 << 4) + 1 + 8;

    /**
     * 登出失败
     */
    public final static int STATUS_LOGINOUT_FAILED = (1 << 4) + 1 + 8 + 7;

    /**
     * 不是好友
     */
    public static final int STATUS_ISNOT_FRIEND = (1 << 4) + 1 + 8 + 7 + 1;

    /**
     * 用户信息 有更新
     */
    public static final int STATUS_USERINFO_UPDATED = (1 << 4) + 1 + 8 + 7 + 1 + 1;
    /**
     * 微信 环境异常
     */
    public static final int STATUS_LOGIN_ENV_ERROR = (1 << 4) + 1 + 8 + 7 + 1 + 1 + 1;


    // ---------------------------以下为车机端定义-----------------------------------//

    // 网络请求返回状态type为0，表示失败，则access_token和ret_msg无效。
    public static final int TYPE_DEVICE_FAIL = 0;

    // 网络请求返回状态type为1，表示成功，则access_token有效，ret_msg为成功信息
    public static final int TYPE_DEVICE_OK = 1;

    // 返回二维码信息,data中的img为img的url
    public static final int TYPE_DEVICE_QRCODE = 4;

    // 返回状态消息信息 ,data中的消息如下，
    // group_msgs为对象 :消息集合
    // openid 对应user的openid即发消息的openid
    // type 该群是否为一对一绑定,type=0表示多对多，type=1表示一对一
    // group_name 群组名
    // nick_name 微信昵称
    // remark_name 对方微信的备注名，若没则为nick_name
    // msg 微信该群的该人的所有消息如[“你在哪”,“找你拍照”]【也可为语音】
    // msg_type 微信语音为2，微信图片为3
    public static final int TYPE_DEVICE_NEW_MSG = 5;

    // 消息的状态type，
    // data中为 {"type":0,"group_id":"group_id","open_id":"open_id","online":true}
    // type 表示状态类型，1表示绑定，2表示解绑，3表示上线，4表示下线
    // group_id 为群组id
    // open_id 为开始绑定解绑上下线的用户id
    // online 为上下线状态，1表示上线，2表示下线
    public static final int TYPE_DEVICE_STATE = 6;

    // app取消绑定，这里传来的也是解绑的消息type为0，表示失败，则access_token和ret_msg无效。

    public static final int TYPE_DEVICE_UNBIND = 7;

    // app直接获取用户所有信息，失败为 ret_status, ret_msg 解析，成功为 userInfo 解析
    // 这两个方式都是直接获取的微信用户信息
    // {"ret_status":1,"ret_msg":"成功"}
    public static final int TYPE_DEVICE_USERINFO = 8;



    /**
     * 用户头像 返回
     */
    public static final int TYPE_DEVICE_HEADIMAGE = 9;

//-------------------------------------------------------------------//


    /**
     * 通知上层接口回调 的类型值
     */
    public final static int ACTION_NETWORK = 1;
    /**
     * Equals 2. Each later action adds one more, so ACTION_GET_QRCODE is 3 and
     * ACTION_LOAD_URI_TOKEN is 4.
     */
    public final static int ACTION_GET_UUID = ACTION_NETWORK + 1;
    public final static int ACTION_GET_QRCODE = ACTION_NETWORK + 1 + 1;
    public final static int ACTION_LOAD_URI_TOKEN = ACTION_NETWORK + 1 + 1 + 1;

    /**
     * Equals 5.
     */
    public final static int ACTION_INIT_WECHAT = ACTION_NETWORK + 1 + 1 + 1 + 1;

    /**
     * Equals 6. Every action value is built on ACTION_NETWORK, so changing ACTION_NETWORK shifts
     * them all.
     */
    public final static int ACTION_GET_ALL_CONTACTS = ACTION_NETWORK + 1 + 1 + 1 + 1 + 1;


    /**
     * 消息类型值
     */
    public static final int MSGTYPE_TEXT = 0x1;

    /**
     * Equals 2, and MSGTYPE_LOCATION below equals 3. Both are built on MSGTYPE_TEXT, so
     * renumbering MSGTYPE_TEXT moves both.
     */
    public static final int MSGTYPE_VOICE = MSGTYPE_TEXT + 1;

    public static final int MSGTYPE_LOCATION = MSGTYPE_TEXT + 1 + 1;


    /**
     * 群组状态值
     */
    public static final int STATUS_GROUP_LOC_TRACK = 0x1;

    /**
     * Equals 2. The group statuses run one after another, from 1 for STATUS_GROUP_LOC_TRACK up to
     * 9 for STATUS_GROUP_CREATEGROUPBID_SUCCESS.
     */
    public static final int STATUS_GROUP_UPDATE_GROUP_INFO = 0x1 + 1;

    /**
     * Equals 3.
     */
    public static final int STATUS_GROUP_LOC_SHARE_FAILED = 0x1 + 1 + 1;

    /**
     * Equals 4.
     */
    public static final int STATUS_GROUP_LOC_SHARE_STARTED = 0x1 + 1 + 1 + 1;

    /**
     * Equals 5.
     */
    public static final int STATUS_GROUP_LOC_SHARE_ENDED = 0x1 + 1 + 1 + 1 + 1;

    /**
     * Equals 6. The failure and success codes of each create step are adjacent: 6 and 7 for the
     * location bid, 8 and 9 for the group bid.
     */
    public static final int STATUS_GROUP_LOC_CREATEBID_FAILED = 0x1 + 1 + 1 + 1 + 1 + 1;

    public static final int STATUS_GROUP_LOC_CREATEBID_SUCCESS = 0x1 + 1 + 1 + 1 + 1 + 1 + 1;

    public static final int STATUS_GROUP_CREATEGROUPBID_FAILED = 0x1 + 1 + 1 + 1 + 1 + 1 + 1 + 1;

    public static final int STATUS_GROUP_CREATEGROUPBID_SUCCESS = 0x1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1;


}
