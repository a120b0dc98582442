// Stands in for the app's backend: the shopkeeper's credit services (limit, suppliers, invoice upload, rating, alerts, basic profile).
package com.lorritro.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorritro.standin.StandInServer.Handler;
import com.lorritro.standin.StandInServer.Reply;
import com.lorritro.standin.StandInServer.Req;
import com.lorritro.standin.StandInServer.User;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Each answer is computed from the request and the user's credit state (User: limit, suppliers, alerts; its invoices in
 *  the server's one store of them); rules and reference data come from data.json "credit". */
final class CreditHandlers {
    private CreditHandlers() { }

    static void register(StandInServer s) {
        JsonObject credit = s.data.getAsJsonObject("credit");
        for (Map.Entry<String, JsonElement> e : credit.getAsJsonObject("accounts").entrySet()) {
            User u = s.users.get(e.getKey());
            JsonObject a = e.getValue().getAsJsonObject();
            if (u == null) continue;
            // the approved limit, less what the user's invoices draw
            u.creditLimit = num(a, "creditLimit");
            u.availableCredit = u.creditLimit;
            for (JsonObject inv : s.invoicesOf(u)) u.availableCredit -= drawn(inv);
            u.profileRequired = a.has("profileRequired") && a.get("profileRequired").getAsBoolean();
            if (a.has("suppliers")) for (JsonElement sup : a.getAsJsonArray("suppliers")) u.suppliers.add(sup.getAsJsonObject().deepCopy());
        }
        s.on("mobile/getAvailableCreditLimit", r -> {
            User u = byId(s, r.plain != null && r.plain.trim().startsWith("{") ? r.str("userId") : r.plain);
            return u == null ? Reply.fail("This user is not registered") : Reply.ok(available(u), null);
        });
        s.on("mobile/getSupplierFromGst", r -> {
            User u = s.users.get(String.valueOf(r.mobile() != null ? r.mobile() : r.str("shopkeeperMobileNo")));
            String gst = String.valueOf(r.str("gstNo")).trim().toUpperCase();
            JsonObject known = s.data.getAsJsonObject("gstRegistry").getAsJsonObject(gst);
            if (u == null) return Reply.fail("This mobile number is not registered");
            if (known == null) return Reply.fail("No business is registered under GSTIN " + gst);
            if (supplier(u, "gstNo", gst) != null) return Reply.fail("Dear <shopkeeper_name>, this supplier is already added");
            JsonObject out = new JsonObject();
            out.addProperty("gstNo", gst);
            out.add("supplierName", known.get("tradeName"));
            out.add("taxPayerType", known.get("taxpayerType"));
            return Reply.ok(out, null);
        });
        if (!s.handlers.containsKey("mobile/getImageDataByOCR")) s.on("mobile/getImageDataByOCR", r -> {
            // the OCR service (tesseract, as for the Aadhaar card) reads the photo; what it can't read stays out, to be typed
            String b64 = r.str("base64String");
            if (b64 == null || b64.isEmpty() || Base64.getDecoder().decode(b64).length == 0) return Reply.fail("The image could not be read. Please upload it again");
            String text = OnboardingHandlers.ocr(Base64.getDecoder().decode(b64));
            boolean pan = "pan".equals(r.str("imageProcessingType"));
            JsonObject found = pan ? pan(text) : cheque(s, text), out = new JsonObject();
            if (found.size() > 0) out.add(pan ? "panResponse" : "chequeResponse", found);
            return Reply.ok(out, null);
        });
        s.on("mobile/addSupplierMobile", r -> addSupplier(s, r));
        s.on("mobile/getInvoiceApprovalMobile", r -> approval(s, r));
        s.on("mobile/verifyUserOtpAndPasscode", r -> {
            User u = s.users.get(String.valueOf(r.mobile()));
            if (u == null) return Reply.fail("This mobile number is not registered");
            JsonObject d = r.obj("mobileDetails") != null ? r.obj("mobileDetails") : r.json;   // the invoice screens nest it
            if (u.passcode == null || !u.passcode.equals(Req.str(d, "accessCode"))) return Reply.fail("Invalid passcode");
            String refused = s.useOtp(u.mobileNo, Req.str(d, "otp"));
            return refused == null ? Reply.ok("true", null) : Reply.fail(refused);
        });
        s.on("mobile/mobileSaveInvoice", r -> saveInvoice(s, r));
        s.on("mobile/processRatingCallBack", r -> {
            JsonArray ratings = r.json.has("lstInvoiceRating") ? r.json.getAsJsonArray("lstInvoiceRating") : new JsonArray();
            JsonObject out = new JsonObject();
            JsonArray errors = new JsonArray();
            for (JsonElement e : ratings) {
                JsonObject rating = e.getAsJsonObject();
                User u = s.users.get(String.valueOf(Req.str(rating, "shopkeeperMobileNumber")));
                JsonObject invoice = u == null ? null : find(s.invoicesOf(u), "requestNo", Req.str(rating, "invoiceDisbursementId"));
                if (invoice == null) errors.add(AccountHandlers.result("ERRRAT01", "No such invoice").getAsJsonArray("errors").get(0));
                else invoice.add("invoiceUploadRating", rating.get("rating"));
            }
            if (ratings.size() == 0) errors.add(AccountHandlers.result("ERRRAT02", "Please choose a rating first").getAsJsonArray("errors").get(0));
            out.add("errors", errors);
            out.addProperty("responseMessage", errors.size() == 0 ? "Thank you for your feedback" : "Failure");
            return Reply.ok(out, null);
        });
        s.on("mobile/processAlertsCallBack", r -> {
            User u = s.users.get(String.valueOf(r.mobile()));
            JsonObject alert = u == null ? null : find(u.alerts, "alertType", r.str("alertType"));
            JsonObject out = alert == null ? AccountHandlers.result("ERRALT01", "This alert is no longer open") : new JsonObject();
            out.addProperty("responseMessage", alert == null ? "Failure" : "Success");
            if (alert != null) {
                u.alerts.remove(alert);
                alert.add("answer", r.obj("jsonObject") != null ? r.obj("jsonObject") : r.json.get("isAccepted"));
            }
            return Reply.ok(out, null);
        });
        s.on("mobile/v1/validateRegistration", r -> Reply.ok(profileErrors(r), null));
        s.on("mobile/v1/processRegistrationProfile", r -> {
            JsonObject check = profileErrors(r);
            User u = s.users.get(String.valueOf(r.mobile()));
            if (u == null) check = AccountHandlers.result("ERRPRF09", "This mobile number is not registered");
            if (check.has("errors")) return Reply.ok(check, null);
            u.name = r.str("name"); u.gender = r.str("gender"); u.dob = r.str("dob"); u.emailId = r.str("emailId");
            u.pincode = r.str("pincode"); u.stateId = (long) num(r.json, "stateId"); u.cityId = (long) num(r.json, "cityId");
            u.profileRequired = false;
            return Reply.ok(AccountHandlers.result(null, "Your profile is saved"), null);
        });
        Handler screens = s.handlers.get("mobile/getMobileScreenData");
        s.on("mobile/getMobileScreenData", r -> home(s, r, screens.handle(r)));
    }

    /** A cheque's account number and account holder (after "For", or above "Authorised Signatory"), its IFSC and the
     *  bank whose code the IFSC begins with (data.json "banks"); ChequeResponse. */
    private static JsonObject cheque(StandInServer s, String text) {
        JsonObject found = new JsonObject();
        Matcher m = Pattern.compile("(?i)\\b(?:A/?C|Account)\\.?\\s*(?:No|Number)?\\.?\\s*[:.]?\\s*(\\d{9,18})\\b").matcher(text);
        if (m.find()) found.addProperty("accountNumber", m.group(1));
        m = Pattern.compile("\\b[A-Z]{4}0[A-Z0-9]{6}\\b").matcher(text);
        if (m.find()) found.addProperty("ifscCode", m.group());
        for (JsonElement b : s.data.getAsJsonArray("banks")) {
            String ifsc = Req.str(found, "ifscCode");
            if (ifsc != null && ifsc.startsWith(Req.str(b.getAsJsonObject(), "bankCode"))) found.add("bankName", b.getAsJsonObject().get("bankName"));
        }
        m = Pattern.compile("(?im)^\\s*For\\s+([A-Za-z][A-Za-z .&]{2,}?)\\s*$|^\\s*([A-Za-z][A-Za-z .&]{2,}?)\\s*\\R\\s*Authori[sz]ed Signator").matcher(text);
        if (m.find()) found.addProperty("accountHolderName", m.group(1) != null ? m.group(1) : m.group(2));
        return found;
    }

    /** A PAN card's number, date of birth, and the names under its "Name" and "Father's Name" labels; PanResponse. */
    private static JsonObject pan(String text) {
        JsonObject found = new JsonObject();
        Matcher m = OnboardingHandlers.PAN.matcher(text);
        if (m.find()) found.addProperty("panNumber", m.group());
        m = Pattern.compile("\\b(\\d{2})[/-](\\d{2})[/-](\\d{4})\\b").matcher(text);
        if (m.find()) found.addProperty("dob", m.group(1) + "-" + m.group(2) + "-" + m.group(3));
        m = Pattern.compile("(?im)^.*?\\b(Father.?s )?Name\\s*$\\R\\s*([A-Za-z][A-Za-z .]{2,}?)\\s*$").matcher(text);
        while (m.find()) found.addProperty(m.group(1) == null ? "name" : "fatherName", m.group(2));
        return found;
    }

    /** Adds the user's credit data to the home (MOBS005), upload (MOBS013) and supplier (MOBS015) screens; answers the
     *  after-upload screen (MOB006) with the rating of the last invoice. */
    private static Reply home(StandInServer s, Req r, Reply reply) {
        User u = s.users.get(String.valueOf(r.mobile()));
        String stage = r.str("subProcessCode") == null ? r.str("stageCode") : r.str("subProcessCode");
        if (u == null || !(reply.entity instanceof JsonObject) && !"MOB006".equals(r.str("processCode"))) return reply;
        JsonObject credit = s.data.getAsJsonObject("credit");
        JsonObject out = reply.entity instanceof JsonObject ? (JsonObject) reply.entity : new JsonObject();
        if (!out.has("errors")) out.add("errors", new JsonArray());   // the home screen reads the list even when empty
        if ("MOB006".equals(r.str("processCode"))) {
            out = new JsonObject();
            List<JsonObject> mine = s.invoicesOf(u);
            JsonObject last = mine.isEmpty() ? null : mine.get(mine.size() - 1);
            if (last != null) {
                JsonObject rating = new JsonObject();
                rating.addProperty("isInvoiceUploadRating", true);
                rating.add("invoiceDisbursementId", last.get("requestNo"));
                rating.add("checkpointsWithReasons", credit.get("ratingCheckpoints"));
                JsonArray list = new JsonArray();
                list.add(rating);
                JsonObject dto = new JsonObject();
                dto.add("lstInvoiceRating", list);
                out.add("ratingDTO", dto);
            }
            out.add("mobileShopkeeperData", shopkeeper(s, u));
            out.add("errors", new JsonArray());
            out.addProperty("isSupportAvailable", s.data.getAsJsonObject("screens").has("MOBS006/MOB012"));
            return Reply.ok(out, null);
        }
        if (!"MOBS005".equals(stage) && !"MOBS013".equals(stage) && !"MOBS015".equals(stage) || out.getAsJsonArray("errors").size() > 0) return reply;
        out.add("mobileShopkeeperData", shopkeeper(s, u));
        if ("MOBS005".equals(stage)) {
            JsonObject props = out.has("propertiesMap") ? out.getAsJsonObject("propertiesMap") : new JsonObject();
            props.addProperty("is_credit_approved", "approved".equalsIgnoreCase(u.status));
            props.addProperty("is_allowed_to_apply_credit", u.stage != null && !u.stage.isEmpty());
            props.addProperty("is_profile_data_required", u.profileRequired);
            props.addProperty("apply_credit_data", StandInServer.GSON.toJson(credit.get("applyCreditData")));
            // the badge on My invoices: this user's invoices awaiting their verification
            props.addProperty("supplier_pending_invoices", String.valueOf(s.invoicesOf(u).stream().filter(i -> "Verification Pending".equals(Req.str(i, "invoiceStatus"))).count()));
            out.add("propertiesMap", props);
            out.add("mobileAlerts", StandInServer.GSON.toJsonTree(u.alerts));
            out.add("numberOfAllowedInvoiceUpload", credit.getAsJsonObject("settings").get("invoicePages"));
        }
        return Reply.ok(out, null);
    }

    private static JsonObject shopkeeper(StandInServer s, User u) {
        JsonObject settings = s.data.getAsJsonObject("credit").getAsJsonObject("settings");
        JsonObject user = new JsonObject();
        user.addProperty("userId", u.userId);
        user.addProperty("mobileNo", u.mobileNo);
        user.addProperty("fullName", u.name);
        user.addProperty("uniqueId", "LT" + u.userId);
        user.addProperty("status", u.holdReason != null ? "HOLD" : u.status);
        user.addProperty("isDefaulter", u.defaulter);
        user.addProperty("message", u.holdReason);
        user.addProperty("gender", u.gender);
        JsonArray approved = new JsonArray();
        double financed = 0;
        for (JsonObject sup : u.suppliers) if ("approved".equals(Req.str(sup, "status"))) approved.add(sup);
        for (JsonObject inv : s.invoicesOf(u)) financed += num(inv, "disburseAmount");
        JsonObject out = new JsonObject();
        out.add("userData", user);
        out.add("approvedSuppliers", approved);
        out.addProperty("isAllowedToAddSupplier", "approved".equalsIgnoreCase(u.status));
        out.add("loanTypes", StandInServer.GSON.toJsonTree(u.loanTypes));
        out.addProperty("approveCreditLimit", u.creditLimit);
        out.addProperty("availableCreditLimit", u.availableCredit);
        out.addProperty("totalDisbursedAmount", financed);
        // what the goods bought on credit could earn at the usual margin
        out.addProperty("potentialIncomeEarned", financed * num(settings, "profitMarginPercent") / 100);
        out.add("loanPeriod", settings.get("loanPeriod"));
        return out;
    }

    private static JsonObject available(User u) {
        JsonObject out = new JsonObject();
        out.addProperty("approvedCreditLimit", u.creditLimit);
        out.addProperty("availableCredit", u.availableCredit);
        out.addProperty("allowedToUploadInvoice", u.availableCredit > 0);
        out.addProperty("reasonMessage", u.availableCredit > 0 ? "" : "Dear " + u.name + ", you have no credit left to draw. Please repay your dues first");
        return out;
    }

    /** Why this user may not draw credit now, or null. */
    private static String refusal(User u) {
        if (u.defaulter) return "Dear " + u.name + ", you cannot upload an invoice as your repayment is overdue";
        if (u.holdReason != null) return "Dear " + u.name + ", your account is on hold: " + u.holdReason;
        if (!"approved".equalsIgnoreCase(u.status) && !"pre_approved".equalsIgnoreCase(u.status)) return "Dear " + u.name + ", your credit limit is not approved yet";
        return null;
    }

    /** min..max the user may draw against this supplier: never above the available limit, and a composition-scheme supplier's cap. */
    private static Reply approval(StandInServer s, Req r) {
        User u = byId(s, r.str("userId"));
        if (u == null) return Reply.fail("This user is not registered");
        if (refusal(u) != null) return Reply.fail(refusal(u));
        JsonObject sup = supplier(u, "gstNo", r.str("supplierGstNo"));
        if (sup == null || !"approved".equals(Req.str(sup, "status"))) return Reply.fail("This supplier is not approved for you");
        JsonObject settings = s.data.getAsJsonObject("credit").getAsJsonObject("settings");
        boolean composite = "Composition".equalsIgnoreCase(Req.str(sup, "taxPayerType"));
        double max = composite ? Math.min(u.availableCredit, num(settings, "compositeMaxInvoiceAmount")) : u.availableCredit;
        JsonObject out = new JsonObject();
        out.add("invoiceReqAmount", r.json.get("requestedAmount"));
        out.addProperty("minAllowedAmount", num(settings, "minInvoiceAmount"));
        out.addProperty("maxAllowedAmount", max);
        out.addProperty("approvedCreditLimit", u.creditLimit);
        out.addProperty("supplierGstNo", Req.str(sup, "gstNo"));
        out.add("supplierTaxpayerType", sup.get("taxPayerType"));
        if (!composite && num(r.json, "requestedAmount") > max) {
            JsonArray reason = new JsonArray();
            reason.add("The amount is more than your available credit");
            out.add("reason", reason);
        }
        return Reply.ok(out, null);
    }

    private static Reply saveInvoice(StandInServer s, Req r) throws Exception {
        User u = byId(s, r.str("userId"));
        if (u == null) return Reply.fail("This user is not registered");
        String refused = refusal(u);
        JsonObject sup = find(u.suppliers, "shopkeeperSupplierMappingId", r.str("shopkeeperSupplierMappingId"));
        double amount = num(r.json, "requestedAmount");
        JsonObject settings = s.data.getAsJsonObject("credit").getAsJsonObject("settings");
        JsonArray files = r.json.has("files") ? r.json.getAsJsonArray("files") : new JsonArray();
        if (refused == null && (sup == null || !"approved".equals(Req.str(sup, "status")))) refused = "This supplier is not approved for you";
        if (refused == null && amount < num(settings, "minInvoiceAmount")) refused = "The minimum invoice amount is " + num(settings, "minInvoiceAmount");
        if (refused == null && amount > u.availableCredit) refused = "The amount is more than your available credit";
        if (refused == null && (files.size() == 0 || files.size() > num(settings, "invoicePages"))) refused = "Please attach 1 to " + (int) num(settings, "invoicePages") + " invoice pages";
        if (refused != null) return Reply.ok(AccountHandlers.result("ERRINV01", refused), null);
        long id = nextRequestNo(s);
        JsonArray paths = new JsonArray();
        for (JsonElement f : files) {
            JsonObject file = f.getAsJsonObject();
            String path = "invoices/" + u.userId + "/" + id + "/" + Req.str(file, "originalFilename");
            s.documents.put(path, Base64.getDecoder().decode(Req.str(file, "file")));
            JsonObject p = new JsonObject();
            p.addProperty("fileName", Req.str(file, "originalFilename"));
            p.addProperty("filePath", path);
            p.addProperty("fileType", Req.str(file, "contentType"));
            paths.add(p);
        }
        // it waits for the shopkeeper's verification, and draws on the limit once approved (drawn)
        JsonObject inv = new JsonObject();
        inv.addProperty("requestNo", String.valueOf(id));
        inv.addProperty("shopkeeperMobileNo", u.mobileNo);
        inv.add("supplierGst", sup.get("gstNo"));
        inv.addProperty("invoiceNumbers", String.valueOf(id));
        inv.addProperty("invoiceStatus", "Verification Pending");
        inv.addProperty("Date", new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(new Date()));
        inv.addProperty("requestedAmount", amount);
        inv.addProperty("disburseAmount", 0);
        inv.addProperty("leftoverAmount", 0);
        inv.add("filePaths", paths);
        s.invoices.add(inv);
        JsonObject out = AccountHandlers.result(null, "Your invoice of ₹ " + String.format(Locale.ROOT, "%.2f", amount) + " is submitted. Request no. " + id);
        out.addProperty("availableCreditLimit", u.availableCredit);
        return Reply.ok(out, null);
    }

    /** Request numbers are numbers, after every invoice's (the seeded ones and every one uploaded since). */
    private static long nextRequestNo(StandInServer s) {
        double last = 0;
        for (JsonObject inv : s.invoices) last = Math.max(last, num(inv, "requestNo"));
        return (long) last + 1;
    }

    /** What an invoice draws on its shopkeeper's limit, by the states the app's invoice screens tell apart: approved ("In
     *  progress": its requested amount) or disbursed (what is left to repay); pending verification, rejected or completed, nothing. */
    static double drawn(JsonObject inv) {
        String status = Req.str(inv, "invoiceStatus");
        return "In progress".equals(status) ? num(inv, "requestedAmount") : "Disbursed".equals(status) ? num(inv, "leftoverAmount") : 0;
    }

    private static Reply addSupplier(StandInServer s, Req r) {
        User u = s.users.get(String.valueOf(r.mobile()));
        String gst = String.valueOf(r.str("gstNo")).trim().toUpperCase();
        JsonObject known = s.data.getAsJsonObject("gstRegistry").getAsJsonObject(gst);
        JsonObject bank = r.obj("supplierBankDetail");
        if (u == null) return Reply.fail("This mobile number is not registered");
        if (known == null) return Reply.fail("No business is registered under GSTIN " + gst);
        if (supplier(u, "gstNo", gst) != null) return Reply.fail("Dear <user_name>, this supplier is already added");
        if (bank == null || Req.str(bank, "accountNo") == null || !Req.str(bank, "accountNo").matches("\\d{9,18}"))
            return Reply.fail("Please enter the supplier's bank account number");
        String ifsc = Req.str(bank, "ifscCode") == null ? "" : Req.str(bank, "ifscCode").trim().toUpperCase();
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) return Reply.fail("Please enter a valid IFSC code");
        bank.addProperty("ifscCode", ifsc);
        if (!r.json.has("documentBeans") || r.json.getAsJsonArray("documentBeans").size() == 0) return Reply.fail("Please attach a cancelled cheque");
        long mapping = 700 + s.users.values().stream().mapToLong(x -> x.suppliers.size()).sum() + 1;
        JsonObject sup = new JsonObject();
        sup.addProperty("supplierMasterId", String.valueOf(mapping + 100));
        sup.add("supplierName", known.get("tradeName"));
        sup.addProperty("gstNo", gst);
        sup.addProperty("shopkeeperSupplierMappingId", mapping);
        sup.add("taxPayerType", known.get("taxpayerType"));
        sup.add("supplierBankDetail", bank);
        sup.add("supplierContactPerson", r.json.get("supplierContactPerson"));
        sup.addProperty("status", "pending");
        u.suppliers.add(sup);
        return Reply.ok(String.valueOf(mapping), "The supplier is added and will be verified");
    }

    private static JsonObject profileErrors(Req r) {
        String dob = r.str("dob"), pin = r.str("pincode"), name = r.str("name");
        if (name == null || name.trim().isEmpty()) return AccountHandlers.result("ERRPRF01", "Please enter your name");
        if (r.str("gender") == null || r.str("gender").isEmpty()) return AccountHandlers.result("ERRPRF02", "Please select your gender");
        if (num(r.json, "stateId") <= 0) return AccountHandlers.result("ERRPRF03", "Please select your state");
        if (pin == null || !pin.matches("[1-9]\\d{5}")) return AccountHandlers.result("ERRPRF04", "Please enter a valid PIN code");
        try {
            java.time.LocalDate born = java.time.LocalDate.parse(String.valueOf(dob), java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"));
            if (born.plusYears(18).isAfter(java.time.LocalDate.now()))
                return AccountHandlers.result("ERRPRF05", "You must be at least 18 years old");
        } catch (Exception e) {
            return AccountHandlers.result("ERRPRF06", "Please enter your date of birth");
        }
        return AccountHandlers.result(null, "Valid");
    }

    private static User byId(StandInServer s, String id) {
        for (User u : s.users.values()) if (id != null && String.valueOf(u.userId).equals(id.trim())) return u;
        return null;
    }

    private static JsonObject supplier(User u, String key, String value) { return find(u.suppliers, key, value); }

    private static JsonObject find(java.util.List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            String v = Req.str(o, key);
            if (v != null && value != null && (v.equalsIgnoreCase(value) || v.matches("[\\d.]+") && value.matches("[\\d.]+")
                    && Double.parseDouble(v) == Double.parseDouble(value))) return o;
        }
        return null;
    }

    private static double num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? 0 : e.getAsDouble();
    }
}
