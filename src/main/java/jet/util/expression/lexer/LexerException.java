package jet.util.expression.lexer;

/**
 * This exception is thrown when a token cannot be found in the input by the
 * lexer.
 */
public class LexerException extends Exception {
  /**
   * Lexer messages start with the [line,column] of the failing text.
   */
  public LexerException(String s) {
    super(s);
  }
}
