package com.solsatra.android.ANMP.GloftPUHM;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.solsatra.android.ANMP.GloftPUHM.PackageUtils.JNIBridge;
import com.solsatra.android.ANMP.GloftPUHM.iab.utils.SUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The in-game promotion screen, started for result 400 by InGamePromotionPlugin.launchIGP with the
 * extras "language" (an index into languageCodes) and "isPortrait". It shows the promotion server's
 * page for that language; IGPWebViewClient handles its links and errors, and every way out goes
 * through closeActivity.
 */
public class IGPFreemiumActivity extends Activity
{
	// The game's languages by index, as the promotion and rewards servers name them.
	static String[] languageCodes = { "en", "fr", "de", "it", "es", "jp", "kr", "zh", "bz", "ru", "tr", "ar", "th", "id", "vi", "zt", "cz", "da", "nl", "et", "fi", "pl", "pt", "ro", "se" };

	// The promotion server, a setting so that it can point at another (for example a local) server.
	static String serverUrl = "https://ads.example";

	/**
	 * Always a valid index once onCreate has run, because the error dialog reads both text arrays
	 * with it.
	 */
	int languageIndex = 0;

	// The error dialog's texts, indexed by languageIndex (the in-game browser's too).
	static final int[] okButtonTextIds = { R.string.igp_ok_en, R.string.igp_ok_fr, R.string.igp_ok_de, R.string.igp_ok_it, R.string.igp_ok_es,
			R.string.igp_ok_jp, R.string.igp_ok_kr, R.string.igp_ok_zh, R.string.igp_ok_bz, R.string.igp_ok_ru, R.string.igp_ok_tr,
			R.string.igp_ok_ar, R.string.igp_ok_th, R.string.igp_ok_id, R.string.igp_ok_vi, R.string.igp_ok_zt, R.string.igp_ok_cz,
			R.string.igp_ok_da, R.string.igp_ok_nl, R.string.igp_ok_et, R.string.igp_ok_fi, R.string.igp_ok_pl, R.string.igp_ok_pt,
			R.string.igp_ok_ro, R.string.igp_ok_se };
	/**
	 * Must hold as many entries as languageCodes, in the same order, or a valid languageIndex can
	 * run past its end.
	 */
	static final int[] errorMessageIds = { R.string.igp_error_en, R.string.igp_error_fr, R.string.igp_error_de, R.string.igp_error_it,
			R.string.igp_error_es, R.string.igp_error_jp, R.string.igp_error_kr, R.string.igp_error_zh, R.string.igp_error_bz,
			R.string.igp_error_ru, R.string.igp_error_tr, R.string.igp_error_ar, R.string.igp_error_th, R.string.igp_error_id,
			R.string.igp_error_vi, R.string.igp_error_zt, R.string.igp_error_cz, R.string.igp_error_da, R.string.igp_error_nl,
			R.string.igp_error_et, R.string.igp_error_fi, R.string.igp_error_pl, R.string.igp_error_pt, R.string.igp_error_ro,
			R.string.igp_error_se };

	ProgressDialog progressDialog = null;

	// Where a play: link goes when its game cannot be launched; set by a PLAY redirect.
	String fallbackUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// An out-of-range extra falls back to 0 ("en"). With 25 codes, for example, 25 or -1 both
		// become 0.
		languageIndex = getIntent().getIntExtra("language", 0);
		if (languageIndex < 0 || languageIndex >= languageCodes.length)
			languageIndex = 0;

		// The SENSOR_ orientations still follow a 180-degree turn of the device within the chosen
		// orientation.
		setRequestedOrientation(getIntent().getBooleanExtra("isPortrait", false)
				? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		setContentView(R.layout.igp_freemium);

		ImageButton closeButton = (ImageButton) findViewById(R.id.igp_close_button);
		closeButton.setOnTouchListener(new ImageButtonTouchListener(this));

		WebView webView = (WebView) findViewById(R.id.igp_webview);
		// The page needs JavaScript. Its links go through IGPWebViewClient.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new IGPWebViewClient(this));
		webView.setWebChromeClient(new SilentIGPChromeClient(this));
		// For example, language 1 loads serverUrl + "/igp/index.php?lang=fr".
		webView.loadUrl(serverUrl + "/igp/index.php?lang=" + languageCodes[languageIndex]);
	}

	@Override
	public void onBackPressed()
	{
		closeActivity();
	}

	/**
	 * The engine's call: fetches the rewards of gameCode in the given language on a worker thread,
	 * which hands each result to the engine's JNIBridge.NativeOnReward* natives.
	 */
	public static void fetchRewards(String gameCode, int langIndex)
	{
		// The engine's natives are called on this worker thread, not on the UI thread.
		new Thread(new RewardsFetchRunnable(gameCode, langIndex, new RewardsCallback()
		{
			public void onItemRetrieved(int id, String type, int amount, int isInstall, String destGameCode, String creation)
			{
				JNIBridge.NativeOnRewardItem(id, type, amount, isInstall, destGameCode, creation);
			}

			public void onMessage(String title, String message)
			{
				JNIBridge.NativeOnRewardMessage(title, message);
			}

			public void onError(int errorCode, String errorMessage)
			{
				JNIBridge.NativeOnRewardError(errorCode, errorMessage);
			}
		})).start();
	}

	/**
	 * A blocking GET: the body of a successful (2xx) answer, or null on any failure.
	 */
	static String getHttpResponse(String url)
	{
		HttpURLConnection connection = null;

		try
		{
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);

			// An unfollowed 3xx, a 4xx or a 5xx gives null, the same as having no network.
			if (connection.getResponseCode() / 100 != 2)
				return null;

			// The body is decoded as UTF-8 whatever charset the server declares.
			return new String(SUtils.ReadStream(connection.getInputStream()), "UTF-8");
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
	}

	void showProgressDialog()
	{
		// runOnUiThread lets the page's client call these from any thread, since the dialog must
		// be handled on the UI thread.
		runOnUiThread(new ProgressDialogShowRunnable(this, ""));
	}

	void hideProgressDialog()
	{
		runOnUiThread(new ProgressDialogHideRunnable(this));
	}

	/**
	 * Ends the promotion screen; MainActivity then gets result 400.
	 */
	void closeActivity()
	{
		hideProgressDialog();
		// Every way out sets RESULT_OK, errors and the close button alike, so the caller cannot
		// tell them apart by the result.
		setResult(RESULT_OK);
		finish();
	}

	void openMarketLink(String url)
	{
		openLink(url);
	}

	void openAmazonLink(String url)
	{
		openLink(url);
	}

	void openSktLink(String url)
	{
		openLink(url);
	}

	/**
	 * Opens the URL outside the game, in the app that handles it; nothing happens when there is none.
	 */
	void openLink(String url)
	{
		try
		{
			// Only ActivityNotFoundException is caught. Without a handling app the link is
			// dropped, and any other failure still propagates.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		catch (ActivityNotFoundException e)
		{
		}
	}
}
