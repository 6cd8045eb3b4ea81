/*
 * Holds the string keys and action names for the JSON messages KKPurchaseManager sends, along with
 * the public key that init stores. ACTION and DATA are the two keys of each message. The action
 * values tell the receiver which event happened.
 */
package com.priletec.kkpay;

public class PurchaseConstant {
    /**
     * Mutable and static. Each init call overwrites it with the key passed in, and that value is
     * shared process-wide.
     */
    public static String BASE_64_ENCODED_PUBLIC_KEY;

    public static final String ACTION = "ACTION";
    public static final String DATA = "DATA";


    /**
     * QUERY_FAILED, PURCHASE_FAILED, PURCHASE_RESTORE, PURCHASE_SUCCEED and FETCH are the actions
     * KKPurchaseManager sends. Receivers compare the ACTION value against these exact strings.
     */
    public static final String QUERY_FAILED = "QUERY_FAILED";
    public static final String PAY_QUERY_FINISH_ERROR = "PAY_QUERY_FINISH_ERROR";
    public static final String PAY_SUBS_QUERY_FAILED = "PAY_SUBS_QUERY_FAILED";

    public static final String PURCHASE_INVALID_SIGNATURE = "PURCHASE_INVALID_SIGNATURE";
    public static final String PURCHASE_FAILED = "PURCHASE_FAILED";
    public static final String PURCHASE_RESTORE = "PURCHASE_RESTORE";
    public static final String PURCHASE_SUCCEED = "PURCHASE_SUCCEED";


    public static final String ITEM_UNAVAILABLE = "ITEM_UNAVAILABLE";
    public static final String ITEM_NOT_OWNED = "ITEM_NOT_OWNED";
    public static final String ITEM_ALREADY_OWNED = "ITEM_ALREADY_OWNED";
    public static final String DEVELOPER_ERROR = "DEVELOPER_ERROR";
    public static final String FEATURE_NOT_SUPPORTED = "FEATURE_NOT_SUPPORTED";
    public static final String SERVICE_UNAVAILABLE = "SERVICE_UNAVAILABLE";
    public static final String USER_CANCELED = "USER_CANCELED";
    public static final String SERVICE_DISCONNECTED = "SERVICE_DISCONNECTED";
    public static final String SERVICE_TIMEOUT = "SERVICE_TIMEOUT";
    public static final String BILLING_UNAVAILABLE = "BILLING_UNAVAILABLE";
    public static final String ERROR = "ERROR";


    public static final String PAY_INIT = "PAY_INIT";
    public static final String PAY_INIT_SUCCEED = "PAY_INIT_SUCCEED";
    public static final String PAY_QUERY = "PAY_QUERY";
    public static final String PAY_QUERY_SUBS_UPSUPPORT = "PAY_QUERY_SUBS_UPSUPPORT";
    public static final String FETCH = "FETCH";

}
