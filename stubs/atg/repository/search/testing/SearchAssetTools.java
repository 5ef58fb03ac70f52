// Stand-in for another module of the search product: the switch between deployed and edited search assets.
package atg.repository.search.testing;

/**
 * Switches search asset lookups between deployed and edited assets.
 */
public class SearchAssetTools {

  private boolean mUsingDeployedAssets = false;

  /** Returns whether deployed assets are in use. */
  public boolean isUsingDeployedAssets() { return mUsingDeployedAssets; }

  /**
   * Switches to deployed assets or back.
   *
   * @return true if the switch changed anything
   */
  public synchronized boolean useDeployedAssets(boolean pUseDeployedAssets) {
    boolean changed = mUsingDeployedAssets != pUseDeployedAssets;
    mUsingDeployedAssets = pUseDeployedAssets;
    return changed;
  }
}
