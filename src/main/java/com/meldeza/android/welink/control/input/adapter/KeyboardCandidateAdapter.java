/*
 * Pages an array of candidate words into rows of nine for a keyboard candidate strip. setData
 * resets to the first page and rebuilds the current page, and nextLine and previousLine move one
 * page and rebuild it; the list reads only the page copy, not the full array. Enabling of the
 * parent view's left and right page buttons, and the list refresh, are posted to
 * InputController.handler, so they run later on that handler's thread. setPrentView must be called
 * before any paging call, since the posted button update reads the parent view.
 */
package com.meldeza.android.welink.control.input.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldeza.android.welink.control.input.InputController;
import com.meldeza.android.welink.control.input.InputUIController;
import com.meldeza.android.welink.control.input.R;
import com.meldeza.android.welink.control.input.util.LogManager;
import com.meldeza.android.welink.control.input.view.CustomKeybroadView;

public class KeyboardCandidateAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Page size: each built page has exactly this many slots, padded with empty strings.
     */
    private static final int MAX_ROW = 9;
    private static final int MIN_LINE = 0;

    private Context mContext;
    private LayoutInflater inflater;
    private String[] data;
    private int curectLine = 0;
    private CustomKeybroadView view;
    private String[] currectLineData;

    public KeyboardCandidateAdapter(Context context, String[] data) {
        if (data != null) {
            this.data = data;
        }
        inflater = LayoutInflater.from(context);
    }

    public void setData(String[] data) {

        if (data != null) {
            for (String word : data) {
                LogManager.d("adapter", word + "");
            }
        }

        // Paging restarts at page 0 for every new array, including null, which leaves no page and
        // zero rows.
        this.data = data;
        curectLine = 0;
        updateCurrectData();
    }

    public void setPrentView(CustomKeybroadView keyboardView) {
        this.view = keyboardView;
    }

    @Override
    public int getCount() {
        return currectLineData == null ? 0 : currectLineData.length;
    }

    @Override
    public Object getItem(int position) {
        return currectLineData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KbHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_keybroad, null);
            holder = new KbHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.tv_candidateWord);
            convertView.setTag(holder);
        } else {
            holder = (KbHolder) convertView.getTag();
        }
        LogManager.d("onclick", currectLineData.length + "current");
        if (currectLineData != null && position < currectLineData.length) {
            holder.tv.setText(String.valueOf(currectLineData[position]));
            LogManager.d("onclick", String.valueOf(currectLineData[position]));
            LogManager.d("onclick",  position  + "");
        } else {
            holder.tv.setText("");
        }
        convertView.setOnClickListener(this);
        return convertView;
    }

    public void nextLine() {
        // The last page index is (data.length + MAX_ROW - 1) / MAX_ROW - 1 using integer division.
        // With 27 words, 35 / 9 - 1 = 2, so pages 0 to 2 are allowed.
        if (data != null && curectLine < ((data.length + MAX_ROW - 1) / MAX_ROW - 1)) {
            curectLine++;
            updateCurrectData();
            // The refresh is posted after updateCurrectData has already replaced the page copy, so
            // the list redraws with the new page.
            InputController.handler.post(new Runnable() {
                @Override
                public void run() {
                    KeyboardCandidateAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Builds a nine-slot copy for the current page; for example, 20 words on page 2 copy indices
     * 18 and 19 and pad the other seven slots with empty strings.
     */
    private void updateCurrectData() {
        InputController.handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the handler and reads curectLine when it runs, not when it was posted.
                if (curectLine == MIN_LINE) {
                    view.bt_keyboard_candidateLeft.setEnabled(false);
                } else {
                    view.bt_keyboard_candidateLeft.setEnabled(true);
                }

                // Right is disabled with no words, on the last page, or with fewer than nine
                // words; for 20 words the last page is (20 + 8) / 9 - 1 = 2.
                if (data == null || data.length == 0 || (curectLine == ((data.length + MAX_ROW - 1) / MAX_ROW - 1)) || data.length < MAX_ROW) {
                    view.bt_keyboard_candidateRight.setEnabled(false);
                } else {
                    view.bt_keyboard_candidateRight.setEnabled(true);
                }
            }
        });
        if (data != null && data.length != 0) {
            currectLineData = new String[MAX_ROW];
            int index = 0;
            for (int i = MAX_ROW * curectLine; i < curectLine * MAX_ROW + currectLineData.length; i++) {
                if (i < data.length) {
                    currectLineData[index] = String.valueOf(data[i]);
                } else {
                    currectLineData[index] = "";
                }
                index++;
            }
        } else {
            currectLineData=null;
        }
    }

    public void previousLine() {
        // Page 0 is the lower bound, so previousLine does nothing there.
        if (data != null && curectLine > 0) {
            curectLine--;
            updateCurrectData();
            InputController.handler.post(new Runnable() {
                @Override
                public void run() {
                    KeyboardCandidateAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        KbHolder mKbHolder = (KbHolder) v.getTag();
        if (mKbHolder != null) {
            String word = "";
            if (mKbHolder.getTv().getText()instanceof String) {
                word =  mKbHolder.getTv().getText().toString();
            }else{
                word = "";
            }
            LogManager.d("onclick", word+"");
            // Padding slots show empty text, so clicks on them are ignored here.
            if(!TextUtils.isEmpty(word)){
                choiceText(word);

            }
        }
    }

    /**
     * Commits the first slot of the current page and reports whether there was a page to take it
     * from.
     */
    public boolean putText() {
        boolean enter=false;
        if (currectLineData != null && currectLineData.length != 0) {
            choiceText( currectLineData[0]);
            enter=true;
        }
        return enter;
    }
    /**
     * Inserts the word, clears the candidates with null, then starts prediction from the same
     * word.
     */
    private void choiceText(String content){

        InputUIController.getInstance(mContext).insertText4CN(content);
        InputUIController.getInstance(mContext).updateWords(null);
        InputUIController.getInstance(mContext).startThinkPoi(content);
    }

    public class KbHolder {
        TextView tv = null;
        String word = null;

        public TextView getTv() {
            return tv;
        }

        public void setTv(TextView tv) {
            this.tv = tv;
        }
    }


}
