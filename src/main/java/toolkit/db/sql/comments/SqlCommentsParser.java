/*
 * Collects the comment text that the token manager attaches to tokens as special tokens.
 * getComments accepts one or more tokens of kinds 12 to 15 followed by kind 0. After each consumed
 * token it adds the comments that preceded that token to the comments list, and at the end it
 * returns the list as an array. Tokens are read lazily into a linked chain. On a mismatch,
 * generateParseException lists the expected kinds using errorPositions and expectedMasks.
 */
package toolkit.db.sql.comments;

import java.util.ArrayList;
import java.util.List;

public class SqlCommentsParser implements SqlCommentsParserConstants {
	/**
	 * ReInit does not clear this list, so a second getComments call also returns the comments from
	 * the earlier input.
	 */
	List comments = new ArrayList();
	
  final public String[] getComments() throws ParseException {
    while (true) {
      switch (lookahead == -1 ? peekNextKind() : lookahead) {
      case 12:
        consume(12);
        break;
      case 13:
        consume(13);
        break;
      case 14:
        consume(14);
        break;
      case 15:
        consume(15);
        break;
      default:
        // Records the token count at the first decision point; consume(-1) then reports the error,
        // and only the four kinds from the first mask are listed.
        errorPositions[0] = tokenCount;
        consume(-1);
        throw new ParseException();
      }
      collectSpecialToken();
      switch (lookahead == -1 ? peekNextKind() : lookahead) {
      case 12:;
      case 13:;
      case 14:;
      // Kinds 12 to 15 fall through to break, so the loop consumes another token.
      case 15:;
        break;
      default:
        errorPositions[1] = tokenCount;
        // Any other kind must be 0, which buildMessage treats as the end of input; collecting
        // again picks up the comments after the last token.
        consume(0);
        collectSpecialToken();
       {if (true) return (String[])comments.toArray(new String[comments.size()]);}
      }
    }
  }

/* Grabs the unparsed comments off the stream */
  final public void collectSpecialToken() throws ParseException {
		if (token.specialToken != null) {

			// token.specialToken points at the last comment before the token. The code walks back
			// to the first comment, then forward by next. For example, with comments A then B,
			// B.specialToken is A, so A is added before B.
			Token tmp = token.specialToken;

			while (tmp.specialToken != null)
				tmp = tmp.specialToken;
			while (tmp != null) {
				comments.add(tmp.image);
				tmp = tmp.next;
			}
		}
	}

  /** Generated Token Manager. */
  public SqlCommentsParserTokenManager token_source;
  SimpleCharStream jj_input_stream;
  /** Current token. */
  public Token token;
  /** Next token. */
  public Token jj_nt;
  /**
   * Kind of the peeked next token, or -1 when none is cached; consume and getNextToken reset it
   * because that token has then been passed.
   */
  private int lookahead;
  private int tokenCount;
  /**
   * Token count at each of the two decision points, -1 until that point fails; a mask applies only
   * when the error occurs at that same count.
   */
  private final int[] errorPositions = new int[2];
  private static int[] expectedMasks;
  static {
      initExpectedMasks();
   }
  private static void initExpectedMasks() {
      expectedMasks = new int[] {
                                   61440,61440,
      };
   }

  /** Constructor with InputStream. */
  public SqlCommentsParser(java.io.InputStream stream) {
     this(stream, null);
  }
  /** Constructor with InputStream and supplied encoding */
  public SqlCommentsParser(java.io.InputStream stream, String encoding) {
    try { jj_input_stream = new SimpleCharStream(stream, encoding, 1, 1); } catch(java.io.UnsupportedEncodingException e) { throw new RuntimeException(e); }
    token_source = new SqlCommentsParserTokenManager(jj_input_stream);
    // A blank starting token heads the chain, so the code can always follow token.next.
    token = new Token();
    lookahead = -1;
    tokenCount = 0;
    for(int i = 0; i < 2; i++) errorPositions[i] = -1;
  }

  /** Reinitialise. */
  public void ReInit(java.io.InputStream stream) {
     ReInit(stream, null);
  }
  /** Reinitialise. */
  public void ReInit(java.io.InputStream stream, String encoding) {
    try { jj_input_stream.ReInit(stream, encoding, 1, 1); } catch(java.io.UnsupportedEncodingException e) { throw new RuntimeException(e); }
    token_source.ReInit(jj_input_stream);
    token = new Token();
    lookahead = -1;
    tokenCount = 0;
    for(int i = 0; i < 2; i++) errorPositions[i] = -1;
  }

  /** Constructor. */
  public SqlCommentsParser(java.io.Reader stream) {
    jj_input_stream = new SimpleCharStream(stream, 1, 1);
    token_source = new SqlCommentsParserTokenManager(jj_input_stream);
    token = new Token();
    lookahead = -1;
    tokenCount = 0;
    for(int i = 0; i < 2; i++) errorPositions[i] = -1;
  }

  /** Reinitialise. */
  public void ReInit(java.io.Reader stream) {
    jj_input_stream.ReInit(stream, 1, 1);
    token_source.ReInit(jj_input_stream);
    token = new Token();
    lookahead = -1;
    tokenCount = 0;
    for(int i = 0; i < 2; i++) errorPositions[i] = -1;
  }

  /** Constructor with generated Token Manager. */
  public SqlCommentsParser(SqlCommentsParserTokenManager tm) {
    token_source = tm;
    token = new Token();
    lookahead = -1;
    tokenCount = 0;
    for(int i = 0; i < 2; i++) errorPositions[i] = -1;
  }

  /** Reinitialise. */
  public void ReInit(SqlCommentsParserTokenManager tm) {
    token_source = tm;
    token = new Token();
    lookahead = -1;
    tokenCount = 0;
    for(int i = 0; i < 2; i++) errorPositions[i] = -1;
  }

  /** Get the next Token. */
  private Token consume(int kind) throws ParseException {
    Token oldToken = token;
    if ((token = oldToken.next) != null) { }
    else {
      // Reads from the token manager only when no token is linked yet, so a token fetched earlier
      // by peekNextKind or getToken is not read twice.
      token = oldToken.next = token_source.getNextToken();
    }
    lookahead = -1;
    if (token.kind == kind) {
      tokenCount++;
      return token;
    }
    // On a mismatch the current token is restored, and the wanted kind is saved so that the
    // exception lists it.
    token = oldToken;
      this.expectedKind = kind;
    throw generateParseException();
  }

  /** Get the next Token. */
  final public Token getNextToken() {
    if ((token = token.next) != null) { }
    else {
      token = token.next = token_source.getNextToken();
    }
    lookahead = -1;
    tokenCount++;
    return token;
  }

  /** Get the specific Token. */
  final public Token getToken(int index) {
    // Looks ahead without moving token; index 0 returns the current token.
    Token t = token;
    for (int i = 0; i < index; i++) {
      if ((t = t.next) != null) { }
      else {
        t = t.next = token_source.getNextToken();
      }
    }
    return t;
  }

  private int peekNextKind() {
    if ((jj_nt = token.next) == null)
      return lookahead = (token.next = token_source.getNextToken()).kind;
    else
      return lookahead = jj_nt.kind;
  }

  private List expectedEntries = new ArrayList();
  private int[] expectedEntry;
  private int expectedKind = -1;

  /** Generate ParseException. */
  public ParseException generateParseException() {
    expectedEntries.clear();
    boolean[] la1tokens = new boolean[16];
    // Failing at the second decision point sets expectedKind to 0, and errorPositions[1] equals
    // tokenCount, so kinds 0, 12, 13, 14 and 15 each become a one-element sequence.
    if (expectedKind >= 0) {
      la1tokens[expectedKind] = true;
      expectedKind = -1;
    }
    for(int i = 0; i < 2; i++) {
      if (this.errorPositions[i] == tokenCount) {
        for (int j = 0; j < 32; j++) {
          if ((expectedMasks[i] & (1 << j)) != 0) {
            la1tokens[j] = true;
          }
        }
      }
    }
    for(int i = 0; i < 16; i++) {
      if (la1tokens[i]) {
        expectedEntry = new int[1];
        expectedEntry[0] = i;
        expectedEntries.add(expectedEntry);
      }
    }
    int[][] exptokseq = new int[expectedEntries.size()][];
    for (int i = 0; i < expectedEntries.size(); i++) {
      exptokseq[i] = (int[])expectedEntries.get(i);
    }
    return new ParseException(token, exptokseq, tokenImage);
  }

  /** Enable tracing. */
  final public void enable_tracing() {
  }

  /** Disable tracing. */
  final public void disable_tracing() {
  }

}
