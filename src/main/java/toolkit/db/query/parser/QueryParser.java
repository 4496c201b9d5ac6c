package toolkit.db.query.parser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/** A query parser that produces a parse tree. */
public class QueryParser implements QueryParserTreeConstants,QueryParserConstants {

  /**
   * Node stack shared by every production that opens a scope. A node opened here collects as
   * children all nodes pushed between its openNodeScope and closeNodeScope calls, so the order in
   * which productions run decides the tree shape. The ReInit overloads reset it, while
   * constructors rely on the fresh field.
   */
  protected JJTQueryParserState jjtree = new JJTQueryParserState();

  /** The normalized text being parsed, used to cut out the text of sub queries */
  private String queryText = null;
  /** Receives the select list and from clause nodes, may be null */
  private ASTSelectListContainer container;

  /**
   * Supplies tokens on demand. The parser links each fetched token into the chain through
   * Token.next, so lookahead and later consumption read the same token objects.
   */
  public QueryParserTokenManager token_source;
  /**
   * Only the stream and reader constructors create this stream. The ReInit overloads that take a
   * stream or reader reset it in place, so they need a parser that was built from one of those.
   */
  JavaCharStream jj_input_stream;
  /**
   * The last consumed token. It starts as an empty sentinel whose next link leads to the first
   * real token, and every peek, lookahead and consume reads forward from here.
   */
  public Token token;
  /**
   * Receives token.next each time getNextKind peeks; only that method writes it.
   */
  public Token jj_nt;
  /**
   * Cached kind of token.next, or -1 when unknown. Every switch tests nextKind==-1 before calling
   * getNextKind, so repeated switches at one position read the token only once. jj_consume_token
   * and getNextToken reset it to -1 because they move token.
   */
  private int nextKind;
  /**
   * Token the current lookahead scan has reached. Scan methods save it in a local before an
   * optional or alternative part and restore it when that part fails.
   */
  private Token jj_scanpos;
  /**
   * Farthest token the current scan has reached. jj_scan_token lowers jj_la only when it steps
   * past this point, so going back over tokens already seen by an earlier alternative does not use
   * up the budget.
   */
  private Token jj_lastpos;
  /**
   * Lookahead budget left for the current scan, in tokens. When it reaches 0 at the frontier on a
   * matching token, the scan ends at once with LookaheadSuccess.
   */
  private int jj_la;
  /**
   * Counts tokens consumed through jj_consume_token and getNextToken. Choice points stamp
   * expectedByChoice with it and jj_save stamps lookahead records with it, so an error report can
   * pick out exactly what was tried at the failing position.
   */
  private int generation;

  /** A simple utility method that parses a query statement and returns the parsed query.
    * 
    *@param queryText The query statement to be parsed
    *@return the parsed query
    *@exception ParseException if <code>queryText</code> does not conform to the query grammar
    */
  public static final ASTQueryStatement parse(String queryText) throws ParseException {
    // A null container makes SelectList and FromClause skip their callbacks.
    return parse(queryText, null);
  }

  /** A simple utility method that parses a query statement and returns the parsed query.
    * Also, it hands the select list and from clause nodes to the container node. 
    * 
    *@param queryText The query statement to be parsed
    *@param selectListContainer The container node for the queryText
    *@return the parsed query
    *@exception ParseException if <code>queryText</code> does not conform to the query grammar
    */
  public static final ASTQueryStatement parse(String queryText, ASTSelectListContainer selectListContainer) throws ParseException {
    // Normalizing must happen first because SQLSubquery cuts sub query text out of queryText by
    // token column numbers. With line breaks replaced, the whole input stays on one line, so a
    // token's column counts characters from the start of the string.
    queryText = normalizeWhitespace(queryText);
    // A new parser for each call keeps the token chain, the tree stack and the error state of one
    // parse from leaking into the next.
    QueryParser parser = new QueryParser(new ByteArrayInputStream(queryText.getBytes()));
    // This must be the normalized string, the same text the tokens are read from, or the offsets
    // used in SQLSubquery would not line up.
    parser.queryText = queryText;
    // Set before parsing starts, because SelectList and FromClause hand their nodes to the
    // container as soon as each of them closes.
    parser.container = selectListContainer;
    
    // CompilationUnit returns the root node, and its only child is the statement node, because
    // QueryStatement is the only production it calls that pushes a node. For "select a from t" the
    // root has one ASTQueryStatement child, and that child is returned.
    return (ASTQueryStatement) parser.CompilationUnit().jjtGetChild(0);
  }  

  /** A simple utility method that parses a column reference string and returns the corresponding column AST.
    *
    *@param columnName The column name to be parsed
    *@return the parsed column name <code>null</code> if <code>columnName</code> does not parse
    */
  public static final ASTColumnReferenceAbstract parseColumn(String columnName) {
    // Every ParseException becomes a null result, and so does trailing text, so callers must test
    // for null instead of catching an exception.
    try {
      columnName = normalizeWhitespace(columnName);
      QueryParser parser = new QueryParser(new ByteArrayInputStream(columnName.getBytes()));
      parser.queryText = columnName;
    
      // ColumnReferenceAbstract opens no tree scope, so the column node comes back only through
      // this return value and not through jjtree.
      ASTColumnReferenceAbstract column = parser.ColumnReferenceAbstract();
      // Make sure there is nothing appended to the column name
      if (parser.getToken(1).kind != EOF) {
        return null;
      }
      return column;
    } catch (ParseException exception) {
      return null;
    }
  }

  /** A helper method that replaces line breaks and tabs by spaces */
  private static String normalizeWhitespace(String str) {
    // Each input character maps to exactly one output character, so the result has the same length
    // and every index keeps its position, and runs of whitespace are not collapsed. Example:
    // "a\n\tb" becomes "a  b" with two spaces.
    int length = str.length();
    StringBuffer buffer = new StringBuffer(length);
    
    char savedChar = ' ';

    for (int i=0 ; i<length ; i++) {
      char thisChar = str.charAt(i);

      // Carriage returns are replaced too, so a CR LF pair becomes two spaces and the length stays
      // the same.
      if ( (thisChar == '\n') || (thisChar == '\r') || (thisChar == '\t') )
        buffer.append(' ');  // Convert whitespace char to a single space
      else 
        buffer.append(thisChar);
    }

   return buffer.toString();
 }

  /** A helper method in order to concatenate all non-null tokens */
  private static String joinTokens(Token[] tokens, char separator) {
    // The separator goes before each non-null token after index 0. A null in the middle therefore
    // leaves a single separator, but a null in slot 0 would leave a leading one, and both callers
    // fill slot 0. Example: {"x", null, "y"} with ' ' gives "x y".
    StringBuffer buffer = new StringBuffer();
    
    for (int i=0 ; i<tokens.length ; i++) {
      if (tokens[i] != null) {
        if (i>0) buffer.append(separator);
        buffer.append(tokens[i].image);
      }
    }

   return buffer.toString();
  }
 
/**
 * jjtc000 tracks whether this node's scope is still open. The scope is opened before
 * QueryStatement runs, so when closeNodeScope with true pops the pushed statement node, that node
 * becomes this node's child.
 */
public final SimpleNode CompilationUnit() throws ParseException {
  ASTCompilationUnit jjtn000 = new ASTCompilationUnit(0);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
    try {
      QueryStatement();
      // Token kind 0 must follow the statement directly, so any trailing token makes
      // jj_consume_token throw instead of being ignored.
      jj_consume_token(0);
      jjtree.closeNodeScope(jjtn000, true);
      jjtc000 = false;
      return jjtn000;
    } catch (Throwable jjte000) {
    // If the failure came before the scope closed, clearNodeScope drops the nodes pushed since it
    // opened. Otherwise the closed node is already on the stack and popNode removes it. Either way
    // the stack is left as it was before this production started.
    if (jjtc000) {
      jjtree.clearNodeScope(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.popNode();
    }
    // Given the throws clause, only unchecked exceptions, ParseException and errors can reach this
    // point, so these casts cover every case and rethrow the original object unchanged.
    if (jjte000 instanceof RuntimeException) {
      throw (RuntimeException)jjte000;
    }
    if (jjte000 instanceof ParseException) {
      throw (ParseException)jjte000;
    }
    throw (Error)jjte000;
    } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
    }
}

/** Production: select with [SetQuantifier] SelectList FromClause [WhereClause] [GroupByClause] [HavingClause] [OrderByClause] */
public final ASTQueryStatement QueryStatement() throws ParseException {
  // Clauses are tried in a fixed order, and each optional clause is entered only when the next
  // token kind starts it. When a clause is skipped, its choice point is stamped with the current
  // generation, so that a later error at this same position lists that clause's first token as
  // expected.
  ASTQueryStatement jjtn000 = new ASTQueryStatement(1);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
    try {
      // The statement must open with token kind 49. scanSubqueryStart relies on the same kind to
      // tell a sub query from a parenthesized expression.
      jj_consume_token(49);
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 5:
      case 18:
        SetQuantifier();
        break;
      default:
        // The stamp records that a set quantifier could have appeared here. generateParseException
        // adds the kinds from entry 0 of the expected-token tables only when this stamp equals the
        // generation at which parsing failed.
        expectedByChoice[0] = generation;
      }
      // Both of these parts are mandatory. Each notifies the container, if one is set, when it
      // finishes.
      SelectList();
      FromClause();
 // WhereClause
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 59:
        WhereClause();
        break;
      default:
        expectedByChoice[1] = generation;
      }
 // Grouping Clause
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 24:
        GroupByClause();
        break;
      default:
        expectedByChoice[2] = generation;
      }
 // Having Clause
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 25:
        HavingClause();
        break;
      default:
        expectedByChoice[3] = generation;
      }
 // Order by Clause
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 43:
        OrderByClause();
        break;
      default:
        expectedByChoice[4] = generation;
      }
      // Closing here makes every clause node pushed since the open a child of this statement node,
      // in source order.
      jjtree.closeNodeScope(jjtn000, true);
      jjtc000 = false;
      return jjtn000;
    } catch (Throwable jjte000) {
    if (jjtc000) {
      jjtree.clearNodeScope(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.popNode();
    }
    if (jjte000 instanceof RuntimeException) {
      throw (RuntimeException)jjte000;
    }
    if (jjte000 instanceof ParseException) {
      throw (ParseException)jjte000;
    }
    throw (Error)jjte000;
    } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
    }
}

/**
 * Returns the node's image after setQuantifier, which lets FunctionCall reuse this production and
 * embed the quantifier text in its expression string. The node itself is still pushed onto the
 * tree stack.
 */
public final String SetQuantifier() throws ParseException {
  ASTSetQuantifier jjtn000 = new ASTSetQuantifier(2);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
Token quantifierToken;
    try {
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 5:
        quantifierToken = jj_consume_token(5);
        break;
      case 18:
        quantifierToken = jj_consume_token(18);
        break;
      default:
        expectedByChoice[5] = generation;
        jj_consume_token(-1);
        throw new ParseException();
      }
      // The scope is closed before setQuantifier runs, so the node is already pushed. If
      // jj_consume_token throws earlier, the finally block closes the scope instead.
      jjtree.closeNodeScope(jjtn000, true);
      jjtc000 = false;
 // Set the quantifier
      jjtn000.setQuantifier(quantifierToken);
      return jjtn000.getImage();
    } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
    }
}

/** Production: &lt;SelectSubList&gt; (&lt;COMMA&gt; &lt;SelectSubList&gt;)* | &lt;Asterisk&gt; */
public final void SelectList() throws ParseException {
  // Unlike most productions, the scope stays open through the try block and is closed in finally.
  // The container therefore receives the node only when parsing succeeded: on failure the catch
  // clears the flag first, and the finally block skips both steps.
  ASTSelectList jjtn000 = new ASTSelectList(3);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
    try {
      // A select list starts either with one of the kinds that can begin a sub list or with kind
      // 68 for the bare asterisk form, and the two sets of first kinds do not overlap.
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 36:
      case 40:
      case 61:
      case 63:
      case 64:
      case 69:
      case 72:
      case 81:
      case 82:
      case 83:
      case 84:
        SelectSubList();
        l1:
        while (true) {
          switch (nextKind==-1 ? getNextKind() : nextKind) {
          case 70:
            ;
            break;
          default:
            expectedByChoice[6] = generation;
            break l1;
          }
          jj_consume_token(70);
          SelectSubList();
        }
        break;
      case 68:
        Asterisk();
        break;
      default:
        expectedByChoice[7] = generation;
        jj_consume_token(-1);
        throw new ParseException();
      }
    } catch (Throwable jjte000) {
    if (jjtc000) {
      jjtree.clearNodeScope(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.popNode();
    }
    if (jjte000 instanceof RuntimeException) {
      throw (RuntimeException)jjte000;
    }
    if (jjte000 instanceof ParseException) {
      throw (ParseException)jjte000;
    }
    throw (Error)jjte000;
    } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
      if (container != null) container.setSelectList(jjtn000);
    }
    }
}

/**
 * Consumes the single kind 68 token. The node has no children and is closed in finally whether or
 * not the consume succeeds.
 */
public final void Asterisk() throws ParseException {
  ASTAsterisk jjtn000 = new ASTAsterisk(4);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
    try {
      jj_consume_token(68);
    } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
    }
}

/** Production: &lt;SelectSubList&gt; ::= (&lt;AllColumnsOfOneTable&gt; | &lt;DerivedColumn&gt;) */
public final void SelectSubList() throws ParseException {
    // Both alternatives can start with the same token, so a nine-token lookahead first tries a
    // full table reference followed by kind 71. The longest table form, catalog.schema.table with
    // kind 8 and an alias, takes seven tokens, and kind 71 makes eight, so any complete match fits
    // in the budget. This method opens no node, so the chosen node becomes a direct child of
    // SelectList.
    if (lookaheadBetweenPredicate(9)) {
      AllColumnsOfOneTable();
    } else {
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 36:
      case 40:
      case 61:
      case 63:
      case 64:
      case 69:
      case 72:
      case 81:
      case 82:
      case 83:
      case 84:
        DerivedColumn();
        break;
      default:
        expectedByChoice[8] = generation;
        jj_consume_token(-1);
        throw new ParseException();
      }
    }
}

/** Production: &lt;AllColumnsOfOneTable&gt; ::= &lt;TableReferenceAbstract&gt; followed by the all columns token */
public final void AllColumnsOfOneTable() throws ParseException {
  ASTAllColumnsOfOneTable jjtn000 = new ASTAllColumnsOfOneTable(6);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
ASTTableReferenceAbstract table;
    try {
      // The table reference node is pushed inside this scope and becomes this node's child, and
      // its qualified name is also copied into the qualifier after the close.
      table = TableReferenceAbstract();
      jj_consume_token(71);
      jjtree.closeNodeScope(jjtn000, true);
      jjtc000 = false;
 // Set table name
      jjtn000.setQualifier(table.getQualifiedName());
    } catch (Throwable jjte000) {
    if (jjtc000) {
      jjtree.clearNodeScope(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.popNode();
    }
    if (jjte000 instanceof RuntimeException) {
      throw (RuntimeException)jjte000;
    }
    if (jjte000 instanceof ParseException) {
      throw (ParseException)jjte000;
    }
    throw (Error)jjte000;
    } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
    }
}

/** Production: &lt;DerivedColumn&gt; ::= &lt;ValueExpression&gt; [[&lt;AS&gt;] &lt;COLUMN_NAME&gt;] */
public final void DerivedColumn() throws ParseException {
  // The expression comes back as text rather than as nodes. Only nodes opened by productions
  // reached inside it, such as a sub query's statement or a function's set quantifier, end up as
  // children of this node.
  ASTDerivedColumn jjtn000 = new ASTDerivedColumn(7);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
String expr;
  Token aliasTok=null;
    try {
      expr=ValueExpression();
      // An alias is either kind 8 followed by kind 69, or kind 69 alone. The inner switch makes
      // kind 8 optional, and the stored alias is always the kind 69 token that follows.
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 8:
      case 69:
        switch (nextKind==-1 ? getNextKind() : nextKind) {
        case 8:
          jj_consume_token(8);
          break;
        default:
          expectedByChoice[9] = generation;
        }
        aliasTok = jj_consume_token(69);
        break;
      default:
        expectedByChoice[10] = generation;
      }
      jjtree.closeNodeScope(jjtn000, true);
      jjtc000 = false;
 // set expression
      jjtn000.setExpression(expr);

      // Set alias name 
      if (aliasTok != null) jjtn000.setAliasName(aliasTok);
    } catch (Throwable jjte000) {
    if (jjtc000) {
      jjtree.clearNodeScope(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.popNode();
    }
    if (jjte000 instanceof RuntimeException) {
      throw (RuntimeException)jjte000;
    }
    if (jjte000 instanceof ParseException) {
      throw (ParseException)jjte000;
    }
    throw (Error)jjte000;
    } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
    }
}

/** Production: &lt;FromClause&gt; ::= &lt;FROM&gt; &lt;FromClauseElement&gt; (&lt;COMMA&gt;  &lt;FromClauseElement&gt;)* */
public final void FromClause() throws ParseException {
  // Kind 22 must come first, followed by one or more elements separated by kind 70. As in
  // SelectList, the container receives the node from the finally block, and that branch runs only
  // on success.
  ASTFromClause jjtn000 = new ASTFromClause(8);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
    try {
      jj_consume_token(22);
      FromClauseElement();
      l2:
      while (true) {
        switch (nextKind==-1 ? getNextKind() : nextKind) {
        case 70:
          ;
          break;
        default:
          expectedByChoice[11] = generation;
          break l2;
        }
        jj_consume_token(70);
        FromClauseElement();
      }
    } catch (Throwable jjte000) {
    if (jjtc000) {
      jjtree.clearNodeScope(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.popNode();
    }
    if (jjte000 instanceof RuntimeException) {
      throw (RuntimeException)jjte000;
    }
    if (jjte000 instanceof ParseException) {
      throw (ParseException)jjte000;
    }
    throw (Error)jjte000;
    } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
      if (container != null) container.setFromClause(jjtn000);
    }
    }
}

/** Production: &lt;FromClauseElement&gt; ::= (&lt;LPAREN&gt;)* &lt;TableReferenceAbstract&gt; ( &lt;CrossJoinClause&gt;  | &lt;QualifiedJoinClause&gt; (&lt;RPAREN&gt;)* )* */
public final void FromClauseElement() throws ParseException {
      // Left scope should be implicitly parenthesized
      l2:
      while (true) {
        // Opens no node, so table references and join clause nodes become direct children of the
        // enclosing FromClause node. Leading kind 72 tokens are consumed here and are not recorded
        // anywhere.
        switch (nextKind==-1 ? getNextKind() : nextKind) {
        case 72:
          ;
          break;
        default:
          expectedByChoice[12] = generation;
          break l2;
        }
        jj_consume_token(72);
      }
      // The first table of the element; any joins that follow attach their own nodes after it.
      TableReferenceAbstract();
      l4:
      while (true) {
        // Each pass handles one join. Kind 13 selects a cross join, and the kinds that can begin a
        // qualified join select the other branch: an optional kind 38, a join type, or kind 31
        // itself. The loop ends at the first kind that starts neither.
        switch (nextKind==-1 ? getNextKind() : nextKind) {
        case 13:
        case 23:
        case 28:
        case 31:
        case 32:
        case 38:
        case 47:
        case 55:
          ;
          break;
        default:
          expectedByChoice[13] = generation;
          break l4;
        }
        switch (nextKind==-1 ? getNextKind() : nextKind) {
        case 13:
          CrossJoinClause();
          break;
        case 23:
        case 28:
        case 31:
        case 32:
        case 38:
        case 47:
        case 55:
          QualifiedJoinClause();
          // Right scope should be implicitly parenthesized
          l3:
          while (true) {
            // After a qualified join, any number of kind 73 tokens are consumed here, and they add
            // nothing to the tree.
            switch (nextKind==-1 ? getNextKind() : nextKind) {
            case 73:
              ;
              break;
            default:
              expectedByChoice[14] = generation;
              break l3;
            }
            jj_consume_token(73);
          }
          break;
        default:
          expectedByChoice[15] = generation;
          jj_consume_token(-1);
          throw new ParseException();
        }
      }
}

/** Production: &lt;CrossJoinClause&gt; ::= &lt;CROSS&gt; &lt;JOIN&gt; &lt;TableReferenceAbstract&gt; */
public final void CrossJoinClause() throws ParseException {
  // Kind 13 must be followed directly by kind 31. The table reference parsed after them becomes
  // this node's only child.
  ASTCrossJoinClause jjtn000 = new ASTCrossJoinClause(9);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
    try {
      jj_consume_token(13);
      jj_consume_token(31);
      TableReferenceAbstract();
    } catch (Throwable jjte000) {
    if (jjtc000) {
      jjtree.clearNodeScope(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.popNode();
    }
    if (jjte000 instanceof RuntimeException) {
      throw (RuntimeException)jjte000;
    }
    if (jjte000 instanceof ParseException) {
      throw (ParseException)jjte000;
    }
    throw (Error)jjte000;
    } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
    }
}

/** Production: &lt;QualifiedJoinClause&gt; ::= [&lt;NATURAL&gt;] [join type] &lt;JOIN&gt; &lt;TableReferenceAbstract&gt; [&lt;JoinSpecification&gt;]  */
public final void QualifiedJoinClause() throws ParseException {
  // naturalToken and joinTypeToken stay null when absent, and the setters at the end run only for
  // the tokens that were present.
  ASTQualifiedJoinClause jjtn000 = new ASTQualifiedJoinClause(10);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
Token naturalToken=null, joinTypeToken=null;
    try {
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 38:
        naturalToken = jj_consume_token(38);
        break;
      default:
        expectedByChoice[16] = generation;
      }
      // Kinds 23, 32 and 47 may each be followed by an optional kind 44, while kinds 28 and 55
      // stand alone. Only the first token of a join type goes into joinTypeToken, and the optional
      // kind 44 is consumed without being recorded.
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 23:
      case 28:
      case 32:
      case 47:
      case 55:
        switch (nextKind==-1 ? getNextKind() : nextKind) {
        case 23:
        case 32:
        case 47:
          switch (nextKind==-1 ? getNextKind() : nextKind) {
          case 23:
            joinTypeToken = jj_consume_token(23);
            break;
          case 32:
            joinTypeToken = jj_consume_token(32);
            break;
          case 47:
            joinTypeToken = jj_consume_token(47);
            break;
          default:
            expectedByChoice[17] = generation;
            jj_consume_token(-1);
            throw new ParseException();
          }
          switch (nextKind==-1 ? getNextKind() : nextKind) {
          case 44:
            jj_consume_token(44);
            break;
          default:
            expectedByChoice[18] = generation;
          }
          break;
        case 28:
          joinTypeToken = jj_consume_token(28);
          break;
        case 55:
          joinTypeToken = jj_consume_token(55);
          break;
        default:
          expectedByChoice[19] = generation;
          jj_consume_token(-1);
          throw new ParseException();
        }
        break;
      default:
        expectedByChoice[20] = generation;
      }
      // Kind 31 is required whether or not a join type came before it.
      jj_consume_token(31);
      TableReferenceAbstract();
      // The join specification is optional and starts with kind 41 or kind 58 after the table. Its
      // nodes become children of this join node because they are pushed before the close.
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 41:
      case 58:
        JoinSpecification();
        break;
      default:
        expectedByChoice[21] = generation;
      }
      jjtree.closeNodeScope(jjtn000, true);
      jjtc000 = false;
 // Set Natural Flag
      if (naturalToken != null) jjtn000.setNatural(true);
      // Set Join Type
      if (joinTypeToken != null) jjtn000.setJoinType(joinTypeToken);
    } catch (Throwable jjte000) {
    if (jjtc000) {
      jjtree.clearNodeScope(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.popNode();
    }
    if (jjte000 instanceof RuntimeException) {
      throw (RuntimeException)jjte000;
    }
    if (jjte000 instanceof ParseException) {
      throw (ParseException)jjte000;
    }
    throw (Error)jjte000;
    } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
    }
}

/** Production: &lt;JoinSpecification&gt; ::= (&lt;JoinCondition&gt; | &lt;NamedColumnsJoin&gt;)  */
public final void JoinSpecification() throws ParseException {
    // Chooses by the first token alone and opens no node, so the condition or column-list nodes
    // attach to the enclosing join clause.
    switch (nextKind==-1 ? getNextKind() : nextKind) {
    case 41:
      JoinCondition();
      break;
    case 58:
      NamedColumnsJoin();
      break;
    default:
      expectedByChoice[22] = generation;
      jj_consume_token(-1);
      throw new ParseException();
    }
}

/** Production: &lt;JoinCondition&gt; ::= &lt;ON&gt; &lt;CompositeJoinPredicate&gt; */
public final void JoinCondition() throws ParseException {
    // Kind 41 introduces the condition. Only JoinPredicate pushes a node, so a nested condition
    // yields a single predicate node under the join.
    jj_consume_token(41);
    CompositeJoinPredicate();
}

/** Production: &lt;CompositeJoinPredicate&gt; ::= {&lt;JoinPredicate&gt; | &lt;LPAREN&gt; &lt;CompositeJoinPredicate&gt; &lt;RPAREN&gt;} */
public final void CompositeJoinPredicate() throws ParseException {
    // Parentheses may nest to any depth and are consumed without creating nodes. Example: ((a =
    // b)) recurses twice before parsing a = b.
    switch (nextKind==-1 ? getNextKind() : nextKind) {
    case 36:
    case 69:
    case 81:
    case 82:
      JoinPredicate();
      break;
    case 72:
      jj_consume_token(72);
      CompositeJoinPredicate();
      jj_consume_token(73);
      break;
    default:
      expectedByChoice[23] = generation;
      jj_consume_token(-1);
      throw new ParseException();
    }
}

/** Production: &lt;JoinPredicate&gt; ::= &lt;ColumnReferenceAbstract&gt; &lt;CompOp&gt; &lt;ColumnReferenceAbstract&gt; */
public final void JoinPredicate() throws ParseException {
  // The two column references open no scopes, so they are stored on this node through setters
  // instead of becoming children. Example: t1.x = t2.y sets columnFrom to t1.x, the operator, and
  // columnTo to t2.y.
  ASTJoinPredicate jjtn000 = new ASTJoinPredicate(11);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
ASTColumnReferenceAbstract columnFrom, columnTo;
  Token operatorToken;
    try {
      // Only operator kinds 74 to 79 are accepted here. Kind 87, which ComparisonPredicate also
      // accepts, is not.
      columnFrom=ColumnReferenceAbstract();
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 74:
        operatorToken = jj_consume_token(74);
        break;
      case 75:
        operatorToken = jj_consume_token(75);
        break;
      case 76:
        operatorToken = jj_consume_token(76);
        break;
      case 77:
        operatorToken = jj_consume_token(77);
        break;
      case 78:
        operatorToken = jj_consume_token(78);
        break;
      case 79:
        operatorToken = jj_consume_token(79);
        break;
      default:
        expectedByChoice[24] = generation;
        jj_consume_token(-1);
        throw new ParseException();
      }
      columnTo=ColumnReferenceAbstract();
      jjtree.closeNodeScope(jjtn000, true);
      jjtc000 = false;
 // Set nodes and operator
      jjtn000.setColumnFrom(columnFrom);
      jjtn000.setOperator(operatorToken);
      jjtn000.setColumnTo(columnTo); 
    } catch (Throwable jjte000) {
    if (jjtc000) {
      jjtree.clearNodeScope(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.popNode();
    }
    if (jjte000 instanceof RuntimeException) {
      throw (RuntimeException)jjte000;
    }
    if (jjte000 instanceof ParseException) {
      throw (ParseException)jjte000;
    }
    throw (Error)jjte000;
    } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
    }
}

/** Production: &lt;NamedColumnsJoin&gt; ::= &lt;USING&gt; &lt;LPAREN&gt; &lt;ColumnReferenceAbstract&gt; ( &lt;COMMA&gt;  &lt;ColumnReferenceAbstract&gt; )* &lt;RPAREN&gt; */
public final void NamedColumnsJoin() throws ParseException {
  // Kind 58 must be followed by kind 72, then one or more column references separated by kind 70,
  // and then kind 73.
  ASTNamedColumnsJoin jjtn000 = new ASTNamedColumnsJoin(12);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
    try {
      jj_consume_token(58);
      jj_consume_token(72);
      ColumnReferenceAbstract();
      l5:
      while (true) {
        switch (nextKind==-1 ? getNextKind() : nextKind) {
        case 70:
          ;
          break;
        default:
          expectedByChoice[25] = generation;
          break l5;
        }
        jj_consume_token(70);
        ColumnReferenceAbstract();
      }
      jj_consume_token(73);
    } catch (Throwable jjte000) {
    if (jjtc000) {
      jjtree.clearNodeScope(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.popNode();
    }
    if (jjte000 instanceof RuntimeException) {
      throw (RuntimeException)jjte000;
    }
    if (jjte000 instanceof ParseException) {
      throw (ParseException)jjte000;
    }
    throw (Error)jjte000;
    } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
    }
}

/** Production: &lt;WhereClause&gt; ::= &lt;WHERE&gt; &lt;SearchCondition&gt;  */
public final void WhereClause() throws ParseException {
  // The SearchCondition node pushed inside becomes this node's only child.
  ASTWhereClause jjtn000 = new ASTWhereClause(13);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
    try {
      jj_consume_token(59);
      SearchCondition();
    } catch (Throwable jjte000) {
    if (jjtc000) {
      jjtree.clearNodeScope(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.popNode();
    }
    if (jjte000 instanceof RuntimeException) {
      throw (RuntimeException)jjte000;
    }
    if (jjte000 instanceof ParseException) {
      throw (ParseException)jjte000;
    }
    throw (Error)jjte000;
    } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
    }
}

/** Production: &lt;GroupByClause&gt; ::= &lt;GROUP&gt; &lt;BY&gt; &lt;GroupingColumnReference&gt; (&lt;COMMA&gt;  &lt;GroupingColumnReference&gt;)* */
public final void GroupByClause() throws ParseException {
  // Needs kind 24 and then kind 11, followed by grouping references separated by kind 70. Each
  // GroupingColumnReference node becomes a child, in order.
  ASTGroupByClause jjtn000 = new ASTGroupByClause(14);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
    try {
      jj_consume_token(24);
      jj_consume_token(11);
      GroupingColumnReference();
      l6:
      while (true) {
        switch (nextKind==-1 ? getNextKind() : nextKind) {
        case 70:
          ;
          break;
        default:
          expectedByChoice[26] = generation;
          break l6;
        }
        jj_consume_token(70);
        GroupingColumnReference();
      }
    } catch (Throwable jjte000) {
    if (jjtc000) {
      jjtree.clearNodeScope(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.popNode();
    }
    if (jjte000 instanceof RuntimeException) {
      throw (RuntimeException)jjte000;
    }
    if (jjte000 instanceof ParseException) {
      throw (ParseException)jjte000;
    }
    throw (Error)jjte000;
    } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
    }
}

/** Production: &lt;GroupingColumnReference&gt; ::= &lt;ColumnReferenceAbstract&gt; [&lt;CollateClause&gt;]  */
public final void GroupingColumnReference() throws ParseException {
  // The column reference pushes no node, so the optional CollateClause is the only child this node
  // can get.
  ASTGroupingColumnReference jjtn000 = new ASTGroupingColumnReference(15);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
    try {
      ColumnReferenceAbstract();
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 12:
        CollateClause();
        break;
      default:
        expectedByChoice[27] = generation;
      }
    } catch (Throwable jjte000) {
    if (jjtc000) {
      jjtree.clearNodeScope(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.popNode();
    }
    if (jjte000 instanceof RuntimeException) {
      throw (RuntimeException)jjte000;
    }
    if (jjte000 instanceof ParseException) {
      throw (ParseException)jjte000;
    }
    throw (Error)jjte000;
    } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
    }
}

/** Production: &lt;HavingClause&gt; ::= &lt;HAVING&gt;  &lt;SearchCondition&gt;*/
public final void HavingClause() throws ParseException {
  // Same shape as WhereClause but opened by kind 25. The SearchCondition node becomes the only
  // child.
  ASTHavingClause jjtn000 = new ASTHavingClause(16);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
    try {
      jj_consume_token(25);
      SearchCondition();
    } catch (Throwable jjte000) {
    if (jjtc000) {
      jjtree.clearNodeScope(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.popNode();
    }
    if (jjte000 instanceof RuntimeException) {
      throw (RuntimeException)jjte000;
    }
    if (jjte000 instanceof ParseException) {
      throw (ParseException)jjte000;
    }
    throw (Error)jjte000;
    } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
    }
}

/** Production: &lt;OrderByClause&gt; ::= &lt;ORDER&gt; &lt;BY&gt; &lt;SortSpecification&gt; (&lt;COMMA&gt;  &lt;SortSpecification&gt;)* */
public final void OrderByClause() throws ParseException {
  // Kind 43 must be followed by kind 11, the same second token GroupByClause requires.
  ASTOrderByClause jjtn000 = new ASTOrderByClause(17);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
    try {
      jj_consume_token(43);
      jj_consume_token(11);
      SortSpecification();
      l7:
      while (true) {
        switch (nextKind==-1 ? getNextKind() : nextKind) {
        case 70:
          ;
          break;
        default:
          expectedByChoice[28] = generation;
          break l7;
        }
        jj_consume_token(70);
        SortSpecification();
      }
    } catch (Throwable jjte000) {
    if (jjtc000) {
      jjtree.clearNodeScope(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.popNode();
    }
    if (jjte000 instanceof RuntimeException) {
      throw (RuntimeException)jjte000;
    }
    if (jjte000 instanceof ParseException) {
      throw (ParseException)jjte000;
    }
    throw (Error)jjte000;
    } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
    }
}

/** Production: &lt;SortSpecification&gt; ::= {&lt;ColumnReferenceAbstract&gt; | single token} [&lt;CollateClause&gt;] [ordering] */
public final void SortSpecification() throws ParseException {
  // A sort key is either a column reference or a single kind 61 token. It may be followed by a
  // collate clause and then by one of kinds 9 or 17, which are consumed without being recorded on
  // the node.
  ASTSortSpecification jjtn000 = new ASTSortSpecification(18);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
    try {
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 36:
      case 69:
      case 81:
      case 82:
        ColumnReferenceAbstract();
        break;
      case 61:
        jj_consume_token(61);
        break;
      default:
        expectedByChoice[29] = generation;
        jj_consume_token(-1);
        throw new ParseException();
      }
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 12:
        CollateClause();
        break;
      default:
        expectedByChoice[30] = generation;
      }
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 9:
      case 17:
        switch (nextKind==-1 ? getNextKind() : nextKind) {
        case 9:
          jj_consume_token(9);
          break;
        case 17:
          jj_consume_token(17);
          break;
        default:
          expectedByChoice[31] = generation;
          jj_consume_token(-1);
          throw new ParseException();
        }
        break;
      default:
        expectedByChoice[32] = generation;
      }
    } catch (Throwable jjte000) {
    if (jjtc000) {
      jjtree.clearNodeScope(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.popNode();
    }
    if (jjte000 instanceof RuntimeException) {
      throw (RuntimeException)jjte000;
    }
    if (jjte000 instanceof ParseException) {
      throw (ParseException)jjte000;
    }
    throw (Error)jjte000;
    } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
    }
}

/** Production: &lt;TableReferenceAbstract&gt; ::= (&lt;TableReference&gt; | &lt;LocalTableReference&gt;) */
public final ASTTableReferenceAbstract TableReferenceAbstract() throws ParseException {
    // Decides by the first token: kind 36 starts the local form and kind 69 starts the plain form.
    // Either way, the node returned has already been pushed by its own scope.
    switch (nextKind==-1 ? getNextKind() : nextKind) {
    case 36:
      return LocalTableReference();
    case 69:
      return TableReference();
    default:
      expectedByChoice[33] = generation;
      jj_consume_token(-1);
      throw new ParseException();
    }
}

/** Production: &lt;TableReference&gt; ::= [[catalog &lt;DOT&gt;] schema &lt;DOT&gt;] table [[&lt;AS&gt;] alias]  */
public final ASTTableReference TableReference() throws ParseException {
  // Up to three dotted names are read, followed by an optional alias that may be preceded by kind
  // 8. The scope is closed only after the setters run, so the node is fully populated when it is
  // pushed.
  ASTTableReference jjtn000 = new ASTTableReference(19);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
Token table1 = null, table2 = null, table3 = null, aliasTok = null;
    try {
      table1 = jj_consume_token(69);
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 80:
        jj_consume_token(80);
        table2 = jj_consume_token(69);
        switch (nextKind==-1 ? getNextKind() : nextKind) {
        case 80:
          jj_consume_token(80);
          table3 = jj_consume_token(69);
          break;
        default:
          expectedByChoice[34] = generation;
        }
        break;
      default:
        expectedByChoice[35] = generation;
      }
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 8:
      case 69:
        switch (nextKind==-1 ? getNextKind() : nextKind) {
        case 8:
          jj_consume_token(8);
          break;
        default:
          expectedByChoice[36] = generation;
        }
        aliasTok = jj_consume_token(69);
        break;
      default:
        expectedByChoice[37] = generation;
      }

      // Names are assigned from the right, so the last one is always the table. Example: "a.b"
      // sets schema a and table b, and "a.b.c" sets catalog a, schema b and table c.
      if (table2 == null) jjtn000.setTableName(table1);
      else if (table3 == null) {
        jjtn000.setSchemaName(table1);
        jjtn000.setTableName(table2);
      }
      else {
        jjtn000.setCatalogName(table1);
        jjtn000.setSchemaName(table2);
        jjtn000.setTableName(table3);
      }
 // Set alias name
      if (aliasTok != null) jjtn000.setAliasName(aliasTok); 
      jjtree.closeNodeScope(jjtn000, true);
      jjtc000 = false;
      return jjtn000;
    } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
    }
}

/** Production: &lt;LocalTableReference&gt; ::= prefix &lt;DOT&gt; table [[&lt;AS&gt;] alias]  */
public final ASTLocalTableReference LocalTableReference() throws ParseException {
  // Kind 36 and kind 80 must come before the table name. The kind 36 token itself is not stored on
  // the node, and the alias rules match TableReference.
  ASTLocalTableReference jjtn000 = new ASTLocalTableReference(20);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
Token table, aliasTok = null;
    try {
      jj_consume_token(36);
      jj_consume_token(80);
      table = jj_consume_token(69);
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 8:
      case 69:
        switch (nextKind==-1 ? getNextKind() : nextKind) {
        case 8:
          jj_consume_token(8);
          break;
        default:
          expectedByChoice[38] = generation;
        }
        aliasTok = jj_consume_token(69);
        break;
      default:
        expectedByChoice[39] = generation;
      }
 // Set table name and alias name
      jjtn000.setTableName(table);
      if (aliasTok != null) jjtn000.setAliasName(aliasTok); 
      jjtree.closeNodeScope(jjtn000, true);
      jjtc000 = false;
      return jjtn000;
    } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
    }
}

/** Production: &lt;ColumnReferenceAbstract&gt; ::= (&lt;ColumnReference&gt; | &lt;LocalColumnReference&gt; | &lt;JRColumnReference&gt;) */
public final ASTColumnReferenceAbstract ColumnReferenceAbstract() throws ParseException {
  // None of the three column productions opens a tree scope, so the returned node can be reached
  // only through this return value.
  ASTColumnReferenceAbstract lastNode;
    switch (nextKind==-1 ? getNextKind() : nextKind) {
    case 36:
      lastNode=LocalColumnReference();
      break;
    case 69:
      lastNode=ColumnReference();
      break;
    case 81:
    case 82:
      lastNode=JRColumnReference();
      break;
    default:
      expectedByChoice[40] = generation;
      jj_consume_token(-1);
      throw new ParseException();
    }
    return lastNode;
}

/** Production: &lt;JRColumnReference&gt; ::= prefix &lt;COLUMN_NAME&gt; */
public final ASTJRColumnReference JRColumnReference() throws ParseException {
  // Built with id 0 and never pushed onto the tree stack. The prefix token, kind 81 or 82, and the
  // name are both stored.
  ASTJRColumnReference node = new ASTJRColumnReference(0);
Token prefix, column;
    switch (nextKind==-1 ? getNextKind() : nextKind) {
    case 81:
      prefix = jj_consume_token(81);
      break;
    case 82:
      prefix = jj_consume_token(82);
      break;
    default:
      expectedByChoice[41] = generation;
      jj_consume_token(-1);
      throw new ParseException();
    }
    column = jj_consume_token(69);

    node.setPrefix(prefix);
    node.setColumnName(column);
    return node;
}

/** Production: &lt;ColumnReference&gt; ::= [ [ [ catalog &lt;DOT&gt; ] schema &lt;DOT&gt; ] table &lt;DOT&gt; ]  column */
public final ASTColumnReference ColumnReference() throws ParseException {
  // Reads up to four dotted names, and no alias, before deciding which setter gets each part.
  ASTColumnReference node = new ASTColumnReference(0);
Token column1, column2 = null, column3 = null, column4 = null;
    column1 = jj_consume_token(69);
    switch (nextKind==-1 ? getNextKind() : nextKind) {
    case 80:
      jj_consume_token(80);
      column2 = jj_consume_token(69);
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 80:
        jj_consume_token(80);
        column3 = jj_consume_token(69);
        switch (nextKind==-1 ? getNextKind() : nextKind) {
        case 80:
          jj_consume_token(80);
          column4 = jj_consume_token(69);
          break;
        default:
          expectedByChoice[42] = generation;
        }
        break;
      default:
        expectedByChoice[43] = generation;
      }
      break;
    default:
      expectedByChoice[44] = generation;
    }

    // Parts are assigned from the right, so the last name is always the column. Example: "s.t.c"
    // sets schema s, table t and column c, while a single name sets only the column.
    if (column2 == null) node.setColumnName(column1);
    else if (column3 == null) {
      node.setTableName(column1);
      node.setColumnName(column2);
    }
    else if (column4 == null) {
      node.setSchemaName(column1);
      node.setTableName(column2);
      node.setColumnName(column3);
    }
    else {
      node.setCatalogName(column1);
      node.setSchemaName(column2);
      node.setTableName(column3);
      node.setColumnName(column4);
    }
    return node;
}

/** Production: &lt;LocalColumnReference&gt; ::= prefix &lt;DOT&gt; table &lt;DOT&gt; column  */
public final ASTLocalColumnReference LocalColumnReference() throws ParseException {
  // Needs exactly kinds 36, 80, 69, 80 and 69. Unlike ColumnReference, the number of parts is
  // fixed, so "x.t" in this form fails at the second kind 80.
  ASTLocalColumnReference node = new ASTLocalColumnReference(0);
Token table, column;
    jj_consume_token(36);
    jj_consume_token(80);
    table = jj_consume_token(69);
    jj_consume_token(80);
    column = jj_consume_token(69);
    node.setTableName(table);
    node.setColumnName(column);
    return node;
}

/** Production: &lt;CollateClause&gt; ::= &lt;COLLATE&gt; [[catalog &lt;DOT&gt;] schema &lt;DOT&gt;] collation */
public final ASTCollateClause CollateClause() throws ParseException {
  // Kind 12 must come first, followed by up to three dotted names.
  ASTCollateClause jjtn000 = new ASTCollateClause(21);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
Token column1, column2 = null, column3 = null;
    try {
      jj_consume_token(12);
      column1 = jj_consume_token(69);
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 80:
        jj_consume_token(80);
        column2 = jj_consume_token(69);
        switch (nextKind==-1 ? getNextKind() : nextKind) {
        case 80:
          jj_consume_token(80);
          column3 = jj_consume_token(69);
          break;
        default:
          expectedByChoice[45] = generation;
        }
        break;
      default:
        expectedByChoice[46] = generation;
      }
      jjtree.closeNodeScope(jjtn000, true);
      jjtc000 = false;

      // Names are assigned from the right as in TableReference, and the rightmost one goes to
      // setQualifiedName. Example: "s.c" sets schema s and qualified name c.
      if (column2  == null) 
        jjtn000.setQualifiedName(column1);
      else if (column3 == null) {
        jjtn000.setSchemaName(column1);
        jjtn000.setQualifiedName(column2);
      }
      else {
        jjtn000.setCatalogName(column1);
        jjtn000.setSchemaName(column2);
        jjtn000.setQualifiedName(column3);
      }    
      return jjtn000;
    } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
    }
}

/** Production: &lt;ValueExpression&gt; ::= &lt;Term&gt; (operator &lt;Term&gt;)* */
public final String ValueExpression() throws ParseException {
// Builds normalized text instead of nodes. Each operator of kind 83, 84 or 85 is written with one
// space on each side, whatever spacing the input had. Example: a+b*c gives Term "a" and then Term
// "b * c", so the result is "a + b * c".
String factor;
Token operator;
StringBuffer result = new StringBuffer();
    result.append(Term());
    l8:
    while (true) {
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 83:
      case 84:
      case 85:
        ;
        break;
      default:
        expectedByChoice[47] = generation;
        break l8;
      }
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 83:
        operator=jj_consume_token(83);
        break;
      case 84:
        operator=jj_consume_token(84);
        break;
      case 85:
        operator=jj_consume_token(85);
        break;
      default:
        expectedByChoice[48] = generation;
        jj_consume_token(-1);
        throw new ParseException();
      }
      factor=Term();
result.append(' ').append(operator.image).append(' ').append(factor);
    }
    return result.toString();
}

/** Production: &lt;Term&gt; ::= &lt;Factor&gt; (operator &lt;Factor&gt;)* */
public final String Term() throws ParseException {
// Same pattern as ValueExpression one level down, for operator kinds 68 and 86. Because
// ValueExpression calls Term, these operators are grouped inside the outer ones during the parse,
// though the returned text carries no parentheses for that grouping.
String factor;
Token operator;
StringBuffer result = new StringBuffer();
    result.append(Factor());
    l9:
    while (true) {
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 68:
      case 86:
        ;
        break;
      default:
        expectedByChoice[49] = generation;
        break l9;
      }
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 68:
        operator=jj_consume_token(68);
        break;
      case 86:
        operator=jj_consume_token(86);
        break;
      default:
        expectedByChoice[50] = generation;
        jj_consume_token(-1);
        throw new ParseException();
      }
      factor=Factor();
result.append(" ").append(operator.image).append(" ").append(factor);
    }
    return result.toString();
}

/** Production: &lt;Factor&gt; ::= [sign] &lt;ValueExpressionPrimary&gt; */
public final String Factor() throws ParseException {
// Kinds 83 and 84 are the same kinds ValueExpression treats as operators, so a sign is taken only
// at the start of a factor.
Token sign = null;
String value;
    switch (nextKind==-1 ? getNextKind() : nextKind) {
    case 83:
    case 84:
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 83:
        sign = jj_consume_token(83);
        break;
      case 84:
        sign = jj_consume_token(84);
        break;
      default:
        expectedByChoice[51] = generation;
        jj_consume_token(-1);
        throw new ParseException();
      }
      break;
    default:
      expectedByChoice[52] = generation;
    }
    value=ValueExpressionPrimary();
    // The sign is written directly against the value with no space. Example: "- x" gives "-x".
    return (sign == null ? "" : sign.image) + value;
}

/** Production: &lt;ValueExpressionPrimary&gt; ::= (literal | &lt;FunctionCall&gt; | &lt;ColumnReferenceAbstract&gt; | &lt;SQLSubquery&gt; | &lt;LPAREN&gt; &lt;ValueExpression&gt; &lt;RPAREN&gt;) */
public final String ValueExpressionPrimary() throws ParseException {
// Single-token cases are checked first. Forms that share a first token are then settled by
// lookahead: a name followed by kind 72 is a function call and otherwise a column reference, and
// kind 72 followed by kind 49 is a sub query and otherwise a parenthesized expression.
ASTColumnReferenceAbstract columnRef = null; 
Token token=null,strToken=null,paranToken=null;
String value=null;
    switch (nextKind==-1 ? getNextKind() : nextKind) {
    case 40:
      token = jj_consume_token(40);
      break;
    case 61:
      token = jj_consume_token(61);
      break;
    case 63:
      strToken = jj_consume_token(63);
      break;
    case 64:
      strToken = jj_consume_token(64);
      break;
    default:
      expectedByChoice[53] = generation;
      // The lookahead scans a function head: a name, up to two more dotted names, and then kind
      // 72. That is at most six tokens, so the limit of 6 covers the longest head, and a name
      // without kind 72 after it falls through to the column branch.
      if (lookaheadBooleanFactor(6)) {
        value=FunctionCall();
      } else {
        switch (nextKind==-1 ? getNextKind() : nextKind) {
        case 36:
        case 69:
        case 81:
        case 82:
          columnRef=ColumnReferenceAbstract();
          break;
        default:
          expectedByChoice[54] = generation;
          // Only kind 72 followed by kind 49 has to match, so the unlimited budget ends after two
          // tokens on either outcome.
          if (lookaheadBooleanTerm(Integer.MAX_VALUE)) {
            value=SQLSubquery();
          } else {
            switch (nextKind==-1 ? getNextKind() : nextKind) {
            case 72:
              paranToken = jj_consume_token(72);
              value=ValueExpression();
              jj_consume_token(73);
              break;
            default:
              expectedByChoice[55] = generation;
              jj_consume_token(-1);
              throw new ParseException();
            }
          }
        }
      }
    }
    // The checks run in this order because the parenthesized branch sets both paranToken and
    // value, and testing value first would drop the parentheses. Tokens of kinds 40 and 61 are
    // upper-cased, while string tokens keep their image unchanged.
    if (token != null) 
       return token.image.toUpperCase();
    if (strToken != null) 
       return strToken.image;
    if (paranToken != null) 
       return '(' + value + ')';
    if (value != null) 
       return value;
    return columnRef.getImage();
}

/** Production: &lt;FunctionCall&gt; ::= name &lt;LPAREN&gt; [&lt;SetQuantifier&gt;] [&lt;ASTERISK&gt; | &lt;ValueExpressionList&gt;] &lt;RPAREN&gt; */
public final String FunctionCall() throws ParseException {
// Builds the call text as the dotted name, '(', the optional quantifier text plus a space, the
// argument text or "*", and ')'. Example: f(a, b) gives "f(a,b)", because ValueExpressionList
// joins its items with a bare comma.
StringBuffer result = new StringBuffer();
  Token colToken1,colToken2=null,colToken3=null,starToken=null;
  String dqType=null, where=null;
    colToken1 = jj_consume_token(69);
    switch (nextKind==-1 ? getNextKind() : nextKind) {
    case 80:
      jj_consume_token(80);
      colToken2 = jj_consume_token(69);
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 80:
        jj_consume_token(80);
        colToken3 = jj_consume_token(69);
        break;
      default:
        expectedByChoice[56] = generation;
      }
      break;
    default:
      expectedByChoice[57] = generation;
    }
    jj_consume_token(72);
    switch (nextKind==-1 ? getNextKind() : nextKind) {
    case 5:
    case 18:
      dqType=SetQuantifier();
      break;
    default:
      expectedByChoice[58] = generation;
    }
    // Arguments are optional, so f() gives "f()". Kind 68 alone inside the parentheses is kept as
    // "*".
    switch (nextKind==-1 ? getNextKind() : nextKind) {
    case 36:
    case 40:
    case 61:
    case 63:
    case 64:
    case 68:
    case 69:
    case 72:
    case 81:
    case 82:
    case 83:
    case 84:
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 36:
      case 40:
      case 61:
      case 63:
      case 64:
      case 69:
      case 72:
      case 81:
      case 82:
      case 83:
      case 84:
        where=ValueExpressionList();
        break;
      case 68:
        starToken = jj_consume_token(68);
        break;
      default:
        expectedByChoice[59] = generation;
        jj_consume_token(-1);
        throw new ParseException();
      }
      break;
    default:
      expectedByChoice[60] = generation;
    }
    jj_consume_token(73);
// Up to three dotted name parts are joined with '.', and absent trailing parts are null and
// skipped.
result.append(joinTokens(new Token[] {colToken1,colToken2,colToken3},'.'));
result.append('(');
if (dqType != null) result.append(dqType).append(' ');    
if (where != null) result.append(where);    
else if (starToken != null) result.append("*");
result.append(')');
return result.toString();
}

/** Production: &lt;ValueExpressionList&gt; ::= &lt;ValueExpression&gt; (&lt;COMMA&gt; &lt;ValueExpression&gt;)* */
public final String ValueExpressionList() throws ParseException {
// Joins the expressions with ',' and no space. Example: the list 1, 2 inside an IN predicate gives
// "1,2" before InPredicate adds the parentheses.
StringBuffer result = new StringBuffer();
String next;
result.append(ValueExpression());
    l10:
    while (true) {
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 70:
        ;
        break;
      default:
        expectedByChoice[61] = generation;
        break l10;
      }
      jj_consume_token(70);
      next=ValueExpression();
result.append(',').append(next);
    }
return result.toString();
}

/** Production: &lt;RowValueConstructor&gt; ::= &lt;RowValueConstructorElement&gt; | &lt;LPAREN&gt; &lt;RowValueConstructorElement&gt; (&lt;COMMA&gt; &lt;RowValueConstructorElement&gt;)* &lt;RPAREN&gt;  */
public final String RowValueConstructor() throws ParseException {
// An unbounded lookahead scans one whole RowValueConstructorElement, and if that scan matches, a
// single element is parsed. Otherwise the input must be a parenthesized list. Example: (a) matches
// as an element whose primary is a parenthesized expression, while (a, b) fails that scan at kind
// 70 and takes the list branch.
StringBuffer result = new StringBuffer();
String next;
  if (lookaheadCollateClause(Integer.MAX_VALUE)) {
    return RowValueConstructorElement();
  }
    switch (nextKind==-1 ? getNextKind() : nextKind) {
    case 72:
      jj_consume_token(72);
result.append('(');
result.append(RowValueConstructorElement());
      l11:
      while (true) {
        switch (nextKind==-1 ? getNextKind() : nextKind) {
        case 70:
          ;
          break;
        default:
          expectedByChoice[62] = generation;
          break l11;
        }
        jj_consume_token(70);
        next=RowValueConstructorElement();
// List items are joined with ", ", a comma and a space, unlike ValueExpressionList. Example: (a,
// b) gives "(a, b)".
result.append(", ").append(next);
      }
      jj_consume_token(73);
result.append(')');
return result.toString();
    default:
      expectedByChoice[63] = generation;
      jj_consume_token(-1);
      throw new ParseException();
    }
}

/** Production: &lt;RowValueConstructorElement&gt; ::= &lt;ValueExpression&gt; | &lt;NULL&gt;  */
public final String RowValueConstructorElement() throws ParseException {
  // Kind 16 returns its raw image, and every other accepted kind starts a ValueExpression.
  String value;
    switch (nextKind==-1 ? getNextKind() : nextKind) {
    case 16:
      value = jj_consume_token(16).image;
      return value;
    case 36:
    case 40:
    case 61:
    case 63:
    case 64:
    case 69:
    case 72:
    case 81:
    case 82:
    case 83:
    case 84:
      return ValueExpression();
    default:
      expectedByChoice[64] = generation;
      jj_consume_token(-1);
      throw new ParseException();
    }
}

/** Production: &lt;SubqueryAbstract&gt; ::= (&lt;SQLSubquery&gt; | &lt;JRSubquery&gt;) */
public final String SubqueryAbstract() throws ParseException {
// Kind 72 starts the SQL form and kind 81 the parameter form, chosen by the first token only.
String query;
    switch (nextKind==-1 ? getNextKind() : nextKind) {
    case 72:
      query=SQLSubquery();
      break;
    case 81:
      query=JRSubquery();
      break;
    default:
      expectedByChoice[65] = generation;
      jj_consume_token(-1);
      throw new ParseException();
    }
    return query;
}

/** Production: &lt;SQLSubquery&gt; ::= &lt;LPAREN&gt; &lt;QueryStatement&gt; &lt;RPAREN&gt;, returning the original text of the sub query */
public final String SQLSubquery() throws ParseException {
// The inner QueryStatement pushes its own node onto the tree stack, so the enclosing scope
// collects it as a child, while this method returns the sub query as text.
Token left_paren, right_paren;
    left_paren = jj_consume_token(72);
    QueryStatement();
    right_paren = jj_consume_token(73);
// Columns start at 1, so left_paren.beginColumn is the 0-based index just after the opening
// parenthesis, and right_paren.endColumn-1 is the 0-based index of the closing one. Example: in
// "(select a from t)" the parentheses sit at columns 1 and 17, so substring(1, 16) gives the text
// between them, and the method adds both parentheses back.
return '(' + queryText.substring(left_paren.beginColumn, right_paren.endColumn-1) + ')';
}

/** Production: &lt;JRSubquery&gt; ::= prefix &lt;PARAM_NAME&gt; */
public final String JRSubquery() throws ParseException {
Token name;
    jj_consume_token(81);
    name = jj_consume_token(69);
// Returns the name prefixed with '@', and the image of the kind 81 token is not used.
return "@" + name.image;
}

/** Production: &lt;SearchCondition&gt; ::=  &lt;BooleanTerm&gt; (&lt;OR&gt;  &lt;BooleanTerm&gt;)* */
public final String SearchCondition() throws ParseException {
  // Joins boolean terms with " OR " and stores the full text on the node with setExpression. The
  // BooleanTerm nodes pushed inside become its children.
  ASTSearchCondition jjtn000 = new ASTSearchCondition(22);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
String next;
StringBuffer condition = new StringBuffer();
    try {
      condition.append(BooleanTerm());
      l12:
      while (true) {
        switch (nextKind==-1 ? getNextKind() : nextKind) {
        case 42:
          ;
          break;
        default:
          expectedByChoice[66] = generation;
          break l12;
        }
        jj_consume_token(42);
        next=BooleanTerm();
// The connective is written as the literal " OR ", not as the token image, so it is upper case
// whatever case the input used.
condition.append(" OR ").append(next);
      }
      jjtree.closeNodeScope(jjtn000, true);
      jjtc000 = false;

      String value = condition.toString();
      jjtn000.setExpression(value);
      return value;
    } catch (Throwable jjte000) {
    if (jjtc000) {
      jjtree.clearNodeScope(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.popNode();
    }
    if (jjte000 instanceof RuntimeException) {
      throw (RuntimeException)jjte000;
    }
    if (jjte000 instanceof ParseException) {
      throw (ParseException)jjte000;
    }
    throw (Error)jjte000;
    } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
    }
}

/** Production: &lt;BooleanTerm&gt; ::= &lt;BooleanFactor&gt; (&lt;AND&gt;  &lt;BooleanFactor&gt;)* */
public final String BooleanTerm() throws ParseException {
  // Joins boolean factors with the literal " AND ", whatever case the input used, and each
  // BooleanFactor node becomes a child of this node.
  ASTBooleanTerm jjtn000 = new ASTBooleanTerm(23);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
String next;
StringBuffer term = new StringBuffer();
    try {
      term.append(BooleanFactor());
      l13:
      while (true) {
        switch (nextKind==-1 ? getNextKind() : nextKind) {
        case 6:
          ;
          break;
        default:
          expectedByChoice[67] = generation;
          break l13;
        }
        jj_consume_token(6);
        next=BooleanFactor();
term.append(" AND ").append(next);
      }
      jjtree.closeNodeScope(jjtn000, true);
      jjtc000 = false;
      return term.toString();
    } catch (Throwable jjte000) {
    if (jjtc000) {
      jjtree.clearNodeScope(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.popNode();
    }
    if (jjte000 instanceof RuntimeException) {
      throw (RuntimeException)jjte000;
    }
    if (jjte000 instanceof ParseException) {
      throw (ParseException)jjte000;
    }
    throw (Error)jjte000;
    } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
    }
}

/** Production: &lt;BooleanFactor&gt; ::= [&lt;NOT&gt;] {&lt;ExplicitBoolean&gt; | &lt;LPAREN&gt; &lt;SearchCondition&gt; &lt;RPAREN&gt; | &lt;Predicate&gt;} [&lt;IS&gt; [&lt;NOT&gt;] truth value] */
public final String BooleanFactor() throws ParseException {
  // The body takes one of three forms, tried in this order: an explicit boolean chosen by its
  // first token, a parenthesized search condition confirmed by a full lookahead, or a predicate.
  ASTBooleanFactor jjtn000 = new ASTBooleanFactor(24);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
String next;
Token tok1=null,tok2=null,tok3=null,tok4=null;
    try {
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 39:
        tok1 = jj_consume_token(39);
        break;
      default:
        expectedByChoice[68] = generation;
      }
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 21:
      case 54:
        next=ExplicitBoolean();
        break;
      default:
        expectedByChoice[69] = generation;
        // Both a nested condition and a predicate can start with kind 72, so the whole
        // parenthesized condition is scanned with no limit. Example: (a = 1) scans as a full
        // condition, while (a + 1) > 2 fails the scan at the closing parenthesis, because a + 1
        // alone is not a predicate, and is parsed as a Predicate instead.
        if (lookaheadColumnReference(Integer.MAX_VALUE)) {
          jj_consume_token(72);
          next=SearchCondition();
          jj_consume_token(73);
// The parentheses were consumed as separate tokens, so they are added back around the inner text.
next = "(" + next + ")";
        } else {
          switch (nextKind==-1 ? getNextKind() : nextKind) {
          case 16:
          case 20:
          case 36:
          case 40:
          case 56:
          case 61:
          case 63:
          case 64:
          case 69:
          case 72:
          case 81:
          case 82:
          case 83:
          case 84:
            next=Predicate();
            break;
          default:
            expectedByChoice[70] = generation;
            jj_consume_token(-1);
            throw new ParseException();
          }
        }
      }
      // An optional test can follow, starting with kind 30, then an optional kind 39, then one of
      // kinds 21, 54 or 57. The tokens are joined with single spaces into the postfix, and a
      // missing kind 39 leaves no extra space.
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 30:
        tok2 = jj_consume_token(30);
        switch (nextKind==-1 ? getNextKind() : nextKind) {
        case 39:
          tok3 = jj_consume_token(39);
          break;
        default:
          expectedByChoice[71] = generation;
        }
        switch (nextKind==-1 ? getNextKind() : nextKind) {
        case 21:
          tok4 = jj_consume_token(21);
          break;
        case 54:
          tok4 = jj_consume_token(54);
          break;
        case 57:
          tok4 = jj_consume_token(57);
          break;
        default:
          expectedByChoice[72] = generation;
          jj_consume_token(-1);
          throw new ParseException();
        }
        break;
      default:
        expectedByChoice[73] = generation;
      }
      jjtree.closeNodeScope(jjtn000, true);
      jjtc000 = false;

      // Set prefix
      if (tok1 != null) jjtn000.setPrefix(tok1);
      // Set the body
      jjtn000.setBody(next);
      // Set postfix
      if (tok2 != null) jjtn000.setPostfix(joinTokens(new Token[]{tok2,tok3,tok4},' '));
      // The returned text is the node's image, read after the prefix, body and postfix have been
      // set.
      return jjtn000.getImage();
    } catch (Throwable jjte000) {
    if (jjtc000) {
      jjtree.clearNodeScope(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.popNode();
    }
    if (jjte000 instanceof RuntimeException) {
      throw (RuntimeException)jjte000;
    }
    if (jjte000 instanceof ParseException) {
      throw (ParseException)jjte000;
    }
    throw (Error)jjte000;
    } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
    }
}

public final String ExplicitBoolean() throws ParseException {
  // Accepts kind 21 or kind 54 and returns the node's image after setValue. BooleanFactor calls it
  // only after checking for one of these kinds.
  ASTExplicitBoolean jjtn000 = new ASTExplicitBoolean(25);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
Token token;
    try {
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 21:
        token = jj_consume_token(21);
        break;
      case 54:
        token = jj_consume_token(54);
        break;
      default:
        expectedByChoice[74] = generation;
        jj_consume_token(-1);
        throw new ParseException();
      }
      jjtree.closeNodeScope(jjtn000, true);
      jjtc000 = false;
      jjtn000.setValue(token);
      return jjtn000.getImage();
    } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
    }
}

/** Production: &lt;Predicate&gt; ::= &lt;RowValueConstructor&gt; ( &lt;ComparisonPredicate&gt; | &lt;BetweenPredicate&gt; | &lt;InPredicate&gt; | &lt;NullPredicate&gt; | &lt;LikePredicate&gt; | &lt;MatchPredicate&gt; | &lt;OverlapsPredicate&gt;) |  &lt;ExistsPredicate&gt; | &lt;UniquePredicate&gt; */
public final String Predicate() throws ParseException {
  // Forms with a left side start with a RowValueConstructor and are then split by the tokens that
  // follow. Forms starting with kind 20 or 56 have no left side, so leftExpression stays null for
  // them.
  ASTPredicate jjtn000 = new ASTPredicate(26);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
String leftExpression = null;
ASTPredicate pred;
    try {
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 16:
      case 36:
      case 40:
      case 61:
      case 63:
      case 64:
      case 69:
      case 72:
      case 81:
      case 82:
      case 83:
      case 84:
        leftExpression=RowValueConstructor();
        // Comparison operators are settled by a single token. Kind 39 can start a between, in or
        // like predicate, so the two-token lookaheads run first.
        switch (nextKind==-1 ? getNextKind() : nextKind) {
        case 74:
        case 75:
        case 76:
        case 77:
        case 78:
        case 79:
        case 87:
          pred=ComparisonPredicate();
          break;
        default:
          expectedByChoice[75] = generation;
          // The lookahead accepts an optional kind 39 followed by kind 10, so both "kind 39, kind
          // 10" and "kind 10, value" count as a between predicate.
          if (lookaheadColumnReferenceAbstract(2)) {
            pred=BetweenPredicate();
          } else {
            // Same two-token test with kind 27 in place of kind 10. A kind 39 that neither test
            // accepts falls through to the like predicate below.
            if (lookaheadComparisonPredicate(2)) {
              pred=InPredicate();
            } else {
              switch (nextKind==-1 ? getNextKind() : nextKind) {
              case 30:
                pred=NullPredicate();
                break;
              case 33:
              case 39:
                pred=LikePredicate();
                break;
              case 34:
                pred=MatchPredicate();
                break;
              case 45:
                pred=OverlapsPredicate();
                break;
              default:
                expectedByChoice[76] = generation;
                jj_consume_token(-1);
                throw new ParseException();
              }
            }
          }
        }
        break;
      case 20:
        pred=ExistsPredicate();
        break;
      case 56:
        pred=UniquePredicate();
        break;
      default:
        expectedByChoice[77] = generation;
        jj_consume_token(-1);
        throw new ParseException();
      }
      // After the close, the left expression is set on every branch, so exists and unique
      // predicates receive null. The sub-predicate objects were built with id 0 outside any scope,
      // so this node is the one the tree keeps.
      jjtree.closeNodeScope(jjtn000, true);
      jjtc000 = false;

      // Set the expression
      pred.setLeftExpression(leftExpression);
      // Set all with the subclass value
      jjtn000.setAllBySubClass(pred);
      return jjtn000.getImage();
    } catch (Throwable jjte000) {
    if (jjtc000) {
      jjtree.clearNodeScope(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.popNode();
    }
    if (jjte000 instanceof RuntimeException) {
      throw (RuntimeException)jjte000;
    }
    if (jjte000 instanceof ParseException) {
      throw (ParseException)jjte000;
    }
    throw (Error)jjte000;
    } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
    }
}

/** Production: &lt;ComparisonPredicate&gt; ::= &lt;CompOp&gt; [quantifier] &lt;RowValueConstructor&gt; */
public final ASTComparisonPredicate ComparisonPredicate() throws ParseException {
  // Operator kinds 74 to 79 and 87 are accepted. The sub-predicate is a plain object that
  // Predicate passes to setAllBySubClass.
  ASTComparisonPredicate node = new ASTComparisonPredicate(0);
Token operatorToken,qualifierToken=null;
String rightVal;
    switch (nextKind==-1 ? getNextKind() : nextKind) {
    case 74:
      operatorToken = jj_consume_token(74);
      break;
    case 75:
      operatorToken = jj_consume_token(75);
      break;
    case 76:
      operatorToken = jj_consume_token(76);
      break;
    case 77:
      operatorToken = jj_consume_token(77);
      break;
    case 78:
      operatorToken = jj_consume_token(78);
      break;
    case 79:
      operatorToken = jj_consume_token(79);
      break;
    case 87:
      operatorToken = jj_consume_token(87);
      break;
    default:
      expectedByChoice[78] = generation;
      jj_consume_token(-1);
      throw new ParseException();
    }
    // Kinds 5, 7 or 50 may follow the operator as a quantifier, before the right side.
    switch (nextKind==-1 ? getNextKind() : nextKind) {
    case 5:
    case 7:
    case 50:
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 5:
        qualifierToken = jj_consume_token(5);
        break;
      case 7:
        qualifierToken = jj_consume_token(7);
        break;
      case 50:
        qualifierToken = jj_consume_token(50);
        break;
      default:
        expectedByChoice[79] = generation;
        jj_consume_token(-1);
        throw new ParseException();
      }
      break;
    default:
      expectedByChoice[80] = generation;
    }
    // The right side may itself be a parenthesized list. Example: "= (1, 2)" gives the right
    // expression "(1, 2)".
    rightVal=RowValueConstructor();

    // Set the operator Token
    node.setCompOp(operatorToken);
    // Set the quantifier
    if (qualifierToken != null) node.setQuantifier(qualifierToken);
    node.setRightExpression(rightVal);
    return node;
}

/** Production: &lt;BetweenPredicate&gt; ::= [&lt;NOT&gt;] &lt;BETWEEN&gt; &lt;RowValueConstructor&gt;  &lt;AND&gt;  &lt;RowValueConstructor&gt; */
public final ASTBetweenPredicate BetweenPredicate() throws ParseException {
  // Only the optional kind 39 is stored as a prefix, and both bounds are combined into the right
  // expression.
  ASTBetweenPredicate node = new ASTBetweenPredicate(0);
String leftVal,rightVal;
Token tok1=null;
    switch (nextKind==-1 ? getNextKind() : nextKind) {
    case 39:
      tok1 = jj_consume_token(39);
      break;
    default:
      expectedByChoice[81] = generation;
    }
    // Kind 10 is required. The bounds are parsed by RowValueConstructor, and each one stops at
    // kind 6. Example: "between 1 and 5" gives the right expression "1 AND 5".
    jj_consume_token(10);
    leftVal=RowValueConstructor();
    jj_consume_token(6);
    rightVal=RowValueConstructor();

    // set the prefix
    if (tok1 != null) node.setPrefix(tok1);
    // Set the second value expression
    node.setRightExpression(leftVal + " AND " + rightVal);
    return node;
}

/** Production: &lt;InPredicate&gt; ::= [&lt;NOT&gt;] &lt;IN&gt; (&lt;SubqueryAbstract&gt; | &lt;LPAREN&gt;  &lt;ValueExpressionList&gt; &lt;RPAREN&gt;) */
public final ASTInPredicate InPredicate() throws ParseException {
  // After kind 27, a two-token lookahead decides between a sub query and a value list.
  ASTInPredicate node = new ASTInPredicate(0);
String rightVal;
Token tok = null;
    switch (nextKind==-1 ? getNextKind() : nextKind) {
    case 39:
      tok = jj_consume_token(39);
      break;
    default:
      expectedByChoice[82] = generation;
    }
    jj_consume_token(27);
    // Example: kind 72 followed by kind 49 is a sub query, while "( 1 , 2 )" fails the scan at its
    // second token and is parsed as a list.
    if (lookaheadCompilationUnit(2)) {
      rightVal=SubqueryAbstract();
    } else {
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 72:
        jj_consume_token(72);
        rightVal=ValueExpressionList();
        jj_consume_token(73);
// ValueExpressionList returns the items without parentheses, so they are added back here, giving
// "(1,2)".
rightVal = '(' + rightVal + ')';
        break;
      default:
        expectedByChoice[83] = generation;
        jj_consume_token(-1);
        throw new ParseException();
      }
    }

    // Set NOT
    if (tok != null)  node.setPrefix(tok);
    // Set the expression
    node.setRightExpression(rightVal);
    return node;
}

/** Production: &lt;LikePredicate&gt; ::= [&lt;NOT&gt;] &lt;LIKE&gt; &lt;ValueExpression&gt; [&lt;ESCAPE&gt; &lt;ValueExpression&gt;] */
public final ASTLikePredicate LikePredicate() throws ParseException {
  // Kind 33 is required and comes after the optional kind 39, and the pattern is a full
  // ValueExpression.
  ASTLikePredicate node = new ASTLikePredicate(0);
String value,escapeValue = null;
Token tok = null;
    switch (nextKind==-1 ? getNextKind() : nextKind) {
    case 39:
      tok = jj_consume_token(39);
      break;
    default:
      expectedByChoice[84] = generation;
    }
    jj_consume_token(33);
    value=ValueExpression();
    // An optional escape value follows kind 19. Example: pattern p with escape e gives the right
    // expression "p ESCAPE e", and without kind 19 it is just "p".
    switch (nextKind==-1 ? getNextKind() : nextKind) {
    case 19:
      jj_consume_token(19);
      escapeValue=ValueExpression();
      break;
    default:
      expectedByChoice[85] = generation;
    }

    // Set NOT
    if (tok != null) node.setPrefix(tok);
    // Set the expression
    if (escapeValue != null) node.setRightExpression(value + " ESCAPE " + escapeValue);
    else node.setRightExpression(value);
    return node;
}

/** Production: &lt;NullPredicate&gt; ::= &lt;IS&gt; [&lt;NOT&gt;] &lt;NULL&gt; */
public final ASTNullPredicate NullPredicate() throws ParseException {
  // Kinds 30 and 40 are required around the optional kind 39. Only that optional token is stored,
  // and no right expression is set here.
  ASTNullPredicate node = new ASTNullPredicate(0);
Token tok1 = null;
    jj_consume_token(30);
    switch (nextKind==-1 ? getNextKind() : nextKind) {
    case 39:
      tok1 = jj_consume_token(39);
      break;
    default:
      expectedByChoice[86] = generation;
    }
    jj_consume_token(40);

    if (tok1 != null) node.setPrefix(tok1);
    return node;
}

/** Production: &lt;ExistsPredicate&gt; ::= &lt;EXISTS&gt; &lt;SubqueryAbstract&gt; */
public final ASTExistsPredicate ExistsPredicate() throws ParseException {
  // Kind 20 is followed by a sub query, whose text becomes the right expression.
  ASTExistsPredicate node = new ASTExistsPredicate(0);
    jj_consume_token(20);
    // Set the expression
    node.setRightExpression(SubqueryAbstract());
    return node;
}

/** Production: &lt;UniquePredicate&gt; ::= &lt;UNIQUE&gt; &lt;SubqueryAbstract&gt; */
public final ASTUniquePredicate UniquePredicate() throws ParseException {
  // Kind 56 is followed by a sub query, whose text becomes the right expression.
  ASTUniquePredicate node = new ASTUniquePredicate(0);
    jj_consume_token(56);
    // Set the expression
    node.setRightExpression(SubqueryAbstract());
    return node;
}

/** Production: &lt;MatchPredicate&gt; ::= &lt;MATCH&gt; [&lt;UNIQUE&gt;] [match type] &lt;SubqueryAbstract&gt; */
public final ASTMatchPredicate MatchPredicate() throws ParseException {
  // Kind 34 comes first. An optional kind 56 and an optional match type of kind 23 or 46 are
  // stored only when present, and the sub query text becomes the right expression.
  ASTMatchPredicate node = new ASTMatchPredicate(0);
String value;
Token tok1=null,tok2=null;
    jj_consume_token(34);
    switch (nextKind==-1 ? getNextKind() : nextKind) {
    case 56:
      tok1 = jj_consume_token(56);
      break;
    default:
      expectedByChoice[87] = generation;
    }
    // The match type is a single token of kind 23 or kind 46, chosen by the nested switch.
    switch (nextKind==-1 ? getNextKind() : nextKind) {
    case 23:
    case 46:
      switch (nextKind==-1 ? getNextKind() : nextKind) {
      case 23:
        tok2 = jj_consume_token(23);
        break;
      case 46:
        tok2 = jj_consume_token(46);
        break;
      default:
        expectedByChoice[88] = generation;
        jj_consume_token(-1);
        throw new ParseException();
      }
      break;
    default:
      expectedByChoice[89] = generation;
    }
    value=SubqueryAbstract();

    // Set the unique flag
    if (tok1 != null) node.setUnique(tok1);
    // Set the modifier value
    if (tok2 != null) node.setQuantifier(tok2);
    // Set the expression
    node.setRightExpression(value);
    return node;
}

/** Production: &lt;OverlapsPredicate&gt; ::= &lt;OVERLAPS&gt; &lt;RowValueConstructor&gt;*/
public final ASTOverlapsPredicate OverlapsPredicate() throws ParseException {
  // Kind 45 is followed by a row value, whose text becomes the right expression.
  ASTOverlapsPredicate node = new ASTOverlapsPredicate(0);
    jj_consume_token(45);
    // Set the expression
    node.setRightExpression(RowValueConstructor());
    return node;
}

/**
 * Each lookahead method starts a scan just after token with a budget of xla tokens and returns
 * true when the input matches. Scan methods return true on a mismatch, so the result is negated,
 * and a LookaheadSuccess, thrown when the budget runs out with every token matched, also counts as
 * a match. jj_save records every attempt in slot 0 for error reporting. This one scans a full
 * AllColumnsOfOneTable.
 */
private boolean lookaheadBetweenPredicate(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return !scanAllColumnsOfOneTable(); }
    catch(LookaheadSuccess ls) { return true; }
    finally { jj_save(0, xla); }
}

/**
 * Slot 1 scans a function head: a name, up to two dotted qualifiers, and kind 72.
 */
private boolean lookaheadBooleanFactor(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return !scanFunctionCallHead(); }
    catch(LookaheadSuccess ls) { return true; }
    finally { jj_save(1, xla); }
}

/**
 * Slot 2 scans kind 72 followed by kind 49.
 */
private boolean lookaheadBooleanTerm(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return !scanSubqueryStart(); }
    catch(LookaheadSuccess ls) { return true; }
    finally { jj_save(2, xla); }
}

/**
 * Slot 3 scans one whole RowValueConstructorElement: either kind 16 or a ValueExpression.
 */
private boolean lookaheadCollateClause(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return !scanRowValueElementStart(); }
    catch(LookaheadSuccess ls) { return true; }
    finally { jj_save(3, xla); }
}

/**
 * Slot 4 scans kind 72, a complete search condition, and kind 73.
 */
private boolean lookaheadColumnReference(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return !scanParenthesizedSearchCondition(); }
    catch(LookaheadSuccess ls) { return true; }
    finally { jj_save(4, xla); }
}

/**
 * Slot 5 scans a between predicate. Example with budget 2: for "kind 39, kind 10" both tokens
 * match and the budget reaches 0, so the scan succeeds. For "kind 10, x", the failed kind 39 test
 * already advanced the frontier, so matching kind 10 is free and x exhausts the budget.
 */
private boolean lookaheadColumnReferenceAbstract(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return !scanBetweenPredicateChoice(); }
    catch(LookaheadSuccess ls) { return true; }
    finally { jj_save(5, xla); }
}

/**
 * Slot 6 scans an in predicate: an optional kind 39, then kind 27, then a sub query or a value
 * list. With budget 2, only the first two tokens decide.
 */
private boolean lookaheadComparisonPredicate(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return !scanInPredicateChoice(); }
    catch(LookaheadSuccess ls) { return true; }
    finally { jj_save(6, xla); }
}

/**
 * Slot 7 scans the parameter form (kind 81, kind 69) or the SQL form (kind 72, statement, kind 73)
 * of a sub query.
 */
private boolean lookaheadCompilationUnit(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return !scanSubqueryAbstract(); }
    catch(LookaheadSuccess ls) { return true; }
    finally { jj_save(7, xla); }
}

/**
 * Scan methods return false on a match and true on a mismatch, mirroring the production of the
 * same shape.
 */
private boolean scanValueExpressionList() {
    if (scanValueExpression()) return true;
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      // A repeated tail is scanned until one attempt fails, and then jj_scanpos is rewound to
      // before that attempt, so the tokens of the partial tail are not counted.
      if (scanValueExpressionListTail()) { jj_scanpos = xsp; break; }
    }
    return false;
}

private boolean scanFunctionHeadSecondQualifier() {
    if (jj_scan_token(80)) return true;
    if (jj_scan_token(69)) return true;
    return false;
}

/**
 * The pattern "save xsp, and restore it if the part fails" makes a part optional: here the alias
 * may be absent without failing the scan.
 */
private boolean scanDerivedColumn() {
    if (scanValueExpression()) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (scanDerivedColumnAlias()) jj_scanpos = xsp;
    return false;
}

/**
 * Dotted qualifiers are scanned as nested optional pairs of kind 80 and kind 69, so at most two
 * extra names follow the first.
 */
private boolean scanFunctionCallQualifier() {
    if (jj_scan_token(80)) return true;
    if (jj_scan_token(69)) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (scanFunctionCallSecondQualifier()) jj_scanpos = xsp;
    return false;
}

private boolean scanAllColumnsOfOneTable() {
    if (scanAllColumnsBody()) return true;
    return false;
}

private boolean scanAllColumnsBody() {
    if (scanTableReferenceAbstract()) return true;
    if (jj_scan_token(71)) return true;
    return false;
}

private boolean scanFunctionQuantifierChoice() {
    if (scanSetQuantifier()) return true;
    return false;
}

private boolean scanSelectSubListTail() {
    if (jj_scan_token(70)) return true;
    if (scanSelectSubList()) return true;
    return false;
}

private boolean scanFunctionHeadQualifier() {
    if (jj_scan_token(80)) return true;
    if (jj_scan_token(69)) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (scanFunctionHeadSecondQualifier()) jj_scanpos = xsp;
    return false;
}

private boolean scanDerivedColumnChoice() {
    if (scanDerivedColumn()) return true;
    return false;
}

/**
 * Alternation: the first alternative is tried, and only if it fails is jj_scanpos rewound and the
 * next one tried. The order decides the winner when both could match, and here the table form
 * comes first, as in SelectSubList.
 */
private boolean scanSelectSubList() {
    Token xsp;
    xsp = jj_scanpos;
    if (scanAllColumnsChoice()) {
    jj_scanpos = xsp;
    if (scanDerivedColumnChoice()) return true;
    }
    return false;
}

private boolean scanAllColumnsChoice() {
    if (scanAllColumnsBody()) return true;
    return false;
}

/**
 * Mirrors FunctionCall: a name, optional qualifiers, kind 72, an optional quantifier, optional
 * arguments, and kind 73.
 */
private boolean scanFunctionCall() {
    if (jj_scan_token(69)) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (scanFunctionCallQualifier()) jj_scanpos = xsp;
    if (jj_scan_token(72)) return true;
    xsp = jj_scanpos;
    if (scanFunctionQuantifierChoice()) jj_scanpos = xsp;
    xsp = jj_scanpos;
    if (scanFunctionArguments()) jj_scanpos = xsp;
    if (jj_scan_token(73)) return true;
    return false;
}

private boolean scanAsterisk() {
    if (jj_scan_token(68)) return true;
    return false;
}

private boolean scanSelectSubLists() {
    if (scanSelectSubList()) return true;
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (scanSelectSubListTail()) { jj_scanpos = xsp; break; }
    }
    return false;
}

/**
 * Stops after kind 72, which is enough to tell a call from a column reference without scanning the
 * arguments.
 */
private boolean scanFunctionCallHead() {
    if (jj_scan_token(69)) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (scanFunctionHeadQualifier()) jj_scanpos = xsp;
    if (jj_scan_token(72)) return true;
    return false;
}

/**
 * The asterisk is tried before the sub lists, and the two alternatives cannot both match because
 * their first kinds differ.
 */
private boolean scanSelectList() {
    Token xsp;
    xsp = jj_scanpos;
    if (scanAsteriskChoice()) {
    jj_scanpos = xsp;
    if (scanSelectSubLists()) return true;
    }
    return false;
}

private boolean scanAsteriskChoice() {
    if (scanAsterisk()) return true;
    return false;
}

private boolean scanSubqueryStart() {
    if (jj_scan_token(72)) return true;
    if (jj_scan_token(49)) return true;
    return false;
}

private boolean scanParenthesizedValueExpression() {
    if (jj_scan_token(72)) return true;
    if (scanValueExpression()) return true;
    if (jj_scan_token(73)) return true;
    return false;
}

private boolean scanPrimarySubqueryChoice() {
    if (scanSQLSubquery()) return true;
    return false;
}

private boolean scanPrimaryColumnChoice() {
    if (scanColumnReferenceAbstract()) return true;
    return false;
}

private boolean scanFunctionCallChoice() {
    if (scanFunctionCall()) return true;
    return false;
}

/**
 * Tries kind 18 before kind 5. Both alternatives are single tokens, so this order gives the same
 * result as the production's switch.
 */
private boolean scanSetQuantifier() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(18)) {
    jj_scanpos = xsp;
    if (jj_scan_token(5)) return true;
    }
    return false;
}

private boolean scanQueryQuantifierChoice() {
    if (scanSetQuantifier()) return true;
    return false;
}

private boolean scanMatchType() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(46)) {
    jj_scanpos = xsp;
    if (jj_scan_token(23)) return true;
    }
    return false;
}

/**
 * Tries the same alternatives in the same order as ValueExpressionPrimary: literals, function
 * call, column reference, sub query, and then a parenthesized expression.
 */
private boolean scanValueExpressionPrimary() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(40)) {
    jj_scanpos = xsp;
    if (jj_scan_token(61)) {
    jj_scanpos = xsp;
    if (jj_scan_token(63)) {
    jj_scanpos = xsp;
    if (jj_scan_token(64)) {
    jj_scanpos = xsp;
    if (scanFunctionCallChoice()) {
    jj_scanpos = xsp;
    if (scanPrimaryColumnChoice()) {
    jj_scanpos = xsp;
    if (scanPrimarySubqueryChoice()) {
    jj_scanpos = xsp;
    if (scanParenthesizedValueExpression()) return true;
    }
    }
    }
    }
    }
    }
    }
    return false;
}

private boolean scanOrderByClauseChoice() {
    if (scanOrderByClause()) return true;
    return false;
}

private boolean scanHavingClauseChoice() {
    if (scanHavingClause()) return true;
    return false;
}

private boolean scanGroupByClauseChoice() {
    if (scanGroupByClause()) return true;
    return false;
}

private boolean scanWhereClauseChoice() {
    if (scanWhereClause()) return true;
    return false;
}

private boolean scanCollateSecondQualifier() {
    if (jj_scan_token(80)) return true;
    if (jj_scan_token(69)) return true;
    return false;
}

/**
 * Mirrors QueryStatement: kind 49, an optional quantifier, the select list, the from clause, and
 * four optional clauses, each rewound when absent.
 */
private boolean scanQueryStatement() {
    if (jj_scan_token(49)) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (scanQueryQuantifierChoice()) jj_scanpos = xsp;
    if (scanSelectList()) return true;
    if (scanFromClause()) return true;
    xsp = jj_scanpos;
    if (scanWhereClauseChoice()) jj_scanpos = xsp;
    xsp = jj_scanpos;
    if (scanGroupByClauseChoice()) jj_scanpos = xsp;
    xsp = jj_scanpos;
    if (scanHavingClauseChoice()) jj_scanpos = xsp;
    xsp = jj_scanpos;
    if (scanOrderByClauseChoice()) jj_scanpos = xsp;
    return false;
}

private boolean scanSign() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(83)) {
    jj_scanpos = xsp;
    if (jj_scan_token(84)) return true;
    }
    return false;
}

/**
 * An optional sign of kind 83 or 84 is followed by a primary, as in Factor.
 */
private boolean scanFactor() {
    Token xsp;
    xsp = jj_scanpos;
    if (scanSign()) jj_scanpos = xsp;
    if (scanValueExpressionPrimary()) return true;
    return false;
}

private boolean scanOverlapsPredicate() {
    if (jj_scan_token(45)) return true;
    if (scanRowValueConstructor()) return true;
    return false;
}

/**
 * One operator of kind 68 or 86 followed by a factor. The scan fails if either part is missing,
 * which ends the loop in scanTerm.
 */
private boolean scanTermTail() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(68)) {
    jj_scanpos = xsp;
    if (jj_scan_token(86)) return true;
    }
    if (scanFactor()) return true;
    return false;
}

private boolean scanTerm() {
    if (scanFactor()) return true;
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (scanTermTail()) { jj_scanpos = xsp; break; }
    }
    return false;
}

private boolean scanCollateQualifier() {
    if (jj_scan_token(80)) return true;
    if (jj_scan_token(69)) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (scanCollateSecondQualifier()) jj_scanpos = xsp;
    return false;
}

private boolean scanMatchPredicate() {
    if (jj_scan_token(34)) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(56)) jj_scanpos = xsp;
    xsp = jj_scanpos;
    if (scanMatchType()) jj_scanpos = xsp;
    if (scanSubqueryAlternatives()) return true;
    return false;
}

private boolean scanColumnThirdQualifier() {
    if (jj_scan_token(80)) return true;
    if (jj_scan_token(69)) return true;
    return false;
}

private boolean scanValueExpressionTail() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(83)) {
    jj_scanpos = xsp;
    if (jj_scan_token(84)) {
    jj_scanpos = xsp;
    if (jj_scan_token(85)) return true;
    }
    }
    if (scanTerm()) return true;
    return false;
}

/**
 * A term followed by any number of operator-and-term tails, as in ValueExpression.
 */
private boolean scanValueExpression() {
    if (scanTerm()) return true;
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (scanValueExpressionTail()) { jj_scanpos = xsp; break; }
    }
    return false;
}

private boolean scanUniquePredicate() {
    if (jj_scan_token(56)) return true;
    if (scanSubqueryAlternatives()) return true;
    return false;
}

private boolean scanInValueList() {
    if (jj_scan_token(72)) return true;
    if (scanValueExpressionList()) return true;
    if (jj_scan_token(73)) return true;
    return false;
}

private boolean scanColumnSecondQualifier() {
    if (jj_scan_token(80)) return true;
    if (jj_scan_token(69)) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (scanColumnThirdQualifier()) jj_scanpos = xsp;
    return false;
}

private boolean scanExistsPredicate() {
    if (jj_scan_token(20)) return true;
    if (scanSubqueryAlternatives()) return true;
    return false;
}

private boolean scanCollateClause() {
    if (jj_scan_token(12)) return true;
    if (jj_scan_token(69)) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (scanCollateQualifier()) jj_scanpos = xsp;
    return false;
}

/**
 * Kind 30, an optional kind 39, and then kind 40 is required.
 */
private boolean scanNullPredicate() {
    if (jj_scan_token(30)) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(39)) jj_scanpos = xsp;
    if (jj_scan_token(40)) return true;
    return false;
}

/**
 * A fixed five-token sequence with no optional parts, matching LocalColumnReference.
 */
private boolean scanLocalColumnReference() {
    if (jj_scan_token(36)) return true;
    if (jj_scan_token(80)) return true;
    if (jj_scan_token(69)) return true;
    if (jj_scan_token(80)) return true;
    if (jj_scan_token(69)) return true;
    return false;
}

private boolean scanColumnQualifier() {
    if (jj_scan_token(80)) return true;
    if (jj_scan_token(69)) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (scanColumnSecondQualifier()) jj_scanpos = xsp;
    return false;
}

private boolean scanSubqueryAbstract() {
    if (scanSubqueryAlternatives()) return true;
    return false;
}

private boolean scanLikeEscape() {
    if (jj_scan_token(19)) return true;
    if (scanValueExpression()) return true;
    return false;
}

/**
 * An optional kind 39, kind 33, a value expression, and an optional escape part starting with kind
 * 19.
 */
private boolean scanLikePredicate() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(39)) jj_scanpos = xsp;
    if (jj_scan_token(33)) return true;
    if (scanValueExpression()) return true;
    xsp = jj_scanpos;
    if (scanLikeEscape()) jj_scanpos = xsp;
    return false;
}

private boolean scanColumnReference() {
    if (jj_scan_token(69)) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (scanColumnQualifier()) jj_scanpos = xsp;
    return false;
}

/**
 * After the optional kind 39 and the required kind 27, the sub query is tried first and then the
 * parenthesized value list.
 */
private boolean scanInPredicate() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(39)) jj_scanpos = xsp;
    if (jj_scan_token(27)) return true;
    xsp = jj_scanpos;
    if (scanSubqueryAbstract()) {
    jj_scanpos = xsp;
    if (scanInValueList()) return true;
    }
    return false;
}

private boolean scanLocalTableAlias() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(8)) jj_scanpos = xsp;
    if (jj_scan_token(69)) return true;
    return false;
}

private boolean scanJRColumnReference() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(81)) {
    jj_scanpos = xsp;
    if (jj_scan_token(82)) return true;
    }
    if (jj_scan_token(69)) return true;
    return false;
}

private boolean scanLocalColumnChoice() {
    if (scanLocalColumnReference()) return true;
    return false;
}

private boolean scanBetweenPredicate() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(39)) jj_scanpos = xsp;
    if (jj_scan_token(10)) return true;
    if (scanRowValueConstructor()) return true;
    if (jj_scan_token(6)) return true;
    if (scanRowValueConstructor()) return true;
    return false;
}

private boolean scanColumnReferenceChoice() {
    if (scanColumnReference()) return true;
    return false;
}

private boolean scanJRColumnChoice() {
    if (scanJRColumnReference()) return true;
    return false;
}

/**
 * Tries the parameter form, the plain form and then the local form. Their first kinds are 81 or
 * 82, 69, and 36, so the order never changes the result.
 */
private boolean scanColumnReferenceAbstract() {
    Token xsp;
    xsp = jj_scanpos;
    if (scanJRColumnChoice()) {
    jj_scanpos = xsp;
    if (scanColumnReferenceChoice()) {
    jj_scanpos = xsp;
    if (scanLocalColumnChoice()) return true;
    }
    }
    return false;
}

private boolean scanTableCatalogPart() {
    if (jj_scan_token(80)) return true;
    if (jj_scan_token(69)) return true;
    return false;
}

private boolean scanComparisonQuantifier() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(5)) {
    jj_scanpos = xsp;
    if (jj_scan_token(50)) {
    jj_scanpos = xsp;
    if (jj_scan_token(7)) return true;
    }
    }
    return false;
}

/**
 * One of seven operator kinds, an optional quantifier of kind 5, 50 or 7, and a row value.
 */
private boolean scanComparisonPredicate() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(74)) {
    jj_scanpos = xsp;
    if (jj_scan_token(75)) {
    jj_scanpos = xsp;
    if (jj_scan_token(76)) {
    jj_scanpos = xsp;
    if (jj_scan_token(77)) {
    jj_scanpos = xsp;
    if (jj_scan_token(78)) {
    jj_scanpos = xsp;
    if (jj_scan_token(79)) {
    jj_scanpos = xsp;
    if (jj_scan_token(87)) return true;
    }
    }
    }
    }
    }
    }
    xsp = jj_scanpos;
    if (scanComparisonQuantifier()) jj_scanpos = xsp;
    if (scanRowValueConstructor()) return true;
    return false;
}

private boolean scanLocalTableReference() {
    if (jj_scan_token(36)) return true;
    if (jj_scan_token(80)) return true;
    if (jj_scan_token(69)) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (scanLocalTableAlias()) jj_scanpos = xsp;
    return false;
}

private boolean scanTableSchemaPart() {
    if (jj_scan_token(80)) return true;
    if (jj_scan_token(69)) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (scanTableCatalogPart()) jj_scanpos = xsp;
    return false;
}

private boolean scanOverlapsPredicateChoice() {
    if (scanOverlapsPredicate()) return true;
    return false;
}

private boolean scanMatchPredicateChoice() {
    if (scanMatchPredicate()) return true;
    return false;
}

private boolean scanNullPredicateChoice() {
    if (scanNullPredicate()) return true;
    return false;
}

private boolean scanLikePredicateChoice() {
    if (scanLikePredicate()) return true;
    return false;
}

private boolean scanInPredicateChoice() {
    if (scanInPredicate()) return true;
    return false;
}

private boolean scanBetweenPredicateChoice() {
    if (scanBetweenPredicate()) return true;
    return false;
}

private boolean scanComparisonPredicateChoice() {
    if (scanComparisonPredicate()) return true;
    return false;
}

private boolean scanSortSpecificationTail() {
    if (jj_scan_token(70)) return true;
    if (scanSortSpecification()) return true;
    return false;
}

private boolean scanTableAlias() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(8)) jj_scanpos = xsp;
    if (jj_scan_token(69)) return true;
    return false;
}

/**
 * After the row value, the seven predicate forms are tried in order: comparison, between, in,
 * like, null, match, overlaps. The first one that matches ends the scan successfully.
 */
private boolean scanRowPredicate() {
    if (scanRowValueConstructor()) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (scanComparisonPredicateChoice()) {
    jj_scanpos = xsp;
    if (scanBetweenPredicateChoice()) {
    jj_scanpos = xsp;
    if (scanInPredicateChoice()) {
    jj_scanpos = xsp;
    if (scanLikePredicateChoice()) {
    jj_scanpos = xsp;
    if (scanNullPredicateChoice()) {
    jj_scanpos = xsp;
    if (scanMatchPredicateChoice()) {
    jj_scanpos = xsp;
    if (scanOverlapsPredicateChoice()) return true;
    }
    }
    }
    }
    }
    }
    return false;
}

private boolean scanUniquePredicateChoice() {
    if (scanUniquePredicate()) return true;
    return false;
}

private boolean scanExistsPredicateChoice() {
    if (scanExistsPredicate()) return true;
    return false;
}

private boolean scanTableReference() {
    if (jj_scan_token(69)) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (scanTableSchemaPart()) jj_scanpos = xsp;
    xsp = jj_scanpos;
    if (scanTableAlias()) jj_scanpos = xsp;
    return false;
}

/**
 * Exists and unique forms are tried before the forms with a left side, because they start with
 * kinds 20 and 56, which no row value starts with.
 */
private boolean scanPredicate() {
    Token xsp;
    xsp = jj_scanpos;
    if (scanExistsPredicateChoice()) {
    jj_scanpos = xsp;
    if (scanUniquePredicateChoice()) {
    jj_scanpos = xsp;
    if (scanRowPredicate()) return true;
    }
    }
    return false;
}

private boolean scanTableReferenceChoice() {
    if (scanTableReference()) return true;
    return false;
}

/**
 * The local form, starting with kind 36, is tried before the plain form, starting with kind 69.
 */
private boolean scanTableReferenceAbstract() {
    Token xsp;
    xsp = jj_scanpos;
    if (scanLocalTableReferenceChoice()) {
    jj_scanpos = xsp;
    if (scanTableReferenceChoice()) return true;
    }
    return false;
}

private boolean scanLocalTableReferenceChoice() {
    if (scanLocalTableReference()) return true;
    return false;
}

private boolean scanExplicitBoolean() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(54)) {
    jj_scanpos = xsp;
    if (jj_scan_token(21)) return true;
    }
    return false;
}

private boolean scanGroupingCollateChoice() {
    if (scanCollateClause()) return true;
    return false;
}

private boolean scanOrdering() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(9)) {
    jj_scanpos = xsp;
    if (jj_scan_token(17)) return true;
    }
    return false;
}

/**
 * Same token pattern as scanNestedSearchCondition. This copy is the one lookaheadColumnReference
 * uses as slot 4.
 */
private boolean scanParenthesizedSearchCondition() {
    if (jj_scan_token(72)) return true;
    if (scanSearchCondition()) return true;
    if (jj_scan_token(73)) return true;
    return false;
}

private boolean scanNamedColumnsTail() {
    if (jj_scan_token(70)) return true;
    if (scanColumnReferenceAbstract()) return true;
    return false;
}

private boolean scanSortCollateChoice() {
    if (scanCollateClause()) return true;
    return false;
}

private boolean scanGroupingColumnTail() {
    if (jj_scan_token(70)) return true;
    if (scanGroupingColumnReference()) return true;
    return false;
}

private boolean scanSortColumnChoice() {
    if (scanColumnReferenceAbstract()) return true;
    return false;
}

/**
 * The sort key is a column reference or a kind 61 token, followed by an optional collate clause
 * and an optional kind 9 or kind 17.
 */
private boolean scanSortSpecification() {
    Token xsp;
    xsp = jj_scanpos;
    if (scanSortColumnChoice()) {
    jj_scanpos = xsp;
    if (jj_scan_token(61)) return true;
    }
    xsp = jj_scanpos;
    if (scanSortCollateChoice()) jj_scanpos = xsp;
    xsp = jj_scanpos;
    if (scanOrdering()) jj_scanpos = xsp;
    return false;
}

/**
 * Kind 30, an optional kind 39, and one of kinds 54, 21 or 57, the optional test that may follow a
 * boolean factor.
 */
private boolean scanBooleanTest() {
    if (jj_scan_token(30)) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(39)) jj_scanpos = xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(54)) {
    jj_scanpos = xsp;
    if (jj_scan_token(21)) {
    jj_scanpos = xsp;
    if (jj_scan_token(57)) return true;
    }
    }
    return false;
}

private boolean scanPredicateChoice() {
    if (scanPredicate()) return true;
    return false;
}

private boolean scanNestedSearchCondition() {
    if (jj_scan_token(72)) return true;
    if (scanSearchCondition()) return true;
    if (jj_scan_token(73)) return true;
    return false;
}

private boolean scanOrderByClause() {
    if (jj_scan_token(43)) return true;
    if (jj_scan_token(11)) return true;
    if (scanSortSpecification()) return true;
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (scanSortSpecificationTail()) { jj_scanpos = xsp; break; }
    }
    return false;
}

private boolean scanExplicitBooleanChoice() {
    if (scanExplicitBoolean()) return true;
    return false;
}

private boolean scanHavingClause() {
    if (jj_scan_token(25)) return true;
    if (scanSearchCondition()) return true;
    return false;
}

/**
 * Mirrors BooleanFactor: an optional kind 39, then an explicit boolean, a nested condition or a
 * predicate, then an optional test.
 */
private boolean scanBooleanFactor() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(39)) jj_scanpos = xsp;
    xsp = jj_scanpos;
    if (scanExplicitBooleanChoice()) {
    jj_scanpos = xsp;
    if (scanNestedSearchCondition()) {
    jj_scanpos = xsp;
    if (scanPredicateChoice()) return true;
    }
    }
    xsp = jj_scanpos;
    if (scanBooleanTest()) jj_scanpos = xsp;
    return false;
}

private boolean scanGroupingColumnReference() {
    if (scanColumnReferenceAbstract()) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (scanGroupingCollateChoice()) jj_scanpos = xsp;
    return false;
}

private boolean scanBooleanTermTail() {
    if (jj_scan_token(6)) return true;
    if (scanBooleanFactor()) return true;
    return false;
}

private boolean scanGroupByClause() {
    if (jj_scan_token(24)) return true;
    if (jj_scan_token(11)) return true;
    if (scanGroupingColumnReference()) return true;
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (scanGroupingColumnTail()) { jj_scanpos = xsp; break; }
    }
    return false;
}

private boolean scanBooleanTerm() {
    if (scanBooleanFactor()) return true;
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (scanBooleanTermTail()) { jj_scanpos = xsp; break; }
    }
    return false;
}

private boolean scanWhereClause() {
    if (jj_scan_token(59)) return true;
    if (scanSearchCondition()) return true;
    return false;
}

private boolean scanNamedColumnsJoin() {
    if (jj_scan_token(58)) return true;
    if (jj_scan_token(72)) return true;
    if (scanColumnReferenceAbstract()) return true;
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (scanNamedColumnsTail()) { jj_scanpos = xsp; break; }
    }
    if (jj_scan_token(73)) return true;
    return false;
}

private boolean scanSearchConditionTail() {
    if (jj_scan_token(42)) return true;
    if (scanBooleanTerm()) return true;
    return false;
}

private boolean scanSearchCondition() {
    if (scanBooleanTerm()) return true;
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (scanSearchConditionTail()) { jj_scanpos = xsp; break; }
    }
    return false;
}

/**
 * Accepts only the six operator kinds 74 to 79, matching JoinPredicate, which rejects kind 87.
 */
private boolean scanJoinPredicate() {
    if (scanColumnReferenceAbstract()) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(74)) {
    jj_scanpos = xsp;
    if (jj_scan_token(75)) {
    jj_scanpos = xsp;
    if (jj_scan_token(76)) {
    jj_scanpos = xsp;
    if (jj_scan_token(77)) {
    jj_scanpos = xsp;
    if (jj_scan_token(78)) {
    jj_scanpos = xsp;
    if (jj_scan_token(79)) return true;
    }
    }
    }
    }
    }
    if (scanColumnReferenceAbstract()) return true;
    return false;
}

/**
 * A qualified join followed by any number of kind 73 tokens, matching the closing tokens
 * FromClauseElement consumes.
 */
private boolean scanQualifiedJoin() {
    if (scanQualifiedJoinClause()) return true;
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (jj_scan_token(73)) { jj_scanpos = xsp; break; }
    }
    return false;
}

private boolean scanJRSubquery() {
    if (jj_scan_token(81)) return true;
    if (jj_scan_token(69)) return true;
    return false;
}

private boolean scanParenthesizedJoinPredicate() {
    if (jj_scan_token(72)) return true;
    if (scanCompositeJoinPredicate()) return true;
    if (jj_scan_token(73)) return true;
    return false;
}

private boolean scanJoinPredicateChoice() {
    if (scanJoinPredicate()) return true;
    return false;
}

private boolean scanCompositeJoinPredicate() {
    Token xsp;
    xsp = jj_scanpos;
    if (scanJoinPredicateChoice()) {
    jj_scanpos = xsp;
    if (scanParenthesizedJoinPredicate()) return true;
    }
    return false;
}

private boolean scanJoinCondition() {
    if (jj_scan_token(41)) return true;
    if (scanCompositeJoinPredicate()) return true;
    return false;
}

private boolean scanSQLSubquery() {
    if (jj_scan_token(72)) return true;
    if (scanQueryStatement()) return true;
    if (jj_scan_token(73)) return true;
    return false;
}

/**
 * A cross join is tried first because it starts with kind 13, which no qualified join starts with.
 */
private boolean scanJoinClause() {
    Token xsp;
    xsp = jj_scanpos;
    if (scanCrossJoinChoice()) {
    jj_scanpos = xsp;
    if (scanQualifiedJoin()) return true;
    }
    return false;
}

private boolean scanCrossJoinChoice() {
    if (scanCrossJoinClause()) return true;
    return false;
}

/**
 * Kind 32, 47 or 23, followed by an optional kind 44, as in the first inner branch of
 * QualifiedJoinClause.
 */
private boolean scanOuterJoinType() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(32)) {
    jj_scanpos = xsp;
    if (jj_scan_token(47)) {
    jj_scanpos = xsp;
    if (jj_scan_token(23)) return true;
    }
    }
    xsp = jj_scanpos;
    if (jj_scan_token(44)) jj_scanpos = xsp;
    return false;
}

private boolean scanNamedColumnsJoinChoice() {
    if (scanNamedColumnsJoin()) return true;
    return false;
}

private boolean scanJoinSpecification() {
    Token xsp;
    xsp = jj_scanpos;
    if (scanJoinConditionChoice()) {
    jj_scanpos = xsp;
    if (scanNamedColumnsJoinChoice()) return true;
    }
    return false;
}

private boolean scanJoinConditionChoice() {
    if (scanJoinCondition()) return true;
    return false;
}

private boolean scanSQLSubqueryChoice() {
    if (scanSQLSubquery()) return true;
    return false;
}

private boolean scanJRSubqueryChoice() {
    if (scanJRSubquery()) return true;
    return false;
}

private boolean scanValueExpressionListTail() {
    if (jj_scan_token(70)) return true;
    if (scanValueExpression()) return true;
    return false;
}

private boolean scanFromClauseTail() {
    if (jj_scan_token(70)) return true;
    if (scanFromClauseElement()) return true;
    return false;
}

private boolean scanSubqueryAlternatives() {
    Token xsp;
    xsp = jj_scanpos;
    if (scanJRSubqueryChoice()) {
    jj_scanpos = xsp;
    if (scanSQLSubqueryChoice()) return true;
    }
    return false;
}

private boolean scanJoinSpecificationChoice() {
    if (scanJoinSpecification()) return true;
    return false;
}

/**
 * Kind 28, an outer join type, or kind 55, the three ways a join type may begin.
 */
private boolean scanJoinType() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(28)) {
    jj_scanpos = xsp;
    if (scanOuterJoinType()) {
    jj_scanpos = xsp;
    if (jj_scan_token(55)) return true;
    }
    }
    return false;
}

private boolean scanValueElement() {
    if (scanValueExpression()) return true;
    return false;
}

/**
 * Optional kind 38, optional join type, required kind 31, a table reference, and an optional join
 * specification.
 */
private boolean scanQualifiedJoinClause() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(38)) jj_scanpos = xsp;
    xsp = jj_scanpos;
    if (scanJoinType()) jj_scanpos = xsp;
    if (jj_scan_token(31)) return true;
    if (scanTableReferenceAbstract()) return true;
    xsp = jj_scanpos;
    if (scanJoinSpecificationChoice()) jj_scanpos = xsp;
    return false;
}

/**
 * Kind 16 is tried before a value expression. The two cannot overlap, since a value expression
 * never starts with kind 16.
 */
private boolean scanRowValueConstructorElement() {
    Token xsp;
    xsp = jj_scanpos;
    if (scanNullElement()) {
    jj_scanpos = xsp;
    if (scanValueElement()) return true;
    }
    return false;
}

private boolean scanNullElement() {
    if (jj_scan_token(16)) return true;
    return false;
}

private boolean scanRowValueElementStart() {
    if (scanRowValueConstructorElement()) return true;
    return false;
}

private boolean scanCrossJoinClause() {
    if (jj_scan_token(13)) return true;
    if (jj_scan_token(31)) return true;
    if (scanTableReferenceAbstract()) return true;
    return false;
}

private boolean scanDerivedColumnAlias() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(8)) jj_scanpos = xsp;
    if (jj_scan_token(69)) return true;
    return false;
}

private boolean scanRowValueListTail() {
    if (jj_scan_token(70)) return true;
    if (scanRowValueConstructorElement()) return true;
    return false;
}

private boolean scanFunctionCallSecondQualifier() {
    if (jj_scan_token(80)) return true;
    if (jj_scan_token(69)) return true;
    return false;
}

/**
 * Leading kind 72 tokens, a table reference, and any number of join clauses, mirroring
 * FromClauseElement.
 */
private boolean scanFromClauseElement() {
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (jj_scan_token(72)) { jj_scanpos = xsp; break; }
    }
    if (scanTableReferenceAbstract()) return true;
    while (true) {
      xsp = jj_scanpos;
      if (scanJoinClause()) { jj_scanpos = xsp; break; }
    }
    return false;
}

private boolean scanRowValueList() {
    if (jj_scan_token(72)) return true;
    if (scanRowValueConstructorElement()) return true;
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (scanRowValueListTail()) { jj_scanpos = xsp; break; }
    }
    if (jj_scan_token(73)) return true;
    return false;
}

/**
 * A single element is tried first and then a parenthesized list, the same order
 * RowValueConstructor uses.
 */
private boolean scanRowValueConstructor() {
    Token xsp;
    xsp = jj_scanpos;
    if (scanSingleRowValueChoice()) {
    jj_scanpos = xsp;
    if (scanRowValueList()) return true;
    }
    return false;
}

private boolean scanSingleRowValueChoice() {
    if (scanRowValueConstructorElement()) return true;
    return false;
}

/**
 * Kind 22, one element, and any number of tails of kind 70 followed by another element.
 */
private boolean scanFromClause() {
    if (jj_scan_token(22)) return true;
    if (scanFromClauseElement()) return true;
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (scanFromClauseTail()) { jj_scanpos = xsp; break; }
    }
    return false;
}

/**
 * An argument list is tried before kind 68, because kind 68 cannot start a value expression.
 */
private boolean scanFunctionArguments() {
    Token xsp;
    xsp = jj_scanpos;
    if (scanFunctionArgumentList()) {
    jj_scanpos = xsp;
    if (jj_scan_token(68)) return true;
    }
    return false;
}

private boolean scanFunctionArgumentList() {
    if (scanValueExpressionList()) return true;
    return false;
}

  /** Generation at which each choice point last failed, used for error reporting */
  private final int[] expectedByChoice = new int[90];
  /**
   * Three parallel tables indexed by choice point 0 to 89: bit j of entry i in expectedTokens0, 1
   * and 2 marks token kind j, 32+j or 64+j as expected at that choice. generateParseException
   * reads them only for choice points stamped with the failing generation.
   */
  private static int[] expectedTokens0;
  private static int[] expectedTokens1;
  private static int[] expectedTokens2;

    /**
     * The entries line up with the expectedByChoice indices used in the productions, so adding or
     * renumbering a choice point needs a matching entry in all three tables.
     */
    private static void initFirstSet0() {
        expectedTokens0 = new int[]{262176, 0, 16777216, 33554432, 0, 262176, 0, 0, 0, 256, 256, 0, 0, -1870651392, 0,
                -1870651392, 0, 8388608, 0, 276824064, 276824064, 0, 0, 0, 0, 0, 0, 4096, 0, 0, 4096, 131584, 131584, 0,
                0, 0, 256, 256, 256, 256, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 262176, 0, 0, 0, 0, 0,
                65536, 0, 0, 64, 0, 2097152, 1114112, 0, 2097152, 1073741824, 2097152, 0, 1073741824, 1114112, 0, 160,
                160, 0, 0, 0, 0, 524288, 0, 0, 8388608, 8388608};
    }
    private static void initFirstSet1() {
        expectedTokens1 = new int[]{0, 134217728, 0, 0, 2048, 0, 0, -1610612464, -1610612464, 0, 0, 0, 0,
                8421441, 0, 8421441, 64, 32769, 4096, 8421377, 8421377, 67109376, 67109376, 16, 0, 0, 0, 0, 0,
                536870928, 0, 0, 0, 16, 0, 0, 0, 0, 0, 0, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1610612480, 16, 0, 0,
                0, 0, -1610612464, -1610612464, 0, 0, 0, -1610612464, 0, 1024, 0, 128, 4194304, -1593835248, 128,
                37748736, 0, 4194304, 0, 8326, -1593835248, 0, 262144, 262144, 128, 128, 0, 128, 0, 128, 16777216,
                16384, 16384};
    }
    private static void initFirstSet2() {
        expectedTokens2 = new int[]{0, 0, 0, 0, 0, 0, 64, 1966385, 1966369, 0, 32, 64, 256, 0, 512, 0, 0, 0, 0, 0, 0, 0,
                0, 393504, 64512, 64, 64, 0, 64, 393248, 0, 0, 0, 32, 65536, 65536, 0, 32, 0, 32, 393248, 393216, 65536,
                65536, 65536, 65536, 65536, 3670016, 3670016, 4194320, 4194320, 1572864, 1572864, 1, 393248, 256, 65536,
                65536, 0, 1966385, 1966385, 64, 64, 256, 1966369, 131328, 0, 0, 0, 0, 1966369, 0, 0, 0, 0, 8453120, 0,
                1966369, 8453120, 0, 0, 0, 0, 256, 0, 0, 0, 0, 0, 0};
    }

  /**
   * One chain of lookahead records for each lookahead method, indexed by the slot each method
   * passes to jj_save. jj_rescan_token uses the same numbering to rerun the matching scan.
   */
  private final JJCalls[] jj_2_rtns = new JJCalls[8];
  /**
   * True only while jj_rescan_token reruns scans. During that time, jj_scan_token reports each
   * scanned kind and its distance from token to jj_add_error_token.
   */
  private boolean jj_rescan = false;
  /**
   * Counts successful consumes since the last cleanup of lookahead records.
   */
  private int jj_gc = 0;

  /**
   * A null encoding is passed on to JavaCharStream unchanged.
   */
  public QueryParser(InputStream stream) { this(stream, null); }

  public QueryParser(InputStream stream, String encoding) {
    // An unsupported encoding name is rethrown as an unchecked RuntimeException, so callers of
    // this constructor handle no checked exception.
    try { jj_input_stream = new JavaCharStream(stream, encoding, 1, 1); } catch(UnsupportedEncodingException e) { throw new RuntimeException(e); }
    token_source = new QueryParserTokenManager(jj_input_stream);
    // An empty Token marks the position before the first token, and its next link is filled on the
    // first peek or consume.
    token = new Token();
    nextKind = -1;
    generation = 0;
    // Setting every stamp to -1 keeps generation 0 from matching unused choice points in an error
    // report made before any token is consumed.
    for (int i = 0; i < 90; i++) expectedByChoice[i] = -1;
    // Every lookahead slot starts with one empty record, so jj_save and jj_rescan_token never find
    // a null chain head.
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

  public void ReInit(InputStream stream) { ReInit(stream, null); }

  /**
   * Reuses this parser for new input. Besides the stream, it resets the token chain, the peek
   * cache, the stamps and the lookahead records.
   */
  public void ReInit(InputStream stream, String encoding) {
    try { jj_input_stream.ReInit(stream, encoding, 1, 1); } catch(UnsupportedEncodingException e) { throw new RuntimeException(e); }
    token_source.ReInit(jj_input_stream);
    token = new Token();
    nextKind = -1;
    // The tree stack is reset too, because nodes left from an earlier parse, for example one that
    // failed, would otherwise be adopted by the new root.
    jjtree.reset();
    generation = 0;
    for (int i = 0; i < 90; i++) expectedByChoice[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

  public QueryParser(Reader stream) {
    jj_input_stream = new JavaCharStream(stream, 1, 1);
    token_source = new QueryParserTokenManager(jj_input_stream);
    token = new Token();
    nextKind = -1;
    generation = 0;
    for (int i = 0; i < 90; i++) expectedByChoice[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

  public void ReInit(Reader stream) {
    jj_input_stream.ReInit(stream, 1, 1);
    token_source.ReInit(jj_input_stream);
    token = new Token();
    nextKind = -1;
    jjtree.reset();
    generation = 0;
    for (int i = 0; i < 90; i++) expectedByChoice[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

  /**
   * Uses an existing token manager, and jj_input_stream is left unset.
   */
  public QueryParser(QueryParserTokenManager tm) {
    token_source = tm;
    token = new Token();
    nextKind = -1;
    generation = 0;
    for (int i = 0; i < 90; i++) expectedByChoice[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

  public void ReInit(QueryParserTokenManager tm) {
    token_source = tm;
    token = new Token();
    nextKind = -1;
    jjtree.reset();
    generation = 0;
    for (int i = 0; i < 90; i++) expectedByChoice[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

  /**
   * Advances token to the next one in the chain, fetching from token_source only when lookahead
   * has not already linked it. On a kind match it bumps generation and returns the token. On a
   * mismatch it restores token, stores the wanted kind in jj_kind and throws the report, so a
   * failed consume never moves the position.
   */
  private Token jj_consume_token(int kind) throws ParseException {
    Token oldToken;
    if ((oldToken = token).next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    nextKind = -1;
    if (token.kind == kind) {
      generation++;
      // On every 101st successful consume, lookahead records stamped behind the current generation
      // drop their token reference, so tokens behind the parse position stop being held by those
      // records.
      if (++jj_gc > 100) {
        jj_gc = 0;
        for (int i = 0; i < jj_2_rtns.length; i++) {
          JJCalls c = jj_2_rtns[i];
          while (c != null) {
            if (c.gen < generation) c.first = null;
            c = c.next;
          }
        }
      }
      return token;
    }
    // Restoring token before building the report makes the exception describe the last token that
    // did match.
    token = oldToken;
    jj_kind = kind;
    throw generateParseException();
  }

  /**
   * Thrown to unwind a scan as soon as the budget is used up with every token matched. Extending
   * Error keeps it out of the ParseException signatures, and one preallocated instance is reused.
   */
  private static final class LookaheadSuccess extends java.lang.Error {  }
  private final LookaheadSuccess jj_ls = new LookaheadSuccess();
  /**
   * Moves jj_scanpos one token forward. Only a step past jj_lastpos spends budget and may fetch a
   * new token, while steps over tokens already scanned by a rewound alternative are free.
   */
  private boolean jj_scan_token(int kind) {
    if (jj_scanpos == jj_lastpos) {
      jj_la--;
      if (jj_scanpos.next == null) {
        jj_lastpos = jj_scanpos = jj_scanpos.next = token_source.getNextToken();
      } else {
        jj_lastpos = jj_scanpos = jj_scanpos.next;
      }
    } else {
      jj_scanpos = jj_scanpos.next;
    }
    // During a rescan, the distance i from token to the scan position is found by walking the
    // chain and is passed with the expected kind to jj_add_error_token.
    if (jj_rescan) {
      int i = 0; Token tok = token;
      while (tok != null && tok != jj_scanpos) { i++; tok = tok.next; }
      if (tok != null) jj_add_error_token(kind, i);
    }
    // A mismatch returns true, the failure value every scan method passes upward.
    if (jj_scanpos.kind != kind) return true;
    // Throwing here ends the whole scan at once, however deep the scan recursion goes, and the
    // lookahead method treats it as a match.
    if (jj_la == 0 && jj_scanpos == jj_lastpos) throw jj_ls;
    return false;
  }

  /**
   * A public advance with no kind check. It bumps generation like a successful consume but does
   * not run the record cleanup.
   */
  final public Token getNextToken() {
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    nextKind = -1;
    generation++;
    return token;
  }

  /**
   * Walks index links forward from token, fetching as needed, without consuming anything: index 0
   * is the current token and 1 the next one. Fetched tokens stay linked, so later consumes reuse
   * them.
   */
  final public Token getToken(int index) {
    Token t = token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = token_source.getNextToken();
    }
    return t;
  }

  /**
   * Peeks token.next, fetching it if it is not linked yet, and caches its kind in nextKind, so the
   * switches in productions read it once per position.
   */
  private int getNextKind() {
    if ((jj_nt = token.next) == null)
      return (nextKind = (token.next = token_source.getNextToken()).kind);
    else
      return (nextKind = jj_nt.kind);
  }

  /**
   * Expected-token sequences gathered for the report being built. generateParseException clears
   * the list first.
   */
  private List<int[]> jj_expentries = new ArrayList<>();
  /**
   * Scratch array for the entry currently being added to jj_expentries.
   */
  private int[] jj_expentry;
  /**
   * The kind wanted by the consume that just failed, or -1. generateParseException reads it once
   * and resets it.
   */
  private int jj_kind = -1;
  /**
   * Kinds of the sequence jj_add_error_token is building, indexed by distance from token. It has
   * 100 slots, which is why positions of 100 or more are ignored.
   */
  private int[] jj_lasttokens = new int[100];
  /**
   * Length of the sequence currently held in jj_lasttokens.
   */
  private int jj_endpos;

  static {
    // Runs when the class loads, so the tables exist before any parser can report an error.
    initFirstSet0();
    initFirstSet1();
    initFirstSet2();
  }

  /**
   * pos is the distance from token of the scanned token. A kind at exactly one past the current
   * end extends the sequence being built.
   */
  private void jj_add_error_token(int kind, int pos) {
    if (pos >= 100) return;
    if (pos == jj_endpos + 1) {
      jj_lasttokens[jj_endpos++] = kind;
    } else if (jj_endpos != 0) {
      jj_expentry = new int[jj_endpos];
      for (int i = 0; i < jj_endpos; i++) jj_expentry[i] = jj_lasttokens[i];
      jj_entries_loop: for (int[] oldentry : jj_expentries) {
        if (oldentry.length == jj_expentry.length) {
          for (int i = 0; i < jj_expentry.length; i++) {
            if (oldentry[i] != jj_expentry[i]) {
              continue jj_entries_loop;
            }
          }
          jj_expentries.add(jj_expentry);
          break jj_entries_loop;
        }
      }
      // The sequence then continues from pos, with slot pos-1 overwritten by this kind and the
      // earlier slots left as they were.
      if (pos != 0) jj_lasttokens[(jj_endpos = pos) - 1] = kind;
    }
  }

  /**
   * Builds the report from three sources: the kind a failed consume wanted, the expected bits of
   * every choice point stamped with the current generation, and sequences collected by rerunning
   * lookaheads. Example: when a trailing token follows a complete statement, the where, group,
   * having and order choices all carry the current stamp, so their first kinds are listed along
   * with kind 0.
   */
  public ParseException generateParseException() {
    jj_expentries.clear();
    // One flag for each token kind 0 to 87, and each flagged kind becomes an expected sequence of
    // length one.
    boolean[] la1tokens = new boolean[88];
    if (jj_kind >= 0) {
      la1tokens[jj_kind] = true;
      jj_kind = -1;
    }
    // Only choice points stamped with the current generation, the position where parsing stopped,
    // contribute their bits.
    for (int i = 0; i < 90; i++) {
      if (expectedByChoice[i] == generation) {
        for (int j = 0; j < 32; j++) {
          if ((expectedTokens0[i] & (1<<j)) != 0) {
            la1tokens[j] = true;
          }
          if ((expectedTokens1[i] & (1<<j)) != 0) {
            la1tokens[32+j] = true;
          }
          if ((expectedTokens2[i] & (1<<j)) != 0) {
            la1tokens[64+j] = true;
          }
        }
      }
    }
    for (int i = 0; i < 88; i++) {
      if (la1tokens[i]) {
        jj_expentry = new int[1];
        jj_expentry[0] = i;
        jj_expentries.add(jj_expentry);
      }
    }
    jj_endpos = 0;
    // Rerunning the lookaheads adds multi-token sequences, and the final call at position 0
    // finishes any sequence still pending.
    jj_rescan_token();
    jj_add_error_token(0, 0);
    int[][] exptokseq = new int[jj_expentries.size()][];
    for (int i = 0; i < jj_expentries.size(); i++) {
      exptokseq[i] = jj_expentries.get(i);
    }
    // token is the last successfully consumed token, and the report is expressed relative to it.
    return new ParseException(token, exptokseq, tokenImage);
  }

  final public void enable_tracing() {
  }

  final public void disable_tracing() {
  }

  /**
   * Reruns every recorded lookahead stamped beyond the current generation, meaning it looked past
   * the failing position, starting from the token it was recorded at. The switch numbering must
   * match the slot numbers the lookahead methods pass to jj_save.
   */
  private void jj_rescan_token() {
    jj_rescan = true;
    for (int i = 0; i < 8; i++) {
      try {
        JJCalls p = jj_2_rtns[i];
        do {
          // A LookaheadSuccess thrown inside this loop is caught outside it, so the rest of that
          // slot's chain is skipped and the next slot starts.
          if (p.gen > generation) {
            jj_la = p.arg; jj_lastpos = jj_scanpos = p.first;
            switch (i) {
              case 0: scanAllColumnsOfOneTable(); break;
              case 1: scanFunctionCallHead(); break;
              case 2: scanSubqueryStart(); break;
              case 3: scanRowValueElementStart(); break;
              case 4: scanParenthesizedSearchCondition(); break;
              case 5: scanBetweenPredicateChoice(); break;
              case 6: scanInPredicateChoice(); break;
              case 7: scanSubqueryAbstract(); break;
              default: break;
            }
          }
          p = p.next;
        } while (p != null);
        } catch(LookaheadSuccess ls) { }
    }
    jj_rescan = false;
  }

  /**
   * Walks the slot's chain to the first record stamped at or before the current generation and
   * reuses it, appending a new record if every record is newer. The record keeps the start token
   * and the budget so jj_rescan_token can replay the scan.
   */
  private void jj_save(int index, int xla) {
    JJCalls p = jj_2_rtns[index];
    while (p.gen > generation) {
      if (p.next == null) { p = p.next = new JJCalls(); break; }
      p = p.next;
    }
    // The stamp is generation plus the tokens the scan used, xla - jj_la. Example: at generation
    // 10, a two-token lookahead that ended with jj_la at 0 is stamped 12. With xla at
    // Integer.MAX_VALUE the int sum wraps, but the subtraction wraps it back, so the stamp is
    // still generation plus tokens used.
    p.gen = generation + xla - jj_la; p.first = token; p.arg = xla;
  }

  /**
   * One lookahead record: gen is the stamp from jj_save, first is the token the scan started from,
   * arg is the budget, and next is the following record in the same slot.
   */
  static final class JJCalls {
    int gen;
    Token first;
    int arg;
    JJCalls next;
  }

}
