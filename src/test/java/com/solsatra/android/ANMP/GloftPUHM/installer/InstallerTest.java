/*
 * Drives the game's installer activity end to end under Robolectric. Each test launches the main
 * activity, builds the installer from the intent the main activity started for a result, and
 * steers it through the licence dialog, the download and extraction screens, and the result code
 * handed back to the main activity. A loopback HTTP server, created per test in licensed, serves
 * the main archive and an optional patch archive. A hand-built licensing policy points the
 * installer at that server. Tests follow progress by polling the public currentViewState field and
 * on-screen texts while pumping the main looper, and each run starts with a cleared engine log and
 * tracker hit list.
 */
package com.solsatra.android.ANMP.GloftPUHM.installer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.vending.licensing.APKExpansionPolicy;
import com.google.android.vending.licensing.Policy;
import com.solsatra.android.ANMP.GloftPUHM.GLUtils.ZipFile;
import com.solsatra.android.ANMP.GloftPUHM.GameStart;
import com.solsatra.android.ANMP.GloftPUHM.MainActivity;
import com.solsatra.android.ANMP.GloftPUHM.R;
import com.solsatra.android.ANMP.GloftPUHM.iab.utils.SUtils;
import com.solsatra.engine.EngineLog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class InstallerTest {
    /**
     * The file names the test policy reports, and also the paths under which the loopback server
     * serves the two archives.
     */
    private static final String OBB = "main.1.com.solsatra.android.ANMP.GloftPUHM.obb";
    private static final String PATCH = "patch.1.com.solsatra.android.ANMP.GloftPUHM.obb";
    /**
     * Resource ids of the installer's main message text and its Yes, No and Cancel buttons, which
     * the tests read or click.
     */
    private static final int MAIN = R.id.data_downloader_main_text, YES = R.id.data_downloader_yes,
            NO = R.id.data_downloader_no, CANCEL = R.id.data_downloader_cancel;
    /**
     * Every main-archive handler blocks on this latch after writing its first part, whether or not
     * it holds back half. A test opens it once, or stopServer does, so no server thread is left
     * waiting after the test.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Refilled from seed 1 before each test, so extracted data can be compared byte for byte.
     * Being random, it barely shrinks when zipped, so the archive stays near 200 KB and progress
     * spans many KB.
     */
    private final byte[] pak = new byte[200000];
    private MainActivity main;
    /** When set, the licensed answer also names this patch archive. */
    private byte[] patch;
    /**
     * Stays null in tests that never call licensed, which is why stopServer checks it.
     */
    private HttpServer server;

    @Before
    public void reset() {
        new Random(1).nextBytes(pak);
        EngineLog.clear();
        EasyTracker.hits.clear();
    }

    @After
    public void stopServer() {
        release.countDown();
        if (server != null) {
            server.stop(0);
        }
    }

    /** MainActivity starts; the installer is built from the intent it asked for. */
    private GameInstaller start() {
        // peek leaves the installer request queued on the main activity's shadow, so tests can
        // still read it later. The installer is then built by hand because Robolectric does not
        // start activities itself.
        main = GameStart.launch().get();
        return Robolectric.buildActivity(GameInstaller.class, shadowOf(main).peekNextStartedActivityForResult().intent).setup().get();
    }

    private static void idle() {
        // Runs every task due on the main looper. Background work in the installer reaches the
        // screen only through this, so the helpers call it after each click and while polling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1500 times, sleeping 10 ms and idling each time, so the wait is about 15 s
        // plus idle time. The final assertion turns a timeout into a test failure instead of a
        // silent return.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static AlertDialog licenceDialog() throws InterruptedException {
        // Both the existence and the showing state are checked, because an earlier dialog can
        // still be the latest one after it has been dismissed.
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String toast() {
        // Reads the message from the toast's custom view. It only works for toasts built with that
        // layout, and it fails if no toast has been shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.data_downloader_toast_message)).getText().toString();
    }

    /** A folder entry and two files; badCrc spoils the last one's CRC in the central directory. */
    private byte[] zip(boolean badCrc) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // A folder entry with no data, so extraction must create a directory rather than a
            // file.
            zip.putNextEntry(new ZipEntry("data/"));
            zip.putNextEntry(new ZipEntry("data/a.pak"));
            zip.write(pak);
            zip.putNextEntry(new ZipEntry("b.txt"));
            zip.write("level 1\n".getBytes());
        }
        byte[] out = bytes.toByteArray();
        // Scans backward from 22 bytes before the end, the minimum size of a ZIP
        // end-of-central-directory record, for a central directory header signature. The first
        // match from the end belongs to the last entry, b.txt, and offset 16 in that header is its
        // CRC-32, so one bit flip makes the stored CRC disagree with the data. With badCrc false,
        // the loop condition stops it before the first step.
        for (int i = out.length - 22; badCrc && i >= 0; i--) {
            if (out[i] == 0x50 && out[i + 1] == 0x4b && out[i + 2] == 1 && out[i + 3] == 2) {
                out[i + 16] ^= 1;
                break;
            }
        }
        return out;
    }

    /** An archive of the given path and text pairs. */
    private static byte[] zip(String... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Entries are read in pairs, so an odd count throws. For example, ("pak/", "") writes
            // a folder entry with an empty body.
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes());
            }
        }
        return bytes.toByteArray();
    }

    /** Refused licence, then the test's licensed answer names its server's archive (hold: half waits). */
    private GameInstaller licensed(int status, byte[] body, boolean hold, long size) throws Exception {
        // Port 0 lets the system choose a free port, which is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each exchange its own thread, so the patch request is still served
        // while a main-archive handler waits on the latch.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/" + OBB, exchange -> {
            // With a null body, -1 tells HttpServer that no body follows. This is how
            // serverErrorShowsFailure sends a bare 500.
            exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
            if (body != null) {
                OutputStream out = exchange.getResponseBody();
                // With hold, only half is flushed, for example about 100 KB of a 200 KB archive,
                // so the installer sits mid-download. Without hold, the whole body goes out and
                // the second write sends nothing, but the exchange still stays open until release.
                int half = hold ? body.length / 2 : body.length;
                out.write(body, 0, half);
                out.flush();
                try {
                    release.await();
                } catch (InterruptedException e) {
                }
                out.write(body, half, body.length - half);
            }
            exchange.close();
        });
        server.createContext("/" + PATCH, exchange -> {
            // Only reached when patch is set, because the policy names a second URL only then.
            exchange.sendResponseHeaders(200, patch.length);
            exchange.getResponseBody().write(patch);
            exchange.close();
        });
        server.start();
        GameInstaller installer = start();
        // Waits for the refusal that the real licence check shows first, so the test's own
        // licensed answer is delivered only after that check has answered.
        licenceDialog();
        installer.removeDialog(3);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + OBB;
        // Overrides only the expansion getters. Without a patch there is one URL; with one, the
        // patch URL is the main URL with its file name swapped. The main size is whatever the
        // caller passes, for example 2^50 in shortSpaceStops, which no device can hold.
        new LicenseResultHandler(installer, new APKExpansionPolicy(installer) {
            public int getExpansionURLCount() { return patch == null ? 1 : 2; }
            public String getExpansionURL(int index) { return index == 0 ? url : url.replace(OBB, PATCH); }
            public String getExpansionFileName(int index) { return index == 0 ? OBB : PATCH; }
            public long getExpansionFileSize(int index) { return index == 0 ? size : patch.length; }
        }).allow(Policy.LICENSED);
        // Waits for the state whose text the next line checks before returning control to the
        // test.
        waitFor(() -> installer.currentViewState == 2);
        assertEquals(str(R.string.STATE_CONFIRM_UPDATE), text(installer, MAIN));
        return installer;
    }

    /** Yes to the download; on a mobile network it asks first: 3G. */
    private static void download(GameInstaller installer) throws InterruptedException {
        // Robolectric's default network is not Wi-Fi here, so Yes first leads to the no-Wi-Fi
        // question.
        click(installer, YES);
        waitFor(() -> installer.currentViewState == 9);
        assertEquals(str(R.string.DOWNLOAD_FILES_NO_WIFI_QUESTION), text(installer, MAIN));
        // Answering No still lets the download continue over the mobile network. Tests that call
        // this then reach the download and extraction states.
        click(installer, NO);
    }

    /**
     * Runs a full unheld install and confirms the final screen, leaving the extracted data in
     * place for tests that start the installer again.
     */
    private GameInstaller install() throws Exception {
        byte[] zip = zip(false);
        GameInstaller installer = licensed(200, zip, false, zip.length);
        download(installer);
        waitFor(() -> installer.currentViewState == 21);
        click(installer, YES);
        return installer;
    }

    @Test
    public void firstStartChecksThenNotLicensedOpensMarket() throws Exception {
        GameInstaller installer = start();
        assertEquals(str(R.string.CHECKING_REQUIRED_FILES), text(installer, MAIN));
        AlertDialog dialog = licenceDialog();
        assertEquals(str(R.string.LICENSE_NOT_LICENSED), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The installer, not the main activity, starts the store page, and it does so for a
        // result.
        Intent market = shadowOf(installer).getNextStartedActivityForResult().intent;
        assertEquals("http://market.android.com/details?id=com.solsatra.android.ANMP.GloftPUHM", market.getDataString());
        assertTrue(installer.isFinishing());
        // Hands the installer's result code to the main activity the same way a real activity
        // result would arrive, and the main activity finishes on that code.
        GameStart.answerInstaller(main, shadowOf(installer).getResultCode());
        assertTrue(main.isFinishing());
    }

    @Test
    public void notLicensedCloseEnds() throws Exception {
        GameInstaller installer = start();
        licenceDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(installer.isFinishing());
        GameStart.answerInstaller(main, shadowOf(installer).getResultCode());
        assertTrue(main.isFinishing());
    }

    @Test
    public void licensedRunDownloadsExtractsVerifiesAndStartsGame() throws Exception {
        byte[] zip = zip(false);
        // A held download, so the progress screen can be checked while only half the archive has
        // arrived.
        GameInstaller installer = licensed(200, zip, true, zip.length);
        download(installer);
        // The text ends with the total in whole KB. For example, a 204,800-byte archive shows "/
        // 200 KB".
        waitFor(() -> installer.currentViewState == 5 && text(installer, R.id.data_downloader_progress_text).endsWith("/ " + (zip.length >> 10) + " KB"));
        ProgressBar bar = installer.findViewById(R.id.data_downloader_linear_progress_bar);
        // The bar's maximum is the size in KB rounded down plus one, so that archive gives a
        // maximum of 201.
        assertEquals(zip.length / 1024 + 1, bar.getMax());
        // Half of about 196 KB is roughly 98 KB, so at least 64 must be counted once the first
        // half is in.
        assertTrue(bar.getProgress() >= 64);
        release.countDown();
        waitFor(() -> installer.currentViewState == 21);
        assertEquals(str(R.string.DOWNLOAD_SUCCESSFULLY), text(installer, MAIN));
        File folder = new File(SUtils.getSDFolder());
        assertArrayEquals(pak, Files.readAllBytes(new File(folder, "data/a.pak").toPath()));
        assertEquals("level 1\n", new String(Files.readAllBytes(new File(folder, "b.txt").toPath())));
        // The archive itself is removed once its entries have been extracted and verified.
        assertFalse(new File(folder, OBB).exists());
        assertTrue(EasyTracker.hits.stream().anyMatch(h -> h.startsWith("timing Installer/Total Download Time/CARRIER/")));
        click(installer, YES);
        assertTrue(installer.isFinishing());
        // Result code 1 is what makes answerInstaller start the engine, which the log records as
        // NativeInit().
        assertEquals(1, shadowOf(installer).getResultCode());
        GameStart.answerInstaller(main, 1);
        assertTrue(EngineLog.calls().contains("NativeInit()"));
    }

    @Test
    public void secondStartWithDataReturnsAtOnceAndDamagedDataIsCheckedAgain() throws Exception {
        install();
        int dialogs = ShadowDialog.getShownDialogs().size();
        GameInstaller again = start();
        // With intact data, the installer finishes by itself, and the unchanged dialog count shows
        // it asked nothing.
        waitFor(again::isFinishing);
        assertEquals(1, shadowOf(again).getResultCode());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        File pakFile = new File(SUtils.getSDFolder(), "data/a.pak");
        try (RandomAccessFile file = new RandomAccessFile(pakFile, "rw")) {
            // Flips the low bit of the first byte in place, so the file keeps its size but its
            // content no longer matches.
            file.write(pak[0] ^ 1);
        }
        GameInstaller damaged = start();
        assertEquals(str(R.string.LICENSE_NOT_LICENSED), shadowOf(licenceDialog()).getMessage().toString());
        assertFalse(damaged.isFinishing());
        // Failed verification deletes the damaged file, and the installer goes back to the licence
        // check.
        assertFalse(pakFile.exists());
    }

    @Test
    public void patchUpdatingMainFileInstallsAndCountsAsInstalledNextStart() throws Exception {
        byte[] zip = zip("maps/level1.map", "v1", "video/intro.bin", "intro");
        // The patch holds a newer level1.map and an extra file, so the extracted data must end up
        // with the patch's version.
        patch = zip("maps/level1.map", "v2", "maps/bonus.map", "bonus");
        release.countDown(); // the main archive's exchange closes, so the patch can follow on its connection
        GameInstaller installer = licensed(200, zip, false, zip.length);
        download(installer);
        waitFor(() -> installer.currentViewState == 21);
        assertEquals("v2", new String(Files.readAllBytes(new File(SUtils.getSDFolder(), "maps/level1.map").toPath())));
        click(installer, YES);
        assertEquals(1, shadowOf(installer).getResultCode());
        // The start after a patch install must also count as installed, otherwise the engine would
        // not be initialised.
        GameInstaller again = start();
        waitFor(again::isFinishing);
        GameStart.answerInstaller(main, shadowOf(again).getResultCode());
        assertTrue(EngineLog.calls().contains("NativeInit()"));
    }

    @Test
    public void fileListNamingNoFileOrAMissingOneGoesToLicenceCheck() throws Exception {
        // Two stored file lists, one naming no file and one naming a file that does not exist.
        // Both must send the installer to the licence check, not report the data as installed.
        for (String files : new String[] {"\n", "0\tmaps/gone.map\n"}) {
            RuntimeEnvironment.getApplication().getSharedPreferences("ExpansionPrefs", 0).edit()
                    .putString("mainFileName", OBB).putString(OBB + ".files", files).commit();
            GameInstaller installer = start();
            AlertDialog dialog = licenceDialog();
            assertEquals(str(R.string.LICENSE_NOT_LICENSED), shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            GameStart.answerInstaller(main, shadowOf(installer).getResultCode());
            assertTrue(main.isFinishing());
        }
    }

    @Test
    public void serverErrorShowsFailure() throws Exception {
        // No body and a nominal size of 1000, so only the HTTP status reaches the installer.
        GameInstaller installer = licensed(500, null, false, 1000);
        download(installer);
        waitFor(() -> installer.currentViewState == 8);
        assertEquals(str(R.string.DOWNLOAD_FAIL), text(installer, MAIN));
        // The toast names the archive and the status code.
        assertEquals(OBB + ": HTTP 500", toast());
    }

    @Test
    public void crcFailureShowsFailure() throws Exception {
        byte[] zip = zip(true);
        GameInstaller installer = licensed(200, zip, false, zip.length);
        download(installer);
        waitFor(() -> installer.currentViewState == 8);
        // The toast names the entry whose CRC failed, and the file is not left on disk.
        assertEquals("b.txt: CRC error", toast());
        assertFalse(new File(SUtils.getSDFolder(), "b.txt").exists());
    }

    @Test
    public void cancelAsksFirst() throws Exception {
        byte[] zip = zip(false);
        GameInstaller installer = licensed(200, zip, true, zip.length);
        download(installer);
        // Waits until some bytes are counted, so Cancel interrupts a download that has really
        // started.
        waitFor(() -> installer.currentViewState == 5 && installer.downloadedSize > 0);
        click(installer, CANCEL);
        assertEquals(str(R.string.DOWNLOAD_FILE_CANCEL_QUESTION), text(installer, MAIN));
        click(installer, NO);
        // No to the cancel question returns to the download state without stopping it.
        assertEquals(5, installer.currentViewState);
        click(installer, CANCEL);
        // Releasing the server after the second Cancel lets the worker receive more bytes while
        // the question is still open.
        long before = installer.downloadedSize;
        release.countDown();
        waitFor(() -> installer.downloadedSize > before); // the worker now waits for the answer
        click(installer, YES);
        // A fixed pause gives the worker thread time to stop before the looper is idled for the
        // final message.
        Thread.sleep(300);
        idle();
        assertEquals(str(R.string.DOWNLOAD_ANYTIME_MESSAGE), text(installer, MAIN));
        click(installer, YES);
        assertTrue(installer.isFinishing());
        // Leaving after a cancel reports RESULT_CANCELED rather than 1, so the main activity does
        // not start the game.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(installer).getResultCode());
    }

    @Test
    public void shortSpaceStops() throws Exception {
        // No body is needed, because the space check fails before any download starts.
        GameInstaller installer = licensed(200, null, false, 1L << 50);
        // There is no download() call: the space check comes before the no-Wi-Fi question, so a
        // single Yes reaches the out-of-space state.
        click(installer, YES);
        waitFor(() -> installer.currentViewState == 18);
        // The message shows the shortfall, required space minus available space, in place of
        // {SIZE}.
        assertEquals(str(R.string.NO_ENOUGH_SPACE_AVAILABLE).replace("{SIZE}", "" + (installer.requiredSpace - installer.availableSpace)), text(installer, MAIN));
    }

    @Test
    public void noConnectionWaitsForOne() throws Exception {
        byte[] zip = zip(false);
        GameInstaller installer = licensed(200, zip, false, zip.length);
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, Yes leads to the waiting state instead of downloading.
        shadowOf(manager).setActiveNetworkInfo(null);
        click(installer, YES);
        waitFor(() -> installer.currentViewState == 16);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast wakes the waiting installer. Because the new network is
        // Wi-Fi, it downloads without the mobile-network question and runs to completion.
        installer.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> installer.currentViewState == 21);
    }

    @Test
    public void licenceRetryAndErrorDialogs() throws Exception {
        GameInstaller installer = start();
        licenceDialog();
        // Removes the first licence dialog, so the next licenceDialog call waits for the one the
        // handler's answer brings up.
        installer.removeDialog(3);
        LicenseResultHandler handler = new LicenseResultHandler(installer, new APKExpansionPolicy(installer));
        handler.dontAllow(Policy.RETRY);
        AlertDialog retry = licenceDialog();
        assertEquals(str(R.string.LICENSE_RETRY), shadowOf(retry).getMessage().toString());
        // Retry runs the real licence check again, which refuses and shows the not-licensed
        // dialog.
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(str(R.string.LICENSE_NOT_LICENSED), shadowOf(licenceDialog()).getMessage().toString());
        installer.removeDialog(3);
        // An application error shows the error dialog, and its positive button closes the
        // installer.
        handler.applicationError(3);
        AlertDialog error = licenceDialog();
        assertEquals(str(R.string.LICENSE_ERROR), shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(installer.isFinishing());
    }

    @Test
    public void unsupportedDeviceTrackedOnlyOnEntering() throws Exception {
        GameInstaller installer = start();
        // Showing the same state twice in a row must add only one tracker hit, because hits are
        // recorded when a state is entered, not each time it is shown.
        GameInstaller.showViewState(installer, 15);
        GameInstaller.showViewState(installer, 15);
        idle();
        assertEquals(1, EasyTracker.hits.stream().filter(h -> h.contains("Unsupported Device")).count());
    }

    @Test
    public void extractWritesFolderEntriesAndReportsAFailure() throws Exception {
        File dir = Files.createTempDirectory("extract").toFile();
        File archive = new File(dir, "a.zip");
        // A folder entry, a file inside it, and a file in a folder that has no entry of its own,
        // so extraction must create parent directories either way.
        Files.write(archive.toPath(), zip("pak/", "", "pak/a.txt", "one", "deep/b.txt", "two"));
        assertTrue(ZipFile.extract(archive.getPath(), dir.getPath()));
        assertEquals("one", new String(Files.readAllBytes(new File(dir, "pak/a.txt").toPath())));
        assertEquals("two", new String(Files.readAllBytes(new File(dir, "deep/b.txt").toPath())));
        // A missing archive makes extract return false rather than throw.
        assertFalse(ZipFile.extract(new File(dir, "missing.zip").getPath(), dir.getPath()));
    }
}
