package com.fennebex.colorbynumber.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Switch;

import com.fennebex.colorbynumber.R;
import com.fennebex.colorbynumber.TestSupport;
import com.fennebex.colorbynumber.UnityPlayerActivity;
import com.fennebex.colorbynumber.activity.WebViewActivity;
import com.fennebex.colorbynumber.dao.GreenDaoUtils;
import com.fennebex.colorbynumber.tools.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsPopupTest {

    @After
    public void clearUpdateServer() {
        System.clearProperty("versionchecklib.server");
    }

    @Test
    public void settingsStoreSwitchesAndOpenContactAndCopyright() throws Exception {
        UnityPlayerActivity activity = TestSupport.launchWithUpdateServer();
        activity.findViewById(R.id.tab_work_tv).performClick();
        // Lets the tab switch take effect before the settings icon inside that tab is clicked.
        TestSupport.settle(200);
        activity.findViewById(R.id.my_work_setting_iv).performClick();

        Switch vibration = (Switch) TestSupport.inPopup(R.id.vibrator_switch);
        assertTrue(vibration.isChecked()); // a fresh install vibrates
        vibration.performClick();
        GreenDaoUtils.initGreenDao(activity); // read what is stored, not the session's cached rows
        // The row stores the switch as a string: one click turns it off and stores "0", and a
        // second click stores "1" again.
        assertEquals("0", GreenDaoUtils.queryVoxelInfoBean().getOpen_vibrator());
        vibration.performClick();
        assertEquals("1", GreenDaoUtils.queryVoxelInfoBean().getOpen_vibrator());
        // Exactly two vibration messages reach the engine, in click order: 0 for the first click
        // and then 1.
        assertArrayEquals(new Object[]{"UnityNativeMethod.SetVibrationEnabled(0)", "UnityNativeMethod.SetVibrationEnabled(1)"},
                TestSupport.engineMessages().stream().filter(m -> m.contains("SetVibrationEnabled")).toArray());
        // One click on the sound switch sets both the stored open_play_sound flag and IsMuteOn to
        // true.
        TestSupport.inPopup(R.id.menu_switch).performClick();
        GreenDaoUtils.initGreenDao(activity);
        assertTrue(GreenDaoUtils.queryVoxelInfoBean().getOpen_play_sound());
        assertTrue(activity.IsMuteOn()); // what the engine asks

        TestSupport.inPopup(R.id.contact_us_layout).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The send intent wrapped in the chooser carries exactly one recipient address.
        assertEquals(1, email.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
        // Called directly with a null body, startEmail must still start a chooser rather than
        // fail.
        Utils.startEmail(activity, "Voxel feedback", null, "feedback@voxelapp.example", null); // no body
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        TestSupport.inPopup(R.id.copyright_notice_layout).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        // Strips the asset URL prefix and opens the remaining path; if the file is not bundled,
        // open throws and the test fails.
        activity.getAssets().open(url.replace("file:///android_asset/", "")).close(); // the bundled page exists
    }
}
