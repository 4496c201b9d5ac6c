/*
 * Creates a report crosstab or applies one of many edits to it, and undoes and redoes those edits
 * in place. A caller first picks the operation with one prepare method. That method resets the
 * action, records the target crosstab and an edit code, and pushes the arguments into a positional
 * parameter list. doAtomicAction then dispatches on action type and edit code to the matching
 * private step, and undo dispatches to its inverse. Structural edits deep-copy the whole crosstab
 * with backup and undo through restore, while simple property edits keep only the old value in
 * savedValues.
 */
package jet.reportLogic.action;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.css.JCSSException;
import jet.dataengine.api.expression.ConditionException;
import jet.icontrols.PropValueInfo;
import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptObject;
import jet.report.JetRptTitleTextField;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.crosstabFormula.JetRptCTFormulaSet;
import jet.report.link.Linkable;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstabEditInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ConditionalFormattingLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.crosstabLogic.CrosstableGeometryState;
import jet.reportLogic.objectLogic.crosstabLogic.CrosstableStructureState;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;
import jet.util.TreeIterater;

public class CrosstableAction extends AtomicAction implements Creatable, Editable, UndoRedoable, IApplyForSpace, IUndoRedoEnable {

	/**
	 * Edit codes stored in editType by beginEdit. edit, undo and styleResult all switch on them,
	 * so each value has to stay distinct, and a new code needs a case in all three switches.
	 */
	public static final int EDIT_CROSSTAB_INSERT_AGGREGATION          = 200 ;
	public static final int EDIT_CROSSTAB_INSERT_COLUMN               = 202 ;
	public static final int EDIT_CROSSTAB_INSERT_ROW                  = 203 ;
	public static final int EDIT_CROSSTAB_MOVE_AGGREGATION            = 205 ;
	public static final int EDIT_CROSSTAB_MOVE_COLUMN                 = 206 ;
	public static final int EDIT_CROSSTAB_MOVE_ROW                    = 207 ;
	public static final int EDIT_CROSSTAB_PIVOT_HEADER                = 208 ;
	public static final int EDIT_CROSSTAB_REMOVE_AGGREGATION          = 209 ;
	public static final int EDIT_CROSSTAB_REMOVE_COLUMN               = 210 ;
	public static final int EDIT_CROSSTAB_REMOVE_ROW                  = 211 ;
	public static final int EDIT_CROSSTAB_RESET_AGGREGATION           = 212 ;
	public static final int EDIT_CROSSTAB_RESET_COLUMN                = 214 ;
	public static final int EDIT_CROSSTAB_RESET_ROW                   = 215 ;
	public static final int EDIT_CROSSTAB_RESET_SPECIALAGG            = 216 ;
	public static final int EDIT_CROSSTAB_ROTATE                      = 217 ;
	public static final int EDIT_CROSSTAB_SET_AGGFIELD_HEIGHT         = 218 ;
	public static final int EDIT_CROSSTAB_SET_AGGFIELD_WIDTH          = 219 ;
	public static final int EDIT_CROSSTAB_SET_AGGTITLE_HEIGHT         = 220 ;
	public static final int EDIT_CROSSTAB_SET_AGGTITLE_WIDTH          = 221 ;
	public static final int EDIT_CROSSTAB_SET_CLMHEADER_DBFLD_HEIGHT  = 223;
	public static final int EDIT_CROSSTAB_SET_ROWHEADER_DBFLD_WIDTH   = 224;
	public static final int EDIT_CROSSTAB_SET_REPEAT_AGGREGATION      = 222 ;
	public static final int EDIT_CROSSTAB_SET_VERTICAL_LAYOUT         = 225 ;
    public static final int EDIT_CROSSTAB_RESET_HEIGHT                = 226 ;
    public static final int EDIT_CROSSTAB_RESET_WIDTH                 = 227 ;
	public static final int EDIT_CROSSTAB_FORMAT					  = 228 ;
	public static final int EDIT_CROSSTAB_SUPPRESS_GROUND_TOTAL 	  = 229 ;
	public static final int EDIT_CROSSTAB_SUPPRESS_SUBTOTAL 		  = 230 ;	

	/**
	 * The live crosstab that every step reads and changes. It is set by create, by prepareToFill
	 * or by beginEdit, and it is returned as the action's result.
	 */
	private JetRptCTCrossTab crossTab;

	/**
	 * done is set after an edit runs or is redone; undone is set after an undo. isUndoable and
	 * isRedoable read these flags, and each of undo and redo sets one flag and clears the other.
	 */
	private boolean done;
	private boolean undone;
	/**
	 * Edit code chosen by beginEdit. reset does not clear it, so it keeps the last edit's code.
	 */
	private int editType;
	/**
	 * Arguments of the prepared operation, in the order its prepare method added them. Each step
	 * reads them back by index, so the order in a prepare method and in its step must match.
	 */
	private List parameters;
	/**
	 * Old values captured on the first run of a property edit. shouldSave sees the list non-empty
	 * and skips capture on later runs, so the first captured value is the one undo restores.
	 */
	private List savedValues;
	/**
	 * Title field description read only by create; null means the crosstab gets no title object.
	 */
	private DisplayFieldInfo titleInfo;
	private JetUUniverse universe;
	private boolean creating = false;
	/**
	 * Deep copy of the crosstab and its children, taken by backup before a structural edit.
	 * restore copies it back and then drops it.
	 */
	private JetRptCTCrossTab backupCrossTab;
	/**
	 * Conditional link lists copied by backup, keyed by the instance name of the object they
	 * belong to, so restore can find the live object by name.
	 */
	private Hashtable backupLinks;
	/**
	 * Flat list of pairs laid out as object, format list, object, format list; restore walks it
	 * two entries at a time.
	 */
	private Vector backupFormats;

	/**
	 * Store handed to the crosstab logic by create, reapply, applyFormat and editInfo.
	 * setResourceStore fills it only while keepResource is true; otherwise it stays null.
	 */
	private ResourceStore resourceStore = null;
	private boolean keepResource = false;
	/**
	 * When false, undo, redo, backup, restore and destroy return without doing anything, and
	 * shouldSave prevents any old value from being captured.
	 */
	private boolean undoRedoEnabled = true;

	/**
	 * A prepare method has to be called before execution, since parameters and savedValues stay
	 * null until reset creates them.
	 */
	public CrosstableAction() {
		super(-1);
	}

	// action type 1 creates the crosstab, 4 edits it
	private void reset(int actionType) {
		// Only the two lists and the done/undone flags are renewed here. The other fields keep
		// whatever earlier prepare calls set.
		this.actionType = actionType;
		parameters = new LinkedList();
		savedValues = new LinkedList();
		undone = false;
		done = false;
	}

	public void prepareToCreate(CrosstableInfo info) {
		// Creates a crosstab without a title object.
		prepareToCreate(info, null);
	}

	public void prepareToCreate(CrosstableInfo info, DisplayFieldInfo titleInfo) {
		// parameters: [0] the CrosstableInfo the new crosstab is built from.
		reset(1);
		parameters.add(info);
		this.titleInfo = titleInfo;
		keepResource = true;
	}

	public void prepareToFill(JetRptCTCrossTab tab, CrosstableInfo info) {
		// Works on an existing crosstab. The creating flag makes doAtomicAction take reapply
		// instead of create.
		reset(1);
		crossTab = tab;
		creating = true;
		parameters.add(info);
		keepResource = true;
	}

	private void beginEdit(int code, Object tab) {
		// Switches to the edit action type and remembers the code and target that the later steps
		// and undo depend on.
		reset(4);
		editType = code;
		crossTab = (JetRptCTCrossTab)tab;
	}

	public void prepareToFormat(Object tab, Object info){
		// parameters: [0] the CrosstableInfo to apply to the existing crosstab.
		beginEdit(EDIT_CROSSTAB_FORMAT, tab);
		parameters.add(info);
		keepResource = true;
	}
	public void prepareToInsertAggregation(Object universe ,Object tab, Object aggInfo, final int row, final int column, final int pos) {
		// parameters: [0] CTSumFldInfo, [1] pos, [2] row, [3] column. The storage order differs
		// from the argument order: a call with row=1, column=2, pos=0 stores [agg, 0, 1, 2].
		beginEdit(EDIT_CROSSTAB_INSERT_AGGREGATION, tab);
		parameters.add((CTSumFldInfo) aggInfo);
		parameters.add(new Integer(pos));
		parameters.add(new Integer(row));
		parameters.add(new Integer(column));
		this.universe = (JetUUniverse)universe;		
		keepResource = true;
	}

	public void prepareToInsertColumn(JetUUniverse universe, Object tab, Object info, int index) {
		// parameters: [0] header info, [1] index at which the column header is inserted.
		beginEdit(EDIT_CROSSTAB_INSERT_COLUMN, tab);
		parameters.add((CTHdFldInfo) info);
		parameters.add(new Integer(index));
		this.universe = universe;
		keepResource = true;
	}

	public void prepareToInsertRow(JetUUniverse universe, Object tab, Object info, int index) {
		beginEdit(EDIT_CROSSTAB_INSERT_ROW, tab);
		parameters.add((CTHdFldInfo) info);
		parameters.add(new Integer(index));
		this.universe = universe;
		keepResource = true;
	}

	public void prepareToMoveAggregation(Object tab, int pos, int posTo) {
		// parameters: [0] from-position, [1] to-position. No resource store is kept, because the
		// step only moves an existing aggregation.
		beginEdit(EDIT_CROSSTAB_MOVE_AGGREGATION, tab);
		parameters.add(new Integer(pos));
		parameters.add(new Integer(posTo));
	}

	public void prepareToMoveColumn(JetUUniverse universe, Object tab, int pos, int posTo) {
		beginEdit(EDIT_CROSSTAB_MOVE_COLUMN, tab);
		parameters.add(new Integer(pos));
		parameters.add(new Integer(posTo));
		this.universe = universe;
		keepResource = true;
	}

	public void prepareToMoveRow(JetUUniverse universe, Object tab, int pos, int posTo) {
		beginEdit(EDIT_CROSSTAB_MOVE_ROW, tab);
		parameters.add(new Integer(pos));
		parameters.add(new Integer(posTo));
		this.universe = universe;
		keepResource = true;
	}

	public void prepareToRemoveAggregation(JetUUniverse universe, Object tab, final int row, final int column, int pos) {
		// parameters: [0] pos, [1] row, [2] column.
		beginEdit(EDIT_CROSSTAB_REMOVE_AGGREGATION, tab);
		parameters.add(new Integer(pos));
		parameters.add(new Integer(row));
		parameters.add(new Integer(column));
		this.universe = universe;
		keepResource = true;
	}

	public void prepareToRemoveColumn(JetUUniverse universe, Object tab, int index) {
		beginEdit(EDIT_CROSSTAB_REMOVE_COLUMN, tab);
		parameters.add(new Integer(index));
		this.universe = universe;
		keepResource = true;
	}

	public void prepareToRemoveRow(JetUUniverse universe, Object tab, int index) {
		beginEdit(EDIT_CROSSTAB_REMOVE_ROW, tab);
		parameters.add(new Integer(index));
		this.universe = universe;
		keepResource = true;
	}

	public void prepareToResetAggregation(Object tab, Object info, int pos) {
		// parameters: [0] new aggregation info, [1] position. The aggregation being replaced is
		// captured into savedValues only when the step runs.
		beginEdit(EDIT_CROSSTAB_RESET_AGGREGATION, tab);
		parameters.add((CTSumFldInfo)info);
		parameters.add(new Integer(pos));
	}

	public void prepareToResetColumn(JetUUniverse universe, Object tab, Object info, int index) {
		// parameters: [0] new header info, [1] header index; the same layout is used for rows.
		beginEdit(EDIT_CROSSTAB_RESET_COLUMN, tab);
		parameters.add((CTHdFldInfo) info);
		parameters.add(new Integer(index));
		this.universe = universe;
	}

	public void prepareToResetRow(JetUUniverse universe, Object tab, Object info, int index) {
		beginEdit(EDIT_CROSSTAB_RESET_ROW, tab);
		parameters.add((CTHdFldInfo) info);
		parameters.add(new Integer(index));
		this.universe = universe;
	}

	public void prepareToResetSpecialAggregation(Object tab, Object info, int pos) {
		// parameters: [0] new special field info, [1] position within the aggregations.
		beginEdit(EDIT_CROSSTAB_RESET_SPECIALAGG, tab);
		parameters.add((CTSpecialFldInfo)info);
		parameters.add(new Integer(pos));
	}

	public void prepareToResetCTHeight(Object tab, int h) {
		// parameters: [0] new total height; the old height is saved when the step runs.
		beginEdit(EDIT_CROSSTAB_RESET_HEIGHT, tab);
		parameters.add(new Integer(h));
	}

	public void prepareToResetCTWidth(Object tab, int w) {
		beginEdit(EDIT_CROSSTAB_RESET_WIDTH, tab);
		parameters.add(new Integer(w));
	}

	public void prepareToRotate(JetUUniverse universe, Object tab) {
		beginEdit(EDIT_CROSSTAB_ROTATE, tab);
		// parameters: [0] a geometry state of the crosstab taken now, before any change is made.
		parameters.add(new CrosstableGeometryState((JetRptCTCrossTab)tab));
		this.universe = universe;
		keepResource = true;
	}

	public void prepareToSetAggFieldHeight(Object tab, int row, int column, int h) {
		// parameters: [0] row, [1] column, [2] new height of that aggregation cell.
		beginEdit(EDIT_CROSSTAB_SET_AGGFIELD_HEIGHT, tab);
		parameters.add(new Integer(row));
		parameters.add(new Integer(column));
		parameters.add(new Integer(h));
	}

	public void prepareToSetAggFieldWidth(Object tab, int row, int column, PropValueInfo w) {
		// parameters: [0] row, [1] column, [2] the new width as a PropValueInfo rather than an
		// int.
		beginEdit(EDIT_CROSSTAB_SET_AGGFIELD_WIDTH, tab);
		parameters.add(new Integer(row));
		parameters.add(new Integer(column));
		parameters.add(w);
	}

	public void prepareToSetAggTitleHeight(Object tab, int row, int h) {
		// parameters: [0] row, [1] new title height.
		beginEdit(EDIT_CROSSTAB_SET_AGGTITLE_HEIGHT, tab);
		parameters.add(new Integer(row));
		parameters.add(new Integer(h));
	}

	public void prepareToSetAggTitleWidth(Object tab, int row, int w) {
		beginEdit(EDIT_CROSSTAB_SET_AGGTITLE_WIDTH, tab);
		parameters.add(new Integer(row));
		parameters.add(new Integer(w));
	}

	public void prepareToSetClmHeaderDBFieldHeight(Object tab, int index, int h) {
		// parameters: [0] column header index, [1] new height.
		beginEdit(EDIT_CROSSTAB_SET_CLMHEADER_DBFLD_HEIGHT, tab);
		parameters.add(new Integer(index));
		parameters.add(new Integer(h));
	}
	
	public void prepareToSetRowHeaderDBFieldWidth(Object tab, int index, int w) {
		beginEdit(EDIT_CROSSTAB_SET_ROWHEADER_DBFLD_WIDTH, tab);
		parameters.add(new Integer(index));
		parameters.add(new Integer(w));
	}
	
	public void prepareToSetRepeatAgg(Object tab, boolean f) {
		beginEdit(EDIT_CROSSTAB_SET_REPEAT_AGGREGATION, tab);
		// parameters: [0] new value, [1] current value. beginEdit must run first because crossTab
		// is read here for the old value, which undo later applies from [1].
		parameters.add(new Boolean(f));
		parameters.add(new Boolean(crossTab.repeatAgg.get()));
	}

	public void prepareToSetVerticalLayout(Object tab, boolean f) {
		beginEdit(EDIT_CROSSTAB_SET_VERTICAL_LAYOUT, tab);
		// Same layout as repeat aggregation: [0] new vertical layout flag, [1] the flag it
		// replaces.
		parameters.add(new Boolean(f));
		parameters.add(new Boolean(crossTab.verticalLayout.get()));
	}

	public void prepareToSuppressGroudTotal(Object tab, boolean isSuppressRowGT, boolean isSuppressColumnGT) {
		beginEdit(EDIT_CROSSTAB_SUPPRESS_GROUND_TOTAL, tab);
		// parameters: [0] row flag, [1] column flag.
		parameters.add(new Boolean(isSuppressRowGT));
		parameters.add(new Boolean(isSuppressColumnGT));
	}
	
	public void prepareToSuppressSubTotal(Object tab, boolean isSuppressRowSubTotal, boolean isSuppressColumnSubTotal) {
		beginEdit(EDIT_CROSSTAB_SUPPRESS_SUBTOTAL, tab);
		parameters.add(new Boolean(isSuppressRowSubTotal));
		parameters.add(new Boolean(isSuppressColumnSubTotal));
	}
	
	@Override
	protected Object doAtomicAction() {
		// Type 1 with creating set re-formats the crosstab passed to prepareToFill; otherwise a
		// new crosstab is built. Only the edit branch sets done, so a create or fill never reports
		// itself undoable.
		switch (actionType) {
			case 1:
				if (creating) {
					reapply();
				} else {
					create();
				}
				break;
			case 4:
				edit();
				done = true;
				break;
			default:
				break ;
		}
		// Fills the result list for size and rotate edits. Codes already handled by actionResult
		// are skipped here.
		styleResult(editType);
		return crossTab;
	}

	protected void export() {
	}

	@Override
	public void create() {
		CrosstableInfo info = (CrosstableInfo) parameters.get(0);
		// The crosstab logic builds the whole table from the info and the current resource store.
		crossTab = ObjectLogicFactory.getCrosstabLogic().createCrossTable(info, currentResourceStore());
		if (titleInfo != null) {
			// The title field is made from titleInfo and linked both ways: the crosstab holds it,
			// and it points back to the crosstab through setBelongTo.
			JetRptTitleTextField field = (JetRptTitleTextField) ObjectLogicFactory.getSimpleComponentLogic().createField(titleInfo);
			crossTab.setTitleObject(field);
			field.setBelongTo(crossTab);
		}
		// The style file and the inheritance flag are copied from info after building; reapply
		// does the same.
		crossTab.styleFile.set(info.getStyle());
		crossTab.styleInherit.set(info.isStyleInherit());
	}

	private void reapply() {
		CrosstableInfo info = (CrosstableInfo)parameters.get(0);
 		// formatCrosstab returns the crosstab, which then replaces the field.
 		crossTab = ObjectLogicFactory.getCrosstabLogic().formatCrosstab(crossTab, info, currentResourceStore());
		Vector children = crossTab.getChildren();
		// Only the first formula set child is removed and added back to the crosstab; the loop
		// stops after it.
		for (int i = 0 ; i < children.size() ; i++ ) {
			Object o = children.get(i);
			if (o instanceof JetRptCTFormulaSet) {
			    ObjectLogicFactory.getBasicComponentLogic().add(crossTab, ObjectLogicFactory.getBasicComponentLogic().remove((JetRptCTFormulaSet)o));
				break ;
			}
		}
		crossTab.styleFile.set(info.getStyle());
    	crossTab.styleInherit.set(info.isStyleInherit());
	}

	@Override
	public Object getCreation() {
		return crossTab;
	}

	@Override
	public void edit() {
		// Runs the step for editType; an unknown code does nothing. doAtomicAction and redo both
		// call it, so every step must be able to run again after its own undo.
		switch (editType) {
			case EDIT_CROSSTAB_INSERT_AGGREGATION:
				appendAggregation();
				break;
			case EDIT_CROSSTAB_INSERT_COLUMN:
				insertColumn();
				break;
			case EDIT_CROSSTAB_INSERT_ROW:
				insertRow();
				break;
			case EDIT_CROSSTAB_MOVE_AGGREGATION:
				moveAggregation();
				break;
			case EDIT_CROSSTAB_MOVE_COLUMN:
				moveColumn();
				break;
			case EDIT_CROSSTAB_MOVE_ROW:
				moveRow();
				break;
			case EDIT_CROSSTAB_PIVOT_HEADER:
				pivotHeader();
				break;
			case EDIT_CROSSTAB_REMOVE_AGGREGATION:
				removeAggregation();
				break;
			case EDIT_CROSSTAB_REMOVE_COLUMN:
				removeColumn();
				break;
			case EDIT_CROSSTAB_REMOVE_ROW:
				removeRow();
				break;
			case EDIT_CROSSTAB_RESET_AGGREGATION:
				resetAggregation();
				break;
			case EDIT_CROSSTAB_RESET_COLUMN:
				resetColumn();
				break;
			case EDIT_CROSSTAB_RESET_ROW:
				resetRow();
				break;
			case EDIT_CROSSTAB_RESET_SPECIALAGG:
				resetSpecialAggregation();
				break;

            case EDIT_CROSSTAB_RESET_HEIGHT:
                setCrosstabHeight();
                break;

            case EDIT_CROSSTAB_RESET_WIDTH:
                setCrosstabWidth();
                break;

			case EDIT_CROSSTAB_ROTATE:
				rotate();
				break;
			case EDIT_CROSSTAB_SET_AGGFIELD_HEIGHT:
				setAggFieldHeight();
				break;
			case EDIT_CROSSTAB_SET_AGGFIELD_WIDTH:
				setAggFieldWidth();
				break;
			case EDIT_CROSSTAB_SET_AGGTITLE_HEIGHT:
				setAggTitleHeight();
				break;
			case EDIT_CROSSTAB_SET_AGGTITLE_WIDTH:
				setAggTitleWidth();
				break;
			case EDIT_CROSSTAB_SET_REPEAT_AGGREGATION:
				setRepeatAgg();
				break;
			case EDIT_CROSSTAB_SET_CLMHEADER_DBFLD_HEIGHT:
				setColumnHeaderHeight();
				break;
			case EDIT_CROSSTAB_SET_ROWHEADER_DBFLD_WIDTH:
				setRowHeaderWidth();
				break;				
			case EDIT_CROSSTAB_SET_VERTICAL_LAYOUT:
				setVerticalLayout();
				break;
			case EDIT_CROSSTAB_FORMAT:
				applyFormat();
				break;
			case EDIT_CROSSTAB_SUPPRESS_GROUND_TOTAL:
				suppressGroundTotal();
				break;
			case EDIT_CROSSTAB_SUPPRESS_SUBTOTAL:
				suppressSubTotal();
				break;
		}
	}

	@Override
	public Object undo() {
		// With undo/redo disabled, the crosstab is returned untouched and done/undone keep their
		// values.
		if (!undoRedoEnable()) {
			return crossTab;
		}
		// Only edits (type 4) have inverses. Undoing a create or fill changes nothing, but it
		// still refreshes the result and flips the flags.
		switch (actionType) {
			case 4:
				switch (editType) {
					case EDIT_CROSSTAB_INSERT_AGGREGATION:
						undoAppend();
						break;
					case EDIT_CROSSTAB_INSERT_COLUMN:
						undoInsertColumn();
						break;
					case EDIT_CROSSTAB_INSERT_ROW:
						undoInsertRow();
						break;
					case EDIT_CROSSTAB_MOVE_AGGREGATION:
						undoMoveAggregation();
						break;
					case EDIT_CROSSTAB_MOVE_COLUMN:
						undoMoveColumn();
						break;
					case EDIT_CROSSTAB_MOVE_ROW:
						undoMoveRow();
						break;
					case EDIT_CROSSTAB_PIVOT_HEADER:
						undoPivotHeader();
						break;
					case EDIT_CROSSTAB_REMOVE_AGGREGATION:
						undoRemoveAggregation();
						break;
					case EDIT_CROSSTAB_REMOVE_COLUMN:
						undoRemoveColumn();
						break;
					case EDIT_CROSSTAB_REMOVE_ROW:
						undoRemoveRow();
						break;
					case EDIT_CROSSTAB_RESET_AGGREGATION:
						undoResetAggregation();
						break;
					case EDIT_CROSSTAB_RESET_COLUMN:
						undoResetColumn();
						break;
					case EDIT_CROSSTAB_RESET_ROW:
						undoResetRow();
						break;
					case EDIT_CROSSTAB_RESET_SPECIALAGG:
						undoResetSpecialAggregation();
						break;
                    case EDIT_CROSSTAB_RESET_HEIGHT:
                        undoSetCrosstabHeight();
                        break;

                    case EDIT_CROSSTAB_RESET_WIDTH:
                        undoSetCrosstabWidth();
                        break;
					case EDIT_CROSSTAB_ROTATE:
						undoRotate();
						break;
					case EDIT_CROSSTAB_SET_AGGFIELD_HEIGHT:
						undoSetAggFieldHeight();
						break;
					case EDIT_CROSSTAB_SET_AGGFIELD_WIDTH:
						undoSetAggFieldWidth();
						break;
					case EDIT_CROSSTAB_SET_AGGTITLE_HEIGHT:
						undoSetAggTitleHeight();
						break;
					case EDIT_CROSSTAB_SET_AGGTITLE_WIDTH:
						undoSetAggTitleWidth();
						break;
					case EDIT_CROSSTAB_SET_REPEAT_AGGREGATION:
						undoSetRepeatAgg();
						break;
					case EDIT_CROSSTAB_SET_CLMHEADER_DBFLD_HEIGHT:
						undoSetColumnHeaderHeight();
						break;
					case EDIT_CROSSTAB_SET_ROWHEADER_DBFLD_WIDTH:
						undoSetRowHeaderWidth();
						break;	
					case EDIT_CROSSTAB_SET_VERTICAL_LAYOUT:
						undoSetVerticalLayout();
						break;
					case EDIT_CROSSTAB_FORMAT:
						undoFormat();
						break;
					case EDIT_CROSSTAB_SUPPRESS_GROUND_TOTAL:
						undoSuppressGroundTotal();
						break;
					case EDIT_CROSSTAB_SUPPRESS_SUBTOTAL:
						undoSuppressSubTotal();
						break;
				}
				break;
			default:
				break ;
		}
		// The result list is refreshed for the edit code after its inverse has run.
		styleResult(editType);
		done = false;
		undone = true;
		return crossTab;
	}

	@Override
	public Object redo() {
		if (!undoRedoEnable()) {
			return crossTab;
		}
		// Redo replays the forward step. Structural steps take a fresh backup at that point, since
		// restore dropped the previous one.
		switch (actionType) {
			case 4:
				edit();
				break;
			default:
				break ;
		}
		done = true;
		undone = false;
		return crossTab;
	}

	@Override
	public AtomicAction getConverse() {
		// There is no converse action: undo and redo are handled by this object itself.
		return null;
	}

	@Override
	public boolean isUndoable() {
		return undoRedoEnable() && done;
	}

	@Override
	public boolean isRedoable() {
		return undoRedoEnable() && undone;
	}

	private void applyFormat() {
		CrosstableInfo info = (CrosstableInfo) parameters.get(0);
		// shouldSave here checks only that savedValues is empty and that undo/redo is on. backup
		// itself adds nothing to savedValues.
		if (shouldSave()) backup();
		// The data set in use is read before formatting, so its change can be reported afterwards.
		DataSet oldDataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(crossTab);
		ObjectLogicFactory.getCrosstabLogic().formatCrosstab(crossTab, info, currentResourceStore());
		Hashtable styleProps = new Hashtable(0);
		// Style properties come from the info's style file and inherit flag. A CSS error is only
		// traced at level 6, and the empty table is then passed on.
		try {
			styleProps = getStyleProps(ObjectLogicFactory.getBasicComponentLogic().getIReportOf(crossTab), crossTab, info.getStyle(), info.isStyleInherit(), false);
		} catch (JCSSException e) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, e);
			}
		}
		ObjectLogicFactory.getViewLogic().setProperties(crossTab, styleProps, true);
		// actionResult records the format code, so styleResult will not clear this result; the
		// data set change is then merged into it.
		List result = actionResult(EDIT_CROSSTAB_FORMAT);
		DataSet newDataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(crossTab);
		mergeActionResult(result, processUsedDataSetAfterChangeDataset(crossTab, oldDataSet, newDataSet));
	}

	private void undoFormat() {
		CrosstableInfo info = (CrosstableInfo) parameters.get(0);
		restore();
		savedValues.clear();
		List result;
		result = actionResult(EDIT_CROSSTAB_FORMAT);
		// After restore the crosstab uses its earlier data set again, so the change is reported
		// from the data set in the format info to the one in use now.
		DataSet oldDataSet = info.getDataSet();
		DataSet newDataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(crossTab);
		List children = processUsedDataSetAfterChangeDataset(crossTab, oldDataSet, newDataSet);
		mergeActionResult(result, children);
	}

	private void appendAggregation() {
		backup();
		// Arguments come out of the list in a different order than they were stored: row [2],
		// column [3], info [0], pos [1].
		ObjectLogicFactory.getCrosstabLogic().insertAggregation(editInfo(universe), (Integer)parameters.get(2), (Integer)parameters.get(3), (CTSumFldInfo)parameters.get(0), ((Integer)parameters.get(1)).intValue());
	}

	private CrosstabEditInfo editInfo(JetUUniverse universe) {
		// Bundles universe, crosstab and resource store for the logic's structural operations; the
		// two other slots are passed as null.
		return new CrosstabEditInfo(universe, null, crossTab, null, currentResourceStore());
	}

	private void undoAppend() {
		restore();
	}

	private void insertColumn() {
		backup();
		ObjectLogicFactory.getCrosstabLogic().insertColumn2(editInfo(universe), (CTHdFldInfo)parameters.get(0), ((Integer)parameters.get(1)).intValue());
	}

	private void undoInsertColumn() {
		restore();
	}

	private void insertRow() {
		backup();
		ObjectLogicFactory.getCrosstabLogic().insertRow2(editInfo(universe), (CTHdFldInfo)parameters.get(0), ((Integer)parameters.get(1)).intValue());
	}

	private void undoInsertRow() {
		restore();
	}

	private void moveAggregation() {
		// Moves directly without a backup. Undo swaps the two indexes: a move from 3 to 1 is
		// undone by moving from 1 to 3.
		ObjectLogicFactory.getCrosstabLogic().moveAggregation(crossTab, ((Integer)parameters.get(0)).intValue(), ((Integer)parameters.get(1)).intValue());
	}

	private void undoMoveAggregation() {
		ObjectLogicFactory.getCrosstabLogic().moveAggregation(crossTab, ((Integer)parameters.get(1)).intValue(), ((Integer)parameters.get(0)).intValue());
	}

	private void moveColumn() {
		backup();
		ObjectLogicFactory.getCrosstabLogic().moveColumn2(editInfo(universe), (Integer)parameters.get(0), (Integer)parameters.get(1));
	}

	private void undoMoveColumn() {
		restore();
	}

	private void moveRow() {
		backup();
		ObjectLogicFactory.getCrosstabLogic().moveRow2(editInfo(universe), (Integer)parameters.get(0), (Integer)parameters.get(1));
	}

	private void undoMoveRow() {
		restore();
	}

	public void prepareToPivotHeader(JetUUniverse universe, Object tab, String targetBinddingFld, final int dropIndex) {
		beginEdit(EDIT_CROSSTAB_PIVOT_HEADER, tab);
		// The dragged header is looked up by name from the report root and cast to a database
		// header field. Only its isXheader flag and depth, read now, are kept, together with the
		// drop index, as parameters [0], [1] and [2].
		JetRptCTHdDBField target = (JetRptCTHdDBField)( JetObject.getRoot(crossTab).nameToObject(targetBinddingFld));
		parameters.add(new Boolean(target.isXheader.get()));
		parameters.add(new Integer(target.depth.get()));
		parameters.add(new Integer(dropIndex));
		this.universe = universe;
		keepResource = true;
	}

	private void pivotHeader() {
		backup();
		Boolean isXHeader = (Boolean)parameters.get(0);
		// The logic receives orientation, depth and drop index rather than the header object
		// itself.
		ObjectLogicFactory.getCrosstabLogic().pivotHeader2(editInfo(universe), isXHeader, (Integer)parameters.get(1), (Integer)parameters.get(2));
	}

	private void undoPivotHeader() {
		restore();
	}

	private void removeAggregation() {
		backup();
		// Reorders the stored [pos, row, column] into the logic's (row, column, pos) argument
		// order.
		final int row = ((Integer)parameters.get(1)).intValue();
		final int column = ((Integer)parameters.get(2)).intValue();
		int pos = ((Integer)parameters.get(0)).intValue();
		ObjectLogicFactory.getCrosstabLogic().removeAggregation(editInfo(universe), row, column, pos);
	}

	private void undoRemoveAggregation() {
		restore();
	}

	private void removeColumn() {
		backup();
		int index = ((Integer)parameters.get(0)).intValue();
		// The removal goes through the logic with the full edit info, and undo relies on the
		// backup taken just before.
		ObjectLogicFactory.getCrosstabLogic().removeColumn2(editInfo(universe), index);
	}

	private void undoRemoveColumn() {
		restore();
	}

	private void removeRow() {
		backup();
		int index = ((Integer)parameters.get(0)).intValue();
		ObjectLogicFactory.getCrosstabLogic().removeRow2(editInfo(universe), index);
	}

	private void undoRemoveRow() {
		restore();
	}

	private void resetAggregation() {
		int index = ((Integer)parameters.get(1)).intValue();
		if (shouldSave()) {
			// Saves the aggregation currently at this index, taken from a fresh structure
			// snapshot, before replacing it. Undo puts it back and clears the list, so a redo
			// saves again.
			savedValues.add(new CrosstableStructureState(crossTab).vecSum.get(index));
		}
		ObjectLogicFactory.getCrosstabLogic().resetAggregation(crossTab, (CTSumFldInfo) parameters.get(0), index);
	}

	private void undoResetAggregation() {
		ObjectLogicFactory.getCrosstabLogic().resetAggregation(crossTab, (CTSumFldInfo) savedValues.get(0), ((Integer)parameters.get(1)).intValue());
		savedValues.clear();
	}

	private void resetColumn() {
		resetHeader(universe, true);
	}

	private void undoResetColumn() {
		restoreAndClear(universe, true);
	}

	private void resetRow() {
		resetHeader(universe, false);
	}

	private void undoResetRow() {
		restoreAndClear(universe, false);
	}

	private void resetSpecialAggregation() {
		int index = ((Integer)parameters.get(1)).intValue();
		if (shouldSave()) {
			// The saved entry is cast to CTSpecialFldInfo, so the entry at this index must be a
			// special field.
			savedValues.add((CTSpecialFldInfo)new CrosstableStructureState(crossTab).vecSum.get(index));
		}
		ObjectLogicFactory.getCrosstabLogic().resetSpecialAggregation(crossTab, (CTSpecialFldInfo)parameters.get(0), ((Integer)parameters.get(1)).intValue());
	}
	private void undoResetSpecialAggregation() {
		ObjectLogicFactory.getCrosstabLogic().resetSpecialAggregation(crossTab, (CTSpecialFldInfo)savedValues.get(0), ((Integer)parameters.get(1)).intValue());
		savedValues.clear();
	}

	private void setCrosstabHeight() {
		if (shouldSave()) {
			// The old height is kept for undo. It is saved only on the first run, so repeated redo
			// keeps the original height.
			savedValues.add(new Integer(ObjectLogicFactory.getCrosstabLogic().getCrosstabHeight(crossTab)));
		}
		ObjectLogicFactory.getCrosstabLogic().setCrosstabHeight(crossTab, (Integer)parameters.get(0));
	}

	private void undoSetCrosstabHeight() {
		// Reuses the height saved on the first run; the list is not cleared here.
		ObjectLogicFactory.getCrosstabLogic().setCrosstabHeight(crossTab, (Integer)savedValues.get(0));
	}

	private void setCrosstabWidth() {
		if (shouldSave()) {
			savedValues.add(new Integer(ObjectLogicFactory.getCrosstabLogic().getCrosstabWidth(crossTab)));
		}
		ObjectLogicFactory.getCrosstabLogic().setCrosstabWidth(crossTab, (Integer)parameters.get(0));
	}

	private void undoSetCrosstabWidth() {
		ObjectLogicFactory.getCrosstabLogic().setCrosstabWidth(crossTab, (Integer)savedValues.get(0));
	}

	private void rotate() {
		// Rotation rearranges the fields, so the full backup is taken rather than a single value.
		backup();
		ObjectLogicFactory.getCrosstabLogic().rotateCrosstab2(editInfo(universe));
	}

	private void undoRotate() {
		restore();
	}

	private void setAggFieldHeight() {
		final int row = ((Integer)parameters.get(0)).intValue();
		final int column = ((Integer)parameters.get(1)).intValue();
		if (shouldSave()) {
			// The old height of the cell at (row, column) comes from a fresh geometry snapshot.
			savedValues.add(new Integer(new CrosstableGeometryState(crossTab).getAggFieldHeight(row, column)));
		}
		ObjectLogicFactory.getCrosstabLogic().setHeightOfAggField(crossTab, row, column, ((Integer)parameters.get(2)).intValue());
	}

	private void undoSetAggFieldHeight() {
		ObjectLogicFactory.getCrosstabLogic().setHeightOfAggField(crossTab, ((Integer)parameters.get(0)).intValue(), ((Integer)parameters.get(1)).intValue(), ((Integer)savedValues.get(0)).intValue());
	}

	private void setAggFieldWidth() {
		int row = ((Integer)parameters.get(0)).intValue();
		int column = ((Integer)parameters.get(1)).intValue();
		if (shouldSave()) {
			// The stored old width is the property's current value; undoSetAggFieldWidth casts it
			// back to PropValueInfo.
			JetProperty w = ObjectLogicFactory.getCrosstabLogic().getWidthOfAggField(crossTab, row, column);
			savedValues.add(w.getCurrentValue());
		}
		PropValueInfo info = (PropValueInfo)parameters.get(2);
		ObjectLogicFactory.getCrosstabLogic().setWidthOfAggField(crossTab, row, column, info);
	}

	private void undoSetAggFieldWidth() {
		PropValueInfo info = (PropValueInfo)savedValues.get(0);
		ObjectLogicFactory.getCrosstabLogic().setWidthOfAggField(crossTab, ((Integer)parameters.get(0)).intValue(), ((Integer)parameters.get(1)).intValue(), info);
	}

	private void setAggTitleHeight() {
		final int row = ((Integer)parameters.get(0)).intValue();
		if (shouldSave()) {
			// The horizontal title height of the given row is saved before the change.
			savedValues.add(new Integer(new CrosstableGeometryState(crossTab).getHorizontalAggTitleHeight(row)));
		}
		ObjectLogicFactory.getCrosstabLogic().setHeightOfAggTitle(crossTab, row, ((Integer)parameters.get(1)).intValue());
	}

	private void undoSetAggTitleHeight() {
		ObjectLogicFactory.getCrosstabLogic().setHeightOfAggTitle(crossTab, ((Integer)parameters.get(0)).intValue(), ((Integer)savedValues.get(0)).intValue());
	}

	private void setAggTitleWidth() {
		final int row = ((Integer)parameters.get(0)).intValue();
		if (shouldSave()) {
			// The vertical title width of the given row is saved before the change.
			savedValues.add(new Integer(new CrosstableGeometryState(crossTab).getVerticalAggTitleWidth(row)));
		}
		ObjectLogicFactory.getCrosstabLogic().setWidthOfAggTitle(crossTab, row, ((Integer)parameters.get(1)).intValue());
	}

	private void undoSetAggTitleWidth() {
		ObjectLogicFactory.getCrosstabLogic().setWidthOfAggTitle(crossTab, ((Integer)parameters.get(0)).intValue(), ((Integer)savedValues.get(0)).intValue());
	}

	private void setColumnHeaderHeight() {
		int index = ((Integer)parameters.get(0)).intValue();
		if (shouldSave()) {
			// The height of the column database header at this index is saved before the change.
			savedValues.add(new Integer(new CrosstableGeometryState(crossTab).getColCTDBFieldHeight(index)));
		}
		ObjectLogicFactory.getCrosstabLogic().setHeightOfColumnDBHDField(crossTab,index,((Integer)parameters.get(1)).intValue());
	}

	private void undoSetColumnHeaderHeight() {
		ObjectLogicFactory.getCrosstabLogic().setHeightOfColumnDBHDField(crossTab,((Integer)parameters.get(0)).intValue(), ((Integer)savedValues.get(0)).intValue());
	}

	private void setRowHeaderWidth() {
		int index = ((Integer)parameters.get(0)).intValue();
		if (shouldSave()) {
			// The width of the row database header at this index is saved before the change.
			savedValues.add(new Integer(new CrosstableGeometryState(crossTab).getRowCTDBFieldWidth(index)));
		}
		ObjectLogicFactory.getCrosstabLogic().setWidthOfRowDBHDField(crossTab,index,((Integer)parameters.get(1)).intValue());
	}

	private void undoSetRowHeaderWidth() {
		ObjectLogicFactory.getCrosstabLogic().setWidthOfRowDBHDField(crossTab,((Integer)parameters.get(0)).intValue(), ((Integer)savedValues.get(0)).intValue());
	}

	private void setRepeatAgg() {
		// No capture is needed here, because prepareToSetRepeatAgg already stored the old flag at
		// [1].
		ObjectLogicFactory.getCrosstabLogic().setRepeatAggregation(crossTab, ((Boolean)parameters.get(0)).booleanValue());
	}

	private void undoSetRepeatAgg() {
		ObjectLogicFactory.getCrosstabLogic().setRepeatAggregation(crossTab, ((Boolean)parameters.get(1)).booleanValue());
	}

	private void setVerticalLayout() {
		ObjectLogicFactory.getCrosstabLogic().setVerticalLayout(crossTab, ((Boolean)parameters.get(0)).booleanValue());
	}

	private void undoSetVerticalLayout() {
		ObjectLogicFactory.getCrosstabLogic().setVerticalLayout(crossTab, ((Boolean)parameters.get(1)).booleanValue());
	}

	private void suppressGroundTotal() {
		boolean isSuppressRowGT = ((Boolean)parameters.get(0)).booleanValue();
		if (shouldSave()) {
			// Saves what isSuppressGroundTotal reports for the first flag. Undo passes the first
			// flag again, with the saved value as the second argument.
			savedValues.add(new Boolean(ObjectLogicFactory.getCrosstabLogic().isSuppressGroundTotal(crossTab, isSuppressRowGT)));
		}
		
		ObjectLogicFactory.getCrosstabLogic().setSuppressGroundTotal(crossTab, isSuppressRowGT, ((Boolean)parameters.get(1)).booleanValue());
	}
	
	private void undoSuppressGroundTotal() {
		ObjectLogicFactory.getCrosstabLogic().setSuppressGroundTotal(crossTab, ((Boolean)parameters.get(0)).booleanValue(), ((Boolean)savedValues.get(0)).booleanValue());
	}
	
	private void suppressSubTotal() {
		if (shouldSave()) {
			// Snapshots suppressAggreate for each child whose class is exactly
			// JetRptCTHdTextField; comparing class names leaves out subclasses. The logic call can
			// change many headers at once, so each header's flag is kept.
			Vector childs = crossTab.getChildren();
			Hashtable hs = new Hashtable();
			for (int i = 0; i < childs.size(); i++) {
				JetRptObject jro = (JetRptObject) childs.get(i);
				if (jro.getClass().getName().equals(JetRptCTHdTextField.class.getName())) {
					hs.put(jro, ((JetRptCTHdTextField) jro).suppressAggreate.booleanValue() ? Boolean.TRUE : Boolean.FALSE);
				}
			}
			savedValues.add(hs);
		}		
		ObjectLogicFactory.getCrosstabLogic().setSuppressAllSubTotal(crossTab, (Boolean)parameters.get(0), (Boolean)parameters.get(1));
	}
	
	private void undoSuppressSubTotal() {
		// Only children found in the snapshot are reset, and children added since then are left
		// alone. The cast holds because only JetRptCTHdTextField objects were stored as keys.
		Vector childs = crossTab.getChildren();
		Hashtable hs = (Hashtable) savedValues.get(0);
		for (int i = 0; i < childs.size(); i++) {
			JetRptObject jro = (JetRptObject) childs.get(i);
			if (hs.containsKey(jro)) {
				((JetRptCTHdTextField) jro).suppressAggreate.set(((Boolean)hs.get(jro)).booleanValue());
			}
		}
	}
	
	private void resetHeader(JetUUniverse universe, boolean isColumnHeader) {
		// Backs up first, then drills the header at this index using the new info's Format
		// property, column name and title. isColumnHeader picks the column side or the row side.
		backup();
		int index = ((Integer)parameters.get(1)).intValue();
		CTHdFldInfo info = (CTHdFldInfo) parameters.get(0);
		String s = (String)info.getProperty("Format");
		String aField = info.get_blColumnName();
		ObjectLogicFactory.getCrosstabLogic().doDrill2(editInfo(universe), isColumnHeader, aField, s, info.get_title(), index);
	}

	private void restoreAndClear(JetUUniverse universe, boolean isColumnHeader) {
		// Restores the backup and empties savedValues, so a redo starts from a clean capture
		// state.
		restore();
		savedValues.clear();
	}

	private boolean shouldSave() {
		// True only before the first capture and while undo/redo is on. For example, after
		// setCrosstabHeight has saved 120, a redo sees one entry and keeps 120 instead of saving
		// the new height.
		return savedValues.size() == 0 && undoRedoEnable();
	}

	/**
	 * Codes whose result was built by actionResult; styleResult skips them so that its clear()
	 * does not wipe that result. Entries are added here and never removed.
	 */
	private Vector editCodes = new Vector();

	private List actionResult(int code) {
		// Replaces the shared result list with one entry for the crosstab that also names its
		// parent component, and returns that list so callers can merge more into it.
		editCodes.add(new Integer(code));
		rstInfo.clear();
		ActionResultInfo info = new ActionResultInfo(crossTab);
		info.setParentcomponent((JetObject)crossTab.getParent());
		rstInfo.add(info);
		return rstInfo;
	}

	private void styleResult(int code) {
		if (editCodes.contains(new Integer(code))) {
			return;
		}
		rstInfo.clear();
		ActionResultInfo info = new ActionResultInfo(crossTab);
		// Rotate is reported as action type 15 and size edits as 3. Any other code returns after
		// the clear, leaving the result list empty.
		switch (code) {
			case EDIT_CROSSTAB_ROTATE:
				info.setActionType(15);
				break;
			case EDIT_CROSSTAB_SET_AGGFIELD_HEIGHT:
			case EDIT_CROSSTAB_SET_AGGFIELD_WIDTH:
			case EDIT_CROSSTAB_SET_AGGTITLE_HEIGHT:
			case EDIT_CROSSTAB_SET_AGGTITLE_WIDTH:
			case EDIT_CROSSTAB_SET_CLMHEADER_DBFLD_HEIGHT:
			case EDIT_CROSSTAB_SET_ROWHEADER_DBFLD_WIDTH:
            case EDIT_CROSSTAB_RESET_HEIGHT:
            case EDIT_CROSSTAB_RESET_WIDTH:
				info.setActionType(3);
				break;
			default:
				return;
		}
		rstInfo.add(info);
	}

	private void backup() {
		if (!undoRedoEnable()) {
			return;
		}
		// deepDupWithName keeps instance names, which restore relies on when it looks up live
		// objects for their links.
		backupCrossTab = (JetRptCTCrossTab)crossTab.deepDupWithName();
		backupLinks = new Hashtable();
		backupFormats = new Vector();
		TreeIterater iterater = new TreeIterater(backupCrossTab, true);
		ConditionalFormattingLogic logic = ObjectLogicFactory.getConditionalFormattingLogic();
		JetObject obj;
		// Walks every object in the copy until next() returns null.
		while ((obj = (JetObject) iterater.next()) != null) {
			if (obj instanceof ConditionalFormatable) {
				ConditionalFormatable conditionalFormatObj = (ConditionalFormatable) obj;
				if (conditionalFormatObj.hasConditionalFormat()) {
					try {
						// The format list is stored beside its object. If reading the list fails,
						// the pair is skipped, but the object's list on the copy is cleared either
						// way.
						Object formatList = logic.getConditionalFormatting(conditionalFormatObj);
						backupFormats.add(obj);
						backupFormats.add(formatList);
					} catch (ConditionException e) {
						if (JRLog.isTrace(6)) {
							JRLog.trace(6, "[Get conditional formatting] " + e.getMessage());
						}
					}
					conditionalFormatObj.setConditionalFormatList(null); 
				}
			}
			if (obj instanceof Linkable && ((Linkable)obj).isEnableConditionalLink()) {		
				// The link list is deep-copied and keyed by instance name.
				backupLinks.put(obj.getInstName(), (JetRptConditionalLinkList) ((JetObject)((Linkable)obj).getConditionalLinkValue()).deepDupWithName());
			}
		}
	}

	private void restore() {
		if (!undoRedoEnable()) {
			return;
		}
		// Properties are copied first with a view refresh. Then every live child is removed and
		// the backup's children are added.
		copyProperties(crossTab, backupCrossTab, true);
		Vector children = crossTab.getChildren();
		int size = children.size();
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
		// Removes index 0 each time, because every removal shifts the vector; size is read before
		// the loop starts.
		for (int i = 0; i < size; i++) {
			logic.remove((JetObject) children.get(0));
		}
		children = backupCrossTab.getChildren();
		size = children.size();
		for (int i = 0; i < size; i++) {
			logic.add(crossTab, (JetObject)children.get(i));
		}
		// Without a report the names cannot be resolved, so restore stops here, before the links
		// and formats are reapplied and before the backup field is cleared.
		IReport iReport = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(crossTab);
		if (iReport == null) {
			return;
		}
		JetObject object;
		JetRptConditionalLinkList conditionalLinkList;
		// Each saved link list is set on the object that now carries the same name in the report.
		for (Map.Entry entry : (Set<Map.Entry>) backupLinks.entrySet()) {	
			object = iReport.nameToObject((String) entry.getKey());
			conditionalLinkList = (JetRptConditionalLinkList) entry.getValue();
			((Linkable)object).getLinkableSetor().setConditionalLinkValue(conditionalLinkList, null);
		}
		ConditionalFormattingLogic logic2 = ObjectLogicFactory.getConditionalFormattingLogic();
		// Each (object, format list) pair is applied again with the universe. If one fails, it is
		// logged at error level 2 and that object loses its format list.
		for (int i = 0; i < backupFormats.size(); i+=2) {
			ConditionalFormatable obj = (ConditionalFormatable) backupFormats.get(i);
			Vector conditionalFormatList = (Vector) backupFormats.get(i + 1);
			try {
				logic2.setConditionalFormatting(universe, obj, conditionalFormatList);
			} catch (ConditionException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, "[Set conditional formatting] " + e.getMessage());
				}
				logic2.removeConditionalFormatList(obj);
			}
		}
		if (backupFormats.size() > 0) {
		}
		// Unbinds the backup from its data set before dropping it, and empties the link map; the
		// next structural run takes a new backup.
		backupCrossTab.setBindedDataSet(false,null);
		backupCrossTab = null;
		backupLinks.clear();
	}

	private void copyProperties(JetObject target, JetObject src, boolean needsUpdateView) {
		// Copies properties by name: each property of src sets the same-named property of target,
		// and with needsUpdateView the view is refreshed for that property's owner. Returns at
		// once if either object is null.
		if (target == null || src == null) {
			return;
		}
		String key;
		JetProperty sourceProp;
		JetProperty targetProp;
		for (Map.Entry obj : (Set<Map.Entry>) src.getProperties().entrySet()) {
			key = (String)obj.getKey();
			sourceProp = (JetProperty)obj.getValue();
			targetProp = target.nameToProperty(key);
			ObjectLogicFactory.getBasicComponentLogic().setJetPropertyValue(targetProp, sourceProp.getCurrentValue());	
			if (needsUpdateView) {
				ObjectLogicFactory.getViewLogic().setProperty((JetRptObject)targetProp.getParent(), targetProp);
			}
		}
	}

	@Override
	protected void destroy() {
		if (!undoRedoEnable()) {
			return;
		}
		// Collects the backup crosstab, the format pairs and the link lists, hands them to the
		// inherited destroy(List), and then empties the link map.
		List children = new Vector();
		children.add(backupCrossTab);
		if (backupFormats != null) {
			children.addAll(backupFormats);
		}
		if (backupLinks != null) {
			children.addAll(backupLinks.values());
		}
		destroy(children);
		if (backupLinks != null) {
			backupLinks.clear();
		}
	}

	private boolean keepsResource() {
		return keepResource;
	}

	@Override
	public void setResourceStore(ResourceStore resourceStore) {
		// The store is taken only after a prepare method has set keepResource; otherwise
		// currentResourceStore returns null.
		if (keepsResource()) {
			this.resourceStore = resourceStore;
		}
	}
	
	private ResourceStore currentResourceStore() {
		return resourceStore;
	}

	@Override
	public void setUndoRedoEnable(boolean enable) {
		// Turning this off makes undo, redo, backup, restore and destroy no-ops, and makes
		// isUndoable and isRedoable return false.
		this.undoRedoEnabled = enable;
	}
	
	@Override
	public boolean undoRedoEnable() {
		return undoRedoEnabled;
	}
}
