/*
 * Tests how FacetSearchTools.processSearchResponse turns the refinements of a search response into
 * facet holders. It covers order, values left out because they are in the trail, minimum counts,
 * overflow range values and an empty response. The facets helper runs the form handler's sequence
 * with refine config all: request processing, a search, then response processing. It writes each
 * facet as its id followed by its values from Fixture.values.
 */
package atg.repository.search.refinement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import atg.search.routing.command.search.QueryRequest;
import atg.search.routing.command.search.SearchResponse;
import atg.servlet.DynamoHttpServletRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

public class FacetSearchToolsResponseTest {

  private final Fixture f = new Fixture();

  /** Runs the processors and the search around a query for the trail, as the form handler does. */
  private List<String> facets(String pTrail) throws Exception {
    DynamoHttpServletRequest request = new DynamoHttpServletRequest();
    request.setParameter("facetTrail", f.trail(pTrail));
    QueryRequest query = new QueryRequest();
    query.setRefineConfig("all");
    f.searchTools.processSearchRequest(query, request, null);
    f.searchTools.processSearchResponse(f.searchClient.search(query, f.searchClient.beginSession()), request, null);
    List<String> facets = new ArrayList<String>();
    for (FacetHolder holder : f.searchTools.getFacets()) facets.add(holder.getFacet().getId() + Fixture.values(holder));
    return facets;
  }

  @Test
  public void turnsRefinementsIntoFacetsByPriorityWithoutValuesInTheTrail() throws Exception {
    // With color:red in the trail, color drops out of getFacets, yet getAllFacets keeps it first
    // with its single node. The remaining facets follow priority, and price's last value carries
    // LAST and is a RangeFacetValue.
    assertEquals(Arrays.asList("size[size:10, size:9]", "price[price:0-50, price:50-100|LAST]"), facets("color:red"));
    FacetHolder[] all = f.searchTools.getAllFacets();
    assertEquals(3, all.length);
    assertEquals("Color", all[0].getFacet().getLabel());
    assertEquals(1, all[0].getAllFacetValueNodes().length);
    assertTrue(f.searchTools.getFacets()[1].getFacetValueNodes()[1].getFacetValue() instanceof RangeFacetValue);
  }

  @Test
  public void minimumCountLeavesOutRareValues() throws Exception {
    // A minimum of two leaves out values matched by fewer documents, and a facet is kept while one
    // value remains.
    f.searchTools.setMinMatchingDocsCount(2);
    assertEquals(Arrays.asList("size[size:10]", "color[color:red]", "price[price:50-100]"), facets(""));
  }

  @Test
  public void overflowRangeValuesAreStrippedOrLeftOut() throws Exception {
    // By default the open-ended 100-* range stays and takes LAST; with overflow and underflow
    // values off it is dropped, and 50-100 no longer carries LAST.
    assertEquals("price[price:0-50, price:50-100, price:100-*|LAST]", facets("").get(2));
    f.searchTools.setIncludeOverflowAndUnderflowRangeValues(false);
    assertEquals("price[price:0-50, price:50-100]", facets("").get(2));
  }

  @Test
  public void responseWithoutRefinementsGivesNoFacets() throws Exception {
    DynamoHttpServletRequest request = new DynamoHttpServletRequest();
    // A response with no refinements gives empty arrays from both getters, not null.
    f.searchTools.processSearchResponse(new SearchResponse(), request, null);
    assertEquals(0, f.searchTools.getFacets().length);
    assertEquals(0, f.searchTools.getAllFacets().length);
  }
}
