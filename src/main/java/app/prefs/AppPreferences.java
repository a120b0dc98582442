/*
 * Keeps the app's user session, feature flags, JSON lookup lists and a few money amounts in one
 * private SharedPreferences file, reached through a single enum instance. Every accessor reopens
 * that file through the application object, so all callers share the same values and they persist
 * across app restarts. Identity fields (user id, unique id, username, mobile number, business
 * name, VPA) are encrypted on write and decrypted on read; when decryption yields null, the raw
 * stored text is returned instead. Lists are stored as JSON strings and parsed with Gson on each
 * read, and doubles are kept as long bit patterns. clearSession drops only the logged-in user's
 * keys, while clearPreferences empties the whole file.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorritro.Utils.AppConfig;
import com.lorritro.Utils.EncryptDecryptUtil;
import com.lorritro.activities.LorriTroApplication;
import com.lorritro.models.ItemDTO;
import com.lorritro.models.Supplier;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A one-constant enum gives a single instance per process without explicit locking; callers reach
 * it as AppPreferences.INSTANCE.
 */
public enum AppPreferences {
    INSTANCE;

    /**
     * This is the file name for every read and write. Changing it points all accessors at a new,
     * empty file, so every getter returns its default until values are written again.
     */
    private String prefsName = "lorritro";


    /**
     * The file is looked up on each call rather than cached, which relies on
     * LorriTroApplication.getInstance() returning the running application. Android hands back the
     * same SharedPreferences object for a given name within a process, so each write is visible to
     * later reads.
     */
    private SharedPreferences getPreferences() {
        return LorriTroApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public boolean isRateInitTime() {
        // The default is false when the key was never written; clearSession does not remove this
        // key.
        return getPreferences().getBoolean("rate_init_time", false);
    }

    public void setRateInitTime(boolean initTime) {
        // Most setters here use commit(). It writes to disk synchronously on the calling thread
        // and returns a success flag that is ignored, so a failed write goes unnoticed.
        getPreferences().edit().putBoolean("rate_init_time", initTime).commit();
    }

    public Boolean getAllowedApplyCredit() {
        return getPreferences().getBoolean("isAllowedApplyCredit", false);
    }

    public String getHissabTransactionType() {
        // The "[]" default lets callers parse the value as an empty JSON array before anything is
        // saved. clearSession removes this key, so it falls back to "[]" after logout.
        return getPreferences().getString("hissab_transactionType", "[]");
    }

    public void setAllowedApplyCredit(Boolean allowedApplyCredit) {
        getPreferences().edit().putBoolean("isAllowedApplyCredit", allowedApplyCredit).commit();
    }

    public String getUserStatus() {
        // This returns null when no status is stored, unlike most string getters here, which
        // default to "".
        return getPreferences().getString("userstatus", null);

    }

    public void setAllowedBuyGold(Boolean allowedBuyGold) {
        getPreferences().edit().putBoolean("allowedBuyGold", allowedBuyGold).commit();
    }

    public Boolean getAllowedBuyGold() {
        return getPreferences().getBoolean("allowedBuyGold", false);
    }


    public String getUrl() {
        // This falls back to AppConfig.baseUrl until setUrl stores an override. clearSession keeps
        // the override; clearPreferences removes it.
        return getPreferences().getString("url", AppConfig.baseUrl);
    }

    public void setAllowedBuyIns(Boolean allowedBuyIns) {
        getPreferences().edit().putBoolean("allowedBuyIns", allowedBuyIns).commit();
    }

    public long getUserChangedCity() {
        // A result of 0 means nothing is stored. The key must match setUserChangedCity exactly,
        // and the same holds for the differently cased "UserChangedState" pair.
        return getPreferences().getLong("userChangedCity", 0);

    }

    public void setEligibleForCredit(Boolean isEligibleForCredit) {
        // The key "isElgibleForCredit" is shared with getEligibleForCredit and clearSession.
        // Editing it in one place only would leave the stored flag unread or uncleared.
        getPreferences().edit().putBoolean("isElgibleForCredit", isEligibleForCredit).commit();
    }

    public void setFirstLogin(Boolean isFirstLogin) {
        getPreferences().edit().putBoolean("isFirstLogin", isFirstLogin).commit();
    }

    public long getUserChangedState() {
        return getPreferences().getLong("UserChangedState", 0);

    }

    public void setItr(String pan) {
        getPreferences().edit().putString("itr", pan).commit();
    }

    public Boolean getAllowedBuyIns() {
        return getPreferences().getBoolean("allowedBuyIns", false);
    }

    public void setLanguageKey(String language_key) {
        getPreferences().edit().putString("language_key", language_key).commit();
    }

    public Boolean getEligibleForCredit() {
        return getPreferences().getBoolean("isElgibleForCredit", false);
    }

    public void setLoanType(String loan_type) {
        getPreferences().edit().putString("loan_type", loan_type).commit();

    }

    public String getUserId() {
        // decrypt runs twice on the same stored text: once to test for null and once to produce
        // the result. A null result returns the stored text unchanged; with no key stored, both
        // reads use "".
        if (new EncryptDecryptUtil().decrypt(getPreferences().getString("userId", "")) != null) {
            return new EncryptDecryptUtil().decrypt(getPreferences().getString("userId", ""));
        } else {
            return getPreferences().getString("userId", "");
        }
    }

    public String getLoginUserGender() {
        return getPreferences().getString("login_user_gender", null);
    }

    public void setLoginUserGender(String login_user_gender) {
        getPreferences().edit().putString("login_user_gender", login_user_gender).commit();
    }

    public Boolean getFirstLogin() {
        // This defaults to true, so a fresh install or an emptied file reports a first login until
        // false is written.
        return getPreferences().getBoolean("isFirstLogin", true);
    }


    public void setMandatoryUpdateDate(String mandatoryUpdateDate) {
        // This uses apply(), which updates memory at once and writes to disk in the background,
        // unlike the commit() calls used elsewhere.
        getPreferences().edit().putString("mandatory_update_date", mandatoryUpdateDate).apply();
    }


    public void setMandatoryUpdateVersionCode(int versionCode) {
        getPreferences().edit().putInt("mandatory_update_version_code", versionCode).apply();
    }


    public String getUserLoginInfo() {
        // The key "userLoginInof" must stay identical here, in setUserLoginInfo and in
        // clearSession.
        return getPreferences().getString("userLoginInof", "");

    }

    public void setMigrant(String migrant) {
        getPreferences().edit().putString("migrant", migrant).commit();
    }

    public String getLanguageKey() {
        return getPreferences().getString("language_key", "");
    }


    public void setMinAmount(double minamt) {
        // putDouble only fills an editor; this commit() is what stores the value.
        putDouble("minamt", minamt).commit();
    }


    public String getMandatoryUpdateDate() {
        return getPreferences().getString("mandatory_update_date", "");

    }


    public String getMobileNo() {
        // The value is decrypted once and reused. A null from decrypt returns the stored text
        // instead, or "" when nothing is stored, so this getter does not return null.
        String mobileno = new EncryptDecryptUtil().decrypt(getPreferences().getString("mobileno", ""));
        if (mobileno != null) {
            return mobileno;
        } else {
            return getPreferences().getString("mobileno", "");
        }

    }

    public void setNatureOfInvoicing(String natureOfInvoicing) {
        getPreferences().edit().putString("natureOfInvoicing", natureOfInvoicing).commit();
    }

    public int getMandatoryUpdateVersionCode() {
        return getPreferences().getInt("mandatory_update_version_code", 0);

    }

    public String getUsername() {
        // Unlike getMobileNo, the fallback read uses a null default. It therefore returns null
        // when decrypt gives null and no username key exists.
        String userName = new EncryptDecryptUtil().decrypt(getPreferences().getString("username", ""));
        if (userName != null) {
            return userName;
        } else {
            return getPreferences().getString("username", null);
        }
    }

    public void setNotifToken(String notifToken) {
        getPreferences().edit().putString("notiftoken", notifToken).commit();
    }

    public double getMinAmount() {
        // This decodes the long bits written by setMinAmount. With no key, the default 0 becomes
        // bits 0L, which decode back to 0.0.
        return readDouble("minamt", 0);

    }


    public String getUserUniqueId() {

        // This follows the same double-decrypt and raw-text fallback as getUserId, over
        // "user_unique_id".
        if (new EncryptDecryptUtil().decrypt(getPreferences().getString("user_unique_id", "")) != null) {
            return new EncryptDecryptUtil().decrypt(getPreferences().getString("user_unique_id", ""));
        } else {
            return getPreferences().getString("user_unique_id", "");
        }
    }

    public void setPassCodeTimer(long passCodeTimer) {
        getPreferences().edit().putLong("pass_code_timer", passCodeTimer).commit();
    }


    public String getNotifToken() {
        // clearSession keeps this token, so it survives logout; clearPreferences removes it.
        return getPreferences().getString("notiftoken", "");
    }

    public void setPaymentMode(String paymentmode) {
        getPreferences().edit().putString("paymentmode", paymentmode).commit();
    }

    public int getNotificationCounter() {
        return getPreferences().getInt("notification_counter", 0);
    }

    public String getVpaId() {
        // A null from decrypt falls back to the stored text, or "" when the key is absent.
        String vpaID = new EncryptDecryptUtil().decrypt(getPreferences().getString("vpaID", ""));
        if (vpaID != null) {
            return vpaID;
        } else {
            return getPreferences().getString("vpaID", "");
        }
    }

    public void setPrivacyPolicyLink(String privacypolicylink) {
        getPreferences().edit().putString("privacypolicylink", privacypolicylink).commit();
    }

    public Boolean getWelcomeMessageShown() {
        // The key "welComeMEssageShown" is shared with the setter and clearSession, so the flag
        // resets to false on logout.
        return getPreferences().getBoolean("welComeMEssageShown", false);
    }

    public void setUserProfileRequired(Boolean isUserRequired) {
        getPreferences().edit().putBoolean("isUserProfileRequired", isUserRequired).commit();
    }


    public String getPaymentMode() {
        // Holds a JSON array of payment modes; getPaymentModeList parses it.
        return getPreferences().getString("paymentmode", "[]");
    }

    public boolean isAllowedToUploadInvoice() {
        // This defaults to true, so uploads are allowed until false is stored. clearSession does
        // not touch this key.
        return getPreferences().getBoolean("isAllowedToUploadInvoice", true);
    }

    public void setRateLastAskTime(long rateLastAskTime) {
        getPreferences().edit().putLong("rate_last_ask_time", rateLastAskTime).commit();
    }

    public boolean isCreditApproved() {
        // This is removed by clearSession, so it reads false again after logout.
        return getPreferences().getBoolean("isCreditApproved", false);
    }

    public void setReasonMessage(String reasonMessage) {
        getPreferences().edit().putString("reasonMessage", reasonMessage).commit();
    }

    public void setReflookupList(String reflookuplist){

        getPreferences().edit().putString("reflookup_list", reflookuplist).commit();

    }

    public boolean isDefaulter() {
        return getPreferences().getBoolean("defaulter", false);
    }

    public void setReportDuration(String reportDurationString) {
        getPreferences().edit().putString("reportDuration", reportDurationString).commit();
    }

    /**
     * Parses the "paymentmode" JSON into ItemDTO objects. The "[]" default gives an empty list,
     * and stored text that is not valid JSON makes Gson's fromJson throw a JsonSyntaxException.
     */
    public List<ItemDTO> getPaymentModeList() {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type at runtime. Without it,
        // Gson would build map objects, and using them as ItemDTO would fail with a
        // ClassCastException.
        Type type = new TypeToken<List<ItemDTO>>() {
        }.getType();
        return (List<ItemDTO>) gson.fromJson(getPaymentMode(), type);

    }

    public void setAllowedToUploadInvoice(boolean allowedToUploadInvoice) {
        getPreferences().edit().putBoolean("isAllowedToUploadInvoice", allowedToUploadInvoice).commit();
    }

    public void setRetailOccupancy(String retailOccupancyJSON) {
        getPreferences().edit().putString("retailOcuupancy", retailOccupancyJSON).commit();
    }

    public Boolean getUserProfileRequired() {
        return getPreferences().getBoolean("isUserProfileRequired", false);
    }


    public void setApplyCreditScreenData(String screenDataString) {
        getPreferences().edit().putString("apply_credit_screen_data", screenDataString).commit();
    }

    public void setSavedAppVersion(int versionCode) {
        // getSavedAppVersion returns -1 when nothing is stored, which sets "never saved" apart
        // from any real version code.
        getPreferences().edit().putInt("saved_app_version", versionCode).commit();
    }

    public void setApprovedCreditLimit(double amount) {
        putDouble("approved_credit_limit", amount).commit();
    }

    public void setStates(String stateJson) {
        getPreferences().edit().putString("states", stateJson).commit();
    }

    public void setAvailableCredit(double amount) {
        putDouble("available_credit", amount).commit();
    }

    public void setSupplierList(String supplierList) {
        getPreferences().edit().putString("supplier_list", supplierList).commit();
    }

    public long getRateLastAskTime() {
        // A result of 0 means no ask time has been stored.
        return getPreferences().getLong("rate_last_ask_time", 0);
    }

    public void setSupportScreenCodeList(String supportScreenCodeList) {
        getPreferences().edit().putString("support_screen_code_list", supportScreenCodeList).commit();
    }


    public String getReasonMessage() {

        return getPreferences().getString("reasonMessage", "");
    }

    public void setBanks(String bankArray) {
        getPreferences().edit().putString("banks", bankArray).commit();
    }

    public void setUrl(String url) {
        getPreferences().edit().putString("url", url).commit();
    }

    public String getReflookupList() {
        // The "[]" default makes getReflookupItems return an empty list before any lookup data is
        // stored.
        return getPreferences().getString("reflookup_list", "[]");
    }

    public  void setBankOperatingAs(String operatingAs){
        getPreferences().edit().putString("bankoperatingas", operatingAs).commit();
    }

    public void setUserChangedCity(long userChangedCity) {
        getPreferences().edit().putLong("userChangedCity", userChangedCity).commit();
    }

    public void clearPreferences() {
        // This removes every key in the file, including the URL override, the notification token,
        // the rating timestamps and the tutorial flags, not just session data.
        getPreferences().edit().clear().commit();

    }

    public void setBlood(String blood) {
        getPreferences().edit().putString("blood", blood).commit();
    }

    public void setUserChangedState(long userChangedState) {
        getPreferences().edit().putLong("UserChangedState", userChangedState).commit();
    }

    public void clearSession() {
        // All removals go into one editor and take effect together at the single commit below.
        // Keys not listed, such as url, notiftoken, paymentmode, banks and states, survive logout.
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove("userId");
        editor.remove("user_unique_id");
        editor.remove("username");
        editor.remove("login_user_gender");
        editor.remove("businessName");
        editor.remove("language_key");
        editor.remove("mobileno");
        editor.remove("userLoginInof");
        editor.remove("isCreditApproved");
        editor.remove("isElgibleForCredit");
        editor.remove("approved_credit_limit");
        editor.remove("welComeMEssageShown");
        editor.remove("hissab_user_id");
        editor.remove("hissab_association_list");
        editor.remove("hissab_transactionType");
        editor.remove("hissab_user_association_list");
        editor.remove("allowedBuyIns");
        editor.remove("allowedBuyGold");
        editor.remove("apply_credit_screen_data");
        editor.commit();
    }

    public List<ItemDTO> getReflookupItems() {
        Gson gson = new Gson();
        // This uses the same TypeToken and Gson parsing as getPaymentModeList, over
        // "reflookup_list".
        Type type = new TypeToken<List<ItemDTO>>() {
        }.getType();
        List<ItemDTO> list = (List<ItemDTO>) gson.fromJson(getReflookupList(), type);
        return list;
    }

    public void setBusinessName(String name) {

        String msg = name;
        // The name is stored encrypted; getBusinessName reverses it and falls back to the raw
        // text.
        getPreferences().edit().putString("businessName",
                new EncryptDecryptUtil().encrypt(msg)).commit();
    }

    public void setUserId(String userId) {
        // The id is encrypted before storing; getUserId decrypts it on read.
        getPreferences().edit().putString("userId", new EncryptDecryptUtil().encrypt(userId)).commit();
    }

    public void removeUserId() {
        // Only the user id is dropped; the other session keys stay until clearSession.
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove("userId");
        editor.commit();
    }

    public void setCommunity(String community) {
        getPreferences().edit().putString("community", community).commit();
    }

    public void setUserLoginInfo(String userLoginInof) {
        getPreferences().edit().putString("userLoginInof", userLoginInof).commit();
    }

    public String getReportDuration() {
        // The "[]" default makes getReportDurationItems yield an empty list before any data is
        // stored.
        return getPreferences().getString("reportDuration", "[]");
    }

    public void setMobileNo(String mobileno) {
        getPreferences().edit().putString("mobileno",
                new EncryptDecryptUtil().encrypt(mobileno)).commit();
    }

    public String getApplyCreditScreenData() {
        return getPreferences().getString("apply_credit_screen_data", "");
    }

    public List<ItemDTO> getReportDurationItems() {
        // This is the same Gson pattern over "reportDuration"; malformed stored JSON throws from
        // fromJson.
        Gson gson = new Gson();
        Type type = new TypeToken<List<ItemDTO>>() {
        }.getType();
        List<ItemDTO> list = (List<ItemDTO>) gson.fromJson(getReportDuration(), type);

        return list;
    }

    public void setCreditApproved(boolean isApproved) {
        getPreferences().edit().putBoolean("isCreditApproved", isApproved).commit();
    }

    public void setUsername(String userName) {
        getPreferences().edit().putString("username",
                new EncryptDecryptUtil().encrypt(userName)).commit();
    }

    public double getApprovedCreditLimit() {
        // This decodes the bits written by setApprovedCreditLimit. clearSession removes the key,
        // so after logout it yields 0.0.
        return readDouble("approved_credit_limit", 0);
    }


    public int getSavedAppVersion() {
        // -1 marks "never saved", since a real version code is not negative.
        return getPreferences().getInt("saved_app_version", -1);
    }


    public void setUserStatus(String status) {
        getPreferences().edit().putString("userstatus", status).commit();
    }

    public double getAvailableCredit() {
        // Unlike the approved limit, this key is not removed by clearSession, so the last value
        // outlives logout.
        return readDouble("available_credit", 0);
    }





    public String getLoanType() {
        // This returns null rather than "" when no loan type is stored.
        return getPreferences().getString("loan_type", null);
    }

    public void setDefaulter(boolean isDefaulter) {
        getPreferences().edit().putBoolean("defaulter", isDefaulter).commit();
    }

    public void setUserUniqueId(String userUniqueId) {
        getPreferences().edit().putString("user_unique_id",
                new EncryptDecryptUtil().encrypt(userUniqueId)).commit();
    }




    public String getBanks() {
        // The "[]" default makes getBankItems return an empty list before any banks are stored.
        return getPreferences().getString("banks", "[]");
    }

    public void setVpaId(String vpaId) {
        getPreferences().edit().putString("vpaID",
                new EncryptDecryptUtil().encrypt(vpaId)).commit();
    }

    public List<ItemDTO> getBankItems() {
        Gson gson = new Gson();
        Type type = new TypeToken<List<ItemDTO>>() {
        }.getType();
        List<ItemDTO> list = (List<ItemDTO>) gson.fromJson(getBanks(), type);

        return list;
    }

    public void setWelcomeMessageShown(Boolean isWelcomeMessageShown) {
        getPreferences().edit().putBoolean("welComeMEssageShown", isWelcomeMessageShown).commit();
    }

    public String getBusinessName() {
        // This decrypts twice in the same way as getUserId, falling back to the stored text or "".
        if (new EncryptDecryptUtil().decrypt(getPreferences().getString("businessName", "")) != null) {
            return new EncryptDecryptUtil().decrypt(getPreferences().getString("businessName", ""));
        } else {
            return getPreferences().getString("businessName", "");
        }

    }

    public String getStates() {
        // The "[]" default makes getStateItems return an empty list before any states are stored.
        return getPreferences().getString("states", "[]");
    }

    public void setDoNotShowTransAlert(Boolean doNotShowTransAlert) {
        getPreferences().edit().putBoolean("doNotShowTransAlert", doNotShowTransAlert).commit();
    }

    public void setDoNotShowOnAddSupplier(boolean isDoNotShowOnAddSupplier) {
        getPreferences().edit().putBoolean("donotshowonaddsupplier", isDoNotShowOnAddSupplier).commit();
    }

    public Boolean getDoNotShowTransAlert() {
        // The default is false, so the alert shows until true is stored; clearSession keeps this
        // choice.
        return getPreferences().getBoolean("doNotShowTransAlert", false);
    }

    public List<ItemDTO> getStateItems() {
        Gson gson = new Gson();
        Type type = new TypeToken<List<ItemDTO>>() {
        }.getType();
        List<ItemDTO> list = (List<ItemDTO>) gson.fromJson(getStates(), type);
        return list;
    }


    public void setNotificationCounter(int count) {
        getPreferences().edit().putInt("notification_counter", count).commit();
    }


    // Doubles are stored as the long bits of the value.
    double readDouble(String key, double d) {
        // The default is turned into bits with doubleToLongBits, so a missing key decodes back to
        // exactly d. For d = 0, the bits are 0L and the result is 0.0.
        return
                Double.longBitsToDouble(getPreferences().getLong(key, Double.doubleToLongBits(d)));
    }

    /**
     * This returns an uncommitted editor, so callers must call commit() or apply() or the value is
     * lost. It stores raw bits, for example 1.5 as 0x3FF8000000000000L, which readDouble turns
     * back with longBitsToDouble.
     */
    SharedPreferences.Editor putDouble(final String key, final double value) {
        return
                getPreferences().edit().putLong(key, Double.doubleToRawLongBits(value));
    }


    public boolean isDoNotShowOnAddSupplier() {
        // This defaults to true, unlike most flags here, and clearSession does not remove it.
        return getPreferences().getBoolean("donotshowonaddsupplier", true);
    }



    public boolean isInvoiceDisbursed() {
        return getPreferences().getBoolean("invoice_disbursed", false);
    }


    public void setFileChargeType(String fileChargeType) {
        getPreferences().edit().putString("fileChargeType", fileChargeType).commit();
    }


    public String getHissabAssociationList() {

        // This key is removed by clearSession, so it falls back to "[]" after logout.
        return getPreferences().getString("hissab_association_list", "[]");
    }

    public void setInvoiceDisbursed(boolean invoiceDisbursed) {
        getPreferences().edit().putBoolean("invoice_disbursed", invoiceDisbursed).commit();
    }


    public boolean isHissabTutorialDone() {
        // The key "hissb_tutorial_done" must match setHissabTutorialDone exactly.
        return getPreferences().getBoolean("hissb_tutorial_done", false);
    }

    public void setHissabAssociationList(String associationList) {
        getPreferences().edit().putString("hissab_association_list", associationList).commit();
    }

    public void setHissabTransactionType(String transactionType) {
        getPreferences().edit().putString("hissab_transactionType", transactionType).commit();
    }


    public String getHissabUpiBaseUrl() {
        // The default is "" rather than a base URL, so callers get an empty string until a value
        // is stored.
        return getPreferences().getString("hissab_upi_base_url", "");
    }


    public String getSupplierList() {
        // The "[]" default lets getSuppliers parse to an empty list before any suppliers are
        // stored.
        return getPreferences().getString("supplier_list", "[]");
    }


    public void setHissabTutorialDone(boolean hissabTutorialDone) {
        // This uses apply(), so the disk write happens in the background; an in-process read right
        // after already sees true.
        getPreferences().edit().putBoolean("hissb_tutorial_done", hissabTutorialDone).apply();
    }


    public String getHissabUserAssociationList() {
        // This is removed by clearSession, so it falls back to "[]" after logout.
        return getPreferences().getString("hissab_user_association_list", "[]");
    }


    public List<Supplier> getSuppliers() {
        Gson gson = new Gson();
        String listString = getSupplierList();

        Type type = new TypeToken<List<Supplier>>() {
        }.getType();
        Supplier supplier = new Supplier("--Select Supplier--");
        List<Supplier> supplierList = new ArrayList<>();

        // The parsed suppliers are copied into a fresh ArrayList, so the caller gets its own
        // mutable list, which is empty when the stored value is "[]".
        supplierList.addAll((List<Supplier>) gson.fromJson(listString, type));

        return supplierList;
    }

    public void setHissabUpiBaseUrl(String hissabUpiBaseUrl) {
        getPreferences().edit().putString("hissab_upi_base_url", hissabUpiBaseUrl).commit();
    }


    public long getHissabUserId() {
        // A result of 0 means no id is stored, which is also the case after clearSession removes
        // the key.
        return getPreferences().getLong("hissab_user_id", 0);
    }

    public void setHissabUserAssociationList(String associationList) {
        getPreferences().edit().putString("hissab_user_association_list", associationList).commit();
    }

    public List<String> getSupportScreenCodeList() {
        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        // This reads the key directly, with a "[]" default that parses to an empty List<String>.
        List<String> list = (List<String>) gson.fromJson(getPreferences()
                .getString("support_screen_code_list", "[]"), type);
        return list;
    }


    public void setHissabUserId(long hissabUserId) {
        getPreferences().edit().putLong("hissab_user_id", hissabUserId).commit();
    }


    /** The user's stored mobile number as a list: empty when none is stored. */
    public List<String> getUserMobileList() {
        List<String> list = new ArrayList<>();
        // getMobileNo does not return null, so isEmpty cannot throw here. The list ends up with
        // zero or one element, and getMobileNo is called twice, decrypting twice.
        if (!getMobileNo().isEmpty()) list.add(getMobileNo());
        return list;
    }
}
