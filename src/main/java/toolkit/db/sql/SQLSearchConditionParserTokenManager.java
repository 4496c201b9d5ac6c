/*
 * Splits the text of a search condition into tokens for the parser. getNextToken starts each token
 * on the stream, skips blanks and lets matchToken choose the kind from the first character. Helper
 * methods read further characters and back the stream up when a longer form fails to match.
 * readCount and eof, reset at each token start, record how much has been read so that unread can
 * return exactly to a mark. Comments are collected as special tokens and handed to the next real
 * token, or to EOF.
 */
package toolkit.db.sql;

import java.io.IOException;

/**
 * Token Manager of the search condition parser. Tokens are matched longest first; among
 * matches of the same length the kind listed first in SQLSearchConditionParserConstants wins,
 * so a word equal to a keyword (in any case) is that keyword, and AVG, MAX, MIN and SUM are
 * set_function_type. White space is skipped; comments ("//" or "--" to the end of the line,
 * block comments) are hung as special tokens on the token that follows them.
 */
public class SQLSearchConditionParserTokenManager implements SQLSearchConditionParserConstants
{
  /** Keyword images, indexed by kind; null where the kind is no keyword. */
  private static final String[] keywords = new String[tokenImage.length];
  static
  {
    for (int kind = ALL; kind <= 66; kind++)
    {
      String image = tokenImage[kind];
      // Only images written in double quotes are fixed words; the quotes are cut off to leave the
      // bare word that word() compares against.
      if (image.startsWith("\""))
        keywords[kind] = image.substring(1, image.length() - 1);
    }
  }

  /** The functions a set_function_type token stands for; COUNT has a kind of its own. */
  private static final String[] setFunctions = {"AVG", "MAX", "MIN", "SUM"};

  protected JavaCharStream input_stream;

  /** Characters read for the current token, its first character included. */
  private int readCount;

  /** Whether the last read hit the end of the input. */
  private boolean eof;

  /** Constructor. */
  public SQLSearchConditionParserTokenManager(JavaCharStream stream)
  {
    input_stream = stream;
  }

  /** Reinitialise parser. */
  public void ReInit(JavaCharStream stream)
  {
    input_stream = stream;
  }

  /** Get the next Token. */
  public Token getNextToken()
  {
    // The last comment token seen since the previous real token; earlier comments stay reachable
    // through its specialToken chain.
    Token specialToken = null;
    while (true)
    {
      char c;
      try
      {
        c = input_stream.BeginToken();
      }
      catch (IOException e)
      {
        // At the end of input the EOF token has an empty image and sits at the stream's end
        // position, and it still carries any pending comments.
        Token t = Token.newToken(EOF, "");
        t.beginLine = t.endLine = input_stream.getEndLine();
        t.beginColumn = t.endColumn = input_stream.getEndColumn();
        t.specialToken = specialToken;
        return t;
      }
      // BeginToken has already taken one character, so the count starts at 1; eof is cleared
      // because a new token begins here.
      readCount = 1;
      eof = false;

      // A blank starts no token, and the next BeginToken starts afresh, so blanks never become
      // part of an image.
      if (c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f')
        continue;

      int kind = matchToken(c);
      if (kind < 0)
        throw lexicalError(c);

      Token t = Token.newToken(kind, input_stream.GetImage());
      t.beginLine = input_stream.getBeginLine();
      t.beginColumn = input_stream.getBeginColumn();
      t.endLine = input_stream.getEndLine();
      t.endColumn = input_stream.getEndColumn();
      if (kind == SINGLE_LINE_COMMENT || kind == FORMAL_COMMENT || kind == MULTI_LINE_COMMENT)
      {
        if (specialToken != null)
        {
          t.specialToken = specialToken;
          specialToken.next = t;
        }
        specialToken = t;
        continue;
      }
      t.specialToken = specialToken;
      return t;
    }
  }

  /**
   * Matches the token that starts with c. On return the stream stands after the last character
   * of the token. -1 when no token starts here.
   */
  private int matchToken(char c)
  {
    // One-character tokens return at once; for the others readString tries the longer form and
    // backs up on failure, e.g. for "<5" both "=" and ">" fail and less_than_operator remains.
    switch (c)
    {
      case '=':
        return equals_operator;
      case ')':
        return right_paren;
      case ',':
        return comma;
      case '@':
        return at_sign;
      case '*':
        return asterisk;
      case '+':
        return plus_sign;
      case ':':
        return 84;
      case '}':
        return 85;
      case '(':
        // "(+)" is one token; for "(+1" the two characters read are put back, giving left_paren,
        // then plus_sign, then the number.
        if (readString("+)"))
          return outer_join_esc;
        return left_paren;
      case '<':
        if (readString("="))
          return less_than_or_equals_operator;
        if (readString(">"))
          return not_equals_operator;
        return less_than_operator;
      case '>':
        if (readString("="))
          return greater_than_or_equals_operator;
        return greater_than_operator;
      case '|':
        if (readString("|"))
          return concatenation_operator;
        // A lone '|' starts no token and ends in a lexical error.
        return -1;
      case '-':
        if (readString("-"))
          return skipLine();
        return minus_sign;
      case '/':
        if (readString("/"))
          return skipLine();
        if (readString("*"))
          return skipBlock();
        return solidus;
      case '.':
        // ".5" is a number, while "." before anything else is a period; at the end of input peek
        // gives -1, which is no digit.
        if (isDigit(peek()))
          return numericLiteral(true);
        return period;
      case '\'':
        // An unterminated literal yields -1, which getNextToken turns into a lexical error.
        return quoted('\'') ? character_string_literal : -1;
      case '"':
        return quoted('"') ? identifier : -1;
      case '{':
        return escape();
      default:
        break;
    }
    if (isDigit(c))
      return numericLiteral(false);
    if (isLetter(c))
      return word(c);
    return -1;
  }

  /** A word: a keyword, a typed literal (B'..', N'..', X'..', DATE '..' ...) or an identifier. */
  private int word(char first)
  {
    // Letters and digits are collected until another character, which is put back; at the end of
    // input read took nothing, so nothing is unread.
    StringBuffer sb = new StringBuffer();
    sb.append(first);
    while (true)
    {
      int c = read();
      if (c < 0)
        break;
      if (!isLetter((char)c) && !isDigit((char)c))
      {
        unread(1);
        break;
      }
      sb.append((char)c);
    }
    // The word is upper-cased only for comparison, so keywords match in any case; the token image
    // is still the text as written.
    String word = sb.toString().toUpperCase();

    // A one-letter word directly followed by a quote may begin a typed literal. If the body fails,
    // e.g. X'1G', everything from the quote on is unread and X stays a plain word.
    if (word.length() == 1 && peek() == '\'')
    {
      int mark = readCount;
      read();
      switch (word.charAt(0))
      {
        case 'B':
          if (quotedBody("01"))
            return bit_string_literal;
          break;
        case 'N':
          if (quoted('\''))
            return national_character_string_literal;
          break;
        case 'X':
          if (quotedBody("0123456789abcdefABCDEF"))
            return hex_string_literal;
          break;
      }
      unread(readCount - mark);
    }
    // Blanks may separate the word and its value, as in DATE '2001-12-31'; on failure the stream
    // goes back to just after the word.
    if (word.equals("DATE") || word.equals("TIME") || word.equals("TIMESTAMP"))
    {
      int mark = readCount;
      skipBlanks();
      if (datetimeValue(word))
        return datetime_literal;
      unread(readCount - mark);
    }
    // Set functions are checked before the keyword table, so AVG, MAX, MIN and SUM always give
    // set_function_type.
    for (int i = 0; i < setFunctions.length; i++)
      if (word.equals(setFunctions[i]))
        return set_function_type;
    // Kinds that are no keyword hold null and never match.
    for (int kind = ALL; kind <= 66; kind++)
      if (word.equals(keywords[kind]))
        return kind;
    return identifier;
  }

  /**
   * After DATE, TIME or TIMESTAMP and blanks: a quoted value of that type, e.g. '2001-12-31',
   * '23:59:59.5' or '2001-12-31 23:59:59'. The stream is left where the match stopped; the
   * caller backs up when it fails.
   */
  private boolean datetimeValue(String type)
  {
    if (read() != '\'')
      return false;
    StringBuffer sb = new StringBuffer();
    while (true)
    {
      int c = read();
      // The value must close on the same line.
      if (c < 0 || c == '\n' || c == '\r')
        return false;
      if (c == '\'')
        break;
      sb.append((char)c);
    }
    // Blanks inside the quotes are tolerated, so ' 2001-12-31 ' is accepted.
    String value = sb.toString().trim();
    if (type.equals("DATE"))
      return isDate(value);
    if (type.equals("TIME"))
      return isTime(value);
    // A timestamp splits at its first blank: "2001-12-31 23:59:59" gives the date "2001-12-31" and
    // the time "23:59:59"; blank > 0 demands a date part.
    int blank = value.indexOf(' ');
    return blank > 0 && isDate(value.substring(0, blank)) && isTime(value.substring(blank + 1).trim());
  }

  /** After '{': an ODBC escape, {d '..'}, {t '..'}, {ts '..'} or the start of {fn ...}. */
  private int escape()
  {
    skipBlanks();
    StringBuffer sb = new StringBuffer();
    while (true)
    {
      int c = read();
      if (c < 0)
        return -1;
      if (!isLetter((char)c))
      {
        unread(1);
        break;
      }
      sb.append((char)c);
    }
    String word = sb.toString().toUpperCase();
    // Only "{fn" is consumed here; the rest of the function follows as separate tokens.
    if (word.equals("FN"))
      return odbc_date_fn_literal;
    String type = word.equals("D") ? "DATE" : word.equals("T") ? "TIME" : word.equals("TS") ? "TIMESTAMP" : null;
    if (type == null)
      return -1;
    skipBlanks();
    if (!datetimeValue(type))
      return -1;
    skipBlanks();
    // The closing brace belongs to the token, so "{ts '2001-12-31 23:59:59'}" is a single
    // datetime_literal.
    return read() == '}' ? datetime_literal : -1;
  }

  /** A number: digits, an optional fraction and an optional exponent. */
  private int numericLiteral(boolean startsWithPoint)
  {
    // The first digit or the point was read by matchToken. "1.5e-3" takes the digits, the fraction
    // and then the exponent; "5." is still a number.
    readDigits();
    if (!startsWithPoint && peek() == '.')
    {
      read();
      readDigits();
    }
    int c = peek();
    // An exponent counts only if digits follow; for "1e" or "1e+" the stream backs up to before
    // the e, so "1e" is the number 1 followed by the word e.
    if (c == 'e' || c == 'E')
    {
      int mark = readCount;
      read();
      c = peek();
      if (c == '+' || c == '-')
        read();
      if (isDigit(peek()))
        readDigits();
      else
        unread(readCount - mark);
    }
    return unsigned_numeric_literal;
  }

  private void readDigits()
  {
    while (isDigit(peek()))
      read();
  }

  /** After the opening quote: up to the closing one; a doubled quote stays inside. */
  private boolean quoted(char quote)
  {
    while (true)
    {
      int c = read();
      if (c < 0)
        return false;
      // A doubled quote is part of the text, so 'it''s' is one literal; without a closing quote
      // the result is false.
      if (c == quote)
      {
        if (peek() != quote)
          return true;
        read();
      }
    }
  }

  /** After the opening quote: characters of chars only, then the closing quote. */
  private boolean quotedBody(String chars)
  {
    while (true)
    {
      int c = read();
      // An empty body such as B'' is accepted.
      if (c == '\'')
        return true;
      if (c < 0 || chars.indexOf(c) < 0)
        return false;
    }
  }

  /** After "--" or "//": the rest of the line. */
  private int skipLine()
  {
    while (true)
    {
      int c = read();
      if (c < 0 || c == '\n')
        break;
      // "\r\n" ends the comment as one line end; the end of input ends it too.
      if (c == '\r')
      {
        if (peek() == '\n')
          read();
        break;
      }
    }
    return SINGLE_LINE_COMMENT;
  }

  /** After the opening of a block comment: up to and with its closing. */
  private int skipBlock()
  {
    boolean formal = peek() == '*';
    int prev = 0;
    while (true)
    {
      int c = read();
      // An unclosed comment yields -1 and so a lexical error.
      if (c < 0)
        return -1;
      if (prev == '*' && c == '/')
        return formal && readCount > 4 ? FORMAL_COMMENT : MULTI_LINE_COMMENT;
      prev = c;
    }
  }

  private void skipBlanks()
  {
    while (true)
    {
      int c = peek();
      if (c != ' ' && c != '\t' && c != '\n' && c != '\r' && c != '\f')
        return;
      read();
    }
  }

  /**
   * All or nothing: on any mismatch every character this call read is put back.
   */
  private boolean readString(String s)
  {
    int mark = readCount;
    for (int i = 0; i < s.length(); i++)
    {
      if (read() != s.charAt(i))
      {
        unread(readCount - mark);
        return false;
      }
    }
    return true;
  }

  /** The next character without taking it, or -1 at the end of the input. */
  private int peek()
  {
    int c = read();
    if (c >= 0)
      unread(1);
    return c;
  }

  /** The next character, or -1 at the end of the input. */
  private int read()
  {
    // Once the stream has thrown, reads answer -1 without asking it again until unread clears the
    // flag.
    if (eof)
      return -1;
    try
    {
      char c = input_stream.readChar();
      readCount++;
      return c;
    }
    catch (IOException e)
    {
      eof = true;
      return -1;
    }
  }

  /**
   * Backed-up characters can be read again, so eof is cleared; n <= 0 is ignored, so callers may
   * pass readCount - mark when nothing was read.
   */
  private void unread(int n)
  {
    if (n <= 0)
      return;
    input_stream.backup(n);
    readCount -= n;
    eof = false;
  }

  private static boolean isDigit(int c)
  {
    return c >= '0' && c <= '9';
  }

  private static boolean isLetter(char c)
  {
    // '_', '$' and '#' also belong to words, and Character.isLetter admits letters outside ASCII.
    return Character.isLetter(c) || c == '_' || c == '$' || c == '#';
  }

  /** yyyy-mm-dd, with one or two digit month and day. */
  private static boolean isDate(String s)
  {
    // The limit -1 keeps empty trailing parts, so "2001-12-" has three parts, one of them empty,
    // and fails; only digit counts are checked, so "2001-13-40" passes.
    String[] parts = s.split("-", -1);
    return parts.length == 3 && isNumber(parts[0], 1, 4) && isNumber(parts[1], 1, 2) && isNumber(parts[2], 1, 2);
  }

  /** hh:mm:ss with an optional fraction of seconds. */
  private static boolean isTime(String s)
  {
    String[] parts = s.split(":", -1);
    if (parts.length != 3 || !isNumber(parts[0], 1, 2) || !isNumber(parts[1], 1, 2))
      return false;
    String sec = parts[2];
    // The seconds may carry a fraction of 1 to 9 digits, as in "23:59:59.5".
    int point = sec.indexOf('.');
    if (point >= 0)
      return isNumber(sec.substring(0, point), 1, 2) && isNumber(sec.substring(point + 1), 1, 9);
    return isNumber(sec, 1, 2);
  }

  private static boolean isNumber(String s, int min, int max)
  {
    if (s.length() < min || s.length() > max)
      return false;
    for (int i = 0; i < s.length(); i++)
      if (!isDigit(s.charAt(i)))
        return false;
    return true;
  }

  private TokenMgrError lexicalError(char c)
  {
    // The eof flag reports whether the error arose at the end of input; the image holds the
    // characters read so far.
    return new TokenMgrError(eof, DEFAULT, input_stream.getEndLine(), input_stream.getEndColumn(),
        input_stream.GetImage(), c, TokenMgrError.LEXICAL_ERROR);
  }
}
