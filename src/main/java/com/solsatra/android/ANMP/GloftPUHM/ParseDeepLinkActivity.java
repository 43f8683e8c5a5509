/*
 * Entry point for a Google+ deep link. It reads the deep link id, starts MainActivity only if no
 * instance exists yet, and finishes itself either way.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.plus.PlusShare;

public class ParseDeepLinkActivity extends Activity
{
    private Intent createLaunchIntent(String deepLinkId)
    {
        Intent launchIntent = null;

        // When MainActivity.instance is already set, the result is null and nothing is started.
        if (MainActivity.instance == null)
        {
            launchIntent = new Intent();
            launchIntent.setClass(getApplicationContext(), MainActivity.class);
        }
        return launchIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        String deepLinkId = PlusShare.getDeepLinkId(getIntent());
        Intent launchIntent = createLaunchIntent(deepLinkId);
        if (launchIntent != null)
        {
            startActivity(launchIntent);
        }
        finish();
    }
}
