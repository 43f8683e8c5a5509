/*
 * A static ad client that collects device, user and game data into a query string, encrypts it and
 * posts it as a form to a base URL, then drives the display of banner and full-screen ads. The
 * game's setters fill static fields that buildRequestUrl reads each time it builds a request, so a
 * new value only affects later requests. Banner and full-screen ads each keep an int state, plus
 * hidden and cancel flags that the show, hide and cancel calls set and that the content and fetch
 * methods check before acting. State changes go to an optional Java callback and to native
 * methods, and a missing native library is tolerated. setGLAdsBaseURL must come before initGLAds
 * and any request, because every URL is built by appending a query to glAdsBaseUrl.
 */
package com.solsatra.glads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GLAds {
	/**
	 * These are read once at class load; setGameVersion and setIgpCode overwrite them for later
	 * requests.
	 */
	private static String gameVersion = Utils.getGameVersion();
	private static String gameCode = Utils.getGameCode();
	/**
	 * This is an index into languageCodes, set by setGameLanguage. Index 0 ("en") is also what an
	 * unknown language maps to.
	 */
	private static int langIndex = 0;
	private static String anonymousAccount = "";
	private static String facebookId = "";
	private static String gliveAccount = "";
	private static String facebookAccessToken = "";
	private static String gameCenterUid = "";
	private static String clientId = "";
	private static String dataCenter = "";
	/**
	 * It stays null until setGLAdsBaseURL is called, and initGLAds does nothing while it is null.
	 */
	static String glAdsBaseUrl = null;
	private static ViewGroup parentView = null;
	/**
	 * showFullScreenAd starts a load only from state 2, and sets state 0 when that load starts.
	 * Moving to state 1 fires the native will-display callback.
	 */
	static int fullScreenAdState = 2;
	/**
	 * The banner state uses 2 and 0 the same way: showBanner acts only at 2 and sets 0, and
	 * hideBanner returns the state to 2.
	 */
	static int bannerState = 2;
	private static IntCallback fullScreenAdChangeCallback = null;
	private static BannerChangeStateCallback bannerChangeStateCallback = null;
	private static StringCallback checkRewardCallback = null;
	/**
	 * The upper-case tokens are placeholders that buildRequestUrl replaces by plain substring
	 * replacement. String.replace is case-sensitive, so lower-case keys such as game_lang are
	 * never touched.
	 */
	private static String requestUrlTemplate = "game=FROM&os=android&device_country=COUNTRY&device_lang=DV_LG&game_lang=LANG&udid=UDIDPHONE&game_ver=VERSION&device_model=DEVICE_MDL&firmware=FIRMWARE_D&jb=JAILBRAKE&anonymous=ANONYMOUS_ACCOUNT&fbid=FACEBOOK_ID&facebook_access_token=FACEBOOK_ACCESS_TOKEN_GAME&gliveusername=GLIVE_USERNAME&gcid=GAMECENTER_UID&clientid=CLIENT_ID&data_center=DATA_CENTER_GAME&width=DVC_PIXEL_WIDTH&height=DVC_PIXEL_HEIGHT&google_adid=GOOGLE_AD_ID&google_optout=GOOGLE_OPT_OUT&hdidfv=D_HDIDFV&androidid=D_ANDROIDID&device_date=DEV_DATE&adult_content=USER_ADULT_CONTENT&user_age=CURRENT_USER_AGE&vast=1&mraid=1&nt=NETWORK_TYPE&igb=USE_IGB";
	/**
	 * Once ENC_DATA is filled in, postForm splits this into two form fields, data and enc.
	 */
	private static String encryptedDataTemplate = "data=ENC_DATA&enc=1";
	static String initQuery = "?event=init";
	/**
	 * The LOCATION token in these queries is never filled anywhere in this class.
	 */
	static String bannerQuery = "?ad=banner&location=LOCATION";
	static String fullScreenQuery = "?ad=fullscreen&location=LOCATION&notifyrd=1";
	private static String offlineBannerQuery = "?ad=banner&offline=1&timeoutvalue=1";
	private static String offlineFullScreenQuery = "?ad=fullscreen&offline=1&timeoutvalue=1";
	static String checkQuery = "?ad=fullscreen&location=LOCATION&check=2";
	/**
	 * These defaults must stay declared above bannerTimeout and interstitialTimeout. Static fields
	 * initialize in textual order, so otherwise the read methods would fall back to 0.
	 */
	private static int defaultBannerTimeout = 10;
	private static int defaultInterstitialTimeout = 8;
	private static int fallbackTimeout = 15;
	/**
	 * The value comes from the file that an earlier fetch saved: banner.to holding "12" gives 12,
	 * and a missing or non-numeric file gives 10.
	 */
	static int bannerTimeout = readBannerTimeout();
	static int interstitialTimeout = readInterstitialTimeout();
	private static boolean allowAdultContent = false;
	private static int userAge = 0;
	private static GLAdsGender gender = GLAdsGender.UNKNOWN;
	/**
	 * This is evaluated once at class load, so rooting that happens later is not seen until the
	 * process restarts.
	 */
	private static boolean jailbroken = isJailbroken();
	/**
	 * The first setInstalledETSApps call sets this flag; later calls see it and do nothing.
	 */
	static AtomicBoolean installedEtsFlag = new AtomicBoolean(false);
	/**
	 * The order defines the langIndex values, so "de" is 2 and "jp" is 5; setGameLanguage searches
	 * this array linearly.
	 */
	static String languageCodes[] = { "en", "fr", "de", "it", "es", "jp", "kr", "zh", "bz", "ru", "tr", "ar", "th", "id", "vi", "zt", "cz", "da", "nl", "et", "fi", "pl", "pt", "ro", "se" };
	static String[] okStrings = { "OK", "OK", "OK", "OK", "Acep.", "OK", "OK", "OK", "OK", "OK", "OK", "موافق", "ตกลง", "OK", "OK", "OK" };
	static String[] closeStrings = { "Close", "Fermer", "Schließen", "Chiudi", "Cerrar", "閉じる", "닫기", "关闭", "Fechar", "Закрыть", "Kapat", "إغلاق", "ปิด", "Tutup", "Đóng", "關閉" };
	/**
	 * In this class it is only read; when it is true, resume cancels downloads and starts a reset
	 * thread.
	 */
	static boolean resumePending = false;
	/**
	 * Each fetch clears this at its start and cancelDownloads sets it. It is checked after the
	 * blocking POST, so a reply that arrives after a cancel is dropped.
	 */
	private static boolean bannerDownloadCancelled = false;
	private static boolean fullScreenDownloadCancelled = false;
	private static JSONArray installedApps = new JSONArray();
	/**
	 * A hide or cancel call that arrives while the ad is not idle sets this flag, and the
	 * show-content methods skip display while it is set.
	 */
	static boolean bannerHidden = false;
	static boolean fullScreenHidden = false;
	/**
	 * These flags are set by stopBannerLoad and stopFullScreenLoad and cleared when a new load
	 * starts.
	 */
	static boolean bannerLoadCancelled = false;
	static boolean fullScreenLoadCancelled = false;

	/**
	 * This follows the same scheme as readBannerTimeout, using interstitial.to and a default of 8.
	 */
	private static int readInterstitialTimeout() {
		String interstitialTimeout = Utils.readFile("glads", "interstitial.to");
		if (interstitialTimeout != null) try {
			return Integer.parseInt(interstitialTimeout);
		} catch (Exception e) {
		}
		return defaultInterstitialTimeout;
	}

	/**
	 * Asks the server which offline banner assets to fetch, with no timeout, and passes the
	 * "assets" array to the banner manager along with the current language index.
	 */
	static void fetchBannerAssets() {
		bannerDownloadCancelled = false;
		// A timeout of -1 makes postForm set no timeouts. A null reply means any failure and skips
		// the parsing below.
		String response = postForm(glAdsBaseUrl + offlineBannerQuery, getEncryptedRequestUrl(), -1);
		if (!bannerDownloadCancelled && response != null) {
			try {
				JSONObject obj = new JSONObject(response);
				// A timeout sent by the server replaces the banner timeout in memory and on disk.
				// It is saved even when "assets" is missing, because that lookup throws only after
				// this step and the exception is ignored.
				int newTimeout = obj.optInt("timeout", -1);
				if (newTimeout != -1) saveBannerTimeout(newTimeout);
				JSONArray array = obj.getJSONArray("assets");
				GLOfflineAdBannerManager.downloadBannersWithIdArray(array, langIndex);
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * This is the full-screen counterpart of fetchBannerAssets, and it saves the interstitial
	 * timeout instead.
	 */
	static void fetchFullScreenAssets() {
		fullScreenDownloadCancelled = false;
		String response = postForm(glAdsBaseUrl + offlineFullScreenQuery, getEncryptedRequestUrl(), -1);
		if (!fullScreenDownloadCancelled && response != null) {
			try {
				JSONObject obj = new JSONObject(response);
				int newTimeout = obj.optInt("timeout", -1);
				if (newTimeout != -1) saveInterstitialTimeout(newTimeout);
				JSONArray array = obj.getJSONArray("assets");
				GLOfflineAdFullScreenManager.downloadAdFullscreenWithIdArray(array, langIndex);
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Called on a language change, and on resume when a reset is pending.
	 */
	private static void cancelDownloads() {
		bannerDownloadCancelled = true;
		fullScreenDownloadCancelled = true;
		GLOfflineAdBannerManager.cancelCurrentDownloads();
		GLOfflineAdFullScreenManager.cancelCurrentDownloads();
	}

	// Fills the placeholders of the request template with device, user and game data
	private static String buildRequestUrl() {
		String requestUrl = requestUrlTemplate;
		if (isTablet())
			requestUrl += "&tablet=1";
		if (isHd())
			requestUrl += "&hd=1";
		else
			requestUrl += "&hd=0";
		requestUrl = requestUrl.replace("VERSION", gameVersion);
		requestUrl = requestUrl.replace("FROM", gameCode);
		String country = Locale.getDefault().getCountry();
		String devLang = Locale.getDefault().getLanguage();
		// For example, langIndex 2 sends game_lang=de, while device_lang carries the language of
		// the system locale.
		requestUrl = requestUrl.replace("LANG", languageCodes[langIndex]);
		requestUrl = requestUrl.replace("DV_LG", devLang);
		requestUrl = requestUrl.replace("COUNTRY", country);
		if (jailbroken) requestUrl = requestUrl.replace("JAILBRAKE", "1");
		else requestUrl = requestUrl.replace("JAILBRAKE", "0");
		requestUrl = requestUrl.replace("D_HDIDFV", Utils.getHDIDFV());
		requestUrl = requestUrl.replace("D_ANDROIDID", Utils.getAndroidId());
		// Without a parent view, DVC_PIXEL_WIDTH and DVC_PIXEL_HEIGHT remain in the string as
		// literal text.
		if (parentView != null) {
			WindowManager wm = (WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			requestUrl = requestUrl.replace("DVC_PIXEL_WIDTH", String.valueOf(display.getWidth()));
			requestUrl = requestUrl.replace("DVC_PIXEL_HEIGHT", String.valueOf(display.getHeight()));
		}
		requestUrl = requestUrl.replace("ANONYMOUS_ACCOUNT", anonymousAccount);
		requestUrl = requestUrl.replace("FACEBOOK_ID", facebookId);
		requestUrl = requestUrl.replace("FACEBOOK_ACCESS_TOKEN_GAME", facebookAccessToken);
		requestUrl = requestUrl.replace("GLIVE_USERNAME", gliveAccount);
		requestUrl = requestUrl.replace("GAMECENTER_UID", gameCenterUid);
		requestUrl = requestUrl.replace("CLIENT_ID", clientId);
		requestUrl = requestUrl.replace("DATA_CENTER_GAME", dataCenter);
		String device_model = Build.MANUFACTURER + "_" + Build.MODEL;
		// All spaces are removed, so manufacturer "Acme" with model "X 1" gives "Acme_X1".
		device_model = device_model.replaceAll(" ", "");
		requestUrl = requestUrl.replace("DEVICE_MDL", device_model);
		requestUrl = requestUrl.replace("FIRMWARE_D", Build.VERSION.RELEASE);
		requestUrl = requestUrl.replace("UDIDPHONE", Utils.getDeviceId());
		requestUrl = requestUrl.replace("GOOGLE_AD_ID", Utils.getGoogleAdId());
		requestUrl = requestUrl.replace("GOOGLE_OPT_OUT", String.valueOf(Utils.getGoogleAdIdStatus()));
		String mnc = Utils.getNetworkOperator();
		// The operator fields are added only when an operator code exists; these two strings are
		// the values meaning there is none.
		if (!mnc.equals("SIM_ERROR_UNKNOWN") && !mnc.equals("SIM_ABSENT")) {
			requestUrl += "&op_country=" + Utils.getNetworkCountryIso();
			requestUrl += "&op_mccmnc=" + mnc;
		}
		Time now = new Time(Time.getCurrentTimezone());
		now.setToNow();
		// The date and time use the device's current time zone, formatted as year-month-day, an
		// underscore, then hour:minute:second.
		String currentTime = now.format("%Y-%m-%d_%H:%M:%S");
		requestUrl = requestUrl.replace("DEV_DATE", currentTime);
		// Sends what setAllowAdultContent was last given: 1 allowed, 0 not.
		requestUrl = requestUrl.replace("USER_ADULT_CONTENT", allowAdultContent ? "1" : "0");
		// setUserAge has already turned any age under 13 into 0.
		requestUrl = requestUrl.replace("CURRENT_USER_AGE", String.valueOf(userAge));
		requestUrl = requestUrl.replace("NETWORK_TYPE", Utils.getConnectionType());
		requestUrl = requestUrl.replace("USE_IGB", "1");
		// Only male or female adds a gender field; UNKNOWN leaves it out.
		switch (gender) {
		case MALE:
			requestUrl += "&gender=male";
			break;
		case FEMALE:
			requestUrl += "&gender=female";
			break;
		case UNKNOWN:
			break;
		}
		// Only status 0 adds latitude, longitude and accuracy.
		if (Utils.getUserLocationStatus() == 0) {
			requestUrl += "&gps_lat=" + Utils.getUserLocationLatitude();
			requestUrl += "&gps_long=" + Utils.getUserLocationLongitude();
			requestUrl += "&gps_acc=" + Utils.getUserLocationAccuracy();
		}
		return requestUrl;
	}

	/**
	 * Encrypts the plain query with Utils.crypt and wraps the result as data=...&enc=1, ready for
	 * postForm.
	 */
	static String getEncryptedRequestUrl() {
		String requestUrl = buildRequestUrl();
		return encryptedDataTemplate.replace("ENC_DATA", Utils.crypt(requestUrl));
	}

	// Rooted if the build is signed with test keys or Superuser is installed
	private static boolean isJailbroken() {
		String tag = Build.TAGS;
		if ((tag != null) && (tag.contains("test-keys"))) return true;
		// Any exception from the file check, such as a SecurityException, counts as not rooted.
		try {
			if (new File("/system/app/Superuser.apk").exists()) return true;
			return false;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * These Java listeners are optional. Each state setter notifies them before it calls the
	 * native callback.
	 */
	public static void SetBannerChangeStateCallback(BannerChangeStateCallback callback) {
		bannerChangeStateCallback = callback;
	}

	public static void SetCheckRewardCallback(StringCallback callback) {
		checkRewardCallback = callback;
	}

	public static void SetFullscreenAdChangeCallback(IntCallback callback) {
		fullScreenAdChangeCallback = callback;
	}

	static int getLangIndex() {
		return langIndex;
	}

	/**
	 * The value is written to disk so that readBannerTimeout picks it up at the next class load.
	 */
	private static void saveBannerTimeout(int newTimeout) {
		bannerTimeout = newTimeout;
		Utils.writeFile("glads", "banner.to", String.valueOf(newTimeout));
	}

	/**
	 * The cancel flag is cleared before the thread starts, so the task sees a stopBannerLoad call
	 * made after this point.
	 */
	static void loadBannerAsync(String urlSuffix, int beforeTimeout) {
		bannerLoadCancelled = false;
		new Thread(new BannerTimeoutTask(beforeTimeout, urlSuffix)).start();
	}

	/**
	 * This works like loadBannerAsync, and passes useNativeCallback on to the task.
	 */
	static void loadFullScreenAsync(String urlSuffix, int beforeTimeout, boolean useNativeCallback) {
		fullScreenLoadCancelled = false;
		new Thread(new FullScreenTimeoutTask(beforeTimeout, useNativeCallback, urlSuffix)).start();
	}

	static String getAnonymousAccount() {
		return anonymousAccount;
	}

	/**
	 * Same as the no-argument version, but appends one key=value pair, unencoded, before
	 * encryption: key "id" with value "7" adds "&id=7".
	 */
	static String getEncryptedRequestUrl(String key, String value) {
		String requestUrl = buildRequestUrl();
		requestUrl += ("&" + key + "=" + value);
		return encryptedDataTemplate.replace("ENC_DATA", Utils.crypt(requestUrl));
	}

	/**
	 * Returns the whole reply body, or null on any failure. The timeout is in seconds, and a
	 * negative value keeps the client's defaults.
	 */
	static String postForm(String url, String content, int timeout) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		if (timeout >= 0) {
			// A timeout of 8 becomes 8001 ms for both connect and read. A timeout of 0 becomes 1
			// ms rather than 0, which HttpClient treats as no limit.
			httpclient.getParams().setParameter("http.connection.timeout", new Integer(timeout * 1000 + 1));
			httpclient.getParams().setParameter("http.socket.timeout", new Integer(timeout * 1000 + 1));
		}
		int t;
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			// "a=b" gives name a and value b, while "a" or "a=" gives an empty value. "a=b=c"
			// splits into three parts and is dropped.
			String pairs[] = content.split("[&]");
			for (String pair : pairs) {
				String keyValue[] = pair.split("[=]");
				if (keyValue.length == 2) {
					nameValuePairs.add(new BasicNameValuePair(keyValue[0], keyValue[1]));
				} else if (keyValue.length == 1) {
					nameValuePairs.add(new BasicNameValuePair(keyValue[0], ""));
				}
			}

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuffer answer = new StringBuffer("");
			char[] buf = new char[4096];
			// A full read appends the whole buffer. A short read appends only the first t chars,
			// so t of 100 keeps buf[0..99] and drops stale chars left from earlier reads.
			while ((t = rd.read(buf)) != -1) {
				if (t == 4096) {
					answer.append(new String(buf));
				} else {
					answer.append(new String(buf).substring(0, t));
				}
			}
			rd.close();

			// The finally block still shuts the client down after this return.
			return answer.toString();

		} catch (Exception e) {
		} finally {
			// Closes the client's connections, on success and on failure alike.
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * Produces output like "[3,7]" in HashSet iteration order, which is not insertion order; an
	 * empty set gives "[]".
	 */
	static String setToString(Set<Integer> set) {
		if (set.size() == 0) return "[]";
		String s = "[";
		Iterator<Integer> i = set.iterator();
		while (i.hasNext()) {
			s += Integer.toString(i.next());
			s += ",";
		}
		// This removes the trailing comma that the loop leaves.
		s = s.substring(0, s.length() - 1);
		s += "]";
		return s;
	}

	/**
	 * This is the counterpart of saveBannerTimeout, writing interstitial.to.
	 */
	private static void saveInterstitialTimeout(int newTimeout) {
		interstitialTimeout = newTimeout;
		Utils.writeFile("glads", "interstitial.to", String.valueOf(newTimeout));
	}

	static String getFacebookId() {
		return facebookId;
	}

	public static void cancelFullScreenAd() {
		cancelFullScreenAd(false);
	}

	public static void cancelFullScreenAd(boolean useNativeCallback) {
		cancelFullScreenAd(useNativeCallback, true);
	}

	public static void cancelFullScreenAd(boolean useNativeCallback, boolean sendNotDisplayedMessage) {
		// The ad is marked hidden only if something was in progress, so content that arrives later
		// is not shown.
		if (fullScreenAdState != 2) fullScreenHidden = true;
		stopFullScreenLoad();
		// The views are closed only when an ad is on screen or a load has started (state 0).
		if (isInFullScreenAd() || (fullScreenAdState == 0)) {
			GLAdFullScreen.close();
			MRAIDFullScreen.closeFullScreenAd();
			MRAIDBanner.closeExpandedBanner();
		}
		// Returns to idle; if the state was 1, this also fires the will-hide callback with
		// useNativeCallback.
		setFullScreenAdState(2, useNativeCallback);
		if (sendNotDisplayedMessage) {
			try {
				// This path reports code 5, while showFullScreenContent reports code 2 when there
				// is no content.
				nativeFullScreenAdWillNotDisplayCallback(5);
			} catch (UnsatisfiedLinkError e) {
			}
		}
	}

	public static void checkAdAvailable(String location) {
		new AdAvailabilityThread(location).start();
	}

	/**
	 * The Java callback runs first, then the native one; a missing native library is ignored.
	 */
	public static void checkProfileForReward(String currency, boolean amIDebugging) {
		if (checkRewardCallback != null) checkRewardCallback.onStringReceived(currency);
		try {
			nativeCheckRewardCallback(currency, amIDebugging);
		} catch (UnsatisfiedLinkError e) {
		}
	}

	static String getGliveAccount() {
		return gliveAccount;
	}

	/**
	 * Tries downloaded banner content first, then embedded content, and with neither it returns
	 * the banner to idle. While bannerHidden is set, found content is not shown and the state is
	 * left unchanged.
	 */
	static void showBannerContent(String location) {
		String bannerContent = GLOfflineAdBannerManager.getContentForBanner(langIndex);
		if (bannerContent.length() < 1) {
			bannerContent = GLOfflineAdBannerManager.getContentForEmbeddedBanner(langIndex);
			if (bannerContent.length() < 1) {
				setBannerState(2);
			} else {
				if (!bannerHidden) {
					GLAdBanner.show(bannerContent, location);
				}
			}
		} else {
			if (!bannerHidden) {
				GLAdBanner.show(bannerContent, location);
			}
		}
	}

	/**
	 * Uses the same fallback as showBannerContent, and reports code 2 when neither content exists.
	 * The last show argument is true when the display is wider than it is tall, as with 1920x1080.
	 */
	static void showFullScreenContent(String location) {
		String fullScreenAdContent = GLOfflineAdFullScreenManager.getContentForFullScreenAd(langIndex);
		if (fullScreenAdContent.length() < 1) {
			fullScreenAdContent = GLOfflineAdFullScreenManager.getContentForEmbeddedFullScreenAd(langIndex);
			if (fullScreenAdContent.length() < 1) {
				setFullScreenAdState(2, false);
				try {
					nativeFullScreenAdWillNotDisplayCallback(2);
				} catch (UnsatisfiedLinkError e) {
				}
			} else {
				if (!fullScreenHidden) {
					WindowManager wm = (WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
					Display display = wm.getDefaultDisplay();
					GLAdFullScreen.show(fullScreenAdContent, location, display.getWidth() > display.getHeight());
				}
			}
		} else {
			if (!fullScreenHidden) {
				WindowManager wm = (WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				GLAdFullScreen.show(fullScreenAdContent, location, display.getWidth() > display.getHeight());
			}
		}
	}

	/**
	 * Any failure, including a missing service, counts as offline.
	 */
	static boolean isNetworkConnected() {
		try {
			ConnectivityManager cm = (ConnectivityManager) Utils.getContext().getSystemService("connectivity");
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if ((networkInfo != null) && (networkInfo.isConnected())) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Reverses setToString, so "[3, 7]" gives {3,7}. Non-integer tokens are skipped, including the
	 * single empty token of "[]", which therefore gives an empty set.
	 */
	static Set<Integer> parseIntSet(String str) {
		Set<Integer> set = new HashSet<Integer>();
		for (String token : str.replace("[", "").replace("]", "").trim().split(",")) {
			try {
				set.add(Integer.parseInt(token.trim()));
			} catch (NumberFormatException e) {
			}
		}
		return set;
	}

	// A diagonal of at least 6 inches counts as a tablet
	static boolean isTablet() {
		WindowManager wm = (WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		float x = (dm.xdpi);
		float y = (dm.ydpi);
		float wi = display.getWidth() / x;
		float hi = display.getHeight() / y;
		double screenInches = Math.sqrt(wi * wi + hi * hi);
		return (int) screenInches >= 6;
	}

	static boolean isHd() {
		WindowManager wm = (WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// 1080x1920 counts as HD, but 720x1280 and 800x1280 do not.
		return Math.min(display.getWidth(), display.getHeight()) > 800.f;
	}

	public static int getBannerState() {
		return bannerState;
	}

	public static int getFullScreenAdState() {
		return fullScreenAdState;
	}

	public static String getGLAdsBaseURL() {
		if (glAdsBaseUrl != null) {
			return glAdsBaseUrl;
		}
		return "";
	}

	public static android.view.ViewGroup getParentView() {
		return parentView;
	}

	/**
	 * This only sets the flag and interrupts nothing.
	 */
	static synchronized void stopBannerLoad() {
		bannerLoadCancelled = true;
	}

	public static void handleBackKey() {
		// BackKeyTask runs on the parent view's UI thread. The call is ignored until setParentView
		// has been called.
		if (parentView != null) parentView.post(new BackKeyTask());
	}

	public static void hideBanner() {
		// This follows the same steps as cancelFullScreenAd: mark hidden if busy, stop the load,
		// hide both banner kinds if visible or loading, then go idle.
		if (bannerState != 2) {
			bannerHidden = true;
		}
		stopBannerLoad();
		if (isBannerVisible() || (bannerState == 0)) {
			GLAdBanner.hideBanner();
			MRAIDBanner.hideBanner();
		}
		setBannerState(2);
	}

	static synchronized void stopFullScreenLoad() {
		fullScreenLoadCancelled = true;
	}

	public static void ingameRedirectTo(String url) {
		try {
			nativeIngameRedirectTo(url);
		} catch (UnsatisfiedLinkError e) {
		}
	}

	public static void initGLAds() {
		if (glAdsBaseUrl != null) {
			new AdLoadThread().start();
		}
	}

	public static boolean isBannerVisible() {
		// Either banner implementation counts as visible.
		return (GLAdBanner.isBannerVisible()) || (MRAIDBanner.isBannerVisible());
	}

	public static boolean isInFullScreenAd() {
		// An expanded MRAID banner also counts as being in a full-screen ad.
		return (GLAdFullScreen.isInFullScreenAd()) || (MRAIDFullScreen.isInFullScreenAd()) || (MRAIDBanner.isExpanded());
	}

	/**
	 * Each call in this class to these natives catches UnsatisfiedLinkError, so the Java side
	 * keeps working when no native implementation is bound.
	 */
	private static native void nativeBannerChangeStateCallback(int state);

	static native void nativeCheckGLAdsMethods();

	private static native void nativeCheckRewardCallback(String currency, boolean amIDebugging);

	private static native void nativeFullScreenAdChangeStateCallback(int state);

	static native void nativeFullScreenAdWillDisplayCallback();

	static native void nativeFullScreenAdWillHideCallback(boolean reward);

	static native void nativeFullScreenAdWillNotDisplayCallback(int code);

	private static native void nativeIngameRedirectTo(String url);

	static native void nativeNotifyAdAvailable(String location, int available);

	private static native void nativeTrackEvent(int eventId, int interaction, int interruptReason, int creativeId, int campaignId, int locationId, int timeSpent, String adType, String additionalParams);

	public static void pause() {
		GLAdBanner.pause();
		GLAdFullScreen.pause();
		MRAIDBanner.pause();
		MRAIDFullScreen.pause();
	}

	public static void resume() {
		GLAdBanner.resume();
		GLAdFullScreen.resume();
		// Any open VAST ad is closed on resume. When a reset is pending, downloads are cancelled
		// and the reset thread starts before the MRAID views resume.
		VASTFullScreen.closeIfOpen();
		if (resumePending) {
			cancelDownloads();
			new AdResetThread().start();
		}
		MRAIDBanner.resume();
		MRAIDFullScreen.resume();
	}

	public static void setAllowAdultContent(boolean allow) {
		allowAdultContent = allow;
	}

	public static void setAnonymousAccount(String theAnonymousAccount) {
		anonymousAccount = theAnonymousAccount;
	}

	public static void setBannerPositionAndAnchor(int x, int y, int anchor) {
		GLAdBanner.setPositionAndAnchor(x, y, anchor);
		MRAIDBanner.setPositionAndAnchor(x, y, anchor);
	}

	public static void setBannerState(int value) {
		// The value is stored before notifying, so a callback that reads getBannerState sees the
		// new state.
		bannerState = value;
		if (bannerChangeStateCallback != null) bannerChangeStateCallback.onBannerStateChanged(value);
		try {
			nativeBannerChangeStateCallback(value);
		} catch (UnsatisfiedLinkError e) {
		}
	}

	public static void setClientID(String theClientId) {
		clientId = theClientId;
	}

	public static void setDataCenter(String theDataCenter) {
		dataCenter = theDataCenter;
	}

	public static void setFacebookAccessToken(String theFacebookAccessToken) {
		facebookAccessToken = theFacebookAccessToken;
	}

	public static void setFacebookID(String theFacebookId) {
		facebookId = theFacebookId;
	}

	public static void setFullScreenAdState(int value, boolean useNativeCallback) {
		// The callbacks run before fullScreenAdState is stored, so the 2-after-1 test sees the old
		// state: going 1 then 2 fires will-hide, but 0 then 2 does not. A missing native library
		// skips the remaining native calls, but the state is still stored.
		if (fullScreenAdChangeCallback != null) fullScreenAdChangeCallback.onIntReceived(value);
		try {
			nativeFullScreenAdChangeStateCallback(value);
			if ((value == 2) && (fullScreenAdState == 1)) nativeFullScreenAdWillHideCallback(useNativeCallback);
			if (value == 1) nativeFullScreenAdWillDisplayCallback();
		} catch (UnsatisfiedLinkError e) {
		}
		fullScreenAdState = value;
	}

	public static void setGLAdsBaseURL(String urlPrefix) {
		glAdsBaseUrl = urlPrefix;
	}

	public static void setGameCenterUID(String theGameCenterUid) {
		gameCenterUid = theGameCenterUid;
	}

	public static void setGameLanguage(String language) {
		// "ja" is an alias for "jp", and any unknown code selects index 0. Both managers always
		// receive the index, but downloads are cancelled and cleanup starts only when the index
		// changes, for example "fr" after "en" moves it from 0 to 1.
		if (language.equals("ja")) language = "jp";
		int newLangIndex = 0;
		for (int i = 0; i < languageCodes.length; i++) {
			if (languageCodes[i].equals(language)) {
				newLangIndex = i;
				break;
			}
		}
		GLOfflineAdBannerManager.setLangIndex(newLangIndex);
		GLOfflineAdFullScreenManager.setLangIndex(newLangIndex);
		if (newLangIndex != langIndex) {
			cancelDownloads();
			langIndex = newLangIndex;
			new AdCleanupThread().start();
		}
	}

	public static void setGameVersion(String theVersion) {
		gameVersion = theVersion;
	}

	public static void setGender(int pGender) {
		// Values other than 0, 1 and 2 leave the gender unchanged.
		switch (pGender) {
		case 0:
			gender = GLAdsGender.UNKNOWN;
			break;
		case 1:
			gender = GLAdsGender.MALE;
			break;
		case 2:
			gender = GLAdsGender.FEMALE;
		}
	}

	public static void setGliveAccount(String theGliveAccount) {
		gliveAccount = theGliveAccount;
	}

	public static void setIgpCode(String theGameCode) {
		gameCode = theGameCode;
	}

	public static void setInstalledApps(String iappsJsonString) {
		try {
			// Invalid JSON leaves the previous array in place.
			installedApps = new JSONArray(iappsJsonString);
		} catch (JSONException e) {
		}
	}

	public static void setInstalledETSApps(int[] iets) {
		if (!installedEtsFlag.get()) {
			installedEtsFlag.set(true);
			List<Integer> coll = new ArrayList<Integer>();
			for (int i : iets) {
				coll.add(Integer.valueOf(i));
			}
			// Duplicate ids collapse in the set before the check thread receives it.
			Set<Integer> set = new HashSet<Integer>(coll);
			new AppCheckThread(set).start();
		}
	}

	public static void setParentView(android.view.ViewGroup pParentView) {
		parentView = pParentView;
		// The argument must not be null, because post is called on it; ParentViewTask runs on the
		// view's UI thread.
		parentView.post(new ParentViewTask());
	}

	public static void setUserAge(int age) {
		// For example, 12 is sent as 0 and 13 as 13.
		if (age < 13) userAge = 0;
		else userAge = age;
	}

	public static void showBanner(String location) {
		// Nothing happens unless the banner is idle. State 0 is set before the thread starts, so a
		// second call in between does nothing.
		if (bannerState == 2) {
			bannerHidden = false;
			setBannerState(0);
			Thread t = new BannerLoadThread(location);
			t.start();
		}
	}

	public static void showBanner(String location, int banner_x, int banner_y, int banner_anchor) {
		// The position is applied to both banner kinds even if the show that follows is ignored.
		setBannerPositionAndAnchor(banner_x, banner_y, banner_anchor);
		showBanner(location);
	}

	public static void showFullScreenAd(String location) {
		showFullScreenAd(location, false);
	}

	public static void showFullScreenAd(String location, boolean useNativeCallback) {
		if (fullScreenAdState == 2) {
			fullScreenHidden = false;
			// The loader tests the cancel flag before loadFullScreenAsync resets it, and the last ad
			// left it set, so a new request clears it here.
			fullScreenLoadCancelled = false;
			setFullScreenAdState(0, false);
			Thread t = new FullScreenLoadThread(location, useNativeCallback);
			t.start();
		}
	}

	public static void trackEvent(TrackingEvent trackingEvent) {
		try {
			// Any exception is also ignored here, so tracking never throws to the caller.
			nativeTrackEvent(trackingEvent.eventId, trackingEvent.interaction, trackingEvent.interruptReason, trackingEvent.creativeId, trackingEvent.campaignId, trackingEvent.locationId, trackingEvent.timeSpent,
					trackingEvent.adType, trackingEvent.additionalParams);
		} catch (UnsatisfiedLinkError e) {
		} catch (Exception e) {
		}
	}

	private static int readBannerTimeout() {
		String bannerTimeout = Utils.readFile("glads", "banner.to");
		// A missing file (null) or unparsable content falls back to defaultBannerTimeout.
		if (bannerTimeout != null) try {
			return Integer.parseInt(bannerTimeout);
		} catch (Exception e) {
		}
		return defaultBannerTimeout;
	}
}
