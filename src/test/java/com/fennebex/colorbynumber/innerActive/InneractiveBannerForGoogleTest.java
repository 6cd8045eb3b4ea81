/*
 * Calls the banner adapter's requestBannerAd with a hand-built MediationAdRequest and a recording
 * listener. It then reads the last log line under the "Inneractive" tag to see which spot and
 * targeting were asked for. The server parameter is JSON: its spotID picks the spot, and its
 * keywords are appended after the request's keywords. Unparsable JSON, a null parameter or a
 * missing spotID falls back to spot 187567. getYearsDiff is also checked directly with fixed
 * dates.
 */
package com.fennebex.colorbynumber.innerActive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.fennebex.colorbynumber.TestSupport;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InneractiveBannerForGoogleTest {

    /**
     * JUnit builds a new instance for each test, so the adapter and the recorded callbacks start
     * empty every time.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final InneractiveBannerForGoogle adapter = new InneractiveBannerForGoogle();
    private final Host host = new Host();

    @Test
    public void requestsTheServersSpotWithTheRequestsTargetingAndHandsBackTheBanner() {
        // Thirty years and one month back puts the birthday safely past this year's date, so the
        // logged age is 30 on any day the test runs.
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        birthday.add(Calendar.MONTH, -1);
        Bundle extras = new Bundle();
        extras.putString("zipCode", "10001");

        adapter.requestBannerAd(context, host, "{\"spotID\":\"4242\",\"keywords\":\"puzzle\"}", new AdSize(),
                request(new LinkedHashSet<>(Arrays.asList("art", "kids")), birthday.getTime(), MediationAdRequest.GENDER_MALE),
                extras);
        TestSupport.settle(100);

        // The keywords are art and kids in the LinkedHashSet's order, then puzzle from the server
        // JSON. The zip code comes from the extras bundle.
        assertEquals("requestAd spot=4242 mediation=ADMOB keywords=art,kids,puzzle age=30 gender=MALE zip=10001", lastRequest());
        assertEquals(1, host.loaded.size());
        // The view handed back is a container that already holds the banner content.
        assertTrue(((ViewGroup) host.loaded.get(0)).getChildCount() > 0);
        assertTrue(host.errors.isEmpty());
    }

    @Test
    public void fallsBackToTheSampleSpotJoinsKeywordsAndMapsAFailedSpotsError() {
        // Unparsable JSON selects the fallback spot. An empty keyword set logs as null, a null
        // birthday as age 0 and GENDER_UNKNOWN as a null gender.
        adapter.requestBannerAd(context, host, "not json", new AdSize(),
                request(Collections.emptySet(), null, MediationAdRequest.GENDER_UNKNOWN), null);
        assertEquals("requestAd spot=187567 mediation=ADMOB keywords=null age=0 gender=null zip=null", lastRequest());

        // JSON without a spotID also falls back, and with null request keywords only the server's
        // keyword is used.
        adapter.requestBannerAd(context, host, "{\"keywords\":\"sea\"}", new AdSize(),
                request(null, null, MediationAdRequest.GENDER_FEMALE), null);
        assertEquals("requestAd spot=187567 mediation=ADMOB keywords=sea age=0 gender=FEMALE zip=null", lastRequest());
        TestSupport.settle(100);
        assertEquals("only the latest spot answers", 1, host.loaded.size());

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next request has to end in onAdFailedToLoad.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        adapter.requestBannerAd(context, host, null, new AdSize(),
                request(Collections.singleton("art"), null, MediationAdRequest.GENDER_UNKNOWN), null);
        assertEquals("requestAd spot=187567 mediation=ADMOB keywords=art age=0 gender=null zip=null", lastRequest());
        TestSupport.settle(100);
        // The no-network case is reported as AdRequest.ERROR_CODE_NETWORK_ERROR, once.
        assertEquals(Collections.singletonList(AdRequest.ERROR_CODE_NETWORK_ERROR), host.errors);
        // The failed request adds no view, so the count stays at the one earlier load.
        assertEquals(1, host.loaded.size());
    }

    @Test
    public void yearsCountOnlyOnceTheBirthdayHasComeThisYear() {
        Date today = date(2024, Calendar.JUNE, 15);
        assertEquals(24, adapter.getYearsDiff(date(2000, Calendar.JUNE, 15), today));
        assertEquals(24, adapter.getYearsDiff(date(2000, Calendar.MAY, 20), today));
        assertEquals(23, adapter.getYearsDiff(date(2000, Calendar.JUNE, 16), today));
        assertEquals(23, adapter.getYearsDiff(date(2000, Calendar.JULY, 1), today));
    }

    private static Date date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time's fields, so the date holds only the given day at noon.
        calendar.clear();
        calendar.set(year, month, day, 12, 0);
        return calendar.getTime();
    }

    /**
     * Fails with an index error if nothing was logged under the tag.
     */
    private static String lastRequest() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Inneractive");
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * Returns fixed values, including null keywords or birthday, so the adapter's handling of each
     * can be checked.
     */
    private static MediationAdRequest request(Set<String> keywords, Date birthday, int gender) {
        return new MediationAdRequest() {
            @Override public Set<String> getKeywords() { return keywords; }
            @Override public Date getBirthday() { return birthday; }
            @Override public int getGender() { return gender; }
        };
    }

    /** The mediation host's side: what the adapter reports back. */
    private static class Host implements CustomEventBannerListener {
        final List<View> loaded = new ArrayList<>();
        final List<Integer> errors = new ArrayList<>();

        @Override public void onAdLoaded(View view) { loaded.add(view); }
        @Override public void onAdFailedToLoad(int errorCode) { errors.add(errorCode); }
        @Override public void onAdClicked() { }
        @Override public void onAdOpened() { }
        @Override public void onAdClosed() { }
        @Override public void onAdLeftApplication() { }
    }
}
