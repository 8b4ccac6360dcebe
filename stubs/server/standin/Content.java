// Stand-in for the app's backend server (not available): content endpoints (home, news, books, articles, comments, collections, watch records, search).
package standin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.BackendServer.fail;
import static standin.BackendServer.map;
import static standin.BackendServer.ok;

class Content {

    static void register(BackendServer s) {
        Store st = s.store;

        s.on("home/get_info/", r -> {
            Store.User u = r.user("userId");
            List<Object> banner = new ArrayList<>();
            for (String id : st.home.banner) {
                banner.add(map("articleId", id, "articleImgUrl", r.url(st.articles.get(id).img)));
            }
            List<Object> books = new ArrayList<>();
            for (String id : st.home.books) {
                Store.Book b = st.books.get(id);
                books.add(map("bookId", b.bookId, "bookTitle", b.bookTitle, "bookImg", r.url(b.bookImg), "isLock", lock(b, u)));
            }
            List<Object> career = new ArrayList<>();
            for (Store.Career c : st.home.career) {
                List<Object> data = new ArrayList<>();
                for (String id : c.articleIds) {
                    Store.Article a = st.articles.get(id);
                    data.add(map("articleId", a.articleId, "bookId", a.bookId, "bookTitle", bookTitle(st, a.bookId),
                            "title", a.title, "miniImgUrl", r.url(a.img)));
                }
                career.add(map("title", c.title, "bookId", c.bookId, "data", data));
            }
            return ok(map("banner", banner, "book", books, "career", career));
        });

        s.on("article/zx_banner/", r -> {
            List<Object> list = new ArrayList<>();
            for (String id : st.zxBanner) {
                list.add(map("articleId", id, "articleImgUrl", r.url(st.articles.get(id).img)));
            }
            return ok(list);
        });

        s.on("article/category/", r -> {
            List<Object> list = new ArrayList<>();
            for (Store.Category c : st.categories) {
                list.add(map("catname", c.catname, "key", c.key));
            }
            return ok(list);
        });

        s.on("article/article_list/", r -> {
            Map<String, Object> data = map();
            for (Store.Category c : st.categories) {
                List<Object> list = new ArrayList<>();
                for (Store.Article a : st.articles.values()) {
                    if (c.key.equals(a.category)) {
                        list.add(brief(st, r, a));
                    }
                }
                data.put(c.key, list);
            }
            return ok(data);
        });

        // bookId, hot="hot" for the hot tab
        s.on("article/more", r -> {
            List<Object> list = new ArrayList<>();
            boolean hot = "hot".equals(r.p("hot"));
            for (Store.Article a : st.articles.values()) {
                if (a.bookId.equals(r.p("bookId")) && (!hot || a.hot)) {
                    list.add(brief(st, r, a));
                }
            }
            return ok(list);
        });

        // learning time in hours of the user's watch records
        s.on("book/studys", r -> {
            Store.User u = r.user("userId");
            int seconds = 0;
            for (Store.Watch w : st.watches) {
                if (u != null && w.userId.equals(u.id)) {
                    seconds += w.watchtime;
                }
            }
            return ok(String.format(Locale.ROOT, "%.1f", seconds / 3600.0));
        });

        // the user's last 10 watch records, newest first
        s.on("article/watch_record", r -> {
            Store.User u = r.user("userId");
            List<Object> list = new ArrayList<>();
            for (int i = st.watches.size() - 1; i >= 0 && list.size() < 10; i--) {
                Store.Watch w = st.watches.get(i);
                Store.Article a = st.articles.get(w.articleId);
                if (u != null && w.userId.equals(u.id) && a != null) {
                    list.add(map("watchId", w.watchId, "type", w.type, "articleId", a.articleId, "bookId", w.bookId,
                            "bookTitle", bookTitle(st, w.bookId), "time", w.time,
                            "article_info", map("title", a.title, "subtitle", a.subtitle,
                                    "commentNum", String.valueOf(a.comments.size()), "miniImgUrl", r.url(a.img))));
                }
            }
            return ok(list);
        });

        // an article read: userId, articleId, bookId
        s.on("article/insert_watch_record", r -> watch(st, r, "1"));
        // a course page watched: userId, articleId, bookId
        s.on("book/bookwatch", r -> watch(st, r, "1"));
        // a course video watched: watchtime, userId, articleId, bookId
        s.on("book/bookwatchvideo", r -> watch(st, r, "2"));
        // a news video watched: watchtime, userId, articleId
        s.on("article/insert_watch_video/", r -> watch(st, r, "2"));

        // watchId, type
        s.on("article/newdelwatch", r -> {
            for (Iterator<Store.Watch> it = st.watches.iterator(); it.hasNext(); ) {
                if (it.next().watchId.equals(r.p("watchId"))) {
                    it.remove();
                    return ok();
                }
            }
            return fail("-100", "记录不存在");
        });

        // bookId, userId
        s.on("book/get_chapter/", r -> {
            Store.Book b = st.books.get(r.p("bookId"));
            if (b == null) {
                return fail("-100", "课程不存在");
            }
            List<Object> list = new ArrayList<>();
            for (Store.Concept c : b.concepts) {
                list.add(map("conceptId", c.conceptId, "conceptTitle", c.conceptTitle, "isLock", c.isLock));
            }
            return ok(map("book_info", map("bookId", b.bookId, "bookImg", r.url(b.bookImg), "bookTitle", b.bookTitle, "des", b.des),
                    "book_list", list));
        });

        // conceptId: the sections of a chapter with their articles
        s.on("classes/getjie/", r -> {
            Store.Concept c = st.concepts.get(r.p("conceptId"));
            if (c == null) {
                return fail("-100", "章节不存在");
            }
            List<Object> list = new ArrayList<>();
            for (Store.Section sec : c.sections) {
                List<Object> inner = new ArrayList<>();
                for (String id : sec.articleIds) {
                    inner.add(brief(st, r, st.articles.get(id)));
                }
                list.add(map("title", sec.title, "inner", inner));
            }
            return ok(list);
        });

        // articleId, userId
        s.on("article/detail/", r -> {
            Store.Article a = st.articles.get(r.p("articleId"));
            if (a == null) {
                return fail("-100", "文章不存在");
            }
            a.scanNum++;
            Store.User u = r.user("userId");
            List<Object> content = new ArrayList<>();
            for (Store.Block b : a.content) {
                content.add(map("displayType", b.displayType, "displayOrder", b.displayOrder, "imgUrl", r.url(b.imgUrl),
                        "realUrl", r.url(b.realUrl), "imgTitle", b.imgTitle, "content", b.content));
            }
            return ok(map("articleId", a.articleId, "bookId", a.bookId, "bookTitle", bookTitle(st, a.bookId),
                    "isCollect", collect(st, u, a.articleId) != null ? "1" : "0", "articleType", a.articleType,
                    "title", a.title, "subtitle", a.subtitle, "articleImgUrl", r.url(a.img), "miniImgUrl", r.url(a.img),
                    "articleUrl", r.url(a.articleUrl), "commentNum", String.valueOf(a.comments.size()),
                    "loveNum", String.valueOf(a.loveNum), "label", a.label, "publishTime", a.publishTime,
                    "location", a.location, "urlOrigin", r.url("files/html/" + a.articleId + ".html"),
                    "articleOrigin", a.articleOrigin, "scanNum", String.valueOf(a.scanNum), "outline", a.outline,
                    "content", content));
        });

        // articleId; newest first
        s.on("article/commentlist", r -> {
            Store.Article a = st.articles.get(r.p("articleId"));
            if (a == null) {
                return fail("-100", "文章不存在");
            }
            List<Object> list = new ArrayList<>();
            for (int i = a.comments.size() - 1; i >= 0; i--) {
                Store.Comment c = a.comments.get(i);
                Store.User u = st.users.get(c.userId);
                list.add(map("commentId", c.commentId, "userId", c.userId, "name", u == null ? "" : u.name,
                        "headImgUrl", u == null ? "" : r.url(u.headImgUrl), "content", c.content, "publishTime", c.time));
            }
            return ok(list);
        });

        // articleId, userId, commentContent
        s.on("article/comment", r -> {
            Store.Article a = st.articles.get(r.p("articleId"));
            Store.User u = r.user("userId");
            if (a == null || u == null) {
                return fail("-100", "评论失败");
            }
            if (r.p("commentContent").isEmpty()) {
                return fail("-200", "评论内容不能为空");
            }
            Store.Comment c = new Store.Comment();
            c.commentId = st.nextId();
            c.articleId = a.articleId;
            c.userId = u.id;
            c.content = r.p("commentContent");
            c.time = Store.now();
            a.comments.add(c);
            return new BackendServer.Answer("200", "评论成功", "");
        });

        // userId, articleId: 200 when collected
        s.on("article/is_collect", r -> collect(st, r.user("userId"), r.p("articleId")) != null
                ? ok() : fail("-100", "未收藏"));

        // articleId, userId, articleUrl: toggles the collection
        s.on("article/collect", r -> {
            Store.User u = r.user("userId");
            Store.Article a = st.articles.get(r.p("articleId"));
            if (u == null || a == null) {
                return fail("-100", "收藏失败");
            }
            Store.Collect c = collect(st, u, a.articleId);
            if (c != null) {
                st.collects.remove(c);
                return new BackendServer.Answer("200", "已取消收藏", "");
            }
            c = new Store.Collect();
            c.collectId = st.nextId();
            c.userId = u.id;
            c.articleId = a.articleId;
            c.articleUrl = r.p("articleUrl");
            c.time = Store.now();
            st.collects.add(c);
            return new BackendServer.Answer("200", "收藏成功", "");
        });

        // collectId, or userId + articleId
        s.on("article/collect_del", r -> {
            Store.Collect c = null;
            for (Store.Collect x : st.collects) {
                if (x.collectId.equals(r.p("collectId"))) {
                    c = x;
                }
            }
            if (c == null) {
                c = collect(st, r.user("userId"), r.p("articleId"));
            }
            if (c == null) {
                return fail("-100", "收藏不存在");
            }
            st.collects.remove(c);
            return ok();
        });

        // userId; newest first
        s.on("article/collect_list", r -> {
            Store.User u = r.user("userId");
            List<Object> list = new ArrayList<>();
            for (int i = st.collects.size() - 1; i >= 0; i--) {
                Store.Collect c = st.collects.get(i);
                if (u != null && c.userId.equals(u.id)) {
                    Map<String, Object> m = brief(st, r, st.articles.get(c.articleId));
                    m.put("collectId", c.collectId);
                    m.put("time", c.time);
                    list.add(m);
                }
            }
            return ok(list);
        });

        // userId (else the session): the courses of the user's classes, with their chapters
        s.on("classes/mycourse/", r -> {
            Store.User u = r.user("userId");
            List<Object> list = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (Store.SchoolClass c : st.classes) {
                boolean mine = u != null && (c.studentIds.contains(u.id) || u.id.equals(c.teacherId));
                Store.Book b = st.books.get(c.bookId);
                if (!mine || b == null || seen.contains(b.bookId) || (!r.p("bookId").isEmpty() && !r.p("bookId").equals(b.bookId))) {
                    continue;
                }
                seen.add(b.bookId);
                List<Object> concepts = new ArrayList<>();
                for (Store.Concept k : b.concepts) {
                    concepts.add(map("conceptId", k.conceptId, "conceptTitle", k.conceptTitle));
                }
                list.add(map("bookId", b.bookId, "title", b.bookTitle, "data", concepts));
            }
            return ok(list);
        });

        s.on("Article/getHotKeywords", r -> {
            List<Object> list = new ArrayList<>();
            for (String k : st.hotKeywords) {
                list.add(map("name", k));
            }
            return ok(list);
        });

        // name: searched in titles and subtitles
        s.on("Article/searchInfos", r -> {
            String q = r.p("name").trim().toLowerCase(Locale.ROOT);
            List<Object> list = new ArrayList<>();
            if (!q.isEmpty()) {
                for (Store.Article a : st.articles.values()) {
                    if (a.title.toLowerCase(Locale.ROOT).contains(q) || a.subtitle.toLowerCase(Locale.ROOT).contains(q)) {
                        list.add(brief(st, r, a));
                    }
                }
            }
            return ok(list);
        });
    }

    /** A list row of an article: the fields of the news, list, chapter and search beans. */
    static Map<String, Object> brief(Store st, BackendServer.Req r, Store.Article a) {
        return map("articleId", a.articleId, "bookId", a.bookId, "bookTitle", bookTitle(st, a.bookId),
                "title", a.title, "subtitle", a.subtitle, "commentNum", String.valueOf(a.comments.size()),
                "articleImgUrl", r.url(a.img), "miniImgUrl", r.url(a.img), "articleUrl", r.url(a.articleUrl));
    }

    static String bookTitle(Store st, String bookId) {
        Store.Book b = st.books.get(bookId);
        return b == null ? "" : b.bookTitle;
    }

    /** "0" open at the user's university, "1" not opened there (or no university set), "2" coming soon (as seeded). */
    static String lock(Store.Book b, Store.User u) {
        if (!"0".equals(b.isLock)) {
            return b.isLock;
        }
        return u != null && u.university.equals(b.university) ? "0" : "1";
    }

    static Store.Collect collect(Store st, Store.User u, String articleId) {
        for (Store.Collect c : st.collects) {
            if (u != null && c.userId.equals(u.id) && c.articleId.equals(articleId)) {
                return c;
            }
        }
        return null;
    }

    /** Records a watch (newest last); a new one replaces the user's older record of the same article and type. */
    static Object watch(Store st, BackendServer.Req r, String type) {
        Store.User u = r.user("userId");
        Store.Article a = st.articles.get(r.p("articleId"));
        if (u == null || a == null) {
            return fail("-100", "记录失败");
        }
        int seconds = 0;
        for (Iterator<Store.Watch> it = st.watches.iterator(); it.hasNext(); ) {
            Store.Watch w = it.next();
            if (w.userId.equals(u.id) && w.articleId.equals(a.articleId) && w.type.equals(type)) {
                seconds = w.watchtime;
                it.remove();
            }
        }
        Store.Watch w = new Store.Watch();
        w.watchId = st.nextId();
        w.userId = u.id;
        w.articleId = a.articleId;
        w.bookId = r.p("bookId").isEmpty() ? a.bookId : r.p("bookId");
        w.type = type;
        w.watchtime = seconds + ("2".equals(type) ? parseInt(r.p("watchtime")) / 1000 : 0); // a video's, in milliseconds
        w.time = Store.now();
        st.watches.add(w);
        return ok();
    }

    static int parseInt(String s) {
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
