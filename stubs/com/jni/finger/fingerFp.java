/*
 * Stand-in for the maker's USB storage library (not available here): one enrolled fingerprint
 * user as UStorageCommandHandle.vsListUsers / uvsListUsers reports it. An empty slot leaves the
 * name empty.
 */
package com.jni.finger;

public class fingerFp {

    private int id = -1;
    private int type;
    private String name = "";

    public int Getid() {
        return id;
    }

    public int GetType() {
        return type;
    }

    public String getname() {
        return name;
    }

    public void set(int id, int type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }
}
