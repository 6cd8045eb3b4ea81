/*
 * Every answer follows fixed local rules rather than the Play Store. Connecting always succeeds,
 * each requested sku gets a made-up catalogue entry, and a purchase a test has granted never shows
 * up afterwards as owned or consumable, unlike with the real client.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play Billing client (a billing service, not reachable here), in the old form
 * with int response codes. It answers unpaid: nothing is owned, and a purchase flow ends with
 * USER_CANCELED. Only a test's own call to {@link #grantNextPurchase()} makes the next flow end
 * with a purchase. Answers arrive on the main thread, as the service's do.
 */
public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponse {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        /**
         * Value 6, ERROR in the real client, is not defined here.
         */
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            // build() accepts a null listener here, while the real builder throws when the
            // listener or the context is missing.
            return new BillingClient(listener);
        }
    }

    private static boolean grantNextPurchase;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: the next purchase flow on any client ends with a Purchase of the requested
     * sku (a fresh purchase token and a signature that no app key verifies) instead of
     * USER_CANCELED. The grant is used up by that flow.
     */
    public static synchronized void grantNextPurchase() {
        grantNextPurchase = true;
    }

    private static synchronized boolean takeGrant() {
        boolean granted = grantNextPurchase;
        grantNextPurchase = false;
        return granted;
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Setup always succeeds at once here, where the real client can report BILLING_UNAVAILABLE
        // or a service error.
        connected = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        connected = false;
    }

    /**
     * Answers with the stand-in's own catalogue entry for every sku asked.
     */
    public void querySkuDetailsAsync(final String skuType, final List<String> skuList, final SkuDetailsResponseListener listener) {
        final int responseCode;
        final List<SkuDetails> details = new ArrayList<>();
        if (!connected) {
            responseCode = BillingResponse.SERVICE_DISCONNECTED;
        } else if (!isSkuType(skuType)) {
            responseCode = BillingResponse.DEVELOPER_ERROR;
        } else {
            responseCode = BillingResponse.OK;
            for (String sku : skuList) {
                // Unknown skus are not dropped here: each gets an entry priced $1.99 USD, whereas
                // the store leaves unknown ids out of the list.
                details.add(catalogueEntry(sku, skuType));
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(responseCode, details);
            }
        });
    }

    /**
     * Returns OK when the flow starts; its end reaches the PurchasesUpdatedListener.
     */
    public int launchBillingFlow(Activity activity, String sku, String skuType) {
        if (!connected) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        if (sku == null || sku.isEmpty() || !isSkuType(skuType)) {
            return BillingResponse.DEVELOPER_ERROR;
        }
        final int responseCode;
        final List<Purchase> purchases;
        if (takeGrant()) {
            responseCode = BillingResponse.OK;
            purchases = new ArrayList<>();
            purchases.add(grantedPurchase(activity.getPackageName(), sku));
        } else {
            responseCode = BillingResponse.USER_CANCELED;
            purchases = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (purchasesUpdatedListener != null) {
                    purchasesUpdatedListener.onPurchasesUpdated(responseCode, purchases);
                }
            }
        });
        return BillingResponse.OK;
    }

    /**
     * Nothing is owned: a connected client answers OK with an empty list.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!connected) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        if (!isSkuType(skuType)) {
            return new Purchase.PurchasesResult(BillingResponse.DEVELOPER_ERROR, null);
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<Purchase>());
    }

    /**
     * Nothing is owned, so there is nothing to consume: ITEM_NOT_OWNED.
     */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        final int responseCode = connected ? BillingResponse.ITEM_NOT_OWNED : BillingResponse.SERVICE_DISCONNECTED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(responseCode, purchaseToken);
            }
        });
    }

    private static boolean isSkuType(String skuType) {
        return SkuType.INAPP.equals(skuType) || SkuType.SUBS.equals(skuType);
    }

    private static SkuDetails catalogueEntry(String sku, String skuType) {
        boolean subs = SkuType.SUBS.equals(skuType);
        try {
            JSONObject json = new JSONObject();
            json.put("productId", sku);
            json.put("type", skuType);
            json.put("title", sku);
            json.put("description", subs ? "Subscription " + sku : "Item " + sku);
            json.put("price", "$1.99");
            json.put("price_currency_code", "USD");
            json.put("freeTrialPeriod", subs ? "P3D" : "");
            return new SkuDetails(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Purchase grantedPurchase(String packageName, String sku) {
        byte[] signature = new byte[256];
        new SecureRandom().nextBytes(signature);
        try {
            JSONObject json = new JSONObject();
            json.put("packageName", packageName);
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseToken", UUID.randomUUID().toString());
            return new Purchase(json.toString(), Base64.encodeToString(signature, Base64.NO_WRAP));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
