/*
 * Parses the text of one report formula by recursive descent over lex tokens, checking types as it
 * goes, and for each construct both hands code pieces to a FormulatoJava and builds a node of the
 * syntax tree. parse is the entry: it attaches a new FormulaInfo and variable table, reads
 * statements through statement and the expression chain from expression down to primary, sets the
 * formula's result type and calls generateCode. Generated code strings collect in one Vector
 * passed down every method, values in between live in temporaries numbered through f2j.maxtmpcnt,
 * and each value carries a TestNull stack of symbols to test for null. Calls are resolved in
 * tables that registerFunctions builds from the public methods of a class, keyed by upper-cased
 * name plus argument count. Fields such as constant, lastIsReturn, returnType and continueCodes
 * carry state across the recursive calls of a parse.
 */
package jet.formula;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JResource;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.syntaxtree.ArrayElementExpression;
import jet.formula.syntaxtree.ArrayElements;
import jet.formula.syntaxtree.ArrayRange;
import jet.formula.syntaxtree.ArrayRangeExpression;
import jet.formula.syntaxtree.ArraySymbol;
import jet.formula.syntaxtree.AssignmentExpression;
import jet.formula.syntaxtree.BinaryExpression;
import jet.formula.syntaxtree.BooleanConstant;
import jet.formula.syntaxtree.CompoundStatement;
import jet.formula.syntaxtree.ConstantExpression;
import jet.formula.syntaxtree.ElsePart;
import jet.formula.syntaxtree.Expression;
import jet.formula.syntaxtree.ExpressionStatement;
import jet.formula.syntaxtree.FloatConstant;
import jet.formula.syntaxtree.ForExpression;
import jet.formula.syntaxtree.ForIncrement;
import jet.formula.syntaxtree.ForInit;
import jet.formula.syntaxtree.ForStatement;
import jet.formula.syntaxtree.FormulaSymbol;
import jet.formula.syntaxtree.Function;
import jet.formula.syntaxtree.FunctionExpression;
import jet.formula.syntaxtree.IfElseStatement;
import jet.formula.syntaxtree.IfPart;
import jet.formula.syntaxtree.ImportStatement;
import jet.formula.syntaxtree.IntConstant;
import jet.formula.syntaxtree.Operator;
import jet.formula.syntaxtree.ParameterList;
import jet.formula.syntaxtree.ParenthesExpression;
import jet.formula.syntaxtree.ReturnStatement;
import jet.formula.syntaxtree.SelectCase;
import jet.formula.syntaxtree.SelectCaseList;
import jet.formula.syntaxtree.SelectLabel;
import jet.formula.syntaxtree.SelectList;
import jet.formula.syntaxtree.SelectStatement;
import jet.formula.syntaxtree.SpecialVarExpression;
import jet.formula.syntaxtree.SpecialVariable;
import jet.formula.syntaxtree.Statement;
import jet.formula.syntaxtree.StatementList;
import jet.formula.syntaxtree.StringConstant;
import jet.formula.syntaxtree.SubRange;
import jet.formula.syntaxtree.SubscriptExpression;
import jet.formula.syntaxtree.SumFunction;
import jet.formula.syntaxtree.TypeCastExpression;
import jet.formula.syntaxtree.UnaryExpression;
import jet.formula.syntaxtree.VarDeclStatement;
import jet.formula.syntaxtree.Variable;
import jet.formula.syntaxtree.VariableExpression;
import jet.formula.syntaxtree.VariableList;
import jet.formula.syntaxtree.WhileStatement;
import jet.log.JRLogger;
import jet.util.HashVector;

/**
 * Token codes of the formula scanner (lex), the case blocks of a select statement as handed to
 * FormulatoJava, and the function tables: the prototypes of the public functions of a class and
 * the lookup of a function by name and argument types.
 */
public class formula {

	/**
	 * Token codes. lex returns plain characters as their own code and pushBack replays a code as
	 * if it were a character, so the codes sit in the private use area, where no character is a
	 * letter, digit, quote or blank and each code falls through to getToken's default case.
	 */
	private static final int TOKENBASE = 0xE000;

	/**
	 * Names and literal constants; for these the scanner's text goes to sval and the number to
	 * nval or ival, which readToken copies into the token.
	 */
	public static final int TKNAME = TOKENBASE + 1;
	public static final int CONSTINT = TOKENBASE + 2;
	public static final int CONSTFLOAT = TOKENBASE + 3;
	public static final int CONSTSTRING = TOKENBASE + 4;
	public static final int CONSTTRUE = TOKENBASE + 5;
	public static final int CONSTFALSE = TOKENBASE + 6;

	/**
	 * Two-character operators; one-character ones such as '<', '>', '=', '+' and '^' come back as
	 * their own character code, below TOKENBASE.
	 */
	public static final int TKEQ = TOKENBASE + 10;
	public static final int TKUNEQ = TOKENBASE + 11;
	public static final int TKLE = TOKENBASE + 12;
	public static final int TKGE = TOKENBASE + 13;
	public static final int TKAND = TOKENBASE + 14;
	public static final int TKOR = TOKENBASE + 15;

	/**
	 * Type keywords: typeKeyword maps each to its data type code, statement starts a declaration
	 * on any of them, and unary reads one in parentheses as a cast.
	 */
	public static final int KEYINTEGER = TOKENBASE + 20;
	public static final int KEYNUMBER = TOKENBASE + 21;
	public static final int KEYCURRENCY = TOKENBASE + 22;
	public static final int KEYBOOLEAN = TOKENBASE + 23;
	public static final int KEYSTRING = TOKENBASE + 24;
	public static final int KEYDATE = TOKENBASE + 25;
	public static final int KEYTIME = TOKENBASE + 26;
	public static final int KEYTIMESTAMP = TOKENBASE + 27;
	public static final int KEYBINARY = TOKENBASE + 28;
	public static final int KEYTEXT = TOKENBASE + 29;
	public static final int KEYIMAGE = TOKENBASE + 30;
	public static final int KEYENUMERATION = TOKENBASE + 31;

	/**
	 * Statement keywords and the words that join parts of a statement, such as then, do, from, in
	 * and like.
	 */
	public static final int KEYIF = TOKENBASE + 40;
	public static final int KEYTHEN = TOKENBASE + 41;
	public static final int KEYELSE = TOKENBASE + 42;
	public static final int KEYRETURN = TOKENBASE + 43;
	public static final int KEYGLOBAL = TOKENBASE + 44;
	public static final int KEYRANGE = TOKENBASE + 45;
	public static final int KEYTO = TOKENBASE + 46;
	public static final int KEYIN = TOKENBASE + 47;
	public static final int KEYLIKE = TOKENBASE + 48;
	public static final int KEYBREAK = TOKENBASE + 49;
	public static final int KEYIMPORT = TOKENBASE + 50;
	public static final int KEYFROM = TOKENBASE + 51;
	public static final int KEYCASE = TOKENBASE + 52;
	public static final int KEYDEFAULT = TOKENBASE + 53;
	public static final int KEYSELECT = TOKENBASE + 54;
	public static final int KEYFOR = TOKENBASE + 55;
	public static final int KEYWHILE = TOKENBASE + 56;
	public static final int KEYDO = TOKENBASE + 57;
	public static final int KEYCONTINUE = TOKENBASE + 58;

	/**
	 * Range words inside brackets: postfix turns the four to forms into RANGETO, RANGE_TO,
	 * RANGETO_ and RANGE_TO_, and the up forms into ranges with a single bound.
	 */
	public static final int KEYTO_ = TOKENBASE + 60;
	public static final int KEY_TO = TOKENBASE + 61;
	public static final int KEY_TO_ = TOKENBASE + 62;
	public static final int KEYUPFROM = TOKENBASE + 63;
	public static final int KEYUPFROM_ = TOKENBASE + 64;
	public static final int KEYUPTO = TOKENBASE + 65;
	public static final int KEYUPTO_ = TOKENBASE + 66;

	/**
	 * Scope words of a global declaration, then the crosstab and chart words that the constructor
	 * registers as unpublished outside CTF formulas.
	 */
	public static final int KEYREPORT = TOKENBASE + 70;
	public static final int KEYDATACONTAINER = TOKENBASE + 71;
	public static final int KEYALL = TOKENBASE + 72;
	public static final int KEYCHILDREN = TOKENBASE + 73;
	public static final int KEYCURRENT = TOKENBASE + 74;
	public static final int KEYCOLUMN = TOKENBASE + 75;
	public static final int KEYROW = TOKENBASE + 76;
	public static final int KEYCATEGORY = TOKENBASE + 77;
	public static final int KEYSERIES = TOKENBASE + 78;

	/**
	 * Summary functions by upper-cased name followed by one character for the number of
	 * arguments ('0' + count); each entry is a Vector of prototypes.
	 */
	public Hashtable summaryFuncs = new Hashtable();

	/**
	 * The summary functions are those of catalog formulas, the default ParserOption type.
	 */
	public formula() {
		// Only summaryFuncs is filled here; no JetRptFormula, FormulatoJava or ParserOption is
		// set, so this instance holds the summary table but cannot run parse.
		addFunctions(summaryFuncs, registerFunctions(SumaryFuncs.class));
	}

	/**
	 * Enters prototypes, as registerFunctions returns them, into a function table.
	 */
	private static void addFunctions(Hashtable table, Vector functions) {
		// Each element is one prototype (an Object[]) or a Vector of overloads sharing a name; a
		// single prototype is wrapped so both go through the same inner loop.
		for (Enumeration e = functions.elements(); e.hasMoreElements();) {
			Object obj = e.nextElement();
			Vector overloads;
			if (obj instanceof Vector)
				overloads = (Vector) obj;
			else {
				overloads = new Vector();
				overloads.addElement(obj);
			}
			for (int i = 0; i < overloads.size(); i++) {
				Object[] proto = (Object[]) overloads.elementAt(i);
				// Overloads with different argument counts go under different keys: a function
				// Round with one and with two parameters is stored under ROUND1 and ROUND2.
				String key = functionKey((String) proto[0], paramTypes(proto).length);
				// Overloads with the same name and count but other parameter types share one
				// Vector, and findPrototype chooses among them by type.
				Vector v = (Vector) table.get(key);
				if (v == null) {
					v = new Vector();
					table.put(key, v);
				}
				v.addElement(proto);
			}
		}
	}

	private static String functionKey(String name, int paramCount) {
		// The count becomes a single character '0' + count, so counts of ten or more give
		// characters after '9': ten parameters give ':'; each count still has its own key.
		return name.toUpperCase() + (char) ('0' + paramCount);
	}

	/**
	 * Parameter types of a prototype, read back from its "(t1 t2 ...)" column.
	 */
	private static int[] paramTypes(Object[] proto) {
		// Splits on '(', ')' and blank, so "(1 5)" gives {1, 5} and "()" gives an empty array; a
		// token that is not a number would throw NumberFormatException.
		StringTokenizer st = new StringTokenizer((String) proto[2], "() ");
		int[] types = new int[st.countTokens()];
		for (int i = 0; i < types.length; i++)
			types[i] = Integer.parseInt(st.nextToken());
		return types;
	}

	/**
	 * Returns the prototypes of the public methods of c whose parameters and result are formula
	 * data types: one element per function name, an Object[] for a single method or a Vector of
	 * Object[] for overloads. A prototype is { methodName, hashCode, paramType, return type } as
	 * FormulaInfo stores it, with paramType the type codes in the form "(1 5)".
	 */
	public static Vector registerFunctions(Class c) {
		// functions keeps the names in the order first met; byName maps each upper-cased name to
		// the very object functions holds for it, so a later method of that name can be merged in.
		Vector functions = new Vector();
		Hashtable byName = new Hashtable();
		// getMethods also returns public methods inherited from superclasses; any method for which
		// building the prototype throws is skipped by the catch below.
		Method[] methods = c.getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			Object[] proto;
			try {
				Class[] params = m.getParameterTypes();
				// Builds "(t1 t2 ...)" in the form paramTypes reads back; a method without
				// parameters gives "()".
				StringBuffer sb = new StringBuffer("(");
				for (int j = 0; j < params.length; j++) {
					if (j > 0)
						sb.append(' ');
					sb.append(DataTypeDef.ClassToDataType(params[j]));
				}
				sb.append(')');
				// The hash code of the Method becomes the second column, which invoke and
				// aggregate copy into the descriptor of the tree's function node.
				proto = new Object[] { m.getName(), new Integer(m.hashCode()), sb.toString(),
						new Integer(DataTypeDef.ClassToDataType(m.getReturnType())) };
			} catch (Exception e) {
				// not a formula function
				continue;
			}
			// Names are grouped case-insensitively, in line with functionKey, which also
			// upper-cases.
			String name = m.getName().toUpperCase();
			Object old = byName.get(name);
			// First method of a name: the bare prototype is stored, not a Vector.
			if (old == null) {
				byName.put(name, proto);
				functions.addElement(proto);
			} else if (old instanceof Vector) {
				((Vector) old).addElement(proto);
			} else {
				// Second method of a name: the bare prototype is replaced, at its own index in
				// functions, by a Vector holding both; a third and later ones are appended to that
				// Vector by the branch above.
				Vector overloads = new Vector();
				overloads.addElement(old);
				overloads.addElement(proto);
				byName.put(name, overloads);
				functions.setElementAt(overloads, functions.indexOf(old));
			}
		}
		return functions;
	}

	/**
	 * Finds the function funcName (any case) of the table for arguments of the given types and
	 * returns { Integer result type, String method name }. A method taking exactly the argument
	 * types wins over one that only accepts them (DataTypeDef.isAssignableFrom).
	 *
	 * @exception Exception when the table has no such function or none of its forms accepts the
	 * argument types.
	 */
	public static Object[] checkFuncnames(String funcName, int[] types, Hashtable funcs)
			throws Exception {
		// found has the form { method name, hash code, parameter types, return type }; the result
		// reorders two of its columns as { return type, method name }.
		Object[] found = findPrototype(funcName, types, funcs);
		return new Object[] { found[3], found[0] };
	}

	/**
	 * The prototype that checkFuncnames chooses.
	 */
	private static Object[] findPrototype(String funcName, int[] types, Hashtable funcs)
			throws Exception {
		// Only overloads with exactly as many parameters as arguments are candidates, so a call
		// with a wrong count fails here before any type is checked.
		Vector overloads = (Vector) funcs.get(functionKey(funcName, types.length));
		if (overloads == null)
			throw new Exception("Function " + funcName + " with " + types.length
					+ " argument(s) is not defined.");
		Object[] found = null;
		boolean foundExact = false;
		// The loop stops at the first exact match; without one it goes through every overload of
		// the key.
		for (int i = 0; i < overloads.size() && !foundExact; i++) {
			Object[] proto = (Object[]) overloads.elementAt(i);
			int[] params = paramTypes(proto);
			boolean exact = true;
			boolean accepts = true;
			// The inner loop stops at the first parameter that refuses its argument; exact is
			// cleared at the first differing type even when that parameter still accepts it.
			for (int j = 0; j < params.length && accepts; j++) {
				if (params[j] != types[j]) {
					exact = false;
					accepts = DataTypeDef.isAssignableFrom(params[j], types[j]);
				}
			}
			// An accepting overload is kept only if none is kept yet or it is exact, so the first
			// accepting one in table order wins unless an exact one follows. Example: for an
			// argument of type T with overloads taking S (which accepts T) and then T, S is kept
			// first and T replaces it.
			if (accepts && (found == null || exact)) {
				found = proto;
				foundExact = exact;
			}
		}
		if (found == null)
			throw new Exception("Function " + funcName
					+ " does not accept arguments of the given types.");
		return found;
	}


	/**
	 * Used only by buildSyntaxTree, to log at debug level a tree that could not be built.
	 */
	private static JRLogger logger = JRLogger.getLogger(formula.class.getName());

	/**
	 * The built-in functions of every formula, read once from Functions.
	 */
	private static Hashtable builtInFuncs = null;

	/**
	 * Built on first use and shared by every instance; synchronized so only one thread fills it,
	 * and the field is set only after the table is complete.
	 */
	private static synchronized Hashtable builtInFunctions() {
		if (builtInFuncs == null) {
			Hashtable table = new Hashtable();
			addFunctions(table, registerFunctions(Functions.class));
			builtInFuncs = table;
		}
		return builtInFuncs;
	}

	/**
	 * The formula being parsed; parse hangs its new FormulaInfo on it and reads its name, text and
	 * tables from it.
	 */
	private JetRptFormula jrf;

	/**
	 * Receives every piece of generated code; break, continue and like add their code strings only
	 * when its gencode flag is set.
	 */
	private FormulatoJava f2j;

	/**
	 * Scanner of the formula text; the constructor registers unpublished keywords on it before
	 * parse hands it the text.
	 */
	private lex lexer = new lex();

	private FormulaInfo info;

	private VarRegisterTable vartab;

	/**
	 * Taken from the formula's container, or a default one; it chooses the summary function class
	 * and which keywords stay active.
	 */
	private ParserOption option;

	private String fmlName;

	/**
	 * Function tables of the imported UDF classes, by upper-cased moniker.
	 */
	private Hashtable udfFuncs = new Hashtable();

	/**
	 * Stays true while the formula names no db field, aggregation, global or system variable and
	 * only constant formulas; such a formula gets the constant formula attr.
	 */
	private boolean constant = true;

	/**
	 * Type of the first return statement, or null.
	 */
	private SymbolInfo returnType = null;

	/**
	 * True while the statement just parsed ends in a return: statements then refuses any later
	 * statement, and parse takes returnType as the result. branch and selectStatement save and
	 * restore it around nested bodies.
	 */
	private boolean lastIsReturn = false;

	/**
	 * Per enclosing loop, the code that works its condition out again before a continue; empty
	 * for loops that need none.
	 */
	private Stack continueCodes = new Stack();

	/**
	 * The symbol of the last return statement, marked as such by FormulatoJava.RETURN.
	 */
	private SymbolInfo lastReturn = null;

	/**
	 * Parser of the expression of f; the Java code goes to f2java, whose writer may be null when
	 * the formula is only checked.
	 */
	public formula(JetRptFormula f, FormulatoJava f2java) {
		jrf = f;
		f2j = f2java;
		// A formula without a container, or a container without an option, gets the default
		// ParserOption.
		FormulaContainer fc = f.getDataSource();
		if (fc != null)
			option = fc.getParserOption();
		if (option == null)
			option = new ParserOption();
		// A container may name its own summary function class; without one SumaryFuncs serves, as
		// in the no-argument constructor.
		Class sumClass = option.getSumFuncClass();
		addFunctions(summaryFuncs, registerFunctions(sumClass == null ? SumaryFuncs.class : sumClass));
		// words of the crosstab and chart namespaces are names outside CTF formulas
		if (!option.isFormulaType(ParserOption.CTF)) {
			lexer.addUnPublishedKeyWord(new Integer(KEYALL));
			lexer.addUnPublishedKeyWord(new Integer(KEYCHILDREN));
			lexer.addUnPublishedKeyWord(new Integer(KEYCURRENT));
			lexer.addUnPublishedKeyWord(new Integer(KEYCOLUMN));
			lexer.addUnPublishedKeyWord(new Integer(KEYROW));
			lexer.addUnPublishedKeyWord(new Integer(KEYCATEGORY));
			lexer.addUnPublishedKeyWord(new Integer(KEYSERIES));
		}
		// The global keyword is likewise registered as unpublished unless the option supports
		// global variables.
		if (!option.isSupportGlobal())
			lexer.addUnPublishedKeyWord(new Integer(KEYGLOBAL));
	}

	/**
	 * One token of the scanner with its position.
	 */
	private static class Tok {
		/**
		 * A code of lex: a character below TOKENBASE, one of the token constants, or -1 at the end
		 * of the text.
		 */
		int type;
		String sval;
		double nval;
		long ival;
		/**
		 * Line and column just behind the token, used for the position of error messages.
		 */
		int line;
		int col;
	}

	/**
	 * The token being parsed; ahead holds at most one token that peek has read but advance has not
	 * yet taken.
	 */
	private Tok cur;

	private Tok ahead;

	private Tok readToken() throws FormulaLexemErrorException {
		Tok t = new Tok();
		t.type = lexer.getToken();
		// the scanner stands just behind the token
		t.line = lexer.Ln();
		t.col = lexer.Col();
		// The scanner's values are copied into the token so that cur keeps its own text and
		// numbers after peek has read the next one.
		t.sval = lexer.sval;
		t.nval = lexer.nval;
		t.ival = lexer.ival;
		return t;
	}

	/**
	 * Takes the peeked token first, so peek followed by advance reads each token from the scanner
	 * exactly once.
	 */
	private void advance() throws FormulaLexemErrorException {
		if (ahead != null) {
			cur = ahead;
			ahead = null;
		} else
			cur = readToken();
	}

	/**
	 * One token of lookahead: statement uses it to tell name = expression from an expression, and
	 * unary to tell a cast such as (integer) from a parenthesis.
	 */
	private Tok peek() throws FormulaLexemErrorException {
		if (ahead == null)
			ahead = readToken();
		return ahead;
	}

	/**
	 * A symbol of the generated code together with its node of the syntax tree.
	 */
	private static class Item {
		/**
		 * The symbol that the generated code pieces stand for; its TestNull lists the symbols to
		 * test for null before the value is used.
		 */
		SymbolInfo si;
		Expression node;
		/**
		 * The expression as a where condition of SQL; null when it has no such form.
		 */
		SqlwNode sql;

		Item(SymbolInfo si, Expression node) {
			this.si = si;
			this.node = node;
		}

		Item(SymbolInfo si, Expression node, SqlwNode sql) {
			this(si, node);
			this.sql = sql;
		}
	}

	/**
	 * A binary node of the SQL tree. The SQL text is written right child first, so the first
	 * operand goes to the right.
	 */
	private static SqlwNode sql(Item a, short op, Item b) {
		// Any operand without an SQL form leaves the whole expression without one; for example a
		// comparison with true or false has none, as boolean constants carry no SQL node.
		if (a.sql == null || b.sql == null)
			return null;
		// Example: for a - b the node is SqlwNode(b.sql, MIN, a.sql), with a in the last place.
		return new SqlwNode(b.sql, op, a.sql);
	}

	/**
	 * The SQL tree of the last expression statement; it becomes the formula's when the formula is
	 * that one expression.
	 */
	private SqlwNode lastSql = null;

	/**
	 * The node and the value of a statement; value is null for statements without one.
	 */
	private static class Stmt {
		Statement node;
		SymbolInfo value;

		Stmt(Statement node, SymbolInfo value) {
			this.node = node;
			this.value = value;
		}
	}

	/**
	 * The position is that of the current token, so an error points where parsing stopped rather
	 * than where the offending construct began.
	 */
	private FormulaError error(String text) {
		return new FormulaError(fmlName, line(), column(), text, FormulaError.MSG_TYPE_ERROR);
	}

	/**
	 * Before the first advance there is no token, so the scanner's own position serves.
	 */
	private int line() {
		return cur == null ? lexer.Ln() : cur.line;
	}

	private int column() {
		return cur == null ? lexer.Col() : cur.col;
	}

	/**
	 * Describes cur for the message: end of text, its text, its number, its character, or just
	 * "token" for other codes without text.
	 */
	private FormulaError unexpected() {
		String what;
		if (cur.type == -1)
			what = "end of formula";
		else if (cur.sval != null)
			what = "'" + cur.sval + "'";
		else if (cur.type == CONSTINT || cur.type == CONSTFLOAT)
			what = String.valueOf(cur.nval);
		else if (cur.type < TOKENBASE)
			what = "'" + (char) cur.type + "'";
		else
			what = "token";
		return error("Syntax error: unexpected " + what + ".");
	}

	/**
	 * Consumes the expected token; any other token stops the parse with a message naming the one
	 * wanted.
	 */
	private void expect(int type, String text) throws Exception {
		if (cur.type != type)
			throw error("Syntax error: '" + text + "' expected.");
		advance();
	}

	/**
	 * Parses the expression of the formula: fills its FormulaInfo, builds its syntax tree and
	 * writes its method through the FormulatoJava.
	 *
	 * @exception FormulaSyntaxErrorException with the line and column of the first error.
	 */
	public void parse() throws FormulaSyntaxErrorException {
		fmlName = jrf.getName();
		// The new FormulaInfo is attached to the formula before anything can fail, so after an
		// error callers find parseOK false on it.
		info = new FormulaInfo();
		jrf.formulainfo = info;
		// Without a global variable table on the formula an empty one stands in under the register
		// table.
		VarsTable gtab = jrf.getGVarTable();
		if (gtab == null)
			gtab = new VarsTable();
		vartab = new VarRegisterTable(gtab);
		String text = jrf.getExpression();
		// A null expression parses as empty text; with no statement, last stays null and nullValue
		// supplies the result below.
		if (text == null)
			text = "";
		lexer.set(text);
		f2j.setFormulaName(fmlName);
		Vector stmts = new Vector();
		try {
			// Reads the first token: every parse method begins with cur on its first token and
			// leaves cur on the token after its construct.
			advance();
			StatementList list = new StatementList();
			// A stopAt of -1 adds nothing, as the end of text already ends the list.
			SymbolInfo last = statements(list, stmts, -1);
			// The top-level list ended before the end of text, so cur is a token no statement can
			// start with, such as a stray ')' or '}'.
			if (cur.type != -1)
				throw unexpected();

			SymbolInfo result;
			// When the formula ends in a return, or in an if whose branches both return, its code
			// already returns and the result type is that of the returns.
			if (lastIsReturn) {
				result = returnType;
			} else {
				// No final value: a temporary set null, of the return statements' type or, without
				// any return, of the default type code written here.
				if (last == null)
					last = nullValue(returnType == null ? 5 : returnType.getDataType(), stmts);
				// A formula with both return statements and a final value needs one type for both:
				// return 1 in a branch and a text as last statement fails with FML_12.
				if (returnType != null && returnType.getDataType() != last.getDataType())
					throw new FormulaError("FML_12", new Object[] {
							DataTypeDef.toString(last.getDataType()),
							DataTypeDef.toString(returnType.getDataType()) });
				// The final value is stored into a temporary when it is a constant or computed,
				// and that temporary is returned.
				SymbolInfo ret = f2j.RETURN(materialize(last, stmts));
				f2j.buildStmts(new Stack(), ret, stmts);
				result = last;
			}
			int type = result.getDataType();
			// A result type outside 1 to TOTALTYPE - 1 is refused here, before it is written into
			// the formula's symbol.
			if (type <= 0 || type >= DataTypeDef.TOTALTYPE)
				throw error("The formula has no value of a known type.");
			// The formula's own symbol is CONSTFML while constant still holds, else FMLFLD, with
			// the sum flag, precision and scale of the result.
			info.formulatype = new SymbolInfo(fmlName.toUpperCase(), null, type, -1,
					constant ? SymbolInfo.CONSTFML : SymbolInfo.FMLFLD, -1, result.IsSum(),
					result.getPrecise(), result.getScale());
			if (constant && info.refAggregation.size() == 0)
				info.formulatype.setSum(true);
			// The SQL form is kept only when the formula is a single bare expression with no
			// return, as lastSql belongs to that one statement.
			if (list.getStatements().size() == 1 && returnType == null
					&& list.getStatements().get(0) instanceof ExpressionStatement)
				info.root = lastSql;
			// The tree is built once the types are known and before code is generated; a tree that
			// cannot be built is only logged.
			buildSyntaxTree(list);
			// generateCode receives the collected code strings, the variable table and the source
			// text.
			f2j.generateCode(new Vector(), stmts, vartab, text);
			info.parseOK = true;
		} catch (FormulaSyntaxErrorException e) {
			info.parseOK = false;
			throw e;
		} catch (Exception e) {
			info.parseOK = false;
			FormulaError fe;
			if (e instanceof FormulaError) {
				fe = (FormulaError) e;
				// A FormulaError made from a message key alone has no formula name yet, so it
				// receives this formula's name and the current token's position here.
				if (fe.formulaName() == null) {
					fe.set(fmlName, line(), column(), FormulaError.MSG_TYPE_ERROR);
					fe.setError(fe.getMessage());
				}
			} else if (e instanceof FormulaLexemErrorException) {
				// an open string is the scanner's only error
				fe = new FormulaError(fmlName, line(), column(),
						e.getMessage() == null ? "FML_0" : e.getMessage(), FormulaError.MSG_TYPE_ERROR,
						"FML_0", null);
			} else {
				// Any other exception gives its message, or its toString when it has none.
				fe = error(e.getMessage() == null ? e.toString() : e.getMessage());
			}
			Vector errors = new Vector();
			errors.addElement(fe);
			// The thrown exception carries the single error in a Vector along with its text.
			throw new FormulaSyntaxErrorException(fmlName, fe.toString(), errors);
		}
	}

	/**
	 * The tree is kept for the callers that evaluate or print a formula; it needs the container
	 * of the formula.
	 */
	private void buildSyntaxTree(StatementList list) {
		// Without a container or a global variable container no tree is built, and info keeps
		// none.
		FormulaContainer fc = jrf.getDataSource();
		if (fc == null || fc.getGlobalVarContainer() == null)
			return;
		try {
			FormulaSymbol root = new FormulaSymbol(fmlName, list, fc);
			root.setParserOption(option);
			// The tree receives the formulas met through @name, so it can evaluate them.
			root.setFormulaList(refFormulas);
			info.setSyntaxTree(root);
		} catch (RuntimeException e) {
			// the generated code does not depend on the tree
			if (logger.isDebugEnabled())
				logger.debug("no syntax tree for " + fmlName, e);
		}
	}

	// ---------------------------------------------------------------- statements

	private boolean startsStatement(int t) {
		// Tokens that end a list or belong to an enclosing construct; statements stops in front of
		// them without taking them.
		return t != -1 && t != '}' && t != KEYCASE && t != KEYDEFAULT && t != KEYELSE
				&& t != ')' && t != ']' && t != ',';
	}

	/**
	 * statements := statement { [';'] statement }. Returns the value of the last statement.
	 * stopAt is a token that ends the list besides those that cannot start a statement.
	 */
	private SymbolInfo statements(StatementList list, Vector stmts, int stopAt) throws Exception {
		SymbolInfo last = null;
		while (true) {
			// Empty statements and extra semicolons are skipped.
			while (cur.type == ';')
				advance();
			// stopAt lets a case block end at the next case; '}', default, else and the end of
			// text end any list.
			if (!startsStatement(cur.type) || cur.type == stopAt)
				break;
			// Once a return at this level has been parsed, a further statement is an error; a
			// return inside a nested branch is kept from this flag by branch.
			if (lastIsReturn)
				throw error("A statement after a return is never run.");
			Stmt s = statement(stmts);
			// break, continue and an empty branch give no tree node, though break and continue may
			// still have added code.
			if (s.node != null)
				list.addStatement(s.node);
			// Each statement replaces last, so the list's value is that of its final statement,
			// possibly null.
			last = s.value;
			// Without a semicolon a statement may follow only one that ends in a block or branch:
			// "if a then b c" parses, "x = 1 y = 2" fails at y.
			if (cur.type != ';' && startsStatement(cur.type) && cur.type != stopAt) {
				// statements must be separated unless one ends in a block
				if (!(s.node instanceof CompoundStatement || s.node instanceof IfElseStatement
						|| s.node instanceof WhileStatement || s.node instanceof ForStatement
						|| s.node instanceof SelectStatement))
					throw unexpected();
			}
		}
		return last;
	}

	private Stmt statement(Vector stmts) throws Exception {
		switch (cur.type) {
			case KEYIMPORT :
				return importStatement();
			case KEYGLOBAL :
			case KEYINTEGER :
			case KEYNUMBER :
			case KEYCURRENCY :
			case KEYBOOLEAN :
			case KEYSTRING :
			case KEYDATE :
			case KEYTIME :
			case KEYTIMESTAMP :
			case KEYBINARY :
			case KEYTEXT :
			case KEYIMAGE :
			case KEYENUMERATION :
				return declaration(stmts);
			case KEYIF :
				return ifStatement(stmts);
			case KEYWHILE :
				return whileStatement(stmts);
			case KEYDO :
				return doWhileStatement(stmts);
			case KEYFOR :
				return forStatement(stmts);
			case KEYSELECT :
				return selectStatement(stmts);
			case KEYRETURN :
				return returnStatement(stmts);
			case KEYBREAK :
				// The check receives the current loop depth, which the loop parsers raise while
				// they read a body.
				f2j.checkBreakStatement(f2j.getLoopCount());
				advance();
				if (f2j.gencode)
					stmts.addElement("\t\tbreak;\n");
				return new Stmt(null, null);
			case KEYCONTINUE :
				f2j.checkContinueStatement(f2j.getLoopCount());
				advance();
				if (f2j.gencode) {
					// Only the innermost loop's pushed code is emitted; do and for loops push an
					// empty Vector, so there continue emits the jump alone.
					if (!continueCodes.isEmpty())
						stmts.addAll((Vector) continueCodes.peek());
					stmts.addElement("\t\tcontinue;\n");
				}
				return new Stmt(null, null);
			// A block's value is the value of its last statement.
			case '{' : {
				advance();
				StatementList list = new StatementList();
				SymbolInfo v = statements(list, stmts, '}');
				expect('}', "}");
				return new Stmt(new CompoundStatement(list), v);
			}
			case TKNAME :
				// name = ... is an assignment only for a known variable; otherwise the name goes
				// to the expression parser. With x declared, x = 1 stores 1; with y unknown, y = 1
				// fails in variable with FML_31.
				if (peek().type == '=' && findVariable(cur.sval.toUpperCase()) != null) {
					Object[] a = assignment(stmts);
					return new Stmt(new ExpressionStatement((Expression) a[0]), (SymbolInfo) a[1]);
				}
				break;
		}
		// Any other statement is an expression, and its SQL form is remembered for parse.
		Item e = expression(stmts);
		lastSql = e.sql;
		return new Stmt(new ExpressionStatement(e.node), e.si);
	}

	/**
	 * import moniker from "class": the public methods of the class become functions called as
	 * moniker.function(...).
	 */
	private Stmt importStatement() throws Exception {
		advance();
		if (cur.type != TKNAME)
			throw unexpected();
		String moniker = cur.sval;
		advance();
		expect(KEYFROM, "from");
		if (cur.type != CONSTSTRING)
			throw unexpected();
		String className = cur.sval;
		advance();
		Class c;
		try {
			// Class.forName uses the class loader of this class; any failure, errors included,
			// becomes one formula error.
			c = Class.forName(className);
		} catch (Throwable t) {
			throw error("Class " + className + " cannot be loaded.");
		}
		Hashtable table = new Hashtable();
		// The public methods with formula types become the moniker's function table, reached only
		// as moniker.name(...) from primary.
		Vector protos = registerFunctions(c);
		addFunctions(table, protos);
		udfFuncs.put(moniker.toUpperCase(), table);
		// putUserObj returns false when the moniker already names another class, which is refused.
		if (!vartab.putUserObj(moniker, className))
			throw error("The name " + moniker + " is already imported from another class.");
		info.addImportInfo(className);
		info.addRefUDFClass(className);
		// Every overload is recorded as a UDF prototype, taken out of the Vectors that
		// registerFunctions builds for shared names.
		for (Enumeration e = protos.elements(); e.hasMoreElements();) {
			Object o = e.nextElement();
			if (o instanceof Vector) {
				for (int i = 0; i < ((Vector) o).size(); i++)
					info.addUDFPrototype((Object[]) ((Vector) o).elementAt(i));
			} else
				info.addUDFPrototype((Object[]) o);
		}
		return new Stmt(new ImportStatement(moniker, className), null);
	}

	/**
	 * Gives -1 for a token that is not a type keyword; declaration and the cast in unary test for
	 * that.
	 */
	private int typeKeyword(int token) {
		switch (token) {
			case KEYINTEGER :
				return DataType.INTEGER;
			case KEYNUMBER :
				return DataType.NUMBER;
			case KEYCURRENCY :
				return DataType.CURRENCY;
			case KEYBOOLEAN :
				return DataType.BOOLEAN;
			case KEYSTRING :
				return DataType.STRING;
			case KEYDATE :
				return DataType.DATE;
			case KEYTIME :
				return DataType.TIME;
			case KEYTIMESTAMP :
				return DataType.DATETIME;
			case KEYBINARY :
				return DataType.BINARY;
			case KEYTEXT :
				return DataType.TEXT;
			case KEYIMAGE :
				return DataType.IMAGE;
			case KEYENUMERATION :
				return DataTypeDef.ENUMERATION;
		}
		return -1;
	}

	/**
	 * [global [report|datacontainer]] type ['[' ']' | range] name [= expression]
	 */
	private Stmt declaration(Vector stmts) throws Exception {
		boolean global = false;
		// The scope used when global has no scope word after it.
		int scope = IGlobalVariableScope.SCOPE_REPORT;
		if (cur.type == KEYGLOBAL) {
			global = true;
			advance();
			if (cur.type == KEYREPORT) {
				advance();
			} else if (cur.type == KEYDATACONTAINER) {
				scope = IGlobalVariableScope.SCOPE_DATA_CONTAINER;
				advance();
			}
		}
		// A type keyword must follow the optional global prefix.
		int type = typeKeyword(cur.type);
		if (type < 0)
			throw unexpected();
		advance();
		// type[] adds DataTypeDef.array to the type code, and type range adds DataTypeDef.range.
		if (cur.type == '[') {
			advance();
			expect(']', "]");
			type += DataTypeDef.array;
		} else if (cur.type == KEYRANGE) {
			advance();
			type += DataTypeDef.range;
		}
		if (cur.type != TKNAME)
			throw unexpected();
		// Variable names are stored upper-cased, so they are case-insensitive.
		String name = cur.sval.toUpperCase();
		advance();
		SymbolInfo var;
		// A global goes into the global table with its scope, is recorded in the FormulaInfo and
		// makes the formula non-constant; a local goes into the local table.
		if (global) {
			GSymbolInfo g = new GSymbolInfo(fmlName, name, null, type, -1, SymbolInfo.GVAR, -1, true);
			g.setScope(scope);
			if (!vartab.putGVar(g))
				throw error("The global variable " + name + " is already declared.");
			var = vartab.getGVar(name);
			info.isGlobal = true;
			info.addRefGlobalVar(scope, name);
			constant = false;
		} else {
			var = new SymbolInfo(name, null, type, -1, SymbolInfo.LVAR, -1, false);
			if (vartab.getLVar(name) != null || !vartab.putLVar(var))
				throw error("The variable " + name + " is already declared.");
		}
		Expression init = null;
		if (cur.type == '=') {
			advance();
			// A global is marked not initiated while its initializer is parsed and assigned, and
			// initiated afterwards.
			if (global)
				var.setIsInitiated(false);
			Item e = expression(stmts);
			assign(var, e, stmts);
			if (global)
				var.setIsInitiated(true);
			init = e.node;
		}
		// The tree's variable carries the initializer only when one was written.
		Variable v = init == null ? new Variable(name, global, type, 0, 0)
				: new Variable(name, global, type, 0, 0, init);
		VariableList vl = new VariableList();
		FormulaContainer fc = jrf.getDataSource();
		// The tree's variable list gets the container's global variables, or an empty table.
		vl.setGlobalVarContainer(fc == null || fc.getGlobalVarContainer() == null ? new Hashtable()
				: fc.getGlobalVarContainer());
		vl.addVariable(v);
		// The value of a declaration is the variable itself, so a formula ending in integer x = 5
		// yields x.
		return new Stmt(new VarDeclStatement(vl), leaf(var));
	}

	/**
	 * Stores the value of e into the variable var.
	 */
	private void assign(SymbolInfo var, Item e, Vector stmts) throws Exception {
		// A copy of the variable is the target, so the symbol in the table stays as it was; tests
		// holds the value's null tests for buildStmts to apply around the store.
		SymbolInfo target = (SymbolInfo) var.clone();
		Stack tests = copy(e.si.TestNull);
		SymbolInfo value = e.si;
		if (value.getAttr() != 1 && value.getAttr() != 5 && !DataTypeDef.isArray(value.getDataType()))
			value = (SymbolInfo) value.clone();
		f2j.ASSIGN(target, value);
		f2j.buildStmts(tests, target, stmts);
	}

	/**
	 * name = expression; returns { AssignmentExpression, value }.
	 */
	private Object[] assignment(Vector stmts) throws Exception {
		String name = cur.sval.toUpperCase();
		SymbolInfo var = findVariable(name);
		if (var == null)
			throw new FormulaError("FML_31", new Object[] { cur.sval });
		advance();
		expect('=', "=");
		Item e = expression(stmts);
		assign(var, e, stmts);
		// The value is a fresh leaf of the variable, so a later use tests the variable itself for
		// null.
		return new Object[] { new AssignmentExpression(name, e.node), leaf(var) };
	}

	/**
	 * A local hides a global of the same name.
	 */
	private SymbolInfo findVariable(String name) {
		SymbolInfo s = vartab.getLVar(name);
		if (s == null)
			s = vartab.getGVar(name);
		return s;
	}

	/**
	 * if expression [then] statement [else statement]; the value of the statement is the value of
	 * the branch taken.
	 */
	private Stmt ifStatement(Vector stmts) throws Exception {
		advance();
		Item c = expression(stmts);
		// then is optional, so "if a > 0 b = 1" parses like "if a > 0 then b = 1".
		if (cur.type == KEYTHEN)
			advance();
		// IFCOND makes the test, and a computed test is stored into a temporary so beginIfStmt
		// receives a plain symbol.
		SymbolInfo cond = materialize(f2j.IFCOND(c.si), stmts);
		f2j.beginIfStmt(cond, stmts);
		// A branch is a single statement, so several need braces.
		Stmt thenPart = branch(stmts);
		boolean thenReturns = branchReturns;
		// A branch value is stored before its block is closed, so that code stays inside the
		// branch.
		SymbolInfo thenValue = thenPart.value == null ? null : materialize(thenPart.value, stmts);
		// Position where the then code ends, before closeThenStmts adds its own; the result store
		// is inserted there later.
		int thenIndex = stmts.size();
		f2j.closeThenStmts(stmts);
		Stmt elsePart = null;
		SymbolInfo elseValue = null;
		boolean elseReturns = false;
		if (cur.type == KEYELSE) {
			advance();
			elsePart = branch(stmts);
			elseReturns = branchReturns;
			elseValue = elsePart.value == null ? null : materialize(elsePart.value, stmts);
		}
		// Position after the else code, before closeElseStmts.
		int elseIndex = stmts.size();
		f2j.closeElseStmts(stmts);

		SymbolInfo result = null;
		// The result type comes from whichever branch has a value; a branch without one stores
		// null into the result, as nullValue does.
		SymbolInfo typed = thenValue != null ? thenValue : elseValue;
		if (typed != null) {
			// Two valued branches must agree in type: if a then 1 else 'x' fails with FML_12.
			if (thenValue != null && elseValue != null
					&& thenValue.getDataType() != elseValue.getDataType())
				throw new FormulaError("FML_12", new Object[] {
						DataTypeDef.toString(elseValue.getDataType()),
						DataTypeDef.toString(thenValue.getDataType()) });
			// The result is sum only when the condition and every valued branch are.
			result = newTemp(typed.getDataType());
			result.setSum(cond.IsSum() && (thenValue == null || thenValue.IsSum())
					&& (elseValue == null || elseValue.IsSum()));
			// the else result goes in first, so the index of the then result stays valid
			// a branch that returns sets no result: nothing after its return is run
			if (!elseReturns)
				f2j.insertIfElseResult(result, elseValue, stmts, elseIndex);
			if (!thenReturns)
				f2j.insertIfElseResult(result, thenValue, stmts, thenIndex);
			result = leaf(result);
		}
		// code after an if whose branches both return cannot be reached
		lastIsReturn = thenReturns && elseReturns;
		IfElseStatement node = new IfElseStatement(new IfPart(c.node, thenPart.node),
				new ElsePart(elsePart == null ? null : elsePart.node));
		return new Stmt(node, result);
	}

	/**
	 * The statement of a branch or loop body.
	 */
	private Stmt branch(Vector stmts) throws Exception {
		// No statement to parse, as in "if a then else b", gives an empty Stmt.
		branchReturns = false;
		if (!startsStatement(cur.type))
			return new Stmt(null, null);
		// The outer lastIsReturn is saved and restored, so a return inside the branch does not end
		// the enclosing list; branchReturns reports it instead.
		boolean ret = lastIsReturn;
		lastIsReturn = false;
		Stmt s = statement(stmts);
		branchReturns = lastIsReturn;
		lastIsReturn = ret;
		return s;
	}

	/**
	 * Whether the statement that branch parsed last always ends in a return.
	 */
	private boolean branchReturns = false;

	/**
	 * while expression [do] statement
	 */
	private Stmt whileStatement(Vector stmts) throws Exception {
		advance();
		// start marks where the condition's code begins, so it can be copied out.
		int start = stmts.size();
		Item c = expression(stmts);
		SymbolInfo cond = materialize(f2j.IFCOND(c.si), stmts);
		// A copy of the condition's code, emitted again at the end of each pass and before each
		// continue in the body.
		Vector condStmts = new Vector(stmts.subList(start, stmts.size()));
		if (cur.type == KEYDO)
			advance();
		f2j.beginWhileLoopStatement(cond, stmts);
		// The loop depth is raised while the body is parsed, so the break and continue checks in
		// statement see an enclosing loop.
		f2j.setLoopCount(f2j.getLoopCount() + 1);
		continueCodes.push(condStmts);
		Stmt body = branch(stmts);
		continueCodes.pop();
		f2j.setLoopCount(f2j.getLoopCount() - 1);
		// the condition is worked out again at the end of every pass
		stmts.addAll(condStmts);
		f2j.endWhileLoopStatement(new Stack(), cond, stmts);
		return new Stmt(new WhileStatement(c.node, body.node, WhileStatement.WHILE_LOOP_DO), null);
	}

	/**
	 * do statement while expression
	 */
	private Stmt doWhileStatement(Vector stmts) throws Exception {
		advance();
		f2j.beginLoopWhileStatement(stmts);
		f2j.setLoopCount(f2j.getLoopCount() + 1);
		continueCodes.push(new Vector());
		Stmt body = branch(stmts);
		continueCodes.pop();
		f2j.setLoopCount(f2j.getLoopCount() - 1);
		// while is required after the body; the condition is parsed afterwards, so its code
		// follows the body's.
		expect(KEYWHILE, "while");
		Item c = expression(stmts);
		SymbolInfo cond = materialize(f2j.IFCOND(c.si), stmts);
		f2j.endLoopWhileStatement(cond, stmts);
		// A kind one above WHILE_LOOP_DO marks a do ... while loop in the tree, apart from the
		// while form above.
		return new Stmt(new WhileStatement(c.node, body.node, WhileStatement.WHILE_LOOP_DO + 1), null);
	}

	/**
	 * for ([name = expression]; [expression]; [name = expression]) statement
	 */
	private Stmt forStatement(Vector stmts) throws Exception {
		advance();
		expect('(', "(");
		AssignmentExpression init = null;
		// The initializer may only be an assignment; its code goes straight into stmts, ahead of
		// the loop's own code.
		if (cur.type == TKNAME)
			init = (AssignmentExpression) assignment(stmts)[0];
		expect(';', ";");
		// Condition and increment code are collected in their own Vectors, and beginForLoopStmt
		// places them.
		Vector condStmts = new Vector();
		Item c = null;
		String continueCond = null;
		// An empty condition leaves c and continueCond null.
		if (cur.type != ';') {
			c = expression(condStmts);
			SymbolInfo cond = materialize(f2j.IFCOND(c.si), condStmts);
			// BooleanAssertion renders the stored condition as the string handed to
			// beginForLoopStmt.
			continueCond = f2j.BooleanAssertion(cond);
		}
		expect(';', ";");
		Vector incrStmts = new Vector();
		AssignmentExpression incr = null;
		if (cur.type == TKNAME)
			incr = (AssignmentExpression) assignment(incrStmts)[0];
		expect(')', ")");
		// the condition statements run before the first pass and after each increment
		f2j.beginForLoopStmt(condStmts, continueCond, incrStmts, stmts);
		// Nothing is emitted before a continue in a for loop, so an empty Vector is pushed.
		continueCodes.push(new Vector());
		Stmt body = branch(stmts);
		continueCodes.pop();
		f2j.endForLoopStmt(stmts);
		return new Stmt(new ForStatement(new ForInit(init), new ForExpression(c == null ? null : c.node),
				new ForIncrement(incr), body.node), null);
	}

	/**
	 * select (variable) { case expression {, expression}: statements ... [default: statements] }
	 */
	private Stmt selectStatement(Vector stmts) throws Exception {
		advance();
		expect('(', "(");
		// The selector must be a plain declared variable name, not an expression.
		if (cur.type != TKNAME)
			throw unexpected();
		String name = cur.sval.toUpperCase();
		SymbolInfo var = findVariable(name);
		if (var == null)
			throw new FormulaError("FML_31", new Object[] { cur.sval });
		advance();
		expect(')', ")");
		expect('{', "{");
		// A copy of the variable is checked against each case value and handed to
		// buildCaseStatement.
		SymbolInfo selectVar = (SymbolInfo) var.clone();
		Vector cases = new Vector();
		SelectCaseList caseList = null;
		SymbolInfo retVal = null;
		boolean hasDefault = false;
		// Blocks repeat while case or default starts one; anything else must be the closing '}'.
		while (cur.type == KEYCASE || cur.type == KEYDEFAULT) {
			SelectList labels = null;
			Vector values = null;
			Vector labelStmts = new Vector();
			if (cur.type == KEYCASE) {
				advance();
				values = new Vector();
				// Values are comma-separated, as in case 1, 2, 3: each is checked against the
				// selector and stored into a temporary, with its code kept apart from the block's.
				do {
					if (cur.type == ',')
						advance();
					Item l = expression(labelStmts);
					f2j.checkCaseList(selectVar, l.si);
					values.addElement(materialize(l.si, labelStmts));
					if (labels == null)
						labels = new SelectList(l.node);
					else
						labels.addExpression(l.node);
				} while (cur.type == ',');
			} else {
				// A second default block is an error.
				if (hasDefault)
					throw unexpected();
				hasDefault = true;
				advance();
			}
			expect(':', ":");
			Vector codes = new Vector();
			StatementList list = new StatementList();
			// A return inside one block does not end the select, so the outer flag is saved and
			// restored.
			boolean ret = lastIsReturn;
			lastIsReturn = false;
			// A block ends at the next case, at default or at '}'.
			SymbolInfo v = statements(list, codes, KEYCASE);
			boolean isReturn = lastIsReturn;
			lastIsReturn = ret;
			// A block that does not end in a return is passed to checkCaseStatement and its value
			// stored; the first such block sets retVal's type.
			if (!isReturn) {
				f2j.checkCaseStatement(v);
				v = materialize(v, codes);
				if (retVal == null)
					retVal = newTemp(v.getDataType());
			}
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < labelStmts.size(); i++)
				sb.append(labelStmts.elementAt(i));
			// A returning block carries the symbol of its return in place of a value.
			cases.addElement(new CodesOfSelectCase(values, sb.toString(), codes, isReturn ? lastReturn : v,
					isReturn));
			// A one-statement block keeps that statement as its tree body; more are wrapped in a
			// compound statement.
			Statement body = list.getStatements().size() == 1 ? (Statement) list.getStatements().get(0)
					: new CompoundStatement(list);
			SelectCase sc = new SelectCase(new SelectLabel(labels), body);
			if (caseList == null)
				caseList = new SelectCaseList(sc);
			else
				caseList.addSelectCase(sc);
		}
		expect('}', "}");
		// A select with no case or default block at all is an error.
		if (caseList == null)
			throw new FormulaError("FML_STATEMEMNT_MISSED", null);
		// When every block returns, retVal stays null and buildCaseStatement gets no target.
		SymbolInfo target = retVal == null ? null : (SymbolInfo) retVal.clone();
		f2j.buildCaseStatement(selectVar, cases, stmts, target, target != null);
		return new Stmt(new SelectStatement(name, caseList), retVal == null ? null : leaf(retVal));
	}

	private Stmt returnStatement(Vector stmts) throws Exception {
		advance();
		Item e = expression(stmts);
		SymbolInfo v = materialize(e.si, stmts);
		// The first return sets the formula's type and later ones must match: return 1 followed by
		// return 'a' fails with FML_12.
		if (returnType == null)
			returnType = (SymbolInfo) v.clone();
		else if (returnType.getDataType() != v.getDataType())
			throw new FormulaError("FML_12", new Object[] { DataTypeDef.toString(v.getDataType()),
					DataTypeDef.toString(returnType.getDataType()) });
		SymbolInfo r = f2j.RETURN((SymbolInfo) v.clone());
		f2j.buildStmts(new Stack(), r, stmts);
		lastIsReturn = true;
		// lastReturn is what selectStatement records for a block that ends in a return.
		lastReturn = r;
		return new Stmt(new ReturnStatement(e.node), null);
	}

	// ---------------------------------------------------------------- expressions

	private static Stack copy(Stack s) {
		// A new Stack with the same elements, so merging tests never changes an operand's own
		// stack.
		Stack c = new Stack();
		c.addAll(s);
		return c;
	}

	/**
	 * A fresh copy of a variable, field or temporary symbol that tests itself for null.
	 */
	private static SymbolInfo leaf(SymbolInfo s) {
		// The clone inside TestNull is its own object, so a use of the leaf tests exactly that one
		// symbol.
		SymbolInfo c = (SymbolInfo) s.clone();
		c.TestNull = new Stack();
		c.TestNull.push(s.clone());
		return c;
	}

	private SymbolInfo newTemp(int type) throws Exception {
		// The type must index maxtmpcnt, which keeps one counter per type.
		if (type <= 0 || type >= f2j.maxtmpcnt.length)
			throw error("No value of type " + type + " can be held here.");
		// Each temporary takes the next number of its type: if the counter for type 4 holds 2, the
		// name is __T4_2 and the counter becomes 3.
		int host = f2j.maxtmpcnt[type]++;
		return new SymbolInfo("__T" + type + "_" + host, null, type, -1, SymbolInfo.TEMP, host, true);
	}

	/**
	 * Constants and computed expressions are stored into a temporary, so that they can be passed
	 * on as values; the statement sets the temporary null when an operand is null.
	 */
	private SymbolInfo materialize(SymbolInfo s, Vector stmts) throws Exception {
		// Variables, fields and temporaries are returned as they are; only CONST and OTHERS
		// symbols are stored.
		if (s.getAttr() != SymbolInfo.CONST && s.getAttr() != SymbolInfo.OTHERS)
			return s;
		SymbolInfo t = newTemp(s.getDataType());
		t.setSum(s.IsSum());
		SymbolInfo target = (SymbolInfo) t.clone();
		// The store is wrapped in the value's null tests, while the returned leaf tests only the
		// temporary.
		Stack tests = copy(s.TestNull);
		f2j.ASSIGN(target, s);
		f2j.buildStmts(tests, target, stmts);
		return leaf(t);
	}

	/**
	 * A temporary of the type that is set null.
	 */
	private SymbolInfo nullValue(int type, Vector stmts) throws Exception {
		SymbolInfo t = newTemp(type);
		// insertIfElseResult with no value, at the end of stmts, adds code that sets the temporary
		// null.
		f2j.insertIfElseResult(t, null, stmts, stmts.size());
		return leaf(t);
	}

	/**
	 * Tests of both operands, a's first; duplicates are kept.
	 */
	private static Stack merge(SymbolInfo a, SymbolInfo b) {
		Stack s = copy(a.TestNull);
		s.addAll(b.TestNull);
		return s;
	}

	/**
	 * || binds weakest, then &&, comparisons, + and -, then * / % and \, then ^, then unary
	 * operators and postfix brackets.
	 */
	private Item expression(Vector stmts) throws Exception {
		Item a = andExpression(stmts);
		while (cur.type == TKOR) {
			advance();
			Item b = andExpression(stmts);
			// Left-associative: a || b || c is (a || b) || c.
			a = logic(a, FormulatoJava.OR, b, stmts);
		}
		return a;
	}

	private Item andExpression(Vector stmts) throws Exception {
		Item a = comparison(stmts);
		while (cur.type == TKAND) {
			advance();
			Item b = comparison(stmts);
			a = logic(a, FormulatoJava.AND, b, stmts);
		}
		return a;
	}

	/**
	 * && || and ! take boolean values that may be null, so their operands are stored first.
	 */
	private Item logic(Item a, int op, Item b, Vector stmts) throws Exception {
		// Both operands are stored first so truthTable gets plain symbols; for NOT, b is null and
		// only a is stored.
		SymbolInfo ta = materialize(a.si, stmts);
		SymbolInfo tb = b == null ? null : materialize(b.si, stmts);
		SymbolInfo r = new SymbolInfo("__bool", null, DataType.BOOLEAN, -1, SymbolInfo.OTHERS, -1, true);
		f2j.truthTable(ta, op, tb, r);
		r.setSum(ta.IsSum() && (tb == null || tb.IsSum()));
		// No null tests are carried into the result, so the store of r below is not wrapped in
		// operand tests.
		r.TestNull = new Stack();
		Expression node;
		SqlwNode sql;
		if (op == FormulatoJava.NOT) {
			node = new UnaryExpression(a.node, Operator.NOT_OPER);
			// NOT has no left child; its operand goes into the last place of the SQL node.
			sql = a.sql == null ? null : new SqlwNode(null, SqlwNode.NOT, a.sql);
		} else {
			node = new BinaryExpression(a.node, op == FormulatoJava.AND ? Operator.AND_OPER
					: Operator.OR_OPER, b.node, DataType.BOOLEAN);
			sql = sql(a, op == FormulatoJava.AND ? SqlwNode.AND : SqlwNode.OR, b);
		}
		return new Item(materialize(r, stmts), node, sql);
	}

	/**
	 * Both '=' and TKEQ compare for equality; -1 marks a token that is no comparison, which ends
	 * comparison.
	 */
	private int compareType(int token) {
		switch (token) {
			case '>' :
				return FormulatoJava.CMPG;
			case '<' :
				return FormulatoJava.CMPL;
			case '=' :
			case TKEQ :
				return FormulatoJava.CMPE;
			case TKUNEQ :
				return FormulatoJava.CMPNE;
			case TKGE :
				return FormulatoJava.CMPGE;
			case TKLE :
				return FormulatoJava.CMPLE;
			case KEYIN :
				return FormulatoJava.IN;
		}
		return -1;
	}

	/**
	 * Indexed by the compare code, so compare's lookups need CMPG through CMPLE to be 0 to 5; IN
	 * has no SQL form.
	 */
	private static final short[] SQL_COMPARE = { SqlwNode.CMPG, SqlwNode.CMPL, SqlwNode.CMPE,
			SqlwNode.CMPNE, SqlwNode.CMPGE, SqlwNode.CMPLE };

	/**
	 * Same indexing as SQL_COMPARE, with IN in the last place.
	 */
	private static final int[] COMPARE_OPERATORS = { Operator.GT_OPER, Operator.LT_OPER,
			Operator.EQ_OPER, Operator.NEQ_OPER, Operator.GE_OPER, Operator.LE_OPER, Operator.IN_OPER };

	private Item comparison(Vector stmts) throws Exception {
		Item a = additive(stmts);
		// like and notlike; notlike is like followed by NOT.
		if (cur.type == KEYLIKE || isWord("notlike")) {
			boolean not = cur.type != KEYLIKE;
			advance();
			Item r = like(a, additive(stmts), stmts);
			return not ? logic(r, FormulatoJava.NOT, null, stmts) : r;
		}
		// x between (lo, hi) becomes x >= lo && x <= hi, with x stored once and used through two
		// leaves.
		if (isWord("between")) {
			advance();
			expect('(', "(");
			Item low = expression(stmts);
			expect(',', ",");
			Item high = expression(stmts);
			expect(')', ")");
			SymbolInfo value = materialize(a.si, stmts);
			Item ge = compare(new Item(leaf(value), a.node), FormulatoJava.CMPGE, low, stmts);
			Item le = compare(new Item(leaf(value), a.node), FormulatoJava.CMPLE, high, stmts);
			return logic(ge, FormulatoJava.AND, le, stmts);
		}
		// notin is a name, not a keyword, and becomes IN followed by NOT.
		boolean notIn = isWord("notin");
		int cmp = notIn ? FormulatoJava.IN : compareType(cur.type);
		// No comparison follows, so the additive value is the result; only one comparison is read,
		// so in a < b < c the second '<' is left for the caller and fails there.
		if (cmp < 0)
			return a;
		advance();
		Item r = compare(a, cmp, additive(stmts), stmts);
		return notIn ? logic(r, FormulatoJava.NOT, null, stmts) : r;
	}

	/**
	 * A name that works as an operator where an operator may follow: notin, notlike, between.
	 */
	private boolean isWord(String word) {
		// Only a name token matches, case-insensitively, so NotIn and NOTIN both work.
		return cur.type == TKNAME && cur.sval.equalsIgnoreCase(word);
	}

	/**
	 * text like pattern, with SQL wildcards: % for any characters and _ for one.
	 */
	private Item like(Item a, Item b, Vector stmts) throws Exception {
		// Both sides must be strings; FML_6 names the operator and both types.
		if (a.si.getDataType() != DataType.STRING || b.si.getDataType() != DataType.STRING)
			throw new FormulaError("FML_6", new Object[] { "like",
					DataTypeDef.toString(a.si.getDataType()), DataTypeDef.toString(b.si.getDataType()) });
		SymbolInfo text = materialize(a.si, stmts);
		SymbolInfo pattern = materialize(b.si, stmts);
		SymbolInfo r = new SymbolInfo("__like", null, DataType.BOOLEAN, -1, SymbolInfo.OTHERS, -1,
				text.IsSum() && pattern.IsSum());
		// The generated code calls the static like below at run time.
		if (f2j.gencode)
			r.setValue("jet.formula.formula.like(" + f2j.valueExpr(text) + ", "
					+ f2j.valueExpr(pattern) + ")");
		// A null text or pattern is tested around the call.
		r.TestNull = merge(text, pattern);
		ParameterList pl = new ParameterList();
		pl.addParameter(a.node);
		pl.addParameter(b.node);
		// In the tree, like is a function node with an empty moniker.
		return new Item(r, new FunctionExpression(new Function(DataType.BOOLEAN, "like", pl,
				new Object[] { "", new Integer(DataType.BOOLEAN), "like" })));
	}

	/**
	 * Matches text against a pattern of the like operator.
	 */
	public static boolean like(String text, String pattern) {
		return like(text, 0, pattern, 0);
	}

	private static boolean like(String text, int t, String pattern, int p) {
		// Walks pattern and text together: _ matches any single character, any other character
		// only itself, and % tries every split of the rest of the text.
		while (p < pattern.length()) {
			char c = pattern.charAt(p);
			if (c == '%') {
				// i runs up to text.length, so % may match nothing or all the rest. like("abc",
				// "a%c") tries the tail "c" at i = 1, which fails on 'b', and matches at i = 2.
				for (int i = t; i <= text.length(); i++)
					if (like(text, i, pattern, p + 1))
						return true;
				return false;
			}
			// The text ran out before the pattern, or a plain character differs.
			if (t >= text.length() || (c != '_' && c != text.charAt(t)))
				return false;
			t++;
			p++;
		}
		// The pattern is used up, and it matches only if the text is too, so like("ab", "a") is
		// false.
		return t == text.length();
	}

	private Item compare(Item a, int cmp, Item b, Vector stmts) throws Exception {
		SymbolInfo r = new SymbolInfo("__cmp", null, DataType.BOOLEAN, -1, SymbolInfo.OTHERS, -1, true);
		Stack tests;
		if (cmp == FormulatoJava.IN) {
			// The right side of in is stored into a temporary first, and its tests are joined with
			// the left side's.
			SymbolInfo set = materialize(b.si, stmts);
			tests = merge(a.si, set);
			f2j.IN(a.si, set, r);
		} else {
			tests = merge(a.si, b.si);
			f2j.COMPARETO(a.si, cmp, b.si, r);
		}
		r = f2j.PARENTHESES(r);
		r.TestNull = tests;
		// The tree operator comes from COMPARE_OPERATORS by the compare code, and IN gets no SQL
		// form.
		return new Item(r, new BinaryExpression(a.node, COMPARE_OPERATORS[cmp], b.node, DataType.BOOLEAN),
				cmp == FormulatoJava.IN ? null : sql(a, SQL_COMPARE[cmp], b));
	}

	private Item additive(Vector stmts) throws Exception {
		Item a = multiplicative(stmts);
		// Left-associative: a - b - c is (a - b) - c.
		while (cur.type == '+' || cur.type == '-') {
			int op = cur.type == '+' ? Operator.PLUS_OPER : Operator.MINUS_OPER;
			advance();
			a = arithmetic(a, op, multiplicative(stmts));
		}
		return a;
	}

	private Item multiplicative(Vector stmts) throws Exception {
		Item a = power(stmts);
		while (true) {
			int op;
			// % and \ are the percent and integer divide operators, on the level of * and /.
			switch (cur.type) {
				case '*' :
					op = Operator.MULTIPLY_OPER;
					break;
				case '/' :
					op = Operator.DIVIDE_OPER;
					break;
				case '%' :
					op = Operator.PERCENT_OPER;
					break;
				case '\\' :
					op = Operator.INTDIVIDE_OPER;
					break;
				default :
					return a;
			}
			advance();
			a = arithmetic(a, op, power(stmts));
		}
	}

	/**
	 * a ^ b ^ c is a ^ (b ^ c).
	 */
	private Item power(Vector stmts) throws Exception {
		Item a = unary(stmts);
		if (cur.type != '^')
			return a;
		advance();
		// Recursing on the right makes ^ right-associative; its left side comes from unary, so -2
		// ^ 2 raises -2.
		return arithmetic(a, Operator.POWER_OPER, power(stmts));
	}

	private Item arithmetic(Item a, int op, Item b) throws Exception {
		// The null tests of both operands apply to the result.
		Stack tests = merge(a.si, b.si);
		SymbolInfo r;
		switch (op) {
			case Operator.PLUS_OPER :
				r = f2j.ADD(a.si, b.si);
				break;
			case Operator.MINUS_OPER :
				r = f2j.SUBTRACT(a.si, b.si);
				break;
			case Operator.MULTIPLY_OPER :
				r = f2j.MUL(a.si, b.si);
				break;
			case Operator.DIVIDE_OPER :
				r = f2j.DIV(a.si, b.si);
				break;
			case Operator.PERCENT_OPER :
				r = f2j.PERCENT(a.si, b.si);
				break;
			case Operator.INTDIVIDE_OPER :
				r = f2j.IntegerDivide(a.si, b.si);
				break;
			default :
				r = f2j.Exponentiation(a.si, b.si);
				break;
		}
		r = f2j.PARENTHESES(r);
		r.TestNull = tests;
		SqlwNode sql = null;
		// Only + - * and / have an SQL form; %, \ and ^ leave it null.
		switch (op) {
			case Operator.PLUS_OPER :
				sql = sql(a, SqlwNode.ADD, b);
				break;
			case Operator.MINUS_OPER :
				sql = sql(a, SqlwNode.MIN, b);
				break;
			case Operator.MULTIPLY_OPER :
				sql = sql(a, SqlwNode.MUL, b);
				break;
			case Operator.DIVIDE_OPER :
				sql = sql(a, SqlwNode.DIV, b);
				break;
		}
		return new Item(r, new BinaryExpression(a.node, op, b.node, r.getDataType()), sql);
	}

	private Item unary(Vector stmts) throws Exception {
		switch (cur.type) {
			case '-' :
			case '+' : {
				int sign = cur.type;
				advance();
				Item a = unary(stmts);
				Stack tests = a.si.TestNull;
				SymbolInfo r = f2j.PARENTHESES(f2j.NEGATE(a.si, sign == '-' ? 0 : 1));
				r.TestNull = tests;
				// -x is 0 - x in SQL
				SqlwNode sql = a.sql;
				if (sign == '-' && sql != null)
					sql = new SqlwNode(sql, SqlwNode.MIN, new SqlwNode("0", SqlwNode.CONST));
				return new Item(r, new UnaryExpression(a.node, sign == '-' ? Operator.NEGTIVE_OPER
						: Operator.POSITIVE_OPER), sql);
			}
			case '!' : {
				advance();
				Item a = unary(stmts);
				return logic(a, FormulatoJava.NOT, null, stmts);
			}
			// $x casts x to currency, as (currency) x does.
			case '$' : {
				advance();
				return cast(DataType.CURRENCY, unary(stmts));
			}
			case '(' : {
				// '(' followed by a type keyword is a cast such as (integer) x; the two advances
				// take '(' and the keyword. Any other '(' is left for primary.
				int type = typeKeyword(peek().type);
				if (type > 0) {
					advance();
					advance();
					expect(')', ")");
					return cast(type, unary(stmts));
				}
				break;
			}
		}
		return postfix(stmts);
	}

	/**
	 * A cast keeps its operand's null tests but no SQL form.
	 */
	private Item cast(int type, Item a) throws Exception {
		Stack tests = a.si.TestNull;
		SymbolInfo r = f2j.PARENTHESES(f2j.TYPECAST(a.si, type));
		r.TestNull = tests;
		return new Item(r, new TypeCastExpression(type, a.node));
	}

	/**
	 * primary { '[' index ']' | '[' from (to|_to|to_|_to_) to ']' | '[' (upfrom|upfrom_|upto|upto_) bound ']' }
	 */
	private Item postfix(Vector stmts) throws Exception {
		Item a = primary(stmts);
		while (cur.type == '[') {
			advance();
			int kind = -1;
			// An up form takes one bound that serves as both from and to.
			switch (cur.type) {
				case KEYUPFROM :
					kind = FormulatoJava.RANGEUPFROM;
					break;
				case KEYUPFROM_ :
					kind = FormulatoJava.RANGEUPFROM_;
					break;
				case KEYUPTO :
					kind = FormulatoJava.RANGEUPTO;
					break;
				case KEYUPTO_ :
					kind = FormulatoJava.RANGEUPTO_;
					break;
			}
			Item from = null, to = null;
			if (kind >= 0) {
				advance();
				from = to = expression(stmts);
			} else {
				from = expression(stmts);
				// After the first expression a to word makes a range; without one the brackets
				// hold an index.
				switch (cur.type) {
					case KEYTO :
						kind = FormulatoJava.RANGETO;
						break;
					case KEY_TO :
						kind = FormulatoJava.RANGE_TO;
						break;
					case KEYTO_ :
						kind = FormulatoJava.RANGETO_;
						break;
					case KEY_TO_ :
						kind = FormulatoJava.RANGE_TO_;
						break;
				}
				if (kind >= 0) {
					advance();
					to = expression(stmts);
				}
			}
			expect(']', "]");
			// Null tests of the indexed value and its bounds; for one-bound forms from and to are
			// one Item, so its tests are added twice.
			Stack tests = to == null ? merge(a.si, from.si) : merge(merge(a, from.si), to.si);
			SymbolInfo r;
			SubscriptExpression sub;
			if (kind < 0) {
				r = f2j.INDEXOF(a.si, from.si);
				sub = new SubscriptExpression(from.node);
			} else {
				// a text is cut through the variable that holds it
				SymbolInfo whole = a.si.getDataType() == DataType.STRING ? materialize(a.si, stmts) : a.si;
				r = f2j.SUBRANGE(whole, from.si, to.si, kind);
				sub = new SubscriptExpression(new SubRange(from.node, to.node, kind));
			}
			r = f2j.PARENTHESES(r);
			r.TestNull = tests;
			// Brackets repeat, so a[1][2] indexes the result of a[1].
			a = new Item(r, new ArrayElementExpression(a.node, sub));
		}
		return a;
	}

	/**
	 * A bare SymbolInfo that only carries the merged tests of a and b into the next merge.
	 */
	private static SymbolInfo merge(Item a, SymbolInfo b) {
		SymbolInfo s = new SymbolInfo();
		s.TestNull = merge(a.si, b);
		return s;
	}

	private Item primary(Vector stmts) throws Exception {
		switch (cur.type) {
			case CONSTINT : {
				long v = cur.ival;
				advance();
				// Integer constants take their value from ival, with the same digits as their SQL
				// form.
				return new Item(f2j.CONSTANT(v), new ConstantExpression(new IntConstant(v)),
						new SqlwNode(String.valueOf(v), SqlwNode.CONST));
			}
			case CONSTFLOAT : {
				double v = cur.nval;
				advance();
				return new Item(f2j.CONSTANT(v), new ConstantExpression(new FloatConstant(v)),
						new SqlwNode(String.valueOf(v), SqlwNode.CONST));
			}
			case CONSTSTRING : {
				String v = cur.sval;
				advance();
				return new Item(f2j.CONSTANT(v), new ConstantExpression(new StringConstant(v)),
						new SqlwNode("'" + v.replaceAll("'", "''") + "'", SqlwNode.CONST));
			}
			case CONSTTRUE :
			case CONSTFALSE : {
				boolean v = cur.type == CONSTTRUE;
				advance();
				// Booleans get no SQL form, so no expression using them has one.
				return new Item(f2j.CONSTANT(v), new ConstantExpression(new BooleanConstant(v)));
			}
			case '(' : {
				advance();
				Item a = expression(stmts);
				expect(')', ")");
				// Parentheses keep the inner symbol and SQL form; only the tree records them.
				return new Item(a.si, new ParenthesExpression(a.node), a.sql);
			}
			case '@' : {
				advance();
				// @ takes a name, a quoted string, or any other token at or above TOKENBASE that
				// carries text.
				if (cur.sval == null || (cur.type != TKNAME && cur.type != CONSTSTRING
						&& cur.type < TOKENBASE))
					throw unexpected();
				String name = cur.sval;
				advance();
				return reference(name);
			}
			case '[' :
				return array(stmts);
			case TKNAME : {
				String name = cur.sval;
				advance();
				// A name followed by '(' is a call.
				if (cur.type == '(')
					return call(name, null, stmts);
				// moniker.function( is a call only for an imported moniker; another name stays a
				// variable and leaves '.' to the caller.
				if (cur.type == '.' && udfFuncs.get(name.toUpperCase()) != null) {
					advance();
					if (cur.type != TKNAME)
						throw unexpected();
					String func = cur.sval;
					advance();
					if (cur.type != '(')
						throw unexpected();
					return call(func, name, stmts);
				}
				return variable(name);
			}
		}
		throw unexpected();
	}

	/**
	 * Names of system variables whose use marks the formula as using page variables.
	 */
	private static final String[] PAGE_VARIABLES = { "PAGENUMBER", "TOTALPAGENUMBER",
			"GLOBALPAGENUMBER" };

	private Item variable(String name) throws Exception {
		String key = name.toUpperCase();
		SymbolInfo v = findVariable(key);
		if (v == null)
			throw new FormulaError("FML_31", new Object[] { name });
		// System and global variables make the formula non-constant and are recorded in the
		// FormulaInfo.
		if (v.getAttr() == SymbolInfo.SYSGVAR) {
			info.addRefSysVar(key);
			info.setUseSysVar(true);
			for (int i = 0; i < PAGE_VARIABLES.length; i++)
				if (PAGE_VARIABLES[i].equals(key))
					info.setUsePageVar(true);
			constant = false;
		} else if (v.getAttr() == SymbolInfo.GVAR) {
			info.isGlobal = true;
			info.addRefGlobalVar(v.getScope(), key);
			constant = false;
		}
		return new Item(leaf(v), new VariableExpression(key));
	}

	/**
	 * Kinds of the names met so far, as SpecialVariable types, by the name as written.
	 */
	private Hashtable refKinds = new Hashtable();

	/**
	 * The formulas referenced so far, by the name as written, for the tree to evaluate them.
	 */
	private HashVector refFormulas = new HashVector();

	/**
	 * @name: a formula, a db field, a parameter or a measure, looked up in that order.
	 */
	private Item reference(String name) throws Exception {
		if (jrf.nc != null)
			jrf.nc.foundName(name.toUpperCase(), false);
		// A name already met in this parse reuses its symbol and kind and only counts one more
		// reference.
		SymbolInfo sym = vartab.getMetFld(name);
		int kind;
		if (sym != null) {
			vartab.incFldRefCnt(name);
			kind = ((Integer) refKinds.get(name)).intValue();
		} else {
			kind = -1;
			JetRptFormula f = null;
			try {
				// A formula lookup that throws counts as not found, and the search goes on to db
				// fields.
				f = jrf.getFormula(name);
			} catch (Exception e) {
				f = null;
			}
			if (f != null) {
				// The referenced formula is parsed first; its type, sum flag, globals, group-by
				// names and state flow into this formula.
				FormulaInfo fi = parseReferenced(f);
				SymbolInfo ft = fi.formulatype;
				// Only a constant referenced formula keeps this one constant.
				int attr = ft.getAttr() == SymbolInfo.CONSTFML ? SymbolInfo.CONSTFML : SymbolInfo.FMLFLD;
				if (attr != SymbolInfo.CONSTFML)
					constant = false;
				sym = new SymbolInfo(f.getName(), null, ft.getDataType(), -1, attr, -1, ft.IsSum(),
						ft.getPrecise(), ft.getScale());
				info.addRefFormula(name.toUpperCase());
				info.isGlobal = info.isGlobal || fi.isGlobal;
				info.isGroupby = info.isGroupby || fi.isGroupby;
				for (int i = 0; i < fi.GroupbyNames.size(); i++)
					info.nonDuplicateAdd(info.GroupbyNames, fi.GroupbyNames.elementAt(i));
				info.mergeState(fi.getState());
				kind = SpecialVariable.FORMULA;
				refFormulas.put(name, f);
			} else {
				try {
					// A db field lookup that throws counts as not found, and the search goes on to
					// parameters.
					sym = jrf.getDbFieldInfo(name);
					info.addRefDbField(name);
					constant = false;
					kind = SpecialVariable.DBFIELD;
				} catch (Exception e) {
					sym = null;
				}
				if (sym == null) {
					SymbolInfo p = null;
					try {
						p = jrf.getParameterInfo(name);
					} catch (Exception e) {
						p = null;
					}
					if (p != null) {
						// Parameters and measures are cloned before their attribute is changed, so
						// the looked-up symbol keeps its own.
						sym = (SymbolInfo) p.clone();
						sym.setAttr(SymbolInfo.PARFLD);
						info.addRefParameter(name);
						kind = SpecialVariable.PARAMETER;
					} else {
						try {
							p = jrf.getMeasureInfo(name);
						} catch (Exception e) {
							p = null;
						}
						if (p != null) {
							sym = (SymbolInfo) p.clone();
							sym.setAttr(SymbolInfo.MEASURE);
							info.addRefMeasure(name);
							constant = false;
							kind = SpecialVariable.MEASURE;
						}
					}
				}
			}
			if (sym == null)
				throw new FormulaError("FML_31", new Object[] { name });
			int type = sym.getDataType();
			// The type must index maxtmpcnt.
			if (type <= 0 || type >= f2j.maxtmpcnt.length)
				throw error("The type of " + name + " cannot be used in a formula.");
			sym.setExpName(name);
			// Met fields draw their host number from the same counters as temporaries, so a field
			// and a temporary of one type never share one.
			sym.setHost(f2j.maxtmpcnt[type]++);
			// Stored as met, so the next @name of this parse takes the branch above.
			vartab.putMetFld(sym);
			refKinds.put(name, new Integer(kind));
		}
		SpecialVariable sv = new SpecialVariable(name);
		sv.setType(kind);
		sv.setDatatype(sym.getDataType());
		// fields, parameters and formulas are found by their resource name
		return new Item(leaf(sym), new SpecialVarExpression(sv),
				kind == SpecialVariable.MEASURE ? null : new SqlwNode(name, SqlwNode.DBPARA));
	}

	/**
	 * A referenced formula is parsed first, in the same class; the state of this formula's
	 * code is kept across it.
	 */
	private FormulaInfo parseReferenced(JetRptFormula f) throws Exception {
		// Tab and loop depth are saved because the other formula is parsed through the same
		// FormulatoJava.
		int tab = f2j.getTab();
		int loops = f2j.getLoopCount();
		try {
			// The other formula receives this FormulatoJava for its parse.
			FormulaInfo fi = f.getFormulaInfo(f2j);
			if (fi == null || !fi.parseOK || fi.formulatype == null)
				throw error("The formula " + f.getName() + " has errors.");
			return fi;
		} catch (FormulaSyntaxErrorException e) {
			// A syntax error of the other formula becomes an error at this @name, with this
			// formula's position.
			throw error(e.getMessage());
		} finally {
			// Restored even on failure, so code generation goes on under this formula's name.
			f2j.restoreFormulaName(fmlName);
			f2j.setTab(tab);
			f2j.setLoopCount(loops);
		}
	}

	/**
	 * [ expression {, expression} ]: an array of the type of its elements.
	 */
	private Item array(Vector stmts) throws Exception {
		advance();
		Vector elements = new Vector();
		ArrayElements nodes = new ArrayElements();
		Stack tests = new Stack();
		do {
			if (cur.type == ',')
				advance();
			Item e = expression(stmts);
			// A range inside an array literal is refused, so [1 to 3] fails here.
			if (cur.type == KEYTO)
				throw error("A range cannot be written here.");
			elements.addElement(e.si);
			tests.addAll(e.si.TestNull);
			nodes.addElement(e.node);
		} while (cur.type == ',');
		expect(']', "]");
		// The first element decides the type of the whole array, which is that type plus
		// DataTypeDef.array.
		int type = ((SymbolInfo) elements.firstElement()).getDataType();
		// Only basic types above zero may form arrays, so an array of arrays fails with FML_18.
		if (!DataTypeDef.isBasic(type) || type <= 0)
			throw new FormulaError("FML_18", new Object[] { DataTypeDef.toString(type < 0 ? 0 : type) });
		SymbolInfo t = newTemp(type + DataTypeDef.array);
		SymbolInfo target = (SymbolInfo) t.clone();
		f2j.ARRAYRANGE(target, elements);
		// The null tests of all elements wrap the building of the array.
		f2j.buildStmts(tests, target, stmts);
		t.setSum(target.IsSum());
		return new Item(leaf(t), new ArrayRangeExpression(new ArrayRange(new ArraySymbol(nodes))));
	}

	/**
	 * name(arguments) or moniker.name(arguments): a summary function, a built-in function or a
	 * function of an imported class.
	 */
	private Item call(String name, String moniker, Vector stmts) throws Exception {
		advance();
		Vector args = new Vector();
		ParameterList pl = new ParameterList();
		// f() has no arguments; otherwise arguments are comma-separated expressions.
		if (cur.type != ')') {
			do {
				if (cur.type == ',')
					advance();
				Item a = expression(stmts);
				args.addElement(a);
				pl.addParameter(a.node);
			} while (cur.type == ',');
		}
		expect(')', ")");
		int[] types = new int[args.size()];
		for (int i = 0; i < types.length; i++)
			types[i] = ((Item) args.elementAt(i)).si.getDataType();
		// notnull is rewritten here only when no built-in notnull of one argument exists.
		if (moniker == null && name.equalsIgnoreCase("notnull") && types.length == 1
				&& builtInFunctions().get(functionKey(name, 1)) == null) {
			// notnull(x) is the negation of the built-in IsNull(x)
			Item isNull = invoke("IsNull", null, args, types, pl, stmts);
			return logic(isNull, FormulatoJava.NOT, null, stmts);
		}
		return invoke(name, moniker, args, types, pl, stmts);
	}

	private Item invoke(String name, String moniker, Vector args, int[] types, ParameterList pl,
			Vector stmts) throws Exception {
		// A summary name is used only when no built-in function has the same name and count;
		// otherwise the built-in is called.
		if (moniker == null && summaryFuncs.get(functionKey(name, types.length)) != null
				&& builtInFunctions().get(functionKey(name, types.length)) == null)
			return aggregate(name, args, types, pl, stmts);

		// A moniker selects its imported table, so a moniker call never reaches the summary
		// functions.
		Hashtable table = moniker == null ? builtInFunctions() : (Hashtable) udfFuncs.get(moniker.toUpperCase());
		Object[] proto;
		try {
			proto = findPrototype(name, types, table);
		} catch (Exception e) {
			// The lookup's message is given the current position.
			throw error(e.getMessage());
		}
		int type = ((Integer) proto[3]).intValue();
		// A variant result takes the first argument's type when that is basic and above zero, else
		// STRING; called with a number it returns a number.
		if (DataTypeDef.isVariance(type))
			type = types.length > 0 && DataTypeDef.isBasic(types[0]) && types[0] > 0 ? types[0]
					: DataType.STRING;
		String method = (String) proto[0];
		SymbolInfo[] params = new SymbolInfo[types.length];
		boolean sum = true;
		for (int i = 0; i < params.length; i++) {
			// Each argument is stored into a temporary before the call, and the result is sum only
			// if every argument is.
			params[i] = materialize(((Item) args.elementAt(i)).si, stmts);
			sum = sum && params[i].IsSum();
		}
		SymbolInfo ret = newTemp(type);
		SymbolInfo target = (SymbolInfo) ret.clone();
		f2j.FUNCTION(target, method, params, moniker == null ? "" : moniker);
		// No null tests wrap the call, so the arguments reach the function as they are.
		f2j.buildStmts(new Stack(), target, stmts);
		if (moniker == null) {
			info.addRefBuildInFunctions(method);
			// values of other rows and the no-record state tie the formula to the row it runs on
			if (method.equalsIgnoreCase("Next") || method.equalsIgnoreCase("Prev")) {
				info.setNextPrev(true);
				constant = false;
			} else if (method.equalsIgnoreCase("IsNoRecord")) {
				info.setIsNoRecordCalled(true);
				constant = false;
			}
		}
		ret.setSum(sum);

		// Tree descriptor: the moniker or an empty string, the method's hash code, its name, then
		// the parameter type codes.
		int[] ptypes = paramTypes(proto);
		Object[] descriptor = new Object[3 + ptypes.length];
		descriptor[0] = moniker == null ? "" : moniker;
		descriptor[1] = proto[1];
		descriptor[2] = method;
		for (int i = 0; i < ptypes.length; i++)
			descriptor[3 + i] = new Integer(ptypes[i]);
		Function fn = new Function(type, name, pl, descriptor);
		return new Item(leaf(ret), moniker == null ? new FunctionExpression(fn)
				: new FunctionExpression(moniker, fn));
	}

	/**
	 * summary(field [, group]): the aggregation of a db field or formula over a group, REPORT
	 * when no group is given.
	 */
	private Item aggregate(String name, Vector args, int[] types, ParameterList pl, Vector stmts)
			throws Exception {
		SymbolInfo field = ((Item) args.elementAt(0)).si;
		int fattr = field.getAttr();
		// The value must be a db field or a formula, as met through @name; an expression or a
		// constant fails here.
		if (fattr != SymbolInfo.DBFLD && fattr != SymbolInfo.FMLFLD && fattr != SymbolInfo.CONSTFML)
			throw error("The first argument of " + name + " must be a field or a formula.");
		if (DataTypeDef.isArray(field.getDataType()))
			throw new FormulaError("FML_43", new Object[] { name, field.getSymName() });
		String group = "REPORT";
		// The group is the second argument's symbol name, upper-cased.
		if (args.size() > 1)
			group = ((Item) args.elementAt(1)).si.getSymName().toUpperCase();
		// the arguments after the value name a group and a condition field
		for (int i = 1; i < types.length; i++)
			types[i] = DataType.STRING;
		Object[] proto;
		try {
			proto = findPrototype(name, types, summaryFuncs);
		} catch (Exception e) {
			throw error(e.getMessage());
		}
		int type = ((Integer) proto[3]).intValue();
		if (DataTypeDef.isVariance(type))
			type = field.getDataType();
		Aggregation[] agg;
		try {
			// mapCode may give several aggregations; the first is the one this call reads its
			// result from.
			agg = Aggregation.mapCode(name, field.getSymName().toUpperCase(), group,
					fattr != SymbolInfo.DBFLD, false);
		} catch (RuntimeException e) {
			throw error("The summary function " + name + " is not known.");
		}
		// Aggregations are shared within the formula: an equal one already listed takes the new
		// one's place, so two equal summary calls share one entry.
		for (int i = agg.length - 1; i >= 0; i--) {
			int idx = info.refAggregation.indexOf(agg[i]);
			if (idx == -1) {
				info.refAggregation.addElement(agg[i]);
				if (agg[i] instanceof CompondAggregation) {
					Aggregation[] used = ((CompondAggregation) agg[i]).getUsedAggs();
					// From its second used aggregation on, each one's position in refAggregation
					// becomes its aggidx.
					for (int k = 1; k < used.length; k++)
						used[k].getAggDesc().aggidx = info.refAggregation.indexOf(used[k]);
				}
			} else {
				agg[i] = (Aggregation) info.refAggregation.elementAt(idx);
			}
		}
		AggDesc desc = agg[0].getAggDesc();
		// f2j.aggdesc keeps one entry per descriptor, and its index is what GROUPFUNC receives.
		int aggIndex = f2j.aggdesc.indexOf(desc);
		if (aggIndex == -1) {
			f2j.aggdesc.addElement(desc);
			aggIndex = f2j.aggdesc.size() - 1;
		}
		// The group is recorded once; any summary makes the formula group-by and non-constant.
		info.nonDuplicateAdd(info.GroupbyNames, group);
		info.isGroupby = true;
		if (agg[0].isRunningTotal())
			info.setRefRunningTotal(true);
		constant = false;

		// Arguments after the value are passed on as dimensions of the group function.
		SymbolInfo[] dims = new SymbolInfo[args.size() - 1];
		for (int i = 0; i < dims.length; i++)
			dims[i] = ((Item) args.elementAt(i + 1)).si;
		SymbolInfo ret = newTemp(type);
		SymbolInfo target = (SymbolInfo) ret.clone();
		f2j.GROUPFUNC(target, aggIndex, dims);
		f2j.buildStmts(new Stack(), target, stmts);
		ret.setSum(true);

		// Same descriptor layout as invoke, with an empty moniker and the prototype's method name.
		int[] ptypes = paramTypes(proto);
		Object[] descriptor = new Object[3 + ptypes.length];
		descriptor[0] = "";
		descriptor[1] = proto[1];
		descriptor[2] = proto[0];
		for (int i = 0; i < ptypes.length; i++)
			descriptor[3 + i] = new Integer(ptypes[i]);
		return new Item(leaf(ret), new FunctionExpression(new SumFunction(type, name, pl, descriptor)));
	}

	/**
	 * One case block of a select statement: the values of its case label (none for the default
	 * block), the code that builds them, the code of its statements, and the symbol holding the
	 * value of its last statement.
	 */
	public static class CodesOfSelectCase {

		/**
		 * Values of the case label as stored symbols; null marks the default block.
		 */
		private Vector selectList;

		/**
		 * Code that computes the label values, joined into one string and kept apart from the
		 * block's code.
		 */
		private String codesOfSelectList;

		private Vector codes;

		/**
		 * The value symbol of the block, or the symbol of its return when returnStatement is set.
		 */
		private SymbolInfo statement;

		private boolean returnStatement;

		/**
		 * selectList null makes the default block.
		 */
		public CodesOfSelectCase(Vector selectList, String codesOfSelectList, Vector codes,
				SymbolInfo statement, boolean returnStatement) {
			this.selectList = selectList;
			this.codesOfSelectList = codesOfSelectList;
			this.codes = codes;
			this.statement = statement;
			this.returnStatement = returnStatement;
		}

		public boolean isDefault() {
			return selectList == null;
		}

		public Vector selectList() {
			return selectList;
		}

		public String getCodesOfSelectList() {
			return codesOfSelectList;
		}

		public Vector codes() {
			return codes;
		}

		public SymbolInfo getStatement() {
			return statement;
		}

		public boolean isReturnStatement() {
			return returnStatement;
		}
	}
}
