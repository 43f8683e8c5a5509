/*
 * A Callable that asks the PopUpsManager singleton to show the popup from filePath with pageData.
 * It returns the resulting PopUpsError so a submitter can wait for it through a Future.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import java.util.concurrent.Callable;

final class PopUpsLoadCallable implements Callable<PopUpsManager.PopUpsError>
{
	final String filePath;
	final String pageData;
	
	PopUpsLoadCallable(String filePath, String pageData)
	{
		this.filePath = filePath;
		this.pageData = pageData;
	}
	
	public PopUpsManager.PopUpsError loadPopUp()
	{
		return PopUpsManager.GetInstance().showPopUp(true, filePath, pageData);
	}
	
	@Override
	public PopUpsManager.PopUpsError call()
	{
		return loadPopUp();
	}
}
