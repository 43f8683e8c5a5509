package com.solsatra.android.ANMP.GloftPUHM.iab.common;

/**
 * The shared instance SUtils keeps alongside its context. Nothing in the billing code asks it for
 * anything yet, so it holds no state.
 */
public class LManager
{
	/**
	 * Takes nothing and sets nothing up, so creating it has no side effects.
	 */
	public LManager()
	{
	}
}
