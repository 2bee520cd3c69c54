/*
 * Builds each URL by appending the path to server_url, then sends either a plain GET or a
 * form-encoded POST and reads the whole body as UTF-8. Both post and get go through request.
 * request sets 10-second connect and read timeouts and reads the error stream for 4xx and 5xx
 * codes. It throws IOException for any code outside 2xx, with the body in the message.
 */
package com.talnodex.festivalapplock.util;

import android.content.Context;

import com.talnodex.festivalapplock.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls the app's own server, whose address is the string resource server_url.
 */
public class ServerApi {

    /**
     * Posts the fields, given as name, value, name, value..., as a form; throws unless the server
     * answers 2xx.
     */
    public static String post(Context context, String path, String... fields) throws IOException {
        StringBuilder form = new StringBuilder();
        // Walks the fields in pairs; a trailing name with no value is dropped. Example: ("token",
        // "a b") becomes "token=a+b".
        for (int i = 0; i + 1 < fields.length; i += 2) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
        }
        // With no fields the form is "" rather than null, so request still sends a POST.
        return request(context, path, form.toString());
    }

    public static String get(Context context, String path) throws IOException {
        return request(context, path, null);
    }

    private static String request(Context context, String path, String form) throws IOException {
        URL url = new URL(context.getString(R.string.server_url) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // The null form that get passes leaves the connection's default GET method in place.
            if (form != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // For codes of 400 and above the body comes from the error stream, which can be null;
            // that is why the loop checks for null.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, and the loop also stops on 0.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            // Example: 201 passes because 201 / 100 is 2, while 302 or 404 throws.
            if (code / 100 != 2) {
                throw new IOException("Server answered " + code + ": " + body.toString("UTF-8"));
            }
            return body.toString("UTF-8");
        } finally {
            // disconnect runs on every path, including the throw above.
            connection.disconnect();
        }
    }
}
