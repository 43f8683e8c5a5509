package com.solsatra.GLSocialLib;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlatformAndroid 
{
	public static native void nativeInit();
	
    public static Context appContext = null;
    
    /**
     * Blocks the calling thread until the fetch finishes; any failure, including interruption or
     * an exception inside the task, returns null.
     */
    public static byte[] GetDataFromURL(String url)
    {
        byte[] data = null;
        UrlFetchTask r = new UrlFetchTask(url);
        try 
        {
            // A fresh executor per call; it is shut down only on success, so a failed fetch leaves
            // its thread unterminated.
            ExecutorService e = Executors.newSingleThreadExecutor();
            data = (byte[]) e.submit(r).get();
            e.shutdown();
            
        } 
        catch (Exception e) 
        {
        	data = null;
        }
        
        return data;
        
    }
}
