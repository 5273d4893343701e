/*
 * Holds only a String status code, read through one getter.
 */
package com.torlemex.mr.jlt.mode;

public class CodeData {
    private String code;

    public String getCode() {
        return code;
    }
}
