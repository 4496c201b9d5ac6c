/*
 * Holds, for one QueryInfo, the on-screen filter results gathered for it: a map of pairs with
 * expressions, mapping names, special formula infos and a deny-column flag. Every value is set
 * once in the constructor and only read back through getters.
 */
package jet.rptengine.util;

import java.util.HashMap;

import jet.formula.SpecFormulaInfo;
import jet.icontrols.QueryInfo;

class OnScreenFilterEntriesInfo
{
  private final QueryInfo queryInfo;
  private final HashMap pairsWithExp;
  private final String[] mappingNames; 
  private final SpecFormulaInfo[] specFormulaInfos;
  private boolean denyColumn = false;
  
  public OnScreenFilterEntriesInfo(
  	QueryInfo queryInfo, 
  	HashMap pairsWithExp,  
    String[]mappingNames,  
    SpecFormulaInfo[] infos,
    boolean denyColumn) { 
    this.queryInfo = queryInfo; 
    this.pairsWithExp = pairsWithExp; 
    this.mappingNames = mappingNames; 
    this.specFormulaInfos = infos; 
    this.denyColumn = denyColumn;
  }
  
  
  public QueryInfo getQueryInfo(){
    return this.queryInfo;
  }
  
  public HashMap getPairsWithExp() {
    return pairsWithExp;
  }


  /**
   * The arrays are returned as stored, so changes a caller makes to them are seen by every other
   * holder.
   */
  public String[] getMappingNames() {
    return mappingNames;
  }
  
  public SpecFormulaInfo[] getSpecFormulaInfos(){
    return specFormulaInfos;
  }
  
  public boolean hasDenyColumn(){
    return this.denyColumn;
  }

  /**
   * Arrays print with Object's default string form, not their elements.
   */
  public String toString() {
    return " ***OnScreenFilterEntriesInfo*** "
    +"\t\n queryInfo = "+queryInfo
    +"  \t\n arrMappingNames = "+mappingNames
    +"  \t\n arrSpecFmlInfos = "+specFormulaInfos
    +"  \t\n pairsWithExp = "+pairsWithExp
    +"  \t\n hasDenyColumn = "+denyColumn;
  }

}
