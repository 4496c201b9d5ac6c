/*
 * A prejoin describes a join between two tables by table and column names, an operator, an
 * OuterJoin number and the values opX and opY. Its join condition is held as a single
 * UFilterExpression child. afterInit builds that child from the name fields when none exists,
 * setJoinCondition converts an IExpression into it, and getJoinCondition converts it back,
 * rebuilding it first if it is missing. match compares only the table pair, in either direction,
 * while equal compares every scalar property.
 */
package jet.universe;

import com.mirevo.dataservice.expression.unchecked.UnCheckedOperatorImpl;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.convert.IExpression2Jet;
import jet.universe.businesslogic.filter.convert.Jet2IExpression;

public class JetUPrejoin extends JetUResourceContainer {
    public JetString tableFrom = new JetString(this, "TableFrom");
    public JetString tableTo = new JetString(this, "TableTo");
    public JetBoolean isTableFrom = new JetBoolean(this, "IsTableFrom", true);
    public JetBoolean isTableTo = new JetBoolean(this, "IsTableTo", true);
    public JetString columnFrom = new JetString(this, "ColumnFrom");
    public JetString columnTo = new JetString(this, "ColumnTo");
    public JetString operator = new JetString(this, "Operator", "=");

    public JetNumber outerJoin = new JetNumber(this, "OuterJoin");
    public static final int LEFT = 4;
    public static final int RIGHT = 1;
    public static final int FULL = 2;
    public JetBoolean isSQL92 = new JetBoolean(this, "SQL92", true);
    public JetNumber opX = new JetNumber(this, "OpX", -1);
    public JetNumber opY = new JetNumber(this, "OpY", -1);
    public JetBoolean moved = new JetBoolean(this, "moved", false);

    private static final String PARTSEPARATOR = ".";

    public String getInstancePrefix() {
        return "Prejoin";
    }

    public String toString() {
        StringBuffer ret = new StringBuffer();
        ret.append(tableFrom).append('.').append(columnFrom).append(operator)
                .append(tableTo).append('.').append(columnTo)
                .append(" OuterJoin : ").append(outerJoin)
                .append(" SQL92 : ").append(isSQL92)
                .append(" opX : ").append(opX)
                .append(" opY : ").append(opY)
                .append(" moved : ").append(moved);
        return ret.toString();
    }

    /**
     * Table order does not matter: a prejoin from A to B matches one from B to A. Columns,
     * operator and flags are ignored. Null gives false, and both tableFrom and tableTo must be
     * non-null, since equals is called on them.
     */
    public boolean match(JetUPrejoin join) {
        return (join != null) ? ((tableFrom.get().equals(join.tableFrom.get())
                && tableTo.get().equals(join.tableTo.get())) ||
                (tableFrom.get().equals(join.tableTo.get()) &&
                        tableTo.get().equals(join.tableFrom.get()))) : false;
    }

    /**
     * Unlike match, direction matters: A.x=B.y does not equal B.y=A.x. Neither the condition child
     * nor isTableFrom and isTableTo are compared.
     */
    public boolean equal(JetUPrejoin join) {
        return (join != null) ? (tableFrom.get().equals(join.tableFrom.get())
                && tableTo.get().equals(join.tableTo.get())
                && columnFrom.get().equals(join.columnFrom.get())
                && columnTo.get().equals(join.columnTo.get())
                && operator.get().equals(join.operator.get())
                && outerJoin.get() == join.outerJoin.get()
                && isSQL92.get() == join.isSQL92.get()
                && opX.get() == join.opX.get()
                && opY.get() == join.opY.get()
                && moved.get() == join.moved.get()) : false;
    }

    /**
     * Copies the same scalar properties that equal compares; isTableFrom and isTableTo keep their
     * default true. The condition passes through getJoinCondition and setJoinCondition, which
     * converts it to an IExpression and back into a child of the clone. If the source has no
     * child, getJoinCondition first runs afterInit on the source.
     */
    public Object clone() {
        JetUPrejoin pjoin = new JetUPrejoin();
        pjoin.tableFrom.set(tableFrom.get());
        pjoin.tableTo.set(tableTo.get());
        pjoin.columnFrom.set(columnFrom.get());
        pjoin.columnTo.set(columnTo.get());
        pjoin.operator.set(operator.get());
        pjoin.outerJoin.set(outerJoin.get());
        pjoin.isSQL92.set(isSQL92.get());
        pjoin.opX.set(opX.get());
        pjoin.opY.set(opY.get());
        pjoin.moved.set(moved.get());
        pjoin.setJoinCondition(this.getJoinCondition());
        return pjoin;
    }

    /**
     * Fixed index for each of the twelve property names, returned by getIndecialMap.
     */
    private final static HashMap nameIdx = new HashMap(12);

    static {
        nameIdx.put("Operator", new Integer(0));
        nameIdx.put("Name", new Integer(1));
        nameIdx.put("OpY", new Integer(2));
        nameIdx.put("OpX", new Integer(3));
        nameIdx.put("Description", new Integer(4));
        nameIdx.put("OuterJoin", new Integer(5));
        nameIdx.put("ColumnTo", new Integer(6));
        nameIdx.put("TableFrom", new Integer(7));
        nameIdx.put("SQL92", new Integer(8));
        nameIdx.put("moved", new Integer(9));
        nameIdx.put("ColumnFrom", new Integer(10));
        nameIdx.put("TableTo", new Integer(11));
    }

    public HashMap getIndecialMap() {
        return nameIdx;
    }

    /**
     * A condition is built only when no child exists, so a loaded condition is kept. For example,
     * tableFrom "Orders", columnFrom "CustID", operator "=", tableTo "Customers" and columnTo "ID"
     * give the variables "Orders.CustID" and "Customers.ID" joined by "=". A ConditionException
     * leaves the prejoin without a condition.
     */
    public void afterInit() {
        super.afterInit();
        if(children.size()==0){
            try{
                IExpressionFactory expFactory = ExpressionFactoryCreator.getIExpressionFactory();
                IUnCheckedVariableExpression exp1 = expFactory.createUnCheckedVariableExpression(tableFrom.get()+"."+columnFrom.get());
                IUnCheckedVariableExpression exp2 = expFactory.createUnCheckedVariableExpression(tableTo.get()+"."+columnTo.get());
                UnCheckedOperatorImpl op = new UnCheckedOperatorImpl(operator.get());
                IUnCheckedBinaryExpression condition = expFactory.createUnCheckedBinaryExpression(op, exp1, exp2);
                this.setJoinCondition(condition);
            }catch(ConditionException e){

            }
        }
    }

    /**
     * A conversion error or a null result leaves the current child unchanged. Otherwise the first
     * condition is appended and later ones replace index 0, so children never holds more than one
     * condition. setParent then links the new child back to this prejoin.
     */
    public void setJoinCondition(IExpression expression){
        IExpression2Jet itoj = new IExpression2Jet();
        UFilterExpression condition = null;
        try {
            condition = itoj.convert(expression);
        } catch (ConditionException e) {
        }
        if(condition == null){
            return;
        }
        /*
         * We need only one expression for join condition.
         * so the children should be like this:
         * Vector
         *    |_UFilterExpression
         */
        //replace old join condition.
        if(children.size() == 0){
            children.add(condition);
        }else{
            children.set(0, condition);
        }
        condition.setParent(this);
    }

    /**
     * With no child, afterInit tries to build a default condition from the name fields; if that
     * also fails, null is returned.
     */
    public IExpression getJoinCondition(){
        if(children.size()==0){
            this.afterInit();
            if(children.size()==0){
                return null;
            }
        }
        Jet2IExpression jtoi = new Jet2IExpression();
        IExpression ret = null;
        try {
            // The cast relies on child 0 being the UFilterExpression that setJoinCondition stores.
            // A ConditionException here makes the method return null.
            ret = jtoi.convert((UFilterExpression)children.get(0), null, null, null);
        } catch (ConditionException e) {
        }
        return ret;
    }
}
