/*
 * Keeps the process's ad sessions in one shared list: a() gives the single instance, a(session)
 * appends with no duplicate check, and b() gives a read-only view of the live list.
 */
package com.iab.omid.library.vungle.b;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * The registry of ad sessions.
 */
public class a {
    private static final a a_5 = new a();
    private final ArrayList<com.iab.omid.library.vungle.adsession.a> b_4 = new ArrayList<>();

    public static a a() {
        return a_5;
    }

    public Collection<com.iab.omid.library.vungle.adsession.a> b() {
        return Collections.unmodifiableCollection(this.b_4);
    }

    public void a(com.iab.omid.library.vungle.adsession.a session) {
        this.b_4.add(session);
    }
}
