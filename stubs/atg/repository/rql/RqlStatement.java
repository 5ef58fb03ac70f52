// Stand-in for the host platform's repository query language, for the one form used here:
// name = "value".
package atg.repository.rql;

import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A parsed repository query.
 */
public class RqlStatement {

  private static final Pattern EQUALS = Pattern.compile("\\s*(\\w+)\\s*=\\s*\"([^\"]*)\"\\s*");

  private final String mPropertyName;
  private final String mValue;

  private RqlStatement(String pPropertyName, String pValue) {
    mPropertyName = pPropertyName;
    mValue = pValue;
  }

  /**
   * Parses a query of the form name = "value".
   *
   * @exception RepositoryException for any other form
   */
  public static RqlStatement parseRqlStatement(String pText) throws RepositoryException {
    Matcher m = EQUALS.matcher(pText);
    if (!m.matches()) throw new RepositoryException("Unsupported query: " + pText);
    return new RqlStatement(m.group(1), m.group(2));
  }

  /**
   * Returns the items of the view whose property equals the value, or null when none does.
   * The parameters are not used by this form.
   */
  public RepositoryItem[] executeQuery(RepositoryView pView, Object[] pParams) throws RepositoryException {
    // Parameters are ignored here, unlike the platform's RQL, which fills ?0, ?1 placeholders from
    // them.
    List<RepositoryItem> found = new ArrayList<RepositoryItem>();
    for (RepositoryItem item : pView.getItems()) {
      if (mValue.equals(item.getPropertyValue(mPropertyName))) found.add(item);
    }
    return found.isEmpty() ? null : found.toArray(new RepositoryItem[found.size()]);
  }
}
