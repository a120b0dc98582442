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
import java.util.Locale;

import javax.imageio.ImageIO;

/** The state (suppliers, payments, loans from data.json "invoiceData") is this server's own copy; the invoices are the
 *  server's one store of them (StandInServer.invoices), a user's credit limit and what is left of it the User's (CreditHandlers). */
final class InvoiceHandlers {
    final StandInServer s;
    final JsonObject state;

    /** Per stage, what the user's own data adds to that screen's data (data.json "screens" holds the rest). */
    final java.util.Map<String, java.util.function.BiConsumer<User, JsonObject>> screens = new java.util.HashMap<>();
    /** each user's limit increase and business-loan application, by number and process code (see start). */
    final java.util.Map<String, JsonObject> workflows = new java.util.concurrent.ConcurrentHashMap<>();

    private InvoiceHandlers(StandInServer s) {
        this.s = s;
        state = s.data.getAsJsonObject("invoiceData").deepCopy();
        state.remove("invoices");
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
        // the ongoing business loans (data "loans"), each with what is left, due and overdue from its repayments.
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
        // the credit-limit increase (MOB007). Its maximum is twice the approved limit (the app shows half of it as the
        // current limit); once applied for, its workflow (data "cleStages") with the lender's rule for STG042 (data
        // "cleRule"). The last stage, e-sign, cannot be done from the app (README), so nothing here raises the limit yet.
        h.screen("MOBS010", (u, out) -> {
            JsonObject cle = new JsonObject();
            JsonObject w = h.workflow(u, "MOB007");
            cle.addProperty("maxAllowedCreditLimit", (long) (u.creditLimit * 2));
            cle.addProperty("isCLEInProgress", w != null);
            out.add("creditLimitEnhancement", cle);
            if (w == null) return;
            h.workflowData(w, out);
            out.add("requiredParamaterRule", h.state.get("cleRule"));
            out.add("documentMap", new JsonObject());
            out.add("mobileShopkeeperData", h.shopkeeperData(u));
        });
        h.screen("STG044", (u, out) -> out.add("registrationFeeDTO", h.fees(u, "STG044", h.state.getAsJsonObject("cleFee"))));
        s.on("mobile/initiateCreditLimitEnhancementProcess", r -> {
            User u = s.users.get(String.valueOf(r.mobile()));
            if (u == null) return Reply.ok(AccountHandlers.result("ERRCLE01", "This mobile number is not registered"), null);
            if (!"approved".equalsIgnoreCase(u.status)) return Reply.ok(AccountHandlers.result("ERRCLE02", "Only an approved account can ask for a higher limit"), null);
            if (h.workflow(u, "MOB007") != null) return Reply.ok(AccountHandlers.result("ERRCLE03", "Your request is already in progress"), null);
            h.start(u, "MOB007", h.state.getAsJsonArray("cleStages"));
            return Reply.ok(AccountHandlers.result(null, "Your request for a higher limit has been started"), null);
        });
        // the business-loan application (MOB008): the offer from the user's limit (data "businessLoan"), its terms to
        // accept first, then the stages, each with its screen's data: the fee, the bank account (the bank screen's lists and
        // cheques), the repayment mandate (the account just saved); e-sign ends it and cannot be done from the app (README).
        h.screen("STG047", (u, out) -> {
            JsonObject bl = h.state.getAsJsonObject("businessLoan");
            JsonObject loan = h.loan(u);
            if (loan.get("loanAmount").getAsDouble() <= 0) {
                out.add("errors", AccountHandlers.result("ERRBL03", "No business loan is on offer to you yet").get("errors"));
                return;
            }
            JsonObject w = h.workflow(u, "MOB008");
            if (w == null) w = h.start(u, "MOB008", bl.getAsJsonArray("stages"));
            loan.addProperty("isTermsAccepted", w.getAsJsonArray("stages").get(0).getAsJsonObject().get("isCompleted").getAsBoolean());
            out.add("loanDisbursement", loan);
            JsonObject due = new JsonObject();
            due.add("receivableAmount", loan.get("loanAmount"));
            out.add("shopCollection", due);
            JsonObject terms = bl.getAsJsonObject("terms").deepCopy();
            terms.addProperty("itemValue", String.format(Locale.ROOT, terms.get("itemValue").getAsString(), loan.get("loanAmount").getAsLong(), loan.get("loanPeriod").getAsLong()));
            JsonArray list = new JsonArray();
            list.add(terms);
            JsonObject bank = s.data.getAsJsonObject("screens").getAsJsonObject("STG066/MOB013");
            // the bank screen's lists (the home keeps the account types from the last screen data it loaded)
            JsonObject items = bank.getAsJsonObject("itemsMap").deepCopy();
            items.add("business_loan_registration", list);
            out.add("itemsMap", items);
            if ("STG049".equals(h.open(w))) out.add("documentMap", bank.get("documentMap"));
            JsonObject account = OnboardingDocsHandlers.bankAccount(s, u);
            if ("STG050".equals(h.open(w)) && account != null) {
                JsonObject mandate = bl.getAsJsonObject("mandate").deepCopy(), documents = new JsonObject();
                JsonObject doc = mandate.remove("document").getAsJsonObject();
                documents.add(doc.get("checklistValueName").getAsString(), doc);
                out.add("documentMap", documents);
                mandate.add("accountNumber", account.get("accountNumber"));
                mandate.add("accountHolderName", account.get("accountHolderName"));
                mandate.add("ifscCode", account.get("ifscCode"));
                for (JsonElement b : s.data.getAsJsonArray("banks"))
                    if (b.getAsJsonObject().get("bankMasterId").equals(account.get("bankMasterId"))) mandate.add("bankName", b.getAsJsonObject().get("bankName"));
                mandate.add("loanNumber", loan.get("shopkeeperLoanId"));
                mandate.add("workflowMasterId", w.get("workflowMasterId"));
                // the paper form to print, sign and upload, filled for this user's loan and account
                String form = "documents/" + u.userId + "/paper_mandate.pdf";
                s.documents.put(form, pdf(java.util.Arrays.asList(str(mandate, "message"), "Loan number: " + str(mandate, "loanNumber"),
                        "Bank: " + str(mandate, "bankName"), "Account number: " + str(mandate, "accountNumber"), "IFSC: " + str(mandate, "ifscCode"))));
                mandate.addProperty("url", s.baseUrl() + "mobile/getPdfByDocumentPath?documentPath=" + form);
                out.add("accountDetails", mandate);
            }
            h.workflowData(w, out);
        });
        h.screen("STG051", (u, out) -> {
            JsonObject bl = h.state.getAsJsonObject("businessLoan"), fee = bl.getAsJsonObject("fee").deepCopy();
            fee.addProperty("fileChargesAmount", h.loan(u).get("loanAmount").getAsDouble() * bl.getAsJsonObject("offer").get("processingFeeRate").getAsDouble() / 100);
            out.add("registrationFeeDTO", h.fees(u, "STG051", fee));
        });
        // a user who has a business loan (LOTTBL) gets its loans' repayment schedules on this screen instead of an
        // application, and the home opens them (BusinessLoanActivity).
        java.util.function.BiConsumer<User, JsonObject> application = h.screens.get("STG047");
        h.screen("STG047", (u, out) -> {
            if (u.loanTypes == null || !u.loanTypes.contains("LOTTBL")) { application.accept(u, out); return; }
            JsonArray schedules = new JsonArray();
            for (JsonObject l : h.list("loans")) if (u.mobileNo.equals(str(l, "shopkeeperMobileNo"))) {
                double amount = l.get("loanAmount").getAsDouble(), rate = l.get("interestRate").getAsDouble() / 1200;
                int months = l.get("loanPeriod").getAsInt();
                double emi = amount * rate * Math.pow(1 + rate, months) / (Math.pow(1 + rate, months) - 1);
                JsonObject o = new JsonObject();
                o.add("disbursedAmount", l.get("loanAmount"));
                o.add("loanPeriod", l.get("loanPeriod"));
                o.add("interestRate", l.get("interestRate"));
                o.addProperty("emiAmount", emi);
                o.addProperty("totalAmount", emi * months);
                schedules.add(o);
            }
            out.add("repaymentSchedules", schedules);
        });
        s.on("mobile/saveBLTermsAndCondition", r -> {
            JsonObject bl = h.state.getAsJsonObject("businessLoan");
            String termsId = bl.getAsJsonObject("terms").get("itemId").getAsString();
            if (!termsId.equals(r.str("termsAndConditionId"))) return Reply.ok(AccountHandlers.result("ERRBL01", "Please accept the current terms"), null);
            User u = s.users.get(String.valueOf(r.mobile()));
            if (u == null || h.workflow(u, "MOB008") == null) return Reply.ok(AccountHandlers.result("ERRBL02", "You have no business loan application"), null);
            h.complete(u, "STG048");
            return Reply.ok(AccountHandlers.result(null, "Terms accepted"), null);
        });
        // the paper repayment mandate of the business loan: it must name the loan and the document its screen's data gave.
        s.on("mobile/uploadNACHMandate", r -> {
            User u = s.users.get(String.valueOf(r.mobile()));
            JsonObject w = u == null ? null : h.workflow(u, "MOB008"), doc = r.obj("document");
            if (w == null || !"STG050".equals(h.open(w))) return Reply.ok(AccountHandlers.result("ERRMND01", "No mandate is due on your loan"), null);
            if (r.json.get("loanDisbursementId") == null || !r.json.get("loanDisbursementId").equals(h.loan(u).get("loanDisbursementId")))
                return Reply.ok(AccountHandlers.result("ERRMND02", "This mandate is not for your loan"), null);
            String name = h.state.getAsJsonObject("businessLoan").getAsJsonObject("mandate").getAsJsonObject("document").get("checklistValueName").getAsString();
            if (doc == null || !name.equals(Req.str(doc, "checklistValueName"))) return Reply.ok(AccountHandlers.result("ERRDOC01", "Unknown document"), null);
            if (Req.str(doc, "base64String") == null || Req.str(doc, "base64String").isEmpty()) return Reply.ok(AccountHandlers.result("ERRDOC02", "The file is empty"), null);
            s.documents.put(u.mobileNo + "/" + name, java.util.Base64.getDecoder().decode(Req.str(doc, "base64String")));
            h.complete(u, "STG050");
            return Reply.ok(AccountHandlers.result(null, "Your mandate has been received"), null);
        });
        s.workflows.add(h::complete);
        s.paymentsSettled.add(() -> s.users.values().forEach(h::openRepayment));   // a repayment as soon as it is reported
        // the home screen's repayment account (data "repaymentAccount", one UPI address a shopkeeper) and the next due,
        // whose reference and amount the UPI link carries (tr, am).
        h.screen("MOBS005", (u, out) -> {
            if (out.has("errors") && out.getAsJsonArray("errors").size() > 0) return;   // the home's data carries an empty list
            h.askRating(u, out);
            if (!out.has("mobileShopkeeperData")) out.add("mobileShopkeeperData", new JsonObject());
            JsonObject data = out.getAsJsonObject("mobileShopkeeperData"), open = h.openRepayment(u);
            if (!data.has("repaymentBankDetails")) {
                JsonObject acc = h.state.getAsJsonObject("repaymentAccount").deepCopy();
                String vpa = String.format(acc.remove("upiIdFormat").getAsString(), u.mobileNo);
                acc.addProperty("accountNumber", String.format(acc.get("accountNumber").getAsString(), u.mobileNo));
                acc.addProperty("upiId", vpa);
                acc.addProperty("upiLink", "upi://pay?pa=" + vpa + "&pn=" + acc.get("accountHolderName").getAsString().replace(" ", "%20") + "&cu=INR"
                        + (open == null ? "" : "&tr=" + reference(open) + "&am=" + str(open, "receivableAmount")));
                acc.add("upiLinkQR", acc.get("upiLink"));
                acc.addProperty("bridge2payShareMessage", "Pay " + u.name + "'s LorriTro dues to UPI " + vpa);
                JsonArray list = new JsonArray();
                list.add(acc);
                data.add("repaymentBankDetails", list);
            }
            // a business-loan user's credit tab shows the ongoing loan from the home data
            if (u.loanTypes != null && u.loanTypes.contains("LOTTBL")) h.screens.get("MOBS012").accept(u, out);
            if (out.has("shopCollection") || open == null) return;
            JsonObject due = open.deepCopy();
            due.addProperty("receivableType", "failed".equals(str(open, "receivableStatus")) ? "OVERDUE" : "REPAYMENT DUE");
            out.add("shopCollection", due);
        });
        h.screen("MOBS008", (u, out) -> out.add("mobileShopkeeperData", h.shopkeeperData(u)));
        for (JsonObject inv : s.invoices)
            for (JsonElement f : inv.getAsJsonArray("filePaths"))
                s.documents.put(f.getAsJsonObject().get("filePath").getAsString(), h.invoicePage(inv, f.getAsJsonObject()));
        s.on("mobile/getShopkeeperAllInvoices", r -> {
            User u = h.byId(r.plain);
            if (u == null) return Reply.fail("No such user");
            JsonArray out = new JsonArray();
            for (JsonObject inv : s.invoicesOf(u)) out.add(h.bean(inv, u));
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
            if (approved && inv.get("requestedAmount").getAsDouble() > u.availableCredit)
                return Reply.ok(AccountHandlers.result("ERRINV04", "The amount is more than your available credit"), null);
            inv.addProperty("invoiceStatus", approved ? "In progress" : "Rejected");
            if (!approved) inv.addProperty("remarks", r.str("remarks").trim());
            u.availableCredit -= CreditHandlers.drawn(inv);   // an approved invoice draws on the limit
            return Reply.ok(AccountHandlers.result(null, approved ? "Invoice approved" : "Invoice rejected"), null);
        });
        s.on("mobile/getSupplierData", r -> {
            User u = s.users.get(String.valueOf(r.mobile()));
            JsonArray out = new JsonArray();
            if (u != null) for (JsonObject sup : u.suppliers) {
                JsonObject o = h.supplierOf(u, str(sup, "gstNo"));
                o.addProperty("shopkeeperMobileNo", u.mobileNo);
                double financed = 0;
                int count = 0;
                for (JsonObject inv : s.invoices)
                    if (u.mobileNo.equals(str(inv, "shopkeeperMobileNo")) && sup.get("gstNo").getAsString().equals(str(inv, "supplierGst"))
                            && inv.get("disburseAmount").getAsDouble() > 0) {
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
            h.openRepayment(u);   // records the repayments paid since
            JsonArray out = new JsonArray();
            for (JsonObject p : h.list("payments")) if (u.mobileNo.equals(str(p, "shopkeeperMobileNo"))) {
                JsonObject o = p.deepCopy();
                o.addProperty("shopkeeperName", u.name);
                out.add(o);
            }
            return Reply.ok(out, null);
        });
        s.on("mobile/getDocumentFilePath", r -> h.document(r));
        // the disbursal and supplier ratings the home's sheet sends are kept by invoice (data "ratings"); the upload's stay with CreditHandlers
        Handler uploadRating = s.handlers.get("mobile/processRatingCallBack");
        s.on("mobile/processRatingCallBack", r -> {
            JsonArray sent = r.json.has("lstInvoiceRating") ? r.json.getAsJsonArray("lstInvoiceRating") : new JsonArray();
            JsonArray errors = new JsonArray();
            for (JsonElement e : sent) {
                JsonObject rating = e.getAsJsonObject();
                String kind = str(rating, "ratingType");
                if (!"invoice_disbursal_rating".equals(kind) && !"supplier_rating".equals(kind)) return uploadRating.handle(r);
                JsonObject inv = h.invoice(str(rating, "invoiceDisbursementId"));
                if (inv == null || !str(inv, "shopkeeperMobileNo").equals(str(rating, "shopkeeperMobileNumber")) || inv.get("disburseAmount").getAsDouble() <= 0) {
                    errors.add(AccountHandlers.result("ERRRAT01", "No such invoice").getAsJsonArray("errors").get(0));
                    continue;
                }
                JsonObject ratings = h.state.getAsJsonObject("ratings");
                if (!ratings.has(str(inv, "requestNo"))) ratings.add(str(inv, "requestNo"), new JsonObject());
                ratings.getAsJsonObject(str(inv, "requestNo")).add(kind, rating);
            }
            if (sent.size() == 0) return uploadRating.handle(r);
            JsonObject out = new JsonObject();
            out.add("errors", errors);
            out.addProperty("responseMessage", errors.size() == 0 ? "Thank you for your feedback" : "Failure");
            return Reply.ok(out, null);
        });
        SupplierHandlers.register(s, h);
    }

    /** the first of the user's disbursed invoices whose disbursal is not yet rated asks the home for its disbursal and
     *  supplier rating (RatingDTO), each with its own checkpoints from data.json "credit" ratingCheckpoints. */
    void askRating(User u, JsonObject out) {
        for (JsonObject inv : s.invoicesOf(u)) {
            JsonObject given = state.getAsJsonObject("ratings").getAsJsonObject(str(inv, "requestNo"));
            if (inv.get("disburseAmount").getAsDouble() <= 0 || given != null && given.has("invoice_disbursal_rating")) continue;
            JsonArray list = new JsonArray();
            for (String kind : new String[]{"invoice_disbursal_rating", "supplier_rating"}) {
                JsonObject rating = new JsonObject();
                rating.addProperty("supplier_rating".equals(kind) ? "isSupplierRating" : "isInvoiceDisbursedRating", true);
                rating.addProperty("invoiceDisbursementId", Long.parseLong(str(inv, "requestNo")));
                JsonArray checkpoints = new JsonArray();
                for (JsonElement c : s.data.getAsJsonObject("credit").getAsJsonArray("ratingCheckpoints"))
                    if (kind.equals(str(c.getAsJsonObject(), "itemName"))) checkpoints.add(c);
                rating.add("checkpointsWithReasons", checkpoints);
                list.add(rating);
            }
            JsonObject dto = new JsonObject();
            dto.add("lstInvoiceRating", list);
            out.add("ratingDTO", dto);
            return;
        }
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
            for (JsonObject inv : s.invoicesOf(u)) if (inv.get("disburseAmount").getAsDouble() > 0)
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
            lines.add("Approved credit limit: " + u.creditLimit);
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

    /** A one-page PDF (1.4, Helvetica) with these lines of text, each character past ASCII as '?'. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 780 Td 14 TL\n");
        for (String l : lines) text.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)").replaceAll("[^\\x20-\\x7e]", "?")).append(") Tj T*\n");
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
        for (int o : offsets) out.append(String.format(Locale.ROOT, "%010d 00000 n \n", o));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    void screen(String stageCode, java.util.function.BiConsumer<User, JsonObject> fill) { screens.put(stageCode, fill); }

    /** the user's limit increase (MOB007) or business-loan application (MOB008), or null when none was started. */
    JsonObject workflow(User u, String process) { return workflows.get(u.mobileNo + "/" + process); }

    /** Starts a workflow of these stages (the app's WorkflowStageDTO) with the first open. */
    JsonObject start(User u, String process, JsonArray stages) {
        JsonObject w = new JsonObject();
        w.addProperty("workflowType", process);
        w.addProperty("workflowMasterId", u.userId * 10 + ("MOB007".equals(process) ? 7 : 8));
        w.addProperty("workflowReferenceId", u.userId);
        JsonArray list = new JsonArray();
        for (JsonElement e : stages) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("isStageCreated", list.size() == 0);
            o.addProperty("isCompleted", false);
            o.addProperty("isStageBypassed", false);
            if (list.size() == 0) o.addProperty("stageCreationDate", today());
            list.add(o);
        }
        w.add("stages", list);
        workflows.put(u.mobileNo + "/" + process, w);
        return w;
    }

    /** The code of the workflow's open stage, or null after the last. */
    String open(JsonObject w) {
        for (JsonElement e : w.getAsJsonArray("stages"))
            if (!e.getAsJsonObject().get("isCompleted").getAsBoolean()) return str(e.getAsJsonObject(), "stageCode");
        return null;
    }

    /**
     * A step is done: when it is (or, in "completedBy", gives what) the open stage of one of the user's workflows, that
     * stage is completed and the next opened; a stage that needs no input from the user is the server's own and is done at once.
     */
    void complete(User u, String stageCode) {
        for (String process : new String[]{"MOB007", "MOB008"}) {
            JsonObject w = workflow(u, process);
            if (w == null) continue;
            JsonArray stages = w.getAsJsonArray("stages");
            String done = stageCode;
            for (int i = 0; i < stages.size(); i++) {
                JsonObject st = stages.get(i).getAsJsonObject();
                if (st.get("isCompleted").getAsBoolean()) continue;
                if (!done.equals(str(st, "stageCode")) && !done.equals(str(st, "completedBy"))) break;
                st.addProperty("isCompleted", true);
                st.addProperty("stageCompletionDate", today());
                if (i + 1 == stages.size()) break;
                JsonObject next = stages.get(i + 1).getAsJsonObject();
                next.addProperty("isStageCreated", true);
                next.addProperty("stageCreationDate", today());
                if (!next.get("isUserInputRequired").getAsBoolean()) done = str(next, "stageCode");
            }
        }
    }

    /** The workflow's part of its screen data: the stages and the ids the app sends back. */
    void workflowData(JsonObject w, JsonObject out) {
        for (String k : new String[]{"workflowType", "workflowMasterId", "workflowReferenceId"}) out.add(k, w.get(k));
        out.add("workflowStages", w.getAsJsonArray("stages").deepCopy());
    }

    /** The business loan on offer to the user, as the app's LoanDisbursementDTO: a share of its approved limit, on the product's rates. */
    JsonObject loan(User u) {
        JsonObject bl = state.getAsJsonObject("businessLoan"), loan = bl.getAsJsonObject("offer").deepCopy();
        long amount = Math.round(u.creditLimit * bl.get("limitShare").getAsDouble());
        loan.addProperty("loanAmount", amount);
        loan.addProperty("requestedAmount", amount);
        loan.addProperty("loanPeriodDesc", loan.get("loanPeriod").getAsLong() + " months");
        loan.add("loanPeriodId", loan.get("loanPeriod"));
        loan.addProperty("loanDisbursementId", u.userId * 10 + 8);
        loan.addProperty("shopkeeperLoanId", "BL" + java.time.LocalDate.now().getYear() + "-" + u.userId);
        loan.addProperty("workflowMasterId", u.userId * 10 + 8);
        return loan;
    }

    /** The fee of a stage (OnboardingDocsHandlers: the gateway's link and whether it is paid). */
    JsonArray fees(User u, String stageCode, JsonObject fee) {
        JsonArray list = new JsonArray();
        list.add(OnboardingDocsHandlers.fee(s, u, stageCode, 1, fee));
        return list;
    }

    static String today() { return java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy")); }

    /** The app's MobileShopkeeperDataDTO: the user's own details (its profile, its business name), what its profile
     *  screen keeps of it (addresses, loan terms, subscription: User.screens "MOBS008"), its limits (the User's, as the
     *  home shows them), and whether its subscription has lapsed. */
    JsonObject shopkeeperData(User u) {
        JsonObject saved = OnboardingHandlers.savedProfile(u);
        JsonObject o = saved != null ? saved.deepCopy() : new JsonObject();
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
        o.addProperty("approveCreditLimit", u.creditLimit);
        o.addProperty("availableCreditLimit", u.availableCredit);
        o.addProperty("creditLeftover", u.availableCredit);
        if (o.has("subscriptionEndDate")) {
            java.time.LocalDate end = java.time.LocalDate.parse(o.get("subscriptionEndDate").getAsString(), java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"));
            o.addProperty("isSubscriptionExpired", end.isBefore(java.time.LocalDate.now()));
        }
        return o;
    }

    /** An invoice as the app's ShopkeeperInvoiceBean, with the supplier's name and bank. */
    JsonObject bean(JsonObject inv, User shopkeeper) {
        JsonObject b = inv.deepCopy();
        b.addProperty("userId", shopkeeper.userId);
        JsonObject sup = supplierOf(shopkeeper, str(inv, "supplierGst"));
        if (sup != null) {
            b.add("supplierName", sup.get("supplierName"));
            b.add("gstNo", sup.get("gstNo"));
            for (String k : new String[]{"bankName", "bankAccountDetail", "bankIFSCCode", "bankAccountHolderName"}) b.add(k, sup.get(k));
            // a supplier that only this shopkeeper's entry knows: the bank it was added with
            if (!sup.has("bankAccountDetail") && sup.has("supplierBankDetail")) SupplierHandlers.addBank(b, sup.getAsJsonObject("supplierBankDetail"));
        }
        JsonObject rated = state.getAsJsonObject("ratings").getAsJsonObject(str(inv, "requestNo"));
        if (rated != null && rated.has("invoice_disbursal_rating")) b.addProperty("invoiceDisbursalRating", str(rated.getAsJsonObject("invoice_disbursal_rating"), "rating"));
        b.remove("supplierGst");
        return b;
    }

    /** The user's first open repayment (data "payments"); those before it that a UPI payment was reported for under their
     *  reference (server.payments) are first recorded as received, for the amount the link asked (am): what is left of the
     *  invoice it repays (loanNumber) drops by it, which gives back the credit it drew (CreditHandlers.drawn). */
    JsonObject openRepayment(User u) {
        for (JsonObject p : list("payments")) if (u.mobileNo.equals(str(p, "shopkeeperMobileNo")) && !"completed".equals(str(p, "receivableStatus"))) {
            Long paidAt = s.payments.get(reference(p));
            if (paidAt == null) return p;
            p.addProperty("receivedAmount", str(p, "receivableAmount"));
            p.addProperty("receivedDate", new java.text.SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(new java.util.Date(paidAt)));
            p.addProperty("receivableStatus", "completed");
            p.addProperty("nachReference", reference(p));
            JsonObject inv = invoice(str(p, "loanNumber"));
            if (inv == null) continue;
            double drew = CreditHandlers.drawn(inv), left = Math.max(0, inv.get("leftoverAmount").getAsDouble() - Double.parseDouble(str(p, "receivedAmount")));
            inv.addProperty("leftoverAmount", left);
            if (left == 0) {
                inv.addProperty("invoiceStatus", "Completed");
                inv.add("completedDate", p.get("receivedDate"));
            }
            u.availableCredit += drew - CreditHandlers.drawn(inv);
        }
        return null;
    }

    /** A repayment's transaction reference: its loan and due date. */
    static String reference(JsonObject payment) {
        return "LTR" + str(payment, "loanNumber").replaceAll("[^A-Za-z0-9]", "") + str(payment, "dueDate").replace("-", "");
    }

    JsonObject invoice(String requestNo) {
        for (JsonObject inv : s.invoices) if (String.valueOf(requestNo).equals(str(inv, "requestNo"))) return inv;
        return null;
    }

    /** One of the shopkeeper's suppliers, from the one list of them (User.suppliers: adding a supplier adds to it, an invoice upload names one of it),
     *  as the app's SupplierDTO: the supplier's own record (data "suppliers": mobile, bank, address), if it has one, under
     *  the shopkeeper's entry. */
    JsonObject supplierOf(User u, String gstNo) {
        for (JsonObject entry : u.suppliers) if (String.valueOf(gstNo).equalsIgnoreCase(str(entry, "gstNo"))) {
            JsonObject record = supplier(gstNo), o = record == null ? new JsonObject() : record.deepCopy();
            for (String k : entry.keySet()) o.add(k, entry.get(k));
            if (!o.has("suppliermasterId")) o.add("suppliermasterId", entry.get("supplierMasterId"));
            String status = String.valueOf(str(entry, "status"));
            o.addProperty("strStatus", status.equals("approved") ? "Approved" : status.equals("rejected") ? "Rejected" : "In progress");
            return o;
        }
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
