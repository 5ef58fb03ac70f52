/*
 * Tests how FacetSearchTools.processSearchRequest turns a facet trail into the question, refine
 * constraints and document set constraints of a QueryRequest. It also tests which refine config
 * name determineRefineConfigName picks and how processFacetTrail merges document set constraints.
 * Each test builds its trail through the shared Fixture and then checks the query's fields, since
 * the tools change that query in place.
 */
package atg.repository.search.refinement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.fail;

import atg.search.routing.command.search.DocumentSetConstraint;
import atg.search.routing.command.search.QueryRequest;
import atg.servlet.DynamoHttpServletRequest;

import org.junit.jupiter.api.Test;

public class FacetSearchToolsRequestTest {

  private final Fixture f = new Fixture();
  private final QueryRequest query = new QueryRequest();

  /**
   * Places the trail object under facetTrail and passes a null form handler, which
   * processSearchRequest accepts here.
   */
  private QueryRequest process(String pTrail) throws Exception {
    DynamoHttpServletRequest request = new DynamoHttpServletRequest();
    request.setParameter("facetTrail", f.trail(pTrail));
    return (QueryRequest) f.searchTools.processSearchRequest(query, request, null);
  }

  @Test
  public void appliesTheTrailToTheQuery() throws Exception {
    query.setRefineConfig("fromRequest");
    // Both SRCH terms form the question, latest first ("shoe red"). color values joined by |
    // become an or, size 9$10 becomes an and of numeric equals, and the range 0-50 without LAST
    // uses GREATEREQ_LESS.
    process("SRCH:red:color:red|blue:size:9$10:price:0-50:SRCH:shoe");
    assertEquals("shoe red", query.getQuestion());
    assertEquals("fromRequest", query.getRefineConfig());
    assertEquals("and(or(string(\"color\", EQUAL, \"red\"), string(\"color\", EQUAL, \"blue\")), "
                 + "and(num(\"size\", EQUAL, 9.0), num(\"size\", EQUAL, 10.0)), "
                 + "prop(\"price\", GREATEREQ_LESS, \"0-50\", FLOAT))", query.getRefineConstraints().toString());
    assertEquals("and()", query.getDocumentSetConstraints().toString());
  }

  @Test
  public void rangeOperatorsFollowTheLastFlagAndAsterisksAreDropped() throws Exception {
    // LAST at the end of a range group makes every range in it GREATEREQ_LESSEQ. *100-* loses its
    // asterisks and becomes 100- with GREATEREQ_LESS, and 75, with no dash, becomes EQUAL.
    process("price:0-50|50-100|LAST:price:*100-*:price:75");
    assertEquals("and(or(prop(\"price\", GREATEREQ_LESSEQ, \"0-50\", FLOAT), prop(\"price\", GREATEREQ_LESSEQ, \"50-100\", FLOAT)), "
                 + "prop(\"price\", GREATEREQ_LESS, \"100-\", FLOAT), prop(\"price\", EQUAL, \"75\", FLOAT))",
                 query.getRefineConstraints().toString());
  }

  @Test
  public void questionAlreadyAskedWinsAndATrailOfSearchTermsOnlyKeepsTheRefineConstraints() throws Exception {
    // A question already on the query is kept, and since the trail has only a search term, the
    // existing refine constraints object stays untouched.
    query.setQuestion("boots");
    DocumentSetConstraint before = DocumentSetConstraint.valueOf("string(\"color\", EQUAL, \"red\")");
    query.setRefineConstraints(before);
    process("SRCH:shoe");
    assertEquals("boots", query.getQuestion());
    assertEquals(before, query.getRefineConstraints());
  }

  @Test
  public void refineConfigNameComesFromPropertyThenMapThenTrailThenRequest() throws Exception {
    query.setRefineConfig("fromRequest");
    // Traces the order: a bare trail falls back to the request's fromRequest, a trail with the all
    // item gives all, and a map property alone changes nothing. A map property with a question
    // gives $map, and the tools' own refineConfig property overrides every other source.
    FacetTrail bare = f.trail("");
    FacetTrail configured = f.searchTools.createFacetTrail("", f.repository.getItem("all", "refineConfig"));
    assertEquals("fromRequest", f.searchTools.determineRefineConfigName(bare, query));
    assertEquals("all", f.searchTools.determineRefineConfigName(configured, query));
    query.setRefineConfigMapProperty("refineConfigOf");
    assertEquals("all", f.searchTools.determineRefineConfigName(configured, query));
    query.setQuestion("shoe");
    assertEquals("$map", f.searchTools.determineRefineConfigName(configured, query));
    f.searchTools.setRefineConfig("fromProperty");
    assertEquals("fromProperty", f.searchTools.determineRefineConfigName(configured, query));
  }

  @Test
  public void documentSetMergesStartCategoryAdditionalAndExistingConstraints() throws Exception {
    // The anonymous subclass supplies one additional constraint that duplicates one already on the
    // query.
    FacetSearchTools tools = new FacetSearchTools() {
      public String[] getAdditionalConstraints() {
        return new String[] { "set(\"/sale\", false)" };
      }
    };
    query.setStartCategory("/shoes");
    query.setDocumentSetConstraints(DocumentSetConstraint.valueOf(
      "or(set( \"/sale\" , false), string(\"color\", EQUAL, \"red\"))"));
    // With a null trail, the start category's set comes first. The existing or's members are
    // merged into the outer and, with the sale set given once although its spacing differs, and
    // refine constraints stay null.
    tools.processFacetTrail(null, query, true);
    assertEquals("and(set(\"/shoes\", true), set(\"/sale\", false), string(\"color\", EQUAL, \"red\"))",
                 query.getDocumentSetConstraints().toString());
    assertNull(query.getRefineConstraints());
  }

  @Test
  public void nonNumericValueOfANumericFacetFails() throws Exception {
    try {
      // size is a numeric facet, so a non-numeric value makes processSearchRequest throw
      // NumberFormatException.
      process("size:abc");
      fail("size:abc was accepted");
    }
    catch (NumberFormatException expected) {
    }
  }
}
