/*
 * Base AsyncTask whose string result is passed to a(String) on the UI thread, which tells the
 * registered listener the task has finished. Subclasses compute the result in doInBackground and
 * use the source d.
 */
package com.iab.omid.library.vungle.walking.a;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class b extends AsyncTask {
    private b.a a_3;
    protected final b.b_2 d;

    public b(b.b_2 source) {
        this.d = source;
    }

    public void a(b.a listener) {
        this.a_3 = listener;
    }

    /**
     * Does nothing with the value itself; f overrides this, uses the value, then calls super so
     * the listener still hears of completion.
     */
    protected void a(String value) {
        if (this.a_3 != null) {
            this.a_3.a(this);
        }

    }

    public void a(ThreadPoolExecutor tpe) {
        this.executeOnExecutor(tpe);
    }

    @Override
    protected void onPostExecute(Object value) {
        this.a((String) value);
    }

    public interface b_2 {
        void a(JSONObject json);

        JSONObject b();
    }

    public interface a {
        void a(b task);
    }
}
