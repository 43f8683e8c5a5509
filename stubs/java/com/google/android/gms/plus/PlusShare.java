/*
 * Stand-in for Google+'s PlusShare: the share screen's intent (Builder), share recipients, and
 * the deep-link id of an intent opened from a shared post.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

public final class PlusShare
{
    public static final String PLUS_PACKAGE = "com.google.android.apps.plus";
    public static final String EXTRA_RECIPIENT_IDS = "com.google.android.apps.plus.RECIPIENT_IDS";
    public static final String EXTRA_CONTENT_URL = "com.google.android.apps.plus.CONTENT_URL";
    public static final String EXTRA_CONTENT_DEEP_LINK_ID = "com.google.android.apps.plus.CONTENT_DEEP_LINK_ID";
    public static final String EXTRA_CALL_TO_ACTION = "com.google.android.apps.plus.CALL_TO_ACTION";
    public static final String PARAM_DEEP_LINK_ID = "deep_link_id";

    private PlusShare()
    {
    }

    public static Person createPerson(String id, String displayName)
    {
        return new Person(id, displayName, null);
    }

    /** The deep_link_id of the link the intent opens, null if none. */
    public static String getDeepLinkId(Intent intent)
    {
        if (intent == null || intent.getData() == null)
        {
            return null;
        }
        return intent.getData().getQueryParameter(PARAM_DEEP_LINK_ID);
    }

    public static class Builder
    {
        private final Intent intent = new Intent(Intent.ACTION_SEND).setPackage(PLUS_PACKAGE);

        /**
         * The activity is ignored here, which the library's builder does not do.
         */
        public Builder(Activity activity)
        {
        }

        public Builder setText(CharSequence text)
        {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Builder setType(String type)
        {
            intent.setType(type);
            return this;
        }

        /**
         * Each call replaces the stream set before, whereas the library keeps every stream and
         * sends several with ACTION_SEND_MULTIPLE.
         */
        public Builder addStream(Uri stream)
        {
            intent.putExtra(Intent.EXTRA_STREAM, stream);
            return this;
        }

        public Builder setRecipients(List<Person> recipients)
        {
            ArrayList<String> ids = new ArrayList<String>();
            for (Person person : recipients)
            {
                ids.add(person.getId());
            }
            intent.putStringArrayListExtra(EXTRA_RECIPIENT_IDS, ids);
            return this;
        }

        public Builder addCallToAction(String label, Uri uri, String deepLinkId)
        {
            intent.putExtra(EXTRA_CALL_TO_ACTION, label + "|" + uri + "|" + deepLinkId);
            return this;
        }

        public Builder setContentUrl(Uri url)
        {
            intent.putExtra(EXTRA_CONTENT_URL, url.toString());
            return this;
        }

        public Builder setContentDeepLinkId(String deepLinkId)
        {
            intent.putExtra(EXTRA_CONTENT_DEEP_LINK_ID, deepLinkId);
            return this;
        }

        /**
         * Returns the intent as it stands, without the checks the library's getIntent makes on
         * call-to-action and content settings.
         */
        public Intent getIntent()
        {
            return intent;
        }
    }
}
