package com.ixtalia.mapool.volley;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyLog;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Multipart form request. The body is built once and cached, so all file parts must be added
 * before the first getBodyContentType() or getBody() call; later parts are dropped.
 */
public class MultipartRequest<T> extends GsonRequest<T>{
    private RequestBody cachedBody;

    private MultipartBuilder multipartBuilder;

    public MultipartRequest(int method, String url, Map<String, String> headers,
                            Map<String, String> params, Class<T> responseClass, Listener<T> responseListener,
                            ErrorListener errorListener) {
        super(method, url, headers, params, responseClass, responseListener, errorListener);
        setRetryPolicy(new NoRetryPolicy(30000));

        // Each entry of params becomes a form-data part with no content type; a null params map
        // throws here.
        this.multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);

        for (Map.Entry<String, String> entry : params.entrySet()) {
            multipartBuilder.addPart(
                    Headers.of("Content-Disposition", buildContentDisposition(entry.getKey(), null)),
                    RequestBody.create(null, entry.getValue()));
        }
    }

    /**
     * Adds a file part, e.g. key "photo" with file "me.jpg" gives form-data; name="photo";
     * filename="me.jpg".
     */
    public void addFilePart(String key, File file, String mime) {
        multipartBuilder.addPart(
                Headers.of("Content-Disposition", buildContentDisposition(key, file.getName())),
                RequestBody.create(MediaType.parse(mime), file));
    }

    /**
     * getBodyContentType() and getBody() must use the same body: the content type carries the
     * multipart boundary, so building twice would give a header whose boundary does not match the
     * bytes sent.
     */
    private RequestBody buildBody() {
        if (cachedBody == null) {
            cachedBody = multipartBuilder.build();
        }
        return cachedBody;
    }

    @Override
    public String getBodyContentType() {
        return buildBody().contentType().toString();
    }

    @Override
    public byte[] getBody() {
        RequestBody requestBody = buildBody();
        okio.Buffer body = new okio.Buffer();
        try {
            requestBody.writeTo(body);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
            // A body missing its file is not sent: the queue reports the request as failed.
            throw new IllegalStateException(e);
        }
        return body.readByteArray();
    }

    private String buildContentDisposition(String name, String fileName) {
        // The name is mandatory. A null fileName just omits the filename parameter.
        if (name == null) throw new NullPointerException("name == null");

        StringBuilder contentDispositionBuilder = new StringBuilder("form-data; name=");
        appendQuotedString(contentDispositionBuilder, name);
        if (fileName != null) {
            contentDispositionBuilder.append("; filename=");
            appendQuotedString(contentDispositionBuilder, fileName);
        }

        return contentDispositionBuilder.toString();
    }

    /**
     * Appends a quoted-string to a StringBuilder, percent-escaping newlines,
     * carriage returns and double-quotes.
     */
    private static StringBuilder appendQuotedString(StringBuilder target, String key) {
        // Escaping keeps a name from ending the quoted value or the header line: a"b becomes
        // "a%22b".
        target.append('"');
        for (int i = 0, len = key.length(); i < len; i++) {
            char ch = key.charAt(i);
            switch (ch) {
                case '\n':
                    target.append("%0A");
                    break;
                case '\r':
                    target.append("%0D");
                    break;
                case '"':
                    target.append("%22");
                    break;
                default:
                    target.append(ch);
                    break;
            }
        }
        target.append('"');
        return target;
    }
}
