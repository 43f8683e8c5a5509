/*
 * Stand-in for the game's native engine (libTrivial, built from stubs/engine/*.c): it plays no game.
 * Each native method the Java side declares is answered in C, which records the call here as
 * "method(arg, ...)" so that a test or the start example can read what the engine was told.
 */
package com.solsatra.engine;

import java.util.ArrayList;
import java.util.List;

public final class EngineLog
{
    private static final List<String> calls = new ArrayList<String>();

    private EngineLog()
    {
    }

    /** Called from C for every native call. */
    public static synchronized void record(String call)
    {
        calls.add(call);
    }

    public static synchronized List<String> calls()
    {
        return new ArrayList<String>(calls);
    }

    public static synchronized void clear()
    {
        calls.clear();
    }
}
