/*
 * Pairs a display label with the language code stored on selection.
 */
package sdk.language;

/**
 * POJO for language item
 */
public class LanguageItem {
    public String label, code;

    public LanguageItem(String label, String code) {
        this.label = label;
        this.code = code;
    }
}
