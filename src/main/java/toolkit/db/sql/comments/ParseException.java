package toolkit.db.sql.comments;

public
class ParseException extends Exception {
  private static final long serialVersionUID = 1L;

  /** The last token successfully consumed before the error. */
  public Token currentToken;

  /** The token sequences that were expected at the error position. */
  public int[][] expectedTokenSequences;

  /** The printable images of all token kinds. */
  public String[] tokenImage;

  /**
   * This constructor is used by the method "generateParseException"
   * in the generated parser.  Calling this constructor generates
   * a new object of this type with the fields "currentToken",
   * "expectedTokenSequences", and "tokenImage" set.
   * The message passed to the super class is built from these values.
   */
  public ParseException(Token currentToken,
                        int[][] expectedTokenSequences,
                        String[] tokenImage
                       ) {
    // super() must come first, so the message is built from the arguments before the fields are
    // assigned.
    super(buildMessage(currentToken, expectedTokenSequences, tokenImage));
    this.currentToken = currentToken;
    this.expectedTokenSequences = expectedTokenSequences;
    this.tokenImage = tokenImage;
  }

  /**
   * Constructing the exception in this manner makes the exception
   * behave in the normal way - i.e., as documented in the class
   * "Throwable".  The fields "currentToken", "expectedTokenSequences",
   * and "tokenImage" do not contain relevant information.
   */

  public ParseException() {
    // The fields stay null here, so the generated message is not available.
    super();
  }

  /** Constructor with message. */
  public ParseException(String message) {
    super(message);
  }

  /**
   * It uses "currentToken" and "expectedTokenSequences" to generate a parse
   * error message and returns it.
   */
  private static String buildMessage(Token currentToken,
                                     int[][] expectedTokenSequences,
                                     String[] tokenImage ) {
    String eol = System.getProperty("line.separator", "\n");
    StringBuffer expected = new StringBuffer();
    int maxSize = 0;
    // Each expected sequence goes on its own line. The longest sequence sets how many actual
    // tokens are shown.
    for (int i = 0; i < expectedTokenSequences.length; i++) {
      if (maxSize < expectedTokenSequences[i].length) {
        maxSize = expectedTokenSequences[i].length;
      }
      for (int j = 0; j < expectedTokenSequences[i].length; j++) {
        expected.append(tokenImage[expectedTokenSequences[i][j]]).append(' ');
      }
      // Kind 0 is end of input. A sequence not ending in it gets "..." to show more could follow.
      if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0) {
        expected.append("...");
      }
      expected.append(eol).append("    ");
    }
    String retval = "Encountered \"";
    // Starts at the first token not consumed, so currentToken.next must be non-null. Printing
    // stops early at end of input.
    Token tok = currentToken.next;
    for (int i = 0; i < maxSize; i++) {
      if (i != 0) retval += " ";
      if (tok.kind == 0) {
        retval += tokenImage[0];
        break;
      }
      retval += " " + tokenImage[tok.kind];
      retval += " \"";
      retval += add_escapes(tok.image);
      retval += " \"";
      tok = tok.next;
    }
    retval += "\" at line " + currentToken.next.beginLine + ", column " + currentToken.next.beginColumn;
    retval += "." + eol;
    if (expectedTokenSequences.length == 1) {
      retval += "Was expecting:" + eol + "    ";
    } else {
      retval += "Was expecting one of:" + eol + "    ";
    }
    retval += expected.toString();
    return retval;
  }

  /**
   * The end of line string for this machine.
   */
  protected String eol = System.getProperty("line.separator", "\n");

  /**
   * Used to convert raw characters to their escaped version
   * when these raw version cannot be used as part of an ASCII
   * string literal.
   */
  static String add_escapes(String str) {
      StringBuffer retval = new StringBuffer();
      char ch;
      for (int i = 0; i < str.length(); i++) {
        switch (str.charAt(i))
        {
           // NUL characters are dropped entirely.
           case 0 :
              continue;
           case '\b':
              retval.append("\\b");
              continue;
           case '\t':
              retval.append("\\t");
              continue;
           case '\n':
              retval.append("\\n");
              continue;
           case '\f':
              retval.append("\\f");
              continue;
           case '\r':
              retval.append("\\r");
              continue;
           case '\"':
              retval.append("\\\"");
              continue;
           case '\'':
              retval.append("\\\'");
              continue;
           case '\\':
              retval.append("\\\\");
              continue;
           default:
              if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e) {
                 String s = "0000" + Integer.toString(ch, 16);
                 retval.append("\\u" + s.substring(s.length() - 4, s.length()));
              } else {
                 retval.append(ch);
              }
              continue;
        }
      }
      return retval.toString();
   }

}
