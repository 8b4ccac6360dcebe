/*
 * Models the home page as three lists: banner slides, books and career sections. Each career
 * section nests its own article list. Both books and career articles carry a bookId that links
 * them to a book. Every type has getters only, so each value is whatever was written into the
 * fields, or null.
 */
package com.zalritor.xiaogu.common.bean;

import java.util.List;

/**
 * The data of home/get_info/: banner, books and career sections of the home page.
 */
public class Fragment1Info {

    private List<BannerEntity> banner;
    private List<BookEntity> book;
    private List<CareerEntity> career;

    public List<BannerEntity> getBanner() {
        return banner;
    }

    public List<BookEntity> getBook() {
        return book;
    }

    public List<CareerEntity> getCareer() {
        return career;
    }

    /**
     * One banner picture and the article it opens.
     */
    public static class BannerEntity {

        private String articleId;
        private String articleImgUrl;

        public String getArticleId() {
            return articleId;
        }

        public String getArticleImgUrl() {
            return articleImgUrl;
        }
    }

    /**
     * One book. isLock "0" means open, "1" not bought by the school.
     */
    public static class BookEntity {

        private String bookId;
        private String bookTitle;
        private String bookImg;
        /**
         * Held as text, so checks must compare with the strings "0" or "1", not ints.
         */
        private String isLock;

        public String getBookId() {
            return bookId;
        }

        public String getBookTitle() {
            return bookTitle;
        }

        public String getBookImg() {
            return bookImg;
        }

        public String getIsLock() {
            return isLock;
        }
    }

    /**
     * One career section: its title, its book and its articles.
     */
    public static class CareerEntity {

        private String title;
        /**
         * Links the section to a book; each article also carries its own bookId and bookTitle, and
         * nothing here makes them match.
         */
        private String bookId;
        private List<DataEntity> data;

        public String getTitle() {
            return title;
        }

        public String getBookId() {
            return bookId;
        }

        public List<DataEntity> getData() {
            return data;
        }

        /**
         * One article of a career section.
         */
        public static class DataEntity {

            /**
             * This DataEntity shares its simple name with other beans' nested types; refer to it
             * as CareerEntity.DataEntity.
             */
            private String articleId;
            private String bookId;
            private String bookTitle;
            private String title;
            private String miniImgUrl;

            public String getArticleId() {
                return articleId;
            }

            public String getBookId() {
                return bookId;
            }

            public String getBookTitle() {
                return bookTitle;
            }

            public String getTitle() {
                return title;
            }

            public String getMiniImgUrl() {
                return miniImgUrl;
            }
        }
    }
}
