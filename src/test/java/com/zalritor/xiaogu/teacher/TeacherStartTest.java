/*
 * Robolectric tests of how the teacher build starts. Tests first check the teacher role, then log
 * in through the login form and follow the started intent to MainActivity. A stored login is
 * followed from the splash screen to MainActivity, and a student account is refused. Opening
 * MainActivity with target "wo" must place FragmentT in the main content frame.
 */
package com.zalritor.xiaogu.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zalritor.xiaogu.AppTestCase;
import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.activities.LoginActivity;
import com.zalritor.xiaogu.common.activities.MainActivity;
import com.zalritor.xiaogu.common.activities.SplashActivity;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.teacher.fragment.FragmentT;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The teacher flavour: its role, logging in, and its 我 tab. */
public class TeacherStartTest extends AppTestCase {

    @Test
    public void teacherLogsInToMainWithTheTeacherTab() throws Exception {
        // The other expectations depend on the application running as the teacher flavour.
        assertTrue(MyApplication.getInstance().isTeacher());
        final LoginActivity activity = start(LoginActivity.class, null);
        ((EditText) activity.findViewById(R.id.login_userid)).setText("13800000002");
        ((EditText) activity.findViewById(R.id.et_login_pwd)).setText("123456");
        activity.findViewById(R.id.bt_login_login).performClick();
        final Intent[] main = new Intent[1];
        // The one-element array lets the lambda keep the intent it found; waiting ends once the
        // login answer has started a screen.
        waitFor(() -> (main[0] = next(activity)) != null);
        MainActivity mainActivity = start(MainActivity.class, main[0].putExtra("target", "wo"));
        assertTrue(mainActivity.getSupportFragmentManager().findFragmentById(R.id.fl_main_content) instanceof FragmentT);
    }

    @Test
    public void storedLoginGoesFromSplashToMainOnTheTeacherTab() throws Exception {
        // Here the teacher's account is given as an e-mail rather than a phone number.
        login("teacher@xiaogu.test", "123456");
        // Stored before the splash is started, so the splash already finds it together with the
        // login above.
        SPreference.setPreference(RuntimeEnvironment.getApplication(), "userOne", "true");
        SplashActivity splash = start(SplashActivity.class, null);
        // The main looper's clock is moved 3 seconds on, so delayed work the splash posts within
        // that time runs before its next intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent main = next(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = start(MainActivity.class, main.putExtra("target", "wo"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_main_content) instanceof FragmentT);
    }

    @Test
    public void studentAccountIsRefusedInTheTeacherApp() throws Exception {
        final LoginActivity activity = start(LoginActivity.class, null);
        ((EditText) activity.findViewById(R.id.login_userid)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.et_login_pwd)).setText("123456");
        activity.findViewById(R.id.bt_login_login).performClick();
        // Any toast shows the answer has arrived; the phone number used belongs to the seed
        // student.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // No screen may follow a refused login.
        assertEquals(null, next(activity));
    }
}
