/*
 * Checks the state-publishing tasks under Robolectric. A c queue must start each task only after
 * the one before has finished on the main thread. f tasks must publish a state only to the
 * WebViews of the sessions whose ids they carry, and only when its content differs from the state
 * before. d.b.b must treat states as equal by content, whatever their key order.
 */
package com.iab.omid.library.vungle;

import static com.iab.omid.library.vungle.PublishExample.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iab.omid.library.vungle.walking.a.b;
import com.iab.omid.library.vungle.walking.a.c;
import com.iab.omid.library.vungle.walking.a.f;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    // A task that produces nothing and tells when it has run.
    private static class Step extends b {
        /**
         * Counted down as soon as doInBackground runs, before the task's report.
         */
        final CountDownLatch ran = new CountDownLatch(1);

        Step() {
            super(null);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            ran.countDown();
            return null;
        }
    }

    @Test
    public void queueStartsTheNextTaskOnlyWhenTheOneBeforeReports() throws Exception {
        c queue = new c();
        Step first = new Step();
        Step second = new Step();
        queue.b(first);
        queue.b(second);
        // Waits only for first's work; its report is still queued on the main looper, which this
        // test has not yet idled.
        first.ran.await();
        // first has run, but its report waits on the main thread, so second must not start.
        Thread.sleep(200);
        assertEquals(1, second.ran.getCount());
        // Idling the main looper delivers first's report, after which the queue starts second;
        // idleUntil fails the test if that takes more than 500 rounds.
        idleUntil(() -> second.ran.getCount() == 0);
    }

    @Test
    public void changedStatesArePublishedToTheSessionsInTheSetOnly() throws Exception {
        PublishExample.Page inSet = new PublishExample.Page();
        PublishExample.Page other = new PublishExample.Page();
        com.iab.omid.library.vungle.adsession.a session = new com.iab.omid.library.vungle.adsession.a(inSet);
        com.iab.omid.library.vungle.b.a.a().a(session);
        com.iab.omid.library.vungle.b.a.a().a(new com.iab.omid.library.vungle.adsession.a(other));
        HashSet<String> sessionIds = new HashSet<>();
        sessionIds.add(session.getAdSessionId());
        PublishExample.Source source = new PublishExample.Source();

        c queue = new c();
        // The next state holds the same content with its keys in another order, so it publishes
        // nothing; the changed y array then publishes again, giving two scripts with times 100 and
        // 300.
        queue.b(new f(source, sessionIds, new JSONObject("{\"x\":1,\"y\":[2]}"), 100));
        queue.b(new f(source, sessionIds, new JSONObject("{\"y\":[2],\"x\":1}"), 200));
        JSONObject changed = new JSONObject("{\"x\":1,\"y\":[3]}");
        queue.b(new f(source, sessionIds, changed, 300));
        idleUntil(() -> inSet.scripts.size() == 2);

        assertEquals(List.of("publishState({\"x\":1,\"y\":[2]}, 100)", "publishState({\"x\":1,\"y\":[3]}, 300)"),
                inSet.scripts);
        // The other session is registered as well, so its empty list shows that publishing follows
        // the id set and not the whole registry.
        assertTrue(other.scripts.isEmpty());
        // The source ends holding the last state that was queued.
        assertEquals(changed, source.b());
    }

    @Test
    public void statesAreTheSameOnlyWhenBothAreNullOrHoldTheSameContent() throws Exception {
        JSONObject state = new JSONObject("{\"a\":{\"b\":[1,null]}}");
        assertTrue(com.iab.omid.library.vungle.d.b.b(null, null));
        assertFalse(com.iab.omid.library.vungle.d.b.b(null, state));
        assertFalse(com.iab.omid.library.vungle.d.b.b(state, null));
        // A copy made through toString is a different object with the same content, including the
        // null inside the array.
        assertTrue(com.iab.omid.library.vungle.d.b.b(state, new JSONObject(state.toString())));
        // Dropping the array's null leaves lists of different lengths, so the states differ.
        assertFalse(com.iab.omid.library.vungle.d.b.b(state, new JSONObject("{\"a\":{\"b\":[1]}}")));
    }
}
