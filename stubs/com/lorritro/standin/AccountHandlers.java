// Stands in for the app's backend: the start, sign-in and account services (app version, login, OTP, passcode, registration).
package com.lorritro.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorritro.standin.StandInServer.Reply;
import com.lorritro.standin.StandInServer.Req;
import com.lorritro.standin.StandInServer.User;

/** Each handler computes its answer from the request and the server's state; business errors go in the entity as the app's callers read them. */
final class AccountHandlers {
    private AccountHandlers() { }

    static void register(StandInServer s) {
        s.on("mobile/mobileApplicationVersion", r -> version(s, r));
        s.on("mobile/v1/checkUserLogin", r -> checkUserLogin(s, r));
        s.on("all/generateotp", r -> {
            String mobileNo = r.str("mobileNo");
            if (mobileNo == null || !mobileNo.trim().matches("\\d{10}")) return Reply.fail("Please enter a valid 10 digit mobile number");
            s.sendOtp(mobileNo.trim(), r.str("otpType"));
            return Reply.ok(null, "OTP has been sent to your mobile number");
        });
        s.on("mobile/processMobileOtpValidation", r -> otpValidation(s, r));
        s.on("mobile/validateUserOtp", r -> {
            String refused = s.useOtp(r.mobile(), otpOf(r));
            return refused == null ? Reply.ok("true", "OTP verified") : withEntity(Reply.fail(refused), "false");
        });
        s.on("mobile/validatePasscode", r -> {
            User u = s.users.get(String.valueOf(r.mobile()));
            if (u == null) return Reply.fail("This mobile number is not registered");
            if (u.passcode == null || u.passcode.isEmpty()) return Reply.fail("No passcode is set. Please set a passcode");
            String code = r.str("accessCode") != null ? r.str("accessCode") : Req.str(r.obj("mobileDetails"), "accessCode");
            if (!u.passcode.equals(code)) return withEntity(Reply.fail("Invalid passcode"), "false");
            u.loggedIn = true;
            return Reply.ok("true", null);
        });
        s.on("mobile/changeUserPasscode", r -> {
            User u = s.users.get(String.valueOf(r.mobile()));
            String code = Req.str(r.obj("mobileDetails"), "accessCode");
            if (u == null) return Reply.ok(result("ERRPAS01", "This mobile number is not registered"), null);
            if (code == null || !code.matches("\\d{4}")) return Reply.ok(result("ERRPAS02", "Passcode must be 4 digits"), null);
            u.passcode = code;
            return Reply.ok(result(null, "Your passcode has been set"), null);
        });
        s.on("mobile/mobileLogout", r -> {
            User u = s.users.get(String.valueOf(r.mobile()));
            if (u == null) return Reply.fail("This mobile number is not registered");
            u.loggedIn = false;
            return Reply.ok(null, "You have been logged out");
        });
        s.on("all/mobileValidateMobileNo", r -> s.users.containsKey(String.valueOf(r.plain).trim())
                ? Reply.ok(null, "Mobile number verified") : Reply.fail("This mobile number is not registered"));
        s.on("all/mobileUpdateUserPassword", r -> {
            User u = s.users.get(String.valueOf(r.mobile()));
            String password = r.str("password");
            if (u == null) return Reply.fail("This mobile number is not registered");
            if (password == null || password.trim().isEmpty()) return Reply.fail("Please enter a password");
            u.password = password;
            return Reply.ok(null, "Password updated successfully");
        });
        s.on("mobile/updateLanguagePreference", r -> {
            User u = s.users.get(String.valueOf(r.mobile()));
            String code = r.str("preferedLangCode");
            if (u == null) return Reply.ok(result("ERRLNG01", "This mobile number is not registered"), null);
            if (!ScreenHandlers.languages(s).contains(String.valueOf(code).toUpperCase()))
                return Reply.ok(result("ERRLNG02", "Language " + code + " is not available"), null);
            u.preferedLangCode = code.toUpperCase();
            return Reply.ok(result(null, "Language updated"), null);
        });
    }

    /** An older app than the release gets its details; one below minimumVersion must update. */
    private static Reply version(StandInServer s, Req r) {
        JsonObject v = s.data.getAsJsonObject("versions").getAsJsonObject(r.str("appType") + "/" + r.str("appName"));
        if (v == null) return Reply.fail("Unknown app " + r.str("appType") + "/" + r.str("appName"));
        JsonObject out = new JsonObject();
        for (String k : new String[]{"currentVersion", "currentVersionCode", "mandatoryUpdateDate", "updateLink", "message"}) out.add(k, v.get(k));
        out.addProperty("isUpdateRequired", compareVersions(r.str("appVersion"), v.get("minimumVersion").getAsString()) < 0);
        return Reply.ok(out, null);
    }

    static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /**
     * An unknown number is NEW. A known one with a passcode signs in with it (ACCESS_CODE); one without gets an OTP:
     * the login screen's call (no appType) has it sent at once and gets "" (the app then opens the OTP screen with
     * otpsent), the splash screen's (appType LORRITRO) gets "OTP" and its OTP screen asks for one. Another role than
     * SHOPKEEPER signs in only to go on with its registration; otherwise its message says that shopkeepers sign in.
     */
    private static Reply checkUserLogin(StandInServer s, Req r) {
        String mobileNo = r.mobile();
        JsonObject out = new JsonObject();
        User u = mobileNo == null ? null : s.users.get(mobileNo);
        if (u == null) {
            out.addProperty("currentStatus", "NEW");
            out.addProperty("isAllowedToLogin", true);
            out.addProperty("verificationType", "");
            return Reply.ok(out, null);
        }
        boolean allowed = false, shopkeeper = "SHOPKEEPER".equalsIgnoreCase(u.role);
        for (JsonElement st : s.data.getAsJsonArray("loginStatuses")) allowed |= st.getAsString().equalsIgnoreCase(u.status);
        // the app signs in shopkeepers; another role only goes on with its registration (from the splash screen), else gets the message
        boolean signsIn = allowed && (shopkeeper || !u.stage.isEmpty());
        String verification = "";
        if (signsIn && u.passcode != null && !u.passcode.isEmpty()) verification = "ACCESS_CODE";
        else if (signsIn && r.str("appType") != null && !r.str("appType").isEmpty()) verification = "OTP";
        else if (signsIn && shopkeeper) s.sendOtp(mobileNo, "Login Otp");
        JsonObject w = s.mobileWorkflow(u);
        out.addProperty("userId", u.userId);
        out.addProperty("currentStatus", u.status);
        out.addProperty("isApproved", "approved".equalsIgnoreCase(u.status));
        out.addProperty("isAllowedToLogin", allowed);
        out.addProperty("message", !allowed ? "Your account is " + u.status + ". Please contact support"
                : shopkeeper ? "" : "This number is registered as a " + u.role.toLowerCase() + ". Only shopkeepers sign in to this app");
        out.addProperty("roleName", u.role);
        out.addProperty("verificationType", verification);
        out.addProperty("preferedLangCode", u.preferedLangCode);
        out.addProperty("stageCode", u.stage);
        if (w != null) out.add("stageName", w.get("stageName"));
        out.add("loanTypes", StandInServer.GSON.toJsonTree(u.loanTypes));
        return Reply.ok(out, null);
    }

    /** A right OTP signs a known number in and completes its stage if that stage is the one sent; it registers a new number at the first onboarding stage. */
    private static Reply otpValidation(StandInServer s, Req r) {
        String mobileNo = r.mobile();
        String refused = s.useOtp(mobileNo, otpOf(r));
        if (refused != null) return Reply.ok(result("ERROTP01", refused), null);
        User u = s.users.get(mobileNo);
        if (u == null) u = s.addUser(registration(s, r, mobileNo));
        else if (r.str("stageCode") != null) s.advance(u, r.str("stageCode"));
        u.loggedIn = true;
        JsonObject out = result(null, "OTP verified");
        out.addProperty("userId", u.userId);
        out.add("mobileWorkflow", s.mobileWorkflow(u));
        return Reply.ok(out, null);
    }

    /** Whether a shopkeeper's supplier gives this number as its contact person's. */
    static boolean namesContact(JsonObject supplier, String mobileNo) {
        JsonElement contact = supplier.get("supplierContactPerson");
        return contact != null && contact.isJsonObject() && mobileNo.equals(Req.str(contact.getAsJsonObject(), "mobileNo"));
    }

    private static User registration(StandInServer s, Req r, String mobileNo) {
        User u = StandInServer.GSON.fromJson(r.json, User.class);
        u.userId = 0;
        u.mobileNo = mobileNo;
        // a number a shopkeeper gave as its supplier's contact registers as that supplier, its GSTINs to choose from
        JsonArray gstins = new JsonArray();
        for (User k : s.users.values()) for (JsonObject sup : k.suppliers) {
            if (!namesContact(sup, mobileNo)) continue;
            JsonObject known = s.data.getAsJsonObject("gstRegistry").getAsJsonObject(String.valueOf(Req.str(sup, "gstNo")));
            if (known == null) continue;
            JsonObject g = new JsonObject();
            g.add("gstin", sup.get("gstNo"));
            g.add("name", known.get("tradeName"));
            g.add("taxpayerType", known.get("taxpayerType"));
            g.add("status", known.get("gstStatus"));
            if (!gstins.contains(g)) gstins.add(g);
        }
        u.role = r.str("roleName") != null ? r.str("roleName").toUpperCase() : gstins.size() > 0 ? "SUPPLIER" : "SHOPKEEPER";
        if (gstins.size() > 0) u.screens.add("STG063", OnboardingHandlers.withKey("mobileShopkeeperData", OnboardingHandlers.withKey("gstinList", gstins)));
        u.status = "in_progress";
        u.passcode = "";
        u.preferedLangCode = u.preferedLangCode == null ? "" : u.preferedLangCode;
        JsonArray stages = s.stages("MOB001", u.role);
        u.stage = stages.size() == 0 ? "" : stages.get(0).getAsJsonObject().get("stageCode").getAsString();
        return u;
    }

    private static String otpOf(Req r) {
        String otp = Req.str(r.obj("mobileDetails"), "otp");
        return otp != null ? otp : r.str("otp") != null ? r.str("otp") : r.str("otpCode");
    }

    /** The app's ResponseDTO / RegistrationResponseDTO shape: result, successMessage, errors[{errorCode, errorMessage}]. */
    static JsonObject result(String errorCode, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", errorCode == null ? "Success" : "Failure");
        if (errorCode == null) {
            o.addProperty("successMessage", message);
        } else {
            JsonObject e = new JsonObject();
            e.addProperty("errorCode", errorCode);
            e.addProperty("errorMessage", message);
            JsonArray errors = new JsonArray();
            errors.add(e);
            o.add("errors", errors);
        }
        return o;
    }

    private static Reply withEntity(Reply reply, String entity) {
        reply.entity = entity;
        return reply;
    }
}
