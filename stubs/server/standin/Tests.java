// Stand-in for the app's backend server (not available): class test endpoints and a student's study record.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.BackendServer.fail;
import static standin.BackendServer.map;
import static standin.BackendServer.ok;

class Tests {

    static void register(BackendServer s, Classroom room) {
        Store st = s.store;

        // conceptId: the chapter paper's type, full score and length
        s.on("Test/getTestInfo", r -> {
            Store.Concept k = st.concepts.get(r.p("conceptId"));
            if (k == null) {
                return fail("-100", "章节不存在");
            }
            return ok(map("testType", k.testType, "testScore", k.testScore, "testTime", k.testTime));
        });

        // conceptId: data = the PDF of the chapter's paper
        s.on("Test/get_concepttest", r -> {
            if (!st.concepts.containsKey(r.p("conceptId"))) {
                return fail("-100", "章节不存在");
            }
            return ok(r.url("files/pdf/" + r.p("conceptId") + ".pdf"));
        });

        // classId, bookId, conceptId, starttime, endtime ("yyyy-MM-dd HH:mm"): data = testId
        s.on("Test/send_test", r -> {
            Store.SchoolClass c = st.schoolClass(r.p("classId"));
            Store.Concept k = st.concepts.get(r.p("conceptId"));
            if (c == null || k == null || k.questions.isEmpty()) {
                return fail("-100", "发布失败");
            }
            Classroom.ClassTest t = new Classroom.ClassTest();
            t.testId = st.nextId();
            t.classId = c.classId;
            t.bookId = r.p("bookId").isEmpty() ? c.bookId : r.p("bookId");
            t.conceptId = k.conceptId;
            t.starttime = r.p("starttime");
            t.endtime = r.p("endtime");
            t.time = Store.now();
            room.tests.add(t);
            Map<String, Object> params = room.classRow(c);
            params.put("testId", t.testId);
            room.toStudents(c, "8", "测试通知", room.name(c.teacherId) + "发布了测试：" + k.conceptTitle, params);
            return ok(t.testId);
        });

        // testId
        s.on("Test/get_test_detail", r -> {
            Classroom.ClassTest t = test(room, r.p("testId"));
            if (t == null) {
                return fail("-100", "测试不存在");
            }
            Store.SchoolClass c = st.schoolClass(t.classId);
            Store.Concept k = st.concepts.get(t.conceptId);
            String teacherId = c == null ? "" : c.teacherId;
            return ok(map("classId", t.classId, "className", Content.bookTitle(st, t.bookId), "teacherName", room.name(teacherId),
                    "headImgUrl", r.url(room.headOf(teacherId)), "conceptId", t.conceptId, "conceptTitle", k.conceptTitle,
                    "testType", k.testType, "testScore", k.testScore, "testTime", k.testTime,
                    "starttime", t.starttime, "endtime", t.endtime,
                    "completeNum", String.valueOf(t.results.size()),
                    "totalNum", String.valueOf(c == null ? 0 : c.studentIds.size())));
        });

        // conceptId: the questions (without answers)
        s.on("Test/getConceptTest", r -> {
            Store.Concept k = st.concepts.get(r.p("conceptId"));
            if (k == null) {
                return fail("-100", "章节不存在");
            }
            List<Object> list = new ArrayList<>();
            for (Store.Question q : k.questions) {
                list.add(map("testletsId", q.testletsId, "testContent", map("mainContent", q.mainContent, "options", options(q))));
            }
            return ok(list);
        });

        // conceptId, classtestId, userAnswer {"testletsId":"A",...}: scores the answers for the session user
        s.on("Test/getResults", r -> {
            Classroom.ClassTest t = test(room, r.p("classtestId"));
            Store.Concept k = st.concepts.get(t == null ? r.p("conceptId") : t.conceptId);
            Store.User u = r.user();
            if (k == null || u == null) {
                return fail("-100", "提交失败");
            }
            Classroom.Result res = new Classroom.Result();
            res.userId = u.id;
            res.time = Store.now();
            if (!r.p("userAnswer").isEmpty()) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(r.p("userAnswer")).getAsJsonObject().entrySet()) {
                    res.answers.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
                }
            }
            int right = 0;
            for (Store.Question q : k.questions) {
                if (q.testAnswer.equals(res.answers.get(q.testletsId))) {
                    right++;
                }
            }
            res.score = k.questions.isEmpty() ? 0 : Math.round(right * (float) Content.parseInt(k.testScore) / k.questions.size());
            if (t != null) {
                t.results.put(u.id, res);
            }
            return ok(score(st, k, res));
        });

        // classtestId: the session user's score
        s.on("Test/getUserScore", r -> {
            Classroom.ClassTest t = test(room, r.p("classtestId"));
            Store.User u = r.user();
            Classroom.Result res = t == null || u == null ? null : t.results.get(u.id);
            if (res == null) {
                return fail("-100", "尚未完成测试");
            }
            return ok(score(st, st.concepts.get(t.conceptId), res));
        });

        // classtestId: each question with the session user's answer
        s.on("Test/testAnalysis", r -> {
            Classroom.ClassTest t = test(room, r.p("classtestId"));
            Store.User u = r.user();
            Classroom.Result res = t == null || u == null ? null : t.results.get(u.id);
            if (res == null) {
                return fail("-100", "尚未完成测试");
            }
            List<Object> list = new ArrayList<>();
            for (Store.Question q : st.concepts.get(t.conceptId).questions) {
                String a = res.answers.get(q.testletsId);
                list.add(map("mainContent", q.mainContent, "options", options(q), "testAnswer", q.testAnswer,
                        "userAnswer", a == null ? "" : a, "testAnalysis", q.testAnalysis));
            }
            return ok(list);
        });

        // testId: the scores, best first
        s.on("Test/score_list", r -> {
            Classroom.ClassTest t = test(room, r.p("testId"));
            if (t == null) {
                return fail("-100", "测试不存在");
            }
            List<Object> list = new ArrayList<>();
            for (Classroom.Result res : sorted(t)) {
                list.add(map("name", room.name(res.userId), "headImgUrl", r.url(room.headOf(res.userId)), "score", String.valueOf(res.score)));
            }
            return ok(list);
        });

        // testId, email: no mail can be sent, so the scores go to a CSV file under java.io.tmpdir (path logged)
        s.on("Test/excel_score", r -> {
            Classroom.ClassTest t = test(room, r.p("testId"));
            if (t == null) {
                return fail("-100", "测试不存在");
            }
            StringBuilder csv = new StringBuilder("姓名,学号,分数,提交时间\n");
            for (Classroom.Result res : sorted(t)) {
                Store.User u = st.users.get(res.userId);
                csv.append(u == null ? "" : u.name).append(',').append(u == null ? "" : u.userNo).append(',')
                        .append(res.score).append(',').append(res.time).append('\n');
            }
            File f = new File(System.getProperty("java.io.tmpdir"), "scores-" + t.testId + "-" + System.currentTimeMillis() + ".csv");
            try {
                Files.write(f.toPath(), csv.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                return fail("-500", "导出失败");
            }
            System.out.println("scores of test " + t.testId + " for " + r.p("email") + " written to " + f.getAbsolutePath());
            return ok();
        });

        // id: the published test
        s.on("Test/deltest", r -> room.tests.removeIf(t -> t.testId.equals(r.p("id"))) ? ok() : fail("-100", "测试不存在"));

        // classId, userId: the student's study record in the class (one element)
        s.on("test/signlist", r -> {
            Store.SchoolClass c = st.schoolClass(r.p("classId"));
            Store.User u = r.user("userId");
            if (c == null || u == null) {
                return fail("-100", "班级不存在");
            }
            int videos = 0;
            int articles = 0;
            int seconds = 0;
            for (Store.Watch w : st.watches) {
                if (w.userId.equals(u.id) && w.bookId.equals(c.bookId)) {
                    if ("2".equals(w.type)) {
                        videos++;
                    } else {
                        articles++;
                    }
                    seconds += w.watchtime;
                }
            }
            int total = 0;
            int signed = 0;
            for (Classroom.Sign g : room.signs) {
                if (g.classId.equals(c.classId)) {
                    total++;
                    if (g.signed.contains(u.id)) {
                        signed++;
                    }
                }
            }
            List<Object> test = new ArrayList<>();
            for (int i = room.tests.size() - 1; i >= 0; i--) {
                Classroom.ClassTest t = room.tests.get(i);
                Classroom.Result res = t.results.get(u.id);
                if (t.classId.equals(c.classId) && res != null) {
                    test.add(map("id", t.testId, "classtestId", t.testId, "score", String.valueOf(res.score),
                            "conceptTitle", st.concepts.get(t.conceptId).conceptTitle));
                }
            }
            List<Object> list = new ArrayList<>();
            list.add(map("userId", u.id, "bookId", c.bookId, "bookTitle", Content.bookTitle(st, c.bookId), "classnum", c.classnum,
                    "watchvideoCount", videos, "watchArticleCount", articles,
                    "totaltime", String.format(Locale.ROOT, "%.1f", seconds / 3600.0),
                    "attendanceRate", (total == 0 ? 0 : Math.round(signed * 100f / total)) + "%", "test", test));
            return ok(list);
        });
    }

    static Classroom.ClassTest test(Classroom room, String testId) {
        for (Classroom.ClassTest t : room.tests) {
            if (t.testId.equals(testId)) {
                return t;
            }
        }
        return null;
    }

    /** Options with the beans' lower-case keys a..d. */
    static Map<String, Object> options(Store.Question q) {
        Map<String, Object> m = map();
        for (Map.Entry<String, String> e : q.options.entrySet()) {
            m.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue());
        }
        return m;
    }

    static Map<String, Object> score(Store st, Store.Concept k, Classroom.Result res) {
        return map("bookTitle", Content.bookTitle(st, st.bookOf(k) == null ? "" : st.bookOf(k).bookId),
                "conceptTitle", k.conceptTitle, "score", String.valueOf(res.score));
    }

    static List<Classroom.Result> sorted(Classroom.ClassTest t) {
        List<Classroom.Result> list = new ArrayList<>(t.results.values());
        list.sort((a, b) -> b.score - a.score);
        return list;
    }
}
