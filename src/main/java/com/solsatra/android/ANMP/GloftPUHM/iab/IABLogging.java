/*
 * Holds a lazily created shared instance that owns a string-keyed Hashtable and an entry limit of
 * 100000.
 */
package com.solsatra.android.ANMP.GloftPUHM.iab;

import java.util.Hashtable;

public class IABLogging
{
    private int maxEntries = 100000;
    private Hashtable<String, Object> entries;
    private static IABLogging instance = null;

    public IABLogging()
    {
        entries = new Hashtable<String, Object>();
    }

    /**
     * The instance is created on the first call and returned on every later one. The public
     * constructor can still make separate instances.
     */
    public static IABLogging getInstance()
    {
        if(instance == null)
        {
            instance = new IABLogging();
        }

        return instance;
    }
}
