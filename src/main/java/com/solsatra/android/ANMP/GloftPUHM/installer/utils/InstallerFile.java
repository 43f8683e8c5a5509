package com.solsatra.android.ANMP.GloftPUHM.installer.utils;

/**
 * A file of the game's data: its name and its folder, relative to the data folder and written
 * Windows-style (".\data\pak").
 */
public class InstallerFile {
    /**
     * Both values are fixed at construction. The folder keeps its backslash separators exactly as
     * given.
     */
    private final String fileName;
    private final String folder;

    public InstallerFile(String fileName, String folder) {
        this.fileName = fileName;
        this.folder = folder;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFolder() {
        return folder;
    }
}
