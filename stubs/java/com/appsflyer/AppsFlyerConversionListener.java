// Stand-in for com.appsflyer.AppsFlyerConversionListener of the attribution SDK (SDK not served here): told
// the attribution data of the app open, or why there is none.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String error);
}
