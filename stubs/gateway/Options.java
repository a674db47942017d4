/*
 * STAND-IN (part of the gateway stand-in, see Gateway.java): its start arguments.
 */
package gateway;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Options {
  String host = "127.0.0.1";
  int apiPort = 9455;
  int oauthPort = 9464;
  String keystore = "target/gateway/gateway.p12";
  String dataFile;
  /** Each account as "user:password[:key=value,...]" (see State.Account.configure). */
  final List<String> accounts = new ArrayList<>();
  final Set<String> declineCards = new LinkedHashSet<>();
  final Set<BigDecimal> declineAmounts = new LinkedHashSet<>();
  final Map<String, BigDecimal> giftCards = new LinkedHashMap<>();
  /** Credit available on a card (--card-limit PAN=AMOUNT): a sale above it is partially approved. */
  final Map<String, BigDecimal> cardLimits = new LinkedHashMap<>();
  /** Commercial cards (--commercial-card PAN): a sale asks for level-2 data until it carries them. */
  final Set<String> commercialCards = new LinkedHashSet<>();
  long accessLifetime = 3600;
  long refreshLifetime = 14 * 86400;
  String minAppVersion;
  String latestAppVersion;

  static Options parse(String... args) throws IOException {
    Options o = new Options();
    for (int i = 0; i < args.length; i++) {
      String a = args[i];
      String v = i + 1 < args.length ? args[i + 1] : null;
      if (!a.startsWith("--")) throw new IllegalArgumentException("Unknown argument " + a);
      if (v == null) throw new IllegalArgumentException(a + " needs a value");
      i++;
      switch (a) {
        case "--host": o.host = v; break;
        case "--api-port": o.apiPort = Integer.parseInt(v); break;
        case "--oauth-port": o.oauthPort = Integer.parseInt(v); break;
        case "--keystore": o.keystore = v; break;
        case "--data": o.dataFile = v; break;
        case "--account": o.accounts.add(v); break;
        case "--accounts": o.readAccounts(v); break;
        case "--decline-card": o.declineCards.add(v.replaceAll("[^0-9]", "")); break;
        case "--commercial-card": o.commercialCards.add(v.replaceAll("[^0-9]", "")); break;
        case "--decline-amount": o.declineAmounts.add(new BigDecimal(v).setScale(2)); break;
        case "--gift": {
          int eq = v.indexOf('=');
          if (eq < 0) throw new IllegalArgumentException("--gift wants PAN=BALANCE");
          o.giftCards.put(v.substring(0, eq).replaceAll("[^0-9]", ""), new BigDecimal(v.substring(eq + 1)).setScale(2));
          break;
        }
        case "--card-limit": {
          int eq = v.indexOf('=');
          if (eq < 0) throw new IllegalArgumentException("--card-limit wants PAN=AMOUNT");
          o.cardLimits.put(v.substring(0, eq).replaceAll("[^0-9]", ""), new BigDecimal(v.substring(eq + 1)).setScale(2));
          break;
        }
        case "--access-lifetime": o.accessLifetime = Long.parseLong(v); break;
        case "--refresh-lifetime": o.refreshLifetime = Long.parseLong(v); break;
        case "--min-app-version": o.minAppVersion = v; break;
        case "--latest-app-version": o.latestAppVersion = v; break;
        default: throw new IllegalArgumentException("Unknown option " + a);
      }
    }
    return o;
  }

  /**
   * One account a line, as for --account; blank lines and lines starting with # are skipped.
   */
  private void readAccounts(String file) throws IOException {
    for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
      String t = line.trim();
      if (!t.isEmpty() && !t.startsWith("#")) accounts.add(t);
    }
  }

  /** Compares dotted versions number by number: "1.10" is newer than "1.9". */
  static int compareVersions(String a, String b) {
    String[] x = a.split("[^0-9]+");
    String[] y = b.split("[^0-9]+");
    for (int i = 0; i < Math.max(x.length, y.length); i++) {
      long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
      long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
      if (p != q) return Long.compare(p, q);
    }
    return 0;
  }

  static String lower(String s) {
    return s == null ? null : s.toLowerCase(Locale.ROOT);
  }
}
