/*
 * Holds one group filter condition of a report as a set of named property controls: a database
 * field, a function (Min, Max or Exist), two expressions joined by an operator, a negation flag
 * and a trailing More value. Both constructors build the controls through initFields before any
 * value is set. getIndecialMap extends the parent's property index map with this object's property
 * names.
 */
package jet.report;

import java.util.HashMap;

import jet.JResource;
import jet.controls.JetBLColumnName;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetString;

public class JetRptGroupFilter extends JRObjectTemplate {
    public static final String MIN = "Min";
    public static final String MAX = "Max";
	public static final String EXIST = "Exist";
	
	/**
	 * dbField and exp1 are declared as JetString, but initFields assigns JetColumnName instances
	 * to them.
	 */
	public JetString dbField;
	public JetString func;
	public JetString exp1;
	public JetString oper;
	public JetString exp2;
	public JetString more;

	public JetBoolean not;

	public JetBLColumnName blDBField;
	public JetBLColumnName blExp1;

	public JetRptGroupFilter() {
		initFields();
		setObjectType(1024);
	}

	/**
	 * initFields must run first because each set call writes into a control that is still null
	 * before it.
	 */
	public JetRptGroupFilter(boolean not, String dbField, String func, String exp1, String oper, String exp2, String more) {
		initFields();
		this.not.set(not);
		this.dbField.set(dbField);
		this.func.set(func);
		this.exp1.set(exp1);
		this.oper.set(oper);
		this.exp2.set(exp2);
		this.more.set(more);
		setObjectType(1024);
	}

	/**
	 * Maps the function name to a position: "Min" gives 0, "Max" 1 and "Exist" 2. The match is
	 * case-sensitive, and any other name, such as "Sum", falls through to 0, the same as Min.
	 */
	public int getFunIndex() {
        final String sFun = func.get();
        if (sFun.equals(MIN))
			return 0;
        else if (sFun.equals(MAX))
			return 1;
		else if (sFun.equals(EXIST))
			return 2;
		return 0;
	}

	public String getInstancePrefix() {
		return "GroupFilter";
	}

	public String getPrefix() {
		return JResource.getMessage("GroupFilter");
	}

    private static HashMap indecialCache = null;

    /**
     * Built once per class and shared by all instances. Indices continue after the parent's
     * entries in insertion order: with 10 parent entries, Expression1 gets 10 and More gets 18.
     * Reordering the put calls changes every index after the change. The map is filled in a local
     * variable and stored in the static field only after all entries are added.
     */
    public HashMap getIndecialMap() {
        if (indecialCache == null) {
            synchronized (getClass()) {
                if (indecialCache == null) {
                    HashMap indecialCache = new HashMap();

                    HashMap superCache = super.getIndecialMap();
                    indecialCache.putAll(superCache);
                    int indecial = superCache.size();
                    indecialCache.put("Expression1", new Integer(indecial++));
                    indecialCache.put("BLDBFieldName", new Integer(indecial++));
                    indecialCache.put("Functions", new Integer(indecial++));
                    indecialCache.put("Not", new Integer(indecial++));
                    indecialCache.put("FilterOperator", new Integer(indecial++));
                    indecialCache.put("Expression2", new Integer(indecial++));
                    indecialCache.put("DBFieldName", new Integer(indecial++));
                    indecialCache.put("BLExpression1", new Integer(indecial++));
                    indecialCache.put("More", new Integer(indecial++));

                    this.indecialCache = indecialCache;
                }
            }
        }
        return indecialCache;
	}

	/**
	 * Each control is created with this object as owner under a property name; these names are the
	 * keys used in getIndecialMap.
	 */
	private void initFields() {
		dbField = new JetColumnName(this, "DBFieldName");
		func = new JetString(this, "Functions");
		exp1 = new JetColumnName(this, "Expression1");
		oper = new JetString(this, "FilterOperator");
		exp2 = new JetString(this, "Expression2");
		more = new JetString(this, "More");
		not = new JetBoolean(this, "Not");

		blDBField = new JetBLColumnName(this, "BLDBFieldName");
		blExp1 = new JetBLColumnName(this, "BLExpression1");
	}
}
