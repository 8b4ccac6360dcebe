// Stand-in for the app's backend server (not available): classroom endpoints (classes, notices, questions, check-ins, previews, messages).
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static standin.BackendServer.fail;
import static standin.BackendServer.map;
import static standin.BackendServer.ok;

/** The classroom state (public for tests: server.classroom) and its endpoints. Lists keep creation order; answers show newest first. */
public class Classroom {

    /** A check-in: open from start to end (ms). */
    public static class Sign {
        public String signId;
        public String classId;
        public long start;
        public long end;
        public String time;
        /** Students who signed, in order. */
        public List<String> signed = new ArrayList<>();
    }

    public static class Notice {
        public String noticeId;
        public String classId;
        public String content;
        public String time;
    }

    /** A question a teacher put to a class. */
    public static class Ask {
        public String questionId;
        public String classId;
        public String content;
        public String time;
    }

    /** An answer to a question. */
    public static class Reply {
        public String qAnswerId;
        public String questionId;
        public String userId;
        public String content;
        public String time;
    }

    public static class Preview {
        public String previewId;
        public String classId;
        public String title;
        public String content;
        public List<String> articleIds = new ArrayList<>();
        public String time;
    }

    /** A published test of a chapter; results by user id. */
    public static class ClassTest {
        public String testId;
        public String classId;
        public String bookId;
        public String conceptId;
        public String starttime;
        public String endtime;
        public String time;
        public Map<String, Result> results = new LinkedHashMap<>();
    }

    public static class Result {
        public String userId;
        /** testletsId -> "A".."D" ("" unanswered). */
        public Map<String, String> answers = new LinkedHashMap<>();
        public int score;
        public String time;
    }

    /** A message of a user's message list (MyMessage). */
    public static class Message {
        public String id;
        public String userId;
        /** "3" check-in, "4" notice, "5" question/answer, "6" preview, "7" student joined, "8" test. */
        public String type;
        public String title;
        public String content;
        public String time;
        public String isread = "0";
        public Map<String, Object> params = new LinkedHashMap<>();
    }

    public final List<Sign> signs = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<Ask> questions = new ArrayList<>();
    public final List<Reply> replies = new ArrayList<>();
    public final List<Preview> previews = new ArrayList<>();
    public final List<ClassTest> tests = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();

    private final Store st;
    private final Random random = new Random();

    Classroom(Store st) {
        this.st = st;
    }

    static Classroom register(BackendServer s) {
        Classroom c = new Classroom(s.store);
        c.classes(s);
        c.posts(s);
        c.checkins(s);
        c.messagesEndpoints(s);
        Tests.register(s, c);
        return c;
    }

    // ---------------------------------------------------------------- classes

    private void classes(BackendServer s) {
        // university: the courses bought by the university (not the coming-soon ones)
        s.on("book/all_book", r -> {
            List<Object> list = new ArrayList<>();
            for (Store.Book b : st.books.values()) {
                if (b.university.equals(r.p("university")) && "0".equals(b.isLock)) {
                    list.add(map("bookId", b.bookId, "bookTitle", b.bookTitle));
                }
            }
            return ok(list);
        });

        // bookId, university: the teachers who teach the course there
        s.on("classes/get_class", r -> {
            List<Object> list = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (Store.SchoolClass c : st.classes) {
                if (c.bookId.equals(r.p("bookId")) && c.school.equals(r.p("university")) && !seen.contains(c.teacherId)) {
                    seen.add(c.teacherId);
                    list.add(map("teacherId", c.teacherId, "name", name(c.teacherId)));
                }
            }
            return ok(list);
        });

        // teacherId, bookId: the teacher's classes of the course, times joined by ","
        s.on("classes/get_times", r -> {
            List<Object> list = new ArrayList<>();
            for (Store.SchoolClass c : st.classes) {
                if (c.teacherId.equals(r.p("teacherId")) && c.bookId.equals(r.p("bookId"))) {
                    list.add(map("classId", c.classId, "time", String.join(",", c.time)));
                }
            }
            return ok(list);
        });

        // classId, userId, checkcode
        s.on("classes/studentaddclass", r -> {
            Store.SchoolClass c = st.schoolClass(r.p("classId"));
            Store.User u = r.user("userId");
            if (c == null || u == null) {
                return fail("-100", "班级不存在");
            }
            if (c.studentIds.contains(u.id)) {
                return fail("-120", "已在该班级");
            }
            if (!c.checkcode.equals(r.p("checkcode"))) {
                return fail("-300", "班级验证码错误");
            }
            c.studentIds.add(u.id);
            message(c.teacherId, "7", "新同学加入", u.name + "加入了" + c.classnum, classRow(c));
            return ok();
        });

        // studentId (+ type=1: the teacher's classes)
        s.on("classes/course/", r -> {
            Store.User u = r.user("studentId");
            List<Object> list = new ArrayList<>();
            for (int i = st.classes.size() - 1; i >= 0; i--) {
                Store.SchoolClass c = st.classes.get(i);
                boolean mine = u != null && ("1".equals(r.p("type")) ? u.id.equals(c.teacherId) : c.studentIds.contains(u.id));
                if (mine) {
                    list.add(classRow(c));
                }
            }
            return ok(list);
        });

        // [classId], teacherId, address, time "周一 08:00,周三 10:00", school, bookId: 200 created, 220 updated
        s.on("classes/inserts", r -> {
            Store.User t = r.user("teacherId");
            if (t == null) {
                return fail("-100", "用户不存在");
            }
            Store.SchoolClass c = st.schoolClass(r.p("classId"));
            boolean update = c != null;
            if (!update) {
                if (!st.books.containsKey(r.p("bookId"))) {
                    return fail("-100", "课程不存在");
                }
                c = new Store.SchoolClass();
                c.classId = st.nextId();
                c.teacherId = t.id;
                c.bookId = r.p("bookId");
                c.checkcode = String.format("%04d", random.nextInt(10000));
                c.classnum = "班级" + c.classId;
                st.classes.add(c);
            } else if (st.books.containsKey(r.p("bookId"))) {
                c.bookId = r.p("bookId");
            }
            c.address = r.p("address");
            c.school = r.p("school");
            c.time = new ArrayList<>();
            for (String t1 : r.p("time").split(",")) {
                if (!t1.trim().isEmpty()) {
                    c.time.add(t1.trim());
                }
            }
            return update ? new BackendServer.Answer("220", "修改成功", c.classId) : ok(c.classId);
        });

        // classId: the class and everything posted in it
        s.on("classes/del", r -> {
            Store.SchoolClass c = st.schoolClass(r.p("classId"));
            if (c == null) {
                return fail("-100", "班级不存在");
            }
            st.classes.remove(c);
            String id = c.classId;
            signs.removeIf(x -> x.classId.equals(id));
            notices.removeIf(x -> x.classId.equals(id));
            for (Ask q : questions) {
                if (q.classId.equals(id)) {
                    replies.removeIf(x -> x.questionId.equals(q.questionId));
                }
            }
            questions.removeIf(x -> x.classId.equals(id));
            previews.removeIf(x -> x.classId.equals(id));
            tests.removeIf(x -> x.classId.equals(id));
            return ok();
        });

        // classId: the students of a class
        s.on("classes/studentCount", r -> {
            Store.SchoolClass c = st.schoolClass(r.p("classId"));
            if (c == null) {
                return fail("-100", "班级不存在");
            }
            List<Object> list = new ArrayList<>();
            for (String id : c.studentIds) {
                Store.User u = st.users.get(id);
                list.add(map("studentId", id, "name", u == null ? "" : u.name, "headImgUrl", u == null ? "" : r.url(u.headImgUrl)));
            }
            return ok(list);
        });

        // studentId, classId: the student leaves (or is removed from) the class; data = the student's classes left
        s.on("classes/giveup", r -> {
            Store.SchoolClass c = st.schoolClass(r.p("classId"));
            String sid = r.p("studentId");
            if (c == null || !c.studentIds.remove(sid)) {
                return fail("-100", "不在该班级");
            }
            List<Object> list = new ArrayList<>();
            for (int i = st.classes.size() - 1; i >= 0; i--) {
                if (st.classes.get(i).studentIds.contains(sid)) {
                    list.add(classRow(st.classes.get(i)));
                }
            }
            return ok(list);
        });

        // userId: the teacher's classes, {id}
        s.on("classes/allclass", r -> {
            Store.User u = r.user("userId");
            List<Object> list = new ArrayList<>();
            for (int i = st.classes.size() - 1; i >= 0; i--) {
                Store.SchoolClass c = st.classes.get(i);
                if (u != null && u.id.equals(c.teacherId)) {
                    list.add(map("id", c.classId));
                }
            }
            return ok(list);
        });

        // classId, uid: the class feed, newest first; type 1 question, 2 notice, 3 check-in, 4 preview, 5 test
        s.on("Classes/classdetail", r -> {
            Store.SchoolClass c = st.schoolClass(r.p("classId"));
            if (c == null) {
                return fail("-100", "班级不存在");
            }
            return ok(feed(r, c, r.user("uid"), 5));
        });

        // classId: the old teacher screen's feed (it shows types 1 to 3 only)
        s.on("index.php/classes/detail", r -> {
            Store.SchoolClass c = st.schoolClass(r.p("classId"));
            if (c == null) {
                return fail("-100", "班级不存在");
            }
            return ok(feed(r, c, r.user("uid"), 3));
        });
    }

    private List<Map<String, Object>> feed(BackendServer.Req r, Store.SchoolClass c, Store.User u, int maxType) {
        String uid = u == null ? "" : u.id;
        String teacherName = name(c.teacherId);
        String head = r.url(headOf(c.teacherId));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Ask q : questions) {
            if (q.classId.equals(c.classId)) {
                List<Object> heads = new ArrayList<>();
                boolean answered = false;
                for (Reply a : replies) {
                    if (a.questionId.equals(q.questionId)) {
                        heads.add(map("headImgUrl", r.url(headOf(a.userId))));
                        answered |= a.userId.equals(uid);
                    }
                }
                list.add(row(1, q.questionId, c, teacherName, head, q.time, answered, "questionId", q.questionId, "question", q.content,
                        "answerheadImgUrl", heads));
            }
        }
        for (Notice n : notices) {
            if (n.classId.equals(c.classId)) {
                list.add(row(2, n.noticeId, c, teacherName, head, n.time, false, "notice", n.content));
            }
        }
        for (Sign g : signs) {
            if (g.classId.equals(c.classId)) {
                list.add(row(3, g.signId, c, teacherName, head, g.time, g.signed.contains(uid), "signId", g.signId));
            }
        }
        if (maxType >= 4) {
            for (Preview p : previews) {
                if (p.classId.equals(c.classId)) {
                    list.add(row(4, p.previewId, c, teacherName, head, p.time, false, "previewId", p.previewId, "previewtitle", p.title));
                }
            }
            for (ClassTest t : tests) {
                if (t.classId.equals(c.classId)) {
                    Store.Concept k = st.concepts.get(t.conceptId);
                    list.add(row(5, t.testId, c, teacherName, head, t.time, t.results.containsKey(uid),
                            "conceptTitle", k == null ? "" : k.conceptTitle));
                }
            }
        }
        list.sort(Comparator.comparingLong((Map<String, Object> m) -> Long.parseLong((String) m.get("id"))).reversed());
        return list;
    }

    private static Map<String, Object> row(int type, String id, Store.SchoolClass c, String teacherName, String head, String time,
                                           boolean joined, Object... more) {
        Map<String, Object> m = map("type", type, "id", id, "classnum", c.classnum, "teacherName", teacherName,
                "releaseheadImgUrl", head, "time", time, "isJoin", joined ? 1 : 0);
        m.putAll(map(more));
        return m;
    }

    /** A ClassInfo.DataEntity row. */
    Map<String, Object> classRow(Store.SchoolClass c) {
        Store.Book b = st.books.get(c.bookId);
        return map("classId", c.classId, "address", c.address, "bookTitle", b == null ? "" : b.bookTitle, "name", name(c.teacherId),
                "studentnum", String.valueOf(c.studentIds.size()), "classnum", c.classnum, "time", new ArrayList<>(c.time),
                "checkcode", c.checkcode, "bookId", c.bookId);
    }

    // ---------------------------------------------------------------- notices, questions, previews

    private void posts(BackendServer s) {
        // classId, userId, noticeContent
        s.on("classes/release_notice", r -> {
            Store.SchoolClass c = st.schoolClass(r.p("classId"));
            if (c == null || r.p("noticeContent").isEmpty()) {
                return fail("-100", "发布失败");
            }
            Notice n = new Notice();
            n.noticeId = st.nextId();
            n.classId = c.classId;
            n.content = r.p("noticeContent");
            n.time = Store.now();
            notices.add(n);
            Map<String, Object> params = classRow(c);
            params.putAll(map("notice", n.content, "releaseheadImgUrl", headOf(c.teacherId), "noticeTime", n.time,
                    "teacherName", name(c.teacherId)));
            toStudents(c, "4", "班级通知", n.content, params);
            return ok();
        });

        // classId, userId, content
        s.on("question/release_questions", r -> {
            Store.SchoolClass c = st.schoolClass(r.p("classId"));
            if (c == null || r.p("content").isEmpty()) {
                return fail("-100", "发布失败");
            }
            Ask q = new Ask();
            q.questionId = st.nextId();
            q.classId = c.classId;
            q.content = r.p("content");
            q.time = Store.now();
            questions.add(q);
            Map<String, Object> params = classRow(c);
            params.put("questionId", q.questionId);
            toStudents(c, "5", "新的提问", name(c.teacherId) + "提问：" + q.content, params);
            return ok(q.questionId);
        });

        // userId: the questions put to the user's classes (a teacher's: the ones asked), newest first
        s.on("question/user_question", r -> {
            Store.User u = r.user("userId");
            List<Object> list = new ArrayList<>();
            for (int i = questions.size() - 1; i >= 0; i--) {
                Ask q = questions.get(i);
                Store.SchoolClass c = st.schoolClass(q.classId);
                if (u != null && c != null && (u.id.equals(c.teacherId) || c.studentIds.contains(u.id))) {
                    int n = 0;
                    for (Reply a : replies) {
                        if (a.questionId.equals(q.questionId)) {
                            n++;
                        }
                    }
                    list.add(map("questionId", q.questionId, "question", q.content, "classname", c.classnum, "time", q.time,
                            "answerNum", String.valueOf(n), "headImgUrl", r.url(headOf(c.teacherId))));
                }
            }
            return ok(list);
        });

        // userId: the user's answers, newest first
        s.on("question/myanswer", r -> {
            Store.User u = r.user("userId");
            List<Object> list = new ArrayList<>();
            for (int i = replies.size() - 1; i >= 0; i--) {
                Reply a = replies.get(i);
                if (u != null && a.userId.equals(u.id)) {
                    list.add(replyRow(r, a));
                }
            }
            return ok(list);
        });

        // qAnswerId
        s.on("question/delAnswer", r -> replies.removeIf(a -> a.qAnswerId.equals(r.p("qAnswerId")))
                ? ok() : fail("-100", "回答不存在"));

        // questionId: the question and its answers
        s.on("question/delquestion", r -> {
            Ask q = question(r.p("questionId"));
            if (q == null) {
                return fail("-100", "问题不存在");
            }
            questions.remove(q);
            replies.removeIf(a -> a.questionId.equals(q.questionId));
            return ok();
        });

        // questionId: the question with its answers, newest first
        s.on("question/detail", r -> {
            Ask q = question(r.p("questionId"));
            if (q == null) {
                return fail("-100", "问题不存在");
            }
            Store.SchoolClass c = st.schoolClass(q.classId);
            String teacherId = c == null ? "" : c.teacherId;
            List<Object> inner = new ArrayList<>();
            for (int i = replies.size() - 1; i >= 0; i--) {
                if (replies.get(i).questionId.equals(q.questionId)) {
                    inner.add(replyRow(r, replies.get(i)));
                }
            }
            return ok(map("title", q.content, "teacherName", name(teacherId), "time", q.time,
                    "theadImgUrl", r.url(headOf(teacherId)), "inner", inner));
        });

        // userId, questionId, content
        s.on("question/answer_question", r -> {
            Ask q = question(r.p("questionId"));
            Store.User u = r.user("userId");
            if (q == null || u == null || r.p("content").isEmpty()) {
                return fail("-100", "回答失败");
            }
            Reply a = new Reply();
            a.qAnswerId = st.nextId();
            a.questionId = q.questionId;
            a.userId = u.id;
            a.content = r.p("content");
            a.time = Store.now();
            replies.add(a);
            Store.SchoolClass c = st.schoolClass(q.classId);
            if (c != null && !u.id.equals(c.teacherId)) {
                Map<String, Object> params = classRow(c);
                params.put("questionId", q.questionId);
                message(c.teacherId, "5", "新的回答", u.name + "回答了你的提问：" + a.content, params);
            }
            return ok();
        });

        // userId, classId, previewTitle, previewContent, articleInfo (JSON array of article ids): data = previewId
        s.on("preview/addpreview", r -> {
            Store.SchoolClass c = st.schoolClass(r.p("classId"));
            if (c == null || r.p("previewTitle").isEmpty()) {
                return fail("-100", "发布失败");
            }
            Preview p = new Preview();
            p.previewId = st.nextId();
            p.classId = c.classId;
            p.title = r.p("previewTitle");
            p.content = r.p("previewContent");
            p.time = Store.now();
            if (!r.p("articleInfo").isEmpty()) {
                for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(r.p("articleInfo")).getAsJsonArray()) {
                    if (st.articles.containsKey(e.getAsString())) {
                        p.articleIds.add(e.getAsString());
                    }
                }
            }
            previews.add(p);
            Map<String, Object> params = classRow(c);
            params.put("previewId", p.previewId);
            toStudents(c, "6", "预习任务", p.title, params);
            return ok(p.previewId);
        });

        // previewId: header + the chosen articles
        s.on("preview/previewdetail", r -> {
            Preview p = null;
            for (Preview x : previews) {
                if (x.previewId.equals(r.p("previewId"))) {
                    p = x;
                }
            }
            if (p == null) {
                return fail("-100", "预习不存在");
            }
            Store.SchoolClass c = st.schoolClass(p.classId);
            String teacherId = c == null ? "" : c.teacherId;
            List<Object> body = new ArrayList<>();
            for (String id : p.articleIds) {
                body.add(Content.brief(st, r, st.articles.get(id)));
            }
            return ok(map("header", map("classNum", c == null ? "" : c.classnum, "publishTime", p.time,
                    "headUrl", r.url(headOf(teacherId)), "teacherName", name(teacherId), "previewTitle", p.title,
                    "previewContent", p.content), "body", body));
        });
    }

    private Map<String, Object> replyRow(BackendServer.Req r, Reply a) {
        Ask q = question(a.questionId);
        Store.SchoolClass c = q == null ? null : st.schoolClass(q.classId);
        return map("qAnswerId", a.qAnswerId, "questionId", a.questionId, "classname", c == null ? "" : c.classnum,
                "question", q == null ? "" : q.content, "name", name(a.userId), "headImgUrl", r.url(headOf(a.userId)),
                "content", a.content, "publishTime", a.time);
    }

    private Ask question(String id) {
        for (Ask q : questions) {
            if (q.questionId.equals(id)) {
                return q;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- check-ins

    private void checkins(BackendServer s) {
        // classId, long (seconds): data = signId
        s.on("sign/teacherSendSign", r -> {
            Store.SchoolClass c = st.schoolClass(r.p("classId"));
            int seconds = Content.parseInt(r.p("long"));
            if (c == null || seconds <= 0) {
                return fail("-100", "发布失败");
            }
            Sign g = new Sign();
            g.signId = st.nextId();
            g.classId = c.classId;
            g.start = System.currentTimeMillis();
            g.end = g.start + seconds * 1000L;
            g.time = Store.now();
            signs.add(g);
            Store.Book b = st.books.get(c.bookId);
            toStudents(c, "3", "签到通知", name(c.teacherId) + "发布了一个签到" + (b == null ? "" : "（" + b.bookTitle + "）"), classRow(c));
            return ok(g.signId);
        });

        // classId, uid: 200 signed, -450 already signed, -400 ended, -300 none published
        s.on("sign/studentToSign", r -> {
            Store.SchoolClass c = st.schoolClass(r.p("classId"));
            Store.User u = r.user("uid");
            if (c == null || u == null || !c.studentIds.contains(u.id)) {
                return fail("-100", "不在该班级");
            }
            Sign g = null;
            for (Sign x : signs) {
                if (x.classId.equals(c.classId)) {
                    g = x;
                }
            }
            if (g == null) {
                return fail("-300", "老师尚未发布签到");
            }
            if (g.signed.contains(u.id)) {
                return fail("-450", "已经签到请勿重复签到");
            }
            if (System.currentTimeMillis() > g.end) {
                return fail("-400", "签到已经结束");
            }
            g.signed.add(u.id);
            return new BackendServer.Answer("200", "签到成功", "");
        });

        // signId: who signed and who did not
        s.on("sign/selectStudentBySignId", r -> {
            Sign g = sign(r.p("signId"));
            return g == null ? fail("-100", "签到不存在") : ok(signLists(r, g));
        });

        // signId: the teacher's countdown is over: the check-in closes; the lists
        s.on("sign/updateSignShow", r -> {
            Sign g = sign(r.p("signId"));
            if (g == null) {
                return fail("-100", "签到不存在");
            }
            g.end = Math.min(g.end, System.currentTimeMillis());
            return ok(signLists(r, g));
        });

        // signId: the teacher stops the check-in early
        s.on("sign/teacherDelSign", r -> {
            Sign g = sign(r.p("signId"));
            if (g == null) {
                return fail("-100", "签到不存在");
            }
            g.end = Math.min(g.end, System.currentTimeMillis());
            return ok();
        });
    }

    private Map<String, Object> signLists(BackendServer.Req r, Sign g) {
        Store.SchoolClass c = st.schoolClass(g.classId);
        List<Object> yes = new ArrayList<>();
        List<Object> no = new ArrayList<>();
        for (String id : g.signed) {
            yes.add(map("name", name(id), "headImgUrl", r.url(headOf(id))));
        }
        if (c != null) {
            for (String id : c.studentIds) {
                if (!g.signed.contains(id)) {
                    no.add(map("name", name(id), "headImgUrl", r.url(headOf(id))));
                }
            }
        }
        return map("isSign", yes, "noSign", no);
    }

    private Sign sign(String id) {
        for (Sign g : signs) {
            if (g.signId.equals(id)) {
                return g;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- messages

    private void messagesEndpoints(BackendServer s) {
        // uid: the user's messages, newest first
        s.on("message/getMyMessage", r -> {
            Store.User u = r.user("uid");
            List<Object> list = new ArrayList<>();
            for (int i = messages.size() - 1; i >= 0; i--) {
                Message m = messages.get(i);
                if (u != null && m.userId.equals(u.id)) {
                    Map<String, Object> params = new LinkedHashMap<>(m.params);
                    if (params.containsKey("releaseheadImgUrl")) {
                        params.put("releaseheadImgUrl", r.url((String) params.get("releaseheadImgUrl")));
                    }
                    list.add(map("id", m.id, "type", m.type, "title", m.title, "content", m.content, "time", m.time,
                            "isread", m.isread, "params", params));
                }
            }
            return ok(list);
        });

        // uid: article broadcasts (the news articles), newest first
        s.on("message/messageActive", r -> {
            List<Store.Article> news = new ArrayList<>();
            for (Store.Article a : st.articles.values()) {
                if (!a.category.isEmpty()) {
                    news.add(a);
                }
            }
            news.sort(Comparator.comparing((Store.Article a) -> a.publishTime).reversed());
            List<Object> list = new ArrayList<>();
            for (Store.Article a : news) {
                list.add(map("articleId", a.articleId, "title", a.title, "content", a.subtitle, "time", a.publishTime,
                        "articleImgUrl", r.url(a.img),
                        "articleUrl", r.url(a.articleUrl.isEmpty() ? "files/html/" + a.articleId + ".html" : a.articleUrl)));
            }
            return ok(list);
        });

        // id: marks the message read; data = the user's unread count
        s.on("message/messageReaded", r -> {
            Message m = null;
            for (Message x : messages) {
                if (x.id.equals(r.p("id"))) {
                    m = x;
                }
            }
            if (m == null) {
                return fail("-100", "消息不存在");
            }
            m.isread = "1";
            int unread = 0;
            for (Message x : messages) {
                if (x.userId.equals(m.userId) && "0".equals(x.isread)) {
                    unread++;
                }
            }
            return ok(String.valueOf(unread));
        });
    }

    /** A message for one user. */
    void message(String userId, String type, String title, String content, Map<String, Object> params) {
        Message m = new Message();
        m.id = st.nextId();
        m.userId = userId;
        m.type = type;
        m.title = title;
        m.content = content;
        m.time = Store.now();
        m.params = params;
        messages.add(m);
    }

    /** The same message for every student of the class. */
    void toStudents(Store.SchoolClass c, String type, String title, String content, Map<String, Object> params) {
        for (String id : c.studentIds) {
            message(id, type, title, content, params);
        }
    }

    String name(String userId) {
        Store.User u = st.users.get(userId);
        return u == null ? "" : u.name;
    }

    /** The user's relative avatar URL, "" when none. */
    String headOf(String userId) {
        Store.User u = st.users.get(userId);
        return u == null ? "" : u.headImgUrl;
    }
}
