/*
 * Holds the custom JPush message permission name as a constant.
 */
package com.zalritor.xiaogu.student;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.zalritor.xiaogu.student.permission.JPUSH_MESSAGE";
  }
}
