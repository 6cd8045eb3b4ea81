package com.fyber.inneractive.sdk.external;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for Fyber Inneractive's banner unit controller (an ad service, not served here):
 * bindView puts a plain "Ad" view into the group.
 */
public class InneractiveAdViewUnitController {
    /**
     * The listener is dropped in this stub, so none of its events ever fire; Inneractive's
     * controller reports impressions and clicks to it.
     */
    public void setEventsListener(InneractiveAdViewEventsListener eventsListener) {
    }

    public void bindView(ViewGroup group) {
        TextView ad = new TextView(group.getContext());
        ad.setText("Ad");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(0, 120, 110));
        ad.setGravity(Gravity.CENTER);
        group.removeAllViews();
        group.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
