package com.iab.omid.library.vungle.walking.a;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * Base of the tasks that publish a state: the ids of the sessions it is for, the state and its time.
 */
public abstract class a extends b {
    protected final HashSet<String> a_4;
    protected final JSONObject b_3;
    protected final long c;

    /**
     * The set and the state are kept as given, so later changes by the caller show here.
     */
    public a(b.b_2 source, HashSet<String> sessionIds, JSONObject json, long time) {
        super(source);
        this.a_4 = sessionIds;
        this.b_3 = json;
        this.c = time;
    }
}
