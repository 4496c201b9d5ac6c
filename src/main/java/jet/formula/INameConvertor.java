/*
 * Converts formula, database field and measure names into NameMapping results, and builds summary
 * function references.
 */
package jet.formula;

public interface INameConvertor
{
	NameMapping convertFormulaName(String name);
	String convertFormulaName(String str, boolean needQuote);
	
	NameMapping convertDbFieldName(String name);
	NameMapping convertMeasureName(String name);
	
	String convertSumFunction(String abbNm, String fmlName);
}
