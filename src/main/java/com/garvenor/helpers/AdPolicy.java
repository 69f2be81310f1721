package com.garvenor.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.android.vending.billing.IabBroadcastReceiver;
import com.android.vending.billing.IabHelper;

/**
 * Wraps in-app billing for the premium purchase (which removes the ads). Whether premium is owned
 * is what billing last reported, kept in the default SharedPreferences.
 */
public class AdPolicy {
    public static final String SKU_PREMIUM = "premium";
    static final String PREF_PREMIUM = "billing_premium";
    static final int REQUEST_PURCHASE = 10001;

    public IabBroadcastReceiver receiver;
    Activity activity;
    IabHelper helper;
    IabHelper.b_2 purchaseListener;

    public AdPolicy(Activity activity, PremiumListener premiumListener, IabHelper.b_2 purchaseListener,
                    IabHelper.a_2 inventoryListener, String key) {
        this.activity = activity;
        this.purchaseListener = purchaseListener;
        helper = new IabHelper(activity, key);
        refreshPurchases();
    }

    public static boolean isPremium(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_PREMIUM, false);
    }

    /** Queries the inventory and stores whether the premium SKU is owned. */
    public void refreshPurchases() {
        if (helper == null) {
            return;
        }
        store(helper.queryInventory().hasPurchase(SKU_PREMIUM));
    }

    /** Launches the purchase flow for the premium SKU; the result goes to the purchase listener. */
    public void purchase() {
        if (helper == null) {
            return;
        }
        helper.launchPurchaseFlow(activity, SKU_PREMIUM, REQUEST_PURCHASE, new IabHelper.b_2() {
            @Override
            public void a(com.android.vending.billing.b_2 purchase, com.android.vending.billing.c_2 inventory) {
                store(inventory.hasPurchase(SKU_PREMIUM));
                purchaseListener.a(purchase, inventory);
            }
        });
    }

    public void resume() {
        refreshPurchases();
    }

    public void release() {
        if (helper != null) {
            helper.dispose();
            helper = null;
        }
    }

    /** Hands an activity result to billing; true when it was the purchase flow's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return helper != null && helper.handleActivityResult(requestCode, resultCode, data);
    }

    private void store(boolean premium) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(PREF_PREMIUM, premium).apply();
    }

    public interface PremiumListener {
    }
}
