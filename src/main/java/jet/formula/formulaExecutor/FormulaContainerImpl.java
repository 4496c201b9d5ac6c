package jet.formula.formulaExecutor;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.DataTypeDef;
import jet.formula.FormulaContainer;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.formula.syntaxtree.FormulaSymbol;
import jet.log.JRLogger;
import jet.parameter.runtime.TimeLineBasedFunctions;

import toolkit.db.version2.CallTrace;

/**
 * Standalone formula container. Parser options turn global support off, and the date and time
 * built-ins get a baseline taken when the container is built.
 */
public class FormulaContainerImpl
	implements FormulaContainer
{
	private static JRLogger log;
	private transient VarsTable globalVarTable;
	private transient HashMap formulas;
	private FormulatoJava formulatoJava;
	private ParserOption parserOption;
	private TimeLineBasedFunctions timeFunctions;
	private static final String expressionName = "Expression";

	public FormulaContainerImpl()
	{
		globalVarTable = new VarsTable();
		formulas = new HashMap();
		formulatoJava = new FormulatoJava("", null);
		parserOption = new ParserOption();
		parserOption.setSupportGlobal(false);
		// The baseline defaults to construction time. An ExternalInfoProvider passed to an execute
		// method replaces it.
		timeFunctions = new TimeLineBasedFunctions(new Timestamp(System.currentTimeMillis()));
	}

	/**
	 * The first expression added under a name is kept. Later adds with the same name are ignored
	 * without notice.
	 */
	public void addFormula(String s, String s1)
	{
		JetRptFormula jetrptformula = null;
		if (formulas.get(s) == null)
		{
			jetrptformula = new JetRptFormula(s, s1, this);
			formulas.put(s, jetrptformula);
		}
	}

	public VarsTable getGVarTable()
	{
		return globalVarTable;
	}

	/**
	 * The flag is ignored; this behaves exactly like parseFormulas().
	 */
	public void parseFormulas(boolean flag)
		throws ParseFormulaFailedException
	{
		parseFormulas();
	}

	/**
	 * Keeps parsing after a failure and then throws once, listing every syntax error found. With
	 * no formulas added, nothing is thrown.
	 */
	public void parseFormulas()
		throws ParseFormulaFailedException
	{
		Vector vector = new Vector();
		int i = formulas.size();
		JetRptFormula ajetrptformula[] = (JetRptFormula[])formulas.values().toArray(new JetRptFormula[0]);
		for (int j = 0; j < i; j++)
			try
			{
				ajetrptformula[j].parseFormula(formulatoJava);
			}
			catch (FormulaSyntaxErrorException formulasyntaxerrorexception)
			{
				vector.addElement(formulasyntaxerrorexception);
			}

		if (vector.size() > 0)
			throw new ParseFormulaFailedException(vector);
		else
			return;
	}

	/**
	 * Returns false for a null or unknown name. Returns true only when parsing succeeded; a syntax
	 * error throws instead.
	 */
	public boolean parseFormulaByName(String s)
		throws ParseFormulaFailedException
	{
		Vector vector = new Vector();
		JetRptFormula jetrptformula = null;
		if (s != null)
			jetrptformula = (JetRptFormula)formulas.get(s);
		if (jetrptformula == null)
			return false;
		try
		{
			jetrptformula.parseFormula(formulatoJava);
		}
		catch (FormulaSyntaxErrorException formulasyntaxerrorexception)
		{
			vector.addElement(formulasyntaxerrorexception);
		}
		if (vector.size() > 0)
			throw new ParseFormulaFailedException(vector);
		else
			return true;
	}

	public boolean isDatetimeConstant(String s)
	{
		return timeFunctions.IsDateTime(new DbChar(s)).value;
	}

	/**
	 * A null expression is logged and then reported as a syntax error. The temporary "Expression"
	 * formula is never stored in formulas.
	 */
	public boolean parseFormulaByExp(String s)
		throws ParseFormulaFailedException
	{
		Vector vector = new Vector();
		if (s == null)
			log.error("Call parseFormulaByExp(..) with wrong argument: strExpression = null!", new CallTrace());
		JetRptFormula jetrptformula = new JetRptFormula("Expression", s, this);
		try
		{
			if (s == null)
				throw new FormulaSyntaxErrorException("", "Expression should not be null!");
			jetrptformula.parseFormula(formulatoJava);
		}
		catch (FormulaSyntaxErrorException formulasyntaxerrorexception)
		{
			vector.addElement(formulasyntaxerrorexception);
		}
		if (vector.size() > 0)
			throw new ParseFormulaFailedException(vector);
		else
			return true;
	}

	/**
	 * Returns null for a null or unknown name. Syntax errors become ParseFormulaFailedException.
	 * Any other Throwable except ExecFormulaFailedException is wrapped together with the formula's
	 * expression.
	 */
	public DbValue executeFormulaByName(String s, ExternalInfoProvider externalinfoprovider)
		throws ParseFormulaFailedException, ExecFormulaFailedException
	{
		JetRptFormula jetrptformula = null;
		if (s != null)
			jetrptformula = (JetRptFormula)formulas.get(s);
		if (jetrptformula == null)
			return null;
		Vector vector = new Vector();
		try
		{
			FormulaSymbol formulasymbol = (FormulaSymbol)jetrptformula.getFormulaInfo(formulatoJava).getSyntaxTree();
			if (null != timeFunctions)
			{
				// Provider values are written into the shared timeFunctions, so they also apply to
				// later executions that pass no provider.
				if (null != externalinfoprovider)
				{
					timeFunctions.setTimeBaseLine(externalinfoprovider.getTimeBaseLine());
					timeFunctions.setSelectedDate(externalinfoprovider.getSelectedDate());
				}
				formulasymbol.setBuiltInFunctions(timeFunctions);
			}
			DbValue dbvalue1 = formulasymbol.evaluate();
			return dbvalue1;
		}
		catch (FormulaSyntaxErrorException formulasyntaxerrorexception)
		{
			vector.addElement(formulasyntaxerrorexception);
			if (vector.size() > 0)
				throw new ParseFormulaFailedException(vector);
			else
				return null;
		}
		catch (ExecFormulaFailedException execformulafailedexception)
		{
			throw execformulafailedexception;
		}
		catch (Throwable throwable)
		{
			throw new ExecFormulaFailedException(76304, new Object[] {
				jetrptformula.getExpression()
			}, throwable);
		}
	}

	public DbValue executeFormulaByName(String s)
		throws ParseFormulaFailedException, ExecFormulaFailedException
	{
		return executeFormulaByName(s, null);
	}

	public DbValue executeFormulaByExp(String s)
		throws ParseFormulaFailedException, ExecFormulaFailedException
	{
		return executeFormulaByExp(s, null);
	}

	/**
	 * Evaluates a one-off expression without storing it. A null expression is treated as a syntax
	 * error. Other failures are wrapped together with the expression text.
	 */
	public DbValue executeFormulaByExp(String s, ExternalInfoProvider externalinfoprovider)
		throws ParseFormulaFailedException, ExecFormulaFailedException
	{
		if (s == null)
			log.error("Call executeFormulaByExp(..) with wrong argument: strExpression = null!", new CallTrace());
		JetRptFormula jetrptformula = new JetRptFormula("Expression", s, this);
		Vector vector = new Vector();
		try
		{
			if (s == null)
				throw new FormulaSyntaxErrorException("", "Expression should not be null!");
			FormulaSymbol formulasymbol = (FormulaSymbol)jetrptformula.getFormulaInfo(formulatoJava).getSyntaxTree();
			if (null != timeFunctions)
			{
				if (null != externalinfoprovider)
				{
					timeFunctions.setTimeBaseLine(externalinfoprovider.getTimeBaseLine());
					timeFunctions.setSelectedDate(externalinfoprovider.getSelectedDate());
				}
				formulasymbol.setBuiltInFunctions(timeFunctions);
			}
			DbValue dbvalue1 = formulasymbol.evaluate();
			return dbvalue1;
		}
		catch (FormulaSyntaxErrorException formulasyntaxerrorexception)
		{
			vector.addElement(formulasyntaxerrorexception);
			if (vector.size() > 0)
				throw new ParseFormulaFailedException(vector);
			else
				return null;
		}
		catch (ExecFormulaFailedException execformulafailedexception)
		{
			throw execformulafailedexception;
		}
		catch (Throwable throwable)
		{
			throw new ExecFormulaFailedException(225020, new Object[] {
				s
			}, throwable);
		}
	}

	/**
	 * s1 selects "Date", "DateTime" or "Time", ignoring case, and the result is copied into a new
	 * value of that type. Any other s1 returns the result unchanged. A result that is not a
	 * DbDateTime fails for those three.
	 */
	public DbValue executeFormulaByExp(String s, ExternalInfoProvider externalinfoprovider, String s1)
		throws ParseFormulaFailedException, ExecFormulaFailedException
	{
		DbValue dbvalue1 = executeFormulaByExp(s, externalinfoprovider);
		DbDateTime dbdatetime = null;
		if (s1.equalsIgnoreCase("Date"))
			dbdatetime = (DbDateTime)DataTypeDef.makeData(6);
		else
		if (s1.equalsIgnoreCase("DateTime"))
			dbdatetime = (DbDateTime)DataTypeDef.makeData(8);
		else
		if (s1.equalsIgnoreCase("Time"))
			dbdatetime = (DbDateTime)DataTypeDef.makeData(7);
		else
			return dbvalue1;
		if (!(dbvalue1 instanceof DbDateTime))
		{
			throw new ExecFormulaFailedException(76304, new String[] {
				s
			}, null);
		} else
		{
			dbdatetime.set(dbvalue1);
			return dbdatetime;
		}
	}

	public JetRptFormula getFormula(String s)
	{
		return (JetRptFormula)formulas.get(s);
	}

	public SymbolInfo getParameterType(String s)
	{
		return null;
	}

	public DbColDesc getDbSQLType(String s)
	{
		return null;
	}

	public ParserOption getParserOption()
	{
		return parserOption;
	}

	public SymbolInfo getMeasure(String s)
	{
		return null;
	}

	public Hashtable getGlobalVarContainer()
	{
		return globalVars;
	}

	Hashtable globalVars = new Hashtable();

	static 
	{
		log = JRLogger.getLogger(jet.formula.formulaExecutor.FormulaContainerImpl.class.getName());
	}
}
