// Stand-in for the in-app-billing sample's IabHelper. There is no store here: it answers unpaid
// (the inventory owns nothing and a purchase flow ends cancelled) unless a test's own call to
// setOwnedForTest made a SKU paid.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
    /** Purchase finished. */
    public interface b_2 {
        void a(com.android.vending.billing.b_2 purchase, com.android.vending.billing.c_2 inventory);
    }

    /** Inventory query finished. */
    public interface a_2 {
    }

    private static final Set<String> OWNED = new HashSet<>();
    private boolean disposed;
    private int pendingCode = -1;
    private b_2 pendingListener;

    /** For tests only: the store reports this SKU as bought (null: nothing is bought again). */
    public static void setOwnedForTest(String sku) {
        if (sku == null) OWNED.clear();
        else OWNED.add(sku);
    }

    public IabHelper(Context context, String base64PublicKey) { }

    public c_2 queryInventory() { return new c_2(new HashSet<>(OWNED)); }

    /** There is no store screen to open: the store's answer comes back as an activity result. */
    public void launchPurchaseFlow(Activity activity, final String sku, final int requestCode, b_2 listener) {
        if (disposed) return;
        pendingCode = requestCode;
        pendingListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean paid = OWNED.contains(sku);
                handleActivityResult(requestCode, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                        paid ? new Intent().putExtra("sku", sku) : null);
            }
        });
    }

    /** Returns true when the result belongs to the pending purchase flow. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (disposed || pendingListener == null || requestCode != pendingCode) return false;
        b_2 listener = pendingListener;
        pendingListener = null;
        String sku = data != null ? data.getStringExtra("sku") : null;
        boolean bought = resultCode == Activity.RESULT_OK && sku != null && OWNED.contains(sku);
        listener.a(new com.android.vending.billing.b_2(bought ? com.android.vending.billing.b_2.RESULT_OK
                : com.android.vending.billing.b_2.RESULT_USER_CANCELED, bought ? sku : null), queryInventory());
        return true;
    }

    public void dispose() {
        disposed = true;
        pendingListener = null;
    }
}
