package com.garvenor.app;

/** A whole HTML page around a body of HTML, for the app's WebViews. */
public class HtmlTemplate {
    public static String wrap(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>body{font-family:sans-serif;font-size:15px;line-height:1.4;color:#333;margin:8px}"
                + "img{max-width:100%;height:auto}a{color:#1e88e5}</style></head><body>"
                + (body == null ? "" : body) + "</body></html>";
    }
}
