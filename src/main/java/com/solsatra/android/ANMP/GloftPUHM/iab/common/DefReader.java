package com.solsatra.android.ANMP.GloftPUHM.iab.common;

/**
 * Reader of the values the game ships encoded (InAppBilling.getPublicKey passes it the public
 * key blob). Their encoding is not part of this tree and no decoder is written for it: decrypt
 * decodes nothing and answers null, and callers fall back to their own literal values.
 */
public class DefReader
{
	private static DefReader instance = null;

	public static synchronized DefReader getInstance()
	{
		// Created on first use. The method is synchronized so that concurrent callers share one
		// instance.
		if (instance == null)
		{
			instance = new DefReader();
		}
		return instance;
	}

	/**
	 * Returns null: the value is not decoded.
	 */
	public String decrypt(String data, String key)
	{
		return null;
	}
}
