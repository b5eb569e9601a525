// Stands in for Firebase Remote Config (com.google.firebase:firebase-config).
// Small local replacement: defaults from an XML resource, server values set by a test's own
// setServerValue call, fetch (with its minimum interval) and activate; one per current Application.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.XmlResourceParser;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    // The real SDK's boolean spellings.
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig sInstance;

    private final Application mApplication;
    private final Map<String, String> mDefaults = new HashMap<>();
    private final Map<String, String> mServer = new HashMap<>();
    private Map<String, String> mFetched;
    private final Map<String, String> mActive = new HashMap<>();
    private long mLastFetchElapsedMillis = -1;

    /** Returns the instance of the current Application, creating one when it has changed. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        Application application = ActivityThread.currentApplication();
        if (sInstance == null || sInstance.mApplication != application) {
            sInstance = new FirebaseRemoteConfig(application);
        }
        return sInstance;
    }

    private FirebaseRemoteConfig(Application application) {
        this.mApplication = application;
    }

    /** Test hook: changes a value on the "server"; the app sees it after fetch and activate. */
    public synchronized void setServerValue(String key, String value) {
        mServer.put(key, value);
    }

    /** Reads <defaultsMap><entry><key/><value/></entry>...</defaultsMap>, applied at once. */
    public synchronized Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = mApplication.getResources().getXml(resourceId)) {
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
                    key = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    value = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    if (key != null) mDefaults.put(key, value == null ? "" : value);
                    key = null;
                    value = null;
                }
            }
            return Tasks.forResult(null);
        } catch (XmlPullParserException | IOException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Copies the server values into the fetched set, unless an earlier fetch is younger than
     * minimumFetchIntervalSeconds, in which case the cached fetched values are kept.
     */
    public synchronized Task<Void> fetch(long minimumFetchIntervalSeconds) {
        long now = SystemClock.elapsedRealtime();
        boolean cacheFresh = mLastFetchElapsedMillis >= 0
                && now - mLastFetchElapsedMillis < minimumFetchIntervalSeconds * 1000L;
        if (!cacheFresh) {
            mFetched = new HashMap<>(mServer);
            mLastFetchElapsedMillis = now;
        }
        return Tasks.forResult(null);
    }

    /** Makes the fetched values active; true when that changed the active values. */
    public synchronized Task<Boolean> activate() {
        if (mFetched == null || mFetched.equals(mActive)) return Tasks.forResult(false);
        mActive.clear();
        mActive.putAll(mFetched);
        return Tasks.forResult(true);
    }

    /** Active value, else default, else false; a value that is not a boolean falls through. */
    public synchronized boolean getBoolean(String key) {
        for (String value : new String[]{mActive.get(key), mDefaults.get(key)}) {
            if (value == null) continue;
            if (TRUE.matcher(value).matches()) return true;
            if (FALSE.matcher(value).matches()) return false;
        }
        return false;
    }

    /** Active value, else default, else 0; a value that is not a long falls through. */
    public synchronized long getLong(String key) {
        for (String value : new String[]{mActive.get(key), mDefaults.get(key)}) {
            if (value == null) continue;
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException ignored) {
                // not a long: try the next layer
            }
        }
        return 0L;
    }

    /** Active value, else default, else "". */
    public synchronized String getString(String key) {
        if (mActive.containsKey(key)) return mActive.get(key);
        if (mDefaults.containsKey(key)) return mDefaults.get(key);
        return "";
    }
}
