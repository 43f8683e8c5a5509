/*
 * Stand-in for the Play Games / Google+ service's own side on this device (no real API): whether
 * the services app is usable, the account signed in (none until a sign-in is made on its sign-in
 * screen) with its access token, and the people, achievements and leaderboards the service holds.
 * Tests fill it and act as the user on its screens; the other stand-ins read and update it.
 */
package com.google.android.gms.common.api;

import android.net.Uri;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class SignInService
{
    public static final String ACTION_SIGN_IN = "com.google.android.gms.common.SIGN_IN";
    public static final String ACTION_INSTALL = "com.google.android.gms.common.INSTALL";

    /** ConnectionResult.SUCCESS or the error the services app is in. */
    public static int availability = ConnectionResult.SUCCESS;
    /** People per page of the visible-people list. */
    public static int pageSize = 20;

    static Person account = null;
    static Player player = null;
    static String token = null;
    static final Map<String, Person> people = new LinkedHashMap<String, Person>();
    static final List<Person> visible = new ArrayList<Person>();
    /** Per id: {total steps (0: not incremental), current steps, unlocked (1), revealed (1)}. */
    static final Map<String, int[]> achievements = new LinkedHashMap<String, int[]>();
    static final Map<String, List<Long>> leaderboards = new LinkedHashMap<String, List<Long>>();

    private SignInService()
    {
    }

    public static synchronized void reset()
    {
        availability = ConnectionResult.SUCCESS;
        pageSize = 20;
        account = null;
        player = null;
        token = null;
        people.clear();
        visible.clear();
        achievements.clear();
        leaderboards.clear();
    }

    /** The user picks this account on the sign-in screen: its Plus person and Games player. */
    public static synchronized void signIn(String id, String name, String imageUrl)
    {
        account = new Person(id, name, imageUrl);
        player = new Player(id, name, imageUrl == null ? null : Uri.parse(imageUrl));
        token = "ya29." + UUID.randomUUID();
    }

    /** Forgets the signed-in account (Games.signOut, a sign-out on the device). */
    public static synchronized void signOut()
    {
        account = null;
        player = null;
        token = null;
    }

    public static synchronized String token()
    {
        return token;
    }

    public static synchronized Person account()
    {
        return account;
    }

    public static synchronized Player player()
    {
        return player;
    }

    /** A person the service knows; visible ones are in the signed-in user's circles. */
    public static synchronized void addPerson(String id, String name, String imageUrl, boolean isVisible)
    {
        Person person = new Person(id, name, imageUrl);
        people.put(id, person);
        if (isVisible)
        {
            visible.add(person);
        }
    }

    public static synchronized Person person(String id)
    {
        return people.get(id);
    }

    public static synchronized List<Person> visible()
    {
        return new ArrayList<Person>(visible);
    }

    /** totalSteps 0 makes a standard achievement, more an incremental one. */
    public static synchronized void addAchievement(String id, int totalSteps)
    {
        achievements.put(id, new int[] {totalSteps, 0, 0, 0});
    }

    /** The achievement's state, null for an unknown id. */
    public static synchronized int[] achievement(String id)
    {
        return achievements.get(id);
    }

    public static synchronized void addLeaderboard(String id)
    {
        leaderboards.put(id, new ArrayList<Long>());
    }

    /** The scores submitted to a leaderboard, null for an unknown id. */
    public static synchronized List<Long> scores(String id)
    {
        return leaderboards.get(id);
    }
}
