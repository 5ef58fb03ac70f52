// Stand-in for the search form handler module's base form handler: only the switch that the
// request processors read.
package atg.search.formhandlers;

/**
 * The form handler that runs a search and calls the processors around it.
 */
public class BaseSearchFormHandler {

  private boolean mForceDeployedOnlyAssets = false;

  /** Returns whether only deployed search assets may be used. */
  public boolean isForceDeployedOnlyAssets() { return mForceDeployedOnlyAssets; }

  /** Sets whether only deployed search assets may be used. */
  public void setForceDeployedOnlyAssets(boolean pForceDeployedOnlyAssets) {
    mForceDeployedOnlyAssets = pForceDeployedOnlyAssets;
  }
}
