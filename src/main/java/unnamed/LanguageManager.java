/*
 * Switches the locale for the JVM default and for both the activity's and the application's
 * resources.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The language the app shows, set by the game.
 */
public class LanguageManager {

    private static final LanguageManager INSTANCE = new LanguageManager();

    public static LanguageManager getInstance() {
        return INSTANCE;
    }

    public void setLanguage(Activity activity, String code) {
        // Expects a BCP 47 tag with a hyphen, such as "pt-BR", not an underscore.
        Locale locale = Locale.forLanguageTag(code);
        Locale.setDefault(locale);
        // Both Resource objects are updated because the activity and application contexts can hold
        // separate instances. Views already inflated keep their text until they are recreated.
        for (Resources resources : new Resources[]{activity.getResources(), activity.getApplicationContext().getResources()}) {
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
