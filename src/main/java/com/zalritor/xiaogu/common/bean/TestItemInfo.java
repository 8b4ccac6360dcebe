/*
 * One test question: testletsId identifies it, and testContent nests the stem and an options
 * object. Reaching option a takes getTestContent().getOptions().getA(), and any level may be null.
 */
package com.zalritor.xiaogu.common.bean;

/**
 * One question of Test/getConceptTest.
 */
public class TestItemInfo {

    private String testletsId;
    private TestContentEntity testContent;

    public String getTestletsId() {
        return testletsId;
    }

    public TestContentEntity getTestContent() {
        return testContent;
    }

    /**
     * The question text and its options.
     */
    public static class TestContentEntity {

        private String mainContent;
        private OptionsEntity options;

        public String getMainContent() {
            return mainContent;
        }

        public OptionsEntity getOptions() {
            return options;
        }

        /**
         * The four options; d may be empty.
         */
        public static class OptionsEntity {

            /**
             * This OptionsEntity differs from TestAnalysisInfo's despite having the same fields.
             */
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
}
