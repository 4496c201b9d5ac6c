/*
 * Lays out one report paragraph template into DSParagraph results, producing one piece per
 * doLayout call until the content runs out. init(LayoutManager) must run first: it builds a fresh
 * ParagraphLayoutManager through setupLayout, fetches the group tree and current record, sorts the
 * children through prepareChildren into flowing ones and absolute ones, and runs paragraph
 * formulas. doLayout then applies the paragraph format and feeds text pieces, fields, pictures and
 * other objects to the layout manager until it reports a break. finishResult then sizes and tags
 * the result. The queues unProcessedChildren and textSegment, and stateCode, persist between
 * calls; stateCode is set to 3 after a break and to 0 when nothing is left, so a later call
 * resumes where the previous one stopped.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSControlSymbol;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterField;
import jet.datastream.DSPicture;
import jet.datastream.DSSystemField;
import jet.datastream.JRVisiableResult;
import jet.exception.NoRecordsFoundException;
import jet.exception.UserException;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectLogic.paragraphLogic.ParagraphConstant;
import jet.rptengine.JSysFieldCreater;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.ABSCompManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.ParagraphLayoutManager;
import jet.rptengine.layoutManager.ParagraphTextTools;
import jet.rptengine.layoutManager.ReportBodyLayoutManager;
import jet.rptengine.layoutManager.TextBoxLayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.util.Converter;
import jet.util.FontSets;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.nls.INLSMap;
import jet.util.nls.NLSFontValue;

public class ParagraphCreator extends ContainerCreator {

	/**
	 * Template being laid out; setupLayout reassigns it, and prepareChildren, createFont and
	 * applyParagraphFormat read it.
	 */
	private JetRptParagraph paragraph = null;

	/**
	 * Layout manager for the current pass; setupLayout replaces it with a new instance and also
	 * stores it in the inherited layoutManager field.
	 */
	public ParagraphLayoutManager ParagraphLayoutManager = null;

	public ABSCompManager absManager = null;
	public DSParagraph dsParagraph = null;

	// contains DSParagraphText and DSControlSymbol
	public ArrayList textSegment = new ArrayList();

	public int breakIndex = 0;
	/**
	 * Current data record taken from env in init; used for suppression checks, formula values,
	 * dirty-field values and runtime-changed font properties.
	 */
	public JRecord record;
	boolean firstpart = true;
	private LayoutManager parentManager;
	/**
	 * Set only in DHTML mode to the group query id plus "_" plus the record position (query id "G"
	 * and position 5 give "G_5"); stamped on every DSParagraph by finishResult.
	 */
	private String recId = "";
	private long startTime = 0;
	private long endTime = 0;
	private boolean paragraphFormatted = false;
	private boolean layoutBreakLine = false;
	/**
	 * Holds templates whose data result had no group tree; once a template is listed, init stops
	 * asking env for its group tree.
	 */
	private Vector initedParagraphs = new Vector();
	/**
	 * Keys for DB fields and dirty fields met during layout; shared with the layout manager's key
	 * list and stored on each finished DSParagraph.
	 */
	private Vector fieldKeys = new Vector();
	/**
	 * Width of the last dirty field, replaced each time one is added and handed to the layout
	 * manager.
	 */
	private Vector splitWidths;
	/**
	 * When true, clearChildren drops every pending child after a result is produced, so the
	 * paragraph ends after one piece.
	 */
	private boolean needFinished = false;
	/**
	 * When set, replaces paragraph.getAllParagraphElements() as the child list that
	 * prepareChildren reads.
	 */
	private Vector tableCellChildren = null;
	/**
	 * Copied into each layout manager created by setupLayout, so a change only applies from the
	 * next setupLayout call.
	 */
	private boolean doSpecialWordwrap = false;

	public ParagraphCreator() {
	}

	public ParagraphCreator(JetRptParagraph paragraph, ExecuteEnv _env) {
		super(paragraph);
		this.paragraph = paragraph;
		env = _env;
		// At this point record is still null, so init() only clears firstpart.
		init();
	}

	@Override
	public void init() {
		// This no-argument init only flips firstpart; the real setup happens in
		// init(LayoutManager).
		if (record == null) {
			if (firstpart)
				firstpart = false;
		}
	}

	/**
	 * Empties both queues, then rebuilds them from the template children. It must run after
	 * setupLayout, because absolute children go into the absManager that setupLayout has just
	 * created.
	 */
	private void prepareChildren() {
		while (unProcessedChildren.size() > 0)
			unProcessedChildren.remove(0);
		while (textSegment.size() > 0)
			textSegment.remove(0);

		Vector chs = null;
		if (tableCellChildren == null) {
			chs = paragraph.getAllParagraphElements();
		} else {
			chs = tableCellChildren;
		}
		for (int i = 0; i < chs.size(); i++) {
			JetRptObject child = (JetRptObject) chs.get(i);

			// remove the object according to the container

			if (child instanceof JRObjectTemplate) {
				JRObjectTemplate childTmpl = (JRObjectTemplate) child;

				// Forms are dropped. Replacement elements bypass the suppression check here
				// because their wrapped object is checked below. Other children are kept unless
				// suppressed, or marked suppress-if-no-record while env has no record.
				if (!(child instanceof JetRptForm)
						&& (child instanceof JetRptParaReplaceElement || !env
								.isSuppressed(childTmpl, record))
						&& (!env.isSuppressIfNoRecord(childTmpl, record) || !env
								.isNoRecord())) {
					// add the absolute object to ABSManger of Paragragh's
					// ParagraphLayoutManger
					if (!(childTmpl instanceof JetRptParaReplaceElement)
							&& FlowPropertyProcessor.isAbsolute(childTmpl)) {

						// Absolute objects are kept out of the flow queue; init later hands them
						// to a parent text box or discards them.
						ParagraphLayoutManager.absManager.add(childTmpl);
					} else {
						if (childTmpl instanceof JetRptParaReplaceElement) {
							JRObjectTemplate replacedEleTmpl = (JRObjectTemplate) ((JetRptParaReplaceElement) childTmpl)
									.getObject();
							// The wrapped object must pass the same suppression and no-record
							// tests, plus a CLS check against this paragraph; failing any of them
							// skips the element entirely.
							if (env.isSuppressed(replacedEleTmpl, record)
									|| (env.isSuppressIfNoRecord(
											replacedEleTmpl, record) && env
											.isNoRecord()))
								continue;
							if (env.isDenyByCLS(paragraph,
									replacedEleTmpl))
								continue;
							if (FlowPropertyProcessor
									.isAbsolute(replacedEleTmpl))
								ParagraphLayoutManager.absManager
										.add(replacedEleTmpl);
							else
								unProcessedChildren.add(childTmpl);
						} else
							unProcessedChildren.add(childTmpl);
					}
				}
			} else {
				// Children that are not templates are queued as they are and handled by type in
				// doLayout.
				unProcessedChildren.add(child);
			}
		}
		// Runs once all children are sorted, so the CLS checks above can still read this
		// paragraph's CLS info.
		env.removeCLSInfo(paragraph);
	}

	/**
	 * Each call discards any partial layout by building a new manager and a new ABSCompManager. It
	 * shares the parent's spaceManager, so flow positions are measured in the parent's space.
	 * parentManager must already be set by init(LayoutManager).
	 */
	private void setupLayout(JetRptParagraph paragraph, ExecuteEnv _env) {
		this.paragraph = paragraph;
		env = _env;
		ParagraphLayoutManager = new ParagraphLayoutManager();
		ParagraphLayoutManager.init(paragraph, env);
		// set proper flag to process specially

		ParagraphLayoutManager.setDoSpecialWordwrap(doSpecialWordwrap);

		ParagraphLayoutManager.spaceManager = parentManager.spaceManager;
		layoutManager = ParagraphLayoutManager;
		ParagraphLayoutManager.absManager = new ABSCompManager();
	}

	/**
	 * Resumes any broken line, then walks the queued children until the manager reports a break or
	 * the queue empties. It returns the laid-out piece, or null when there is no width or when
	 * leave is true and a break happened. In the latter case the state is rebuilt so the next call
	 * lays out from the start.
	 */
	@Override
	public JRVisiableResult doLayout(boolean leave) throws UserException,
			JRScheduleException, DSException, JRStopEngineException {
		JRLog.indent("Paragraph Creator");
		if (JRLog.isTrace(6)) {
			startTime = System.currentTimeMillis();
			JRLog.trace(6, 6300012, new Long(startTime));
		}

		// A recycled DSParagraph from env becomes the result of this call and is stamped with the
		// template before formulas are prepared against it.
		ParagraphLayoutManager.currentResult = (DSParagraph) env.getRecycler()
				.recycleADSObject(paragraph.getObjectType());
		((DSParagraph) ParagraphLayoutManager.currentResult)
				.setTemplate(paragraph);
		((DSParagraph) ParagraphLayoutManager.currentResult)
				.setTemplateIndex((short) paragraph.getTemplateIndex());
		// for formula evaluation
		env.prepareFormulaValue(this,
				(DSParagraph) ParagraphLayoutManager.currentResult, record);
		// paragraph's format
		applyParagraphFormat(paragraph);

		// Each call reapplies alignment, spacing, indents and tab stops, and marks the manager as
		// starting a new paragraph.
		if (isStopped()) {
			// the suspended object that is too high for one page
			informeChildrenStop();
		}
		// no place to add the object
		if (ParagraphLayoutManager.spaceManager.getContainerWidth() <= 0) {
			stateCode = 0;
			return null;
		}

		// A non-empty manager means the previous call broke mid-paragraph. Components the manager
		// left unprocessed are re-added first, then any text pieces still pending.
		if (!ParagraphLayoutManager.isEmpty()) {
			// If unstart, I need complete the current segment
			ParagraphLayoutManager.init();
			ParagraphLayoutManager.afterBreak();
			// resume state
			Vector tmpVec = new Vector();
			// Copied first because add1 can change the manager's unprocessed list while the loop
			// runs.
			for (int i = 0; i < ParagraphLayoutManager.getUnproessedComps()
					.size(); i++) {
				tmpVec.add(ParagraphLayoutManager.getUnproessedComps().get(i));
			}
			for (int i = 0; i < tmpVec.size(); i++) {
				// breaking
				if (ParagraphLayoutManager.add1((JRVisiableResult) tmpVec
						.get(i))) {
					ParagraphLayoutManager.breaking(leave);
					stateCode = 3;
					finishResult();
					// remove finished element
					clearChildren();

					return ParagraphLayoutManager.currentResult;
				}
			}

			// Each pending piece is consumed whether or not it triggers a break; the breaking
			// piece is the last one placed in this result.
			while (textSegment.size() > 0) {
				// breaking here
				if (ParagraphLayoutManager.add((JRVisiableResult) textSegment
						.get(0))) {
					ParagraphLayoutManager.breaking(leave);
					// decide the state
					stateCode = 3;
					textSegment.remove(0);
					finishResult();
					// remove finished element
					clearChildren();
					return ParagraphLayoutManager.currentResult;
				} else {
					textSegment.remove(0);
				}
			}
		}

		// get the next line
		if (unProcessedChildren.size() == 0)
			stateCode = 0;

		// Each pass first drains text pieces left from a segment, then handles the head child; the
		// child is removed at the bottom only when no break returned earlier.
		while (unProcessedChildren.size() > 0) {
			while (textSegment.size() > 0) {
				if (ParagraphLayoutManager.add((JRVisiableResult) textSegment
						.get(0))) {
					ParagraphLayoutManager.breaking(leave);
					// decide the state
					stateCode = 3;
					textSegment.remove(0);
					finishResult();
					// remove finished element
					clearChildren();
					return ParagraphLayoutManager.currentResult;
				} else {
					textSegment.remove(0);
				}
			}

			JetRptObject child = (JetRptObject) unProcessedChildren.get(0);
			// A replacement element is laid out through its wrapped object: fields via
			// createFieldResult, pictures and anything else via their own creator. A null result
			// or an add without a break moves on to the next child.
			if (child instanceof JetRptParaReplaceElement) {
				Object obj = null;
				Object runtimeTmpl = null;
				JetRptObject dataObj = ((JetRptParaReplaceElement) child)
						.getObject();
				JRVisiableResult localChild;
				if (dataObj instanceof JetRptField) {
					localChild = createFieldResult(dataObj);
				} else if (dataObj instanceof JetRptPicture) {
					AbstractCreator pictureCreator = CreatorFactory.getCreator(
							(JRObjectTemplate) dataObj, env);
					pictureCreator.init(ParagraphLayoutManager);
					localChild = pictureCreator.doLayout(leave);

					if (localChild != null) {
						// The picture result takes its template from the wrapped picture.
						localChild.setTemplate((JetRptPicture) dataObj);
						localChild
								.setTemplateIndex((short) ((JRObjectTemplate) dataObj)
										.getTemplateIndex());
					}
				} else {
					AbstractCreator creator = CreatorFactory.getCreator(
							(JRObjectTemplate) dataObj, env);
					creator.init(ParagraphLayoutManager);
					localChild = creator.doLayout(leave);
				}
				if (localChild == null
						|| !ParagraphLayoutManager.add(localChild)) {
					// Next child
				} else {
					// breaking
					ParagraphLayoutManager.breaking(leave);
					stateCode = 3;
					// With leave set, the break is discarded: layout and queues are rebuilt from
					// scratch and null is returned.
					if (leave && stateCode == 3) {
						setupLayout(paragraph, env);
						prepareChildren();
						return null;
					}
					finishResult();
					// remove finished element
					unProcessedChildren.remove(0);
					clearChildren();
					return ParagraphLayoutManager.currentResult;
				}
			} else if (child instanceof JetRptParaTextSegment) {
				// parse the string using "\n" and "\t" as control characters
				if (textSegment.size() == 0) {
					// parse the complex text
					JRVisiableResult textPart = null;
					Vector vCompText = new Vector();

					// get strings splisted by control characters
					vCompText = ((JetRptParaTextSegment) child).getTextVector();
					// add textresult to DSParagraph according to the vector
					for (int k = 0; k < vCompText.size(); k++) {
						if (((String) vCompText.get(k) != null)
								&& (!((String) vCompText.get(k)).equals(""))) {
							textPart = new DSParagraphText();
							((DSParagraphText) textPart)
									.setTemplate((JetRptParaTextSegment) child);
							((DSParagraphText) textPart)
									.setTemplateIndex((short) ((JRObjectTemplate) child)
											.getTemplateIndex());
							((DSParagraphText) textPart)
									.setText(convertEncoding((String) vCompText
											.get(k)));
							applyTabSettings(textPart,
									paragraph);
							// Styles apply only when the segment has them. SupersubScript 1 means
							// superscript and 2 means subscript, with anything else treated as
							// neither. The script font is the 2/3-size font from createFont, while
							// setFont keeps the normal size.
							if (!((JetRptParaTextSegment) child).getStyles()
									.isEmpty()) {
								boolean superscript = false;
								boolean subscript = false;
								switch (((JetEnumeration) ((JetRptParaTextSegment) child)
										.getPropertyByName("SupersubScript"))
										.intValue()) {
								case 0:
									break;
								case 1:
									superscript = true;
									break;
								case 2:
									subscript = true;
									break;
								default:
									break;
								}
								((DSParagraphText) textPart)
										.setFontWhenScript(createFont(child,
												superscript || subscript));
								((DSParagraphText) textPart).setFont(createFont(
										child, false));
								((DSParagraphText) textPart).setScript(
										superscript, subscript);
								((DSParagraphText) textPart).isHighPrecision(env.isHighPrecision());
							}
							textSegment.add(textPart);

							// add "\t" using DSControlSymbol
							if (k != vCompText.size() - 1) {
								textPart = new DSControlSymbol();
								((DSControlSymbol) textPart)
										.setTemplate((JetRptParaTextSegment) child);
								((DSControlSymbol) textPart)
										.setTemplateIndex((short) ((JRObjectTemplate) child)
												.getTemplateIndex());
								applyTabSettings(textPart,
										paragraph);
								// set style, note : superscription and
								// subscription is not considered here
								if (!((JetRptParaTextSegment) child).getStyles()
										.isEmpty()) {
									((DSControlSymbol) textPart)
											.setFont(createFont(child, false));
								}
								textSegment.add(textPart);
							}
						}
						// blank line
						else {
							// else just add "\t" using DSControlSymbol
							if (k != vCompText.size() - 1) {
								textPart = new DSControlSymbol();
								((DSControlSymbol) textPart)
										.setTemplate((JetRptParaTextSegment) child);
								((DSControlSymbol) textPart)
										.setTemplateIndex((short) ((JRObjectTemplate) child)
												.getTemplateIndex());
								applyTabSettings(textPart,
										paragraph);
								// set style, note : superscription and
								// subscription is not considered here
								if (!((JetRptParaTextSegment) child).getStyles()
										.isEmpty()) {
									((DSControlSymbol) textPart)
											.setFont(createFont(child, false));
								}
								textSegment.add(textPart);
							}
						}
					}// end for (k=0; k<vCompText.size(); k++)

					// Pieces are fed one at a time. On a break, the breaking piece and the segment
					// child are removed, and any later pieces stay in textSegment for the next
					// call.
					while (textSegment.size() > 0) {
						// breaking here
						if (ParagraphLayoutManager
								.add((JRVisiableResult) textSegment.get(0))) {
							ParagraphLayoutManager.breaking(leave);
							// decide the state
							stateCode = 3;

							if (leave)
								if (stateCode == 3) {
									setupLayout(paragraph, env);
									// re-format and add the textSegment
									prepareChildren();
									return null;
								}
							textSegment.remove(0);
							unProcessedChildren.remove(0);
							finishResult();
							// remove finished element
							clearChildren();
							return ParagraphLayoutManager.currentResult;
						} else {
							textSegment.remove(0);
						}
					} // end while (textSegment.size()>0)
				}
			} else if (child instanceof JRObjectTemplate) {
				// Image
				if (child instanceof JetRptPicture) {
					AbstractCreator creator = CreatorFactory
							.getCreator((JRObjectTemplate) child, env);
					creator.init(ParagraphLayoutManager);
					JRVisiableResult localChild = creator.doLayout(leave);
					if (((JetRptPicture) child).getPropertyByName("width")
							.toString().equals("-1")) {
						localChild
								.setWidth(ParagraphTextTools
										.getPictureW((DSPicture) localChild));
					}

					localChild.setTemplate((JetRptPicture) child);
					localChild
							.setTemplateIndex((short) ((JRObjectTemplate) child)
									.getTemplateIndex());
					if (ParagraphLayoutManager.add(localChild)) {
						ParagraphLayoutManager.breaking(leave);
						// decide the state
						stateCode = 3;

						if (leave)
							if (stateCode == 3) {
								setupLayout(paragraph, env);
								// re-format and add the textSegment
								prepareChildren();
								return null;
							}
						finishResult();
						// remove finished element
						unProcessedChildren.remove(0);
						clearChildren();
						return ParagraphLayoutManager.currentResult;
					}
				} else if (child != null) {
					// Other templates are laid out by their own creator against this paragraph's
					// manager.
					AbstractCreator creator = CreatorFactory.getCreator(
							(JRObjectTemplate) child, env);
					creator.init(ParagraphLayoutManager);
					JRVisiableResult objResult = creator.doLayout(leave);
					if (ParagraphLayoutManager.add(objResult)) {
						ParagraphLayoutManager.breaking(leave);
						// decide the state
						stateCode = 3;

						if (leave)
							if (stateCode == 3) {
								setupLayout(paragraph, env);
								// re-format and add the textSegment
								prepareChildren();
								return null;
							}
						// remove finished element
						clearChildren();
						return ParagraphLayoutManager.currentResult;
					}
				}
			}
			// Reached only when the head child caused no break, so it is fully placed.
			unProcessedChildren.remove(0);
		} // while(unProcessedChildren.size()>0)

		// Absolute components still waiting force a break, so another call is needed.
		if (!ParagraphLayoutManager.absManager.isFinished()) {
			ParagraphLayoutManager.breaking(leave);
			stateCode = 3;
		}
		// PFinish decides completion: false means the paragraph ended (0), and true means more
		// remains (3).
		if (!ParagraphLayoutManager.PFinish()) {
			stateCode = 0;
		} else {
			stateCode = 3;
			// An empty piece under the report body with leave set is not returned; the paragraph
			// is rebuilt and null is returned.
			if ((ParagraphLayoutManager.currentResult.getChildren().size() == 0)
					&& (parentManager instanceof ReportBodyLayoutManager)) {
				if (leave) {
					if (stateCode == 3) {
						setupLayout(paragraph, env);
						// re-format and add the textSegment
						prepareChildren();
						return null;
					}
				}
			}
		}

		if (leave) {
			if (stateCode == 3) {
				setupLayout(paragraph, env);
				// re-format and add the textSegment
				prepareChildren();
				return null;
			}
		}
		// Only the final piece (stateCode 0) clears the manager's link info, so link info gathered
		// across pieces survives until the end.
		finishResult();
		// remove finished element
		clearChildren();

		if (stateCode == 0) {
			finishParagraphLayout();
		}

		return ParagraphLayoutManager.currentResult;
	}

	/**
	 * Builds the field through JFieldCreator for the manager's current record and records its link
	 * info. It returns null when no field result was produced. Without a renderType the field is
	 * flattened into a DSParagraphText. With renderType 0, Float 2 and display 1, it is flattened
	 * from its previous text, or kept as a dirty field when useDirtyField allows. Any other case
	 * keeps the field result as is.
	 */
	private JRVisiableResult createFieldResult(JetRptObject dataObj)
			throws UserException, JRScheduleException, JRStopEngineException {
		JRVisiableResult localChild = null;
		Object isUseCache = null;

		AbstractCreator fieldCreator = CreatorFactory.getCreator(
				(JRObjectTemplate) dataObj, env);
		fieldCreator.init(ParagraphLayoutManager);

		JRVisiableResult localChild0 = (JRVisiableResult) ((JFieldCreator) fieldCreator)
				.createJRObjectResult(ParagraphLayoutManager
						.getCurrentRecord(), 0);
		LinkContactInfo linkInfo = ((JFieldCreator) fieldCreator)
				.getLastContactInfo();
		if (linkInfo != null) {
			ParagraphLayoutManager.addLinkInfo((JRObjectTemplate) dataObj, linkInfo);
		}
		boolean isSystemError = false;
		if (localChild0 == null)
			isSystemError = true;

		if (!isSystemError) {
			// Formula values are prepared only when a field result exists; a null result skips
			// every branch below.
			env.prepareFormulaValue(fieldCreator, localChild0, record);
		}
		if (!isSystemError
				&& ((JetRptField) dataObj).getPropertyByName("renderType") == null) {
			localChild = new DSParagraphText();
			((DSParagraphText) localChild)
					.setTemplate((JetRptField) dataObj);
			((DSParagraphText) localChild).isHighPrecision(env.isHighPrecision());
			((DSField) localChild0)
					.setCacheRecord(ParagraphLayoutManager.getCurrentRecord());
			((DSParagraphText) localChild)
					.setText(((DSField) localChild0).getText());
			// Results of object type 257 are treated as JetRptTextField; when bFText is set, the
			// template's getText replaces the field text.
			if (localChild0.getTemplate().getObjectType() == 257) {
				if (((JetRptTextField) dataObj).bFText) {
					((DSParagraphText) localChild).setText(((JetRptTextField) dataObj)
									.getText(localChild0, record));
				}

			}
			((DSParagraphText) localChild).setFont(createFont(dataObj, false));
			((DSParagraphText) localChild).setIsField(true);
			if (localChild0.getTemplate().getObjectType() == 258)
				/* DB field's value sets */
			{
				((DSParagraphText) localChild)
						.setDbValue(((DSDBField) localChild0).getValue());
				DbValue tempValue = ((DSDBField) localChild0).getValue();
				boolean isNum = false;
				if (tempValue != null) {
					int dbType = tempValue.getSqlType();
					// Only BIGINT, INTEGER, DECIMAL, DOUBLE and NUMERIC count as numbers, so
					// DOUBLE gives true while FLOAT, REAL or VARCHAR give false.
					if (dbType == Types.BIGINT || dbType == Types.INTEGER
							|| dbType == Types.DECIMAL
							|| dbType == Types.DOUBLE
							|| dbType == Types.NUMERIC) {
						isNum = true;
					}
				}
				((DSParagraphText) localChild).setIsNumber(isNum);
			}
		}
		// dirty-field
		else if (!isSystemError) {
			// The property string is parsed as an int, so a non-numeric renderType throws
			// NumberFormatException.
			int renderType = Integer.valueOf(
					((JetRptField) dataObj).getPropertyByName("renderType")
							.toString()).intValue();
			if (renderType == 0
					&& ((JRObjectTemplate) localChild0.getTemplate()).Float
							.intValue() == 2
					&& ((JRObjectTemplate) localChild0.getTemplate()).display
							.intValue() == 1
					&& !useDirtyField((JetRptField) dataObj)) {
				localChild = new DSParagraphText();
				((DSField) localChild0)
						.setCacheRecord(ParagraphLayoutManager
								.getCurrentRecord());
				((DSParagraphText) localChild)
						.setText(((DSField) localChild0).getPreviousText());
				((DSParagraphText) localChild).isHighPrecision(env.isHighPrecision());
				if (localChild0.getTemplate().getObjectType() == 257) {
					if (((JetRptTextField) dataObj).bFText) {
						((DSParagraphText) localChild)
								.setText(((JetRptTextField) dataObj).getText(
										localChild0, record));
					}

				}
				((DSParagraphText) localChild).setFont(createFont(dataObj, false));
				((DSParagraphText) localChild).setIsField(true);
				/* DB field's value sets */
				if (localChild0.getTemplate().getObjectType() == 258) {
					// The DB value is read from the current record by runtime column name and
					// cloned, so the text keeps its own copy; a missing cell leaves the value
					// unset and the number flag false.
					DbValue tempCompare = record
							.getCell(((JetRptDBField) localChild0.getTemplate()).runtimeColumnName
									.get());
					if (tempCompare != null) {
						((DSParagraphText) localChild)
								.setDbValue((DbValue) tempCompare.clone());
					}
					boolean isNum = false;
					if (tempCompare != null) {
						int dbType = tempCompare.getSqlType();
						if (dbType == Types.BIGINT || dbType == Types.INTEGER
								|| dbType == Types.DECIMAL
								|| dbType == Types.DOUBLE
								|| dbType == Types.NUMERIC) {
							isNum = true;
						}
					}
					((DSParagraphText) localChild).setIsNumber(isNum);
				} else if (localChild0.getTemplate().getObjectType() == 261) {
					DbValue tempValue = ((DSParameterField) localChild0)
							.getValue();
					if (tempValue != null) {
						((DSParagraphText) localChild)
								.setDbValue((DbValue) tempValue.clone());
					}
					boolean isNum = false;
					if (tempValue != null) {
						int dbType = tempValue.getSqlType();
						if (dbType == Types.BIGINT || dbType == Types.INTEGER
								|| dbType == Types.DECIMAL
								|| dbType == Types.DOUBLE
								|| dbType == Types.NUMERIC) {
							isNum = true;
						}
					}
					((DSParagraphText) localChild).setIsNumber(isNum);
				}

				// for System fields
				if (localChild0.getTemplate().getObjectType() == 260) {
					// Listed system types need nothing extra. Types 17 and 18 compute a snapshot
					// value and copy the query id, and a NoRecordsFoundException there is only
					// logged. Every other type copies its value and number flag.
					int sysType = localChild0.getTemplate().getFieldType(
							localChild0);
					if (sysType == 8
							|| sysType == 2
							|| sysType == 3
							|| sysType == 12
							|| sysType == 16
							|| sysType == 13
							|| sysType == 19
							|| sysType == 20
							|| sysType == 21) {
						// nothing to do here.
					}
					else if (sysType == 17
							|| sysType == 18) {
						try {
							JSysFieldCreater.getSnapShotValue(env,
									(JetRptSystemField) localChild0
											.getTemplate(),
									record);
							((DSParagraphText) localChild)
									.setQueryID(((DSSystemField) localChild0)
											.getQueryID());
						} catch (NoRecordsFoundException nrfe) {
							JRLog.error(2, nrfe);
						}

					} else {
						((DSParagraphText) localChild).setDbValue(((DSSystemField) localChild0).getValue());
						DbValue tempValue = ((DSSystemField) localChild0).getValue();
						boolean isNum = false;
						if (tempValue != null) {
							int dbType = tempValue.getSqlType();
							if (dbType == Types.BIGINT || dbType == Types.INTEGER
									|| dbType == Types.DECIMAL
									|| dbType == Types.DOUBLE
									|| dbType == Types.NUMERIC) {
								isNum = true;
							}
						}
						((DSParagraphText) localChild).setIsNumber(isNum);
					}
				}

				// Each flattened DB field adds an empty key. When the manager has no list yet,
				// fieldKeys is handed to it, and later additions go through the manager's list.
				if (localChild0.getTemplate().getObjectType() == 258) {
					if (ParagraphLayoutManager.getAllFieldKey() != null) {
						ParagraphLayoutManager.getAllFieldKey().add("");
						fieldKeys = ParagraphLayoutManager.getAllFieldKey();
					} else {
						fieldKeys.add("");
						ParagraphLayoutManager.setAllFieldKey(fieldKeys);
					}
				}
			} else if (renderType == 0
					&& ((JRObjectTemplate) localChild0.getTemplate()).Float
							.intValue() == 2
					&& ((JRObjectTemplate) localChild0.getTemplate()).display
							.intValue() == 1
					&& useDirtyField((JetRptField) dataObj)) { // dirty-field
																// set dirty

				localChild = localChild0;

				// Dirty-field keys are the result hash code plus "_1", so hash 1234 gives
				// "1234_1".
				if (ParagraphLayoutManager.getAllFieldKey() != null) {
					ParagraphLayoutManager.getAllFieldKey().add(
							localChild.hashCode() + "_" + 1);
					fieldKeys = ParagraphLayoutManager.getAllFieldKey();
				} else {
					fieldKeys.add(localChild.hashCode() + "_" + 1);
					ParagraphLayoutManager.setAllFieldKey(fieldKeys);
				}

				// reset value clean width(renderType is 0)
				splitWidths = new Vector();
				splitWidths.add(new Integer(localChild.getWidth()));
				ParagraphLayoutManager.setSplitWidth(splitWidths);
			} else {
				localChild = localChild0;
				if (localChild0.getTemplate().getObjectType() == 258) {
					fieldKeys.add("");
				}
			}
		}
		// Template, index and component-level values are copied only when both results exist; a
		// system-error path returns null.
		if(localChild != null && localChild0 != null){
			localChild.setTemplate((JetRptField) dataObj);
			localChild.setTemplateIndex((short) ((JRObjectTemplate) dataObj).getTemplateIndex());
			// copy the comp level values to the result
			localChild.setAllCompLevelValues(localChild0.getAllCompLevelValues());
		}
		return localChild;
	}

	/**
	 * Width is the widest box in the space manager, or 0 when no children were placed; x is always
	 * 0 and y is the manager's start position. Height with children is the flow position minus
	 * startY plus after-spacing.
	 */
	private void finishResult() {
		if (!(ParagraphLayoutManager.currentResult.getChildren().size() == 0)) {
			int currentWidth = ParagraphLayoutManager.spaceManager.getMaxBox()[0];
			ParagraphLayoutManager.currentResult.setWidth(currentWidth);
		} else
			ParagraphLayoutManager.currentResult.setWidth(0);

		ParagraphLayoutManager.currentResult.setX(0);

		ParagraphLayoutManager.currentResult.setY(ParagraphLayoutManager
				.getStartY());
		int afterSpacing = ParagraphLayoutManager.getAfterSpacing();
		if (ParagraphLayoutManager.currentResult.getChildren().size() > 0) {
			// set the height
			ParagraphLayoutManager.currentResult
					.setHeight(ParagraphLayoutManager.spaceManager
							.getFlowPosition()
							- ParagraphLayoutManager.getStartY() + afterSpacing);

			ParagraphLayoutManager.spaceManager.setFlowPosition(afterSpacing);
		} else {
			// spacing_type:true -- line spacing
			int defaultSpecialHeight = ParagraphTextTools.textHeight(createFont(
					paragraph, false));
			// define the minimum
			defaultSpecialHeight = Unit.convertPixelToUnit(defaultSpecialHeight);
			float lineSpacing = ParagraphLayoutManager.getLineSpacing();
			boolean spacingType = ParagraphLayoutManager.getSpacingType();
			int height = 0;
			if (spacingType) {
				height = (int) (defaultSpecialHeight * lineSpacing);
			} else {
				// spacing_type:false -- value spacing
				if (lineSpacing > 0) {
					// use the larger of the text height and the spacing
					if (defaultSpecialHeight > lineSpacing) {
						height = defaultSpecialHeight;
					} else {
						height = (int) lineSpacing;
					}
				} else {
					height = (int) (Math.abs(lineSpacing));
				}
			}

			// set height
			ParagraphLayoutManager.currentResult.setHeight(height
					+ afterSpacing);
			ParagraphLayoutManager.spaceManager
					.setFlowPosition((height + afterSpacing));
		}

		((DSParagraph) ParagraphLayoutManager.currentResult).setRecID(recId);
		((DSParagraph) ParagraphLayoutManager.currentResult)
				.setAllFieldKey(fieldKeys);
		// if part of the paragraph was processed, we shold remove the string.
		if (stateCode == 3
				&& ParagraphLayoutManager != null
				&& ParagraphLayoutManager.getUnproessedComps().size() > 0
				&& ParagraphLayoutManager.getUnproessedComps().elementAt(0) instanceof DSDBField) {
			if (useDirtyField((JetRptField) ((DSDBField) ParagraphLayoutManager
					.getUnproessedComps().elementAt(0)).getTemplate())) { // dirty-field
				String string = (String) fieldKeys.elementAt(fieldKeys.size() - 1);
				fieldKeys.clear();
				fieldKeys.add(string);

				// widths
				int[] tmpSplitWidth = new int[ParagraphLayoutManager
						.getSplitWidth().size()];
				for (int i = 0; i < tmpSplitWidth.length; i++) {
					tmpSplitWidth[i] = ((Integer) ParagraphLayoutManager
							.getSplitWidth().elementAt(i)).intValue();
				}
				((DSParagraph) ParagraphLayoutManager.currentResult)
						.setDirtyFieldSplitWidth(tmpSplitWidth);
			} else {
				fieldKeys.clear();
			}
		}

		// TOC properties are set only when a TOC node was created in init.
		if (layoutManager.currentNode != null) {
			TOCNodeCreator.setTOCNodeProperties(
					ParagraphLayoutManager.currentResult, env,
					layoutManager.currentNode,
					currentRecord);
		}

		// Closes the timing trace opened with startTime in doLayout, and the deIndent matches the
		// indent made there.
		if (JRLog.isTrace(6)) {
			endTime = System.currentTimeMillis();
			JRLog.trace(6, 6300013, new Long(endTime));
			long decimal = endTime - startTime;
			JRLog.trace(6, 6300014, new Long(decimal));
		}
		JRLog.deIndent("Paragraph Creator");
	}

	public ExecuteEnv getEnv() {
		return env;
	}

	public void setEnv(ExecuteEnv env) {
		this.env = env;
	}

	/**
	 * Order matters: parentManager must be stored before setupLayout, and prepareChildren needs
	 * the record and manager. The steps are TOC node, formula storage, group tree, record,
	 * children, then formulas. JRInterruptedException is rethrown to stop generation, while other
	 * formula errors are only logged.
	 */
	@Override
	public void init(LayoutManager parentManager) throws JRScheduleException,
			JRStopEngineException {
		needFinished = false;
		this.parentManager = parentManager;

		setupLayout(paragraph, env);
		env.createTOCNode(parentManager, layoutManager, paragraph);

		env.initialFormulaValueStorage(this, parentManager);
		boolean minorTableInherit = ReportTools.getDataContainerLogic(paragraph)
				.isInheritDataSet(paragraph);
		Group group = null;

		if (!initedParagraphs.contains(paragraph)) {
			group = env.getDataResultInfo(paragraph, false, null,
					parentManager).getGroupTree();
		}
		if (group != null) {
			// The root group is waited for only when group level values exist, before the tree is
			// handed to the manager.
			if (group.getGroupModel().getGroupLevelValues() != null) {
				// make the root group ready...
				group.waitWholeReady();
			}
			ParagraphLayoutManager.setGroupTree(group);
		} else if (!initedParagraphs.contains(paragraph)) {
			initedParagraphs.addElement(paragraph);
		}
		record = env.getRecord(parentManager, paragraph);

		prepareChildren();
		// Absolute children collected by prepareChildren move to a parent text box; under any
		// other parent they are removed without being laid out.
		while (ParagraphLayoutManager.absManager.getUnProcessedABSComps()
				.size() > 0) {
			// absolute children are handed to a parent text box
			if (parentManager instanceof TextBoxLayoutManager) {
				parentManager.absManager
						.add((JRObjectTemplate) ParagraphLayoutManager.absManager
								.getUnProcessedABSComps().get(0));
			}
			ParagraphLayoutManager.absManager.getUnProcessedABSComps().remove(0);
		}
		ParagraphLayoutManager.setCurrentRecord(record);
		// Record ids and formulas are skipped when the data set is inherited or no record exists.
		if (!minorTableInherit && record != null) {
			if (env.isDHTML() && !(record instanceof FakeRecord)) {
				try {
					recId = env.getGroupQueryId(paragraph) + "_"
							+ record.getPosition();
				} catch (JRScheduleException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, 2300002, e);
					}
				}
				env.addRecordItemInRecMap(recId, record);
			}

			try {
				// Formula calculation here.
				env.calculatePLFormula(ParagraphLayoutManager, paragraph,
						this);
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300027, e);
				}
				// avoid report generation continue.
				throw e;
			} catch (Exception ex) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300003, ex);
				}
			}
		}
	}

	/**
	 * apply the TAB settings of the paragraph to a control symbol
	 * 
	 * @param result
	 *            the result the TAB settings are applied to
	 * @param templateParagraph
	 *            the template of paragraph
	 */
	private void applyTabSettings(JRVisiableResult result,
			JetRptParagraph templateParagraph) {
		// Only control symbols receive tab settings; text pieces are left unchanged.
		if (result instanceof DSControlSymbol) {
			int defaultStop = ((JetUnitNumber) templateParagraph
					.getPropertyByName("TAB_defaultStop")).getUnit();
			((DSControlSymbol) result).setDefaultTabStop(defaultStop);
			((DSControlSymbol) result).setAlignment(templateParagraph
					.getTABAlignments());
			((DSControlSymbol) result).setStops(templateParagraph
					.getTABStopPositions());
			((DSControlSymbol) result).setLeaders(templateParagraph
					.getTABLeaders());
		} else if (result instanceof DSParagraphText) {
		}
	}

	/* creates the font of a paragraph, text segment or field */
	private Font createFont(JetRptObject jsObj, boolean hasSSS) {
		// Style flags are summed: PLAIN 0 plus BOLD 1 plus ITALIC 2 gives 3, bold italic. Sizes
		// are converted from units to pixels before FontSets is asked for the font.
		int fontStyle = java.awt.Font.PLAIN;
		if (jsObj instanceof JetRptParagraph) {
			JetRptParagraph para = (JetRptParagraph) jsObj;
			if (((JetBoolean) para.getPropertyByName("Bold")).get())
				fontStyle += java.awt.Font.BOLD;
			if (((JetBoolean) para.getPropertyByName("Italic")).get())
				fontStyle += java.awt.Font.ITALIC;

			// here we should transform the font to
			// integer
			float f = ((JetUnitNumber) para.getPropertyByName("FontSize"))
					.getUnit();
			f = Unit.convertUnitToPixel(f);

			String fontName = ((JetProperty) para.getAllProperties().get(
					"FontFace")).toString();

			return FontSets.getFont(fontName, fontStyle, f);
		}
		if (jsObj instanceof JetRptParaTextSegment) {
			JetRptParaTextSegment paraText = (JetRptParaTextSegment) jsObj;
			if (((JetBoolean) paraText.getStyles().get("Bold")).get())
				fontStyle += java.awt.Font.BOLD;
			if (((JetBoolean) paraText.getStyles().get("Italic")).get())
				fontStyle += java.awt.Font.ITALIC;

			// here we should transform the font to
			// integer
			float f = ((JetUnitNumber) paraText.getPropertyByName("FontSize"))
					.getUnit();
			// Scripted text should be smaller (2/3 of the original)
			if (hasSSS) {
				// A size of 12 becomes 8 before conversion to pixels.
				f = f * 2 / 3;
			}
			f = Unit.convertUnitToPixel(f);

			String fontName = ((JetProperty) paraText.getStyles().get(
					"FontFace"))
					.toString();

			return FontSets.getFont(fontName, fontStyle, f);
		}
		if (jsObj instanceof JetRptField) {
			JetRptField field = (JetRptField) jsObj;
			// Each field property may be changed at runtime; its value then comes from the record
			// cell named by the upper-cased runtime-change name, with "true" (any case) meaning
			// set.
			Propertiable runtimeChangeBy = field
					.getPropertyByName("Bold");
			if (!runtimeChangeBy.isSetRuntimeChgBy()) {
				if (((JetBoolean) field.getPropertyByName("Bold")).get()) {
					fontStyle += java.awt.Font.BOLD;
				}
			} else {
				if (record
						.getCell(runtimeChangeBy.getRuntimeChangeBy().toString().toUpperCase())
						.toString().equalsIgnoreCase("true")) {
					fontStyle += java.awt.Font.BOLD;
				}
				
			}
			runtimeChangeBy = field.getPropertyByName("Italic");
			if (!runtimeChangeBy.isSetRuntimeChgBy()) {
				if (((JetBoolean) field.getPropertyByName("Italic")).get()) {
					fontStyle += java.awt.Font.ITALIC;
				}
			} else {
				if (record
						.getCell(runtimeChangeBy.getRuntimeChangeBy().toString().toUpperCase())
						.toString().equalsIgnoreCase("true")) {
					fontStyle += java.awt.Font.ITALIC;
				}
				
			}
			runtimeChangeBy = null;

			// here we should transform the font to integer
			runtimeChangeBy = field.getPropertyByName("FontSize");
			float fontSize = 0;
			String fontFace = "";
			if (!runtimeChangeBy.isSetRuntimeChgBy()) {
				fontSize = ((JetUnitNumber) field
						.getPropertyByName("FontSize")).getUnit();
			} else {
				// The cell text is parsed as a float, so a non-numeric cell throws
				// NumberFormatException.
				fontSize = java.lang.Float.parseFloat(record
						.getCell(runtimeChangeBy.getRuntimeChangeBy().toString().toUpperCase())
						.toString());
			}
			runtimeChangeBy = null;

			runtimeChangeBy = field.getPropertyByName("FontFace");
			if (!runtimeChangeBy.isSetRuntimeChgBy()) {
				fontFace = field.getPropertyByName("FontFace").toString();
			} else {
				fontFace = record
						.getCell(runtimeChangeBy.getRuntimeChangeBy().toString().toUpperCase())
						.toString();

				// for NLS
				if (runtimeChangeBy.isChagneByFmtt()) {
					NLSFontValue nlsFontValue;
					INLSMap inlsMap;
					// The NLS map may replace the face and size; the size goes to it in 72-based
					// pixels and comes back truncated to an int in units.
					if ((inlsMap = env.getINLSMap()) != null) {
						nlsFontValue = inlsMap.getFontValue(fontFace,
								Unit.convertUnitToPixel(fontSize, 72));
						if (nlsFontValue != null && !nlsFontValue.isEmptyValue()) {
							fontFace = nlsFontValue.getFontName();
							fontSize = (int) Unit.convertPixelToUnit(nlsFontValue
									.getFontSize(), 72);
						}
					}
				}
			}

			float f = Unit.convertUnitToPixel(fontSize);

			return FontSets.getFont(fontFace, fontStyle, f);
		}

		// Other object types get no font.
		return null;
	}

	/**
	 * Sets the Paragraph Alignment, Line Spacing, Indentation info
	 */
	private void applyParagraphFormat(JetRptParagraph sourceObj) {

		/* set the paragraph alignment */
		String alignment = sourceObj.getPropertyByName("HorizontalAlignment")
				.toString();
		// The first three alignment names map to 0, 1 and 2, and anything else maps to 3;
		// logic-page mode then forces 0.
		if (alignment.equals(EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0]))
			ParagraphLayoutManager
					.setParagraphAlignment(0);
		else if (alignment
				.equals(EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[1]))
			ParagraphLayoutManager
					.setParagraphAlignment(1);
		else if (alignment
				.equals(EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[2]))
			ParagraphLayoutManager
					.setParagraphAlignment(2);
		else
			ParagraphLayoutManager
					.setParagraphAlignment(3);

		if (env.isLogicPage()) {
			ParagraphLayoutManager
					.setParagraphAlignment(0);
		}

		boolean typeSpacing = true;
		// A missing Spacing_type property counts as true, meaning proportional spacing.
		if (sourceObj.getPropertyByName("Spacing_type") != null) {
			typeSpacing = ((JetBoolean) sourceObj
					.getPropertyByName("Spacing_type")).get();
			// set the line spacing type
			ParagraphLayoutManager.setSpacingType(typeSpacing);
		} else {
			ParagraphLayoutManager.setSpacingType(typeSpacing);
		}

		// select additional property according to spacing type
		int lineSpacing = ((JetUnitNumber) sourceObj
				.getPropertyByName("Spacing_line")).getUnit();

		// Proportional spacing is stored as a ratio to SINGLE_LINE_SPACING, so a value of 1.5
		// times that constant becomes 1.5; fixed spacing keeps the raw unit value.
		if (typeSpacing) {
			ParagraphLayoutManager.setLineSpacing((float) lineSpacing
					/ ParagraphConstant.SINGLE_LINE_SPACING);
		} else {
			ParagraphLayoutManager.setLineSpacing(lineSpacing);
		}

		// Left and right margins are parsed, then set to 0, so only top and bottom margins from
		// the template reach the manager; a non-integer value still throws during parsing.
		int leftMargin = Integer.valueOf(
				((JetProperty) sourceObj.getAllProperties().get("margin-left"))
						.toString()).intValue();
		leftMargin = 0;
		int rightMargin = Integer.valueOf(
				((JetProperty) sourceObj.getAllProperties().get("margin-right"))
						.toString()).intValue();
		rightMargin = 0;
		int topMargin = Integer.valueOf(
				((JetProperty) sourceObj.getAllProperties().get("margin-top"))
						.toString()).intValue();
		int bottomMargin = Integer.valueOf(
				((JetProperty) sourceObj.getAllProperties().get(
						"margin-bottom")).toString()).intValue();
		ParagraphLayoutManager
				.setMargin(leftMargin, rightMargin, topMargin, bottomMargin);

		/* set the TAB stops */
		int defaultStop = ((JetUnitNumber) sourceObj
				.getPropertyByName("TAB_defaultStop")).getUnit();
		((DSParagraph) ParagraphLayoutManager.currentResult)
				.setDefaultTabStop(defaultStop);
		((DSParagraph) ParagraphLayoutManager.currentResult)
				.setAlignment(sourceObj.getTABAlignments());
		((DSParagraph) ParagraphLayoutManager.currentResult)
				.setStops(sourceObj.getTABStopPositions());
		((DSParagraph) ParagraphLayoutManager.currentResult)
				.setLeaders(sourceObj.getTABLeaders());

		/* set the indent */
		int[] spacing_before = new int[2];
		// Only index 0 of each spacing array is filled and used.
		int[] spacing_after = new int[2];
		int firstLine = 0;
		int hang = 0;
		int rightIndent = 0;
		int leftIndent = 0;

		leftIndent = ((JetUnitNumber) sourceObj
				.getPropertyByName("Indentation_Left")).getUnit();
		rightIndent = ((JetUnitNumber) sourceObj
				.getPropertyByName("Indentation_Right")).getUnit();
		firstLine = ((JetUnitNumber) sourceObj
				.getPropertyByName("Indentation_line")).getUnit();
		hang = ((JetUnitNumber) sourceObj
				.getPropertyByName("Indentation_hang")).getUnit();

		// set the spacing before
		spacing_before[0] = ((JetUnitNumber) sourceObj
				.getPropertyByName("Spacing_Before"))
				.getUnit();

		// set the spacing after
		spacing_after[0] = ((JetUnitNumber) sourceObj
				.getPropertyByName("Spacing_After"))
				.getUnit();

		ParagraphLayoutManager.setLeftIndent(leftIndent);
		ParagraphLayoutManager.setRightIndent(rightIndent);
		ParagraphLayoutManager.setFirstAndHangingIndent(firstLine, hang);
		ParagraphLayoutManager.setBeforeAndAfterSpacing(spacing_before[0],
				spacing_after[0]);

		// set the sign
		paragraphFormatted = true;
		ParagraphLayoutManager.setIsANewParagraph(true);
		if (layoutBreakLine) {
			ParagraphLayoutManager.setIsLayoutBreakLine(layoutBreakLine);

		}
	}

	@Override
	public JRObjectTemplate getTemplate() {
		return paragraph;
	}

	/**
	 * Read by applyParagraphFormat, so it takes effect on the next doLayout call.
	 */
	public void setIsLayoutBreakLine(boolean layoutBreakLine) {
		this.layoutBreakLine = layoutBreakLine;
	}

	/**
	 * Text is converted only when env defines both encodings; -1 on either side leaves it
	 * unchanged.
	 */
	private String convertEncoding(String content) {
		String realContent = content;
		int srcEnc = env.getFromEncoding();
		int desEnc = env.getToEncoding();
		// convert text when both encoding is defined
		if (srcEnc != -1
				&& desEnc != -1) {
			realContent = Converter.convertString(realContent, srcEnc, desEnc);
		}
		return realContent;
	}

	public boolean isNeedFinished() {
		return needFinished;
	}

	public void setNeedFinished(boolean needFinished) {
		this.needFinished = needFinished;
	}
	/**
	 * Acts only when needFinished is set: it drops all queued work and forces stateCode 0, so the
	 * current result becomes the last one.
	 */
	public void clearChildren(){
		if(needFinished){
			stateCode = 0;
			unProcessedChildren.clear();
			textSegment.clear();
		}
	}
	public Vector getTableCellChildren() {
		return tableCellChildren;
	}

	/**
	 * Must be set before init(LayoutManager), where prepareChildren reads it.
	 */
	public void setTableCellChildren(Vector tableCellChildren) {
		this.tableCellChildren = tableCellChildren;
	}

	/**
	 * Called from doLayout once stateCode is 0, clearing link info recorded by createFieldResult.
	 */
	public void finishParagraphLayout(){
		ParagraphLayoutManager.clearLinkInfo();
	}
	
	// dirty field is not supported in charts
	private boolean useDirtyField(JetRptField field) {
		// A paragraph inside a chart group rect never uses dirty fields; otherwise env decides per
		// field.
		if ( paragraph.getParent() != null
				&& paragraph.getParent() instanceof JetRptChartGroupRect) {
			return false;
		}
		return env.isDirtyField(field);
	}
	
	/**
	 * Read only by setupLayout, so it applies from the next init or rebuild.
	 */
	public void setDoSpecialWordwrap(boolean doSpecialWordwrap){
		this.doSpecialWordwrap = doSpecialWordwrap;
	}
}
