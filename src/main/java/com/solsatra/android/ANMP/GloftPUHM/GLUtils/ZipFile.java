/*
 * Unpacks zip archives in two ways. extract streams any archive file into a given folder. unZip
 * opens an installer's archive inside its folder, routes .so entries to the native library path,
 * and deletes the archive once every entry is written. Both resolve each entry's output path and
 * skip the entry unless isInsideFolder places it within its base folder. Both return false on the
 * first exception instead of throwing.
 */
package com.solsatra.android.ANMP.GloftPUHM.GLUtils;

import com.solsatra.android.ANMP.GloftPUHM.installer.GameInstaller;
import com.solsatra.android.ANMP.GloftPUHM.installer.utils.InstallerFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipFile {
    public static boolean extract(final String file, final String path) {
        try {
            // Reads entries one by one and writes each under path; any exception ends the whole
            // extraction and returns false.
            final byte[] buffer = new byte[1024];
            final ZipInputStream zipinputstream = new ZipInputStream(new FileInputStream(file));
            for (ZipEntry zipentry = null; (zipentry = zipinputstream.getNextEntry()) != null; ) {
                final String filename = zipentry.getName();
                final File entryFile = new File(filename);
                // The name is resolved against the working directory: a top-level name that exists
                // there as a folder stops the loop, leaving later entries unread while the method
                // still returns true.
                if (entryFile.getParent() == null && entryFile.isDirectory()) {
                    break;
                }
                final File outFile = new File(path + "/" + filename);
                // An entry that resolves outside path, for example "../../x", is skipped without
                // writing anything.
                if (!isInsideFolder(new File(path + "/"), outFile)) {
                    zipinputstream.closeEntry();
                    continue;
                }
                // A folder entry is made as a folder, and a file's parent folders are created first.
                if (zipentry.isDirectory()) {
                    outFile.mkdirs();
                    zipinputstream.closeEntry();
                    continue;
                }
                outFile.getParentFile().mkdirs();
                final FileOutputStream fileoutputstream = new FileOutputStream(outFile);
                int n;
                // read returns -1 at the end of the current entry, not the whole archive, so each
                // file receives only its own bytes.
                while ((n = zipinputstream.read(buffer, 0, 1024)) > -1) {
                    fileoutputstream.write(buffer, 0, n);
                }
                fileoutputstream.close();
                zipinputstream.closeEntry();
            }
            zipinputstream.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean unZip(final InstallerFile install, final String path) {
        final String fileName = install.getFileName();
        // Strips a leading dot-backslash and turns backslashes into slashes; for example, a folder
        // ".\data\main" gives path + "/data/main/".
        final String p = path + "/" + install.getFolder().replace(".\\\\", "").replace(".\\", "").replace("\\", "/") + "/";
        ZipEntry entry = null;
        boolean isGood = false;
        try {
            final java.util.zip.ZipFile zipFile = new java.util.zip.ZipFile(p + fileName);
            for (Enumeration<? extends ZipEntry> zipEntries = zipFile.entries(); zipEntries.hasMoreElements(); ) {
                entry = zipEntries.nextElement();
                String outPath;
                File baseDir;
                // Native libraries are written straight under GameInstaller.LIBS_PATH with the
                // entry name appended, and are checked against that folder rather than p.
                if (entry.getName().endsWith(".so")) {
                    outPath = GameInstaller.LIBS_PATH + entry.getName();
                    baseDir = new File(GameInstaller.LIBS_PATH);
                }
                else {
                    outPath = p + entry.getName();
                    baseDir = new File(p);
                }
                final File f = new File(outPath);
                if (!isInsideFolder(baseDir, f)) {
                    continue;
                }
                // A folder entry is made as a folder, not as an empty file that later entries
                // could not be written under.
                if (entry.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                if (entry.getName().endsWith(".so")) {
                    // The library is registered before its bytes are written, so if a later write
                    // fails it stays registered.
                    GameInstaller.addNativeLib(entry.getName());
                }
                new File(f.getParent()).mkdirs();
                // An existing file is replaced by an empty new one; a .so is marked executable
                // before its content is copied in.
                if (f.exists()) {
                    f.delete();
                }
                f.createNewFile();
                if (outPath.endsWith(".so")) {
                    GameInstaller.makeLibExecutable(outPath);
                }
                final BufferedInputStream bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(entry));
                final byte[] buff = new byte[16384];
                final FileOutputStream out = new FileOutputStream(outPath);
                final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(out, buff.length);
                int length = 0;
                while ((length = bufferedInputStream.read(buff, 0, buff.length)) != -1) {
                    bufferedOutputStream.write(buff, 0, length);
                }
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
                out.close();
                bufferedInputStream.close();
            }
            // The archive file is closed, then deleted, only after all entries were written.
            zipFile.close();
            // The archive is deleted only when every entry succeeded; an exception leaves the
            // archive and any partial output in place.
            new File(p + fileName).delete();
            isGood = true;
        } catch (Exception ex) {
        }
        return isGood;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the check, and the trailing separator
     * keeps "/data/app2/x" from matching base "/data/app". A target equal to the base itself gives
     * false. The IOException from getCanonicalPath makes the caller return false.
     */
    private static boolean isInsideFolder(final File base, final File target) throws IOException {
        final String basePath = base.getCanonicalPath();
        final String targetPath = target.getCanonicalPath();
        final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }
}
