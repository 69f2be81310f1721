/*
 * Posts a report text for a wallpaper to api/report as form fields, with no credentials added. It
 * tells the callback whether the request succeeded. On failure NetworkUtils has already shown its
 * toast.
 */
package com.garvenor.app;

import android.content.Context;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

/** Sends a user's report about a wallpaper (credentials are optional for the server). */
public class ReportSender {

    interface ReportCallback {
        void onFailure();

        void onSuccess();
    }

    public static void sendReport(Context c, String text, int wallpaperId, final ReportCallback callback) {
        Map<String, String> form = new HashMap<>();
        form.put("wallpaper_id", "" + wallpaperId);
        form.put("text", text);
        NetworkUtils.send(c, Request.Method.POST, ApiConfig.BASE_URL + "api/report", form, new NetworkUtils.Call() {
            @Override
            void done(String response) {
                // The answer is not read, so no parse error can occur on this path.
                callback.onSuccess();
            }

            @Override
            void failed() {
                callback.onFailure();
            }
        });
    }
}
