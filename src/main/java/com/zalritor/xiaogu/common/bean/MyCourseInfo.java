/*
 * Read-only course with a title and a list of concepts, each a concept id and title pair; unset
 * fields stay null.
 */
package com.zalritor.xiaogu.common.bean;

import java.util.List;

/**
 * A course title with its concepts.
 */
public class MyCourseInfo {

    private String title;
    private List<DataEntity> data;

    public String getTitle() {
        return title;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * One concept of a course.
     */
    public static class DataEntity {

        private String conceptId;
        private String conceptTitle;

        public String getConceptId() {
            return conceptId;
        }

        public String getConceptTitle() {
            return conceptTitle;
        }
    }
}
