/*
 * Checks the settings screen: opening it and its four entries from the 我 tab, showing and clearing
 * the cache, the two no-Wi-Fi switches, and logging out. Tests set up state directly through
 * Robolectric shadows, files and SPreference. They then start SettingActivity and read its views,
 * toasts and the intents it starts. Only the first and last tests log in; the cache and switch
 * tests start SettingActivity without a login.
 */
package com.zalritor.xiaogu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.activities.AccountSafeActivity;
import com.zalritor.xiaogu.common.activities.FeedbackActivity;
import com.zalritor.xiaogu.common.activities.LoginActivity;
import com.zalritor.xiaogu.common.activities.MainActivity;
import com.zalritor.xiaogu.common.activities.SelfInfoActivity;
import com.zalritor.xiaogu.common.activities.SettingActivity;
import com.zalritor.xiaogu.common.activities.WebViewShowInfoActivity;
import com.zalritor.xiaogu.common.utils.SPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, opened from the 我 tab, student flavour. */
public class SettingsTest extends AppTestCase {

    @Test
    public void meTabOpensSettingsAndItsEntries() throws Exception {
        login("13800000001", "123456");
        // The target extra with value wo opens MainActivity on the tab that holds the settings
        // icon.
        MainActivity main = start(MainActivity.class, new Intent().putExtra("target", "wo"));
        main.findViewById(R.id.iv_head_setting).performClick();
        Intent intent = next(main);
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        SettingActivity setting = start(SettingActivity.class, intent);
        // entries and screens are parallel arrays: the i-th entry must start the i-th activity, so
        // both keep the same order and length.
        int[] entries = {R.id.tv_setting_selfinfo, R.id.tv_setting_accountsafe, R.id.tv_setting_feedback, R.id.tv_setting_about};
        Class<?>[] screens = {SelfInfoActivity.class, AccountSafeActivity.class, FeedbackActivity.class, WebViewShowInfoActivity.class};
        for (int i = 0; i < entries.length; i++) {
            setting.findViewById(entries[i]).performClick();
            intent = next(setting);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
        }
        // After the loop intent is the about entry's; it carries no url extra, yet the screen
        // still shows its title.
        assertNull(intent.getStringExtra("url"));
        WebViewShowInfoActivity about = start(WebViewShowInfoActivity.class, intent);
        assertEquals("关于小谷", ((TextView) about.findViewById(R.id.tv_mycourseitem_title)).getText().toString());
        // Back finishes the about screen without starting another.
        about.findViewById(R.id.iv_mycourse_back).performClick();
        assertTrue(about.isFinishing());
        assertNull(next(about));
    }

    @Test
    public void cacheSizeIsShownAndTheCacheCleared() throws Exception {
        // Registers PackageStats with a cacheSize of 2048 bytes for the app's own package, so the
        // screen's size query gets a known value.
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
        PackageStats stats = new PackageStats(info.packageName);
        stats.cacheSize = 2048;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(info, stats);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "old.dat");
        FileOutputStream out = new FileOutputStream(file);
        // A 100-byte file in the files dir and an empty file in the cache dir must both be gone
        // after clearing.
        out.write(new byte[100]);
        out.close();
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.dat");
        new FileOutputStream(cached).close();
        final SettingActivity setting = start(SettingActivity.class, null);
        // The size is filled in later, so the test waits until the label is not empty.
        waitFor(() -> ((TextView) setting.findViewById(R.id.tv_setting_catchsize)).getText().length() > 0);
        // The shown size comes from the registered stats alone: 2048 / 1024 = 2, shown with two
        // decimals; counting the 100-byte file too would give 2148 / 1024 ≈ 2.10KB.
        assertEquals("2.00KB", ((TextView) setting.findViewById(R.id.tv_setting_catchsize)).getText().toString());
        setting.findViewById(R.id.ll_setting_clear).performClick();
        // Clearing removes files from both the files dir and the cache dir.
        assertFalse(file.exists() || cached.exists());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noWifiSwitchesAreStoredForTheNextStart() throws Exception {
        SettingActivity setting = start(SettingActivity.class, null);
        // Both switches start off, so one click turns each on.
        setting.findViewById(R.id.cb_setting_play).performClick();
        setting.findViewById(R.id.cb_setting_download).performClick();
        // Each switch updates the static MyApplication flag and the stored preference read at the
        // next start.
        assertTrue(MyApplication.isNoWifiPlay && MyApplication.isNoWifiDownload);
        assertTrue(SPreference.getBoolean(setting, "isNoWifiPlay") && SPreference.getBoolean(setting, "isNoWifiDownload"));
        // A second click turns play off again, and the stored value follows.
        setting.findViewById(R.id.cb_setting_play).performClick();
        assertFalse(SPreference.getBoolean(setting, "isNoWifiPlay"));
    }

    @Test
    public void logoutClearsTheLoginAndOpensLogin() throws Exception {
        login("13800000001", "123456");
        // Stores a sid cookie for the server URL, holding the session id login saved, so the test
        // can see logout empty the cookie store.
        HttpUrl url = HttpUrl.get(server.baseUrl());
        OkHttpUtils.getInstance().getCookieJar().getCookieStore().saveCookies(url,
                Collections.singletonList(Cookie.parse(url, "sid=" + SPreference.getPreference(RuntimeEnvironment.getApplication(), "temp_session_id"))));
        SettingActivity setting = start(SettingActivity.class, null);
        setting.findViewById(R.id.tv_setting_logout).performClick();
        assertEquals(LoginActivity.class.getName(), next(setting).getComponent().getClassName());
        assertTrue(setting.isFinishing());
        // Logout resets the stored auth and user id to empty strings.
        assertEquals("", SPreference.getPreference(setting, "auth"));
        assertEquals("", SPreference.getId(setting));
        assertTrue(OkHttpUtils.getInstance().getCookieJar().getCookieStore().getAllCookie().isEmpty());
    }
}
