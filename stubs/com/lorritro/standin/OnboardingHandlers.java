// Stands in for the app's backend: the onboarding steps (Aadhaar with its OCR service, PAN, address, references, business details and verification, product, lender, agent, appointment, credit request, state and city, terms).
package com.lorritro.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorritro.standin.StandInServer.Reply;
import com.lorritro.standin.StandInServer.Req;
import com.lorritro.standin.StandInServer.User;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each step finds the user by the request's number, checks what the step sends, keeps it, completes the stage(s) it
 * covers (StandInServer.complete) and answers a RegistrationResponseDTO whose mobileWorkflow is the user's next stage.
 */
final class OnboardingHandlers {
    private OnboardingHandlers() { }

    static final Pattern GSTIN = Pattern.compile("(?!00)\\d{2}[A-Z]{5}\\d{4}[A-Z][1-9A-Z]Z[0-9A-Z]");
    static final Pattern PAN = Pattern.compile("[A-Z]{5}\\d{4}[A-Z]");
    static final Pattern MOBILE = Pattern.compile("[6-9]\\d{9}");
    static final Pattern PIN_CODE = Pattern.compile("(?<!\\d)[1-9]\\d{5}(?!\\d)");
    static final Pattern AADHAAR_NUMBER = Pattern.compile("(?<!\\d)(\\d{4})\\s?(\\d{4})\\s?(\\d{4})(?!\\d)");

    static void register(StandInServer s) {
        appointmentDays(s);
        s.on("mobile/processAadhaarDetails", r -> aadhaar(s, r));
        s.on("mobile/v1/saveAadhaarDetails", r -> step(s, r, "STG002", u -> {
            JsonObject a = r.obj("aadhaarDetail");
            String number = a == null ? null : Req.str(a, "aadhaarNumber");
            if (number == null || !number.replace(" ", "").matches("\\d{12}|X{8}\\d{4}")) return "Please enter a valid Aadhaar number";
            if (blank(Req.str(a, "name"))) return "Please enter name as on Aadhaar Card";
            if (!a.has("isAadhaarConsentAccepted") || !a.get("isAadhaarConsentAccepted").getAsBoolean()) return "Please accept the Aadhaar consent";
            u.name = Req.str(a, "name");
            u.screens.add("STG002", withKey("aadhaarResponse", a));
            return null;
        }, "STG002"));
        s.on("mobile/verifyPanAndGetGSTDetails", r -> pan(s, r));
        s.on("mobile/search", r -> search(s, r));
        s.on("mobile/processAddress", r -> step(s, r, null, u -> {
            String error = addressError(s, r.json);
            if (error == null) keepAddress(u, "STG026".equals(r.str("stageCode")) ? "residentialAddress" : "shopAddress", r.json);
            return error;
        }, r.str("stageCode")));
        s.on("mobile/v1/processProofOfAddress", r -> step(s, r, null, u -> {
            JsonObject refs = r.obj("referenceDetailsRequest");
            JsonArray list = refs == null || !refs.has("referenceList") ? new JsonArray() : refs.getAsJsonArray("referenceList");
            if (list.size() < 2) return "Please give two references";
            Set<String> seen = new HashSet<>();
            for (JsonElement e : list) {
                String name = Req.str(e.getAsJsonObject(), "contactPersonName"), no = Req.str(e.getAsJsonObject(), "mobileNo");
                if (blank(name)) return "Please enter the reference's name";
                no = no == null ? "" : no.replaceAll("\\D", "").replaceAll("^(91|0)(?=\\d{10}$)", "");
                if (!MOBILE.matcher(no).matches()) return "Please enter a valid mobile number for " + name;
                if (no.equals(u.mobileNo)) return "Your own number cannot be a reference";
                if (!seen.add(no)) return "The two references must have different numbers";
            }
            for (String k : new String[]{"shopAddressRequest", "residanceAddressRequest"}) {
                String error = r.obj(k) == null ? null : addressError(s, r.obj(k));
                if (error != null) return error;
            }
            // at the personal details stage (STG027) they come with the residence address (STG026), and the server keeps them
            JsonObject personal = r.obj("personalDetail");
            if ("STG027".equals(u.stage) && (personal == null || blank(Req.str(personal, "motherName")))) return "Please give your personal details";
            if ("STG027".equals(u.stage) && r.obj("residanceAddressRequest") == null) return "Please give your residence address";
            if (personal != null) u.screens.add("STG027", withKey("mobileShopkeeperData", withKey("personalInfo", personal)));
            if (r.obj("shopAddressRequest") != null) keepAddress(u, "shopAddress", r.obj("shopAddressRequest"));
            if (r.obj("residanceAddressRequest") != null) keepAddress(u, "residentialAddress", r.obj("residanceAddressRequest"));
            return null;
        }, "STG027", "STG025", "STG026", "MOB_STG004", "STG028", "MOB_STG005"));
        s.on("mobile/validateGstNumber", r -> {
            String gstin = String.valueOf(r.str("gstumber")).trim().toUpperCase();
            JsonObject out = gstDetails(s, gstin);
            return Reply.ok(out, null);
        });
        s.on("mobile/processBusinessDetails", r -> step(s, r, null, u -> {
            String given = r.str("gstNumber"), gstin = blank(given) ? null : given.trim().toUpperCase();
            if (gstin != null) {
                String refused = gstinRefused(s, gstin);
                if (refused != null) return refused;
            } else if (blank(r.str("businessName")) || number(r, "businessType") <= 0 || number(r, "businessOperateAs") <= 0) {
                return "Please enter the business name, its nature and how it operates";
            }
            JsonObject details = r.obj("userDetails");
            if ("SUPPLIER".equals(u.role) && (details == null || blank(Req.str(details, "fullName")) || blank(Req.str(details, "emailId"))))
                return "Please enter the supplier's name and email";
            if (details != null && !blank(Req.str(details, "fullName"))) u.name = Req.str(details, "fullName");
            if (gstin != null) profile(u).addProperty("gstNumber", gstin);   // the GSTIN its GST consent is for
            return null;
        }, "STG024", "STG063"));
        // GST consent (STG075) for a user who gave no GSTIN before: the GSTIN it types and validated is kept in its profile
        s.on("mobile/updateBusinessDetails", r -> step(s, r, null, u -> {
            String gstin = String.valueOf(r.str("gstNumber")).trim().toUpperCase(), refused = gstinRefused(s, gstin);
            if (refused == null) profile(u).addProperty("gstNumber", gstin);
            return refused;
        }));
        s.on("mobile/processBusinessDetailsVerification", r -> step(s, r, null, u ->
                number(r, "natureOfBusinessId") <= 0 ? "Please select the nature of business" : null, "MOB_STG004"));
        s.on("mobile/processProductSubmission", r -> step(s, r, null, u -> {
            if ("STG032".equals(r.str("stageCode")) && (number(r, "creditLimit") <= 0 && blank(r.str("selectedCreditOption"))
                    || number(r, "loanPeriod") <= 0 || number(r, "repaymentFrequency") <= 0)) return "Please choose the amount, the repayment frequency and the period";
            return null;
        }, r.str("stageCode")));
        s.on("mobile/processNBFCSelectRequest", r -> step(s, r, "STG039", u ->
                itemOf(s, "STG039/MOB001", "availableNbfc", String.valueOf(number(r, "nBFCAgreementId"))) == null ? "Please select a lender" : null, "STG039"));
        s.on("mobile/processAgentAssignment", r -> step(s, r, "STG022", u -> {
            String agent = r.str("agentMobileNumber");
            return agent == null || itemOf(s, "STG022/MOB001", "agent_list", agent) != null ? null : "This agent is not available";
        }, "STG022"));
        s.on("mobile/processAppointmentScheduling", r -> step(s, r, "STG068", u -> {
            JsonObject a = s.data.getAsJsonObject("screens").getAsJsonObject("STG068/MOB001").getAsJsonObject("appointmentData");
            JsonElement slots = a.getAsJsonObject("slots").get(String.valueOf(r.str("appointmentDate")));
            if (slots == null) return "Please choose one of the days offered";
            for (JsonElement e : slots.getAsJsonArray()) if (e.getAsJsonObject().get("startTime").getAsString().equals(r.str("appointmentTime"))) return null;
            return "Please choose one of the times offered";
        }, "STG068"));
        s.on("mobile/processRequestedCreditLimit", r -> step(s, r, "STG019", u -> {
            long max = s.data.getAsJsonObject("onboarding").get("maxRequestedCredit").getAsLong();
            long asked = number(r, "creditLimit");
            return asked <= 0 ? "Please enter the amount" : asked > max ? "You can ask for at most Rs. " + max : null;
        }, "STG019"));
        s.on("mobile/processStateCityRequest", r -> step(s, r, null, u -> {
            if (!cityOfState(s, number(r, "stateId"), number(r, "cityId"))) return "Please select a city of the state";
            u.stateId = number(r, "stateId");
            u.cityId = number(r, "cityId");
            return null;
        }, "STG020", "STG060"));
        s.on("mobile/processTermsSelection", r -> step(s, r, null, u -> {
            if (itemOf(s, r.str("stageCode") + "/MOB001", "terms", String.valueOf(number(r, "tAndCId"))) == null) return "Please accept the terms shown";
            u.tAndCId = number(r, "tAndCId");
            return null;
        }, "STG023", "STG062"));
    }

    interface Check { String error(User u) throws Exception; }

    /**
     * One onboarding step: the user by number, the check (an error message refuses the step), then the stages it
     * completes and the reply with the next stage. expected, when set, is the stage the step belongs to.
     */
    static Reply step(StandInServer s, Req r, String expected, Check check, String... completes) throws Exception {
        User u = s.users.get(String.valueOf(r.mobile()));
        if (u == null) return Reply.ok(AccountHandlers.result("ERRAPI04", "This mobile number is not registered"), null);
        String error = check.error(u);
        if (error != null) return Reply.ok(AccountHandlers.result("ERRAPI01", error), null);
        s.complete(u, completes);
        JsonObject w = s.mobileWorkflow(u);
        JsonObject out = AccountHandlers.result(null, w == null ? "Thank you, " + u.name + ". Your registration is complete." : "Saved");
        if (w != null) out.add("mobileWorkflow", w);
        return Reply.ok(out, null);
    }

    /** both sides of the card are stored and read by the OCR service; a manual entry takes the typed fields. */
    private static Reply aadhaar(StandInServer s, Req r) throws Exception {
        User u = s.users.get(String.valueOf(r.mobile()));
        if (u == null) return Reply.ok(AccountHandlers.result("ERRAPI04", "This mobile number is not registered"), null);
        JsonObject found = new JsonObject();
        StringBuilder text = new StringBuilder();
        for (String side : new String[]{"aadhaarFornt", "aadhaarBack"}) {
            JsonObject doc = r.obj(side);
            String b64 = doc == null ? null : Req.str(doc, "base64String");
            if (blank(b64)) return Reply.ok(AccountHandlers.result("ERRAPI07", "Please take photos of both sides of the Aadhaar card"), null);
            byte[] image = Base64.getDecoder().decode(b64);
            String path = "aadhaar/" + u.userId + "/" + side + "." + (blank(Req.str(doc, "fileType")) ? "jpg" : Req.str(doc, "fileType"));
            s.documents.put(path, image);
            text.append(ocr(image)).append('\n');
        }
        if (r.json.has("manual") && r.json.get("manual").getAsBoolean()) {
            for (String k : new String[]{"name", "fatherName", "dob", "gender"}) if (r.str(k) != null) found.addProperty(k, r.str(k));
            found.addProperty("aadhaarNumber", r.str("aadhaarNumber"));
        } else {
            read(text.toString(), found);
        }
        JsonObject out = AccountHandlers.result(null, null);
        out.add("aadhaarResponse", found);
        return Reply.ok(out, null);
    }

    /** The fields an Aadhaar card prints, found by their patterns; what is not found stays out (the user types it). */
    static void read(String text, JsonObject found) {
        Matcher m = AADHAAR_NUMBER.matcher(text);
        if (m.find()) found.addProperty("aadhaarNumber", m.group(1) + m.group(2) + m.group(3));
        String[] lines = text.split("\\R");
        for (int i = 0; i < lines.length; i++) {
            Matcher dob = Pattern.compile("(?i)(?:DOB|Date of Birth|Year of Birth)\\s*[:.]?\\s*(\\d{2})[/-](\\d{2})[/-](\\d{4})|(?i)Year of Birth\\s*[:.]?\\s*(\\d{4})").matcher(lines[i]);
            if (!found.has("dob") && dob.find()) {
                found.addProperty("dob", dob.group(4) != null ? dob.group(4) : dob.group(1) + "-" + dob.group(2) + "-" + dob.group(3));
                for (int j = i - 1; j >= 0 && !found.has("name"); j--) {
                    String line = lines[j].trim();
                    if (line.matches("[A-Za-z][A-Za-z .]{2,}")) found.addProperty("name", line.toUpperCase());
                    else if (!line.isEmpty()) break;
                }
            }
            Matcher gender = Pattern.compile("(?i)\\b(FEMALE|MALE)\\b").matcher(lines[i]);
            if (!found.has("gender") && gender.find()) found.addProperty("gender", gender.group(1).substring(0, 1).toUpperCase());
            Matcher father = Pattern.compile("(?i)\\b[SDW]/O\\s*[:,]?\\s*([A-Za-z][A-Za-z .]{2,})").matcher(lines[i]);
            if (!found.has("fatherName") && father.find()) found.addProperty("fatherName", father.group(1).trim().replaceAll("[ .,]+$", "").toUpperCase());
            // the back's address: from "Address" through the line that holds its six-digit PIN (stopping before the card's number)
            Matcher address = Pattern.compile("(?i)^\\s*Address\\s*[:.]?\\s*(.*)").matcher(lines[i]);
            if (found.has("address") || !address.find()) continue;
            StringBuilder place = new StringBuilder(address.group(1).trim());
            for (int j = i + 1; j < lines.length && !PIN_CODE.matcher(place).find() && !AADHAAR_NUMBER.matcher(lines[j]).find(); j++)
                if (!lines[j].isBlank()) place.append(place.length() > 0 ? " " : "").append(lines[j].trim());
            found.addProperty("address", place.toString());
            Matcher pin = PIN_CODE.matcher(place);
            if (pin.find()) found.addProperty("pincode", pin.group());
        }
    }

    /** The OCR service (Aadhaar cards here, cheques and PAN cards in CreditHandlers): Debian's tesseract-ocr reads the
     *  image's printed text ("" when it can't). */
    static String ocr(byte[] image) throws Exception {
        Path in = Files.createTempFile("ocr", ".img");
        try {
            Files.write(in, image);
            ProcessBuilder pb = new ProcessBuilder("tesseract", in.toString(), "stdout").redirectErrorStream(false);
            pb.environment().put("OMP_THREAD_LIMIT", "1");
            Process p = pb.redirectError(ProcessBuilder.Redirect.DISCARD).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream o = p.getInputStream()) { o.transferTo(out); }
            return p.waitFor() == 0 ? out.toString(StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException noOcr) {
            return "";
        } finally {
            Files.deleteIfExists(in);
        }
    }

    /** the PAN's form, then the GSTINs registered on it (GST registry), which the business details step offers. */
    private static Reply pan(StandInServer s, Req r) throws Exception {
        String pan = String.valueOf(r.str("panNumber")).trim().toUpperCase();
        JsonArray gsts = new JsonArray();
        for (java.util.Map.Entry<String, JsonElement> e : s.data.getAsJsonObject("gstRegistry").entrySet()) {
            if (!e.getKey().substring(2, 12).equals(pan)) continue;
            JsonObject g = new JsonObject();
            g.addProperty("gstin", e.getKey());
            g.add("name", e.getValue().getAsJsonObject().get("tradeName"));
            g.add("taxpayerType", e.getValue().getAsJsonObject().get("taxpayerType"));
            g.add("status", e.getValue().getAsJsonObject().get("gstStatus"));
            gsts.add(g);
        }
        Reply reply = step(s, r, null, u -> {
            if (!PAN.matcher(pan).matches()) return "Please enter a valid PAN number";
            if (blank(r.str("name"))) return "Please enter full name as per PAN card";
            JsonObject shop = new JsonObject();
            shop.add("gstinList", gsts);
            u.screens.add("STG024", withKey("mobileShopkeeperData", shop));
            return null;
        }, "STG003", "STG070");
        JsonObject out = (JsonObject) reply.entity;
        out.addProperty("isVerified", "Success".equals(Req.str(out, "result")));
        out.add("gSTData", gsts);
        return reply;
    }

    /** The GSTIN's form (pattern and check character), then the registry's details; GSTDetailsDTO. */
    static JsonObject gstDetails(StandInServer s, String gstin) {
        if (!validGstin(gstin)) return AccountHandlers.result("ERRGST01", "Please enter a valid GST number");
        JsonObject known = s.data.getAsJsonObject("gstRegistry").getAsJsonObject(gstin);
        if (known == null) return AccountHandlers.result("ERRGST02", "No business is registered under this GST number");
        JsonObject out = AccountHandlers.result(null, null);
        for (String k : known.keySet()) out.add(k, known.get(k));
        return out;
    }

    /** Why a GSTIN (trimmed, upper case) is refused (its form, or no business registered under it), or null for a registered one. */
    static String gstinRefused(StandInServer s, String gstin) {
        JsonObject g = gstDetails(s, gstin);
        return "Failure".equals(Req.str(g, "result")) ? g.getAsJsonArray("errors").get(0).getAsJsonObject().get("errorMessage").getAsString() : null;
    }

    static boolean validGstin(String gstin) {
        if (gstin == null || !GSTIN.matcher(gstin).matches()) return false;
        String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        int sum = 0;
        for (int i = 0; i < 14; i++) {
            int p = chars.indexOf(gstin.charAt(i)) * (i % 2 == 0 ? 1 : 2);
            sum += p / 36 + p % 36;
        }
        return chars.charAt((36 - sum % 36) % 36) == gstin.charAt(14);
    }

    /** cities of a state whose name holds the search text; SearchDTO{itemList}. */
    private static Reply search(StandInServer s, Req r) {
        String text = String.valueOf(r.str("searchText")).trim().toUpperCase();
        JsonArray items = new JsonArray();
        for (java.util.Map.Entry<String, JsonElement> state : s.data.getAsJsonObject("cities").entrySet()) {
            if (number(r, "filterType") > 0 && !state.getKey().equals(String.valueOf(number(r, "filterType")))) continue;
            for (JsonElement c : state.getValue().getAsJsonArray())
                if (c.getAsJsonObject().get("itemValue").getAsString().contains(text)) items.add(c);
        }
        JsonObject out = new JsonObject();
        out.addProperty("searchText", r.str("searchText"));
        out.add("itemList", items);
        return Reply.ok(out, null);
    }

    private static String addressError(StandInServer s, JsonObject a) {
        if (blank(Req.str(a, "addressLine"))) return "Please enter the address";
        String pin = Req.str(a, "pincode");
        if (pin != null && !pin.isEmpty() && !pin.matches("[1-9]\\d{5}")) return "Please enter a valid 6 digit PIN code";
        long state = a.has("stateId") ? a.get("stateId").getAsLong() : 0, city = a.has("cityId") ? a.get("cityId").getAsLong() : 0;
        return cityOfState(s, state, city) ? null : "Please select a city of the state";
    }

    /** an address given while onboarding is the profile's (MOBS008, which InvoiceHandlers.shopkeeperData returns), as AddressDTO. */
    private static void keepAddress(User u, String key, JsonObject given) {
        JsonObject address = new JsonObject();
        address.add("address", given.get("addressLine"));
        for (String k : new String[]{"pincode", "stateId", "cityId"}) address.add(k, given.get(k));
        profile(u).add(key, address);
    }

    /** The user's profile as kept (MOBS008's mobileShopkeeperData), or null before anything was kept in it. */
    static JsonObject savedProfile(User u) {
        JsonObject screen = u.screens.getAsJsonObject("MOBS008");
        return screen == null ? null : screen.getAsJsonObject("mobileShopkeeperData");
    }

    /** The user's profile (MOBS008's mobileShopkeeperData), made where there is none yet. */
    static JsonObject profile(User u) {
        JsonObject profile = u.screens.has("MOBS008") ? u.screens.getAsJsonObject("MOBS008") : new JsonObject();
        if (!profile.has("mobileShopkeeperData")) profile.add("mobileShopkeeperData", new JsonObject());
        u.screens.add("MOBS008", profile);
        return profile.getAsJsonObject("mobileShopkeeperData");
    }

    static boolean cityOfState(StandInServer s, long stateId, long cityId) {
        JsonElement cities = s.data.getAsJsonObject("cities").get(String.valueOf(stateId));
        if (cities == null) return false;
        for (JsonElement c : cities.getAsJsonArray()) if (c.getAsJsonObject().get("itemId").getAsString().equals(String.valueOf(cityId))) return true;
        return false;
    }

        /** The next three working days, each with the day's slots (data.json "onboarding".appointmentSlots). */
    private static void appointmentDays(StandInServer s) {
        JsonObject screen = s.data.getAsJsonObject("screens").getAsJsonObject("STG068/MOB001");
        if (screen == null) return;
        JsonObject a = screen.getAsJsonObject("appointmentData");
        JsonArray dates = new JsonArray();
        JsonObject slots = new JsonObject();
        LocalDate day = LocalDate.now();
        while (dates.size() < 3) {
            day = day.plusDays(1);
            if (day.getDayOfWeek() == DayOfWeek.SUNDAY) continue;
            String d = day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
            dates.add(d);
            slots.add(d, s.data.getAsJsonObject("onboarding").get("appointmentSlots").deepCopy());
        }
        a.add("availableDates", dates);
        a.add("slots", slots);
    }

    private static JsonObject itemOf(StandInServer s, String screen, String list, String id) {
        JsonObject sc = s.data.getAsJsonObject("screens").getAsJsonObject(screen);
        JsonArray items = sc == null ? null : sc.getAsJsonObject("itemsMap").getAsJsonArray(list);
        if (items != null) for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (id.equals(Req.str(o, "itemId")) || id.equals(Req.str(o, "itemValue"))) return o;
        }
        return null;
    }

    static JsonObject withKey(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    static long number(Req r, String key) {
        JsonElement e = r.json.get(key);
        try { return e == null || e.isJsonNull() ? 0 : e.getAsLong(); } catch (RuntimeException notNumber) { return 0; }
    }

    static boolean blank(String v) { return v == null || v.trim().isEmpty(); }
}
