/*
 * Connects the host Activity's lifecycle to the billing code. init stores the Activity where
 * InAppBilling reads it through getActivityContext and then starts InAppBilling. The pause,
 * resume, stop, destroy and activity-result callbacks go to the current helper and do nothing
 * until dispatchCommand has created one.
 */
package com.solsatra.android.ANMP.GloftPUHM.iab;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftPUHM.PackageUtils.plugins.ActivityPlugin;

public class InAppBillingPlugin implements ActivityPlugin
{
    
    /**
     * Set only by init. Before that it is null, and the reflective calls and runOnUiThread in
     * InAppBilling cannot use it.
     */
    private static Activity activity = null;
    
    public static Activity getActivityContext()
    {
        return activity;
    }

    /**
     * On destroy the helper gets onStop, its last hook (it has none for destroy). The other
     * lifecycle events go to the helper method of the same name.
     */
    @Override
    public void onDestroy()
    {
        BillingPlugin currentHelper = InAppBilling.getInstance().getBillingHelper();
        if (currentHelper != null)
        {
            currentHelper.onStop();
        }
    }
    
    @Override
    public void init(final Activity activity, ViewGroup viewGroup)
    {
        // The activity is stored before InAppBilling.init because startBilling uses
        // getActivityContext right away to post to the UI thread.
        InAppBillingPlugin.activity = activity;
        InAppBilling.init(activity);
    }
    
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        BillingPlugin currentHelper = InAppBilling.getInstance().getBillingHelper();
        
        // Returns true only when a helper exists and reports that it handled the result. It
        // returns false in every other case, including when there is no helper yet.
        if (currentHelper != null)
        if (currentHelper.onActivityResult(requestCode, resultCode, data))
        {
            return true;
        }
        
        return false;
    }
    
    @Override
    public void onPause()
    {
        BillingPlugin currentHelper = InAppBilling.getInstance().getBillingHelper();
        if (currentHelper != null)
        {
            currentHelper.onPause();
        }
    }
    
    @Override
    public void onResume()
    {
        BillingPlugin currentHelper = InAppBilling.getInstance().getBillingHelper();
        if (currentHelper != null)
        {
            currentHelper.onResume();
        }
    }
    
    @Override
    public void onStop()
    {
        BillingPlugin currentHelper = InAppBilling.getInstance().getBillingHelper();
        if (currentHelper != null)
        {
            currentHelper.onStop();
        }
    }
    
}
