/*
 * Sends analytics requests over HTTP and reports the outcome through an HttpCallback.
 * postWithDevice builds an Apache HttpPost whose body depends on the request's type code, and get
 * issues an HttpGet. Both call onSuccess with the response text on 200 and onFailure otherwise,
 * using -1 as the status for any exception. postZip instead streams a file through
 * HttpURLConnection, with up to two attempts. Every method blocks the calling thread until a
 * response arrives or a timeout occurs.
 */
package com.leo.analytics.transport;

import com.leo.analytics.request.RequestData;
import com.leo.analytics.util.CommonUtil;
import com.leo.analytics.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.util.EntityUtils;

/**
 * The utility class for http client. Support get/post method and gzip operation
 * for request.
 */
public class HttpClient {

    /**
     * Issue a blocking HTTP POST request and report the response text to the
     * {@link HttpCallback}.
     * 
     * @param req The request data.
     * @param callback HttpCallback object for callback.
     */
    public static int post(RequestData req, HttpCallback callback) {
        // Same as postWithDevice with no device header.
        return postWithDevice(req, callback, null);
    }

    /**
     * Issue a blocking HTTP POST request and report the response text to the
     * {@link HttpCallback}.
     * 
     * @param req The request data.
     * @param callback HttpCallback object for callback.
     * @param device The device info, sent as the "device" header when not null.
     */
    public static int postWithDevice(RequestData req, HttpCallback callback, String device) {

        HttpPost request = null;
        org.apache.http.client.HttpClient client = null;
        HttpResponse response = null;
        try {
            client = new DefaultHttpClient();
            client.getParams().setParameter("http.connection.timeout", 15000); // HTTP connect timeout
            client.getParams().setParameter("http.socket.timeout", 25000); // HTTP socket timeout

            request = new HttpPost(req.getUrl());

            if (device != null) {
                request.addHeader("device", device);
            }

            // The type code picks the entity: 1 sends getBody as a string, 2 sends getBytes, 4
            // URL-encodes getFormParams as UTF-8 and 5 gzips getBody. Any other code, such as 3,
            // posts no body. A null from the chosen getter throws and ends in onFailure(-1,
            // "exception").
            if (req.getType() == 1) {
                StringEntity se = new StringEntity(req.getBody());
                request.setEntity(se);
            } else if (req.getType() == 2) {
                ByteArrayEntity bae = new ByteArrayEntity(req.getBytes());
                request.setEntity(bae);
            } else if (req.getType() == 4) {
                UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(req.getFormParams(),
                        "UTF-8");
                request.setEntity(uefe);
            } else if (req.getType() == 5) {

                LogUtil.verbose("LeoHttpUtil", "DATA_TYPE_ZIP_STRING: " + req.getBody());

                // The body is encoded as UTF-8 into one buffer, then copied through a
                // GZIPOutputStream into a second buffer.
                ByteArrayOutputStream inputStream = new ByteArrayOutputStream();
                inputStream.write(req.getBody().getBytes("UTF-8"));

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
                inputStream.writeTo(gzipOutputStream);
                gzipOutputStream.finish(); // without finishing gzipOutputStream,
                                           // the zip data is incomplete

                byte[] comressedZipData = byteArrayOutputStream.toByteArray();
                // The gzip bytes pass through a CommonUtil transform before becoming the entity,
                // so the server receives the transformed data rather than plain gzip.
                comressedZipData = CommonUtil.obfuscateBytes(comressedZipData);

                ByteArrayEntity bae = new ByteArrayEntity(comressedZipData);
                request.setEntity(bae);

                inputStream.close();
                byteArrayOutputStream.close();
                gzipOutputStream.close();
            }

            LogUtil.debug("LeoHttpUtil", "==[target URL=" + req.getUrl() + "]===");

            response = client.execute(request);

            int statusCode = response.getStatusLine().getStatusCode();
            LogUtil.debug("LeoHttpUtil", "the code is : " + statusCode);
            if (statusCode == HttpStatus.SC_OK) {
                LogUtil.debug("LeoHttpUtil", "[" + req.getUrl() + "] receive 200 OK");
                // EntityUtils.toString reads the whole body into a string before the finally block
                // aborts the request.
                callback.onSuccess(EntityUtils.toString(response.getEntity()));
            } else {
                // The server's reason phrase, not the response body, is passed as the failure
                // text.
                callback.onFailure(statusCode, response.getStatusLine().getReasonPhrase());
            }
        } catch (ConnectTimeoutException e) {
            // Each exception maps to status -1 with a fixed text naming its kind. These catches
            // must precede the IOException catch, because ConnectTimeoutException and
            // UnknownHostException extend IOException.
            callback.onFailure(-1, "ConnectTimeoutException");
            return 0;
        } catch (UnknownHostException e) {
            callback.onFailure(-1, "UnknownHostException");
            return 0;
        } catch (IOException e) {
            callback.onFailure(-1, "IOException");
            return 0;
        } catch (Exception e) {
            callback.onFailure(-1, "exception");
            return 0;
        } finally {
            if (request != null) {
                // Aborting in every path releases the connection, including when the response body
                // was never read.
                request.abort();
            }
        }

        // Every path returns 0, like the catch blocks, so the outcome is known only through the
        // callback.
        return 0;
    }

    /**
     * Uses only the request's URL and ignores its type and body. Error handling mirrors
     * postWithDevice, except that the generic catch appends the exception text.
     */
    public static int get(RequestData request, HttpCallback callback) {

        HttpGet httpGet = null;
        HttpResponse response = null;

        try {
            org.apache.http.client.HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter("http.connection.timeout", 15000); // HTTP connect timeout
            client.getParams().setParameter("http.socket.timeout", 25000); // HTTP socket timeout

            httpGet = new HttpGet(request.getUrl());
            response = client.execute(httpGet);
            int statusCode = response.getStatusLine().getStatusCode();
            LogUtil.debug("LeoHttpUtil", "the code is : " + statusCode);
            if (statusCode == HttpStatus.SC_OK) {
                LogUtil.debug("LeoHttpUtil", "[" + request.getUrl() + "] receive 200 OK");
                callback.onSuccess(EntityUtils.toString(response.getEntity()));
            } else {
                callback.onFailure(statusCode, response.getStatusLine().getReasonPhrase());
            }
        } catch (ConnectTimeoutException e) {
            callback.onFailure(-1, "ConnectTimeoutException");
            return 0;
        } catch (UnknownHostException e) {
            callback.onFailure(-1, "UnknownHostException");
            return 0;
        } catch (IOException e) {
            callback.onFailure(-1, "IOException");
            return 0;
        } catch (Exception e) {
            callback.onFailure(-1, "exception: " + e.toString());
            return 0;
        } finally {
            if (httpGet != null) {
                httpGet.abort();
            }
        }

        return 0;

    }

    /**
     * Posts the file whose path is given by {@link RequestData#getJsonBody()},
     * trying up to two times.
     * 
     * @return -1 when all attempts failed or a non-200 response was received,
     *         otherwise 0.
     */
    public static int postZip(RequestData data, HttpCallback callback) {
        // Stays 0 on success and becomes -1 after a non-200 reply or when no attempt succeeds;
        // this is the only method here whose return value signals failure.
        int statusCode = 0;
        boolean isConnected = false;

        String SERVERURL = data.getUrl();
        // The path comes from getJsonBody, which among the request classes only JsonRequestData
        // overrides. A null path makes new File throw NullPointerException outside any try.
        String zipfilePath = data.getJsonBody();

        File file = new File(zipfilePath);
        boolean fileExist = file.exists();

        // A missing file is reported through onSuccess and returns 0, so callers cannot tell it
        // from a completed upload.
        if (!fileExist) {
            // when file does not exist, just return.
            callback.onSuccess("file does not exist");

            return 0;
        }

        LogUtil.debug("LeoHttpUtil", "target file=" + file.getAbsolutePath());

        int code = -1;
        int numRetries = 0;
        FileInputStream inputStream = null;
        DataOutputStream dos = null;
        HttpURLConnection connection = null;

        // numRetries++ < 2 runs the body at most twice, since the check sees 0, then 1, then stops
        // at 2. Each failed attempt calls onFailure itself, and the check after the loop adds one
        // more, so a caller may get three onFailure calls.
        while (numRetries++ < 2) {
            try {
                URL url = new URL(SERVERURL);
                LogUtil.debug("LeoHttpUtil", "gzip file, target = [" + SERVERURL + "]");

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);

                connection.setDoOutput(true);
                connection.setUseCaches(false);

                connection.setRequestMethod("POST");
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(25000);

                // Getting the output stream opens the connection. The file is then copied in
                // 1024-byte chunks, so its raw bytes form the whole body.
                dos = new DataOutputStream(connection.getOutputStream());
                inputStream = new FileInputStream(file);

                byte[] buffer = new byte[1024];
                int count = 0;

                while ((count = inputStream.read(buffer)) != -1) {
                    dos.write(buffer, 0, count);
                }

                dos.flush();
                code = connection.getResponseCode();
                LogUtil.debug("LeoHttpUtil", "file code:" + code);
                if (code == HttpStatus.SC_OK) {
                    callback.onSuccess(connection.getResponseMessage());
                    statusCode = 0;
                    isConnected = true;
                    break;
                } else {
                    statusCode = -1;
                    callback.onFailure(code, connection.getResponseMessage());
                }

            } catch (Exception ex) {
                // Any exception, such as a bad URL or a timeout, is reported with -1 and its
                // message, which may be null; statusCode is left unchanged here and is set after
                // the loop.
                LogUtil.debug("LeoHttpUtil", "doHttpPostZip got excetpiton " + ex.getMessage());
                callback.onFailure(-1, ex.getMessage());
            } finally {
                if (dos != null) {
                    try {
                        dos.close();
                    } catch (IOException e) {
                        LogUtil.debug("LeoHttpUtil",
                                "doHttpPostZip got excetpiton " + e.getMessage());
                    }
                }

                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        LogUtil.debug("LeoHttpUtil",
                                "doHttpPostZip got excetpiton " + e.getMessage());
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        // Reached only when neither attempt got 200; this final onFailure comes in addition to the
        // per-attempt ones.
        if (!isConnected) {
            // no attempt received 200 OK
            statusCode = -1;
            LogUtil.debug("LeoHttpUtil", "isConnected=" + isConnected);

            callback.onFailure(-1, "NO internet avaliable");
        }

        return statusCode;
    }

}
