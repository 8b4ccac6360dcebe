// Stand-in for the app's backend server (not available): its in-memory data, loaded from seed.json at start.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** All state of the stand-in server. Ids are strings; relative URLs ("files/img/1.png") are made absolute with Req.url(). */
public class Store {

    public static class User {
        public String id;
        /** "1" student, "2" teacher (the app's genre). */
        public String role;
        public String pwd;
        public String name = "";
        public String sex = "";
        public String university = "";
        public String institute = "";
        public String professional = "";
        public String degree = "";
        public String userNo = "";
        public String telnum = "";
        public String email = "";
        /** Relative URL, "" when none. */
        public String headImgUrl = "files/img/8.png";
        public String auth = "";
        /** temp_session_id of the last login. */
        public String sid = "";
    }

    public static class Book {
        public String bookId;
        public String bookTitle;
        public String bookImg;
        public String des;
        public String isLock = "0";
        public String university;
        public List<Concept> concepts = new ArrayList<>();
    }

    /** A chapter of a book. */
    public static class Concept {
        public String conceptId;
        public String conceptTitle;
        public String isLock = "0";
        public String testType;
        public String testScore;
        public String testTime;
        public List<Section> sections = new ArrayList<>();
        public List<Question> questions = new ArrayList<>();
    }

    /** A section of a chapter: a heading and its articles. */
    public static class Section {
        public String title;
        public List<String> articleIds = new ArrayList<>();
    }

    /** A course article (bookId/conceptId set) or a news item (category set). */
    public static class Article {
        public String articleId;
        public String bookId = "";
        public String conceptId = "";
        /** News category key (entrepreneurship, employment, studyabroad, deceased) or "". */
        public String category = "";
        public String articleType = "1";
        public String title;
        public String subtitle;
        public String label = "";
        public String publishTime;
        public String location = "";
        public String articleOrigin = "";
        public String outline = "";
        /** Relative image URL (articleImgUrl and miniImgUrl). */
        public String img;
        /** Relative URL of its HTML page, "" when it has none. */
        public String articleUrl = "";
        /** Shown in the "hot" tab of article/more. */
        public boolean hot;
        public int scanNum;
        public int loveNum;
        public List<Block> content = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();

        /** The text blocks as HTML paragraphs. */
        public String text() {
            StringBuilder sb = new StringBuilder();
            for (Block b : content) {
                if (b.displayType == 1) {
                    sb.append("<p>").append(b.content).append("</p>");
                }
            }
            return sb.toString();
        }
    }

    /** One block of an article body: displayType 1 text, 2 picture, 3 video, 4 long picture (as ArticleDetailActivity shows them). */
    public static class Block {
        public int displayType;
        public String displayOrder;
        /** Relative: the picture, the long picture, or the video's poster. */
        public String imgUrl = "";
        /** Relative: the long picture or the video file. */
        public String realUrl = "";
        public String imgTitle = "";
        public String content = "";
    }

    public static class Comment {
        public String commentId;
        public String articleId;
        public String userId;
        public String content;
        public String time;
    }

    /** A test question of a concept. */
    public static class Question {
        public String testletsId;
        public String mainContent;
        /** Keys A, B, C, D. */
        public Map<String, String> options = new LinkedHashMap<>();
        public String testAnswer;
        public String testAnalysis;
    }

    public static class Category {
        /** Key in article/article_list/ data. */
        public String key;
        public String catname;
    }

    public static class Career {
        public String title;
        public String bookId;
        public List<String> articleIds = new ArrayList<>();
    }

    public static class Home {
        public List<String> banner = new ArrayList<>();
        public List<String> books = new ArrayList<>();
        public List<Career> career = new ArrayList<>();
    }

    public static class Collect {
        public String collectId;
        public String userId;
        public String articleId;
        public String articleUrl;
        public String time;
    }

    /** A watch record: type "1" article read, "2" video watched (watchtime in seconds). */
    public static class Watch {
        public String watchId;
        public String userId;
        public String articleId;
        public String bookId;
        public String type;
        public int watchtime;
        public String time;
    }

    /** A class (teacher + book + times); students join it. Written by the classroom endpoints. */
    public static class SchoolClass {
        public String classId;
        public String teacherId;
        public String bookId;
        public String address = "";
        public String school = "";
        /** Entries like "周一 08:00". */
        public List<String> time = new ArrayList<>();
        public String checkcode = "";
        public String classnum = "";
        public List<String> studentIds = new ArrayList<>();
    }

    public static class Feedback {
        public String userId;
        public String content;
        public String time;
    }

    // seed data
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Book> books = new LinkedHashMap<>();
    public final Map<String, Concept> concepts = new LinkedHashMap<>();
    public final Map<String, Article> articles = new LinkedHashMap<>();
    public List<String> universities = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<String> zxBanner = new ArrayList<>();
    public Home home = new Home();
    public List<String> hotKeywords = new ArrayList<>();
    /** Splash ad: img (relative image URL) and url (opened on tap). */
    public Map<String, String> welcomead = new LinkedHashMap<>();

    // state made through the endpoints
    public final List<Collect> collects = new ArrayList<>();
    public final List<Watch> watches = new ArrayList<>();
    public final List<SchoolClass> classes = new ArrayList<>();
    public final List<Feedback> feedback = new ArrayList<>();

    private int lastId = 1000;

    /** A new unique id. */
    public String nextId() {
        return String.valueOf(++lastId);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    public User bySession(String sid) {
        for (User u : users.values()) {
            if (sid.equals(u.sid) && !sid.isEmpty()) {
                return u;
            }
        }
        return null;
    }

    /** The user with this phone number or e-mail, or null. */
    public User byAccount(String phoneOrEmail) {
        for (User u : users.values()) {
            if (!phoneOrEmail.isEmpty() && (phoneOrEmail.equals(u.telnum) || phoneOrEmail.equals(u.email))) {
                return u;
            }
        }
        return null;
    }

    /** The concept's book, or null. */
    public Book bookOf(Concept c) {
        for (Book b : books.values()) {
            if (b.concepts.contains(c)) {
                return b;
            }
        }
        return null;
    }

    public SchoolClass schoolClass(String classId) {
        for (SchoolClass c : classes) {
            if (c.classId.equals(classId)) {
                return c;
            }
        }
        return null;
    }

    static Store load() {
        Store s = new Store();
        try (Reader in = new InputStreamReader(BackendServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            JsonObject o = JsonParser.parseReader(in).getAsJsonObject();
            List<User> users = BackendServer.GSON.fromJson(o.get("users"), new TypeToken<List<User>>() { }.getType());
            for (User u : users) {
                s.users.put(u.id, u);
            }
            List<Book> books = BackendServer.GSON.fromJson(o.get("books"), new TypeToken<List<Book>>() { }.getType());
            for (Book b : books) {
                s.books.put(b.bookId, b);
                for (Concept c : b.concepts) {
                    s.concepts.put(c.conceptId, c);
                }
            }
            List<Article> articles = BackendServer.GSON.fromJson(o.get("articles"), new TypeToken<List<Article>>() { }.getType());
            for (Article a : articles) {
                s.articles.put(a.articleId, a);
            }
            s.universities = BackendServer.GSON.fromJson(o.get("universities"), new TypeToken<List<String>>() { }.getType());
            s.categories = BackendServer.GSON.fromJson(o.get("categories"), new TypeToken<List<Category>>() { }.getType());
            s.zxBanner = BackendServer.GSON.fromJson(o.get("zxBanner"), new TypeToken<List<String>>() { }.getType());
            s.home = BackendServer.GSON.fromJson(o.get("home"), Home.class);
            s.hotKeywords = BackendServer.GSON.fromJson(o.get("hotKeywords"), new TypeToken<List<String>>() { }.getType());
            s.welcomead = BackendServer.GSON.fromJson(o.get("welcomead"), new TypeToken<Map<String, String>>() { }.getType());
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        return s;
    }
}
