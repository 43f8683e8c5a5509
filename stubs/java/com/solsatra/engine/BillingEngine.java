/*
 * Stand-in engine, billing: the one setting a test chooses, read by stubs/engine/billing.c. The
 * engine's string table answers serverUrl as the game server's URL (entry 118) that InAppBilling
 * fetches the purchase hash list from; unset (null), the table answers "" and no request reaches
 * any server.
 */
package com.solsatra.engine;

public final class BillingEngine
{
    public static volatile String serverUrl = null;

    private BillingEngine()
    {
    }
}
