/*
 * A b task that, in the background, builds a message from the inherited JSON b_3 when the check
 * against the source's b() result fails, handing b_3 to the source's a first. Back on the UI
 * thread, a non-empty message goes to the state publisher of each ad session whose id is in the
 * inherited set, and the listener is then notified through super.a.
 */
package com.iab.omid.library.vungle.walking.a;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

public class f extends com.iab.omid.library.vungle.walking.a.a {

    public f(b.b_2 source, HashSet<String> sessionIds, JSONObject json, long deltaTime) {
        super(source, sessionIds, json, deltaTime);
    }

    // Publishes the state to every session whose id is in the set.
    private void b(String message) {
        com.iab.omid.library.vungle.b.a sessionManager = com.iab.omid.library.vungle.b.a.a();
        if (sessionManager != null) {
            for (com.iab.omid.library.vungle.adsession.a session : sessionManager.b()) {
                if (this.a_4.contains(session.getAdSessionId())) {
                    session.getAdSessionStatePublisher().a(message, this.c);
                }
            }
        }

    }

    protected String a(Object... params) {
        String message = null;
        // When the check returns true nothing is stored or sent and null is returned.
        if (!com.iab.omid.library.vungle.d.b.b(this.b_3, this.d.b())) {
            this.d.a(this.b_3);
            message = this.b_3.toString();
        }

        return message;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.a(params);
    }

    @Override
    protected void onPostExecute(Object value) {
        this.a((String) value);
    }

    @Override
    protected void a(String value) {
        // A null or empty message publishes nothing, but the listener is still notified below, so
        // the executor moves on to the next task.
        if (!TextUtils.isEmpty(value)) {
            this.b(value);
        }

        super.a(value);
    }
}
