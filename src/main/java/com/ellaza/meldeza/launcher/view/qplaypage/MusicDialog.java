/*
 * Builds its own title and single-choice ListView in code. On show() it fills them from the source
 * its type picks: LocalMusicPlayer, the static MusicConfigs play list and index, or XMPlayer's
 * list. show() publishes the dialog as QPlayUtil.musicDialog, and dismiss() clears that only if it
 * still points here. A row tap starts that row on the source's player and checks it at once.
 */
package com.ellaza.meldeza.launcher.view.qplaypage;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.manager.LocalMusicPlayer;
import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.MusicHelper;
import com.meldeza.welink.music.local.bean.MusicInfo;
import com.meldeza.welink.music.qq.QPlayer;
import com.meldeza.welink.music.xima.XMPlayer;
import com.meldeza.welink.music.xima.bean.XiMaMusicInfo;
import com.tencent.qplayauto.device.QPlayAutoSongListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The play list of the current music source over the page: type 1 local music, 2 QQ music,
 * 3 Ximalaya. The row playing is checked; a tap plays that row. While shown it is
 * QPlayUtil.musicDialog, so the players can move the check.
 */
public class MusicDialog extends Dialog {
    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_QQ = 2;
    public static final int TYPE_XIMA = 3;

    private final int type;
    private final TextView title;
    private final ListView listView;
    private final List<String> rows = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    public MusicDialog(Context context, int type) {
        super(context);
        this.type = type;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        title.setTextSize(20);
        title.setPadding(24, 16, 24, 16);
        listView = new ListView(context);
        // Single choice lets setItemChecked mark exactly one row, the one playing.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playRow(position);
            }
        });
        root.addView(title);
        // Height 0 with weight 1 gives the list all the space below the title.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    public int getType() {
        return type;
    }

    @Override
    public void show() {
        // Reloads before showing so the list is current; the shared reference is set after
        // super.show().
        reload();
        super.show();
        QPlayUtil.musicDialog = this;
    }

    /** Closes the dialog. */
    public void back() {
        if (QPlayUtil.musicDialog == this) {
            QPlayUtil.musicDialog = null;
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // Clears the shared reference only when it is this dialog, so dismissing an older dialog
        // leaves a newer one registered.
        if (QPlayUtil.musicDialog == this) {
            QPlayUtil.musicDialog = null;
        }
        super.dismiss();
    }

    /** A player of {@code sourceType} moved to row {@code index}; only the matching list follows. */
    public void onReceiveData(int sourceType, int index) {
        // Calls from another source's player are dropped, e.g. a local-player index reaching a QQ
        // list.
        if (sourceType != type) {
            return;
        }
        reload();
        // Only the local list checks the passed index; the other types rely on reload() reading
        // their stored play index.
        if (type == TYPE_LOCAL && index >= 0 && index < rows.size()) {
            listView.setItemChecked(index, true);
        }
    }

    public void updateQQMusic() {
        if (type == TYPE_QQ) {
            reload();
        }
    }

    public void updateXiMaMusic() {
        if (type == TYPE_XIMA) {
            reload();
        }
    }

    public void updataLoaclMusic() {
        if (type == TYPE_LOCAL) {
            reload();
        }
    }

    public List<String> getRows() {
        return rows;
    }

    /** Reads the source's list again and checks the row playing. */
    public void reload() {
        rows.clear();
        // Starts at -1; a row is checked only if the source's index falls within the rebuilt list.
        int current = -1;
        Context context = getContext();
        if (type == TYPE_LOCAL) {
            title.setText("本地音乐");
            LocalMusicPlayer player = LocalMusicPlayer.getInstance(context);
            for (MusicInfo info : player.getList()) {
                rows.add(info.getSong() + " - " + info.getArtist());
            }
            current = player.getCurrentIndex();
        } else if (type == TYPE_QQ) {
            title.setText("QQ音乐");
            // A null QQ play list leaves the dialog empty.
            if (MusicConfigs.playMusicList != null) {
                for (QPlayAutoSongListItem item : MusicConfigs.playMusicList) {
                    rows.add(item.Name + " - " + item.Artist);
                }
            }
            current = MusicConfigs.playIndex;
        } else {
            // Any type other than 1 or 2 is read as the Ximalaya list.
            title.setText("喜马拉雅");
            for (XiMaMusicInfo info : XMPlayer.getInstance(context).getMusicList()) {
                rows.add(info.getTrackTitle());
            }
            current = MusicConfigs.xiMaPlayIndex;
        }
        adapter.notifyDataSetChanged();
        // The index is tested against the rebuilt rows, so a stale index past the end checks
        // nothing.
        if (current >= 0 && current < rows.size()) {
            listView.setItemChecked(current, true);
        }
    }

    private void playRow(int position) {
        Context context = getContext();
        if (type == TYPE_LOCAL) {
            LocalMusicPlayer.getInstance(context).start(position);
        } else if (type == TYPE_QQ) {
            // For QQ and Ximalaya, MusicHelper.pauseOther runs first with the value shown; a local
            // row goes straight to LocalMusicPlayer.start.
            MusicHelper.pauseOther(context, 1);
            QPlayer.getInstance(context).play(position);
        } else {
            MusicHelper.pauseOther(context, 3);
            XMPlayer.getInstance(context).play(position);
        }
        // Checked right away so the tap shows even before the player reports the new song.
        listView.setItemChecked(position, true);
    }
}
