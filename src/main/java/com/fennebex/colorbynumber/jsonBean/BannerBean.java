/*
 * Read-only JSON entry: with getters and no setters, only Gson's reflection fills its fields, and
 * a key missing from the file leaves its field null.
 */
package com.fennebex.colorbynumber.jsonBean;

/**
 * An entry of banner.json: type selects the action, thumbnail the picture.
 */
public class BannerBean {
    private String type;
    private String clickUrl;
    private String thumbnail;

    public String getType() {
        return type;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
