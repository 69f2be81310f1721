/*
 * Shows the premium purchase screen. The toolbar's navigation icon closes it, and the button
 * starts a purchase through an AdPolicy billing helper created in onCreate. Activity results go to
 * that helper, which is released in onDestroy.
 */
package com.garvenor.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;
import com.gc.materialdesign.views.ButtonRectangle;
import com.garvenor.helpers.AdPolicy;

public class PremiumActivity extends AppCompatActivity {

    Activity activity;
    AdPolicy billingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        setContentView(2131361826);
        setRequestedOrientation(1);
        Toolbar mytoolbar = (Toolbar) findViewById(2131231126);
        setSupportActionBar(mytoolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mytoolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PremiumActivity.this.finish();

            }
        });
        // Uses the same listener set as MainActivity: an empty premium listener, a purchase
        // callback that only prints, an empty IabHelper listener and an empty string.
        this.billingHelper = new AdPolicy(this.activity, new AdPolicy.PremiumListener() {
        }, new IabHelper.b_2() {
            @Override
            public void a(com.android.vending.billing.b_2 purchase, com.android.vending.billing.c_2 inventory) {
                System.out.println("Purchase successful " + purchase);
            }
        }, new IabHelper.a_2() {
        }, "");
        Typeface tf = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
        ((TextView) findViewById(2131231124)).setTypeface(tf);
        ((ButtonRectangle) findViewById(2131231032)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The purchase outcome comes back through onActivityResult below, which must keep
                // passing it to the billing helper.
                PremiumActivity.this.billingHelper.purchase();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.billingHelper != null) {
            this.billingHelper.release();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        this.billingHelper.handleActivityResult(requestCode, responseCode, intent);
    }
}
