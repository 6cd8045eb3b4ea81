/*
 * Wraps the billing helper IAP behind one shared instance and reports store events both as JSON
 * messages and through an optional Java listener. init stores the public key, starts IAP, and,
 * once setup finishes, queries store details for the configured products in three groups:
 * consumable, non-consumable and subscription. Each group's result fills allProduct, is sent as a
 * FETCH message through sendMessage to KKPurchaseCallbackCenter, and is passed to
 * onQueryProductDetailComplete. buyProduct sets isPurchase, which decides whether a later
 * completed purchase is reported as a new purchase or as a restore. productList and the listener
 * callbacks only take effect after init has been called.
 */
package com.priletec.kkpay;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KKPurchaseManager {
    /**
     * Created on the first instance() call and reused after that.
     */
    public static KKPurchaseManager kkPurchaseManagerInstance;
    /**
     * Store details gathered by the latest fetchProductDetailsAsync, including price and currency.
     * onPurchasesDone looks up the purchased SKU here.
     */
    private List<Product> allProduct = new ArrayList<Product>();

    /**
     * 是否强制消耗非消耗商品处理
     */
    public static boolean forceConsumeProduct = false;

    /**
     * 是否为订阅用户
     */
    private boolean isSubcriptionUser;


    /**
     * Optional. Every callback checks it for null, so the JSON messages still go out without a
     * listener.
     */
    public OnPurchaseCallListener onPurchaseCallListener;
    /**
     * Starts false and is set only by buyProduct, never cleared here. Before any buy, each
     * completed purchase goes down the restore path; after the first buy, each goes down the
     * success path.
     */
    private boolean isPurchase;
    private boolean debug;

    public void setOnPurchaseCallListener(OnPurchaseCallListener onPurchaseCallListener) {
        this.onPurchaseCallListener = onPurchaseCallListener;
    }


    /**
     * Writes at error level under one fixed tag, and only when debug was passed to init.
     */
    private void log(Object log) {
        if (debug) Log.e("KKIAPManager", log.toString());
    }

    /**
     * Lazy creation with no locking, so the first call should come from one thread.
     */
    public static KKPurchaseManager instance() {
        if (kkPurchaseManagerInstance == null) {
            kkPurchaseManagerInstance = new KKPurchaseManager();
        }
        return kkPurchaseManagerInstance;
    }


    /**
     * Expects {"Data":[{"productIdentifier":...,"purchasetype":n}]}, where n is a ProductType
     * ordinal. For example, n=1 gives NonConsume. An ordinal outside 0..2 throws
     * ArrayIndexOutOfBoundsException, which the catch below does not handle.
     */
    private void init(final Activity _activity, String key, boolean debug, String callback) {
        List<Product> productList = new ArrayList<>();
        JSONArray jSONArray;
        try {
            jSONArray = (JSONArray) new JSONObject(callback).get("Data");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                Product product = new Product(jSONObject.getString("productIdentifier"), Product.ProductType.values()[jSONObject.getInt("purchasetype")]);
                productList.add(product);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, using whatever products were parsed before the error;
        // the list may be empty.
        init(_activity, key, debug, productList);
    }

    public void init(final Activity _activity, String key, boolean debug, final List<Product> productList) {
        this.debug = debug;
        // Set before IAP.init so the key is already in place when the billing helper starts.
        PurchaseConstant.BASE_64_ENCODED_PUBLIC_KEY = key;
        IAP.instance().init(_activity, debug, new IAP.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {
                // Queries wait for this callback because they go through the IAP client that this
                // setup prepares.
                fetchProductDetailsAsync(productList);

            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                // Matches each owned purchase to a configured product by SKU; purchases with no
                // matching product are ignored. Consumables with a token are consumed, and any
                // matching subscription sets isSubcriptionUser.
                for (Product product : productList) {
                    for (Purchase purchase : purchases) {
                        if (purchase.getSku().equals(product.getProductIdentifier())) {
                            if (product.getPurchasetype() == Product.ProductType.Consume && purchase.getPurchaseToken() != null) {
                                IAP.instance().consumeAsync(purchase.getPurchaseToken());
                            }

                            if (product.getPurchasetype() == Product.ProductType.Subs) {
                                isSubcriptionUser = true;
                            }

                        }
                    }
                }
            }

            @Override
            public void onPurchasesDone(Purchase purchase) {

                // The flag chooses between reporting a purchase made through buyProduct and
                // reporting one seen without a buy.
                if (isPurchase) {
                    log(" 新增购买完成:" + purchase.getOriginalJson());
                    for (Product product : allProduct) {
                        if (product.getProductIdentifier().equals(purchase.getSku())) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("productIdentifier", product.getProductIdentifier());
                                jsonObject.put("price", product.getPrice());
                                jsonObject.put("currencyCode", product.getCurrencyCode());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The JSON message goes out before the listener call, and both receive only
                    // the SKU.
                    sendMessage(PurchaseConstant.PURCHASE_SUCCEED, purchase.getSku());
                    if (onPurchaseCallListener != null) {
                        onPurchaseCallListener.onPurchaseSucceed(purchase.getSku());
                    }
                } else {
                    // Restores send a PURCHASE_RESTORE message and call onRestore, again with only
                    // the SKU.
                    log(" 恢复购买:" + purchase.getSku());
                    sendMessage(PurchaseConstant.PURCHASE_RESTORE, purchase.getSku());
                    if (onPurchaseCallListener != null) {
                        onPurchaseCallListener.onRestore(purchase.getSku());
                    }

                    //强制清除非消耗商品
                    for (Product product : productList) {

                        // A matching non-consumable is always logged, but it is consumed only when
                        // the static forceConsumeProduct is true.
                        if (product.getPurchasetype() == Product.ProductType.NonConsume) {
                            if (product.getProductIdentifier().equals(purchase.getSku())) {
                                log("强制清除非消耗商品:" + purchase.getSku());
                                if (forceConsumeProduct) {
                                    IAP.instance().consumeAsync(purchase.getPurchaseToken());
                                }

                            }
                        }

                    }

                }
            }

            @Override
            public void onPurchaseQueryError(String error) {
                log("查询出错: " + error + "     错误代码：" + error);
                if (onPurchaseCallListener != null) {
                    onPurchaseCallListener.onQueryFailed(error);
                }
                sendMessage(PurchaseConstant.QUERY_FAILED, error);
            }

            @Override
            public void onPurchaseFailed(String error) {
                log("购买失败 错误代码：" + error);

                if (onPurchaseCallListener != null) {
                    // The listener method keeps its spelling onnPurchaseFailed, so implementers
                    // must override that exact name.
                    onPurchaseCallListener.onnPurchaseFailed(error);
                }
                sendMessage(PurchaseConstant.PURCHASE_FAILED, error);
            }

            @Override
            public void onConsumeFinished(String token, int result) {
                // Consume results are only logged; no message or listener call follows.
                log("消耗完成: token" + token + ":\n:" + result);
            }
        });
    }


    /**
     * Splits productList by type and sends three separate queries. Consume and NonConsume both use
     * INAPP but are queried apart, so each response knows which ProductType to record. Each
     * response is handled on its own: on code 0 it builds a JSON array and a Product list, sends
     * one FETCH message and calls the listener once. A full fetch can therefore produce up to
     * three FETCH messages, in whatever order the responses arrive. Non-zero codes are dropped
     * without any message.
     */
    public void fetchProductDetailsAsync(final List<Product> productList) {
        // Cleared synchronously, before any query is sent. Products are added back only as
        // responses arrive.
        allProduct.clear();
        final ArrayList<String> inAppSkuIds = new ArrayList<>();
        final ArrayList<String> nonConsume = new ArrayList<>();
        final ArrayList<String> subsSkuIds = new ArrayList<>();
        for (final Product productId : productList) {
            if (productId.getPurchasetype() == Product.ProductType.Subs) {
                subsSkuIds.add(productId.getProductIdentifier());
            } else if (productId.getPurchasetype() == Product.ProductType.Consume) {
                inAppSkuIds.add(productId.getProductIdentifier());
            } else if (productId.getPurchasetype() == Product.ProductType.NonConsume) {
                nonConsume.add(productId.getProductIdentifier());
            }
        }

        IAP.instance().querySkuDetailsAsync(BillingClient.SkuType.INAPP, inAppSkuIds, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                List<Product> list = new ArrayList<>();
                // 0 = OK
                if (responseCode == 0) {
                    JSONArray jsonArray = new JSONArray();
                    for (SkuDetails skuDetails : skuDetailsList) {
                        JSONObject productJO = new JSONObject();
                        try {
                            productJO.put("productIdentifier", skuDetails.getSku());
                            productJO.put("localizedTitle", skuDetails.getTitle());
                            // 0 is the ordinal of Consume, matching the numbering that init reads
                            // in "purchasetype".
                            productJO.put("purchasetype", 0);
                            productJO.put("localizedDescription", skuDetails.getDescription());
                            productJO.put("price", skuDetails.getPrice());
                            productJO.put("priceCurrencyCode", skuDetails.getPriceCurrencyCode());

                            Product product = new Product(skuDetails.getSku(), Product.ProductType.Consume,
                                    skuDetails.getDescription(), skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getPriceCurrencyCode());

                            list.add(product);

                            if (!allProduct.contains(product)) {
                                allProduct.add(product);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Added outside the try, so an object is still appended even if one of its
                        // puts failed.
                        jsonArray.put(productJO);
                    }
                    String s = jsonArray.toString();
                    sendMessage(PurchaseConstant.FETCH, s);
                    if (onPurchaseCallListener != null) {
                        onPurchaseCallListener.onQueryProductDetailComplete(list);
                    }
                }
            }
        });

        IAP.instance().querySkuDetailsAsync(BillingClient.SkuType.INAPP, nonConsume, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                List<Product> list = new ArrayList<>();
                if (responseCode == 0) {
                    JSONArray jsonArray = new JSONArray();
                    for (SkuDetails skuDetails : skuDetailsList) {
                        JSONObject productJO = new JSONObject();
                        try {
                            productJO.put("productIdentifier", skuDetails.getSku());
                            productJO.put("localizedTitle", skuDetails.getTitle());
                            // 1 is the ordinal of NonConsume.
                            productJO.put("purchasetype", 1);
                            productJO.put("localizedDescription", skuDetails.getDescription());
                            productJO.put("price", skuDetails.getPrice());
                            productJO.put("priceCurrencyCode", skuDetails.getPriceCurrencyCode());

                            Product product = new Product(skuDetails.getSku(), Product.ProductType.NonConsume,
                                    skuDetails.getDescription(), skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getPriceCurrencyCode());
                            list.add(product);

                            if (!allProduct.contains(product)) {
                                allProduct.add(product);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(productJO);
                    }
                    String s = jsonArray.toString();
                    sendMessage(PurchaseConstant.FETCH, s);
                    if (onPurchaseCallListener != null) {
                        onPurchaseCallListener.onQueryProductDetailComplete(list);
                    }
                }
            }
        });

        IAP.instance().querySkuDetailsAsync(BillingClient.SkuType.SUBS, subsSkuIds, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                List<Product> list = new ArrayList<>();
                if (responseCode == 0) {
                    JSONArray jsonArray = new JSONArray();
                    for (SkuDetails skuDetails : skuDetailsList) {
                        JSONObject productJO = new JSONObject();
                        try {
                            productJO.put("productIdentifier", skuDetails.getSku());
                            productJO.put("localizedDescription", skuDetails.getDescription());
                            productJO.put("localizedTitle", skuDetails.getTitle());
                            // 2 is the ordinal of Subs.
                            productJO.put("purchasetype", 2);
                            productJO.put("price", skuDetails.getPrice());
                            productJO.put("priceCurrencyCode", skuDetails.getPriceCurrencyCode());
                            // The free-trial period appears only in the JSON message; Product has
                            // no field for it.
                            productJO.put("freeTrialPeriod", skuDetails.getFreeTrialPeriod());

                            Product product = new Product(skuDetails.getSku(), Product.ProductType.Subs,
                                    skuDetails.getDescription(), skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getPriceCurrencyCode());
                            list.add(product);

                            if (!allProduct.contains(product)) {
                                allProduct.add(product);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(productJO);
                    }
                    String s = jsonArray.toString();
                    sendMessage(PurchaseConstant.FETCH, s);
                    if (onPurchaseCallListener != null) {
                        onPurchaseCallListener.onQueryProductDetailComplete(list);
                    }
                }
            }
        });

    }


    /**
     * Only Subs maps to SUBS. Consume and NonConsume are both bought as INAPP.
     */
    public void buyProduct(Product product) {
        isPurchase = true;
        String skuType;
        if (product.getPurchasetype() == Product.ProductType.Subs) {
            skuType = BillingClient.SkuType.SUBS;
        } else {
            skuType = BillingClient.SkuType.INAPP;
        }
        IAP.instance().buy(product.getProductIdentifier(), skuType);
    }

    /**
     * Reads {"productIdentifier":...,"productType":n}. The type key here is "productType", not the
     * "purchasetype" that init reads. An ordinal outside 0..2 throws outside the catch.
     */
    private void buyProduct(String callback) {
        try {
            JSONObject jSONObject = new JSONObject(callback);
            String string = jSONObject.getString("productIdentifier");
            int ordinal = jSONObject.getInt("productType");
            buyProduct(new Product(string, Product.ProductType.values()[ordinal]));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Every message has the same shape, {"ACTION":action,"DATA":data}. DATA is always a string, so
     * FETCH results arrive as a JSON array encoded inside that string.
     */
    private void sendMessage(String ACTION, String DATA) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(PurchaseConstant.ACTION, ACTION);
            jSONObject.put(PurchaseConstant.DATA, DATA);
        } catch (JSONException unused) {
        }
        log("发送信息:\n" + jSONObject.toString());
        KKPurchaseCallbackCenter.sendMessage(jSONObject.toString());
    }


    /**
     * The Java-side counterpart of the JSON messages. Each method matches one message action, and
     * onQueryProductDetailComplete may be called once per product group.
     */
    public interface OnPurchaseCallListener {
        void onQueryProductDetailComplete(List<Product> productList);

        void onPurchaseSucceed(String productIdentifier);

        void onQueryFailed(String error);

        void onnPurchaseFailed(String error);

        void onRestore(String productIdentifier);
    }


}
