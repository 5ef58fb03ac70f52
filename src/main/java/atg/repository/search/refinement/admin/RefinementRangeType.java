package atg.repository.search.refinement.admin;

/**
 * How a refine element groups its values: FALSE for single values, or one of the
 * range kinds, whose values are ranges of the form low-high.
 */
public enum RefinementRangeType {
  /** Not a range refinement. */
  FALSE,
  /** Ranges between explicitly listed bounds. */
  EXPLICIT,
  /** Ranges of a fixed size. */
  FIXED,
  /** Ranges chosen by the search engine. */
  FREE
}
