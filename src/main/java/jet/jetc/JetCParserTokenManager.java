/*
 * Turns report template text into tokens, one per call to getNextToken. Each call skips white
 * space and comments, then picks a reader by the first character: identifier start, digit (or a
 * dot before a digit), quote, or else operator. Every reader takes characters from the shared
 * SimpleCharStream, reads at most a few characters too far and backs them up, so the next
 * BeginToken starts with them. Keywords are looked up in a static table after an identifier is
 * read. Operators are matched longest first against up to four characters, and makeToken takes
 * image and position from the stream's current token bounds.
 */
package jet.jetc;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The lexer of the report template text. The text uses the lexical rules of Java: white space and
 * the comments "//..." and "/*...*&#47;" are skipped; words are the keywords "declare" and "set",
 * the Java keywords, or identifiers (a '$' may be part of a name, as in "auto$Width"); literals are
 * Java integer, floating point, character and string literals; the separators and operators are
 * those of Java. A string literal keeps its quotes and escapes in the token image. The token kinds
 * are those of JetCParserConstants.
 */
class JetCParserTokenManager implements JetCParserConstants {

  /** The keywords by their text. */
  private static final Hashtable keywords = new Hashtable();

  static {
    // readWord looks words up by exact, case-sensitive match, so "Set" or "DECLARE" become
    // identifiers. Inserting a word in the middle shifts the kind of every word after it.
    String[] words = {
      "declare", "set",
      "abstract", "boolean", "break", "byte", "case", "catch", "char", "class", "const",
      "continue", "default", "do", "double", "else", "extends", "false", "final", "finally",
      "float", "for", "goto", "if", "implements", "import", "instanceof", "int", "interface",
      "long", "native", "new", "null", "package", "private", "protected", "public", "return",
      "short", "static", "super", "switch", "synchronized", "this", "throw", "throws",
      "transient", "true", "try", "void", "volatile", "while" };
    // "declare" and "set" are kinds 12 and 13, the Java keywords follow from 14 in this order.
    for (int i = 0; i < words.length; i++)
      keywords.put(words[i], Integer.valueOf(DECLARE + i));
  }

  /**
   * The separators and operators, longest first within each first character, with their kinds.
   */
  private static final String[] operators = {
    ">>>=", "<<=", ">>=", ">>>",
    "==", "<=", ">=", "!=", "||", "&&", "++", "--", "<<", ">>",
    "+=", "-=", "*=", "/=", "&=", "|=", "^=", "%=",
    "(", ")", "{", "}", "[", "]", ";", ",", ".", "=", ">", "<", "!", "~", "?", ":",
    "+", "-", "*", "/", "&", "|", "^", "%" };
  /**
   * Parallel to operators: the kind at index i belongs to the operator at index i, so both arrays
   * must change together.
   */
  private static final int[] operatorKinds = {
    RUNSIGNEDSHIFTASSIGN, LSHIFTASSIGN, RSIGNEDSHIFTASSIGN, RUNSIGNEDSHIFT,
    EQ, LE, GE, NE, SC_OR, SC_AND, INCR, DECR, LSHIFT, RSIGNEDSHIFT,
    PLUSASSIGN, MINUSASSIGN, STARASSIGN, SLASHASSIGN, ANDASSIGN, ORASSIGN, XORASSIGN, REMASSIGN,
    LPAREN, RPAREN, LBRACE, RBRACE, LBRACKET, RBRACKET, SEMICOLON, COMMA, DOT, ASSIGN, GT, LT,
    BANG, TILDE, HOOK, COLON,
    PLUS, MINUS, STAR, SLASH, BIT_AND, BIT_OR, XOR, REM };

  protected SimpleCharStream input_stream;
  /**
   * The first character of the token being read; readNumber tests it again and lexicalError
   * reports it.
   */
  protected char curChar;

  public JetCParserTokenManager(SimpleCharStream stream) {
    input_stream = stream;
  }

  /**
   * Reads the next token; at the end of the input a token of kind EOF.
   *
   * @throws TokenMgrError for a character that starts no token, or a comment or literal that is
   *                       not closed
   */
  public Token getNextToken() {
    // skip white space and comments
    while (true) {
      try {
        // BeginToken first hands back characters that an earlier reader backed up, so a lookahead
        // character is never lost. An IOException here means the input is used up.
        curChar = input_stream.BeginToken();
      } catch (IOException e) {
        return eofToken();
      }
      if (curChar == ' ' || curChar == '\t' || curChar == '\n' || curChar == '\r' || curChar == '\f')
        continue;
      if (curChar == '/') {
        char c;
        try {
          c = input_stream.readChar();
        } catch (IOException e) {
          // A slash as the last character is a SLASH token; the failed read left the stream on the
          // slash, so the image is "/".
          return makeToken(SLASH);
        }
        if (c == '/') {
          skipLineComment();
          continue;
        }
        if (c == '*') {
          skipBlockComment();
          continue;
        }
        // Neither comment form: give the second character back so readOperator sees it, and "/="
        // still becomes SLASHASSIGN.
        input_stream.backup(1);
      }
      break;
    }

    if (Character.isJavaIdentifierStart(curChar))
      return readWord();
    if (curChar >= '0' && curChar <= '9')
      return readNumber();
    // A dot followed by a digit, as in ".5", starts a number; any other dot goes on to the
    // operators as DOT.
    if (curChar == '.') {
      char c = peek();
      if (c >= '0' && c <= '9')
        return readNumber();
    }
    if (curChar == '"')
      return readQuoted('"', STRING_LITERAL);
    if (curChar == '\'')
      return readQuoted('\'', CHARACTER_LITERAL);
    return readOperator();
  }

  private Token eofToken() {
    Token t = Token.newToken(EOF, "");
    // The failed read in BeginToken stored the stream's current line and column in the token slot.
    // So the EOF token sits at the last character read and has an empty image.
    t.beginLine = t.endLine = input_stream.getEndLine();
    t.beginColumn = t.endColumn = input_stream.getEndColumn();
    return t;
  }

  private Token makeToken(int kind) {
    Token t = Token.newToken(kind, input_stream.GetImage());
    t.beginLine = input_stream.getBeginLine();
    t.beginColumn = input_stream.getBeginColumn();
    t.endLine = input_stream.getEndLine();
    t.endColumn = input_stream.getEndColumn();
    return t;
  }

  /**
   * The image is what the current token has consumed so far, and the position is the last
   * character read.
   */
  private TokenMgrError lexicalError(boolean eof) {
    return new TokenMgrError(eof, 0, input_stream.getEndLine(), input_stream.getEndColumn(),
        input_stream.GetImage(), curChar, 0);
  }

  /**
   * @return the next character, which is not consumed, or 0 at the end of the input
   */
  private char peek() {
    try {
      // Reading and then backing up one leaves the position unchanged. At the end of the input the
      // stream retreats by itself, so no backup is needed there.
      char c = input_stream.readChar();
      input_stream.backup(1);
      return c;
    } catch (IOException e) {
      return 0;
    }
  }

  private void skipLineComment() {
    try {
      while (true) {
        // The CR or LF that ends the comment is consumed along with it.
        char c = input_stream.readChar();
        if (c == '\n' || c == '\r')
          return;
      }
    } catch (IOException e) {
      // a comment at the end of the input
    }
  }

  private void skipBlockComment() {
    char prev = 0;
    try {
      while (true) {
        char c = input_stream.readChar();
        if (prev == '*' && c == '/')
          return;
        prev = c;
      }
    } catch (IOException e) {
      throw lexicalError(true);
    }
  }

  private Token readWord() {
    try {
      // Reads up to the first non-identifier character and gives it back; at the end of the input
      // the stream already stands on the last letter. For example, "auto$Width=" yields
      // "auto$Width" and leaves '=' for the next token.
      while (Character.isJavaIdentifierPart(input_stream.readChar()))
        ;
      input_stream.backup(1);
    } catch (IOException e) {
      // the word ends the input
    }
    String image = input_stream.GetImage();
    Integer kind = (Integer) keywords.get(image);
    return makeToken(kind != null ? kind.intValue() : IDENTIFIER);
  }

  /**
   * Reads a decimal, hexadecimal or octal integer with an optional 'l' or 'L', or a floating point
   * number with an optional fraction, exponent and 'f', 'F', 'd' or 'D'.
   */
  private Token readNumber() {
    // A number that starts with a dot, as in ".5", already has its fraction, so the check below
    // accepts no second dot.
    boolean floating = curChar == '.';
    char c;
    try {
      if (curChar == '0') {
        c = input_stream.readChar();
        // After "0x" every hex digit is taken, and a trailing 'l' or 'L' stays in the token. Any
        // other character is given back, so "0x1Fu" yields "0x1F".
        if (c == 'x' || c == 'X') {
          while (isHexDigit(c = input_stream.readChar()))
            ;
          if (c != 'l' && c != 'L')
            input_stream.backup(1);
          return makeToken(INTEGER_LITERAL);
        }
        // Not hex: the character after '0' is given back, so octal or decimal digits, a dot or an
        // exponent are read by the common path below.
        input_stream.backup(1);
      }
      c = skipDigits();
      // A single dot switches to floating point. "1.2.3" reads as "1.2" and then ".3" as a second
      // number; "1.x" reads as "1." with 'x' given back.
      if (c == '.' && !floating) {
        floating = true;
        c = skipDigits();
      }
      if (c == 'e' || c == 'E') {
        floating = true;
        c = input_stream.readChar();
        if (c == '+' || c == '-')
          c = input_stream.readChar();
        // The exponent needs a digit after its optional sign, so "1ex" and "1e+x" are lexical
        // errors.
        if (c < '0' || c > '9')
          throw lexicalError(false);
        c = skipDigits();
      }
      // Trace of "12.5e-3f": digits stop at '.', the fraction stops at 'e', '-' and '3' form the
      // exponent, and 'f' is kept in a FLOATING_POINT_LITERAL. 'f' or 'd' makes even "7f"
      // floating, while 'l' counts only for integers, so "7L" stays INTEGER_LITERAL.
      if (c == 'f' || c == 'F' || c == 'd' || c == 'D') {
        floating = true;
      } else if (!floating && (c == 'l' || c == 'L')) {
        // long suffix, part of the token
      } else {
        input_stream.backup(1);
      }
    } catch (IOException e) {
      // the number ends the input
    }
    return makeToken(floating ? FLOATING_POINT_LITERAL : INTEGER_LITERAL);
  }

  /**
   * @return the first character after the digits, which is consumed
   */
  private char skipDigits() throws IOException {
    char c;
    // The loop always consumes the non-digit it stops on; callers either give it back or treat it
    // as the next part of the number.
    while ((c = input_stream.readChar()) >= '0' && c <= '9')
      ;
    return c;
  }

  private static boolean isHexDigit(char c) {
    return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
  }

  /**
   * Reads a string or character literal up to its closing quote. A backslash takes the next
   * character into the literal, so an escaped quote does not close it. A line break or the end of
   * the input before the closing quote is an error.
   */
  private Token readQuoted(char quote, int kind) {
    try {
      while (true) {
        char c = input_stream.readChar();
        if (c == quote)
          break;
        if (c == '\n' || c == '\r')
          throw lexicalError(false);
        // The escaped character is read without checks, so \" and \\ do not end the literal, and
        // the image keeps both characters.
        if (c == '\\')
          input_stream.readChar();
      }
    } catch (IOException e) {
      throw lexicalError(true);
    }
    return makeToken(kind);
  }

  private Token readOperator() {
    // the longest operator that the input starts with
    StringBuffer read = new StringBuffer();
    read.append(curChar);
    int available = 1;
    try {
      while (available < 4) {
        // Up to three characters after the first are gathered, fewer near the end of the input.
        read.append(input_stream.readChar());
        available++;
      }
    } catch (IOException e) {
      // fewer characters left
    }
    String text = read.toString();
    for (int i = 0; i < operators.length; i++) {
      String op = operators[i];
      // operators lists the longer forms first for each first character, so the first prefix match
      // is the longest. For input "+=ab", "+=" matches before "+", and two characters are given
      // back.
      if (op.length() <= available && text.startsWith(op)) {
        input_stream.backup(available - op.length());
        return makeToken(operatorKinds[i]);
      }
    }
    // No operator matches: all but the first character are given back, so the error image is that
    // single character, such as '#'.
    input_stream.backup(available - 1);
    throw lexicalError(false);
  }
}
