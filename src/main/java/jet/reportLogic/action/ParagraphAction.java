/*
 * Records one paragraph edit so that it can be run, undone and redone. A prepareTo method sets the
 * edit kind and packs its arguments into a positional params list; doAtomicAction then runs create
 * or edit, and undo and redo dispatch on the same editKind to matching methods. Each edit method
 * appends to params what its undo needs, such as saved copies, lengths, positions and removed
 * elements, so the list layout differs per kind and later indexes depend on earlier calls. All
 * paragraph changes go through ObjectLogicFactory's paragraph logic, and each path ends by filling
 * rstInfo through addResultInfo.
 */
package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.css.JCSSException;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.paragraphLogic.ReplaceElement;
import jet.reportLogic.objectLogic.paragraphLogic.StyleTypeDef;
import jet.reportset.JetRptReport;

public class ParagraphAction extends AtomicAction implements Creatable,
		Editable, UndoRedoable {

	/**
	 * Edit kinds stored in editKind. The same values select the branch in edit, undo, redo and
	 * addResultInfo, and there they also decide what result info is reported.
	 */
	public static final int EDIT_PARAGRAPH_APPLY_TEXT_STYLE = 500;
	
	public static final int EDIT_PARAGRAPH_CLEAR_TEXT_STYLE = 501;
	
	public static final int EDIT_PARAGRAPH_COPY_SELECTION = 502;
	
	public static final int EDIT_PARAGRAPH_INSERT_TEXT = 503;
	
	public static final int EDIT_PARAGRAPH_INSERT_REPLACE_ELEMENT = 504;
	
	public static final int EDIT_PARAGRAPH_DELETE_REPLACE_ELEMENT = 505;
	
	public static final int EDIT_PARAGRAPH_DELETE_ELEMENTS = 506;
	
	public static final int EDIT_PARAGRAPH_MERGE_PARAGRAPH = 507;
	
	public static final int EDIT_PARAGRAPH_SPLIT_PARAGRAPH = 508;
	
	/**
	 * Container of the paragraph. It is reset in edit, looked up again from parentPath by refresh,
	 * and used to re-add paragraphs on splite and undoMerge.
	 */
	private JetContainable parent;
	
	private JetRptParagraph paragraph;
	
	private JetRptObject replaceElement;
	
	/**
	 * Holds a copy of removed or restyled content for undo. For copySelection it holds the target
	 * paragraph instead.
	 */
	private JetRptParagraph savedParagraph;
	
	/**
	 * Index of the paragraph in its parent at edit time. splite and redoSplite insert the second
	 * half at this index plus one.
	 */
	private int indexInChildren;
	
	private boolean undoable;
	
	private boolean redoable;
	
	private int editKind;
	
	/**
	 * Positional arguments and undo data. The meaning of each index depends on editKind, as traced
	 * in each edit method.
	 */
	private List params;
	
	private boolean clearTextStyle = false;
	
	private JetObject root;

	/**
	 * Position of the paragraph under root, from checkPos, so that refresh can look the object up
	 * again after other actions have replaced it.
	 */
	private int[] paragraphPath;

	private int[] parentPath;
	
	/**
	 * Position of the replace element within the paragraph, as given by
	 * getReplaceElementPositionIn. It stays -1 until the delete path sets it.
	 */
	private int replacePosition = -1;
	
	/**
	 * Starts with type -1, so one of the prepareTo methods must run before the action is executed.
	 */
	public ParagraphAction() {
		super(-1);
	}
	
	/**
	 * Clears both undo and redo flags. undoable only turns true once doAtomicAction has run an
	 * edit.
	 */
	private void initAction(int type) {
		actionType = type;
		redoable = false;
		undoable = false;
	}
	
	public void prepareToCreate() {
		initAction(1);
	}
	
	/**
	 * With a non-null table, params[0] holds it and create passes it to createParagraphObject.
	 * With null, params is left untouched, and create takes the no-argument path only if params is
	 * null or empty.
	 */
	public void prepareToCreateWithDefStl(Hashtable defaultStyleTable){
		initAction(1);
		if(defaultStyleTable != null){
			params = new LinkedList();
			params.add(defaultStyleTable);
		}	
	}
	
	/**
	 * Shared setup for every edit kind: a fresh params list, the parent taken now, and
	 * root-relative paths of the paragraph and its parent recorded for refresh. A null paragraph
	 * leaves parent and both paths null.
	 */
	private void prepare(int kind, Object para) {
		initAction(4);
		editKind = kind;
		paragraph = (JetRptParagraph)para;
		params = new LinkedList();		
		parent = paragraph==null?null:paragraph.getParent();
		root = getCheckPosRoot(paragraph);
		paragraphPath = paragraph == null ? null : checkPos(root, (JetObject)paragraph);
		parentPath = parent == null ? null : checkPos(root, (JetObject)parent);
	}
	
	public void prepareToApplyTextStyle(Object para,
			int start, int end, String styleName, String styleValue) {
		prepare(EDIT_PARAGRAPH_APPLY_TEXT_STYLE, para);
		params.add(Integer.valueOf(start));
		params.add(Integer.valueOf(end));
		params.add(styleName);
		params.add(styleValue);
	}
	
	public void prepareToClearTextStyle(Object para, int start, int end) {
		prepare(EDIT_PARAGRAPH_CLEAR_TEXT_STYLE, para);
		params.add(Integer.valueOf(start));
		params.add(Integer.valueOf(end));
		// remember the current text styles of each position so they can be restored on undo
		for(int i=start;i<end;i++){
			Hashtable hT = ObjectLogicFactory.getParagraphLogic().getStylesByPosition(paragraph,i);
			Hashtable paramTable = new Hashtable();
			Enumeration en = hT.keys();
			while(en.hasMoreElements()){
				String attrName = (String)en.nextElement();
				// Only attributes named in StyleTypeDef.TYPE_NAME with a non-null inspector value
				// are kept, so params[2 + (i - start)] holds the table for position i. With start
				// 3 and end 5, params[2] belongs to position 3 and params[3] to position 4. When
				// end is not greater than start, no tables are added.
				for(int k=0;k<StyleTypeDef.TYPE_NAME.length;k++){
					if(StyleTypeDef.TYPE_NAME[k].equals(attrName)){
						if((JetProperty)hT.get(attrName)!=null && ((JetProperty)hT.get(attrName)).getInspValue()!=null)
							paramTable.put(attrName, ((JetProperty)hT.get(attrName)).getInspValue());
						break;					
					}
				}				
			}
			params.add(paramTable);
		}
		
	}
	
	
	/**
	 * params become start, end and pos. The source paragraph is the edited one, and the target is
	 * kept in savedParagraph, which copySelection writes into and undoCopySelection trims.
	 */
	public void prepareToCopySelection(Object sourcePara, int start, int end,
			Object targetPara, int pos) {
		prepare(EDIT_PARAGRAPH_COPY_SELECTION, sourcePara);
		savedParagraph = (JetRptParagraph)targetPara;
		params.add(Integer.valueOf(start));
		params.add(Integer.valueOf(end));
		params.add(Integer.valueOf(pos));
	}
	
	public void prepareToDeleteParagraphElements(Object para, int start, int end) {
		prepare(EDIT_PARAGRAPH_DELETE_ELEMENTS, para);
		params.add(Integer.valueOf(start));
		params.add(Integer.valueOf(end));
	}
	
	/**
	 * params[0] is the element. replacePosition is computed here and computed again by
	 * deleteReplaceElement when the edit runs.
	 */
	public void prepareToDeleteReplaceElement(Object para, Object rpEle) {
		prepare(EDIT_PARAGRAPH_DELETE_REPLACE_ELEMENT, para);
		replaceElement = (JetRptObject)rpEle;
		params.add((JetRptObject)rpEle);
		replacePosition = ObjectLogicFactory.getParagraphLogic().getReplaceElementPositionIn(paragraph,
				(JetRptParaReplaceElement)replaceElement,false);
	}

	public void prepareToInsertReplaceElement(Object para, int pos, Object rpEle) {
		prepareToInsertReplaceElement(para, pos, rpEle, false);
	}
	
	/**
	 * params become pos, then the object. When cleartext is true, insertReplaceElement and
	 * redoInsertReplaceElement skip applying the computed style properties to the inserted object.
	 */
	public void prepareToInsertReplaceElement(Object para, int pos, Object rpEle, boolean cleartext) {
		prepare(EDIT_PARAGRAPH_INSERT_REPLACE_ELEMENT, para);
		replaceElement = (JetRptObject)rpEle;
		params.add(Integer.valueOf(pos));
		params.add((JetRptObject)rpEle);
		this.clearTextStyle = cleartext;
	}
	
	public void prepareToInsertText(Object para, int pos, String str) {
		prepare(EDIT_PARAGRAPH_INSERT_TEXT, para);
		params.add(Integer.valueOf(pos));
		params.add(str);
	}
	
	/**
	 * params[0] is the paragraph merged into same. merge later appends both lengths and the
	 * reinsert index.
	 */
	public void prepareToMerge(Object same, Object other) {
		prepare(EDIT_PARAGRAPH_MERGE_PARAGRAPH, same);
		editKind = EDIT_PARAGRAPH_MERGE_PARAGRAPH;
		params.add(other);
	}
	
	/**
	 * params[0] is the split position. splite appends the result array of splitParagraph as
	 * params[1].
	 */
	public void prepareToSplite(Object para, int position) {
		prepare(EDIT_PARAGRAPH_SPLIT_PARAGRAPH, para);
		params.add(Integer.valueOf(position));
	}
	
	/**
	 * actionType 1 runs create and 4 runs edit, and only the edit path becomes undoable. The
	 * return value is the paragraph, which after create is the new one.
	 */
	protected Object doAtomicAction() {
		switch (actionType) {
		case 1:
			create();
			break;
			
		case 4:
			edit();
			undoable = true;
			break;
		}
		return paragraph;
	}
	
	public void create() {
		if(params==null || params.size()==0){
			paragraph = ObjectLogicFactory.getParagraphLogic().createParagraphObject();
		}else{
			paragraph = ObjectLogicFactory.getParagraphLogic().createParagraphObject((Hashtable)params.get(0));
		}
	}
	
	public Object getCreation() {
		return paragraph;
	}
	
	/**
	 * Walks up the parents until it reaches a JetRptReport or null, so it returns null when the
	 * object is not inside a report.
	 */
	protected Object getReportObject(Object obj) {
		while(obj!=null && !(obj instanceof JetRptReport)) obj = ((JetObject)obj).getParent();
		return obj;
	}

	/**
	 * parent and indexInChildren are read again here because the tree may have changed between
	 * prepare and execution.
	 */
	public void edit() {
		parent = paragraph.getParent();
		indexInChildren = paragraph.getIndexInChildren();
		switch (editKind) {
		case EDIT_PARAGRAPH_APPLY_TEXT_STYLE:
			applyTextStyle();
			break;
		case EDIT_PARAGRAPH_CLEAR_TEXT_STYLE:
			clearTextStyle();
			break;
		case EDIT_PARAGRAPH_COPY_SELECTION:
			copySelection();
			break;
		case EDIT_PARAGRAPH_INSERT_TEXT:
			insertText();
			break;
		case EDIT_PARAGRAPH_INSERT_REPLACE_ELEMENT:
			insertReplaceElement();
			break;
		case EDIT_PARAGRAPH_DELETE_REPLACE_ELEMENT:
			deleteReplaceElement();
			break;
		case EDIT_PARAGRAPH_DELETE_ELEMENTS:
			deleteParagraphElements();
			break;
		case EDIT_PARAGRAPH_MERGE_PARAGRAPH:
			merge();
			break;
		case EDIT_PARAGRAPH_SPLIT_PARAGRAPH:
			splite();
			break;
		}
		// Only the replace-element branches fill rstInfo themselves; otherwise result info is
		// built from editKind.
		if (rstInfo.size() == 0)
			addResultInfo(editKind);
	}
	
	/**
	 * Undo only acts for actionType 4, so a created paragraph has nothing to undo here. The flags
	 * then flip so that the action can only be redone.
	 */
	public Object undo() {
		switch (actionType) {
		case 4:
			switch (editKind) {
			case EDIT_PARAGRAPH_APPLY_TEXT_STYLE:
				undoApplyTextStyle();
				break;
			case EDIT_PARAGRAPH_CLEAR_TEXT_STYLE:
				undoClearTextStyle();
				break;
			case EDIT_PARAGRAPH_COPY_SELECTION:
				undoCopySelection();
				break;
			case EDIT_PARAGRAPH_INSERT_TEXT:
				undoInsertText();
				break;
			case EDIT_PARAGRAPH_INSERT_REPLACE_ELEMENT:
				undoInsertReplaceElement();
				break;
			case EDIT_PARAGRAPH_DELETE_REPLACE_ELEMENT:
				undoDeleteReplaceElement();
				break;
			case EDIT_PARAGRAPH_DELETE_ELEMENTS:
				undoDeleteParagraphElements();
				break;
			case EDIT_PARAGRAPH_MERGE_PARAGRAPH:
				undoMerge();
				break;
			case EDIT_PARAGRAPH_SPLIT_PARAGRAPH:
				undoSplite();
				break;
			}
			break;
		}
		if (rstInfo.size() == 0)
			addResultInfo(editKind);
		undoable = false;
		redoable = true;
		return paragraph;
	}
	
	/**
	 * Mirror of undo. Most redo methods rerun the original edit, while the replace-element, merge
	 * and split ones use the state saved by the first run.
	 */
	public Object redo() {
		switch (actionType) {
		case 4:
			switch (editKind) {
			case EDIT_PARAGRAPH_APPLY_TEXT_STYLE:
				redoApplyTextStyle();
				break;
			case EDIT_PARAGRAPH_CLEAR_TEXT_STYLE:
				redoClearTextStyle();
				break;
			case EDIT_PARAGRAPH_COPY_SELECTION:
				redoCopySelection();
				break;
			case EDIT_PARAGRAPH_INSERT_TEXT:
				redoInsertText();
				break;
			case EDIT_PARAGRAPH_INSERT_REPLACE_ELEMENT:
				redoInsertReplaceElement();
				break;
			case EDIT_PARAGRAPH_DELETE_REPLACE_ELEMENT:
				redoDeleteReplaceElement();
				break;
			case EDIT_PARAGRAPH_DELETE_ELEMENTS:
				redoDeleteParagraphElements();
				break;
			case EDIT_PARAGRAPH_MERGE_PARAGRAPH:
				redoMerge();
				break;
			case EDIT_PARAGRAPH_SPLIT_PARAGRAPH:
				redoSplite();
				break;
			}
			break;
		}
		if (rstInfo.size() == 0)
			addResultInfo(editKind);
		undoable = true;
		redoable = false;
		return paragraph;
	}	

	public AtomicAction getConverse() {
		return null;
	}
	
	public boolean isUndoable() {
		return undoable;
	}

	public boolean isRedoable() {
		return redoable;
	}

	/**
	 * params type: start - int end - int styleName - String styleValue -
	 * String
	 */
	public void applyTextStyle() {
		int start = ((Integer)params.get(0)).intValue();
		int end = ((Integer)params.get(1)).intValue();
		savedParagraph = (JetRptParagraph)paragraph.dup();
		ObjectLogicFactory.getParagraphLogic().insertSelectionTo(paragraph, start, end, savedParagraph, 0);
		ObjectLogicFactory.getParagraphLogic().applyTextStyle(paragraph, start, end, (String)params.get(2),
				(String)params.get(3));
	}
	
	/**
	 * Replaces the restyled range with the saved copy: it removes start..end, then copies
	 * savedParagraph's 0..end-start back at start. For the range 2..6, that copies 0..4 back to
	 * position 2.
	 */
	public void undoApplyTextStyle() {
		int start = ((Integer)params.get(0)).intValue();
		int end = ((Integer)params.get(1)).intValue();
		ObjectLogicFactory.getParagraphLogic().deleteParagraphElements(paragraph, start, end);
		ObjectLogicFactory.getParagraphLogic().insertSelectionTo(savedParagraph, 0, end - start, paragraph,
				start);
	}
	
	public void redoApplyTextStyle() {
		applyTextStyle();
	}
	
	public void clearTextStyle() {
		ObjectLogicFactory.getParagraphLogic().clearTextStyle(paragraph, ((Integer)params.get(0)).intValue(),((Integer)params.get(1)).intValue());
	}
	
	/**
	 * Reapplies each saved attribute one position at a time, reading params from index 2 in step
	 * with i. Keys with null values are skipped.
	 */
	public void undoClearTextStyle() {
		int start = ((Integer)params.get(0)).intValue();
		int end = ((Integer)params.get(1)).intValue();
		for(int i=start, index=2;i<end;i++,index++){
			Hashtable ht = (Hashtable)params.get(index);
			Enumeration en = ht.keys();
			while(en.hasMoreElements()){
				String key = ((String)en.nextElement());
				if(((String)ht.get(key))==null) continue;
				ObjectLogicFactory.getParagraphLogic().applyTextStyle(paragraph,i, i+1, key, (String)ht.get(key));
			}
		}
	}
	
	public void redoClearTextStyle(){
		clearTextStyle();
	}
	
	/**
	 * params type: start - int end - int pos - int
	 */
	public void copySelection() {
		int start = ((Integer)params.get(0)).intValue();
		int end = ((Integer)params.get(1)).intValue();
		int pos = ((Integer) params.get(2)).intValue();
		ObjectLogicFactory.getParagraphLogic().insertSelectionTo(paragraph, start, end, savedParagraph, pos);
	}
	
	/**
	 * Removes exactly the end - start elements that were inserted at pos in the target. With start
	 * 1, end 4 and pos 7, that range is 7..10.
	 */
	public void undoCopySelection() {
		int start = ((Integer)params.get(0)).intValue();
		int end = ((Integer)params.get(1)).intValue();
		int pos = ((Integer) params.get(2)).intValue();
		ObjectLogicFactory.getParagraphLogic().deleteParagraphElements(savedParagraph, pos,
				pos + end - start);
	}
	
	public void redoCopySelection() {
		copySelection();
	}
	
	/**
	 * params type: start - int end - int
	 */
	public void deleteParagraphElements() {
		int start = ((Integer)params.get(0)).intValue();
		int end = ((Integer)params.get(1)).intValue();
		savedParagraph = (JetRptParagraph)paragraph.dup();
		ObjectLogicFactory.getParagraphLogic().insertSelectionTo(paragraph, start, end,savedParagraph, 0);
		ObjectLogicFactory.getParagraphLogic().deleteParagraphElements(paragraph, start, end);
	}
	
	public void undoDeleteParagraphElements() {
		int start = ((Integer)params.get(0)).intValue();
		int end = ((Integer)params.get(1)).intValue();
		ObjectLogicFactory.getParagraphLogic().insertSelectionTo(savedParagraph, 0, end - start, paragraph, start);
	}
	
	public void redoDeleteParagraphElements() {
		deleteParagraphElements();
	}
	
	/**
	 * Looks the element up again by position instead of using the stored object. The removed
	 * element is appended as params[1], which undo reads and then removes.
	 */
	public void deleteReplaceElement() {
		replacePosition = ObjectLogicFactory.getParagraphLogic().
										getReplaceElementPositionIn(paragraph,
												(JetRptParaReplaceElement)replaceElement,false);
		
		JetRptParaReplaceElement ele = (JetRptParaReplaceElement)ObjectLogicFactory.getParagraphLogic().
														getParaTreeNodeByPosition(paragraph, replacePosition, false);
		ObjectLogicFactory.getParagraphLogic().deleteParagraphReplaceElement(paragraph, ele);
		params.add(ele);
		addResultInfo(EDIT_PARAGRAPH_DELETE_REPLACE_ELEMENT);
	}
	
	/**
	 * Runs refresh first because the paragraph may have been replaced since the edit. The element
	 * goes back at replacePosition, replacePosition is recomputed, and params[1] is dropped so
	 * that a later redo can append again at the same index.
	 */
	public void undoDeleteReplaceElement() {
		refresh();
		JetRptParaReplaceElement ele = (JetRptParaReplaceElement)params.get(1);
		ObjectLogicFactory.getParagraphLogic().insertReplaceObjectAtPosition(paragraph, ele, replacePosition);
		replaceElement = ele;
		replacePosition = ObjectLogicFactory.getParagraphLogic().getReplaceElementPositionIn(paragraph,
				(JetRptParaReplaceElement)replaceElement,false);
		params.remove(1);		
		addResultInfo(EDIT_PARAGRAPH_INSERT_REPLACE_ELEMENT);
	}
	
	/**
	 * Works like deleteReplaceElement, but uses the replacePosition stored by the last undo and
	 * the refreshed paragraph.
	 */
	public void redoDeleteReplaceElement() {
		refresh();
		JetRptParaReplaceElement ele = (JetRptParaReplaceElement)ObjectLogicFactory.getParagraphLogic().getParaTreeNodeByPosition(paragraph, 
				replacePosition, false);
		ObjectLogicFactory.getParagraphLogic().deleteParagraphReplaceElement(paragraph, ele);
		params.add(ele);	
		addResultInfo(EDIT_PARAGRAPH_DELETE_REPLACE_ELEMENT);
	}
	
	/**
	 * After this call, params hold [0] pos, [1] the object, [2] the position of the inserted
	 * replace element and [3] a style snapshot. The third branch hands the plain object to
	 * insertReplaceElement and then takes the position from the object's parent, so it relies on
	 * that call placing the object under a JetRptParaReplaceElement.
	 */
	public void insertReplaceElement() {
		JetRptObject rptObject = (JetRptObject)params.get(1);
		if(rptObject instanceof JetRptParaReplaceElement){
			ObjectLogicFactory.getParagraphLogic().insertReplaceObjectAtPosition(paragraph, (JetRptParaReplaceElement)rptObject, ((Integer)params.get(0)).intValue());
			params.add(Integer.valueOf(ObjectLogicFactory.getParagraphLogic().getReplaceElementPositionIn(paragraph,
					(JetRptParaReplaceElement)rptObject,false)));
		} else if(rptObject.getParent() instanceof JetRptParaReplaceElement){
			ObjectLogicFactory.getParagraphLogic().insertReplaceObjectAtPosition(paragraph,
															(JetRptParaReplaceElement)rptObject.getParent(),
															((Integer)params.get(0)).intValue());
			params.add(Integer.valueOf(ObjectLogicFactory.getParagraphLogic().getReplaceElementPositionIn(paragraph,
					(JetRptParaReplaceElement)rptObject.getParent(),false)));
		} else {
			ObjectLogicFactory.getParagraphLogic().insertReplaceElement(paragraph, ((Integer)params.get(0)).intValue(), rptObject);
			params.add(Integer.valueOf(ObjectLogicFactory.getParagraphLogic().getReplaceElementPositionIn(paragraph,
					(JetRptParaReplaceElement)rptObject.getParent(),false)));
		}
		// When styles are kept, copyProperties records the current values of the style properties
		// before applyProperties writes the new ones, so params[3] holds the prior values for
		// undo. With clearTextStyle set, params[3] stays an empty table.
		Hashtable styles = new Hashtable();
		if(!this.clearTextStyle){
			Hashtable hT = getObjectStyles(((JetRptParaReplaceElement)ObjectLogicFactory.getParagraphLogic().getParaTreeNodeByPosition(paragraph, ((Integer)params.get(2)).intValue(), false)).getObject());
			styles = copyProperties(hT);
			applyProperties(hT);			
		}
		params.add(styles);
		addResultInfo(EDIT_PARAGRAPH_INSERT_REPLACE_ELEMENT);
	}
	
	/**
	 * Resolves the CSS file and the inheritance flag for the object, then asks getStyleProps for
	 * the resulting properties. A JCSSException is only traced, and an empty table is returned.
	 */
	private Hashtable getObjectStyles(JetRptObject obj){
		JetRptObject styleObj = ObjectLogicFactory.getViewLogic().getApplyStyleObject(obj);
		String style = ObjectLogicFactory.getViewLogic().getCSSFileName(styleObj);
		boolean isStyleInherit = ObjectLogicFactory.getViewLogic().isStyleInherit(obj);
		JRLog.trace(6, "apply style on:" + obj + "style:" + style + "inherit style:" + isStyleInherit);
		Hashtable hTProperties = new Hashtable();
		try {
			hTProperties = getStyleProps(JetRptReport.getReport(obj), obj, style, isStyleInherit, false);
		} catch (JCSSException e) {
			if(JRLog.isTrace(6))
				JRLog.trace(6, e);
		}
		return hTProperties;		
	}
	
	/**
	 * Records each property's current value: the unit string when the table's value is a String,
	 * otherwise the property's object. Null results are left out, so applying the copy never sets
	 * a property to null.
	 */
	private Hashtable copyProperties(Hashtable properties){
		Hashtable newProperties = new Hashtable();
		Enumeration en = properties.keys();
		while(en.hasMoreElements()){
			JetProperty prop = (JetProperty)en.nextElement();
			Object value = properties.get(prop);
			Object newValue = null;
			if(value instanceof String)
				newValue = prop.toUnitString();
			else
				newValue = prop.getObject();
			
			if(newValue == null)
				continue;
			else
				newProperties.put(prop, newValue);
		}
		return newProperties;
	}
	
	/**
	 * String values go through setUnitValue and all others through setObject. Each property whose
	 * parent is a report object is then pushed to that object through the view logic.
	 */
	private void applyProperties(Hashtable properties){
		Enumeration en = properties.keys();
		while(en.hasMoreElements()){
			JetProperty prop = (JetProperty)en.nextElement();
			Object value = properties.get(prop);
			if(value instanceof String)
				prop.setUnitValue((String)value);
			else
				prop.setObject(value);
			if(prop.getParent() instanceof JetRptObject)
				ObjectLogicFactory.getViewLogic().setProperty((JetRptObject)prop.getParent(), prop);
		}
	}
	
	/**
	 * Restores the params[3] snapshot before deleting the element, then appends the element as
	 * params[4] so that redo can reinsert it.
	 */
	public void undoInsertReplaceElement(){
		refresh();
		
		JetRptParaReplaceElement ele = (JetRptParaReplaceElement)ObjectLogicFactory.getParagraphLogic().getParaTreeNodeByPosition(paragraph, ((Integer)params.get(2)).intValue(), false);
		ele.getObject();
		
		//restore the old style settings.
		applyProperties((Hashtable)params.get(3));
		ObjectLogicFactory.getParagraphLogic().deleteParagraphReplaceElement(paragraph, ele);
		params.add(ele);
		addResultInfo(EDIT_PARAGRAPH_DELETE_REPLACE_ELEMENT);
	}
	
	/**
	 * params[4] is the element removed by undo. It is removed from params after reinsertion, so
	 * another undo appends at index 4 again.
	 */
	public void redoInsertReplaceElement(){
		refresh();
		JetRptParaReplaceElement ele = (JetRptParaReplaceElement)params.get(4);
		//set this object's style as the same of the textObject of the paragraph.
		if(!this.clearTextStyle){
			Hashtable newProps = getObjectStyles(ele.getObject());
			applyProperties(newProps);					
		}
		ObjectLogicFactory.getParagraphLogic().insertReplaceObjectAtPosition(paragraph, ele,
				((Integer) params.get(0)).intValue());
		params.remove(4);
		addResultInfo(EDIT_PARAGRAPH_INSERT_REPLACE_ELEMENT);
	}
	
	public void insertText() {
		ObjectLogicFactory.getParagraphLogic().insertText(paragraph, ((Integer)params.get(0)).intValue(), (String)params.get(1));
	}
	
	/**
	 * Deletes as many elements from pos as the string has characters. For "abc" inserted at 5,
	 * that range is 5..8.
	 */
	public void undoInsertText() {
		int start = ((Integer)params.get(0)).intValue();
		int end = start + ((String)params.get(1)).length();
		ObjectLogicFactory.getParagraphLogic().deleteParagraphElements(paragraph, start, end);
	}
	
	public void redoInsertText() {
		insertText();
	}
	
	/**
	 * The other paragraph is deep-copied before merging, so its content survives its removal.
	 * After this call, params hold [0] the other paragraph, [1] this paragraph's length, [2] the
	 * other's length and [3] this paragraph's index plus one, which is read before the other is
	 * removed.
	 */
	public void merge () {
		JetRptParagraph otherParagraph = (JetRptParagraph)params.get(0);
		savedParagraph = (JetRptParagraph) otherParagraph.
									deepDupWithName();
		int parentLength = ObjectLogicFactory.getParagraphLogic().getParagraphSize(paragraph);
		int otherLength = ObjectLogicFactory.getParagraphLogic().getParagraphSize(savedParagraph);
		params.add(Integer.valueOf(parentLength));
		params.add(Integer.valueOf(otherLength));
		
		ObjectLogicFactory.getParagraphLogic().mergeParagraph(paragraph, otherParagraph);
		ObjectLogicFactory.getParagraphLogic().deleteParagraphElements(otherParagraph, 0, otherLength);
		params.add(Integer.valueOf(paragraph.getIndexInChildren()+1));
		ObjectLogicFactory.getBasicComponentLogic().remove(otherParagraph);
	}
	
	/**
	 * With lengths 10 and 4, elements 10..14 are cut from this paragraph. The emptied other
	 * paragraph is then re-added at the saved index, and its content is restored from
	 * savedParagraph.
	 */
	public void undoMerge() {
		int parentLength = ((Integer) params.get(1)).intValue();
		int otherLength = ((Integer) params.get(2)).intValue();
		ObjectLogicFactory.getParagraphLogic().deleteParagraphElements(paragraph, parentLength, parentLength + otherLength);
		ObjectLogicFactory.getBasicComponentLogic().add(parent,(JetRptParagraph) params.get(0), ((Integer)params.get(3)).intValue());
		ObjectLogicFactory.getParagraphLogic().insertSelectionTo(savedParagraph, 0, otherLength, (JetRptParagraph) params.get(0), 0);
	}
	
	/**
	 * Reuses the lengths from the first merge instead of recomputing them. params[2] sets how much
	 * is cleared from the other paragraph.
	 */
	public void redoMerge(){
		JetRptParagraph otherParagraph = (JetRptParagraph) params.get(0);
		ObjectLogicFactory.getParagraphLogic().mergeParagraph(paragraph, otherParagraph);
		ObjectLogicFactory.getParagraphLogic().deleteParagraphElements(otherParagraph, 0, ((Integer)params.get(2)).intValue());
		ObjectLogicFactory.getBasicComponentLogic().remove(otherParagraph);
	}
	
	/**
	 * The array from splitParagraph is stored as params[1]. Its element 1 is added directly after
	 * this paragraph.
	 */
	public void splite() {
		
		params.add(ObjectLogicFactory.getParagraphLogic().splitParagraph(paragraph, ((Integer)params.get(0)).intValue()));
		ObjectLogicFactory.getBasicComponentLogic().add(parent, ((JetRptParagraph[])params.get(1))[1], indexInChildren+1);
	}
	
	/**
	 * A deep copy of the second half is merged back, so the stored second-half object itself is
	 * not passed to the merge before it is removed from the parent.
	 */
	public void undoSplite(){
		ObjectLogicFactory.getParagraphLogic().mergeParagraph(paragraph, (JetRptParagraph)((JetRptParagraph[])params.get(1))[1].deepDup());
		ObjectLogicFactory.getBasicComponentLogic().remove(((JetRptParagraph[])params.get(1))[1]);
	}
	
	/**
	 * Splits again but ignores the new result, and instead re-adds the second half kept in
	 * params[1] from the first split.
	 */
	public void redoSplite() {
		ObjectLogicFactory.getParagraphLogic().splitParagraph(paragraph, ((Integer)params.get(0)).intValue());
		ObjectLogicFactory.getBasicComponentLogic().add(parent, ((JetRptParagraph[])params.get(1))[1], indexInChildren+1);
	}
	
	/**
	 * Looks the paragraph and its parent up again by their recorded paths. Without a root, nothing
	 * changes.
	 */
	private void refresh() {
		if (root == null)
			return;
		if (paragraphPath != null)
			paragraph = (JetRptParagraph)getObjAtPos(root,
					paragraphPath);
		if (parentPath != null)
			parent = (JetContainable)getObjAtPos(root, parentPath);
	}
	
	/**
	 * Clears rstInfo and adds one entry per changed object. Text edits report the paragraph.
	 * Replace-element inserts report the element, plus a second entry for its parent when that
	 * parent is not the paragraph. Filter controls get action type 15 and a refresh-setting check
	 * on their entries' query info.
	 */
	private void addResultInfo(int actionType) {
		rstInfo.clear();
		ActionResultInfo arInfo;
		switch (actionType) {
		case EDIT_PARAGRAPH_APPLY_TEXT_STYLE:
		case EDIT_PARAGRAPH_CLEAR_TEXT_STYLE:
		case EDIT_PARAGRAPH_COPY_SELECTION:
		case EDIT_PARAGRAPH_INSERT_TEXT:
		case EDIT_PARAGRAPH_DELETE_ELEMENTS:
		case EDIT_PARAGRAPH_MERGE_PARAGRAPH:
		case EDIT_PARAGRAPH_SPLIT_PARAGRAPH:
			arInfo = new ActionResultInfo(paragraph);
			arInfo.setParentcomponent((JetObject)parent);
			arInfo.setOperation(3);
			arInfo.setActionType(3);
			rstInfo.add(arInfo);
			break;
		case ParagraphAction.EDIT_PARAGRAPH_INSERT_REPLACE_ELEMENT:
			arInfo = new ActionResultInfo(this.replaceElement);
			arInfo.setParentcomponent((JetObject)this.replaceElement.getParent());
			arInfo.setOperation(1);
			rstInfo.add(arInfo);
			// In this case the element's parent is not the paragraph itself, so both the element
			// and its parent are reported.
			if(paragraph != this.replaceElement.getParent()){
				if (this.replaceElement instanceof JetRptFilterControl) {
					arInfo.setActionType(15);
					checkFilterControl((JetRptFilterControl)replaceElement);
				} else if (!isDataRelative(this.replaceElement)) {
					arInfo.setActionType(3);
				}
					
				arInfo = new ActionResultInfo((JetObject)this.replaceElement.getParent());
				arInfo.setParentcomponent((JetObject)paragraph);
				arInfo.setOperation(1);
				arInfo.setActionType(3);
				rstInfo.add(arInfo);
			} else {
				// For a ReplaceElement, the object it holds, not the element itself, decides the
				// filter-control or data-relative handling.
				JetRptObject o;
				if(replaceElement instanceof ReplaceElement)
					o = ((ReplaceElement)replaceElement).getObject();
				else
					o = replaceElement;
				if(o instanceof JetRptFilterControl){
					arInfo.setActionType(15);
					checkFilterControl((JetRptFilterControl)o);
				}
				else if (!isDataRelative(o))
					arInfo.setActionType(3);
			}
			break;
		case ParagraphAction.EDIT_PARAGRAPH_DELETE_REPLACE_ELEMENT:
			arInfo = new ActionResultInfo(this.replaceElement);
			arInfo.setParentcomponent((JetObject)paragraph);
			arInfo.setOperation(2);
			JetRptObject o1;
			if(replaceElement instanceof ReplaceElement)
				o1 = ((ReplaceElement)replaceElement).getObject();
			else
				o1 = replaceElement;
			if(o1 instanceof JetRptFilterControl){
				arInfo.setActionType(15);
				List oselist = new ArrayList();
				for(Iterator it = ((JetRptFilterControl)o1).getFilterEntries().iterator();it.hasNext();){
					oselist.add(((OnScreenFilter.OSFEntry)it.next()).getFieldAt(0).getQueryInfo());
				}
				checkRMRefreshBVSetting(JetObject.getRoot(root), oselist);
			}
			else if (!isDataRelative(o1))
				arInfo.setActionType(3);
			rstInfo.add(arInfo);
			break;
		}
	}
	
	/**
	 * Collects the query info of the first field of each filter entry and passes it, together with
	 * the top root, to checkAddRefreshBVSetting.
	 */
	private void checkFilterControl(JetRptFilterControl filterControl){
		List oselist = new ArrayList();
		for(Iterator it = filterControl.getFilterEntries().iterator();it.hasNext();){
			oselist.add(((OnScreenFilter.OSFEntry)it.next()).getFieldAt(0).getQueryInfo());
		}
		checkAddRefreshBVSetting(JetObject.getRoot(root), oselist);
	}
}
