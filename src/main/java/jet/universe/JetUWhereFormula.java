/*
 * Defines the where formula type, a JetUFormula whose copies are made by copying its properties
 * onto a fresh instance and whose instance names use a fixed prefix.
 */
package jet.universe;

import jet.controls.JetObject;

/**
 * A where formula of a query: a formula of the logical type that selects the records of the
 * query that it is true for. A query can hold several; the definition of the query names the one
 * in use.
 */
public class JetUWhereFormula extends JetUFormula
{
    /**
     * The no-argument constructor lets cloneEntity build an empty formula before properties are
     * copied onto it.
     */
    public JetUWhereFormula()
    {
    }

    public JetUWhereFormula(String strName, String strDesc, String strExpression)
    {
        super(strName, strDesc, strExpression);
    }

    /**
     * A copy of the where formula with the same properties, in no query.
     */
    public JetUWhereFormula cloneEntity()
    {
        JetUWhereFormula destFormula = new JetUWhereFormula();
        JetObject.copyProperties(destFormula, this);
        return destFormula;
    }

    public String getInstancePrefix()
    {
        return "WhereFormula";
    }
}
