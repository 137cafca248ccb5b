/*
 * Static helpers that build OkHttp request bodies: gzip-compressed strings, bodies that stream an
 * InputStream, wrappers that report upload progress to a React ProgressListener, and empty bodies
 * for methods that need one. openContentUri supplies a stream that can be passed to
 * createStreamBody.
 */
package com.solvilix.lib.rn.body;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.facebook.common.logging.FLog;
import com.facebook.react.modules.network.ProgressListener;
import com.facebook.react.modules.network.ProgressRequestBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.ByteString;
import okio.Okio;
import okio.Source;

public class RequestBodies {

    /**
     * The match ignores case, so "GZIP" counts. A null encoding returns false instead of throwing.
     */
    public static boolean isGzip(@Nullable String contentEncoding) {
        return "gzip".equalsIgnoreCase(contentEncoding);
    }

    /**
     * Returns null when the URI cannot be parsed or opened; the error is logged. A stream handed
     * to createStreamBody is closed by its writeTo.
     */
    @Nullable
    public static InputStream openContentUri(Context context, String uri) {
        InputStream inputStream = null;
        try {
            Uri contentUri = Uri.parse(uri);
            ContentResolver contentResolver = context.getContentResolver();
            inputStream = contentResolver.openInputStream(contentUri);
        } catch (Exception e) {
            FLog.e("React", "Could not retrieve file for contentUri " + uri, e);
        }
        return inputStream;
    }

    @Nullable
    public static RequestBody createGzipBody(
            final MediaType mediaType,
            final String body) {
        // The whole compressed payload is built in memory before the body is created.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            OutputStream gos = new GZIPOutputStream(os);
            gos.write(body.getBytes());
            // close() must run before toByteArray, because it writes the gzip trailer.
            gos.close();
        } catch (IOException e) {
            // Callers must check for null, which signals a compression failure.
            return null;
        }
        return RequestBody.create(mediaType, os.toByteArray());
    }

    public static RequestBody createStreamBody(
            final MediaType mediaType,
            final InputStream inputStream) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                // Reports the bytes readable without blocking as the length. An IOException
                // reports 0.
                try {
                    return inputStream.available();
                } catch (IOException e) {
                    return 0;
                }
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    // The stream is read to its end and then closed, so one body can be written
                    // only once.
                    source = Okio.source(inputStream);
                    sink.writeAll(source);
                } finally {
                    Util.closeQuietly(source);
                }
            }
        };
    }

    public static ProgressRequestBody createProgressBody(
            final RequestBody requestBody,
            ProgressListener progressListener) {
        return new ProgressRequestBody(requestBody, progressListener);
    }

    /**
     * Comparison is case-sensitive: "POST" gets an empty body, while "post" and "GET" get null.
     * OkHttp rejects POST, PUT and PATCH requests that have no body.
     */
    public static RequestBody createEmptyBody(String method) {
        if (method.equals("POST")
                || method.equals("PUT")
                || method.equals("PATCH")) {
            return RequestBody.create(null, ByteString.EMPTY);
        }
        return null;
    }

}
