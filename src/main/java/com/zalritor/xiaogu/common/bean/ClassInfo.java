/*
 * Wraps a list of classes, each a DataEntity with the class id, place, book, teacher, counts,
 * lesson times, code and book id. An entity can start empty or be built whole by the nine-argument
 * constructor. Later, setters can change the address, book title, student count and times. The
 * other fields are fixed once built.
 */
package com.zalritor.xiaogu.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The whole answer of classes/course/: the user's classes under data.
 */
public class ClassInfo {

    /**
     * Returned as stored, so it is null when the answer had no data.
     */
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * One class. name is the teacher's name; time holds one text per lesson time.
     * Serializable because it is carried in Intents.
     */
    public static class DataEntity implements Serializable {

        private String classId;
        private String address;
        private String bookTitle;
        private String name;
        /**
         * The student count is held as text, so it must be parsed before any arithmetic.
         */
        private String studentnum;
        private String classnum;
        /**
         * One entry per lesson time, in the order given; the setter stores the passed list
         * reference itself.
         */
        private List<String> time;
        private String checkcode;
        private String bookId;

        /**
         * Leaves every field null, so only the four setters can fill it.
         */
        public DataEntity() {
        }

        /**
         * Parameters follow field order; since eight are Strings, swapping two of them compiles
         * without error.
         */
        public DataEntity(String classId, String address, String bookTitle, String name, String studentnum,
                          String classnum, List<String> time, String checkcode, String bookId) {
            this.classId = classId;
            this.address = address;
            this.bookTitle = bookTitle;
            this.name = name;
            this.studentnum = studentnum;
            this.classnum = classnum;
            this.time = time;
            this.checkcode = checkcode;
            this.bookId = bookId;
        }

        public String getClassId() {
            return classId;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getBookTitle() {
            return bookTitle;
        }

        public void setBookTitle(String bookTitle) {
            this.bookTitle = bookTitle;
        }

        public String getName() {
            return name;
        }

        public String getStudentnum() {
            return studentnum;
        }

        public void setStudentnum(String studentnum) {
            this.studentnum = studentnum;
        }

        public String getClassnum() {
            return classnum;
        }

        public List<String> getTime() {
            return time;
        }

        public void setTime(List<String> time) {
            this.time = time;
        }

        public String getCheckcode() {
            return checkcode;
        }

        public String getBookId() {
            return bookId;
        }
    }
}
