/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.torlemex.mr.jlt;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.torlemex.mr.jlt.permission.JPUSH_MESSAGE";
  }
}
