package com.iab.omid.library.vungle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.iab.omid.library.vungle.walking.a.b;
import com.iab.omid.library.vungle.walking.a.c;
import com.iab.omid.library.vungle.walking.a.f;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the caller's part: two registered sessions, a state source, and an f queued on one c for each
 * state of -Dstates (a JSON array), for the first session only; prints the script calls each
 * session's WebView received.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishExample {
    // An ad's WebView that keeps the scripts it is given.
    public static class Page extends WebView {
        public final List<String> scripts = new ArrayList<>();

        public Page() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
            // No page runs: the script text is only recorded, and the callback is never called.
            scripts.add(script);
        }
    }

    // The last state that was published.
    public static class Source implements b.b_2 {
        /**
         * Null until the first state is handed over.
         */
        private JSONObject state;

        @Override
        public void a(JSONObject json) {
            state = json;
        }

        @Override
        public JSONObject b() {
            return state;
        }
    }

    // Runs what the tasks post to the main thread until the condition holds.
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 500 rounds of about 10 ms, roughly five seconds, and then the assert
        // fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // Robolectric's main looper runs only when idled, so posted reports would otherwise
            // wait forever.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void run() throws Exception {
        Page inSet = new Page();
        Page other = new Page();
        com.iab.omid.library.vungle.adsession.a session = new com.iab.omid.library.vungle.adsession.a(inSet);
        // The registry is one static instance, so sessions registered by earlier tests in the same
        // JVM are still listed.
        com.iab.omid.library.vungle.b.a.a().a(session);
        // Registered but left out of the id set, so its WebView should receive nothing.
        com.iab.omid.library.vungle.b.a.a().a(new com.iab.omid.library.vungle.adsession.a(other));
        HashSet<String> sessionIds = new HashSet<>();
        sessionIds.add(session.getAdSessionId());

        Source source = new Source();
        c queue = new c();
        // With the default states the second repeats the first, so the session in the set receives
        // two calls and the other none.
        JSONArray states = new JSONArray(System.getProperty("states", "[{\"volume\":1},{\"volume\":1},{\"volume\":0.5}]"));
        for (int i = 0; i < states.length(); i++) {
            // Each time is taken when the task is queued, not when it publishes.
            queue.b(new f(source, sessionIds, states.getJSONObject(i), System.currentTimeMillis()));
        }
        // The queue starts this only after the last f has published.
        final CountDownLatch done = new CountDownLatch(1);
        queue.b(new b(source) {
            @Override
            protected Object doInBackground(Object[] params) {
                done.countDown();
                return null;
            }
        });
        // Idling delivers each report on the main thread, which lets the queue move on.
        idleUntil(() -> done.getCount() == 0);

        System.out.println("Session in the set received " + inSet.scripts.size() + " script call(s): " + inSet.scripts);
        System.out.println("Other session received " + other.scripts.size() + " script call(s): " + other.scripts);
    }
}
