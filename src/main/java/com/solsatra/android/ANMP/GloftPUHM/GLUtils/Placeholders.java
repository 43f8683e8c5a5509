/*
 * Four String constants, each null, for code that needs a named null String.
 */
package com.solsatra.android.ANMP.GloftPUHM.GLUtils;

public interface Placeholders {
    public static final String nullValue = null;
    public static final String nullText = null;
    public static final String nullName = null;
    public static final String nullKey = null;
}
