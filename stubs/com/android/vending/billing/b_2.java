// Stand-in for the in-app-billing result / purchase: a response code, and the SKU when bought.
package com.android.vending.billing;

public class b_2 {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    public final int response;
    public final String sku;

    public b_2(int response, String sku) {
        this.response = response;
        this.sku = sku;
    }

    public boolean isSuccess() { return response == RESULT_OK; }

    @Override public String toString() { return "IabResult: " + (isSuccess() ? "purchased " + sku : "no purchase") + " (response " + response + ")"; }
}
