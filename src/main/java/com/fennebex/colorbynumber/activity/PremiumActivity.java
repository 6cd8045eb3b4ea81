/*
 * Subscription screen for a single weekly product. The close button finishes the activity, and the
 * buy button hands a subscription Product to KKPurchaseManager. onCreate also starts an
 * asynchronous SKU query whose callback fills the price label. The label keeps its layout text
 * until that callback runs, then shows either the weekly price or an unavailable message.
 */
package com.fennebex.colorbynumber.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.fennebex.colorbynumber.R;
import com.priletec.kkpay.IAP;
import com.priletec.kkpay.KKPurchaseManager;
import com.priletec.kkpay.Product;

import java.util.Collections;

/** Offers the weekly subscription; purchase results go to KKPurchaseManager's listener. */
public class PremiumActivity extends BaseActivity {
    /**
     * Used for both the price lookup and the purchase, so the price shown and the product bought
     * always refer to the same SKU.
     */
    private static final String WEEKLY_SKU = "com.3dpixelart.week3";

    private TextView priceTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        priceTv = findViewById(R.id.premium_price_tv);
        findViewById(R.id.premium_close_btn).setOnClickListener(v -> finish());
        findViewById(R.id.premium_buy_btn).setOnClickListener(v ->
                KKPurchaseManager.instance().buyProduct(new Product(WEEKLY_SKU, Product.ProductType.Subs)));
        IAP.instance().querySkuDetailsAsync(BillingClient.SkuType.SUBS, Collections.singletonList(WEEKLY_SKU),
                (responseCode, skuDetailsList) -> {
                    // The query can answer after the screen has closed; in that case the views are
                    // left alone.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    // Zero is BillingClient's OK response code; any other code, or a null list,
                    // falls through to the unavailable text.
                    if (responseCode == 0 && skuDetailsList != null) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            // The returned list is searched for the exact SKU, because an empty
                            // list or a list of other SKUs must not set a price.
                            if (WEEKLY_SKU.equals(skuDetails.getSku())) {
                                priceTv.setText(getString(R.string.pay_price_per_week, skuDetails.getPrice()));
                                return;
                            }
                        }
                    }
                    // Reached on a failed query, a null list, or a list that lacks the weekly SKU.
                    priceTv.setText(R.string.pay_price_unavailable);
                });
    }
}
