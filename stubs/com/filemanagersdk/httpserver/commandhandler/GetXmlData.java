/*
 * Stand-in for the maker's file manager library (not available here): the device name that marks
 * a disk on the USB port in the storage lists of the device.
 */
package com.filemanagersdk.httpserver.commandhandler;

public class GetXmlData {

    public static final String USB = "USB";
}
