// Stand-in for the support library's ActionBar (only what this app calls).
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) { this.bar = bar; }

    /** setDisplayHomeAsUpEnabled */
    public void c(boolean on) { bar.setDisplayHomeAsUpEnabled(on); }
    /** setDisplayShowHomeEnabled */
    public void d(boolean on) { bar.setDisplayShowHomeEnabled(on); }
}
