/*
 * Pairs a screen type string with that screen's list of option entries, with no logic of its own.
 */
package com.lorritro.models;

import java.util.List;

public class MobileScreenDTO {
    private String screenType;
    /**
     * Unlike screenType, this field is package-private. The list reference is stored and returned
     * without copying, so edits made through the getter change this object's list.
     */
    List<MobileScreenOptionDTO> mobileScreenOptions;

    public List<MobileScreenOptionDTO> getMobileScreenOptions() {
        return mobileScreenOptions;
    }

    public String getScreenType() {
        return screenType;
    }

    public void setMobileScreenOptions(List<MobileScreenOptionDTO> mobileScreenOptions) {
        this.mobileScreenOptions = mobileScreenOptions;
    }

    public void setScreenType(String screenType) {
        this.screenType = screenType;
    }
}
