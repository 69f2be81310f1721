package com.garvenor.app;

/**
 * Server address and home-screen tabs. BASE_URL ends with "/"; the system property
 * "garvenor.base_url" overrides the default, and tests or the start may assign it.
 */
public class ApiConfig {
    public static String BASE_URL = System.getProperty("garvenor.base_url", "http://127.0.0.1:8080/");

    // Tab codes: 0 categories, 1 latest, 2 top rated, 3 most viewed, 4 most used, 5 my wallpapers.
    public static final int[] TABS = {0, 1, 2, 3, 4, 5};
    public static final int[] TAB_TITLES = {R.string.tab_categories, R.string.tab_latest,
            R.string.tab_top_rated, R.string.tab_most_viewed, R.string.tab_most_used,
            R.string.tab_my_wallpapers};

    public static final String[] TEST_DEVICES = {};
}
