/*
 * Drives the top-level page loop of a report layout. On first use it scans the report's children
 * to build a body creator, an optional config text box creator and a title bar. It then lays out
 * one body page at a time, hands each page to the execute env and breaks the page, until the body
 * creator's state code reaches 0. Around each page it checks a CPU token with the page's time
 * minus recorded data I/O time. In multi-threaded DHTML on-demand mode it pauses the stream engine
 * until more pages are demanded. registerPage sorts page numbers into public, temporary and
 * per-creator, per-AUL sets, and makePageACL turns them into one page ACL.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSTextBox;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptReportBody;
import jet.report.lc.JetRptConfig;
import jet.report.lc.JetRptTitleBar;
import jet.reportset.JetRptReport;
import jet.rptengine.StreamEngine;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.security.DHTMLPageACL;
import jet.security.PageACL;
import jet.table.TableCreator;
import jet.util.CPUToken;
import jet.util.Propertiable;

public class ReportCreator extends AbstractCreator {

	JetRptReport report;
	/**
	 * Maps each non-public creator to its own Hashtable from AUL string to the SecurityInfo
	 * holding the pages that creator claimed under that AUL.
	 */
	private Hashtable creatorSecurity = new Hashtable();
	/**
	 * Pages any user may see; each new per-AUL SecurityInfo starts from a copy of it, and
	 * makePageACL merges it into all of them and stores it under a fixed key.
	 */
	private SecurityInfo publicInfo = new SecurityInfo("public");
	/**
	 * Pages registered with no creator whose number exceeds the global total page count;
	 * makePageACL moves them into publicInfo, and a non-public creator claiming such a page
	 * removes it from here.
	 */
	private SecurityInfo tempInfo = new SecurityInfo("temp");
	/**
	 * The non-public creator that has claimed the current page; startPageTiming clears it at each
	 * page start, so a second non-public creator on the same page raises a UserException.
	 */
	private AbstractCreator lockedCreator = null;

	/**
	 * Data I/O milliseconds reported through addDataIOTime during the current page; endPageTiming
	 * subtracts it from the page time and resets it to zero.
	 */
	private long dataIOTime = 0;
	private StreamEngine streamEngine = null;
	private ReportBodyCreator bodyCreator =  null;
	private TextBoxCreator configCreator = null;

	private CPUToken token = null;
	private long pageStartTime;

	public ReportCreator() {
	}

	public ReportCreator(JetRptReport report) {
		this.report = report;
	}

	/**
	 * Lays out the whole report in one call and always returns null, since each page reaches the
	 * output through append and breakPage on the env. The first call builds the creators; later
	 * calls skip init because bodyCreator is already set.
	 */
	public JRVisiableResult doLayout(boolean onlyGetSize) throws UserException,
			JRScheduleException, DSException, JRStopEngineException {
		boolean inTracePrint = true;
		JRLog.indent("report creator");
		if (bodyCreator == null) {
			init();
			layoutConfig();
			registerTitleBar();
		}

		do {
			// The layout thread must not run ahead of the page the viewer asked for.
			if (env.isDhtmlOnDemand() && !env.isSingleThread()) {
				if (JRLog.isTrace(6))
					JRLog.trace(6, 6300144, new Object[] {
							new Integer(env.getCurPageNum()),
							new Integer(env.getDemandPageNumber()),
							new Integer(env.getFilterSubIdx()),
							env.getInspectContainerList(), streamEngine, env });
				synchronized (this) {
					// Waits while the current page is past the demanded page, unless the engine is
					// stopping, no page is demanded (-1) or the value list is not ready; e.g.
					// current page 6 with demand 4 keeps waiting, waking at least every
					// CHECK_TOKEN ms to recheck.
					while (!env.beSotpping() && env.getDemandPageNumber() != -1
							&& env.getCurPageNum() > env.getDemandPageNumber()
							&& env.isValueListReady()) {
						if (JRLog.isTrace(6) && inTracePrint) {
							JRLog.trace(6, 6300145, new Object[] {
									new Integer(env.getCurPageNum()),
									new Integer(env.getDemandPageNumber()),
									new Integer(env.getFilterSubIdx()),
									env.getInspectContainerList(), streamEngine,	env });
							// Logs the wait only once per stretch; the flag is restored after the
							// wait ends so the matching end trace is written once.
							inTracePrint = false;
						}
						streamEngine.setPaused(true);
						try {
							wait(CHECK_TOKEN);
						} catch (InterruptedException e) {
							if (JRLog.isError(2))
								JRLog.error(2, e);
						}
					}
					// end while
					if (env.beSotpping()) {
						streamEngine.setPaused(false);
						throw new JRStopEngineException();
					}
				}
				if (!inTracePrint) {
					if (JRLog.isTrace(6))
						JRLog.trace(6, 6300146, new Object[]{
									new Integer(env.getCurPageNum()),
									new Integer(env.getDemandPageNumber()),
									new Integer(env.getFilterSubIdx()),
									env.getInspectContainerList(), streamEngine,
									env });
					inTracePrint = true;
				}
			}

			streamEngine.setPaused(false);
			startPageTiming();
			// A stop found here ends layout quietly: the env is stopped and faulted and null is
			// returned instead of throwing.
			if (env.beSotpping()) { // report is stopped.
				env.stop();
				env.fault();
				return null;
			}
			if (JRLog.isTrace(6))
				JRLog.trace(6, 6300003, new Object[] {
						bodyCreator });
			JRVisiableResult	res = bodyCreator.doLayout(false);

			boolean	forLCIgnored = false;
			boolean blankDSBody = false;
			if (res != null) {
				// Snapshots the body's current record into a column-name-to-value table on the
				// result; a column with no name is stored under the key "null", and duplicate
				// names keep the last column.
				JRecord record = bodyCreator.layoutManager.getCurrentRecord();
				int colCount = record.columnCount();
				Hashtable hasht = new Hashtable();
				for (int i = 0; i < colCount; i++) {
					DbValue value = record.getCell(i);
					String name = value.getColDesc().getColName();
					if (name == null) {
						name = "null";
					}
					hasht.put(name, value.clone());
				}
				res.setAllCompLevelValues(hasht);
				// Outside layout type 2, a blank body page after the first one on the current PP
				// is dropped: e.g. with getPageNumOnCurrentPP() returning 3 it is not appended,
				// and the page's children are removed instead of breaking the page, so the page
				// count does not advance.
				blankDSBody = (0 == ((DSBody) res).getChildren().size()) ? true : false;
				forLCIgnored = (env.getLayoutType() != 2) && blankDSBody && env.getPageNumOnCurrentPP() > 1;

				if (!forLCIgnored) {
					env.reflashTOCNodePageN(res);
					((ReportExecuteEnv) env).append(res);
					((DSContainer)res).setRoundingMode(env.getCurRoundingMode());
				}
			}
			if (JRLog.isTrace(6))
				JRLog.trace(6, 6300004, new Object[] {res});
			if (forLCIgnored) {
				if (JRLog.isTrace(6))
					JRLog.trace(6, 6300147);
				((ReportExecuteEnv) env).removeAllChildrenInPage();
			} else {
				((ReportExecuteEnv) env).setImgInfo();
				((ReportExecuteEnv) env).breakPage();
				env.incPageNumOnCurrentPP();
			}
			endPageTiming();
			// Layout type 2 makes a single pass and stops here; the communicator is told whether
			// the body finished, that is whether its state code is 0.
			if (env.getLayoutType() == 2) {

				if (JRLog.isTrace(4))
					JRLog.trace(4, 4300009);
				((ReportExecuteEnv) env).setFinishLayoutInLC(
						bodyCreator.getStateCode() == 0);
				break;
			}
			// A fresh page context is opened before the next page only when page contexts are in
			// use.
			if (env.getPageContextSize() > 0) {
				env.startANewPageContext();
			}
			if (JRLog.isTrace(5))
				JRLog.trace(5, 5300001, new Object[] {
						new Integer(bodyCreator.getStateCode()) } );
		} while (bodyCreator.getStateCode() != 0);
		if (JRLog.isAd()) {
			JRLog.print("layout engine get Grouptree times :" + totalGTNum());
		}
		// Page ACLs are built only for physical pages; makePageACL returns null when no non-public
		// creator registered a page.
		if (!env.isLogicPage()) {
			PageACL pageACL = makePageACL();
			((ReportExecuteEnv) env).setPageACL2Engine(pageACL);
			((ReportExecuteEnv) env).setPageACL2Comm(pageACL);
		}
		if (JRLog.isTrace(4))
			JRLog.trace(4, 4300001);

		JRLog.deIndent("report creator");
		// Drops the last layout result held by the body's layout manager.
		bodyCreator.layoutManager.currentResult = null;
		return null;
	}

	private void registerTitleBar() {
		if (null != titleBar) {
			((ReportExecuteEnv) env).addLC_TitleBar(titleBar);
		}
	}

	/**
	 * Lays out the config text box once before any body page. Its space is columnCount wide, which
	 * init sets from the body width only for layout type 2 and otherwise leaves at -1, and as tall
	 * as the config template.
	 */
	private void layoutConfig() throws UserException,
			JRScheduleException, DSException, JRStopEngineException {
		JRVisiableResult	res = null;
		if (null != configCreator) {
			int[] size = new int[4];
			size[0] = 0;
			size[1] = 0;
			size[2] = columnCount;
			size[3] = configCreator.getTemplate().getHeight().getUnit();
			configCreator.layoutManager
					.setAvailableSpace(size[0], size[1], size[2], size[3]);
			res = configCreator.doLayout(false);
			((ReportExecuteEnv) env).addLC_Config((DSTextBox) res);
		}
	}

	/**
	 * Starts a page: clears the page lock used by registerPage and, with a CPU token, checks it
	 * with zero used time before noting the start time.
	 */
	private void startPageTiming() throws JRStopEngineException {
		lockedCreator = null;
		if (token != null) {
			token.checkToken(this.getStreamEngine(), 0, true);
			pageStartTime = System.currentTimeMillis();
		}
	}

	private void endPageTiming() throws JRStopEngineException {
		if (token != null) {
			// Charges the token only for layout time: e.g. a 500 ms page with 200 ms of recorded
			// data I/O passes 300. The I/O total resets even without a token so it never carries
			// into the next page.
			long	dur = (System.currentTimeMillis() - pageStartTime) - dataIOTime;
			token.checkToken(this.getStreamEngine(), dur, false);
		}
		dataIOTime = 0;
	}

	public ExecuteEnv getEnv() {
		return env;
	}

	public void setEnv(ReportExecuteEnv env) {
		this.env = env;
	}

	private int columnCount = -1;

	/**
	 * Walks the report's children once. A report body becomes the root body creator, and for
	 * layout type 2 its width also sets columnCount. A config marks the report as coming from LC
	 * and gets a text box creator unless empty. A title bar is kept for registerTitleBar. With
	 * several bodies, the last one seen is kept.
	 */
	public void init() throws UserException, JRStopEngineException,
			JRScheduleException {
		if (JRLog.isTrace(4))
			JRLog.trace(4, 4300002, report.getChildren());
		((ReportExecuteEnv) env).createReportInfo();
		// NLS is changed only when the property exists; otherwise the env keeps its setting.
		Propertiable prop = report.getPropertyByName("nationalLanguageSupport");
		if (prop != null) {
			env
					.setNeedNLS((((JetBoolean) prop)
							.get()));
		}
		int size = report.getChildren().size();
		for (int i = 0; i < size; i++) {
			Object element = report.getChildren().get(i);
			if (element instanceof JetRptReportBody) {
				if (JRLog.isTrace(5))
					JRLog.trace(5, 5300002);
				JetRptReportBody body = (JetRptReportBody) element;
				env.setCurrentDataContainer(body);
				bodyCreator = (ReportBodyCreator) CreatorFactory.getCreator(body, env);
				env.setRootCreator(bodyCreator);
				bodyCreator.init();

				if (env.getLayoutType() == 2) {
					columnCount = ((JetRptReportBody) element).getWidth()
							.getUnit();
				}
			} else if (element instanceof JetRptConfig) {
				((ReportExecuteEnv) env).setRptFromLC(true);
				JetRptConfig	config = (JetRptConfig) element;
				if (!config.isEmpty()) {
					configCreator = (TextBoxCreator) CreatorFactory.getCreator(config, env);
					configCreator.init();
				} else if (JRLog.isTrace(4))
					JRLog.trace(4, 4300010);
			} else if (element instanceof JetRptTitleBar) {
				titleBar = (JetRptTitleBar) element;
			}
		}
	}

	private JetRptTitleBar titleBar;

	public JRObjectTemplate getTemplate() {
		return null;
	}

	/**
	 * Builds the ACL from creatorSecurity; a DHTML env gets a DHTMLPageACL that also carries group
	 * values. Temporary pages are first moved into publicInfo and tempInfo is emptied, so a
	 * repeated call finds nothing left to move.
	 */
	public PageACL makePageACL(){
		if (creatorSecurity.isEmpty())
			return null;
		Enumeration e = creatorSecurity.elements();
		PageACL acl = null;
		Hashtable g = null;

		boolean isDHTML = env.isDHTML();
		if (isDHTML) {
			acl = new DHTMLPageACL();
		} else {
			acl = new PageACL();
		}

		for (int i = tempInfo.length; --i >= 0;)
			publicInfo.add(tempInfo.pages[i]);
		tempInfo.length = 0;
		while (e.hasMoreElements()) {
			Enumeration subE = ((Hashtable)e.nextElement()).elements();
			while(subE.hasMoreElements()) {
				SecurityInfo secInfo = (SecurityInfo)subE.nextElement();
				// Adds all public pages, and their groups, to each per-AUL set before it is
				// published.
				secInfo.merge(publicInfo);
				int[] pages = secInfo.getPages();
				// The sid may hold several AULs joined by |; each trimmed token gets the pages,
				// merged with whatever an earlier set already gave that AUL.
				StringTokenizer st = new StringTokenizer(secInfo.sid, "|");
				if (isDHTML)
					g = secInfo.getGroups();
				while(st.hasMoreTokens()) {
					int[] f = pages;

					// Each AUL gets its own copy of the groups, so mergeGroups, which changes its
					// first argument, cannot alter the SecurityInfo's vectors or another AUL's
					// entry.
					Hashtable groups = copyGroups(g);
					String aul = st.nextToken().trim();
					int[]	old = null;
					if((old = acl.get(aul)) != null) {
						f = mergePages(f, old);
					}
					Hashtable oldGroups = null;
					if (isDHTML && (oldGroups = ((DHTMLPageACL)acl).getGroups(aul)) != null) {
						groups = mergeGroups(groups, oldGroups);
					}
					acl.put(aul, f);
					if (isDHTML)
						((DHTMLPageACL)acl).addGroups(aul, groups);
				}
			}
		}

		putAnonymousPages(acl);

		return acl;
	}

	private void putAnonymousPages(PageACL acl) {
		acl.put("$$Anonymouse$$", publicInfo.getPages());
	}

	/**
	 * Registers the current global page for the given creator; a null creator registers the page
	 * as public or temporary.
	 */
	public void updateSecurity(AbstractCreator creator) throws UserException {
		registerPage(creator, null);
	}

	private ArrayList registeredPages = new ArrayList();
	/**
	 * A non-public creator claims the page once and records it under the creator and its AUL (aul
	 * when given, else creator.getAUL()). A public creator adds the page to publicInfo unless it
	 * was already registered, so a page claimed earlier by a non-public creator stays out of
	 * publicInfo.
	 */
	private void registerPage(AbstractCreator creator, String aul) throws UserException {
		int	curPageIdx = env.getGolbalPageNum();
		if (creator != null) {
			if (JRLog.isTrace(6))
				JRLog.trace(6, 6300002, new Object[] {
						new Integer(curPageIdx), new Boolean(creator.isPublic()) });
			if (!creator.isPublic()) {
				if (lockedCreator != null && creator != lockedCreator) {
					throw new UserException(300006, new Object[]{
							(new Integer(curPageIdx)),
							lockedCreator.getTemplate().getInstName(),
							creator.getTemplate().getInstName()},	null);
				}
				if (creator == lockedCreator)
					return;
				lockedCreator = creator;
				Hashtable	sec = (Hashtable)this.creatorSecurity.get(creator);
				if (sec == null) {
					sec = new Hashtable();
					this.creatorSecurity.put(creator, sec);
				}
				// A claimed page is no longer temporary.
				tempInfo.remove(curPageIdx);

				if (sec != null) {
					String	auls = aul == null ? creator.getAUL() : aul;
					if (JRLog.isTrace(5))
						JRLog.trace(5, 5300003, new Object[] {creator, auls });
					SecurityInfo	secInfo = (SecurityInfo)sec.get(auls);
					if (secInfo == null) {
						// A new set starts with the public pages registered so far.
						secInfo = new SecurityInfo(auls, publicInfo);
						sec.put(auls, secInfo);
					}
					secInfo.add(curPageIdx);
				}
			} else {
				if (registeredPages.contains(new Integer(curPageIdx)))
					return;
				publicInfo.add(curPageIdx);
			}
			registeredPages.add(new Integer(curPageIdx));
		} else {
			// With no creator, a page within the known total is public at once; a later page waits
			// in tempInfo until makePageACL.
			if (curPageIdx <= env.getGolbalTotalPageNum()) {
				publicInfo.add(curPageIdx);
			} else {
				tempInfo.add(curPageIdx);
			}
		}
	}

	/**
	 * Merges two ascending page arrays into a new ascending array, keeping one copy of a page
	 * present in both; e.g. {1,3,5} and {3,4} give {1,3,4,5}.
	 */
	private int[] mergePages(int[] a, int[] b) {
		int[] t = new int[a.length + b.length];
		int i = 0, j = 0, k = 0;
		while(i < a.length && j < b.length) {
			if (a[i] == b[j]) {
				t[k++] = a[i];
				i++;
				j++;
				continue;
			}
			t[k++] = a[i] < b[j] ? a[i++] : b[j++];
		}
		// Only one input can have leftovers; the result is trimmed to the k entries written.
		int[] r = null;
		if (i < a.length) {
			System.arraycopy(a, i, t, k, a.length - i);
			k += (a.length - i);
			r = new int[k];
		} else {
			System.arraycopy(b, j, t, k, b.length - j);
			k += (b.length - j);
			r = new int[k];
		}
		System.arraycopy(t, 0, r, 0, r.length);

		return r;
	}

	/**
	 * Copies the table and clones each Vector, so changes to the copy's vectors leave src
	 * untouched; keys and vector elements are shared.
	 */
	private Hashtable copyGroups(Hashtable src) {
		if (src == null)
			return null;
		Hashtable r = new Hashtable();
		Enumeration e = src.keys();
		while(e.hasMoreElements()) {
			Object k = e.nextElement();
			r.put(k, ((Vector)src.get(k)).clone());
		}
		return r;
	}

	/**
	 * Adds b's group values into a, skipping values a already has, and returns a; when either is
	 * null the other is returned unchanged. A vector for a group that a lacks is put into a as is.
	 */
	private Hashtable mergeGroups(Hashtable a, Hashtable b) {
		if (a == null || b == null) {
			if (a != null)
				return a;
			return b;
		}
		Enumeration e = b.keys();
		while(e.hasMoreElements()) {
			JetRptGroupPanel g = (JetRptGroupPanel)e.nextElement();
			Vector v = (Vector)b.get(g);
			Vector t = (Vector)a.get(g);
			if (t == null) {
				a.put(g, v);
				continue;
			}
			for(int i = 0; i < v.size(); i++) {
				Object obj = v.elementAt(i);
				if (!t.contains(obj))
					t.addElement(obj);
			}
		}
		return a;
	}
	public void init(LayoutManager manager) throws JRScheduleException {
	}

	public long getTotalDataIOTime() {
		return dataIOTime;
	}

	public void setTotalDataIOTime(int dataIOTime) {
		this.dataIOTime = dataIOTime;
	}

	public void addDataIOTime(long duration) {
		dataIOTime += duration;
	}

	public StreamEngine getStreamEngine() {
		return streamEngine;
	}

	public void setStreamEngine(StreamEngine streamEngine) {
		this.streamEngine = streamEngine;
	}

	/**
	 * Milliseconds each on-demand wait lasts before the loop rechecks its condition.
	 */
	private static final long CHECK_TOKEN = 300;

	public void setToken(CPUToken token) {
		this.token = token;
	}

	public CPUToken getToken() {
		return this.token;
	}

	/**
	 * Sum of the static group tree counters of the three classes, printed after layout.
	 */
	private int totalGTNum() {
		return ExecuteEnv.getGTNum() + TableCreator.getGTNum() +
				JDSSectionObjectCreator.getGTNum();
	}

	public JetRptReport getReport() {
		return report;
	}

	public void setReport(JetRptReport report) {
		this.report = report;
	}

	public int[] getPublicPages() {
		return publicInfo.getPages();
	}
}
