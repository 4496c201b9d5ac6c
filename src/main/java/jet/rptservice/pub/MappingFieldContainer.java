package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;

/**
 * A common container to hold all db field and param names.
 */
public class MappingFieldContainer {
    /**
     * Constructor.
     */
    public MappingFieldContainer() {
    }

    /**
     * Get a copy of all db field names.
     *
     * @return Vector*1
     */
    public Vector getDbFieldNames() {
        // Returns a shallow copy, so callers may add or remove names without touching this
        // container. The copy is null after clearMem().
        return (dbFieldNames == null) ? null : (Vector) (dbFieldNames.clone());
    }

    /**
     * Unlike getDbFieldNames(), this returns the live vector, so changes made by the caller show
     * up here.
     */
    public Vector getDbFields() {
        return dbFieldNames;
    }

    /**
     * Get all parameters. The real contents is {(paramName,paramValue), ....}
     *
     * @return Hashtable*2
     */
    public java.util.Hashtable getParamBuff() {
        // Returns the live table, or null after clearMem() or setParamBuff(null).
        return paramBuff;
    }

    /**
     * Get all parameter names.
     *
     * @return Vector*1
     */
    public Vector getParamNames() {
        // Builds a new vector on each call, in the table's own key order. It throws if paramBuff
        // is null, which is the case after clearMem().
        Vector v = new Vector();
        Enumeration enu = paramBuff.keys();
        while (enu != null && enu.hasMoreElements()) {
            v.addElement(enu.nextElement());
        }
        return v;
    }

    public FormulaQueue getFormulaQueue() {
        return formulaQueue;
    }

    /**
     * Get formula names of some queuetype
     *
     * @param queuetype int
     */
    public Vector getFormulaNames(int queuetype) {
        Vector retv = new Vector();
        if (formulaQueue == null)
        {
            return retv;
        }
        // Collects formula names in queue order. The result is empty, never null, when no queue is
        // set or the queue type yields nothing.
        Vector v = formulaQueue.getByRecordQueue(queuetype);
        if (v == null) {
            return retv;
        }

        for (int i = 0; i < v.size(); i++) {
            JetRptFormula jetRptFormula = (JetRptFormula) v.elementAt(i);
            retv.addElement(jetRptFormula.getName());
        }

        return retv;
    }

    /**
     * Get constant formula names
     *
     * @return Vector*1
     */
    public Vector getConstantFormulaNames() {
        Vector retv = new Vector();
        if (formulaQueue == null)
        {
            return retv;
        }
        Vector v = formulaQueue.getConstFmlQueue();
        if (v == null) {
            return retv;
        }

        for (int i = 0; i < v.size(); i++) {
            JetRptFormula jetRptFormula = (JetRptFormula) v.elementAt(i);
            retv.addElement(jetRptFormula.getName());
        }

        return retv;
    }

    /**
     * Get all global formula names
     *
     * @return Vector*1
     */
    public Vector getGlobalFormulaNames() {

        // Names are appended in the order hsum, fsum, dsum, and duplicates across the queues are
        // kept. Index 0 is used for the hsum and fsum queues.
        Vector retv = new Vector();
        if (formulaQueue == null)
        {
            return retv;
        }
        Vector v = null;
        int i;
        //global-hsum formula
        v = formulaQueue.getGlobalHSumQueue(0);
        if (v != null) {
            for (i = 0; i < v.size(); i++) {
                JetRptFormula jetRptFormula = (JetRptFormula) v.elementAt(i);
                retv.addElement(jetRptFormula.getName());
            }
        }

        //global-fsum formula
        v = formulaQueue.getGlobalFSumQueue(0);
        if (v != null) {
            for (i = 0; i < v.size(); i++) {
                JetRptFormula jetRptFormula = (JetRptFormula) v.elementAt(i);
                retv.addElement(jetRptFormula.getName());
            }
        }

        //global-dsum formula
        v = formulaQueue.getGlobalDSumQueue();
        if (v != null) {
            for (i = 0; i < v.size(); i++) {
                JetRptFormula jetRptFormula = (JetRptFormula) v.elementAt(i);
                retv.addElement(jetRptFormula.getName());
            }
        }


        return retv;

    }

    /**
     * Add a new datafield name.
     *
     * @param dbFieldName String
     */
    public void addDbField(String dbFieldName) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "MappingFieldContainer.addDbField()..., dbFieldName="
                    + dbFieldName);
        }
        // Keeps names unique by equals(), with a linear scan, and keeps first-insertion order.
        // Calling this after clearMem() throws, because the vector is then null.
        if (dbFieldNames.contains(dbFieldName)) {
            return;
        }
        dbFieldNames.addElement(dbFieldName);
    }

    /**
     * Replace the old param hashtable with a new hashtable.
     * The param can be obtained by getParamBuff().
     */
    public void setParamBuff(Hashtable table) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "MappingFieldContainer.setParamBuff()..., paramBuff: "
                    + table);
        }
        // Stores the caller's table itself, with no copy. Later changes the caller makes to it are
        // seen here.
        paramBuff = table;
    }

    public void setFormulaQueue(FormulaQueue queue) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "MappingFieldContainer.setFormulaQueue()..., formulaQueue: "
                    + queue);
        }
        // This call runs even when tracing is off, so queue must be non-null. It also comes before
        // the assignment, so a failing call leaves the old queue in place.
        Vector v = queue.getByRecordQueue(0);
        if (JRLog.isTrace(6)) {
            if (v == null) {
                JRLog.trace(6, "v is null");
            } else {
                for (int i = 0; i < v.size(); i++) {
                    JRLog.trace(6, "formula=" + v.elementAt(i));
                }
            }
        }
        formulaQueue = queue;
    }

    /**
     * Clears all.
     */
    public void clearMem() {
        // Drops every reference. Before any of the getters or adders that use these fields are
        // used again, setParamBuff() must supply a new table, and dbFieldNames has no setter to
        // restore it.
        if (dbFieldNames != null) {
            dbFieldNames.clear();
            dbFieldNames = null;
        }
        if (paramBuff != null) {
            paramBuff.clear();
            paramBuff = null;
        }
        formulaQueue = null;
    }

    //~instance fields
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    /**
     * db field names found in template.
     */
    private Vector dbFieldNames = new Vector();
    /**
     * param names found in template.
     */
    private java.util.Hashtable paramBuff = new java.util.Hashtable();
    private FormulaQueue formulaQueue;
}
