/*
 * One Robolectric test of the teacher's settings path. It opens MainActivity on the "wo" tab,
 * clicks the settings icon and starts the screen it asked for. It then taps logout and checks that
 * the login screen is next and that the stored "auth" preference is now empty.
 */
package com.zalritor.xiaogu.teacher;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zalritor.xiaogu.AppTestCase;
import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.activities.LoginActivity;
import com.zalritor.xiaogu.common.activities.MainActivity;
import com.zalritor.xiaogu.common.activities.SettingActivity;
import com.zalritor.xiaogu.common.utils.SPreference;

import org.junit.Test;

/** Settings from the teacher's 我 tab, and logging out there. */
public class TeacherSettingsTest extends AppTestCase {

    @Test
    public void meTabOpensSettingsAndLogoutReturnsToLogin() throws Exception {
        login("13800000002", "123456");
        MainActivity main = start(MainActivity.class, new Intent().putExtra("target", "wo"));
        main.findViewById(R.id.iv_headself_setting).performClick();
        // Robolectric only records started activities, so the recorded intent is checked and then
        // started explicitly.
        Intent intent = next(main);
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        SettingActivity setting = start(SettingActivity.class, intent);
        setting.findViewById(R.id.tv_setting_logout).performClick();
        assertEquals(LoginActivity.class.getName(), next(setting).getComponent().getClassName());
        // Logging out must leave "auth" as an empty string.
        assertEquals("", SPreference.getPreference(setting, "auth"));
    }
}
