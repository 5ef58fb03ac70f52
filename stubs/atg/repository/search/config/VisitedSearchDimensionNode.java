// Stand-in for another module of the search product: a node of the search dimension tree met on a walk.
package atg.repository.search.config;

import atg.repository.RepositoryItem;

/**
 * A node of the search dimension tree met on a walk, whether it matched, and whether it is
 * a folder rather than a search config.
 */
public class VisitedSearchDimensionNode {

  private final RepositoryItem mNode;
  private final boolean mMatched;
  private final boolean mFolder;

  /** Records a visited node. */
  public VisitedSearchDimensionNode(RepositoryItem pNode, boolean pMatched, boolean pFolder) {
    mNode = pNode;
    mMatched = pMatched;
    mFolder = pFolder;
  }

  /** Returns the node. */
  public RepositoryItem getNode() { return mNode; }

  /** Returns whether the node matched. */
  public boolean isMatched() { return mMatched; }

  /** Returns whether the node is a folder. */
  public boolean isFolder() { return mFolder; }
}
