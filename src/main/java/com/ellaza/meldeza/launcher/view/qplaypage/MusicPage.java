package com.ellaza.meldeza.launcher.view.qplaypage;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.fgfda.android.launcher.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * What the three music pages (local music, QQ music, Ximalaya) share: the list, the song playing,
 * its progress, and the controls (back, list dialog, previous, play/pause, next, play mode). The
 * mode button steps through the page's modes, shown as list loop, in order, random, single loop.
 */
abstract class MusicPage extends BasePage implements View.OnClickListener {
    private static final int[] MODE_TEXT = {R.string.m_mode_loop, R.string.m_mode_order, R.string.m_mode_random, R.string.m_mode_single};

    private final int[] modes;
    private final int listType;
    protected final ListView listView;
    protected final TextView emptyView;
    protected final TextView songView;
    protected final TextView singerView;
    protected final TextView timeView;
    protected final SeekBar progress;
    protected final Button playButton;
    protected final Button modeButton;
    protected final List<String> rows = new ArrayList<>();
    protected final ArrayAdapter<String> adapter;

    /** modes: the player's mode values in button order; listType: MusicDialog's type; rowLayout: a list row. */
    MusicPage(Context context, View view, ActivityInterface aif, int[] modes, int listType, int rowLayout) {
        super(context, view, aif);
        this.modes = modes;
        this.listType = listType;
        listView = (ListView) view.findViewById(R.id.music_list);
        emptyView = (TextView) view.findViewById(R.id.music_empty);
        songView = (TextView) view.findViewById(R.id.music_song);
        singerView = (TextView) view.findViewById(R.id.music_singer);
        timeView = (TextView) view.findViewById(R.id.music_time);
        progress = (SeekBar) view.findViewById(R.id.music_progress);
        playButton = (Button) view.findViewById(R.id.music_btn_play);
        modeButton = (Button) view.findViewById(R.id.music_btn_mode);
        adapter = new ArrayAdapter<>(context, rowLayout, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onRowClick(position);
            }
        });
        for (int id : new int[]{R.id.music_btn_back, R.id.music_btn_list, R.id.music_btn_prev, R.id.music_btn_play,
                R.id.music_btn_next, R.id.music_btn_mode}) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    protected abstract void onRowClick(int position);

    protected abstract void playPrevious();

    protected abstract void playNext();

    /** The play button: pauses what plays, else plays. */
    protected abstract void playOrPause();

    protected abstract int getPlayMode();

    protected abstract void setPlayMode(int mode);

    /** Shows the list, the song and the buttons as the player has them now. */
    public abstract void refresh();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.music_btn_back) {
            goBack();
        } else if (id == R.id.music_btn_list) {
            new MusicDialog(mContext, listType).show();
        } else if (id == R.id.music_btn_prev) {
            playPrevious();
        } else if (id == R.id.music_btn_next) {
            playNext();
        } else if (id == R.id.music_btn_play) {
            playOrPause();
        } else if (id == R.id.music_btn_mode) {
            setPlayMode(modes[(modeIndex() + 1) % modes.length]);
        }
        refresh();
    }

    private int modeIndex() {
        int mode = getPlayMode();
        for (int i = 0; i < modes.length; i++) {
            if (modes[i] == mode) {
                return i;
            }
        }
        return 0;
    }

    /** The play button's and the mode button's texts. */
    protected void showButtons(boolean playing) {
        playButton.setText(playing ? R.string.m_pause : R.string.m_play);
        modeButton.setText(MODE_TEXT[modeIndex()]);
    }

    protected void showProgress(int current, int total) {
        progress.setMax(Math.max(total, 1));
        progress.setProgress(current);
        timeView.setText(String.format(Locale.US, "%d:%02d / %d:%02d", current / 60000, current / 1000 % 60,
                total / 60000, total / 1000 % 60));
    }

    public List<String> getRows() {
        return rows;
    }
}
