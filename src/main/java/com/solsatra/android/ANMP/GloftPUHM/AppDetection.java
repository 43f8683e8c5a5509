package com.solsatra.android.ANMP.GloftPUHM;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.util.Arrays;
import java.util.List;

/**
 * Detects the games installed on the device that share data: every package with a KeyProvider
 * (authority <package>.KeyProvider), this game included. Their authorities replace the list of
 * DataSharing.authorities.
 */
public class AppDetection
{
	/**
	 * Blocks while it lists every installed package. It rebuilds the list under the lock that
	 * DataSharing's walks take, so a walk never sees it half filled.
	 */
	public static void init(Activity activity)
	{
		List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
		synchronized (DataSharing.authorities)
		{
			DataSharing.authorities.clear();
			for (PackageInfo info : packages)
			{
				if (info.providers == null)
					continue;
				String wanted = info.packageName + ".KeyProvider";
				for (ProviderInfo provider : info.providers)
				{
					// A provider may declare several authorities separated by ';'. The exact name
					// is matched among them, and the contains check keeps each authority once.
					if (provider.authority != null && Arrays.asList(provider.authority.split(";")).contains(wanted)
							&& !DataSharing.authorities.contains(wanted))
						DataSharing.authorities.add(wanted);
				}
			}
		}
	}
}
