// Stands in for the app's backend: the later onboarding steps (shop photo and video, fees, bank statements, GST consent, psychometric score, bank account and its verification, mandate).
package com.lorritro.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorritro.standin.StandInServer.Reply;
import com.lorritro.standin.StandInServer.Req;
import com.lorritro.standin.StandInServer.User;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each step stores what it is sent and, when the user's open stage is the one it completes, moves the user on
 * (StandInServer.advance) and names the next stage in the reply's mobileWorkflow. Fees are paid only through the
 * payment gateway's callback (feePaid), which a test calls for itself.
 */
public final class OnboardingDocsHandlers {
    /** Per server, per mobile number: what the user has done in these steps. */
    private static final Map<StandInServer, Map<String, JsonObject>> STATE = Collections.synchronizedMap(new WeakHashMap<>());

    private OnboardingDocsHandlers() { }

    static void register(StandInServer s) {
        STATE.put(s, new ConcurrentHashMap<>());
        StandInServer.Handler screens = s.handlers.get("mobile/getMobileScreenData");
        s.on("mobile/getMobileScreenData", r -> screenData(s, r, screens.handle(r)));
        s.on("mobile/uploadVideo", r -> upload(s, r));
        s.on("mobile/v1/processOutsideShopPicAndVideo", r -> {
            User u = user(s, r);
            if (u == null) return unknown();
            JsonObject st = state(s, u);
            if (!st.has("Shop Image(By Shopkeeper)") || !st.has("Shopkeeper Video"))
                return Reply.ok(AccountHandlers.result("ERRSHP01", "Please upload the shop photo and the shop video"), null);
            return step(s, u, "STG029", "Your shop photo and video have been received");
        });
        s.on("gateway/pay", r -> Reply.file(("Payment " + r.query.get("order") + ": pending").getBytes(StandardCharsets.UTF_8), "text/plain"));
        s.on("mobile/processFileCharges", r -> {
            User u = user(s, r);
            if (u == null) return unknown();
            if (!state(s, u).has("feePaid/" + r.str("stageCode"))) return Reply.fail("Your fee payment has not been received yet");
            return Reply.ok(step(s, u, "STG012", "Fee details saved").entity, null);
        });
        s.on("mobile/v1/processBankStatement", r -> {
            User u = user(s, r);
            if (u == null) return unknown();
            JsonElement docs = r.json.get("documents");
            if (docs == null || !docs.isJsonArray() || docs.getAsJsonArray().size() == 0)
                return Reply.ok(AccountHandlers.result("ERRBST01", "Please upload your bank statement"), null);
            for (JsonElement d : docs.getAsJsonArray()) {
                JsonObject doc = d.getAsJsonObject();
                if (Req.str(doc, "base64String") == null || doc.get("bankMasterId").getAsLong() == 0)
                    return Reply.ok(AccountHandlers.result("ERRBST02", "Please select the bank of the statement"), null);
                s.documents.put(u.mobileNo + "/" + Req.str(doc, "fileName"), Base64.getDecoder().decode(Req.str(doc, "base64String")));
            }
            return step(s, u, "STG074", "Bank statement received");
        });
        s.on("mobile/initiateGSTDetailsProcess", r -> gstOtp(s, r, true));
        s.on("mobile/generateGSTDetailsOtp", r -> gstOtp(s, r, false));
        s.on("mobile/validateGSTDetailsOtp", r -> {
            User u = user(s, r);
            if (u == null) return unknown();
            String refused = s.useOtp(u.mobileNo, r.str("otp"));
            if (refused != null) return Reply.ok(AccountHandlers.result("ERRGST03", refused), null);
            state(s, u).addProperty("gstConsent", r.str("gstUserName"));
            s.advance(u, "STG075");
            JsonObject out = AccountHandlers.result(null, "GST data consent received");
            out.addProperty("result", "gst_order_completed");
            return Reply.ok(out, null);
        });
        s.on("mobile/v1/savePsychometricCreditScore", r -> {
            User u = user(s, r);
            if (u == null) return unknown();
            if (r.json.get("psychometricCreditScore") == null)
                return Reply.ok(AccountHandlers.result("ERRPSY01", "Please complete the test first"), null);
            state(s, u).addProperty("psychometricCreditScore", r.json.get("psychometricCreditScore").getAsLong());
            return step(s, u, "STG077", "Your test score has been saved");
        });
        s.on("mobile/checkBankForMandate", r -> {
            for (JsonElement b : s.data.getAsJsonArray("banks"))
                if (b.getAsJsonObject().get("bankMasterId").getAsString().equals(r.query.get("bankMasterId"))) return Reply.ok(b, null);
            return Reply.fail("Unknown bank");
        });
        s.on("mobile/verifyBankAccountDetails", r -> {
            // the bank's record of the account: its branch (the IFSC) is of the chosen bank and its holder is the user
            User u = null;
            for (User x : s.users.values()) if (String.valueOf(x.userId).equals(r.str("userId"))) u = x;
            if (u == null) return unknown();
            String ifsc = String.valueOf(r.str("ifscCode")).trim().toUpperCase();
            JsonObject bank = null, out = r.json.deepCopy();
            for (JsonElement b : s.data.getAsJsonArray("banks"))
                if (ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}") && ifsc.startsWith(b.getAsJsonObject().get("bankCode").getAsString())) bank = b.getAsJsonObject();
            JsonArray errors = new JsonArray();
            if (r.str("accountNumber") == null || !r.str("accountNumber").trim().matches("\\d{9,20}")) errors.add("Please enter a valid account number");
            else if (bank == null) errors.add("No bank branch has the IFSC code " + ifsc);
            else if (!bank.get("bankId").getAsString().equals(r.str("bankId"))) errors.add("The IFSC code " + ifsc + " is of " + bank.get("bankName").getAsString());
            else if (!String.valueOf(r.str("accountHolderName")).trim().replaceAll("\\s+", " ").equalsIgnoreCase(String.valueOf(u.name).trim().replaceAll("\\s+", " ")))
                errors.add("The account holder's name does not match the bank's record");
            out.add("errorMessages", errors);
            if (errors.size() == 0) {
                out.addProperty("accountNumber", r.str("accountNumber").trim());
                out.addProperty("ifscCode", ifsc);
                out.add("bankCode", bank.get("bankCode"));
                out.add("bankName", bank.get("bankName"));
                out.addProperty("accountHolderName", u.name);
            }
            return Reply.ok(out, null);
        });
        s.on("mobile/uploadChecklist", r -> checklist(s, r));
        s.on("mobile/uploadChecklistByChecklistId", r -> checklist(s, r));
        s.on("mobile/saveUpdateBankDetails", r -> {
            User u = user(s, r);
            if (u == null) return unknown();
            if (r.str("accountNumber") == null || !r.str("accountNumber").matches("\\d{9,20}"))
                return Reply.ok(AccountHandlers.result("ERRBNK01", "Please enter a valid account number"), null);
            if (r.str("ifscCode") != null && !r.str("ifscCode").isEmpty() && !r.str("ifscCode").matches("[A-Za-z]{4}0[A-Za-z0-9]{6}"))
                return Reply.ok(AccountHandlers.result("ERRBNK02", "Please enter a valid IFSC code"), null);
            JsonElement cheques = r.json.get("postDatedCheques");
            int n = 0;
            if (cheques != null && cheques.isJsonArray()) for (JsonElement c : cheques.getAsJsonArray()) {
                String number = Req.str(c.getAsJsonObject(), "documentUniqueId");
                if (number == null || !number.matches("\\d{6}")) return Reply.ok(AccountHandlers.result("ERRBNK03", "Please enter the 6 digit number of each cheque"), null);
                n++;
            }
            if (!state(s, u).has("cheques") || n > state(s, u).get("cheques").getAsInt())
                return Reply.ok(AccountHandlers.result("ERRBNK04", "Please upload a photo of each post-dated cheque"), null);
            JsonObject account = new JsonObject();
            for (String k : new String[]{"accountNumber", "ifscCode", "accountHolderName", "bankMasterId"}) account.add(k, r.json.get(k));
            state(s, u).add("bankAccount", account);
            // the onboarding's account (STG066), or a business loan's (STG049, as BankDetailsLPActivity sends any other)
            return step(s, u, "STG049".equals(r.str("stageCode")) ? "STG049" : "STG066", "Bank details saved");
        });
    }

    /** The payment gateway's callback: the user's onboarding fee (STG012) is paid. Only a test's own call makes it. */
    public static void feePaid(StandInServer s, String mobileNo, String utrNumber) {
        feePaid(s, mobileNo, "STG012", utrNumber);
    }

    /** The payment gateway's callback for the fee of a stage (STG012, the limit increase's STG044, the business loan's STG051). */
    public static void feePaid(StandInServer s, String mobileNo, String stageCode, String utrNumber) {
        User u = s.users.get(mobileNo);
        JsonObject paid = new JsonObject();
        paid.addProperty("utrNumber", utrNumber);
        paid.addProperty("paidAt", System.currentTimeMillis());
        state(s, u).add("feePaid/" + stageCode, paid);
        s.advance(u, stageCode);
    }

    /** The account the user's bank details step saved last (accountNumber, ifscCode, accountHolderName, bankMasterId), or null. */
    public static JsonObject bankAccount(StandInServer s, User u) {
        return state(s, u).getAsJsonObject("bankAccount");
    }

    /**
     * A fee of a stage (f: feeName, fileChargesAmount, fileChargesType, gstPercentage) as the app's FeeDetail: its charge,
     * the total with GST, the gateway's link for order n, and paid once the gateway has said so.
     */
    static JsonObject fee(StandInServer s, User u, String stageCode, int n, JsonObject f) {
        JsonObject fee = new JsonObject(), charge = new JsonObject(), paid = state(s, u).getAsJsonObject("feePaid/" + stageCode);
        double amount = f.get("fileChargesAmount").getAsDouble(), total = amount * (100 + f.get("gstPercentage").getAsDouble()) / 100;
        charge.add("feeName", f.get("feeName"));
        charge.addProperty("fileChargesAmount", amount);
        charge.add("fileChargesType", f.get("fileChargesType"));
        charge.addProperty("userSubscriptionChargesId", u.userId * 10 + n);
        JsonObject gst = new JsonObject();   // the GST line under the charge, as the fee card lists it
        gst.addProperty("gSTType", "GST");
        gst.add("gSTPercentage", f.get("gstPercentage"));
        gst.addProperty("gSTAmount", total - amount);
        JsonArray gsts = new JsonArray();
        gsts.add(gst);
        charge.add("gSTDetails", gsts);
        JsonArray charges = new JsonArray();
        charges.add(charge);
        fee.add("chargeDetails", charges);
        fee.addProperty("totalAmount", total);
        fee.addProperty("paymentLink", s.baseUrl() + "gateway/pay?order=" + u.userId + "-" + stageCode + "-" + n);
        fee.addProperty("fileChargePaymentStatusValue", paid != null ? "completed" : "pending");
        if (paid != null) {
            java.time.LocalDateTime at = java.time.LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(paid.get("paidAt").getAsLong()), java.time.ZoneId.systemDefault());
            fee.add("utrNumber", paid.get("utrNumber"));
            fee.addProperty("paidDate", at.toLocalDate().format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy")));
            fee.addProperty("paidTime", at.toLocalTime().withNano(0).toString());
        }
        return fee;
    }

    private static JsonObject state(StandInServer s, User u) {
        return STATE.get(s).computeIfAbsent(u.mobileNo, k -> new JsonObject());
    }

    private static User user(StandInServer s, Req r) {
        return s.users.get(String.valueOf(r.mobile()));
    }

    private static Reply unknown() {
        return Reply.ok(AccountHandlers.result("ERRUSR01", "This mobile number is not registered"), null);
    }

    /** Completes stageCode (when it is the user's open stage) and names the user's next stage. */
    private static Reply step(StandInServer s, User u, String stageCode, String message) {
        s.advance(u, stageCode);
        JsonObject out = AccountHandlers.result(null, message);
        JsonObject w = s.mobileWorkflow(u);
        if (w != null) {
            JsonArray stages = s.stages("MOB001", u.role);
            int done = 0;
            while (done < stages.size() && !stages.get(done).getAsJsonObject().get("stageCode").getAsString().equals(u.stage)) done++;
            // the score the app shows after the shop video: the share of onboarding done so far
            w.addProperty("xtracapScore", 100L * done / stages.size());
        }
        out.add("mobileWorkflow", w);
        return Reply.ok(out, null);
    }

    /** A multipart file with its DocumentUploadDTO ("request" part, encrypted): kept under the user's number and the document's name. */
    private static Reply upload(StandInServer s, Req r) {
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        r.parts(parts, fileNames);
        String request = parts.containsKey("request") ? new String(parts.get("request"), StandardCharsets.ISO_8859_1) : null;
        byte[] file = parts.get("file");
        String fileName = fileNames.get("file");
        JsonObject dto = Req.fields(request == null ? null : StandInServer.CIPHER.decrypt(request.trim()));
        User u = null;
        for (String k : new String[]{"shopkeeperMobileNumber", "loginUserMobileNumber"})
            if (u == null && Req.str(dto, k) != null) u = s.users.get(Req.str(dto, k));
        JsonObject doc = dto.has("document") && dto.get("document").isJsonObject() ? dto.getAsJsonObject("document") : null;
        if (u == null) return unknown();
        if (doc == null || Req.str(doc, "checklistValueName") == null)
            return Reply.ok(AccountHandlers.result("ERRDOC01", "Unknown document"), null);
        if (file == null || file.length == 0) return Reply.ok(AccountHandlers.result("ERRDOC02", "The file is empty"), null);
        String name = Req.str(doc, "checklistValueName");
        s.documents.put(u.mobileNo + "/" + name, file);
        state(s, u).addProperty(name, file.length);
        JsonObject out = AccountHandlers.result(null, name + " uploaded");
        doc.addProperty("filePath", u.mobileNo + "/" + name);
        doc.addProperty("fileName", fileName);
        doc.addProperty("isUploaded", true);
        out.add("document", doc);
        return Reply.ok(out, null);
    }

    /** A checklist document (cheque photo) as Base64 in the DocumentUploadDTO: kept, and counted for the user. */
    private static Reply checklist(StandInServer s, Req r) {
        User u = user(s, r);
        JsonObject doc = r.obj("document");
        if (u == null) return unknown();
        if (doc == null || Req.str(doc, "base64String") == null) return Reply.ok(AccountHandlers.result("ERRDOC02", "The file is empty"), null);
        JsonObject st = state(s, u);
        String name = Req.str(doc, "checklistValueName");
        if (!s.documents.containsKey(u.mobileNo + "/" + name)) st.addProperty("cheques", (st.has("cheques") ? st.get("cheques").getAsInt() : 0) + 1);
        s.documents.put(u.mobileNo + "/" + name, Base64.getDecoder().decode(Req.str(doc, "base64String")));
        JsonObject out = AccountHandlers.result(null, name + " uploaded");
        out.addProperty("result", "SUCCAPI03");
        out.add("document", doc);
        doc.remove("base64String");
        return Reply.ok(out, null);
    }

    /** GST consent: the portal's OTP goes to the user's number when the process starts; it can be sent again at most twice. */
    private static Reply gstOtp(StandInServer s, Req r, boolean start) {
        User u = user(s, r);
        if (u == null) return unknown();
        if (r.str("gstNumber") == null || !r.str("gstNumber").matches("\\d{2}[A-Z]{5}\\d{4}[A-Z][1-9A-Z]Z[0-9A-Z]"))
            return Reply.ok(AccountHandlers.result("ERRGST01", "Please enter a valid GSTIN"), null);
        if (r.str("gstUserName") == null || r.str("gstUserName").trim().isEmpty())
            return Reply.ok(AccountHandlers.result("ERRGST02", "Please enter your GST portal user name"), null);
        JsonObject st = state(s, u);
        int resends = start ? 0 : (st.has("gstResends") ? st.get("gstResends").getAsInt() : 0) + 1;
        if (resends > 2) return Reply.ok(AccountHandlers.result("ERRGST04", "OTP resend limit reached"), "OTP resend limit reached");
        st.addProperty("gstResends", resends);
        s.sendOtp(u.mobileNo, "GST Otp");
        JsonObject out = AccountHandlers.result(null, null);
        out.addProperty("nextStage", "validate_otp");
        return Reply.ok(out, "OTP has been sent to the mobile number registered on the GST portal");
    }

    /** Screen data: the fees with their payment state (STG012; the renewal fees for MOB005), and GST consent once given (STG075). */
    private static Reply screenData(StandInServer s, Req r, Reply reply) {
        User u = user(s, r);
        if (u == null || !(reply.entity instanceof JsonObject)) return reply;
        JsonObject out = (JsonObject) reply.entity;
        if (!out.has("errors")) out.add("errors", new JsonArray());
        String stage = String.valueOf(r.str("stageCode"));
        if (stage.equals("STG012")) {
            JsonArray fees = new JsonArray();
            // the profile's Renew asks for the subscription's renewal fees (MOB005), paid as a fee of their own
            boolean renewal = "MOB005".equals(r.str("processCode"));
            for (JsonElement e : s.data.getAsJsonArray(renewal ? "renewalFees" : "fees"))
                fees.add(fee(s, u, renewal ? "MOB005" : stage, fees.size() + 1, e.getAsJsonObject()));
            out.add("registrationFeeDTO", fees);
        } else if (stage.equals("STG075") && out.has("mobileShopkeeperData")) {
            JsonObject d = out.getAsJsonObject("mobileShopkeeperData"), profile = OnboardingHandlers.savedProfile(u);
            if (profile != null && profile.has("gstNumber")) d.add("gstNumber", profile.get("gstNumber"));   // the GSTIN the user gave
            if (state(s, u).has("gstConsent")) {
                d.addProperty("isSalesPerformanceCalculated", true);
                d.addProperty("message", "Thank you. Your GST data has been received");
            }
        }
        return reply;
    }
}
