/*
 * Declares what a formula host supplies to the parser: the global variable table and hashtable,
 * formulas by name, symbol info for parameters and measures, database column descriptors by name
 * and parser options, plus one call that parses all formulas and may fail with a ring or parse
 * exception.
 */
package jet.formula;

import java.util.Hashtable;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;

/*
 - 公式容器
 */

public  interface  FormulaContainer{

	/*得到全局变量表*/
	VarsTable getGVarTable();

	/*进行所有公式分析*/
	void  parseFormulas(boolean oracleenv) throws FormulaRingException,ParseFormulaFailedException;

	/*根据公式名获取公式*/
	JetRptFormula getFormula(String name);

	/*根据参数名获取参数类型*/
	SymbolInfo getParameterType(String pname);

	/*根据测量名获取测量*/
	SymbolInfo getMeasure(String mname);

	DbColDesc getDbSQLType(String mname);


	ParserOption getParserOption();

	Hashtable getGlobalVarContainer();
}
