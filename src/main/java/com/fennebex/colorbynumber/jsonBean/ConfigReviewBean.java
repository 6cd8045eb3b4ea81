package com.fennebex.colorbynumber.jsonBean;

/**
 * Answer type of ApiService.getGetConfigData; no member is read.
 */
public class ConfigReviewBean {
}
