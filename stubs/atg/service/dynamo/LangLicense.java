// Stand-in for the host platform's language licence. No language licence is installed here,
// so only the base language, English, is licensed.
package atg.service.dynamo;

import java.util.Locale;

/**
 * The languages this installation is licensed for.
 */
public class LangLicense {

  /** Returns the licensed default locale: English, as no language licence is installed. */
  public static Locale getLicensedDefault() {
    return Locale.ENGLISH;
  }
}
