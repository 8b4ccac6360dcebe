/*
 * Base for the app tests: one in-process backend per test class, started before and stopped after
 * its tests, with the app pointed at it through the "xiaogu.api" property. With the looper paused,
 * posted main-thread work only runs when the test idles the looper, so waitFor alternates idling
 * with short real sleeps until its condition holds or 30 s pass. login goes straight to the server
 * over HTTP and saves the answer, so tests can open inner screens already logged in. texts
 * flattens the visible texts of a view tree into one string that tests search.
 */
package com.zalritor.xiaogu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.utils.SaveUtils;

import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import standin.BackendServer;

/** Base of the tests: the stand-in server in-process, the app pointed at it, and waiting on the main looper. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestCase {
    /**
     * Shared by all tests of a class, so data a test adds stays in the store for the later ones.
     */
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() {
        // Port 0 makes the server take any free port, and its base address is then published for
        // the app.
        server = BackendServer.start(0);
        System.setProperty("xiaogu.api", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, or fails after 30 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // idle runs only the tasks that are due now, without moving the clock; delayed tasks
            // need idleFor.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The real sleep gives background threads, such as HTTP calls, time to post their
            // results.
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Logs in through the server and stores the answer as the app does after a login. */
    protected static JSONObject login(String account, String pwd) throws Exception {
        // The flavor decides both the "genre" sent to the server ("2" for teacher, "1" for
        // student) and which store the answer is saved in.
        boolean teacher = MyApplication.getInstance().isTeacher();
        // An account containing "@" is sent as type "2" in the "email" field; any other is sent as
        // type "1" in "phoneNo".
        Request request = new Request.Builder().url(server.baseUrl() + "index.php/login/user_login")
                .post(new FormBody.Builder().add("type", account.contains("@") ? "2" : "1")
                        .add(account.contains("@") ? "email" : "phoneNo", account)
                        .add("genre", teacher ? "2" : "1").add("pwd", pwd).build()).build();
        // The call runs synchronously on the test thread; a response without a "data" object makes
        // getJSONObject throw.
        JSONObject data = new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getJSONObject("data");
        if (teacher) {
            SaveUtils.seavTeacherInfo(MyApplication.getContext(), data.toString());
        } else {
            SaveUtils.seavStudentInfo(MyApplication.getContext(), data.toString());
        }
        return data;
    }

    /**
     * setup runs the activity through create, start and resume, and makes it visible.
     */
    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity the given one started, or null. */
    protected static Intent next(Activity activity) {
        // Robolectric removes the intent it returns, so a second call yields the activity started
        // after it, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Every visible text under the view, joined by newlines. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    /**
     * Walks depth first in child order, so the joined text follows the layout's order.
     */
    private static void collect(View view, StringBuilder sb) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so no blank lines appear between entries.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
