/*
 * Stand-in for Google+'s People API on the people the SignInService store holds: loadVisible
 * gives one page, with the token of the next page, or null on the last.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.SignInService;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.List;

public final class People
{
    /** The service's status for a page token it did not hand out. */
    public static final int STATUS_INVALID_TOKEN = 13;

    public static final class LoadPeopleResult
    {
        private final Status status;
        private final PersonBuffer buffer;
        private final String nextPageToken;

        LoadPeopleResult(int statusCode, List<Person> people, String nextPageToken)
        {
            this.status = new Status(statusCode);
            this.buffer = new PersonBuffer(people);
            this.nextPageToken = nextPageToken;
        }

        public Status getStatus()
        {
            return status;
        }

        public PersonBuffer getPersonBuffer()
        {
            return buffer;
        }

        public String getNextPageToken()
        {
            return nextPageToken;
        }
    }

    People()
    {
    }

    public Person getCurrentPerson(GoogleApiClient client)
    {
        client.requireConnected(Plus.API);
        return SignInService.account();
    }

    /**
     * Takes only the page token, unlike the library, which also has an orderBy argument; the
     * tokens handed out here are the start index as a decimal string, not opaque ones.
     */
    public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken)
    {
        client.requireConnected(Plus.API);
        List<Person> visible = SignInService.visible();
        int start;
        try
        {
            start = pageToken == null ? 0 : Integer.parseInt(pageToken);
        }
        catch (NumberFormatException e)
        {
            start = -1;
        }
        if (start < 0 || start > visible.size())
        {
            return new PendingResult<LoadPeopleResult>(new LoadPeopleResult(STATUS_INVALID_TOKEN, new ArrayList<Person>(), null));
        }
        int end = Math.min(visible.size(), start + SignInService.pageSize);
        String next = end < visible.size() ? Integer.toString(end) : null;
        return new PendingResult<LoadPeopleResult>(new LoadPeopleResult(0, visible.subList(start, end), next));
    }

    public PendingResult<LoadPeopleResult> load(GoogleApiClient client, String... ids)
    {
        client.requireConnected(Plus.API);
        List<Person> found = new ArrayList<Person>();
        for (String id : ids)
        {
            Person person = SignInService.person(id.trim());
            if (person != null)
            {
                found.add(person);
            }
        }
        return new PendingResult<LoadPeopleResult>(new LoadPeopleResult(0, found, null));
    }
}
