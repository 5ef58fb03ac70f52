/*
 * Exercises FacetTrailTools over the fixture's repository. It parses trail strings into typed
 * facet values and applies the add, remove, remove-all and sort parameters. It also splits
 * multi-values into single pairs and regroups a built trail by facet. Most cases call
 * getFacetTrailElements and then createFacetTrail, and compare the rebuilt trail string or the
 * FacetValue objects it holds.
 */
package atg.repository.search.refinement;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

public class FacetTrailToolsTest {

  private final Fixture f = new Fixture();

  /**
   * Runs one request's trail parameters through parsing and rebuilding, with no sort option. It
   * returns the resulting trail string, so each case is a plain string comparison.
   */
  private String elements(String pTrail, String pAdd, String pRemove, String pRemoveAll, String pRemoveType)
    throws FacetException {
    FacetTrailTools.FacetTrailElements elements =
      f.trailTools.getFacetTrailElements(pTrail, null, pAdd, pRemove, pRemoveAll, pRemoveType);
    return f.trailTools.createFacetTrail(elements, null).getTrailString();
  }

  @Test
  public void trailElementsHoldAStringValueAndALastRangeValue() throws Exception {
    // The "|LAST" suffix turns the price value into a RangeFacetValue flagged as the last range.
    // Its getValue drops the suffix, while its trail string keeps it.
    FacetValue[] values =
      f.trailTools.getFacetTrailElements("color:red:price:50-100|LAST", null, null, null, null, null).getFacetValues();
    assertEquals(2, values.length);
    assertEquals(FacetValue.class, values[0].getClass());
    assertEquals("red", values[0].getValue());
    RangeFacetValue range = (RangeFacetValue) values[1];
    assertTrue(range.isLastRangeValue());
    assertEquals("50-100", range.getValue());
    assertEquals("price:50-100|LAST", range.getTrailString());
  }

  @Test
  public void addRemoveAndRemoveAllChangeTheTrail() throws Exception {
    // In order, the cases show that: size:9 is removed and size:10 added; remove-all "TRUE" clears
    // the trail before the add; remove-all "false" with remove type "COLOR" still drops every
    // color value, so case does not matter there; one value is taken out of an OR multi-value; and
    // an unknown facet id is dropped from the trail and ignored when removing.
    assertEquals("color:red:size:10", elements("color:red:size:9", "size:10", "size:9", null, null));
    assertEquals("size:10", elements("color:red", "size:10", null, "TRUE", null));
    assertEquals("size:9", elements("color:red:size:9:color:blue", null, null, "false", "COLOR"));
    assertEquals("color:red|green:size:9", elements("color:red|blue|green:size:9", null, "color:blue", null, null));
    assertEquals("color:red", elements("bogus:1:color:red", null, null, null, null));
    assertEquals("color:red", elements("color:red", null, "bogus:2", null, null));
  }

  @Test
  public void multiValuesSplitOnTheirSeparators() throws Exception {
    // The trail mixes an OR multi-value, an AND multi-value, an OR of ranges ending in LAST, and a
    // SRCH search term. Each becomes its own value type, in trail order.
    FacetValue[] values = f.trail("color:red|blue:size:9$10:price:0-50|50-100|LAST:SRCH:shoe").getFacetValues();
    FacetDisjunctionMultiValue or = (FacetDisjunctionMultiValue) values[0];
    assertEquals(DisjunctionMultiValue.OR_OPERATION, or.getOperation());
    assertArrayEquals(new Object[] { "red", "blue" }, or.getValues());
    FacetDisjunctionMultiValue and = (FacetDisjunctionMultiValue) values[1];
    assertEquals(DisjunctionMultiValue.AND_OPERATION, and.getOperation());
    assertEquals("size:9$10", and.toString());
    RangeFacetDisjunctionMultiValue ranges = (RangeFacetDisjunctionMultiValue) values[2];
    assertTrue(ranges.isLastRangeValue());
    assertArrayEquals(new Object[] { "0-50", "50-100" }, ranges.getValues());
    // The SRCH entry's facet is a SearchFacet, not a facet read from the repository.
    assertTrue(values[3].getFacet() instanceof SearchFacet);
  }

  @Test
  public void sortOptionIsLookedUpAndUnknownOnesAreDropped() throws Exception {
    // A sort option id found in the repository comes back as its item. An unknown id gives null,
    // not an exception.
    assertEquals("bySize", f.trailTools.getFacetTrailElements("", "bySize", null, null, null, null)
                 .getCurrentSortOption().getRepositoryId());
    assertNull(f.trailTools.getFacetTrailElements("", "nothing", null, null, null, null).getCurrentSortOption());
  }

  @Test
  public void addedFacetsOfOneIdAreOredTogether() {
    ArrayList<FacetValue> list = new ArrayList<FacetValue>();
    // Three added pairs with two distinct ids collapse into two values. The two color values merge
    // into one OR multi-value, keeping their order.
    f.trailTools.processAddMultipleFacets(list, Arrays.asList("color:red", "size:9", "color:blue"));
    assertEquals(2, list.size());
    assertTrue(list.toString().contains("color:red|blue"), list.toString());
    assertTrue(list.toString().contains("size:9"), list.toString());
  }

  @Test
  public void trailStringSplitsIntoSingleValuePairs() {
    // An OR multi-value splits into one pair per value. The LAST range stays a single pair with
    // its suffix.
    assertEquals("[color:red, color:blue, price:0-50|LAST]",
                 f.trailTools.parseTrailStringIntoPairs("color:red|blue:price:0-50|LAST").toString());
  }

  @Test
  public void removingASingleValueLeavesTheRestOfItsMultiValue() throws Exception {
    ArrayList<FacetValue> list = new ArrayList<FacetValue>(Arrays.asList(f.trail("size:9:color:red|blue").getFacetValues()));
    // Removing one value of an OR multi-value leaves the other as a plain "color:blue" entry in
    // the same place.
    f.trailTools.removeFacetValue(list, f.trail("color:red").getFacetValues()[0]);
    assertEquals("[size:9, color:blue]", list.toString());
    // Removing a plain value takes its entry out of the list entirely.
    f.trailTools.removeFacetValue(list, f.trail("size:9").getFacetValues()[0]);
    assertEquals("[color:blue]", list.toString());
  }

  @Test
  public void trailPrintsItsParametersAndGroupsValuesByFacet() throws Exception {
    FacetTrail trail = f.trailTools.createFacetTrail(
      f.trailTools.getFacetTrailElements("color:red:size:10:color:blue", "bySize", null, null, null, null), null);
    // toString renders the trail and sort option as query parameters "trail" and "sortBy", joined
    // by "&".
    assertEquals("trail=color:red:size:10:color:blue&sortBy=bySize", trail.toString());
    // Values of one facet go under one holder in first-seen order, even when another facet's value
    // sits between them.
    FacetHolder[] holders = trail.getFacetTrailGroupedByFacet();
    assertEquals(2, holders.length);
    assertEquals("color", holders[0].getFacet().getId());
    assertEquals(Arrays.asList("color:red", "color:blue"), Fixture.values(holders[0]));
    assertEquals(Arrays.asList("size:10"), Fixture.values(holders[1]));
  }
}
