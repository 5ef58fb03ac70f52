// Stand-in for the host platform's repository view: the items of one type, for queries.
package atg.repository;

import java.util.List;

/**
 * The items of one type in a repository.
 */
public class RepositoryView {

  private final Repository mRepository;
  private final String mViewName;

  /** Creates the view of a type. */
  public RepositoryView(Repository pRepository, String pViewName) {
    mRepository = pRepository;
    mViewName = pViewName;
  }

  /** Returns the items of the view's type. */
  public List<RepositoryItem> getItems() { return mRepository.getItems(mViewName); }
}
