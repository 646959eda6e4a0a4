/*
 * Stand-in for the maker's file manager library (not available here): MIME type of a file from
 * its extension, "*\/*" when the extension is unknown.
 */
package com.filemanagersdk.utils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FileMimeType {

    private static final Map<String, String> TYPES = new HashMap<String, String>();

    static {
        String[][] table = {
                {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"},
                {"bmp", "image/bmp"}, {"webp", "image/webp"}, {"heic", "image/heic"},
                {"mp4", "video/mp4"}, {"m4v", "video/mp4"}, {"3gp", "video/3gpp"}, {"mkv", "video/x-matroska"},
                {"avi", "video/x-msvideo"}, {"mov", "video/quicktime"}, {"wmv", "video/x-ms-wmv"},
                {"flv", "video/x-flv"}, {"rmvb", "video/vnd.rn-realvideo"}, {"ts", "video/mp2t"},
                {"mpg", "video/mpeg"}, {"mpeg", "video/mpeg"}, {"webm", "video/webm"},
                {"mp3", "audio/mpeg"}, {"wav", "audio/x-wav"}, {"flac", "audio/flac"}, {"aac", "audio/aac"},
                {"m4a", "audio/mp4"}, {"ogg", "audio/ogg"}, {"wma", "audio/x-ms-wma"}, {"ape", "audio/ape"},
                {"amr", "audio/amr"},
                {"txt", "text/plain"}, {"htm", "text/html"}, {"html", "text/html"}, {"xml", "text/xml"},
                {"vcf", "text/x-vcard"}, {"pdf", "application/pdf"}, {"doc", "application/msword"},
                {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
                {"xls", "application/vnd.ms-excel"},
                {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
                {"ppt", "application/vnd.ms-powerpoint"},
                {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
                {"zip", "application/zip"}, {"rar", "application/x-rar-compressed"}, {"apk", "application/vnd.android.package-archive"},
        };
        for (String[] row : table) {
            TYPES.put(row[0], row[1]);
        }
    }

    public static String getMIMEType(File file) {
        return getMIMEType(file.getName());
    }

    public static String getMIMEType(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot < 0) {
            return "*/*";
        }
        String type = TYPES.get(fileName.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type == null ? "*/*" : type;
    }
}
