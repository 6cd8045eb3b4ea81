/*
 * Drives KKPurchaseManager the way the engine does, calling its private init and buyProduct by
 * reflection with JSON, and feeds purchase reports straight into IAP's private billing listener.
 * Results are read from the engine messages TestSupport collects, unwrapped from their
 * BuyProductCallback call, and from the isSubcriptionUser field and the KKIAPManager log. Each
 * test gets a fresh singleton, set up with three products, one each of purchasetype 0, 1 and 2.
 */
package com.priletec.kkpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.fennebex.colorbynumber.TestSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** KKPurchaseManager as the engine drives it (private init and buyProduct take JSON), IAP's listener as IAP reports. */
@RunWith(RobolectricTestRunner.class)
public class KKPurchaseManagerTest {
    private KKPurchaseManager manager;

    @Before
    public void initFromTheEnginesJson() throws Exception {
        // Cleared so that instance() does not hand back the manager an earlier test used.
        KKPurchaseManager.kkPurchaseManagerInstance = null;
        manager = KKPurchaseManager.instance();
        engineCall("init", new Class<?>[]{Activity.class, String.class, boolean.class, String.class},
                Robolectric.buildActivity(Activity.class).setup().get(), "YOUR_GOOGLE_PLAY_LICENSE_KEY", true,
                "{\"Data\":[{\"productIdentifier\":\"coins\",\"purchasetype\":0},"
                        + "{\"productIdentifier\":\"noads\",\"purchasetype\":1},{\"productIdentifier\":\"week\",\"purchasetype\":2}]}");
    }

    @Test
    public void initsTypeOrdinalsSplitTheProductsIntoThreeFetchGroups() throws Exception {
        List<String> groups = new ArrayList<>();
        for (JSONObject message : engineMessages()) {
            if (message.getString("ACTION").equals("FETCH")) {
                // DATA is expected to hold one product per FETCH, such as [{...}]; stripping the
                // outer brackets leaves one object, and a group of two would fail to parse.
                JSONObject only = new JSONObject(message.getString("DATA").replaceAll("^\\[|]$", ""));
                groups.add(only.getString("productIdentifier") + " " + only.getInt("purchasetype"));
            }
        }
        // Sorted because the order in which the fetch messages arrive is not what is checked.
        groups.sort(null);
        assertEquals(Arrays.asList("coins 0", "noads 1", "week 2"), groups);
    }

    @Test
    public void aBuyFromTheEnginesJsonTurnsTheNextVerifiedPurchaseFromRestoreIntoSuccess() throws Exception {
        // Before any buy, a verified week purchase counts as a restore; the buy then ends as
        // USER_CANCELED from the billing stub, and the next verified week purchase counts as the
        // bought one.
        listener().onPurchasesDone(purchase("week", "t1"));
        engineCall("buyProduct", new Class<?>[]{String.class}, "{\"productIdentifier\":\"week\",\"productType\":2}");
        listener().onPurchasesDone(purchase("week", "t2"));

        List<String> actions = new ArrayList<>();
        for (JSONObject message : engineMessages()) {
            if (!message.getString("ACTION").equals("FETCH")) {
                actions.add(message.getString("ACTION") + " " + message.getString("DATA"));
            }
        }
        assertEquals(Arrays.asList("PURCHASE_RESTORE week", "PURCHASE_FAILED USER_CANCELED", "PURCHASE_SUCCEED week"), actions);
    }

    @Test
    public void ownedConsumablesAreConsumedAndAnOwnedSubscriptionMarksTheUser() throws Exception {
        // Field name as spelled in KKPurchaseManager; reflection throws NoSuchFieldException for
        // any other spelling.
        Field subscribed = KKPurchaseManager.class.getDeclaredField("isSubcriptionUser");
        subscribed.setAccessible(true);
        // coins (type 0) and noads (type 1) leave the user unsubscribed; only week (type 2) sets
        // the flag, and only the coins token is consumed.
        listener().onPurchasesUpdated(Arrays.asList(purchase("coins", "tc"), purchase("noads", "tn")));
        TestSupport.settle(100);
        assertFalse((Boolean) subscribed.get(manager));
        listener().onPurchasesUpdated(Arrays.asList(purchase("week", "tw")));
        TestSupport.settle(100);
        assertTrue((Boolean) subscribed.get(manager));

        String consumed = ShadowLog.getLogsForTag("KKIAPManager").toString(); // onConsumeFinished's debug log
        assertTrue(consumed.contains("tokentc:"));
        assertFalse(consumed.contains("tokentn:") || consumed.contains("tokentw:"));
    }

    /**
     * Finds the private method by its exact parameter types. The stub billing client posts its
     * answers to the main looper, so results are read only after the settle.
     */
    private void engineCall(String method, Class<?>[] types, Object... args) throws Exception {
        Method call = KKPurchaseManager.class.getDeclaredMethod(method, types);
        call.setAccessible(true);
        call.invoke(manager, args);
        TestSupport.settle(100);
    }

    /** What IAP hands on for a purchase whose signature verified. */
    private static Purchase purchase(String sku, String token) throws Exception {
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}", "verified");
    }

    private static IAP.BillingUpdatesListener listener() throws Exception {
        Field field = IAP.class.getDeclaredField("billingUpdatesListener");
        field.setAccessible(true);
        return (IAP.BillingUpdatesListener) field.get(IAP.instance());
    }

    private static List<JSONObject> engineMessages() throws Exception {
        List<JSONObject> messages = new ArrayList<>();
        for (String message : TestSupport.engineMessages()) {
            // Unwraps the callback text to its JSON argument; text that does not match is parsed
            // as it stands.
            messages.add(new JSONObject(message.replaceFirst("^UnityNativeMethod\\.BuyProductCallback\\((.*)\\)$", "$1")));
        }
        return messages;
    }
}
