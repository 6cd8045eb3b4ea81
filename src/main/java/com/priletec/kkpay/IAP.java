/*
 * Runs one billing client per init call. A successful setup queries the owned in-app items and
 * subscriptions. Purchases from that query, and purchases from a finished purchase flow, both go
 * through handlePurchases, which splits them by RSA signature and reports to the one
 * BillingUpdatesListener. Billing response codes reach that listener as PurchaseConstant names
 * through responseName. The class is a lazily created singleton. buy and consumeAsync do nothing,
 * and querySkuDetailsAsync answers SERVICE_DISCONNECTED, until init has built a client.
 */
package com.priletec.kkpay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the billing client: connects it, reports owned purchases, runs purchase flows and
 * consumes. Only purchases whose signature verifies against
 * PurchaseConstant.BASE_64_ENCODED_PUBLIC_KEY are reported as bought.
 */
public class IAP {
    /**
     * Created on the first instance() call and never replaced afterwards.
     */
    private static IAP iapInstance;

    private BillingClient billingClient;
    private Activity activity;
    /**
     * Set by init. Setup, query, purchase-flow and consume results are all reported here, so init
     * must run before any of them can be reported.
     */
    private BillingUpdatesListener billingUpdatesListener;
    private boolean debug;

    /**
     * Every client built in init shares this listener, so each purchase-flow result goes either to
     * handlePurchases or to onPurchaseFailed.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
            // OK with a null list is treated as a failure. Any other code, such as USER_CANCELED,
            // reaches the listener as its PurchaseConstant name.
            if (responseCode == BillingResponse.OK && purchases != null) {
                handlePurchases(purchases);
            } else {
                billingUpdatesListener.onPurchaseFailed(responseName(responseCode));
            }
        }
    };

    public static IAP instance() {
        if (iapInstance == null) {
            iapInstance = new IAP();
        }
        return iapInstance;
    }

    private void log(Object log) {
        // Writes at error level, and only when init was called with debug true.
        if (debug) Log.e("IAP", log.toString());
    }

    /**
     * A second call drops the earlier connection; purchase flows then start on the new activity.
     */
    public void init(Activity activity, boolean debug, final BillingUpdatesListener listener) {
        this.activity = activity;
        this.debug = debug;
        this.billingUpdatesListener = listener;
        // The previous client's connection is ended before the field is replaced, so only the
        // newest client stays connected.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        // setListener routes this client's purchase-flow results to purchasesUpdatedListener.
        billingClient = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                log("billing setup: " + responseName(responseCode));
                // Owned purchases are queried only after setup succeeds, because queryPurchases
                // needs a connected client.
                if (responseCode == BillingResponse.OK) {
                    listener.onBillingClientSetupFinished();
                    queryPurchases();
                } else {
                    // A setup failure is reported through onPurchaseQueryError, not
                    // onPurchaseFailed.
                    listener.onPurchaseQueryError(responseName(responseCode));
                }
            }
        });
    }

    /**
     * Owned in-app items and subscriptions together; a failed query of either reports only the
     * error.
     */
    private void queryPurchases() {
        List<Purchase> purchases = new ArrayList<>();
        // In-app items first, then subscriptions. For example, two owned items and one
        // subscription become one list of three, handed to handlePurchases together.
        for (String skuType : new String[]{BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS}) {
            Purchase.PurchasesResult result = billingClient.queryPurchases(skuType);
            if (result.getResponseCode() != BillingResponse.OK || result.getPurchasesList() == null) {
                billingUpdatesListener.onPurchaseQueryError(responseName(result.getResponseCode()));
                return;
            }
            purchases.addAll(result.getPurchasesList());
        }
        handlePurchases(purchases);
    }

    /**
     * onPurchasesUpdated gets only the verified purchases; then each purchase is reported as done
     * or, when its signature does not verify, as failed with PURCHASE_INVALID_SIGNATURE.
     */
    private void handlePurchases(List<Purchase> purchases) {
        // Example: for three purchases where the second fails verification, the listener gets
        // onPurchasesUpdated with the first and third, then onPurchasesDone for the first,
        // onPurchaseFailed with PURCHASE_INVALID_SIGNATURE, and onPurchasesDone for the third, in
        // input order.
        List<Purchase> verified = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (verifyPurchase(PurchaseConstant.BASE_64_ENCODED_PUBLIC_KEY, purchase.getOriginalJson(), purchase.getSignature())) {
                verified.add(purchase);
            } else {
                log("invalid signature: " + purchase.getOriginalJson());
            }
        }
        billingUpdatesListener.onPurchasesUpdated(verified);
        for (Purchase purchase : purchases) {
            if (verified.contains(purchase)) {
                billingUpdatesListener.onPurchasesDone(purchase);
            } else {
                billingUpdatesListener.onPurchaseFailed(PurchaseConstant.PURCHASE_INVALID_SIGNATURE);
            }
        }
    }

    /**
     * SHA1withRSA over the purchase JSON, against an X.509 RSA public key in base64. A key that
     * does not decode verifies nothing.
     */
    private static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // TextUtils.isEmpty also covers null, so a missing key, missing data or missing signature
        // fails before any decoding.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            // X509EncodedKeySpec expects a DER SubjectPublicKeyInfo key. A key in another form
            // throws InvalidKeySpecException, which is caught below as a GeneralSecurityException.
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            // The bytes checked are the UTF-8 encoding of the original JSON exactly as the
            // purchase returns it; any reformatting would fail the check.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return false;
        }
    }

    /**
     * Before init the answer is SERVICE_DISCONNECTED with an empty list.
     */
    public void querySkuDetailsAsync(String skuType, List<String> skuList, SkuDetailsResponseListener listener) {
        if (billingClient == null) {
            // Answered at once on the caller's thread, with an empty list.
            listener.onSkuDetailsResponse(BillingResponse.SERVICE_DISCONNECTED, new ArrayList<SkuDetails>());
            return;
        }
        billingClient.querySkuDetailsAsync(skuType, skuList, listener);
    }

    /**
     * Does nothing before init, as there is no listener to report to.
     */
    public void buy(String sku, String skuType) {
        if (billingClient == null) {
            return;
        }
        // OK here only means the flow started. Its outcome arrives later through
        // purchasesUpdatedListener.
        int responseCode = billingClient.launchBillingFlow(activity, sku, skuType);
        if (responseCode != BillingResponse.OK) {
            // Only a failure to launch the flow is reported from here.
            billingUpdatesListener.onPurchaseFailed(responseName(responseCode));
        }
    }

    public void consumeAsync(String purchaseToken) {
        if (billingClient == null) {
            return;
        }
        billingClient.consumeAsync(purchaseToken, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String token) {
                // The token and the raw int code go to the listener unconverted, unlike the other
                // paths, which pass responseName strings.
                billingUpdatesListener.onConsumeFinished(token, responseCode);
            }
        });
    }

    /**
     * The PurchaseConstant name of a billing response code; OK and unknown codes give ERROR.
     */
    private static String responseName(int responseCode) {
        // OK reaches this switch only when a purchase list is null, in onPurchasesUpdated or
        // queryPurchases, and is then reported as ERROR.
        switch (responseCode) {
            case BillingResponse.SERVICE_TIMEOUT:
                return PurchaseConstant.SERVICE_TIMEOUT;
            case BillingResponse.FEATURE_NOT_SUPPORTED:
                return PurchaseConstant.FEATURE_NOT_SUPPORTED;
            case BillingResponse.SERVICE_DISCONNECTED:
                return PurchaseConstant.SERVICE_DISCONNECTED;
            case BillingResponse.USER_CANCELED:
                return PurchaseConstant.USER_CANCELED;
            case BillingResponse.SERVICE_UNAVAILABLE:
                return PurchaseConstant.SERVICE_UNAVAILABLE;
            case BillingResponse.BILLING_UNAVAILABLE:
                return PurchaseConstant.BILLING_UNAVAILABLE;
            case BillingResponse.ITEM_UNAVAILABLE:
                return PurchaseConstant.ITEM_UNAVAILABLE;
            case BillingResponse.DEVELOPER_ERROR:
                return PurchaseConstant.DEVELOPER_ERROR;
            case BillingResponse.ITEM_ALREADY_OWNED:
                return PurchaseConstant.ITEM_ALREADY_OWNED;
            case BillingResponse.ITEM_NOT_OWNED:
                return PurchaseConstant.ITEM_NOT_OWNED;
            default:
                return PurchaseConstant.ERROR;
        }
    }

    /**
     * onPurchasesUpdated gets the whole verified batch once per handlePurchases call, while
     * onPurchasesDone and onPurchaseFailed can come once per purchase.
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onPurchasesUpdated(List<Purchase> purchases);

        void onPurchasesDone(Purchase purchase);

        void onPurchaseQueryError(String error);

        void onPurchaseFailed(String error);

        void onConsumeFinished(String token, int result);
    }
}
