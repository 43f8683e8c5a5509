package com.google.android.vending.licensing;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play licensing library's (LVL) APKExpansionPolicy: holds the expansion files
 * (URL, file name, size) that a licensed answer names. The licence server stand-in never answers
 * LICENSED, so every answer it gets leaves the lists empty.
 */
public class APKExpansionPolicy implements Policy {
    private final List<String> urls = new ArrayList<String>();
    private final List<String> fileNames = new ArrayList<String>();
    private final List<Long> fileSizes = new ArrayList<Long>();

    public APKExpansionPolicy(Context context) {
    }

    /** Any answer but LICENSED drops the expansion entries of an earlier answer. */
    public void processServerResponse(int response) {
        if (response != LICENSED) {
            urls.clear();
            fileNames.clear();
            fileSizes.clear();
        }
    }

    public int getExpansionURLCount() {
        return urls.size();
    }

    public String getExpansionURL(int index) {
        return index < urls.size() ? urls.get(index) : null;
    }

    public String getExpansionFileName(int index) {
        return index < fileNames.size() ? fileNames.get(index) : null;
    }

    public long getExpansionFileSize(int index) {
        return index < fileSizes.size() ? fileSizes.get(index) : -1;
    }
}
