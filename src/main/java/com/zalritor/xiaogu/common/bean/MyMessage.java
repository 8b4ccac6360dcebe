/*
 * Holds one message and the params object it refers to. Only isread has a setter, so a message can
 * be marked locally while all else stays as received. ParamsEntity unites the fields of every
 * target kind, and fields a message does not use stay null. ParamsEntity must be Serializable too,
 * or serializing a message with non-null params would throw NotSerializableException.
 */
package com.zalritor.xiaogu.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One system message of message/getMyMessage. type is "1" to "10"; isread "0" means unread.
 * Serializable because it is carried in Intents and Bundles.
 */
public class MyMessage implements Serializable {

    private String id;
    /**
     * Held as text, so compare it with strings such as "1" rather than with ints.
     */
    private String type;
    private String title;
    private String content;
    private String time;
    private String isread;
    private ParamsEntity params;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public ParamsEntity getParams() {
        return params;
    }

    /**
     * What the message points at: a class, a notice, a question, a preview or a test.
     */
    public static class ParamsEntity implements Serializable {

        /**
         * These nine fields repeat ClassInfo.DataEntity, so a class message carries a full class
         * description; the two types share no code.
         */
        private String classId;
        private String address;
        private String bookTitle;
        private String name;
        private String studentnum;
        private String classnum;
        /**
         * One text per lesson time, as in ClassInfo.
         */
        private List<String> time;
        private String checkcode;
        private String bookId;
        /**
         * Notice fields: text, publisher avatar, notice time and teacher name.
         */
        private String notice;
        private String releaseheadImgUrl;
        private String noticeTime;
        private String teacherName;
        /**
         * Ids of the question, preview or test the message targets; usually only the one matching
         * the type is set.
         */
        private String questionId;
        private String previewId;
        private String testId;

        public String getClassId() {
            return classId;
        }

        public String getAddress() {
            return address;
        }

        public String getBookTitle() {
            return bookTitle;
        }

        public String getName() {
            return name;
        }

        public String getStudentnum() {
            return studentnum;
        }

        public String getClassnum() {
            return classnum;
        }

        public List<String> getTime() {
            return time;
        }

        public String getCheckcode() {
            return checkcode;
        }

        public String getBookId() {
            return bookId;
        }

        public String getNotice() {
            return notice;
        }

        public String getReleaseheadImgUrl() {
            return releaseheadImgUrl;
        }

        public String getNoticeTime() {
            return noticeTime;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getQuestionId() {
            return questionId;
        }

        public String getPreviewId() {
            return previewId;
        }

        public String getTestId() {
            return testId;
        }
    }
}
