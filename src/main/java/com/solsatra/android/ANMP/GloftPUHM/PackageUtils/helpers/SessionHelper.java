/*
 * Keeps two ordered lists, ActivityPlugin objects and EventReceiver objects, both filled once by
 * the constructor, and forwards the activity's calls to them. Plugins are reached before receivers
 * except on pause, which the receivers' two pause steps wrap. Start, stop and destroy reach only
 * the ActivityPlugin list, so receivers hear only of start, pause, resume and results. init is
 * where every object gets the activity and root layout.
 */
package com.solsatra.android.ANMP.GloftPUHM.PackageUtils.helpers;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.GLSocialLib.SocialPlugin;
import com.solsatra.android.ANMP.GloftPUHM.GLUtils.TrackingPlugin;
import com.solsatra.android.ANMP.GloftPUHM.PackageUtils.AppDetectionPlugin;
import com.solsatra.android.ANMP.GloftPUHM.PackageUtils.ClipboardPlugin;
import com.solsatra.android.ANMP.GloftPUHM.PackageUtils.GoogleAnalyticsTrackerPlugin;
import com.solsatra.android.ANMP.GloftPUHM.PackageUtils.InGamePromotionPlugin;
import com.solsatra.android.ANMP.GloftPUHM.PackageUtils.QALogsPlugin;
import com.solsatra.android.ANMP.GloftPUHM.PackageUtils.PluginSystem.EventReceiver;
import com.solsatra.android.ANMP.GloftPUHM.PackageUtils.plugins.ActivityPlugin;
import com.solsatra.android.ANMP.GloftPUHM.iab.InAppBillingPlugin;
import com.solsatra.glads.GLAdsPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugin host of the game session: creates every plugin, starts each with the activity and the
 * root layout, and passes on the activity's lifecycle and results, always in the order of creation.
 */
public class SessionHelper
{
    /**
     * List position is call position: an object added later is told of each event after those
     * added before it.
     */
    private final List<ActivityPlugin> plugins = new ArrayList<ActivityPlugin>();
    private final List<EventReceiver> receivers = new ArrayList<EventReceiver>();

    public SessionHelper()
    {
        plugins.add(new AppDetectionPlugin());
        plugins.add(new ClipboardPlugin());
        plugins.add(new GoogleAnalyticsTrackerPlugin());
        plugins.add(new InGamePromotionPlugin());
        plugins.add(new QALogsPlugin());
        plugins.add(new InAppBillingPlugin());
        plugins.add(new TrackingPlugin());
        plugins.add(new SocialPlugin());
        // GLAdsPlugin is the only EventReceiver, so it hears of each event after all eight
        // ActivityPlugins, pause aside.
        receivers.add(new GLAdsPlugin());
    }

    public void init(Activity activity, ViewGroup parent)
    {
        for (ActivityPlugin plugin : plugins)
            plugin.init(activity, parent);
        for (EventReceiver receiver : receivers)
            receiver.onPluginStart(activity, parent);
    }

    /** Offers the result to each plugin until one takes it; returns whether one did. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The first true ends the search: if InAppBillingPlugin returns true, TrackingPlugin,
        // SocialPlugin and GLAdsPlugin are never asked.
        for (ActivityPlugin plugin : plugins)
            if (plugin.onActivityResult(requestCode, resultCode, data))
                return true;
        for (EventReceiver receiver : receivers)
            if (receiver.handleActivityResult(requestCode, resultCode, data))
                return true;
        return false;
    }

    public void onStart()
    {
        for (ActivityPlugin plugin : plugins)
            plugin.onStart();
    }

    public void onStop()
    {
        for (ActivityPlugin plugin : plugins)
            plugin.onStop();
    }

    public void onDestroy()
    {
        for (ActivityPlugin plugin : plugins)
            plugin.onDestroy();
    }

    public void onPause()
    {
        // Receivers get onPrePause before any plugin pauses and onPause only after all have
        // paused.
        for (EventReceiver receiver : receivers)
            receiver.onPrePause();
        for (ActivityPlugin plugin : plugins)
            plugin.onPause();
        for (EventReceiver receiver : receivers)
            receiver.onPause();
    }

    public void onResume()
    {
        for (ActivityPlugin plugin : plugins)
            plugin.onResume();
        for (EventReceiver receiver : receivers)
        {
            // Each receiver gets its two resume steps back to back, after every plugin has
            // resumed.
            receiver.onResume();
            receiver.onPostResume();
        }
    }
}
