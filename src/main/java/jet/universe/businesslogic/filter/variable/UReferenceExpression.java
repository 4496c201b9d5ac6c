/*
 * Represents an operand that refers to a named item and its attribute, with column-style metadata:
 * length, precision, scale, case sensitivity, currency, nullability and whether the name is
 * qualified. Every value lives in a Jet property, and the accessors only read or write it. getName
 * and setName are redirected to refName, so they leave the inherited name property untouched.
 * getIndecialMap returns a 13-entry static table covering both these and the inherited properties.
 */
package jet.universe.businesslogic.filter.variable;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;

public class UReferenceExpression extends UVariableExpression
{

    public String getInstancePrefix()
    {
        return "UReferenceExpression";
    }

    //                                    定义属性值
    protected JetString refName = new JetString(this, "refName");

    protected JetString refAttrName = new JetString(this, "refAttrName");

    /**
     * length, precision and scale are plain ints, read back through intValue.
     */
    protected JetNumber length = new JetNumber(this, "length");

    protected JetNumber precision = new JetNumber(this, "precision");

    protected JetNumber scale = new JetNumber(this, "scale");

    protected JetBoolean caseSensitive = new JetBoolean(this, "caseSensitive");

    protected JetBoolean currency = new JetBoolean(this, "currency");

    /**
     * Nullability is kept as a number, not a boolean, and isNullable returns that int.
     */
    protected JetNumber nullAble = new JetNumber(this, "nullAble");

    /**
     * Of these flags, only this one is given an explicit default, which is false.
     */
    protected JetBoolean isQualifyName = new JetBoolean(this, "isQualifyName", false);

    /**
     * The constructor is declared after the fields, but the field initializers still run before
     * setType.
     */
    public UReferenceExpression()
    {
        setType(32769);
    }

    public void setIsQualifyName(boolean isQualifyName)
    {
        this.isQualifyName.set(isQualifyName);
    }

    public boolean isQualifyName()
    {
        return this.isQualifyName.get();
    }

    public String getName()
    {
        // Returns refName, overriding the parent, which reads its own name property.
        return this.refName.get();
    }

    public void setName(String name)
    {
        this.refName.set(name);
    }

    public void setAttributeName(String refAttrName)
    {
        this.refAttrName.set(refAttrName);
    }

    /**
     * Reads the same refAttrName property that setAttributeName writes.
     */
    public String getAtrributeName()
    {
        return this.refAttrName.get();
    }

    public void setLength(int len)
    {
        this.length.set(len);
    }

    public int getLength()
    {
        return this.length.intValue();
    }

    public void setPrecision(int precision)
    {
        this.precision.set(precision);
    }

    public int getPrecision()
    {
        return this.precision.intValue();
    }

    public void setScale(int scale)
    {
        this.scale.set(scale);
    }

    public int getScale()
    {
        return this.scale.intValue();
    }

    public boolean isCaseSensitive()
    {
        return this.caseSensitive.booleanValue();
    }

    public void setCaseSensitive(boolean caseSensitive)
    {
        this.caseSensitive.set(caseSensitive);
    }

    public boolean isCurrency()
    {
        return this.currency.booleanValue();
    }

    public void setCurrency(boolean currency)
    {
        this.currency.set(currency);
    }

    /**
     * Returns the stored number as it is; no range check is made on it.
     */
    public int isNullable()
    {
        return this.nullAble.intValue();
    }

    public void setNullable(int nullable)
    {
        this.nullAble.set(nullable);
    }

    //====================================================================
    //  PersistManager Stuff
    //====================================================================
    private static final HashMap nameIdx = new HashMap(13);

    static
    {
        // Both "name" and "refName" have keys, because the inherited name property and refName are
        // separate properties.
        nameIdx.put("datatype", new Integer(0));

        nameIdx.put("isQualifyName", new Integer(1));

        nameIdx.put("precision", new Integer(2));

        nameIdx.put("name", new Integer(3));

        nameIdx.put("length", new Integer(4));

        nameIdx.put("refName", new Integer(5));

        nameIdx.put("refAttrName", new Integer(6));

        nameIdx.put("nullAble", new Integer(7));

        nameIdx.put("scale", new Integer(8));

        nameIdx.put("currency", new Integer(9));

        nameIdx.put("type", new Integer(10));

        nameIdx.put("caseSensitive", new Integer(11));

        nameIdx.put("isParenthesized", new Integer(12));
    }

    public HashMap getIndecialMap()
    {
        return nameIdx;
    }

}
