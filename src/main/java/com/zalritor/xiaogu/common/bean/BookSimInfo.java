/*
 * Read-only pair of book id and title; with no setters or constructor, both stay null unless
 * written reflectively.
 */
package com.zalritor.xiaogu.common.bean;

/**
 * One book of book/all_book.
 */
public class BookSimInfo {

    private String bookId;
    private String bookTitle;

    public String getBookId() {
        return bookId;
    }

    public String getBookTitle() {
        return bookTitle;
    }
}
