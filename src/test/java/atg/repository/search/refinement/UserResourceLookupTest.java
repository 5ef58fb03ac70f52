/*
 * Checks that UserResourceLookup resolves a message key to its text, and that a SearchFacet's
 * label is "Search".
 */
package atg.repository.search.refinement;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class UserResourceLookupTest {

  @Test
  public void looksUpMessagesAndTheSearchFacetLabel() throws Exception {
    assertEquals("An unexpected error occurred while refining the search.",
                 UserResourceLookup.getResource(UserResourceLookup.S_UNEXPECTED_ERROR));
    assertEquals("Search", new SearchFacet("SRCH").getLabel());
  }
}
