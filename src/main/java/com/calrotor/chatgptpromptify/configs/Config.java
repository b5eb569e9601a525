/*
 * Holds shared constants: the app name, Play Store links, list and timing limits, and the string
 * keys under which counters and flags are saved.
 */
package com.calrotor.chatgptpromptify.configs;

public class Config {
    public static final String APP_NAME = "ChatGPT promptly";
    /**
     * An app's package id is appended to this base to form its store page link.
     */
    public static final String PLAYSTORE_BASE_URL = "https://play.google.com/store/apps/details?id=";
    public static final String PLAYSTORE_SUBSCRIPTION_PAGE = "https://play.google.com/store/account/subscriptions";

    // Prompt List Limit
    public static final int LIST_ITEM_COUNT = 10;

    // App Review release time
    public static final int REVIEW_LAUNCH_DELAY_TIME = 1000; // 5 seconds is 5000, 60 seconds is 60000

    // Shared Preference Keys
    public static final String ONCE_KEY_REVIEW_LAUNCH_LOAD_COUNT_ASK_PAGE = "REVIEW_LAUNCH_LOAD_COUNT_ASK_PAGE";

    // Free Ad Load Count
    public static final String ONCE_KEY_AD_LOAD_COUNT_ASK_PAGE = "FREE_AD_LOAD_COUNT_ASK_PAGE";
    /**
     * Each page has its own ad counter key, so counts on the ask, prompt view and share pages are
     * tracked apart.
     */
    public static final String ONCE_KEY_AD_LOAD_COUNT_PROMPT_VIEW_PAGE = "FREE_AD_LOAD_COUNT_PROMPT_VIEW_PAGE";
    public static final String ONCE_KEY_AD_LOAD_COUNT_SHARE_PAGE = "FREE_AD_LOAD_COUNT_SHARE_PAGE";

    // Free Use Count
    public static final String ONCE_KEY_FREE_USE_COUNT = "FREE_USE_COUNT";

    // UNLOCK_CHATGPT_AI
    public static final String ONCE_KEY_UNLOCK_CHATGPT_AI = "UNLOCK_CHATGPT_AI";

    /**
     * The saved key strings differ from the constant names; changing a string loses any value
     * already stored under the old one.
     */
    public static final String ONCE_KEY_FIRST_ASK = "ONFIRST_ASK";
    public static final String ONCE_KEY_FIRST_PROMPT_VIEW = "ONFIRST_PROMPT_VIEW";
    public static final String ONCE_KEY_FIRST_SAVE = "ONFIRST_SAVE";
}
