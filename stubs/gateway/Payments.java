/*
 * STAND-IN (part of the gateway stand-in, see Gateway.java): payments. Cash, check, card and gift
 * sales, credit processing and partial-approval acknowledgements, card and cash refunds, tip and
 * amount adjustments, reversals (voids), gift balances, receipts, the sales history and the tip
 * report. Approves or declines by its own rules over what was sent: a card number or amount it
 * was told to decline (--decline-card, --decline-amount), a card number failing the Luhn check, an
 * expired card, a gift card without balance, a refund above what is left to refund; a commercial
 * card (--commercial-card) asks for level-2 data first.
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Payments {

  static final String APPROVED = "0";

  /** One transaction the gateway keeps, as its history shows it. */
  static final class Txn {
    String dbId;
    String hostId;
    String receiptId;
    String uid;
    String authCode = "";
    String rrn = "";
    int userId;
    String kind;
    boolean refund;
    /** The record of a reversal (void) of a sale. */
    boolean isVoid;
    String typeId;
    String status = "approved";
    long time;
    String parentDbId;
    String mergedInto;
    JsonObject transactionData = new JsonObject();
    BigDecimal subtotal;
    BigDecimal tax;
    BigDecimal tip;
    BigDecimal surcharge;
    BigDecimal discount;
    BigDecimal total;
    BigDecimal approved;
    String lastFour;
    String cardType;
    String entryMethod;
    String checkNumber;
    String giftCard;
    int batch;
    final List<String> receiptsSentTo = new ArrayList<>();
    JsonObject response;
  }

  /** What a request's payment data says about the card. */
  static final class Card {
    String pan;
    String firstSix;
    String lastFour;
    String expiry;
    String entryMethod = "";
    boolean emv;
  }

  private static final Comparator<Txn> NEWEST_FIRST =
      Comparator.comparing((Txn t) -> -t.time).thenComparing(t -> -Long.parseLong(t.dbId));

  private final State state;
  private final Options options;

  Payments(State state, Options options) {
    this.state = state;
    this.options = options;
  }

  void register(List<Gateway.Route> routes) {
    Gateway.Auth u = Gateway.Auth.USER;
    routes.add(new Gateway.Route("POST", "payment/id/{id}/cash/sale", u, true, r -> sale(r, "cash")));
    routes.add(new Gateway.Route("POST", "payment/id/{id}/check/sale", u, true, r -> sale(r, "check")));
    routes.add(new Gateway.Route("POST", "payment/id/{id}/credit/sale", u, true, r -> sale(r, "card")));
    routes.add(new Gateway.Route("POST", "payment/id/{id}/storedvalue/redemption", u, true, r -> sale(r, "gift")));
    routes.add(new Gateway.Route("POST", "payment/id/{id}/credit/process", u, true, this::process));
    routes.add(new Gateway.Route("POST", "payment/id/{id}/credit/partial", u, true, this::partial));
    routes.add(new Gateway.Route("POST", "payment/id/{id}/credit/refund", u, true, r -> refund(r, true)));
    routes.add(new Gateway.Route("POST", "payment/id/{id}/cash/refund", u, true, r -> refund(r, false)));
    routes.add(new Gateway.Route("POST", "payment/id/{id}/credit/reversal", u, true, this::reversal));
    routes.add(new Gateway.Route("POST", "payment/id/{id}/credit/adjust", u, true, this::adjust));
    routes.add(new Gateway.Route("POST", "payment/id/{id}/storedvalue/balance", u, true, this::giftBalance));
    routes.add(new Gateway.Route("POST", "paylite/id/{id}/receipt/message", u, true, this::receipt));
    routes.add(new Gateway.Route("POST", "report/id/{id}/accountsaleshistory", u, true, r -> history(r, false)));
    routes.add(new Gateway.Route("POST", "report/id/{id}/usersaleshistory", u, true, r -> history(r, true)));
    routes.add(new Gateway.Route("POST", "report/id/{id}/tipreport", u, true, this::tipReport));
  }

  // ---------------------------------------------------------------- sales

  private Gateway.Response sale(Gateway.Request r, String kind) {
    State.Merchant m = state.merchant(r.user);
    JsonObject body = r.json();
    JsonObject data = State.obj(body, "TransactionData");
    if (data == null) throw Gateway.Fault.of(400, 8200, "TransactionData is required");
    String uid = State.str(data, "UniqueIdentifier");
    Txn repeat = byUid(m, uid);
    if (repeat != null && repeat.response != null) return Gateway.Response.ok(repeat.response);

    Txn t = newTxn(m, r.user, kind, false, data);
    JsonObject amounts = State.obj(body, "AmountsReq");
    t.total = State.money(data, "TotalAmount");
    if (amounts != null) {
      t.subtotal = State.money(amounts, "SubTotalAmount");
      t.tax = State.money(amounts, "TaxAmount");
      t.tip = State.money(amounts, "TipAmount");
      t.surcharge = State.money(amounts, "SurchargeAmount");
      t.discount = State.money(amounts, "DiscountAmount");
    } else {
      t.subtotal = t.total;
      t.tax = t.tip = t.surcharge = t.discount = BigDecimal.ZERO.setScale(2);
    }
    t.typeId = kind.equals("cash") ? "40" : kind.equals("check") ? "99" : kind.equals("gift") ? "42"
        : State.bool(State.obj(body, "PaymentData"), "IsDebit") ? "13" : "1"; // 13: a debit card sale
    t.approved = t.total;
    String[] result = {APPROVED, "APPROVED", ""};
    Card card = null;
    BigDecimal giftBalance = null;
    if (t.total.signum() <= 0) {
      result = new String[] {"13", "INVALID AMOUNT", "The total must be above zero"};
    } else if (kind.equals("check")) {
      t.checkNumber = State.str(data, "CheckNumber");
      if (t.checkNumber == null || t.checkNumber.isBlank()) result = new String[] {"12", "INVALID TRANSACTION", "A check sale needs a check number"};
      else if (options.declineAmounts.contains(t.total)) result = declined("amount " + t.total);
    } else if (kind.equals("card") || kind.equals("gift")) {
      card = card(State.obj(body, "PaymentData"));
      t.lastFour = card.lastFour;
      t.cardType = kind.equals("gift") ? "Gift" : cardType(card);
      t.entryMethod = card.entryMethod;
      result = cardRules(card, t.total, kind.equals("card"));
      // A commercial card's sale is answered 422 / level_2_data_needed until it carries level-2 data.
      if (result[0].equals(APPROVED) && kind.equals("card") && options.commercialCards.contains(card.pan)
          && State.obj(State.obj(body, "PaymentData"), "CommercialCard") == null) {
        result = new String[] {"422", "LEVEL 2 DATA NEEDED", "level_2_data_needed"};
      }
      BigDecimal limit = card.pan == null ? null : options.cardLimits.get(card.pan);
      if (result[0].equals(APPROVED) && kind.equals("card") && limit != null) {
        if (limit.signum() <= 0) {
          result = new String[] {"51", "INSUFFICIENT FUNDS", "No credit left on the card"};
        } else if (limit.compareTo(t.total) < 0) {
          t.approved = limit;
          result = new String[] {APPROVED, "PARTIAL APPROVAL", "partial_approval"};
        }
        if (result[0].equals(APPROVED)) options.cardLimits.put(card.pan, limit.subtract(t.approved));
      }
      if (result[0].equals(APPROVED) && kind.equals("gift")) {
        t.giftCard = giftCard(card);
        giftBalance = t.giftCard == null ? null : state.giftCards.get(t.giftCard);
        if (giftBalance == null) {
          result = new String[] {"14", "INVALID CARD NUMBER", "Unknown gift card"};
        } else if (giftBalance.signum() <= 0) {
          result = new String[] {"51", "INSUFFICIENT FUNDS", "The gift card has no balance"};
        } else {
          t.approved = giftBalance.min(t.total);
          giftBalance = giftBalance.subtract(t.approved);
          state.giftCards.put(t.giftCard, giftBalance);
          if (t.approved.compareTo(t.total) < 0) result = new String[] {APPROVED, "PARTIAL APPROVAL", "partial_approval"};
        }
      }
      // A card sale on a payment plan: a known plan type over at least one month, kept with the sale.
      JsonObject plan = State.obj(State.obj(body, "PaymentData"), "PaymentPlanData");
      if (plan != null) {
        t.transactionData.add("PaymentPlanData", plan);
        String months = State.str(plan, "NumberOfMonths");
        if (result[0].equals(APPROVED) && (!java.util.List.of("PayAfter", "WithInterest", "WithoutInterest").contains(State.str(plan, "PlanType"))
            || months == null || !months.matches("[1-9][0-9]*"))) result = new String[] {"12", "INVALID TRANSACTION", "Invalid payment plan " + plan};
      }
    }
    boolean ok = result[0].equals(APPROVED);
    if (ok) {
      t.authCode = kind.equals("cash") ? "" : authCode(t);
      t.rrn = String.format("%012d", Long.parseLong(t.dbId) * 7919 % 1_000_000_000_000L);
      if (kind.equals("card") && t.approved.compareTo(t.total) < 0) t.status = "partial";
      String previous = State.str(data, "MultiTenderSalePreviousTransactionDbId");
      Txn first = previous == null ? null : byDbId(m, previous);
      if (first != null) t.mergedInto = first.dbId;
      loadGiftCards(data);
      m.transactions.add(t);
      Merchants.invoicePaid(m, State.str(data, "DigitalInvoiceId"), t);
    } else {
      t.status = "declined";
      Gateway.log("declined " + kind + " sale " + t.total + ": " + result[1] + " " + result[2]);
    }
    JsonObject response = transactionResponse(t, result);
    if (kind.equals("card") || kind.equals("gift")) {
      response.add("AmountsResp", amountsResponse(t.total, ok ? t.approved : BigDecimal.ZERO.setScale(2),
          kind.equals("gift") ? (giftBalance == null ? BigDecimal.ZERO.setScale(2) : giftBalance)
              : ok ? t.total.subtract(t.approved) : t.total));
    }
    if (kind.equals("card")) response.add("PaymentRespData", paymentResponse(body, card, ok));
    t.response = response;
    return Gateway.Response.changed(response);
  }

  /** A sale of an item carrying stored-value data loads that gift card with the item's amount. */
  private void loadGiftCards(JsonObject data) {
    for (JsonElement e : State.arr(data, "PaymentItems")) {
      if (!e.isJsonObject()) continue;
      JsonObject item = e.getAsJsonObject();
      JsonObject stored = State.obj(item, "StoredValueData");
      if (stored == null) continue;
      Card c = new Card();
      readCardData(State.obj(stored, "CardData"), c);
      String key = c.pan != null ? c.pan : c.lastFour;
      if (key == null) continue;
      BigDecimal amount = State.money(item, "ItemAmount").multiply(BigDecimal.valueOf(quantity(item)));
      state.giftCards.merge(key, amount.setScale(2), BigDecimal::add);
      Gateway.log("gift card " + mask(key) + " loaded with " + amount);
    }
  }

  private Gateway.Response process(Gateway.Request r) {
    State.Merchant m = state.merchant(r.user);
    JsonObject body = r.json();
    Txn t = original(m, State.obj(body, "OriginalTransactionData"));
    if (t == null) return Gateway.Response.ok(transactionResponse(stub(body), new String[] {"25", "UNABLE TO LOCATE RECORD", "No such sale"}));
    if (t.status.equals("voided")) return Gateway.Response.ok(transactionResponse(t, new String[] {"12", "INVALID TRANSACTION", "The sale was voided"}));
    JsonObject commercial = State.obj(body, "CommercialCard");
    if (commercial != null) t.transactionData.add("CommercialCard", commercial);
    return Gateway.Response.changed(transactionResponse(t, new String[] {APPROVED, "APPROVED", ""}));
  }

  private Gateway.Response partial(Gateway.Request r) {
    State.Merchant m = state.merchant(r.user);
    JsonObject body = r.json();
    Txn t = original(m, State.obj(body, "OriginalTransactionData"));
    if (t == null) return Gateway.Response.ok(transactionResponse(stub(body), new String[] {"25", "UNABLE TO LOCATE RECORD", "No such sale"}));
    if (t.status.equals("partial")) t.status = "approved";
    if (!t.status.equals("approved")) return Gateway.Response.ok(transactionResponse(t, new String[] {"12", "INVALID TRANSACTION", "The sale is " + t.status}));
    return Gateway.Response.changed(transactionResponse(t, new String[] {APPROVED, "APPROVED", ""}));
  }

  // ---------------------------------------------------------------- refunds, adjustments, voids

  private Gateway.Response refund(Gateway.Request r, boolean card) {
    State.Merchant m = state.merchant(r.user);
    JsonObject body = r.json();
    JsonObject data = State.obj(body, "TransactionData");
    if (data == null) throw Gateway.Fault.of(400, 8200, "TransactionData is required");
    Txn repeat = byUid(m, State.str(data, "UniqueIdentifier"));
    if (repeat != null && repeat.response != null) return Gateway.Response.ok(repeat.response);
    Txn original = original(m, State.obj(body, "OriginalTransactionData"));
    Txn t = newTxn(m, r.user, card ? "card" : "cash", true, data);
    // the app's types: 14 a debit refund (of a debit sale, 13), 3 a credit refund, 41 a cash refund
    t.typeId = card ? (original != null && "13".equals(original.typeId) ? "14" : "3") : "41";
    JsonObject amounts = State.obj(body, "AmountsReq");
    t.total = State.money(data, "TotalAmount").abs();
    t.subtotal = amounts == null ? t.total : State.money(amounts, "SubTotalAmount").abs();
    t.tax = State.money(amounts, "TaxAmount").abs();
    t.tip = State.money(amounts, "TipAmount").abs();
    t.surcharge = State.money(amounts, "SurchargeAmount").abs();
    t.discount = State.money(amounts, "DiscountAmount").abs();
    t.approved = t.total;
    String[] result = {APPROVED, "APPROVED", ""};
    Card c = null;
    if (card) {
      JsonObject payment = State.obj(body, "PaymentData");
      c = payment == null ? null : card(payment);
      if (c != null && (c.pan != null || c.lastFour != null)) {
        t.lastFour = c.lastFour;
        t.cardType = cardType(c);
        t.entryMethod = c.entryMethod;
      } else if (original != null) {
        t.lastFour = original.lastFour;
        t.cardType = original.cardType;
        t.entryMethod = original.entryMethod;
      }
    }
    if (t.total.signum() <= 0) {
      result = new String[] {"13", "INVALID AMOUNT", "The refund must be above zero"};
    } else if (original == null && named(State.obj(body, "OriginalTransactionData"))) {
      result = new String[] {"25", "UNABLE TO LOCATE RECORD", "No such sale to refund"};
    } else if (original != null && !original.status.equals("approved")) {
      result = new String[] {"12", "INVALID TRANSACTION", "The sale is " + original.status};
    } else if (original != null && !fits(m, original, t)) {
      result = new String[] {"13", "INVALID AMOUNT", "The refund is more than is left to refund"};
    } else if (original == null && card && c == null) {
      result = new String[] {"12", "INVALID TRANSACTION", "A refund needs the original sale or a card"};
    } else if (c != null && original == null) {
      result = cardRules(c, t.total, true);
    }
    boolean ok = result[0].equals(APPROVED);
    if (ok) {
      t.parentDbId = original == null ? null : original.dbId;
      t.authCode = card ? authCode(t) : "";
      m.transactions.add(t);
    } else {
      t.status = "declined";
      Gateway.log("declined refund " + t.total + ": " + result[1] + " " + result[2]);
    }
    JsonObject response = transactionResponse(t, result);
    if (card) response.add("PaymentRespData", paymentResponse(body, c, ok));
    t.response = response;
    return Gateway.Response.changed(response);
  }

  /** Whether an OriginalTransactionData names a sale (an unlinked refund sends none, or zeros). */
  private static boolean named(JsonObject o) {
    String db = State.str(o, "TransactionDbId");
    String host = State.str(o, "HostTransactionID");
    return (db != null && !db.isBlank() && !db.equals("0")) || (host != null && !host.isBlank() && !host.equals("0"));
  }

  /** Each amount of the refund, added to those before it, stays within the sale's. */
  private boolean fits(State.Merchant m, Txn sale, Txn refund) {
    BigDecimal[] left = refundable(m, sale);
    return refund.subtotal.compareTo(left[0]) <= 0 && refund.tax.compareTo(left[1]) <= 0
        && refund.tip.compareTo(left[2]) <= 0 && refund.surcharge.compareTo(left[3]) <= 0
        && refund.total.compareTo(left[5]) <= 0;
  }

  /** Subtotal, tax, tip, surcharge, discount and total left to refund of a sale. */
  private BigDecimal[] refundable(State.Merchant m, Txn sale) {
    BigDecimal[] left = {sale.subtotal, sale.tax, sale.tip, sale.surcharge, sale.discount, sale.approved};
    if (sale.status.equals("voided")) {
      for (int i = 0; i < left.length; i++) left[i] = BigDecimal.ZERO.setScale(2);
      return left;
    }
    for (Txn t : m.transactions) {
      if (!t.refund || !sale.dbId.equals(t.parentDbId) || t.isVoid) continue;
      left[0] = left[0].subtract(t.subtotal);
      left[1] = left[1].subtract(t.tax);
      left[2] = left[2].subtract(t.tip);
      left[3] = left[3].subtract(t.surcharge);
      left[4] = left[4].subtract(t.discount);
      left[5] = left[5].subtract(t.total);
    }
    return left;
  }

  private Gateway.Response adjust(Gateway.Request r) {
    State.Merchant m = state.merchant(r.user);
    JsonObject body = r.json();
    Txn t = original(m, State.obj(body, "OriginalTransactionData"));
    if (t == null) return Gateway.Response.ok(transactionResponse(stub(body), new String[] {"25", "UNABLE TO LOCATE RECORD", "No such sale"}));
    if (!t.kind.equals("card") || t.refund) return Gateway.Response.ok(transactionResponse(t, new String[] {"12", "INVALID TRANSACTION", "Only card sales can be adjusted"}));
    if (!t.status.equals("approved")) return Gateway.Response.ok(transactionResponse(t, new String[] {"12", "INVALID TRANSACTION", "The sale is " + t.status}));
    for (Txn other : m.transactions) {
      if (other.refund && t.dbId.equals(other.parentDbId)) {
        return Gateway.Response.ok(transactionResponse(t, new String[] {"12", "INVALID TRANSACTION", "A refunded sale can't be adjusted"}));
      }
    }
    JsonObject amounts = State.obj(body, "AmountsReq");
    if (amounts == null) throw Gateway.Fault.of(400, 8200, "AmountsReq is required");
    boolean amountAdjust = State.bool(body, "IsAmountAdjust");
    BigDecimal tip = State.money(amounts, "TipAmount");
    BigDecimal subtotal = amountAdjust ? State.money(amounts, "SubTotalAmount") : t.subtotal;
    BigDecimal tax = amountAdjust ? State.money(amounts, "TaxAmount") : t.tax;
    BigDecimal surcharge = amountAdjust ? State.money(amounts, "SurchargeAmount") : t.surcharge;
    BigDecimal discount = amountAdjust ? State.money(amounts, "DiscountAmount") : t.discount;
    BigDecimal total = subtotal.add(tax).add(tip).add(surcharge).subtract(discount);
    if (tip.signum() < 0 || total.signum() <= 0) {
      return Gateway.Response.ok(transactionResponse(t, new String[] {"13", "INVALID AMOUNT", "Adjusted amounts are invalid"}));
    }
    if (options.declineAmounts.contains(total)) return Gateway.Response.ok(transactionResponse(t, declined("amount " + total)));
    t.subtotal = subtotal;
    t.tax = tax;
    t.tip = tip;
    t.surcharge = surcharge;
    t.discount = discount;
    t.total = total;
    t.approved = total;
    Gateway.log("adjusted sale " + t.dbId + " to " + total + " (tip " + tip + ")");
    return Gateway.Response.changed(transactionResponse(t, new String[] {APPROVED, "APPROVED", ""}));
  }

  private Gateway.Response reversal(Gateway.Request r) {
    State.Merchant m = state.merchant(r.user);
    JsonArray answers = new JsonArray();
    for (JsonElement e : State.arr(r.json(), "ReversalRequests")) {
      JsonObject rev = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
      JsonObject revData = State.obj(rev, "REVTransactionData");
      Txn t = original(m, State.obj(rev, "OriginalTransactionData"));
      if (t == null) t = byUid(m, State.str(revData, "UniqueIdentifier"));
      if (t == null) {
        Txn none = new Txn();
        none.uid = State.str(revData, "UniqueIdentifier");
        answers.add(transactionResponse(none, new String[] {"25", "UNABLE TO LOCATE RECORD", "Nothing to reverse"}));
        continue;
      }
      if (t.status.equals("voided")) {
        answers.add(transactionResponse(t, new String[] {APPROVED, "APPROVED", "already_reversed"}));
        continue;
      }
      boolean refunded = false;
      for (Txn other : m.transactions) if (other.refund && t.dbId.equals(other.parentDbId)) refunded = true;
      if (t.refund || refunded || t.status.equals("declined")) {
        answers.add(transactionResponse(t, new String[] {"12", "INVALID TRANSACTION", "Only an unrefunded sale can be reversed"}));
        continue;
      }
      // the void's own record: the sale's data, described as the app describes its voids (the history shows it as a void)
      JsonObject voidData = t.transactionData.deepCopy();
      voidData.addProperty("Description", "Void Refund");
      Txn v = newTxn(m, r.user, t.kind, true, voidData);
      v.uid = revData != null && State.str(revData, "UniqueIdentifier") != null ? State.str(revData, "UniqueIdentifier") : v.uid;
      v.typeId = t.kind.equals("cash") || t.kind.equals("check") ? "41" : "3";
      v.isVoid = true;
      v.parentDbId = t.dbId;
      v.subtotal = t.subtotal;
      v.tax = t.tax;
      v.tip = t.tip;
      v.surcharge = t.surcharge;
      v.discount = t.discount;
      v.total = t.approved;
      v.approved = t.approved;
      v.lastFour = t.lastFour;
      v.cardType = t.cardType;
      v.entryMethod = t.entryMethod;
      v.authCode = authCode(v);
      m.transactions.add(v);
      t.status = "voided";
      if (t.giftCard != null) state.giftCards.merge(t.giftCard, t.approved, BigDecimal::add);
      Gateway.log("reversed sale " + t.dbId);
      answers.add(transactionResponse(v, new String[] {APPROVED, "APPROVED", ""}));
    }
    JsonObject o = new JsonObject();
    o.add("ReversalResponses", answers);
    return Gateway.Response.changed(o);
  }

  private Gateway.Response giftBalance(Gateway.Request r) {
    JsonObject stored = State.obj(r.json(), "PaymentData");
    Card c = new Card();
    if (stored != null) {
      readCardData(State.obj(stored, "CardData"), c);
      c.entryMethod = State.str(stored, "EntryMethod");
    }
    String key = giftCard(c);
    BigDecimal balance = key == null ? null : state.giftCards.get(key);
    Txn t = new Txn();
    JsonObject o;
    if (balance == null) {
      o = transactionResponse(t, new String[] {"14", "INVALID CARD NUMBER", "Unknown gift card"});
      balance = BigDecimal.ZERO.setScale(2);
    } else {
      o = transactionResponse(t, new String[] {APPROVED, "APPROVED", ""});
    }
    o.add("AmountsResp", amountsResponse(BigDecimal.ZERO.setScale(2), BigDecimal.ZERO.setScale(2), balance));
    return Gateway.Response.ok(o);
  }

  private Gateway.Response receipt(Gateway.Request r) {
    State.Merchant m = state.merchant(r.user);
    JsonObject body = r.json();
    String id = State.str(body, "TranId");
    Txn t = byDbId(m, id);
    if (t == null) for (Txn x : m.transactions) if (x.receiptId.equals(id)) t = x;
    if (t == null) throw Gateway.Fault.of(404, 8404, "No such transaction: " + id);
    List<String> to = new ArrayList<>();
    for (JsonElement e : State.arr(body, "Emails")) if (e.isJsonObject() && State.str(e.getAsJsonObject(), "Email") != null) to.add(State.str(e.getAsJsonObject(), "Email"));
    for (JsonElement e : State.arr(body, "PhoneNumbers")) if (e.isJsonObject() && State.str(e.getAsJsonObject(), "PhoneNumber") != null) to.add(State.str(e.getAsJsonObject(), "PhoneNumber"));
    if (to.isEmpty()) throw Gateway.Fault.of(400, 8200, "No email address or phone number to send the receipt to");
    t.receiptsSentTo.addAll(to);
    Gateway.log("receipt " + t.receiptId + " (" + (t.refund ? "refund" : "sale") + " " + t.total + ") sent to " + String.join(", ", to));
    return Gateway.Response.noContent();
  }

  // ---------------------------------------------------------------- reports

  private Gateway.Response history(Gateway.Request r, boolean userOnly) {
    State.Merchant m = state.merchant(r.user);
    JsonObject f = r.json();
    int userId = r.user.payliteUserId;
    if (userOnly) {
      String named = State.str(f, "PayliteUserId");
      userId = named != null && !named.isBlank() ? Integer.parseInt(named.trim()) : Integer.parseInt(r.params[0]);
      state.checkActsFor(r.user, String.valueOf(userId));
    }
    String related = State.str(f, "RelatedToId");
    Txn relatedTo = related == null ? null : byDbId(m, related);
    if (relatedTo == null && related != null) for (Txn t : m.transactions) if (related.equals(t.hostId)) relatedTo = t;
    BigDecimal min = f.has("MinAmount") && !f.get("MinAmount").isJsonNull() ? State.money(f, "MinAmount") : null;
    BigDecimal max = f.has("MaxAmount") && !f.get("MaxAmount").isJsonNull() ? State.money(f, "MaxAmount") : null;
    Long from = State.parseDate(f.get("FromDate"));
    Long to = State.parseDate(f.get("ToDate"));
    String lastFour = State.str(f, "LastFour");
    String invoice = State.str(f, "InvoiceNumber");
    List<Txn> found = new ArrayList<>();
    for (Txn t : m.transactions) {
      if (t.mergedInto != null || t.status.equals("declined")) continue;
      if (userOnly && t.userId != userId) continue;
      if (related != null) {
        if (relatedTo == null || !(t == relatedTo || relatedTo.dbId.equals(t.parentDbId) || t.dbId.equals(relatedTo.parentDbId))) continue;
      }
      if (min != null && t.total.compareTo(min) < 0) continue;
      if (max != null && t.total.compareTo(max) > 0) continue;
      if (from != null && t.time < from) continue;
      if (to != null && t.time > to) continue;
      if (lastFour != null && !lastFour.isBlank() && !lastFour.equals(t.lastFour)) continue;
      if (invoice != null && !invoice.isBlank() && !invoice.equalsIgnoreCase(State.str(t.transactionData, "InvoiceNumber"))) continue;
      found.add(t);
    }
    // Newest first; asked about one transaction, it comes first and what followed it after.
    if (relatedTo != null) {
      Txn first = relatedTo;
      found.sort(Comparator.comparing((Txn t) -> t != first).thenComparing(NEWEST_FIRST));
    } else {
      found.sort(NEWEST_FIRST);
    }
    int start = Math.max(0, number(f, "StartIndex", 0));
    int count = number(f, "MaxRecords", 50);
    if (count <= 0) count = 50;
    count = Math.min(count, 100);
    JsonArray sales = new JsonArray();
    for (int i = start; i < Math.min(found.size(), start + count); i++) sales.add(salesInfo(m, found.get(i)));
    JsonObject o = new JsonObject();
    o.addProperty("ResultCount", found.size());
    o.add("Sales", sales);
    return Gateway.Response.ok(o);
  }

  private JsonObject salesInfo(State.Merchant m, Txn t) {
    JsonObject o = new JsonObject();
    o.addProperty("IsRefund", t.refund);
    o.add("TotalAmounts", amounts(t.refund ? -1 : 1, t.subtotal, t.tax, t.tip, t.surcharge, t.discount));
    BigDecimal[] left = t.refund ? null : refundable(m, t);
    o.add("RefundableAmounts", left == null ? JsonNull.INSTANCE : amounts(1, left[0], left[1], left[2], left[3], left[4]));
    JsonArray items = items(m, t);
    o.addProperty("IsItemsModePartiallyRefundable", !t.refund && items.size() > 0 && left[5].signum() > 0);
    o.addProperty("IsDigitalInvoice", State.str(t.transactionData, "DigitalInvoiceId") != null);
    JsonArray tenders = new JsonArray();
    List<Txn> parts = new ArrayList<>();
    for (Txn x : m.transactions) if (t.dbId.equals(x.mergedInto)) parts.add(x);
    parts.sort(NEWEST_FIRST);
    for (Txn x : parts) tenders.add(tender(m, x, items));
    tenders.add(tender(m, t, items));
    o.add("Tenders", tenders);
    o.addProperty("SurchargeFlatAmount", State.moneyText(State.money(t.transactionData, "SurchargeFlatAmount").multiply(BigDecimal.valueOf(t.refund ? -1 : 1))));
    String calc = State.str(t.transactionData, "SaveWithCashCalculationType");
    o.addProperty("SaveWithCashCalculationType", calc == null || calc.isEmpty() ? "WithoutTax" : calc);
    return o;
  }

  private static JsonObject amounts(int sign, BigDecimal subtotal, BigDecimal tax, BigDecimal tip, BigDecimal surcharge, BigDecimal discount) {
    BigDecimal s = BigDecimal.valueOf(sign);
    JsonObject a = new JsonObject();
    a.addProperty("SubTotal", State.moneyText(subtotal.multiply(s)));
    a.addProperty("Tax", State.moneyText(tax.multiply(s)));
    a.addProperty("Tip", State.moneyText(tip.multiply(s)));
    a.addProperty("Surcharge", State.moneyText(surcharge.multiply(s)));
    a.addProperty("Discount", State.moneyText(discount.multiply(s)));
    return a;
  }

  /** The sale's items as sent, each with the quantity sold and the quantity left to refund. */
  private JsonArray items(State.Merchant m, Txn t) {
    JsonArray out = new JsonArray();
    Map<String, Integer> refunded = new LinkedHashMap<>();
    if (!t.refund) {
      for (Txn x : m.transactions) {
        if (!x.refund || !t.dbId.equals(x.parentDbId)) continue;
        for (JsonElement e : State.arr(x.transactionData, "PaymentItems")) {
          if (e.isJsonObject()) refunded.merge(String.valueOf(State.str(e.getAsJsonObject(), "UniqueIdentifier")), quantity(e.getAsJsonObject()), Integer::sum);
        }
      }
    }
    for (JsonElement e : State.arr(t.transactionData, "PaymentItems")) {
      if (!e.isJsonObject()) continue;
      JsonObject item = e.getAsJsonObject().deepCopy();
      int q = quantity(item);
      item.addProperty("OriginalQuantity", q);
      item.addProperty("RefundableQuantity", t.refund || t.status.equals("voided") ? 0
          : Math.max(0, q - refunded.getOrDefault(String.valueOf(State.str(item, "UniqueIdentifier")), 0)));
      out.add(item);
    }
    return out;
  }

  private JsonObject tender(State.Merchant m, Txn t, JsonArray items) {
    JsonObject o = new JsonObject();
    o.addProperty("TransactionId", t.dbId);
    o.addProperty("ParentTransactionId", t.parentDbId != null ? t.parentDbId : t.mergedInto);
    o.addProperty("TransactionTypeId", t.typeId);
    o.addProperty("TransactionDate", State.date(t.time));
    o.addProperty("InvoiceNumber", State.str(t.transactionData, "InvoiceNumber"));
    o.addProperty("TenderAmount", State.moneyText(t.refund ? t.approved.negate() : t.approved));
    o.addProperty("ReceiptNumber", t.receiptId);
    o.addProperty("CardLastFour", t.lastFour);
    // A transaction of the open batch has no batch number yet (0): the app lets its tip be adjusted.
    o.addProperty("BatchNumber", String.valueOf(t.batch == m.batch ? 0 : t.batch));
    o.addProperty("CheckNumber", t.checkNumber);
    o.addProperty("HostTransactionId", t.hostId);
    JsonObject meta = new JsonObject();
    meta.add("PaymentItems", items);
    JsonObject geo = State.obj(t.transactionData, "GeotagInfo");
    meta.addProperty("LatLong", geo == null ? null : State.str(geo, "Latitude") + "," + State.str(geo, "Longitude"));
    meta.add("SalesTaxRateInfos", State.arr(t.transactionData, "SalesTaxRateInfos"));
    o.add("TransactionMeta", meta);
    o.addProperty("CardType", t.cardType);
    o.addProperty("Description", State.str(t.transactionData, "Description"));
    int related = 0;
    for (Txn x : m.transactions) if (t.dbId.equals(x.parentDbId)) related++;
    o.addProperty("RelatedTransactionCount", related);
    o.addProperty("EntryType", t.entryMethod == null ? (t.kind.equals("cash") ? "Cash" : t.kind.equals("check") ? "Check" : "") : t.entryMethod);
    o.addProperty("TransactionMode", transactionMode(t.entryMethod));
    o.addProperty("IsCardPresent", t.entryMethod != null && !t.entryMethod.isEmpty()
        && !t.entryMethod.equals("Manual") && !t.entryMethod.equals("CardNotPresent"));
    o.add("PaymentPlanData", t.transactionData.has("PaymentPlanData") ? t.transactionData.get("PaymentPlanData") : JsonNull.INSTANCE);
    return o;
  }

  private Gateway.Response tipReport(Gateway.Request r) {
    State.Merchant m = state.merchant(r.user);
    JsonObject f = r.json();
    Long from = State.parseDate(f.get("FromDate"));
    Long to = State.parseDate(f.get("ToDate"));
    Map<Integer, BigDecimal> tips = new LinkedHashMap<>();
    for (Txn t : m.transactions) {
      if (t.status.equals("declined") || t.status.equals("voided") || t.isVoid) continue;
      if (from != null && t.time < from) continue;
      if (to != null && t.time > to) continue;
      tips.merge(t.userId, t.refund ? t.tip.negate() : t.tip, BigDecimal::add);
    }
    JsonArray list = new JsonArray();
    for (Map.Entry<Integer, BigDecimal> e : tips.entrySet()) {
      State.Account a = state.byUserId(e.getKey());
      JsonObject o = new JsonObject();
      o.addProperty("FirstName", a == null ? "" : a.firstName);
      o.addProperty("LastName", a == null ? "" : a.lastName);
      o.addProperty("UserName", a == null ? String.valueOf(e.getKey()) : a.username);
      o.addProperty("Tip", e.getValue().doubleValue());
      list.add(o);
    }
    JsonObject o = new JsonObject();
    o.add("Tips", list);
    return Gateway.Response.ok(o);
  }

  // ---------------------------------------------------------------- rules and answers

  private Txn newTxn(State.Merchant m, State.Account user, String kind, boolean refund, JsonObject data) {
    Txn t = new Txn();
    t.dbId = String.valueOf(state.nextTransaction++);
    t.hostId = "H" + m.accountId + t.dbId;
    t.receiptId = String.format("%06d", ++m.receiptSeq);
    t.uid = State.str(data, "UniqueIdentifier");
    if (t.uid == null || t.uid.isEmpty()) t.uid = java.util.UUID.randomUUID().toString();
    t.userId = user.payliteUserId;
    t.kind = kind;
    t.refund = refund;
    t.time = System.currentTimeMillis();
    t.transactionData = data.deepCopy();
    t.batch = m.batch;
    return t;
  }

  /** Gift cards are the gateway's own numbers: no check digit, no expiry. */
  private String[] cardRules(Card c, BigDecimal amount, boolean credit) {
    if (c.pan == null && c.lastFour == null) return new String[] {"14", "INVALID CARD NUMBER", "No card data"};
    if (credit && c.pan != null && (c.pan.length() < 12 || !luhn(c.pan))) return new String[] {"14", "INVALID CARD NUMBER", "Card number fails its check digit"};
    for (String d : options.declineCards) {
      if (d.equals(c.pan) || (c.pan == null && c.lastFour != null && d.endsWith(c.lastFour)
          && (c.firstSix == null || c.firstSix.isEmpty() || d.startsWith(c.firstSix)))) {
        return declined("card " + mask(d));
      }
    }
    if (options.declineAmounts.contains(amount.setScale(2))) return declined("amount " + amount);
    if (credit && c.expiry != null && c.expiry.matches("\\d{4}")) {
      // Manual entry sends MMYY; track data carries YYMM.
      int mm = Integer.parseInt(c.expiry.substring(0, 2));
      int yy = Integer.parseInt(c.expiry.substring(2));
      if (mm < 1 || mm > 12) return new String[] {"54", "EXPIRED CARD", "Invalid expiration date " + c.expiry};
      if (YearMonth.of(2000 + yy, mm).isBefore(YearMonth.now())) return new String[] {"54", "EXPIRED CARD", "The card expired " + c.expiry};
    }
    return new String[] {APPROVED, "APPROVED", ""};
  }

  private static String[] declined(String why) {
    return new String[] {"05", "DECLINED", "Declined by rule: " + why};
  }

  static boolean luhn(String pan) {
    int sum = 0;
    boolean twice = false;
    for (int i = pan.length() - 1; i >= 0; i--) {
      int d = pan.charAt(i) - '0';
      if (d < 0 || d > 9) return false;
      if (twice) { d *= 2; if (d > 9) d -= 9; }
      sum += d;
      twice = !twice;
    }
    return sum % 10 == 0;
  }

  /** Reads the card from PaymentData: keyed PAN, clear track data, masked data or EMV tags. */
  static Card card(JsonObject payment) {
    Card c = new Card();
    if (payment == null) return c;
    c.entryMethod = State.str(payment, "EntryMethod");
    JsonObject data = State.obj(payment, "CardData");
    readCardData(data, c);
    JsonObject emv = State.obj(data, "EMVCardData");
    if (emv != null) {
      c.emv = true;
      String tlv = State.str(emv, "Tlv");
      // the app sends the card's TLV (the ARQC request data) as Arqc
      if (tlv == null) tlv = State.str(emv, "Arqc");
      if (tlv != null && c.pan == null) {
        String pan = tag(tlv, "5A");
        if (pan != null) c.pan = pan.replaceAll("[^0-9]", "");
        String track2 = tag(tlv, "57");
        if (c.pan == null && track2 != null) readTrack2(track2.replace('D', '=').replace('d', '='), c);
        String expiry = tag(tlv, "5F24");
        if (expiry != null && expiry.length() >= 4) c.expiry = expiry.substring(2, 4) + expiry.substring(0, 2);
      }
    }
    if (c.pan != null && c.pan.length() >= 4) {
      c.lastFour = c.pan.substring(c.pan.length() - 4);
      c.firstSix = c.pan.substring(0, Math.min(6, c.pan.length()));
    }
    return c;
  }

  static void readCardData(JsonObject data, Card c) {
    if (data == null) return;
    JsonObject manual = State.obj(data, "ManualCardData");
    if (manual != null) {
      String pan = State.str(manual, "PAN");
      if (pan == null) pan = State.str(manual, "Pan");
      if (pan != null && !pan.isBlank()) c.pan = pan.replaceAll("[^0-9]", "");
      String exp = State.str(manual, "ExpirationDate");
      if (exp != null && !exp.isBlank()) c.expiry = exp.replaceAll("[^0-9]", "");
    }
    JsonObject sensitive = State.obj(data, "SensitiveCardData");
    if (sensitive != null && c.pan == null) {
      String track2 = State.str(sensitive, "Track2");
      String track1 = State.str(sensitive, "Track1");
      if (track2 != null && !track2.isBlank()) readTrack2(track2, c);
      else if (track1 != null && track1.contains("^")) {
        String pan = track1.replaceFirst("^%?B", "");
        pan = pan.substring(0, pan.indexOf('^')).replaceAll("[^0-9]", "");
        if (!pan.isEmpty()) c.pan = pan;
        String[] parts = track1.split("\\^");
        if (parts.length > 2 && parts[2].length() >= 4) c.expiry = parts[2].substring(2, 4) + parts[2].substring(0, 2);
      }
    }
    JsonObject protectedData = State.obj(data, "ProtectedCardData");
    JsonObject masked = State.obj(protectedData, "MaskedCardData");
    if (masked != null && c.pan == null) {
      String last = State.str(masked, "LastFour");
      if (last != null && !last.isBlank()) c.lastFour = last;
      c.firstSix = State.str(masked, "FirstSix");
    }
    if (c.pan != null && c.pan.length() >= 4) c.lastFour = c.pan.substring(c.pan.length() - 4);
  }

  private static void readTrack2(String track2, Card c) {
    String t = track2.replaceFirst("^;", "");
    int eq = t.indexOf('=');
    String pan = (eq < 0 ? t : t.substring(0, eq)).replaceAll("[^0-9]", "");
    if (!pan.isEmpty()) c.pan = pan;
    if (eq >= 0 && t.length() >= eq + 5) {
      String yymm = t.substring(eq + 1, eq + 5);
      if (yymm.matches("\\d{4}")) c.expiry = yymm.substring(2) + yymm.substring(0, 2);
    }
  }

  /** The value of one tag in a hex BER-TLV string, or null. */
  static String tag(String tlv, String wanted) {
    String s = tlv.replaceAll("\\s", "").toUpperCase();
    int i = 0;
    try {
      while (i + 4 <= s.length()) {
        int start = i;
        int first = Integer.parseInt(s.substring(i, i + 2), 16);
        i += 2;
        if ((first & 0x1F) == 0x1F) {
          while ((Integer.parseInt(s.substring(i, i + 2), 16) & 0x80) != 0) i += 2;
          i += 2;
        }
        String tag = s.substring(start, i);
        int len = Integer.parseInt(s.substring(i, i + 2), 16);
        i += 2;
        if (len > 0x80) {
          int n = len - 0x80;
          len = Integer.parseInt(s.substring(i, i + 2 * n), 16);
          i += 2 * n;
        }
        boolean constructed = (first & 0x20) != 0;
        if (tag.equals(wanted)) return s.substring(i, i + 2 * len).replaceAll("F+$", "");
        if (!constructed) i += 2 * len;
      }
    } catch (RuntimeException e) {
      return null;
    }
    return null;
  }

  private String giftCard(Card c) {
    if (c.pan != null && state.giftCards.containsKey(c.pan)) return c.pan;
    if (c.pan != null) return c.pan;
    String match = null;
    if (c.lastFour != null) {
      for (String pan : state.giftCards.keySet()) {
        if (pan.endsWith(c.lastFour)) {
          if (match != null) return null;
          match = pan;
        }
      }
    }
    return match;
  }

  static String cardType(Card c) {
    String p = c.pan != null ? c.pan : c.firstSix;
    if (p == null || p.isEmpty()) return "Unknown";
    if (p.startsWith("4")) return "Visa";
    if (p.startsWith("34") || p.startsWith("37")) return "AmericanExpress";
    if (p.startsWith("6011") || p.startsWith("65") || p.startsWith("64")) return "Discover";
    if (p.length() >= 2) {
      int two = Integer.parseInt(p.substring(0, 2));
      if (two >= 51 && two <= 55) return "MasterCard";
      if (p.length() >= 4) {
        int four = Integer.parseInt(p.substring(0, 4));
        if (four >= 2221 && four <= 2720) return "MasterCard";
      }
    }
    return "Other";
  }

  private static String transactionMode(String entryMethod) {
    if (entryMethod == null || entryMethod.isEmpty()) return "Unknown";
    switch (entryMethod) {
      case "Manual": case "CardNotPresent": return "Manual";
      case "Standard": case "EmvFallback": case "EMVNoAIDFallback": return "Track";
      case "SmartChipCard": return "EMV";
      case "Contactless": return "ContactlessNonEMV";
      case "MobileTag": case "MobileorSmartPhone": return "ContactlessEMV";
      default: return "Unknown";
    }
  }

  /**
   * Every approval code here is a hash of the transaction's own unique identifier, total and db
   * id, so the same inputs always give the same six characters. A live gateway instead passes on
   * the authorization code that the card issuer returns.
   */
  private static String authCode(Txn t) {
    long h = Math.abs((t.uid + "|" + t.total + "|" + t.dbId).hashCode());
    StringBuilder sb = new StringBuilder();
    String alphabet = "0123456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    for (int i = 0; i < 6; i++) {
      sb.append(alphabet.charAt((int) (h % alphabet.length())));
      h /= alphabet.length();
    }
    return sb.toString();
  }

  private static int number(JsonObject o, String name, int otherwise) {
    String v = State.str(o, name);
    return v == null || v.isBlank() ? otherwise : (int) Double.parseDouble(v);
  }

  private static int quantity(JsonObject item) {
    String q = State.str(item, "Quantity");
    if (q == null || q.isBlank()) return 1;
    return (int) Math.round(Double.parseDouble(q));
  }

  static String mask(String pan) {
    return pan.length() <= 4 ? pan : "*".repeat(pan.length() - 4) + pan.substring(pan.length() - 4);
  }

  private Txn byUid(State.Merchant m, String uid) {
    if (uid == null || uid.isEmpty()) return null;
    for (Txn t : m.transactions) if (uid.equals(t.uid)) return t;
    return null;
  }

  private Txn byDbId(State.Merchant m, String id) {
    if (id == null) return null;
    for (Txn t : m.transactions) if (id.equals(t.dbId)) return t;
    return null;
  }

  /** The sale named by an OriginalTransactionData: by its db id, else by its host id. */
  private Txn original(State.Merchant m, JsonObject o) {
    if (o == null) return null;
    Txn t = byDbId(m, State.str(o, "TransactionDbId"));
    String host = State.str(o, "HostTransactionID");
    if (t == null && host != null) for (Txn x : m.transactions) if (host.equals(x.hostId)) t = x;
    return t;
  }

  private static Txn stub(JsonObject body) {
    Txn t = new Txn();
    t.uid = State.str(State.obj(body, "TransactionData"), "UniqueIdentifier");
    return t;
  }

  /** TransactionResponse: TransactionRequestData, Result and TransactionResultData. */
  private static JsonObject transactionResponse(Txn t, String[] result) {
    JsonObject o = new JsonObject();
    JsonObject req = new JsonObject();
    req.addProperty("UniqueIdentifier", t.uid == null ? "" : t.uid);
    o.add("TransactionRequestData", req);
    JsonObject res = new JsonObject();
    res.addProperty("ResponseCode", result[0]);
    res.addProperty("ResponseText", result[1]);
    res.addProperty("ResponseDetail", result[2]);
    o.add("Result", res);
    boolean ok = result[0].equals(APPROVED);
    JsonObject data = new JsonObject();
    data.addProperty("ReceiptID", ok && t.receiptId != null ? t.receiptId : "");
    data.addProperty("TransactionDbId", ok && t.dbId != null ? t.dbId : "");
    data.addProperty("TRN", ok && t.dbId != null ? t.hostId + "-" + t.receiptId : "");
    data.addProperty("InvoiceNumber", State.str(t.transactionData, "InvoiceNumber") == null ? "" : State.str(t.transactionData, "InvoiceNumber"));
    data.addProperty("RRN", ok ? t.rrn : "");
    data.addProperty("AuthCode", ok ? t.authCode : "");
    data.addProperty("HostTransactionID", ok && t.hostId != null ? t.hostId : "");
    data.addProperty("ValCode", "");
    data.addProperty("VisaRewardsId", "");
    data.addProperty("BankResponseCode", result[0]);
    data.add("InteracSequenceNumber", JsonNull.INSTANCE);
    data.addProperty("ISOCode", result[0].length() == 1 ? "0" + result[0] : result[0]);
    data.add("DebitVerbiage", JsonNull.INSTANCE);
    o.add("TransactionResultData", data);
    return o;
  }

  private static JsonObject amountsResponse(BigDecimal requested, BigDecimal approved, BigDecimal balance) {
    JsonObject a = new JsonObject();
    a.addProperty("RequestedTotalAmount", State.moneyText(requested));
    a.addProperty("ApprovedAmount", State.moneyText(approved));
    a.addProperty("BalanceAmount", State.moneyText(balance));
    return a;
  }

  /** Address and security-code results from what was sent, and the EMV answer for chip cards. */
  private static JsonObject paymentResponse(JsonObject body, Card card, boolean ok) {
    JsonObject payment = State.obj(body, "PaymentData");
    JsonObject verification = State.obj(payment, "VerificationData");
    JsonObject cv = new JsonObject();
    String zip = State.str(verification, "AddressPostalCode");
    String cvv = State.str(verification, "CardSecurityCode");
    boolean hasZip = zip != null && !zip.isBlank();
    boolean hasCvv = cvv != null && !cvv.isBlank();
    // Any non-blank postal code or security code is answered as a match without being compared
    // with anything. A live gateway reports the issuer's actual comparison, which can be a
    // mismatch.
    cv.addProperty("AvsResponseCode", hasZip ? "Z" : "");
    cv.addProperty("AvsResponseText", hasZip ? "Postal code matches" : "");
    cv.addProperty("CvvResponseCode", hasCvv ? "M" : "");
    cv.addProperty("CvvResponseText", hasCvv ? "Security code matches" : "");
    JsonObject o = new JsonObject();
    o.add("CardVerificationResponse", cv);
    // The card as the app shows it (e.g. on the CVV/AVS screen): masked to its last four digits.
    JsonObject cardResponse = new JsonObject();
    cardResponse.addProperty("MaskedCardNumber", card == null || card.lastFour == null ? null : "****" + card.lastFour);
    o.add("CardResponse", cardResponse);
    JsonObject commercial = new JsonObject();
    commercial.addProperty("PromptForTaxExempt", false);
    commercial.addProperty("PromptForCustomerCode", false);
    o.add("CommercialCardResponse", commercial);
    JsonObject emv = new JsonObject();
    // Tag 8A, the authorisation response code: "00" approved, "05" declined.
    emv.addProperty("Tlv", card != null && card.emv ? (ok ? "8A023030" : "8A023035") : null);
    o.add("EmvCardResponse", emv);
    return o;
  }
}
