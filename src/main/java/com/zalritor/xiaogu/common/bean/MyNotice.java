/*
 * Uses one shape for class events and notices, and type selects which fields mean something.
 * Setters exist for classnum, notice, teacherName, time and releaseheadImgUrl, so these can be
 * filled or overwritten after parsing. The other fields stay as received. The nested avatar type
 * is Serializable too, because its list travels with the outer object.
 */
package com.zalritor.xiaogu.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One class event of Classes/classdetail (type 1 question .. 5 test) or one notice (type 0 question,
 * 1 notice). type and isJoin are ints. Serializable because it is carried in Intents and Bundles.
 */
public class MyNotice implements Serializable {

    private int type;
    private String id;
    private String classnum;
    private String notice;
    private String question;
    private String questionId;
    private String previewId;
    private String previewtitle;
    private String signId;
    private String conceptTitle;
    /**
     * An int, unlike most flags in these beans, which are text.
     */
    private int isJoin;
    private String teacherName;
    private String time;
    private String releaseheadImgUrl;
    /**
     * A list of avatar objects, not strings; read each address through getHeadImgUrl, and expect
     * the list itself may be null.
     */
    private List<AnswerheadImgUrlEntity> answerheadImgUrl;

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getClassnum() {
        return classnum;
    }

    /**
     * Fills in class data missing from the raw event.
     */
    public void setClassnum(String classnum) {
        this.classnum = classnum;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getPreviewId() {
        return previewId;
    }

    public String getPreviewtitle() {
        return previewtitle;
    }

    public String getSignId() {
        return signId;
    }

    public String getConceptTitle() {
        return conceptTitle;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getReleaseheadImgUrl() {
        return releaseheadImgUrl;
    }

    public void setReleaseheadImgUrl(String releaseheadImgUrl) {
        this.releaseheadImgUrl = releaseheadImgUrl;
    }

    public List<AnswerheadImgUrlEntity> getAnswerheadImgUrl() {
        return answerheadImgUrl;
    }

    /**
     * The avatar of one answerer.
     */
    public static class AnswerheadImgUrlEntity implements Serializable {

        private String headImgUrl;

        public String getHeadImgUrl() {
            return headImgUrl;
        }
    }
}
