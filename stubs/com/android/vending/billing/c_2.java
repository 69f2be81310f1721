// Stand-in for the in-app-billing inventory: which SKUs are owned.
package com.android.vending.billing;

import java.util.Set;

public class c_2 {
    private final Set<String> owned;

    c_2(Set<String> owned) { this.owned = owned; }

    public boolean hasPurchase(String sku) { return owned.contains(sku); }
}
