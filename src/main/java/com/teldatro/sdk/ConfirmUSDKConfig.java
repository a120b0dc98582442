/*
 * The caller sets the user, language, agent, tenant credentials, redirect time and score flag, and
 * the SDK screens read them back through the getters. A user can be made only through
 * setConfirmUSDKUser, because ConfirmUSDKUser's constructor is package-private.
 */
package com.teldatro.sdk;

/**
 * The user, tenant and display settings the SDK screens read.
 */
public class ConfirmUSDKConfig {
    /**
     * Null until setConfirmUSDKUser is called.
     */
    private ConfirmUSDKUser confirmUSDKUser;
    /**
     * Starts as an empty string rather than null, so getLanguage returns null only after
     * setLanguage(null).
     */
    private String language = "";
    private String agentId;
    private String tenantAccessKey;
    private String tenantAccessToken;
    // Negative means no redirect time is sent to the game.
    private int redirectTimeInMills = -1;
    /**
     * False until setNeedToDisplayScore(true) is called.
     */
    private boolean needToDisplayScore;
    /**
     * Both flags are final and set to true, with no setters, so isVoiceOverRequired and
     * isLangSelectionRequired always return true.
     */
    private final boolean voiceOverRequired = true;
    private final boolean langSelectionRequired = true;

    /**
     * Each call replaces the whole user with a new ConfirmUSDKUser built from the three values.
     */
    public void setConfirmUSDKUser(String firstName, String lastName, String referenceId) {
        confirmUSDKUser = new ConfirmUSDKUser(firstName, lastName, referenceId);
    }

    public ConfirmUSDKUser getConfirmUSDKUser() {
        return confirmUSDKUser;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getTenantAccessKey() {
        return tenantAccessKey;
    }

    public void setTenantAccessKey(String tenantAccessKey) {
        this.tenantAccessKey = tenantAccessKey;
    }

    public String getTenantAccessToken() {
        return tenantAccessToken;
    }

    public void setTenantAccessToken(String tenantAccessToken) {
        this.tenantAccessToken = tenantAccessToken;
    }

    public int getRedirectTimeInMills() {
        return redirectTimeInMills;
    }

    public void setRedirectTimeInMills(int redirectTimeInMills) {
        this.redirectTimeInMills = redirectTimeInMills;
    }

    public boolean isNeedToDisplayScore() {
        return needToDisplayScore;
    }

    public void setNeedToDisplayScore(boolean needToDisplayScore) {
        this.needToDisplayScore = needToDisplayScore;
    }

    public boolean isVoiceOverRequired() {
        return voiceOverRequired;
    }

    public boolean isLangSelectionRequired() {
        return langSelectionRequired;
    }

    /**
     * Immutable: its three final fields are set once, in the package-private constructor that
     * setConfirmUSDKUser calls.
     */
    public static class ConfirmUSDKUser {
        private final String firstName;
        private final String lastName;
        private final String referenceId;

        ConfirmUSDKUser(String firstName, String lastName, String referenceId) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.referenceId = referenceId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getReferenceId() {
            return referenceId;
        }
    }
}
