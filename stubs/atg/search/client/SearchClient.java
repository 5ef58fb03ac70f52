// Stand-in for the search engine and its client: a small engine that runs in process over the
// documents and rules of an index repository (items of type "document" and "rule") and the
// refine configs of a refinement repository (items of type "refineConfig"). A document is its
// property values; its category paths are in "path". A refine config has a "refineConfigName"
// and a list of "refineElements", each with "property", "label", and for a range a "range"
// type and a list of "bounds". A rule has a "question" and an "action" with "actionArgs".
package atg.search.client;

import atg.repository.Repository;
import atg.repository.RepositoryItem;
import atg.search.routing.command.search.BooleanExpressionType;
import atg.search.routing.command.search.ConstraintsGroup;
import atg.search.routing.command.search.DocumentSetConstraint;
import atg.search.routing.command.search.NumericConstraint;
import atg.search.routing.command.search.PropConstraint;
import atg.search.routing.command.search.QueryAction;
import atg.search.routing.command.search.QueryActionItem;
import atg.search.routing.command.search.QueryRequest;
import atg.search.routing.command.search.Refinement;
import atg.search.routing.command.search.RefinementValue;
import atg.search.routing.command.search.Refinements;
import atg.search.routing.command.search.SetConstraint;
import atg.search.routing.command.search.StringConstraint;
import atg.search.routing.command.search.StringOp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs queries against the search engine.
 */
public class SearchClient {

  private Repository mIndex;
  private Repository mRefinementRepository;

  /** Sets the repository of the documents and rules searched. */
  public void setIndex(Repository pIndex) { mIndex = pIndex; }

  /** Sets the repository of the refine configs deployed to the engine. */
  public void setRefinementRepository(Repository pRefinementRepository) { mRefinementRepository = pRefinementRepository; }

  /** Begins a session with the engine. */
  public SearchSession beginSession() throws SearchClientException {
    return new SearchSession();
  }

  /**
   * Runs a query: the documents that meet its document set and refine constraints and
   * contain every word of its question, the refinements of its refine config over them,
   * and the actions of the rules whose question words it contains.
   */
  public QueryRequest.Response search(QueryRequest pRequest, SearchSession pSession) throws SearchClientException {
    if (mIndex == null) throw new SearchClientException("No index to search");
    Set<String> questionWords = words(pRequest.getQuestion());
    List<RepositoryItem> documents = new ArrayList<RepositoryItem>();
    for (RepositoryItem document : mIndex.getItems("document")) {
      if (matches(pRequest.getDocumentSetConstraints(), document)
          && matches(pRequest.getRefineConstraints(), document)
          && documentWords(document).containsAll(questionWords)) {
        documents.add(document);
      }
    }
    List<QueryActionItem> actions = new ArrayList<QueryActionItem>();
    for (RepositoryItem rule : mIndex.getItems("rule")) {
      if (!questionWords.isEmpty() && questionWords.containsAll(words((String) rule.getPropertyValue("question")))) {
        List<String> args = new ArrayList<String>();
        for (Object arg : values(rule, "actionArgs")) args.add(arg.toString());
        actions.add(new QueryActionItem((String) rule.getPropertyValue("action"), args));
      }
    }
    return new QueryRequest.Response(documents, refinements(pRequest.getRefineConfig(), documents),
                                     new QueryAction(actions));
  }

  private Refinements refinements(String pRefineConfigName, List<RepositoryItem> pDocuments) {
    List<Refinement> refinements = new ArrayList<Refinement>();
    if (mRefinementRepository == null) return new Refinements(refinements);
    for (RepositoryItem config : mRefinementRepository.getItems("refineConfig")) {
      if (!String.valueOf(config.getPropertyValue("refineConfigName")).equals(pRefineConfigName)) continue;
      for (Object element : values(config, "refineElements")) {
        RepositoryItem item = (RepositoryItem) element;
        String property = (String) item.getPropertyValue("property");
        List<Object> bounds = values(item, "bounds");
        List<RefinementValue> refinementValues = bounds.isEmpty()
          ? countValues(property, pDocuments) : countRanges(property, bounds, pDocuments);
        refinements.add(new Refinement(item.getRepositoryId(), property,
                                       (String) item.getPropertyValue("label"), refinementValues));
      }
    }
    return new Refinements(refinements);
  }

  /** Counts each value of the property, most frequent first. */
  private List<RefinementValue> countValues(String pProperty, List<RepositoryItem> pDocuments) {
    final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (RepositoryItem document : pDocuments) {
      for (Object value : new HashSet<Object>(values(document, pProperty))) {
        Integer count = counts.get(value.toString());
        counts.put(value.toString(), count == null ? 1 : count + 1);
      }
    }
    List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(counts.entrySet());
    Collections.sort(entries, new java.util.Comparator<Map.Entry<String, Integer>>() {
      public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
        int byCount = b.getValue().compareTo(a.getValue());
        return byCount != 0 ? byCount : a.getKey().compareTo(b.getKey());
      }
    });
    List<RefinementValue> result = new ArrayList<RefinementValue>();
    for (Map.Entry<String, Integer> entry : entries) {
      result.add(new RefinementValue(entry.getKey(), entry.getValue(), null, null));
    }
    return result;
  }

  /**
   * Counts the documents in each range between the bounds: low-high holds low up to but not
   * including high, the last range includes its upper bound. Values below the first bound or
   * above the last fall in open-ended ranges, marked with a leading *, whose open bound is *.
   * Ranges with no documents are left out.
   */
  private List<RefinementValue> countRanges(String pProperty, List<Object> pBounds, List<RepositoryItem> pDocuments) {
    int n = pBounds.size();
    long[] counts = new long[n + 1];
    for (RepositoryItem document : pDocuments) {
      for (Object value : values(document, pProperty)) {
        double v = Double.parseDouble(value.toString());
        int bucket = 0;
        while (bucket < n && v >= Double.parseDouble(pBounds.get(bucket).toString())) bucket++;
        if (bucket == n && v == Double.parseDouble(pBounds.get(n - 1).toString()) && n > 1) bucket = n - 1;
        counts[bucket]++;
      }
    }
    List<RefinementValue> result = new ArrayList<RefinementValue>();
    for (int i = 0; i <= n; i++) {
      if (counts[i] == 0) continue;
      String low = i == 0 ? "*" : pBounds.get(i - 1).toString();
      String high = i == n ? "*" : pBounds.get(i).toString();
      String open = (i == 0 || i == n) ? "*" : "";
      result.add(new RefinementValue(open + low + "-" + high, counts[i], low, high));
    }
    return result;
  }

  /** Returns true if the document meets the constraint; a missing constraint is met. */
  private boolean matches(DocumentSetConstraint pConstraint, RepositoryItem pDocument) {
    if (pConstraint instanceof ConstraintsGroup) {
      ConstraintsGroup group = (ConstraintsGroup) pConstraint;
      boolean or = group.getOperation() == BooleanExpressionType.OR;
      DocumentSetConstraint[] members = group.getConstraints();
      for (int i = 0; i < members.length; i++) {
        if (matches(members[i], pDocument) == or) return or;
      }
      return members.length == 0 || !or;
    }
    if (pConstraint instanceof SetConstraint) {
      SetConstraint set = (SetConstraint) pConstraint;
      String path = set.getPath().replaceAll("/+$", "");
      for (Object value : values(pDocument, "path")) {
        String docPath = value.toString();
        if (docPath.equals(path) || (Boolean.TRUE.equals(set.getRecurse()) && docPath.startsWith(path + "/"))) return true;
      }
      return false;
    }
    if (pConstraint instanceof NumericConstraint) {
      NumericConstraint numeric = (NumericConstraint) pConstraint;
      for (Object value : values(pDocument, numeric.getName())) {
        if (Double.parseDouble(value.toString()) == numeric.getValue1()) return true;
      }
      return false;
    }
    if (pConstraint instanceof StringConstraint) {
      StringConstraint string = (StringConstraint) pConstraint;
      for (Object value : values(pDocument, string.getName())) {
        if (string.getOperation() == StringOp.EQUAL ? compare(value.toString(), string.getValue()) == 0
            : inRange(value.toString(), string.getValue(), string.getOperation() == StringOp.GREATEREQ_LESSEQ)) {
          return true;
        }
      }
      return false;
    }
    return pConstraint == null;
  }

  /** Returns true if the value lies in low-high, where an empty bound is open. */
  private boolean inRange(String pValue, String pRange, boolean pIncludeHigh) {
    int dash = pRange.indexOf('-');
    String low = dash < 0 ? pRange : pRange.substring(0, dash);
    String high = dash < 0 ? "" : pRange.substring(dash + 1);
    if (low.length() > 0 && compare(pValue, low) < 0) return false;
    if (high.length() == 0) return true;
    int toHigh = compare(pValue, high);
    return pIncludeHigh ? toHigh <= 0 : toHigh < 0;
  }

  /** Compares as numbers when both are numbers, else as text without regard to case. */
  private int compare(String pA, String pB) {
    try {
      return Double.compare(Double.parseDouble(pA), Double.parseDouble(pB));
    }
    catch (NumberFormatException e) {
      return pA.compareToIgnoreCase(pB);
    }
  }

  private Set<String> documentWords(RepositoryItem pDocument) {
    Set<String> words = new HashSet<String>();
    for (String name : pDocument.getPropertyNames()) {
      for (Object value : values(pDocument, name)) words.addAll(words(value.toString()));
    }
    return words;
  }

  private Set<String> words(String pText) {
    Set<String> words = new HashSet<String>();
    if (pText == null) return words;
    for (String word : pText.toLowerCase().split("[^\\p{L}\\p{N}]+")) {
      if (word.length() > 0) words.add(word);
    }
    return words;
  }

  /** Returns the values of a property, none when unset and each member of a list or set. */
  private List<Object> values(RepositoryItem pItem, String pName) {
    Object value = pItem.getPropertyValue(pName);
    List<Object> values = new ArrayList<Object>();
    if (value instanceof Collection) values.addAll((Collection<?>) value);
    else if (value != null) values.add(value);
    return values;
  }
}
