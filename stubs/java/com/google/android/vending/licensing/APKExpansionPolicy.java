package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the Play licensing library's (LVL) APKExpansionPolicy: a licensed answer names the
 * expansion files (URL, file name, size). The licence server stand-in never answers LICENSED, so
 * this policy never holds any.
 */
public class APKExpansionPolicy implements Policy {
    public APKExpansionPolicy(Context context) {
    }

    /** The stand-in server's answers carry no expansion files. */
    public void processServerResponse(int response) {
    }

    public int getExpansionURLCount() {
        return 0;
    }

    public String getExpansionURL(int index) {
        return null;
    }

    public String getExpansionFileName(int index) {
        return null;
    }

    public long getExpansionFileSize(int index) {
        return -1;
    }
}
