/*
 * Wraps each Retrofit Call so that its results reach the caller through one executor. get() claims
 * only parameterized Call return types, and adapt() wraps the raw call in ExecutorCallbackCall.
 * That wrapper reroutes only enqueue and forwards execute, cancel, clone, request and timeout to
 * the delegate unchanged. A cancel seen at delivery time takes precedence over any reply that
 * already arrived.
 */
package com.leo.network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.Request;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Written for this project (the class was missing): a call adapter for plain retrofit2.Call
 * return types that delivers callbacks on the given executor and reports every failure as a
 * {@link RetrofitException}: a non-2xx reply as HTTP, an IOException as NETWORK, anything else as
 * UNEXPECTED. Types other than Call are left to the other factories.
 */
public class ErrorHandlingExecutorCallAdapterFactory extends CallAdapter.Factory {
    private final Executor callbackExecutor;

    public ErrorHandlingExecutorCallAdapterFactory(Executor callbackExecutor) {
        this.callbackExecutor = callbackExecutor;
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, final Retrofit retrofit) {
        // Returning null lets Retrofit ask the next registered factory, so Observable and other
        // return types are handled elsewhere.
        if (getRawType(returnType) != Call.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            // A raw Call names no body type, so there would be nothing to hand the converter.
            throw new IllegalStateException("Call return type must be parameterized as Call<Foo>");
        }
        // For Call<? extends Foo> this yields Foo, the type the converter must produce.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Call<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Call<?> adapt(Call<Object> call) {
                // Each call made through a service method gets its own wrapper; retrofit travels
                // along only so httpError can be given it.
                return new ExecutorCallbackCall<Object>(callbackExecutor, call, retrofit);
            }
        };
    }

    /**
     * Runs callbacks on the main thread.
     */
    public static class MainThreadExecutor implements Executor {
        /**
         * Bound to the main looper when the executor is built; execute only posts, so the runnable
         * runs later even when called from the main thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable r) {
            handler.post(r);
        }
    }

    static final class ExecutorCallbackCall<T> implements Call<T> {
        final Executor callbackExecutor;
        final Call<T> delegate;
        final Retrofit retrofit;

        ExecutorCallbackCall(Executor callbackExecutor, Call<T> delegate, Retrofit retrofit) {
            this.callbackExecutor = callbackExecutor;
            this.delegate = delegate;
            this.retrofit = retrofit;
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            delegate.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, final Response<T> response) {
                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Checked on the executor's thread, so a call cancelled after its
                            // reply came back but before delivery is reported as a network failure
                            // with an IOException "Canceled".
                            if (delegate.isCanceled()) {
                                callback.onFailure(ExecutorCallbackCall.this, RetrofitException.networkError(new IOException("Canceled")));
                            } else if (response.isSuccessful()) {
                                callback.onResponse(ExecutorCallbackCall.this, response);
                            } else {
                                // A non-2xx reply goes to onFailure, never onResponse, with the
                                // request URL taken from the raw OkHttp response.
                                callback.onFailure(ExecutorCallbackCall.this,
                                        RetrofitException.httpError(response.raw().request().url().toString(), response, retrofit));
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Call<T> call, final Throwable t) {
                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Only IOException counts as a network failure; any other Throwable is
                            // wrapped as unexpected.
                            if (t instanceof IOException) {
                                callback.onFailure(ExecutorCallbackCall.this, RetrofitException.networkError((IOException) t));
                            } else {
                                callback.onFailure(ExecutorCallbackCall.this, RetrofitException.unexpectedError(t));
                            }
                        }
                    });
                }
            });
        }

        @Override
        public Response<T> execute() throws IOException {
            // The synchronous path skips both the executor and the error mapping: a non-2xx
            // Response comes back as is, and an IOException propagates to the caller.
            return delegate.execute();
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @SuppressWarnings("CloneDoesntCallSuperClone")
        @Override
        public Call<T> clone() {
            // Wraps a clone of the delegate so the copy keeps the same executor and failure
            // mapping; a fresh clone is how a used call can be sent again.
            return new ExecutorCallbackCall<T>(callbackExecutor, delegate.clone(), retrofit);
        }

        @Override
        public Request request() {
            return delegate.request();
        }

        @Override
        public okio.Timeout timeout() {
            return delegate.timeout();
        }
    }
}
