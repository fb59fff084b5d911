/*
 * Signs outgoing HTTP requests for the logged-in user. sign reads the method, URL, headers and
 * body, parses the query into parameters and passes them to buildAuthHeaders. buildAuthHeaders
 * writes a canonical text of method, path, sorted parameters, sorted lowercased headers, header
 * names and body hash into one SHA-1 digest, adds the session id, and returns the uid, sid-seq,
 * rid and X-Leo-Sign headers. The nested entry classes set the sort order, and SignSource keeps a
 * spaced copy of the text for logging. When buildAuthHeaders returns null, sign leaves the request
 * unchanged.
 */
package com.leo.post.signing;

import android.util.Log;

import com.leo.network.model.UserModel;
import com.leo.post.util.AppLogger;
import com.leo.post.util.PrefsUtils;
import com.leo.post.util.UserManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class RequestSigner {

    private static final String TAG = RequestSigner.class.getSimpleName();

    /**
     * Returns null when the request already names a different uid or sid-seq, when SHA-1 is
     * unavailable, or when UTF-8 encoding fails. Otherwise it returns a sorted map of the
     * generated headers. body is expected to be the hash of the payload, not the payload itself.
     */
    private static Map<String, String> buildAuthHeaders(String method, String urlPath,
                                                        Map<String, String> parameters, Map<String, String> headers,
                                                        byte[] body) {
        UserModel user = UserManager.Instance.getUser();
        Map<String, String> ret = null;
        String uid = headers.get("X-Leo-uid");
        // A missing uid header passes, and so does one equal to the current user's id; the sid-seq
        // check below works the same way.
        if(uid == null || uid.equals(user.getId())) {
            String sidSeq = headers.get("X-Leo-sid-seq");
            if(sidSeq == null || sidSeq.equals(user.getSidSeq())) {
                MessageDigest digest = sha1Digest();
                if(digest == null) {
                    return ret;
                }
                // A TreeMap, so the returned headers come out sorted by key when they are iterated
                // and logged.
                ret = new TreeMap<String, String>();
                ret.put("X-Leo-uid", user.getId());
                ret.put("X-Leo-sid-seq", user.getSidSeq());
                ret.put("X-Leo-rid", String.valueOf(PrefsUtils.getLong("rid")));
                try {
                    String source;
                    // Each append returns only its argument, so the digest gets the exact pieces
                    // while the logged source has a space after each one.
                    SignSource signSrouce = new SignSource();
                    source = signSrouce.append(method + "\n");
                    digest.update(source.getBytes("utf-8"));
                    source = signSrouce.append(urlPath + "\n");
                    digest.update(source.getBytes("utf-8"));
                    // A SortedSet orders the parameters by key, then by value, so the digest does
                    // not depend on the HashMap's iteration order.
                    SortedSet<RequestSigner.ParamEntry> set = new TreeSet<RequestSigner.ParamEntry>();
                    Iterator<Map.Entry<String, String>> iterator = parameters.entrySet().iterator();
                    while(iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        set.add(new RequestSigner.ParamEntry(entry));
                    }

                    int i = 0;
                    // The digest update sits in the loop's step and runs after each entry is
                    // appended. Only the last entry has no trailing '&', so {b=2, a=1} is digested
                    // as "a=1&b=2". No parameters add nothing here.
                    for(Iterator<RequestSigner.ParamEntry> paramIterator = set.iterator(); paramIterator.hasNext(); digest.update(source.getBytes("utf-8"))) {
                        RequestSigner.ParamEntry paramEntry = paramIterator.next();
                        i++;
                        if(i == set.size()) {
                            source = signSrouce.append(paramEntry.toString());
                        } else {
                            source = signSrouce.append(paramEntry.toString() + "&");
                        }
                    }

                    source = signSrouce.append("\n");
                    digest.update(source.getBytes("utf-8"));
                    // Request headers go in first. TreeSet.add keeps the existing element when
                    // lowercase keys compare equal, so a request header wins over a generated one
                    // with the same name.
                    TreeSet<RequestSigner.HeaderEntry> headerSet = new TreeSet<RequestSigner.HeaderEntry>();
                    Iterator<Map.Entry<String, String>> headerIterator = headers.entrySet().iterator();
                    while(headerIterator.hasNext()) {
                        Map.Entry<String, String> entry = headerIterator.next();
                        headerSet.add(new RequestSigner.HeaderEntry(entry));
                    }

                    Iterator<Map.Entry<String, String>> entryIterator = ret.entrySet().iterator();
                    while(entryIterator.hasNext()) {
                        Map.Entry<String, String> entry = entryIterator.next();
                        headerSet.add(new RequestSigner.HeaderEntry(entry));
                    }

                    RequestSigner.HeaderEntry[] entry = headerSet.toArray(new RequestSigner.HeaderEntry[] {});

                    // One "key:value\n" line per header, in lowercase-key order.
                    for(i = 0; i < entry.length; i++) {
                        source = signSrouce.append(entry[i].toString() + "\n");
                        digest.update(source.getBytes("utf-8"));
                    }

                    // Then the header names alone, joined by ';' with a final newline, e.g.
                    // "x-leo-rid;x-leo-sid-seq;x-leo-uid\n".
                    i = 0;
                    while(i < entry.length) {
                        if(i == entry.length - 1) {
                            source = signSrouce.append(entry[i].getKey() + "\n");
                        } else {
                            source = signSrouce.append(entry[i].getKey() + ";");
                        }
                        digest.update(source.getBytes("utf-8"));
                        i++;
                    }

                    // A null body gets the hex SHA-1 of empty input. This is the same value sign
                    // passes for a request with no body.
                    if(body != null) {
                        source = signSrouce.append(toHex(body) + "\n");
                        digest.update(source.getBytes("utf-8"));
                    } else {
                        source = signSrouce.append(toHex(sha1Digest().digest("".getBytes("utf-8"))) + "\n");
                        digest.update(source.getBytes("utf-8"));
                    }

                    // The session id goes into the digest but not into the logged source.
                    digest.update(user.getSid().getBytes("utf-8"));
                    AppLogger.error(TAG, "source = " + signSrouce.getSource());
                    // The digest covers every appended piece plus the sid, rendered as 40
                    // lowercase hex characters.
                    String sig = toHex(digest.digest());
                    AppLogger.error(TAG, "sig = " + sig);
                    ret.put("X-Leo-Sign", sig);
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
                // log
                Map.Entry<String, String> entry;
                // Logs every returned header, the signature included.
                for (Iterator<Map.Entry<String, String>> iter = ret.entrySet().iterator(); iter.hasNext(); ) {
                    entry = iter.next();
                    Log.d(TAG, entry.getKey() + "=" + entry.getValue());
                }
                Log.d(TAG, "auth header end:");
            }
        }

        return ret;
    }

    /**
     * A new instance is made on each call, so digests never share state. Returns null if the
     * platform has no SHA1.
     */
    private static MessageDigest sha1Digest() {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA1");
        } catch (NoSuchAlgorithmException e) {
        }
        return digest;
    }

    /**
     * Each byte becomes two lowercase hex digits, high nibble first. The & 15 masks off sign
     * extension, so byte -1 turns into "ff", not a negative value.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        byte[] array = bytes;
        int length = bytes.length;
        for (int index = 0; index < length; ++index) {
            byte val = array[index];
            builder.append(Integer.toHexString(val >> 4 & 15));
            builder.append(Integer.toHexString(val >> 0 & 15));
        }
        return builder.toString();
    }

    /**
     * Replaces the request's headers in place: the generated headers are merged with the existing
     * ones and each is set on the request.
     */
    public static void sign(SignRequest request) throws IOException {
        String method = request.getMethod();
        String bodyStr = "";
        String line;
        InputStream in = request.getBody();
        if(in != null) {
            BufferedReader builder = new BufferedReader(new InputStreamReader(in));
            StringBuilder total = new StringBuilder();
            // readLine strips line terminators, so a body "a\nb" is hashed as "ab".
            for (line = builder.readLine(); line != null; line = builder.readLine()) {
                total.append(line);
            }
            bodyStr = total.toString();
        }
        // Encodes with the platform default charset. An empty or absent body yields an empty
        // array.
        byte[] body = bodyStr.getBytes();
        URL url = new URL(request.getUrl());
        Map<String, String> headers = new HashMap<String, String>();
        headers.putAll(request.getHeaders());
        Map<String, String> parameters = new HashMap<String, String>();
        parseQuery(parameters, url);
        // The method is upper-cased, and only the URL path, without its query, is signed. The
        // SHA-1 of the body is passed, which buildAuthHeaders then hexes.
        Map<String, String> authHeaders =
                buildAuthHeaders(method.toUpperCase(), url.getPath(), parameters, headers, sha1Digest().digest(body));
        // No signature for headers of another user: the request goes as it is.
        if (authHeaders == null) {
            return;
        }
        // Headers already on the request overwrite generated headers with the exact same key
        // before everything is written back.
        authHeaders.putAll(headers);
        Iterator<String> iterator = authHeaders.keySet().iterator();
        while (iterator.hasNext()) {
            String header = iterator.next();
            request.setHeader(header, authHeaders.get(header));
        }
    }

    /**
     * Only pairs that split into exactly two parts are kept, and values are not URL-decoded. For
     * "a=1&b&c=x=y&d=", only a=1 survives. A repeated key keeps its last value.
     */
    private static void parseQuery(Map<String, String> parameters, URL url) {
        String query = url.getQuery();
        if (query != null) {
          String[] pairs = query.split("&");
          for (String each : pairs) {
            String[] param = each.split("=");
            if (param.length == 2) {
              parameters.put(param[0], param[1]);
            }
          }
        }
    }


    /**
     * Holds a header with its name lowercased. Ordering uses the name only, so names that differ
     * only in case count as one entry.
     */
    private static final class HeaderEntry implements Comparable {
        private String key;
        private String value;

        public HeaderEntry(Map.Entry<String, String> entry) {
            key = entry.getKey().toLowerCase();
            value = entry.getValue();
        }

        public final int compareTo(Object it) {
            RequestSigner.HeaderEntry that = (RequestSigner.HeaderEntry)it;
            return key.compareTo(that.key);
        }

        public final String getKey() {
            return key;
        }

        public final String toString() {
            // Surrounding whitespace of the value is trimmed before signing.
            return key + ":" + value.trim();
        }

    }

    /**
     * Orders parameters by key, then by value, so two values for one key both stay in the set.
     */
    private static final class ParamEntry implements Comparable{
        private String key;
        private String value;

        public ParamEntry(Map.Entry<String, String> entry) {
            key = entry.getKey();
            value = entry.getValue();
        }

        public final int compareTo(Object object) {
            RequestSigner.ParamEntry that = (RequestSigner.ParamEntry)object;
            int ret = key.compareTo(that.key);
            if(ret == 0) {
                ret = value.compareTo(that.value);
                if(ret == 0) {
                    Log.d(TAG, "duplicated params param");
                }
            }
            return ret;
        }

        public final String toString() {
            return key + "=" + value;
        }

    }

    /**
     * Gathers the appended pieces, each followed by a space, only for the logged source line.
     */
    private static final class SignSource {
        private StringBuilder builder;

        public SignSource() {
            builder = new StringBuilder();
        }

        public final String append(String str) {
            builder.append(str + " ");
            return str;
        }

        public final String getSource() {
            return builder.toString();
        }

    }
}
