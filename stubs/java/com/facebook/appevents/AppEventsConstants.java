/* Stand-in for the Facebook SDK (facebook-core): names of standard app events and parameters. */
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_NAME_ACHIEVED_LEVEL = "fb_mobile_level_achieved";
    public static final String EVENT_PARAM_LEVEL = "fb_level";
    public static final String EVENT_PARAM_CONTENT_ID = "fb_content_id";

    private AppEventsConstants() {}
}
