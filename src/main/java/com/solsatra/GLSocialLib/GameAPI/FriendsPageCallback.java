/*
 * Handles one page of a visible-people load started by GetFriends, adding each person as an object
 * with id, name and optional picture to the shared s_userData array. While a next-page token comes
 * back, it calls GetFriends with that token, so the pages chain until the last one. The last page
 * reports the whole array to native code, and a failure partway through reports what was gathered.
 */
package com.solsatra.GLSocialLib.GameAPI;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class FriendsPageCallback implements ResultCallback<People.LoadPeopleResult> {
  FriendsPageCallback() {}

  @Override
  public void onResult(People.LoadPeopleResult visiblePeopleResult) {
    ConsoleAndroidGLSocialLib.Log_Debug("Google: GetFriends - onResult");
    if (!visiblePeopleResult.getStatus().isSuccess()) {
      ConsoleAndroidGLSocialLib.Log_Major_Error("GetFriends - : " + visiblePeopleResult.getStatus().toString());
      // A failure before any person was collected reports an error. A failure after some pages
      // were collected completes with the people collected so far.
      if (GameAPIAndroidGLSocialLib.s_userData.length() == 0) {
        GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("LoadVisible Failed:" + visiblePeopleResult.getStatus().toString());
      } else {
        GameAPIAndroidGLSocialLib.nativeGameAPICompleteWithData(GameAPIAndroidGLSocialLib.s_userData.toString(), false, GameAPIAndroidGLSocialLib.mRawData);
      }
    } else {
      ConsoleAndroidGLSocialLib.Log_Debug("Google: GetFriends - onResult - success");
      PersonBuffer peopleBuffer = visiblePeopleResult.getPersonBuffer();
      ConsoleAndroidGLSocialLib.Log_Debug("Google: Number of persons loaded = " + peopleBuffer.getCount());
      try {
        // A JSONException ends the loop for the rest of this page, but the paging below still goes
        // on, so the final array can lack those people.
        for (Iterator iterator = peopleBuffer.iterator(); iterator.hasNext();) {
          Person p = (Person)iterator.next();
          ConsoleAndroidGLSocialLib.Log_Debug("Person: id = " + p.getId() + " name = " + p.getDisplayName());
          JSONObject playerData = new JSONObject();
          if (p != null) {
            playerData.put("id", p.getId());
            playerData.put("name", p.getDisplayName());
            // The picture key is set only when the person has an image, so readers of the array
            // must treat it as optional.
            if (p.hasImage()) {
              playerData.put("picture", p.getImage().getUrl());
            }
            GameAPIAndroidGLSocialLib.s_userData.put(playerData);
          }
        }
      } catch (JSONException e) {
        ConsoleAndroidGLSocialLib.Log_Debug("Exception raised while adding person id's to JSON array: " + e.toString());
      }
      // Pagination
      String nextPageToken = visiblePeopleResult.getNextPageToken();
      ConsoleAndroidGLSocialLib.Log_Debug("nextPageToken = " + nextPageToken);
      // Example: three pages come back with tokens T1, T2 and null. The first two go to
      // GetFriends(T1) and GetFriends(T2), which keep the array because the token is not null, and
      // the third completes with all three pages.
      if (nextPageToken != null)
        GameAPIAndroidGLSocialLib.GetFriends(nextPageToken);
      else
        GameAPIAndroidGLSocialLib.nativeGameAPICompleteWithData(GameAPIAndroidGLSocialLib.s_userData.toString(), false, GameAPIAndroidGLSocialLib.mRawData);
      // Released only after every entry of this page has been read into s_userData.
      peopleBuffer.release();
    }
  }
}
