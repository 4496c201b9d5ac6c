/*
 * Mirrors a select-column description as an object of named string, boolean and number properties,
 * so it can be edited and rebuilt later. The constructor copies every value in from a
 * PsqlSelColumn. makeStmtSelCol and makeCompCol build new columns from the current property values
 * through the shared setInfo. The static name-to-index map gives each property name a fixed
 * position.
 */
package jet.universe.psql;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.HashVector;

import toolkit.db.PsqlSelColumn;
import toolkit.db.StmtSelCol;

public class JetStmtSelCol extends JetObject
{
    public JetString name = new JetString(this, "name");
    public JetString tableName = new JetString(this, "TableName");
    public JetString qlf = new JetString(this, "Qualifier");
    public JetString owner = new JetString(this, "Owner");
    public JetString mappingName = new JetString(this, "mappingName");
    public JetString expr = new JetString(this, "expression");
    public JetBoolean isTypeSet = new JetBoolean(this, "isTypeSet");
    public JetNumber type = new JetNumber(this, "type");
    public JetString type_name = new JetString(this, "typeName");
    public JetNumber precision = new JetNumber(this, "precision");
    public JetNumber length = new JetNumber(this, "length");
    public JetNumber scale = new JetNumber(this, "scale");
    public JetNumber radix = new JetNumber(this, "radix");
    public JetNumber nullable = new JetNumber(this, "nullable");
    public JetString remarks = new JetString(this, "remarks");

    public JetStmtSelCol()
    {
    }

    /**
     * Copies all fifteen values, including isTypeSet and the computed-column expression, so a
     * later makeCompCol can restore them.
     */
    public JetStmtSelCol(PsqlSelColumn selcol)
    {
        name.set(selcol.getName());
        tableName.set(selcol.sTableName);
        qlf.set(selcol.qualifier);
        owner.set(selcol.owner);
        mappingName.set(selcol.getMappingName());
        expr.set(selcol.getExpressionOfCompCol());

        isTypeSet.set(selcol.isTypeSet);
        type.set(selcol.type);
        type_name.set(selcol.type_name);
        precision.set(selcol.precision);
        length.set(selcol.length);
        scale.set(selcol.scale);
        radix.set(selcol.radix);
        nullable.set(selcol.nullable);
        remarks.set(selcol.remarks);
    }

    /**
     * Only the values written by setInfo reach the result, so isTypeSet and the expression are
     * left at the new object's defaults; passing it to setInfo requires StmtSelCol to be a
     * PsqlSelColumn.
     */
    public StmtSelCol makeStmtSelCol()
    {
        StmtSelCol selcol = new StmtSelCol();
        setInfo(selcol);
        return selcol;
    }

    public PsqlSelColumn makeCompCol()
    {
        PsqlSelColumn selcol = new PsqlSelColumn();
        setInfo(selcol);
        selcol.isTypeSet = isTypeSet.get();

        String s = expr.get();
        // A null or whitespace-only expression such as "   " is stored as "", so the computed
        // column never carries null or blank text.
        if (s == null || s.trim().length() == 0)
            s = "";
        selcol.setExpressionOfCompCol(s);
        selcol.setCompCol(true);
        return selcol;
    }

    /**
     * Shared by both builders; it leaves out isTypeSet and the expression, which only makeCompCol
     * sets.
     */
    private void setInfo(PsqlSelColumn selcol)
    {
        selcol.setName(name.get());
        selcol.setMappingName(mappingName.get());
        selcol.qualifier = qlf.get();
        selcol.owner = owner.get();
        selcol.sTableName = tableName.get();

        selcol.type = type.get();
        selcol.type_name = type_name.get();
        selcol.precision = precision.get();
        selcol.length = length.get();
        selcol.scale = scale.get();
        selcol.radix = radix.get();
        selcol.nullable = nullable.get();
        selcol.remarks = remarks.get();
    }

    public String getInstancePrefix()
    {
        return "SelectColumn";
    }

    /**
     * Keys are the property names given to the field constructors, such as "Qualifier" for qlf,
     * and map to indexes 0 through 14, one for each property.
     */
    private static final HashMap nameIdx = new HashMap(15);
    static
    {
        nameIdx.put("Qualifier", new Integer(0));
        nameIdx.put("precision", new Integer(1));
        nameIdx.put("name", new Integer(2));
        nameIdx.put("radix", new Integer(3));
        nameIdx.put("length", new Integer(4));
        nameIdx.put("isTypeSet", new Integer(5));
        nameIdx.put("remarks", new Integer(6));
        nameIdx.put("scale", new Integer(7));

        nameIdx.put("mappingName", new Integer(8));
        nameIdx.put("nullable", new Integer(9));
        nameIdx.put("expression", new Integer(10));
        nameIdx.put("type", new Integer(11));

        nameIdx.put("typeName", new Integer(12));
        nameIdx.put("TableName", new Integer(13));
        nameIdx.put("Owner", new Integer(14));
    }

    public HashMap getIndecialMap()
    {
        return nameIdx;
    }

    public HashVector getPropertyGroups()
    {
        HashVector grps = super.getPropertyGroups();
        // An empty group list is reported as null rather than as an empty collection.
        if (grps.size() == 0)
            return null;
        return grps;
    }

}
