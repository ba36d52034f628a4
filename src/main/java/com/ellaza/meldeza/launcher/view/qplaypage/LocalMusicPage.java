/*
 * Drives LocalMusicPlayer through the MusicPage controls and redraws from the player's state
 * rather than keeping its own. viewWillAppear registers the page as the player's page and progress
 * listener, and onDestroy passes null for both, so callbacks stop once the page is destroyed. Most
 * player callbacks and every MusicPage button end in refresh(). refresh() rebuilds the rows from
 * player.getList() and reapplies the check, the song, the singer and the button texts.
 */
package com.ellaza.meldeza.launcher.view.qplaypage;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.bean.MusicBean;
import com.ellaza.meldeza.launcher.manager.LocalMusicPlayer;
import com.fgfda.android.launcher.R;
import com.meldeza.welink.music.MusicHelper;
import com.meldeza.welink.music.local.bean.MusicInfo;

/**
 * Page 10017, local music: MediaStore's songs, the one playing, its progress, and the controls
 * (previous, play/pause, next, play mode, list dialog). Data it takes (sendToPage): 43 a
 * MusicBean from a voice search (plays its songIndex), 223 start from voice, 212 refresh.
 */
public class LocalMusicPage extends MusicPage implements MusicHelper.OnInformationListener, MusicHelper.OnProgressListener {
    /** Mode button order: list loop, in order, random, single loop. */
    private static final int[] MODES = {7, 4, 5, 6};

    /**
     * Taken from the same LocalMusicPlayer.getInstance call that MusicDialog's local list uses.
     */
    private final LocalMusicPlayer player;
    /** The player's state changes redraw the page; a new song also moves the dialog's check. */
    private final MusicHelper.OnPlayStateChangeListener stateListener = new MusicHelper.OnPlayStateChangeListener() {
        @Override
        public void onReadyPlayMusic(int index) {
            refresh();
            // QPlayUtil.musicDialog is set while a MusicDialog is showing; the dialog drops the
            // index unless it is the local list.
            MusicDialog dialog = QPlayUtil.musicDialog;
            if (dialog != null && dialog.isShowing()) {
                dialog.onReceiveData(MusicDialog.TYPE_LOCAL, index);
            }
        }

        @Override
        public void onStartPlay() {
            refresh();
        }

        @Override
        public void onStartCode() {
        }

        // The audio bytes are not used by this page; only state changes redraw it.
        @Override
        public void onPlaying(byte[] data, boolean isFirst) {
        }

        @Override
        public void onFocusPause() {
            refresh();
        }

        @Override
        public void onFocusPlay() {
            refresh();
        }

        @Override
        public void onComplete(int index) {
            refresh();
        }

        @Override
        public void onError() {
            refresh();
        }

        @Override
        public void onDestroy() {
            refresh();
        }
    };

    public LocalMusicPage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif, MODES, MusicDialog.TYPE_LOCAL, android.R.layout.simple_list_item_single_choice);
        player = LocalMusicPlayer.getInstance(context);
        // Seeks only when the drag ends, so moving the thumb does not seek on every progress step.
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                player.seekTo(seekBar.getProgress());
            }
        });
    }

    @Override
    public int getMyViewPosition() {
        return 10017;
    }

    @Override
    public void viewWillAppear(int fromPosition) {
        super.viewWillAppear(fromPosition);
        // Registered on every appearance; onDestroy passes null to detach.
        player.setPageListener(stateListener, this);
        player.setProgressListener(this);
        refresh();
        FilterObj filter = getFilterObj();
        // A filter whose tag is Boolean.TRUE starts playback; any other tag, or no filter, only
        // shows the page.
        if (filter != null && Boolean.TRUE.equals(filter.getTag())) {
            startOrResume();
        }
    }

    @Override
    public void onReceiveData(int position, int what, Object obj) {
        switch (what) {
            case 43:
                // A negative songIndex is skipped, and case 43 does not redraw the page.
                if (obj instanceof MusicBean && ((MusicBean) obj).getSongIndex() >= 0) {
                    player.start(((MusicBean) obj).getSongIndex());
                }
                break;
            case 223:
                startOrResume();
                break;
            default:
                // Every other code, 212 included, just redraws.
                refresh();
                break;
        }
    }

    @Override
    public void onDestroy() {
        player.setPageListener(null, null);
        player.setProgressListener(null);
        super.onDestroy();
    }

    /** Resumes a paused song, or starts the stored or first one. */
    private void startOrResume() {
        // Already playing: nothing happens, so a repeated voice start does not restart the song.
        if (player.isPlaying()) {
            return;
        }
        if (player.isStarted()) {
            player.play(2);
        } else if (!player.getList().isEmpty()) {
            int index = player.getCurrentIndex();
            // An out-of-range stored index falls back to the first song, e.g. index -1 with five
            // songs starts song 0.
            player.start(index >= 0 && index < player.getList().size() ? index : 0);
        }
    }

    @Override
    protected void onRowClick(int position) {
        player.start(position);
    }

    @Override
    protected void playPrevious() {
        player.pre(player.getCurrentIndex());
    }

    @Override
    protected void playNext() {
        player.next(player.getCurrentIndex());
    }

    @Override
    protected void playOrPause() {
        if (player.isPlaying()) {
            player.play(1);
        } else {
            startOrResume();
        }
    }

    @Override
    protected int getPlayMode() {
        return player.getPlayMode();
    }

    @Override
    protected void setPlayMode(int mode) {
        player.setPlayMode(mode);
    }

    @Override
    public void refresh() {
        rows.clear();
        for (MusicInfo info : player.getList()) {
            rows.add(info.getSong() + " - " + info.getArtist());
        }
        adapter.notifyDataSetChanged();
        boolean empty = rows.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The empty text is set on every refresh but is seen only when the list is empty.
        emptyView.setText(R.string.m_no_local_music);
        int index = player.getCurrentIndex();
        // The check is skipped for an index outside the list, e.g. -1.
        if (index >= 0 && index < rows.size()) {
            listView.setItemChecked(index, true);
        }
        songView.setText(player.getSong());
        singerView.setText(player.getSinger());
        showButtons(player.isPlaying());
    }

    @Override
    public void onProgress(int total, int current) {
        // MusicPage takes the values as current, total, the reverse of the listener's order.
        showProgress(current, total);
    }

    @Override
    public void onNotify(int code) {
        refresh();
    }
}
