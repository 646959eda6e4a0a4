package com.valsadex.uirelated.filenodeopen;

/**
 * Told once FileNodeOpenInstance holds the list to open, with the file type of that list.
 */
public interface ISetOpenListFinishDelegate {

    void setOpenListFinish(int fileTypeMarked);
}
