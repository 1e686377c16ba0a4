/*
 * Plain stand-in of a service (AppsFlyer ad attribution; not rebuilt), written from the SDK's calls: the listener
 * for attribution data. The stand-in attributes nothing, so it never calls it.
 */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {

    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
