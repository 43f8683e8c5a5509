package com.solsatra.android.ANMP.GloftPUHM.PackageUtils;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The splash logo: an image laid over the game's root layout. isShowing is true from ShowLogo until
 * CloseLogo, so a key pressed meanwhile can be kept from the game.
 */
public class LogoViewPlugin
{
    public boolean isShowing = false;

    private Activity activity = null;
    private ViewGroup parent = null;
    private ImageView logo = null;

    public LogoViewPlugin()
    {
    }

    /**
     * Must be called before ShowLogo or CloseLogo, which use activity and parent without a null
     * check.
     */
    public void attach(Activity activity, ViewGroup parent)
    {
        this.activity = activity;
        this.parent = parent;
    }

    /** Adds the drawable, sized width x height, on top of the root layout, on the UI thread. */
    public void ShowLogo(final int drawableId, final int width, final int height)
    {
        // Set on the calling thread before the view work is posted, so keys are held back at once,
        // even before the logo is drawn.
        isShowing = true;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // A second ShowLogo reuses the view and only swaps the image; the size of the
                // first call stays.
                if (logo == null)
                {
                    logo = new ImageView(activity);
                    logo.setScaleType(ImageView.ScaleType.FIT_XY);
                    parent.addView(logo, new ViewGroup.LayoutParams(width, height));
                }
                logo.setImageResource(drawableId);
                logo.bringToFront();
            }
        });
    }

    /** Takes the logo off the root layout, on the UI thread. */
    public void CloseLogo()
    {
        isShowing = false;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (logo != null)
                {
                    parent.removeView(logo);
                    // Cleared so the next ShowLogo adds a new view with its own size.
                    logo = null;
                }
            }
        });
    }
}
