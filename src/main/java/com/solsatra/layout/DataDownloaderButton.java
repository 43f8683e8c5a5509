/*
 * Button that sets its typeface from a font asset whose file name is read from the string resource
 * data_downloader_custom_font_name. Each of the three constructors applies the font after the
 * Button constructor returns.
 */
package com.solsatra.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.solsatra.android.ANMP.GloftPUHM.R;

public class DataDownloaderButton extends Button {

    public DataDownloaderButton(Context context) {
        super(context);

        applyCustomFont();
    }

    public DataDownloaderButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyCustomFont();
    }

    public DataDownloaderButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyCustomFont();
    }

    private void applyCustomFont() {
        // Skipped in the layout editor's preview mode.
        if (!this.isInEditMode()) {
            try {
                // If the string or asset cannot be read, the exception is swallowed and the
                // default typeface stays.
                Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.data_downloader_custom_font_name));
                setTypeface(customFont);
            } catch (Exception e) {
            }
        }
    }
}
