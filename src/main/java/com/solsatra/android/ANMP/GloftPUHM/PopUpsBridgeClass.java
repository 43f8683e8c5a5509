/*
 * Static bridge between native code and PopUpsManager. InitBridgeLibrary must run first, because
 * it sets the activity used to post show, hide and destroy work to the UI thread. The On* methods
 * pass pop-up events back to native code through the native methods.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import android.app.Activity;
import android.widget.RelativeLayout;

import java.util.concurrent.FutureTask;

public class PopUpsBridgeClass
{
	static Activity activity = null;
	
	public static void InitBridgeLibrary(Activity parentActivity, RelativeLayout layout)
	{
		PopUpsManager.GetInstance().setHost(parentActivity, layout);
		PopUpsBridgeClass.activity = parentActivity;
	}

	public static boolean InitPopUps()
	{
		return PopUpsManager.GetInstance().init();
	}

	/**
	 * Blocks the caller until the UI thread has run PopUpsLoadCallable, so it must not be called
	 * on the UI thread. Any exception returns E_UNDEFINED's code of -1, including the one thrown
	 * when this runs before InitBridgeLibrary.
	 */
	public static int ShowPopUpsView(String fileURL, String msgID)
	{
		PopUpsManager.PopUpsError error = PopUpsManager.PopUpsError.E_UNDEFINED;
		
		try
		{
			FutureTask<PopUpsManager.PopUpsError> future = new FutureTask<PopUpsManager.PopUpsError>(new PopUpsLoadCallable(fileURL, msgID));
			activity.runOnUiThread(future);

			error = future.get();
		}
		catch (Exception e)
		{
			
		}
		
		return error.getCode();
	}
	
	public static void HidePopUpsView()
	{
		activity.runOnUiThread(new PopUpsCloseRunnable());
	}
	
	public static void DestroyPopUps()
	{
		activity.runOnUiThread(new PopUpsDestroyRunnable());
	}
	
	public static void SetPopUpsViewSize(int x, int y, int width, int height)
	{
		PopUpsManager.GetInstance().setViewSize(x, y, width, height);
	}
	
	public static int PopUpsViewState()
	{
		return PopUpsManager.GetInstance().getViewState();
	}
	
    //Delegates
	public static native void nativeOnViewState(int viewState);
	public static native void nativeOnDownloadState(int state);
	public static native void nativeOnErrorMessage(int error_code);
	public static native void nativeOnAssetTracking(String trackingLink);
            
	public static void OnViewState(int viewState)
	{
		nativeOnViewState(viewState);
	}
	
	public static void OnDownloadState(int state)
	{
		nativeOnDownloadState(state);
	}
	
	public static void OnErrorMessage(int errorCode)
	{
		nativeOnErrorMessage(errorCode);	
	}
	
	public static void OnAssetTracking(String trackingLink)
	{
		nativeOnAssetTracking(trackingLink);
	}
}
