// Stands in for the app's backend: insurance (the insurance tab's screen data and the insurance/* services).
package com.lorritro.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorritro.standin.StandInServer.Handler;
import com.lorritro.standin.StandInServer.Reply;
import com.lorritro.standin.StandInServer.Req;
import com.lorritro.standin.StandInServer.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Types, providers, plans, terms and the helpline come from data.json "insurance"; leads, quotes (the plans priced
 * for the user's answers) and bought policies are kept per user. A policy becomes active when the UPI stand-in
 * reports its premium paid (server.payments, by the policy's order number).
 */
final class InsuranceHandlers {
    private final StandInServer s;
    private final Map<String, List<JsonObject>> leads = new ConcurrentHashMap<>();
    private final Map<String, Map<Long, JsonObject>> quotes = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> policies = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(7001);

    private InsuranceHandlers(StandInServer s) { this.s = s; }

    static void register(StandInServer s) {
        InsuranceHandlers g = new InsuranceHandlers(s);
        Handler screens = s.handlers.get("mobile/getMobileScreenData");
        s.on("mobile/getMobileScreenData", r -> {
            Reply reply = screens.handle(r);
            User u = s.users.get(String.valueOf(r.mobile()));
            if (u != null && reply.entity instanceof JsonObject) {
                if ("MOBINS001".equals(r.str("stageCode"))) ((JsonObject) reply.entity).add("insuranceResponse", g.home(u));
                if ("MOBINS002".equals(r.str("stageCode"))) {
                    ((JsonObject) reply.entity).add("loginUserData", g.applicant(u));
                    ((JsonObject) reply.entity).add("addressMap", addresses(u));
                }
            }
            return reply;
        });
        s.on("insurance/createLead", r -> g.withUser(r, u -> g.lead(u, r)));
        s.on("insurance/getApplicablePolicyAndProvider", r -> g.withUser(r, u -> g.applicable(r)));
        s.on("insurance/getPolicyPlans", r -> g.withUser(r, u -> g.plans(u, r)));
        s.on("insurance/initiateUserInsBuy", r -> g.withUser(r, u -> g.buy(u, r)));
        s.on("insurance/getPaymentDetails", r -> g.withUser(r, u -> g.paymentDetails(u, r)));
    }

    private interface UserCall { JsonObject call(User u) throws Exception; }

    private Reply withUser(Req r, UserCall call) throws Exception {
        User u = s.users.get(String.valueOf(r.mobile()));
        return Reply.ok(u == null ? AccountHandlers.result("ERRINS00", "This mobile number is not registered") : call.call(u), null);
    }

    private JsonObject ins() { return s.data.getAsJsonObject("insurance"); }

    /** The tab's insuranceResponse: the helpline, the types on offer and the user's policies (each settled by its payment). */
    private JsonObject home(User u) {
        JsonObject o = new JsonObject();
        o.add("associativeMobileNo", ins().get("associativeMobileNo"));
        o.add("associativeEmailId", ins().get("associativeEmailId"));
        o.add("insuranceTypeList", ins().get("types"));
        JsonArray bought = new JsonArray();
        for (JsonObject p : settled(u)) bought.add(p);
        o.add("userInsPolicyList", bought);
        return o;
    }

    /** The applicant's details the policy form starts from. */
    private JsonObject applicant(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("fullName", u.name);
        o.addProperty("mobileNo", u.mobileNo);
        // the profile's details that prefill the form (null where the user gave none)
        o.addProperty("dob", u.dob);
        o.addProperty("emailId", u.emailId);
        o.addProperty("pincode", u.pincode);
        o.addProperty("gender", u.gender);
        if (u.stateId != 0) o.addProperty("stateId", u.stateId);
        if (u.cityId != 0) o.addProperty("cityId", u.cityId);
        return o;
    }

    /** The profile's addresses (MOBS008) as the form's addressMap: the residence for a health policy, the shop for a shop's. */
    private static JsonObject addresses(User u) {
        JsonObject out = new JsonObject(), profile = OnboardingHandlers.savedProfile(u);
        for (String[] k : new String[][] {{"residential_address", "residentialAddress"}, {"shop_address", "shopAddress"}})
            if (profile != null && profile.has(k[1])) {
                JsonArray list = new JsonArray();
                list.add(profile.get(k[1]));
                out.add(k[0], list);
            }
        return out;
    }

    /** a call or WhatsApp request for the helpline to contact the user. */
    private JsonObject lead(User u, Req r) {
        String event = r.str("generationEvent");
        if (event == null || !(event.equalsIgnoreCase("Call") || event.equalsIgnoreCase("whatsapp")))
            return AccountHandlers.result("ERRINS01", "Please choose how we should contact you");
        JsonObject lead = new JsonObject();
        lead.addProperty("leadId", ids.getAndIncrement());
        lead.addProperty("generationEvent", event);
        lead.addProperty("createdAt", System.currentTimeMillis());
        leads.computeIfAbsent(u.mobileNo, k -> new ArrayList<>()).add(lead);
        return AccountHandlers.result(null, "Our insurance advisor will contact you shortly");
    }

    private JsonObject type(String insType) {
        for (JsonElement t : ins().getAsJsonArray("types"))
            if (t.getAsJsonObject().get("insType").getAsString().equalsIgnoreCase(String.valueOf(insType))) return t.getAsJsonObject();
        return null;
    }

    /** the providers' policies for the type, once the answers it needs are given. */
    private JsonObject applicable(Req r) {
        JsonObject type = type(r.str("insType"));
        if (type == null) return AccountHandlers.result("ERRINS02", "Please choose an insurance type");
        boolean health = "HEALTH_INSURANCE".equalsIgnoreCase(type.get("insType").getAsString());
        if (!health && (r.str("shopType") == null || r.str("shopType").trim().isEmpty()))
            return AccountHandlers.result("ERRINS03", "Please select the nature of your business");
        JsonArray list = new JsonArray();
        for (JsonElement p : ins().getAsJsonArray("policies"))
            if (p.getAsJsonObject().get("insuranceType").getAsString().equals(type.get("type").getAsString())) list.add(p);
        if (list.size() == 0) return AccountHandlers.result("ERRINS04", "No policy is available for these details");
        JsonObject out = AccountHandlers.result(null, null);
        out.add("policies", list);
        return out;
    }

    /** the policy's plans (or the one asked for) priced for the user's answers (CCTV lowers a shop's premium, family members raise a health one); kept as the user's quotes. */
    private JsonObject plans(User u, Req r) {
        JsonElement listed = r.json.has("policyId") ? ins().getAsJsonObject("plans").get(r.json.get("policyId").getAsString()) : null;
        if (listed == null) return AccountHandlers.result("ERRINS05", "No plans for this policy");
        double factor = 1;
        if (r.json.has("isCCTVEnabled") && r.json.get("isCCTVEnabled").getAsBoolean()) factor -= ins().get("cctvDiscount").getAsDouble();
        if (r.json.has("addSpouse") && r.json.get("addSpouse").getAsBoolean()) factor += ins().get("spouseLoading").getAsDouble();
        if (r.json.has("numberOfChildren")) factor += r.json.get("numberOfChildren").getAsLong() * ins().get("childLoading").getAsDouble();
        JsonArray plans = new JsonArray();
        Map<Long, JsonObject> mine = quotes.computeIfAbsent(u.mobileNo, k -> new ConcurrentHashMap<>());
        for (JsonElement e : listed.getAsJsonArray()) {
            // the full details (InsuranceDetailsActivity) ask for one plan by its planId
            if (r.json.has("planId") && r.json.get("planId").getAsLong() != e.getAsJsonObject().get("planId").getAsLong()) continue;
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("premiumAmount", Math.round(p.get("premiumAmount").getAsDouble() * factor * 100) / 100.0);
            JsonObject q = p.deepCopy();
            q.addProperty("policyId", r.json.get("policyId").getAsLong());
            mine.put(p.get("planId").getAsLong(), q);
            plans.add(p);
        }
        if (plans.size() == 0) return AccountHandlers.result("ERRINS05", "No such plan for this policy");
        JsonObject out = AccountHandlers.result(null, null);
        out.add("planList", plans);
        out.add("termsAndCondition", ins().get("termsAndCondition"));
        out.add("isPanRequired", ins().get("isPanRequired"));
        out.add("isGstRequired", ins().get("isGstRequired"));
        return out;
    }

    /** the applicant's details for a quoted plan become a policy awaiting its premium. */
    private JsonObject buy(User u, Req r) {
        JsonObject q = r.json.has("insProviderPolicyPlanId") ? quotes.getOrDefault(u.mobileNo, new ConcurrentHashMap<>()).get(r.json.get("insProviderPolicyPlanId").getAsLong()) : null;
        if (q == null) return AccountHandlers.result("ERRINS06", "Please choose a plan first");
        String refused = blank(r, "userName") ? "Please enter your name"
                : r.str("emailId") == null || !r.str("emailId").trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "Please enter a valid email address"
                : !r.json.has("stateId") || r.json.get("stateId").getAsLong() <= 0 ? "Please select your state"
                : blank(r, "address") ? "Please enter your address"
                : r.str("pincode") == null || !r.str("pincode").matches("[1-9]\\d{5}") ? "Please enter a valid PIN code"
                : ins().get("isPanRequired").getAsBoolean() && (r.str("panNo") == null || !r.str("panNo").trim().toUpperCase(Locale.ROOT).matches("[A-Z]{5}\\d{4}[A-Z]")) ? "Please enter a valid PAN"
                : !r.json.has("tAndCId") || !ins().getAsJsonObject("termsAndCondition").get("itemId").getAsString().equals(r.json.get("tAndCId").getAsString()) ? "Please accept the terms and conditions"
                : null;
        if (refused != null) return AccountHandlers.result("ERRINS07", refused);
        JsonObject policy = null;
        for (JsonElement p : ins().getAsJsonArray("policies"))
            if (p.getAsJsonObject().get("policyId").getAsLong() == q.get("policyId").getAsLong()) policy = p.getAsJsonObject();
        long id = ids.getAndIncrement();
        JsonObject bought = new JsonObject();
        bought.addProperty("insUserPolicyId", id);
        bought.addProperty("orderNumber", "IN" + id);
        bought.addProperty("insProviderPolicyPlanId", q.get("planId").getAsLong());
        bought.addProperty("insProviderPolicyId", q.get("policyId").getAsLong());
        bought.add("insProviderName", policy.get("providerName"));
        bought.add("policyName", policy.get("productName"));
        bought.addProperty("insType", insTypeOf(policy));
        bought.add("providerImageUrl", policy.get("imageUrl"));
        bought.add("installmentType", q.get("planType"));
        bought.add("paidAmount", q.get("premiumAmount"));
        bought.add("sumAssured", q.get("sumAssured"));
        // the form's holder (and a health policy's nominee), as the policy's details show them
        for (String k : new String[] {"userName", "emailId", "dob", "address", "nomineeName", "nomineeDOB"}) if (r.json.has(k)) bought.add(k, r.json.get(k));
        bought.addProperty("status", "Payment Pending");
        policies.computeIfAbsent(u.mobileNo, k -> new ArrayList<>()).add(0, bought);
        JsonObject out = AccountHandlers.result(null, null);
        out.addProperty("insUserPolicyId", id);
        out.add("paymentOptions", ins().get("paymentOptions"));
        out.addProperty("paymentLink", link(bought));
        out.addProperty("invoiceNumber", "INV" + id);
        return out;
    }

    private String insTypeOf(JsonObject policy) {
        for (JsonElement t : ins().getAsJsonArray("types"))
            if (t.getAsJsonObject().get("type").getAsString().equals(policy.get("insuranceType").getAsString())) return t.getAsJsonObject().get("insType").getAsString();
        return null;
    }

    private String link(JsonObject p) {
        return String.format(Locale.ROOT, "upi://pay?pa=%s&pn=LorriTro&tr=%s&am=%.2f&cu=INR", ins().get("upiId").getAsString(),
                p.get("orderNumber").getAsString(), p.get("paidAmount").getAsDouble());
    }

    private static boolean blank(Req r, String key) { return r.str(key) == null || r.str(key).trim().isEmpty(); }

    /** the payment link of the user's unpaid policy for the option chosen. */
    private JsonObject paymentDetails(User u, Req r) {
        JsonObject p = null;
        for (JsonObject x : settled(u))
            if (r.json.has("insUserPolId") && x.get("insUserPolicyId").getAsLong() == r.json.get("insUserPolId").getAsLong()) p = x;
        if (p == null) return AccountHandlers.result("ERRINS08", "No such policy");
        if (!"Payment Pending".equals(p.get("status").getAsString())) return AccountHandlers.result("ERRINS09", "The premium is already paid");
        boolean known = false;
        for (JsonElement o : ins().getAsJsonArray("paymentOptions"))
            for (JsonElement c : o.getAsJsonObject().getAsJsonArray("options"))
                known |= c.getAsJsonObject().get("providerCode").getAsString().equals(r.str("createPaymentBy"));
        if (!known) return AccountHandlers.result("ERRINS10", "This payment option is not available");
        JsonObject out = AccountHandlers.result(null, null);
        out.addProperty("insUserPolicyId", p.get("insUserPolicyId").getAsLong());
        out.addProperty("paymentLink", link(p));
        return out;
    }

    /** The user's policies, a pending one made active (number, dates, UTR) once the UPI stand-in reported its premium paid. */
    private synchronized List<JsonObject> settled(User u) {
        List<JsonObject> list = policies.computeIfAbsent(u.mobileNo, k -> new ArrayList<>());
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT);
        for (JsonObject p : list) {
            Long paidAt = s.payments.get(p.get("orderNumber").getAsString());
            if (paidAt == null || !"Payment Pending".equals(p.get("status").getAsString())) continue;
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(paidAt);
            p.addProperty("policyStartDate", day.format(c.getTime()));
            c.add(Calendar.YEAR, 1);
            c.add(Calendar.DAY_OF_MONTH, -1);
            p.addProperty("policyEndDate", day.format(c.getTime()));
            p.addProperty("policyNumber", "POL" + p.get("insUserPolicyId").getAsLong());
            p.addProperty("bankTransactonNumber", "UTR" + paidAt);
            p.addProperty("status", "Active");
            // the policy document, fetched by its encrypted path as the app's downloads are
            String path = "documents/" + u.userId + "/policy_" + p.get("insUserPolicyId").getAsLong() + ".pdf";
            s.documents.put(path, InvoiceHandlers.pdf(java.util.Arrays.asList("Policy " + p.get("policyNumber").getAsString(),
                    "Insured: " + Req.str(p, "userName"), "From " + p.get("policyStartDate").getAsString() + " to " + p.get("policyEndDate").getAsString())));
            p.addProperty("policyDocLink", StandInServer.CIPHER.encrypt(path) + "@@policy");
        }
        return list;
    }
}
