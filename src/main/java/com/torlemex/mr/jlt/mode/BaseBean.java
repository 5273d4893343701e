package com.torlemex.mr.jlt.mode;

// Generic {code, msg} response; code 0 = success
public class BaseBean {
    /**
     * An int, so a response without code parses as 0, which means success.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
