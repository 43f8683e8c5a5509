package com.solsatra.android.ANMP.GloftPUHM;

import android.net.Uri;

import com.solsatra.android.ANMP.GloftPUHM.iab.utils.SUtils;

final class DataSharingDeleteThread extends Thread
{
	final String key;
	
	DataSharingDeleteThread(String key)
	{
		this.key = key;
	}
	
	@Override
	public void run()
	{
		synchronized (DataSharing.authorities)
		{
			// The lock on the list is held for the whole loop, so other code that locks the list
			// cannot add or remove authorities while deletes run.
			int size = DataSharing.authorities.size();
			
			for(int i = 0; i < size; i++){
				Uri p = Uri.parse("content://"+ DataSharing.authorities.get(i)+"/key/");
				try {
					SUtils.getContext().getContentResolver().delete(p, "key='" + key + "'", null);
				} catch (Exception e) {continue;}
			}
		}
	}
}
