/*
 * Fetches a game's rewards from the IGP server's rewards endpoint, identifying the device by
 * Android ID, serial and HDIDFV. Results go to the callback on whatever thread runs this. Status 0
 * gives one onItemRetrieved per item, followed by onMessage with the response's title and content,
 * or onError when the list is empty. Any other status gives onError with the server's message. A
 * null response or any exception, including a missing JSON field, gives onError with code -1.
 */
package com.solsatra.android.ANMP.GloftPUHM;

import com.solsatra.android.ANMP.GloftPUHM.GLUtils.Device;

import org.json.JSONArray;
import org.json.JSONObject;

final class RewardsFetchRunnable implements Runnable
{
	final String gameCode;
	final int languageIndex;
	final RewardsCallback callback;
	
	RewardsFetchRunnable(final String gameCode, final int langIndex, final RewardsCallback callback)
	{
		this.gameCode = gameCode;
		this.languageIndex = langIndex;
		this.callback = callback;
	}
	
	@Override
	public void run()
	{
		String response;
		
		try
		{
			// The language code is looked up by languageIndex, so an index outside languageCodes
			// throws and is reported with code -1.
			response = IGPFreemiumActivity.getHttpResponse(IGPFreemiumActivity.serverUrl + "/redir/rewards.php?action=retrieveItems&game_code=" + gameCode + "&game_ver=1.0.4d&lang=" + IGPFreemiumActivity.languageCodes[languageIndex] + "&androidid=" + Device.getAndroidId() + "&user=" + Device.getSerial() + "&hdidfv=" + Device.getHDIDFV());
			
			if (response != null)
			{
				JSONObject jsonObj = new JSONObject(response);
				final int responseCode = jsonObj.getInt("status");

				if (responseCode == 0)
				{
					JSONArray rewardsJsonArr = jsonObj.getJSONArray("items");

					for (int i = 0; i < rewardsJsonArr.length(); i++)
					{
						JSONObject reward = rewardsJsonArr.getJSONObject(i);

						int id = reward.getInt("id");
						String type = reward.getString("type");
						int amount = reward.getInt("amount");
						int isInstall = reward.getInt("isInstall");
						String destGameCode = reward.getString("destGameCode");
						String creation = reward.getString("creation");

						// Items are delivered as they are parsed, so a bad field later in the
						// array throws after earlier items have already been delivered.
						callback.onItemRetrieved(id, type, amount, isInstall, destGameCode, creation);
					}

					if (rewardsJsonArr.length() != 0)
					{
						JSONObject message = jsonObj.getJSONObject("message");
						String title = message.getString("title");
						String content = message.getString("content");

						callback.onMessage(title, content);
					}
					else
					{
						// responseCode is 0 here, so an empty item list is reported as error code
						// 0.
						callback.onError(responseCode, "No items retrieved.");
					}
				}
				else
				{
					String errorMsg = jsonObj.getString("message");
					callback.onError(responseCode, errorMsg);
				}
			}
			else
			{
				callback.onError(-1, "Response is null. Check your network connection.");
			}
		}
		catch (Exception e)
		{
			callback.onError(-1, "Exception occured: " + e.getMessage());
		}

		System.gc();
	}
}
