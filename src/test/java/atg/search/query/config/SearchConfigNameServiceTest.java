/*
 * Checks how SearchConfigNameService walks the repository's dimension tree for the application
 * "shop" to choose a search config name. The dimension values lang and region come from request
 * parameters, a value map or a profile. The expected walks show the tree: root holds enConfig,
 * frFolder (with northConfig and frDefault) and deFolder.
 */
package atg.search.query.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import atg.repository.RepositoryItem;
import atg.repository.search.config.SearchDimension;
import atg.repository.search.config.SearchDimensionManagerService;
import atg.repository.search.config.VisitedSearchDimensionNode;
import atg.repository.search.config.admin.SearchConfigurationPropertyManager;
import atg.repository.search.refinement.Fixture;
import atg.repository.search.testing.SearchAssetTools;
import atg.servlet.DynamoHttpServletRequest;

import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

public class SearchConfigNameServiceTest {

  private final Fixture f = new Fixture();
  private final SearchConfigNameService service = service(f);

  /** The name service over the test repository's tree, with the dimensions lang and region read from the request. */
  static SearchConfigNameService service(Fixture pFixture) {
    SearchDimension[] dimensions = new SearchDimension[2];
    String[] names = { "lang", "region" };
    for (int i = 0; i < names.length; i++) {
      dimensions[i] = new SearchDimension();
      dimensions[i].setName(names[i]);
      dimensions[i].setRequestParameterName(names[i]);
      dimensions[i].setProfilePropertyName(names[i]);
    }
    SearchDimensionManagerService manager = new SearchDimensionManagerService();
    manager.setSearchDimensions(dimensions);
    SearchConfigNameService service = new SearchConfigNameService();
    service.setRefinementRepository(pFixture.repository);
    service.setSearchConfigurationPropertyManager(new SearchConfigurationPropertyManager());
    service.setSearchDimensionManagerService(manager);
    service.setApplication("shop");
    service.setLoggingError(false);
    return service;
  }

  private String configFor(String... pParameters) {
    DynamoHttpServletRequest request = new DynamoHttpServletRequest();
    // Arguments are read as name and value in turn, so an odd count would index past the end of
    // the array.
    for (int i = 0; i < pParameters.length; i += 2) request.setQueryParameter(pParameters[i], pParameters[i + 1]);
    return service.getSearchConfigName(request);
  }

  private String walk(RepositoryItem pProfile, HashMap<String, String> pDimensionValues, boolean pForceDeployed) {
    List<VisitedSearchDimensionNode> nodes = service.traverseSearchDimensionTree(pProfile, pDimensionValues, pForceDeployed);
    if (nodes == null) return null;
    StringBuilder sb = new StringBuilder();
    for (VisitedSearchDimensionNode node : nodes) {
      // Encodes each visited node as its id, then "/" if it is a folder, then "+ " if matched or
      // "- " if not. For example, "root/+ enConfig- " means the root folder matched and enConfig
      // was tried and missed.
      sb.append(node.getNode().getRepositoryId()).append(node.isFolder() ? "/" : "").append(node.isMatched() ? "+ " : "- ");
    }
    return sb.toString();
  }

  @Test
  public void findsTheSearchConfigOfTheRequest() {
    // lang en resolves at the first level. lang fr also needs region north one level down.
    assertEquals("enConfig", configFor("lang", "en"));
    assertEquals("northConfig", configFor("lang", "fr", "region", "north"));
  }

  @Test
  public void requestWalkStopsAtNoMatchOrAnUnknownDimension() {
    // A region with no match, an unknown lang, no parameters at all, or another application name
    // each yield null.
    assertNull(configFor("lang", "fr", "region", "south"));
    assertNull(configFor("lang", "de"));
    assertNull(configFor());
    service.setApplication("other");
    assertNull(configFor("lang", "en"));
  }

  @Test
  public void traversalRecordsVisitedNodesAndTakesACatchAllConfig() {
    HashMap<String, String> values = new HashMap<String, String>();
    values.put("lang", "fr");
    values.put("region", "south");
    SearchAssetTools tools = new SearchAssetTools();
    service.setSearchAssetTools(tools);
    // With lang fr and region south, enConfig and northConfig miss but frDefault still matches.
    // After the forced-deployed walk, the asset tools report that they are not using deployed
    // assets.
    assertEquals("root/+ enConfig- frFolder/+ northConfig- frDefault+ ", walk(null, values, true));
    assertFalse(tools.isUsingDeployedAssets());
    values.put("lang", "de");
    // lang de gives null for the whole walk. lang it, which matches no folder, instead returns the
    // list of misses ending at deFolder.
    assertNull(walk(null, values, false));
    values.put("lang", "it");
    assertEquals("root/+ enConfig- frFolder/- deFolder/- ", walk(null, values, false));
    // The profile's lang en fills in the dimension the map no longer holds, and the walk stops at
    // enConfig.
    RepositoryItem profile = f.repository.createItem("visitor", "user");
    profile.setPropertyValue("lang", "en");
    values.remove("lang");
    assertEquals("root/+ enConfig+ ", walk(profile, values, false));
  }

  @Test
  public void findsDimensionServicesInTheTreeAndDimensionValuesAboveANode() throws Exception {
    // Only dimensions that appear in the tree count: region does, color does not. The values above
    // frFolder come back as {lang=fr}.
    assertTrue(service.isSearchDimensionTreeContainsService("region"));
    assertFalse(service.isSearchDimensionTreeContainsService("color"));
    assertEquals("{lang=fr}", service.getSearchConfigurationDimensionValues(
      f.repository.getItem("frFolder", "dimensionFolder"), false).toString());
  }
}
