package com.valsadex.uirelated.filenodeopen.audioplay;

/**
 * Edit mode of a song list: entering or leaving it, and the actions on the checked songs.
 */
public interface MusicEditModelHandle {

    void onEditModel(boolean isEdit);

    void add2Group();

    void deleteData();

    void shareData();

    void add2Love();
}
