/*
 * Represents a named variable inside an unchecked expression, carrying a string value, a constant
 * flag, a name and an op number as Jet properties. It is a leaf: add and remove throw on every
 * call, so no child expressions can be attached. getValue casts the stored object to String.
 * getIndecialMap returns a static name-to-index table shared by all instances.
 */
package jet.universe.businesslogic.filter.unchecked;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.businesslogic.filter.tuple.UTupleuncheckedExpression;

/**
 * 通用计算的变量类
 */
public class UUnCheckedVariableExpression extends UTupleuncheckedExpression {

    /**
     * 构建通用计算的变量类
     */
    public UUnCheckedVariableExpression() {
        setType(4227200);
    }

    public String getInstancePrefix() {
        return "UUnCheckedVariableExpression";
    }

    protected JetString value = new JetString(this, "value");

    /**
     * Registered under the key "IsConstantValue"; isConstantValue and setIsConstantValue read and
     * write this property.
     */
    protected JetBoolean isConstantValue = new JetBoolean(this,
            "IsConstantValue");

    protected JetNumber op = new JetNumber(this, "op");

    public void setValue(String v) {
        this.value.set(v);
    }

    public String getValue() {
        // Casts the raw stored object, so a value that is not a String would throw
        // ClassCastException here.
        return (String) this.value.getValue();
    }

    public boolean isConstantValue() {
        return this.isConstantValue.get();
    }

    public void setIsConstantValue(boolean isConstantValue) {
        this.isConstantValue.set(isConstantValue);
    }

    protected JetString name = new JetString(this, "name");

    public String getName() {
        return this.name.get();
    }

    public void setName(String name) {
        this.name.set(name);
    }

    /**
     * Overrides the container behaviour so that a variable never gains children.
     */
    public JetObject add(JetObject exp) {
        throw new RuntimeException("unspported methd: add");
    }

    public JetObject remove(JetObject exp) {
        throw new RuntimeException("unspported methd: remove");
    }

    // ================================================================
    // PersistManager Stuff
    // ================================================================
    private static final HashMap nameIdx = new HashMap(4);

    static {
        nameIdx.put("name", new Integer(0));

        nameIdx.put("datatype", new Integer(1));

        nameIdx.put("isParenthesized", new Integer(2));

        nameIdx.put("type", new Integer(3));
    }

    public HashMap getIndecialMap() {
        return nameIdx;
    }

}
