package com.teldatro.sdk;

import java.util.ArrayList;

import sdk.language.LanguageItem;

public class EngageUConstantKeys {

    /**
     * The languages the game is played in; the codes are the ones EngageUHomeActivity maps to a locale.
     */
    public static class Languages {
        public static ArrayList<LanguageItem> getLanguageList() {
            ArrayList<LanguageItem> languages = new ArrayList<>();
            languages.add(new LanguageItem("English", "IN_EN"));
            languages.add(new LanguageItem("हिन्दी", "IN_HI"));
            languages.add(new LanguageItem("मराठी", "IN_MR"));
            return languages;
        }
    }
}
