/*
 * Checks that RefinementValueDroplet turns a refinement id and a raw value into display text,
 * rendered through its output fragment. Numbers and numeric ranges are formatted in the given
 * locale. A property with a registered formatter uses that formatter. An enum property's value
 * must be one of its declared values.
 */
package atg.repository.search.refinement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import atg.repository.search.MetaPropertiesHelper;
import atg.repository.search.MetaProperty;
import atg.repository.search.MetaPropertyValueFormatter;
import atg.repository.search.MetaPropertyValueFormatterRegistry;
import atg.repository.search.indexing.specifier.PropertyTypeEnum;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

public class RefinementValueDropletTest {

  private final RefinementValueDroplet droplet = new RefinementValueDroplet();

  {
    droplet.setFacetManager(new Fixture().facetManager);
    MetaPropertiesHelper helper = new MetaPropertiesHelper();
    helper.setMetaProperties(new MetaProperty[] { new MetaProperty("color", PropertyTypeEnum.ENUM, new String[] { "red" }) });
    droplet.setMetaPropertiesHelper(helper);
    MetaPropertyValueFormatterRegistry registry = new MetaPropertyValueFormatterRegistry();
    registry.setFormatters(Collections.<String, MetaPropertyValueFormatter>singletonMap("size", new MetaPropertyValueFormatter() {
      public String formatValue(String pValue, Locale pLocale) { return "#" + pValue; }
    }));
    droplet.setValueFormatterRegistry(registry);
  }

  /**
   * Sets the three input parameters and runs the droplet. It returns the first fragment rendered,
   * as "output:" or "error:" followed by the recorded parameter.
   */
  private String display(String pRefinementId, String pValue, Object pLocale) throws Exception {
    List<String> rendered = new ArrayList<String>();
    DynamoHttpServletRequest request = Fixture.recordingRequest(rendered, "displayValue");
    request.setParameter("refinementId", pRefinementId);
    request.setParameter("refinementValue", pValue);
    request.setParameter("locale", pLocale);
    droplet.service(request, new DynamoHttpServletResponse());
    return rendered.get(0);
  }

  @Test
  public void displaysPlainAndRangeValuesInTheLocale() throws Exception {
    // In the German locale, thousands are grouped with "." and "," marks the decimal. Both ends of
    // the range are formatted and the "-" kept. The locale is accepted as a string here and as a
    // Locale object below.
    assertEquals("output:1.000-2.500,5", display("price", "1000-2500.5", "de_DE"));
    assertEquals("output:1,000", display("price", "1000", Locale.US));
    // A range with an open end keeps its dash: "1000-" keeps it at the end and "-50" keeps it at
    // the front.
    assertEquals("output:1,000-", display("price", "1000-", Locale.US));
    assertEquals("output:-50", display("price", "-50", Locale.US));
  }

  @Test
  public void usesThePropertysFormatterAndEnumValues() throws Exception {
    // The registered size formatter is used. The enum value red passes unchanged, "a-z" is shown
    // as it is rather than read as a range, and an empty value renders empty.
    assertEquals("output:#9", display("size", "9", null));
    assertEquals("output:red", display("color", "red", null));
    assertEquals("output:a-z", display("color", "a-z", null));
    assertEquals("output:", display("color", "", null));
    try {
      // A value outside the enum throws IllegalArgumentException instead of rendering the error
      // fragment.
      display("color", "green", null);
      fail("green is not a color value");
    }
    catch (IllegalArgumentException expected) {
    }
  }
}
