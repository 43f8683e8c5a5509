/*
 * Drives the game's push handling the way the platform does. deliver() builds a broadcast whose
 * category is the package, finds the one manifest receiver for it and calls onReceive. It then
 * runs the GCMIntentService that the receiver started and returns every notification posted so
 * far. message() is deliver() for the RECEIVE action. The tests check notification titles, texts
 * and launch intents, the package's _pushbroadcast broadcast, the messages that are dropped, and
 * registration ids reaching the engine and the endpoint database.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solsatra.android.ANMP.GloftPUHM.PushNotification.Prefs;
import com.solsatra.android.ANMP.GloftPUHM.PushNotification.SimplifiedAndroidUtils;
import com.solsatra.engine.EngineLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages and registration, delivered as the push service delivers them (c2dm broadcast). */
@RunWith(RobolectricTestRunner.class)
public class PushTest
{
    /**
     * Used both as the intent category that the manifest receiver matches and as the prefix of the
     * broadcast action the service sends.
     */
    private static final String PACKAGE = "com.solsatra.android.ANMP.GloftPUHM";

    private Application app;

    @Before
    public void setUp()
    {
        // Launched before the clear below, so engine calls made at start-up are not in the lists
        // the tests compare.
        GameStart.launch();
        app = RuntimeEnvironment.getApplication();
        // A static field survives between tests in the same JVM. Resetting it means "m1" in one
        // test is not a duplicate of "m1" from another.
        GCMIntentService.recentMessageIds = null;
        EngineLog.clear();
    }

    /**
     * Delivered as Android does: to the receiver the manifest declares for the push intent (Robolectric
     * does not dispatch to manifest receivers itself), which starts GCMIntentService.
     */
    private List<Notification> deliver(String action, String... extras) throws Exception
    {
        Intent intent = new Intent(action).addCategory(PACKAGE);
        // Extras come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last name.
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one receiver must match both action and category, otherwise delivery would be
        // ambiguous.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver)Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
        // The receiver's job is to start the service; if it did not, started is null and the next
        // line fails.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        // handleIntent() runs the service's work synchronously, so its notifications and
        // broadcasts exist when it returns.
        GCMIntentService service = Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent().get();
        // Returns all notifications posted in this test so far, not only the new ones, which is
        // why droppedMessages compares running totals.
        return shadowOf((NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private List<Notification> message(String... extras) throws Exception
    {
        return deliver("com.google.android.c2dm.intent.RECEIVE", extras);
    }

    @Test
    public void messagesShowNotificationsThatOpenTheGame() throws Exception
    {
        // Subject wins over title: the notification shows "Gift", never "ignored". There is no
        // reply_to, so friend_id on the launch intent is null.
        message("id", "m1", "subject", "Gift", "title", "ignored", "type", "gift", "body", "A gift for you");
        // reply_to is passed on as the friend_id extra of the intent that opens MainActivity.
        List<Notification> shown = message("id", "m2", "title", "Duel", "type", "play", "body", "Your turn", "reply_to", "friend42");

        assertEquals(2, shown.size());
        List<String> seen = new ArrayList<String>();
        for (Notification n : shown)
        {
            Intent launch = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
            seen.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + "|" + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + "|" + launch.getStringExtra("id") + "|" + launch.getStringExtra("friend_id"));
        }
        // containsAll ignores order, so the test does not depend on the order in which the
        // notification manager lists them.
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("Gift|A gift for you|m1|null", "Duel|Your turn|m2|friend42")));

        // Only broadcasts whose action is the package name plus "_pushbroadcast" count; each shown
        // message sends one.
        List<Intent> broadcasts = new ArrayList<Intent>();
        for (Intent sent : shadowOf(app).getBroadcastIntents())
            if ((PACKAGE + "_pushbroadcast").equals(sent.getAction()))
                broadcasts.add(sent);
        assertEquals(2, broadcasts.size());
        // Index 1 is the second message; its get_broadcast_push extra is a JSON object holding the
        // message's id, body and reply_to.
        JSONObject json = new JSONObject(broadcasts.get(1).getStringExtra("get_broadcast_push"));
        assertEquals("m2", json.getString("id"));
        assertEquals("Your turn", json.getString("body"));
        assertEquals("friend42", json.getString("reply_to"));
    }

    @Test
    public void noTitleFallsBackToTheAppName() throws Exception
    {
        // With neither title nor subject, the title falls back to the app_name string resource.
        Notification n = message("id", "m3", "type", "news", "body", "Update ready").get(0);
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void droppedMessagesShowNothing() throws Exception
    {
        // Each count includes all earlier notifications, so a total that stays at 1 means that
        // message posted nothing. The dropped cases are a repeated id, a missing id, type "block"
        // and push turned off in preferences.
        assertEquals(1, message("id", "m1", "type", "gift", "body", "A gift").size());
        assertEquals("duplicate id", 1, message("id", "m1", "type", "gift", "body", "A gift").size());
        assertEquals("no id", 1, message("type", "gift", "body", "No id").size());
        assertEquals("block type", 1, message("id", "m4", "type", "block", "body", "Blocked").size());
        // commit() writes synchronously, so the very next delivery already reads KEY_ENABLED as
        // false.
        app.getSharedPreferences(Prefs.PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(Prefs.KEY_ENABLED, false).commit();
        assertEquals("disabled", 1, message("id", "m5", "type", "gift", "body", "Off").size());
    }

    @Test
    public void registrationReachesTheEngineAndIsStored() throws Exception
    {
        // An empty registration id reaches no engine call and never creates the endpoint database.
        deliver("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "");
        assertEquals(new ArrayList<String>(), GameStart.calls());
        assertFalse(Arrays.asList(app.databaseList()).contains(SimplifiedAndroidUtils.DB_NAME));

        // A non-empty id is sent to the engine once and stored as the endpoint.
        deliver("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "reg-123");
        assertEquals(Arrays.asList("nativeSendRegistrationData(reg-123)"), GameStart.calls());
        SQLiteDatabase db = app.openOrCreateDatabase(SimplifiedAndroidUtils.DB_NAME, Context.MODE_PRIVATE, null);
        Cursor rows = db.query(SimplifiedAndroidUtils.ENDPOINT_TABLE, new String[] {"endpoint"}, null, null, null, null, null);
        assertTrue(rows.moveToFirst());
        assertEquals("reg-123", rows.getString(0));
        // A single row: the earlier empty registration left nothing behind.
        assertEquals(1, rows.getCount());
        rows.close();
        db.close();
    }
}
