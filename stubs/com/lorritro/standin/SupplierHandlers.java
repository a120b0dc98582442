// Stands in for the app's backend: the supplier's side (its record made at registration, home summary, mapped shopkeepers, invoices, GST profile).
package com.lorritro.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorritro.standin.StandInServer.Reply;
import com.lorritro.standin.StandInServer.Req;
import com.lorritro.standin.StandInServer.User;

/** Reads the same invoiceData as InvoiceHandlers (its copy) and the server's invoices, from the supplier's side; a
 *  supplier's shopkeepers are those whose list of suppliers (User.suppliers) holds its GSTIN. */
final class SupplierHandlers {
    private SupplierHandlers() { }

    static void register(StandInServer s, InvoiceHandlers h) {
        // accepted business details give the user its business name; a supplier's (STG063) make its supplier record
        StandInServer.Handler details = s.handlers.get("mobile/processBusinessDetails");
        s.on("mobile/processBusinessDetails", r -> {
            Reply reply = details.handle(r);
            User u = s.users.get(String.valueOf(r.mobile()));
            if (u == null || !(reply.entity instanceof JsonObject) || !"Success".equals(InvoiceHandlers.str((JsonObject) reply.entity, "result"))) return reply;
            if (r.str("businessName") != null && !r.str("businessName").trim().isEmpty()) u.businessName = r.str("businessName").trim();
            else if (r.str("gstNumber") != null && !r.str("gstNumber").trim().isEmpty())   // a verified GSTIN names the business
                u.businessName = OnboardingHandlers.gstDetails(s, r.str("gstNumber").trim().toUpperCase()).get("tradeName").getAsString();
            JsonObject typed = r.obj("userDetails");
            if ("SUPPLIER".equals(u.role) && typed != null && bySupplierMobile(h, u.mobileNo) == null) {
                u.emailId = Req.str(typed, "emailId");
                u.dob = Req.str(typed, "dob");
                u.gender = Req.str(typed, "genderValue");
                h.state.getAsJsonArray("suppliers").add(record(s, h, u, String.valueOf(r.str("gstNumber")).trim().toUpperCase()));
            }
            return reply;
        });
        // The supplier home's screen carries the supplier and the signed-in user.
        h.screen("MOBS017", (u, out) -> {
            JsonObject sup = bySupplierMobile(h, u.mobileNo);
            if (sup == null) return;
            out.add("supplierDTO", summary(h, sup));
            JsonObject user = new JsonObject();
            user.addProperty("userId", u.userId);
            user.addProperty("mobileNo", u.mobileNo);
            user.addProperty("fullName", u.name);
            user.add("businessName", sup.get("supplierName"));
            user.addProperty("emailId", u.emailId);
            user.addProperty("dob", u.dob);
            user.addProperty("status", u.status);
            user.addProperty("role", u.role);
            out.add("loginUserData", user);
        });
        s.on("mobile/getMobileSupplierShopkeeperList", r -> {
            JsonObject sup = byId(h, r.str("supplierId"));
            if (sup == null) return Reply.fail("No such supplier");
            JsonArray out = new JsonArray();
            for (User k : shopkeepers(h, sup)) {
                JsonObject o = new JsonObject();
                o.addProperty("shopkeeperUserId", k.userId);
                o.addProperty("shopkeeperName", k.name);
                o.addProperty("shopkeeperBusinessName", k.businessName);
                o.addProperty("shopkeeperMobileNo", k.mobileNo);
                o.addProperty("userStatus", k.status);
                long count = 0;
                double amount = 0;
                for (JsonObject inv : h.s.invoices)
                    if (k.mobileNo.equals(InvoiceHandlers.str(inv, "shopkeeperMobileNo")) && sup.get("gstNo").getAsString().equals(InvoiceHandlers.str(inv, "supplierGst"))
                            && inv.get("disburseAmount").getAsDouble() > 0) {
                        count++;
                        amount += inv.get("disburseAmount").getAsDouble();
                    }
                o.addProperty("totalDisbursedInvoice", count);
                o.addProperty("totalDisbursedAmount", amount);
                out.add(o);
            }
            return Reply.ok(out, null);
        });
        s.on("mobile/getMobileSupplierInvoiceList", r -> {
            JsonObject sup = byId(h, r.str("supplierId"));
            if (sup == null) return Reply.fail("No such supplier");
            JsonArray out = new JsonArray();
            for (JsonObject inv : h.s.invoices) {
                User k = s.users.get(String.valueOf(InvoiceHandlers.str(inv, "shopkeeperMobileNo")));
                if (k == null || !sup.get("gstNo").getAsString().equals(InvoiceHandlers.str(inv, "supplierGst"))) continue;
                JsonObject b = h.bean(inv, k);
                b.remove("supplierName");
                b.addProperty("shopkeeperName", k.name);
                out.add(b);
            }
            return Reply.ok(out, null);
        });
        s.on("mobile/getSupplierSummary", r -> {
            JsonObject sup = byId(h, r.plain);
            if (sup == null) return Reply.fail("No such supplier");
            JsonObject o = new JsonObject();
            o.add("supplierId", sup.get("suppliermasterId"));
            for (String k : new String[]{"supplierName", "tradeName", "businessName"}) o.add(k, sup.get("supplierName"));
            o.add("gstNo", sup.get("gstNo"));
            o.add("taxpayerType", sup.get("taxPayerType"));
            for (String k : new String[]{"gstStatus", "constitutionOfBusiness", "dateOfRegistration", "filingFrequency", "returnFiled"})
                if (sup.has(k)) o.add(k, sup.get(k));
            JsonArray addresses = new JsonArray();
            JsonObject address = new JsonObject();
            address.addProperty("addressType", "Primary Address");
            address.add("address", sup.get("address"));
            addresses.add(address);
            o.add("suppAddressLst", addresses);
            JsonArray banks = new JsonArray();
            JsonObject bank = new JsonObject();
            bank.add("bankName", sup.get("bankName"));
            bank.add("accountHolderName", sup.get("bankAccountHolderName"));
            bank.add("accountNo", sup.get("bankAccountDetail"));
            bank.add("ifscCode", sup.get("bankIFSCCode"));
            banks.add(bank);
            o.add("suppBankLst", banks);
            return Reply.ok(o, null);
        });
    }

    /** A supplier as the app's SupplierDTO, with what it has had financed and how many shopkeepers buy from it. */
    static JsonObject summary(InvoiceHandlers h, JsonObject sup) {
        JsonObject o = sup.deepCopy();
        o.addProperty("numberOfShopkeeperMapped", shopkeepers(h, sup).size());
        long count = 0;
        double amount = 0;
        for (JsonObject inv : h.s.invoices)
            if (sup.get("gstNo").getAsString().equals(InvoiceHandlers.str(inv, "supplierGst")) && inv.get("disburseAmount").getAsDouble() > 0) {
                count++;
                amount += inv.get("disburseAmount").getAsDouble();
            }
        o.addProperty("numberOfFinancedInvoice", count);
        o.addProperty("financedAmount", amount);
        return o;
    }

    /** The shopkeepers who buy from this supplier: those whose list of suppliers holds its GSTIN. */
    static java.util.List<User> shopkeepers(InvoiceHandlers h, JsonObject sup) {
        java.util.List<User> out = new java.util.ArrayList<>();
        for (User k : h.s.users.values()) if (h.supplierOf(k, sup.get("gstNo").getAsString()) != null) out.add(k);
        return out;
    }

    /** A newly registered supplier: its business name and GSTIN (the GST registry's details), with the bank account that the
     *  shopkeeper who added that GSTIN with this supplier's number as its contact gave for it; the shopkeepers who added
     *  the GSTIN are its shopkeepers (shopkeepers()). */
    static JsonObject record(StandInServer s, InvoiceHandlers h, User u, String gstin) {
        JsonObject sup = new JsonObject(), known = s.data.getAsJsonObject("gstRegistry").getAsJsonObject(gstin);
        long id = 0;
        for (JsonObject o : h.list("suppliers")) id = Math.max(id, o.get("suppliermasterId").getAsLong());
        sup.addProperty("suppliermasterId", id + 1);
        sup.addProperty("supplierName", u.businessName);
        sup.addProperty("gstNo", gstin);
        sup.addProperty("mobileNo", u.mobileNo);
        if (known != null) {
            sup.add("taxPayerType", known.get("taxpayerType"));
            sup.add("gstStatus", known.get("gstStatus"));
            sup.add("filingFrequency", known.get("fillingFrequency"));
            if (known.has("returnFilled")) sup.addProperty("returnFiled", known.get("returnFilled").getAsBoolean() ? "Yes" : "No");
        }
        for (User k : s.users.values()) for (JsonObject added : k.suppliers) {
            if (!gstin.equalsIgnoreCase(InvoiceHandlers.str(added, "gstNo")) || !AccountHandlers.namesContact(added, u.mobileNo)) continue;
            JsonObject bank = added.has("supplierBankDetail") && added.get("supplierBankDetail").isJsonObject() ? added.getAsJsonObject("supplierBankDetail") : null;
            if (bank == null || sup.has("bankAccountDetail")) continue;
            addBank(sup, bank);
        }
        return sup;
    }

    /** A shopkeeper's supplierBankDetail as the flat bank fields of the app's supplier and invoice beans. */
    static void addBank(JsonObject to, JsonObject bank) {
        to.add("bankName", bank.get("bankName"));
        to.add("bankAccountDetail", bank.get("accountNo"));
        to.add("bankIFSCCode", bank.get("ifscCode"));
        to.add("bankAccountHolderName", bank.get("accountHolderName"));
    }

    static JsonObject bySupplierMobile(InvoiceHandlers h, String mobileNo) {
        for (JsonObject sup : h.list("suppliers")) if (mobileNo.equals(InvoiceHandlers.str(sup, "mobileNo"))) return sup;
        return null;
    }

    static JsonObject byId(InvoiceHandlers h, String id) {
        for (JsonObject sup : h.list("suppliers")) if (sup.get("suppliermasterId").getAsString().equals(id == null ? null : id.trim())) return sup;
        return null;
    }
}
