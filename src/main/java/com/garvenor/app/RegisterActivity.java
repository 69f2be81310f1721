/*
 * Shows the sign-up screen: a header image loaded with Picasso, name, email and password fields, a
 * terms checkbox, and a sentence whose terms and privacy phrases open WebActivity pages. The
 * register button calls UserProfile.register only when the box is checked and shows a toast
 * otherwise. On success it starts MainActivity. The clickable phrases are placed by character
 * offsets read from integer resources.
 */
package com.garvenor.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class RegisterActivity extends AppCompatActivity {
    FragmentActivity activity;
    CheckBox termsCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131361828);
        ImageView imagview = (ImageView) findViewById(2131230778);
        this.activity = this;
        // fit() sizes the image to the ImageView's bounds, so Picasso waits until the view has
        // been laid out before loading.
        RequestCreator creator = Picasso.with(this).load(2131165414);
        creator.fit();
        creator.into(imagview);
        setRequestedOrientation(1);
        final EditText passwordInput = (EditText) findViewById(2131230860);
        final EditText nameInput = (EditText) findViewById(2131231142);
        final EditText emailInput = (EditText) findViewById(2131231021);
        this.termsCheckBox = (CheckBox) findViewById(2131231113);
        ((Button) findViewById(2131231041)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the box is unchecked nothing is sent; only the toast appears.
                if (RegisterActivity.this.termsCheckBox.isChecked()) {
                    UserProfile.register(RegisterActivity.this.activity, nameInput.getText().toString(), emailInput.getText().toString(), passwordInput.getText().toString(), new UserProfile.RegisterCallback() {
                        @Override
                        public void onRegistered(String message, int type) {
                            // The returned message and type are not used; any success callback
                            // opens MainActivity with these flags.
                            Intent refresh = new Intent(RegisterActivity.this.activity, MainActivity.class);
                            refresh.setFlags(268468224);
                            RegisterActivity.this.startActivity(refresh);
                        }
                    });
                } else {
                    Toast.makeText(RegisterActivity.this.activity, 2131558661, 1).show();
                }
            }
        });
        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(RegisterActivity.this.activity, WebActivity.class);
                // Both links build their address from ApiConfig.BASE_URL plus a path, and pass a
                // title string for WebActivity.
                intent.putExtra("url", ApiConfig.BASE_URL + "terms");
                intent.putExtra("title", RegisterActivity.this.getString(2131558635));
                RegisterActivity.this.startActivity(intent);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(RegisterActivity.this.activity, WebActivity.class);
                intent.putExtra("url", ApiConfig.BASE_URL + "privacypolicy");
                intent.putExtra("title", RegisterActivity.this.getString(2131558634));
                RegisterActivity.this.startActivity(intent);
            }
        };

        String term = getString(2131558660);
        String privacy = getString(2131558659);
        // The two phrases are substituted into a format string, and the span offsets below assume
        // where they land in it.
        String textString = getString(2131558657, new Object[]{term, privacy});
        SpannableStringBuilder spanString = new SpannableStringBuilder(textString);

        // The terms span starts at the first integer resource offset and covers the terms phrase:
        // with an offset of 10 and a 5-character phrase, it covers characters 10 to 14.
        spanString.setSpan(
                termsSpan
                , getResources().getInteger(2131296275)
                , getResources().getInteger(2131296275) + term.length(), 33);
        // The privacy span starts after the terms phrase plus the gap from the second integer
        // resource. Continuing the example with a gap of 5 and a 14-character phrase, it runs from
        // 20 up to 34. If a format string or translation moves the phrases, the spans cover the
        // wrong text, and an end past the string's length makes setSpan throw.
        spanString.setSpan(
                privacySpan
                , getResources().getInteger(2131296275)
                + term.length()
                + getResources().getInteger(2131296276)
                , getResources().getInteger(2131296275)
                + term.length()
                + getResources().getInteger(2131296276)
                + privacy.length()
                , 33);
        TextView tv = (TextView) findViewById(2131231129);
        tv.setText(spanString);
        // LinkMovementMethod is what lets the ClickableSpans react to taps; without it the text
        // shows but does not respond.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
