/*
 * Holds a flat set of study-related identifiers, counters and times, plus a list of TestEntity
 * results, as a mutable bean. Setters store values unchanged and getters return them with no
 * validation, so int fields read 0 and object fields read null until set. Unlike ArticleDetail it
 * has no base class and no toString, so logging it prints only the default object identity.
 */
package com.zalritor.xiaogu.common.bean;

import java.util.List;

public class StudyInfo {

    private String userId;
    private String bookId;
    /**
     * videoTime and the two watch counts are ints, while nowtime and totaltime are strings, so
     * comparing or summing across them needs parsing on the string side.
     */
    private int videoTime;
    private int watchvideoCount;
    private int watchArticleCount;
    private String nowtime;
    private String totaltime;
    /**
     * Kept as text; the class never parses or range-checks it.
     */
    private String attendanceRate;

    private String classnum;
    private String bookTitle;

    /**
     * Test results, null until setTest is called; the stored list is returned as-is, not copied.
     */
    private List<TestEntity> test;

    /**
     * watchtime is an int separate from videoTime, and neither is derived from the other here.
     */
    private int watchtime;
    private String articleId;
    private String bookwatchId;

    public String getClassnum() {
        return classnum;
    }

    public void setClassnum(String classnum) {
        this.classnum = classnum;
    }

    public String getBookwatchId() {
        return bookwatchId;
    }

    public void setBookwatchId(String bookwatchId) {
        this.bookwatchId = bookwatchId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getWatchtime() {
        return watchtime;
    }

    public void setWatchtime(int watchtime) {
        this.watchtime = watchtime;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    public int getWatchvideoCount() {
        return watchvideoCount;
    }

    public void setWatchvideoCount(int watchvideoCount) {
        this.watchvideoCount = watchvideoCount;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public int getWatchArticleCount() {
        return watchArticleCount;
    }

    public void setWatchArticleCount(int watchArticleCount) {
        this.watchArticleCount = watchArticleCount;
    }

    public String getNowtime() {
        return nowtime;
    }

    public void setNowtime(String nowtime) {
        this.nowtime = nowtime;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public String getTotaltime() {
        return totaltime;
    }

    public void setTotaltime(String totaltime) {
        this.totaltime = totaltime;
    }

    public String getAttendanceRate() {
        return attendanceRate;
    }

    public void setAttendanceRate(String attendanceRate) {
        this.attendanceRate = attendanceRate;
    }

    public List<TestEntity> getTest() {
        return test;
    }

    public void setTest(List<TestEntity> test) {
        this.test = test;
    }

    /**
     * One test result; all four fields, score included, are strings, so a score must be parsed
     * before it can be compared or averaged.
     */
    public static class TestEntity {
        private String id;
        private String classtestId;
        private String score;
        private String conceptTitle;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getClasstestId() {
            return classtestId;
        }

        public void setClasstestId(String classtestId) {
            this.classtestId = classtestId;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getConceptTitle() {
            return conceptTitle;
        }

        public void setConceptTitle(String conceptTitle) {
            this.conceptTitle = conceptTitle;
        }
    }
}
