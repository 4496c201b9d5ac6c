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

	public static final int TKNAME = TOKENBASE + 1;
	public static final int CONSTINT = TOKENBASE + 2;
	public static final int CONSTFLOAT = TOKENBASE + 3;
	public static final int CONSTSTRING = TOKENBASE + 4;
	public static final int CONSTTRUE = TOKENBASE + 5;
	public static final int CONSTFALSE = TOKENBASE + 6;

	public static final int TKEQ = TOKENBASE + 10;
	public static final int TKUNEQ = TOKENBASE + 11;
	public static final int TKLE = TOKENBASE + 12;
	public static final int TKGE = TOKENBASE + 13;
	public static final int TKAND = TOKENBASE + 14;
	public static final int TKOR = TOKENBASE + 15;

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

	public static final int KEYTO_ = TOKENBASE + 60;
	public static final int KEY_TO = TOKENBASE + 61;
	public static final int KEY_TO_ = TOKENBASE + 62;
	public static final int KEYUPFROM = TOKENBASE + 63;
	public static final int KEYUPFROM_ = TOKENBASE + 64;
	public static final int KEYUPTO = TOKENBASE + 65;
	public static final int KEYUPTO_ = TOKENBASE + 66;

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
		addFunctions(summaryFuncs, registerFunctions(SumaryFuncs.class));
	}

	/**
	 * Enters prototypes, as registerFunctions returns them, into a function table.
	 */
	private static void addFunctions(Hashtable table, Vector functions) {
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
				String key = functionKey((String) proto[0], paramTypes(proto).length);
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
		return name.toUpperCase() + (char) ('0' + paramCount);
	}

	/**
	 * Parameter types of a prototype, read back from its "(t1 t2 ...)" column.
	 */
	private static int[] paramTypes(Object[] proto) {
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
		Vector functions = new Vector();
		Hashtable byName = new Hashtable();
		Method[] methods = c.getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			Object[] proto;
			try {
				Class[] params = m.getParameterTypes();
				StringBuffer sb = new StringBuffer("(");
				for (int j = 0; j < params.length; j++) {
					if (j > 0)
						sb.append(' ');
					sb.append(DataTypeDef.ClassToDataType(params[j]));
				}
				sb.append(')');
				proto = new Object[] { m.getName(), new Integer(m.hashCode()), sb.toString(),
						new Integer(DataTypeDef.ClassToDataType(m.getReturnType())) };
			} catch (Exception e) {
				// not a formula function
				continue;
			}
			String name = m.getName().toUpperCase();
			Object old = byName.get(name);
			if (old == null) {
				byName.put(name, proto);
				functions.addElement(proto);
			} else if (old instanceof Vector) {
				((Vector) old).addElement(proto);
			} else {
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
		Vector overloads = (Vector) funcs.get(functionKey(funcName, types.length));
		if (overloads == null)
			throw new Exception("Function " + funcName + " with " + types.length
					+ " argument(s) is not defined.");
		Object[] found = null;
		boolean foundExact = false;
		for (int i = 0; i < overloads.size() && !foundExact; i++) {
			Object[] proto = (Object[]) overloads.elementAt(i);
			int[] params = paramTypes(proto);
			boolean exact = true;
			boolean accepts = true;
			for (int j = 0; j < params.length && accepts; j++) {
				if (params[j] != types[j]) {
					exact = false;
					accepts = DataTypeDef.isAssignableFrom(params[j], types[j]);
				}
			}
			if (accepts && (found == null || exact)) {
				found = proto;
				foundExact = exact;
			}
		}
		if (found == null)
			throw new Exception("Function " + funcName
					+ " does not accept arguments of the given types.");
		return new Object[] { found[3], found[0] };
	}

	/**
	 * One case block of a select statement: the values of its case label (none for the default
	 * block), the code that builds them, the code of its statements, and the symbol holding the
	 * value of its last statement.
	 */
	public static class CodesOfSelectCase {

		private Vector selectList;

		private String codesOfSelectList;

		private Vector codes;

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
