/*
 * Builds a single report field object or reformats a component's title, each as one undoable step
 * that runs a prepare call and then doAtomicAction. prepareToCreate records the field kind, name,
 * caption and container id, and doAtomicAction then runs create, which asks the simple component
 * logic for a new field. prepareToFormatComponentTitle takes a snapshot of the title's current
 * display info before anything changes. edit applies the new info through the table logic and undo
 * reapplies the snapshot; both record the old and new title objects in rstInfo.
 */
package jet.reportLogic.action;

import java.util.LinkedList;
import java.util.List;

import jet.controls.JetObject;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptTitleTextField;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SimpleComponentLogic;

public class FieldAction extends AtomicAction implements Creatable, Editable,
		UndoRedoable {

	/**
	 * Object kinds accepted by prepare. create maps each one to its own kind code for
	 * createSimpleField, and that code need not equal the constant's value.
	 */
	public static final int OBJECT_TYPE_DBFIELD = 26; //数据库字段
	public static final int OBJECT_TYPE_SYSFIELD = 30; //系统字段
	public static final int OBJECT_TYPE_PARAMFIELD = 31; //参数字段
	public static final int OBJECT_TYPE_LABEL = 37; //标签
	public static final int OBJECT_TYPE_MAPDBFIELD = 28; //分组框中字段
	public static final int OBJECT_TYPE_MAPTEXTFIELD = 29; //分组框中文本
	public static final int OBJECT_TYPE_MAPADDTEXTFIELD = 71; //增加固定文本框
	public static final int OBJECT_TYPE_COMPONENTTITLE = 72; //组件表头
	public static final int OBJECT_TYPE_REFPARAMFIELD = 73;

	/**
	 * Edit kind stored in editType by prepareToFormatComponentTitle; edit and undo act only on
	 * this value.
	 */
	public static final int EDIT_FIELD_FORMAT_COMPONENT_TITLE = 600; //修改表头布局

	private SimpleComponentLogic simpleComponentLogic;

	private JetRptField creation;
	private int objectType;
	private int createParam;
	private String simpleFieldName;
	private String fieldText;

	/**
	 * Component whose title is reformatted; its parent becomes the parent component of each result
	 * entry.
	 */
	private JRObjectTemplate formatTitle = null;

	private boolean redoable;
	private boolean undoable;

	/**
	 * Display info applied by edit and again by redo.
	 */
	private DisplayFieldInfo dataContainerLogic;

	/**
	 * Holds one entry: the title's display info read before the edit, which undo reapplies.
	 */
	private List fieldDisplayInfos;

	private int editType;

	/**
	 * Value returned by doAtomicAction: the new field after a create, or the formatted component
	 * after an edit.
	 */
	private Object result;

	public FieldAction() {
		super(-1);
	}

	/**
	 * Records the type only when it is one of the listed kinds. An unknown type leaves objectType
	 * as it was (0 on a new action), so create then builds nothing.
	 */
	private void prepare(int actionType, int type) {
		this.actionType = actionType;
		switch (type) {
		case OBJECT_TYPE_DBFIELD:
		case OBJECT_TYPE_MAPDBFIELD:
		case OBJECT_TYPE_MAPTEXTFIELD:
		case OBJECT_TYPE_SYSFIELD:
		case OBJECT_TYPE_PARAMFIELD:
		case OBJECT_TYPE_LABEL:
		case OBJECT_TYPE_MAPADDTEXTFIELD:
		case OBJECT_TYPE_COMPONENTTITLE:
		case OBJECT_TYPE_REFPARAMFIELD:
			objectType = type;
			break;
		default:
			break;
		}
		this.simpleComponentLogic = ObjectLogicFactory
				.getSimpleComponentLogic();

	}

	/**
	 * Action type 4 routes doAtomicAction to edit; both flags start false until edit runs.
	 */
	private void prepareEdit(int editType) {
		this.actionType = 4;
		this.editType = editType;
		this.undoable = false;
		this.redoable = false;
	}

	public void prepareToCreate(int type, String fieldName,
			String fieldCaption, int containerId) {
		prepare(1, type);
		this.simpleFieldName = fieldName;
		this.fieldText = fieldCaption;
		this.createParam = containerId;
	}

	public void prepareToFormatComponentTitle(JRObjectTemplate xComp,
			DisplayFieldInfo dataContainerLogic) {
		prepareEdit(EDIT_FIELD_FORMAT_COMPONENT_TITLE);
		this.creation = xComp.getTitleObject();
		this.dataContainerLogic = dataContainerLogic;
		this.formatTitle = xComp;

		// The data set is found from the title's data container, and the info is built with a null
		// first argument. This must run before doAtomicAction, because afterwards the title is
		// already reformatted and the snapshot would hold the new state.
		fieldDisplayInfos = new LinkedList();
		fieldDisplayInfos.add(ObjectLogicFactory.getTableLogic()
				.getFieldDisplayInfo(
						null,
						ObjectLogicFactory
								.getDataContainerLogic()
								.getUsedDataSet(
										ObjectLogicFactory
												.getDataContainerLogic()
												.getDataContainer(
														creation,
														true)),
						creation));
	}

	/**
	 * Action type 1 comes from prepareToCreate and 4 from prepareEdit; any other type returns
	 * result unchanged.
	 */
	protected Object doAtomicAction() {
		switch (actionType) {
		case 1:
			create();
			result = creation;
			break;
		case 4:
			edit();
			break;
		}
		return result;
	}

	/**
	 * Each case passes its own kind code together with the stored caption, name and container id.
	 * A type with no case leaves creation unchanged.
	 */
	public void create() {
		switch (objectType) {
		case OBJECT_TYPE_SYSFIELD:
			creation = simpleComponentLogic.createSimpleField(fieldText,
					simpleFieldName, 37,
					createParam);
			break;
		case OBJECT_TYPE_PARAMFIELD:
			creation = simpleComponentLogic.createSimpleField(fieldText,
					simpleFieldName, 45,
					createParam);
			break;
		case OBJECT_TYPE_DBFIELD:
			creation = simpleComponentLogic.createSimpleField(fieldText,
					simpleFieldName, 10,
					createParam);
			break;
		case OBJECT_TYPE_MAPDBFIELD:
			creation = simpleComponentLogic.createSimpleField(fieldText,
					simpleFieldName, 60,
					createParam);
			break;
		case OBJECT_TYPE_MAPTEXTFIELD:
			creation = simpleComponentLogic.createSimpleField(fieldText,
					simpleFieldName, 59,
					createParam);
			break;
		case OBJECT_TYPE_MAPADDTEXTFIELD:
			creation = simpleComponentLogic.createSimpleField(fieldText,
					simpleFieldName,
					323, createParam);
			break;
		case OBJECT_TYPE_LABEL:
			creation = simpleComponentLogic.createSimpleField(fieldText,
					simpleFieldName, 9,
					createParam);
			break;
		case OBJECT_TYPE_COMPONENTTITLE:
			creation = simpleComponentLogic.createSimpleField(fieldText,
					simpleFieldName,
					343,
					createParam);
			break;
		case OBJECT_TYPE_REFPARAMFIELD:
			creation = simpleComponentLogic
					.createSimpleField(
							fieldText,
							simpleFieldName,
							344,
							createParam);
			break;
		}
	}

	public Object getCreation() {
		return creation;
	}

	/**
	 * Marks the action undoable after the switch, whether or not editType matched a case.
	 */
	public void edit() {
		switch (editType) {
		case EDIT_FIELD_FORMAT_COMPONENT_TITLE:
			applyFormatTitle();
			result = formatTitle;
			break;
		}
		undoable = true;
	}

	public AtomicAction getConverse() {
		return null;
	}

	public boolean isRedoable() {
		return redoable;
	}

	public boolean isUndoable() {
		return undoable;
	}

	/**
	 * Reruns edit, which formats the title again from dataContainerLogic and sets undoable.
	 */
	public Object redo() {
		edit();
		return result;

	}

	/**
	 * For a title edit, reformats from the saved info and swaps the flags. Any other edit type
	 * returns creation without changing state.
	 */
	public Object undo() {
		switch (editType) {
		case EDIT_FIELD_FORMAT_COMPONENT_TITLE:
			revertFormatTitle();
			redoable = true;
			undoable = false;
			return formatTitle;
		default:
			return creation;
		}
	}

	/**
	 * The old title is read before formatTitle runs, so the result entry can pair the object
	 * before and after. rstInfo is cleared so it holds only this step's change.
	 */
	private void applyFormatTitle() {
		JetRptTitleTextField oldOne = formatTitle.getTitleObject();
		JetRptTitleTextField changedTitle = ObjectLogicFactory
				.getTableLogic().formatTitle(formatTitle,
						dataContainerLogic).getTitleObject();
		rstInfo.clear();
		ActionResultInfo rst = buildResult(oldOne, changedTitle);
		if (rst != null)
			rstInfo.add(rst);
	}

	private void revertFormatTitle() {
		JetRptTitleTextField oldOne = formatTitle.getTitleObject();
		DisplayFieldInfo fieldDisplayInfo = (DisplayFieldInfo) fieldDisplayInfos
				.get(0);
		JetRptTitleTextField changedTitle = ObjectLogicFactory
				.getTableLogic().formatTitle(formatTitle,
						fieldDisplayInfo).getTitleObject();
		rstInfo.clear();
		ActionResultInfo rst = buildResult(oldOne, changedTitle);
		if (rst != null)
			rstInfo.add(rst);
	}

	/**
	 * Picks the operation by which side is missing. Both present gives 3 on the old object, only
	 * the new one gives 1, only the old one gives 2, and neither gives no entry.
	 */
	private ActionResultInfo buildResult(JetRptField oldComp,
			JetRptField newComp) {
		if (oldComp == null && newComp == null)
			return null;
		ActionResultInfo rst = null;
		if (oldComp != null && newComp != null) {
			rst = new ActionResultInfo(oldComp);
			rst.setOperation(3);
		} else if (oldComp == null) {
			rst = new ActionResultInfo(newComp);
			rst.setOperation(1);
		} else if (newComp == null) {
			rst = new ActionResultInfo(oldComp);
			rst.setOperation(2);
		} else
			return null;

		rst.setParentcomponent((JetObject) formatTitle.getParent());
		return rst;
	}

}
