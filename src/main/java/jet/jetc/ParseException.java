/*
 * Carries a syntax error of the template text in one of two forms. In the token form, the message
 * is built once in the constructor and returned by getMessage. In the numbered form, getMessage
 * falls back to the superclass. buildMessage walks the token chain starting after currentToken and
 * lists every expected sequence through the printable token images.
 */
package jet.jetc;

/**
 * A syntax error in a report template text. The parser throws it either with the token where the
 * error was found and the token sequences that were expected there, or with an error number and
 * its arguments, like the other report I/O exceptions.
 */
public class ParseException extends JetRptReportIOException {
  private static final long serialVersionUID = 1L;

  /** The last token successfully consumed before the error. */
  public Token currentToken;

  /** The token sequences that were expected at the error position. */
  public int[][] expectedTokenSequences;

  /** The printable images of all token kinds. */
  public String[] tokenImage;

  /**
   * The message built from the tokens, or null for the other constructors.
   */
  private String tokenMessage = null;

  /**
   * Used by the parser when a token does not fit: the message tells the token found, its line and
   * column, and what was expected.
   */
  public ParseException(Token currentToken,
                        int[][] expectedTokenSequences,
                        String[] tokenImage
                       ) {
    super();
    this.currentToken = currentToken;
    this.expectedTokenSequences = expectedTokenSequences;
    this.tokenImage = tokenImage;
    // The message is built eagerly, so currentToken.next and both arrays must be complete when the
    // exception is created.
    this.tokenMessage = buildMessage(currentToken, expectedTokenSequences, tokenImage);
  }

  public ParseException() {
    super();
  }

  /**
   * An error with a message number of the error bundle and its arguments.
   */
  public ParseException(int errorNum, Object[] args, Throwable cause) {
    super(errorNum, args, cause);
  }

  public String getMessage() {
    // Only the token constructor sets tokenMessage, so the other constructors report whatever the
    // superclass builds.
    return tokenMessage != null ? tokenMessage : super.getMessage();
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
    // Each token shown adds its kind's printable image and then its escaped text in quotes. With
    // expected sequences of lengths 1 and 3, up to three tokens are printed.
    for (int i = 0; i < maxSize; i++) {
      if (i != 0) retval += " ";
      // Kind 0 prints only its image and stops the loop, since nothing follows the end of the
      // input.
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
    // The position is always that of the first unexpected token, even when several tokens are
    // printed.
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
      // Applied to each token's text in the message, so control and non-ASCII characters appear as
      // escapes on one line.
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
