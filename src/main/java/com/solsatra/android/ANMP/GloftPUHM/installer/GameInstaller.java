package com.solsatra.android.ANMP.GloftPUHM.installer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.google.android.vending.licensing.APKExpansionPolicy;
import com.google.android.vending.licensing.LicenseChecker;
import com.solsatra.android.ANMP.GloftPUHM.GLUtils.ZipFile;
import com.solsatra.android.ANMP.GloftPUHM.R;
import com.solsatra.android.ANMP.GloftPUHM.iab.utils.SUtils;
import com.solsatra.android.ANMP.GloftPUHM.installer.utils.CRC;
import com.solsatra.android.ANMP.GloftPUHM.installer.utils.DownloadComponent;
import com.solsatra.android.ANMP.GloftPUHM.installer.utils.InstallerFile;
import com.solsatra.android.ANMP.GloftPUHM.utils.GoogleAnalyticsTracker;
import com.solsatra.android.ANMP.GloftPUHM.utils.TrackingInfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

/**
 * Makes the game's data ready before the game starts; MainActivity starts it for a result, and
 * result 1 starts the game while any other result quits.
 *
 * Data already installed and valid (every file extracted from the expansion files named in the
 * "ExpansionPrefs" preferences is there with its CRC) gives 1 at once. Otherwise the licence is
 * checked, and only a licensed answer (LicenseResultHandler.allow, which names the expansion files)
 * leads on: the download question, the space and network checks, the download, the extraction,
 * the CRC check, and done. Views are drawn by UiStateUpdater for one view state at a time.
 */
public class GameInstaller extends Activity {
    private static final String TAG = "GameInstaller";
    /** No licensing key ships with the game: the licence server stand-in refuses every request. */
    private static final String BASE64_PUBLIC_KEY = "";
    /**
     * This preferences file holds the installed expansion file names and, for each name, its
     * "<name>.files" list.
     */
    private static final String PREFS = "ExpansionPrefs";
    /** The expansion files are kept in the data folder itself. */
    private static final String ARCHIVE_FOLDER = ".\\";

    /** Folder of the native libraries the data brings, ending with "/". */
    public static String LIBS_PATH = "";
    /** Bytes still to download. */
    public static long m_iRealRequiredSize = 0;
    /** Whether the download server answered the last ReachabilityChecker; null while unknown. */
    public static Boolean isReached = null;
    /** The native libraries extracted from the data, in the order they came. */
    static final List<String> nativeLibs = new ArrayList<String>();

    /**
     * Only components that have a URL are downloaded; prepareDownload skips the rest.
     */
    List<DownloadComponent> downloadComponents = new ArrayList<DownloadComponent>();
    Dialog activeDialog;
    boolean receiverInitialized;
    int currentLayoutId;
    /**
     * Worker threads poll this in waitWhileAsked while the UI thread changes it, hence volatile.
     * It is -1 before the first state is drawn.
     */
    volatile int currentViewState = -1;
    int previousViewState = -1;
    /** 2 on the Orange Israel network, which has texts of its own; 0 elsewhere. */
    int carrierMode;
    /** 1 when the download runs over wifi, 0 over the carrier's network. */
    int downloadType;
    UpdateInfo updateInfo;
    long totalDownloadSize;
    /**
     * The worker writes these and the progress runnables read them on the UI thread.
     */
    volatile long downloadedSize;
    volatile int progressOffset;
    long totalVerifyCount;
    /** Space the install needs and space free, in MB. */
    long requiredSpace;
    long availableSpace;
    /** 20 while extracting, 41 while verifying, 29 when there is nothing new to download. */
    volatile int installerState;
    int customMessageId;
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            onButtonClicked(view.getId());
        }
    };

    private final List<Button> activeButtons = new ArrayList<Button>();
    /**
     * Runnables posted here run on the UI thread, even when a worker posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NetworkChangeReceiver networkReceiver;
    private Thread worker;
    /**
     * stopDownload sets this on the UI thread, and the worker polls it between reads and steps.
     */
    private volatile boolean cancelled;
    /**
     * These are held so that stopDownload can close them from another thread and end a blocked
     * read.
     */
    private volatile DataInputStream downloadStream;
    private volatile HttpURLConnection downloadConnection;
    private boolean carrierAccepted;
    private String dataFolder;

    /** What the download question offers: a mandatory update replaces data installed before. */
    static class UpdateInfo {
        boolean mandatory;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LIBS_PATH = getDir("libs", MODE_PRIVATE).getAbsolutePath() + "/";
        dataFolder = SUtils.getSDFolder();
        TelephonyManager telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        carrierMode = (telephony != null && "42501".equals(telephony.getNetworkOperator())) ? 2 : 0;
        GoogleAnalyticsTracker.Init(getApplicationContext());
        networkReceiver = new NetworkChangeReceiver(this);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
        // Cancel is the default result, so every way out except a verified install quits the game.
        setResult(RESULT_CANCELED);
        showViewState(this, 0);
        worker = new Thread(new Runnable() {
            public void run() {
                checkData();
            }
        });
        // The installed-data check reads every file for its CRC, so it runs off the UI thread.
        worker.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsTracker.activityStart(this);
    }

    @Override
    protected void onStop() {
        GoogleAnalyticsTracker.activityStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        stopDownload();
        try {
            // Unregistering may throw. The exception is ignored so that the dialog is still
            // dismissed and destruction finishes.
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
        }
        new DismissDialogRunnable(this).run();
        super.onDestroy();
    }

    /** Back answers the question on screen with its no or cancel button; it never just leaves. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            for (Button button : activeButtons) {
                // Back acts only when a no or cancel button is showing. Otherwise it is consumed
                // and nothing happens.
                if (button.getId() == R.id.data_downloader_no || button.getId() == R.id.data_downloader_cancel) {
                    handler.post(new ButtonClickRunnable(this, button));
                    break;
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Shows view state N: the buttons are cleared, then UiStateUpdater draws it on the UI thread. */
    static void showViewState(final GameInstaller installer, final int state) {
        installer.runOnUiThread(new Runnable() {
            public void run() {
                // The activity may be gone by the time the posted runnable runs, and its views
                // must not be drawn then.
                if (installer.isDestroyed()) {
                    return;
                }
                // The buttons are cleared before drawing so that onKeyDown sees only the new
                // state's buttons.
                installer.activeButtons.clear();
                new UiStateUpdater(installer, R.layout.gi_layout_data_downloader, state, installer).run();
            }
        });
    }

    static void setButtonVisible(GameInstaller installer, int viewId, boolean visible) {
        installer.handler.post(new ButtonParentVisibilitySetter(installer, viewId, visible));
    }

    static void setProgressBarVisible(GameInstaller installer, int viewId, boolean visible) {
        installer.handler.post(new ProgressBarVisibilitySetter(installer, viewId, visible));
    }

    public static synchronized void addNativeLib(String name) {
        // A name already listed is skipped, so the list keeps the order in which names were first
        // added.
        if (!nativeLibs.contains(name)) {
            nativeLibs.add(name);
        }
    }

    public static void makeLibExecutable(String path) {
        File lib = new File(path);
        // false means the permission applies to every user, not only the owner.
        lib.setReadable(true, false);
        lib.setExecutable(true, false);
    }

    List<Button> getActiveButtons() {
        return activeButtons;
    }

    String getString(int resId, Context context) {
        return context.getResources().getString(resId);
    }

    /** The text with its token ({SIZE} when none is given) replaced by the value. */
    String formatString(int resId, String token, String value) {
        // Every occurrence is replaced. With token null, "Needs {SIZE}" and value "12 MB" give
        // "Needs 12 MB".
        return getString(resId).replace(token != null ? token : "{SIZE}", value);
    }

    /** True when the data folder cannot be written or has less than requiredMB free. */
    boolean isStorageUnavailable(int requiredMB) {
        File folder = new File(dataFolder);
        // The folder is made first so that a folder which does not exist yet is not counted as
        // unavailable. isDirectory decides either way.
        folder.mkdirs();
        // >> 20 turns bytes into whole MB, rounded down: 1,572,864 bytes count as 1 MB.
        return !folder.isDirectory() || !folder.canWrite() || (folder.getUsableSpace() >> 20) < requiredMB;
    }

    boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A connection came or changed: a screen waiting for one goes on. */
    void onNetworkStateChanged() {
        // State 20 waits for wifi (type 1) specifically, while states 16 and 17 go on with any
        // connection. startPreparation ignores a call while a worker runs, so repeated broadcasts
        // start only one.
        if (currentViewState == 20 && SUtils.CheckConnectionType() == 1) {
            startPreparation();
        } else if ((currentViewState == 16 || currentViewState == 17) && isNetworkAvailable(this)) {
            startPreparation();
        }
    }

    void closeInstaller() {
        stopDownload();
        setResult(RESULT_CANCELED);
        finish();
    }

    void onOpenMarket() {
        GoogleAnalyticsTracker.trackEvent("Installer", "Open Market", getPackageName(), 0);
    }

    /** The retry dialog was closed with retry: the licence is checked again. */
    void onDialogClosed() {
        new DismissDialogRunnable(this).run();
        showViewState(this, 0);
        checkLicense();
    }

    void onViewStateChanged() {
        showViewState(this, currentViewState);
    }

    /** After a state is drawn: the progress bars it needs, the first button focused, progress redrawn. */
    void updateLayout() {
        int state = currentViewState;
        setProgressBarVisible(this, R.id.data_downloader_progress_bar, state == 0 || state == 19 || state == 20);
        setProgressBarVisible(this, R.id.data_downloader_linear_progress_bar, state == 5 || state == 7 || state == 22 || state == 27 || state == 28);
        if (!activeButtons.isEmpty()) {
            handler.post(new ButtonFocusRunnable(this, activeButtons.get(0)));
        }
        handler.post(new ProgressUpdater(this));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // setCancelable(false) keeps back and taps outside from closing the dialog, so it closes
        // only through its buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.app_name).setCancelable(false)
                .setOnKeyListener(new BlockingKeyListener(this));
        switch (id) {
            case 3:
                builder.setMessage(R.string.LICENSE_NOT_LICENSED)
                        .setPositiveButton(R.string.BUY, new MarketLinkListener(this, 3))
                        .setNegativeButton(R.string.CLOSE, new DialogCloseListener(this, 3));
                break;
            case 4:
                builder.setMessage(R.string.LICENSE_ERROR)
                        .setPositiveButton(R.string.CLOSE, new DialogDismissListener(this, 4));
                break;
            case 5:
                builder.setMessage(R.string.LICENSE_RETRY)
                        .setPositiveButton(R.string.RETRY, new RemoveDialogListener(this, 5))
                        .setNegativeButton(R.string.CLOSE, new DialogCloseListener(this, 5));
                break;
            default:
                return super.onCreateDialog(id);
        }
        activeDialog = builder.create();
        return activeDialog;
    }

    private void onButtonClicked(int id) {
        // Any button other than yes counts as no.
        boolean yes = id == R.id.data_downloader_yes;
        switch (currentViewState) {
            case 2:
            case 8:
            case 16:
            case 17:
                if (yes) {
                    startPreparation();
                } else {
                    closeInstaller();
                }
                break;
            case 9:
                if (yes) {
                    // Yes waits for wifi in state 20, and onNetworkStateChanged goes on once wifi
                    // connects.
                    showViewState(this, 20);
                    ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).setWifiEnabled(true);
                } else {
                    // This is remembered for the activity's life, so the carrier question is not
                    // asked again.
                    carrierAccepted = true;
                    startPreparation();
                }
                break;
            case 20:
                showViewState(this, 9);
                break;
            case 5:
                // These show the cancel question. The worker pauses in waitWhileAsked while state
                // 7 or 28 is on screen.
                showViewState(this, 7);
                break;
            case 27:
                showViewState(this, 28);
                break;
            case 7:
            case 28:
                if (yes) {
                    stopDownload();
                    showViewState(this, 4);
                } else {
                    // No returns to the screen the question came from, and the paused worker
                    // resumes.
                    showViewState(this, currentViewState == 7 ? 5 : 27);
                }
                break;
            case 21:
                // Only verified data starts the game: state 21 is also the screen error path's fallback.
                setResult(installerState == 41 ? 1 : RESULT_CANCELED);
                finish();
                break;
            default:
                closeInstaller();
                break;
        }
    }

    /** Ends a running download or extraction; the worker sees it and stops. */
    private void stopDownload() {
        // The flag is set before the streams close, so the worker treats the resulting read error
        // as a cancellation, not a failure.
        cancelled = true;
        if (downloadStream != null || downloadConnection != null) {
            // Closing happens off the calling thread because closing a network stream can block.
            new Thread(new StreamConnectionCloser(this, downloadStream, downloadConnection)).start();
        }
    }

    /** Worker: valid data ends the installer with 1, anything else goes to the licence check. */
    private void checkData() {
        if (isDataInstalled()) {
            runOnUiThread(new Runnable() {
                public void run() {
                    setResult(1);
                    finish();
                }
            });
            return;
        }
        updateInfo = new UpdateInfo();
        // A main file already recorded means data was installed before, so this download replaces
        // it.
        updateInfo.mandatory = !SUtils.getPreferenceString("mainFileName", PREFS).isEmpty();
        runOnUiThread(new Runnable() {
            public void run() {
                checkLicense();
            }
        });
    }

    private void checkLicense() {
        APKExpansionPolicy policy = new APKExpansionPolicy(this);
        new LicenseChecker(this, policy, BASE64_PUBLIC_KEY).checkAccess(new LicenseResultHandler(this, policy));
    }

    /**
     * Installed and valid: every expansion file named in the preferences has its list of extracted
     * files, naming at least one, and each of them is there with its CRC (a file that fails is
     * deleted).
     */
    private boolean isDataInstalled() {
        boolean found = false;
        for (String key : new String[] {"mainFileName", "patchFileName"}) {
            String name = SUtils.getPreferenceString(key, PREFS);
            // A missing name is skipped, but at least one name must be present (see found).
            if (name.isEmpty()) {
                continue;
            }
            String files = SUtils.getPreferenceString(name + ".files", PREFS);
            // A name without a file list means that install never finished verifying.
            if (files.trim().isEmpty()) {
                return false;
            }
            for (String line : files.split("\n")) {
                int tab = line.indexOf('\t');
                // Each line reads "crc-hex TAB path", with the path relative to the data folder,
                // e.g. "1a2b3c4d\tdata/a.bin".
                String path = dataFolder + "/" + line.substring(tab + 1);
                if (!new File(path).isFile() || !CRC.isValidChecksum(path, Long.parseLong(line.substring(0, tab), 16))) {
                    return false;
                }
            }
            found = true;
        }
        // With no expansion file named at all, the first run goes to the licence check.
        return found;
    }

    private void startPreparation() {
        // Only one worker runs, and a call while one is alive is dropped.
        if (worker != null && worker.isAlive()) {
            return;
        }
        // Clears the cancellation left from an earlier run before the new worker starts.
        cancelled = false;
        installerState = 0;
        worker = new Thread(new Runnable() {
            public void run() {
                prepareDownload();
            }
        });
        worker.start();
    }

    /** Worker: space, connection and server checks, each showing its own state when it fails. */
    private void prepareDownload() {
        showViewState(this, 19);
        List<DownloadComponent> pending = new ArrayList<DownloadComponent>();
        totalDownloadSize = 0;
        for (DownloadComponent component : downloadComponents) {
            if (component.getUrl() != null) {
                pending.add(component);
                // A negative size counts as 0 toward the total.
                totalDownloadSize += Math.max(component.getSize(), 0);
            }
        }
        if (pending.isEmpty()) {
            // With nothing to download the done screen shows, but state 21's button quits because
            // installerState is not 41.
            installerState = 29;
            showViewState(this, 21);
            return;
        }
        m_iRealRequiredSize = totalDownloadSize;
        // Each archive and the files extracted from it stand side by side until it is deleted.
        requiredSpace = ((totalDownloadSize * 2) >> 20) + 1;
        availableSpace = new File(dataFolder).getUsableSpace() >> 20;
        // Clamped so that a very large requirement cannot wrap to a negative int.
        if (isStorageUnavailable((int) Math.min(requiredSpace, Integer.MAX_VALUE))) {
            showViewState(this, 18);
            return;
        }
        if (!isNetworkAvailable(this)) {
            showViewState(this, 16);
            return;
        }
        // Reset so that an answer from an earlier check is never read.
        isReached = null;
        ReachabilityChecker checker = new ReachabilityChecker(this, pending.get(0).getUrl());
        checker.start();
        try {
            // Waits at most 20 s. A checker still running leaves isReached null, which counts as
            // unreachable.
            checker.join(20000);
        } catch (InterruptedException e) {
        }
        if (!Boolean.TRUE.equals(isReached)) {
            showViewState(this, 17);
            return;
        }
        downloadType = SUtils.CheckConnectionType();
        if (downloadType != 1 && !carrierAccepted) {
            showViewState(this, 9);
            return;
        }
        download(pending);
    }

    /** Worker: downloads, then extracts and verifies; any failure shows state 8 and a toast. */
    private void download(List<DownloadComponent> pending) {
        TrackingInfo.timingLabel = downloadType == 1 ? "WIFI" : "CARRIER";
        LapTimer timer = new LapTimer(System.currentTimeMillis());
        downloadedSize = 0;
        progressOffset = 0;
        showViewState(this, 5);
        try {
            for (DownloadComponent component : pending) {
                if (waitWhileAsked()) {
                    return;
                }
                downloadFile(component);
            }
            // A cancelled read loop returns normally from downloadFile, so cancellation is checked
            // again here.
            if (cancelled) {
                return;
            }
            Thread finisher = new DownloadFinishThread(this);
            finisher.start();
            // Extraction starts only after the finisher thread has ended.
            finisher.join();
            timer.recordTick(System.currentTimeMillis());
            if (LapTimer.enabled) {
                Log.d(TAG, "Download time: " + timer.timestamps.firstElement() + " ms");
            }
            List<String> fileLists = extract(pending);
            if (fileLists != null) {
                verify(pending, fileLists);
            }
        } catch (Exception e) {
            // Errors after a cancel come from the closed streams and show nothing.
            if (!cancelled) {
                String detail = e.getMessage() != null ? e.getMessage() : e.toString();
                runOnUiThread(new ShowToastRunnable(this, detail, getString(R.string.app_name)));
                showViewState(this, 8);
            }
        }
    }

    private void downloadFile(DownloadComponent component) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(component.getUrl()).openConnection();
        // The timeouts make a stalled server end in an IOException instead of hanging the worker.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        // Published before the blocking getResponseCode so that stopDownload can disconnect it.
        downloadConnection = connection;
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException(component.getFileName() + ": HTTP " + code);
        }
        DataInputStream stream = new DataInputStream(connection.getInputStream());
        downloadStream = stream;
        OutputStream out = new FileOutputStream(component.getPartFile());
        try {
            byte[] buffer = new byte[16384];
            long shown = 0;
            int count;
            // Checked before each read, so the cancel question pauses the download between
            // buffers.
            while (!waitWhileAsked() && (count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                downloadedSize += count;
                // The progress is redrawn every 64 KB rather than after every 16 KB buffer, which
                // limits UI posts.
                if (downloadedSize - shown >= 65536) {
                    shown = downloadedSize;
                    showProgress();
                }
            }
            // A final redraw covers the last bytes below 64 KB.
            showProgress();
        } finally {
            out.close();
            downloadStream = null;
            downloadConnection = null;
            new StreamConnectionCloser(this, stream, connection).run();
        }
        // The length check is skipped when cancelled or when the size is unknown (0 or less).
        if (!cancelled && component.getSize() > 0 && component.getPartFile().length() != component.getSize()) {
            throw new IOException(component.getFileName() + ": incomplete download");
        }
    }

    private void showProgress() {
        if (cancelled) {
            return;
        }
        runOnUiThread(new ProgressUpdater(this));
        // For example, 1,048,576 of 2,097,152 bytes show "1024 / 2048 KB".
        runOnUiThread(new ProgressTextSetter(this, (downloadedSize >> 10) + " / " + (totalDownloadSize >> 10) + " KB"));
    }

    /**
     * Worker: extracts each archive into the data folder (state 27) and returns, per archive, its
     * files with their CRC ("crc-hex TAB path" lines; a later archive's file replaces an earlier
     * one's of the same path, so every list keeps the last CRC given for it); null when cancelled.
     */
    private List<String> extract(List<DownloadComponent> pending) throws IOException {
        installerState = 20;
        progressOffset = 0;
        showViewState(this, 27);
        List<String> fileLists = new ArrayList<String>();
        for (DownloadComponent component : pending) {
            if (waitWhileAsked()) {
                return null;
            }
            StringBuilder files = new StringBuilder();
            long size = component.getFile().length();
            java.util.zip.ZipFile archive = new java.util.zip.ZipFile(component.getFile());
            try {
                for (Enumeration<? extends ZipEntry> entries = archive.entries(); entries.hasMoreElements(); ) {
                    ZipEntry entry = entries.nextElement();
                    // Directories and .so files are left out of the CRC lists.
                    if (!entry.isDirectory() && !entry.getName().endsWith(".so")) {
                        files.append(Long.toHexString(entry.getCrc())).append('\t').append(entry.getName()).append('\n');
                        for (int i = 0; i < fileLists.size(); i++) {
                            // In each earlier list, this replaces the CRC on the line whose path
                            // after the tab equals this entry's name exactly. Pattern.quote makes
                            // dots in the name match literally.
                            fileLists.set(i, fileLists.get(i).replaceAll("(?m)^\\w+(?=\t" + Pattern.quote(entry.getName()) + "$)", Long.toHexString(entry.getCrc())));
                        }
                    }
                }
            } finally {
                archive.close();
            }
            if (!ZipFile.unZip(new InstallerFile(component.getFileName(), ARCHIVE_FOLDER), dataFolder)) {
                throw new IOException(component.getFileName() + ": cannot extract");
            }
            fileLists.add(files.toString());
            // The progress offset counts the archive's size in KB.
            progressOffset += (int) (size / 1024);
            runOnUiThread(new ProgressUpdater(this));
        }
        return waitWhileAsked() ? null : fileLists;
    }

    /** Worker: checks every extracted file's CRC (state 22), then records the install and shows done. */
    private void verify(List<DownloadComponent> pending, List<String> fileLists) throws IOException {
        installerState = 41;
        progressOffset = 0;
        totalVerifyCount = 0;
        for (String files : fileLists) {
            // "".split gives one empty element, so an empty list must count as 0.
            totalVerifyCount += files.isEmpty() ? 0 : files.split("\n").length;
        }
        showViewState(this, 22);
        for (String files : fileLists) {
            for (String line : files.isEmpty() ? new String[0] : files.split("\n")) {
                int tab = line.indexOf('\t');
                String path = line.substring(tab + 1);
                if (!CRC.isValidChecksum(dataFolder + "/" + path, Long.parseLong(line.substring(0, tab), 16))) {
                    throw new IOException(path + ": CRC error");
                }
                progressOffset++;
                runOnUiThread(new ProgressUpdater(this));
            }
        }
        for (int i = 0; i < pending.size(); i++) {
            // List i belongs to pending i because extract adds exactly one list per component, in
            // order. Lists are recorded only after every CRC passed.
            SUtils.setPreference(pending.get(i).getFileName() + ".files", fileLists.get(i), PREFS);
        }
        showViewState(this, 21);
    }

    /** Holds the worker while the cancel question is on screen; true once cancelled. */
    private boolean waitWhileAsked() {
        // Polls every 50 ms, and an interrupt counts as a cancel.
        while (!cancelled && (currentViewState == 7 || currentViewState == 28)) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return true;
            }
        }
        return cancelled;
    }
}
