/*
 * One analysed question: stem, options, the correct answer, the student's answer and an
 * explanation. Its OptionsEntity is a separate type from TestItemInfo's, though shaped the same,
 * so the two are not interchangeable.
 */
package com.zalritor.xiaogu.common.bean;

/**
 * One analysed question of Test/testAnalysis.
 */
public class TestAnalysisInfo {

    private String mainContent;
    private OptionsEntity options;
    /**
     * The correct and the student's answers are kept side by side as text; nothing here compares
     * them.
     */
    private String testAnswer;
    private String userAnswer;
    private String testAnalysis;

    public String getMainContent() {
        return mainContent;
    }

    public OptionsEntity getOptions() {
        return options;
    }

    public String getTestAnswer() {
        return testAnswer;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public String getTestAnalysis() {
        return testAnalysis;
    }

    /**
     * The four options; d may be empty.
     */
    public static class OptionsEntity {

        private String a;
        private String b;
        private String c;
        private String d;

        public String getA() {
            return a;
        }

        public String getB() {
            return b;
        }

        public String getC() {
            return c;
        }

        public String getD() {
            return d;
        }
    }
}
