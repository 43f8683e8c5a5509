package com.solsatra.android.ANMP.GloftPUHM.iab;

import android.view.View;

/**
 * Click listener that only dismisses its dialog.
 */
class DialogDismissListener2 implements View.OnClickListener
{
	final IABDialog dialog;

	DialogDismissListener2(IABDialog iabDialog)
	{
		dialog = iabDialog;
	}

	public void onClick(View view)
	{
		dialog.dismiss();
	}
}
