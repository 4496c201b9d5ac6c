package jet.textobj.rtf;

/**
 * Token kinds used by the RTF parser.
 */
public interface RTFParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int SEPFLAG = 1;
  /** RegularExpression Id. */
  int SEPDATA = 2;
  /** LBRACE: { */
  int LBRACE = 3;
  /** RegularExpression Id. */
  int DESTWORD = 4;
  /** RBRACE: } */
  int RBRACE = 5;
  /** RegularExpression Id. */
  int CTRLWORD = 6;
  /** RegularExpression Id. */
  int OBJWORD = 7;
  /** RegularExpression Id. */
  int ctlf = 8;
  /** RegularExpression Id: unknown destination, its group is skipped */
  int UNKNOWNDESTWORD = 9;
  /** RegularExpression Id: unknown keyword, skipped */
  int UNKNOWNWORD = 10;
  /** RegularExpression Id. */
  int ctlunknown = 11;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "<SEPFLAG>",
    "<SEPDATA>",
    "<LBRACE>",
    "<DESTWORD>",
    "<RBRACE>",
    "<CTRLWORD>",
    "<OBJWORD>",
    "<ctlf>",
    "<UNKNOWNDESTWORD>",
    "<UNKNOWNWORD>",
    "<ctlunknown>",

  };
}
