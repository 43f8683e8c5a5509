/*
 * Stand-in for Google+'s +1 button: a view that, once initialize gave it a URL,
 * answers a tap with the +1 screen's intent for that URL through the listener.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

public class PlusOneButton extends FrameLayout
{
    public static final String ACTION_PLUS_ONE = "com.google.android.gms.plus.action.PLUS_ONE";
    public static final String EXTRA_URL = "com.google.android.gms.plus.URL";

    public interface OnPlusOneClickListener
    {
        void onPlusOneClick(Intent intent);
    }

    private OnPlusOneClickListener listener = null;
    private String url = null;

    public PlusOneButton(Context context)
    {
        super(context);
        setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (listener != null && url != null)
                {
                    listener.onPlusOneClick(new Intent(ACTION_PLUS_ONE).putExtra(EXTRA_URL, url));
                }
            }
        });
    }

    /** The stand-in draws no annotation. */
    public void setAnnotation(int annotation)
    {
    }

    public void setOnPlusOneClickListener(OnPlusOneClickListener listener)
    {
        this.listener = listener;
    }

    public void initialize(String url, OnPlusOneClickListener listener)
    {
        this.url = url;
        this.listener = listener;
    }
}
