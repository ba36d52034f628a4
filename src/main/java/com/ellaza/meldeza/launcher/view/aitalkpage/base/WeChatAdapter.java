/*
 * Backs a paged contact list in the voice assistant view: each row shows a running number, an
 * avatar and a display name for one ContactInfo. Tapping a row closes the assistant's list and
 * opens the sender dialog for that contact. The page number passed to the constructor offsets the
 * row numbers, counting three rows per page.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.views.widget.SenderDialog;
import com.ellaza.meldeza.launcher.widget.CircularImageV2;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:微信列表
 */

public class WeChatAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Replaced by the constructor argument, which may be null; getCount treats null as an empty
     * list.
     */
    private List<ContactInfo> vRecords = new ArrayList<>();
    /**
     * 1-based page number, used only to offset the displayed row numbers.
     */
    private int nowPage;

    public WeChatAdapter(Context context, List<ContactInfo> vRecord, int nowPage) {
        mContext = context;
        vRecords = vRecord;
        this.nowPage = nowPage;
    }

    public ContactInfo getPhoneContact(int position) {
        return vRecords.get(position);
    }

    @Override
    public int getCount() {
        return vRecords != null ? vRecords.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return vRecords.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_wechat, null);
            holder.txt_wechat_index = (TextView) convertView.findViewById(R.id.txt_wechat_index);
            holder.img_wechat_portrait = (CircularImageV2) convertView.findViewById(R.id.img_wechat_portrait);
            holder.txt_wechat_name = (TextView) convertView.findViewById(R.id.txt_wechat_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ContactInfo poiObject = vRecords.get(position);
        if (poiObject != null) {
            // Numbers continue across pages of three: on nowPage 2, position 0 shows "4、".
            holder.txt_wechat_index.setText((position + 1 + (nowPage - 1) * 3) + "、");
            holder.img_wechat_portrait.setImageUrl(poiObject.getHeadImgUrl());
            // The remark name wins when present; an empty or null remark falls back to the
            // nickname.
            String name = TextUtils.isEmpty(poiObject.getRemarkName()) ? poiObject.getNickName() : poiObject.getRemarkName();
            holder.txt_wechat_name.setText(name);
        }
        // Set on every call, not only when inflating, so a recycled row never keeps the contact of
        // its previous position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The assistant's list is closed before the dialog opens for the captured contact.
                WmAitalkManager.getInstance(mContext).onCloseWX();
                //回复
                SenderDialog.getInstance(mContext).showFullScreenWithPremission(poiObject);
            }
        });
        return convertView;
    }

    class Holder {
        TextView txt_wechat_index;
        CircularImageV2 img_wechat_portrait;
        TextView txt_wechat_name;
    }
}
