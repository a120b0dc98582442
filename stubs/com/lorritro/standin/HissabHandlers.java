// Stands in for the app's backend: the hissab (ledger) services: parties, cash in and out, transactions, notes, reminders, search.
package com.lorritro.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorritro.standin.StandInServer.Handler;
import com.lorritro.standin.StandInServer.Reply;
import com.lorritro.standin.StandInServer.Req;
import com.lorritro.standin.StandInServer.User;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each user's ledger lives in memory: parties and transactions; every total is computed from the enabled transactions.
 * A transaction's outstanding part (amount less what was paid at once and the payments linked to it) is money to receive
 * (income) or to give (expense). Business errors go in the entity as the app's HissabResponse.errors.
 */
final class HissabHandlers {
    static final class Party {
        long id;
        String name, mobileNo = "", alias, email, createdAt;
        List<String> types = new ArrayList<>(), remarks = new ArrayList<>();
        JsonArray attachments = new JsonArray();
    }

    static final class Txn {
        long id, partyId, parentId, reminderLogId;
        String type, subType, mode, date;
        double amount, paid;
        boolean disabled;
        Long reminderDate;
        JsonArray notes = new JsonArray();
    }

    static final class Ledger {
        long hissabUserId;
        final List<Party> parties = new ArrayList<>();
        final List<Txn> txns = new ArrayList<>();
    }

    private final StandInServer s;
    private final Map<String, Ledger> ledgers = new HashMap<>();
    private long nextId = 1;

    private HissabHandlers(StandInServer s) { this.s = s; }

    static void register(StandInServer s) {
        HissabHandlers h = new HissabHandlers(s);
        Handler screens = s.handlers.get("mobile/getMobileScreenData");
        s.on("mobile/getMobileScreenData", r -> h.screenData(screens.handle(r), r));
        s.on("hissab/getUserAssociations", h::associations);
        s.on("hissab/addModifyUserAssociation", h::addModifyAssociation);
        s.on("hissab/uploadDocument", h::uploadDocument);
        s.on("hissab/getUserAssociationDetails", h::associationDetails);
        s.on("hissab/addModifyTransaction", h::addModifyTransaction);
        s.on("hissab/getHissabTransactionDetails", h::transactionDetails);
        s.on("hissab/disableEnableTransaction", h::disableEnable);
        s.on("hissab/addTransactionNote", h::addNote);
        s.on("hissab/setReminder", h::setReminder);
        s.on("hissab/getPendingReminders", r -> h.withLedger(r, l -> h.reminders(h.ok(), l)));
        s.on("hissab/deleteReminder", h::deleteReminder);
        s.on("hissab/getHissabTransactionList", h::transactionList);
        s.on("hissab/requestPayment", HissabHandlers::paymentPage);
        JsonObject seeds = s.data.getAsJsonObject("hissab").getAsJsonObject("ledgers");
        for (String mobile : seeds.keySet()) h.seed(h.ledger(s.users.get(mobile)), seeds.getAsJsonObject(mobile));
    }

    /** A seeded ledger (data.json "hissab" ledgers by mobile number): parties by name, transactions by party name; a reminder some days ahead. */
    private void seed(Ledger l, JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("parties")) {
            JsonObject o = e.getAsJsonObject();
            Party p = new Party();
            p.id = nextId++;
            p.name = o.get("name").getAsString();
            p.mobileNo = o.get("mobileNo").getAsString();
            p.alias = uniqueAlias(l, p.name, p.mobileNo);
            p.types.add(o.get("type").getAsString());
            p.createdAt = "01-12-2026";
            l.parties.add(p);
        }
        for (JsonElement e : seed.getAsJsonArray("transactions")) {
            JsonObject o = e.getAsJsonObject();
            Txn t = new Txn();
            t.id = nextId++;
            t.partyId = byAlias(l, o.get("party").getAsString()).id;
            t.type = o.get("type").getAsString();
            t.subType = subType(o.get("subType").getAsString(), t.type);
            t.mode = "cash";
            t.date = o.get("date").getAsString();
            t.amount = o.get("amount").getAsDouble();
            t.paid = o.get("paid").getAsDouble();
            if (o.has("reminderInDays")) remind(t, System.currentTimeMillis() + o.get("reminderInDays").getAsLong() * 86400000L);
            l.txns.add(t);
        }
    }

    private Ledger ledger(User u) {
        return ledgers.computeIfAbsent(u.mobileNo, k -> { Ledger n = new Ledger(); n.hissabUserId = 7000 + u.userId; return n; });
    }

    private interface Job { Object run(Ledger l) throws Exception; }

    /** Runs job on the ledger of the request's signed-in user (made on first use), one request at a time. */
    private Reply withLedger(Req r, Job job) throws Exception { return withLedger(r.mobile(), r.json, job); }

    private synchronized Reply withLedger(String mobile, JsonObject json, Job job) throws Exception {
        User u = s.users.get(String.valueOf(mobile));
        if (u == null || !u.loggedIn) return Reply.fail("Please sign in again");
        Ledger l = ledger(u);
        JsonElement asked = json.get("hissabUserId");
        if (asked != null && asked.isJsonPrimitive() && asked.getAsLong() != 0 && asked.getAsLong() != l.hissabUserId)
            return Reply.ok(AccountHandlers.result("ERRHIS00", "This ledger does not belong to you"), null);
        Object out = job.run(l);
        return out instanceof Reply ? (Reply) out : Reply.ok(out, null);
    }

    private JsonObject ok() { return AccountHandlers.result(null, null); }

    private static JsonObject error(String code, String message) { return AccountHandlers.result(code, message); }

    /** The hissab screens (process MOB014) carry the ledger: its id, totals (today's on the cash box, MOBH002), parties, and the payment-request link's base. */
    private Reply screenData(Reply reply, Req r) throws Exception {
        if (!"MOB014".equals(r.str("processCode")) || !(reply.entity instanceof JsonObject)) return reply;
        JsonObject entity = (JsonObject) reply.entity;
        if (!entity.has("propertiesMap")) entity.add("propertiesMap", new JsonObject());
        entity.getAsJsonObject("propertiesMap").addProperty("hissab_upi_base_url", s.baseUrl() + "hissab/requestPayment?data=");
        Reply ledger = withLedger(r, l -> {
            JsonObject h = ok();
            h.addProperty("hissabUserId", l.hissabUserId);
            h.add("userHissabData", summary(l, "MOBH002".equals(r.str("stageCode")) ? today() : null));
            h.add("userAssociationList", parties(l, l.parties));
            return h;
        });
        if (ledger.entity instanceof JsonObject) entity.add("hissabResponse", (JsonObject) ledger.entity);
        return reply;
    }

    // ---- parties ----

    private Reply associations(Req r) throws Exception {
        return withLedger(r, l -> {
            List<Party> list = new ArrayList<>();
            List<String> types = strings(r.json.get("associationTypes"));
            for (Party p : l.parties) if (types.isEmpty() || p.types.stream().anyMatch(types::contains)) list.add(p);
            String sort = r.str("sortBy");
            if ("name".equals(sort)) list.sort(Comparator.comparing(p -> p.name.toUpperCase(Locale.ROOT)));
            else if ("name_desc".equals(sort)) list.sort(Comparator.comparing((Party p) -> p.name.toUpperCase(Locale.ROOT)).reversed());
            else list.sort(Comparator.comparingLong((Party p) -> lastActivity(l, p)).reversed());
            JsonObject out = ok();
            if ("pdf".equals(r.str("requestType"))) {
                List<String> lines = new ArrayList<>();
                for (Party p : list) lines.add(p.name + "  " + p.mobileNo + "  to receive " + money(totals(l, p).get("moneyToReceive").getAsDouble())
                        + "  to give " + money(totals(l, p).get("moneyToGive").getAsDouble()));
                out.add("document", document("parties.pdf", "Parties", lines));
            }
            JsonArray rows = parties(l, page(list, r));
            for (JsonElement e : rows) e.getAsJsonObject().addProperty("totalRecords", list.size());
            out.add("userAssociationList", rows);
            return out;
        });
    }

    private Reply addModifyAssociation(Req r) throws Exception {
        return withLedger(r, l -> {
            // a number from the phone's contacts may carry spaces, dashes and a 91 or 0 before its ten digits
            String name = trim(r.str("name")), typed = trim(r.str("mobileNo")), mobileNo = typed.replaceAll("\\D", "").replaceAll("^(91|0)(?=\\d{10}$)", "");
            boolean edit = "edit".equals(r.str("requestType"));
            Party p = edit ? byAlias(l, r.str("partyAlias")) : new Party();
            if (p == null) return error("ERRHIS01", "No such party");
            if (name.isEmpty()) return error("ERRHIS02", "Please enter the party's name");
            if (!typed.isEmpty() && !mobileNo.matches("\\d{10}")) return error("ERRHIS03", "Please enter a valid 10 digit mobile number");
            for (Party o : l.parties)
                if (o != p && !mobileNo.isEmpty() && mobileNo.equals(o.mobileNo)) return error("ERRHIS04", "A party with this mobile number already exists");
            if (!edit) {
                String type = r.str("associationType");
                JsonObject known = associationType(type);
                if (known == null) return error("ERRHIS05", "Please choose the party type");
                p.id = nextId++;
                p.types.add(type);
                p.createdAt = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
                p.email = r.str("associationEmailId");
                if (!trim(r.str("remarks")).isEmpty()) p.remarks.add(trim(r.str("remarks")));
                p.alias = uniqueAlias(l, name, mobileNo);
                l.parties.add(p);
            }
            p.name = name;
            if (!edit || !mobileNo.isEmpty()) p.mobileNo = mobileNo; // an edit without a number keeps the one known
            JsonObject out = ok();
            out.addProperty("userAssociationId", p.id);
            out.add("userAssociationList", parties(l, l.parties));
            return out;
        });
    }

    /** A party's document: the multipart "request" part names the party, the "file" part is kept where the file services serve it. */
    private Reply uploadDocument(Req multipart) throws Exception {
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        multipart.parts(parts, fileNames);
        byte[] request = parts.get("request"), file = parts.get("file");
        String plain = request == null ? null : StandInServer.CIPHER.decrypt(new String(request, StandardCharsets.UTF_8));
        if (plain == null || file == null) return Reply.fail("The request could not be read");
        JsonObject json = Req.fields(plain);
        return withLedger(Req.str(json, "loginUserMobileNumber"), json, l -> {
            Party p = null;
            for (Party o : l.parties) if (o.id == json.get("hissabUserAssociationId").getAsLong()) p = o;
            if (p == null) return error("ERRHIS01", "No such party");
            String fileName = fileNames.get("file"), ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
            String path = "hissab/" + l.hissabUserId + "/" + p.id + "/" + (nextId++) + "-" + fileName;
            s.documents.put(path, file);
            JsonObject doc = new JsonObject();
            doc.addProperty("fileName", fileName);
            doc.addProperty("fileType", ext);
            doc.addProperty("filePath", path);
            p.attachments.add(doc);
            JsonObject out = ok();
            out.addProperty("hissabFileid", p.attachments.size());
            return out;
        });
    }

    private Reply associationDetails(Req r) throws Exception {
        return withLedger(r, l -> {
            Party p = byAlias(l, r.str("partyAlias"));
            if (p == null) return error("ERRHIS01", "No such party");
            JsonObject details = party(l, p);
            JsonArray txns = new JsonArray();
            for (Txn t : newestFirst(l)) if (t.partyId == p.id && t.parentId == 0) txns.add(txn(l, t, false));
            details.add("hissabTransactionDetailsList", txns);
            JsonObject out = ok();
            out.add("userAssociationDetails", details);
            if ("pdf".equals(r.str("requestType"))) {
                List<String> lines = new ArrayList<>();
                for (JsonElement e : txns) {
                    JsonObject t = e.getAsJsonObject();
                    if (!t.get("disabled").getAsBoolean()) lines.add(t.get("transDate").getAsString() + "  " + t.get("transactionSubType").getAsString() + "  " + money(t.get("transactionAmount").getAsDouble())
                            + "  paid " + money(t.get("transactionPaidAmount").getAsDouble()));
                }
                lines.add("To receive " + money(details.get("moneyToReceive").getAsDouble()) + "  to give " + money(details.get("moneyToGive").getAsDouble()));
                out.add("document", document("ledger-" + p.id + ".pdf", p.name, lines));
            }
            return out;
        });
    }

    // ---- transactions ----

    private Reply addModifyTransaction(Req r) throws Exception {
        return withLedger(r, l -> {
            Double amount = number(r, "transactionAmount"), paid = number(r, "transactionPaidAmount");
            if (amount == null || amount <= 0) return error("ERRHIS06", "Please enter the amount");
            long id = id(r, "hissabTransactionId");
            long parentId = id(r, "parentTransactionId");
            Txn t = id == 0 ? new Txn() : byId(l, id), parent = parentId == 0 ? null : byId(l, parentId);
            if (t == null || parentId != 0 && parent == null) return error("ERRHIS07", "No such transaction");
            Party p = parent != null ? partyOf(l, parent) : null;
            long partyId = id(r, "hissabUserAssociationId");
            for (Party o : l.parties) if (p == null && o.id == partyId) p = o;
            String alias = trim(r.str("partyAlias"));
            if (p == null && alias.isEmpty()) return error("ERRHIS08", "Please enter the party's name or number");
            if (p == null) p = byAlias(l, alias);
            if (paid == null) paid = Boolean.FALSE.equals(bool(r, "isPaid")) ? 0 : amount;
            if (paid < 0 || paid > amount) return error("ERRHIS09", "The paid amount can not be more than " + money(amount));
            if (parent != null && amount > outstanding(l, parent) + (t.parentId == parentId ? t.amount : 0))
                return error("ERRHIS10", "The amount is more than the " + money(outstanding(l, parent)) + " due");
            Long reminder = number(r, "reminderDate") == null ? null : number(r, "reminderDate").longValue();
            if (reminder != null && reminder <= System.currentTimeMillis()) return error("ERRHIS11", "The reminder must be later than now");
            if (p == null) {
                p = new Party();
                p.id = nextId++;
                p.name = alias;
                p.alias = uniqueAlias(l, alias, "");
                p.createdAt = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
                l.parties.add(p);
            }
            // an edit's paid amount is what the entry shows as settled: paid at once plus the payments linked to it
            double linked = t.id == 0 ? 0 : settled(l, t) - t.paid;
            String type = parent != null ? parent.type : "expense".equalsIgnoreCase(r.str("transactionType")) ? "Expense" : "Income";
            if (t.id == 0) {
                t.id = nextId++;
                l.txns.add(t);
            }
            t.partyId = p.id;
            t.parentId = parentId;
            t.type = type;
            t.subType = subType(r.str("transactionSubType"), type);
            t.mode = r.str("paymentMode") == null ? "cash" : r.str("paymentMode");
            t.date = r.str("transactionDate") == null ? today() : r.str("transactionDate");
            t.amount = amount;
            t.paid = parent != null ? amount : Math.max(0, paid - linked);
            if (reminder != null) remind(t, reminder);
            if (!trim(r.str("note")).isEmpty()) t.notes.add(note(trim(r.str("note"))));
            JsonObject out = ok();
            out.addProperty("transactionId", t.id);
            out.add("hissabTransactionDetails", txn(l, t, true));
            out.add("userAssociationList", parties(l, l.parties));
            out.add("userHissabData", summary(l, today()));
            return out;
        });
    }

    private Reply transactionDetails(Req r) throws Exception {
        return withLedger(r, l -> {
            Txn t = byId(l, id(r, "hissabTransactionId"));
            if (t == null) return error("ERRHIS07", "No such transaction");
            JsonObject out = ok();
            JsonObject details = txn(l, t, true);
            out.add("hissabTransactionDetails", details);
            if ("pdf".equals(r.str("requestType"))) {
                List<String> lines = new ArrayList<>();
                lines.add(t.date + "  " + t.subType + "  " + money(t.amount) + "  paid " + money(details.get("transactionPaidAmount").getAsDouble()));
                for (JsonElement c : details.getAsJsonArray("childTransactions")) {
                    JsonObject child = c.getAsJsonObject();
                    lines.add(child.get("transDate").getAsString() + "  payment  " + money(child.get("transactionAmount").getAsDouble()));
                }
                out.add("document", document("transaction-" + t.id + ".pdf", partyOf(l, t).name, lines));
            }
            return out;
        });
    }

    private Reply disableEnable(Req r) throws Exception {
        return withLedger(r, l -> {
            Txn t = byId(l, id(r, "hissabTransactionId"));
            if (t == null) return error("ERRHIS07", "No such transaction");
            t.disabled = Boolean.TRUE.equals(bool(r, "isDisabled"));
            JsonObject out = ok();
            out.add("userHissabData", summary(l, null));
            return out;
        });
    }

    private Reply addNote(Req r) throws Exception {
        return withLedger(r, l -> {
            Txn t = byId(l, id(r, "hissabTransactionId"));
            if (t == null) return error("ERRHIS07", "No such transaction");
            if (trim(r.str("note")).isEmpty()) return error("ERRHIS12", "Please enter a note");
            t.notes.add(note(trim(r.str("note"))));
            JsonObject out = ok();
            out.add("transactionNotes", t.notes);
            return out;
        });
    }

    // ---- reminders ----

    private Reply setReminder(Req r) throws Exception {
        return withLedger(r, l -> {
            Txn t = byId(l, id(r, "hissabTransactionId"));
            Double when = number(r, "reminderDate");
            if (t == null) return error("ERRHIS07", "No such transaction");
            if (when == null || when.longValue() <= System.currentTimeMillis()) return error("ERRHIS11", "The reminder must be later than now");
            remind(t, when.longValue());
            return reminders(ok(), l);
        });
    }

    private Reply deleteReminder(Req r) throws Exception {
        return withLedger(r, l -> {
            Double logId = number(r, "reminderLogId");
            Txn found = null;
            for (Txn t : l.txns) if (logId != null && t.reminderDate != null && t.reminderLogId == logId.longValue()) found = t;
            if (found == null) return error("ERRHIS13", "No such reminder");
            found.reminderDate = null;
            return reminders(ok(), l);
        });
    }

    private void remind(Txn t, long when) {
        t.reminderDate = when;
        t.reminderLogId = nextId++;
    }

    /** The reminders still ahead, soonest first, each with what its transaction leaves to receive or give. */
    private JsonObject reminders(JsonObject out, Ledger l) {
        List<Txn> due = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Txn t : l.txns) if (t.reminderDate != null && t.reminderDate > now && !t.disabled) due.add(t);
        due.sort(Comparator.comparingLong(t -> t.reminderDate));
        JsonArray list = new JsonArray();
        for (Txn t : due) {
            Party p = partyOf(l, t);
            JsonObject o = new JsonObject();
            o.addProperty("hissabTransactionId", t.id);
            o.addProperty("associationName", p.name);
            o.addProperty("associationType", typeNames(p));
            o.addProperty("reminderLogId", t.reminderLogId);
            o.addProperty("reminderDate", t.reminderDate);
            Txn top = t.parentId == 0 ? t : byId(l, t.parentId);
            o.addProperty("moneyToReceive", "Income".equals(top.type) ? outstanding(l, top) : 0);
            o.addProperty("moneyToGive", "Expense".equals(top.type) ? outstanding(l, top) : 0);
            list.add(o);
        }
        out.add("hissabReminderList", list);
        return out;
    }

    // ---- search ----

    private Reply transactionList(Req r) throws Exception {
        return withLedger(r, l -> {
            String q = trim(r.str("searchString")).toLowerCase(Locale.ROOT);
            List<Txn> found = new ArrayList<>();
            for (Txn t : newestFirst(l)) {
                Party p = partyOf(l, t);
                String text = (p.name + " " + p.alias + " " + p.mobileNo + " " + t.subType + " " + money(t.amount) + " " + t.date + " " + t.notes).toLowerCase(Locale.ROOT);
                if (text.contains(q)) found.add(t);
            }
            JsonArray rows = new JsonArray();
            for (Txn t : page(found, r)) {
                JsonObject o = txn(l, t, false);
                o.addProperty("totalRowCount", found.size());
                rows.add(o);
            }
            JsonObject out = ok();
            out.add("hissabTransactionDetailList", rows);
            return out;
        });
    }

    /** The page a payment-request link opens: "vpa|bank|amount|transaction" (each URL-encoded, all encrypted) as a UPI pay link. */
    private static Reply paymentPage(Req r) throws Exception {
        String plain = StandInServer.CIPHER.decrypt(String.valueOf(r.query.get("data")));
        String[] f = plain == null ? new String[0] : plain.split("\\|");
        if (f.length != 4) return Reply.fail("This payment link is not valid").http(404);
        for (int i = 0; i < f.length; i++) f[i] = java.net.URLDecoder.decode(f[i], "UTF-8");
        String upi = "upi://pay?pa=" + f[0] + "@" + f[1] + "&am=" + f[2] + "&tr=" + f[3] + "&cu=INR";
        return Reply.file(("<html><body><a href=\"" + upi + "\">Pay Rs " + f[2] + " to " + f[0] + "@" + f[1] + "</a></body></html>")
                .getBytes(StandardCharsets.UTF_8), "text/html");
    }

    // ---- the ledger's sums ----

    /** What a transaction still leaves open: its amount less what was paid at once and the enabled payments linked to it. */
    private static double outstanding(Ledger l, Txn t) {
        return Math.max(0, paise(t.amount - settled(l, t)));
    }

    private static double settled(Ledger l, Txn t) {
        double paid = t.paid;
        for (Txn c : l.txns) if (c.parentId == t.id && !c.disabled) paid += c.amount;
        return paise(paid);
    }

    /** Rupees kept to whole paise, so sums of amounts with paise hold no binary remainder. */
    private static double paise(double v) { return Math.round(v * 100) / 100.0; }

    /** income, expenses, moneyToReceive, moneyToGive, balance and cashInHand of the enabled transactions of a party (or all), of one day (or all). */
    private static JsonObject sums(Ledger l, Party only, String day) {
        double income = 0, expenses = 0, receive = 0, give = 0, cash = 0;
        for (Txn t : l.txns) {
            if (t.disabled || t.parentId != 0 || only != null && t.partyId != only.id || day != null && !day.equals(t.date)) continue;
            boolean in = "Income".equals(t.type);
            if (in) { income += t.amount; receive += outstanding(l, t); cash += settled(l, t); }
            else { expenses += t.amount; give += outstanding(l, t); cash -= settled(l, t); }
        }
        JsonObject o = new JsonObject();
        o.addProperty("income", paise(income));
        o.addProperty("expenses", paise(expenses));
        o.addProperty("moneyToReceive", paise(receive));
        o.addProperty("moneyToGive", paise(give));
        o.addProperty("balance", paise(receive - give));
        o.addProperty("cashInHand", paise(cash));
        return o;
    }

    private static JsonObject summary(Ledger l, String day) { return sums(l, null, day); }

    private static JsonObject totals(Ledger l, Party p) { return sums(l, p, null); }

    private static long lastActivity(Ledger l, Party p) {
        long last = p.id;
        for (Txn t : l.txns) if (t.partyId == p.id) last = Math.max(last, t.id);
        return last;
    }

    // ---- the app's shapes ----

    private JsonArray parties(Ledger l, List<Party> list) {
        JsonArray out = new JsonArray();
        for (Party p : list) out.add(party(l, p));
        return out;
    }

    private JsonObject party(Ledger l, Party p) {
        JsonObject o = totals(l, p);
        o.addProperty("hissabUserAssociationId", p.id);
        o.addProperty("name", p.name);
        o.addProperty("mobileNo", p.mobileNo);
        o.addProperty("partyAlias", p.alias);
        o.addProperty("createdAt", p.createdAt);
        o.add("remarksList", StandInServer.GSON.toJsonTree(p.remarks));
        o.add("associationTypeList", StandInServer.GSON.toJsonTree(p.types));
        JsonArray names = new JsonArray();
        for (String type : p.types) if (associationType(type) != null) names.add(associationType(type).get("itemValue"));
        o.add("associationTypeDescriptionList", names);
        o.add("attachements", p.attachments);
        return o;
    }

    private JsonObject txn(Ledger l, Txn t, boolean withChildren) {
        Party p = partyOf(l, t);
        JsonObject party = totals(l, p);
        JsonObject o = new JsonObject();
        o.addProperty("hissabTransactionId", t.id);
        o.addProperty("parentTransactionId", t.parentId);
        o.addProperty("associationName", p.name);
        o.addProperty("associationMobileNo", p.mobileNo.isEmpty() ? null : p.mobileNo);
        o.addProperty("associationEmailId", p.email);
        o.addProperty("partyAlias", p.alias);
        o.addProperty("hissabUserAssociationId", p.id);
        o.addProperty("associationType", typeNames(p));
        o.addProperty("transactionType", t.type);
        o.addProperty("transactionSubType", t.subType);
        o.add("notes", t.notes);
        o.addProperty("paymentMode", t.mode);
        o.addProperty("transDate", t.date);
        o.add("attachments", new JsonArray());
        o.addProperty("disabled", t.disabled);
        o.addProperty("transactionAmount", t.amount);
        double settled = t.parentId == 0 ? settled(l, t) : t.amount, open = t.parentId == 0 ? outstanding(l, t) : 0;
        o.addProperty("isPaid", open == 0);
        o.addProperty("transactionPaidAmount", settled);
        o.addProperty("moneyToReceive", "Income".equals(t.type) ? open : 0);
        o.addProperty("moneyToGive", "Expense".equals(t.type) ? open : 0);
        o.add("moneyToReceiveForParty", party.get("moneyToReceive"));
        o.add("moneyToGiveByParty", party.get("moneyToGive"));
        o.add("balance", party.get("balance"));
        o.add("cashInHand", summary(l, null).get("cashInHand"));
        if (t.reminderDate != null) o.addProperty("reminderDate", t.reminderDate);
        JsonArray children = new JsonArray();
        for (Txn c : l.txns) if (c.parentId == t.id && withChildren) children.add(txn(l, c, false));
        if (withChildren) o.add("childTransactions", children);
        o.addProperty("childTransactionsCount", children.size());
        return o;
    }

    private String typeNames(Party p) {
        List<String> names = new ArrayList<>();
        for (String type : p.types) if (associationType(type) != null) names.add(associationType(type).get("itemValue").getAsString());
        return String.join(", ", names);
    }

    private static JsonObject note(String text) {
        JsonObject n = new JsonObject();
        n.addProperty("note", text);
        n.addProperty("noteDate", new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US).format(new Date()));
        return n;
    }

    // ---- look-ups ----

    /** The party types the hisab screen offers (data.json screens MOBH001/MOB014 itemsMap association_types). */
    private JsonObject associationType(String code) {
        for (JsonElement e : typeList()) if (e.getAsJsonObject().get("itemName").getAsString().equals(code)) return e.getAsJsonObject();
        return null;
    }

    private JsonArray typeList() {
        return s.data.getAsJsonObject("screens").getAsJsonObject("MOBH001/MOB014").getAsJsonObject("itemsMap").getAsJsonArray("association_types");
    }

    /** A transaction sub type's name (data.json "hissab" subTypes); none given is cash in or out by the type. */
    private String subType(String code, String type) {
        JsonObject names = s.data.getAsJsonObject("hissab").getAsJsonObject("subTypes");
        if (code == null) code = "Income".equals(type) ? "cash_in" : "cash_out";
        return names.has(code) ? names.get(code).getAsString() : code;
    }

    private static Party byAlias(Ledger l, String alias) {
        String a = trim(alias);
        for (Party p : l.parties) if (p.alias.equalsIgnoreCase(a)) return p;
        for (Party p : l.parties) if (p.name.equalsIgnoreCase(a) || !p.mobileNo.isEmpty() && p.mobileNo.equals(a)) return p;
        return null;
    }

    private static String uniqueAlias(Ledger l, String name, String mobileNo) {
        String alias = name;
        for (int i = 2; byAlias(l, alias) != null; i++) alias = name + (mobileNo.isEmpty() ? " " + i : " " + mobileNo.substring(6) + (i > 2 ? " " + i : ""));
        return alias;
    }

    private static Txn byId(Ledger l, long id) {
        for (Txn t : l.txns) if (t.id == id) return t;
        return null;
    }

    private static Party partyOf(Ledger l, Txn t) {
        for (Party p : l.parties) if (p.id == t.partyId) return p;
        throw new IllegalStateException("transaction " + t.id + " has no party");
    }

    private static List<Txn> newestFirst(Ledger l) {
        List<Txn> list = new ArrayList<>(l.txns);
        list.sort(Comparator.comparingLong((Txn t) -> t.id).reversed());
        return list;
    }

    /** One page (startIndex, pageSize) when the request limits its data, else all. */
    private static <T> List<T> page(List<T> all, Req r) {
        JsonElement limit = r.json.get("limitData");
        if (limit == null || !limit.getAsBoolean()) return all;
        int from = Math.min(all.size(), number(r, "startIndex") == null ? 0 : number(r, "startIndex").intValue());
        int size = number(r, "pageSize") == null ? 10 : number(r, "pageSize").intValue();
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static Double number(Req r, String key) {
        JsonElement e = r.json.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsDouble();
    }

    private static long id(Req r, String key) { return number(r, key) == null ? 0 : number(r, key).longValue(); }

    private static Boolean bool(Req r, String key) {
        JsonElement e = r.json.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsBoolean();
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    private static String trim(String v) { return v == null ? "" : v.trim(); }

    private static String today() { return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()); }

    private static String money(double v) { return String.format(Locale.US, "Rs %.2f", v); }

    // ---- files ----

    /** A one-page PDF (its title, then its lines) as the app's DocumentDTO: fileName and base64String. */
    private static JsonObject document(String fileName, String title, List<String> lines) {
        List<String> page = new ArrayList<>();
        page.add(String.valueOf(title));
        page.addAll(lines);
        JsonObject doc = new JsonObject();
        doc.addProperty("fileName", fileName);
        doc.addProperty("fileType", "pdf");
        doc.addProperty("base64String", Base64.getEncoder().encodeToString(InvoiceHandlers.pdf(page)));
        return doc;
    }

}
