package jet.universe;

import java.util.HashMap;
import java.util.Vector;

import jet.formula.FormulaInfo;

import toolkit.db.PsqlSelColumn;

/**
 * Formula Query Field Universe class, extended from JetUQueryField class.
 * For encapsulation and management of universe resource of type JetUFmlQueryField.
 *
 * @see JetUQueryField
 */
public class JetUFmlQueryField extends JetUQueryField implements JetUFormulaInterface
{
    /**
     * Constructs a JetUFmlQueryField with no parameters.
     */
	public JetUFmlQueryField(){
	}

    /**
     * Constructs a JetUFmlQueryField with parameters
     *
     * @param strName the name of field
     * @param strDesc the description of field
     * @param col the PsqlSelColumn instance to assist field construction
     */
	public JetUFmlQueryField(String strName, String strDesc, PsqlSelColumn col){
		super(strName, strDesc, col);
        // This is set after the super constructor, so this flag is the one in effect for currency.
        currency.setEditFlag( 0x3);
	}

	/**
	 * return default data mapping name, override.
	 */
	public String getDefaultMapingName(){
		// Query "Q1" with formula field "Total" gives "Q1_Total".
		return getQueryName() + "_" + getFomulaName();
	}

    /**
     * return formula name.
     */
    public String getFomulaName(){
        return getFldName();
    }

    /**
     * function: get JetUFormula from database formula resources.
     */
    public JetUFormula getFormula(){
        JetUDatabase db =getDatabase();
        // The formula is found by this field's own name. The accessors below return null when none
        // is found.
        return db.getFormulaByResourceName(getFomulaName());
    }

    /**
     * function: get JetUFormula from the given database's formula resources.
     */
    public JetUFormula getFormula(JetUDatabase db){
        return db.getFormulaByResourceName(getFomulaName());
    }

    /**
     * function: retrieve formula expression.
     */
    public String getExpression(){
        JetUFormula uformula =getFormula();
        if ( uformula != null )
            return uformula.getExpression();
        return null;
    }

    /**
     * function: retrieve formula info.
     */
    public FormulaInfo getFormulaInfo(){
        JetUFormula uformula =getFormula();
        if ( uformula != null )
            return uformula.getFormulaInfo();
        return null;
    }

    /** JetUFormulaInterface implement */
    public Vector getRefFormuFld(){
        JetUFormula uformula =getFormula();
        if ( uformula != null )
            return uformula.getRefFormuFld();
        return null;
    }

    /** first connection of the owning query */
    public JetUConnection getConnection(){
        // Only the first connection is used. A query with no connections throws
        // ArrayIndexOutOfBoundsException.
        return getQuery().getConnections()[0];
    }

    private static final HashMap nameIdx;

    static{
        nameIdx =new HashMap(10);
        nameIdx.put("DisplayWidth", new Integer(0));
        nameIdx.put("Name", new Integer(1));
        nameIdx.put("ColumnName", new Integer(2));
        nameIdx.put("Array", new Integer(3));
        nameIdx.put("Precision", new Integer(4));
        nameIdx.put("Description", new Integer(5));
        nameIdx.put("SQLType", new Integer(6));
        nameIdx.put("GUIField", new Integer(7));
        nameIdx.put("Scale", new Integer(8));
        nameIdx.put("Nullable", new Integer(9));
        // The indices match JetUFldQueryField's table, with DataMappingFile added at 10.
        nameIdx.put("DataMappingFile", new Integer(10));
    }

    public HashMap getIndecialMap(){
        return nameIdx;
    }
}
