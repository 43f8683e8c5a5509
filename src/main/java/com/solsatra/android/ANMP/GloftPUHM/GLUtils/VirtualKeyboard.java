package com.solsatra.android.ANMP.GloftPUHM.GLUtils;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.RelativeLayout;

/**
 * An empty view in the root layout that the on-screen keyboard can type into: the text it commits
 * arrives as key events, which the activity hands to the game like any other key.
 */
public class VirtualKeyboard extends View
{
    public VirtualKeyboard(Activity activity, RelativeLayout layout)
    {
        super(activity);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // At 1x1 pixels the view can be laid out and take focus for the keyboard while staying
        // practically unseen.
        setLayoutParams(new RelativeLayout.LayoutParams(1, 1));
    }

    @Override
    public boolean onCheckIsTextEditor()
    {
        // Without this, the system does not show the soft keyboard for this view.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs)
    {
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        // NO_EXTRACT_UI keeps the keyboard from covering the game with a full-screen edit box in
        // landscape.
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE;
        // Not a full editor: committed text is sent on as key events.
        return new BaseInputConnection(this, false);
    }
}
