package com.zalritor.xiaogu.common.bean;

/**
 * One question of question/user_question: its text, class, time, answer count and the asker's picture.
 */
public class QuestionInfo {

    private String questionId;
    private String question;
    private String classname;
    private String time;
    private String answerNum;
    private String headImgUrl;

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestion() {
        return question;
    }

    public String getClassname() {
        return classname;
    }

    public String getTime() {
        return time;
    }

    public String getAnswerNum() {
        return answerNum;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }
}
