/*
 * Tests the parts of FacetSearchTools used without a form handler. search runs a trail string
 * through the search client using the QueryRequest set on the tools. createConstraints fills a
 * message format pattern with each id and joins the results.
 */
package atg.repository.search.refinement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.fail;

import atg.repository.RepositoryItem;
import atg.search.routing.command.search.BooleanExpressionType;
import atg.search.routing.command.search.QueryRequest;

import org.junit.jupiter.api.Test;

public class FacetSearchToolsStandaloneTest {

  private final Fixture f = new Fixture();

  @Test
  public void searchesATrailStringThroughTheSearchClient() throws Exception {
    // search needs a QueryRequest set beforehand; the next test shows the FacetException thrown
    // without one.
    f.searchTools.setSearchRequest(new QueryRequest());
    StringBuilder ids = new StringBuilder();
    for (RepositoryItem document : f.searchTools.search("SRCH:red:color:red|blue:price:0-50|50-100|LAST").getDocuments()) {
      ids.append(document.getRepositoryId()).append(' ');
    }
    // In the fixture data only d1 and d3 match the keyword red, color red or blue, and price in
    // 0-50 or 50-100 inclusive.
    assertEquals("d1 d3 ", ids.toString());
  }

  @Test
  public void searchNeedsAQueryRequest() throws Exception {
    try {
      f.searchTools.search("color:red");
      fail("searched without a query request");
    }
    catch (FacetException expected) {
      assertEquals("No QueryRequest available for FacetSearchTools component", expected.getMessage());
    }
  }

  @Test
  public void createsConstraintsForCatalogIds() {
    String format = "set(\"/catalog/{0}\", true)";
    // Two ids are joined by the given OR, a single id gives its constraint with no or around it,
    // and no ids give null.
    assertEquals("or(set(\"/catalog/a\", true), set(\"/catalog/b\", true))",
                 f.searchTools.createConstraints(new String[] { "a", "b" }, format, BooleanExpressionType.OR).toString());
    assertEquals("set(\"/catalog/a\", true)",
                 f.searchTools.createConstraints(new String[] { "a" }, format, BooleanExpressionType.OR).toString());
    assertNull(f.searchTools.createConstraints(new String[0], format, BooleanExpressionType.OR));
  }
}
