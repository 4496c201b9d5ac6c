/*
 * Switches which report sections are suppressed or invisible when a data container's go-to
 * position changes, and can reverse each switch. One of the prepare methods must be called first.
 * It chooses the mode and target, lets setup snapshot the flags of the container's sections, and
 * records the old and new GoToInfo. doAtomicAction and redo call edit, which stores the new
 * GoToInfo in the service and runs the mode's apply method; undo stores the old GoToInfo and
 * restores the snapshot. Each of these ends by rebuilding the result info list.
 */
package jet.reportLogic.action;

import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.groupengine.GroupModel;
import jet.ireport.IDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.GoToActionService;
import jet.rptservice.engine.infocenter.GoToInfo;

/**
 * This class encapsulates some operations of <code>GoTo</code> service. All
 * methods in this class are atomic and can be executed or be undone.
 */
public class GoToAction extends AtomicAction implements Editable, UndoRedoable
{

	/**
	 * Mode codes chosen by the prepare methods. edit and undo switch on them, and addResultInfo
	 * reports only EDIT_GOTO and EDIT_LINKTODETAIL.
	 */
	public static final int EDIT_GODOWN = 126;
	public static final int EDIT_GOUP = 127;
	public static final int EDIT_GOTO = 128;
	public static final int EDIT_GOTODETAIL = 129;
	public static final int EDIT_LINKTODETAIL = 130;

	private IDataContainer dataContainer;

	private JetRptObject target;

	/**
	 * Both tables map a section in the container's root tree to a two-element array {suppressed,
	 * invisible}. allSections holds each matched section's own flags and is what undo restores.
	 * savedStates holds flags read from the matching report-side object: for every match in
	 * EDIT_GOTO, and only for the target's direct children in EDIT_GOUP.
	 */
	private java.util.Hashtable allSections;
	private java.util.Hashtable savedStates;
	private GoToActionService service;

	// undo information
	private GoToInfo previousInfo;
	// execute information
	private GoToInfo newInfo;

	private int mode;

	/**
	 * executed is set by doAtomicAction and redo and cleared by undo, and undone is the opposite;
	 * together they drive isUndoable and isRedoable.
	 */
	private boolean executed;
	private boolean undone;

	public GoToAction()
	{
		super(-1);
	}

    private void initAction(int type)
    {
        this.actionType = type;
        this.undone = false;
        executed = false;
    }


	/**
	 * Rebuilds all per-action state, so a single instance can be prepared again for a new
	 * navigation; both flags are reset and both tables start empty.
	 */
	private void setup(int mode, Object parent, Object child,
			GoToActionService service)
	{
		this.initAction(4);
		this.mode = mode;
		this.dataContainer = (IDataContainer)parent;
		this.target = (JetRptObject)child;
		this.service = service;

		this.allSections = new java.util.Hashtable();
		this.savedStates = new java.util.Hashtable();

		java.util.Vector sections = new java.util.Vector();

		JetObject parentRoot = JetObject.getRoot((JetObject)dataContainer);

		// The container is looked up by instance name in the report, and that object supplies the
		// section list.
		JetObject parentContainer = service.getReport().nameToObject(
				dataContainer.getInstName());

		if (parentContainer instanceof JetRptSectionObject)
		{
			sections = ((JetRptSectionObject)parentContainer).getSections();
		}
		else if (parentContainer instanceof JetRptNewTable)
		{
			sections = ((JetRptNewTable)parentContainer).getSections();
		}
		else
		{
			// Any other container type leaves both tables empty, so the apply and undo methods
			// then change no section flags; only the GoToInfo is still swapped.
			return;
		}

		JetRptPagePanel pagePanel = ObjectLogicFactory.getPageLogic().getPage(
				(JetObject)dataContainer);
		java.util.Vector sectionsOnPage = new java.util.Vector();
		ObjectLogicFactory.getBasicComponentLogic()
				.getAllPosterityComponentByClass(pagePanel,
						JetRptSection.class, sectionsOnPage);

		// Sections found anywhere under the container's page are added to the list; a section that
		// appears twice is saved under the same key again, overwriting the entry.
		sections.addAll(sectionsOnPage);

		for (int i = 0; i < sections.size(); i++)
		{
			JetObject section = (JetObject)sections.get(i);

			// Each section is matched by instance name in the container's root tree; sections
			// without a match are never tracked or changed.
			JetObject sameSection = parentRoot.nameToObject(section
					.getInstName());
			if (sameSection == null)
			{
				continue;
			}

			if (mode == EDIT_GOTO)
			{
				saveSectionState(savedStates, sameSection, section);
			}
			else if (mode == EDIT_GOUP)
			{
				if (target.getChildren().contains(sameSection))// target's children
				{
					saveSectionState(savedStates, sameSection, section);
				}
			}

			// Saved in every mode, so undo can restore any section the apply methods may touch.
			saveSectionState(allSections, sameSection, sameSection);
		}
	}

	/**
	 * Before invoke the method <code>doAction()</code>, this method should
	 * be invoked to make preparation.
	 * 
	 * @param source
	 *            The component cause this action
	 * @param parent
	 *            The component will be effected by this action
	 * @param child
	 *            The target of this action
	 * @param service
	 *            Go To Service which will execute the action
	 */
	public void prepareToGoTo(Object source, Object parent, Object child,
			GoToActionService service, int[] levels, DbValue[] values)
	{
		this.setup(GoToAction.EDIT_GOTO, parent, child, service);

		this.previousInfo = service.getGoToInfo(dataContainer
				.getInstName());
		if (previousInfo == null)
		{
			previousInfo = new GoToInfo();
		}

		// A null or single-level path gives an empty GoToInfo. For example, levels {0} stores an
		// empty GoToInfo, while {0, 2} stores the levels and values with the flag false.
		if ((levels == null) || (levels.length <= 1))
		{
			this.newInfo = new GoToInfo();
		}
		else
		{
			this.newInfo = new GoToInfo(levels, values, false);
		}
	}

	public void prepareToGoToDetail(Object source, Object parent, Object child,
			GoToActionService service, int[] levels, DbValue[] values)
	{
		if (child instanceof JetRptSectionObject)
		{
			// For a section object, the target becomes its page, whose children are the sections
			// applyDetail works on.
			child = ((JetRptSectionObject)child).getPage();
		}

		this.setup(GoToAction.EDIT_GOTODETAIL, parent, child, service);

		this.previousInfo = service.getGoToInfo(dataContainer
				.getInstName());
		if (previousInfo == null)
		{
			previousInfo = new GoToInfo();
		}

		this.newInfo = new GoToInfo(levels, values, true);
	}

	public void prepareToGoDown(Object source, Object parent, Object child,
			GoToActionService service, int[] levels, DbValue[] values)
	{
		this.setup(GoToAction.EDIT_GODOWN, parent, child, service);

		this.previousInfo = service.getGoToInfo(dataContainer
				.getInstName());
		if (previousInfo == null)
		{
			previousInfo = new GoToInfo();
		}

		this.newInfo = new GoToInfo(levels, values, true);
	}

	public void prepareToGoUp(Object source, Object parent, Object child,
			GoToActionService service, int[] levels, DbValue[] values)
	{
		this.setup(GoToAction.EDIT_GOUP, parent, child, service);

		this.previousInfo = service.getGoToInfo(dataContainer
				.getInstName());
		if (previousInfo == null)
		{
			previousInfo = new GoToInfo();
		}

		this.newInfo = new GoToInfo(levels, values, true);
	}

	public void prepareToLinkToDetail(Object source, Object child,
			GoToActionService service, int[] levels, DbValue[] values)
	{
		// Here the child is both the container whose GoToInfo changes and the source of the group
		// model.
		IDataContainer dcParent = (IDataContainer)child;

		GroupModel gm = service.getGroupModel(dcParent
				.getInstName());

		// levels must be non-empty, and a group whose index equals the last level must exist in
		// the chain. For example, levels {0, 3} selects the group with index 3.
		JetRptGroupPanel panel = this.findGroupPanel(gm, levels[levels.length - 1]);

		// The target is the report's object found by the panel's own instance name, so it matches
		// the tree setup searches.
		this.setup(GoToAction.EDIT_LINKTODETAIL, child, (JetRptGroupPanel)service
				.getReport().nameToObject(panel.getInstNameDirectly()),
				service);

		this.previousInfo = service.getGoToInfo(dcParent
				.getInstName());
		if (previousInfo == null)
		{
			previousInfo = new GoToInfo();
		}

		this.newInfo = new GoToInfo(levels, values, false);
	}

	/**
	 * Walks the group model chain through nextToMe and returns the creator of the first model
	 * whose group index matches, or null if none matches.
	 */
	private JetRptGroupPanel findGroupPanel(GroupModel gm, int index)
	{
		if (gm == null)
		{
			return null;
		}
		
		while (gm != null)
		{
			if (gm.getGroupIndex() == index)
			{
				return ((JetRptGroupPanel)gm.getModelCreater());
			}
			gm = gm.nextToMe();
		}
		return null;

	}

	@Override
	protected Object doAtomicAction()
	{
		this.edit();
		this.executed = true;
		// The container is returned as the affected component, as undo and redo also do.
		return this.dataContainer;
	}

	/**
	 * Does nothing.
	 */
	protected void export()
	{
		;
	}

	/**
	 * Stores the new go-to information and updates the section states.
	 */
	@Override
	public void edit()
	{
		// The GoToInfo is stored before any section flags change, and this step is the same in
		// every mode.
		this.service.setGoToInfo(dataContainer.getInstName(), this.newInfo);

		switch (mode)
		{
			case EDIT_GODOWN:
				this.applyDown();
				break;

			case EDIT_GOUP:
				this.applyUp();
				break;

			case EDIT_GOTO:
				this.goToSections();
				break;

			case EDIT_GOTODETAIL:
				this.applyDetail();
				break;
			case EDIT_LINKTODETAIL:
				this.applyLinkToDetail();
				break;
			default:
				break;
		}
		addResultInfo(mode);
	}

	/**
	 * Restores the previous go-to information and section states.
	 */
	@Override
	public Object undo()
	{
		// The previous GoToInfo, or an empty one if the service had none, is put back before the
		// snapshot is restored.
		this.service.setGoToInfo(dataContainer.getInstName(), this.previousInfo);

		switch (mode)
		{
			case EDIT_GODOWN:
				this.undoDown();
				break;

			case EDIT_GOUP:
				this.undoUp();
				break;

			case EDIT_GOTO:
				this.restoreSavedStates();
				break;

			case EDIT_GOTODETAIL:
				this.undoDetail();
				break;
			case EDIT_LINKTODETAIL:
				this.undoLinkToDetail();
				break;
			default:
				break;
		}
		addResultInfo(mode);
		

		this.executed = false;
		this.undone = true;
		return this.dataContainer;
	}

	/**
	 * Executes the action again.
	 */
	@Override
	public Object redo()
	{
		this.edit();
		this.executed = true;
		this.undone = false;
		return this.dataContainer;
	}

	/**
	 * @return always <code>null</code>.
	 */
	@Override
	public AtomicAction getConverse()
	{
		return null;
	}

	/**
	 * @return <code>true</code> if this action has been executed.
	 */
	@Override
	public boolean isUndoable()
	{
		return this.executed;
	}

	/**
	 * @return <code>true</code> if this action has been undone.
	 */
	@Override
	public boolean isRedoable()
	{
		return this.undone;
	}

	/**
	 * With no target, the report-side flags are copied onto every section. Otherwise, the target's
	 * direct children are shown, sections deeper under it take their report-side flags, and all
	 * others are hidden. In EDIT_GOTO, every allSections key also has a savedStates entry.
	 */
	private void goToSections()
	{
		if (this.target == null)
		{
			java.util.Enumeration keys = this.savedStates.keys();
			while (keys.hasMoreElements())
			{
				JetRptSection section = (JetRptSection)keys.nextElement();
				boolean[] state = (boolean[])this.savedStates.get(section);
				this.setSectionState(section, state[0], state[1]);
			}

		}
		else// go to
		{
			java.util.Vector sections = new java.util.Vector();
			this.collectSections(sections, this.target);

			java.util.Enumeration keys = this.allSections.keys();
			while (keys.hasMoreElements())
			{
				JetRptSection section = (JetRptSection)keys.nextElement();

				boolean isTarget = this.target.getChildren().contains(section);
				boolean exists = sections.contains(section);

				if (isTarget)
				{
					this.setSectionState(section, false, false);
				}
				else if (exists)
				{
					boolean[] state = (boolean[])this.savedStates.get(section);
					this.setSectionState(section, state[0], state[1]);
				}
				else
				{
					this.setSectionState(section, true, true);
				}
			}
		}
	}

	/**
	 * Every apply method changes only sections that are allSections keys, so writing back every
	 * entry fully reverses any mode. Iteration order does not matter, because each section is set
	 * on its own.
	 */
	private void restoreSavedStates()
	{
		java.util.Enumeration keys = this.allSections.keys();
		while (keys.hasMoreElements())
		{
			JetRptSection section = (JetRptSection)keys.nextElement();
			boolean[] state = (boolean[])this.allSections.get(section);
			this.setSectionState(section, state[0], state[1]);
		}
	}

	/**
	 * Like goToSections, except that sections deeper under the target are left unchanged unless
	 * they are detail panels, which are shown.
	 */
	private void applyDetail()
	{
		java.util.Vector sections = new java.util.Vector();
		this.collectSections(sections, this.target);

		java.util.Enumeration keys = this.allSections.keys();
		while (keys.hasMoreElements())
		{
			JetRptSection section = (JetRptSection)keys.nextElement();
			boolean isTarget = this.target.getChildren().contains(section);
			boolean exists = sections.contains(section);
			if (isTarget)
			{
				this.setSectionState(section, false, false);
			}
			else if (exists)
			{
				// Detail panels below the target become visible.
				if (section instanceof JetRptDetailPanel)
				{
					this.setSectionState(section, false, false);
				}
			}
			else
			{
				this.setSectionState(section, true, true);
			}
		}
	}

	private void undoDetail()
	{
		this.restoreSavedStates();
	}

	/**
	 * Shows the target's direct children, hides sections outside the target, and leaves deeper
	 * sections with their current flags.
	 */
	private void applyDown()
	{
		java.util.Vector sections = new java.util.Vector();
		this.collectSections(sections, this.target);

		java.util.Enumeration keys = this.allSections.keys();
		while (keys.hasMoreElements())
		{
			JetRptSection section = (JetRptSection)keys.nextElement();

			boolean isTarget = this.target.getChildren().contains(section);
			boolean exists = sections.contains(section);

			if (isTarget)
			{
				this.setSectionState(section, false, false);
			}
			else if (!exists)
			{
				this.setSectionState(section, true, true);
			}
		}
	}

	private void undoDown()
	{
		this.restoreSavedStates();
	}

	/**
	 * Shows the direct children of the target's parent and hides sections outside that parent. The
	 * target's own children go back to the flags setup saved for them in EDIT_GOUP, and other
	 * sections under the parent keep their flags.
	 */
	private void applyUp()
	{
		java.util.Vector sections = new java.util.Vector();
		this.collectSections(sections, (JetObject)this.target.getParent());

		java.util.Enumeration keys = this.allSections.keys();
		while (keys.hasMoreElements())
		{
			JetRptSection section = (JetRptSection)keys.nextElement();

			boolean isTarget = ((JetObject)this.target.getParent())
					.getChildren().contains(section);
			boolean isDescendant = this.target.getChildren().contains(section);
			boolean exists = sections.contains(section);

			if (isTarget)
			{
				this.setSectionState(section, false, false);
			}
			else if (isDescendant)
			{
				boolean[] state = (boolean[])this.savedStates.get(section);
				this.setSectionState(section, state[0], state[1]);
			}
			else if (!exists)
			{
				this.setSectionState(section, true, true);
			}
		}
	}

	private void undoUp()
	{
		this.restoreSavedStates();
	}

	/**
	 * Shows every section anywhere under the target and hides every other tracked section.
	 */
	private void applyLinkToDetail()
	{
		java.util.Vector sections = new java.util.Vector();
		this.collectSections(sections, this.target);

		java.util.Enumeration keys = this.allSections.keys();
		while (keys.hasMoreElements())
		{
			JetRptSection section = (JetRptSection)keys.nextElement();

			boolean isTarget = this.target.getChildren().contains(section);
			boolean exists = sections.contains(section);

			if (isTarget)
			{
				this.setSectionState(section, false, false);
			}
			else if (exists)
			{
				this.setSectionState(section, false, false);
			}
			else
			{
				this.setSectionState(section, true, true);
			}
		}
    }

    private void undoLinkToDetail()
	{
		this.restoreSavedStates();
	}

	/**
	 * Ignores non-section objects. The key and the flag source may differ: setup keys by the
	 * root-tree copy but may read flags from the report's copy.
	 */
	private void saveSectionState(java.util.Hashtable states, JetObject key,
			JetObject section)
	{
		if (section instanceof JetRptSection)
		{
			states.put(key, new boolean[] {
					((JetRptSection)section).suppressed.booleanValue(),
					((JetRptSection)section).invisible.booleanValue() });
		}
	}

	/**
	 * Both flag properties are set before the view logic is notified, so each notification sees
	 * the final values.
	 */
	private void setSectionState(JetRptSection section, boolean suppressed,
			boolean invisible)
	{
		section.suppressed.set(suppressed);
		section.invisible.set(invisible);
		ObjectLogicFactory.getViewLogic().setProperty(section,
				section.suppressed);
		ObjectLogicFactory.getViewLogic().setProperty(section,
				section.invisible);
	}

	/**
	 * Descends only through group panels; sections nested inside other kinds of children are not
	 * collected.
	 */
	private void collectSections(java.util.Vector sections, JetObject parent)
	{
		java.util.Vector children = parent.getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			JetObject child = (JetObject)children.get(i);
			if (child instanceof JetRptSection)
			{
				sections.add(child);
			}
			else if (child instanceof JetRptGroupPanel)
			{
				this.collectSections(sections, child);
			}
		}
	}

	private void addResultInfo(int mode)
	{
		// The list is cleared in every mode, so it stays empty for modes that add no entry.
		this.rstInfo.clear();
    	ActionResultInfo info = new ActionResultInfo((JetObject)dataContainer);
		info.setParentcomponent((JetObject)dataContainer);
		switch (mode )
		{
			case EDIT_GOTO:	
			 // EDIT_GOTO falls through to this case, so both modes add the same entry with action
			 // type 7.
			 case EDIT_LINKTODETAIL:
				info.setActionType(7);
				rstInfo.add(info);
				
		}
		
		
	}
}
