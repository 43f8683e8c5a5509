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
        // A fresh executor per call, shut down whatever the fetch gives.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try 
        {
            data = (byte[]) executor.submit(r).get();
            
        } 
        catch (Exception e) 
        {
        	data = null;
        }
        finally
        {
            executor.shutdown();
        }
        
        return data;
        
    }
}
