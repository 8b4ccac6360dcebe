/*
 * Follows the app's start: on a first run splash leads through the guide to login, and with a
 * stored login plus the userOne flag splash goes straight to MainActivity on the student tab. Also
 * checks the login form's success, wrong-password and empty-password cases. Splash forwards after
 * a delay, so tests advance the main looper by three seconds before reading the intent it started.
 * Login replies come from the server held by AppTestCase, and outcomes are read from toasts, the
 * next started intent and values kept by SPreference.
 */
package com.zalritor.xiaogu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalritor.xiaogu.common.activities.GuidleActivity;
import com.zalritor.xiaogu.common.activities.LoginActivity;
import com.zalritor.xiaogu.common.activities.MainActivity;
import com.zalritor.xiaogu.common.activities.SplashActivity;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.student.fragment.FragmentS;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start chain and logging in, student flavour. */
public class StartTest extends AppTestCase {

    @Test
    public void firstRunGoesFromSplashThroughGuideToLogin() throws Exception {
        SplashActivity splash = start(SplashActivity.class, null);
        // Three seconds of looper time run the splash's delayed forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent guide = next(splash);
        assertEquals(GuidleActivity.class.getName(), guide.getComponent().getClassName());
        GuidleActivity guidle = start(GuidleActivity.class, guide);
        ViewPager pager = (ViewPager) guidle.findViewById(R.id.vp_guide);
        // Jumps to the last guide page, the one that shows the start button.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        Button go = null;
        // The pager keeps several pages as children, each with its own start button; only the one
        // left visible is kept and clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            Button b = (Button) pager.getChildAt(i).findViewById(R.id.bt_guide_start);
            go = b.getVisibility() == View.VISIBLE ? b : go;
        }
        // performClick returns true only if a click listener ran.
        assertTrue(go.performClick());
        assertEquals(LoginActivity.class.getName(), next(guidle).getComponent().getClassName());
    }

    @Test
    public void storedLoginOpensMainOnTheStudentTab() throws Exception {
        login("13800000001", "123456");
        // With a stored login and userOne set to true, splash skips the guide and opens
        // MainActivity.
        SPreference.setPreference(RuntimeEnvironment.getApplication(), "userOne", "true");
        SplashActivity splash = start(SplashActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent main = next(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = start(MainActivity.class, main.putExtra("target", "wo"));
        // Either place is accepted: the student fragment may be the manager's first fragment or
        // the one in the content frame.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof FragmentS
                || activity.getSupportFragmentManager().findFragmentById(R.id.fl_main_content) instanceof FragmentS);
    }

    @Test
    public void seedAccountLogsInToMain() throws Exception {
        final LoginActivity activity = start(LoginActivity.class, null);
        ((EditText) activity.findViewById(R.id.login_userid)).setText("student@xiaogu.test");
        ((EditText) activity.findViewById(R.id.et_login_pwd)).setText("123456");
        activity.findViewById(R.id.bt_login_login).performClick();
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        final Intent[] main = new Intent[1];
        // next is polled because the login reply arrives asynchronously.
        waitFor(() -> (main[0] = next(activity)) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        // A successful login stores a non-empty auth and the user's name.
        assertTrue(SPreference.getPreference(activity, "auth").length() > 0);
        assertEquals("李明", SPreference.getPreference(activity, "name"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        final LoginActivity activity = start(LoginActivity.class, null);
        ((EditText) activity.findViewById(R.id.login_userid)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.et_login_pwd)).setText("654321");
        activity.findViewById(R.id.bt_login_login).performClick();
        // Waits for any toast, then checks it carries the server's wrong-password message.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
        // A failed login stores no auth.
        assertEquals("", SPreference.getPreference(activity, "auth"));
    }

    @Test
    public void emptyPasswordAsksForItAndSendsNothing() throws Exception {
        LoginActivity activity = start(LoginActivity.class, null);
        ((EditText) activity.findViewById(R.id.login_userid)).setText("13800000001");
        activity.findViewById(R.id.bt_login_login).performClick();
        // The missing password is caught before any request: the toast is there right after the
        // click, with no waiting.
        assertEquals("请输入密码登陆", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
    }
}
