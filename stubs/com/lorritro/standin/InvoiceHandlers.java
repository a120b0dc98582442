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

    /** Per stage, what the user's own data adds to that screen's data (data.json "screens" holds the rest). */
    final java.util.Map<String, java.util.function.BiConsumer<User, JsonObject>> screens = new java.util.HashMap<>();

    private InvoiceHandlers(StandInServer s) {
        this.s = s;
        state = s.data.getAsJsonObject("invoiceData").deepCopy();
    }

    static void register(StandInServer s) {
        InvoiceHandlers h = new InvoiceHandlers(s);
        Handler screenData = s.handlers.get("mobile/getMobileScreenData");
        s.on("mobile/getMobileScreenData", r -> {
            Reply reply = screenData.handle(r);
            User u = s.users.get(String.valueOf(r.mobile()));
            java.util.function.BiConsumer<User, JsonObject> fill = h.screens.get(String.valueOf(r.str("stageCode")));
            if (fill != null && u != null && reply.entity instanceof JsonObject) fill.accept(u, (JsonObject) reply.entity);
            return reply;
        });
        // C3 -> C4: an invoice the shopkeeper uploads (CreditHandlers keeps it on the user) joins this list, to be verified
        Handler save = s.handlers.get("mobile/mobileSaveInvoice");
        if (save != null) s.on("mobile/mobileSaveInvoice", r -> {
            Reply reply = save.handle(r);
            User u = s.users.get(String.valueOf(r.mobile()));
            JsonObject last = u == null || u.invoices.isEmpty() ? null : u.invoices.get(u.invoices.size() - 1);
            if (last != null && h.invoice(str(last, "requestNo")) == null) {
                JsonObject inv = new JsonObject();
                inv.add("requestNo", last.get("requestNo"));
                inv.addProperty("shopkeeperMobileNo", u.mobileNo);
                inv.add("supplierGst", last.get("gstNo"));
                inv.add("invoiceNumbers", last.get("requestNo"));
                inv.addProperty("invoiceStatus", "Verification Pending");
                inv.add("Date", last.get("invoiceDate"));
                inv.add("requestedAmount", last.get("requestedAmount"));
                inv.addProperty("disburseAmount", 0);
                inv.addProperty("leftoverAmount", 0);
                inv.add("filePaths", last.get("filePaths"));
                h.state.getAsJsonArray("invoices").add(inv);
            }
            return reply;
        });
        // C9: the ongoing business loans (data "loans"), each with what is left, due and overdue from its repayments.
        h.screen("MOBS012", (u, out) -> {
            JsonArray loans = new JsonArray();
            for (JsonObject l : h.list("loans")) if (u.mobileNo.equals(str(l, "shopkeeperMobileNo"))) {
                JsonObject o = l.deepCopy();
                double paid = 0, due = 0, overdue = 0;
                String next = null;
                for (JsonObject p : h.list("payments")) if (str(l, "shopkeeperLoanId").equals(str(p, "loanNumber"))) {
                    String st = str(p, "receivableStatus");
                    if ("completed".equals(st)) paid += Double.parseDouble(str(p, "receivedAmount"));
                    else if ("failed".equals(st)) overdue += Double.parseDouble(str(p, "receivableAmount"));
                    else { due += Double.parseDouble(str(p, "receivableAmount")); next = str(p, "dueDate"); }
                }
                o.addProperty("leftOverAmount", l.get("loanAmount").getAsDouble() - paid);
                o.addProperty("dueAmount", due);
                o.addProperty("overdueAmount", overdue);
                o.addProperty("dueDate", next);
                o.remove("shopkeeperMobileNo");
                loans.add(o);
            }
            out.add("loanDisbursements", loans);
        });
        // C8: the credit-limit increase; once applied for, its workflow (data "cleStages") with the first stage open.
        h.screen("MOBS010", (u, out) -> {
            JsonObject cle = new JsonObject();
            JsonObject started = h.state.getAsJsonObject("cleStarted");
            cle.addProperty("maxAllowedCreditLimit", (long) (h.credit(u).get("approvedCreditLimit").getAsDouble() * 1.5));
            cle.addProperty("isCLEInProgress", started.has(u.mobileNo));
            out.add("creditLimitEnhancement", cle);
            if (!started.has(u.mobileNo)) return;
            JsonArray stages = new JsonArray();
            for (JsonObject st : h.list("cleStages")) {
                JsonObject o = st.deepCopy();
                boolean first = stages.size() == 0;
                o.addProperty("isStageCreated", first);
                o.addProperty("isCompleted", false);
                o.addProperty("isStageBypassed", false);
                if (first) o.add("stageCreationDate", started.get(u.mobileNo));
                stages.add(o);
            }
            out.add("workflowStages", stages);
        });
        s.on("mobile/initiateCreditLimitEnhancementProcess", r -> {
            User u = s.users.get(String.valueOf(r.mobile()));
            if (u == null) return Reply.ok(AccountHandlers.result("ERRCLE01", "This mobile number is not registered"), null);
            if (!"approved".equalsIgnoreCase(u.status)) return Reply.ok(AccountHandlers.result("ERRCLE02", "Only an approved account can ask for a higher limit"), null);
            JsonObject started = h.state.getAsJsonObject("cleStarted");
            if (started.has(u.mobileNo)) return Reply.ok(AccountHandlers.result("ERRCLE03", "Your request is already in progress"), null);
            started.addProperty(u.mobileNo, java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy")));
            return Reply.ok(AccountHandlers.result(null, "Your request for a higher limit has been started"), null);
        });
        // C8: the business-loan application (data "businessLoan": its offer, terms and stages); its terms must be accepted first.
        h.screen("STG047", (u, out) -> {
            JsonObject bl = h.state.getAsJsonObject("businessLoan");
            JsonObject loan = bl.getAsJsonObject("offer").deepCopy();
            loan.addProperty("isTermsAccepted", bl.getAsJsonObject("accepted").has(u.mobileNo));
            out.add("loanDisbursement", loan);
            JsonObject due = new JsonObject();
            due.add("receivableAmount", bl.get("amount"));
            out.add("shopCollection", due);
            JsonObject items = new JsonObject();
            JsonArray terms = new JsonArray();
            terms.add(bl.get("terms"));
            items.add("business_loan_registration", terms);
            out.add("itemsMap", items);
            JsonArray stages = new JsonArray();
            for (JsonElement e : bl.getAsJsonArray("stages")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("isStageCreated", stages.size() == 0 || stages.size() == 1 && loan.get("isTermsAccepted").getAsBoolean());
                o.addProperty("isCompleted", stages.size() == 0 && loan.get("isTermsAccepted").getAsBoolean());
                o.addProperty("isStageBypassed", false);
                stages.add(o);
            }
            out.add("workflowStages", stages);
        });
        s.on("mobile/saveBLTermsAndCondition", r -> {
            JsonObject bl = h.state.getAsJsonObject("businessLoan");
            String termsId = bl.getAsJsonObject("terms").get("itemId").getAsString();
            if (!termsId.equals(r.str("termsAndConditionId"))) return Reply.ok(AccountHandlers.result("ERRBL01", "Please accept the current terms"), null);
            if (s.users.get(String.valueOf(r.mobile())) == null) return Reply.ok(AccountHandlers.result("ERRBL02", "This mobile number is not registered"), null);
            bl.getAsJsonObject("accepted").addProperty(r.mobile(), termsId);
            return Reply.ok(AccountHandlers.result(null, "Terms accepted"), null);
        });
        // C7: the home screen's repayment account (data "repaymentAccount", one UPI address a shopkeeper) and the next due.
        h.screen("MOBS005", (u, out) -> {
            if (out.has("errors") && out.getAsJsonArray("errors").size() > 0) return;   // the home's data carries an empty list
            if (!out.has("mobileShopkeeperData")) out.add("mobileShopkeeperData", new JsonObject());
            JsonObject data = out.getAsJsonObject("mobileShopkeeperData");
            if (!data.has("repaymentBankDetails")) {
                JsonObject acc = h.state.getAsJsonObject("repaymentAccount").deepCopy();
                String vpa = String.format(acc.remove("upiIdFormat").getAsString(), u.mobileNo);
                acc.addProperty("accountNumber", String.format(acc.get("accountNumber").getAsString(), u.mobileNo));
                acc.addProperty("upiId", vpa);
                acc.addProperty("upiLink", "upi://pay?pa=" + vpa + "&pn=" + acc.get("accountHolderName").getAsString().replace(" ", "%20") + "&cu=INR");
                acc.add("upiLinkQR", acc.get("upiLink"));
                acc.addProperty("bridge2payShareMessage", "Pay " + u.name + "'s LorriTro dues to UPI " + vpa);
                JsonArray list = new JsonArray();
                list.add(acc);
                data.add("repaymentBankDetails", list);
            }
            // C9: a business-loan user's credit tab shows the ongoing loan from the home data
            if (u.loanTypes != null && u.loanTypes.contains("LOTTBL")) h.screens.get("MOBS012").accept(u, out);
            if (out.has("shopCollection")) return;
            for (JsonObject p : h.list("payments"))
                if (u.mobileNo.equals(str(p, "shopkeeperMobileNo")) && !"completed".equals(str(p, "receivableStatus"))) {
                    JsonObject due = p.deepCopy();
                    due.addProperty("receivableType", "failed".equals(str(p, "receivableStatus")) ? "OVERDUE" : "REPAYMENT DUE");
                    out.add("shopCollection", due);
                    return;
                }
        });
        h.screen("MOBS008", (u, out) -> out.add("mobileShopkeeperData", h.shopkeeperData(u)));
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
        s.on("mobile/getSupplierData", r -> {
            String mobileNo = r.mobile();
            JsonArray out = new JsonArray();
            for (JsonObject sup : h.list("suppliers")) {
                if (!sup.getAsJsonArray("shopkeepers").contains(new com.google.gson.JsonPrimitive(String.valueOf(mobileNo)))) continue;
                JsonObject o = sup.deepCopy();
                o.remove("shopkeepers");
                o.addProperty("shopkeeperMobileNo", mobileNo);
                double financed = 0;
                int count = 0;
                for (JsonObject inv : h.list("invoices"))
                    if (sup.get("gstNo").getAsString().equals(str(inv, "supplierGst")) && inv.get("disburseAmount").getAsDouble() > 0) {
                        count++;
                        financed += inv.get("disburseAmount").getAsDouble();
                    }
                o.addProperty("numberOfFinancedInvoice", count);
                o.addProperty("financedAmount", financed);
                out.add(o);
            }
            return Reply.ok(out, null);
        });
        s.on("mobile/getShopkeeperPaymentHistory", r -> {
            User u = s.users.get(String.valueOf(r.mobile()));
            if (u == null) return Reply.fail("This mobile number is not registered");
            JsonArray out = new JsonArray();
            for (JsonObject p : h.list("payments")) if (u.mobileNo.equals(str(p, "shopkeeperMobileNo"))) {
                JsonObject o = p.deepCopy();
                o.addProperty("shopkeeperName", u.name);
                out.add(o);
            }
            return Reply.ok(out, null);
        });
        s.on("mobile/getDocumentFilePath", r -> h.document(r));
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
        SupplierHandlers.register(s, h);
    }

    /**
     * J1: makes the PDF asked for (ledger of the last durationPeriod months, repayment schedule, loan agreement) from
     * the user's own invoices and payments, keeps it, and answers its path as the app reads it: "<encrypted path>@@<name>"
     * as the envelope's entity itself.
     */
    Reply document(Req r) {
        User u = byId(r.str("userId"));
        String type = String.valueOf(r.str("requestType"));
        if (u == null) return Reply.fail("No such user");
        List<String> lines = new ArrayList<>();
        lines.add("LorriTro - " + u.name + " (" + u.mobileNo + ")");
        if (type.equals("consolidated_statement")) {
            String months = r.str("durationPeriod") == null ? "3" : r.str("durationPeriod");
            lines.add("Statement of account, last " + months + " month(s)");
            for (JsonObject inv : list("invoices")) if (u.mobileNo.equals(str(inv, "shopkeeperMobileNo")) && inv.get("disburseAmount").getAsDouble() > 0)
                lines.add(str(inv, "disburseDate") + "  Invoice " + str(inv, "invoiceNumbers") + "  debit " + str(inv, "disburseAmount"));
            for (JsonObject p : list("payments")) if (u.mobileNo.equals(str(p, "shopkeeperMobileNo")) && "completed".equals(str(p, "receivableStatus")))
                lines.add(str(p, "receivedDate") + "  Repayment " + str(p, "nachReference") + "  credit " + str(p, "receivedAmount"));
        } else if (type.equals("repayment_schedule")) {
            lines.add("Repayment schedule");
            for (JsonObject p : list("payments")) if (u.mobileNo.equals(str(p, "shopkeeperMobileNo")) && !"completed".equals(str(p, "receivableStatus")))
                lines.add("Due " + str(p, "dueDate") + "  loan " + str(p, "loanNumber") + "  amount " + str(p, "receivableAmount"));
        } else if (type.equals("loan_agreement")) {
            lines.add("Loan agreement");
            lines.add("Borrower: " + u.name + ", mobile " + u.mobileNo);
            lines.add("Approved credit limit: " + credit(u).get("approvedCreditLimit").getAsDouble());
        } else {
            return Reply.fail("No such document: " + type);
        }
        String path = "documents/" + u.userId + "/" + type + "_" + System.nanoTime() + ".pdf";
        s.documents.put(path, pdf(lines));
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", "success");
        envelope.addProperty("responseCode", 200);
        envelope.addProperty("entity", StandInServer.CIPHER.encrypt(path) + "@@" + type);
        return Reply.file(StandInServer.GSON.toJson(envelope).getBytes(java.nio.charset.StandardCharsets.UTF_8), "application/json");
    }

    /** A one-page PDF (1.4, Helvetica) with these lines of text. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 780 Td 14 TL\n");
        for (String l : lines) text.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) out.append(String.format("%010d 00000 n \n", o));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    void screen(String stageCode, java.util.function.BiConsumer<User, JsonObject> fill) { screens.put(stageCode, fill); }

    /** The app's MobileShopkeeperDataDTO: the user's own details (A10's profile, its business name), what its profile
     *  screen keeps of it (addresses, loan terms, subscription: User.screens "MOBS008"), its limits, and whether its
     *  subscription has lapsed. */
    JsonObject shopkeeperData(User u) {
        JsonObject saved = u.screens.getAsJsonObject("MOBS008");
        JsonObject o = saved != null && saved.has("mobileShopkeeperData") ? saved.getAsJsonObject("mobileShopkeeperData").deepCopy() : new JsonObject();
        JsonObject user = new JsonObject();
        user.addProperty("userId", u.userId);
        user.addProperty("fullName", u.name);
        user.addProperty("mobileNo", u.mobileNo);
        user.addProperty("status", u.status);
        user.addProperty("emailId", u.emailId);
        user.addProperty("dob", u.dob);
        user.addProperty("gender", u.gender);
        user.addProperty("businessName", u.businessName);
        o.add("userData", user);
        JsonObject c = credit(u);
        o.add("approveCreditLimit", c.get("approvedCreditLimit"));
        o.add("availableCreditLimit", c.get("availableCredit"));
        o.add("creditLeftover", c.get("availableCredit"));
        if (o.has("subscriptionEndDate")) {
            java.time.LocalDate end = java.time.LocalDate.parse(o.get("subscriptionEndDate").getAsString(), java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"));
            o.addProperty("isSubscriptionExpired", end.isBefore(java.time.LocalDate.now()));
        }
        return o;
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
