/*
 * Robolectric tests for push notifications. push() broadcasts a receive intent carrying a JSON
 * message, checks that GcmMessageHandler is the service started, runs its handler directly, and
 * returns the saved intent behind the posted notification's content intent. The tests check that
 * messages of a non-ordinary type post nothing and that each combination of type, link and package
 * leads to the expected target.
 */
package bravivio.slightstudio.com.tetframe.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers the push message as the push service does and returns where its notification leads. */
    private Intent push(int id, int type, String link, String packageName) {
        // The JSON sets the notification id, type, link and package; the title "News" is asserted
        // below to confirm the right notification was posted.
        String message = String.format("{\"notificationid\":%d,\"type\":%d,\"link\":\"%s\",\"packageName\":\"%s\","
                + "\"title\":\"News\",\"description\":\"Open me\"}", id, type, link, packageName);
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message));
        // Draining the looper delivers the broadcast to its receiver, which must start the handler
        // service before getNextStartedService() is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmMessageHandler.class.getName(), started.getComponent().getClassName());
        // create() does not deliver the start intent, so onHandleIntent is called directly and
        // runs synchronously on the test thread.
        Robolectric.buildService(GcmMessageHandler.class, started).create().get().onHandleIntent(started);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(id);
        assertEquals("News", shadowOf(notification).getContentTitle().toString());
        // The notification's pending intent keeps the intent it would start, which the tests
        // compare against the expected target.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void onlyOrdinaryMessagesAreShown() {
        Intent deleted = new Intent().putExtra("message_type", "deleted_messages").putExtra("message", "{\"notificationid\":5}");
        // "deleted_messages" is not the ordinary "gcm" type that getMessageType returns when the
        // extra is absent, so the handler must post nothing.
        Robolectric.buildService(GcmMessageHandler.class, deleted).create().get().onHandleIntent(deleted);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensItsTarget() {
        // Type 2 opens its link; types 3 and 1 point to the package's market page when no launcher
        // activity for that package is registered.
        assertEquals("https://example.org/news", push(1, 2, "https://example.org/news", "").getDataString());
        assertEquals("market://details?id=com.other.app", push(2, 3, "", "com.other.app").getDataString());
        assertEquals("market://details?id=com.missing.app", push(3, 1, "", "com.missing.app").getDataString());

        ComponentName installed = new ComponentName("com.other.app", "com.other.app.Main");
        // Registering a MAIN/LAUNCHER activity makes the package launchable, so a type 1 message
        // now leads to that activity's component instead of the market page.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installed);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installed, new IntentFilter(Intent.ACTION_MAIN) {{
            addCategory(Intent.CATEGORY_LAUNCHER);
        }});
        assertEquals(installed, push(4, 1, "", "com.other.app").getComponent());
    }
}
