/*
 * Builds a full-screen, non-cancelable dialog from a single layout holding an info text, a header,
 * three buttons and a progress bar. Both factory methods and the constructor go through setup,
 * where the dialog type decides which buttons are visible and which one dismisses the dialog.
 * After that, setHeader and setButton change labels and listeners, and each returns the dialog so
 * calls can be chained.
 */
package com.solsatra.android.ANMP.GloftPUHM.iab;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftPUHM.R;

public class IABDialog extends Dialog
{
    /**
     * setup compares dialogType against these three values with ==. Any other value keeps the
     * layout's default visibility and adds no dismiss listener.
     */
    public static int TYPE_SIMPLE = 0;
    public static int TYPE_TWO_BUTTONS = 1;
    public static int TYPE_PROGRESS = 2;

    /**
     * Filled by setup with btId1, btId2 and btId3 in that order. setButton addresses them by index
     * 0 to 2.
     */
    private Button[] buttons = new Button[3];
    private ProgressBar progressBar = null;
    private TextView headerView = null;
    private TextView infoView = null;
    
    /**
     * Stays -1 until setup stores the type it was given.
     */
    public int dialogType = -1;

    public static IABDialog createDialog(final Context context, int messageId)
    {
        return new IABDialog(context, TYPE_SIMPLE, messageId);
    }

    /**
     * The second argument is the dialog type and the third the info text, as in the three-argument
     * constructor that this calls directly.
     */
    public static IABDialog createDialog(final Context context, int dialogType, int messageId)
    {
        return new IABDialog(context, dialogType, messageId);
    }

    public IABDialog setHeader(int stringId)
    {
        if(headerView != null)
        {
            headerView.setText(stringId);
        }
        return this;
    }

    public IABDialog setButton(int index, int stringId, View.OnClickListener listener)
    {
        // An index outside 0..2 is ignored without error. A stringId of 0 or below keeps the
        // current label but still replaces the listener, so setButton(1, 0, l) only swaps the
        // listener of the middle button.
        if(index <= 2 && index >= 0)
        {
            if(stringId > 0) {
                buttons[index].setText(stringId);
            }

            buttons[index].setOnClickListener(listener);
        }
        return this;
    }

    public IABDialog(Context context, int dialogType, int infoText)
    {
        super(context, R.style.Theme_IAB20Theme);
        // A header id of -1 fails the > 0 test in setup, so the header keeps the text from the
        // layout.
        setup(context, dialogType, infoText, -1);
    }

    public void setup(Context context, int dialogType, int infoText, int headerText)
    {
        this.dialogType = dialogType;
        setContentView(R.layout.iab20_gldialogs);

        infoView = (TextView) findViewById(R.id.tvInfo);
        headerView = (TextView) findViewById(R.id.tvHeader);

        // Only positive resource ids are applied. 0 or -1 leave the layout text in place.
        if(infoText > 0)
        {
            infoView.setText(infoText);
        }

        if(headerText > 0)
        {
            headerView.setText(headerText);
        }

        buttons[0] = (Button) findViewById(R.id.btId1);
        buttons[1] = (Button) findViewById(R.id.btId2);
        buttons[2] = (Button) findViewById(R.id.btId3);

        progressBar = (ProgressBar) findViewById(R.id.pbBarDialog);

        // Back presses and outside touches do not close the dialog, so only a button listener can
        // dismiss it.
        setCancelable(false);

        // TYPE_SIMPLE makes the middle button dismiss. TYPE_TWO_BUTTONS shows the first and third
        // buttons and hides the middle one (INVISIBLE keeps its space); the first dismisses, and
        // the third has no listener until setButton(2, ...) gives it one. TYPE_PROGRESS makes the
        // middle button dismiss and shows the progress bar.
        if(dialogType == TYPE_SIMPLE)
        {
            buttons[1].setOnClickListener(new DialogDismissListener(this));
        }
        else if(dialogType == TYPE_TWO_BUTTONS)
        {
            buttons[0].setVisibility(View.VISIBLE);
            buttons[0].setOnClickListener(new DialogDismissListener(this));

            buttons[1].setVisibility(View.INVISIBLE);

            buttons[2].setVisibility(View.VISIBLE);
        }
        else if(dialogType == TYPE_PROGRESS)
        {
            buttons[1].setOnClickListener(new DialogDismissListener(this));
            progressBar.setVisibility(View.VISIBLE);
        }

        // Runs after setContentView and stretches the window to fill its parent in both
        // directions.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.FILL_PARENT;
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(params);
    }

}
