package com.zalritor.xiaogu;

public final class Manifest {

    public static final class permission {
        /**
         * Internal permission protecting receiving of JPush messages.
         */
        public static final String JPUSH_MESSAGE = "com.zalritor.xiaogu.student.permission.JPUSH_MESSAGE";
    }
}
