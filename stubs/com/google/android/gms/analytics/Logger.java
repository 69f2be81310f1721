// Stand-in for Google Analytics' Logger (only what this app calls).
package com.google.android.gms.analytics;

public class Logger {
    int level = 2;

    /** Log level: 0 verbose, 1 info, 2 warning, 3 error. */
    public void a(int level) { this.level = level; }
}
