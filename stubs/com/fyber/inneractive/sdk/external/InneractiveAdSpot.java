package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for Fyber Inneractive's ad spot (an ad service, not served here). requestAd logs the
 * request it was given under the tag "Inneractive", then answers the request listener on the main
 * looper: success when the device has a connected network, CONNECTION_ERROR when it has none.
 * A destroyed spot answers nothing.
 */
public class InneractiveAdSpot {
    private InneractiveMediationName mediationName;
    private InneractiveAdViewUnitController unitController;
    private RequestListener requestListener;
    private boolean destroyed;

    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode);
    }

    InneractiveAdSpot() {
    }

    public void setMediationName(InneractiveMediationName mediationName) {
        this.mediationName = mediationName;
    }

    public void addUnitController(InneractiveAdViewUnitController controller) {
        unitController = controller;
    }

    public void setRequestListener(RequestListener listener) {
        requestListener = listener;
    }

    public InneractiveAdViewUnitController getSelectedUnitController() {
        return unitController;
    }

    public void requestAd(InneractiveAdRequest request) {
        InneractiveUserConfig user = request.userParams;
        Log.i("Inneractive", "requestAd spot=" + request.spotId
                + " mediation=" + mediationName
                + " keywords=" + request.keywords
                + " age=" + user.age
                + " gender=" + user.gender
                + " zip=" + user.zipCode);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || requestListener == null) {
                return;
            }
            if (isNetworkConnected()) {
                requestListener.onInneractiveSuccessfulAdRequest(this);
            } else {
                requestListener.onInneractiveFailedAdRequest(this,
                        InneractiveErrorCode.CONNECTION_ERROR);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        requestListener = null;
    }

    /** The request API carries no Context, so the network is read through the running application. */
    private static boolean isNetworkConnected() {
        Context context;
        try {
            context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
