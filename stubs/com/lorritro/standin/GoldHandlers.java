// Stands in for the app's backend: digital gold (the saving tab's screen data and the ornaments/* services).
package com.lorritro.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorritro.standin.StandInServer.Handler;
import com.lorritro.standin.StandInServer.Reply;
import com.lorritro.standin.StandInServer.Req;
import com.lorritro.standin.StandInServer.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Rates, limits, timers and banks come from data.json "gold"; quotes (by rateId, each with its expiry), holdings,
 * bank details and transactions are kept in memory. A buy is settled when the UPI stand-in reports its payment
 * (server.payments): within the quote's verify window it completes and adds the gold, later it needs a refund.
 */
final class GoldHandlers {
    private final StandInServer s;
    private final Map<String, Long> quotes = new ConcurrentHashMap<>();
    private final Map<String, Double> holdings = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> banks = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> transactions = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(5001);

    private GoldHandlers(StandInServer s) {
        this.s = s;
        for (Map.Entry<String, JsonElement> e : gold().getAsJsonObject("holdings").entrySet()) holdings.put(e.getKey(), e.getValue().getAsDouble());
    }

    static void register(StandInServer s) {
        GoldHandlers g = new GoldHandlers(s);
        Handler screens = s.handlers.get("mobile/getMobileScreenData");
        s.on("mobile/getMobileScreenData", r -> {
            Reply reply = screens.handle(r);
            User u = g.user(r);
            if ("MOBG001".equals(r.str("stageCode")) && u != null && reply.entity instanceof JsonObject)
                ((JsonObject) reply.entity).add("ornamentResponse", g.screen(u));
            return reply;
        });
        s.on("ornaments/validatePriceDetails", r -> g.withUser(r, u -> g.validatePrice(r)));
        s.on("ornaments/initiateBuy", r -> g.withUser(r, u -> g.initiateBuy(u, r)));
        s.on("ornaments/getPaymentDetails", r -> g.withUser(r, u -> g.paymentDetails(u, r)));
        s.on("ornaments/buy", r -> g.withUser(r, u -> g.buy(u, r)));
        s.on("ornaments/getBankDetails", r -> g.withUser(r, u -> g.bankDetails(u)));
        s.on("ornaments/refund", r -> g.withUser(r, u -> g.refund(u, r)));
        s.on("ornaments/initiateSell", r -> g.withUser(r, u -> g.initiateSell(u, r)));
        s.on("ornaments/sell", r -> g.withUser(r, u -> g.sell(u, r)));
        s.on("ornaments/getTransactions", r -> g.withUser(r, u -> {
            JsonObject out = AccountHandlers.result(null, null);
            JsonArray list = new JsonArray();
            for (JsonObject t : g.settled(u)) list.add(t);
            out.add("transactionList", list);
            return out;
        }));
    }

    private interface UserCall { JsonObject call(User u) throws Exception; }

    private Reply withUser(Req r, UserCall call) throws Exception {
        User u = user(r);
        return Reply.ok(u == null ? AccountHandlers.result("ERRGLD00", "This mobile number is not registered") : call.call(u), null);
    }

    /** The user by the request's mobile number, else by its user id (ornaments/buy and sell carry only that). */
    private User user(Req r) {
        User u = s.users.get(String.valueOf(r.mobile()));
        for (String k : new String[]{"actionUserId", "loginUserId"})
            for (User x : s.users.values()) if (u == null && r.json.has(k) && x.userId == r.json.get(k).getAsLong()) u = x;
        return u;
    }

    private JsonObject gold() { return s.data.getAsJsonObject("gold"); }

    private double num(String key) { return gold().get(key).getAsDouble(); }

    private static double round(double v, int places) { return Math.round(v * Math.pow(10, places)) / Math.pow(10, places); }

    private double buyPrice() { return round(num("buyRate") * (1 + num("gstPercent") / 100), 2); }

    private double held(User u) { return round(holdings.getOrDefault(u.mobileNo, 0.0), 4); }

    /** A fresh price quote that lapses after rateSeconds. */
    private JsonObject quote(boolean buy) {
        String rateId = "RATE" + ids.getAndIncrement();
        long validity = System.currentTimeMillis() + 1000L * gold().get("rateSeconds").getAsLong();
        quotes.put(rateId, validity);
        JsonObject p = new JsonObject();
        p.addProperty("rateId", rateId);
        p.addProperty("rateValidity", validity);
        p.addProperty("timer", gold().get("rateSeconds").getAsInt());
        p.addProperty("currentPrice", buy ? num("buyRate") : num("sellRate"));
        if (buy) {
            p.addProperty("currentBuyPriceInclusiveGST", buyPrice());
            p.addProperty("gstPercent", num("gstPercent"));
        }
        return p;
    }

    private boolean live(JsonObject td) {
        JsonObject p = td == null ? null : td.getAsJsonObject("ornamentPriceDetails");
        Long until = p == null || !p.has("rateId") ? null : quotes.get(p.get("rateId").getAsString());
        return until != null && System.currentTimeMillis() <= until;
    }

    private static JsonObject limit(double amount, double weight) {
        JsonObject o = new JsonObject();
        o.addProperty("amountLimit", round(amount, 2));
        o.addProperty("weightLimit", round(weight, 4));
        return o;
    }

    private static JsonObject values(boolean inAmount, double amount, double weight) {
        JsonObject o = new JsonObject();
        o.addProperty("calculatedInAmount", inAmount);
        o.addProperty("ornamentInAmount", round(amount, 2));
        o.addProperty("ornamentInWeight", round(weight, 4));
        return o;
    }

    /** The saving tab's ornamentResponse: prices, limits, defaults and the user's holding. */
    private JsonObject screen(User u) {
        double price = buyPrice(), sell = num("sellRate"), held = held(u), def = num("defaultBuyAmount");
        JsonObject o = new JsonObject();
        o.addProperty("weightUnit", gold().get("weightUnit").getAsString());
        o.addProperty("ornamentInHand", held);
        o.addProperty("ornamentAmountInHand", round(held * sell, 2));
        o.add("buyPriceDetails", quote(true));
        o.add("sellPriceDetails", quote(false));
        o.add("minimumBuyLimit", limit(num("minimumBuyAmount"), num("minimumBuyAmount") / price));
        o.add("buyWeightLimit", limit(num("maximumBuyAmount"), num("maximumBuyAmount") / price));
        o.add("sellWeightLimit", limit(held * sell, held));
        o.add("defaultBuyInAmount", values(true, def, def / price));
        o.add("defaultBuyInWeight", values(false, price, 1));
        o.add("defaultSellInAmount", values(true, held * sell, held));
        o.add("defaultSellInWeight", values(false, held * sell, held));
        return o;
    }

    /** prices the calculator's rupees or grams at the current rate and gives a quote, refusing amounts out of the limits. */
    private JsonObject validatePrice(Req r) {
        JsonObject c = r.obj("ornamentCalculatorValues");
        if (c == null) return AccountHandlers.result("ERRGLD01", "Please enter an amount");
        double price = buyPrice(), amount, weight;
        if (c.has("calculatedInAmount") && c.get("calculatedInAmount").getAsBoolean()) {
            amount = round(c.get("ornamentInAmount").getAsDouble(), 2);
            weight = round(amount / price, 4);
        } else {
            weight = round(c.get("ornamentInWeight").getAsDouble(), 4);
            amount = round(weight * price, 2);
        }
        if (amount < num("minimumBuyAmount"))
            return AccountHandlers.result("ERRGLD01", String.format(Locale.ROOT, "Minimum buy must be ₹%.2f", num("minimumBuyAmount")));
        if (amount > num("maximumBuyAmount"))
            return AccountHandlers.result("ERRGLD02", String.format(Locale.ROOT, "You cannot buy more than ₹%.2f", num("maximumBuyAmount")));
        JsonObject td = values(c.has("calculatedInAmount") && c.get("calculatedInAmount").getAsBoolean(), amount, weight);
        double preGst = round(amount / (1 + num("gstPercent") / 100), 2);
        td.addProperty("ornamentInAmountPreGst", preGst);
        td.addProperty("gstAmount", round(amount - preGst, 2));
        td.addProperty("transactionType", "buy");
        td.add("ornamentPriceDetails", quote(true));
        JsonObject out = AccountHandlers.result(null, null);
        out.add("ornamentTransactionDetails", td);
        return out;
    }

    /** a live quote becomes a transaction awaiting payment, with its UPI link and the time left to pay. */
    private JsonObject initiateBuy(User u, Req r) {
        JsonObject td = r.obj("ornamentTransactionDetails");
        if (!live(td)) return AccountHandlers.result("ERRGLD03", "The price has expired. Please start again");
        JsonObject t = td.deepCopy();
        long id = ids.getAndIncrement(), now = System.currentTimeMillis();
        int verify = gold().get("verifySeconds").getAsInt();
        t.addProperty("ornamentTransactionId", id);
        t.addProperty("ornamentOrderId", "GB" + id);
        t.addProperty("transactionType", "buy");
        t.addProperty("transStatus", "Payment Pending");
        t.addProperty("transTime", now);
        t.addProperty("verifyTimer", verify);
        t.addProperty("verifyValidity", now + 1000L * verify);
        t.addProperty("helpNSupportNumber", gold().get("helpNumber").getAsString());
        t.addProperty("paymentLink", String.format(Locale.ROOT, "upi://pay?pa=%s&pn=LorriTro&tr=GB%d&am=%.2f&cu=INR",
                gold().get("upiId").getAsString(), id, t.get("ornamentInAmount").getAsDouble()));
        transactions.computeIfAbsent(u.mobileNo, k -> new ArrayList<>()).add(0, t);
        JsonObject out = AccountHandlers.result(null, null);
        out.add("ornamentTransactionDetails", t);
        out.add("paymentOptions", gold().get("paymentOptions"));
        return out;
    }

    private JsonObject find(User u, Req r) {
        JsonObject td = r.obj("ornamentTransactionDetails");
        if (td == null || !td.has("ornamentTransactionId")) return null;
        for (JsonObject t : settled(u)) if (t.get("ornamentTransactionId").getAsLong() == td.get("ornamentTransactionId").getAsLong()) return t;
        return null;
    }

    private JsonObject paymentDetails(User u, Req r) {
        JsonObject t = find(u, r);
        if (t == null) return AccountHandlers.result("ERRGLD04", "No such transaction");
        boolean known = false;
        for (JsonElement o : gold().getAsJsonArray("paymentOptions"))
            for (JsonElement p : o.getAsJsonObject().getAsJsonArray("options"))
                known |= p.getAsJsonObject().get("providerCode").getAsString().equals(r.str("paymentServiceProviderCode"));
        if (!known) return AccountHandlers.result("ERRGLD05", "This payment option is not available");
        JsonObject out = AccountHandlers.result(null, null);
        out.add("ornamentTransactionDetails", t);
        return out;
    }

    /** the buy's outcome: completed once its payment arrived in time, else refused. */
    private JsonObject buy(User u, Req r) {
        JsonObject t = find(u, r);
        if (t == null) return AccountHandlers.result("ERRGLD04", "No such transaction");
        if (!"Completed".equals(t.get("transStatus").getAsString())) return AccountHandlers.result("ERRGLD06", "The payment has not been received");
        JsonObject out = AccountHandlers.result(null, null);
        out.add("ornamentTransactionDetails", t);
        return out;
    }

    /** The user's transactions, newest first, each pending buy settled by the payment the UPI stand-in reported. */
    private synchronized List<JsonObject> settled(User u) {
        List<JsonObject> list = transactions.computeIfAbsent(u.mobileNo, k -> new ArrayList<>());
        for (JsonObject t : list) {
            Long paidAt = s.payments.get(t.get("ornamentOrderId").getAsString());
            if (paidAt == null || !"Payment Pending".equals(t.get("transStatus").getAsString())) continue;
            if (paidAt <= t.get("verifyValidity").getAsLong()) {
                holdings.merge(u.mobileNo, t.get("ornamentInWeight").getAsDouble(), Double::sum);
                t.addProperty("transStatus", "Completed");
                invoice(t);
            } else if (banks.containsKey(u.mobileNo)) {
                refundTo(t, banks.get(u.mobileNo));
            } else {
                t.addProperty("transStatus", "Apply for refund");
                t.addProperty("bankDetailsExists", false);
            }
        }
        return list;
    }

    private void refundTo(JsonObject t, JsonObject bank) {
        t.addProperty("transStatus", "Refund Initiated");
        t.addProperty("bankDetailsExists", true);
        String acc = bank.get("accountNumber").getAsString();
        t.addProperty("bankAccountNumber", "XXXX" + acc.substring(Math.max(0, acc.length() - 4)));
    }

    /** A receipt kept with the server's documents, its link as the app downloads it. */
    private void invoice(JsonObject t) {
        String path = "gold/receipt-" + t.get("ornamentOrderId").getAsString() + ".pdf";
        String text = String.format(Locale.ROOT, "%s %s %.4f gm Rs %.2f", t.get("transactionType").getAsString(), t.get("ornamentOrderId").getAsString(),
                t.get("ornamentInWeight").getAsDouble(), t.get("ornamentInAmount").getAsDouble());
        s.documents.put(path, InvoiceHandlers.pdf(Collections.singletonList(text)));
        t.addProperty("invoiceNumber", "INV" + t.get("ornamentTransactionId").getAsLong());
        t.addProperty("invoiceLink", s.baseUrl() + "mobile/getPdfByDocumentPath?documentPath=" + path);
        t.addProperty("helpNSupportNumber", gold().get("helpNumber").getAsString());
    }

    /** the bank list and the user's saved bank and PAN. */
    private JsonObject bankDetails(User u) {
        JsonObject out = AccountHandlers.result(null, null);
        out.add("bankMastrList", gold().get("banks"));
        JsonObject bank = banks.get(u.mobileNo);
        out.addProperty("bankDetailsExists", bank != null);
        if (bank != null) {
            out.add("ornamentBankDetailsDto", bank);
            out.add("panNo", bank.get("panNo"));
            out.add("userNamePan", bank.get("userNamePan"));
        }
        return out;
    }

    /** Null when the bank details carry an account, an IFSC and a PAN (with its photo the first time), else the reason. */
    private String saveBank(User u, JsonObject b) {
        if (b == null || !b.has("accountNumber") || !b.get("accountNumber").getAsString().matches("\\d{9,20}")) return "Please enter a valid account number";
        String panNo = b.has("panNo") ? b.get("panNo").getAsString().trim().toUpperCase(Locale.ROOT) : "";
        if (!panNo.matches("[A-Z]{5}[0-9]{4}[A-Z]")) return "Please enter a valid PAN";
        if (!banks.containsKey(u.mobileNo) && (!b.has("panImage") || !b.getAsJsonObject("panImage").has("base64String"))) return "Please take a photo of your PAN card";
        JsonObject kept = b.deepCopy();
        kept.addProperty("panNo", panNo);
        JsonElement pan = kept.remove("panImage");
        if (pan != null) s.documents.put("gold/pan-" + u.mobileNo + ".jpg", java.util.Base64.getDecoder().decode(pan.getAsJsonObject().get("base64String").getAsString()));
        kept.remove("panFilePath");
        banks.put(u.mobileNo, kept);
        return null;
    }

    /** the bank account a failed buy's money goes back to. */
    private JsonObject refund(User u, Req r) {
        JsonObject t = find(u, r);
        if (t == null || !"Apply for refund".equals(t.get("transStatus").getAsString())) return AccountHandlers.result("ERRGLD07", "This transaction has no refund due");
        String refused = saveBank(u, r.obj("ornamentBankDetailsDto"));
        if (refused != null) return AccountHandlers.result("ERRGLD08", refused);
        refundTo(t, banks.get(u.mobileNo));
        JsonObject out = AccountHandlers.result(null, "Refund initiated");
        out.add("ornamentTransactionDetails", t);
        return out;
    }

    /** a sell quote for no more than the user holds. */
    private JsonObject initiateSell(User u, Req r) {
        JsonObject c = r.obj("ornamentCalculatorValues");
        if (c == null) return AccountHandlers.result("ERRGLD01", "Please enter an amount");
        double price = num("sellRate"), amount, weight;
        if (c.has("calculatedInAmount") && c.get("calculatedInAmount").getAsBoolean()) {
            amount = round(c.get("ornamentInAmount").getAsDouble(), 2);
            weight = round(amount / price, 4);
        } else {
            weight = round(c.get("ornamentInWeight").getAsDouble(), 4);
            amount = round(weight * price, 2);
        }
        if (weight <= 0) return AccountHandlers.result("ERRGLD01", "Please enter an amount");
        if (weight > held(u)) return AccountHandlers.result("ERRGLD09", String.format(Locale.ROOT, "You cannot sell more than %.4f gm", held(u)));
        JsonObject td = values(c.get("calculatedInAmount").getAsBoolean(), amount, weight);
        td.addProperty("transactionType", "sell");
        td.add("ornamentPriceDetails", quote(false));
        td.addProperty("verifyTimer", gold().get("rateSeconds").getAsInt());
        JsonObject out = AccountHandlers.result(null, null);
        out.add("ornamentTransactionDetails", td);
        return out;
    }

    /** sells at a live quote, paying to the bank account given (kept for later). */
    private synchronized JsonObject sell(User u, Req r) {
        JsonObject td = r.obj("ornamentTransactionDetails");
        if (!live(td)) return AccountHandlers.result("ERRGLD03", "The price has expired. Please start again");
        double weight = td.get("ornamentInWeight").getAsDouble();
        if (weight > held(u)) return AccountHandlers.result("ERRGLD09", String.format(Locale.ROOT, "You cannot sell more than %.4f gm", held(u)));
        JsonObject bank = r.obj("ornamentBankDetailsDto");
        String refused = bank == null && banks.containsKey(u.mobileNo) ? null : saveBank(u, bank);
        if (refused != null) return AccountHandlers.result("ERRGLD08", refused);
        quotes.remove(td.getAsJsonObject("ornamentPriceDetails").get("rateId").getAsString());
        holdings.merge(u.mobileNo, -weight, Double::sum);
        JsonObject t = td.deepCopy();
        long id = ids.getAndIncrement();
        t.addProperty("ornamentTransactionId", id);
        t.addProperty("ornamentOrderId", "GS" + id);
        t.addProperty("transStatus", "Completed");
        t.addProperty("transTime", System.currentTimeMillis());
        t.addProperty("sellAmountTransferDelay", gold().get("sellTransferDays").getAsInt());
        refundTo(t, banks.get(u.mobileNo));
        t.addProperty("transStatus", "Completed");
        invoice(t);
        transactions.computeIfAbsent(u.mobileNo, k -> new ArrayList<>()).add(0, t);
        JsonObject out = AccountHandlers.result(null, null);
        out.add("ornamentTransactionDetails", t);
        return out;
    }
}
