/*
 * STAND-IN (part of the gateway stand-in, see Gateway.java): the OAuth server (o/oauth2/token and
 * o/oauth2/token/expire on the OAuth port) and the check of the bearer token on every API call.
 *
 * Tokens have the shape the app's Token class parses: "<auth user id>||<issued, epoch seconds>||<random>".
 */
package gateway;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

final class OAuth {

  /** A request's timestamp may differ from the gateway's clock by this much. */
  private static final long CLOCK_SKEW_SECONDS = 15 * 60;

  private final State state;
  private final Options options;
  private final SecureRandom random = new SecureRandom();

  OAuth(State state, Options options) {
    this.state = state;
    this.options = options;
  }

  Gateway.Response handle(Gateway.Request request) throws Exception {
    String path = request.path.replaceAll("^/+", "").replaceAll("/+$", "");
    if (!request.method.equals("POST")) return Gateway.Response.oauthError(405, "invalid_request", "POST only");
    synchronized (state) {
      if (path.equalsIgnoreCase("o/oauth2/token")) return token(request.json());
      if (path.equalsIgnoreCase("o/oauth2/token/expire")) return expire(request.json());
    }
    return Gateway.Response.oauthError(404, "invalid_request", "No such endpoint: " + path);
  }

  private Gateway.Response token(JsonObject body) {
    String grant = State.str(body, "grant_type");
    String scope = State.str(body, "scope");
    String timestamp = State.str(body, "timestamp");
    if (timestamp != null && !timestamp.isEmpty()) {
      long t = Long.parseLong(timestamp);
      if (t > 0 && Math.abs(System.currentTimeMillis() / 1000 - t) > CLOCK_SKEW_SECONDS) {
        return Gateway.Response.oauthError(400, "invalid_timestamp", "Request timestamp is off by more than "
            + CLOCK_SKEW_SECONDS + " s");
      }
    }
    if ("password".equals(grant)) {
      String username = State.str(body, "username");
      String password = State.str(body, "password");
      if (username == null || password == null) {
        return Gateway.Response.oauthError(400, "invalid_request", "username and password are required");
      }
      // The app sends "<brand id>||<user name>".
      String brand = null;
      int sep = username.indexOf("||");
      if (sep >= 0) {
        brand = username.substring(0, sep);
        username = username.substring(sep + 2);
      }
      State.Account a = state.account(username);
      if (a == null || !a.password.equals(password) || (brand != null && a.brandFixed && !a.brandId.equals(brand))) {
        Gateway.log("login refused for " + username);
        return Gateway.Response.oauthError(400, "invalid_grant", "The user name or password is incorrect");
      }
      if (!a.enabled) return Gateway.Response.oauthError(400, "unauthorized_client", "The user is disabled");
      if (a.passwordExpired) return Gateway.Response.oauthError(401, "password_expired", "The password has expired");
      State.Token refresh = issue(a, true, scope);
      return tokenResponse(a, issue(a, false, scope), find(refresh), refresh);
    }
    if ("refresh_token".equals(grant)) {
      String value = State.str(body, "refresh_token");
      State.Token refresh = value == null ? null : state.tokens.get(value);
      if (refresh == null || !refresh.refresh) return Gateway.Response.oauthError(400, "invalid_grant", "Unknown refresh token");
      if (refresh.expired()) {
        state.tokens.remove(value);
        return Gateway.Response.oauthError(400, "invalid_grant", "The refresh token has expired");
      }
      State.Account a = state.account(refresh.username);
      if (a == null || !a.enabled) return Gateway.Response.oauthError(400, "invalid_grant", "The user is gone or disabled");
      return tokenResponse(a, issue(a, false, scope == null ? refresh.scope : scope), value, refresh);
    }
    return Gateway.Response.oauthError(400, "unsupported_grant_type", "grant_type " + grant + " is not supported");
  }

  private State.Token issue(State.Account a, boolean refresh, String scope) {
    State.Token t = new State.Token();
    t.username = a.username;
    t.refresh = refresh;
    t.issued = System.currentTimeMillis() / 1000;
    t.lifetime = refresh ? options.refreshLifetime : options.accessLifetime;
    t.scope = scope;
    byte[] bytes = new byte[18];
    random.nextBytes(bytes);
    StringBuilder sb = new StringBuilder();
    for (byte b : bytes) sb.append(String.format("%02x", b));
    String value = a.authUserId + "||" + t.issued + "||" + sb;
    state.tokens.put(value, t);
    // Drop what has run out, so the table doesn't grow for ever.
    state.tokens.values().removeIf(State.Token::expired);
    return t;
  }

  private String find(State.Token token) {
    for (java.util.Map.Entry<String, State.Token> e : state.tokens.entrySet()) if (e.getValue() == token) return e.getKey();
    return null;
  }

  private Gateway.Response tokenResponse(State.Account a, State.Token access, String refreshValue, State.Token refresh) {
    JsonObject o = new JsonObject();
    o.addProperty("access_token", find(access));
    o.addProperty("access_expires_in", access.lifetime);
    o.addProperty("refresh_token", refreshValue);
    o.addProperty("refresh_expires_in", refresh.lifetime);
    o.addProperty("token_type", "Bearer");
    o.addProperty("scope", access.scope);
    Gateway.log("tokens issued to " + a.username);
    return Gateway.Response.changed(o);
  }

  private Gateway.Response expire(JsonObject body) {
    String value = State.str(body, "access_token");
    State.Token t = value == null ? null : state.tokens.remove(value);
    if (t == null) return Gateway.Response.oauthError(400, "invalid_request", "Unknown access token");
    return Gateway.Response.noContent();
  }

  /**
   * Sets request.user from the bearer token, or fails with 401. A user with two-factor
   * authentication on must have verified the calling device, unless anyDevice is set (the
   * calls that lead to that verification).
   */
  void authorize(Gateway.Request request, boolean anyDevice) {
    String header = request.header("Authorization");
    if (header == null || header.isBlank()) throw new Gateway.Fault(Gateway.Response.oauthError(401, "invalid_request", "No Authorization header"));
    String value = header.trim();
    int space = value.indexOf(' ');
    if (space > 0 && value.substring(0, space).equalsIgnoreCase("Bearer")) value = value.substring(space + 1).trim();
    State.Token t;
    State.Account a;
    synchronized (state) {
      t = state.tokens.get(value);
      a = t == null ? null : state.account(t.username);
    }
    if (t == null || t.refresh || a == null) throw new Gateway.Fault(Gateway.Response.oauthError(401, "invalid_token", "Unknown access token"));
    if (t.expired()) throw new Gateway.Fault(Gateway.Response.oauthError(401, "invalid_token", "The access token has expired"));
    if (!a.enabled) throw new Gateway.Fault(Gateway.Response.oauthError(401, "unauthorized_client", "The user is disabled"));
    if (a.twoFactor && !anyDevice && !a.verifiedDevices.contains(request.device())) {
      throw Gateway.Fault.of(401, 8029, "Device/User not two-factor verified");
    }
    request.user = a;
  }
}
