/*
 * Builds a new repository on each init() and checks its values: 3 free asks and gpt-3.5-turbo at
 * first, still 3 after remote() changes the value, and 7 once CONFIG_STALE=true is written to the
 * "ChatGPT promptly" preferences, after which the flag reads false.
 */
package com.calrotor.chatgptpromptify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.calrotor.chatgptpromptify.utilities.FirebaseRemoteConfigRepository;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J13 remote config: defaults, fetched values over them, and CONFIG_STALE forcing a fresh fetch. */
public class RemoteConfigTest extends AppTestBase {

    private static FirebaseRemoteConfigRepository init() {
        FirebaseRemoteConfigRepository repository = new FirebaseRemoteConfigRepository();
        repository.init(RuntimeEnvironment.getApplication());
        idle();
        return repository;
    }

    @Test
    public void fetchedValuesOverrideDefaultsAndStaleFlagSkipsTheCache() {
        assertEquals(3, init().freeAskRequestsAllowed());
        assertEquals("gpt-3.5-turbo", init().openAiModel());

        remote("free_ask_requests_allowed", "7");
        assertEquals(3, init().freeAskRequestsAllowed());  // the first fetch is still cached

        Context app = RuntimeEnvironment.getApplication();
        // commit() writes at once, so the flag is already stored when the next init reads it.
        app.getSharedPreferences("ChatGPT promptly", Context.MODE_PRIVATE).edit()
                .putBoolean("CONFIG_STALE", true).commit();
        assertEquals(7, init().freeAskRequestsAllowed());
        // Because the default here is true, this passes only if init stored false for the key, not
        // if it removed the key.
        assertFalse(app.getSharedPreferences("ChatGPT promptly", Context.MODE_PRIVATE)
                .getBoolean("CONFIG_STALE", true));
    }
}
