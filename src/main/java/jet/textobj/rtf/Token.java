/*
 * Holds one lexed token: its kind number, its text, its start and end positions, and links to the
 * next regular token and to any special tokens before it. The token manager gets each token from
 * newToken and fills its fields. ParseException later walks the next links to echo the input after
 * an error.
 */
package jet.textobj.rtf;

/**
 * Describes the input token stream.
 */
public class Token {

  /**
   * An integer that describes the kind of this token.  This numbering
   * system is determined by JavaCCParser, and a table of these numbers is
   * stored in the file RTFParserConstants.java.
   */
  public int kind;

  /**
   * beginLine and beginColumn describe the position of the first character
   * of this token; endLine and endColumn describe the position of the
   * last character of this token.
   */
  public int beginLine, beginColumn, endLine, endColumn;

  /**
   * The string image of the token.
   */
  public String image;

  /**
   * A reference to the next regular (non-special) token from the input
   * stream.  If this is the last token from the input stream, or if the
   * token manager has not read tokens beyond this one, this field is
   * set to null.
   */
  public Token next;

  /**
   * This field is used to access special tokens that occur prior to this
   * token, but after the immediately preceding regular (non-special) token.
   * If there are no such special tokens, this field is set to null.
   */
  public Token specialToken;

  /**
   * Returns the image.
   */
  public String toString()
  {
     // Printing a token shows only its text, not its kind or position. A token whose image is
     // unset prints as null.
     return image;
  }

  /**
   * Returns a new Token object for the raw kind the token manager matched. A keyword
   * (CTRLWORD) gets a KwdToken, which the token manager fills with the keyword and its
   * parameter; every other kind gets a plain Token.
   */
  public static final Token newToken(int ofKind)
  {
     switch(ofKind)
     {
       case RTFParserConstants.CTRLWORD : return new KwdToken();
       default : return new Token();
     }
  }

}
