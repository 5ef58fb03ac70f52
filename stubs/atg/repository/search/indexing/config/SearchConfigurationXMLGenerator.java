// Stand-in for another module of the search product: the search config XML generator: writes a search config item's
// values as XML for the search engine.
package atg.repository.search.indexing.config;

import atg.repository.RepositoryItem;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes search configs as XML.
 */
public class SearchConfigurationXMLGenerator {

  /**
   * Writes the config under the name, with the values of the base config and then its own,
   * as UTF-8 XML. Item values are written as their repository ids.
   */
  public void generateSearchConfigXML(RepositoryItem pConfig, RepositoryItem pBaseConfig, OutputStream pOut,
                                      String pName) throws IOException {
    Writer out = new OutputStreamWriter(pOut, "UTF-8");
    out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<searchConfig name=\"" + escape(pName) + "\">\n");
    RepositoryItem[] items = { pBaseConfig, pConfig };
    for (int i = 0; i < items.length; i++) {
      if (items[i] == null) continue;
      for (String name : items[i].getPropertyNames()) {
        Object value = items[i].getPropertyValue(name);
        if (value instanceof RepositoryItem) value = ((RepositoryItem) value).getRepositoryId();
        out.write("  <property name=\"" + escape(name) + "\">" + escape(String.valueOf(value)) + "</property>\n");
      }
    }
    out.write("</searchConfig>\n");
    out.flush();
  }

  private String escape(String pText) {
    return pText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
