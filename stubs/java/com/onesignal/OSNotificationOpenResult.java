/* Stand-in for OneSignal 3's opened-notification result: the notification and its payload. */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationOpenResult {

    public final OSNotification notification = new OSNotification();

    public static class OSNotification {
        public final OSNotificationPayload payload = new OSNotificationPayload();
    }

    public static class OSNotificationPayload {
        public JSONObject additionalData;
    }
}
