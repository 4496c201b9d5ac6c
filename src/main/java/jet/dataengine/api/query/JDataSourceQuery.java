/*
 * Data source query that adds to JDSQuery a where portion string, pass-1 formulas held as
 * JetRptFormula objects, and a policy string; each of these accessors may throw DSException.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.formula.JetRptFormula;

public interface JDataSourceQuery extends JDSQuery {

    public String getWherePortion() throws DSException;

    public void setWherePortion(String wherePortion) throws DSException;

    public JetRptFormula[] getPass1Formulas() throws DSException;

    public void setPass1Formulas(JetRptFormula[] serverFormules) throws DSException;
    
    public void setPolicy(String policy) throws DSException;
    
    public String getPolicy() throws DSException;
}
