/*
 * Checks, under Robolectric, the game's device and service helpers once MainActivity has started:
 * tracking events sent to a loopback HTTP server, the advertising id and its status codes, the
 * user agent, the clipboard, QA logging driven by a config file, the last known location, and key
 * sharing through other games' content providers. Each test starts the game through GameStart.
 * Tracking and AdvertisingIdClient keep their settings in statics, so tearDown puts them back
 * after every test. Tracking, the ad id lookup and key sharing give their results asynchronously,
 * so the helpers poll them with short sleeps.
 */
package com.solsatra.android.ANMP.GloftPUHM.GLUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebSettings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.solsatra.android.ANMP.GloftPUHM.DataSharing;
import com.solsatra.android.ANMP.GloftPUHM.GameStart;
import com.solsatra.android.ANMP.GloftPUHM.MainActivity;
import com.solsatra.android.ANMP.GloftPUHM.PackageUtils.AndroidUtils;
import com.solsatra.android.ANMP.GloftPUHM.PackageUtils.ClipboardPlugin;
import com.solsatra.android.ANMP.GloftPUHM.iab.utils.SUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest
{
    /**
     * Captured once at class load, before any test rewrites Tracking.redirectUrlTemplate, so
     * tearDown can restore it and a test can derive its loopback URL from it.
     */
    private static final String TEMPLATE = Tracking.redirectUrlTemplate;
    /**
     * Set only by the test that needs a loopback server and null otherwise, which tearDown checks.
     */
    private HttpServer server;

    @After
    public void tearDown()
    {
        // These statics would leak into later tests: the template, the event delay (back to 1500
        // ms) and the ad id answer are reset.
        Tracking.redirectUrlTemplate = TEMPLATE;
        Tracking.delayMillis = 1500;
        // Leaves the ad id lookup failing, so a test only gets an id if it calls answer itself.
        AdvertisingIdClient.fail(new GooglePlayServicesNotAvailableException(1));
        if (server != null)
            server.stop(0);
    }

    /**
     * Splits a URL's query into a map without percent-decoding: everything after the first '?' is
     * cut on '&' and each pair on its first '='. For example "/redir/x.php?game=PUHM&lg=fr" gives
     * {game=PUHM, lg=fr}. A repeated key keeps its last value, and a pair with no '=' throws,
     * since indexOf returns -1.
     */
    private static Map<String, String> query(String url)
    {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : url.substring(url.indexOf('?') + 1).split("&"))
            params.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        return params;
    }

    /**
     * The udid and line_number parameters are URL-safe Base64; this turns them back into text so
     * they can be compared with Device's values.
     */
    private static String decode(String crypted)
    {
        return new String(Base64.getUrlDecoder().decode(crypted));
    }

    @Test
    public void launchAndInstallEventsReachTheServerWithTheDeviceValues() throws Exception
    {
        // Every request the server receives lands here; the test thread blocks on poll until a hit
        // arrives.
        final LinkedBlockingQueue<String> hits = new LinkedBlockingQueue<String>();
        // Port 0 lets the system pick a free port, read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.add(exchange.getRequestURI().toString());
            // A length of -1 sends a response with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Only the host part of the template is swapped, so the path and parameters the app builds
        // stay as they are.
        Tracking.redirectUrlTemplate = TEMPLATE.replace("https://ingameads.example", "http://127.0.0.1:" + server.getAddress().getPort());
        // Shorter than the 1500 ms default, which keeps the event well within the 10 s poll below.
        Tracking.delayMillis = 500;
        Tracking.resetFlags();
        // limitAdTracking is true, which Device later reports as status 5 with an empty id.
        AdvertisingIdClient.answer(new AdvertisingIdClient.Info("ad-7", true));

        ActivityController<MainActivity> controller = GameStart.launch();
        GameStart.answerInstaller(controller.get(), 1);
        Tracking.init(); // as the engine does at its start
        controller.pause().resume(); // back from the installer: TrackingPlugin skips this resume
        // Flag 17 is still clear after the skipped resume.
        assertFalse(Tracking.testFlags(17));
        controller.pause().resume(); // back to the game: the launch event

        // Waits up to 10 s; null means no event reached the server.
        String hit = hits.poll(10, TimeUnit.SECONDS);
        assertNotNull(hit);
        // The hit is passed as the message so a failure shows the whole request.
        assertTrue(hit, hit.startsWith("/redir/hdloading.php?") && !hit.contains("#"));
        Map<String, String> p = query(hit);
        assertEquals("PUHM", p.get("game"));
        assertEquals(Locale.getDefault().getCountry(), p.get("country"));
        assertEquals(Locale.getDefault().getLanguage(), p.get("lg"));
        assertEquals("2.1", p.get("ver"));
        assertEquals((Build.MANUFACTURER + "_" + Build.MODEL).replace(" ", ""), p.get("device"));
        assertEquals(Build.VERSION.RELEASE, p.get("f"));
        assertEquals(Device.getSerial(), decode(p.get("udid")));
        assertEquals(Device.getHDIDFV(), p.get("hdidfv"));
        assertEquals(Device.getLineNumber(), decode(p.get("line_number")));
        assertEquals("1.0.4d", p.get("g_ver"));
        assertEquals("", p.get("google_adid")); // limited tracking: status 5, sent as opt-out
        assertEquals("1", p.get("google_optout"));
        assertEquals("2", p.get("placeholder"));
        assertEquals(5, Device.getGoogleAdIdStatus());

        // The install event goes to the same server and is marked by install=1.
        Tracking.SendInstallReferrer();
        hit = hits.poll(10, TimeUnit.SECONDS);
        assertEquals("1", query(hit).get("install"));
        Tracking.lock.lock(); // the task has ended
        Tracking.lock.unlock();
        // Flag 1 is clear once the install task has released the lock taken above.
        assertFalse(Tracking.testFlags(1));
    }

    /**
     * Restarts the ad id lookup and waits for it: the status is set to -1 first so a change can be
     * seen, then polled every 10 ms for up to 500 rounds, about 5 s.
     */
    private static void fetchAdId()
    {
        Device.googleAdIdStatus = -1;
        Device.initGoogleAdId();
        for (int i = 0; i < 500 && Device.getGoogleAdIdStatus() == -1; i++)
            sleep(10);
    }

    @Test
    public void adIdArrivesAndFailuresGiveTheirStatus() throws Exception
    {
        GameStart.startGame();
        // A normal answer with tracking allowed: status 0 and the id kept as given.
        AdvertisingIdClient.answer(new AdvertisingIdClient.Info("38400000-8cf0-11bd-b23e-10b96e40000d", false));
        fetchAdId();
        assertEquals(0, Device.getGoogleAdIdStatus());
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", Device.getGoogleAdId());

        // Play services missing gives status 2, an IOException gives status 4; either way the id
        // is emptied.
        AdvertisingIdClient.fail(new GooglePlayServicesNotAvailableException(1));
        fetchAdId();
        assertEquals(2, Device.getGoogleAdIdStatus());
        assertEquals("", Device.getGoogleAdId());

        AdvertisingIdClient.fail(new IOException("no connection to the service"));
        fetchAdId();
        assertEquals(4, Device.getGoogleAdIdStatus());
        assertEquals("", Device.getGoogleAdId());
    }

    @Test
    public void userAgentIsFilledOnTheUiThread()
    {
        GameStart.startGame();
        // Cleared so the new Device fetches the agent afresh.
        Device.userAgent = null;
        Device device = new Device();
        // Until the main looper runs the posted work, the getter returns this fixed value.
        assertEquals("GL_EMU_001", device.getUserAgent());
        // Runs the tasks posted to the UI thread, one of which stores the WebView default agent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WebSettings.getDefaultUserAgent(RuntimeEnvironment.getApplication()), device.getUserAgent());
    }

    @Test
    public void copyThenPasteReturnsTheText()
    {
        GameStart.startGame();
        // Empty string, not null, when nothing has been copied.
        assertEquals("", ClipboardPlugin.PasteFromClipboard());
        ClipboardPlugin.CopyToClipboard("PUHM-1234");
        // The copy is posted to the main thread, so the paste only sees it after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PUHM-1234", ClipboardPlugin.PasteFromClipboard());
    }

    @Test
    public void qaLogsFollowTheConfigFile() throws Exception
    {
        // The finally block deletes the file so no later test reads it.
        File config = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "qaTestingConfigs.txt");
        try
        {
            FileWriter out = new FileWriter(config);
            out.write("PRINT_QA_LOGS=0\n");
            out.close();
            GameStart.startGame();
            assertTrue(ShadowLog.getLogsForTag("HEI").isEmpty());

            out = new FileWriter(config);
            out.write("OTHER=2\nPRINT_QA_LOGS=0\n");
            out.close();
            // Rewrites the value in place; OTHER, on its own line, is kept, as the next assertion
            // shows.
            SUtils.setOverriddenSetting(config.getPath(), "PRINT_QA_LOGS", "1");
            assertEquals("2", SUtils.getOverriddenSetting(config.getPath(), "OTHER"));
            GameStart.startGame();
            // The first start logged nothing under HEI, so index 0 comes from this start.
            assertEquals("8300", ShadowLog.getLogsForTag("HEI").get(0).msg);
        } finally
        {
            config.delete();
        }
    }

    @Test
    public void userLocationHasAStatus()
    {
        GameStart.startGame();
        // With no last known location the status is 1.
        assertEquals(1, AndroidUtils.getUserLocationStatus());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setAccuracy(30f);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) SUtils.getContext().getSystemService(android.content.Context.LOCATION_SERVICE);
        // getUserLocationStatus then reads this network fix, giving status 0 and the values below.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        assertEquals(0, AndroidUtils.getUserLocationStatus());
        assertEquals(48.85, AndroidUtils.getUserLocationLatitude(), 1e-9);
        assertEquals(2.35, AndroidUtils.getUserLocationLongitude(), 1e-9);
        assertEquals(30f, AndroidUtils.getUserLocationAccuracy(), 1e-6);
    }

    /** Another game's KeyProvider (key/value rows in memory); understands the selections "key=?" and "key='k'". */
    public static class OtherGameProvider extends ContentProvider
    {
        /**
         * A TreeMap, so query returns rows in natural key order: HDIDFV before local before player
         * id, the order the sharing test's expected strings use.
         */
        final Map<String, String> rows = new TreeMap<String, String>();

        @Override
        public boolean onCreate()
        {
            return true;
        }

        /**
         * With "key=?" the key is args[0]. Otherwise the selection must read key='...', and the 5
         * characters key=' and the closing quote are cut, so key='HDIDFV' gives HDIDFV; any other
         * form throws IllegalArgumentException.
         */
        private static String key(String selection, String[] args)
        {
            if ("key=?".equals(selection))
                return args[0];
            if (!selection.startsWith("key='") || !selection.endsWith("'"))
                throw new IllegalArgumentException(selection);
            return selection.substring(5, selection.length() - 1);
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
        {
            MatrixCursor cursor = new MatrixCursor(new String[] { "key", "value" });
            for (Map.Entry<String, String> row : rows.entrySet())
                cursor.addRow(new Object[] { row.getKey(), row.getValue() });
            return cursor;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values)
        {
            // Inserting an existing key replaces its value instead of adding a row.
            rows.put(values.getAsString("key"), values.getAsString("value"));
            return uri;
        }

        @Override
        public synchronized int update(Uri uri, ContentValues values, String selection, String[] args)
        {
            String key = key(selection, args);
            // Changes only keys already present and reports 1; an unknown key stays absent and
            // gives 0.
            return rows.containsKey(key) && rows.put(key, values.getAsString("value")) != null ? 1 : 0;
        }

        @Override
        public synchronized int delete(Uri uri, String selection, String[] args)
        {
            return rows.remove(key(selection, args)) != null ? 1 : 0;
        }

        @Override
        public String getType(Uri uri)
        {
            return null;
        }
    }

    /**
     * Registers a package exposing a provider at <package>.KeyProvider; with withProvider false
     * the package is listed but nothing answers at that authority.
     */
    private static void installOtherGame(String packageName, boolean withProvider)
    {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        ProviderInfo provider = new ProviderInfo();
        provider.packageName = packageName;
        provider.name = packageName + ".KeyProvider";
        provider.authority = packageName + ".KeyProvider";
        info.providers = new ProviderInfo[] { provider };
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        if (withProvider)
            Robolectric.setupContentProvider(OtherGameProvider.class, provider.authority);
    }

    private static String rows(String authority)
    {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Cursor cursor = resolver.query(Uri.parse("content://" + authority + "/key/"), new String[] { "key", "value" }, null, null, "key");
        StringBuilder text = new StringBuilder();
        // Writes key=value; for each row, so {HDIDFV=abc} reads "HDIDFV=abc;" and an empty
        // provider reads "".
        while (cursor.moveToNext())
            text.append(cursor.getString(0)).append('=').append(cursor.getString(1)).append(';');
        cursor.close();
        return text.toString();
    }

    /**
     * Polls each authority in turn, every 10 ms for up to 500 rounds, then asserts with the
     * authority as the failure message.
     */
    private static void waitForRows(String expected, String... authorities)
    {
        for (String authority : authorities)
        {
            for (int i = 0; i < 500 && !rows(authority).equals(expected); i++)
                sleep(10);
            assertEquals(authority, expected, rows(authority));
        }
    }

    @Test
    public void keysAreSharedWithEveryGameAndDeleted()
    {
        installOtherGame("com.solsatra.android.ANMP.Gloft0000", false); // its provider fails
        installOtherGame("com.solsatra.android.ANMP.GloftAAAA", true);
        installOtherGame("com.solsatra.android.ANMP.GloftBBBB", true);
        GameStart.startGame();
        String own = "com.solsatra.android.ANMP.GloftPUHM.KeyProvider";
        String[] all = { own, "com.solsatra.android.ANMP.GloftAAAA.KeyProvider", "com.solsatra.android.ANMP.GloftBBBB.KeyProvider" };

        // ShareKey writes to the game's own provider and to each other game's.
        DataSharing.ShareKey("HDIDFV", "abc");
        waitForRows("HDIDFV=abc;", all);
        DataSharing.ShareKey("player id", "p1");
        // Sharing an existing key replaces its value in every provider.
        DataSharing.ShareKey("HDIDFV", "def");
        waitForRows("HDIDFV=def;player id=p1;", all);
        // UpdateKey reaches the own provider only; the other games end with no rows, so local
        // never got there.
        DataSharing.UpdateKey("local", "1");
        waitForRows("HDIDFV=def;local=1;player id=p1;", own);

        // Deleting removes the shared keys everywhere, while local stays in the own provider.
        DataSharing.DeleteKey("player id");
        DataSharing.DeleteKey("HDIDFV");
        waitForRows("local=1;", own);
        waitForRows("", all[1], all[2]);
    }

    /**
     * Turns an interrupt into an AssertionError, so polling helpers fail the test without throws
     * clauses.
     */
    private static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        } catch (InterruptedException e)
        {
            throw new AssertionError(e);
        }
    }
}
