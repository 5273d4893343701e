package com.torlemex.mr.jlt.mode;

// {code, msg} response with a String code ("0" = success)
public class CodeMessage {
    /**
     * Kept as a String, so a missing code is null, not "0".
     */
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
