/*
 * Two-level bean for a book: book_info holds the book's image, title and description, and
 * book_list holds its concepts in order. The underscored field names are kept as they stand, and
 * so are their getters. The concept list is what BookInfoAdapter and ChoicePreviewAdapter display.
 */
package com.zalritor.xiaogu.common.bean;

import java.util.List;

/**
 * The data of book/get_chapter/: the book itself and its concept list.
 */
public class BookInfo {

    private BookInfoEntity book_info;
    private List<BookListEntity> book_list;

    public BookInfoEntity getBook_info() {
        return book_info;
    }

    /**
     * Returns the stored list itself, not a copy, and the adapters then keep it by reference.
     */
    public List<BookListEntity> getBook_list() {
        return book_list;
    }

    /**
     * The book_info object.
     */
    public static class BookInfoEntity {

        private String bookImg;
        private String bookTitle;
        private String des;

        public String getBookImg() {
            return bookImg;
        }

        public String getBookTitle() {
            return bookTitle;
        }

        public String getDes() {
            return des;
        }
    }

    /**
     * One concept of the book. isLock "0" means open.
     */
    public static class BookListEntity {

        private String conceptId;
        private String conceptTitle;
        /**
         * A string flag compared with "0" rather than a boolean.
         */
        private String isLock;

        public String getConceptId() {
            return conceptId;
        }

        public String getConceptTitle() {
            return conceptTitle;
        }

        public String getIsLock() {
            return isLock;
        }
    }
}
