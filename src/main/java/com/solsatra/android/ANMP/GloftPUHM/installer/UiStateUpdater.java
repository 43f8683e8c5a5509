/*
 * Redraws the installer screen for one view state. It installs the layout resId, records the state
 * change, and then, for each state, picks which of the yes, no and cancel buttons are active or
 * hidden, sets their labels and the main text, and sizes progress bars. Buttons collected through
 * getActiveButtons receive the installer's shared click listener after updateLayout. The entering
 * flag is taken before currentViewState is overwritten, so states 4 and 15 run their one-time
 * actions only on entry and not on a redraw. Any exception while drawing switches the screen to
 * state 21 and skips the listener step.
 */
package com.solsatra.android.ANMP.GloftPUHM.installer;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftPUHM.R;
import com.solsatra.android.ANMP.GloftPUHM.installer.utils.Tracker;

class UiStateUpdater implements Runnable {
    final GameInstaller installer;
    /**
     * The layout resource that is inflated as the whole screen on each run.
     */
    final int resId;
    /**
     * The view state to draw; it selects the switch case below.
     */
    final int state;
    /**
     * Passed as the second argument to the installer's two-argument getString calls.
     */
    final Context context;

    UiStateUpdater(GameInstaller installer, int resId, int state, Context context) {
        this.installer = installer;
        this.resId = resId;
        this.state = state;
        this.context = context;
    }

    public void run() {
        try {
            // setContentView replaces the view tree, so every findViewById below looks inside this
            // fresh layout, and labels or visibility set for an earlier state do not carry over.
            installer.currentLayoutId = this.resId;
            installer.setContentView(this.resId);
            // Example: if currentViewState is 5 and state is 5, entering is false and the run is a
            // redraw; if state is 8, entering is true and previousViewState becomes 5.
            boolean entering = this.state != installer.currentViewState;
            if (this.state != installer.currentViewState) {
                // previousViewState changes only on a real transition, so a redraw keeps the state
                // that came before; case 4 relies on this to tell whether it came from 28.
                installer.previousViewState = installer.currentViewState;
                installer.currentViewState = this.state;
            }
            // State values with no case here (such as 6, 11, 12, 14 and 24 to 26) change only the
            // layout and the state bookkeeping above.
            switch (this.state) {
                // Checking files: no button is added to the active list, so the loop at the end
                // attaches no listener.
                case 0:
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_cancel, false);
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_yes, false);
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_no, false);
                    ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.getString(R.string.CHECKING_REQUIRED_FILES, this.context));
                    break;
                case 1:
                    // Only buttons added to this list are given the shared click listener at the
                    // end; buttons that are neither added nor hidden keep the layout's look but
                    // get no listener from this code.
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_yes));
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_no));
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_cancel, false);
                    // carrierMode 2 uses one dedicated question string; other modes join the
                    // generic question and the extra text with a newline.
                    if (this.installer.carrierMode == 2) {
                        ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.getString(R.string.DOWNLOAD_FILES_THROUGH_CARRIER_QUESTION_3G_ORANGE_IL, this.context));
                    } else {
                        ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.getString(R.string.DOWNLOAD_FILES_THROUGH_CARRIER_QUESTION, this.context) + "\n" + this.installer.getString(R.string.DOWNLOAD_FILES_THROUGH_CARRIER_EXTRA, this.context));
                    }
                    break;
                case 2:
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_yes));
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_no));
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_cancel, false);
                    TextView textView = (TextView) this.installer.findViewById(R.id.data_downloader_main_text);
                    textView.setText(this.installer.getString(R.string.STATE_CONFIRM_UPDATE, this.context));
                    // This is updateInfo != null && updateInfo.mandatory; a null updateInfo or a
                    // non-mandatory update keeps the confirm text set just above.
                    if (!(this.installer.updateInfo == null || !this.installer.updateInfo.mandatory)) {
                        textView.setText(this.installer.getString(R.string.STATE_MANDATORY_UPDATE, this.context));
                    }
                    break;
                case 3:
                    // All three buttons are active here, and each is relabeled: retry with Wi-Fi,
                    // use the carrier, or cancel.
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_yes));
                    ((Button) this.installer.findViewById(R.id.data_downloader_yes)).setText(this.installer.getString(R.string.RETRY_WIFI, this.context));
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_no));
                    ((Button) this.installer.findViewById(R.id.data_downloader_no)).setText(this.installer.getString(R.string.CARRIER, this.context));
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_cancel));
                    ((Button) this.installer.findViewById(R.id.data_downloader_cancel)).setText(this.installer.getString(R.string.CANCEL, this.context));
                    // carrierMode 2 replaces the label on the no button that was just set, and it
                    // also replaces the main text.
                    if (this.installer.carrierMode == 2) {
                        ((Button) this.installer.findViewById(R.id.data_downloader_no)).setText(this.installer.getString(R.string.USE_3G_ORANGE_IL, this.context));
                        ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.getString(R.string.ERROR_NO_WIFI_DETECTED_3G_ORANGE_IL, this.context));
                    } else {
                        ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.getString(R.string.ERROR_NO_WIFI_DETECTED, this.context));
                    }
                    break;
                case 4:
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_yes));
                    ((Button) this.installer.findViewById(R.id.data_downloader_yes)).setText(this.installer.getString(R.string.OK, this.context));
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_no, false);
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_cancel, false);
                    // The minimal message is shown for carrierMode 1, and also whenever the screen
                    // came from state 28, whatever the mode; mode 2 gets its own text, and any
                    // other mode gets the default.
                    if (this.installer.carrierMode == 1 || this.installer.previousViewState == 28) {
                        ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.getString(R.string.DOWNLOAD_ANYTIME_MESSAGE_MINIMAL, this.context));
                    } else if (this.installer.carrierMode == 2) {
                        ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.getString(R.string.DOWNLOAD_ANYTIME_MESSAGE_3G_ORANGE_IL, this.context));
                    } else {
                        ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.getString(R.string.DOWNLOAD_ANYTIME_MESSAGE, this.context));
                    }
                    // Only entering this state, not a redraw of it, is a state change.
                    if (entering) {
                        this.installer.onViewStateChanged();
                    }
                    break;
                // Download in progress: only cancel is active, and the linear bar is sized in KiB
                // so that it matches ProgressUpdater.
                case 5:
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_cancel));
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_yes, false);
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_no, false);
                    ((ProgressBar) this.installer.findViewById(R.id.data_downloader_linear_progress_bar)).setMax((int) ((this.installer.totalDownloadSize / 1024) + 1));
                    ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.getString(R.string.DONT_TURN_OFF_YOUR_PHONE, this.context));
                    TextView progressText = (TextView) this.installer.findViewById(R.id.data_downloader_progress_text);
                    progressText.setVisibility(View.INVISIBLE);
                    // For carrierMode 1, the text goes into the progress label, which was just
                    // made invisible, and the break skips the downloadType check below.
                    if (this.installer.carrierMode == 1) {
                        progressText.setText(this.installer.getString(R.string.DONT_TURN_OFF_YOUR_PHONE_WIFI, this.context));
                        break;
                    } else if (this.installer.downloadType == 1) {
                        ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.formatString(R.string.DONT_TURN_OFF_YOUR_PHONE_WIFI, null, "" + ((int) ((GameInstaller.m_iRealRequiredSize >> 20) + 1))));
                    }
                    break;
                case 7:
                // States 7 and 28 draw the same cancel-download question; 28 differs only in that
                // case 4 checks for it through previousViewState.
                case 28:
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_yes));
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_no));
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_cancel, false);
                    ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.getString(R.string.DOWNLOAD_FILE_CANCEL_QUESTION, this.context));
                    break;
                case 8:
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_yes));
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_no));
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_cancel, false);
                    ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.getString(R.string.DOWNLOAD_FAIL, this.context));
                    break;
                // No Wi-Fi question: the small progress_bar is hidden here, not the linear bar;
                // button labels and text then depend on carrierMode.
                case 9:
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_yes));
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_no));
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_cancel, false);
                    ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.getString(R.string.DOWNLOAD_FILES_NO_WIFI_QUESTION, this.context));
                    GameInstaller.setProgressBarVisible(this.installer, R.id.data_downloader_progress_bar, false);
                    // Mode 1 offers later instead of 3G and uses the minimal text; modes 0 and 2
                    // relabel both buttons; any other mode keeps the layout's labels and the
                    // generic question.
                    if (this.installer.carrierMode == 1) {
                        ((Button) this.installer.findViewById(R.id.data_downloader_no)).setText(this.installer.getString(R.string.LATER, this.context));
                        ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.getString(R.string.ERROR_NO_WIFI_DETECTED_MINIMAL, this.context));
                    } else if (this.installer.carrierMode == 0) {
                        ((Button) this.installer.findViewById(R.id.data_downloader_no)).setText(this.installer.getString(R.string.USE_3G, this.context));
                        ((Button) this.installer.findViewById(R.id.data_downloader_yes)).setText(this.installer.getString(R.string.USE_WIFI, this.context));
                    } else if (this.installer.carrierMode == 2) {
                        ((Button) this.installer.findViewById(R.id.data_downloader_no)).setText(this.installer.getString(R.string.USE_3G_ORANGE_IL, this.context));
                        ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.getString(R.string.DOWNLOAD_FILES_NO_WIFI_QUESTION_3G_ORANGE_IL, this.context));
                        ((Button) this.installer.findViewById(R.id.data_downloader_yes)).setText(this.installer.getString(R.string.USE_WIFI, this.context));
                    }
                    break;
                case 10:
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_yes));
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_no));
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_cancel, false);
                    ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.formatString(R.string.DOWNLOAD_FILES_QUESTION, null, "" + ((int) ((GameInstaller.m_iRealRequiredSize >> 20) + 1))));
                    break;
                case 13:
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_yes));
                    ((Button) this.installer.findViewById(R.id.data_downloader_yes)).setText(this.installer.getString(R.string.OK, this.context));
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_cancel, false);
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_no, false);
                    ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.formatString(this.installer.customMessageId, "{GAME_NAME}", this.installer.getString(R.string.app_name)));
                    break;
                case 15:
                    // The tracker call is guarded by entering, so redrawing this state does not
                    // report the unsupported device a second time.
                    if (entering) {
                        Tracker.UnsupportedDeviceTracker();
                    }
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_yes));
                    ((Button) this.installer.findViewById(R.id.data_downloader_yes)).setText(this.installer.getString(R.string.OK, this.context));
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_no, false);
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_cancel, false);
                    ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.getString(R.string.MKP_DEVICE_NOT_SUPPORTED_CODE_DOWNLOAD));
                    break;
                case 16:
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_yes));
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_no));
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_cancel, false);
                    ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.getString(R.string.ERROR_NO_CARRIER_DATA_DETECTED, this.context));
                    break;
                case 17:
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_yes));
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_no));
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_cancel, false);
                    ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.getString(R.string.STATE_CONNECT_FAIL, this.context));
                    break;
                case 18:
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_yes));
                    ((Button) this.installer.findViewById(R.id.data_downloader_yes)).setText(this.installer.getString(R.string.OK, this.context));
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_cancel, false);
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_no, false);
                    int messageId;
                    // Example: if requiredSpace is 800 and availableSpace is 300 with storage
                    // present, 500 is shown; when storage is unavailable, the full requiredSpace
                    // goes into the no-storage message.
                    long shownSpace = this.installer.requiredSpace;
                    long freeSpace = this.installer.availableSpace;
                    if (!this.installer.isStorageUnavailable(0)) {
                        shownSpace -= freeSpace;
                    }
                    // isStorageUnavailable(0) is called a second time here, so both branches
                    // assume that it returns the same answer as just above.
                    if (this.installer.isStorageUnavailable(0)) {
                        messageId = R.string.NO_EXTERNAL_STORAGE_FOUND;
                    } else {
                        messageId = R.string.NO_ENOUGH_SPACE_AVAILABLE;
                    }
                    ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.formatString(messageId, null, "" + shownSpace));
                    break;
                case 19:
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_cancel, false);
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_yes, false);
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_no, false);
                    ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.getString(R.string.STATE_SEND_REQUEST, this.context));
                    break;
                // Waiting for Wi-Fi to come up: cancel is the only active button.
                case 20:
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_cancel));
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_yes, false);
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_no, false);
                    ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.getString(R.string.WAIT_WHILE_ACTIVATING_WIFI, this.context));
                    break;
                case 21:
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_yes));
                    ((Button) this.installer.findViewById(R.id.data_downloader_yes)).setText(this.installer.getString(R.string.OK, this.context));
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_cancel, false);
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_no, false);
                    // The small progress_bar is hidden on this result screen; the linear bar is
                    // left as the layout defines it.
                    GameInstaller.setProgressBarVisible(this.installer, R.id.data_downloader_progress_bar, false);
                    // This checks installerState, not view state: installer state 29 means the
                    // no-new-version text, and everything else reports a successful download.
                    if (this.installer.installerState == 29) {
                        ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.getString(R.string.STATE_NO_NEW_VERSION, this.context));
                    } else {
                        ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.getString(R.string.DOWNLOAD_SUCCESSFULLY, this.context));
                    }
                    break;
                case 22:
                    // Only while installerState is 41 is the bar resized to count verify steps;
                    // ProgressUpdater then feeds it progressOffset alone, against this maximum.
                    if (this.installer.installerState == 41) {
                        ((ProgressBar) this.installer.findViewById(R.id.data_downloader_linear_progress_bar)).setMax((int) (this.installer.totalVerifyCount + 1));
                    }
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_cancel, false);
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_yes, false);
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_no, false);
                    ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.getString(R.string.VERIFYING, this.context));
                    break;
                case 23:
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_yes));
                    ((Button) this.installer.findViewById(R.id.data_downloader_yes)).setText(this.installer.getString(R.string.OK, this.context));
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_no));
                    ((Button) this.installer.findViewById(R.id.data_downloader_no)).setText(this.installer.getString(R.string.CANCEL, this.context));
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_cancel, false);
                    if (this.installer.carrierMode == 2) {
                        ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.getString(R.string.ERROR_NO_WIFI_DETECTED_3G_ORANGE_IL, this.context));
                    } else {
                        ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.getString(R.string.ERROR_NO_WIFI_DETECTED_2, this.context));
                    }
                    break;
                // Extracting: the bar uses the same KiB maximum as the download in state 5, and
                // the text is set straight from the resource id.
                case 27:
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_cancel));
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_yes, false);
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_no, false);
                    ((ProgressBar) this.installer.findViewById(R.id.data_downloader_linear_progress_bar)).setMax((int) ((this.installer.totalDownloadSize / 1024) + 1));
                    ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(R.string.EXTRACTING);
                    ((TextView) this.installer.findViewById(R.id.data_downloader_progress_text)).setVisibility(View.INVISIBLE);
                    break;
                case 29:
                    this.installer.getActiveButtons().add((Button) this.installer.findViewById(R.id.data_downloader_yes));
                    ((Button) this.installer.findViewById(R.id.data_downloader_yes)).setText(this.installer.getString(R.string.OK, this.context));
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_no, false);
                    GameInstaller.setButtonVisible(this.installer, R.id.data_downloader_cancel, false);
                    ((TextView) this.installer.findViewById(R.id.data_downloader_main_text)).setText(this.installer.getString(R.string.NO_GP_ACCOUNT_DETECTED, this.context));
                    break;
            }
        } catch (Exception e) {
            // A failure anywhere above redraws the screen as state 21, and the return skips
            // updateLayout and the listener wiring for this run.
            GameInstaller.showViewState(this.installer, 21);
            return;
        }

        // Exceptions here are ignored, so a failure leaves the drawn screen in place but may leave
        // some buttons without the listener.
        try {
            installer.updateLayout();
            for (Button button : installer.getActiveButtons()) {
                // Every collected button shares one listener, buttonClickListener.
                button.setOnClickListener(installer.buttonClickListener);
            }
        } catch (Exception e2) {
        }
    }
}
