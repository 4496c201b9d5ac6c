/*
 * Parses a search condition from a character stream into a tree of CritNode objects whose leaves
 * hold Predicate objects, which are built from row constructors, value expressions, literals,
 * column references and function calls. Each grammar method consumes tokens through expect, which
 * advances the shared token chain, and peeks through fetchKind, which caches the next token's kind
 * in currentKind. Where one token cannot pick a branch, a lookahead wrapper runs a scan method
 * over the same chain using scanToken and scanMarker, and stops after a bounded number of new
 * tokens. search_condition builds the root after a constructor or ReInit has set up the token
 * source and reset the chain. Input that fits no rule surfaces as a ParseException that names the
 * token which did not fit.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Implementing the constants interface gives unqualified access to tokenImage, which
 * generateParseException reads when building its message.
 */
public class SQLSearchConditionParser implements SQLSearchConditionParserConstants
{
	/**
	 * Left null unless a caller assigns it. search_condition and boolean_factor pass it to the
	 * CritNode objects they create and to Predicate.isLocal, while the OR nodes made in
	 * search_condition_1 are built without it.
	 */
	public NameFinder nameFinder = null;
	/**
	 * Supplies tokens on demand; every token it returns is linked into the next chain starting at
	 * token, so lookahead scans and real parsing share the same tokens.
	 */
	public SQLSearchConditionParserTokenManager token_source;
	/**
	 * Character source that the token manager reads; only the stream and reader constructors
	 * create it.
	 */
	JavaCharStream jj_input_stream;
	/**
	 * The last consumed token; its next links hold any tokens already read ahead by peeks or
	 * lookahead. It starts as an empty Token that anchors the chain.
	 */
	public Token token;
	/**
	 * Set by fetchKind to token.next whenever that token was already buffered.
	 */
	public Token jj_nt;
	/**
	 * Kind of the next token, or -1 when it has not been looked at since the last consumed token;
	 * every consuming step resets it to -1.
	 */
	private int currentKind;
	/**
	 * Current position of a lookahead scan; alternatives and optional parts restore it from a
	 * saved copy when they fail.
	 */
	private Token scanToken;
	/**
	 * Farthest token the running lookahead has reached; only steps past it count against
	 * scanDepth.
	 */
	private Token scanMarker;
	/**
	 * Number of new tokens the running lookahead may still examine before it declares success.
	 */
	private int scanDepth;

	/**
	 * Builds a ColumnReference either from the kind-52 form or from a chain of kind-81 names
	 * separated by kind-18 tokens, filling col, tab, sch and cat from the right.
	 */
	final public ColumnReference column_reference() throws ParseException
	{
	    ColumnReference cr = new ColumnReference();
	    // Holds up to three qualifiers followed by the final name; the slot the final name lands
	    // in equals the number of qualifiers stored.
	    Token[] idlst = new Token[4];
	    for (int i = 0; i < idlst.length; i++)
	    {
	      idlst[i] = null;
	    }
	    int level = 0;
	    // Peek pattern used throughout: the kind is fetched only when no peek since the last
	    // consumed token has cached it.
	    if (currentKind == -1) fetchKind();
	    switch (currentKind)
	    {
	      case 52:
	        // prefixed form: keyword . table . column
	        expect(52);
	        expect(18);
	        idlst[0] = expect(81);
	        expect(18);
	        idlst[1] = expect(81);
	        // Only tab and col are filled in this form, and modId marks it; sch and cat are not
	        // assigned.
	        cr.col = idlst[1].image;
	        cr.tab = idlst[0].image;
	        cr.modId = true;
	        break;
	      case 81:
	        // lookaheadQualifierPrefix(2) succeeds only when the next two tokens are 81 then 18,
	        // so each pass eats one qualifier with its separator and the loop stops before the
	        // last name. Example: for 81 18 81 18 81 it runs twice and leaves level at 2.
	        while (lookaheadQualifierPrefix(2))
	        {
	            Token tmp = expect(81);
	            expect(18);
	            // Only the first three qualifiers are kept; with four or more, the later ones are
	            // consumed but not stored, so the final name always lands in a slot no higher than
	            // 3.
	            if (level < 3)
	            {
	                idlst[level] = tmp;
	                ++level;
	            }
	        }
	        idlst[level] = expect(81);
	        // The highest filled slot is the column and lower slots fill tab, sch and cat
	        // leftward. Example: with level 2, idlst[2] becomes col, idlst[1] tab and idlst[0]
	        // sch, and cat stays unset.
	        if (idlst[3] != null)
	        {
	            cr.col = idlst[3].image;
	            cr.tab = idlst[2].image;
	            cr.sch = idlst[1].image;
	            cr.cat = idlst[0].image;
	        }
	        else if (idlst[2] != null)
	        {
	            cr.col = idlst[2].image;
	            cr.tab = idlst[1].image;
	            cr.sch = idlst[0].image;
	        }
	        else if (idlst[1] != null)
	        {
	            cr.col = idlst[1].image;
	            cr.tab = idlst[0].image;
	        }
	        else if (idlst[0] != null) cr.col = idlst[0].image;
	        break;
	      default:
	        // expect(-1) steps onto the next token, finds it is not of kind -1 and throws a
	        // ParseException that names that token; the plain throw after it is reached only if a
	        // token of kind -1 ever appears.
	        expect(-1);
	        throw new ParseException();
	    }
	 {
	        return cr;
	 }
	}

	/**
	 * Reads a kind-19 or kind-84 marker and then a kind-81 name; hasAt or isSqlParam records which
	 * marker came, and exactly one of them is set on success.
	 */
	final public MappingName mapping_name() throws ParseException
	{
	    MappingName mn = new MappingName();
	    Token name = null;
	    if (currentKind == -1) fetchKind();
	    switch (currentKind)
	    {
	      case 19:
	        expect(19);
	        mn.hasAt = true;
	        break;
	      case 84:
	        expect(84);
	        mn.isSqlParam = true;
	        break;
	      default:
	        expect(-1);
	        throw new ParseException();
	    }
	    name = expect(81);
	    mn.name = name.image;
	 {
	        return mn;
	 }
	}

	/**
	 * Parses either the fixed 38 15 20 16 form, flagged by countAstId, or a call named by kind 31
	 * or 38 with an optional kind-32 or kind-40 quantifier and one value expression between kinds
	 * 15 and 16.
	 */
	final public SetFunction set_function_specification() throws ParseException
	{
	    SetFunction sf = new SetFunction();
	    Token func = null;
	    Token quant = null;
	    // With depth 3 the lookahead commits once 38, 15 and 20 have matched, before the closing
	    // 16 is checked; expect(16) below then enforces it. Example: 38 15 20 followed by any
	    // other kind throws a ParseException here rather than being retried as the general call.
	    if (lookaheadCountAll(3))
	    {
	      expect(38);
	      expect(15);
	      expect(20);
	      expect(16);
	        sf.countAstId = true;
	    } else
	    {
	      if (currentKind == -1) fetchKind();
	      switch (currentKind)
	      {
	        case 31:
	          func = expect(31);
	          break;
	        case 38:
	          func = expect(38);
	          break;
	        default:
	          expect(-1);
	          throw new ParseException();
	      }
	      expect(15);
	      if (currentKind == -1) fetchKind();
	      switch (currentKind)
	      {
	        // The quantifier is optional: when neither 32 nor 40 comes next, quant stays null and
	        // sf.quant is not assigned.
	        case 32:
	        case 40:
	          if (currentKind == -1) fetchKind();
	          switch (currentKind)
	          {
	            case 32:
	              quant = expect(32);
	              break;
	            case 40:
	              quant = expect(40);
	              break;
	            default:
	              expect(-1);
	              throw new ParseException();
	          }
	          break;
	        default:
	          break;
	      }
	      final ValueExpression tmpExp = value_expression();
	      expect(16);
	        sf.valExp = tmpExp;
	        // funcName keeps the image of whichever of kind 31 or 38 introduced the call; the
	        // fixed form above sets no funcName.
	        if (func != null)
	        {
	            sf.funcName = func.image;
	        }
	        if (quant != null)
	        {
	            sf.quant = quant.image;
	        }
	    }
	 {
	        return sf;
	 }
	}

	/**
	 * Parses an optional kind-19 marker, a function name of kind 39, 58, 59 or 81, and a list of
	 * zero or more value expressions separated by kind 17 between kinds 15 and 16, collecting the
	 * arguments with addElement in source order.
	 */
	final public OtherFunction other_functions() throws ParseException
	{
	    OtherFunction result = new OtherFunction();
	    Token name = null;
	    Token t = null;
	    if (currentKind == -1) fetchKind();
	    switch (currentKind)
	    {
	      case 19:
	        expect(19);
	        result.atId = true;
	        break;
	      default:
	        break;
	    }
	    if (currentKind == -1) fetchKind();
	    switch (currentKind)
	    {
	      case 39:
	        t = expect(39);
	        break;
	      case 58:
	        t = expect(58);
	        break;
	      case 59:
	        t = expect(59);
	        break;
	      case 81:
	        t = expect(81);
	        break;
	      default:
	        expect(-1);
	        throw new ParseException();
	    }
	    name = t;
	    expect(15);
	    if (currentKind == -1) fetchKind();
	    // These labels are exactly the kinds value_expression can begin with; any other kind means
	    // an empty argument list, so kind 16 is expected at once. Example: 81 15 16 yields a
	    // function with no arguments.
	    switch (currentKind)
	    {
	      case 15:
	      case 19:
	      case 21:
	      case 22:
	      case 31:
	      case 38:
	      case 39:
	      case 43:
	      case 52:
	      case 58:
	      case 59:
	      case 60:
	      case 67:
	      case 68:
	      case 69:
	      case 70:
	      case 78:
	      case 79:
	      case 80:
	      case 81:
	      case 84:
	        result.addElement(value_expression());
	        // Each kind-17 token must be followed by another value expression; the loop ends at
	        // the first token of any other kind.
	        label_1:
	        while (true)
	        {
	          if (currentKind == -1) fetchKind();
	          switch (currentKind)
	          {
	            case 17:
	              break;
	            default:
	              break label_1;
	          }
	          expect(17);
	          result.addElement(value_expression());
	        }
	        break;
	      default:
	        break;
	    }
	    expect(16);
	    result.funcName = name.image;
	 {
	        return result;
	 }
	}

	/**
	 * Maps each literal token kind to a Literal: type 3 for kinds 43 and 60, 4 for 70 and for the
	 * escaped-function form, 2 for 79 and 1 for 80; kinds 67, 68 and 69 leave type at whatever
	 * Literal sets initially.
	 */
	final public Literal literal() throws ParseException
	{
	    Literal lit = new Literal();
	    String tmpString = null;
	    OtherFunction of = null;
	    if (currentKind == -1) fetchKind();
	    switch (currentKind)
	    {
	      case 43:
	      case 60:
	        if (currentKind == -1) fetchKind();
	        switch (currentKind)
	        {
	          case 43:
	            tmpString = expect(43).image;
	            break;
	          case 60:
	            tmpString = expect(60).image;
	            break;
	          default:
	            expect(-1);
	            throw new ParseException();
	        }
	        lit.type = 3;
	        break;
	      case 67:
	        tmpString = expect(67).image;
	        break;
	      case 68:
	        tmpString = expect(68).image;
	        break;
	      case 69:
	        tmpString = expect(69).image;
	        break;
	      case 70:
	        tmpString = expect(70).image;
	        lit.type = 4;
	        break;
	      // Escaped form: kind 78, a full other_functions call, then kind 85; the call is kept as
	      // rebuilt text instead of a token image.
	      case 78:
	        expect(78);
	        of = other_functions();
	        expect(85);
	        lit.type = 4;
	        break;
	      case 79:
	        tmpString = expect(79).image;
	        lit.type = 2;
	        break;
	      case 80:
	        tmpString = expect(80).image;
	        lit.type = 1;
	        break;
	      default:
	        expect(-1);
	        throw new ParseException();
	    }
	    // For the escaped form str is the call wrapped as "{fn " + of.toString() + "}"; for every
	    // other kind it is the token image unchanged.
	    if (of != null)
	    {
	        lit.str = "{fn " + of.toString() + "}";
	    }
	    else
	    {
	        lit.str = tmpString;
	    }
	 {
	        return lit;
	 }
	}

	/**
	 * Always takes the numeric path and tags the result with type 1; character expressions are
	 * built separately by character_value_expression.
	 */
	final public ValueExpression value_expression() throws ParseException
	{
	    ValueExpression ve = new ValueExpression();
	        NumericValueExpression nve = numeric_value_expression();
	            ve.obj = nve;
	        ve.type = 1;
	 {
	        return ve;
	 }
	}

	/**
	 * Chooses among six primary forms and records the choice in vep.type: 1 set function, 0
	 * literal, 2 other function, 8 mapping name, 4 parenthesised expression, 3 column reference.
	 */
	final public ValueExpressionPrimary value_expression_primary() throws ParseException
	{
	    ValueExpressionPrimary vep = new ValueExpressionPrimary();
	    if (currentKind == -1) fetchKind();
	    switch (currentKind)
	    {
	      // Kinds 31 and 38 go straight to the set-function parser, so a call named by either kind
	      // is never handed to other_functions here.
	      case 31:
	      case 38:
	         {
	            SetFunction sf = set_function_specification();
	            vep.obj = sf;
	            vep.type = 1;
	            break;
	        }
	      case 43:
	      case 60:
	      case 67:
	      case 68:
	      case 69:
	      case 70:
	      case 78:
	      case 79:
	      case 80:
	       {
	            Literal lit = literal();
	            vep.obj = lit;
	            vep.type = 0;
	            break;
	        }
	      default:
	        // Forms that share first tokens are separated by lookahead in a fixed order. Example:
	        // 81 15 passes the function check, while 81 18 fails it at its second token, also
	        // fails the mapping-name and parenthesis checks, and reaches the column-reference
	        // switch below.
	        if (lookaheadOtherFunctions(3))
	        {
	        OtherFunction of = other_functions();
	        vep.obj = of;
	        vep.type = 2;
	    }
	        else if (lookaheadMappingName(6))
	        {
	        MappingName mapName = mapping_name();
	        vep.obj = mapName;
	        vep.type = 8;
	    }
	        else if (lookaheadParenValueExpression(10))
	        {
	            expect(15);
	        ValueExpression ve = value_expression();
	        vep.obj = ve;
	        vep.type = 4;
	        expect(16);
	        }
	        else
	        {
	      // Last resort: only kind 52 or 81 can still start a primary, as a column reference.
	      if (currentKind == -1) fetchKind();
	      switch (currentKind)
	      {
	        case 52:
	        case 81:
	       {
	            ColumnReference cr = column_reference();
	        vep.obj = cr;
	        vep.type = 3;
	            break;
	        }
	        default:
	          expect(-1);
	          throw new ParseException();
	      }
	        }
	    }
	 {
	        return vep;
	 }
	}

	/**
	 * A term followed by a right-nested chain of operator-and-term pairs; numExp1 is null when the
	 * expression is a single term.
	 */
	final public NumericValueExpression numeric_value_expression() throws ParseException
	{
	    NumericValueExpression nve = new NumericValueExpression();
	        nve.term = term();
	        nve.numExp1 = numeric_value_expression_1();
	 {
	        return nve;
	 }
	}

	/**
	 * Returns null when the next kind is not 21, 22 or 30; otherwise consumes that operator, a
	 * term and, recursively, the rest. Example: for a 21 b 22 c the caller holds term a, and this
	 * returns b with the 21 token's image, whose numExp1 holds c with the 22 token's image and a
	 * null tail.
	 */
	final public NumericValueExpression1 numeric_value_expression_1() throws ParseException
	{
	    NumericValueExpression1 result = null;
	    Token number = null;
	    if (currentKind == -1) fetchKind();
	    switch (currentKind)
	    {
	      case 21:
	      case 22:
	      case 30:
	         {
	            result = new NumericValueExpression1();
	        if (currentKind == -1) fetchKind();
	        switch (currentKind)
	        {
	          case 21:
	            number = expect(21);
	            break;
	          case 22:
	            number = expect(22);
	            break;
	          case 30:
	            number = expect(30);
	            break;
	          default:
	            expect(-1);
	            throw new ParseException();
	        }
	        result.term = term();
	        result.numExp1 = numeric_value_expression_1();
	        result.sign = number.image;
	        break;
	    }
	      default:
	        break;
	    }
	 {
	        return result;
	 }
	}

	/**
	 * Same shape as numeric_value_expression one level down: a factor followed by a right-nested
	 * chain built by term_1 from kind-20 or kind-23 operators.
	 */
	final public Term term() throws ParseException
	{
	    Term t = new Term();
	        Factor f = factor();
	        t.fct = f;
	        Term1 tr = term_1();
	        t.term1 = tr;
	 {
	        return t;
	 }
	}

	final public Term1 term_1() throws ParseException
	{
	    Term1 t = null;
	        String number = null;
	    // Kind 20 is also an outer join marker in comp_op, so one token is not enough; the
	    // lookahead requires the operator plus a whole factor. Example: in x 20 14 y the factor
	    // scan fails on kind 14, term_1 returns null and comp_op receives the kind-20 token.
	    if (lookaheadTerm1(20))
	    {
	        t = new Term1();
	        if (currentKind == -1) fetchKind();
	        switch (currentKind)
	        {
	          case 20:
	            number = expect(20).image;
	            break;
	          case 23:
	            number = expect(23).image;
	            break;
	          default:
	            expect(-1);
	            throw new ParseException();
	        }
	        Factor f = factor();
	        t.fct = f;
	        Term1 tr = term_1();
	        t.term1 = tr;
	            t.sign = number;
	    }
	 {
	        return t;
	 }
	}

	/**
	 * Kinds 21 and 22 act here as a prefix sign, while numeric_value_expression_1 takes them
	 * between terms. Example: a 21 21 b consumes the first 21 as an operator there and the second
	 * as the sign of b here.
	 */
	final public Factor factor() throws ParseException
	{
	    Factor f = new Factor();
	     Token number = null;
	    if (currentKind == -1) fetchKind();
	    switch (currentKind)
	    {
	      case 21:
	      case 22:
	        if (currentKind == -1) fetchKind();
	        switch (currentKind)
	        {
	          case 21:
	            number = expect(21);
	            break;
	          case 22:
	            number = expect(22);
	            break;
	          default:
	            expect(-1);
	            throw new ParseException();
	        }
	        break;
	      default:
	        break;
	    }
	    NumericPrimary np = numeric_primary();
	        f.numPrim = np;
	        if (number != null)
	        {
	            f.sign = number.image;
	        }
	 {
	        return f;
	 }
	}

	/**
	 * A value_expression_primary plus an optional suffix kept as text in extra: kind 34 must be
	 * followed by kind 48, and the two images are joined by one space, while kind 37 stores
	 * collate_clause's text. type is always 0.
	 */
	final public NumericPrimary numeric_primary() throws ParseException
	{
	    NumericPrimary primary = new NumericPrimary();
	        Token ret1;
	        Token ret2;
	        ValueExpressionPrimary vep = value_expression_primary();
	        primary.obj = vep;
	        primary.type = 0;
	    if (currentKind == -1) fetchKind();
	    switch (currentKind)
	    {
	      case 34:
	      case 37:
	      if (currentKind == -1) fetchKind();
	      switch (currentKind)
	      {
	        case 34:
	        ret1 = expect(34);
	        ret2 = expect(48);
	            primary.extra = ret1.image + " " + ret2.image;
	            break;
	        case 37:
	        String tmpStr = collate_clause();
	        primary.extra = tmpStr;
	            break;
	        default:
	        expect(-1);
	        throw new ParseException();
	      }
	            break;
	      default:
	        break;
	    }
	 {
	        return primary;
	 }
	}

	/**
	 * Character form: factors joined by kind-30 tokens into a right-nested chain whose last link
	 * leaves charVal1 null.
	 */
	final public CharValueExpression character_value_expression() throws ParseException
	{
	    CharValueExpression cve = new CharValueExpression();
	        CharFactor cf = character_factor();
	        cve.cf = cf;
	        CharValueExpression1 cve1 = character_value_expression_1();
	        cve.charVal1 = cve1;
	 {
	        return cve;
	 }
	}

	/**
	 * Returns null when the next kind is not 30, discarding the node created above; otherwise
	 * consumes the 30, one factor and the remaining chain.
	 */
	final public CharValueExpression1 character_value_expression_1() throws ParseException
	{
	    CharValueExpression1 cve = new CharValueExpression1();
	    if (currentKind == -1) fetchKind();
	    switch (currentKind)
	    {
	      case 30:
	       {
	            expect(30);
	        CharFactor cf = character_factor();
	        cve.cf = cf;
	        CharValueExpression1 cve1 = character_value_expression_1();
	        cve.charVal1 = cve1;
	            break;
	        }
	      default:
	       {
	            return null;
	        }
	    }
	 {
	        return cve;
	 }
	}

	/**
	 * A character primary followed by an optional collation; cc is assigned only when kind 37
	 * follows.
	 */
	final public CharFactor character_factor() throws ParseException
	{
	    CharFactor cf = new CharFactor();
	        CharPrimary cp = character_primary();
	        cf.cp = cp;
	    if (currentKind == -1) fetchKind();
	    switch (currentKind)
	    {
	      case 37:
	        String cc = collate_clause();
	        cf.cc = cc;
	        break;
	      default:
	        break;
	    }
	 {
	        return cf;
	 }
	}

	/**
	 * Only wraps value_expression_primary with type 0, so kind-21 and kind-22 operators between
	 * operands are not read here, outside any parentheses.
	 */
	final public CharPrimary character_primary() throws ParseException
	{
	    CharPrimary cp = new CharPrimary();
	        ValueExpressionPrimary vep = value_expression_primary();
	        cp.obj = vep;
	        cp.type = 0;
	 {
	        return cp;
	 }
	}

	/**
	 * Prefers the list form between kinds 15 and 16, typed 1, when its scan matches or matches ten
	 * new tokens; otherwise reads a single element and leaves rvc.type at whatever
	 * RowValueConstructor sets initially. Example: 15 a 21 b 16 becomes a one-element list holding
	 * the expression a 21 b.
	 */
	final public RowValueConstructor row_value_constructor() throws ParseException
	{
	    RowValueConstructor rvc = new RowValueConstructor();
	    if (lookaheadRowValueConstructorList(10))
	    {
	        expect(15);
	        RowValueConstructorList rvcl = row_value_constructor_list();
	        rvc.obj = rvcl;
	        expect(16);
	        rvc.type = 1;
	    }
	    else if (lookaheadRowValueConstructorElement(20))
	    {
	        RowValueConstructorElement rvce = row_value_constructor_element();
	        rvc.obj = rvce;
	    }
	    else
	    {
	      expect(-1);
	      throw new ParseException();
	    }
	 {
	        return rvc;
	 }
	}

	/**
	 * At least one element is required; each kind-17 token must be followed by another element.
	 */
	final public RowValueConstructorList row_value_constructor_list() throws ParseException
	{
	    RowValueConstructorList rvcl = new RowValueConstructorList();
	        rvcl.addElement(row_value_constructor_element());
	    label_2:
	    while (true)
	    {
	      if (currentKind == -1) fetchKind();
	      switch (currentKind)
	      {
	        case 17:
	          break;
	        default:
	          break label_2;
	      }
	      expect(17);
	        rvcl.addElement(row_value_constructor_element());
	    }
	 {
	        return rvcl;
	 }
	}

	/**
	 * A value expression typed 0 when its scan matches; otherwise a bare kind 41 typed 2 or kind
	 * 54 typed 1, with valExp left unassigned in those cases.
	 */
	final public RowValueConstructorElement row_value_constructor_element() throws ParseException
	{
	    RowValueConstructorElement rvce = new RowValueConstructorElement();
	    if (lookaheadValueExpression(20))
	    {
	        ValueExpression ve = value_expression();
	        rvce.valExp = ve;
	        rvce.type = 0;
	    }
	    else
	    {
	      if (currentKind == -1) fetchKind();
	      switch (currentKind)
	      {
	        case 41:
	         {
	        expect(41);
	        rvce.type = 2;
	            break;
	        }
	        case 54:
	         {
	        expect(54);
	        rvce.type = 1;
	            break;
	        }
	        default:
	          expect(-1);
	          throw new ParseException();
	      }
	    }
	 {
	        return rvce;
	 }
	}

	/**
	 * The result is " COLLATE ", with spaces on both sides, followed by cr.toString(); the name
	 * after kind 37 may take any column-reference form, including the kind-52 form.
	 */
	final public String collate_clause() throws ParseException
	{
	    String ret = " COLLATE ";
	    ColumnReference cr = null;
	    expect(37);
	    cr = column_reference();
	 {
	        return ret + cr.toString();
	 }
	}

	/**
	 * A subquery here is only a kind-19 marker and a kind-81 name; sbq records that name and no
	 * further tokens are read.
	 */
	final public Subquery subquery() throws ParseException
	{
	    Token name = null;
	    expect(19);
	    name = expect(81);
	    Subquery sbq = new Subquery();
	        sbq.name = name.image;
	 {
	        return sbq;
	 }
	}

	/**
	 * Tries each predicate form by lookahead in a fixed order and takes the first that matches,
	 * recording it in pre.type: 2 between, 3 in, 4 like, 5 null, 1 quantified, 6 exists, 7 unique,
	 * 8 match, 9 overlaps, 0 comparison.
	 */
	final public Predicate predicate() throws ParseException
	{
	    Predicate pre = new Predicate();
	    PredicateComparison pc = null;
	    // A depth of 100 (180 for comparison) usually covers the whole predicate, so the choice
	    // rests on a full match; a predicate longer than the depth is accepted as soon as that
	    // many tokens have matched.
	    if (lookaheadBetween(100))
	    {
	        PredicateBetween bt = between_predicate();
	        pre.obj = bt;
	        pre.type = 2;
	    }
	    else if (lookaheadIn(100))
	    {
	        PredicateIn pin = in_predicate();
	        pre.obj = pin;
	        pre.type = 3;
	    }
	    else if (lookaheadLike(100))
	    {
	        PredicateLike pl = like_predicate();
	        pre.obj = pl;
	        pre.type = 4;
	    }
	    else if (lookaheadNull(100))
	    {
	        PredicateNull pNll = null_predicate();
	        pre.obj = pNll;
	        pre.type = 5;
	    }
	    else if (lookaheadQuantified(100))
	    {
	        PredicateQuantified pq = quantified_comparison_predicate();
	        pre.obj = pq;
	        pre.type = 1;
	    }
	    else if (lookaheadExists(100))
	    {
	        PredicateExists pExt = exists_predicate();
	        pre.obj = pExt;
	        pre.type = 6;
	    }
	    else if (lookaheadUnique(100))
	    {
	        PredicateUnique pu = unique_predicate();
	        pre.obj = pu;
	        pre.type = 7;
	    }
	    else if (lookaheadMatch(100))
	    {
	        PredicateMatch pm = match_predicate();
	        pre.obj = pm;
	        pre.type = 8;
	    }
	    else if (lookaheadOverlaps(100))
	    {
	        PredicateOverlaps po = overlaps_predicate();
	        pre.obj = po;
	        pre.type = 9;
	    }
	    else if (lookaheadComparison(180))
	    {
	        pc = comparison_predicate();
	        pre.obj = pc;
	        pre.type = 0;
	    }
	    else
	    {
	      expect(-1);
	      throw new ParseException();
	    }
	 {
	        return pre;
	 }
	}

	/**
	 * Left constructor, operator, right constructor in that order; any mismatch inside throws,
	 * because the lookahead in predicate has already committed to this form.
	 */
	final public PredicateComparison comparison_predicate() throws ParseException
	{
	    PredicateComparison pc = new PredicateComparison();
	        RowValueConstructor rv1 = row_value_constructor();
	        pc.rowVal1 = rv1;
	        CompOprt co = comp_op();
	        pc.operator = co;
	        RowValueConstructor rv2 = row_value_constructor();
	        pc.rowVal2 = rv2;
	 {
	        return pc;
	 }
	}

	/**
	 * Reads an optional kind-20 or kind-29 marker, one operator token, then another optional
	 * marker. type codes the operator (kind 14 gives 0, 26 gives 1, 27 gives 2, 24 gives 3, 28
	 * gives 4, 25 gives 5), str keeps its image, and loj and roj keep the markers' images.
	 */
	final public CompOprt comp_op() throws ParseException
	{
	    CompOprt op = new CompOprt();
	        Token t = null;
	        Token opToken = null;
	        Token tmp = null;
	        // optional outer join marker before the operator
	        if (currentKind == -1) fetchKind();
	    switch (currentKind)
	    {
	      case 20:
	      case 29:
	      if (currentKind == -1) fetchKind();
	      switch (currentKind)
	      {
	        case 20:
	        t = expect(20);
	            break;
	        case 29:
	        t = expect(29);
	            break;
	        default:
	        expect(-1);
	        throw new ParseException();
	      }
	      break;
	      default:
	        break;
	    }
	      if (currentKind == -1) fetchKind();
	      switch (currentKind)
	      {
	        case 14:
	       {
	          opToken = expect(14);
	        op.type = 0;
	        break;
	      }
	        case 24:
	       {
	          opToken = expect(24);
	        op.type = 3;
	        break;
	      }
	        case 25:
	       {
	          opToken = expect(25);
	        op.type = 5;
	        break;
	      }
	        case 26:
	       {
	          opToken = expect(26);
	        op.type = 1;
	        break;
	      }
	        case 27:
	       {
	          opToken = expect(27);
	        op.type = 2;
	        break;
	      }
	        case 28:
	       {
	          opToken = expect(28);
	        op.type = 4;
	        break;
	      }
	        default:
	        expect(-1);
	        throw new ParseException();
	      }
	    // optional outer join marker after the operator
	    if (currentKind == -1) fetchKind();
	    switch (currentKind)
	    {
	      case 20:
	      case 29:
	      if (currentKind == -1) fetchKind();
	      switch (currentKind)
	      {
	        case 20:
	        tmp = expect(20);
	            break;
	        case 29:
	        tmp = expect(29);
	        	break;
	        default:
	        expect(-1);
	        throw new ParseException();
	      }
	      break;
	      default:
	        break;
	    }
	        // loj and roj are assigned only when the matching marker was read, so otherwise they
	        // keep CompOprt's initial values.
	        op.str = opToken.image;
	        if (t != null)
	        {
	            op.loj = t.image;
	        }
	        if (tmp != null)
	        {
	            op.roj = tmp.image;
	        }
	 {
	        return op;
	 }
	}

	/**
	 * Row constructor, optional kind 53 setting bNot, kind 36, lower row constructor, kind 33,
	 * upper row constructor.
	 */
	final public PredicateBetween between_predicate() throws ParseException
	{
	    Token t = null;
	    PredicateBetween btn = new PredicateBetween();
	        RowValueConstructor rowVal1 = row_value_constructor();
	        btn.rowVal1 = rowVal1;
	    if (currentKind == -1) fetchKind();
	    switch (currentKind)
	    {
	      case 53:
	        t = expect(53);
	        break;
	      default:
	        break;
	    }
	    expect(36);
	    RowValueConstructor rowVal2 = row_value_constructor();
	        btn.rowVal2 = rowVal2;
	    // Kind 33 is consumed here as part of the predicate, though boolean_term_1 uses the same
	    // kind to join factors. Example: a 36 b 33 c 33 d gives a between predicate over a, b and
	    // c, and the second 33 then joins d as another factor.
	    expect(33);
	    RowValueConstructor rowVal3 = row_value_constructor();
	        btn.rowVal3 = rowVal3;
	        if (t != null)
	        {
	            btn.bNot = true;
	        }
	 {
	        return btn;
	 }
	}

	/**
	 * After kind 45 the right side is either a named subquery starting with kind 19 or a list of
	 * value expressions between kinds 15 and 16, separated by kind 17 and appended to pin.vct in
	 * source order.
	 */
	final public PredicateIn in_predicate() throws ParseException
	{
	    PredicateIn pin = new PredicateIn();
	    Token t = null;
	    RowValueConstructor rvc = row_value_constructor();
	        pin.rowVal = rvc;
	    if (currentKind == -1) fetchKind();
	    switch (currentKind)
	    {
	      case 53:
	        t = expect(53);
	        break;
	      default:
	        break;
	    }
	    expect(45);
	      if (currentKind == -1) fetchKind();
	      switch (currentKind)
	      {
	        case 19:
	       {
	            Subquery subqry = subquery();
	          pin.subqry = subqry;
	            break;
	        }
	        case 15:
	         {
	            expect(15);
	        ValueExpression ve = value_expression();
	        pin.vct.addElement(ve);
	        label_3:
	        while (true)
	        {
	          if (currentKind == -1) fetchKind();
	          switch (currentKind)
	          {
	            case 17:
	              break;
	            default:
	              break label_3;
	          }
	          expect(17);
	          ValueExpression ve2 = value_expression();
	        pin.vct.addElement(ve2);
	        }
	        expect(16);
	            break;
	        }
	        default:
	        expect(-1);
	        throw new ParseException();
	      }
	        if (t != null)
	        {
	            pin.bNot = true;
	        }
	 {
	        return pin;
	 }
	}

	/**
	 * Both operands and the optional part after kind 42 are character value expressions, so at top
	 * level they may be chained only with kind 30, not with the numeric operators.
	 */
	final public PredicateLike like_predicate() throws ParseException
	{
	    PredicateLike plk = new PredicateLike();
	    CharValueExpression charVal1 = null;
	    CharValueExpression charVal2 = null;
	    CharValueExpression charVal3 = null;
	    Token t = null;
	    charVal1 = character_value_expression();
	        plk.charVal1 = charVal1;
	    if (currentKind == -1) fetchKind();
	    switch (currentKind)
	    {
	      case 53:
	        t = expect(53);
	        break;
	      default:
	        break;
	    }
	    expect(47);
	    charVal2 = character_value_expression();
	        plk.charVal2 = charVal2;
	    if (currentKind == -1) fetchKind();
	    switch (currentKind)
	    {
	      case 42:
	        expect(42);
	        charVal3 = character_value_expression();
	        plk.charVal3 = charVal3;
	        break;
	      default:
	        break;
	    }
	        if (t != null)
	        {
	            plk.bNot = true;
	        }
	 {
	        return plk;
	 }
	}

	/**
	 * Unlike the other predicates, the optional kind 53 here follows the kind-46 token: row
	 * constructor, 46, optional 53, then 54.
	 */
	final public PredicateNull null_predicate() throws ParseException
	{
	    PredicateNull pn = new PredicateNull();
	    RowValueConstructor cr = null;
	    Token t = null;
	    cr = row_value_constructor();
	        pn.rowVal = cr;
	    expect(46);
	    if (currentKind == -1) fetchKind();
	    switch (currentKind)
	    {
	      case 53:
	        t = expect(53);
	        break;
	      default:
	        break;
	    }
	    expect(54);
	        if (t != null)
	        {
	            pn.bNot = true;
	        }
	 {
	        return pn;
	 }
	}

	/**
	 * Row constructor and comparison operator as in comparison_predicate, but the right side is a
	 * quantifier token followed by a named subquery.
	 */
	final public PredicateQuantified quantified_comparison_predicate() throws ParseException
	{
	    PredicateQuantified pq = new PredicateQuantified();
	    CompOprt op = null;
	        RowValueConstructor cr = row_value_constructor();
	        pq.rowVal = cr;
	        op = comp_op();
	        pq.operator = op;
	    if (currentKind == -1) fetchKind();
	    switch (currentKind)
	    {
	      // quantifier is fixed text chosen by the token's kind rather than its image, so the
	      // input's spelling is not kept.
	      case 66:
	       {
	            expect(66);
	        pq.quantifier = "ANY";
	            break;
	        }
	      case 65:
	       {
	            expect(65);
	        pq.quantifier = "SOME";
	            break;
	        }
	      case 32:
	       {
	            expect(32);
	        pq.quantifier = "ALL";
	            break;
	        }
	      default:
	        expect(-1);
	        throw new ParseException();
	    }
	    Subquery subqry = subquery();
	        pq.subqry = subqry;
	 {
	        return pq;
	 }
	}

	final public PredicateExists exists_predicate() throws ParseException
	{
	    PredicateExists pe = new PredicateExists();
	    Token t = null;
	    // When reached through boolean_factor, a leading kind 53 has already been consumed there
	    // and set the node's notId, so bNot is set only by a second 53 before kind 63.
	    if (currentKind == -1) fetchKind();
	    switch (currentKind)
	    {
	      case 53:
	        t = expect(53);
	        break;
	      default:
	        break;
	    }
	    expect(63);
	    Subquery subqry = subquery();
	        pe.subqry = subqry;
	        if (t != null)
	        {
	            pe.bNot = true;
	        }
	 {
	        return pe;
	 }
	}

	final public PredicateUnique unique_predicate() throws ParseException
	{
	    PredicateUnique up = new PredicateUnique();
	    Token t = null;
	    // The same rule as in exists_predicate applies: through boolean_factor, only a second kind
	    // 53 before kind 62 sets bNot.
	    if (currentKind == -1) fetchKind();
	    switch (currentKind)
	    {
	      case 53:
	        t = expect(53);
	        break;
	      default:
	        break;
	    }
	    expect(62);
	    Subquery subqry = subquery();
	        up.subqry = subqry;
	        if (t != null)
	        {
	            up.bNot = true;
	        }
	 {
	        return up;
	 }
	}

	/**
	 * Row constructor, kind 49, optional kind 62 setting unique, optional kind 64 or 44 whose
	 * image goes to range, then a named subquery.
	 */
	final public PredicateMatch match_predicate() throws ParseException
	{
	    PredicateMatch pm = new PredicateMatch();
	    Token t1 = null;
	    Token t2 = null;
	    RowValueConstructor cr = row_value_constructor();
	        pm.rowVal = cr;
	    expect(49);
	    if (currentKind == -1) fetchKind();
	    switch (currentKind)
	    {
	      case 62:
	        t1 = expect(62);
	        break;
	      default:
	        break;
	    }
	    if (currentKind == -1) fetchKind();
	    switch (currentKind)
	    {
	      case 64:
	      case 44:
	      if (currentKind == -1) fetchKind();
	      switch (currentKind)
	      {
	        case 64:
	        t2 = expect(64);
	        break;
	        case 44:
	        t2 = expect(44);
	        break;
	        default:
	        expect(-1);
	        throw new ParseException();
	      }
	      break;
	      default:
	        break;
	    }
	    Subquery subqry = subquery();
	        pm.subqry = subqry;
	        if (t1 != null)
	        {
	            pm.unique = true;
	        }
	        if (t2 != null)
	        {
	            pm.range = t2.image;
	        }
	 {
	        return pm;
	 }
	}

	/**
	 * Two row constructors joined by kind 56; no optional parts.
	 */
	final public PredicateOverlaps overlaps_predicate() throws ParseException
	{
	    PredicateOverlaps po = new PredicateOverlaps();
	    RowValueConstructor rowVal1;
	    RowValueConstructor rowVal2;
	        rowVal1 = row_value_constructor();
	        po.rowVal1 = rowVal1;
	    expect(56);
	    rowVal2 = row_value_constructor();
	        po.rowVal2 = rowVal2;
	 {
	        return po;
	 }
	}

	/**
	 * Builds a root node typed 2 with info SRCH; its children are the factors of the first term,
	 * and any kind-55 alternatives hang below it as a chain of OR nodes.
	 */
	final public CritNode search_condition() throws ParseException
	{
	  CritNode nd = new CritNode(nameFinder);
	      nd.setType(2);
	      nd.setInfo("SRCH");
	    boolean_term(nd);
	    search_condition_1(nd);
	 {
	      return nd;
	 }
	}

	/**
	 * Each kind-55 token adds one OR node (type 1) to nd and parses the next term and any further
	 * alternatives into that node, so alternatives nest rather than sit side by side. Example: p
	 * 55 q 55 r gives SRCH{p, OR{q, OR{r}}}.
	 */
	final public void search_condition_1(CritNode nd) throws ParseException
	{
	    if (currentKind == -1) fetchKind();
	    switch (currentKind)
	    {
	      case 55:
	        expect(55);
				// OR nodes use the no-argument constructor, whereas the SRCH root and predicate
				// leaves receive nameFinder.
				CritNode childNd = new CritNode();
				childNd.setType(1);
		        childNd.setInfo("OR");
				nd.addChild(childNd);
				boolean_term(childNd);
		      	search_condition_1(childNd);
		        break;
	      default:
	        break;
	    }
	}

	/**
	 * Every factor joined by kind 33 is added as a sibling to the same nd, in source order.
	 */
	final public void boolean_term(CritNode nd) throws ParseException
	{
	    boolean_factor(nd);
	    boolean_term_1(nd);
	}

	final public void boolean_term_1(CritNode nd) throws ParseException
	{
	    if (currentKind == -1) fetchKind();
	    switch (currentKind)
	    {
	      case 33:
	        expect(33);
	        boolean_factor(nd);
	        boolean_term_1(nd);
	        break;
	      default:
	        break;
	    }
	}

	/**
	 * Parses one factor and on success adds exactly one child to nd: a nested SRCH node from a
	 * parenthesised condition or a leaf holding a Predicate, optionally negated by a leading kind
	 * 53 and followed by a truth test.
	 */
	final public void boolean_factor(CritNode nd) throws ParseException
	{
	    Predicate pre = null;
	    CritNode childNd;
	    Token t1 = null;
	    Token t2 = null;
	    Token t3 = null;
	    String tmp = null;
	    String info = null;
	    // The scan reads a single token, so with depth 200 this succeeds exactly when the next
	    // token is kind 53; that token is consumed here and later recorded as notId on the child.
	    if (lookaheadNot(200))
	    {
	        t1 = expect(53);
	    }
	    // The nested branch is taken only when the tokens after kind 15 scan as a whole search
	    // condition followed by 16; otherwise the 15 is left for predicate, where it can start a
	    // row constructor list. Example: 15 a 16 14 b fails here, since a followed by 16 matches
	    // no predicate, and is parsed as a comparison whose left side is a one-element list.
	    if (lookaheadParenSearchCondition(200))
	    {
	        expect(15);
	        childNd = search_condition();
	        expect(16);
	        if (t1 != null)
	        {
	            childNd.notId = true;
	        }
	    }
	    else
	    {
	      if (currentKind == -1) fetchKind();
	      switch (currentKind)
	      {
	        case 15:
	        case 19:
	        case 21:
	        case 22:
	        case 31:
	        case 38:
	        case 39:
	        case 41:
	        case 43:
	        case 52:
	        case 53:
	        case 54:
	        case 58:
	        case 59:
	        case 60:
	        case 62:
	        case 63:
	        case 67:
	        case 68:
	        case 69:
	        case 70:
	        case 78:
	        case 79:
	        case 80:
	        case 81:
	        case 84:
	          pre = predicate();
	          childNd = new CritNode(nameFinder);
	            // isLocal marks the parent nd, not the new leaf, so one local predicate among
	            // several siblings sets localId on their shared node.
	            if(pre.isLocal(nameFinder))
	            {
	                nd.localId = true;
	            }
	          childNd.thePrd = pre;
	            if (t1 != null)
	            {
	                childNd.notId = true;
	            }
	            break;
	        default:
	          expect(-1);
	          throw new ParseException();
	      }
      }
	      // An optional trailing kind 46, optional 53, then one of 43, 60 or 61 forms a truth test
	      // on whichever child was built. Example: 46, 53 and a kind-61 token with image X make
	      // truthValue " IS NOT X".
	      if (currentKind == -1) fetchKind();
	      switch (currentKind)
	      {
	        case 46:
	        {
	          t3 = expect(46);
	        if (currentKind == -1) fetchKind();
	        switch (currentKind)
	        {
	          case 53:
	            t2 = expect(53);
	            break;
	          default:
	            break;
	        }
	        if (currentKind == -1) fetchKind();
	        switch (currentKind)
	        {
	          case 43:
	            tmp = expect(43).image;
	            break;
	          case 60:
	            tmp = expect(60).image;
	            break;
	          case 61:
	            tmp = expect(61).image;
	            break;
	          default:
	          expect(-1);
	          throw new ParseException();
	        }
	            break;
	        }
	        default:
	          break;
	      }
	        // truthValue is built only when the test is present; otherwise the child keeps
	        // CritNode's initial value.
	        if(t3 != null)
	        {
	            childNd.truthValue = " IS ";

	            if(t2 != null)
	            {
	                childNd.truthValue = childNd.truthValue + "NOT ";
	            }
	            childNd.truthValue = childNd.truthValue + tmp;
	        }
	        if(info != null)
	        {
	            childNd.setInfo(info);
	        }
	    // The child is added only after its truth test is set, so the parent never holds a partly
	    // built factor unless an exception interrupts it.
	    nd.addChild(childNd);
	}

  // Each lookahead scans at most rtns tokens from the current position without consuming them.
  private boolean lookaheadQualifierPrefix(int rtns) {
    // Every wrapper below follows this pattern: set the budget, start both scan pointers at the
    // last consumed token and run one scan. A scan that ends without a mismatch returns false, and
    // a LookaheadSuccess thrown when the budget runs out also counts as a match; either case gives
    // true.
    this.scanDepth = rtns;
    // Starting at token means the first expectScan inspects token.next, the same token fetchKind
    // would inspect.
    scanToken = scanMarker = token;
    try { return !scanQualifierPrefix(); }
    catch(LookaheadSuccess ls) { return true; }
  }
  private boolean lookaheadCountAll(int rtns) {
    this.scanDepth = rtns;
    scanToken = scanMarker = token;
    try { return !scanCountAll(); }
    catch(LookaheadSuccess ls) { return true; }
  }
  private boolean lookaheadOtherFunctions(int rtns) {
    this.scanDepth = rtns;
    scanToken = scanMarker = token;
    try { return !scanOtherFunctionsStart(); }
    catch(LookaheadSuccess ls) { return true; }
  }
  private boolean lookaheadMappingName(int rtns) {
    this.scanDepth = rtns;
    scanToken = scanMarker = token;
    try { return !scanMappingNameStart(); }
    catch(LookaheadSuccess ls) { return true; }
  }
  private boolean lookaheadParenValueExpression(int rtns) {
    this.scanDepth = rtns;
    scanToken = scanMarker = token;
    try { return !scanParenValueExpression(); }
    catch(LookaheadSuccess ls) { return true; }
  }
  /**
   * This runs scanTerm1Body, which requires an operator, not scanTerm1, which is optional and
   * therefore never reports a mismatch.
   */
  private boolean lookaheadTerm1(int rtns) {
    this.scanDepth = rtns;
    scanToken = scanMarker = token;
    try { return !scanTerm1Body(); }
    catch(LookaheadSuccess ls) { return true; }
  }
  private boolean lookaheadRowValueConstructorList(int rtns) {
    this.scanDepth = rtns;
    scanToken = scanMarker = token;
    try { return !scanRowValueConstructorList(); }
    catch(LookaheadSuccess ls) { return true; }
  }
  private boolean lookaheadRowValueConstructorElement(int rtns) {
    this.scanDepth = rtns;
    scanToken = scanMarker = token;
    try { return !scanRowValueConstructorElementStart(); }
    catch(LookaheadSuccess ls) { return true; }
  }
  private boolean lookaheadValueExpression(int rtns) {
    this.scanDepth = rtns;
    scanToken = scanMarker = token;
    try { return !scanValueExpression(); }
    catch(LookaheadSuccess ls) { return true; }
  }
  private boolean lookaheadBetween(int rtns) {
    this.scanDepth = rtns;
    scanToken = scanMarker = token;
    try { return !scanBetweenStart(); }
    catch(LookaheadSuccess ls) { return true; }
  }
  private boolean lookaheadIn(int rtns) {
    this.scanDepth = rtns;
    scanToken = scanMarker = token;
    try { return !scanInStart(); }
    catch(LookaheadSuccess ls) { return true; }
  }
  private boolean lookaheadLike(int rtns) {
    this.scanDepth = rtns;
    scanToken = scanMarker = token;
    try { return !scanLikeStart(); }
    catch(LookaheadSuccess ls) { return true; }
  }
  private boolean lookaheadNull(int rtns) {
    this.scanDepth = rtns;
    scanToken = scanMarker = token;
    try { return !scanNullStart(); }
    catch(LookaheadSuccess ls) { return true; }
  }
  private boolean lookaheadQuantified(int rtns) {
    this.scanDepth = rtns;
    scanToken = scanMarker = token;
    try { return !scanQuantifiedStart(); }
    catch(LookaheadSuccess ls) { return true; }
  }
  private boolean lookaheadExists(int rtns) {
    this.scanDepth = rtns;
    scanToken = scanMarker = token;
    try { return !scanExistsStart(); }
    catch(LookaheadSuccess ls) { return true; }
  }
  private boolean lookaheadUnique(int rtns) {
    this.scanDepth = rtns;
    scanToken = scanMarker = token;
    try { return !scanUniqueStart(); }
    catch(LookaheadSuccess ls) { return true; }
  }
  private boolean lookaheadMatch(int rtns) {
    this.scanDepth = rtns;
    scanToken = scanMarker = token;
    try { return !scanMatchStart(); }
    catch(LookaheadSuccess ls) { return true; }
  }
  private boolean lookaheadOverlaps(int rtns) {
    this.scanDepth = rtns;
    scanToken = scanMarker = token;
    try { return !scanOverlapsStart(); }
    catch(LookaheadSuccess ls) { return true; }
  }
  private boolean lookaheadComparison(int rtns) {
    this.scanDepth = rtns;
    scanToken = scanMarker = token;
    try { return !scanComparisonStart(); }
    catch(LookaheadSuccess ls) { return true; }
  }
  private boolean lookaheadNot(int rtns) {
    this.scanDepth = rtns;
    scanToken = scanMarker = token;
    try { return !scanNot(); }
    catch(LookaheadSuccess ls) { return true; }
  }
  private boolean lookaheadParenSearchCondition(int rtns) {
    this.scanDepth = rtns;
    scanToken = scanMarker = token;
    try { return !scanParenSearchCondition(); }
    catch(LookaheadSuccess ls) { return true; }
  }

  // The scan methods return true when the input does not match.
  private boolean scanBooleanTerm()
  {
      // Sequence pattern: each part must match in turn, and the first mismatch is passed straight
      // up without restoring the position.
      if (scanBooleanFactor()) return true;
      if (scanBooleanTermTail()) return true;
      return false;
  }
  private boolean scanLiteral()
  {
      if (scanLiteralAlternatives()) return true;
      return false;
  }
  private boolean scanCastSuffix()
  {
      if (expectScan(34)) return true;
      if (expectScan(48)) return true;
      return false;
  }
  /**
   * Items in the list scan are numeric value expressions, matching how in_predicate parses them
   * with value_expression.
   */
  private boolean scanInValueList()
  {
      if (expectScan(15)) return true;
      if (scanNumericValueExpression()) return true;
      Token xsp;
      while (true) {
          xsp = scanToken;
          // Repetition pattern: the position is saved before each extra item and restored when
          // that item fails, so a partly matched item consumes nothing.
          if (scanInValueListItem()) { scanToken = xsp; break; }
      }
      if (expectScan(16)) return true;
      return false;
  }
  private boolean scanPredicateAlternatives()
  {
      Token xsp;
      // Ordered alternatives: each failure restores scanToken to xsp before the next try, and the
      // whole fails only when the last one fails; the order is the same as in predicate.
      xsp = scanToken;
      if (scanBetweenStart()) {
      scanToken = xsp;
      if (scanInStart()) {
      scanToken = xsp;
      if (scanLikeStart()) {
      scanToken = xsp;
      if (scanNullStart()) {
      scanToken = xsp;
      if (scanQuantifiedStart()) {
      scanToken = xsp;
      if (scanExistsStart()) {
      scanToken = xsp;
      if (scanUniqueStart()) {
      scanToken = xsp;
      if (scanMatchStart()) {
      scanToken = xsp;
      if (scanOverlapsStart()) {
      scanToken = xsp;
      if (scanComparisonStart()) return true;
      }
      }
      }
      }
      }
      }
      }
      }
      }
      return false;
  }
  private boolean scanCollateSuffix()
  {
      if (scanCollateClause()) return true;
      return false;
  }
  private boolean scanNumericPrimarySuffix()
  {
      Token xsp;
      xsp = scanToken;
      // A kind-37 collation is tried first, then the kind-34 and kind-48 pair; both are optional,
      // so failure of both still returns false.
      if (scanCollateSuffix()) {
      scanToken = xsp;
      if (scanCastSuffix()) return true;
      }
      return false;
  }
  private boolean scanValueExpressionPrimary()
  {
      Token xsp;
      xsp = scanToken;
      // The scan order here (literal, set function, other function, mapping name, parenthesised
      // expression, column reference) only decides whether some primary matches;
      // value_expression_primary makes its own choice again while parsing.
      if (scanLiteral()) {
      scanToken = xsp;
      if (scanSetFunctionStart()) {
      scanToken = xsp;
      if (scanOtherFunctionsStart()) {
      scanToken = xsp;
      if (scanMappingNameStart()) {
      scanToken = xsp;
      if (scanParenValueExpression()) {
      scanToken = xsp;
      if (scanColumnReferenceStart()) return true;
      }
      }
      }
      }
      }
      return false;
  }
  private boolean scanInSubquery()
  {
      if (scanSubquery()) return true;
      return false;
  }
  private boolean scanSetQuantifier()
  {
      Token xsp;
      xsp = scanToken;
      if (expectScan(40)) {
      scanToken = xsp;
      if (expectScan(32)) return true;
      }
      return false;
  }
  private boolean scanOrClause()
  {
      if (expectScan(55)) return true;
      // Together with scanSearchConditionTail this recurses, matching zero or more kind-55 clauses
      // each followed by a boolean term.
      if (scanBooleanTerm()) return true;
      if (scanSearchConditionTail()) return true;
      return false;
  }
  private boolean scanSubquery()
  {
      if (expectScan(19)) return true;
      if (expectScan(81)) return true;
      return false;
  }
  private boolean scanSearchConditionTail()
  {
      Token xsp;
      xsp = scanToken;
      // Optional pattern: a failed part restores the position and the method still returns false.
      if (scanOrClause()) {
      scanToken = xsp;
      }
      return false;
  }
  private boolean scanInPredicate()
  {
      if (scanRowValueConstructor()) return true;
      Token xsp;
      xsp = scanToken;
      // The optional kind 53 is skipped on mismatch before kind 45 is required.
      if (expectScan(53)) {
      scanToken = xsp;
      }
      if (expectScan(45)) return true;
      xsp = scanToken;
      if (scanInSubquery()) {
      scanToken = xsp;
      if (scanInValueList()) return true;
      }
      return false;
  }
  private boolean scanNumericPrimary()
  {
      if (scanValueExpressionPrimary()) return true;
      Token xsp;
      xsp = scanToken;
      if (scanNumericPrimarySuffix()) {
      scanToken = xsp;
      }
      return false;
  }
  private boolean scanSetFunctionCall()
  {
      Token xsp;
      xsp = scanToken;
      // Either kind 38 or kind 31 may name the call, the same two kinds set_function_specification
      // accepts.
      if (expectScan(38)) {
      scanToken = xsp;
      if (expectScan(31)) return true;
      }
      if (expectScan(15)) return true;
      xsp = scanToken;
      if (scanSetQuantifier()) {
      scanToken = xsp;
      }
      if (scanNumericValueExpression()) return true;
      if (expectScan(16)) return true;
      return false;
  }
  private boolean scanParamPrefix()
  {
      if (expectScan(84)) return true;
      return false;
  }
  private boolean scanSearchCondition()
  {
      if (scanBooleanTerm()) return true;
      if (scanSearchConditionTail()) return true;
      return false;
  }
  private boolean scanSign()
  {
      Token xsp;
      xsp = scanToken;
      if (expectScan(21)) {
      scanToken = xsp;
      if (expectScan(22)) return true;
      }
      return false;
  }
  private boolean scanFactor()
  {
      Token xsp;
      xsp = scanToken;
      if (scanSign()) {
      scanToken = xsp;
      }
      if (scanNumericPrimary()) return true;
      return false;
  }
  private boolean scanCollateClause()
  {
      if (expectScan(37)) return true;
      if (scanColumnReference()) return true;
      return false;
  }
  private boolean scanNumericValueExpression()
  {
      if (scanNumericValueExpressionBody()) return true;
      return false;
  }
  /**
   * The four tokens of the fixed form; lookaheadCountAll stops after three of them.
   */
  private boolean scanCountAll()
  {
      if (expectScan(38)) return true;
      if (expectScan(15)) return true;
      if (expectScan(20)) return true;
      if (expectScan(16)) return true;
      return false;
  }
  private boolean scanBetweenPredicate()
  {
      if (scanRowValueConstructor()) return true;
      Token xsp;
      xsp = scanToken;
      // Same token order as between_predicate, with the optional kind 53 before kind 36.
      if (expectScan(53)) {
      scanToken = xsp;
      }
      if (expectScan(36)) return true;
      if (scanRowValueConstructor()) return true;
      if (expectScan(33)) return true;
      if (scanRowValueConstructor()) return true;
      return false;
  }
  private boolean scanMatchType()
  {
      Token xsp;
      xsp = scanToken;
      if (expectScan(64)) {
      scanToken = xsp;
      if (expectScan(44)) return true;
      }
      return false;
  }
  private boolean scanSetFunction()
  {
      Token xsp;
      xsp = scanToken;
      if (scanCountAll()) {
      scanToken = xsp;
      if (scanSetFunctionCall()) return true;
      }
      return false;
  }
  private boolean scanDefault()
  {
      if (expectScan(41)) return true;
      return false;
  }
  private boolean scanRightJoinMarker()
  {
      Token xsp;
      xsp = scanToken;
      // Accepts kind 29 or kind 20, the same markers comp_op reads after the operator.
      if (expectScan(29)) {
      scanToken = xsp;
      if (expectScan(20)) return true;
      }
      return false;
  }
  private boolean scanValueExpression()
  {
      if (scanNumericValueExpression()) return true;
      return false;
  }
  private boolean scanOverlapsPredicate()
  {
      if (scanRowValueConstructor()) return true;
      if (expectScan(56)) return true;
      if (scanRowValueConstructor()) return true;
      return false;
  }
  private boolean scanNull()
  {
      if (expectScan(54)) return true;
      return false;
  }
  private boolean scanTerm1Body()
  {
      Token xsp;
      xsp = scanToken;
      // A required kind-20 or kind-23 operator, then a factor and an optional further tail, so
      // repeated operators are matched through scanTerm1's recursion.
      if (expectScan(20)) {
      scanToken = xsp;
      if (expectScan(23)) return true;
      }
      if (scanFactor()) return true;
      if (scanTerm1()) return true;
      return false;
  }
  private boolean scanRowValueConstructorElement()
  {
      Token xsp;
      xsp = scanToken;
      // Tries a value expression, then kind 54, then kind 41; each of the last two is a single
      // token, so their order does not change the result.
      if (scanValueExpression()) {
      scanToken = xsp;
      if (scanNull()) {
      scanToken = xsp;
      if (scanDefault()) return true;
      }
      }
      return false;
  }
  private boolean scanCompOpType4()
  {
      if (expectScan(28)) return true;
      return false;
  }
  private boolean scanAtPrefix()
  {
      if (expectScan(19)) return true;
      return false;
  }
  private boolean scanMappingName()
  {
      Token xsp;
      xsp = scanToken;
      // Kind 19 or kind 84 must precede the kind-81 name, mirroring mapping_name.
      if (scanAtPrefix()) {
      scanToken = xsp;
      if (scanParamPrefix()) return true;
      }
      if (expectScan(81)) return true;
      return false;
  }
  private boolean scanCharacterCollate()
  {
      if (scanCollateClause()) return true;
      return false;
  }
  private boolean scanCompOpType5()
  {
      if (expectScan(25)) return true;
      return false;
  }
  private boolean scanTerm1()
  {
      Token xsp;
      xsp = scanToken;
      // Never reports a mismatch: a failed tail restores the position and returns false.
      if (scanTerm1Body()) {
      scanToken = xsp;
      }
      return false;
  }
  private boolean scanCharacterPrimary()
  {
      if (scanValueExpressionPrimary()) return true;
      return false;
  }
  private boolean scanLiteral69()
  {
      if (expectScan(69)) return true;
      return false;
  }
  private boolean scanCompOpType2()
  {
      if (expectScan(27)) return true;
      return false;
  }
  private boolean scanMatchPredicate()
  {
      if (scanRowValueConstructor()) return true;
      if (expectScan(49)) return true;
      Token xsp;
      xsp = scanToken;
      if (expectScan(62)) {
      scanToken = xsp;
      }
      xsp = scanToken;
      if (scanMatchType()) {
      scanToken = xsp;
      }
      if (scanSubquery()) return true;
      return false;
  }
  private boolean scanCompOpType3()
  {
      if (expectScan(24)) return true;
      return false;
  }
  private boolean scanModuleColumn()
  {
      // Five fixed tokens, the same sequence column_reference consumes in its kind-52 branch.
      if (expectScan(52)) return true;
      if (expectScan(18)) return true;
      if (expectScan(81)) return true;
      if (expectScan(18)) return true;
      if (expectScan(81)) return true;
      return false;
  }
  private boolean scanEscapedFunction()
  {
      // Kind 78, a full function call, then kind 85, as in literal's escaped form.
      if (expectScan(78)) return true;
      if (scanOtherFunctions()) return true;
      if (expectScan(85)) return true;
      return false;
  }
  private boolean scanRowValueConstructorNextElement()
  {
      if (expectScan(17)) return true;
      if (scanRowValueConstructorElement()) return true;
      return false;
  }
  private boolean scanCompOpType0()
  {
      if (expectScan(14)) return true;
      return false;
  }
  private boolean scanTruthLiteral()
  {
      Token xsp;
      xsp = scanToken;
      if (expectScan(60)) {
      scanToken = xsp;
      if (expectScan(43)) return true;
      }
      return false;
  }
  private boolean scanCompOpType1()
  {
      if (expectScan(26)) return true;
      return false;
  }
  private boolean scanTerm()
  {
      if (scanFactor()) return true;
      if (scanTerm1()) return true;
      return false;
  }
  private boolean scanLiteral70()
  {
      if (expectScan(70)) return true;
      return false;
  }
  private boolean scanLiteral80()
  {
      if (expectScan(80)) return true;
      return false;
  }
  /**
   * One required element followed by zero or more elements, each introduced by kind 17.
   */
  private boolean scanRowValueConstructorElements()
  {
      if (scanRowValueConstructorElement()) return true;
      Token xsp;
      while (true) {
          xsp = scanToken;
          if (scanRowValueConstructorNextElement()) { scanToken = xsp; break; }
      }
      return false;
  }
  private boolean scanCharacterFactor()
  {
      if (scanCharacterPrimary()) return true;
      Token xsp;
      xsp = scanToken;
      if (scanCharacterCollate()) {
      scanToken = xsp;
      }
      return false;
  }
  private boolean scanUniquePredicate()
  {
      Token xsp;
      xsp = scanToken;
      // The optional kind 53 comes before kind 62 here, as in unique_predicate.
      if (expectScan(53)) {
      scanToken = xsp;
      }
      if (expectScan(62)) return true;
      if (scanSubquery()) return true;
      return false;
  }
  private boolean scanLeftJoinMarker()
  {
      Token xsp;
      xsp = scanToken;
      if (expectScan(29)) {
      scanToken = xsp;
      if (expectScan(20)) return true;
      }
      return false;
  }
  private boolean scanCompOp()
  {
      Token xsp;
      xsp = scanToken;
      // An optional marker, one of six operator kinds, then an optional marker, mirroring comp_op.
      if (scanLeftJoinMarker()) {
      scanToken = xsp;
      }
      xsp = scanToken;
      if (scanCompOpType0()) {
      scanToken = xsp;
      if (scanCompOpType1()) {
      scanToken = xsp;
      if (scanCompOpType3()) {
      scanToken = xsp;
      if (scanCompOpType2()) {
      scanToken = xsp;
      if (scanCompOpType5()) {
      scanToken = xsp;
      if (scanCompOpType4()) return true;
      }
      }
      }
      }
      }
      xsp = scanToken;
      if (scanRightJoinMarker()) {
      scanToken = xsp;
      }
      return false;
  }
  private boolean scanRowValueConstructorElementStart()
  {
      if (scanRowValueConstructorElement()) return true;
      return false;
  }
  private boolean scanQualifierPrefix()
  {
      if (expectScan(81)) return true;
      if (expectScan(18)) return true;
      return false;
  }
  private boolean scanQualifiedColumn()
  {
      Token xsp;
      // Matches every 81-18 pair greedily and then needs a final 81; because a pair must end in
      // 18, a lone 81 before any other kind fails the pair, is restored and is then taken as the
      // final name.
      while (true) {
          xsp = scanToken;
          if (scanQualifierPrefix()) { scanToken = xsp; break; }
      }
      if (expectScan(81)) return true;
      return false;
  }
  private boolean scanRowValueConstructorList()
  {
      if (expectScan(15)) return true;
      if (scanRowValueConstructorElements()) return true;
      if (expectScan(16)) return true;
      return false;
  }
  private boolean scanLiteral79()
  {
      if (expectScan(79)) return true;
      return false;
  }
  private boolean scanNumericValueExpression1Body()
  {
      Token xsp;
      xsp = scanToken;
      // Requires one of kinds 21, 22 or 30 before the term, the same operators
      // numeric_value_expression_1 accepts.
      if (expectScan(21)) {
      scanToken = xsp;
      if (expectScan(22)) {
      scanToken = xsp;
      if (expectScan(30)) return true;
      }
      }
      if (scanTerm()) return true;
      if (scanNumericValueExpression1()) return true;
      return false;
  }
  private boolean scanLiteralAlternatives()
  {
      Token xsp;
      xsp = scanToken;
      // Tries the literal kinds 79, 80, 60 or 43, 70, the escaped form, 69, 68 and 67 in turn,
      // restoring the position after each failure.
      if (scanLiteral79()) {
      scanToken = xsp;
      if (scanLiteral80()) {
      scanToken = xsp;
      if (scanTruthLiteral()) {
      scanToken = xsp;
      if (scanLiteral70()) {
      scanToken = xsp;
      if (scanEscapedFunction()) {
      scanToken = xsp;
      if (scanLiteral69()) {
      scanToken = xsp;
      if (expectScan(68)) {
      scanToken = xsp;
      if (expectScan(67)) return true;
      }
      }
      }
      }
      }
      }
      }
      return false;
  }
  private boolean scanExistsPredicate()
  {
      Token xsp;
      xsp = scanToken;
      if (expectScan(53)) {
      scanToken = xsp;
      }
      if (expectScan(63)) return true;
      if (scanSubquery()) return true;
      return false;
  }
  /**
   * Same shape as the optional test at the end of boolean_factor: kind 46, optional 53, then 60,
   * 43 or 61.
   */
  private boolean scanTruthTest()
  {
      if (expectScan(46)) return true;
      Token xsp;
      xsp = scanToken;
      if (expectScan(53)) {
      scanToken = xsp;
      }
      xsp = scanToken;
      if (expectScan(60)) {
      scanToken = xsp;
      if (expectScan(43)) {
      scanToken = xsp;
      if (expectScan(61)) return true;
      }
      }
      return false;
  }
  private boolean scanComparisonPredicate()
  {
      if (scanRowValueConstructor()) return true;
      if (scanCompOp()) return true;
      if (scanRowValueConstructor()) return true;
      return false;
  }
  private boolean scanFunctionArgument()
  {
      if (expectScan(17)) return true;
      if (scanNumericValueExpression()) return true;
      return false;
  }
  /**
   * Optional wrapper: a missing or failed tail still returns false.
   */
  private boolean scanNumericValueExpression1()
  {
      Token xsp;
      xsp = scanToken;
      if (scanNumericValueExpression1Body()) {
      scanToken = xsp;
      }
      return false;
  }
  private boolean scanPredicate()
  {
      if (scanPredicateAlternatives()) return true;
      return false;
  }
  private boolean scanConcatenation()
  {
      if (expectScan(30)) return true;
      if (scanCharacterFactor()) return true;
      if (scanCharacterValueExpression1()) return true;
      return false;
  }
  private boolean scanRowValueConstructor()
  {
      Token xsp;
      xsp = scanToken;
      // Tries the list form first and the single element second, the same order
      // row_value_constructor uses.
      if (scanRowValueConstructorList()) {
      scanToken = xsp;
      if (scanRowValueConstructorElementStart()) return true;
      }
      return false;
  }
  private boolean scanAny()
  {
      if (expectScan(66)) return true;
      return false;
  }
  private boolean scanComparisonStart()
  {
      if (scanComparisonPredicate()) return true;
      return false;
  }
  private boolean scanSome()
  {
      if (expectScan(65)) return true;
      return false;
  }
  private boolean scanAll()
  {
      if (expectScan(32)) return true;
      return false;
  }
  private boolean scanFunctionArguments()
  {
      if (scanNumericValueExpression()) return true;
      Token xsp;
      while (true) {
          xsp = scanToken;
          if (scanFunctionArgument()) { scanToken = xsp; break; }
      }
      return false;
  }
  private boolean scanOverlapsStart()
  {
      if (scanOverlapsPredicate()) return true;
      return false;
  }
  private boolean scanCharacterValueExpression1()
  {
      Token xsp;
      xsp = scanToken;
      if (scanConcatenation()) {
      scanToken = xsp;
      }
      return false;
  }
  private boolean scanFunctionAtPrefix()
  {
      if (expectScan(19)) return true;
      return false;
  }
  private boolean scanQuantifiedPredicate()
  {
      if (scanRowValueConstructor()) return true;
      if (scanCompOp()) return true;
      Token xsp;
      xsp = scanToken;
      // Accepts kind 32, 65 or 66, the three quantifiers quantified_comparison_predicate maps to
      // ALL, SOME and ANY.
      if (scanAll()) {
      scanToken = xsp;
      if (scanSome()) {
      scanToken = xsp;
      if (scanAny()) return true;
      }
      }
      if (scanSubquery()) return true;
      return false;
  }
  private boolean scanParenSearchCondition()
  {
      if (expectScan(15)) return true;
      if (scanSearchCondition()) return true;
      if (expectScan(16)) return true;
      return false;
  }
  private boolean scanColumnReference()
  {
      Token xsp;
      xsp = scanToken;
      // The qualified chain is tried before the kind-52 form; since each begins with a different
      // kind, at most one of them can match.
      if (scanQualifiedColumn()) {
      scanToken = xsp;
      if (scanModuleColumn()) return true;
      }
      return false;
  }
  private boolean scanNumericValueExpressionBody()
  {
      if (scanTerm()) return true;
      if (scanNumericValueExpression1()) return true;
      return false;
  }
  private boolean scanMatchStart()
  {
      if (scanMatchPredicate()) return true;
      return false;
  }
  private boolean scanColumnReferenceStart()
  {
      if (scanColumnReference()) return true;
      return false;
  }
  private boolean scanUniqueStart()
  {
      if (scanUniquePredicate()) return true;
      return false;
  }
  private boolean scanOtherFunctions()
  {
      Token xsp;
      xsp = scanToken;
      if (scanFunctionAtPrefix()) {
      scanToken = xsp;
      }
      xsp = scanToken;
      // The name alternatives are kinds 39, 58, 59 and 81, the same set other_functions accepts.
      if (expectScan(39)) {
      scanToken = xsp;
      if (expectScan(58)) {
      scanToken = xsp;
      if (expectScan(59)) {
      scanToken = xsp;
      if (expectScan(81)) return true;
      }
      }
      }
      if (expectScan(15)) return true;
      xsp = scanToken;
      // Arguments are optional, so kind 15 followed directly by 16 matches.
      if (scanFunctionArguments()) {
      scanToken = xsp;
      }
      if (expectScan(16)) return true;
      return false;
  }
  private boolean scanNullPredicate()
  {
      if (scanRowValueConstructor()) return true;
      if (expectScan(46)) return true;
      Token xsp;
      xsp = scanToken;
      if (expectScan(53)) {
      scanToken = xsp;
      }
      if (expectScan(54)) return true;
      return false;
  }
  private boolean scanCharacterValueExpression()
  {
      if (scanCharacterFactor()) return true;
      if (scanCharacterValueExpression1()) return true;
      return false;
  }
  private boolean scanExistsStart()
  {
      if (scanExistsPredicate()) return true;
      return false;
  }
  private boolean scanNot()
  {
      if (expectScan(53)) return true;
      return false;
  }
  private boolean scanParenValueExpression()
  {
      if (expectScan(15)) return true;
      if (scanNumericValueExpression()) return true;
      if (expectScan(16)) return true;
      return false;
  }
  private boolean scanBooleanFactor()
  {
      Token xsp;
      xsp = scanToken;
      if (scanNot()) {
      scanToken = xsp;
      }
      xsp = scanToken;
      // The parenthesised condition is tried before a plain predicate, the same order
      // boolean_factor uses.
      if (scanParenSearchCondition()) {
      scanToken = xsp;
      if (scanPredicate()) return true;
      }
      xsp = scanToken;
      if (scanTruthTest()) {
      scanToken = xsp;
      }
      return false;
  }
  private boolean scanQuantifiedStart()
  {
      if (scanQuantifiedPredicate()) return true;
      return false;
  }
  private boolean scanMappingNameStart()
  {
      if (scanMappingName()) return true;
      return false;
  }
  private boolean scanEscapeClause()
  {
      if (expectScan(42)) return true;
      if (scanCharacterValueExpression()) return true;
      return false;
  }
  private boolean scanNullStart()
  {
      if (scanNullPredicate()) return true;
      return false;
  }
  private boolean scanOtherFunctionsStart()
  {
      if (scanOtherFunctions()) return true;
      return false;
  }
  private boolean scanLikePredicate()
  {
      // Character expressions on both sides, optional kind 53 before kind 47 and an optional
      // escape part, mirroring like_predicate.
      if (scanCharacterValueExpression()) return true;
      Token xsp;
      xsp = scanToken;
      if (expectScan(53)) {
      scanToken = xsp;
      }
      if (expectScan(47)) return true;
      if (scanCharacterValueExpression()) return true;
      xsp = scanToken;
      if (scanEscapeClause()) {
      scanToken = xsp;
      }
      return false;
  }
  private boolean scanLikeStart()
  {
      if (scanLikePredicate()) return true;
      return false;
  }
  private boolean scanSetFunctionStart()
  {
      if (scanSetFunction()) return true;
      return false;
  }
  private boolean scanAndClause()
  {
      if (expectScan(33)) return true;
      if (scanBooleanFactor()) return true;
      if (scanBooleanTermTail()) return true;
      return false;
  }
  private boolean scanInStart()
  {
      if (scanInPredicate()) return true;
      return false;
  }
  private boolean scanBooleanTermTail()
  {
      Token xsp;
      xsp = scanToken;
      // Optional and recursive through scanAndClause, giving zero or more kind-33 clauses each
      // followed by a boolean factor.
      if (scanAndClause()) {
      scanToken = xsp;
      }
      return false;
  }
  private boolean scanBetweenStart()
  {
      if (scanBetweenPredicate()) return true;
      return false;
  }
  private boolean scanInValueListItem()
  {
      if (expectScan(17)) return true;
      if (scanNumericValueExpression()) return true;
      return false;
  }

  /**
   * Read only by getToken: when true, indexes are counted from scanToken instead of token.
   */
  public boolean lookingAhead = false;
  private boolean appendFlag;

  public SQLSearchConditionParser(InputStream stream) { this(stream, null); }
  public SQLSearchConditionParser(InputStream stream, String encoding)
  {
      // An UnsupportedEncodingException is rethrown unchecked, so callers see a RuntimeException
      // for an encoding name that cannot be used.
      try
      { jj_input_stream = new JavaCharStream(stream, encoding, 1, 1); }
      catch (UnsupportedEncodingException e)
      { throw new RuntimeException(e); }
      token_source = new SQLSearchConditionParserTokenManager(jj_input_stream);
      // A fresh empty Token acts as the consumed-token anchor; the first real token is fetched
      // into its next link on demand.
      token = new Token();
      // Starting at -1 forces the first peek to fetch a token instead of trusting a stale kind.
      currentKind = -1;
  }

  /** Reinitialise. */
  public void ReInit(InputStream stream) { ReInit(stream, null); }
  /** Reinitialise. */
  public void ReInit(InputStream stream, String encoding)
  {
      try
      { jj_input_stream.ReInit(stream, encoding, 1, 1); }
      catch (UnsupportedEncodingException e)
      { throw new RuntimeException(e); }
      // Replacing token below drops every token read ahead from the previous input, so none of it
      // is reused.
      token_source.ReInit(jj_input_stream);
      token = new Token();
      currentKind = -1;
  }

  /** Constructor. */
  public SQLSearchConditionParser(Reader stream)
  {
      jj_input_stream = new JavaCharStream(stream, 1, 1);
      token_source = new SQLSearchConditionParserTokenManager(jj_input_stream);
      token = new Token();
      currentKind = -1;
  }

  /** Reinitialise. */
  public void ReInit(Reader stream)
  {
      jj_input_stream.ReInit(stream, 1, 1);
      token_source.ReInit(jj_input_stream);
      token = new Token();
      currentKind = -1;
  }

  /** Constructor with generated Token Manager. */
  public SQLSearchConditionParser(SQLSearchConditionParserTokenManager tm)
  {
      // The given token manager is used as is; the chain restarts from a new empty Token.
      token_source = tm;
      token = new Token();
      currentKind = -1;
  }

  /** Reinitialise. */
  public void ReInit(SQLSearchConditionParserTokenManager tm)
  {
      token_source = tm;
      token = new Token();
      currentKind = -1;
  }

  /**
   * Consumes the next token, reusing it if a peek or lookahead has already linked it. On a kind
   * mismatch, token moves back to the previous token, so the offending token stays at token.next
   * for generateParseException and for any later read.
   */
  final private Token expect(int kind) throws ParseException
  {
    Token oldToken;
    if ((oldToken = token).next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    // Reset on both success and failure, because token has moved either way and the cached kind no
    // longer applies.
    currentKind = -1;
    if (token.kind == kind)
        return token;
    token = oldToken;
    throw generateParseException();
  }

  /**
   * Extends Error so it can leave any depth of scan calls, none of which declare exceptions, and
   * reach the wrapper's catch; one shared instance is reused for every throw.
   */
  static private final class LookaheadSuccess extends java.lang.Error { }
  final private LookaheadSuccess lookaheadSuccess = new LookaheadSuccess();

  // Advances the lookahead position by one token; returns true on mismatch.
  final private boolean expectScan(int kind)
  {
    // At the marker, the step reaches a token this lookahead has not visited, so it uses up budget
    // and moves the marker; behind the marker, after backtracking, steps cost nothing.
    if (scanToken == scanMarker) {
      scanDepth--;
      if (scanToken.next == null) {
        // A newly fetched token is linked into the chain, so a later expect or fetchKind takes the
        // same token instead of reading a new one.
        scanMarker = scanToken = (scanToken.next = token_source.getNextToken());
      } else {
        scanMarker = scanToken = scanToken.next;
      }
    } else {
      scanToken = scanToken.next;
    }
    if (scanToken.kind != kind) return true;
    // Success is declared only on a match that uses the last allowed new token; the budget also
    // shrinks on a mismatch. Example: with depth 2 and input 81 18, the first step leaves depth 1,
    // the second leaves 0 at the marker and throws.
    if (scanDepth == 0 && scanToken == scanMarker) throw lookaheadSuccess;
    return false;
  }


/** Get the next Token. */
  final public Token getNextToken() {
    // Consumes one token without checking its kind, fetching and linking it if it is not yet
    // buffered.
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    currentKind = -1;
    return token;
  }

/** Get the specific Token. */
  final public Token getToken(int index) {
    // Index 0 returns the base token itself and index 1 the token after it, fetched and linked if
    // absent.
    Token t = lookingAhead ? scanToken : token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = token_source.getNextToken();
    }
    return t;
  }

  final private int fetchKind() {
    // Peeks without consuming: token stays where it is, and a fetched token is linked as
    // token.next so that the next expect takes it.
    if ((jj_nt = token.next) == null) {
      return (currentKind = (token.next = token_source.getNextToken()).kind);
    } else {
      return (currentKind = jj_nt.kind);
    }
  }

  public ParseException generateParseException() {
    Token outernextToken;
    String image;
    int line, column;
	// expect restores token before calling this, so token.next is the token that failed to match,
	// and its start line and column go into the message.
	outernextToken = token.next;
    line = outernextToken.beginLine;
    column = outernextToken.beginColumn;
	// For a token of kind 0 the message uses the constants table's entry instead of the token's
	// own image.
	image = (outernextToken.kind == 0) ? tokenImage[0] : outernextToken.image;
	return new ParseException("Parse error at line " + line + ", column " + column + ".  Encountered: " + image);
  }

  /**
   * Both tracing methods have empty bodies, so calling them changes nothing.
   */
  final public void enable_tracing() {
  }

  final public void disable_tracing() {
  }
}
