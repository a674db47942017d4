/*
 * STAND-IN (part of the gateway stand-in, see Gateway.java): what the gateway knows and stores:
 * merchant accounts and their users, tokens, and each merchant's data. In memory; written to the
 * --data JSON file after each change when one is named, and read back from it at start.
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class State {

  /** The feature ids of FeatureConfig.Flag a merchant gets unless its account line says otherwise. */
  static final String DEFAULT_FEATURES = "1;2;3;4;5;6;7;8;9;10;11;12;13;14;15;16;17;18;19;20";

  static final class Account {
    String username;
    String password;
    String brandId;
    /** Set when the account line names a brand: only then must a login's brand prefix match. */
    boolean brandFixed;
    int authUserId;
    int payliteUserId;
    int accountId;
    String firstName;
    String lastName;
    String email;
    String phone;
    boolean master;
    boolean enabled = true;
    boolean twoFactor;
    boolean passwordExpired;
    boolean acceptedBillingAgreement;
    boolean acceptedSurchargeAgreement;
    boolean acceptedCashDiscountAgreement;
    long enabledOn = System.currentTimeMillis();
    Long disabledOn;
    List<String> alertMethods = new ArrayList<>();
    final Set<String> verifiedDevices = new LinkedHashSet<>();
    final List<JsonObject> contacts = new ArrayList<>();
    JsonArray platformSettings = new JsonArray();
    long userConfigModified = System.currentTimeMillis();
  }

  static final class Token {
    String username;
    boolean refresh;
    long issued;
    long lifetime;
    String scope;

    boolean expired() {
      return System.currentTimeMillis() / 1000 > issued + lifetime;
    }
  }

  static final class Code {
    String code;
    String type;
    String contact;
    long expires;
  }

  static final class Merchant {
    int accountId;
    String company;
    String brandId;
    boolean brandFixed;
    String mid;
    String tid;
    String statusId = "30";
    String activationCode;
    String phone = "";
    Set<Integer> features = new LinkedHashSet<>();
    /** Auto Sync: the master user's settings are shared with (and locked for) every user; the master sets it. */
    boolean adminControlled = true;
    /** Save-with-cash mode (CASH_DISCOUNT or SURCHARGE) and its rate as a fraction (0.03 = 3%). */
    String saveWithCashType = "CASH_DISCOUNT";
    BigDecimal saveWithCashRate = BigDecimal.ZERO;
    JsonObject sharedSettings;
    long settingsModified = System.currentTimeMillis();
    final Map<String, Long> modified = new LinkedHashMap<>();
    final Map<String, JsonObject> inventory = new LinkedHashMap<>();
    final Map<String, JsonObject> categories = new LinkedHashMap<>();
    final Map<String, String> images = new LinkedHashMap<>();
    final Map<String, JsonObject> customers = new LinkedHashMap<>();
    final Map<String, JsonObject> invoices = new LinkedHashMap<>();
    final List<Payments.Txn> transactions = new ArrayList<>();
    int receiptSeq;
    int batch = 1;
    String billingId;
    boolean hardwareEnabled;
  }

  final Map<String, Account> accounts = new LinkedHashMap<>();
  final Map<String, Token> tokens = new LinkedHashMap<>();
  final Map<Integer, Merchant> merchants = new LinkedHashMap<>();
  final Map<String, BigDecimal> giftCards = new LinkedHashMap<>();
  final Map<String, Code> codes = new LinkedHashMap<>();
  final Map<String, String> passwordResets = new LinkedHashMap<>();
  int nextUser = 1;
  int nextAccount = 1;
  long nextTransaction = 100001;
  long clientActionModified = System.currentTimeMillis();

  private transient File file;

  static State load(Options options) throws IOException {
    State state = null;
    File file = options.dataFile == null ? null : new File(options.dataFile);
    if (file != null && file.isFile()) {
      state = Gateway.STORE_GSON.fromJson(Files.readString(file.toPath(), StandardCharsets.UTF_8), State.class);
    }
    if (state == null) state = new State();
    state.file = file;
    for (String line : options.accounts) state.configure(line);
    state.giftCards.putAll(options.giftCards);
    return state;
  }

  synchronized void save() throws IOException {
    if (file == null) return;
    File dir = file.getAbsoluteFile().getParentFile();
    if (dir != null) dir.mkdirs();
    File tmp = new File(file.getPath() + ".tmp");
    Files.writeString(tmp.toPath(), Gateway.STORE_GSON.toJson(this), StandardCharsets.UTF_8);
    Files.move(tmp.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
  }

  /**
   * Adds or updates an account from "user:password[:key=value,...]". Keys: merchant (company
   * name; users naming the same one share a merchant account), brand, first, last, email, phone,
   * master (true/false; the first user of a merchant is its master user by default), twofactor,
   * expired (password expired), disabled, activation (the merchant's activation code for sign-up),
   * features (FeatureConfig ids joined by ';'), status (account status id, 30 = active), mid, tid,
   * cashtype (save-with-cash mode, CASH_DISCOUNT or SURCHARGE), cashrate (its rate, 0.03 = 3%), cashon (this user
   * has accepted its agreement and turned it on in the shared settings).
   */
  void configure(String line) {
    String[] parts = line.split(":", 3);
    if (parts.length < 2 || parts[0].isEmpty()) throw new IllegalArgumentException("Account wants user:password, got " + line);
    Map<String, String> kv = new LinkedHashMap<>();
    if (parts.length == 3) {
      for (String pair : parts[2].split(",")) {
        int eq = pair.indexOf('=');
        if (eq > 0) kv.put(pair.substring(0, eq).trim().toLowerCase(Locale.ROOT), pair.substring(eq + 1).trim());
      }
    }
    String company = kv.getOrDefault("merchant", parts[0] + "'s Store");
    Merchant merchant = null;
    for (Merchant m : merchants.values()) if (m.company.equalsIgnoreCase(company)) merchant = m;
    if (merchant == null) {
      merchant = newMerchant(company, kv.getOrDefault("brand", "1"));
    }
    Account a = accounts.get(key(parts[0]));
    if (a == null) {
      boolean first = true;
      for (Account other : accounts.values()) if (other.accountId == merchant.accountId) first = false;
      a = newUser(merchant, parts[0], parts[1]);
      a.master = first;
    }
    a.password = parts[1];
    if (kv.containsKey("brand")) {
      a.brandId = kv.get("brand");
      a.brandFixed = true;
      merchant.brandId = a.brandId;
      merchant.brandFixed = true;
    }
    if (kv.containsKey("first")) a.firstName = kv.get("first");
    if (kv.containsKey("last")) a.lastName = kv.get("last");
    if (kv.containsKey("email")) a.email = kv.get("email");
    if (kv.containsKey("phone")) a.phone = kv.get("phone").replaceAll("[^0-9]", "");
    if (kv.containsKey("master")) a.master = Boolean.parseBoolean(kv.get("master"));
    if (kv.containsKey("twofactor")) a.twoFactor = Boolean.parseBoolean(kv.get("twofactor"));
    if (kv.containsKey("expired")) a.passwordExpired = Boolean.parseBoolean(kv.get("expired"));
    if (kv.containsKey("disabled")) a.enabled = !Boolean.parseBoolean(kv.get("disabled"));
    if (kv.containsKey("activation")) merchant.activationCode = kv.get("activation");
    if (kv.containsKey("status")) merchant.statusId = kv.get("status");
    if (kv.containsKey("mid")) merchant.mid = kv.get("mid");
    if (kv.containsKey("tid")) merchant.tid = kv.get("tid");
    if (kv.containsKey("features")) merchant.features = features(kv.get("features"));
    if (kv.containsKey("cashtype")) {
      merchant.saveWithCashType = kv.get("cashtype").toUpperCase(Locale.ROOT);
      if (!merchant.saveWithCashType.matches("CASH_DISCOUNT|SURCHARGE")) throw new IllegalArgumentException("cashtype wants CASH_DISCOUNT or SURCHARGE");
    }
    if (kv.containsKey("cashrate")) merchant.saveWithCashRate = new BigDecimal(kv.get("cashrate"));
    if (kv.containsKey("cashon")) {
      boolean on = Boolean.parseBoolean(kv.get("cashon"));
      boolean surcharge = merchant.saveWithCashType.equals("SURCHARGE");
      obj(merchant.sharedSettings, surcharge ? "SettingSurcharge" : "SettingCashDiscount").addProperty("Enabled", on);
      if (surcharge) a.acceptedSurchargeAgreement = on;
      else a.acceptedCashDiscountAgreement = on;
    }
    if (kv.containsKey("email")) setContact(a, "Email", a.email);
    if (kv.containsKey("phone")) setContact(a, "Sms", a.phone);
  }

  /** The account line's email or phone stands as the user's verified contact of that type. */
  private static void setContact(Account a, String type, String value) {
    a.contacts.removeIf(c -> type.equalsIgnoreCase(str(c, "Type")));
    if (value == null || value.isEmpty()) return;
    int id = 1;
    for (JsonObject c : a.contacts) id = Math.max(id, Integer.parseInt(str(c, "ContactId")) + 1);
    a.contacts.add(contact(id, type, value, true));
  }

  Merchant newMerchant(String company, String brandId) {
    Merchant m = new Merchant();
    m.accountId = 7000 + nextAccount++;
    m.company = company;
    m.brandId = brandId;
    m.mid = String.format("%012d", 400000000000L + m.accountId);
    m.tid = String.format("%08d", m.accountId);
    m.billingId = "B" + m.accountId;
    m.features = features(DEFAULT_FEATURES);
    m.sharedSettings = Merchants.defaultSharedSettings();
    merchants.put(m.accountId, m);
    return m;
  }

  Account newUser(Merchant merchant, String username, String password) {
    Account a = new Account();
    int n = nextUser++;
    a.username = username;
    a.password = password;
    a.brandId = merchant.brandId;
    a.authUserId = 1000 + n;
    a.payliteUserId = 5000 + n;
    a.accountId = merchant.accountId;
    String name = username.contains("@") ? username.substring(0, username.indexOf('@')) : username;
    a.firstName = name.isEmpty() ? "User" : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    a.lastName = "User";
    a.email = username.contains("@") ? username : "";
    a.phone = "";
    accounts.put(key(username), a);
    return a;
  }

  static JsonObject contact(int id, String type, String value, boolean verified) {
    JsonObject c = new JsonObject();
    c.addProperty("Contact", value);
    c.addProperty("ContactId", id);
    c.addProperty("ContactVerified", verified);
    c.addProperty("Type", type);
    return c;
  }

  private static Set<Integer> features(String list) {
    Set<Integer> set = new LinkedHashSet<>();
    for (String s : list.split("[;+ ]")) if (!s.isEmpty()) set.add(Integer.parseInt(s));
    return set;
  }

  static String key(String username) {
    return username.trim().toLowerCase(Locale.ROOT);
  }

  Account account(String username) {
    return username == null ? null : accounts.get(key(username));
  }

  Account byUserId(int payliteUserId) {
    for (Account a : accounts.values()) if (a.payliteUserId == payliteUserId) return a;
    return null;
  }

  Merchant merchant(Account a) {
    return merchants.get(a.accountId);
  }

  List<Account> users(Merchant m) {
    List<Account> list = new ArrayList<>();
    for (Account a : accounts.values()) if (a.accountId == m.accountId) list.add(a);
    return list;
  }

  /**
   * A path id names the caller's own user id or its merchant account id; a master user may also
   * name another user of the same merchant.
   */
  void checkActsFor(Account user, String id) {
    int n;
    try {
      n = Integer.parseInt(id.trim());
    } catch (NumberFormatException e) {
      throw Gateway.Fault.of(400, 8200, "Not an id: " + id);
    }
    if (n == user.payliteUserId || n == user.accountId) return;
    Account other = byUserId(n);
    if (other != null && other.accountId == user.accountId && user.master) return;
    throw Gateway.Fault.of(403, 8403, "User " + user.payliteUserId + " may not act for " + id);
  }

  void touch(Merchant m, String key) {
    m.modified.put(key, System.currentTimeMillis());
  }

  // ---------------------------------------------------------------- JSON values

  static BigDecimal money(JsonElement e) {
    if (e == null || e.isJsonNull()) return BigDecimal.ZERO.setScale(2);
    String s = e.getAsString().trim();
    if (s.isEmpty()) return BigDecimal.ZERO.setScale(2);
    return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
  }

  static BigDecimal money(JsonObject o, String name) {
    return o == null ? BigDecimal.ZERO.setScale(2) : money(o.get(name));
  }

  static String str(JsonObject o, String name) {
    if (o == null) return null;
    JsonElement e = o.get(name);
    return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
  }

  static JsonObject obj(JsonObject o, String name) {
    if (o == null) return null;
    JsonElement e = o.get(name);
    return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
  }

  static JsonArray arr(JsonObject o, String name) {
    if (o == null) return new JsonArray();
    JsonElement e = o.get(name);
    return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
  }

  static boolean bool(JsonObject o, String name) {
    String s = str(o, name);
    return s != null && Boolean.parseBoolean(s);
  }

  static String moneyText(BigDecimal m) {
    return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
  }

  /** The date form the app's Gson DateSerializer writes and DateDeserializer reads. */
  static String date(long millis) {
    return "/Date(" + millis + ")/";
  }

  private static final Pattern MS_DATE = Pattern.compile("^/Date\\((-?\\d+)(?:([+-])(\\d{2})(\\d{2}))?\\)/$");

  /**
   * Reads "/Date(ms[+hhmm])/", epoch seconds, ISO instants or date-times (UTC unless they carry an
   * offset) and plain dates; null when the value is absent or none of these.
   */
  static Long parseDate(JsonElement e) {
    if (e == null || e.isJsonNull()) return null;
    String s = e.getAsString().trim();
    if (s.isEmpty()) return null;
    Matcher m = MS_DATE.matcher(s);
    if (m.matches()) {
      long t = Long.parseLong(m.group(1));
      if (m.group(3) != null) {
        long off = Integer.parseInt(m.group(3)) * 3600000L + Integer.parseInt(m.group(4)) * 60000L;
        t += m.group(2).equals("+") ? off : -off;
      }
      return t;
    }
    if (s.matches("\\d+")) return Long.parseLong(s) * 1000;
    try { return Instant.parse(s).toEpochMilli(); } catch (Exception ignored) { }
    try { return OffsetDateTime.parse(s).toInstant().toEpochMilli(); } catch (Exception ignored) { }
    try { return LocalDateTime.parse(s).toInstant(ZoneOffset.UTC).toEpochMilli(); } catch (Exception ignored) { }
    try { return LocalDate.parse(s).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(); } catch (Exception ignored) { }
    return null;
  }
}
