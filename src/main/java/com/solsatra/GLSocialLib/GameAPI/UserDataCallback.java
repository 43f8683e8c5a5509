/*
 * Handles the result of the load of people by id that GetUserData starts. Each person becomes an
 * object with id, name and optional picture added to s_userData, and the whole array is reported
 * once. Unlike FriendsPageCallback, it never requests more pages: a next-page token is only
 * logged, and a failed load always reports not completed.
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

final class UserDataCallback implements ResultCallback<People.LoadPeopleResult> {
  UserDataCallback() {}

  @Override
  public void onResult(People.LoadPeopleResult visiblePeopleResult) {
    ConsoleAndroidGLSocialLib.Log_Debug("Google: GetUserData - onResult");
    if (!visiblePeopleResult.getStatus().isSuccess()) {
      ConsoleAndroidGLSocialLib.Log_Major_Error("Load Failed:" + visiblePeopleResult.getStatus().toString());
      GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Load Failed:" + visiblePeopleResult.getStatus().toString());
    } else {
      ConsoleAndroidGLSocialLib.Log_Debug("Google: GetUserData - onResult - success");
      PersonBuffer peopleBuffer = visiblePeopleResult.getPersonBuffer();
      ConsoleAndroidGLSocialLib.Log_Debug("Google: Number of persons loaded = " + peopleBuffer.getCount());
      // A JSONException stops adding the rest of the people, but the array built so far is still
      // reported below.
      try {
        for (Iterator iterator = peopleBuffer.iterator(); iterator.hasNext();) {
          Person p = (Person)iterator.next();
          ConsoleAndroidGLSocialLib.Log_Debug("Person: id = " + p.getId() + " name = " + p.getDisplayName());
          JSONObject playerData = new JSONObject();
          if (p != null) {
            playerData.put("id", p.getId());
            playerData.put("name", p.getDisplayName());
            if (p.hasImage()) {
              playerData.put("picture", p.getImage().getUrl());
            }
            GameAPIAndroidGLSocialLib.s_userData.put(playerData);
          }
        }
      } catch (JSONException e) {
        ConsoleAndroidGLSocialLib.Log_Major_Error("Exception raised while adding person id's to JSON array: " + e.toString());
      }
      String nextPageToken = visiblePeopleResult.getNextPageToken();
      if (nextPageToken != null) {
        ConsoleAndroidGLSocialLib.Log_Major_Error("The number of users exceded the maximum imposed by Google! nextPageToken = " + nextPageToken);
      }
      // Example: ids a,b, both found, give a two-element array. If the load had one more page,
      // only the people of the first page would be reported.
      GameAPIAndroidGLSocialLib.nativeGameAPICompleteWithData(GameAPIAndroidGLSocialLib.s_userData.toString(), false, GameAPIAndroidGLSocialLib.mRawData);
      // The buffer is released after the report, once every entry has been read.
      peopleBuffer.release();
    }
  }
}
