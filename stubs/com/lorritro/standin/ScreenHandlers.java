// Stands in for the app's backend: server-driven screen data, drawer options (in the user's language), city lists and stored files.
package com.lorritro.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorritro.standin.StandInServer.Reply;
import com.lorritro.standin.StandInServer.Req;
import com.lorritro.standin.StandInServer.User;

import java.util.ArrayList;
import java.util.List;

final class ScreenHandlers {
    private ScreenHandlers() { }

    static void register(StandInServer s) {
        s.on("mobile/getMobileScreenData", r -> screenData(s, r));
        s.on("mobile/getMobileScreenOption", r -> screenOptions(s, r));
        s.on("mobile/getCities", r -> {
            JsonElement cities = s.data.getAsJsonObject("cities").get(String.valueOf(r.query.get("stateId")));
            return cities == null ? Reply.fail("No cities for this state") : Reply.ok(cities, null);
        });
        s.on("mobile/getImageByImagePath", r -> document(s, r));
        s.on("mobile/getPdfByDocumentPath", r -> document(s, r));
    }

    /** The screen's data (data.json "screens", by "stage/process" or by stage) with the user's open stage, what the server
     *  knows of the user (User.screens, over the screen's own), whether help (a "stage/MOB012" screen) exists, and the update flag. */
    private static Reply screenData(StandInServer s, Req r) {
        String stage = r.str("stageCode"), process = r.str("processCode");
        JsonObject screens = s.data.getAsJsonObject("screens");
        JsonObject screen = screens.has(stage + "/" + process) ? screens.getAsJsonObject(stage + "/" + process) : screens.getAsJsonObject(stage);
        if (screen == null) return Reply.ok(AccountHandlers.result("ERRSCR01", "No screen data for " + stage + "/" + process), null);
        JsonObject out = screen.deepCopy();
        User u = s.users.get(String.valueOf(r.mobile()));
        JsonObject w = u == null ? null : s.mobileWorkflow(u);
        if (w != null && !out.has("mobileWorkflow")) out.add("mobileWorkflow", w);
        JsonObject known = u == null || u.screens == null ? null : u.screens.getAsJsonObject(stage);
        if (known != null) for (String k : known.keySet()) out.add(k, known.get(k));
        if (!out.has("isSupportAvailable")) out.addProperty("isSupportAvailable", screens.has(stage + "/MOB012"));
        JsonObject props = out.getAsJsonObject("propertiesMap");
        JsonObject details = r.obj("mobileDetails");
        if (props != null && props.has("is_app_update_required") && details != null && details.has("appVersionCode")) {
            JsonObject v = s.data.getAsJsonObject("versions").getAsJsonObject("android/b2cApp");
            props.addProperty("is_app_update_required", details.get("appVersionCode").getAsInt() < v.get("currentVersionCode").getAsInt());
        }
        return Reply.ok(out, null);
    }

    /** The drawer (data.json "screenOptions" by process code); an option with "statuses" shows only to users in one of them.
     *  Its names are in the user's preferred language where data.json "screenOptionNames" has that language. */
    private static Reply screenOptions(StandInServer s, Req r) {
        JsonObject menu = s.data.getAsJsonObject("screenOptions").getAsJsonObject(String.valueOf(r.str("processCode")));
        if (menu == null) return Reply.fail("No options for " + r.str("processCode"));
        User u = s.users.get(String.valueOf(r.mobile()));
        JsonObject names = u == null ? null : s.data.getAsJsonObject("screenOptionNames").getAsJsonObject(u.preferedLangCode);
        JsonArray options = new JsonArray();
        for (JsonElement e : menu.getAsJsonArray("options")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            JsonElement statuses = o.remove("statuses");
            if (names != null) {
                name(o, "screenOptionType", "screenOptionDisplayName", names);
                for (JsonElement sub : o.getAsJsonArray("mobileScreenSubOptions"))
                    name(sub.getAsJsonObject(), "screenSubOptionType", "screenSubOptionDisplayName", names);
            }
            if (statuses == null || u != null && statuses.getAsJsonArray().contains(new com.google.gson.JsonPrimitive(u.status))) options.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("screenType", r.str("stageCode"));
        out.add("mobileScreenOptions", options);
        return Reply.ok(out, null);
    }

    /** Gives the option the name its type has in the language's names, if there is one. */
    private static void name(JsonObject option, String type, String display, JsonObject names) {
        JsonElement name = names.get(option.get(type).getAsString());
        if (name != null) option.add(display, name);
    }

    /** A stored file by the path the server gave out: plain, or encrypted and followed by "@@...". */
    private static Reply document(StandInServer s, Req r) {
        String path = String.valueOf(r.query.get("documentPath")).split("@@")[0];
        String plain = StandInServer.CIPHER.decrypt(path);
        if (plain != null) path = plain;
        byte[] bytes = s.documents.get(path);
        if (bytes == null) return Reply.fail("No such document").http(404);
        String lower = path.toLowerCase();
        return Reply.file(bytes, lower.endsWith(".pdf") ? "application/pdf" : lower.endsWith(".png") ? "image/png" : "image/jpeg");
    }

    /** The language codes the language screen (MOBS019/MOB011) offers. */
    static List<String> languages(StandInServer s) {
        List<String> codes = new ArrayList<>();
        JsonObject screen = s.data.getAsJsonObject("screens").getAsJsonObject("MOBS019/MOB011");
        for (JsonElement e : screen.getAsJsonObject("itemsMap").getAsJsonArray("available_languages"))
            codes.add(e.getAsJsonObject().get("itemCode").getAsString().toUpperCase());
        return codes;
    }
}
