/*
 * Builds one set of components over a repository loaded from the /test.data resource, wired
 * together, and offers small helpers the tests share. The facet manager reads that repository
 * through the two property managers. Trail tools and search tools use that same facet manager. The
 * search client uses the same repository both as its index and as its refinement repository. Each
 * Fixture loads its own new Repository, so items created through one Fixture are not seen by
 * another.
 */
package atg.repository.search.refinement;

import atg.repository.Repository;
import atg.repository.search.refinement.admin.RefinementConfigurationPropertyManager;
import atg.repository.search.refinement.admin.RefinementElementPropertyManager;
import atg.search.client.SearchClient;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The components wired as the host wires them, over the test repository.
 */
public class Fixture {

  public final Repository repository = new Repository();
  public final FacetManager facetManager = new FacetManager();
  public final FacetTrailTools trailTools = new FacetTrailTools();
  public final SearchClient searchClient = new SearchClient();
  public final FacetSearchTools searchTools = new FacetSearchTools();

  public Fixture() {
    // A missing resource or malformed data fails construction with an unchecked exception. This
    // lets test classes build a Fixture in a field initializer without declaring exceptions.
    try {
      repository.load(new InputStreamReader(Fixture.class.getResourceAsStream("/test.data"), "UTF-8"));
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
    facetManager.setRefinementRepository(repository);
    facetManager.setRefinementElementPropertyManager(new RefinementElementPropertyManager());
    facetManager.setRefinementConfigurationPropertyManager(new RefinementConfigurationPropertyManager());
    trailTools.setFacetManager(facetManager);
    searchClient.setIndex(repository);
    searchClient.setRefinementRepository(repository);
    searchTools.setFacetManager(facetManager);
    searchTools.setFacetTrailTools(trailTools);
    searchTools.setSearchClient(searchClient);
  }

  /** Parses a trail string into a FacetTrail. */
  public FacetTrail trail(String pTrail) throws FacetException {
    // Parses through the search tools rather than calling the trail tools directly.
    return searchTools.createFacetTrail(pTrail);
  }

  /** A request whose output and error fragments record the fragment's name and a parameter. */
  public static DynamoHttpServletRequest recordingRequest(final List<String> pRendered, final String pParameter) {
    DynamoHttpServletRequest request = new DynamoHttpServletRequest();
    // Registers both the "output" and "error" fragments. Each appends "name:value" to pRendered.
    // The error fragment records its errorMessage parameter and the output fragment records
    // pParameter, so a test sees which one ran and with what value.
    for (final String name : new String[] { "output", "error" }) {
      request.setOpenParameter(name, new DynamoHttpServletRequest.Fragment() {
        public void render(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) {
          pRendered.add(name + ":" + pRequest.getObjectParameter(name.equals("error") ? "errorMessage" : pParameter));
        }
      });
    }
    return request;
  }

  /** Returns the trail strings of the values of a holder. */
  public static List<String> values(FacetHolder pHolder) {
    List<String> values = new ArrayList<String>();
    // Trail strings are collected in the holder's node order.
    for (FacetValueNode node : pHolder.getFacetValueNodes()) values.add(node.getFacetValue().getTrailString());
    return values;
  }
}
