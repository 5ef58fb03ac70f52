package atg.repository.search.refinement.admin;

/**
 * The type of the property a refine element refines on. Each constant prints as the
 * search engine's property type of the same kind.
 */
public enum RefinementPropertyType {
  /** Free text. */
  STRING,
  /** One of a fixed list of values. */
  ENUM,
  /** A whole number. */
  INTEGER,
  /** A decimal number. */
  FLOAT,
  /** A date. */
  DATE,
  /** True or false. */
  BOOLEAN
}
