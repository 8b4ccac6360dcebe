/*
 * Holds one question, its teacher, time and avatar, plus a list of answers. InnerEntity carries
 * both answer fields and question fields, so one type fits rows of either list. Fields absent from
 * a row stay null.
 */
package com.zalritor.xiaogu.common.bean;

import java.util.List;

/**
 * The data of question/detail: the question and its answers.
 */
public class QusetionDetialInfo {

    private String title;
    private String teacherName;
    private String time;
    /**
     * The field name starts with t, so any name-based binding must use that same spelling.
     */
    private String theadImgUrl;
    private List<InnerEntity> inner;

    public String getTitle() {
        return title;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTime() {
        return time;
    }

    public String getTheadImgUrl() {
        return theadImgUrl;
    }

    public List<InnerEntity> getInner() {
        return inner;
    }

    /**
     * One answer, also a row of question/myanswer: the answerer, the answer and its question.
     */
    public static class InnerEntity {

        /**
         * Read through getqAnswerId with a lower-case q; keep the field and getter names in step
         * when renaming.
         */
        private String qAnswerId;
        private String questionId;
        /**
         * The question fields are filled in answer-list rows, where they name the question an
         * answer belongs to.
         */
        private String classname;
        private String question;
        private String name;
        private String headImgUrl;
        private String content;
        private String publishTime;

        public String getqAnswerId() {
            return qAnswerId;
        }

        public String getQuestionId() {
            return questionId;
        }

        public String getClassname() {
            return classname;
        }

        public String getQuestion() {
            return question;
        }

        public String getName() {
            return name;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public String getContent() {
            return content;
        }

        public String getPublishTime() {
            return publishTime;
        }
    }
}
