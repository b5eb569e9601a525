/*
 * Wraps the Firebase Remote Config singleton to supply the app's feature flags, ad counts and
 * model settings. init opens the app's private SharedPreferences, chooses how long a cached config
 * stays valid, registers the XML defaults, then fetches and activates new values when the fetch
 * succeeds. The getters read keys straight from the shared instance, so they return defaults or
 * earlier activated values until an activation finishes.
 */
package com.calrotor.chatgptpromptify.utilities

import android.content.Context
import android.content.SharedPreferences

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.calrotor.chatgptpromptify.R
import com.calrotor.chatgptpromptify.configs.Config

class FirebaseRemoteConfigRepository {
    /**
     * This is a process-wide singleton, so every repository object reads the same activated
     * values.
     */
    private val instance = FirebaseRemoteConfig.getInstance()
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.getSharedPreferences(
            Config.APP_NAME,
            Context.MODE_PRIVATE
        )

        // Checks if Preferences flag CONFIG_STALE  is set
        val cacheTtl = if (preferences.getBoolean("CONFIG_STALE", false)) {
            // true => apply config immediately
            // Reset CONFIG_STALE to false
            preferences.edit {
                // Clearing the flag makes it one-shot: the first init after the flag is set forces
                // a fresh fetch, and later inits fall back to the 12-hour cache.
                it.putBoolean("CONFIG_STALE", false)
            }
            // A zero cache lifetime makes the fetch go to the server instead of reusing cached
            // values.
            0L
        } else {
            // false => keep the cached config for up to 12 hours
            43200L
        }
        // Sets default values for the Remote Config parameters
        instance.setDefaultsAsync(R.xml.remote_config_defaults)

        // Fetch data from the config
        instance.fetch(cacheTtl).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // Only activation exposes fetched values to the getters; a failed fetch leaves the
                // earlier values in use.
                instance.activate()
            }
        }
    }

    /**
     * Inside this overload, the no-argument edit() resolves to the member
     * SharedPreferences.edit(), and apply() writes the change in the background.
     */
    private fun SharedPreferences.edit(operation: (SharedPreferences.Editor) -> Unit) {
        val editor = this.edit()
        operation(editor)
        editor.apply()
    }

    // Getters for different parameters
    fun allowSharePromptFeature(): Boolean =
        instance.getBoolean("allow_share_prompt_feature")

    fun allowAskPromptFeature(): Boolean =
        instance.getBoolean("allow_ask_prompt_feature")

    fun allowReadPromptList(): Boolean =
        instance.getBoolean("allow_read_prompt_list")

    fun showRatingDialog(): Boolean =
        instance.getBoolean("show_rating_dialog")

    fun launchReviewOnSuccess(): Boolean =
        instance.getBoolean("launch_review_on_success")

    fun subscriptionEnabled(): Boolean =
        instance.getBoolean("subscription_enabled")

    fun adsEnabled(): Boolean =
        instance.getBoolean("ads_enabled")

    /**
     * Counts are read as Long; for a key with neither a default nor a fetched value, Remote Config
     * returns 0.
     */
    fun adLoadCountAskFragment(): Long =
        instance.getLong("ad_load_count_ask_fragment")

    fun adLoadCountShareFragment(): Long =
        instance.getLong("ad_load_count_share_fragment")

    fun adLoadCountPromptViewActivity(): Long =
        instance.getLong("ad_load_count_prompt_view_activity")

    fun showInterstitialAdAfterPromptShare(): Boolean =
        instance.getBoolean("show_interstitial_ad_after_prompt_share")

    fun freeAskRequestsAllowed(): Long =
        instance.getLong("free_ask_requests_allowed")

    fun showSubscriptionDialogAfterWelcomeDialog(): Boolean =
        instance.getBoolean("show_subscription_dialog_after_welcome_dialog")

    fun showAskFeatureTab(): Boolean =
        instance.getBoolean("show_ask_feature_tab")

    fun reviewShowCount(): Long =
        instance.getLong("review_show_count")

    fun ratingEngagement(): Boolean =
        instance.getBoolean("rating_engagement")

    fun openAiModel(): String =
        instance.getString("open_ai_model")

    fun openAiMaxTokens(): Long =
        instance.getLong("open_ai_max_tokens")
}
