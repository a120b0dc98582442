// Stands in for the app's backend: help content (screen data of process MOB012), the FAQs and feedback on either.
package com.lorritro.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorritro.standin.StandInServer.Reply;
import com.lorritro.standin.StandInServer.Req;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Help screens and FAQs come from data.json ("help", "faqs"); feedback is kept per user and content. */
final class HelpHandlers {
    private HelpHandlers() { }

    static void register(StandInServer s) {
        // Each help screen is the screen data of "<code>/MOB012": its support content and the player's key.
        JsonObject help = s.data.getAsJsonObject("help");
        JsonObject screens = s.data.getAsJsonObject("screens");
        for (Map.Entry<String, JsonElement> e : help.getAsJsonObject("screens").entrySet()) {
            JsonObject screen = new JsonObject();
            screen.add("mobileSupport", e.getValue());
            JsonObject props = new JsonObject();
            props.add("youtube_api_key", help.get("youtube_api_key"));
            screen.add("propertiesMap", props);
            screens.add(e.getKey() + "/MOB012", screen);
        }
        // The home's screen data lists the screens that have help (support_list); the app shows their help icons.
        JsonArray codes = new JsonArray();
        for (String code : help.getAsJsonObject("screens").keySet()) codes.add(code);
        screens.getAsJsonObject("MOBS005").getAsJsonObject("propertiesMap").add("support_list", codes);
        Map<String, Boolean> feedback = new ConcurrentHashMap<>();
        s.on("mobile/getFaqs", r -> faqs(s, r));
        s.on("mobile/supportContentFeedback", r -> {
            String type = r.str("contentType"), id = r.str("contentId");
            if (s.users.get(String.valueOf(r.mobile())) == null) return Reply.ok(AccountHandlers.result("ERRSUP01", "This mobile number is not registered"), null);
            if (id == null || !contentExists(s, type, Long.parseLong(id))) return Reply.ok(AccountHandlers.result("ERRSUP02", "No such help content"), null);
            if (r.str("isUseful") == null) return Reply.ok(AccountHandlers.result("ERRSUP03", "Please say whether the content was useful"), null);
            feedback.put(r.mobile() + "/" + type + "/" + id, Boolean.parseBoolean(r.str("isUseful")));
            return Reply.ok(AccountHandlers.result(null, "Thank you for your feedback"), null);
        });
    }

    /** The FAQ set asked for (faqProductCode), all products or only the one of processCode. */
    private static Reply faqs(StandInServer s, Req r) {
        JsonElement set = s.data.getAsJsonObject("faqs").get(String.valueOf(r.str("faqProductCode")));
        if (set == null) return Reply.ok(AccountHandlers.result("ERRFAQ01", "No FAQs for " + r.str("faqProductCode")), null);
        String process = r.str("processCode");
        JsonArray products = new JsonArray();
        for (JsonElement p : set.getAsJsonArray())
            if (process == null || process.isEmpty() || process.equals(p.getAsJsonObject().get("processCode").getAsString())) products.add(p);
        JsonObject out = AccountHandlers.result(null, null);
        out.add("productFaqDetailList", products);
        return Reply.ok(out, null);
    }

    /** A help screen (mobile_screen_support_content, by mobileContentScreenId) or an FAQ answer (xtracap_faq_qna, by qnaId). */
    private static boolean contentExists(StandInServer s, String type, long id) {
        if ("mobile_screen_support_content".equals(type)) {
            for (Map.Entry<String, JsonElement> e : s.data.getAsJsonObject("help").getAsJsonObject("screens").entrySet())
                if (e.getValue().getAsJsonObject().get("mobileContentScreenId").getAsLong() == id) return true;
        } else if ("xtracap_faq_qna".equals(type)) {
            for (Map.Entry<String, JsonElement> set : s.data.getAsJsonObject("faqs").entrySet())
                for (JsonElement p : set.getValue().getAsJsonArray())
                    for (JsonElement section : p.getAsJsonObject().getAsJsonArray("productSectionList"))
                        for (JsonElement qa : section.getAsJsonObject().getAsJsonArray("qnaList"))
                            if (qa.getAsJsonObject().get("qnaId").getAsLong() == id) return true;
        }
        return false;
    }
}
