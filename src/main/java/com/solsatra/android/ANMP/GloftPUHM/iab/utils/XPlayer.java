package com.solsatra.android.ANMP.GloftPUHM.iab.utils;

import com.solsatra.android.ANMP.GloftPUHM.GLUtils.Device;
import com.solsatra.android.ANMP.GloftPUHM.R;

/**
 * this class contains the x-player params<br>
 */

public final class XPlayer {

	static Device device;

	protected static HttpFetcher httpFetcher;

	private static int lastErrorCode;

	public static String lastErrorCodeString = null;
    
	/** All error messages table referenced by error code. */
	public static ErrorEntry[] errorMessageTable = new ErrorEntry[] {

	};
    
	public static String umpmo1 = null;
	public static String umpmo2 = null;

	/**
	 * last error message (associated with last error code)
	 */
	private static String lastErrorText = null;

	/**
	 * The Unique User ID
	 */
	public static String accountNumber = null;

	/**
	 * The GGI of the game for this XPlayer.
	 */
	public static String ggiUid = null;

	/**
	 * the Federated Credentials that are used to properly identify the user
	 */
	public static String fedCredentials = null;

	/**
	 * The id of the purchase sent with requests
	 */
	public static String purchaseId = "";

	/**
	 * The purchase time.
	 */
	public static long purchaseTime = 0L;
	
	/**
	 * The id of the session of the user
	 */
	public static String sessionId = null;

	public XPlayer() {
	}

	/**
	 * @return the current device
	 */
	public static Device getDevice() {
		return device;
	}

	/**
	 * @return the last error code
	 */
	public static int getLastErrorCode() {
		return lastErrorCode;
	}

	/**
	 * @return the last error code string, or "ERROR" if none is set
	 */
	public static String getLastErrorCodeString() {
		return (lastErrorCodeString != null) ?lastErrorCodeString : "ERROR";
	}

	/**
	 * Looks up the message resource for the last error code.
	 * 
	 * @return the string resource id, or IAB_TRANSACTION_FAILED if the code is
	 *         not in the table
	 */
	public static int getLastErrorMessageId() {
		int messageId = R.string.IAB_TRANSACTION_FAILED;
		int i;
		// Returns the message of the first entry whose code matches.
		for (i = 0; i < errorMessageTable.length; i++) {
			if (lastErrorCode == errorMessageTable[i].code) {
				messageId = errorMessageTable[i].messageId;
				return messageId;
			}
		}

		return messageId;
	}
	
	/**
	 * @return always an empty string
	 */
	public static String getLastErrorMessage() {
		return "";
	}

	public static String getUMPMO1() {
		return (umpmo1 != null) ? umpmo1 : "ERROR";
	}

	public static String getUMPMO2() {
		return (umpmo2 != null) ? umpmo2 : "ERROR";
	}

	/**
	 * returns the HTTP fetcher used in this X-Player mode
	 */
	public static HttpFetcher getWHTTP() {
		return XPlayer.httpFetcher;
	}

	public static void setGGIUID(String ggiUid, String accountNumber) {
		XPlayer.accountNumber = accountNumber;
		XPlayer.ggiUid = ggiUid;
	}

	public static void setGGIUID(String ggiUid, String accountNumber,
			String fedCreds) {
		XPlayer.accountNumber = accountNumber;
		XPlayer.ggiUid = ggiUid;
		XPlayer.fedCredentials = fedCreds;
	}

	/**
	 * sets the last error code
	 * 
	 * @param code
	 *            the error code
	 */
	public static void setLastErrorMessage(int code) {
		// Sets only the code; lastErrorText and lastErrorCodeString are left unchanged.
		lastErrorCode = code;
	}

	/**
	 * @param uuid
	 *            String
	 * @param fedId
	 *            String
	 */
	public static void setUserCreds(String uuid, String fedId) {
		XPlayer.accountNumber = uuid;
		// Overwrites ggiUid with a fixed value, the same one that HttpFetcher sends in its ggi
		// header.
		XPlayer.ggiUid = "59257";
		XPlayer.fedCredentials = fedId;
	}
}
