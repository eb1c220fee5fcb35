// Stand-in for the Facebook Audience Network SDK, a service not rebuilt here: initialising, which completes at once.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * This does nothing here.
     */
    public static void initialize(Context context) {
    }
}
