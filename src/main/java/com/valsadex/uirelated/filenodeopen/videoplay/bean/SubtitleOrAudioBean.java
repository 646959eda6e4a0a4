package com.valsadex.uirelated.filenodeopen.videoplay.bean;

/**
 * One entry of the subtitle, audio track or subtitle encoding list of the video player: the
 * player's id of the track (or the encoding's index), the text shown, its place in the list and
 * whether it is the one in use.
 */
public class SubtitleOrAudioBean {

    private int id;
    private int index;
    private String showContent = "";
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getShowContent() {
        return showContent;
    }

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
