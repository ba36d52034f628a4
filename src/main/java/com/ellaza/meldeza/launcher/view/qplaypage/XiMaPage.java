/*
 * Browses Ximalaya radio in three levels (categories, a category's albums, an album's tracks) and
 * plays the chosen tracks through the shared XiMaPlayer. Each fetch goes through load, which runs
 * the XimaApi call on a new thread and numbers it with loadSerial; post carries the result back to
 * the main thread and applies it only if no newer fetch has started since. A result replaces one
 * of the three lists, sets level and calls refresh, which rebuilds the rows from the list of the
 * current level and shows the player's current track. The page registers itself as the player's
 * state and progress listener each time it appears.
 */
package com.ellaza.meldeza.launcher.view.qplaypage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.Configs;
// The manager's XiMaPlayer, not the older copy in this package.
import com.ellaza.meldeza.launcher.manager.XiMaPlayer;
import com.fgfda.android.launcher.R;
import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.xima.XimaApi;
import com.meldeza.welink.music.xima.bean.XiMaAlbumInfo;
import com.meldeza.welink.music.xima.bean.XiMaContentClassifyInfo;
import com.meldeza.welink.music.xima.bean.XiMaMusicInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Page 10018, Ximalaya radio: browses categories, then a category's albums, then an album's
 * tracks from the open API (XimaApi, off the main thread), and plays tracks through XiMaPlayer.
 * "Back" climbs one level before leaving. Data it takes: 299 an album id to play (also as a
 * FilterObj with FLAG_XM_VOICE and the id as position), 232 start from voice, others refresh.
 */
public class XiMaPage extends MusicPage implements XiMaPlayer.OnPlayStateListener, XiMaPlayer.OnProgressListener {
    private static final int LEVEL_CATEGORY = 0;
    private static final int LEVEL_ALBUM = 1;
    private static final int LEVEL_TRACK = 2;
    /**
     * Play modes handed to MusicPage, in the order they are offered.
     */
    private static final int[] MODES = {0, 3, 2, 1};

    private final XiMaPlayer player;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Which of the three lists refresh shows and onRowClick indexes into; goBack lowers it by one
     * without clearing the lists, so going back shows the previous level at once.
     */
    private int level = LEVEL_CATEGORY;
    private List<XiMaContentClassifyInfo> categories = new ArrayList<>();
    private List<XiMaAlbumInfo> albums = new ArrayList<>();
    private List<XiMaMusicInfo> tracks = new ArrayList<>();
    /** Tracks to start once loaded (an album asked for by id). */
    private boolean playWhenLoaded;
    /**
     * Raised by each load; a result or error whose captured serial differs from it is dropped.
     * Read and written only on the main thread.
     */
    private int loadSerial;
    /** The serial of the call running on the current loader thread. */
    private final ThreadLocal<Integer> threadSerial = new ThreadLocal<>();

    public XiMaPage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif, MODES, MusicDialog.TYPE_XIMA, android.R.layout.simple_list_item_1);
        player = XiMaPlayer.getInstance(context);
        progress.setEnabled(false);
    }

    @Override
    public int getMyViewPosition() {
        return 10018;
    }

    @Override
    public void viewWillAppear(int fromPosition) {
        super.viewWillAppear(fromPosition);
        player.setOnPlayStateListener(this);
        player.setOnProgressListener(this);
        // An album asked for by voice arrives as a FilterObj whose position is the album id; a
        // TRUE tag resumes the player's current list, and categories are fetched only the first
        // time.
        FilterObj filter = getFilterObj();
        if (filter != null && filter.getFlag() == Configs.FLAG_XM_VOICE) {
            loadTracks(String.valueOf(filter.getPosition()), true);
        } else if (filter != null && Boolean.TRUE.equals(filter.getTag()) && !player.getMusicList().isEmpty()) {
            player.play();
        } else if (categories.isEmpty()) {
            loadCategories();
        }
        refresh();
    }

    @Override
    public void onReceiveData(int position, int what, Object obj) {
        // For 299 the object is the album id, turned into a String for the API; its tracks are
        // played once loaded.
        if (what == 299 && obj != null) {
            loadTracks(String.valueOf(obj), true);
        } else if (what == 232) {
            // For 232 the current list resumes if the player has one, otherwise browsing starts
            // from the categories.
            if (!player.getMusicList().isEmpty()) {
                player.play();
            } else if (categories.isEmpty()) {
                loadCategories();
            }
        }
        refresh();
    }

    @Override
    public void goBack() {
        // From tracks (2), back shows the albums (1), then the categories (0); only from the
        // categories does the page itself go back.
        if (level > LEVEL_CATEGORY) {
            level--;
            refresh();
        } else {
            super.goBack();
        }
    }

    private void loadCategories() {
        load(new Loader() {
            @Override
            public void run() throws IOException {
                final List<XiMaContentClassifyInfo> result = XimaApi.getCategories();
                post(new Runnable() {
                    @Override
                    public void run() {
                        categories = result;
                        level = LEVEL_CATEGORY;
                    }
                });
            }
        });
    }

    private void loadAlbums(final String categoryId) {
        load(new Loader() {
            @Override
            public void run() throws IOException {
                final List<XiMaAlbumInfo> result = XimaApi.getAlbums(categoryId);
                post(new Runnable() {
                    @Override
                    public void run() {
                        albums = result;
                        level = LEVEL_ALBUM;
                    }
                });
            }
        });
    }

    private void loadTracks(final String albumId, boolean play) {
        // Set before the fetch starts, read when its result is applied, and cleared after, so a
        // later album click loaded with false only lists the tracks.
        playWhenLoaded = play;
        load(new Loader() {
            @Override
            public void run() throws IOException {
                final List<XiMaMusicInfo> result = XimaApi.getTracks(albumId);
                post(new Runnable() {
                    @Override
                    public void run() {
                        tracks = result;
                        level = LEVEL_TRACK;
                        // An empty album is shown but nothing starts playing.
                        if (playWhenLoaded && !tracks.isEmpty()) {
                            playTrack(0);
                        }
                        playWhenLoaded = false;
                    }
                });
            }
        });
    }

    private interface Loader {
        void run() throws IOException;
    }

    /** Runs a call off the main thread; the newest call wins, a failure shows "no network". */
    private void load(final Loader loader) {
        // Example: a category click takes serial 5 and an album click right after takes 6; if the
        // categories' albums arrive after that, 5 differs from loadSerial 6 and they are dropped.
        final int serial = ++loadSerial;
        // The loading text stays until refresh finds rows to show.
        emptyView.setText(R.string.m_loading);
        emptyView.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Lets post, called from inside loader.run on this thread, find the serial of its
                // own call.
                threadSerial.set(serial);
                try {
                    loader.run();
                } catch (IOException | RuntimeException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An error from a superseded call does not overwrite the state of the
                            // newer one.
                            if (serial == loadSerial) {
                                emptyView.setText(R.string.m_no_network);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        }, "XiMaPage").start();
    }

    private void post(final Runnable r) {
        // Must only run on a thread started by load, since threadSerial is set only there.
        final int serial = threadSerial.get();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (serial == loadSerial) {
                    // The result is applied and the rows rebuilt in the same main-thread step, so
                    // level and the lists never change between them.
                    r.run();
                    refresh();
                }
            }
        });
    }

    @Override
    protected void onRowClick(int position) {
        // Positions are checked against the list of the current level, since the rows can briefly
        // belong to another level.
        if (level == LEVEL_CATEGORY && position < categories.size()) {
            loadAlbums(categories.get(position).getId());
        } else if (level == LEVEL_ALBUM && position < albums.size()) {
            loadTracks(albums.get(position).getId(), false);
        } else if (level == LEVEL_TRACK && position < tracks.size()) {
            playTrack(position);
        }
    }

    private void playTrack(int index) {
        // The player gets the whole album and its size before play(index), so previous and next
        // move within this album.
        player.setMusicList(tracks);
        player.setTotalNumber(tracks.size());
        // Clears the flag that playOrPause sets when the user pauses.
        MusicConfigs.userClickXMPause = false;
        player.play(index);
        refresh();
    }

    @Override
    protected void playPrevious() {
        player.playPre();
    }

    @Override
    protected void playNext() {
        player.playNext();
    }

    @Override
    protected void playOrPause() {
        if (player.isPlaying()) {
            // The flag records that this pause came from the user.
            MusicConfigs.userClickXMPause = true;
            player.pause();
        } else {
            MusicConfigs.userClickXMPause = false;
            player.play();
        }
    }

    @Override
    protected int getPlayMode() {
        return MusicConfigs.xiMaSignPlayMode;
    }

    @Override
    protected void setPlayMode(int mode) {
        MusicConfigs.xiMaSignPlayMode = mode;
    }

    @Override
    public void refresh() {
        // The rows come from the list of the current level only; the player's list is used just
        // for the song and singer text.
        rows.clear();
        if (level == LEVEL_CATEGORY) {
            for (XiMaContentClassifyInfo c : categories) {
                rows.add(c.getCategoryName());
            }
        } else if (level == LEVEL_ALBUM) {
            for (XiMaAlbumInfo a : albums) {
                rows.add(a.getAlbumTitle());
            }
        } else {
            for (XiMaMusicInfo t : tracks) {
                rows.add(t.getTrackTitle());
            }
        }
        adapter.notifyDataSetChanged();
        // With no rows the empty view keeps the loading or "no network" text set by load.
        if (!rows.isEmpty()) {
            emptyView.setVisibility(View.GONE);
        }
        List<XiMaMusicInfo> list = player.getMusicList();
        // The index is checked against the player's list, since it can be out of range, for
        // example before anything has played.
        int index = MusicConfigs.xiMaPlayIndex;
        if (index >= 0 && index < list.size()) {
            songView.setText(list.get(index).getTrackTitle());
            singerView.setText(list.get(index).getNickname());
        }
        showButtons(player.isPlaying());
    }

    @Override
    public void onPrepared() {
        refresh();
    }

    @Override
    public void onPrepareError() {
        refresh();
        // A track that fails to prepare also gets an alert, beyond the refreshed buttons.
        mAif.showAlert(R.string.m_no_network);
    }

    @Override
    public void onPlay() {
        refresh();
    }

    @Override
    public void onPaused() {
        refresh();
    }

    @Override
    public void onProgress(int current, int total) {
        showProgress(current, total);
    }
}
