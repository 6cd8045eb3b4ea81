package com.fennebex.colorbynumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launchReachesTheLibraryOnThe3DTab() {
        TestSupport.startServer();
        UnityPlayerActivity activity = TestSupport.launch().get();

        assertTrue(((RadioButton) activity.findViewById(R.id.tab_3D_tv)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_main_drawer).getVisibility());
        ViewPager pager = activity.findViewById(R.id.library_view_pager);
        assertTrue(pager.isShown());
        assertTrue(pager.getAdapter().getCount() > 1);
    }
}
