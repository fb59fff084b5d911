/*
 * Turns the HTTP reply of an OAuth1 request-token call into RequestTokenCallback results. A
 * transport error, or a reply missing any of the three keys, becomes onError. A rejected service
 * token triggers a refresh through TokenManager with a RequestTokenRetryHandler, which resends the
 * same request with one fewer retry. At zero retries, an error is reported instead.
 */
package com.velvilix.mega.internal.account;

import android.util.Log;

import com.velvilix.mega.LeoMega;
import com.velvilix.mega.LeoMegaException;
import com.velvilix.mega.internal.TokenManager;
import com.velvilix.mega.internal.account.AccountLoginRequests.LoginRequest;
import com.velvilix.mega.internal.account.AccountLoginRequests.RequestTokenCallback;
import com.velvilix.mega.internal.utils.HttpClient;
import com.velvilix.mega.internal.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class RequestTokenResponseHandler implements HttpClient.Callback {

    final RequestTokenCallback callback;
    /**
     * Starts at 1 from RequestTokenServiceHandler, so each request allows one token refresh.
     */
    final int retriesLeft;
    final LoginRequest request;

    RequestTokenResponseHandler(RequestTokenCallback callback,
                                int retries, LoginRequest request) {
        this.callback = callback;
        this.retriesLeft = retries;
        this.request = request;
    }

    @Override
    public final void onError(LeoMegaException exeption) {
        // Transport failures are not retried here; only onTokenInvalid retries.
        if (callback != null) {
            callback.onError(exeption.getMessage());
        }
    }

    /**
     * {"sns_name":"xxx","sns_request_token":"xxx", "sns_token_secret":
     * "xxx"}
     */

    @Override
    public final void onResponse(String rsp) {
        // All three keys must be present or onError is called. The token and its secret are passed
        // to the callback.
        try {
            JSONObject json = new JSONObject(rsp);
            // sns_name is read only so that its presence is required; its value is not passed on.
            String name = json.getString("sns_name");
            String requestToken = json.getString("sns_request_token");
            String tokenSecret = json.getString("sns_token_secret");
            if (callback != null) {
                callback.onSuccess(requestToken, tokenSecret);
            }
        } catch (JSONException e) {
            if (callback != null) {
                callback.onError("OAuth1RequestToken failed: "
                        + e.getMessage());
            }
        }
    }

    @Override
    public final void onTokenInvalid() {
        Logger.log(Log.INFO, "logout", "service token is incorrect, get it again.", null);
        if (retriesLeft > 0) {
            RequestTokenRetryHandler retry = new RequestTokenRetryHandler(this);
            // Kept in the pending set until the refreshed token arrives; the retry handler then
            // removes itself.
            AccountLoginRequests.sPendingLogins.add(retry);
            TokenManager.getInstance(LeoMega.getContext()).refreshServiceToken(retry);
        } else {
            if (callback != null) {
                callback.onError("service token invalid");
            }
        }
    }

}
