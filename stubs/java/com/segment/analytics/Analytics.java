// Stand-in for Segment Analytics, with no network: every call (identify, alias, track, screen)
// becomes an Event kept in memory and written to android.util.Log. flush() moves the queued
// events to the flushed list, as a send would; getQueuedEvents()/getFlushedEvents() let a test or
// the device console read them. With trackApplicationLifecycleEvents() it also records
// "Application Opened" when the first activity starts and "Application Backgrounded" when the
// last one stops. setSingletonInstance replaces an earlier singleton (with a log line) so that
// each Robolectric test can set up its own. Written for this project from its callers; not the
// vendor's code.
package com.segment.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Analytics {

    private static final String TAG = "Segment(stand-in)";
    private static Analytics sSingleton;

    public static final class Event {
        public final String type;
        public final String name;
        public final String userId;
        public final Map<String, Object> properties;
        public final long timeMillis;

        Event(String type, String name, String userId, Map<String, Object> properties) {
            this.type = type;
            this.name = name;
            this.userId = userId;
            this.properties = properties == null
                    ? Collections.<String, Object>emptyMap()
                    : Collections.unmodifiableMap(new LinkedHashMap<>(properties));
            this.timeMillis = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return type + (name != null ? " \"" + name + "\"" : "") + " user=" + userId + " " + properties;
        }
    }

    private final String writeKey;
    private final List<Event> queued = new ArrayList<>();
    private final List<Event> flushed = new ArrayList<>();
    private String userId;
    private Traits traits = new Traits();

    private Analytics(String writeKey) {
        this.writeKey = writeKey;
    }

    public static synchronized void setSingletonInstance(Analytics analytics) {
        if (analytics == null) {
            throw new IllegalArgumentException("Analytics must not be null.");
        }
        // Segment itself throws IllegalStateException when a singleton is already set; this stub
        // replaces the old one instead.
        if (sSingleton != null && sSingleton != analytics) {
            Log.w(TAG, "replacing the Analytics singleton");
        }
        sSingleton = analytics;
    }

    public static synchronized Analytics with(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        // Segment itself builds a default singleton here from the write key in the app's string
        // resources; this stub throws instead, so setSingletonInstance must run first.
        if (sSingleton == null) {
            throw new IllegalStateException("No Analytics singleton; call setSingletonInstance first.");
        }
        return sSingleton;
    }

    public String getWriteKey() {
        return writeKey;
    }

    public void identify(String userId, Traits newTraits, Options options) {
        if ((userId == null || userId.isEmpty()) && (newTraits == null || newTraits.isEmpty())) {
            throw new IllegalArgumentException("Either userId or some traits must be provided.");
        }
        synchronized (this) {
            if (userId != null && !userId.isEmpty()) {
                this.userId = userId;
            }
            if (newTraits != null) {
                traits.putAll(newTraits);
            }
        }
        record(new Event("identify", null, this.userId, traits));
    }

    public void alias(String newId) {
        if (newId == null || newId.isEmpty()) {
            throw new IllegalArgumentException("newId must not be null or empty.");
        }
        String previous;
        synchronized (this) {
            previous = userId;
            userId = newId;
        }
        Properties properties = new Properties().put("previousId", previous);
        record(new Event("alias", null, newId, properties));
    }

    public void track(String event, Properties properties) {
        if (event == null || event.isEmpty()) {
            throw new IllegalArgumentException("event must not be null or empty.");
        }
        record(new Event("track", event, userId, properties));
    }

    public void screen(String name, Properties properties) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("name must not be null or empty.");
        }
        record(new Event("screen", name, userId, properties));
    }

    public void flush() {
        int count;
        synchronized (this) {
            count = queued.size();
            flushed.addAll(queued);
            queued.clear();
        }
        Log.i(TAG, "flush: " + count + " event(s)");
    }

    public synchronized List<Event> getQueuedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(queued));
    }

    public synchronized List<Event> getFlushedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(flushed));
    }

    /**
     * Events stay queued until flush() is called, whereas Segment itself also flushes on its own
     * once the queue reaches its flush size or the flush interval passes.
     */
    private void record(Event event) {
        synchronized (this) {
            queued.add(event);
        }
        Log.i(TAG, event.toString());
    }

    public static class Builder {
        private final Context context;
        private final String writeKey;
        private boolean trackLifecycle;

        public Builder(Context context, String writeKey) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            if (writeKey == null || writeKey.trim().isEmpty()) {
                throw new IllegalArgumentException("writeKey must not be null or empty.");
            }
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.writeKey = writeKey;
        }

        public Builder trackApplicationLifecycleEvents() {
            trackLifecycle = true;
            return this;
        }

        public Analytics build() {
            final Analytics analytics = new Analytics(writeKey);
            if (trackLifecycle && context instanceof Application) {
                ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    private int started;

                    @Override
                    public void onActivityStarted(Activity activity) {
                        // Here Application Opened carries no properties, and Application Installed
                        // and Application Updated, which Segment's lifecycle tracking also sends,
                        // are never recorded.
                        if (started++ == 0) {
                            analytics.track("Application Opened", null);
                        }
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        if (started > 0 && --started == 0) {
                            analytics.track("Application Backgrounded", null);
                        }
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
            }
            return analytics;
        }
    }
}
