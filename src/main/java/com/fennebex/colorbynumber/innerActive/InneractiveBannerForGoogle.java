/*
 * Adapts an Inneractive banner ad spot to Google's custom-event banner interface. requestBannerAd
 * reads the spot ID and keywords from the server JSON parameter and merges them with the request's
 * keywords, birthday-derived age, gender and a "zipCode" extra into one Inneractive request. It
 * then replaces any previous spot with a new one that carries a view unit controller, and sends
 * the request. On success the request listener binds the ad into a new RelativeLayout, hands that
 * layout to Google's listener, and installs an events listener that forwards clicks, leaving the
 * app and browser closing. The mOpenedExternalApp flag is shared by that events listener and
 * onResume, and onDestroy releases the spot and listener.
 */
package com.fennebex.colorbynumber.innerActive;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveMediationName;
import com.fyber.inneractive.sdk.external.InneractiveUserConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

/**
 * This class represents an Inneractive Banner Ad.
 */

public class InneractiveBannerForGoogle implements CustomEventBanner {
    /**
     * The spot owned by the latest request, replaced on every requestBannerAd call. The success
     * callback compares against it to drop results from spots already replaced.
     */
    InneractiveAdSpot mBannerSpot;
    /**
     * Assigned only once an ad loads, so before that onResume has nothing to report through.
     */
    InneractiveAdViewEventsListener mAdListener;
    /**
     * Fallback spot ID used when the server parameter gives none or an empty one.
     */
    private static String SAMPLE_BANNER_SPOT_ID = "187567";
    /**
     * Only ADMOB or DFP pass the check at the start of requestBannerAd; any other value fails
     * every request.
     */
    private static final InneractiveMediationName MEDIATOR_NAME = InneractiveMediationName.ADMOB;
    /**
     * True from onAdWillOpenExternalApp until onAdWillCloseInternalBrowser. It is a boxed Boolean
     * that is unboxed in onResume, so it must never be set to null.
     */
    Boolean mOpenedExternalApp = false;

    /**
     * Resetting the flag here keeps a later onResume from reporting a close for an ad that no
     * longer exists.
     */
    @Override
    public void onDestroy() {
        Log.d("IAMediationSampleApp", "Banner - destroy");

        if (mBannerSpot != null) {
            mBannerSpot.destroy();
            mBannerSpot = null;
        }

        if (mAdListener != null) {
            mAdListener = null;
        }

        mOpenedExternalApp = false;
    }

    @Override
    public void onPause() {
        Log.d("IAMediationSampleApp", "Banner - onPause");
    }

    @Override
    public void onResume() {
        Log.d("IAMediationSampleApp", "Banner - onResume");
        // Reuses the events listener's own close callback, which reports onAdClosed and clears the
        // flag. A return from an external app therefore produces exactly one close.
        if (mOpenedExternalApp) {
            if (mAdListener != null) {
                // The user is returning from an external app opened by an ad click,
                // so report the browser as closed.
                mAdListener.onAdWillCloseInternalBrowser(null);
            }
        }
    }

    @Override
    public void requestBannerAd(final Context context,
                              final CustomEventBannerListener customEventListener,
                              final String serverParameter,
                              final AdSize size,
                              final MediationAdRequest mediationAdRequest,
                              final Bundle customEventExtras) {


        // Stops with an invalid-request error before any spot is created when the mediation name
        // is unsupported.
        if (MEDIATOR_NAME == null || (MEDIATOR_NAME != InneractiveMediationName.ADMOB && MEDIATOR_NAME != InneractiveMediationName.DFP)) {
            Log.i("IAMediationSampleApp", "IABannerForAdmob - you must set mediation name");
            customEventListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        JSONObject serverExtras = null;

        // A null or non-JSON parameter leaves serverExtras null, so the spot ID falls back below
        // and no server keywords are added.
        if (serverParameter != null) {
            try {
                serverExtras = new JSONObject(serverParameter);
            } catch (Exception e) {
                // the string from the server is not a JSON Object
            }
        }

        String resultSpotId = null;
        String resultKeywords = null;

        if (serverExtras != null) {
            // Extra parameters given to the ad network on the server arrive here.

            resultSpotId = serverExtras.optString("spotID");
            // optString yields an empty string for a missing key, so the isEmpty checks below
            // treat absent and empty values alike.
            resultKeywords = serverExtras.optString("keywords");
        }

        // The inner check covers an empty fallback ID, which fails the request instead of sending
        // it with no spot.
        if (TextUtils.isEmpty(resultSpotId)) {
            resultSpotId = SAMPLE_BANNER_SPOT_ID;
            if (TextUtils.isEmpty(resultSpotId)) {
                customEventListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }
        }


        // check if there are keywords in the ad mob request object
        // and add them to the current keywords list
        // keywords from the server should have higher priority than the ones delivered from the ad,
        // add the server keywords to the StringBuilder last

        StringBuilder iaKeyWords = new StringBuilder();
        String iaZip = null;
        // Age 0 and a null gender mean unknown and are passed to the user config as they are.
        int iaAge = 0;
        InneractiveUserConfig.Gender iaGender = null;



        if (mediationAdRequest != null) {
            Set<String> keyWords = mediationAdRequest.getKeywords();
            if (keyWords != null) {
                // Joins the request keywords with commas in set order, so {"art", "kids"} becomes
                // "art,kids".
                for (String key : keyWords) {
                    if (iaKeyWords.length() > 0) {
                        iaKeyWords.append(",");
                    }
                    iaKeyWords.append(key);
                }
            }
            Date birthDate = mediationAdRequest.getBirthday();

            if (birthDate != null) {
                Date currentDate = new Date();
                // The age is whole years up to today, computed by getYearsDiff.
                iaAge = getYearsDiff(birthDate, currentDate);
            }

            // Any value other than male or female leaves the gender null.
            if (mediationAdRequest.getGender() == MediationAdRequest.GENDER_MALE) {
                iaGender = InneractiveUserConfig.Gender.MALE;
            } else if (mediationAdRequest.getGender() == MediationAdRequest.GENDER_FEMALE) {
                iaGender = InneractiveUserConfig.Gender.FEMALE;
            }
        }

        if (customEventExtras != null) {
            // Bundle.getString returns null when the key is absent, leaving the zip unset.
            iaZip = customEventExtras.getString("zipCode");
        }

        // Destroys the earlier spot before the field is overwritten. Late callbacks from that spot
        // are then rejected by the identity check in the success handler.
        if (mBannerSpot != null) {
            mBannerSpot.destroy();
        }

        mBannerSpot = InneractiveAdSpotManager.get().createSpot();
        // set mediation name to admob
        mBannerSpot.setMediationName(MEDIATOR_NAME);

        // The success handler later casts getSelectedUnitController to this type, so this
        // controller must be the one added to the spot.
        InneractiveAdViewUnitController controller = new InneractiveAdViewUnitController();

        mBannerSpot.addUnitController(controller);

        // now we create the request object- that carries the id and the other parameters, such as keywords
        InneractiveAdRequest request = new InneractiveAdRequest(resultSpotId);


        InneractiveUserConfig config = new InneractiveUserConfig()
            .setGender(iaGender)
            .setZipCode(iaZip)
            .setAge(iaAge);

        request.setUserParams(config);

        // Server keywords go last, after the request's own keywords. For example, "art,kids" plus
        // "summer" gives "art,kids,summer".
        if (!TextUtils.isEmpty(resultKeywords)) {
            if (iaKeyWords.length() > 0) {
                iaKeyWords.append(",");
            }
            iaKeyWords.append(resultKeywords);
        }

        // Keywords are set only when at least one exists, so an empty string is never sent.
        if (iaKeyWords.length() > 0) {
            request.setKeywords(iaKeyWords.toString());
        }

        ////////////////////////////////////////////////////////////
        // Add listeners: onReady, onFailed, onExpand, onCollapse //
        ////////////////////////////////////////////////////////////

        mBannerSpot.setRequestListener(new InneractiveAdSpot.RequestListener() {
            @Override
            public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
                // notify that the ad successfully loaded

                if (adSpot != mBannerSpot) {
                    Log.d("IAMediationSampleApp", "Wrong Banner Spot: Received - "+adSpot + ", Actual - "+mBannerSpot);
                    return;
                }

                // A new container for each load. It becomes the banner view Google shows once
                // onAdLoaded runs.
                ViewGroup layout = new RelativeLayout(context);
                InneractiveAdViewUnitController controller = (InneractiveAdViewUnitController) mBannerSpot.getSelectedUnitController();
                mAdListener = new InneractiveAdViewEventsListener() {
                    @Override
                    public void onAdImpression(InneractiveAdSpot adSpot) {
                        Log.d("IAMediationSampleApp", "IABannerForAdmob - onAdImpression");
                    }

                    @Override
                    public void onAdClicked(InneractiveAdSpot adSpot) {
                        // A single click is reported to Google both as clicked and as opened.
                        customEventListener.onAdClicked();
                        customEventListener.onAdOpened();
                        // notify that the ad was clicked, and about to open an "in-app" browser
                    }

                    @Override
                    public void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot) {
                        Log.d("IAMediationSampleApp", "IABannerForAdmob - inneractiveInternalBrowserDismissed");

                        // notify that the in-app browser was closed and control is returned to the application
                        customEventListener.onAdClosed();
                        // Clearing the flag stops onResume from reporting this close a second
                        // time.
                        mOpenedExternalApp = false;
                    }

                    @Override
                    public void onAdWillOpenExternalApp(InneractiveAdSpot adSpot) {
                        Log.d("IAMediationSampleApp", "IABannerForAdmob - inneractiveAdWillOpenExternalApp");
                        // notify that the user is leaving the application
                        customEventListener.onAdLeftApplication();
                        // Marks that control left the app, so the next onResume reports the ad as
                        // closed.
                        mOpenedExternalApp = true;
                    }

                    @Override
                    public void onAdExpanded(InneractiveAdSpot adSpot) {
                        Log.d("IAMediationSampleApp", "IABannerForAdmob - onAdExpanded");
                    }

                    @Override
                    public void onAdResized(InneractiveAdSpot adSpot) {
                        Log.d("IAMediationSampleApp", "IABannerForAdmob - onAdResized");
                    }

                    @Override
                    public void onAdCollapsed(InneractiveAdSpot adSpot) {
                        Log.d("IAMediationSampleApp", "IABannerForAdmob - onAdCollapsed");
                    }
                };

                // The listener is attached and the view bound before onAdLoaded, so events from
                // the shown ad already reach Google.
                controller.setEventsListener(mAdListener);
                controller.bindView(layout);

                customEventListener.onAdLoaded(layout);

            }

            @Override
            public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode) {
                ///////////////////////////////////////////////////////////////////////////////////////////
                // notify that the ad was not loaded successfully                                        //
                // Google has its own set of error codes. so let's map between the Inneractive codes and //
                // the Google ones                                                                       //
                ///////////////////////////////////////////////////////////////////////////////////////////
                Log.d("IAMediationSampleApp", "Failed loading Banner! with error: " + errorCode );

                // Connection errors and timeouts map to Google's network error, and no-fill maps
                // to no-fill. Every other Inneractive code maps to internal error.
                if (errorCode == InneractiveErrorCode.CONNECTION_ERROR
                    || errorCode == InneractiveErrorCode.CONNECTION_TIMEOUT) {
                    customEventListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                } else if (errorCode == InneractiveErrorCode.NO_FILL) {
                    customEventListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                } else {
                    customEventListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                }
            }

        });

        ////////////////////////////////////
        // Make a call for an Ad Request  //
        ////////////////////////////////////

        mBannerSpot.requestAd(request);
    }

    /**
     * Subtracts calendar years, then takes one off when this year's birthday has not come yet. For
     * a birth in June and a current date in May thirty years later, 30 - 1 gives 29. On the
     * birthday itself no year is taken off.
     */
    public int getYearsDiff(Date birthDate, Date currentDate) {

        Calendar dob = getCalendar(birthDate);
        Calendar curr = getCalendar(currentDate);
        int diff = curr.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (dob.get(Calendar.MONTH) > curr.get(Calendar.MONTH) || (dob.get(Calendar.MONTH) == curr.get(Calendar.MONTH) && dob.get(Calendar.DATE) > curr.get(Calendar.DATE))) {
            diff--;
        }
        return diff;

    }

    /**
     * Builds a calendar in the default time zone. The US locale does not change the year, month
     * and day fields read by getYearsDiff.
     */
    public Calendar getCalendar(Date date) {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(date);
        return cal;
    }
}
