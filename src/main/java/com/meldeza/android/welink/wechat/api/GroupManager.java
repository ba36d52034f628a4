/*
 * Binds the car to a WeChat user, keeps the member list of the group whose positions are shared,
 * and asks the car service for invitation QR codes. bindById and invite run their requests as
 * tasks on the HttpSession executor, while showGroupWith, stopGroupShare and updateLocWith run on
 * the caller's thread. The members list is the shared state: it is changed and copied only while
 * locked on itself, and getCurrGroupMembers hands out copies. showGroupWith must come first, since
 * updateLocWith ignores positions unless sharing is on and a login user is set; every outcome
 * reaches the listener through onGroupResponse.
 */
package com.meldeza.android.welink.wechat.api;

import android.content.Context;

import com.meldeza.android.welink.wechat.http.HttpSession;
import com.meldeza.android.welink.wechat.model.ContactDetail;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.MemberBean;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Group location sharing ("车联微信群导航") and the binding of a WeChat user through the car
 * service (bind.do / userinfo.do / qrcode.do of WechatUrls). Results go to onGroupResponse.
 */
public final class GroupManager {

    private static final String TAG = "GroupManager";

    private final ApiHttpClient client;
    private OnWechatLifeListener listener;
    /**
     * Guarded by its own monitor; readers get copies so a listener can walk them while new
     * positions arrive.
     */
    private final List<MemberBean> members = new ArrayList<MemberBean>();
    private ContactInfo currGroup;
    private ContactInfo loginUser;
    private ContactInfo bindUser;
    /**
     * Volatile, so a change made by stopGroupShare or showGroupWith on one thread is seen by
     * updateLocWith on another.
     */
    private volatile boolean sharing;

    public GroupManager(Context context) {
        client = new ApiHttpClient(context);
    }

    public void setListener(OnWechatLifeListener listener) {
        this.listener = listener;
    }

    /** Binds the car to the WeChat user the service knows under this link id. */
    public void bindById(final String id) {
        HttpSession.executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject bind = new JSONObject(client.get(WechatUrls.getBindUrl().replace("{link_id}", enc(id))));
                    // Two steps: bind.do must answer type TYPE_DEVICE_OK, then its openid is used
                    // for userinfo.do; any other type reports failure with the service's ret_msg.
                    if (bind.optInt("type") != WechatCode.TYPE_DEVICE_OK) {
                        respond(WechatCode.STATUS_GROUP_LOC_CREATEBID_FAILED, null, bind.optString("ret_msg"));
                        return;
                    }
                    String openid = bind.optString("openid");
                    JSONObject info = new JSONObject(client.get(WechatUrls.getUserInfoUrl().replace("{openid}", enc(openid))));
                    JSONObject u = info.optJSONObject("userInfo");
                    ContactInfo c = new ContactInfo();
                    c.setUserName(openid);
                    // Names come from a userInfo object (nickname, headimgurl) when the reply has
                    // one, else from top-level nick_name and head_img.
                    c.setNickName(u == null ? info.optString("nick_name") : u.optString("nickname"));
                    c.setHeadImgUrl(u == null ? info.optString("head_img") : u.optString("headimgurl"));
                    // Set only after both requests succeed, so isBindLogin stays false after any
                    // failure.
                    bindUser = c;
                    respond(WechatCode.STATUS_GROUP_UPDATE_GROUP_INFO, c, bind.optString("ret_msg"));
                } catch (Exception e) {
                    respond(WechatCode.STATUS_GROUP_LOC_CREATEBID_FAILED, null, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    /** Starts sharing positions with the members of a group (start false only shows it). */
    public void showGroupWith(ContactDetail group, ContactInfo user, boolean start) {
        if (group == null) {
            respond(WechatCode.STATUS_GROUP_LOC_SHARE_FAILED, null, "no group");
            return;
        }
        synchronized (members) {
            // The list is replaced, not merged, so members of a group shown earlier disappear.
            members.clear();
            members.addAll(group.getMembers());
        }
        currGroup = group.getContact();
        loginUser = user;
        // With start false the group is only shown and positions are ignored until a later call
        // passes true.
        sharing = start;
        respond(start ? WechatCode.STATUS_GROUP_LOC_SHARE_STARTED : WechatCode.STATUS_GROUP_UPDATE_GROUP_INFO, group, "");
    }

    public void stopGroupShare() {
        // ENDED is reported only when sharing was on; the group and members are cleared in both
        // cases.
        if (sharing) {
            sharing = false;
            respond(WechatCode.STATUS_GROUP_LOC_SHARE_ENDED, currGroup, "");
        }
        currGroup = null;
        synchronized (members) {
            members.clear();
        }
    }

    /** Our own position while sharing: updates our member entry and reports the tracks. */
    public void updateLocWith(double latitude, double longitude) {
        if (!sharing || loginUser == null) {
            return;
        }
        MemberBean me = null;
        synchronized (members) {
            // Matches by user name; when no entry matches, the login user is appended so its own
            // track is reported even if the group lacked it.
            for (MemberBean m : members) {
                if (loginUser.getUserName().equals(m.getUserName())) {
                    me = m;
                }
            }
            if (me == null) {
                me = new MemberBean();
                me.setUserName(loginUser.getUserName());
                me.setNickName(loginUser.getNickName());
                members.add(me);
            }
            me.setLocation(latitude, longitude);
        }
        // The listener gets a fresh copy, taken under the lock after the position is stored.
        respond(WechatCode.STATUS_GROUP_LOC_TRACK, getCurrGroupMembers(), "");
    }

    public List<MemberBean> getCurrGroupMembers() {
        synchronized (members) {
            return new ArrayList<MemberBean>(members);
        }
    }

    public ContactInfo getCurrGroupInfo() {
        return currGroup;
    }

    public ContactInfo getCurrentUserInfo() {
        return bindUser;
    }

    public boolean isBindLogin() {
        return bindUser != null;
    }

    /** Asks the service for an invitation QR code for these members. */
    public void createInviteCode(final List<MemberBean> group) {
        // Both invite entry points differ only in their status codes and in which member list they
        // pass.
        invite(WechatCode.STATUS_GROUP_CREATEGROUPBID_SUCCESS, WechatCode.STATUS_GROUP_CREATEGROUPBID_FAILED, group);
    }

    /** Same for the group shared now. */
    public void createInviteCode2() {
        invite(WechatCode.STATUS_GROUP_LOC_CREATEBID_SUCCESS, WechatCode.STATUS_GROUP_LOC_CREATEBID_FAILED, getCurrGroupMembers());
    }

    private void invite(final int ok, final int failed, final List<MemberBean> group) {
        HttpSession.executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new id per request: a random UUID with its four dashes removed, e.g.
                    // "123e4567-e89b-12d3-a456-426614174000" becomes the 32 characters
                    // "123e4567e89b12d3a456426614174000"; on success it is sent back as the
                    // message.
                    String linkId = UUID.randomUUID().toString().replace("-", "");
                    JSONObject res = new JSONObject(client.get(WechatUrls.getQrCodeApiUrl().replace("{link_id}", linkId)));
                    // Accepted when type is OK or a top-level img exists; the image is read from
                    // "data" when present, else from the top level.
                    if (res.optInt("type") == WechatCode.TYPE_DEVICE_OK || res.has("img")) {
                        JSONObject data = res.optJSONObject("data");
                        String img = data != null ? data.optString("img") : res.optString("img");
                        respond(ok, img, linkId);
                    } else {
                        // On failure the data is the member list that was passed in, so the caller
                        // still has it.
                        respond(failed, group, res.optString("ret_msg"));
                    }
                } catch (Exception e) {
                    Logger2.logError(TAG, "invite failed: " + e);
                    respond(failed, group, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private void respond(int status, Object data, String msg) {
        if (listener != null) {
            listener.onGroupResponse(status, data, msg);
        }
    }

    /**
     * Null becomes an empty string, and an encoding failure also gives "".
     */
    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
