/*
 * Tests FacetTrailDroplet. With good parameters it renders output once with the trail built from
 * trail, addFacet, removeFacet, sortBy and refineConfig. When building the trail fails, it renders
 * error with a message. The request from Fixture.recordingRequest records each rendered open
 * parameter into rendered, shown by the assertions as name:text.
 */
package atg.repository.search.refinement;

import static org.junit.jupiter.api.Assertions.assertEquals;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

public class FacetTrailDropletTest {

  private final Fixture f = new Fixture();
  private final List<String> rendered = new ArrayList<String>();
  private final DynamoHttpServletRequest request = Fixture.recordingRequest(rendered, "facetTrail");
  private final FacetTrailDroplet droplet = new FacetTrailDroplet();

  {
    droplet.setFacetTrailTools(f.trailTools);
    // Error logging is turned off because the second test makes the droplet fail on purpose.
    droplet.setLoggingError(false);
  }

  @Test
  public void rendersOutputWithTheTrailBuiltFromTheParameters() throws Exception {
    request.setQueryParameter("trail", "color:red:size:9");
    // addFacet is a parameter while the others are query parameters, so the droplet reads both
    // kinds.
    request.setParameter("addFacet", "price:0-50");
    request.setQueryParameter("removeFacet", "size:9");
    request.setQueryParameter("sortBy", "bySize");
    request.setParameter("refineConfig", f.repository.getItem("all", "refineConfig"));
    droplet.service(request, new DynamoHttpServletResponse());
    // size:9 is removed, price:0-50 is appended after color:red, and sortBy is carried into the
    // trail string; the trail also takes the all refine config item.
    assertEquals(Arrays.asList("output:trail=color:red:price:0-50&sortBy=bySize"), rendered);
    assertEquals("all", ((FacetTrail) request.getObjectParameter("facetTrail")).getRefineConfig().getRefineConfigName());
  }

  @Test
  public void rendersErrorWithTheFacetExceptionMessageOrTheUnexpectedErrorMessage() throws Exception {
    // Without the config property manager, the droplet renders the FacetException's own message.
    f.facetManager.setRefinementConfigurationPropertyManager(null);
    request.setParameter("refineConfig", f.repository.getItem("all", "refineConfig"));
    droplet.service(request, new DynamoHttpServletResponse());
    // With the repository removed as well and a sortBy given, the second render shows the generic
    // unexpected-error resource instead of a FacetException message.
    f.facetManager.setRefinementRepository(null);
    request.setQueryParameter("sortBy", "bySize");
    droplet.service(request, new DynamoHttpServletResponse());
    assertEquals(Arrays.asList("error:Couldn't get reference to refine config property manager.",
                               "error:" + UserResourceLookup.getResource(UserResourceLookup.S_UNEXPECTED_ERROR)),
                 rendered);
  }
}
