/*
 * Describes one branch of an HDS query: its index and name, the mapping names it reads, pass-1
 * formulas, a where formula with its sequence, extra column descriptors, sublink comparers and two
 * optional tuple filters. Constructor data sits in final fields. The pass-1 formula, column
 * descriptor and sublink arrays are copied in and out, so callers can't change a built description
 * through those arrays. Only the two filters can be set later, and each setter first runs the
 * change check inherited from ACanBeChange. dump writes every part to the debug log when ad hoc
 * debug logging is on.
 */
package jet.dataengine.api.query;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.util.DSLog;
import jet.util.DbValueComparer;

public class HDSBranchDescription extends ACanBeChange{
    private static String logName = "HDSBranchDescription";

    /**
     * Shared empty arrays replace null inputs, so getters and dump never meet a null array;
     * sharing them is harmless because an empty array has no slots to change and the getters hand
     * out clones.
     */
    private static final String[] EMPTY_STRINGS = new String[] {};
    private static final DbColDesc[] EMPTY_COL_DESCS = new DbColDesc[] {};
    private static final DbValueComparer[] EMPTY_COMPARERS = new DbValueComparer[] {};

    private final DSLog log = DSLog.getDSLog(getClass().getName());
    private final int branchIndex; 
    private final String branchName;
    private final String[] mappingNames;
    private final String[] pass1Formulas;
    private final String whereFormula;
    private final Vector whereFormulaSequence;
    private final DbColDesc[] extendSpaces;
    private final boolean leafDetailSame;
    private final DbValueComparer[] sublinks;
    private ITupleExpression recordLevelFilter;
    private ITupleExpression afterMaxRecordFilter;

    public HDSBranchDescription(
            int branchIndex,
            String branchName,
            String[] mappingNames,
            String[] pass1Formulas,
            String whereFormula,
			Vector whereFormulaSequence,
            DbColDesc[] extendSpaces,
            boolean leafDetailSame,
            DbValueComparer[] sublinks) throws DSException {
        // Only branchName and mappingNames are checked; a null whereFormula is kept as it is, and
        // the other nullable inputs fall back to empty values.
        if(branchName == null)
            throw new DSException(1095);
        // An empty array fails the same way as null, so each branch names at least one mapping.
        if(mappingNames == null || mappingNames.length < 1)
            throw new DSException(1096);
        
        this.branchIndex = branchIndex;
        this.branchName = branchName;
        // mappingNames is stored as passed, not cloned like the arrays below, so later edits to
        // the caller's array show through getMappingNames.
        this.mappingNames = mappingNames;
        this.pass1Formulas = (pass1Formulas == null) ? EMPTY_STRINGS : pass1Formulas.clone();
        this.whereFormula = whereFormula;
		// The Vector clone is shallow: its elements are still shared with the caller's Vector.
		this.whereFormulaSequence = (whereFormulaSequence == null ? new Vector() : (Vector)whereFormulaSequence.clone());
        this.extendSpaces = (extendSpaces == null ? EMPTY_COL_DESCS : extendSpaces.clone());
        this.leafDetailSame = leafDetailSame;
        this.sublinks = (sublinks == null ? EMPTY_COMPARERS : sublinks.clone());
    }

    public int getBranchIndex() {
        return branchIndex;
    }

    public String getBranchName() {
        return branchName;
    }

    public String[] getMappingNames() {
        return mappingNames.clone();
    }

    public String[] getPass1Formulas() {
        return pass1Formulas.clone();
    }

    public String getWhereFormula() {
        return whereFormula;
    }

    public DbColDesc[] getExtendSpaces() {
        return extendSpaces.clone();
    }

    public boolean isLeafDetailSame() {
        return leafDetailSame;
    }

    public DbValueComparer[] getSublinks() {
        return sublinks.clone();
    }

    public ITupleExpression getRecordLevelFilter() {
        return recordLevelFilter;
    }

    /**
     * The check runs before the assignment, so if it throws, the description keeps its old filter.
     */
    public void setRecordLevelFilter(ITupleExpression recordLevelFilter) throws DSException {
        checkCanBeChange();
        this.recordLevelFilter = recordLevelFilter;
    }

    public void setAfterMaxRecordFilter(ITupleExpression afterMaxRecordFilter) throws DSException {
        checkCanBeChange();
        this.afterMaxRecordFilter = afterMaxRecordFilter;
    }
    
    public ITupleExpression getAfterMaxRecordFilter() {
        return afterMaxRecordFilter;
    }

    public void dump() {
        // Both conditions gate the whole dump, so nothing is built or logged outside ad hoc debug
        // runs; each indent below is matched by a deIndent under the same logName.
        if (DSLog.isAdhoc() && log.isDebugEnabled()) {
            log.debug("HDSBranch description:");
            log.indent(logName);

            log.debug("branch index: " + branchIndex);
            log.debug("branch name: " + branchName);

            int length = mappingNames.length;
            log.debug("mapping names, size = " + length);
            log.indent(logName);
            for (int i = 0; i < length; i++) {
                log.debug(mappingNames[i]);
            }
            log.deIndent(logName);
            
            length = pass1Formulas.length;
            log.debug("pass1 formulas, size = " + length);
            log.indent(logName);
            for (int i = 0; i < length; i++) {
                log.debug(pass1Formulas[i]);
            }
            log.deIndent(logName);
            
            log.debug("where Formulas:");
            log.indent(logName);
            log.debug(whereFormula);
            log.deIndent(logName);
            
            length = extendSpaces.length;
            log.debug("extend Spaces, size = " + length);
            log.indent(logName);
            for (int i = 0; i < length; i++) {
                log.debug(extendSpaces[i].toString());
            }
            log.deIndent(logName);
            length = sublinks.length;
            
            log.debug("sub links, size = " + length);
            log.indent(logName);
            for (int i = 0; i < length; i++) {
                log.debug(sublinks[i].toString());
            }
            log.deIndent(logName);
            
            log.debug("record level fitler: " + recordLevelFilter);
            log.debug("after maxRecord fitler: " + afterMaxRecordFilter);

            log.debug("isLeafDetail same: " + leafDetailSame);
            log.deIndent(logName);
            log.debug("End HDSBranch description");
        }
    }

	/**
	 * Returns the held Vector itself rather than a copy, so changes made through it reach this
	 * description.
	 */
	public Vector getWhereFormulaSequence() {
		return whereFormulaSequence;
	}
    
}
