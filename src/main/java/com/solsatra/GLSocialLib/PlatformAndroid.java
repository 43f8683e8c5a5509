package com.solsatra.GLSocialLib;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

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
            // A fresh executor per call, shut down as soon as the fetch is queued, so its thread
            // ends with the fetch, failed or not.
            ExecutorService e = Executors.newSingleThreadExecutor();
            Future<byte[]> fetch = e.submit(r);
            e.shutdown();
            data = fetch.get();
            
        } 
        catch (Exception e) 
        {
        	data = null;
        }
        
        return data;
        
    }
}
