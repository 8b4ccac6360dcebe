// Stand-in for the app's backend server (not available): account endpoints (codes, register, login, password, profile).
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static standin.BackendServer.fail;
import static standin.BackendServer.map;
import static standin.BackendServer.ok;

class Accounts {

    static void register(BackendServer s) {
        Store st = s.store;

        // type 1 phoneNo, type 2 email
        s.on("login/send", r -> {
            String to = account(r);
            if (to.isEmpty()) {
                return fail("-100", "请输入手机号或邮箱");
            }
            s.issueCode(to);
            return BackendServer.ok();
        });

        s.on("login/user_reg", r -> {
            String to = account(r);
            if (to.isEmpty()) {
                return fail("-100", "请输入手机号或邮箱");
            }
            if (!s.checkCode(to, r.p("vcode"))) {
                return fail("-300", "验证码错误");
            }
            if (st.byAccount(to) != null) {
                return fail("-120", "该账号已注册");
            }
            Store.User u = new Store.User();
            u.id = st.nextId();
            u.role = "2".equals(r.p("genre")) ? "2" : "1";
            u.pwd = r.p("pwd");
            if ("1".equals(r.p("type"))) {
                u.telnum = to;
            } else {
                u.email = to;
            }
            st.users.put(u.id, u);
            return ok(map("id", u.id));
        });

        s.on("login/user_login", r -> {
            Store.User u = st.byAccount(account(r));
            if (u == null) {
                return fail("-100", "账号不存在");
            }
            if (!u.pwd.equals(r.p("pwd"))) {
                return fail("-200", "密码错误");
            }
            if (!u.role.equals(r.p("genre"))) {
                return fail("-400", "1".equals(u.role) ? "该账号是学生账号，请使用学生版登录" : "该账号是教师账号，请使用教师版登录");
            }
            u.sid = UUID.randomUUID().toString().replace("-", "");
            u.auth = UUID.randomUUID().toString().replace("-", "");
            return ok(userData(r, u));
        });

        s.on("login/forget_pwd", r -> {
            String to = account(r);
            Store.User u = st.byAccount(to);
            if (u == null) {
                return fail("-100", "账号不存在");
            }
            if (!s.checkCode(to, r.p("vcode"))) {
                return fail("-300", "验证码错误");
            }
            if (r.p("pwd").isEmpty() || !r.p("pwd").equals(r.p("repwd"))) {
                return fail("-200", "两次密码输入不一致");
            }
            u.pwd = r.p("pwd");
            return new BackendServer.Answer("200", "密码重置成功", "");
        });

        s.on("user/update_pwd", r -> {
            Store.User u = r.user("userId");
            if (u == null) {
                return fail("-100", "用户不存在");
            }
            if (!u.pwd.equals(r.p("old_pwd"))) {
                return fail("-200", "原密码错误");
            }
            u.pwd = r.p("new_pwd");
            return ok();
        });

        // type 1: userId, phoneNo, code; type 2: userId, email, code
        s.on("user/bind_tel_email", r -> {
            Store.User u = r.user("userId");
            if (u == null) {
                return fail("-100", "用户不存在");
            }
            String to = account(r);
            if (!s.checkCode(to, r.p("code"))) {
                return fail("-300", "验证码错误");
            }
            Store.User other = st.byAccount(to);
            if (other != null && other != u) {
                return fail("-120", "该账号已被绑定");
            }
            if ("1".equals(r.p("type"))) {
                u.telnum = to;
            } else {
                u.email = to;
            }
            return ok();
        });

        // type 1: old_phoneNo/new_phoneNo; type 2: old_email/new_email; old_code, new_code
        s.on("user/update_tel_email", r -> {
            Store.User u = r.user("userId");
            if (u == null) {
                return fail("-100", "用户不存在");
            }
            boolean phone = "1".equals(r.p("type"));
            String oldTo = phone ? r.p("old_phoneNo") : r.p("old_email");
            String newTo = phone ? r.p("new_phoneNo") : r.p("new_email");
            if (!oldTo.equals(phone ? u.telnum : u.email)) {
                return fail("-200", phone ? "原手机号不正确" : "原邮箱不正确");
            }
            if (!s.checkCode(oldTo, r.p("old_code")) || !s.checkCode(newTo, r.p("new_code"))) {
                return fail("-300", "验证码错误");
            }
            Store.User other = st.byAccount(newTo);
            if (other != null && other != u) {
                return fail("-120", "该账号已被绑定");
            }
            if (phone) {
                u.telnum = newTo;
            } else {
                u.email = newTo;
            }
            return ok();
        });

        // one of name, institute, professional, userNo, sex, university, degree
        s.on("user/wsui/", r -> {
            Store.User u = r.user("userId");
            if (u == null) {
                return fail("-100", "用户不存在");
            }
            if (r.params.containsKey("name")) u.name = r.p("name");
            if (r.params.containsKey("institute")) u.institute = r.p("institute");
            if (r.params.containsKey("professional")) u.professional = r.p("professional");
            if (r.params.containsKey("userNo")) u.userNo = r.p("userNo");
            if (r.params.containsKey("sex")) u.sex = r.p("sex");
            if (r.params.containsKey("university")) u.university = r.p("university");
            if (r.params.containsKey("degree")) u.degree = r.p("degree");
            return ok();
        });

        s.on("user/alluniversity", r -> {
            List<Object> list = new ArrayList<>();
            for (String name : st.universities) {
                list.add(map("university", name));
            }
            return ok(list);
        });

        // multipart: userId, image (file)
        s.on("user/cimage/", r -> {
            Store.User u = r.user("userId");
            BackendServer.Upload image = r.files.get("image");
            if (u == null || image == null) {
                return fail("-100", "上传失败");
            }
            u.headImgUrl = s.keepUpload(image);
            return new BackendServer.Answer("200", "上传成功", r.url(u.headImgUrl));
        });

        s.on("user/feedback", r -> {
            if (r.p("content").isEmpty()) {
                return fail("-100", "反馈内容不能为空");
            }
            Store.Feedback f = new Store.Feedback();
            Store.User u = r.user("userId");
            f.userId = u == null ? "" : u.id;
            f.content = r.p("content");
            f.time = Store.now();
            st.feedback.add(f);
            return new BackendServer.Answer("200", "感谢您的反馈", "");
        });

        // the splash ad
        s.on("Website/welcomead", r -> ok(map("imgUrl", r.url(st.welcomead.get("img")), "url", r.url(st.welcomead.get("url")))));
    }

    /** The phone number (type 1) or e-mail (type 2) of the request. */
    static String account(BackendServer.Req r) {
        return "1".equals(r.p("type")) ? r.p("phoneNo") : r.p("email");
    }

    /** Everything SaveUtils stores from the login data. */
    static Object userData(BackendServer.Req r, Store.User u) {
        return map("id", u.id, "auth", u.auth, "temp_session_id", u.sid, "name", u.name, "sex", u.sex,
                "university", u.university, "institute", u.institute, "professional", u.professional,
                "degree", u.degree, "userNo", u.userNo, "telnum", u.telnum, "email", u.email,
                "headImgUrl", r.url(u.headImgUrl));
    }
}
