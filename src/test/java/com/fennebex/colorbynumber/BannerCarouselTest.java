/*
 * Tests the home banner carousel: which banners it shows and the order it turns in. bannerPages
 * takes the ViewPager that is the first child of main_banner. pictureOnScreen finds the page whose
 * left edge equals currentItem times the pager width, then reads the drawable resource id of that
 * page's image through Robolectric's shadow. The second test installs a package and sets the VIP
 * flag before launching, so both are in place when the activity builds its banner list.
 */
package com.fennebex.colorbynumber;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.fennebex.colorbynumber.tools.SPFUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerCarouselTest {

    @Test
    public void bannerShowsBlastSkyIslandAndGooglePayTurningEveryFiveSeconds() {
        TestSupport.startServer();
        ViewPager pages = bannerPages(TestSupport.launch().get());
        // banner.json also lists paintly and theme, which the carousel leaves out
        assertEquals(3, pages.getAdapter().getCount());
        List<Integer> shown = new ArrayList<>();
        // There are four readings, each 5000 ms of looper time apart. With three pages the fourth
        // reading wraps back to the first, which gives blast, sky, pay, blast.
        for (int turn = 0; turn < 4; turn++) {
            shown.add(pictureOnScreen(pages));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        }
        assertEquals(Arrays.asList(R.drawable.blast, R.drawable.banner_sky_en, R.drawable.banner_google_pay, R.drawable.blast), shown);
    }

    @Test
    public void bannerDropsBlastOnceItsGameIsInstalledAndGooglePayForVip() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo blastGame = new PackageInfo();
        blastGame.packageName = "com.gameinlife.ball.blast.game";
        blastGame.applicationInfo = new ApplicationInfo();
        blastGame.applicationInfo.packageName = blastGame.packageName;
        // The package is installed through the shadow package manager so that a package lookup by
        // the app finds it.
        shadowOf(app.getPackageManager()).installPackage(blastGame);
        SPFUtils.setVIPUser(app, true);
        TestSupport.startServer();
        ViewPager pages = bannerPages(TestSupport.launch().get());

        // With the game installed and VIP set, only the sky banner is left.
        assertEquals(1, pages.getAdapter().getCount());
        assertEquals(R.drawable.banner_sky_en, pictureOnScreen(pages));
    }

    private static ViewPager bannerPages(UnityPlayerActivity activity) {
        return (ViewPager) ((ViewGroup) activity.findViewById(R.id.main_banner)).getChildAt(0);
    }

    private static int pictureOnScreen(ViewPager pages) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            // Pages sit side by side at multiples of the pager width. With a width of 1080 and
            // current item 2, the page on screen is the one whose left edge is 2160. This works
            // only after layout has run.
            if (page.getLeft() == pages.getCurrentItem() * pages.getWidth()) {
                ImageView picture = page.findViewById(R.id.item_img);
                return shadowOf(picture.getDrawable()).getCreatedFromResId();
            }
        }
        // Reached when layout has not placed any child at the current offset.
        throw new AssertionError("no banner page on screen");
    }
}
