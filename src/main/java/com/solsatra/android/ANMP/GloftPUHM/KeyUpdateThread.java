/*
 * Writes one key-value pair to the app's own KeyProvider content URI off the calling thread. It
 * holds DataSharing.lock so that concurrent writers run one at a time. The URI is built from the
 * current package name.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import android.net.Uri;

import com.solsatra.android.ANMP.GloftPUHM.iab.utils.SUtils;

final class KeyUpdateThread extends Thread
{
    final String key;
    final String value;

    KeyUpdateThread(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    @Override
    public void run()
    {
        synchronized (DataSharing.lock)
        {
            DataSharing.AddOrUpdate(Uri.parse("content://" + SUtils.getContext().getPackageName() + ".KeyProvider/key/"), key, value);
        }
    }
}
