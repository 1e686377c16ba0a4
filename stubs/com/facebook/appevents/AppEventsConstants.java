/*
 * Plain stand-in of a service (Facebook app events), written from the SDK's calls: the names the SDK uses through
 * constants, with the values it also writes out where it names them directly (LoginActivity).
 */
package com.facebook.appevents;

public final class AppEventsConstants {

    public static final String EVENT_NAME_COMPLETED_REGISTRATION = "fb_mobile_complete_registration";
    public static final String EVENT_PARAM_REGISTRATION_METHOD = "fb_registration_method";

    private AppEventsConstants() {
    }
}
