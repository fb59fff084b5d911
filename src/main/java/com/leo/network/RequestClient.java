/*
 * Process-wide singleton, the sole enum constant, that lazily builds and caches Retrofit service
 * proxies, each on its own OkHttpClient. Every proxy uses the base URL that HttpConfig.getBaseUrl
 * returns at build time, Gson conversion and two call adapter factories. The logging flag is read
 * only when a proxy is first built, so setLogging must run before the getter it should affect.
 * Only the account service gets the TLS setup from setCertificate, and the Interceptor overload
 * places the caller's interceptor ahead of logging.
 */
package com.leo.network;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.leo.network.request.AccoutServiceApi;
import com.leo.network.request.PosttoServiceApi;

import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public enum RequestClient {
    Instance;

    private static final String TAG = RequestClient.class.getSimpleName();

    /**
     * Each getter reads this only on its first call; changing it later does not alter proxies
     * already cached.
     */
    private boolean isLogging = false;
    private boolean isDebug = false;

    private AccoutServiceApi mAccoutServiceApi;
    private PosttoServiceApi mPosttoServiceApi;
    /**
     * Proxy built by the Interceptor overload, cached apart from mPosttoServiceApi so the two
     * never share a client.
     */
    private PosttoServiceApi mPosttoServiceApiWithSig;

    public final void setLogging(boolean isLogging) {
        this.isLogging = isLogging;
    }

    public final void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    RequestClient() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        if (isLogging) {
            // Logging
            httpClient.addInterceptor(new LoggingInterceptor());
        }
    }
    /**
     * Logs the URL, headers and elapsed time of each exchange, then the body; because it is added
     * last, it sees requests after the interceptors added before it have run.
     */
    static class LoggingInterceptor implements Interceptor {
        @SuppressLint("DefaultLocale")
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            long t1 = System.nanoTime();
            Log.d(TAG, String.format("Sending request %s on %s%n%s", request.url(), chain.connection(), request.headers()));

            Response response = chain.proceed(request);

            long t2 = System.nanoTime();
            // Elapsed nanoseconds divided by 1e6 give milliseconds, so 2,500,000 ns prints 2.5ms.
            Log.d(TAG, String.format("Received response for %s in %.1fms%n%s", response.request().url(), (t2 - t1) / 1e6d, response.headers()));

            MediaType contentType = response.body().contentType();
            // Reading string() consumes the one-shot body, which is why a new body is built from
            // str before returning.
            final String str = response.body().string();

            // Log the body in chunks of 4000 characters
            int load = 0;
            while (load < str.length()) {
                // load grows by 4000 before slicing. For 9000 characters the slices are 0-4000,
                // 4000-8000, then 8000 to the end, because 9000 is not above 12000; an empty body
                // logs nothing.
                String subStr = (str.length() > (load += 4000)) ? str.substring(load - 4000, load) : str.substring(load - 4000);
                Log.d(TAG, "response body:" + subStr.trim());
            }

            return response.newBuilder().body(ResponseBody.create(contentType, str)).build();
        }
    }

    public final AccoutServiceApi getAccountService(Context context) {
        // Built once; later calls return the cached proxy whatever context is passed.
        if (mAccoutServiceApi == null) {

            final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

            if (isLogging) {
                // Logging
                httpClient.addInterceptor(new LoggingInterceptor());
            }

            // A failure here is only printed, and the client is still built with OkHttp's default
            // TLS settings.
            try {
                setCertificate(httpClient, HttpConfig.getBaseUrl(), context);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Retrofit asks call adapter factories in the order they were added, so the RxJava
            // factory is tried first for each method's return type.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(HttpConfig.getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addCallAdapterFactory(new ErrorHandlingExecutorCallAdapterFactory(new ErrorHandlingExecutorCallAdapterFactory.MainThreadExecutor()))
                    .client(httpClient.build())
                    .build();

            mAccoutServiceApi = retrofit.create(AccoutServiceApi.class);
        }

        return mAccoutServiceApi;
    }

    public final PosttoServiceApi getPosttoServiceApi() {
        if (mPosttoServiceApi == null) {

            final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

            if (isLogging) {
                // Logging
                httpClient.addInterceptor(new LoggingInterceptor());
            }

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(HttpConfig.getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addCallAdapterFactory(new ErrorHandlingExecutorCallAdapterFactory(new ErrorHandlingExecutorCallAdapterFactory.MainThreadExecutor()))
                    .client(httpClient.build())
                    .build();

            mPosttoServiceApi = retrofit.create(PosttoServiceApi.class);
        }

        return mPosttoServiceApi;
    }

    public final PosttoServiceApi getPosttoServiceApi(Interceptor interceptor) {
        // Only the first call's interceptor is used; later calls return the cached proxy and
        // ignore their argument.
        if (mPosttoServiceApiWithSig == null) {

            final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

            // Added before the logging interceptor, so it runs first and the log shows the request
            // as this interceptor changed it.
            httpClient.addInterceptor(interceptor);

            if (isLogging) {
                // Logging
                httpClient.addInterceptor(new LoggingInterceptor());
            }

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(HttpConfig.getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addCallAdapterFactory(new ErrorHandlingExecutorCallAdapterFactory(new ErrorHandlingExecutorCallAdapterFactory.MainThreadExecutor()))
                    .client(httpClient.build())
                    .build();

            mPosttoServiceApiWithSig = retrofit.create(PosttoServiceApi.class);
        }

        return mPosttoServiceApiWithSig;
    }

    private OkHttpClient.Builder setCertificate(OkHttpClient.Builder builder, String url, Context context) throws Exception {
        // Plain http URLs, or any URL not starting with https, return the builder untouched.
        if (url.startsWith("https")) {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // Validate server certificates against the platform's default trust store
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // Takes the first trust manager and casts it; the same instance is handed to OkHttp
            // together with the socket factory.
            X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is sent, and a null SecureRandom lets
            // the context pick its default source.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            return builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        }
        return builder;
    }

    public class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[]{};
        }
    }
}
