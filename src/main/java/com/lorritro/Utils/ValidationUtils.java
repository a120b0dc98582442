package com.lorritro.Utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Validation Util of validations
 */

public class ValidationUtils {

    /**
     * Method to convert Object to an encrypted Json string
     *
     * @param object if valid is converted to string
     * @return null if object is null
     * String if object is valid
     */
    public static String toEncryptedJson(Object object) {
        // Only a non-null object is serialised and encrypted; null is returned as null.
        return isNotNull(object) ? new EncryptDecryptUtil().encrypt(toJson(object)) : null;
    }

    /**
     * Method to convert Object to Json string
     *
     * @param object is converted to Json string
     * @return null if is object is null
     * String if object is valid
     */
    public static String toJson(Object object) {
        // Stays null when object is null, so callers get null instead of an exception.
        String json = null;
        if (isNotNull(object)) {
            GsonBuilder builder = new GsonBuilder();
            builder.serializeNulls();
            builder.setLenient();
            Gson gson = builder.create();
            json = gson.toJson(object);
        }
        return json;
    }

    /**
     * Method to convert an encrypted Json string to Object
     *
     * @param json  is convert to object
     * @param Class is Object class
     * @return object if a valid else null
     */
    public static <T> T fromEncryptedJson(String json, Class<T> Class) {
        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        builder.setLenient();
        Gson gson = builder.create();
        // A blank or whitespace-only json, or a null Class, gives null without attempting
        // decryption.
        T object = isNotBlank(json) && isNotNull(Class) ? gson.fromJson(new EncryptDecryptUtil().decrypt(json),
                Class) : null;
        return object;
    }

    public static boolean isNotBlank(String text) {
        // Whitespace-only text counts as blank because it is trimmed before the length check.
        return text != null && text.trim().length() > 0;
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    public static boolean isPositive(Double value) {
        // Null is not positive, and neither is zero, since the check is strictly greater than
        // zero.
        return isNotNull(value) && value > 0;
    }

    public static boolean isValidEmail(String emailAddress) {
        return Pattern.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$").matcher(emailAddress).matches();
    }

    public static boolean isPositive(Integer value) {
        return isNotNull(value) && value > 0;
    }

    public static boolean isPositive(Long value) {
        return isNotNull(value) && value > 0;
    }

    public static boolean isNotNull(Object object) {

        return (object != null);
    }
}
