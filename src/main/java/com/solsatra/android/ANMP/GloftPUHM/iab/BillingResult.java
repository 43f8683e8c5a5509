/*
 * Wraps a billing reply as a response code and a message, read from the "R" and "M" keys of a JSON
 * string or passed in directly. Either way both values are stored as "" when missing or empty.
 * toString gives back the original JSON text when the input parsed, and otherwise builds new JSON
 * from the two fields.
 */
package com.solsatra.android.ANMP.GloftPUHM.iab;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingResult
{
    private String responseCode;
    private String message;

    /**
     * Holds the constructor input only when it parsed as JSON. It is null otherwise, and that null
     * makes toString build its output from responseCode and message.
     */
    private String rawJson;

    public BillingResult(String data)
    {
        JSONObject jsonData = null;
        try
        {
            jsonData = new JSONObject(data);
            rawJson = data;
        }
        catch (JSONException e)
        {
            // Input that isn't JSON is stored under "I" in a new object, so the optString reads
            // below find no "R" or "M". For example, data "oops" gives responseCode "" and message
            // "".
            rawJson = null;
            try
            {
                jsonData = new JSONObject();
                jsonData.put("I", data);
            }
            catch (JSONException ignored)
            {

            }
        }

        responseCode = jsonData.optString("R");
        message = jsonData.optString("M");

        responseCode = emptyIfNull(responseCode);
        message = emptyIfNull(message);
    }

    public BillingResult(String responseCode, String message)
    {
        super();
        this.responseCode = emptyIfNull(responseCode);
        this.message = emptyIfNull(message);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so the returned value is never null and getters
     * never return null.
     */
    private String emptyIfNull(String str)
    {
        if(TextUtils.isEmpty(str))
            return "";
        return str;
    }

    public String getResponseCode()
    {
        return responseCode;
    }

    public String getMessage()
    {
        return message;
    }

    @Override
    public String toString()
    {
        // Returning the stored text keeps any keys other than R and M that the input carried.
        if(!TextUtils.isEmpty(rawJson))
            return rawJson;

        String result = "";

        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("R", responseCode);
            jsonObject.put("M", message);

            result = jsonObject.toString();
        }
        catch(JSONException e)
        {

        }

        return result;
    }
}
