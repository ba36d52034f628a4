/*
 * Supplies the rows of a candidate list from a plain string array. Each row is inflated from a
 * layout, its text view is cached in a KbHolder tag, and the adapter itself handles every row
 * click. A click reads the row's text back through that tag and hands it to the input controller,
 * which inserts it, clears the candidate words and then requests predictions for it.
 */
package com.meldeza.android.welink.control.input.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldeza.android.welink.control.input.InputUIController;
import com.meldeza.android.welink.control.input.R;

public class HandWritingCandidateAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private LayoutInflater inflater;
    private String[] data;

    public String[] getData(){
        return data;
    }

    /**
     * Only swaps the array; the list shows the new words once notifyDataSetChanged is called.
     */
    public void setData(String[] data) {
        this.data = data;
    }

    public HandWritingCandidateAdapter(Context context, String[] data, ImageButton bt_keyboard_left) {
        // A null array leaves data null, which getCount reports as zero rows.
        if (data != null) {
            this.data = data;
        }
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.length;
    }

    @Override
    public Object getItem(int position) {
        return data == null ? position : data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KbHolder holder = null;
        if (convertView == null) {
            // Inflated only when no recycled view is passed; recycled views reuse the holder
            // stored in their tag.
            convertView = inflater.inflate(R.layout.item_handwriting, null);
            holder = new KbHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.tv_candidateWord);
            convertView.setTag(holder);
        } else {
            holder = (KbHolder) convertView.getTag();
        }
        // Positions past the end of the array get an empty label instead of throwing.
        if (data != null && position < data.length) {
            holder.tv.setText(String.valueOf(data[position]));
        } else {
            holder.tv.setText("");
        }
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag set in getView is what lets a click recover the row's text.
        KbHolder mKbHolder = (KbHolder) v.getTag();
        if (mKbHolder != null) {
            String word = mKbHolder.getTv().getText().toString();
            if (word != null) {
                InputUIController.getInstance(mContext).insertText4CN(word);
                InputUIController.getInstance(mContext).updateWords(null);
                InputUIController.getInstance(mContext).startThinkPoi(word);
            }
        }
    }

    public class KbHolder {
        TextView tv = null;
        LinearLayout ll = null;
        String word = null;

        public TextView getTv() {
            return tv;
        }

        public void setTv(TextView tv) {
            this.tv = tv;
        }
    }
}
