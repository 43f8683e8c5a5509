/*
 * Stand-in for Google+'s PersonBuffer: c() is getCount, d() release (the buffer is empty after).
 */
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PersonBuffer implements Iterable<Person>
{
    private final List<Person> people;

    public PersonBuffer(List<Person> people)
    {
        this.people = new ArrayList<Person>(people);
    }

    public int c()
    {
        return people.size();
    }

    public void d()
    {
        people.clear();
    }

    @Override
    public Iterator<Person> iterator()
    {
        return people.iterator();
    }
}
