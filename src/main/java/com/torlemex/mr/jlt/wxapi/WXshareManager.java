package com.torlemex.mr.jlt.wxapi;

// Helpers for WeChat share requests.
public class WXshareManager {

    // A unique transaction id for SendMessageToWX.Req, tagged with the message type
    public static String buildTransaction(String type) {
        // A null type gives the bare millisecond count as the id.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
