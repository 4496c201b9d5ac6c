/*
 * Rebuilds a formula's text from its parsed syntax tree, letting the held name convertor rewrite
 * names while printing; a null or unsuccessfully parsed formula yields null.
 */
package jet.formula;

import jet.formula.syntaxtree.FormulaSymbol;

public class FormulaExpressionConvertor {
	   protected  INameConvertor  convertor;

    /**
     *  构造函数
     * @param dwn INameConvertor
     */
    public FormulaExpressionConvertor(INameConvertor dwn)
    {
       this.convertor = dwn;
    }

    public  String convert(JetRptFormula formula)
    {
       if(formula == null)
       {
          return null;

       }
       if( !formula.isparsedOK())
       {
         return null;
       }
       FormulaSymbol sym = (FormulaSymbol)formula.getSyntaxTree();
       // The convertor is set on the tree before printing so that toString(false) applies it.
       sym.setNameConvertor(convertor);
       return sym.toString(false);


    }

}
