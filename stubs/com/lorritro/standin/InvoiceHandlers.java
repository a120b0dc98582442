// Stands in for the app's backend: a shopkeeper's invoices, suppliers, repayments, loans, documents and profile edits.
package com.lorritro.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorritro.standin.StandInServer.Handler;
import com.lorritro.standin.StandInServer.Reply;
import com.lorritro.standin.StandInServer.Req;
import com.lorritro.standin.StandInServer.User;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The state (invoices, suppliers, payments, loans from data.json "invoiceData") is this server's own copy. */
final class InvoiceHandlers {
    final StandInServer s;
    final JsonObject state;

    private InvoiceHandlers(StandInServer s) {
        this.s = s;
        state = s.data.getAsJsonObject("invoiceData").deepCopy();
    }

    static void register(StandInServer s) {
        InvoiceHandlers h = new InvoiceHandlers(s);
        for (JsonObject inv : h.list("invoices"))
            for (JsonElement f : inv.getAsJsonArray("filePaths"))
                s.documents.put(f.getAsJsonObject().get("filePath").getAsString(), h.invoicePage(inv, f.getAsJsonObject()));
        s.on("mobile/getShopkeeperAllInvoices", r -> {
            User u = h.byId(r.plain);
            if (u == null) return Reply.fail("No such user");
            JsonArray out = new JsonArray();
            for (JsonObject inv : h.list("invoices")) if (u.mobileNo.equals(str(inv, "shopkeeperMobileNo"))) out.add(h.bean(inv, u));
            return Reply.ok(out, null);
        });
        s.on("mobile/getShopkeeperInvoice", r -> {
            User u = h.byId(r.str("userId"));
            JsonObject inv = h.invoice(r.str("requestNo"));
            if (u == null || inv == null || !u.mobileNo.equals(str(inv, "shopkeeperMobileNo"))) return Reply.fail("No such invoice");
            return Reply.ok(h.bean(inv, u), null);
        });
        s.on("mobile/updateInvoiceVerification", r -> {
            User u = s.users.get(String.valueOf(r.mobile()));
            JsonObject inv = h.invoice(r.str("invoiceId"));
            if (u == null || inv == null || !u.mobileNo.equals(str(inv, "shopkeeperMobileNo")))
                return Reply.ok(AccountHandlers.result("ERRINV01", "No such invoice"), null);
            if (!"Verification Pending".equals(str(inv, "invoiceStatus")))
                return Reply.ok(AccountHandlers.result("ERRINV02", "This invoice is already " + str(inv, "invoiceStatus")), null);
            boolean approved = r.json.has("isApproved") && r.json.get("isApproved").getAsBoolean();
            if (!approved && (r.str("remarks") == null || r.str("remarks").trim().isEmpty()))
                return Reply.ok(AccountHandlers.result("ERRINV03", "Please give the reason for rejecting"), null);
            inv.addProperty("invoiceStatus", approved ? "In progress" : "Rejected");
            if (!approved) inv.addProperty("remarks", r.str("remarks").trim());
            return Reply.ok(AccountHandlers.result(null, approved ? "Invoice approved" : "Invoice rejected"), null);
        });
        // Shared with the credit screens (invoice upload): whichever handler is registered first answers.
        h.onIfAbsent("mobile/verifyUserOtpAndPasscode", r -> {
            User u = s.users.get(String.valueOf(r.mobile()));
            JsonObject d = r.obj("mobileDetails") != null ? r.obj("mobileDetails") : r.json;
            if (u == null) return Reply.fail("This mobile number is not registered");
            if (!u.passcode.equals(Req.str(d, "accessCode"))) return Reply.fail("Invalid passcode");
            String refused = s.useOtp(u.mobileNo, Req.str(d, "otp"));
            return refused == null ? Reply.ok("true", null) : Reply.fail(refused);
        });
        h.onIfAbsent("mobile/getAvailableCreditLimit", r -> {
            User u = h.byId(r.plain != null && r.plain.trim().startsWith("{") ? r.str("userId") : r.plain);
            if (u == null) return Reply.fail("No such user");
            return Reply.ok(h.credit(u), null);
        });
    }

    /** The user's approved limit (data "limits") less what its open invoices draw. */
    JsonObject credit(User u) {
        JsonElement limit = state.getAsJsonObject("limits").get(u.mobileNo);
        double approved = limit == null ? 0 : limit.getAsDouble(), used = 0;
        for (JsonObject inv : list("invoices")) {
            String st = str(inv, "invoiceStatus");
            if (u.mobileNo.equals(str(inv, "shopkeeperMobileNo")) && ("In progress".equals(st) || "Disbursed".equals(st)))
                used += "Disbursed".equals(st) ? inv.get("leftoverAmount").getAsDouble() : inv.get("requestedAmount").getAsDouble();
        }
        JsonObject o = new JsonObject();
        o.addProperty("approvedCreditLimit", approved);
        o.addProperty("availableCredit", Math.max(0, approved - used));
        o.addProperty("allowedToUploadInvoice", approved - used > 0);
        o.addProperty("reasonMessage", approved - used > 0 ? "" : "No credit is available");
        return o;
    }

    /** An invoice as the app's ShopkeeperInvoiceBean, with the supplier's name and bank. */
    JsonObject bean(JsonObject inv, User shopkeeper) {
        JsonObject b = inv.deepCopy();
        b.addProperty("userId", shopkeeper.userId);
        JsonObject sup = supplier(str(inv, "supplierGst"));
        if (sup != null) {
            b.add("supplierName", sup.get("supplierName"));
            b.add("gstNo", sup.get("gstNo"));
            for (String k : new String[]{"bankName", "bankAccountDetail", "bankIFSCCode", "bankAccountHolderName"}) b.add(k, sup.get(k));
        }
        b.remove("supplierGst");
        return b;
    }

    JsonObject invoice(String requestNo) {
        for (JsonObject inv : list("invoices")) if (String.valueOf(requestNo).equals(str(inv, "requestNo"))) return inv;
        return null;
    }

    JsonObject supplier(String gstNo) {
        for (JsonObject sup : list("suppliers")) if (String.valueOf(gstNo).equals(str(sup, "gstNo"))) return sup;
        return null;
    }

    User byId(String id) {
        for (User u : s.users.values()) if (String.valueOf(u.userId).equals(id == null ? null : id.trim())) return u;
        return null;
    }

    List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    void onIfAbsent(String path, Handler handler) {
        s.handlers.putIfAbsent(StandInServer.normalise(path), handler);
    }

    static String str(JsonObject o, String key) { return Req.str(o, key); }

    /** A page of an uploaded invoice: a small PNG, a header bar and one line a rupee thousand of its amount (no fonts on a headless host). */
    byte[] invoicePage(JsonObject inv, JsonObject file) {
        try {
            BufferedImage img = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 240, 320);
            g.setColor(Color.DARK_GRAY);
            g.fillRect(10, 10, 220, 30);
            int lines = (int) Math.min(25, inv.get("requestedAmount").getAsDouble() / 1000);
            for (int i = 0; i < lines; i++) g.drawLine(20, 60 + 10 * i, 220, 60 + 10 * i);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
