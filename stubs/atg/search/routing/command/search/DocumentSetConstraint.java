// Stand-in for the search engine client library: a constraint on the documents a query searches. Every constraint
// prints in this stand-in's own plain syntax, and valueOf reads that text back:
//   string("color", EQUAL, "red")            num("size", EQUAL, 10.0)
//   prop("price", GREATEREQ_LESS, "0-50", FLOAT)   set("/shoes", true)
//   and(c1, c2, ...)   or(c1, c2, ...)
package atg.search.routing.command.search;

import java.util.ArrayList;
import java.util.List;

/**
 * A constraint on the documents a query searches.
 */
public abstract class DocumentSetConstraint {

  /**
   * Reads a constraint from its text.
   *
   * @exception IllegalArgumentException if the text is not a constraint
   */
  public static DocumentSetConstraint valueOf(String pText) {
    Parser parser = new Parser(pText);
    DocumentSetConstraint constraint = parser.constraint();
    parser.skipSpace();
    if (parser.mPos != pText.length()) throw parser.error();
    return constraint;
  }

  /** Returns the text in double quotes, with quotes and backslashes escaped. */
  static String quote(String pText) {
    return pText == null ? "null" : "\"" + pText.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
  }

  private static class Parser {
    private final String mText;
    private int mPos;

    Parser(String pText) { mText = pText; }

    DocumentSetConstraint constraint() {
      String kind = value();
      expect('(');
      List<String> args = new ArrayList<String>();
      if (kind.equals("and") || kind.equals("or")) {
        ConstraintsGroup group = new ConstraintsGroup();
        group.setOperation(kind.equals("and") ? BooleanExpressionType.AND : BooleanExpressionType.OR);
        if (!accept(')')) {
          do { group.add(constraint()); } while (accept(','));
          expect(')');
        }
        return group;
      }
      if (!accept(')')) {
        do { args.add(value()); } while (accept(','));
        expect(')');
      }
      try {
        if (kind.equals("string") && args.size() == 3) {
          StringConstraint c = new StringConstraint();
          c.setName(args.get(0));
          c.setOperation(StringOp.valueOf(args.get(1)));
          c.setValue(args.get(2));
          return c;
        }
        if (kind.equals("num") && args.size() == 3) {
          NumericConstraint c = new NumericConstraint();
          c.setName(args.get(0));
          c.setOperation(NumOp.valueOf(args.get(1)));
          c.setValue1(Double.parseDouble(args.get(2)));
          return c;
        }
        if (kind.equals("prop") && (args.size() == 3 || args.size() == 4)) {
          PropConstraint c = new PropConstraint();
          c.setName(args.get(0));
          c.setOperation(StringOp.valueOf(args.get(1)));
          c.setValue(args.get(2));
          if (args.size() == 4) c.setType(PropType.valueOf(args.get(3)));
          return c;
        }
        if (kind.equals("set") && args.size() == 2) {
          SetConstraint c = new SetConstraint();
          c.setPath(args.get(0));
          c.setRecurse(Boolean.valueOf(args.get(1)));
          return c;
        }
      }
      catch (IllegalArgumentException e) {
        throw error();
      }
      throw error();
    }

    /** Reads a quoted text or a bare word. */
    String value() {
      skipSpace();
      StringBuilder sb = new StringBuilder();
      if (mPos < mText.length() && mText.charAt(mPos) == '"') {
        for (mPos++; mPos < mText.length() && mText.charAt(mPos) != '"'; mPos++) {
          if (mText.charAt(mPos) == '\\') mPos++;
          if (mPos < mText.length()) sb.append(mText.charAt(mPos));
        }
        expect('"');
        return sb.toString();
      }
      while (mPos < mText.length() && "(),\" \t\r\n".indexOf(mText.charAt(mPos)) < 0) sb.append(mText.charAt(mPos++));
      if (sb.length() == 0) throw error();
      return sb.toString();
    }

    boolean accept(char pChar) {
      skipSpace();
      if (mPos < mText.length() && mText.charAt(mPos) == pChar) {
        mPos++;
        return true;
      }
      return false;
    }

    void expect(char pChar) {
      if (pChar == '"' ? (mPos < mText.length() && mText.charAt(mPos++) == '"') : accept(pChar)) return;
      throw error();
    }

    void skipSpace() {
      while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos))) mPos++;
    }

    IllegalArgumentException error() {
      return new IllegalArgumentException("Bad constraint at " + mPos + ": " + mText);
    }
  }
}
