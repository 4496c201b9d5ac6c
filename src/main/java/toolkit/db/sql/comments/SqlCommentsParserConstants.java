package toolkit.db.sql.comments;

/**
 * Token literal values and constants.
 */
public interface SqlCommentsParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int SINGLE_LINE_COMMENT_START = 1;
  /** RegularExpression Id. */
  int MULTI_LINE_COMMENT_START = 2;
  /** RegularExpression Id. */
  int SINGLE_LINE_COMMENT = 3;
  /** RegularExpression Id. */
  int MULTI_LINE_COMMENT = 4;
  /** RegularExpression Id. */
  int STRING_LITERAL = 12;
  /** RegularExpression Id. */
  int QUOTED_IDENTIFIER = 13;
  /** RegularExpression Id. */
  int WHITE_SPACE = 14;
  /** RegularExpression Id. */
  int TEXT = 15;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\"--\"",
    "\"/*\"",
    "<SINGLE_LINE_COMMENT>",
    "<MULTI_LINE_COMMENT>",
    "<token of kind 5>",
    "<token of kind 6>",
    "<token of kind 7>",
    "<token of kind 8>",
    "<token of kind 9>",
    "<token of kind 10>",
    "<token of kind 11>",
    "<STRING_LITERAL>",
    "<QUOTED_IDENTIFIER>",
    "<WHITE_SPACE>",
    "<TEXT>",
  };

}
