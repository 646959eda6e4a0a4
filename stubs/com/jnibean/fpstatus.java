/*
 * Stand-in for the maker's USB storage library (not available here): the fingerprint sensor
 * state, filled by UStorageCommandHandle.fpStatusGet.
 */
package com.jnibean;

public class fpstatus {

    /** 1 while a finger is on the sensor (in fingerprint mode). */
    public int ispress;
    /** With a finger on the sensor: 1 matched an enrolled user, 2 rejected. */
    public int check;
    /** 1 when fingerprint unlock is switched on. */
    public int fpswitch;
}
