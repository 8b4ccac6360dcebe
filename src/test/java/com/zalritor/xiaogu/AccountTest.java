/*
 * Drives the student app's account screens end to end against the in-process backend, checking
 * both the UI (toasts, started activities, visible texts) and the server's store. Each test
 * creates its own user with a distinct phone number or email, because the store is shared by all
 * tests in the class. The helpers chain together: open clicks a view and starts whatever activity
 * that click launched, code waits for the server to issue a verification code, and type fills
 * EditTexts. Waits go through waitFor, because the main looper is paused and network answers
 * arrive on other threads.
 */
package com.zalritor.xiaogu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalritor.xiaogu.common.activities.AccountSafeActivity;
import com.zalritor.xiaogu.common.activities.LoginActivity;
import com.zalritor.xiaogu.common.activities.MainActivity;
import com.zalritor.xiaogu.common.activities.SelfInfoActivity;
import com.zalritor.xiaogu.common.activities.SettingActivity;
import com.zalritor.xiaogu.common.utils.SPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Registration, password reset and change, account safety, profile and feedback, student flavour. */
public class AccountTest extends AppTestCase {

    /** A fresh student account in the server, so tests don't share state. */
    static Store.User student(String telnum, String email) {
        // Each new user gets its own store id; role "1" marks a student here, and every such user
        // starts with the password "123456", which the login calls below rely on.
        Store.User u = new Store.User();
        u.id = server.store.nextId();
        u.role = "1";
        u.pwd = "123456";
        u.telnum = telnum;
        u.email = email;
        server.store.users.put(u.id, u);
        return u;
    }

    /**
     * The id must name an EditText, or the cast fails.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view and starts the screen it opens. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from, int id) throws Exception {
        // The click must start an activity; otherwise next returns null and reading its component
        // throws.
        from.findViewById(id).performClick();
        Intent intent = next(from);
        // The class is loaded from the started intent's component name, so the test does not need
        // to know which screen the button leads to.
        return (T) start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Clicks the code button and returns the code the server issued for the account. */
    static String code(Activity activity, int button, final String account) throws Exception {
        // The toast count is taken before the click, so the wait below needs a new toast from this
        // request and cannot be satisfied by one shown earlier.
        final int toasts = ShadowToast.shownToastCount();
        activity.findViewById(button).performClick();
        waitFor(() -> server.codeFor(account) != null && ShadowToast.shownToastCount() > toasts);
        return server.codeFor(account);
    }

    @Test
    public void registerByPhoneLogsInToMain() throws Exception {
        // Registers a new phone account through the login screen and checks that the result sent
        // back to login moves the app on to MainActivity.
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.tv_login_register).performClick();
        Intent request = next(login);
        // This is done inline rather than with open because the request intent is needed later to
        // feed the registration result back to login.
        final Activity reg = start(Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class), request);
        type(reg, R.id.et_register_phone, "13900000011");
        type(reg, R.id.register_password_authCode, code(reg, R.id.register_password_authCode_button, "13900000011"));
        type(reg, R.id.et_register_pwd, "abc123");
        reg.findViewById(R.id.bt_register).performClick();
        // Both conditions are needed: finishing alone can happen before the login answer is stored
        // under "auth".
        waitFor(() -> reg.isFinishing() && SPreference.getPreference(reg, "auth").length() > 0);
        assertEquals(server.store.byAccount("13900000011").id, SPreference.getId(reg));
        // Robolectric does not deliver results between activities automatically, so the
        // registration screen's result is handed to login by hand; login then starts the main
        // screen.
        shadowOf(login).receiveResult(request, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        Intent main = next(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        start(MainActivity.class, main);
    }

    @Test
    public void wrongRegistrationCodeShowsMessageAndCreatesNoAccount() throws Exception {
        // Checks both rejections: a code of the wrong length is refused on the device, and a
        // well-formed but wrong code is refused by the server.
        LoginActivity login = start(LoginActivity.class, null);
        final Activity reg = open(login, R.id.tv_login_register);
        type(reg, R.id.et_register_phone, "13900000012");
        String code = code(reg, R.id.register_password_authCode_button, "13900000012");
        type(reg, R.id.et_register_pwd, "abc123");
        // A three-character code is rejected before any request is sent, so the toast can be
        // checked right away without waiting.
        type(reg, R.id.register_password_authCode, "123");
        reg.findViewById(R.id.bt_register).performClick();
        assertEquals("请输入合法验证码", ShadowToast.getTextOfLatestToast());
        // Chooses a four-character code that surely differs from the issued one: if the server
        // issued "1111", "2222" is typed, and otherwise "1111".
        type(reg, R.id.register_password_authCode, code.equals("1111") ? "2222" : "1111");
        reg.findViewById(R.id.bt_register).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused registration leaves no user in the store, keeps the screen open and stores no
        // login.
        assertNull(server.store.byAccount("13900000012"));
        assertFalse(reg.isFinishing());
        assertEquals("", SPreference.getPreference(reg, "auth"));
    }

    @Test
    public void forgottenPasswordIsResetByEmailCode() throws Exception {
        // The account has only an email, so the reset must work through the email path.
        Store.User u = student("", "reset@xiaogu.test");
        final LoginActivity login = start(LoginActivity.class, null);
        final Activity reset = open(login, R.id.tv_login_forget);
        type(reset, R.id.et_confirm_phone, "reset@xiaogu.test");
        type(reset, R.id.confirm_password_authCode, code(reset, R.id.confirm_password_authCode_button, "reset@xiaogu.test"));
        type(reset, R.id.et_confirm_pwd, "newpass");
        type(reset, R.id.et_confirm_pwd2, "newpass");
        reset.findViewById(R.id.bt_confirm).performClick();
        waitFor(reset::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_userid, "reset@xiaogu.test");
        // The old password must now fail at the server before the new one is tried.
        type(login, R.id.et_login_pwd, "123456");
        login.findViewById(R.id.bt_login_login).performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.et_login_pwd, "newpass");
        login.findViewById(R.id.bt_login_login).performClick();
        // A one-element array lets the lambda hand back the intent it fetched, since captured
        // locals must be effectively final.
        final Intent[] main = new Intent[1];
        waitFor(() -> (main[0] = next(login)) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        assertEquals(u.id, SPreference.getId(login));
    }

    @Test
    public void changedPasswordLeadsBackToLogin() throws Exception {
        // Changes the password from account safety and expects every screen on the way to close,
        // the stored login to be cleared, and the login screen to be started.
        Store.User u = student("13900000013", "");
        login("13900000013", "123456");
        Activity safe = open(start(SettingActivity.class, null), R.id.tv_setting_accountsafe);
        final Activity alter = open(safe, R.id.bt_password_enter);
        type(alter, R.id.et_nowPay_pwd, "123456");
        type(alter, R.id.et_newPay_pwd, "654321");
        type(alter, R.id.et_newPay_pwd2, "654321");
        alter.findViewById(R.id.bt_newPay_ok).performClick();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = next(alter)) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(safe.isFinishing() && alter.isFinishing());
        assertEquals("", SPreference.getPreference(alter, "auth"));
        // The server updates the same User object the test holds, so the new password is visible
        // directly.
        assertEquals("654321", u.pwd);
    }

    @Test
    public void mismatchedNewPasswordShowsMessageAndChangesNothing() throws Exception {
        // A second new password that differs from the first must be caught on the device, without
        // starting anything or touching the server.
        Store.User u = student("13900000014", "");
        login("13900000014", "123456");
        Activity alter = open(start(AccountSafeActivity.class, null), R.id.bt_password_enter);
        type(alter, R.id.et_nowPay_pwd, "123456");
        type(alter, R.id.et_newPay_pwd, "654321");
        type(alter, R.id.et_newPay_pwd2, "654320");
        alter.findViewById(R.id.bt_newPay_ok).performClick();
        // The real sleep gives any background request time to run, and the always-true wait then
        // idles the main looper once so its results are processed before the checks.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertNull(next(alter));
        assertEquals("123456", u.pwd);
    }

    @Test
    public void accountSafetyBindsPhoneAndChangesEmail() throws Exception {
        // One account gains a phone and then swaps its email; the account safety screen is checked
        // before and after both changes.
        Store.User u = student("", "safe@xiaogu.test");
        login("safe@xiaogu.test", "123456");
        // The controller is kept so the screen's lifecycle can be driven again after each change.
        ActivityController<AccountSafeActivity> c = Robolectric.buildActivity(AccountSafeActivity.class, null).setup();
        AccountSafeActivity safe = c.get();
        // The texts are joined in layout order, so this checks that the phone row shows unbound
        // with a bind button, followed by the email row with its address.
        assertTrue(texts(safe.getWindow().getDecorView()).contains("未绑定\n绑定\n邮箱\nsafe@xiaogu.test\n更改"));

        final Activity phone = open(safe, R.id.bt_phone_enter);
        type(phone, R.id.et_binding_number1, "13900000015");
        type(phone, R.id.et_binding_authCode1, code(phone, R.id.bt_binding_authCode_button1, "13900000015"));
        phone.findViewById(R.id.btn_binding_commit).performClick();
        waitFor(phone::isFinishing);
        assertEquals("13900000015", u.telnum);

        // Running the screen through pause, stop, restart and resume makes it refresh, as it would
        // when the user comes back to it.
        c.pause().stop().restart().start().resume();
        final Activity email = open(safe, R.id.bt_email_enter);
        // The change-email screen fills in the current address, so only its code has to be
        // entered.
        assertEquals("safe@xiaogu.test", ((EditText) email.findViewById(R.id.et_binding_number1)).getText().toString());
        // Both the old and the new address must be confirmed with their own codes before the
        // commit.
        type(email, R.id.et_binding_authCode1, code(email, R.id.bt_binding_authCode_button1, "safe@xiaogu.test"));
        type(email, R.id.et_binding_number2, "safe2@xiaogu.test");
        type(email, R.id.et_binding_authCode2, code(email, R.id.bt_binding_authCode_button2, "safe2@xiaogu.test"));
        email.findViewById(R.id.btn_binding_commit).performClick();
        waitFor(email::isFinishing);
        assertEquals("safe2@xiaogu.test", u.email);

        c.pause().stop().restart().start().resume();
        assertTrue(texts(safe.getWindow().getDecorView()).contains("13900000015\n更改\n邮箱\nsafe2@xiaogu.test\n更改"));
    }

    @Test
    public void profileFieldsAreSavedAndShownOnTheMeTab() throws Exception {
        // Fills every profile row, then checks the result in the store, on a fresh profile screen,
        // on the "wo" tab of the main screen, and in the server's login answer.
        Store.User u = student("13900000016", "");
        login("13900000016", "123456");
        final Activity self = open(start(SettingActivity.class, null), R.id.tv_setting_selfinfo);
        // The two arrays run in parallel: each row id opens an edit screen that receives the value
        // at the same index.
        int[] rows = {R.id.rlName, R.id.rlStuNum, R.id.rlCollege, R.id.rlMajor};
        String[] values = {"王小明", "20240001", "计算机学院", "软件工程"};
        for (int i = 0; i < rows.length; i++) {
            final Activity add = open(self, rows[i]);
            type(add, R.id.et_addinfo_contnt, values[i]);
            add.findViewById(R.id.rl_addinfo_subsim).performClick();
            waitFor(add::isFinishing);
        }
        self.findViewById(R.id.rlSex).performClick();
        // The sex and degree rows open dialogs instead of screens, so the choice is clicked in the
        // latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sex_famale).performClick();
        waitFor(() -> "女".equals(SPreference.getPreference(self, "sex")));
        self.findViewById(R.id.rlDegree).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_degree_bachler).performClick();
        // Only a non-empty degree is required here; the exact stored value is read later from the
        // user in the store.
        waitFor(() -> !SPreference.getPreference(self, "degree").isEmpty());

        final Activity choice = open(self, R.id.rlUniversity);
        // The choice screen fills its content after a load, so the test waits until that part is
        // shown before clicking.
        waitFor(() -> choice.findViewById(R.id.ll_all).isShown());
        choice.findViewById(R.id.tv_choiceinfo_contnt).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_class_content);
        int pos = 0;
        // Searches the dialog's adapter for the university by text; if it is absent, the index
        // runs past the end and getItem throws.
        while (!"东方理工大学".equals(list.getAdapter().getItem(pos))) {
            pos++;
        }
        // The item's own view is passed so the list behaves as it would for a real tap.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        choice.findViewById(R.id.rl_choiceinfo_subsim).performClick();
        waitFor(choice::isFinishing);

        // Joining all five fields into one string gives a single assertion whose failure message
        // shows every field at once.
        assertEquals("王小明/20240001/计算机学院/软件工程/东方理工大学", u.name + "/" + u.userNo + "/" + u.institute
                + "/" + u.professional + "/" + u.university);
        final Activity again = start(SelfInfoActivity.class, null);
        waitFor(() -> again.findViewById(R.id.information).isShown());
        String shown = texts(again.getWindow().getDecorView());
        assertTrue(shown, shown.contains("王小明") && shown.contains("女") && shown.contains("东方理工大学")
                && shown.contains("计算机学院") && shown.contains("软件工程") && shown.contains("20240001") && shown.contains(u.degree));
        // The "target" extra with "wo" opens the main screen on its "me" tab.
        MainActivity main = start(MainActivity.class, new Intent().putExtra("target", "wo"));
        String me = texts(main.getWindow().getDecorView());
        assertTrue(me, me.contains("王小明") && me.contains("东方理工大学") && me.contains("计算机学院")
                && me.contains("软件工程") && me.contains(u.degree) && me.contains("20240001"));
        assertEquals("王小明", login("13900000016", "123456").getString("name"));
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndShown() throws Exception {
        // Picks an avatar from the gallery, plays the crop step by writing a 40×40 PNG to the
        // requested output, and expects it uploaded and shown.
        final Store.User u = student("13900000017", "");
        login("13900000017", "123456");
        final Activity self = open(start(SettingActivity.class, null), R.id.tv_setting_selfinfo);
        self.findViewById(R.id.rlHead).performClick();
        // The choice between camera and gallery is a PopupWindow, which Robolectric tracks on the
        // application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = next(self);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // the gallery's crop writes the square picture to the requested output
        android.net.Uri out = pick.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        FileOutputStream stream = new FileOutputStream(new File(out.getPath()));
        picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        // The result carries an empty intent, so the app has to read the picture from the output
        // file it asked for.
        shadowOf(self).receiveResult(pick, Activity.RESULT_OK, new Intent());
        waitFor(() -> u.headImgUrl.startsWith("files/upload/"));
        // The stored preference only has to end with the server's relative path, so it may be
        // prefixed with a base address.
        waitFor(() -> SPreference.getPreference(self, "headImgUrl").endsWith(u.headImgUrl));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        final ImageView icon = (ImageView) self.findViewById(R.id.civ_icon);
        // Picasso's dispatcher delivers its batch 200 ms later on the shadowed clock
        waitFor(() -> {
            // Each pass moves the shadowed clock by 250 ms, more than the 200 ms delay, so the
            // batch is delivered within the wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // A width of 40 tells the uploaded picture apart from any placeholder drawable.
            return icon.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 40;
        });
    }

    @Test
    public void avatarIsTakenWithTheCameraUploadedAndShown() throws Exception {
        // Same flow as the gallery case, but with a 30×30 photo written where the camera was told
        // to save it.
        final Store.User u = student("13900000019", "");
        login("13900000019", "123456");
        final Activity self = open(start(SettingActivity.class, null), R.id.tv_setting_selfinfo);
        self.findViewById(R.id.rlHead).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_take_photo).performClick();
        Intent camera = next(self);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera is handed a content address of the crop folder, and writes the photo there
        android.net.Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        // The content address's path is resolved under the activity's cache directory, and the
        // photo is written there.
        FileOutputStream stream = new FileOutputStream(new File(self.getCacheDir(), out.getPath()));
        Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        // A camera result carries no data intent, so null is passed, and the app must find the
        // photo by the address it handed out.
        shadowOf(self).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> u.headImgUrl.startsWith("files/upload/"));
        final ImageView icon = (ImageView) self.findViewById(R.id.civ_icon);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return icon.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 30;
        });
    }

    @Test
    public void feedbackIsSent() throws Exception {
        // The last feedback entry in the store is taken as the one just sent, and is checked with
        // its author id.
        Store.User u = student("13900000018", "");
        login("13900000018", "123456");
        final Activity feedback = open(start(SettingActivity.class, null), R.id.tv_setting_feedback);
        type(feedback, R.id.et_feedback, "希望增加夜间模式");
        feedback.findViewById(R.id.rl_feedback_subsim).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("您的反馈已成功提交,感谢您的宝贵建议~", ShadowToast.getTextOfLatestToast());
        Store.Feedback f = server.store.feedback.get(server.store.feedback.size() - 1);
        assertEquals(u.id + ":希望增加夜间模式", f.userId + ":" + f.content);
    }
}
