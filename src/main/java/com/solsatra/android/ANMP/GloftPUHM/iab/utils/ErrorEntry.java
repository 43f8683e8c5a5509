/*
 * Pairs an error code with the message id XPlayer looks up for it.
 */
package com.solsatra.android.ANMP.GloftPUHM.iab.utils;

public class ErrorEntry {

	/** error number */
	int code;
	
	int messageId;
}
