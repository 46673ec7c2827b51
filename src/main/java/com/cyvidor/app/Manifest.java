/*
 * Holds two custom permission names as string constants inside a nested permission class.
 */
package com.cyvidor.app;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.cyvidor.app.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="com.cyvidor.app.permission.MAPS_RECEIVE";
  }
}
