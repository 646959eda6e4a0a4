/*
 * Stand-in for the maker's USB storage library (not available here): the state of one
 * fingerprint enrolment, filled by UStorageCommandHandle.vsEnrollNewUser / uvsEnrollNewUser.
 */
package com.jni.finger;

public class EnrollNewUser {

    /** Slot the new fingerprint gets once enrolment is complete. */
    int id = -1;
    /** Captures taken so far. */
    int index;
    /** Template of the enrolled finger, handed to addUser. */
    byte[] md5;

    public int Getid() {
        return id;
    }

    public int Getindex() {
        return index;
    }

    public byte[] getmd5() {
        return md5;
    }

    public void set(int id, int index, byte[] md5) {
        this.id = id;
        this.index = index;
        this.md5 = md5;
    }
}
