/*
 * Binds a list of candidate strings to RecyclerView rows, one word per row. Tapping a row inserts
 * that word through the input controller, clears the candidates and asks for predictions based on
 * it.
 */
package com.meldeza.android.welink.control.input.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldeza.android.welink.control.input.InputUIController;
import com.meldeza.android.welink.control.input.R;

import java.util.ArrayList;

public class KeyBoardAdapter extends RecyclerView.Adapter<KeyBoardAdapter.BoardViewHolder> {

    private Context mContext;
    private ArrayList<String> words;

    public KeyBoardAdapter(Context context, ArrayList<String> words) {
        this.mContext = context;
        this.words = words;
    }

    @NonNull
    @Override
    public BoardViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = View.inflate(mContext, R.layout.item_key_recy, null);
        BoardViewHolder holder = new BoardViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BoardViewHolder boardViewHolder, final int position) {
        // The click handler captures this bind position and looks the word up in whichever list is
        // current at click time.
        boardViewHolder.textView.setText(words.get(position));
        boardViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceText(words.get(position));
            }
        });

    }

    /**
     * Replaces the list reference only; the RecyclerView redraws after a notify call.
     */
    public void setData(ArrayList<String> rowWords) {
        this.words = rowWords;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return words != null ? words.size() : 0;
    }

    class BoardViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public BoardViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_candidateWord);
        }
    }

    /**
     * Insertion comes first, then the candidate words are cleared with null, then prediction is
     * started from the inserted word.
     */
    private void choiceText(String content) {

        InputUIController.getInstance(mContext).insertText4CN(content);
        InputUIController.getInstance(mContext).updateWords(null);
        InputUIController.getInstance(mContext).startThinkPoi(content);
    }
}
