/*
 * Turns an SBCookie into a hex string and back using Java serialization. encode() stores the
 * cookie in a transient field and then serializes this object. The private writeObject writes the
 * seven cookie attributes in a fixed order, and readObject reads them back in that same order to
 * rebuild the cookie. decode() turns the hex back into bytes, deserializes, and returns the
 * rebuilt cookie, or null if an IOException or ClassNotFoundException occurs.
 */
package com.solvilix.base.http.cookiestore;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

/**
 * 可序列化的 Cookie
 */
public class SerializableHttpCookie implements Serializable {

    private static final long serialVersionUID = 6374381323722046732L;
    private static final String TAG = SerializableHttpCookie.class.getSimpleName();

    /**
     * Transient, so default serialization skips it; only the custom writeObject and readObject
     * carry its data.
     */
    private transient SBCookie cookie;

    /**
     * 编码过程
     */
    public String encode(SBCookie cookie) {
        // The field must be set before writeObject(this), because the custom writeObject reads it.
        this.cookie = cookie;

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(this);
        } catch (IOException e) {
            Log.d(TAG, "IOException in encodeCookie", e);
            return null;
        }
        // Each serialized byte becomes two hex characters.
        return byteArrayToHexString(os.toByteArray());
    }

    /**
     * 解码过程
     */
    public SBCookie decode(String encodedCookie) {
        byte[] bytes = hexStringToByteArray(encodedCookie);
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        SBCookie cookie = null;
        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            // readObject has already rebuilt the cookie on the new instance; only that cookie is
            // returned.
            cookie = ((SerializableHttpCookie) ois.readObject()).cookie;
        } catch (IOException e) {
            Log.d(TAG, "IOException in decodeCookie", e);
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "ClassNotFoundException in decodeCookie", e);
        }
        return cookie;
    }

    /**
     * No defaultWriteObject is called. The stream holds exactly these seven values, and their
     * order is the format readObject depends on.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());
        out.writeObject(cookie.domain());
        out.writeLong(cookie.expiresAt());
        out.writeObject(cookie.path());
        out.writeBoolean(cookie.secure());
        out.writeBoolean(cookie.httpOnly());
    }

    /**
     * Must read in the same order writeObject wrote: name, value, domain, expiresAt, path, secure,
     * httpOnly.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        String domain = (String) in.readObject();
        long expiresAt = in.readLong();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();

        Cookie.Builder builder = new Cookie.Builder()
                .name(name)
                .value(value)
                .domain(domain)
                .expiresAt(expiresAt)
                .path(path);

        // The builder's flags default to off, so they are set only when the stored value was true.
        if (httpOnly) {
            builder = builder.httpOnly();
        }

        if (secure) {
            builder = builder.secure();
        }

        cookie = new SBCookie(builder.build());
    }

    private String byteArrayToHexString(final byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte anB : b) {
            int v = anB & 0xff;
            // Pads to two digits, for example byte 10 gives "0a" and byte -1 (0xff) gives "ff", so
            // every byte takes exactly two characters.
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    private byte[] hexStringToByteArray(String cookie) {
        int len = cookie.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Expects an even-length hex string. For example, "0a" gives (0 << 4) + 10 = 10, and
            // "ff" gives 255, which becomes byte -1.
            data[i / 2] = (byte) ((Character.digit(cookie.charAt(i), 16) << 4) + Character.digit(cookie.charAt(i + 1), 16));
        }
        return data;
    }

}
