/*
 * Checks how SearchConfigurationRequestProcessor sets a query's rank config. A configured name
 * wins over the name service's lookup. In testing mode, the config item's generated XML is sent
 * instead of its name, unless the form handler forces deployed-only assets. Each request carries
 * lang fr and region north, which the name service maps to northConfig.
 */
package atg.search.query.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import atg.repository.search.indexing.config.SearchConfigurationXMLGenerator;
import atg.repository.search.refinement.Fixture;
import atg.search.client.SearchClientException;
import atg.search.formhandlers.BaseSearchFormHandler;
import atg.search.routing.command.search.QueryRequest;
import atg.servlet.DynamoHttpServletRequest;

import org.junit.jupiter.api.Test;

public class SearchConfigurationRequestProcessorTest {

  private final Fixture f = new Fixture();
  private final SearchConfigurationRequestProcessor processor = new SearchConfigurationRequestProcessor();
  private final DynamoHttpServletRequest request = new DynamoHttpServletRequest();
  private final QueryRequest query = new QueryRequest();
  private final BaseSearchFormHandler formHandler = new BaseSearchFormHandler();

  {
    // Reuses the name service built by SearchConfigNameServiceTest over this fixture. Logging is
    // off because one test expects a failure.
    processor.setSearchConfigNameService(SearchConfigNameServiceTest.service(f));
    processor.setSearchConfigurationXMLGenerator(new SearchConfigurationXMLGenerator());
    processor.setLoggingError(false);
    processor.setLoggingWarning(false);
    request.setQueryParameter("lang", "fr");
    request.setQueryParameter("region", "north");
  }

  @Test
  public void setsTheRankConfigFromThePropertyOrTheNameService() throws Exception {
    // With no fixed name, the lookup from the request gives northConfig. A fixed name set
    // afterwards replaces it on the same query.
    processor.processSearchRequest(query, request, formHandler);
    assertEquals("northConfig", query.getRankConfig());
    processor.setSearchConfigName("fixed");
    processor.processSearchRequest(query, request, formHandler);
    assertEquals("fixed", query.getRankConfig());
  }

  @Test
  public void testingModeSendsTheGeneratedConfigXml() throws Exception {
    processor.setTestingMode(true);
    processor.setRefinementRepository(f.repository);
    processor.processSearchRequest(query, request, formHandler);
    // In testing mode the rank config name stays null. The XML names the config with a "testing_"
    // prefix and escapes "&" as "&amp;".
    assertNull(query.getRankConfig());
    String xml = query.getRankConfigXml();
    assertTrue(xml.contains("<searchConfig name=\"testing_northConfig\">"), xml);
    assertTrue(xml.contains("<property name=\"boost\">title &amp; name</property>"), xml);

    // Forcing deployed-only assets makes the processor send the config name again instead of the
    // XML.
    formHandler.setForceDeployedOnlyAssets(true);
    processor.processSearchRequest(query, request, formHandler);
    assertEquals("northConfig", query.getRankConfig());
  }

  @Test
  public void testingModeWithoutTheConfigItemFails() throws Exception {
    processor.setTestingMode(true);
    // In testing mode, a name with no repository item throws SearchClientException, and the reason
    // is in the exception's cause.
    processor.setSearchConfigName("missing");
    processor.setRefinementRepository(f.repository);
    try {
      processor.processSearchRequest(query, request, formHandler);
      fail("no error for a missing search config");
    }
    catch (SearchClientException expected) {
      assertEquals("Couldn't get repository item for search config: missing", expected.getCause().getMessage());
    }
  }
}
