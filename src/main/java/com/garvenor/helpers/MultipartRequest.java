/*
 * Volley request whose body is built by hand as multipart/form-data. getBody writes one part per
 * entry of getParams and then one per entry of getFiles, separated by a boundary that
 * getBodyContentType also announces, and ends with the closing boundary. Subclasses supply the
 * maps, and the server's response is passed on raw to the listener.
 */
package com.garvenor.helpers;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Map;

/** A multipart/form-data request: the fields of getParams() and the files of getFiles(). */
public class MultipartRequest extends Request<NetworkResponse> {
    private final Response.Listener<NetworkResponse> listener;
    /**
     * Fixed per request instance, so the header and the body use the same boundary.
     */
    private final String boundary = "----multipart" + System.currentTimeMillis();

    public static class MultipartFile {
        final String fileName;
        final byte[] data;
        final String mimeType;

        public MultipartFile(String fileName, byte[] data, String mimeType) {
            this.fileName = fileName;
            this.data = data;
            this.mimeType = mimeType;
        }
    }

    public MultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * null, the default here, adds no file parts.
     */
    protected Map<String, MultipartFile> getFiles() {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Map<String, String> params = getParams();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A text part: the boundary line, a disposition header naming the field, a blank
                // line, the value and CRLF.
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\n\r\n" + e.getValue() + "\r\n");
            }
        }
        Map<String, MultipartFile> files = getFiles();
        if (files != null) {
            for (Map.Entry<String, MultipartFile> e : files.entrySet()) {
                MultipartFile f = e.getValue();
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"; filename=\"" + f.fileName + "\"\r\nContent-Type: " + f.mimeType + "\r\n\r\n");
                // File bytes are copied as they are, not through write, so binary data is not
                // altered by UTF-8 encoding.
                out.write(f.data, 0, f.data.length);
                write(out, "\r\n");
            }
        }
        // The final boundary ends with "--" to close the body.
        write(out, "--" + boundary + "--\r\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        // UTF-8, so non-ASCII names and values become their multibyte form.
        byte[] bytes = s.getBytes(Charset.forName("UTF-8"));
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The whole response is the result; cache metadata comes from its headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }
}
