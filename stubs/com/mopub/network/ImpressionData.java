package com.mopub.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for MoPub's impression-level data (an ad service, not served here). It carries only
 * what the stand-in knows of a shown ad: its ad unit id and format; there is no revenue.
 */
public class ImpressionData {
    private final String adUnitId;
    private final String adUnitFormat;

    public ImpressionData(String adUnitId, String adUnitFormat) {
        this.adUnitId = adUnitId;
        this.adUnitFormat = adUnitFormat;
    }

    public JSONObject getJsonRepresentation() {
        JSONObject json = new JSONObject();
        try {
            json.put("adunit_id", adUnitId);
            json.put("adunit_format", adUnitFormat);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
