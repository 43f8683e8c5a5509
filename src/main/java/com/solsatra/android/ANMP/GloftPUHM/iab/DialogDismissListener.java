/*
 * Click listener that dismisses the given IABDialog whenever the attached view is clicked.
 */
package com.solsatra.android.ANMP.GloftPUHM.iab;

import android.view.View;

class DialogDismissListener implements View.OnClickListener
{
	final IABDialog dialog;

	DialogDismissListener(IABDialog iabDialog)
	{
		dialog = iabDialog;
	}

	public void onClick(View view)
	{
		dialog.dismiss();
	}
}
