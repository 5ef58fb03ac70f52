// Stand-in for the host platform's repository: an in-memory store of items, filled by a
// test's own calls or loaded from a plain data file in this project's own format:
//
//   # a comment
//   [itemType itemId]
//   name = some text
//   name = @otherItemId          a reference to another item
//   name = [a, @itemId, b]       a list of texts and references
//   name = {@itemId, @itemId}    a set of texts and references
//
// References may point forward; item ids are unique within the file.
package atg.repository;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * An in-memory repository.
 */
public class Repository {

  private final Map<String, RepositoryItemDescriptor> mDescriptors = new LinkedHashMap<String, RepositoryItemDescriptor>();
  private final Map<String, RepositoryItem> mItems = new LinkedHashMap<String, RepositoryItem>();

  /** Returns the item with the id if it is of the type, else null. */
  public RepositoryItem getItem(String pId, String pDescriptorName) throws RepositoryException {
    RepositoryItem item = mItems.get(pId);
    if (item == null || !item.getItemDescriptor().getItemDescriptorName().equals(pDescriptorName)) return null;
    return item;
  }

  /** Returns the view of the items of a type. */
  public RepositoryView getView(String pDescriptorName) throws RepositoryException {
    return new RepositoryView(this, pDescriptorName);
  }

  /** Returns the items of a type, in the order they were created. */
  public List<RepositoryItem> getItems(String pDescriptorName) {
    List<RepositoryItem> items = new ArrayList<RepositoryItem>();
    for (RepositoryItem item : mItems.values()) {
      if (item.getItemDescriptor().getItemDescriptorName().equals(pDescriptorName)) items.add(item);
    }
    return items;
  }

  /** Creates an item of a type, replacing any item with the same id. */
  public RepositoryItem createItem(String pId, String pDescriptorName) {
    RepositoryItemDescriptor descriptor = mDescriptors.get(pDescriptorName);
    if (descriptor == null) {
      descriptor = new RepositoryItemDescriptor(pDescriptorName);
      mDescriptors.put(pDescriptorName, descriptor);
    }
    RepositoryItem item = new RepositoryItem(pId, descriptor);
    mItems.put(pId, item);
    return item;
  }

  /**
   * Loads the items of a data file in the format described at the top of this file.
   *
   * @exception RepositoryException if a line is malformed or a reference points nowhere
   */
  public void load(Reader pReader) throws IOException, RepositoryException {
    BufferedReader reader = new BufferedReader(pReader);
    Map<RepositoryItem, Map<String, String>> texts = new LinkedHashMap<RepositoryItem, Map<String, String>>();
    RepositoryItem item = null;
    String line;
    for (int lineNumber = 1; (line = reader.readLine()) != null; lineNumber++) {
      line = line.trim();
      if (line.length() == 0 || line.startsWith("#")) continue;
      if (line.startsWith("[") && line.endsWith("]")) {
        String[] header = line.substring(1, line.length() - 1).trim().split("\\s+");
        if (header.length != 2) throw new RepositoryException("Line " + lineNumber + ": expected [type id]");
        item = createItem(header[1], header[0]);
        texts.put(item, new LinkedHashMap<String, String>());
        continue;
      }
      int equals = line.indexOf('=');
      if (item == null || equals < 1) throw new RepositoryException("Line " + lineNumber + ": expected name = value");
      texts.get(item).put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
    }
    // values are read once every item exists, so references may point forward
    for (Map.Entry<RepositoryItem, Map<String, String>> entry : texts.entrySet()) {
      for (Map.Entry<String, String> value : entry.getValue().entrySet()) {
        entry.getKey().setPropertyValue(value.getKey(), readValue(value.getValue()));
      }
    }
  }

  private Object readValue(String pText) throws RepositoryException {
    boolean list = pText.startsWith("[") && pText.endsWith("]");
    boolean set = pText.startsWith("{") && pText.endsWith("}");
    if (!list && !set) return readElement(pText);
    Collection<Object> values = list ? new ArrayList<Object>() : new LinkedHashSet<Object>();
    String inner = pText.substring(1, pText.length() - 1).trim();
    if (inner.length() > 0) {
      for (String element : inner.split(",")) values.add(readElement(element.trim()));
    }
    return values;
  }

  private Object readElement(String pText) throws RepositoryException {
    if (!pText.startsWith("@")) return pText;
    RepositoryItem item = mItems.get(pText.substring(1));
    if (item == null) throw new RepositoryException("No item " + pText);
    return item;
  }
}
