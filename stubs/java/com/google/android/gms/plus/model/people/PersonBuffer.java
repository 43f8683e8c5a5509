/*
 * Stand-in for Google+'s PersonBuffer: release() empties it.
 */
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lacks the library's get(position); read it by iterating.
 */
public final class PersonBuffer implements Iterable<Person>
{
    private final List<Person> people;

    public PersonBuffer(List<Person> people)
    {
        this.people = new ArrayList<Person>(people);
    }

    public int getCount()
    {
        return people.size();
    }

    public void release()
    {
        people.clear();
    }

    @Override
    public Iterator<Person> iterator()
    {
        return people.iterator();
    }
}
