// Stand-in for the host platform's request locale helper: turns locale names into locales.
package atg.servlet;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Locale lookups for page requests.
 */
public class RequestLocale {

  private static final Map<String, Locale> sLocales = new HashMap<String, Locale>();

  /** Returns the locale named like en_US (language, country, variant joined by '_'). */
  public static synchronized Locale getCachedLocale(String pName) {
    Locale locale = sLocales.get(pName);
    if (locale == null) {
      String[] parts = (pName + "__").split("_", 3);
      locale = new Locale(parts[0], parts[1], parts[2].replaceAll("_+$", ""));
      sLocales.put(pName, locale);
    }
    return locale;
  }
}
