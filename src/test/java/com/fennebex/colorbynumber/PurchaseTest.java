/*
 * Drives the subscription flow from the library carousel through PremiumActivity and checks what
 * each outcome leaves behind: the engine messages, the analytics log, the VIP flag and the offer
 * views. Each test launches through TestSupport, which resets the shared singletons first.
 * googlePayPage finds the banner page by turning the carousel. buyOnThePremiumScreen chains
 * launch, banner tap, premium setup and buy tap, and settles the main looper after each step so
 * the billing callbacks land before the assertions.
 */
package com.fennebex.colorbynumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.fennebex.colorbynumber.activity.PremiumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * Opening of the failure message the app sends the engine; tests append the reason and the
     * closing quote, brace and parenthesis, so FAILED + "USER_CANCELED\"})" is the whole logged
     * entry.
     */
    private static final String FAILED = "UnityNativeMethod.BuyProductCallback({\"ACTION\":\"PURCHASE_FAILED\",\"DATA\":\"";

    @Test
    public void googlePayBannerOpensThePremiumScreen() {
        TestSupport.startServer();
        UnityPlayerActivity activity = TestSupport.launch().get();
        googlePayPage(activity).performClick();
        assertEquals(PremiumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyingUnpaidFailsToTheActivityAndTheEngineAndTheUserStaysNonVip() {
        PremiumActivity premium = buyOnThePremiumScreen();
        assertEquals("$1.99 per week", ((TextView) premium.findViewById(R.id.premium_price_tv)).getText().toString());
        // With no purchase granted the billing result is a cancel, which must reach both the
        // engine and analytics.
        assertTrue(TestSupport.engineMessages().contains(FAILED + "USER_CANCELED\"})"));
        assertTrue(ShadowLog.getLogsForTag("ThinkingAnalytics").toString().contains("track(purchase_cancel)")); // onnPurchaseFailed
        assertFalse(VoxelApplication.getInstance().isVIP());
    }

    @Test
    public void aGrantedPurchaseIsRefusedByTheSignatureCheck() {
        // The next purchase comes back as bought, so the reported reason is the signature check's,
        // and no success message may follow.
        BillingClient.grantNextPurchase();
        buyOnThePremiumScreen();
        assertTrue(TestSupport.engineMessages().contains(FAILED + "PURCHASE_INVALID_SIGNATURE\"})"));
        assertFalse(TestSupport.engineMessages().toString().contains("PURCHASE_SUCCEED"));
        assertFalse(VoxelApplication.getInstance().isVIP());
    }

    /**
     * The three ways a verified subscription reaches the activity, as KKPurchaseManager calls them.
     * What VIP does to interstitials, the ad banner and the theme gates is tested in AdsManagerTest
     * and PopupsTest; here: VIP is set, and the carousel offer and the add-coin reward gate go.
     */
    @Test
    public void aBoughtRestoredOrAlreadyOwnedSubscriptionMakesTheUserVipAndDropsTheOffers() {
        TestSupport.startServer();
        for (int way = 0; way < 3; way++) {
            // VoxelApplication is not among the singletons launch resets, so the flag set in the
            // previous pass is cleared by hand before each launch.
            VoxelApplication.getInstance().setVIP(false);
            UnityPlayerActivity activity = TestSupport.launch().get();
            // Preconditions: a non-VIP user sees the banner page and the add-coin button.
            assertNotNull(googlePayPage(activity));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.main_add_coin_iv).getVisibility());
            // way 0 is a fresh purchase and way 1 a restore; way 2 is a failure whose reason says
            // the item is already owned, which must count as owning it.
            if (way == 0) {
                activity.onPurchaseSucceed("com.3dpixelart.week3");
            } else if (way == 1) {
                activity.onRestore("com.3dpixelart.week3");
            } else {
                activity.onnPurchaseFailed("ITEM_ALREADY_OWNED");
            }
            // Lets the main-thread work that the callbacks post hide the offers.
            TestSupport.settle(100);

            String how = "way " + way;
            assertTrue(how, VoxelApplication.getInstance().isVIP());
            assertNull(how, googlePayPage(activity));
            assertEquals(how, View.GONE, activity.findViewById(R.id.main_add_coin_iv).getVisibility());
        }
    }

    private static PremiumActivity buyOnThePremiumScreen() {
        TestSupport.startServer();
        UnityPlayerActivity activity = TestSupport.launch().get();
        googlePayPage(activity).performClick();
        // Built from the recorded intent so the screen gets the extras the banner click set; setup
        // takes it to resumed, and the settle lets it load the price before the tap.
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TestSupport.settle(100);
        premium.findViewById(R.id.premium_buy_btn).performClick();
        TestSupport.settle(100);
        return premium;
    }

    /** The carousel page that shows the googlePay banner (turning to each page), or null. */
    private static View googlePayPage(UnityPlayerActivity activity) {
        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.main_banner)).getChildAt(0);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            for (int c = 0; c < pager.getChildCount(); c++) {
                Drawable image = ((ImageView) pager.getChildAt(c).findViewById(R.id.item_img)).getDrawable();
                if (image != null && shadowOf(image).getCreatedFromResId() == R.drawable.banner_google_pay) {
                    return pager.getChildAt(c);
                }
            }
        }
        return null;
    }
}
