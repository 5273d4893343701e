/*
 * Holds just an int status code and a message from one response.
 */
package com.torlemex.mr.jlt.mode;

public class CommitPanoramaGroupBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
