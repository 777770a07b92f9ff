/* Stand-in for Google Mobile Ads' mediation request (not the real SDK). */
package com.google.android.gms.ads.mediation;

import java.util.Set;

public interface MediationAdRequest {
    boolean isTesting();

    Set<String> getKeywords();
}
