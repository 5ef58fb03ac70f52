/*
 * Checks that FacetTrailString builds a colon-joined trail from added facet:value pairs, and that
 * it rejects malformed input without changing the current trail. Single values and arrays of
 * values append as id:value pairs. The multi-value setters merge values of one facet id into one
 * pair, joined by "|" for OR and "$" for AND.
 */
package atg.repository.search.refinement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

public class FacetTrailStringTest {

  @Test
  public void buildsTrailsFromSingleSeveralAndMultiValues() throws Exception {
    FacetTrailString trail = new FacetTrailString();
    trail.setAddFacetValue("color:red");
    trail.setAddFacetValues(new String[] { "size:9", "price:0-50" });
    assertEquals("color:red:size:9:price:0-50", trail.getFacetTrail());

    // Setting the trail replaces it, so the OR values append to "new:1" and not to the earlier
    // trail. Setting it to null starts from empty, so the next result has no leading colon.
    trail.setFacetTrail("new:1");
    trail.setAddFacetOrMultiValues(new String[] { "color:red", "color:blue" });
    assertEquals("new:1:color:red|blue", trail.getFacetTrail());

    trail.setFacetTrail(null);
    trail.setAddFacetAndMultiValues(new String[] { "size:9", "size:10" });
    assertEquals("size:9$10", trail.getFacetTrail());

    trail.setFacetTrail(null);
    // An empty value after the colon is kept, which leaves a trailing "|".
    trail.setAddFacetOrMultiValues(new String[] { "color:red", "color:" });
    assertEquals("color:red|", trail.getFacetTrail());
  }

  @Test
  public void rejectsMalformedPairsAndLeavesTheTrail() {
    FacetTrailString trail = new FacetTrailString();
    trail.setFacetTrail("color:red");
    // Each of the three inputs must throw FacetException: a pair with an extra colon, a list with
    // one entry lacking a colon, and an empty array.
    String[][] rejected = { { "a:b:c" }, { "size:9", "size" }, {} };
    for (int i = 0; i < rejected.length; i++) {
      try {
        if (i == 0) trail.setAddFacetValue(rejected[i][0]);
        else if (i == 1) trail.setAddFacetOrMultiValues(rejected[i]);
        else trail.setAddFacetValues(rejected[i]);
        fail("accepted " + Arrays.toString(rejected[i]));
      }
      catch (FacetException expected) {
        // After every rejection the trail still equals its starting value. In the second case,
        // "size:9" is valid but must not be appended when its neighbour fails.
        assertEquals("color:red", trail.getFacetTrail());
      }
    }
  }
}
