/*
 * Adapter that shows one page of phone contacts as numbered text rows and places a call when a row
 * is tapped. Each row inflates layout_item_phone once and caches its TextView in a Holder kept as
 * the view's tag. Every getView call rebinds the text and the click listener, so a recycled row
 * never keeps a previous contact.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PhoneContact;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter {

    private Context mContext;
    private List<PhoneContact> vRecords = new ArrayList<PhoneContact>();
    /**
     * One-based page number. Each page is taken to hold three contacts, which offsets the row
     * numbers.
     */
    private int nowPage;

    public ContactAdapter(Context context, List<PhoneContact> contacts, int nowPage) {
        this.nowPage = nowPage;

        mContext=context;
        vRecords= contacts;
    }

    public PhoneContact getPhoneContact(int index) {
        return vRecords.get(index);
    }
    class Holder {
        TextView txt_message;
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final Holder holder;

        if (convertView==null){
            holder=new Holder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.layout_item_phone, null);
            holder.txt_message=(TextView)convertView.findViewById(R.id.txt_message);
            convertView.setTag(holder);
        }else{
            holder= (Holder) convertView.getTag();
        }
        final PhoneContact poiObject=vRecords.get(position);
        // The sum is integer arithmetic done before any text is appended: on page 2, position 0
        // gives 0 + 1 + 3 = 4, so the row reads "4、 name   phone".
        holder.txt_message.setText(position+1+(nowPage-1)*3+"、 "+poiObject.getName()+"   "+poiObject.getPhone());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClose(0) on the shared manager runs before dialing, and an exception from
                // makeCall is only logged.
                WmAitalkManager.getInstance(mContext).onClose(0);
                try {
                    String num= poiObject.getPhone();
                    CommonUtil.makeCall(mContext,num);
                } catch (Exception e) {
                    Log.e("message","exception:"+e.getMessage());
                }
            }
        });
        return convertView;
    }
}
