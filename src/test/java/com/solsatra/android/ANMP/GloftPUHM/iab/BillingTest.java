package com.solsatra.android.ANMP.GloftPUHM.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.StoreService;
import com.google.analytics.tracking.android.EasyTracker;
import com.solsatra.android.ANMP.GloftPUHM.GameStart;
import com.solsatra.android.ANMP.GloftPUHM.MainActivity;
import com.solsatra.android.ANMP.GloftPUHM.R;
import com.solsatra.android.ANMP.GloftPUHM.iab.common.StringEncrypter;
import com.solsatra.engine.BillingEngine;
import com.solsatra.engine.EngineLog;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The engine's billing requests (InAppBilling.getData) after MainActivity's start; the store is StoreService. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    private StoreService store;
    private HttpServer server;
    private static long lastTestEnd;

    @Before
    public void setUp() throws Exception
    {
        // Static billing state carries over between tests. Resetting it starts each test unset,
        // with -1 for codes not yet received.
        InAppBilling.instance = null;
        InAppBilling.initialized = false;
        InAppBilling.resultCode = -1;
        InAppBilling.billingStatus = -1;
        InAppBilling.orderId = null;
        GMPUtils.instance = null;
        BillingEngine.serverUrl = null;
        EngineLog.clear();
        store = new StoreService(app);
        store.detailsKey = "K1"; // the engine stand-in's own name for the game's hidden details-list key
        store.addProduct("sku.item1", "0.99", "Small pack");
        store.addProduct("sku.item2", "4.99", "Big pack");
        // Binding the store's action and package is answered with this StoreService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(StoreService.BIND_ACTION).setPackage(StoreService.STORE_PACKAGE),
                new ComponentName(StoreService.STORE_PACKAGE, "InAppBillingService"), store);
    }

    @After
    public void tearDown()
    {
        // Kept for the class-level wait below.
        lastTestEnd = System.currentTimeMillis();
        BillingEngine.serverUrl = null;
        if (server != null)
            server.stop(0);
    }

    /** Before other classes' tests run, the last start's hash-list request (2 s after it) is done. */
    @AfterClass
    public static void letTheStartsEnd() throws InterruptedException
    {
        // Sleeps until 2.5 s after the last test ended, 0.5 s past the request. A test that ended
        // 1 s ago gives 1.5 s; max(0, …) avoids a negative sleep.
        Thread.sleep(Math.max(0, lastTestEnd + 2500 - System.currentTimeMillis()));
    }

    /** A request as the engine sends it, under its own key names (K12 the op, K17 the order, K20 the item, K22 the restore key). */
    private static Bundle request(int op, String key, String value)
    {
        Bundle request = new Bundle();
        // The op is always sent; the key only when one is given.
        request.putInt("K12", op);
        if (key != null)
            request.putString(key, value);
        return request;
    }

    /** The engine's first record of a report with this op, waiting for the worker threads. */
    private static String awaitReport(int op) throws InterruptedException
    {
        // The leading space and closing parenthesis keep op 3 from matching "O=33)".
        return awaitCall(" O=" + op + ")");
    }

    private static String awaitCall(String end) throws InterruptedException
    {
        // Gives up after 500 × 20 ms = 10 s, idling the main looper each round so posted callbacks
        // run.
        for (int i = 0; i < 500; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            for (String call : EngineLog.calls())
                if (call.endsWith(end))
                    return call;
            Thread.sleep(20);
        }
        throw new AssertionError("no call ending " + end + " in " + EngineLog.calls());
    }

    /** The game started and the store's answer reported as ready; the log cleared. */
    private MainActivity startGame() throws InterruptedException
    {
        MainActivity activity = GameStart.startGame();
        // With a store bound, the start reports I=1 for op 30. Without one it is I=0.
        assertEquals("nativeSendData(I=1, K17=, K33=GMP, O=30)", awaitReport(30));
        EngineLog.clear();
        return activity;
    }

    /** The purchase screen started for item1, closed with the store's answer, as the activity receives it. */
    private void buyBehindTheChecks(MainActivity activity, boolean cancel) throws Exception
    {
        // Calling checkProduct directly skips the op 1 path, which refuses the buy on a default
        // run.
        assertTrue(((GMPHelper) InAppBilling.getInstance().getBillingHelper()).checkProduct("item1"));
        ShadowActivity.IntentSenderRequest screen = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(GMPHelper.REQUEST_CODE, screen.requestCode);
        Intent data = new Intent();
        int code = cancel ? Activity.RESULT_CANCELED : store.finishPurchaseScreen(data);
        // onActivityResult is protected and this test is in another package, so it is called
        // through reflection.
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult", ClassParameter.from(int.class, screen.requestCode),
                ClassParameter.from(int.class, code), ClassParameter.from(Intent.class, cancel ? null : data));
    }

    @Test
    public void engineRequestsGetTheirAnswers() throws Exception
    {
        startGame();
        InAppBilling.getData(request(0, null, null));
        assertEquals("nativeSendData(I=1, K17=, K33=GMP, O=30)", awaitReport(30));
        InAppBilling.getData(request(6, null, null));
        assertEquals("nativeSendData(I=1, K17=, K33=GMP, O=31)", awaitReport(31));
        // Op 7 answers with the bytes of "GMP". Op 8 answers with the default locale followed by
        // an empty currency.
        assertEquals("GMP", new String(InAppBilling.getData(request(7, null, null)).getByteArray("K13")));
        assertEquals(Locale.getDefault() + "@currency=", new String(InAppBilling.getData(request(8, null, null)).getByteArray("K13")));

        InAppBilling.getData(request(9, "K20", "item1"));
        assertEquals("nativeSendData(I=0, K17={\"K24\":{\"productId\":\"sku.item1\",\"type\":\"inapp\",\"price\":\"0.99\","
                + "\"title\":\"Small pack\"}}, K33=item1, O=32)", awaitReport(32));
        // awaitReport returns the first match, so without this clear it would return item1's op 32
        // report again.
        EngineLog.clear();
        InAppBilling.getData(request(9, "K20", "item2"));
        assertEquals("nativeSendData(I=0, K17={\"K24\":{\"productId\":\"sku.item2\",\"type\":\"inapp\",\"price\":\"4.99\","
                + "\"title\":\"Big pack\"}}, K33=item2, O=32)", awaitReport(32));
    }

    @Test
    public void buyIsRefusedByThePurchaseChecksOnADefaultRun() throws Exception
    {
        MainActivity activity = startGame();
        InAppBilling.getData(request(1, "K17", "item1"));
        assertEquals("nativeSendData(I=1, K17=item1, O=34)", awaitReport(34));
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        assertEquals(1, InAppBilling.getData(request(10, null, null)).getInt("K13"));
    }

    @Test
    public void behindTheChecksTheStoreLeavesThePurchaseUnpaid() throws Exception
    {
        buyBehindTheChecks(startGame(), false);
        assertEquals("nativeSendData(I=5, K17=item1, O=34)", awaitReport(34));
    }

    @Test
    public void aPurchaseLetThroughFailsTheGamesPublicKey() throws Exception
    {
        MainActivity activity = startGame();
        store.letNextPurchaseThrough();
        buyBehindTheChecks(activity, false);
        assertEquals("nativeSendData(I=6, K17=item1, O=34)", awaitReport(34));
        // No op 33 report means the purchase was neither saved nor reported as done.
        assertFalse(EngineLog.calls().toString().contains("O=33)"));
    }

    @Test
    public void aCheckedPurchaseIsSavedAndReported() throws Exception
    {
        startGame();
        // Sets the pending order a started purchase would leave, so the delivered purchase matches
        // it.
        InAppBilling.orderId = "item1";
        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"sku.item1\",\"purchaseState\":0}";
        ((GMPHelper) InAppBilling.getInstance().getBillingHelper()).deliverPurchase("item1", new Purchase(json, "c2ln"));

        assertEquals("nativeSendData(K17=c2ln, K32=" + json + ", K33=item1, O=33)", awaitReport(33));
        String saved = app.getSharedPreferences(app.getString(R.string.IAB_B), 0).getString(app.getString(R.string.IAB_J), null);
        String separator = app.getString(R.string.IAB_C);
        // The stored value is encrypted and decrypts to item, flag and count joined by the
        // resource separator.
        assertEquals("item1" + separator + "false" + separator + "0",
                new StringEncrypter(app.getString(R.string.IAB_A), app.getString(R.string.IAB_Q)).decrypt(saved));
    }

    @Test
    public void aCancelledPurchaseScreenIsReportedAsFailure() throws Exception
    {
        buyBehindTheChecks(startGame(), true);
        assertEquals("nativeSendData(I=4, K17=item1, O=34)", awaitReport(34));
        // After the cancel, setup stays done and no async operation is left running, so another
        // purchase can start.
        assertTrue(GMPUtils.getInstance().isSetupDone() && !GMPUtils.getInstance().isAsyncInProgress());
    }

    @Test
    public void theHashListIsFetchedFromTheGameServerAndNotTrustedUnverified() throws Exception
    {
        final List<String> tokens = new CopyOnWriteArrayList<String>();
        // Port 0 lets the system pick a free port. The URL below reads back the port it chose.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hashes", exchange -> {
            tokens.add(exchange.getRequestHeaders().getFirst("K111"));
            byte[] body = "{\"K120\":[\"ab12\"]}".getBytes();
            exchange.getResponseHeaders().add("K115", "c2ln");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        BillingEngine.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/hashes";
        GameStart.startGame();

        // Waits at most 250 × 20 ms = 5 s for the request to arrive.
        for (int i = 0; i < 250 && tokens.isEmpty(); i++)
            Thread.sleep(20);
        assertEquals("E19_2", tokens.get(0));
        Thread.sleep(300); // the answer is handled: the engine stand-in has no verifier under the hidden names
        // The fetched hash list is not kept when it cannot be verified.
        assertTrue(InAppBilling.getInstance().knownHashes.isEmpty());
    }

    @Test
    public void withoutAStoreBillingIsNotReadyAndABuyGetsError2() throws Exception
    {
        // With the store unbindable, the start reports not ready and sets resultCode 1, and a
        // later buy reports I=2.
        shadowOf(app).declareActionUnbindable(StoreService.BIND_ACTION);
        GameStart.startGame();
        assertEquals("nativeSendData(I=0, K17=, K33=GMP, O=30)", awaitReport(30));
        assertEquals(1, InAppBilling.resultCode);
        InAppBilling.getData(request(1, "K17", "item1"));
        assertEquals("nativeSendData(I=2, K17=item1, O=34)", awaitReport(34));
    }

    @Test
    public void anItemOutsideTheCatalogueOpensNoPurchaseScreen() throws Exception
    {
        MainActivity activity = startGame();
        // An item outside the catalogue fails the check and reports I=7 without opening the
        // purchase screen.
        assertFalse(((GMPHelper) InAppBilling.getInstance().getBillingHelper()).checkProduct("item9"));
        assertEquals("nativeSendData(I=7, K17=item9, O=34)", awaitReport(34));
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
    }

    @Test
    public void restoringAnItemTheStoreDoesNotListFails() throws Exception
    {
        startGame();
        InAppBilling.getData(request(2, "K22", "item1"));
        // Restoring an item the store does not list reports I=8.
        assertEquals("nativeSendData(I=8, K17=item1, O=34)", awaitReport(34));
    }

    @Test
    public void pauseAndResumeKeepTheStoreBound() throws Exception
    {
        ActivityController<MainActivity> controller = GameStart.launch();
        GameStart.answerInstaller(controller.get(), 1);
        awaitReport(30);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Pause and resume must not unbind the store.
        assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());
        assertTrue(GMPUtils.getInstance().isSetupDone());
    }

    @Test
    public void stopStartAndDestroyReachThePlugins() throws Exception
    {
        ActivityController<MainActivity> controller = GameStart.launch();
        GameStart.answerInstaller(controller.get(), 1);
        awaitReport(30);
        EasyTracker.hits.clear();
        controller.pause().stop();
        // Stop unbinds the store exactly once.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        controller.restart().stop().destroy();
        // Expected hits: stop, two starts from the restart, then the final stop.
        assertEquals(Arrays.asList("screen stop MainActivity", "screen start MainActivity", "screen start MainActivity",
                "screen stop MainActivity"), EasyTracker.hits);
        // After destroy the helper is no longer bound.
        assertFalse(GMPUtils.getInstance().isBound());
    }
}
