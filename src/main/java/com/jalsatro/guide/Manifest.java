/*
 * Holds the permission name string used for the JPush SDK as a constant.
 */
package com.jalsatro.guide;

public final class Manifest {
  public static final class permission {
    /**
     * For JPush SDK
     */
    public static final java.lang.String JPUSH_MESSAGE="com.jalsatro.guide.permission.JPUSH_MESSAGE";
  }
}
