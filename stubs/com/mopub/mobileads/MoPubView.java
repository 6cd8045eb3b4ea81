package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionsEmitter;

/**
 * Stand-in for MoPub's banner view (an ad service, not served here). loadAd always succeeds: the
 * view then holds a plain "Ad" strip, and the listener hears onBannerLoaded on the main looper.
 */
public class MoPubView extends FrameLayout {
    private String adUnitId;
    private BannerAdListener listener;

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Each call loads once and never reports a click; MoPub banners also refresh on a timer by
     * default, which this stub does not.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            removeAllViews();
            TextView strip = new TextView(getContext());
            strip.setText("Ad");
            strip.setTextColor(Color.rgb(40, 40, 40));
            strip.setBackgroundColor(Color.rgb(230, 200, 80));
            strip.setGravity(Gravity.CENTER);
            addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (listener != null) {
                listener.onBannerLoaded(this);
            }
            ImpressionsEmitter.send(adUnitId, new ImpressionData(adUnitId, "Banner"));
        });
    }
}
