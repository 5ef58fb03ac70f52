// Stand-in for the search engine client library: a query, and its response.
package atg.search.routing.command.search;

import atg.repository.RepositoryItem;

import java.util.List;

/**
 * A query to the search engine: the question text, the constraints on the documents, and
 * the names of the refine config and rank config to use.
 */
public class QueryRequest extends SearchRequest {

  private String mQuestion;
  private String mRefineConfig;
  private String mRefineConfigMapProperty;
  private DocumentSetConstraint mRefineConstraints;
  private String mStartCategory;
  private DocumentSetConstraint mDocumentSetConstraints;
  private String mRankConfig;
  private String mRankConfigXml;

  /** Returns the question text. */
  public String getQuestion() { return mQuestion; }

  /** Sets the question text. */
  public void setQuestion(String pQuestion) { mQuestion = pQuestion; }

  /** Returns the name of the refine config whose refinements are returned. */
  public String getRefineConfig() { return mRefineConfig; }

  /** Sets the name of the refine config whose refinements are returned. */
  public void setRefineConfig(String pRefineConfig) { mRefineConfig = pRefineConfig; }

  /** Returns the document property that names a refine config for each document. */
  public String getRefineConfigMapProperty() { return mRefineConfigMapProperty; }

  /** Sets the document property that names a refine config for each document. */
  public void setRefineConfigMapProperty(String pRefineConfigMapProperty) { mRefineConfigMapProperty = pRefineConfigMapProperty; }

  /** Returns the constraints of the selected refinements. */
  public DocumentSetConstraint getRefineConstraints() { return mRefineConstraints; }

  /** Sets the constraints of the selected refinements. */
  public void setRefineConstraints(DocumentSetConstraint pRefineConstraints) { mRefineConstraints = pRefineConstraints; }

  /** Returns the category path the search starts at. */
  public String getStartCategory() { return mStartCategory; }

  /** Sets the category path the search starts at. */
  public void setStartCategory(String pStartCategory) { mStartCategory = pStartCategory; }

  /** Returns the constraints on the set of documents searched. */
  public DocumentSetConstraint getDocumentSetConstraints() { return mDocumentSetConstraints; }

  /** Sets the constraints on the set of documents searched. */
  public void setDocumentSetConstraints(DocumentSetConstraint pDocumentSetConstraints) { mDocumentSetConstraints = pDocumentSetConstraints; }

  /** Returns the name of the rank config. */
  public String getRankConfig() { return mRankConfig; }

  /** Sets the name of the rank config. */
  public void setRankConfig(String pRankConfig) { mRankConfig = pRankConfig; }

  /** Returns the rank config sent in full, as XML. */
  public String getRankConfigXml() { return mRankConfigXml; }

  /** Sets the rank config sent in full, as XML. */
  public void setRankConfigXml(String pRankConfigXml) { mRankConfigXml = pRankConfigXml; }

  /**
   * The response to a query: the matching documents, the refinements over them and the
   * actions of the rules the question met.
   */
  public static class Response extends SearchResponse {

    private final List<RepositoryItem> mDocuments;
    private final Refinements mRefinements;
    private final QueryAction mQueryAction;

    /** Creates a response. */
    public Response(List<RepositoryItem> pDocuments, Refinements pRefinements, QueryAction pQueryAction) {
      mDocuments = pDocuments;
      mRefinements = pRefinements;
      mQueryAction = pQueryAction;
    }

    /** Returns the matching documents. */
    public List<RepositoryItem> getDocuments() { return mDocuments; }

    /** Returns the refinements over the matching documents. */
    public Refinements getRefinements() { return mRefinements; }

    /** Returns the actions of the rules the question met. */
    public QueryAction getQueryAction() { return mQueryAction; }
  }
}
