/*
 * Stand-in for the maker's file manager library (not available here): its shared values. The
 * app keeps the card counters; the stand-in module sets loginDeviceType when a USB disk starts.
 */
package com.filemanagersdk.utils;

public class Constants {

    /** Number of cards (disks) online; the app counts them from the plug events. */
    public static int CARD = 0;
    public static boolean CARD0_IS_ONLINE = false;
    public static boolean CARD1_IS_ONLINE = false;

    /** Default sort of the type lists, handed to UStorageDeviceModule.setDefaultParameters. */
    public static final int DLNA_PHOTO_SORTTYPE = FileListSortType.FileListSortTypeWithTimeDescending.getSortType();
    public static final int DLNA_MUSIC_SORTTYPE = FileListSortType.FileListSortTypeWithNameAscending.getSortType();
    public static final int DLNA_VIDEO_SORTTYPE = FileListSortType.FileListSortTypeWithTimeDescending.getSortType();
    public static final int DLNA_EXPLOR_SORTTYPE = FileListSortType.FileListSortTypeWithNameAscending.getSortType();

    public enum LoginDdevice {
        DEFAULTDEVICE, SMARTHDDDEVICE, USTORAGE_AOADEVICE, USTORAGE_OTGDEVICE
    }

    /** The kind of device the app is working with. */
    public static LoginDdevice loginDeviceType = LoginDdevice.DEFAULTDEVICE;

    /**
     * File classes of UStorageDeviceCommandAPI.getFileListForType and vsSearch. Type 5 is every
     * kind; getFileListForType(5, ...) reads the results of the last vsSearch.
     */
    public enum FileClassifiesType {
        FileTypeWithPic(1), FileTypeWithVideo(2), FileTypeWithMusic(3), FileTypeWithDoc(4), FileTypeWithAll(5);

        private final int fileType;

        FileClassifiesType(int fileType) {
            this.fileType = fileType;
        }

        public int getFileType() {
            return fileType;
        }
    }

    /** Sort orders of the UStorageDeviceCommandAPI lists; folders always come before files. */
    public enum FileListSortType {
        FileListSortTypeWithNameAscending(0), FileListSortTypeWithNameDescending(1),
        FileListSortTypeWithTimeAscending(2), FileListSortTypeWithTimeDescending(3),
        FileListSortTypeWithSizeAscending(4), FileListSortTypeWithSizeDescending(5),
        FileListSortTypeWithTypeAscending(6), FileListSortTypeWithTypeDescending(7);

        private final int sortType;

        FileListSortType(int sortType) {
            this.sortType = sortType;
        }

        public int getSortType() {
            return sortType;
        }
    }
}
