/*
 * getNextToken loops as follows. BeginToken marks a start, the first character (with one character
 * of lookahead through nextIs) selects a scanner, and the scanner reads to the token's end,
 * putting back any character that stopped it. newToken then takes the image and span from the
 * stream. Comment tokens are chained and held until a regular token or EOF is produced. End of
 * input arrives as an IOException: at a token start it yields EOF, inside a block comment or a
 * quoted token it becomes a TokenMgrError, and elsewhere it just ends the token.
 */
package toolkit.db.sql.comments;

import java.io.IOException;

/**
 * Token Manager. Splits SQL text into string literals ('...', a doubled quote stays inside),
 * quoted identifiers ("..." or `...`), runs of white space and runs of other text. Comments
 * ("--" up to the end of the line, "/*" up to the closing "*&#47;") are not returned as tokens: each
 * is hung as a special token on the token that follows it.
 */
public class SqlCommentsParserTokenManager implements SqlCommentsParserConstants
{

  protected SimpleCharStream input_stream;

  /** Constructor. */
  public SqlCommentsParserTokenManager(SimpleCharStream stream)
  {
    input_stream = stream;
  }

  /** Reinitialise parser. */
  public void ReInit(SimpleCharStream stream)
  {
    input_stream = stream;
  }

  /** Get the next Token. */
  public Token getNextToken()
  {
    Token specialToken = null;
    while (true)
    {
      char c;
      try
      {
        // An IOException here means no characters remain. The EOF token still carries any comments
        // that came before it.
        c = input_stream.BeginToken();
      }
      catch (IOException e)
      {
        Token eof = newToken(EOF, "");
        eof.specialToken = specialToken;
        return eof;
      }

      int kind;
      // nextIs consumes the second character only when it matches, so a lone '-' or '/' reaches
      // scanText with that character put back.
      if (c == '-' && nextIs('-'))
        kind = scanLineComment();
      else if (c == '/' && nextIs('*'))
        kind = scanBlockComment();
      else if (c == '\'')
        kind = scanQuoted('\'', STRING_LITERAL);
      else if (c == '"')
        kind = scanQuoted('"', QUOTED_IDENTIFIER);
      else if (c == '`')
        kind = scanQuoted('`', QUOTED_IDENTIFIER);
      else if (Character.isWhitespace(c))
        kind = scanWhiteSpace();
      else
        kind = scanText();

      Token t = newToken(kind, input_stream.GetImage());
      if (kind == SINGLE_LINE_COMMENT || kind == MULTI_LINE_COMMENT)
      {
        // special tokens are chained forward through next and backward through specialToken
        if (specialToken != null)
        {
          t.specialToken = specialToken;
          specialToken.next = t;
        }
        // Moves the chain's head to the newest comment, which the next regular token will point
        // to.
        specialToken = t;
        continue;
      }
      // null when no comment preceded this token.
      t.specialToken = specialToken;
      return t;
    }
  }

  private Token newToken(int kind, String image)
  {
    Token t = Token.newToken(kind, image);
    t.beginLine = input_stream.getBeginLine();
    t.beginColumn = input_stream.getBeginColumn();
    t.endLine = input_stream.getEndLine();
    t.endColumn = input_stream.getEndColumn();
    return t;
  }

  /**
   * Reads one more character and keeps it when it is c; otherwise it is put back.
   */
  private boolean nextIs(char c)
  {
    try
    {
      if (input_stream.readChar() == c)
        return true;
      // On a mismatch, the character just read is put back. At end of input nothing was consumed,
      // so no backup is needed.
      input_stream.backup(1);
    }
    catch (IOException e)
    {
      // end of input
    }
    return false;
  }

  /** After "--": up to and with the end of the line, or to the end of input. */
  private int scanLineComment()
  {
    try
    {
      while (true)
      {
        char c = input_stream.readChar();
        if (c == '\n')
          break;
        if (c == '\r')
        {
          // CR LF ends the comment as one line end, and a lone CR also ends it.
          nextIs('\n');
          break;
        }
      }
    }
    catch (IOException e)
    {
      // a comment on the last line
    }
    return SINGLE_LINE_COMMENT;
  }

  /** After the opening of a block comment: up to and with its closing. */
  private int scanBlockComment()
  {
    try
    {
      char prev = 0;
      while (true)
      {
        char c = input_stream.readChar();
        if (prev == '*' && c == '/')
          return MULTI_LINE_COMMENT;
        prev = c;
      }
    }
    catch (IOException e)
    {
      // An unterminated block comment is a lexical error, and its message shows everything read
      // since the opening.
      throw lexicalError(true, (char) 0);
    }
  }

  /** After an opening quote: up to the closing one; a doubled quote stays inside. */
  private int scanQuoted(char quote, int kind)
  {
    try
    {
      while (true)
      {
        char c = input_stream.readChar();
        if (c == quote)
        {
          // In 'it''s', the quote after "it" is followed by another quote, so both stay inside.
          // The last quote is followed by something else, which nextIs puts back.
          if (!nextIs(quote))
            return kind;
        }
      }
    }
    catch (IOException e)
    {
      throw lexicalError(true, (char) 0);
    }
  }

  private int scanWhiteSpace()
  {
    try
    {
      while (true)
      {
        char c = input_stream.readChar();
        if (!Character.isWhitespace(c))
        {
          // The non-space character belongs to the next token.
          input_stream.backup(1);
          break;
        }
      }
    }
    catch (IOException e)
    {
      // white space at the end
    }
    return WHITE_SPACE;
  }

  /**
   * Other text up to white space, a quote, or the start of a comment.
   */
  private int scanText()
  {
    try
    {
      while (true)
      {
        char c = input_stream.readChar();
        if (Character.isWhitespace(c) || c == '\'' || c == '"' || c == '`')
        {
          input_stream.backup(1);
          break;
        }
        // A '-' or '/' followed by its partner starts a comment. For example, a--b gives TEXT "a"
        // and then a line comment. On a mismatch, nextIs has already put back the lookahead and
        // the loop goes on.
        if ((c == '-' || c == '/'))
        {
          char second = c == '-' ? '-' : '*';
          if (nextIs(second))
          {
            // Puts back both the partner and c itself, so the next token begins at the comment's
            // first character.
            input_stream.backup(2);
            break;
          }
        }
      }
    }
    catch (IOException e)
    {
      // text at the end
    }
    return TEXT;
  }

  private TokenMgrError lexicalError(boolean EOFSeen, char curChar)
  {
    // Reports the position of the last character read, with the text read since the token start as
    // the "after" part.
    return new TokenMgrError(EOFSeen, DEFAULT, input_stream.getEndLine(), input_stream.getEndColumn(),
        input_stream.GetImage(), curChar, TokenMgrError.LEXICAL_ERROR);
  }
}
