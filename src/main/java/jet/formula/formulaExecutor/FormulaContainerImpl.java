/*
 * Holds named formulas plus a time-function helper, and parses or evaluates a formula either by
 * its registered name or as a one-off expression. Every formula is parsed through one shared
 * FormulatoJava. The parse methods try every target, collect its syntax errors and throw them
 * together as ParseFormulaFailedException. Evaluation builds the syntax tree, attaches the shared
 * TimeLineBasedFunctions, optionally updated from an ExternalInfoProvider, and evaluates it;
 * syntax errors become ParseFormulaFailedException and other failures ExecFormulaFailedException.
 * One executeFormulaByExp overload also converts a date, date-time or time result into a holder of
 * the requested type.
 */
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

public class FormulaContainerImpl
	implements FormulaContainer
{
	private static JRLogger log;
	private transient VarsTable globalVarTable;
	/**
	 * Maps a name to its JetRptFormula; only addFormula fills it, so one-off expressions are never
	 * stored here.
	 */
	private transient HashMap formulas;
	private FormulatoJava formulatoJava;
	private ParserOption parserOption;
	/**
	 * Created with the construction time; its baseline and selected date change only when an
	 * ExternalInfoProvider is passed in, and the new values then stay for later calls.
	 */
	private TimeLineBasedFunctions timeFunctions;
	private static final String expressionName = "Expression";

	public FormulaContainerImpl()
	{
		globalVarTable = new VarsTable();
		formulas = new HashMap();
		formulatoJava = new FormulatoJava("", null);
		parserOption = new ParserOption();
		// The parser options returned by getParserOption have global support turned off.
		parserOption.setSupportGlobal(false);
		timeFunctions = new TimeLineBasedFunctions(new Timestamp(System.currentTimeMillis()));
	}

	public void addFormula(String name, String expression)
	{
		JetRptFormula jetrptformula = null;
		// A name already present keeps its first expression, and the new expression is dropped
		// without any error.
		if (formulas.get(name) == null)
		{
			jetrptformula = new JetRptFormula(name, expression, this);
			formulas.put(name, jetrptformula);
		}
	}

	public VarsTable getGVarTable()
	{
		return globalVarTable;
	}

	/**
	 * The flag is ignored; this does the same as parseFormulas().
	 */
	public void parseFormulas(boolean flag)
		throws ParseFormulaFailedException
	{
		parseFormulas();
	}

	public void parseFormulas()
		throws ParseFormulaFailedException
	{
		Vector errors = new Vector();
		int i = formulas.size();
		// Parses an array snapshot of the map values in HashMap order, so one failing formula does
		// not stop the others from being parsed.
		JetRptFormula ajetrptformula[] = (JetRptFormula[])formulas.values().toArray(new JetRptFormula[0]);
		for (int j = 0; j < i; j++)
			try
			{
				ajetrptformula[j].parseFormula(formulatoJava);
			}
			catch (FormulaSyntaxErrorException formulasyntaxerrorexception)
			{
				errors.addElement(formulasyntaxerrorexception);
			}

		// All syntax errors from this pass are thrown together in one exception.
		if (errors.size() > 0)
			throw new ParseFormulaFailedException(errors);
		else
			return;
	}

	/**
	 * Returns false, without parsing, for a null or unregistered name, and true once the formula
	 * parses.
	 */
	public boolean parseFormulaByName(String name)
		throws ParseFormulaFailedException
	{
		Vector errors = new Vector();
		JetRptFormula jetrptformula = null;
		if (name != null)
			jetrptformula = (JetRptFormula)formulas.get(name);
		if (jetrptformula == null)
			return false;
		try
		{
			jetrptformula.parseFormula(formulatoJava);
		}
		catch (FormulaSyntaxErrorException formulasyntaxerrorexception)
		{
			errors.addElement(formulasyntaxerrorexception);
		}
		if (errors.size() > 0)
			throw new ParseFormulaFailedException(errors);
		else
			return true;
	}

	public boolean isDatetimeConstant(String text)
	{
		// The text is wrapped as a DbChar and tested by the time-function helper; the boolean
		// value field of its result is returned.
		return timeFunctions.IsDateTime(new DbChar(text)).value;
	}

	public boolean parseFormulaByExp(String strExpression)
		throws ParseFormulaFailedException
	{
		Vector errors = new Vector();
		// A null expression is logged with a call trace and then raised as a syntax error inside
		// the try below, which ends in ParseFormulaFailedException.
		if (strExpression == null)
			log.error("Call parseFormulaByExp(..) with wrong argument: strExpression = null!", new CallTrace());
		// The temporary formula is named Expression and is never put into the formula map.
		JetRptFormula jetrptformula = new JetRptFormula("Expression", strExpression, this);
		try
		{
			if (strExpression == null)
				throw new FormulaSyntaxErrorException("", "Expression should not be null!");
			jetrptformula.parseFormula(formulatoJava);
		}
		catch (FormulaSyntaxErrorException formulasyntaxerrorexception)
		{
			errors.addElement(formulasyntaxerrorexception);
		}
		if (errors.size() > 0)
			throw new ParseFormulaFailedException(errors);
		else
			return true;
	}

	public DbValue executeFormulaByName(String name, ExternalInfoProvider externalinfoprovider)
		throws ParseFormulaFailedException, ExecFormulaFailedException
	{
		JetRptFormula jetrptformula = null;
		// A null or unknown name returns null instead of throwing.
		if (name != null)
			jetrptformula = (JetRptFormula)formulas.get(name);
		if (jetrptformula == null)
			return null;
		Vector errors = new Vector();
		try
		{
			FormulaSymbol formulasymbol = (FormulaSymbol)jetrptformula.getFormulaInfo(formulatoJava).getSyntaxTree();
			// The provider's values are written into the shared helper, so they also apply to any
			// later call made without a provider.
			if (null != timeFunctions)
			{
				if (null != externalinfoprovider)
				{
					timeFunctions.setTimeBaseLine(externalinfoprovider.getTimeBaseLine());
					timeFunctions.setSelectedDate(externalinfoprovider.getSelectedDate());
				}
				formulasymbol.setBuiltInFunctions(timeFunctions);
			}
			return formulasymbol.evaluate();
		}
		catch (FormulaSyntaxErrorException formulasyntaxerrorexception)
		{
			// Syntax errors become ParseFormulaFailedException; an ExecFormulaFailedException
			// passes through unchanged; any other Throwable is wrapped with code 76304 and the
			// formula's expression.
			errors.addElement(formulasyntaxerrorexception);
			if (errors.size() > 0)
				throw new ParseFormulaFailedException(errors);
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

	public DbValue executeFormulaByName(String name)
		throws ParseFormulaFailedException, ExecFormulaFailedException
	{
		// With no provider, the helper keeps the baseline and selected date it last had.
		return executeFormulaByName(name, null);
	}

	public DbValue executeFormulaByExp(String strExpression)
		throws ParseFormulaFailedException, ExecFormulaFailedException
	{
		return executeFormulaByExp(strExpression, null);
	}

	public DbValue executeFormulaByExp(String strExpression, ExternalInfoProvider externalinfoprovider)
		throws ParseFormulaFailedException, ExecFormulaFailedException
	{
		if (strExpression == null)
			log.error("Call executeFormulaByExp(..) with wrong argument: strExpression = null!", new CallTrace());
		JetRptFormula jetrptformula = new JetRptFormula("Expression", strExpression, this);
		Vector errors = new Vector();
		try
		{
			if (strExpression == null)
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
			return formulasymbol.evaluate();
		}
		catch (FormulaSyntaxErrorException formulasyntaxerrorexception)
		{
			errors.addElement(formulasyntaxerrorexception);
			if (errors.size() > 0)
				throw new ParseFormulaFailedException(errors);
			else
				return null;
		}
		catch (ExecFormulaFailedException execformulafailedexception)
		{
			throw execformulafailedexception;
		}
		catch (Throwable throwable)
		{
			// Errors map as in the by-name form, except that other failures carry code 225020 and
			// the raw expression.
			throw new ExecFormulaFailedException(225020, new Object[] {
				strExpression
			}, throwable);
		}
	}

	/**
	 * resultType selects "Date", "DateTime" or "Time", ignoring case, and the result is copied into
	 * a new value of that type. Any other resultType returns the result unchanged. A result that is
	 * not a DbDateTime fails for those three.
	 */
	public DbValue executeFormulaByExp(String strExpression, ExternalInfoProvider externalinfoprovider, String resultType)
		throws ParseFormulaFailedException, ExecFormulaFailedException
	{
		DbValue value = executeFormulaByExp(strExpression, externalinfoprovider);
		DbDateTime dbdatetime = null;
		// For example, resultType "time" matches the third test, so an empty TIME value is made
		// and filled from the result, while resultType "Number" returns the result as evaluated.
		if (resultType.equalsIgnoreCase("Date"))
			dbdatetime = (DbDateTime)DataTypeDef.makeData(DataTypeDef.DATE);
		else
		if (resultType.equalsIgnoreCase("DateTime"))
			dbdatetime = (DbDateTime)DataTypeDef.makeData(DataTypeDef.DATETIME);
		else
		if (resultType.equalsIgnoreCase("Time"))
			dbdatetime = (DbDateTime)DataTypeDef.makeData(DataTypeDef.TIME);
		else
			return value;
		if (!(value instanceof DbDateTime))
		{
			throw new ExecFormulaFailedException(76304, new String[] {
				strExpression
			}, null);
		} else
		{
			// set fills the holder of the requested type from the evaluated date-time.
			dbdatetime.set(value);
			return dbdatetime;
		}
	}

	public JetRptFormula getFormula(String name)
	{
		return (JetRptFormula)formulas.get(name);
	}

	public SymbolInfo getParameterType(String name)
	{
		return null;
	}

	public DbColDesc getDbSQLType(String name)
	{
		return null;
	}

	public ParserOption getParserOption()
	{
		return parserOption;
	}

	public SymbolInfo getMeasure(String name)
	{
		return null;
	}

	public Hashtable getGlobalVarContainer()
	{
		return globalVars;
	}

	/**
	 * Kept apart from globalVarTable; getGlobalVarContainer returns this table and getGVarTable
	 * returns the other.
	 */
	Hashtable globalVars = new Hashtable();

	static 
	{
		log = JRLogger.getLogger(jet.formula.formulaExecutor.FormulaContainerImpl.class.getName());
	}
}
