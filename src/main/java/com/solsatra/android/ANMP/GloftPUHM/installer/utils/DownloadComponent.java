package com.solsatra.android.ANMP.GloftPUHM.installer.utils;

import com.solsatra.android.ANMP.GloftPUHM.iab.utils.SUtils;

import java.io.File;

/**
 * One file to download into the game's data folder (an expansion file main.* or patch.*): it is
 * written to "<fileName>.part" and takes its own name only once complete.
 */
public class DownloadComponent {
    /**
     * The expected size in bytes. 0 or less means it is unknown, and then any part file counts as
     * complete.
     */
    private String url;
    private String name;
    private String version;
    private String fileName;
    private long size;
    private boolean fromLicense;

    public DownloadComponent(String url, String name, String version, String fileName, long size, boolean fromLicense) {
        this.url = url;
        this.name = name;
        this.version = version;
        this.fileName = fileName;
        this.size = size;
        this.fromLicense = fromLicense;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public long getSize() {
        return size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setFromLicense(boolean fromLicense) {
        this.fromLicense = fromLicense;
    }

    /** The file in the data folder. */
    public File getFile() {
        return new File(SUtils.getSDFolder(), fileName);
    }

    /** Where the download is written until it is complete. */
    public File getPartFile() {
        return new File(SUtils.getSDFolder(), fileName + ".part");
    }

    /**
     * A complete download (as long as the size given, when one is) replaces the file of that
     * name; an incomplete one is left as it is.
     */
    public void finishDownload() {
        File part = getPartFile();
        // With a size of 1000, a part file of 999 bytes stays as it is. With a size of 0, any part
        // file that exists is taken.
        if (part.exists() && (size <= 0 || part.length() == size)) {
            File file = getFile();
            // The old file is removed first, because File.renameTo does not reliably replace an
            // existing target. Renaming also keeps the part file from being read as a finished
            // file.
            file.delete();
            part.renameTo(file);
        }
    }
}
