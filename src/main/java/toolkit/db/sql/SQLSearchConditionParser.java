/*
 * Recursive-descent parser that turns a token stream for a search condition into a tree of
 * CritNode objects whose leaves hold typed predicate objects built from row values, value
 * expressions, functions, literals and column references. Each grammar rule is a method that takes
 * tokens through consumeToken and picks between alternatives either by peeking at the next token's
 * kind, cached in jj_ntk, or by calling a lookahead method that runs a matching scan method over
 * the token list within a token budget without consuming anything. The token list is shared state:
 * token is the last consumed token, tokens fetched by peeks and scans are linked after it and
 * reused when consumed, and jj_scanpos, jj_lastpos and jj_la belong only to the scan in progress.
 * A caller builds the parser on an input or calls ReInit, sets nameFinder, then calls
 * search_condition, which returns the root node or throws ParseException at the first token that
 * fits no rule.
 */
package toolkit.db.sql;

import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Parses a search condition supplied in text form and recursively builds a
 * tree of {@link CritNode} objects from it.
 */

public class SQLSearchConditionParser implements
        SQLSearchConditionParserConstants {

    /**
     * Helper shared with the parse tree: search_condition and boolean_factor pass it into the
     * CritNode objects they create, boolean_factor hands it to Predicate.isLocal for every
     * predicate, and mapping_name calls it directly with no null check, so it must be assigned
     * before parsing any input that contains a mapping name.
     */
    public NameFinder nameFinder = null;

    /**
     * Column reference: up to four dot-separated identifiers, or the prefixed
     * form that marks the reference with {@code modId}.
     */
    final public ColumnReference column_reference() throws ParseException {
        ColumnReference cr = new ColumnReference();
        Token id1 = null;
        // Slots for up to four identifier tokens in source order; which slots end up non-null
        // decides below how the names are spread over catalog, schema, table and column.
        Token[] t = new Token[4];
        int idx = 0;

        for (int i = 0; i < 4; i++) {
            t[i] = null;
        }

        // The choice rests on the kind of the next token: jj_ntk holds it when it has already been
        // peeked, and is -1 right after any consumption, in which case peekKind fetches and caches
        // it. The same pattern decides every switch in the parse methods.
        switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
        case 81:
            // Each pass checks, with a two-token budget, that an identifier is followed by a kind
            // 18 token before consuming the pair. Only the first three prefixes are stored, so idx
            // stops at 3 and the final identifier always has a free slot; any later prefixes are
            // consumed without being stored.
            while (lookaheadQualifierPrefix(2)) {
                id1 = consumeToken(81);
                consumeToken(18);
                if (idx < 3) {
                    t[idx++] = id1;
                }
            }
            // The last identifier is the column. For a.b.c the loop stores a in t[0] and b in
            // t[1], this line stores c in t[2], and the chain below sets col to c, tab to b and
            // sch to a, leaving cat untouched.
            t[idx] = consumeToken(81);

            // The highest filled slot decides the shape: four parts fill catalog, schema, table
            // and column, and each shorter form drops the leading qualifiers one at a time, down
            // to a bare column name.
            if (t[3] != null) {
                cr.col = t[3].image;
                cr.tab = t[2].image;
                cr.sch = t[1].image;
                cr.cat = t[0].image;
                break;
            } else if (t[2] != null) {
                cr.col = t[2].image;
                cr.tab = t[1].image;
                cr.sch = t[0].image;
                break;
            } else if (t[1] != null) {
                cr.col = t[1].image;
                cr.tab = t[0].image;
                break;
            } else if (t[0] != null) {
                cr.col = t[0].image;
                break;
            }
            break;
        // Prefixed form: kind 52, kind 18, table identifier, kind 18, column identifier. Exactly
        // two names are taken, no schema or catalog is possible, and modId marks the reference as
        // coming from this form.
        case 52:
            consumeToken(52);
            consumeToken(18);
            t[0] = consumeToken(81);
            consumeToken(18);
            t[1] = consumeToken(81);
            cr.col = t[1].image;
            cr.tab = t[0].image;
            cr.modId = true;
            break;
        // No other first token can start a column reference. consumeToken(-1) throws the
        // ParseException from generateParseException, with line and column, unless the next token
        // really has kind -1; only then is the bare ParseException thrown. Every default branch
        // below uses this pair the same way.
        default:
            consumeToken(-1);
            throw new ParseException();
        }
        return cr;
    }

    /**
     * Mapping name: an identifier prefixed either by an at sign or by an SQL
     * parameter reference.
     */
    final public MappingName mapping_name() throws ParseException {
        MappingName mn = new MappingName();
        String prefix = "";
        Token id = null;
        // Exactly one prefix is required: kind 19 sets hasAt and kind 84 sets isSqlParam. The
        // identifier after it supplies the name; the prefix token itself is not kept.
        switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
        case 19:
            consumeToken(19);
            mn.hasAt = true;
            break;
        case 84:
            consumeToken(84);
            mn.isSqlParam = true;
            break;
        default:
            consumeToken(-1);
            throw new ParseException();
        }
        id = consumeToken(81);
        mn.name = id.image;
        // The finder may return its own MappingName in place of the parsed one; a null reply keeps
        // the parsed object, so the method never returns null. A null nameFinder makes this line
        // throw NullPointerException.
        MappingName ret = nameFinder.getFormulaMappingName(mn);
        return ret != null ? ret : mn;
    }

    /** Parses an aggregate function */
    final public SetFunction set_function_specification()
            throws ParseException {
        SetFunction sf = new SetFunction();
        String prefix = "SETFUNCTION";
        Token id2;
        Token id1 = null;
        // Kind 38 starts both the asterisk form flagged by countAstId and the general form, so a
        // lookahead checks for kinds 38, 15 and 20 first. With a budget of three the closing kind
        // 16 is not examined here; consumeToken enforces it below and throws if it is absent.
        if (lookaheadCountAsterisk(3)) {
            consumeToken(38);
            consumeToken(15);
            consumeToken(20);
            consumeToken(16);
            sf.countAstId = true;
        } else {
            switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
            case 31:
            case 38:
                // The function token is kind 31 or 38; its image later becomes funcName. No other
                // first token is accepted.
                switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
                case 31:
                    id2 = consumeToken(31);
                    break;
                case 38:
                    id2 = consumeToken(38);
                    break;
                default:
                    consumeToken(-1);
                    throw new ParseException();
                }
                consumeToken(15);
                // An optional quantifier token of kind 32 or 40 may come right after the opening
                // kind 15; its image is stored in quant, and quant is left untouched when it is
                // absent.
                switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
                case 32:
                case 40:
                    switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
                    case 32:
                        id1 = consumeToken(32);
                        break;
                    case 40:
                        id1 = consumeToken(40);
                        break;
                    default:
                        consumeToken(-1);
                        throw new ParseException();
                    }
                    break;
                default:
                    break;
                }
                // The single argument is a full value expression, so arithmetic, nested functions
                // and parenthesized values are allowed between the parentheses; only one argument
                // is read, and a kind 17 separator here fails at the closing consumeToken.
                sf.valExp = value_expression();
                consumeToken(16);
                if (id2 != null) {
                    sf.funcName = id2.image;
                }
                if (id1 != null) {
                    sf.quant = id1.image;
                }
                break;
            default:
                consumeToken(-1);
                throw new ParseException();
            }
        }
        return sf;
    }

    /** Parses a scalar function call with its argument list */
    final public OtherFunction other_functions() throws ParseException {
        OtherFunction of = new OtherFunction();
        Token t = null;
        Token id1 = null;
        // An optional leading kind 19 sets atId; the token is held in t but not stored anywhere
        // else.
        switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
        case 19:
            t = consumeToken(19);
            of.atId = true;
            break;
        default:
            break;
        }
        // The function name is one of kinds 39, 58, 59 or a plain identifier of kind 81; its image
        // becomes funcName once the whole call has parsed.
        switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
        case 39:
            id1 = consumeToken(39);
            break;
        case 58:
            id1 = consumeToken(58);
            break;
        case 59:
            id1 = consumeToken(59);
            break;
        case 81:
            id1 = consumeToken(81);
            break;
        default:
            consumeToken(-1);
            throw new ParseException();
        }
        consumeToken(15);
        // The listed kinds are the tokens that can begin a value expression, so seeing one of them
        // starts the argument list; any other token, normally the closing kind 16, leaves the list
        // empty, which makes a call with no arguments valid.
        switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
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
            of.addElement(value_expression());
            // Loops while the next token is kind 17. Each separator must be followed by another
            // value expression, so a trailing separator fails inside value_expression rather than
            // ending the list.
            label_2: while (true) {
                switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
                case 17:
                    ;
                    break;
                default:
                    break label_2;
                }
                consumeToken(17);
                of.addElement(value_expression());
            }
            break;
        default:
            break;
        }
        consumeToken(16);
        // funcName is only set after the closing kind 16 has been consumed, so a failed call never
        // leaves a half-filled name behind.
        of.funcName = id1.image;
        return of;
    }

    /**
     * Literal: a literal token or an escaped function call, which is rendered
     * as <code>{fn ...}</code>.
     */
    final public Literal literal() throws ParseException {
        Literal l = new Literal();
        Token t = null;
        OtherFunction f = null;
        // Type codes by token: kinds 43 and 60 give 3, 79 gives 2, 80 gives 1, kind 70 and the
        // function escape give 4; kinds 67, 68 and 69 leave type at whatever value Literal starts
        // with.
        switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
        case 43:
        case 60:
            switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
            case 43:
                t = consumeToken(43);
                break;
            case 60:
                t = consumeToken(60);
                break;
            default:
                consumeToken(-1);
                throw new ParseException();
            }
            l.type = 3;
            break;
        case 67:
            t = consumeToken(67);
            break;
        case 68:
            t = consumeToken(68);
            break;
        case 69:
            t = consumeToken(69);
            break;
        case 70:
            t = consumeToken(70);
            l.type = 4;
            break;
        case 78:
            // Function escape: kind 78, a complete other_functions call, then kind 85. No single
            // token is kept, so t stays null and str is built from the function object instead.
            consumeToken(78);
            f = other_functions();
            consumeToken(85);
            l.type = 4;
            break;
        case 79:
            t = consumeToken(79);
            l.type = 2;
            break;
        case 80:
            t = consumeToken(80);
            l.type = 1;
            break;
        default:
            consumeToken(-1);
            throw new ParseException();
        }
        // str becomes the function's toString wrapped as {fn ...}; if OtherFunction.toString
        // returned F(x), str would be {fn F(x)}. Otherwise it is the raw image of the literal
        // token.
        if (f != null) {
            l.str = "{fn " + f.toString() + "}";
        } else {
            l.str = t.image;
        }
        return l;
    }

    /** Value expression: always parsed as a numeric value expression. */
    final public ValueExpression value_expression() throws ParseException {
        ValueExpression ve = new ValueExpression();
        String alias = "";

        // Only the numeric form is ever tried, so every value expression is a chain of terms and
        // factors; character operands reach like_predicate through character_value_expression
        // instead. type 1 records that the numeric form was used.
        ve.obj = numeric_value_expression();
        ve.type = 1;
        return ve;
    }

    /**
     * Value expression primary: set function, literal, other function,
     * mapping name, parenthesized value expression or column reference.
     */
    final public ValueExpressionPrimary value_expression_primary()
            throws ParseException {
        // Type codes set below: 0 literal, 1 set function, 2 other function, 3 column reference, 4
        // parenthesized value expression, 8 mapping name.
        ValueExpressionPrimary vep = new ValueExpressionPrimary();
        String alias = "";

        // Set functions and literals are recognised by their first token alone; the remaining
        // forms share first tokens such as kind 19 and identifiers, so they go through syntactic
        // lookahead in the default branch.
        switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
        case 31:
        case 38:
            vep.obj = set_function_specification();
            vep.type = 1;
            break;
        case 43:
        case 60:
        case 67:
        case 68:
        case 69:
        case 70:
        case 78:
        case 79:
        case 80:
            vep.obj = literal();
            vep.type = 0;
            break;
        default:
            // Order matters: a function call is an optional kind 19 and a name followed by kind
            // 15, so the three-token function check runs first, then the mapping-name check, and a
            // column reference, which also starts with an identifier, is only tried last. For kind
            // 19, x, kind 15 the first check succeeds; for kind 19, x and then any other token it
            // fails and mapping_name is taken.
            if (lookaheadOtherFunction(3)) {
                vep.obj = other_functions();
                vep.type = 2;
            } else if (lookaheadMappingName(6)) {
                vep.obj = mapping_name();
                vep.type = 8;
            } else if (lookaheadParenthesizedValue(10)) {
                consumeToken(15);
                vep.obj = value_expression();
                vep.type = 4;
                consumeToken(16);
            } else {
                switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
                case 52:
                case 81:
                    vep.obj = column_reference();
                    vep.type = 3;
                    break;
                default:
                    consumeToken(-1);
                    throw new ParseException();
                }
            }
        }
        return vep;
    }

    final public NumericValueExpression numeric_value_expression()
            throws ParseException {
        NumericValueExpression num = new NumericValueExpression();

        // Builds a right-leaning chain: the first term here, then numeric_value_expression_1 for
        // each further operator. For term A, kind 21, term B, kind 30, term C the result is {A,
        // {image of 21, B, {image of 30, C, null}}}.
        num.term = term();
        num.numExp1 = numeric_value_expression_1();
        return num;
    }

    final public NumericValueExpression1 numeric_value_expression_1()
            throws ParseException {
        NumericValueExpression1 num = null;
        Token sn = null;
        // The chain continues only on kind 21, 22 or 30; any other token returns null, which ends
        // the chain in the caller.
        switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
        case 21:
        case 22:
        case 30:
            num = new NumericValueExpression1();
            switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
            case 21:
                sn = consumeToken(21);
                break;
            case 22:
                sn = consumeToken(22);
                break;
            case 30:
                sn = consumeToken(30);
                break;
            default:
                consumeToken(-1);
                throw new ParseException();
            }
            num.term = term();
            num.numExp1 = numeric_value_expression_1();
            // The sign is stored after the recursive calls, so it belongs to this link; if either
            // call throws, no partial link is returned.
            num.sign = sn.image;
            break;
        default:
            break;
        }
        return num;
    }

    final public Term term() throws ParseException {
        Term t = new Term();

        // Same right-leaning shape as numeric expressions one level tighter: factors joined by
        // kind 20 or 23, ending in a null term1.
        t.fct = factor();
        t.term1 = term_1();
        return t;
    }

    final public Term1 term_1() throws ParseException {
        Term1 t = null;
        Token fd = null;
        // Kind 20 also appears in comp_op as an optional marker beside a comparison operator, so
        // one peeked token is not enough: the lookahead requires kind 20 or 23 followed by a whole
        // factor before treating it as another step. A null return ends the chain.
        if (lookaheadTermTail(20)) {
            t = new Term1();
            switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
            case 20:
                fd = consumeToken(20);
                break;
            case 23:
                fd = consumeToken(23);
                break;
            default:
                consumeToken(-1);
                throw new ParseException();
            }
            t.fct = factor();
            t.term1 = term_1();
            t.sign = fd.image;
        }
        return t;
    }

    final public Factor factor() throws ParseException {
        Factor f = new Factor();
        Token sn = null;
        // An optional leading kind 21 or 22 is recorded as this factor's sign; without it sign is
        // left untouched.
        switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
        case 21:
        case 22:
            switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
            case 21:
                sn = consumeToken(21);
                break;
            case 22:
                sn = consumeToken(22);
                break;
            default:
                consumeToken(-1);
                throw new ParseException();
            }
            break;
        default:
            break;
        }
        f.numPrim = numeric_primary();
        if (sn != null) {
            f.sign = sn.image;
        }
        return f;
    }

    final public NumericPrimary numeric_primary() throws ParseException {
        NumericPrimary np = new NumericPrimary();
        np.obj = value_expression_primary();
        np.type = 0;
        // After the primary an optional suffix may follow: kind 34 must be followed by kind 48 and
        // both images are joined with one space into extra, or kind 37 starts a collate clause
        // whose full text becomes extra.
        switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
        case 34:
        case 37:
            switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
            case 34:
                Token t0 = consumeToken(34);
                Token t1 = consumeToken(48);
                np.extra = t0.image + " " + t1.image;
                break;
            case 37:
                np.extra = collate_clause();
                break;
            default:
                consumeToken(-1);
                throw new ParseException();
            }
            break;
        default:
            break;
        }
        return np;
    }

    final public CharValueExpression character_value_expression()
            throws ParseException {
        CharValueExpression cve = new CharValueExpression();
        // Character factors joined by kind 30, built as a right-leaning chain that ends in null,
        // like the numeric chain.
        cve.cf = character_factor();
        cve.charVal1 = character_value_expression_1();
        return cve;
    }

    final public CharValueExpression1 character_value_expression_1()
            throws ParseException {
        CharValueExpression1 cve1 = new CharValueExpression1();
        String op = "";
        String alias = "";
        String test = "";
        // Unlike numeric_value_expression_1, the link object is created before the check, but null
        // is still returned when the next token is not kind 30.
        switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
        case 30:
            consumeToken(30);
            cve1.cf = character_factor();
            cve1.charVal1 = character_value_expression_1();
            return cve1;
        default:
            return null;
        }
    }

    final public CharFactor character_factor() throws ParseException {
        CharFactor cf = new CharFactor();
        cf.cp = character_primary();
        // An optional collate clause may follow the primary; cc is left untouched when kind 37
        // does not come next.
        switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
        case 37:
            cf.cc = collate_clause();
            break;
        default:
            break;
        }
        return cf;
    }

    final public CharPrimary character_primary() throws ParseException {
        CharPrimary cp = new CharPrimary();
        String alias = "";
        // Reuses the value expression primary rule, so any primary allowed in arithmetic is
        // allowed in a character expression; type is always 0.
        cp.obj = value_expression_primary();
        cp.type = 0;
        return cp;
    }

    final public RowValueConstructor row_value_constructor()
            throws ParseException {
        RowValueConstructor rvc = new RowValueConstructor();
        String alias = "";
        // The parenthesized list is tried first, so input of kind 15, a, kind 16 becomes a
        // one-element list of type 1 rather than an element whose value is a parenthesized
        // expression. When neither lookahead matches, the error is raised at the current token.
        if (lookaheadRowList(10)) {
            consumeToken(15);
            rvc.obj = row_value_constructor_list();
            consumeToken(16);
            rvc.type = 1;
        } else if (lookaheadRowElement(20)) {
            rvc.obj = row_value_constructor_element();
        } else {
            consumeToken(-1);
            throw new ParseException();
        }
        return rvc;
    }

    final public RowValueConstructorList row_value_constructor_list()
            throws ParseException {
        RowValueConstructorList rvcl = new RowValueConstructorList();
        String alias = "";
        rvcl.addElement(row_value_constructor_element());
        // Elements are separated by kind 17; the loop stops at the first other token, and the
        // caller then requires kind 16.
        label_3: while (true) {
            switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
            case 17:
                ;
                break;
            default:
                break label_3;
            }
            consumeToken(17);
            rvcl.addElement(row_value_constructor_element());
        }
        return rvcl;
    }

    final public RowValueConstructorElement row_value_constructor_element()
            throws ParseException {
        RowValueConstructorElement rvce = new RowValueConstructorElement();
        String alias = "";
        // A value expression gives type 0; otherwise kind 41 gives type 2 and kind 54 gives type
        // 1, and valExp stays unset for those two.
        if (lookaheadRowElementValue(20)) {
            rvce.valExp = value_expression();
            rvce.type = 0;
        } else {
            switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
            case 41:
                consumeToken(41);
                rvce.type = 2;
                break;
            case 54:
                consumeToken(54);
                rvce.type = 1;
                break;
            default:
                consumeToken(-1);
                throw new ParseException();
            }
        }
        return rvce;
    }

    final public String collate_clause() throws ParseException {
        String clause = " COLLATE ";
        ColumnReference cr = null;
        // Kind 37, then a column reference; the returned text is " COLLATE " followed by the
        // reference's toString, with a leading space so it can be appended straight after the
        // primary.
        consumeToken(37);
        cr = column_reference();
        return clause + cr.toString();
    }

    final public Subquery subquery() throws ParseException {
        Subquery sq;
        Token t;
        // A subquery here is only a named reference: kind 19 followed by an identifier whose image
        // becomes name. No nested query text is parsed.
        consumeToken(19);
        t = consumeToken(81);
        sq = new Subquery();
        sq.name = t.image;
        return sq;
    }

    final public Predicate predicate() throws ParseException {
        Predicate p = new Predicate();

        // Forms are tested in a fixed order and the first whose lookahead matches is parsed;
        // scanPredicateAlternatives uses the same order. Type codes: 0 comparison, 1 quantified
        // comparison, 2 between, 3 in, 4 like, 5 null, 6 exists, 7 unique, 8 match, 9 overlaps.
        // Each check may read up to 100 new tokens, the comparison check up to 180; a form whose
        // first budget-worth of tokens fits is taken.
        if (lookaheadBetween(100)) {
            p.obj = between_predicate();
            p.type = 2;
        } else if (lookaheadIn(100)) {
            p.obj = in_predicate();
            p.type = 3;
        } else if (lookaheadLike(100)) {
            p.obj = like_predicate();
            p.type = 4;
        } else if (lookaheadNull(100)) {
            p.obj = null_predicate();
            p.type = 5;
        } else if (lookaheadQuantifiedComparison(100)) {
            p.obj = quantified_comparison_predicate();
            p.type = 1;
        } else if (lookaheadExists(100)) {
            p.obj = exists_predicate();
            p.type = 6;
        } else if (lookaheadUnique(100)) {
            p.obj = unique_predicate();
            p.type = 7;
        } else if (lookaheadMatch(100)) {
            p.obj = match_predicate();
            p.type = 8;
        } else if (lookaheadOverlaps(100)) {
            p.obj = overlaps_predicate();
            p.type = 9;
        } else if (lookaheadComparison(180)) {
            p.obj = comparison_predicate();
            p.type = 0;
        } else {
            consumeToken(-1);
            throw new ParseException();
        }
        return p;
    }

    final public PredicateComparison comparison_predicate()
            throws ParseException {
        PredicateComparison pc = new PredicateComparison();
        String alias = "";
        // Left row value, operator, right row value, in that order; either side may be a
        // parenthesized list or a single element.
        pc.rowVal1 = row_value_constructor();
        pc.operator = comp_op();
        pc.rowVal2 = row_value_constructor();
        return pc;
    }

    final public CompOprt comp_op() throws ParseException {
        CompOprt co = new CompOprt();
        Token sr, lo = null, ro = null;
        // An optional marker of kind 20 or 29 before the operator; its image is kept in loj and
        // loj is left untouched when there is none.
        switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
        case 20:
        case 29:
            switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
            case 20:
                lo = consumeToken(20);
                break;
            case 29:
                lo = consumeToken(29);
                break;
            default:
                consumeToken(-1);
                throw new ParseException();
            }
            break;
        default:
            break;
        }
        // Operator kinds map to type codes: 14 gives 0, 26 gives 1, 27 gives 2, 24 gives 3, 28
        // gives 4, 25 gives 5. The operator's image goes into str.
        switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
        case 14:
            sr = consumeToken(14);
            co.type = 0;
            break;
        case 24:
            sr = consumeToken(24);
            co.type = 3;
            break;
        case 25:
            sr = consumeToken(25);
            co.type = 5;
            break;
        case 26:
            sr = consumeToken(26);
            co.type = 1;
            break;
        case 27:
            sr = consumeToken(27);
            co.type = 2;
            break;
        case 28:
            sr = consumeToken(28);
            co.type = 4;
            break;
        default:
            consumeToken(-1);
            throw new ParseException();
        }
        // An optional marker of kind 20 or 29 after the operator; its image is kept in roj.
        switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
        case 20:
        case 29:
            switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
            case 20:
                ro = consumeToken(20);
                break;
            case 29:
                ro = consumeToken(29);
                break;
            default:
                consumeToken(-1);
                throw new ParseException();
            }
            break;
        default:
            break;
        }
        co.str = sr.image;
        if (lo != null) {
            co.loj = lo.image;
        }
        if (ro != null) {
            co.roj = ro.image;
        }
        return co;
    }

    final public PredicateBetween between_predicate() throws ParseException {
        PredicateBetween bp = new PredicateBetween();
        Token nt = null;
        // Row value, optional kind 53 recorded as bNot, kind 36, lower row value, kind 33, upper
        // row value. Kind 33 also joins boolean factors in boolean_term_1, but here it is consumed
        // directly, so the first kind 33 after the lower value always belongs to this predicate.
        bp.rowVal1 = row_value_constructor();
        switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
        case 53:
            nt = consumeToken(53);
            break;
        default:
            break;
        }
        consumeToken(36);
        bp.rowVal2 = row_value_constructor();
        consumeToken(33);
        bp.rowVal3 = row_value_constructor();
        if (nt != null) {
            bp.bNot = true;
        }
        return bp;
    }

    final public PredicateIn in_predicate() throws ParseException {
        PredicateIn ip = new PredicateIn();
        ValueExpression ve1 = null;
        Token nt = null;
        ip.rowVal = row_value_constructor();
        switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
        case 53:
            nt = consumeToken(53);
            break;
        default:
            break;
        }
        consumeToken(45);
        // After kind 45 either a parenthesized, kind-17-separated list of value expressions is
        // added to vct, or a kind 19 subquery reference is stored in subqry; only one of them is
        // filled. An empty list fails because at least one value expression is required.
        label_4: switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
        case 15:
            consumeToken(15);
            ve1 = value_expression();
            ip.vct.addElement(ve1);
            label_5: while (true) {
                switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
                case 17:
                    ;
                    break;
                default:
                    break label_5;
                }
                consumeToken(17);
                ve1 = value_expression();
                ip.vct.addElement(ve1);
            }
            consumeToken(16);
            break label_4;
        case 19:
            ip.subqry = subquery();
            break label_4;
        default:
            consumeToken(-1);
            throw new ParseException();
        }
        if (nt != null) {
            ip.bNot = true;
        }
        return ip;
    }

    final public PredicateLike like_predicate() throws ParseException {
        PredicateLike lp = new PredicateLike();
        CharValueExpression cve2 = null;
        Token nt = null;
        // Both operands are character value expressions. An optional kind 53 before kind 47 sets
        // bNot, and an optional escape expression after kind 42 goes into charVal3.
        lp.charVal1 = character_value_expression();
        switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
        case 53:
            nt = consumeToken(53);
            break;
        default:
            break;
        }
        consumeToken(47);
        lp.charVal2 = character_value_expression();
        switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
        case 42:
            consumeToken(42);
            cve2 = character_value_expression();
            lp.charVal3 = cve2;
            break;
        default:
            break;
        }
        if (nt != null) {
            lp.bNot = true;
        }
        return lp;
    }

    final public PredicateNull null_predicate() throws ParseException {
        PredicateNull pn = new PredicateNull();
        Token nt = null;
        // Row value, kind 46, optional kind 53, kind 54; unlike between, in and like, the negation
        // comes after kind 46 rather than before the predicate keyword.
        pn.rowVal = row_value_constructor();
        consumeToken(46);
        switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
        case 53:
            nt = consumeToken(53);
            break;
        default:
            break;
        }
        consumeToken(54);
        if (nt != null) {
            pn.bNot = true;
        }
        return pn;
    }

    final public PredicateQuantified quantified_comparison_predicate()
            throws ParseException {
        PredicateQuantified qp = new PredicateQuantified();
        qp.rowVal = row_value_constructor();
        qp.operator = comp_op();
        // The quantifier is stored as a fixed string rather than the token's image: kind 32 gives
        // ALL, 65 gives SOME, 66 gives ANY. The right side must be a subquery reference, never a
        // row value.
        switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
        case 32:
            consumeToken(32);
            qp.quantifier = "ALL";
            break;
        case 65:
            consumeToken(65);
            qp.quantifier = "SOME";
            break;
        case 66:
            consumeToken(66);
            qp.quantifier = "ANY";
            break;
        default:
            consumeToken(-1);
            throw new ParseException();
        }
        qp.subqry = subquery();
        return qp;
    }

    final public PredicateExists exists_predicate() throws ParseException {
        PredicateExists ep = new PredicateExists();
        Token nt = null;
        // An optional kind 53 before kind 63 sets bNot, but boolean_factor consumes a leading kind
        // 53 first, so this one is only seen when kind 53 appears twice in a row.
        switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
        case 53:
            nt = consumeToken(53);
            break;
        default:
            break;
        }
        consumeToken(63);
        ep.subqry = subquery();
        if (nt != null) {
            ep.bNot = true;
        }
        return ep;
    }

    final public PredicateUnique unique_predicate() throws ParseException {
        PredicateUnique up = new PredicateUnique();
        Token nt = null;
        // Same shape as exists_predicate with kind 62; a single leading kind 53 is again taken by
        // boolean_factor and lands on the CritNode's notId.
        switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
        case 53:
            nt = consumeToken(53);
            break;
        default:
            break;
        }
        consumeToken(62);
        up.subqry = subquery();
        if (nt != null) {
            up.bNot = true;
        }
        return up;
    }

    final public PredicateMatch match_predicate() throws ParseException {
        PredicateMatch mp = new PredicateMatch();
        Token ui = null, pe = null;
        mp.rowVal = row_value_constructor();
        consumeToken(49);
        // After the row value and kind 49, an optional kind 62 sets unique and an optional kind 44
        // or 64 stores its image in range; the operand is then a subquery reference.
        switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
        case 62:
            ui = consumeToken(62);
            break;
        default:
            break;
        }
        switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
        case 44:
        case 64:
            switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
            case 44:
                pe = consumeToken(44);
                break;
            case 64:
                pe = consumeToken(64);
                break;
            default:
                consumeToken(-1);
                throw new ParseException();
            }
            break;
        default:
            break;
        }
        mp.subqry = subquery();
        if (ui != null) {
            mp.unique = true;
        }
        if (pe != null) {
            mp.range = pe.image;
        }
        return mp;
    }

    final public PredicateOverlaps overlaps_predicate() throws ParseException {
        PredicateOverlaps qp = new PredicateOverlaps();
        // Row value, kind 56, row value; no negation or options are accepted.
        qp.rowVal1 = row_value_constructor();
        consumeToken(56);
        qp.rowVal2 = row_value_constructor();
        return qp;
    }

    /**
     * Search condition ::= Boolean term [Or Search condition]
     */
    final public CritNode search_condition() throws ParseException {
        // Creates the node that collects this level, with type 2 and info SRCH. boolean_term
        // appends each factor of the first term as a direct child, and search_condition_1 nests
        // every OR branch. For A AND B OR C OR D the tree is SRCH{A, B, OR{C, OR{D}}}.
        CritNode cResult = new CritNode(nameFinder);
        cResult.setType(2);
        cResult.setInfo("SRCH");
        boolean_term(cResult);
        search_condition_1(cResult);
        return cResult;
    }

    final public void search_condition_1(CritNode c) throws ParseException {
        CritNode c2;
        switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
        case 55:
            consumeToken(55);
            // Each branch becomes a child node of type 1 and info OR, added to the current node
            // before its own term is parsed, so that term's factors and any later branch become
            // children of this node, not siblings of the earlier factors.
            c2 = new CritNode();
            c2.setType(1);
            c2.setInfo("OR");
            c.addChild(c2);
            boolean_term(c2);
            search_condition_1(c2);
            break;
        default:
            break;
        }
    }

    /**
     * Boolean term ::= Boolean factor { And Boolean term }
     */
    final public void boolean_term(CritNode c3) throws ParseException {
        // The factor and every AND-joined factor after it are appended to the same node c3, so a
        // term adds no node of its own.
        boolean_factor(c3);
        boolean_term_1(c3);
    }

    /**
     * Boolean term ::= Boolean factor { And Boolean term }
     */
    final public void boolean_term_1(CritNode c3) throws ParseException {
        // Each kind 33 adds one more factor to c3; recursion walks the chain and stops at the
        // first token of any other kind.
        switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
        case 33:
            consumeToken(33);
            boolean_factor(c3);
            boolean_term_1(c3);
            break;
        default:
            break;
        }
    }

    /**
     * Boolean factor ::= parenthesized boolean expression | [Not] Predicate
     */
    final public void boolean_factor(CritNode c5) throws ParseException {
        CritNode bf = null;
        Token not = null, is = null, truth = null, not2 = null;
        Predicate p = null;
        String postfix = null;
        // A leading kind 53 is consumed here as negation of the whole factor. The scan reads a
        // single token, so the budget of 200 is never used up; for kind 53 followed by kind 63 the
        // negation lands on notId, not on the exists predicate's bNot.
        if (lookaheadNot(200)) {
            not = consumeToken(53);
        }
        // A parenthesized search condition is tried before a predicate because a predicate can
        // also begin with kind 15, as a parenthesized row list or value. The nested call returns
        // its own SRCH node, which becomes the child added here and carries the negation.
        if (lookaheadParenthesizedSearchCondition(200)) {
            consumeToken(15);
            bf = search_condition();
            consumeToken(16);
            if (not != null) {
                bf.notId = true;
            }
        } else {
            // The listed kinds are the tokens that can begin a predicate, including kind 53 for a
            // second negation and kinds 62 and 63 for unique and exists.
            switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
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
                p = predicate();
                bf = new CritNode(nameFinder);
                // A local predicate marks the enclosing node c5, not the new leaf, so one local
                // predicate among a node's children is enough to set localId on that node.
                if (p.isLocal(nameFinder)) {
                    c5.localId = true;
                }
                bf.thePrd = p;
                if (not != null) {
                    bf.notId = true;
                }
                break;
            default:
                consumeToken(-1);
                throw new ParseException();
            }
        }
        // An optional truth test may follow either form: kind 46, an optional kind 53, then kind
        // 43, 60 or 61.
        switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
        case 46:
            is = consumeToken(46);
            switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
            case 53:
                not2 = consumeToken(53);
                break;
            default:
                break;
            }
            switch ((jj_ntk == -1) ? peekKind() : jj_ntk) {
            case 43:
                truth = consumeToken(43);
                break;
            case 60:
                truth = consumeToken(60);
                break;
            case 61:
                truth = consumeToken(61);
                break;
            default:
                consumeToken(-1);
                throw new ParseException();
            }
            break;
        default:
            break;
        }
        // truthValue is built as " IS ", then "NOT " when the second kind 53 was present, then the
        // truth token's image; it is left untouched when there is no test.
        if (is != null) {
            bf.truthValue = " IS ";
            if (not2 != null) {
                bf.truthValue = bf.truthValue
                        + "NOT ";
            }
            bf.truthValue = bf.truthValue
                    + truth.image;
        }
        if (postfix != null) {
            bf.setInfo(postfix);
        }
        // Both branches end here, so every boolean factor, plain or parenthesized, is appended to
        // the node passed in, in source order.
        c5.addChild(bf);
    }

    // Syntactic lookahead entry points: each scans at most the given number
    // of tokens and reports whether the scanned construct matches.

    private final boolean lookaheadQualifierPrefix(int limit) {
        // Sets the budget and starts both scan cursors at the last consumed token, so scanning
        // begins with the next unread one and nothing is consumed. For limit 2, an identifier
        // followed by kind 18 uses up the budget, the scan throws jj_ls and the result is true; a
        // wrong second token returns false.
        this.jj_la = limit;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanQualifierPrefix();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    /**
     * The budget of 3 is shorter than the four-token form, so kinds 38, 15 and 20 alone decide the
     * result and the fourth token is never examined here.
     */
    private final boolean lookaheadCountAsterisk(int limit) {
        this.jj_la = limit;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanCountAsterisk();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean lookaheadOtherFunction(int limit) {
        this.jj_la = limit;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanOtherFunctionPrimary();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean lookaheadMappingName(int limit) {
        this.jj_la = limit;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanMappingNamePrimary();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    /**
     * Ten new tokens are scanned at most; a longer parenthesized expression counts as a match once
     * its first ten tokens fit.
     */
    private final boolean lookaheadParenthesizedValue(int limit) {
        this.jj_la = limit;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanParenthesizedValueExpression();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    /**
     * A budget of 20 covers the operator, a factor and further tails; a match within fewer tokens
     * returns normally and is negated to true.
     */
    private final boolean lookaheadTermTail(int limit) {
        this.jj_la = limit;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanTermTail();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    /**
     * Ten new tokens at most for the parenthesized list; this check runs before
     * lookaheadRowElement in row_value_constructor.
     */
    private final boolean lookaheadRowList(int limit) {
        this.jj_la = limit;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanParenthesizedRowList();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean lookaheadRowElement(int limit) {
        this.jj_la = limit;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanSingleRowValue();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean lookaheadRowElementValue(int limit) {
        this.jj_la = limit;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanRowElementValue();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    /**
     * Each predicate form in predicate() gets a budget of 100 new tokens; backtracking inside a
     * scan reuses already read tokens and does not reduce it.
     */
    private final boolean lookaheadBetween(int limit) {
        this.jj_la = limit;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanBetween();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean lookaheadIn(int limit) {
        this.jj_la = limit;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanIn();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean lookaheadLike(int limit) {
        this.jj_la = limit;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanLike();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean lookaheadNull(int limit) {
        this.jj_la = limit;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanNull();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean lookaheadQuantifiedComparison(int limit) {
        this.jj_la = limit;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanQuantifiedComparison();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean lookaheadExists(int limit) {
        this.jj_la = limit;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanExists();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean lookaheadUnique(int limit) {
        this.jj_la = limit;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanUnique();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean lookaheadMatch(int limit) {
        this.jj_la = limit;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanMatch();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean lookaheadOverlaps(int limit) {
        this.jj_la = limit;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanOverlaps();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    /**
     * The comparison form gets the largest budget, 180 new tokens, and is tested only after every
     * other predicate form has failed.
     */
    private final boolean lookaheadComparison(int limit) {
        this.jj_la = limit;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanComparison();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean lookaheadNot(int limit) {
        this.jj_la = limit;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanNot();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    /**
     * With 200 tokens the whole parenthesized group is normally scanned to its closing kind 16
     * before boolean_factor commits to the nested search condition.
     */
    private final boolean lookaheadParenthesizedSearchCondition(int limit) {
        this.jj_la = limit;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanParenthesizedSearchCondition();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    // Scan routines: each returns true when the construct does NOT match.

    private final boolean scanBooleanTerm() {
        // Mirrors boolean_term: a factor followed by an optional run of AND tails, so the tail
        // part can never cause a mismatch.
        if (scanBooleanFactor())
            return true;
        if (scanOptionalAndTail())
            return true;
        return false;
    }

    private final boolean scanLiteralPrimary() {
        if (scanLiteral())
            return true;
        return false;
    }

    /**
     * Kind 34 then kind 48, the same pair numeric_primary joins into extra.
     */
    private final boolean scanCastSuffix() {
        if (jj_scan_token(34))
            return true;
        if (jj_scan_token(48))
            return true;
        return false;
    }

    /**
     * Kind 15, one value expression, then kind-17 pairs until a pair fails; the failed pair is
     * rewound to where it began and the list must then close with kind 16.
     */
    private final boolean scanInValueList() {
        if (jj_scan_token(15))
            return true;
        if (scanValueExpression())
            return true;
        Token xsp;
        while (true) {
            xsp = jj_scanpos;
            if (scanInListTail()) {
                jj_scanpos = xsp;
                break;
            }
        }
        if (jj_scan_token(16))
            return true;
        return false;
    }

    /**
     * Alternation pattern: each failed form rewinds jj_scanpos to xsp so the next starts from the
     * same token, and only a failure of the last form, comparison, reports a mismatch.
     */
    private final boolean scanPredicateAlternatives() {
        Token xsp;
        xsp = jj_scanpos;
        if (scanBetween()) {
            jj_scanpos = xsp;
            if (scanIn()) {
                jj_scanpos = xsp;
                if (scanLike()) {
                    jj_scanpos = xsp;
                    if (scanNull()) {
                        jj_scanpos = xsp;
                        if (scanQuantifiedComparison()) {
                            jj_scanpos = xsp;
                            if (scanExists()) {
                                jj_scanpos = xsp;
                                if (scanUnique()) {
                                    jj_scanpos = xsp;
                                    if (scanMatch()) {
                                        jj_scanpos = xsp;
                                        if (scanOverlaps()) {
                                            jj_scanpos = xsp;
                                            if (scanComparison())
                                                return true;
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

    private final boolean scanCollateSuffix() {
        if (scanCollateClause())
            return true;
        return false;
    }

    /**
     * The collate clause is tried before the kind 34 pair; the two begin with different kinds, so
     * at most one can match.
     */
    private final boolean scanNumericSuffix() {
        Token xsp;
        xsp = jj_scanpos;
        if (scanCollateSuffix()) {
            jj_scanpos = xsp;
            if (scanCastSuffix())
                return true;
        }
        return false;
    }

    /**
     * Tries each primary form in turn from the same start token, literal first and column
     * reference last; only when all six fail is a mismatch reported.
     */
    private final boolean scanValueExpressionPrimary() {
        Token xsp;
        xsp = jj_scanpos;
        if (scanLiteralPrimary()) {
            jj_scanpos = xsp;
            if (scanSetFunctionPrimary()) {
                jj_scanpos = xsp;
                if (scanOtherFunctionPrimary()) {
                    jj_scanpos = xsp;
                    if (scanMappingNamePrimary()) {
                        jj_scanpos = xsp;
                        if (scanParenthesizedValueExpression()) {
                            jj_scanpos = xsp;
                            if (scanColumnReferencePrimary())
                                return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private final boolean scanInSubquery() {
        if (scanSubquery())
            return true;
        return false;
    }

    /**
     * Kind 40 or kind 32, matching the quantifier that set_function_specification stores in quant.
     */
    private final boolean scanSetQuantifier() {
        Token xsp;
        xsp = jj_scanpos;
        if (jj_scan_token(40)) {
            jj_scanpos = xsp;
            if (jj_scan_token(32))
                return true;
        }
        return false;
    }

    /**
     * Kind 55, a boolean term, then further optional OR tails, matching search_condition_1.
     */
    private final boolean scanOrTail() {
        if (jj_scan_token(55))
            return true;
        if (scanBooleanTerm())
            return true;
        if (scanOptionalOrTail())
            return true;
        return false;
    }

    /**
     * Kind 19 then an identifier, as subquery() consumes them.
     */
    private final boolean scanSubquery() {
        if (jj_scan_token(19))
            return true;
        if (jj_scan_token(81))
            return true;
        return false;
    }

    /**
     * Optional pattern: a failed tail rewinds to where it started and the method still reports a
     * match.
     */
    private final boolean scanOptionalOrTail() {
        Token xsp;
        xsp = jj_scanpos;
        if (scanOrTail())
            jj_scanpos = xsp;
        return false;
    }

    /**
     * The subquery form is tried before the parenthesized list; they begin with kinds 19 and 15,
     * so at most one can match.
     */
    private final boolean scanInPredicate() {
        if (scanRowValueConstructor())
            return true;
        Token xsp;
        xsp = jj_scanpos;
        if (jj_scan_token(53))
            jj_scanpos = xsp;
        if (jj_scan_token(45))
            return true;
        xsp = jj_scanpos;
        if (scanInSubquery()) {
            jj_scanpos = xsp;
            if (scanInValueList())
                return true;
        }
        return false;
    }

    /**
     * The suffix is optional; a failed suffix rewinds and the primary alone is a match.
     */
    private final boolean scanNumericPrimary() {
        if (scanValueExpressionPrimary())
            return true;
        Token xsp;
        xsp = jj_scanpos;
        if (scanNumericSuffix())
            jj_scanpos = xsp;
        return false;
    }

    /**
     * Function token 38 or 31, kind 15, optional quantifier, value expression, kind 16: the scan
     * form of set_function_specification's general branch.
     */
    private final boolean scanGeneralSetFunction() {
        Token xsp;
        xsp = jj_scanpos;
        if (jj_scan_token(38)) {
            jj_scanpos = xsp;
            if (jj_scan_token(31))
                return true;
        }
        if (jj_scan_token(15))
            return true;
        xsp = jj_scanpos;
        if (scanSetQuantifier())
            jj_scanpos = xsp;
        if (scanValueExpression())
            return true;
        if (jj_scan_token(16))
            return true;
        return false;
    }

    private final boolean scanSqlParameterRef() {
        if (jj_scan_token(84))
            return true;
        return false;
    }

    /**
     * A boolean term followed by optional OR tails, the scan form of search_condition.
     */
    private final boolean scanSearchCondition() {
        if (scanBooleanTerm())
            return true;
        if (scanOptionalOrTail())
            return true;
        return false;
    }

    private final boolean scanSign() {
        Token xsp;
        xsp = jj_scanpos;
        if (jj_scan_token(21)) {
            jj_scanpos = xsp;
            if (jj_scan_token(22))
                return true;
        }
        return false;
    }

    /**
     * An optional sign of kind 21 or 22 followed by a numeric primary, as in factor().
     */
    private final boolean scanFactor() {
        Token xsp;
        xsp = jj_scanpos;
        if (scanSign())
            jj_scanpos = xsp;
        if (scanNumericPrimary())
            return true;
        return false;
    }

    /**
     * Kind 37 followed by a column reference, as collate_clause consumes them.
     */
    private final boolean scanCollateClause() {
        if (jj_scan_token(37))
            return true;
        if (scanColumnReference())
            return true;
        return false;
    }

    private final boolean scanValueExpression() {
        if (scanNumericValueExpression())
            return true;
        return false;
    }

    /**
     * All four tokens are required here, though lookaheadCountAsterisk's budget of three stops the
     * scan after kind 20.
     */
    private final boolean scanCountAsterisk() {
        if (jj_scan_token(38))
            return true;
        if (jj_scan_token(15))
            return true;
        if (jj_scan_token(20))
            return true;
        if (jj_scan_token(16))
            return true;
        return false;
    }

    /**
     * Row value, optional kind 53, kind 36, row value, kind 33, row value, mirroring
     * between_predicate.
     */
    private final boolean scanBetweenPredicate() {
        if (scanRowValueConstructor())
            return true;
        Token xsp;
        xsp = jj_scanpos;
        if (jj_scan_token(53))
            jj_scanpos = xsp;
        if (jj_scan_token(36))
            return true;
        if (scanRowValueConstructor())
            return true;
        if (jj_scan_token(33))
            return true;
        if (scanRowValueConstructor())
            return true;
        return false;
    }

    private final boolean scanMatchType() {
        Token xsp;
        xsp = jj_scanpos;
        if (jj_scan_token(64)) {
            jj_scanpos = xsp;
            if (jj_scan_token(44))
                return true;
        }
        return false;
    }

    /**
     * The asterisk form is tried before the general one because both can start with kind 38.
     */
    private final boolean scanSetFunction() {
        Token xsp;
        xsp = jj_scanpos;
        if (scanCountAsterisk()) {
            jj_scanpos = xsp;
            if (scanGeneralSetFunction())
                return true;
        }
        return false;
    }

    private final boolean scanRowElementKeyword() {
        if (jj_scan_token(41))
            return true;
        return false;
    }

    /**
     * Kind 29 or 20 after the operator, matching what comp_op stores in roj.
     */
    private final boolean scanTrailingJoinMarker() {
        Token xsp;
        xsp = jj_scanpos;
        if (jj_scan_token(29)) {
            jj_scanpos = xsp;
            if (jj_scan_token(20))
                return true;
        }
        return false;
    }

    private final boolean scanRowElementValue() {
        if (scanValueExpression())
            return true;
        return false;
    }

    private final boolean scanOverlapsPredicate() {
        if (scanRowValueConstructor())
            return true;
        if (jj_scan_token(56))
            return true;
        if (scanRowValueConstructor())
            return true;
        return false;
    }

    private final boolean scanNullElement() {
        if (jj_scan_token(54))
            return true;
        return false;
    }

    /**
     * Operator kind 20 or 23, a factor, then optional further tails; requiring the factor is what
     * lets term_1 reject a kind 20 that belongs to comp_op.
     */
    private final boolean scanTermTail() {
        Token xsp;
        xsp = jj_scanpos;
        if (jj_scan_token(20)) {
            jj_scanpos = xsp;
            if (jj_scan_token(23))
                return true;
        }
        if (scanFactor())
            return true;
        if (scanOptionalTermTail())
            return true;
        return false;
    }

    /**
     * A value expression first, then kind 54, then kind 41, each tried from the same start token.
     */
    private final boolean scanRowValueConstructorElement() {
        Token xsp;
        xsp = jj_scanpos;
        if (scanRowElementValue()) {
            jj_scanpos = xsp;
            if (scanNullElement()) {
                jj_scanpos = xsp;
                if (scanRowElementKeyword())
                    return true;
            }
        }
        return false;
    }

    private final boolean scanComparisonOperator28() {
        if (jj_scan_token(28))
            return true;
        return false;
    }

    private final boolean scanAtPrefix() {
        if (jj_scan_token(19))
            return true;
        return false;
    }

    /**
     * Kind 19 or kind 84, then an identifier, the two forms mapping_name accepts.
     */
    private final boolean scanMappingName() {
        Token xsp;
        xsp = jj_scanpos;
        if (scanAtPrefix()) {
            jj_scanpos = xsp;
            if (scanSqlParameterRef())
                return true;
        }
        if (jj_scan_token(81))
            return true;
        return false;
    }

    private final boolean scanCharacterCollate() {
        if (scanCollateClause())
            return true;
        return false;
    }

    private final boolean scanComparisonOperator25() {
        if (jj_scan_token(25))
            return true;
        return false;
    }

    private final boolean scanOptionalTermTail() {
        Token xsp;
        xsp = jj_scanpos;
        if (scanTermTail())
            jj_scanpos = xsp;
        return false;
    }

    private final boolean scanCharacterPrimary() {
        if (scanValueExpressionPrimary())
            return true;
        return false;
    }

    private final boolean scanLiteralToken69() {
        if (jj_scan_token(69))
            return true;
        return false;
    }

    private final boolean scanComparisonOperator27() {
        if (jj_scan_token(27))
            return true;
        return false;
    }

    /**
     * Row value, kind 49, optional kind 62, optional kind 64 or 44, then a subquery reference,
     * mirroring match_predicate.
     */
    private final boolean scanMatchPredicate() {
        if (scanRowValueConstructor())
            return true;
        if (jj_scan_token(49))
            return true;
        Token xsp;
        xsp = jj_scanpos;
        if (jj_scan_token(62))
            jj_scanpos = xsp;
        xsp = jj_scanpos;
        if (scanMatchType())
            jj_scanpos = xsp;
        if (scanSubquery())
            return true;
        return false;
    }

    private final boolean scanComparisonOperator24() {
        if (jj_scan_token(24))
            return true;
        return false;
    }

    /**
     * Kind 52, kind 18, identifier, kind 18, identifier: the prefixed form of column_reference.
     */
    private final boolean scanPrefixedColumnReference() {
        if (jj_scan_token(52))
            return true;
        if (jj_scan_token(18))
            return true;
        if (jj_scan_token(81))
            return true;
        if (jj_scan_token(18))
            return true;
        if (jj_scan_token(81))
            return true;
        return false;
    }

    /**
     * Kind 78, a function call, kind 85: the escaped function form of literal().
     */
    private final boolean scanFunctionEscape() {
        if (jj_scan_token(78))
            return true;
        if (scanOtherFunction())
            return true;
        if (jj_scan_token(85))
            return true;
        return false;
    }

    private final boolean scanRowElementListTail() {
        if (jj_scan_token(17))
            return true;
        if (scanRowValueConstructorElement())
            return true;
        return false;
    }

    private final boolean scanComparisonOperator14() {
        if (jj_scan_token(14))
            return true;
        return false;
    }

    private final boolean scanLiteralToken43Or60() {
        Token xsp;
        xsp = jj_scanpos;
        if (jj_scan_token(60)) {
            jj_scanpos = xsp;
            if (jj_scan_token(43))
                return true;
        }
        return false;
    }

    private final boolean scanComparisonOperator26() {
        if (jj_scan_token(26))
            return true;
        return false;
    }

    private final boolean scanTerm() {
        if (scanFactor())
            return true;
        if (scanOptionalTermTail())
            return true;
        return false;
    }

    private final boolean scanLiteralToken70() {
        if (jj_scan_token(70))
            return true;
        return false;
    }

    private final boolean scanLiteralToken80() {
        if (jj_scan_token(80))
            return true;
        return false;
    }

    /**
     * One element, then kind-17 pairs until one fails, with the failed pair rewound.
     */
    private final boolean scanRowValueConstructorList() {
        if (scanRowValueConstructorElement())
            return true;
        Token xsp;
        while (true) {
            xsp = jj_scanpos;
            if (scanRowElementListTail()) {
                jj_scanpos = xsp;
                break;
            }
        }
        return false;
    }

    /**
     * The collate clause after the character primary is optional.
     */
    private final boolean scanCharacterFactor() {
        if (scanCharacterPrimary())
            return true;
        Token xsp;
        xsp = jj_scanpos;
        if (scanCharacterCollate())
            jj_scanpos = xsp;
        return false;
    }

    /**
     * Optional kind 53, kind 62, subquery reference, mirroring unique_predicate.
     */
    private final boolean scanUniquePredicate() {
        Token xsp;
        xsp = jj_scanpos;
        if (jj_scan_token(53))
            jj_scanpos = xsp;
        if (jj_scan_token(62))
            return true;
        if (scanSubquery())
            return true;
        return false;
    }

    private final boolean scanLeadingJoinMarker() {
        Token xsp;
        xsp = jj_scanpos;
        if (jj_scan_token(29)) {
            jj_scanpos = xsp;
            if (jj_scan_token(20))
                return true;
        }
        return false;
    }

    /**
     * Optional leading marker, one of six operator kinds, optional trailing marker; each optional
     * part rewinds on failure, so only a missing operator is a mismatch.
     */
    private final boolean scanCompOp() {
        Token xsp;
        xsp = jj_scanpos;
        if (scanLeadingJoinMarker())
            jj_scanpos = xsp;
        xsp = jj_scanpos;
        if (scanComparisonOperator14()) {
            jj_scanpos = xsp;
            if (scanComparisonOperator26()) {
                jj_scanpos = xsp;
                if (scanComparisonOperator24()) {
                    jj_scanpos = xsp;
                    if (scanComparisonOperator27()) {
                        jj_scanpos = xsp;
                        if (scanComparisonOperator25()) {
                            jj_scanpos = xsp;
                            if (scanComparisonOperator28())
                                return true;
                        }
                    }
                }
            }
        }
        xsp = jj_scanpos;
        if (scanTrailingJoinMarker())
            jj_scanpos = xsp;
        return false;
    }

    private final boolean scanSingleRowValue() {
        if (scanRowValueConstructorElement())
            return true;
        return false;
    }

    private final boolean scanQualifierPrefix() {
        if (jj_scan_token(81))
            return true;
        if (jj_scan_token(18))
            return true;
        return false;
    }

    /**
     * Takes identifier-and-kind-18 pairs greedily, then needs a final identifier. For a.b the pair
     * a and kind 18 matches, the next pair fails on the token after b, the scan rewinds to b, and
     * b matches as the column.
     */
    private final boolean scanQualifiedColumnReference() {
        Token xsp;
        while (true) {
            xsp = jj_scanpos;
            if (scanQualifierPrefix()) {
                jj_scanpos = xsp;
                break;
            }
        }
        if (jj_scan_token(81))
            return true;
        return false;
    }

    /**
     * Kind 15, a row value list, kind 16.
     */
    private final boolean scanParenthesizedRowList() {
        if (jj_scan_token(15))
            return true;
        if (scanRowValueConstructorList())
            return true;
        if (jj_scan_token(16))
            return true;
        return false;
    }

    private final boolean scanLiteralToken79() {
        if (jj_scan_token(79))
            return true;
        return false;
    }

    /**
     * Operator kind 21, 22 or 30, a term, then optional further tails, matching
     * numeric_value_expression_1.
     */
    private final boolean scanNumericTail() {
        Token xsp;
        xsp = jj_scanpos;
        if (jj_scan_token(21)) {
            jj_scanpos = xsp;
            if (jj_scan_token(22)) {
                jj_scanpos = xsp;
                if (jj_scan_token(30))
                    return true;
            }
        }
        if (scanTerm())
            return true;
        if (scanOptionalNumericTail())
            return true;
        return false;
    }

    /**
     * Covers the same tokens as literal(): kinds 79, 80, 60 or 43, 70, the escaped function, 69,
     * 68 and 67.
     */
    private final boolean scanLiteral() {
        Token xsp;
        xsp = jj_scanpos;
        if (scanLiteralToken79()) {
            jj_scanpos = xsp;
            if (scanLiteralToken80()) {
                jj_scanpos = xsp;
                if (scanLiteralToken43Or60()) {
                    jj_scanpos = xsp;
                    if (scanLiteralToken70()) {
                        jj_scanpos = xsp;
                        if (scanFunctionEscape()) {
                            jj_scanpos = xsp;
                            if (scanLiteralToken69()) {
                                jj_scanpos = xsp;
                                if (jj_scan_token(68)) {
                                    jj_scanpos = xsp;
                                    if (jj_scan_token(67))
                                        return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Optional kind 53, kind 63, subquery reference, mirroring exists_predicate.
     */
    private final boolean scanExistsPredicate() {
        Token xsp;
        xsp = jj_scanpos;
        if (jj_scan_token(53))
            jj_scanpos = xsp;
        if (jj_scan_token(63))
            return true;
        if (scanSubquery())
            return true;
        return false;
    }

    /**
     * Kind 46, optional kind 53, then kind 60, 43 or 61, the truth test boolean_factor accepts.
     */
    private final boolean scanTruthTest() {
        if (jj_scan_token(46))
            return true;
        Token xsp;
        xsp = jj_scanpos;
        if (jj_scan_token(53))
            jj_scanpos = xsp;
        xsp = jj_scanpos;
        if (jj_scan_token(60)) {
            jj_scanpos = xsp;
            if (jj_scan_token(43)) {
                jj_scanpos = xsp;
                if (jj_scan_token(61))
                    return true;
            }
        }
        return false;
    }

    /**
     * Row value, operator, row value, mirroring comparison_predicate.
     */
    private final boolean scanComparisonPredicate() {
        if (scanRowValueConstructor())
            return true;
        if (scanCompOp())
            return true;
        if (scanRowValueConstructor())
            return true;
        return false;
    }

    private final boolean scanArgumentTail() {
        if (jj_scan_token(17))
            return true;
        if (scanValueExpression())
            return true;
        return false;
    }

    private final boolean scanOptionalNumericTail() {
        Token xsp;
        xsp = jj_scanpos;
        if (scanNumericTail())
            jj_scanpos = xsp;
        return false;
    }

    private final boolean scanPredicate() {
        if (scanPredicateAlternatives())
            return true;
        return false;
    }

    /**
     * Kind 30, a character factor, then optional further tails.
     */
    private final boolean scanConcatenationTail() {
        if (jj_scan_token(30))
            return true;
        if (scanCharacterFactor())
            return true;
        if (scanOptionalConcatenationTail())
            return true;
        return false;
    }

    /**
     * The parenthesized list is tried first, as in row_value_constructor.
     */
    private final boolean scanRowValueConstructor() {
        Token xsp;
        xsp = jj_scanpos;
        if (scanParenthesizedRowList()) {
            jj_scanpos = xsp;
            if (scanSingleRowValue())
                return true;
        }
        return false;
    }

    private final boolean scanAnyQuantifier() {
        if (jj_scan_token(66))
            return true;
        return false;
    }

    private final boolean scanComparison() {
        if (scanComparisonPredicate())
            return true;
        return false;
    }

    private final boolean scanSomeQuantifier() {
        if (jj_scan_token(65))
            return true;
        return false;
    }

    private final boolean scanAllQuantifier() {
        if (jj_scan_token(32))
            return true;
        return false;
    }

    /**
     * One value expression, then kind-17 pairs until one fails; other_functions uses the same list
     * shape.
     */
    private final boolean scanArgumentList() {
        if (scanValueExpression())
            return true;
        Token xsp;
        while (true) {
            xsp = jj_scanpos;
            if (scanArgumentTail()) {
                jj_scanpos = xsp;
                break;
            }
        }
        return false;
    }

    private final boolean scanOverlaps() {
        if (scanOverlapsPredicate())
            return true;
        return false;
    }

    private final boolean scanOptionalConcatenationTail() {
        Token xsp;
        xsp = jj_scanpos;
        if (scanConcatenationTail())
            jj_scanpos = xsp;
        return false;
    }

    private final boolean scanFunctionAtPrefix() {
        if (jj_scan_token(19))
            return true;
        return false;
    }

    /**
     * Row value, operator, one of kinds 32, 65 or 66, then a subquery reference.
     */
    private final boolean scanQuantifiedComparisonPredicate() {
        if (scanRowValueConstructor())
            return true;
        if (scanCompOp())
            return true;
        Token xsp;
        xsp = jj_scanpos;
        if (scanAllQuantifier()) {
            jj_scanpos = xsp;
            if (scanSomeQuantifier()) {
                jj_scanpos = xsp;
                if (scanAnyQuantifier())
                    return true;
            }
        }
        if (scanSubquery())
            return true;
        return false;
    }

    /**
     * Kind 15, a full search condition, kind 16, the form boolean_factor tries before a predicate.
     */
    private final boolean scanParenthesizedSearchCondition() {
        if (jj_scan_token(15))
            return true;
        if (scanSearchCondition())
            return true;
        if (jj_scan_token(16))
            return true;
        return false;
    }

    /**
     * The dotted form is tried first, then the kind 52 prefixed form.
     */
    private final boolean scanColumnReference() {
        Token xsp;
        xsp = jj_scanpos;
        if (scanQualifiedColumnReference()) {
            jj_scanpos = xsp;
            if (scanPrefixedColumnReference())
                return true;
        }
        return false;
    }

    /**
     * A term followed by optional numeric tails.
     */
    private final boolean scanNumericValueExpression() {
        if (scanTerm())
            return true;
        if (scanOptionalNumericTail())
            return true;
        return false;
    }

    private final boolean scanMatch() {
        if (scanMatchPredicate())
            return true;
        return false;
    }

    private final boolean scanColumnReferencePrimary() {
        if (scanColumnReference())
            return true;
        return false;
    }

    private final boolean scanUnique() {
        if (scanUniquePredicate())
            return true;
        return false;
    }

    /**
     * The argument list is optional: a failed list rewinds, so kind 15 directly followed by kind
     * 16 still matches.
     */
    private final boolean scanOtherFunction() {
        Token xsp;
        xsp = jj_scanpos;
        if (scanFunctionAtPrefix())
            jj_scanpos = xsp;
        xsp = jj_scanpos;
        if (jj_scan_token(39)) {
            jj_scanpos = xsp;
            if (jj_scan_token(58)) {
                jj_scanpos = xsp;
                if (jj_scan_token(59)) {
                    jj_scanpos = xsp;
                    if (jj_scan_token(81))
                        return true;
                }
            }
        }
        if (jj_scan_token(15))
            return true;
        xsp = jj_scanpos;
        if (scanArgumentList())
            jj_scanpos = xsp;
        if (jj_scan_token(16))
            return true;
        return false;
    }

    /**
     * Row value, kind 46, optional kind 53, kind 54, mirroring null_predicate.
     */
    private final boolean scanNullPredicate() {
        if (scanRowValueConstructor())
            return true;
        if (jj_scan_token(46))
            return true;
        Token xsp;
        xsp = jj_scanpos;
        if (jj_scan_token(53))
            jj_scanpos = xsp;
        if (jj_scan_token(54))
            return true;
        return false;
    }

    /**
     * A character factor followed by optional concatenation tails.
     */
    private final boolean scanCharacterValueExpression() {
        if (scanCharacterFactor())
            return true;
        if (scanOptionalConcatenationTail())
            return true;
        return false;
    }

    private final boolean scanExists() {
        if (scanExistsPredicate())
            return true;
        return false;
    }

    private final boolean scanNot() {
        if (jj_scan_token(53))
            return true;
        return false;
    }

    private final boolean scanParenthesizedValueExpression() {
        if (jj_scan_token(15))
            return true;
        if (scanValueExpression())
            return true;
        if (jj_scan_token(16))
            return true;
        return false;
    }

    /**
     * Optional kind 53, then a parenthesized search condition or a predicate, then an optional
     * truth test, the same order boolean_factor parses them in.
     */
    private final boolean scanBooleanFactor() {
        Token xsp;
        xsp = jj_scanpos;
        if (scanNot())
            jj_scanpos = xsp;
        xsp = jj_scanpos;
        if (scanParenthesizedSearchCondition()) {
            jj_scanpos = xsp;
            if (scanPredicate())
                return true;
        }
        xsp = jj_scanpos;
        if (scanTruthTest())
            jj_scanpos = xsp;
        return false;
    }

    private final boolean scanQuantifiedComparison() {
        if (scanQuantifiedComparisonPredicate())
            return true;
        return false;
    }

    private final boolean scanMappingNamePrimary() {
        if (scanMappingName())
            return true;
        return false;
    }

    /**
     * Kind 42 followed by a character value expression, the escape part of like_predicate.
     */
    private final boolean scanEscapeClause() {
        if (jj_scan_token(42))
            return true;
        if (scanCharacterValueExpression())
            return true;
        return false;
    }

    private final boolean scanNull() {
        if (scanNullPredicate())
            return true;
        return false;
    }

    private final boolean scanOtherFunctionPrimary() {
        if (scanOtherFunction())
            return true;
        return false;
    }

    /**
     * Character expression, optional kind 53, kind 47, character expression, optional escape
     * clause.
     */
    private final boolean scanLikePredicate() {
        if (scanCharacterValueExpression())
            return true;
        Token xsp;
        xsp = jj_scanpos;
        if (jj_scan_token(53))
            jj_scanpos = xsp;
        if (jj_scan_token(47))
            return true;
        if (scanCharacterValueExpression())
            return true;
        xsp = jj_scanpos;
        if (scanEscapeClause())
            jj_scanpos = xsp;
        return false;
    }

    private final boolean scanLike() {
        if (scanLikePredicate())
            return true;
        return false;
    }

    private final boolean scanSetFunctionPrimary() {
        if (scanSetFunction())
            return true;
        return false;
    }

    /**
     * Kind 33, a boolean factor, then further optional tails.
     */
    private final boolean scanAndTail() {
        if (jj_scan_token(33))
            return true;
        if (scanBooleanFactor())
            return true;
        if (scanOptionalAndTail())
            return true;
        return false;
    }

    private final boolean scanIn() {
        if (scanInPredicate())
            return true;
        return false;
    }

    private final boolean scanOptionalAndTail() {
        Token xsp;
        xsp = jj_scanpos;
        if (scanAndTail())
            jj_scanpos = xsp;
        return false;
    }

    private final boolean scanBetween() {
        if (scanBetweenPredicate())
            return true;
        return false;
    }

    /**
     * Kind 17 followed by a value expression, one element of an in list.
     */
    private final boolean scanInListTail() {
        if (jj_scan_token(17))
            return true;
        if (scanValueExpression())
            return true;
        return false;
    }

    /** Generated Token Manager. */
    public SQLSearchConditionParserTokenManager token_source;
    /**
     * Character source that the stream and reader constructors create and ReInit refills; the
     * token-manager constructor does not set it.
     */
    JavaCharStream jj_input_stream;
    /** Current token. */
    public Token token;
    /** Next token. */
    public Token jj_nt;
    /**
     * Kind of the next unread token, or -1 when it has not been looked at since the last
     * consumption.
     */
    private int jj_ntk;
    /**
     * Scan cursors: jj_scanpos is the token just matched and jj_lastpos the farthest token reached
     * in the current lookahead; only stepping past jj_lastpos uses up budget.
     */
    private Token jj_scanpos, jj_lastpos;
    /**
     * Remaining lookahead budget in new tokens; reaching zero on a match ends the scan with
     * success.
     */
    private int jj_la;

    /** Constructor with InputStream. */
    public SQLSearchConditionParser(InputStream stream) {
        this(stream, null);
    }

    /** Constructor with InputStream and supplied encoding */
    public SQLSearchConditionParser(InputStream stream, String encoding) {
        try {
            jj_input_stream = new JavaCharStream(stream, encoding, 1, 1);
        } catch (UnsupportedEncodingException e) {
            // An unsupported encoding is rethrown unchecked, so the constructor declares no
            // checked exception.
            throw new RuntimeException(e);
        }
        token_source = new SQLSearchConditionParserTokenManager(
                jj_input_stream);
        // An empty Token stands for the position before the first real token; its next is filled
        // from the token manager when first needed.
        token = new Token();
        jj_ntk = -1;
    }

    /** Reinitialise. */
    public void ReInit(InputStream stream) {
        ReInit(stream, null);
    }

    /** Reinitialise. */
    public void ReInit(InputStream stream, String encoding) {
        try {
            jj_input_stream.ReInit(stream, encoding, 1, 1);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        // Resetting token and jj_ntk drops every token already read or peeked from the previous
        // input.
        token_source.ReInit(jj_input_stream);
        token = new Token();
        jj_ntk = -1;
    }

    /** Constructor. */
    public SQLSearchConditionParser(Reader stream) {
        jj_input_stream = new JavaCharStream(stream, 1, 1);
        token_source = new SQLSearchConditionParserTokenManager(
                jj_input_stream);
        token = new Token();
        jj_ntk = -1;
    }

    /** Reinitialise. */
    public void ReInit(Reader stream) {
        jj_input_stream.ReInit(stream, 1, 1);
        token_source.ReInit(jj_input_stream);
        token = new Token();
        jj_ntk = -1;
    }

    /** Constructor with generated Token Manager. */
    public SQLSearchConditionParser(
            SQLSearchConditionParserTokenManager tm) {
        // Only the token manager is set; jj_input_stream is left as it is.
        token_source = tm;
        token = new Token();
        jj_ntk = -1;
    }

    /** Reinitialise. */
    public void ReInit(SQLSearchConditionParserTokenManager tm) {
        token_source = tm;
        token = new Token();
        jj_ntk = -1;
    }

    /**
     * Moves to the next token, reusing one already fetched by a peek or scan, and returns it when
     * its kind matches. On a mismatch token is put back, so the rejected token is still
     * token.next, which is the token generateParseException reports.
     */
    private final Token consumeToken(int kind) throws ParseException {
        Token oldToken;
        if ((oldToken = token).next != null)
            token = token.next;
        else
            token = token.next = token_source.getNextToken();
        jj_ntk = -1;
        if (token.kind == kind) {
            return token;
        }
        token = oldToken;
        throw generateParseException();
    }

    /**
     * Extends Error, so it is unchecked and passes up through the scan methods to the lookahead
     * wrappers, which catch it as success.
     */
    @SuppressWarnings("serial")
    private static final class LookaheadSuccess extends java.lang.Error {
    }

    /**
     * One shared instance is thrown for every successful lookahead.
     */
    private final LookaheadSuccess jj_ls = new LookaheadSuccess();

    /**
     * Steps jj_scanpos by one token. Only a step onto a new frontier token costs budget and may
     * fetch from the token manager, so rescanning after a rewind is free. Returns true on a kind
     * mismatch; on a match at the frontier with the budget at zero it throws jj_ls. With budget 1,
     * a matching first token drops jj_la to 0 and throws.
     */
    private final boolean jj_scan_token(int kind) {
        if (jj_scanpos == jj_lastpos) {
            jj_la--;
            if (jj_scanpos.next == null) {
                jj_lastpos = jj_scanpos = jj_scanpos.next = token_source
                        .getNextToken();
            } else {
                jj_lastpos = jj_scanpos = jj_scanpos.next;
            }
        } else {
            jj_scanpos = jj_scanpos.next;
        }
        if (jj_scanpos.kind != kind)
            return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos)
            throw jj_ls;
        return false;
    }

    /** Get the next Token. */
    public final Token getNextToken() {
        // Advances without any kind check and clears the cached kind, like consumeToken without
        // its test.
        if (token.next != null)
            token = token.next;
        else
            token = token.next = token_source.getNextToken();
        jj_ntk = -1;
        return token;
    }

    /** Get the specific Token. */
    public final Token getToken(int index) {
        // Index 0 is the start position itself and index 1 the token after it, fetching from the
        // token manager as needed; the start is the scan cursor while lookingAhead is set.
        Token t = lookingAhead ? jj_scanpos : token;
        for (int i = 0; i < index; i++) {
            if (t.next != null)
                t = t.next;
            else
                t = t.next = token_source.getNextToken();
        }
        return t;
    }

    /**
     * Fetches the next token if needed without consuming it and caches its kind in jj_ntk; jj_nt
     * is left null when a fetch was needed.
     */
    private final int peekKind() {
        if ((jj_nt = token.next) == null)
            return (jj_ntk = (token.next = token_source.getNextToken()).kind);
        else
            return (jj_ntk = jj_nt.kind);
    }

    /** Generate ParseException. */
    public ParseException generateParseException() {
        Token errortok = token.next;
        int line = errortok.beginLine;
        int column = errortok.beginColumn;
        String mess = (errortok.kind == 0) ? tokenImage[0]
                : errortok.image;
        return new ParseException("Parse error at line " + line
                + ", column " + column + ".  Encountered: " + mess);
    }

    /** Enable tracing. */
    public final void enable_tracing() {
    }

    /** Disable tracing. */
    public final void disable_tracing() {
    }

    /**
     * Read only by getToken to choose between the scan cursor and the current token.
     */
    public boolean lookingAhead = false;
    private boolean appendPending;
}
