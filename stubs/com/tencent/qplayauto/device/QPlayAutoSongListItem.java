// Stand-in for the QPlay Auto SDK's song list item (com.tencent.qplayauto.device), which no Maven
// registry serves: one song of the QQ music host's play list.
package com.tencent.qplayauto.device;

public class QPlayAutoSongListItem {
    public String ID;
    public String Name;
    public String Artist;
    public String Album;
    /** Duration in seconds. */
    public int Duration;

    public QPlayAutoSongListItem(String id, String name, String artist, String album, int duration) {
        ID = id;
        Name = name;
        Artist = artist;
        Album = album;
        Duration = duration;
    }
}
