package app.core.locale

import android.content.Context
import java.util.Locale

/**
 * Switches the app's language and keeps it (AppPreferences.languageKey), which the language screen marks as chosen
 * and BaseActivity applies to each screen.
 */
object LocaleUtil {
    @JvmStatic
    fun setLocale(context: Context, language: String?) {
        if (language.isNullOrEmpty()) return
        val locale = Locale(language)
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
        app.prefs.AppPreferences.INSTANCE.languageKey = language
    }
}
