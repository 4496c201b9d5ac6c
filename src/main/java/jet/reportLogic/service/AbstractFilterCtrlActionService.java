/*
 * Keeps two histories of filter-control values, one for ordinary filter controls (navType 0) and
 * one for built-in filter controls (navType 1), each a StackNavigatorInfo created only when first
 * needed. Calls that take a control route to a history by fc.isBuildInFilterCtrl() and address
 * values by the key the subclass gives from getFCKey. Values are read back either as plain lists
 * of strings or as IOnScreenFilterValue objects, converting between the two shapes. Cursor calls
 * move, query or reset a history by navType. backupNavigatorInfo and restoreNavigatorInfo snapshot
 * and reapply one history together with the current values of the other.
 */
package jet.reportLogic.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptFilterControl;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.objectInfo.NavigatorInfo;
import jet.reportLogic.objectInfo.OnScreenFilterValue;

abstract public class AbstractFilterCtrlActionService implements
		IFilterCtrlActionService {
	/**
	 * Stack size handed to every StackNavigatorInfo this service creates; it is fixed by the
	 * constructor.
	 */
	private int stackSize = 0;
	private NavigatorInfo normalNavigatorInfo;
	/**
	 * Holds the built-in filter controls' history (navType 1); it stays null until
	 * initializeFCValue, createNavigatorInfo(1) or a write to a built-in control creates it.
	 */
	private NavigatorInfo backwardFilterCtrlValue;

	@SuppressWarnings("unchecked")
	public AbstractFilterCtrlActionService(int stackSize) {
		super();
		this.stackSize = stackSize;
	}

	/**
	 * Sets the stack size and starting values once at construction, so each lazily created history
	 * starts with the same settings.
	 */
	private class StackNavigatorInfo extends NavigatorInfo {

		private StackNavigatorInfo(int stackSize, HashMap currentValue) {
			super.setStackSize(stackSize);
			super.setCurrentValues(currentValue);
		}
	}

	/**
	 * The same map instance is passed as starting values to every StackNavigatorInfo created here.
	 */
	@SuppressWarnings("unchecked")
	private HashMap emptyValues = new HashMap();

	private boolean isBuildIn(JetRptFilterControl fc) {
		return fc.isBuildInFilterCtrl();
	}

	/**
	 * Returns null when the matching history does not exist yet, when no value is stored, or when
	 * the value is select-all or reversed; otherwise it returns a list of strings.
	 */
	@SuppressWarnings("unchecked")
	public List getFilterCtrlValue(JetRptFilterControl fc) {
		Object ret = null;
		if (isBuildIn(fc)) {
			ret = backwardFilterCtrlValue == null ? null
					: backwardFilterCtrlValue.getValue(getFCKey(fc));
		} else
			ret = normalNavigatorInfo == null ? null : normalNavigatorInfo
					.getValue(getFCKey(fc));
		return getValueList(ret);
	}

	@SuppressWarnings( { "unchecked" })
	private List getValueList(Object value) {
		if (value instanceof IOnScreenFilterValue) {
			if (((IOnScreenFilterValue) value).isSelectAll()
					|| ((IOnScreenFilterValue) value).isReverse())
				return null;
			List fvlist = ((IOnScreenFilterValue) value).getValues();
			if (fvlist != null) {
				List ret = new ArrayList();
				for (Iterator it = fvlist.iterator(); it.hasNext();) {
					String[] one = (String[]) it.next();
					ret.add(one[0]);
				}
				return ret;
			} else
				return null;
		} else if (value instanceof List) {

			ArrayList ret = new ArrayList();
			for (Iterator it = ((List) value).iterator(); it.hasNext();){
				Object obj = it.next();
				if(obj instanceof String)
					ret.add(obj);
			}
			return ret;
		} else
			return null;
	}

	@SuppressWarnings("unchecked")
	private IOnScreenFilterValue toFilterValue(Object value) {
		if (value instanceof IOnScreenFilterValue) {
			return (IOnScreenFilterValue) value;
		} else if (value instanceof List) {
			List fvlist = new ArrayList();
			for (Iterator it = ((List) value).iterator(); it.hasNext();){
				Object obj = it.next();
				if(obj instanceof String)
					fvlist.add(new String[]{(String) obj});
			}
			return new OnScreenFilterValue(false, fvlist, false);
		} else if (value == null) {
			return new OnScreenFilterValue(true, null, false);
		} else
			return null;
	}

	/**
	 * Returns null for filters that are not JetRptFilterControl. Unlike getFilterCtrlValue, a
	 * missing value is passed through toFilterValue(null), so the caller receives the value built
	 * for null rather than null itself.
	 */
	public IOnScreenFilterValue getOnScreenFilterValue(OnScreenFilter fc) {
		if (!(fc instanceof JetRptFilterControl))
			return null;
		Object ret = null;
		if (isBuildIn((JetRptFilterControl) fc)) {
			ret = backwardFilterCtrlValue == null ? null
					: backwardFilterCtrlValue.getValue(getFCKey((JetRptFilterControl) fc));
		} else {
			ret = normalNavigatorInfo == null ? null : normalNavigatorInfo
					.getValue(getFCKey((JetRptFilterControl) fc));
		}
		return toFilterValue(ret);
	}

	// 0: normal navigation, 1: build-in filter control navigation
	private NavigatorInfo getNavigatorInfo(int navType) {
		switch (navType) {

		case 0:
			return normalNavigatorInfo;
		case 1:
			return backwardFilterCtrlValue;
		default:
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public void initializeFCValue(HashMap fcValue) {
		for (Iterator it = fcValue.keySet().iterator(); it.hasNext();) {
			JetRptFilterControl filterControl = (JetRptFilterControl) it.next();
			if (filterControl == null)
				continue;
			if (isBuildIn(filterControl)) {
				if (backwardFilterCtrlValue == null)
					backwardFilterCtrlValue = new StackNavigatorInfo(
							stackSize, emptyValues);
				backwardFilterCtrlValue.initialize(getFCKey(filterControl), fcValue
						.get(filterControl));
			} else {
				if (normalNavigatorInfo == null)
					normalNavigatorInfo = new StackNavigatorInfo(stackSize,
							emptyValues);
				normalNavigatorInfo.initialize(getFCKey(filterControl), fcValue
						.get(filterControl));
			}
		}
	}

	/**
	 * Creates the requested history only if it is missing and otherwise returns the existing one,
	 * so repeated calls share one instance; unknown navTypes give null.
	 */
	public NavigatorInfo createNavigatorInfo(int navType) {
		switch (navType) {

		case 0:
			if (normalNavigatorInfo == null)
				normalNavigatorInfo = new StackNavigatorInfo(stackSize, emptyValues);
			return normalNavigatorInfo;
		case 1:
			if (backwardFilterCtrlValue == null)
				backwardFilterCtrlValue = new StackNavigatorInfo(stackSize, emptyValues);
			return backwardFilterCtrlValue;
		default:
			return null;
		}
	}

	public boolean canBackward(int navType) {
		NavigatorInfo nav = null;
		if (navType == 0)
			nav = normalNavigatorInfo;
		else if (navType == 1)
			nav = backwardFilterCtrlValue;
		// Index -1 means no step is left to go back to. With size 3, index 0 allows both backward
		// and forward, while index 2 allows backward only.
		return nav == null ? false : nav.getCurrentIndex() >= 0;
	}

	public boolean canForward(int navType) {
		NavigatorInfo nav = null;
		if (navType == 0)
			nav = normalNavigatorInfo;
		else if (navType == 1)
			nav = backwardFilterCtrlValue;
		// Forward is possible while the index is below the last position, size minus one.
		return nav == null ? false : nav.getCurrentIndex() < nav.size() - 1;
	}

	/**
	 * Turns a key stored in a history back into a control; getFCByCusor depends on it being the
	 * inverse of getFCKey.
	 */
	abstract public JetRptFilterControl getFC(Object key);

	/**
	 * Supplies the key under which a control's value is stored and looked up in both histories.
	 */
	abstract public Object getFCKey(JetRptFilterControl fc);

	@SuppressWarnings("unchecked")
	abstract public List getAppliedDCs(List fcValue);

	@SuppressWarnings("unchecked")
	abstract public List getNavigations();

	public boolean isAvailableNavigation(int navType) {
		NavigatorInfo nav = getNavigatorInfo(navType);
		return nav != null;
	}

	/**
	 * Clears one control's value in the history for its kind, and does nothing if that history was
	 * never created.
	 */
	public void clearFilterCtrlValue(JetRptFilterControl fc) {
		int navType = 0;
		if (fc.isBuildInFilterCtrl())
			navType = 1;
		NavigatorInfo nav = getNavigatorInfo(navType);
		if (nav != null)
			nav.clearFilterCtrlValue(getFCKey(fc));
	}

	public void clearAllFilterCtrlValue(int navType) {
		NavigatorInfo nav = getNavigatorInfo(navType);
		if (nav != null)
			nav.clearFilterCtrlValue();
	}

	/**
	 * Picks the history from the control's kind and creates it if needed, so a first write always
	 * succeeds.
	 */
	public void setFilterCtrlValue(JetRptFilterControl fc,
			IOnScreenFilterValue fcValue) {
		int navType = 0;
		if (fc.isBuildInFilterCtrl())
			navType = 1;
		NavigatorInfo nav = getNavigatorInfo(navType);
		if (nav == null)
			nav = this.createNavigatorInfo(navType);
		nav.setValue(getFCKey(fc), fcValue);
	}

	/**
	 * Unlike setFilterCtrlValue, the history comes from the navType argument rather than the
	 * control's kind, and the refers map is passed along with the value.
	 */
	@SuppressWarnings("unchecked")
	public void changeFilterCtrlValue(JetRptFilterControl fc,
			IOnScreenFilterValue fcValue, Map refers, int navType) {
		NavigatorInfo nav = getNavigatorInfo(navType);
		if (nav == null)
			nav = this.createNavigatorInfo(navType);
		nav.setValue(getFCKey(fc), fcValue, refers);
	}

	public void forward(int navType) {
		NavigatorInfo nav = getNavigatorInfo(navType);
		if (nav == null)
			return;
		nav.forwardFilterCtrlValue();
	}

	public int getNavigatiorCursor(int navType) {
		NavigatorInfo nav = getNavigatorInfo(navType);
		// Integer.MAX_VALUE marks a history that does not exist, so callers comparing the cursor
		// with a size should check isAvailableNavigation first.
		if (nav == null)
			return Integer.MAX_VALUE;
		return nav.getCurrentIndex();
	}

	public int getNavigationSize(int navType) {
		NavigatorInfo nav = getNavigatorInfo(navType);
		if (nav == null)
			return Integer.MAX_VALUE;
		return nav.size();
	}

	public void setNavigatorCursor(int navType, int cursor) {
		NavigatorInfo nav = getNavigatorInfo(navType);
		if (nav == null)
			return;
		nav.setCurrentIndex(cursor);
	}

	/**
	 * Reads the key stored at position curPos and resolves it through the subclass's getFC; it
	 * returns null when the history is missing.
	 */
	public JetRptFilterControl getFCByCusor(int navType, int curPos) {
		NavigatorInfo nav = getNavigatorInfo(navType);
		if (nav != null) {
			Object key = nav.getFilterCtrlName(curPos);
			return getFC(key);
		} else
			return null;
	}

	public void backward(int navType) {
		NavigatorInfo nav = getNavigatorInfo(navType);
		if (nav == null)
			return;
		nav.backwardFilterCtrlValue();
	}

	@SuppressWarnings("unchecked")
	public List backupNavigatorInfo(int navType) {
		List ret = new ArrayList();
		List normal = null;
		List filterCtrl = null;
		HashMap currentValue = null;
		NavigatorInfo navigatorInfo = getNavigatorInfo(navType);
		switch (navType) {
		case 0:
			if (navigatorInfo == null) {
				navigatorInfo = getNavigatorInfo(1);
				currentValue = navigatorInfo == null ? null : navigatorInfo
						.getCurrentValues();
			} else {
				normal = navigatorInfo.getNavigatorStackInfo();
			}
			break;
		case 1:
			if (navigatorInfo == null) {
				navigatorInfo = getNavigatorInfo(0);
				currentValue = navigatorInfo == null ? null : navigatorInfo
						.getCurrentValues();
			} else
				filterCtrl = navigatorInfo.getNavigatorStackInfo();
			break;
		default:
			return null;
		}
		ret.add(normal);
		ret.add(filterCtrl);
		ret.add(currentValue);
		return ret;
	}

	@SuppressWarnings("unchecked")
	public void restoreNavigatorInfo(int navType, List nav) {
		List normal = (List) nav.get(0);
		List filterCtrl = (List) nav.get(1);
		HashMap currentValue = (HashMap) nav.get(2);
		List refreshSubject = null;
		switch (navType) {
		case 0:
			refreshSubject = normal;
			break;
		case 1:
			refreshSubject = filterCtrl;
			break;
		default:
			return;
		}

		NavigatorInfo subject = null;
		subject = getNavigatorInfo(navType);
		if (refreshSubject != null) {
			if (subject != null)
				subject.refreshNavigatorStackInfo(refreshSubject);
		} else if (subject != null)
			subject.clearFilterCtrlValue();
		// Stored current values go back to the other history, the same one backupNavigatorInfo
		// read them from.
		if (currentValue != null) {
			switch (navType) {
			case 0:
				subject = getNavigatorInfo(1);
				break;
			case 1:
				subject = getNavigatorInfo(0);
				break;
			default:
				return;
			}
			if (subject != null)
				subject.refreshCurrentValues(currentValue);

		}
	}
}
