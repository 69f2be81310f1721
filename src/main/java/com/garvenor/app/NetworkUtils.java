/*
 * Shared HTTP plumbing: query-string building, a connection-error toast, and send, which wraps a
 * Volley StringRequest around a Call. On a response, send hands the body to Call.done. A
 * JSONException from done and a Volley error both go to Call.error. By default error shows the
 * toast and then calls the overridable failed hook.
 */
package com.garvenor.app;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garvenor.helpers.VolleyQueue;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class NetworkUtils {

    /** "k=v&k2=v2", URL-encoded as UTF-8; a null value is sent empty. */
    public static String buildQuery(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // The separator goes only between pairs, in the map's iteration order. E.g. {a:
                // "1", b: "x y"} gives "a=1&b=x+y".
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public static void showConnectionError(Context context) {
        // A null context skips the toast instead of throwing.
        if (context != null)
            Toast.makeText(context, R.string.connection_error, Toast.LENGTH_LONG).show();
    }

    /** What one request does with its answer; an answer that does not parse counts as an error. */
    abstract static class Call {
        abstract void done(String response) throws JSONException;

        void failed() {
        }

        void error(Context c, VolleyError e) {
            showConnectionError(c);
            failed();
        }
    }

    /** Queues a request; form (may be null) goes as the x-www-form-urlencoded body. */
    static void send(final Context c, int method, String url, final Map<String, String> form, final Call call) {
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    call.done(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A null VolleyError marks a parse failure, so any override of error must
                    // handle e being null.
                    call.error(c, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                call.error(c, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley encodes this map as the form body of a POST. A null map means no body.
                return form;
            }
        };
        // send returns at once. The listeners fire later, when the request completes.
        VolleyQueue.getInstance(c).add(request);
    }
}
