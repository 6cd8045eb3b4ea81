package com.google.android.gms.ads.mediation;

import java.util.Date;
import java.util.Set;

/**
 * Stand-in for Google mobile ads' mediation request (an ad service, not served here): the
 * targeting the host hands a mediation adapter.
 */
public interface MediationAdRequest {
    int GENDER_UNKNOWN = 0;
    int GENDER_MALE = 1;
    int GENDER_FEMALE = 2;

    Set<String> getKeywords();

    Date getBirthday();

    int getGender();
}
