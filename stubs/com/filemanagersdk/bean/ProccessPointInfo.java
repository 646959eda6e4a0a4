/*
 * Stand-in for the maker's USB storage library (not available here): the progress of one read or
 * write on the USB disk. The copy sets the percentage (100 once the file is complete) and stops
 * when the caller sets the cancel flag.
 */
package com.filemanagersdk.bean;

public class ProccessPointInfo {

    private volatile int process;
    private volatile boolean isCancel;

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setIsCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }
}
