package com.solsatra.android.ANMP.GloftPUHM;

import android.net.Uri;

final class DataSharingUpdateThread extends Thread
{
	final String key;
	final String value;
	
	DataSharingUpdateThread(String key, String value)
	{
		this.key = key;
		this.value = value;
	}
	
	@Override
	public void run()
	{
		synchronized (DataSharing.authorities)
		{
			int size = DataSharing.authorities.size();

			for(int i = 0; i < size; i++){
				Uri p = Uri.parse("content://"+DataSharing.authorities.get(i)+"/key/");
				// No exception is caught here, so one thrown by AddOrUpdate ends the loop for the
				// remaining authorities.
				DataSharing.AddOrUpdate(p, key, value);
			}
		}
	}
}
