package com.fyber.inneractive.sdk.external;

/**
 * Stand-in for Fyber Inneractive's ad request (an ad service, not served here): the spot id, user
 * parameters and keywords a spot is asked for.
 */
public class InneractiveAdRequest {
    final String spotId;
    InneractiveUserConfig userParams;
    String keywords;

    public InneractiveAdRequest(String spotId) {
        this.spotId = spotId;
    }

    public void setUserParams(InneractiveUserConfig userParams) {
        this.userParams = userParams;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}
