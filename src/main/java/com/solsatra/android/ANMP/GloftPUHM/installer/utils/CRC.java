package com.solsatra.android.ANMP.GloftPUHM.installer.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

/**
 * Responsible for computing and checking the checksum of a file
 */
public class CRC {
    /**
     * Returns the CRC32 of the whole file, or 0 if the file is missing or a read fails.
     */
    public static long calcChecksum(String strFilePath) {
        long checksum = 0;
        try {
            CheckedInputStream cis = null;
            try {
                cis = new CheckedInputStream(new FileInputStream(strFilePath), new CRC32());
            } catch (FileNotFoundException e) {
                return checksum;
            }
            // Reading through the CheckedInputStream feeds every byte into the CRC; the data
            // itself is not used.
            byte[] buffer = new byte[128];
            do {
                if (cis.read(buffer) < 0) {
                    break;
                }
            } while (true);
            checksum = cis.getChecksum().getValue();
            cis.close();
        } catch (IOException e) {
            checksum = 0;
        }
        return checksum;
    }


    /**
     * Computes the CRC32 checksum for a specific part of the given file.
     *
     * @param strFilePath
     *            The file on which the client wants to calculate the checksum
     * @param returnPartChecksum
     *            The part of the file for which the checksum is calculated.
     *            Possible values are:
     *            <ul>
     *            <li>
     *            <b>0</b> : Compute the checksum for the complete file
     *            <li>
     *            <b>negative</b> : Compute the checksum for the first 2 MB
     *            <li>
     *            <b>n &gt; 0</b> : Compute the checksum for the n-th 2 MB block
     *            </ul>
     *
     * @return The CRC32 checksum computed on the specified part of the file, or 0 on error.
     */
    public static long calcChecksum(String strFilePath, int returnPartChecksum)
    {
        long checksum = 0;
        try {
            CRC32 crc32 = new CRC32();
            CheckedInputStream cis = null;
            try {
                cis = new CheckedInputStream(new FileInputStream(strFilePath), crc32);
                crc32.reset();
                // Only blocks above 1 need a skip: block n starts at (n-1)*2 MB, so block 3 starts
                // at 4,194,304 bytes.
                if (returnPartChecksum > 1) {
                    // Skip the preceding blocks.
                    cis.skip((returnPartChecksum - 1) * 2048L * 1024);
                }
                // Resets again after the skip, because skipped bytes pass through the checksum and
                // would otherwise count.
                crc32.reset();
            } catch (FileNotFoundException e) {
                return checksum;
            }
            // Read the whole file for 0, only the first 2 MB for negative values
            if (returnPartChecksum <= 0) {
                byte[] buffer = new byte[128];
                long bytesRead = 0;
                // The count goes up by 128 per read even on short reads, so negative mode may stop
                // a little before 2,097,152 real bytes.
                while (returnPartChecksum == 0 || bytesRead < 2097152) {
                    if (cis.read(buffer) < 0) {
                        break;
                    }
                    bytesRead += 128;
                }
            } else {
                // Skipping through the checked stream still feeds the block into the checksum
                cis.skip(2097152);
            }
            // A skip or read IOException gives 0, which also matches a stored checksum of 0.
            checksum = cis.getChecksum().getValue();
            cis.close();
        } catch (IOException e) {
            checksum = 0;
        }
        return checksum;
    }


    /**
     * Checks the checksum of the whole file and deletes the file when it does not match.
     */
    public static boolean isValidChecksum(String strFilePath, long fileChecksum)
    {
        long checksum = calcChecksum(strFilePath);
        // A missing file gives 0, so it only passes if the expected checksum is 0.
        if (checksum != fileChecksum) {
            File file = new File(strFilePath);
            file.delete();
        }
        return checksum == fileChecksum;
    }


    /**
     * Verifies a checksum on only a part of the file.
     *
     * <p>
     * The file is deleted on a mismatch only when partNumber is 0 or negative.
     * </p>
     *
     * @param strFilePath
     *            The path to the file on the device.
     * @param fileChecksum
     *            The value of the checksum to be compared to.
     * @param partNumber
     *            The part of the file that we want to verify the checksum of, as in calcChecksum.
     */
    public static boolean isValidChecksum(String strFilePath, long fileChecksum, int partNumber)
    {
        long checksum = calcChecksum(strFilePath, partNumber);
        // Parts above 0 are checked without deleting, so one bad block does not remove the whole
        // file.
        boolean deleteOnMismatch = partNumber <= 0;
        if (deleteOnMismatch) {
            if (checksum != fileChecksum) {
                File file = new File(strFilePath);
                file.delete();
            }
        }
        return checksum == fileChecksum;
    }
}
