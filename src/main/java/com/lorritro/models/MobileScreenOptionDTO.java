/*
 * Describes one option on a mobile screen by display name, type and icon name, together with the
 * list of sub-options grouped under it. Each getter and setter stores or returns the given
 * reference unchanged, so a list handed to the setter remains shared with the caller.
 */
package com.lorritro.models;

import java.util.List;

public class MobileScreenOptionDTO {
	/**
	 * Unlike the other fields this one has package access, so code in the same package can read or
	 * replace it without the accessors.
	 */
	List<MobileScreenSubOptionDTO> mobileScreenSubOptions;
	private String screenOptionDisplayName;
	private String screenOptionType;
	private String iconName;

	public String getIconName() {
		return iconName;
	}

	public List<MobileScreenSubOptionDTO> getMobileScreenSubOptions() {
		return mobileScreenSubOptions;
	}

	public String getScreenOptionDisplayName() {
		return screenOptionDisplayName;
	}

	public String getScreenOptionType() {
		return screenOptionType;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public void setMobileScreenSubOptions(
			List<MobileScreenSubOptionDTO> mobileScreenSubOptions) {
		this.mobileScreenSubOptions = mobileScreenSubOptions;
	}

	public void setScreenOptionDisplayName(String screenOptionDisplayName) {
		this.screenOptionDisplayName = screenOptionDisplayName;
	}

	public void setScreenOptionType(String screenOptionType) {
		this.screenOptionType = screenOptionType;
	}

}
