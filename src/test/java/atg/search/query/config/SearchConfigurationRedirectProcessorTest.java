/*
 * Checks that SearchConfigurationRedirectProcessor finds a redirect URL in a search response's
 * query action and sends it. It returns true to halt further processing. Responses come from the
 * fixture's search client, which answers questions from the test repository.
 */
package atg.search.query.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import atg.repository.RepositoryItem;
import atg.repository.search.refinement.Fixture;
import atg.search.routing.command.search.QueryAction;
import atg.search.routing.command.search.QueryActionItem;
import atg.search.routing.command.search.QueryRequest;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

public class SearchConfigurationRedirectProcessorTest {

  private final Fixture f = new Fixture();
  private final SearchConfigurationRedirectProcessor processor = new SearchConfigurationRedirectProcessor();

  /**
   * Asks the question through the fixture's search client in a new session.
   */
  private QueryRequest.Response ask(String pQuestion) throws Exception {
    QueryRequest query = new QueryRequest();
    query.setQuestion(pQuestion);
    return f.searchClient.search(query, f.searchClient.beginSession());
  }

  @Test
  public void redirectActionIsSentAndHaltsProcessing() throws Exception {
    QueryRequest.Response response = ask("help me");
    DynamoHttpServletRequest request = new DynamoHttpServletRequest();
    request.setResponse(new DynamoHttpServletResponse());
    // The "help me" response carries a redirect, so the processor sets the Location header and
    // returns true. The fixture's search tools return false for the same response.
    assertTrue(processor.handleAutoRedirect(response, request, null));
    assertEquals("/help.html", request.getResponse().getHeader("Location"));
    assertEquals("/help.html", processor.getRedirect(response));
    assertFalse(f.searchTools.handleAutoRedirect(response, new DynamoHttpServletRequest(), null));
  }

  @Test
  public void onlyARedirectTypeWithAUrlRedirects() throws Exception {
    // "sale" yields no redirect. Neither does an action item named "show" whose only value is the
    // word "redirect". A null response makes handleAutoRedirect return false.
    assertNull(processor.getRedirect(ask("sale")));
    assertNull(processor.getRedirect(new QueryRequest.Response(Collections.<RepositoryItem>emptyList(), null,
      new QueryAction(Arrays.asList(new QueryActionItem("show", Arrays.asList("redirect")))))));
    assertFalse(processor.handleAutoRedirect(null, new DynamoHttpServletRequest(), null));
  }
}
