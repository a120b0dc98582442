/*
 * Holds the display name, link, message and type of one sub-option, the entries that
 * MobileScreenOptionDTO keeps in its list under an option. All four values are plain strings that
 * stay null until a setter runs, and each getter returns exactly what was stored.
 */
package com.lorritro.models;

public class MobileScreenSubOptionDTO {
	private String screenSubOptionDisplayName;
	private String screenSubOptionLink;
	private String screenSubOptionMessage;
	private String screenSubOptionType;

	public String getScreenSubOptionDisplayName() {
		return screenSubOptionDisplayName;
	}

	public String getScreenSubOptionLink() {
		return screenSubOptionLink;
	}

	public String getScreenSubOptionMessage() {
		return screenSubOptionMessage;
	}

	public String getScreenSubOptionType() {
		return screenSubOptionType;
	}

	public void setScreenSubOptionDisplayName(String screenSubOptionDisplayName) {
		this.screenSubOptionDisplayName = screenSubOptionDisplayName;
	}

	public void setScreenSubOptionLink(String screenSubOptionLink) {
		this.screenSubOptionLink = screenSubOptionLink;
	}

	public void setScreenSubOptionMessage(String screenSubOptionMessage) {
		this.screenSubOptionMessage = screenSubOptionMessage;
	}

	public void setScreenSubOptionType(String screenSubOptionType) {
		this.screenSubOptionType = screenSubOptionType;
	}

}
