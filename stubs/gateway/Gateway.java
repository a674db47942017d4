/*
 * STAND-IN: a small payment gateway on this machine, for the one the app talks to, which can't be
 * had here (the web services on :9455 and their OAuth server on :9464, reached through
 * RetrofitHelper, the services under common/data/network/services/retrofithelper1 and the Hilt
 * Retrofit services of di/modules). It serves the endpoints the app calls over HTTPS, with a
 * self-signed certificate made by the JDK's keytool at start (kept in the key store file and used
 * again while it still covers the host). It knows the accounts it is given, issues and refreshes
 * tokens, keeps settings, catalog, customers, invoices and transactions in memory (optionally in a
 * JSON file), and approves or declines payments by its own rules over what was sent. Nothing is
 * canned: every answer is computed from the request and from what it stored.
 *
 * Start:  java -cp CLASSPATH gateway.Gateway [--host 127.0.0.1] [--api-port 9455] [--oauth-port 9464]
 *           [--keystore target/gateway/gateway.p12] [--accounts FILE] [--account USER:PASSWORD[:key=value,...]]
 *           [--data FILE.json] [--decline-card PAN] [--decline-amount 13.13] [--gift PAN=BALANCE] [--card-limit PAN=AMOUNT]
 *           [--access-lifetime SECONDS] [--refresh-lifetime SECONDS] [--min-app-version V] [--latest-app-version V]
 * In a test: Gateway g = Gateway.start("--api-port", "0", ...); ... g.stop();
 * Clients trust it with -Djavax.net.ssl.trustStore=<g.trustStore()> -Djavax.net.ssl.trustStorePassword=changeit.
 */
package gateway;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Gateway {

  static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().setPrettyPrinting().create();
  /** For the --data file: absent values are left out, so they read back as absent. */
  static final Gson STORE_GSON = new GsonBuilder().disableHtmlEscaping().create();
  static final String STORE_PASSWORD = "changeit";

  private final Options options;
  private final State state;
  private final Payments payments;
  private final Merchants merchants;
  private final OAuth oauth;
  private final List<Route> routes = new ArrayList<>();
  private HttpsServer apiServer;
  private HttpsServer oauthServer;
  private ExecutorService executor;

  private Gateway(Options options) throws IOException {
    this.options = options;
    this.state = State.load(options);
    this.oauth = new OAuth(state, options);
    this.payments = new Payments(state, options);
    this.merchants = new Merchants(state, options);
    payments.register(routes);
    merchants.register(routes);
  }

  public static void main(String[] args) throws Exception {
    Gateway gateway = start(args);
    log("API   https://" + gateway.options.host + ":" + gateway.apiPort() + "/");
    log("OAuth https://" + gateway.options.host + ":" + gateway.oauthPort() + "/o/oauth2/token");
    log("trust store " + gateway.trustStore() + " (password " + STORE_PASSWORD + ")");
    Runtime.getRuntime().addShutdownHook(new Thread(gateway::stop));
    Thread.currentThread().join();
  }

  /**
   * Starts both servers and returns the running gateway; the arguments are those of main.
   */
  public static Gateway start(String... args) throws Exception {
    Gateway gateway = new Gateway(Options.parse(args));
    gateway.listen();
    return gateway;
  }

  public synchronized void stop() {
    if (apiServer != null) apiServer.stop(0);
    if (oauthServer != null) oauthServer.stop(0);
    if (executor != null) executor.shutdownNow();
    apiServer = null;
    oauthServer = null;
    executor = null;
  }

  public int apiPort() {
    return apiServer.getAddress().getPort();
  }

  public int oauthPort() {
    return oauthServer.getAddress().getPort();
  }

  /** The PKCS12 file holding only the gateway's certificate, for javax.net.ssl.trustStore. */
  public String trustStore() {
    return trustStoreFile(options).getAbsolutePath();
  }

  public String trustStorePassword() {
    return STORE_PASSWORD;
  }

  private void listen() throws Exception {
    SSLContext ssl = sslContext(options);
    InetAddress address = InetAddress.getByName(options.host);
    executor = Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "gateway");
      t.setDaemon(true);
      return t;
    });
    apiServer = HttpsServer.create(new InetSocketAddress(address, options.apiPort), 0);
    apiServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
    apiServer.createContext("/", exchange -> handle(exchange, false));
    apiServer.setExecutor(executor);
    oauthServer = HttpsServer.create(new InetSocketAddress(address, options.oauthPort), 0);
    oauthServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
    oauthServer.createContext("/", exchange -> handle(exchange, true));
    oauthServer.setExecutor(executor);
    apiServer.start();
    oauthServer.start();
  }

  // ---------------------------------------------------------------- TLS

  static File trustStoreFile(Options options) {
    String path = options.keystore;
    String base = path.endsWith(".p12") ? path.substring(0, path.length() - 4) : path;
    return new File(base + "-trust.p12");
  }

  /**
   * Uses the key store named by the options when it already holds a key for this host, otherwise
   * makes a new self-signed one with the JDK's keytool, and writes the certificate alone into the
   * trust store beside it.
   */
  private static SSLContext sslContext(Options options) throws Exception {
    File keystore = new File(options.keystore);
    char[] password = STORE_PASSWORD.toCharArray();
    KeyStore ks = null;
    if (keystore.isFile()) {
      try (InputStream in = new FileInputStream(keystore)) {
        ks = KeyStore.getInstance("PKCS12");
        ks.load(in, password);
        if (!ks.isKeyEntry("gateway") || !covers(ks.getCertificate("gateway"), options.host)) ks = null;
      } catch (Exception e) {
        ks = null;
      }
    }
    if (ks == null) {
      File dir = keystore.getAbsoluteFile().getParentFile();
      if (dir != null) dir.mkdirs();
      Files.deleteIfExists(keystore.toPath());
      String san = "dns:localhost,ip:127.0.0.1";
      if (!options.host.equals("localhost") && !options.host.equals("127.0.0.1")) {
        san += options.host.matches("[0-9.]+|.*:.*") ? ",ip:" + options.host : ",dns:" + options.host;
      }
      String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
      Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "gateway", "-keyalg", "RSA",
          "-keysize", "2048", "-validity", "365", "-dname", "CN=localhost, O=Gateway stand-in",
          "-ext", "SAN=" + san, "-storetype", "PKCS12", "-keystore", keystore.getAbsolutePath(),
          "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD).redirectErrorStream(true).start();
      String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
      ks = KeyStore.getInstance("PKCS12");
      try (InputStream in = new FileInputStream(keystore)) {
        ks.load(in, password);
      }
      log("made a certificate for " + san + " in " + keystore);
    }
    KeyStore trust = KeyStore.getInstance("PKCS12");
    trust.load(null, password);
    trust.setCertificateEntry("gateway", ks.getCertificate("gateway"));
    // written beside and moved in whole, so that gateways started side by side never read a half-written file
    File trustFile = trustStoreFile(options).getAbsoluteFile();
    File written = File.createTempFile("trust", ".p12", trustFile.getParentFile());
    try (OutputStream out = new FileOutputStream(written)) {
      trust.store(out, password);
    }
    Files.move(written.toPath(), trustFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING,
        java.nio.file.StandardCopyOption.ATOMIC_MOVE);
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, password);
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(kmf.getKeyManagers(), null, null);
    return context;
  }

  private static boolean covers(Certificate certificate, String host) throws Exception {
    if (!(certificate instanceof java.security.cert.X509Certificate)) return false;
    java.security.cert.X509Certificate x509 = (java.security.cert.X509Certificate) certificate;
    if (x509.getNotAfter().getTime() < System.currentTimeMillis() + 86_400_000L) return false;
    if (x509.getSubjectAlternativeNames() == null) return false;
    for (List<?> name : x509.getSubjectAlternativeNames()) {
      if (host.equalsIgnoreCase(String.valueOf(name.get(1)))) return true;
    }
    return false;
  }

  // ---------------------------------------------------------------- HTTP

  private void handle(HttpExchange exchange, boolean oauthPort) throws IOException {
    Response response;
    String path = exchange.getRequestURI().getRawPath();
    try {
      Request request = Request.read(exchange);
      if (oauthPort) {
        response = oauth.handle(request);
      } else {
        response = route(request);
      }
      if (response.mutated) state.save();
    } catch (Fault f) {
      response = f.response;
    } catch (Exception e) {
      e.printStackTrace();
      response = Response.error(500, 8208, "Gateway error: " + e);
    }
    log(exchange.getRequestMethod() + " " + path + " -> " + response.status);
    byte[] bytes = response.body == null ? new byte[0]
        : GSON.toJson(response.body).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    if (bytes.length == 0) {
      exchange.sendResponseHeaders(response.status, -1);
    } else {
      exchange.sendResponseHeaders(response.status, bytes.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(bytes);
      }
    }
    exchange.close();
  }

  private Response route(Request request) throws Exception {
    boolean pathKnown = false;
    String path = request.path.replaceAll("^/+", "").replaceAll("/+$", "");
    for (Route route : routes) {
      Matcher m = route.pattern.matcher(path);
      if (!m.matches()) continue;
      pathKnown = true;
      if (!route.method.equals(request.method)) continue;
      request.params = new String[m.groupCount()];
      for (int i = 0; i < m.groupCount(); i++) {
        request.params[i] = URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8);
      }
      if (route.auth != Auth.NONE) {
        oauth.authorize(request, route.auth == Auth.ANY_DEVICE);
        if (route.idParam && request.params.length > 0) state.checkActsFor(request.user, request.params[0]);
      }
      synchronized (state) {
        return route.handler.handle(request);
      }
    }
    return pathKnown ? Response.error(405, 8405, "Method " + request.method + " not allowed on " + path)
        : Response.error(404, 8404, "No such resource: " + path);
  }

  static void log(String message) {
    System.out.println("[gateway] " + message);
    System.out.flush();
  }

  // ---------------------------------------------------------------- plumbing shared by the parts

  enum Auth { NONE, USER, ANY_DEVICE }

  interface Handler {
    Response handle(Request request) throws Exception;
  }

  static final class Route {
    final String method;
    final Pattern pattern;
    final Auth auth;
    final boolean idParam;
    final Handler handler;

    /**
     * The template's {name} segments become groups, in order. When idParam is set, the first
     * is an account or user id the caller must be allowed to act for.
     */
    Route(String method, String template, Auth auth, boolean idParam, Handler handler) {
      this.method = method;
      this.pattern = Pattern.compile(template.replaceAll("\\{[A-Za-z]+\\}", "([^/]+)"), Pattern.CASE_INSENSITIVE);
      this.auth = auth;
      this.idParam = idParam;
      this.handler = handler;
    }
  }

  static final class Request {
    String method;
    String path;
    final Map<String, String> query = new LinkedHashMap<>();
    final Map<String, String> headers = new LinkedHashMap<>();
    JsonElement body = JsonNull.INSTANCE;
    String[] params = new String[0];
    State.Account user;

    static Request read(HttpExchange exchange) throws IOException {
      Request r = new Request();
      r.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
      r.path = exchange.getRequestURI().getRawPath();
      String rawQuery = exchange.getRequestURI().getRawQuery();
      if (rawQuery != null) {
        for (String pair : rawQuery.split("&")) {
          if (pair.isEmpty()) continue;
          int eq = pair.indexOf('=');
          String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
          String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
          r.query.put(k.toLowerCase(Locale.ROOT), v);
        }
      }
      exchange.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      exchange.getRequestBody().transferTo(buffer);
      String text = buffer.toString(StandardCharsets.UTF_8).trim();
      if (!text.isEmpty()) {
        try {
          r.body = JsonParser.parseString(text);
        } catch (Exception e) {
          throw new Fault(Response.error(400, 8200, "Body is not JSON: " + e.getMessage()));
        }
      }
      return r;
    }

    JsonObject json() {
      return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    String header(String name) {
      return headers.get(name.toLowerCase(Locale.ROOT));
    }

    String query(String name) {
      return query.get(name.toLowerCase(Locale.ROOT));
    }

    /** The device this request comes from, as the app names it in every call. */
    String device() {
      String ucid = header("Paylite-Client-UCID");
      return ucid == null || ucid.isEmpty() ? "unknown-device" : ucid;
    }
  }

  static final class Response {
    final int status;
    final JsonElement body;
    boolean mutated;

    Response(int status, JsonElement body) {
      this.status = status;
      this.body = body;
    }

    static Response ok(JsonElement body) {
      return new Response(200, body);
    }

    static Response changed(JsonElement body) {
      Response r = new Response(body == null ? 204 : 200, body);
      r.mutated = true;
      return r;
    }

    static Response noContent() {
      return changed(null);
    }

    /** The body RetrofitHelper reads as ErrorResponse and the Hilt services as PLErrorResponse. */
    static Response error(int status, int code, String message) {
      JsonObject o = new JsonObject();
      o.addProperty("Code", code);
      o.addProperty("Message", message);
      o.addProperty("LogID", UUID.randomUUID().toString());
      return new Response(status, o);
    }

    /** The body RetrofitHelper reads as OAuth2ErrorResponse. */
    static Response oauthError(int status, String error, String description) {
      JsonObject o = new JsonObject();
      o.addProperty("error", error);
      o.addProperty("error_description", description);
      return new Response(status, o);
    }
  }

  static final class Fault extends RuntimeException {
    final Response response;

    Fault(Response response) {
      super(String.valueOf(response.body));
      this.response = response;
    }

    static Fault of(int status, int code, String message) {
      return new Fault(Response.error(status, code, message));
    }
  }
}
