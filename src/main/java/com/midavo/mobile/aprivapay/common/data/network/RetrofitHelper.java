/*
 * Sets up two Retrofit clients, one for the OAuth2 base URL and one for the default base URL. Both
 * share a Gson converter and an OkHttp client setup that adds request headers, logs full traffic
 * and turns failed responses into exceptions. The constructor must create the converter before
 * either client is built. Callers choose a client through getRetrofit. Any error status is read
 * from the response body and mapped to a MidavoMobileException or a ServiceIOException before
 * Retrofit sees the response.
 */
package com.midavo.mobile.aprivapay.common.data.network;

import android.util.Log;

import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException;
import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileInternalAPI;
import com.midavo.mobile.aprivapay.common.data.models.internal.ErrorResponse;
import com.midavo.mobile.aprivapay.common.data.models.internal.JsonUtil;
import com.midavo.mobile.aprivapay.common.data.models.internal.OAuth2Error;
import com.midavo.mobile.aprivapay.common.data.models.internal.OAuth2ErrorResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {
  private Retrofit defaultRetrofit;
  private Retrofit oauth2Retrofit;
  private GsonConverterFactory gsonConverterFactory;

  public RetrofitHelper() {
    // This must run before the two init calls, because both of them pass gsonConverterFactory to
    // their builders and would get null otherwise.
    gsonConverterFactory = GsonConverterFactory.create(GsonConfig.getGson());
    initOauth2Retrofit();
    initDefaultRetrofit();
  }

  private void initOauth2Retrofit() {
    oauth2Retrofit = new Retrofit.Builder().client(createApiClient(MidavoMobileInternalAPI.getInstance().getEnvironment().getSecureUrl().url().getHost()))
        .baseUrl(MidavoMobileInternalAPI.getInstance().getEnvironment().getSecureUrl().toString())
        .addConverterFactory(gsonConverterFactory)
    .build();
  }

  private OkHttpClient createApiClient(final String hostNamePattern) {
    // Level BODY logs request and response lines, headers and bodies, and each line goes through
    // logApiMessage.
    HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> logApiMessage(message));
    logging.setLevel(HttpLoggingInterceptor.Level.BODY);

    // default headers
    Interceptor headersInterceptor = new Interceptor() {
      @Override
      public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response;

        // The header values are read from the environment on each request, not when the client is
        // built, so a change to the environment applies from the next call.
        Request.Builder requestBuilder = chain.request().newBuilder()
            .addHeader("Connection", "Close") // no persistent connections
            .addHeader("Paylite-Application-Language", MidavoMobileInternalAPI.getInstance().getEnvironment().getLocale())
            .addHeader("Paylite-Client-UCID", MidavoMobileInternalAPI.getInstance().getEnvironment().getMerchantId())
            .addHeader("Paylite-Client-Platform", MidavoMobileInternalAPI.getInstance().getEnvironment().getTerminalId())
            .addHeader("Paylite-Client-PlatformVersion", MidavoMobileInternalAPI.getInstance().getEnvironment().getDeviceName())
            .addHeader("Paylite-Client-AppVersion", MidavoMobileInternalAPI.getInstance().getEnvironment().getApiKey())
            .addHeader("Paylite-Client-Description", MidavoMobileInternalAPI.getInstance().getEnvironment().getSdkVersion())
            .addHeader("Paylite-Client-Location", MidavoMobileInternalAPI.getInstance().getEnvironment().getLocation());


        Request request = requestBuilder.build();
        response = chain.proceed(request);

        int statusCode = response.code();
        // 304 and 204 carry no body by design, so they always pass straight through.
        if (statusCode != 304 && statusCode != 204) {
          // The last clause already covers every status code listed before it. The branch
          // therefore runs for any non-2xx code, and also for a 2xx response that has no body.
          if (statusCode == 409 || statusCode == 400 || statusCode == 401
              || statusCode == 403 || statusCode == 404 || statusCode == 504
              || statusCode == 505 || statusCode == 500 || statusCode == 501
              || statusCode == 502
              || (response.code() < 200 || response.code() > 299 || response.body() == null)) {
            // Not a successful response with a body: try to parse error details out of the body.
            String messageBody = (response.body() != null) ? response.body().string() : null;

            ErrorResponse errorResponse = parseErrorResponse(messageBody);

            // 401 checks run in order. Server code 8029 wins first, then an OAuth2
            // password-expired error becomes code 8500, and anything else becomes 8206.
            if (statusCode == 401) {
              OAuth2ErrorResponse error = null;
              try {
                error = (OAuth2ErrorResponse) JsonUtil.fromJson(messageBody, OAuth2ErrorResponse.class);
              } catch (Exception e) {
              }
              if (errorResponse != null && errorResponse.getCode() == 8029) {
                throw new MidavoMobileException(401, 8029, "Server responded with 401: Device/User not Two Factored");
              }
              if (error != null && OAuth2Error.getErrorByValue(error.getError()) == OAuth2Error.PASSWORD_EXPIRED) {
                throw new MidavoMobileException(401, 8500, "Password Expired");
              } else {
                throw new MidavoMobileException(401, 8206, "Server responded with 401");
              }
            } else if (errorResponse == null || errorResponse.getLogId() == null || errorResponse.getLogId().length() <= 0) {
              // When there is no ErrorResponse with a non-empty log id, the body is tried as an
              // OAuth2 error instead. If that also fails, a ServiceIOException is thrown with the
              // raw body, or with an empty string if there was no body.
              OAuth2ErrorResponse error = null;
              try {
                error = (OAuth2ErrorResponse) JsonUtil.fromJson(messageBody, OAuth2ErrorResponse.class);
              } catch (Exception e) {
              }

              if (error == null) {
                throw new ServiceIOException(response.code(), messageBody == null ? "" : messageBody);
              } else {
                OAuth2Error oauth2Error = OAuth2Error.getErrorByValue(error.getError());
                throw oauth2Error.getMidavoMobileException(response.code());
              }
            } else {
              // This is reached only when the body parsed as an ErrorResponse with a non-empty log
              // id, so the server's own code and message are passed through.
              throw new MidavoMobileException(response.code(), errorResponse.getCode(), errorResponse.getMessage());
            }
          }

        }

        // The response is returned untouched for 204, 304 and any 2xx response that has a body.
        return response;
      }
    };

    List<Interceptor> interceptors = new ArrayList<>();
    interceptors.add(headersInterceptor);

    return buildHttpClient(interceptors, hostNamePattern);
  }

  private OkHttpClient buildHttpClient(final List<Interceptor> interceptors, final String hostNamePattern) {
    OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

    for (Interceptor interceptor : interceptors) {
      httpClientBuilder.addInterceptor(interceptor);
    }

    // Reads and connects each time out after 60000 ms, which is 60 seconds.
    httpClientBuilder.readTimeout(60000, TimeUnit.MILLISECONDS);
    httpClientBuilder.connectTimeout(60000, TimeUnit.MILLISECONDS);

    return httpClientBuilder.build();
  }

  private void initDefaultRetrofit() {
    defaultRetrofit = new Retrofit.Builder().client(createApiClient(MidavoMobileInternalAPI.getInstance().getEnvironment().getHttpUrl().url().getHost()))
        .baseUrl(MidavoMobileInternalAPI.getInstance().getEnvironment().getHttpUrl().toString())
        .addConverterFactory(gsonConverterFactory)
    .build();
  }

  private static void logApiMessage(String message) {
      // An object body is re-indented by 4 spaces. A body starting with "[" makes JSONObject
      // throw, so arrays and any malformed text are logged unchanged.
      if (message.startsWith("{") || message.startsWith("[")) { // might be json
        try {
          message = new JSONObject(message).toString(4);
        } catch (JSONException e) {}
      }
      Log.i("API", message);
  }

  /**
   * Returns null when the body is null or cannot be parsed as an ErrorResponse; parse failures are
   * swallowed here, not thrown.
   */
  public static ErrorResponse parseErrorResponse(String messageBody) {
    ErrorResponse errorResponse = null;
    if (messageBody != null) {
      try {
        errorResponse = (ErrorResponse) JsonUtil.fromJson(messageBody, ErrorResponse.class);
      } catch (Exception e) {
      }
    }
    return errorResponse;
  }

  /**
   * Carries the HTTP status and the raw body. For example, status 502 with body "x" gives the
   * message "Response status not OK [502].  Returned response message [x]".
   */
  private class ServiceIOException extends IOException {
    public int statusCode;
    public String responseMessage;

    public ServiceIOException(int statusCode,
                              String responseMessage) {
      super("Response status not OK [" + statusCode + "].  Returned response message [" + responseMessage + "]");
      this.statusCode = statusCode;
      this.responseMessage = responseMessage;
    }
  }

  public Retrofit getRetrofit(final RetrofitHelper.Server server) {
    // Only OAUTH2 selects the OAuth2 client. PAYLITE and WALLET both fall to the default client.
    switch (server) {
      case OAUTH2: {
        return oauth2Retrofit;
      }
      default: {
        return defaultRetrofit;
      }
    }
  }

  public enum Server {
    PAYLITE,
    OAUTH2,
    WALLET
  }
}
