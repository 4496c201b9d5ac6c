/*
 * Gives read access to an on-screen filter's settings: which table instances it applies to, the
 * current selections or select-all state, whether the condition is reversed, its display type, an
 * optional customized value list, its entries and a special function. Each entry holds OSFField
 * objects, reachable as a list or by index.
 */
package jet.ireport.osf;

import java.util.List;

import jet.report.specialFunc.SpecialFunction;

public interface OnScreenFilter
{
    public static final String IDENTIFY_CURRENT    = "~@IDCURRENT@~";
        
    public boolean isApplyToAllDataContainer(String tblInstName);
    public List getApplyToInstNames(String tblInstName);

    public boolean isCurrentSelectAll();

    public List getCurrentSelections();

    public boolean isConditionReversed();
    
    public int getDisplayType();    
    public boolean isCustomizedValueList();    
    public List getCustomizedValueList();
    
    public List getFilterEntries();    
    
    public SpecialFunction getSpecialFunction();

    public interface OSFEntry
    {
        public List getFieldsList();
        public int getFieldsCount();
        public OSFField getFieldAt(int i);
    }
}
