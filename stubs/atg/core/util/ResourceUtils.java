// Stand-in for the host platform's resource bundle helpers.
package atg.core.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Looks up user messages in resource bundles.
 */
public class ResourceUtils {

  /** Returns the message of the key in the bundle. */
  public static String getUserMsgResource(String pKey, String pBundleName, ResourceBundle pBundle) {
    return pBundle.getString(pKey);
  }

  /** Returns the message of the key in the bundle, with the arguments filled in. */
  public static String getUserMsgResource(String pKey, String pBundleName, ResourceBundle pBundle,
                                          Object[] pArgs) {
    return MessageFormat.format(pBundle.getString(pKey), pArgs);
  }
}
