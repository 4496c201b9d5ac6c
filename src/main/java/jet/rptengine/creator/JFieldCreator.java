/*
 * Turns a field template into DSField results through a wrapped JFieldCreater and lays them out in
 * the flow, splitting fields that are too tall into per-page pieces. The constructor configures
 * the wrapped creater with render type, precision, NLS manager or bundle, and encodings from the
 * environment. init stores the parent layout manager and sets needsCreate, so the next doLayout
 * builds a fresh DSField from the parent's current record. Later calls reuse that field, returning
 * pieces from createVerticalSplitDSObject and lowering remainingHeight until it is used up, which
 * sets stateCode to 0. Every created result passes through triggerLinkReport and then
 * bindFormIndex, which stamps the owning form's index.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptForm;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptengine.JFieldCreater;
import jet.rptengine.SplittableDSField;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSBundleInfo;
import jet.util.Propertiable;

/**
 * Handles layout of Field. It is a wrapper of 
 * JFieldCreater.
 */

public class JFieldCreator extends ContainerCreator {

	private LayoutManager layoutSource = null;

	private JetRptField rptField = null;

	private JFieldCreater fieldCreater = null;

	private DSField currentField = null;

	private boolean needsCreate = true;

	private boolean isAbsolute = false;

	/**
	 * When present and non-zero, the field is placed whole instead of being split vertically.
	 */
	private Integer renderType = null;

	/**
	 * Height of the current field not yet handed out; it starts at the full height and drops by
	 * each returned piece.
	 */
	private int remainingHeight = 0;

	/**
	 * Turns false for good once the field is found to belong to no form, which skips every later
	 * form lookup.
	 */
	private boolean formTracking = true;

	private JFieldValueNLSManager fieldNlsManager = null;
	
	private NLSBundleInfo nlsBundle = null;
	
	private boolean pageFlag = false;

	public JFieldCreator(JRObjectTemplate template, ExecuteEnv env) {
		rptField = (JetRptField) template;
		Propertiable renderTypeProperty = rptField
				.getPropertyByName("renderType");
		if (renderTypeProperty != null) {
			renderType = (Integer) renderTypeProperty.getObject();
		}
		fieldCreater = new JFieldCreater(rptField);
		fieldCreater.setBeSave(true);
		this.env = env;
		layoutManager = new BasicFlowLayoutManager();
		fieldCreater.setHighPrecision(env.isHighPrecision());
		
		nlsBundle = env.getNlsBundle();
		if (nlsBundle != null) {
			fieldNlsManager = env.getFieldNLSManager();
			fieldCreater.setNlsManager(fieldNlsManager);
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 6300051, nlsBundle);
			}
			// The NLS manager is attached whenever a bundle exists; the bundle itself is passed on
			// only when the 0x200 bit of its usage is set.
			if ((nlsBundle.getBundleUsage() & 0x200) == 512) {
				fieldCreater.setNlsBundle(nlsBundle);
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, 6300052);
				}
			}
		} else {
			/*
			 * merge mapping file functions. If no data mapping file, ignore it.
			 */
			Object obj = null;
			// With no bundle: a non-empty DataMappingFile path plus an environment needing NLS
			// attaches the manager; a missing property or no NLS need sets it to null; an empty
			// path leaves it unset.
			Propertiable obj2 = template.getPropertyByName("DataMappingFile");
			if (obj2 != null && env.isNeedNLS()) {
				String replacePath = (String) ((JetString) obj2).getObject();
				if (replacePath != null && replacePath.length() != 0) {
					fieldNlsManager = env.getFieldNLSManager();
					fieldCreater.setNlsManager(fieldNlsManager);
				}
			} else {
				fieldCreater.setNlsManager(null);
			}
		}
		fieldCreater.setFromEncoding(env.getFromEncoding());
		fieldCreater.setToEncoding(env.getToEncoding());
	}

	@Override
	public JRVisiableResult doLayout(boolean enoughSpaceMode)
			throws JRStopEngineException {
		// The record comes from the parent layout stored by init, so init must run before
		// doLayout.
		JRecord record = layoutSource.getCurrentRecord();
		int x = 0;
		int y = 0;
		int width = layoutManager.spaceManager.getContainerWidth();
		int height = layoutManager.spaceManager.getContainerHeight();
		isAbsolute = FlowPropertyProcessor.isAbsolute(rptField);
		if (needsCreate) {
			currentField = (DSField) createJRObjectResult(record, -1, width);
			if (currentField == null) {
				stateCode = 0;
				needsCreate = false;
				return null;
			} else if (enoughSpaceMode && currentField.getHeight() > height) {
				stateCode = 3;
				return null;
			}
			remainingHeight = currentField.getHeight();
		}
		needsCreate = false;
		if (currentField == null) {
			stateCode = 0;
			needsCreate = false;
			return null;
		}

		// Because offset is 0 here, the branch depends only on renderType being non-zero.
		int offset = 0;
		x = layoutManager.spaceManager.getX();
		y = layoutManager.spaceManager.getY();
		if (renderType != null && 
			(renderType.intValue() != 0 || offset != 0)) {
			currentField.setX(x);
			currentField.setY(y);
			// Absolute fields are returned regardless of space; other unsplit fields must fit in
			// both width and height, or stateCode becomes 3 and the same field is retried.
			if (isAbsolute) {
				stateCode = 0;
				needsCreate = false;
				return currentField;
			} else if (width >= currentField.getWidth()
					&& height >= currentField.getHeight()) {
				stateCode = 0;
				needsCreate = false;
				return currentField;
			} else {
				stateCode = 3;
				return null;
			}

		}
		DSField returnValue = createVerticalSplitDSObject(currentField, height,
				enoughSpaceMode, x, y);
		// needsCreate is always false by this point. Example: a 500-high field in a 200-high
		// container yields pieces of 200, 200 and 100, taking remainingHeight to 300, 100 and then
		// 0.
		if (!needsCreate) {
			if (remainingHeight > 0) {
				remainingHeight -= returnValue.getHeight();
			}
		}
		boolean isLinkEnd = false;
		// The field counts as finished when endLine reaches the last index of the break array,
		// e.g. endLine 3 with four break positions.
		if (returnValue.getEndLine() > 0
				&& returnValue.getLineBreakPos() != null) {
			if (returnValue.getEndLine() >= returnValue.getLineBreakPos().length -1) {
				isLinkEnd = true;
			}
		}
		// Move on once nothing is left to lay out.
		if (returnValue.getHeight() <= 0 || remainingHeight <= 0 || isLinkEnd) {
			stateCode = 0;
			needsCreate = false;
		}
		
		// A single line break position is cleared on the returned field.
		if(returnValue.getLineBreakPos() != null){
			if(returnValue.getLineBreakPos().length == 1){
				returnValue.resetLineBreakPos();
			}
		}
		return returnValue;
	}

	/**
	 * The whole field is returned unsplit only if it fits and no part of it has been handed out
	 * yet; otherwise it is split for the current page number, using the parent's current record.
	 */
	public DSField createVerticalSplitDSObject(DSField templ, int availHeight,
			boolean isFooter, int x, int y) throws JRStopEngineException {
		if (templ.getHeight() <= availHeight
				&& remainingHeight == templ.getHeight()) {
			stateCode = 0;
			templ.setX(x);
			templ.setY(y);
			return templ;
		}
		int curPage = env.getCurPage().getPageNum();
		// Split failures are reported to the listener with code 0 instead of being thrown, and the
		// piece for this page is still fetched afterwards.
		try {
			try {
				((SplittableDSField) templ).split(curPage, availHeight,
						isFooter, layoutSource.getCurrentRecord());
			} catch (DSException ex) {
				if (env.getRptListener() != null) {
					env.getRptListener().noteError(Thread.currentThread(), ex,
							0, ex.getMessage());
				}
			} catch (JRScheduleException ex) {
				if (env.getRptListener() != null) {
					env.getRptListener().noteError(Thread.currentThread(), ex,
							0, ex.getMessage());
				}
			}
		} catch (UserException ex) {
			if (env.getRptListener() != null) {
				env.getRptListener().noteError(Thread.currentThread(), ex, 0,
						ex.getMessage());
			}
		}
		DSField value = (DSField) ((SplittableDSField) templ)
				.getSplittedComponentInPage(curPage);
		// A zero-height piece takes the smaller of the two heights, e.g. 200 available and 150
		// remaining gives 150.
		if (value.getHeight() == 0) {
			value.setHeight(Math.min(availHeight, remainingHeight));
		}
		// Link settings from the whole field are copied onto each piece so every page's fragment
		// keeps the link.
		value.setLink(templ.getLinkComm(), templ.getLinkPage(), templ
				.getLinkCondition());
		value.setX(x);
		value.setY(y);
		// remainingHeight still includes this piece here, because doLayout subtracts it only after
		// this method returns.
		if (remainingHeight <= 0) {
			stateCode = 0;
		}
		return value;
	}

	@Override
	public void init(LayoutManager layoutManager)
			throws JRScheduleException {
		layoutSource = layoutManager;
		needsCreate = true;
	}

	public JFieldCreater getJFeildCreater() {
		return fieldCreater;
	}
	
	private LinkContactInfo lastContactInfo = null;

	/**
	 * Creates field object result.
	 */
	public final JRObjectResult createJRObjectResult(JRecord record, int targetIdx) 
			throws JRStopEngineException {
	    
		JRObjectResult result = fieldCreater.createJRObjectResult(env, record,
				targetIdx, -1);
		// The contact info returned for this result is fed back into the next call, chaining
		// consecutive results of this field.
		lastContactInfo = env.triggerLinkReport((JRVisiableResult)result, record, lastContactInfo);
		return bindFormIndex(result);
	}

	public final JRObjectResult createJRObjectResult(Record record) 
			throws JRStopEngineException {
		return createJRObjectResult((JRecord) record, 0);
	}

	@Override
	public JRObjectTemplate getTemplate() {
		return rptField;
	}

	public void initField() {
		// Nothing to initialize.
	}

	@Override
	public TOCNode getTOCNode() {
		return fieldCreater.getTOCNode(env, layoutSource);
	}

	public void setBeSave(boolean canBeSave) {
		fieldCreater.setBeSave(canBeSave);
	}

	/**
	 * Creates field object result with the given width.
	 */
	public final JRObjectResult createJRObjectResult(JRecord record, int targetIdx,
			int width) throws JRStopEngineException {
		JRObjectResult result = fieldCreater.createJRObjectResult(env, 
				record, targetIdx, width);
		lastContactInfo = env.triggerLinkReport((JRVisiableResult)result, record, lastContactInfo);
		return bindFormIndex(result);
	}

	/**
	 * A field not yet known to the form creator is registered with its owning form, so later calls
	 * take the first branch and read the index directly. The index is set only when a form was
	 * found and the result is non-null, and the cast requires the result to be a DSField.
	 */
	private JRObjectResult bindFormIndex(JRObjectResult result) {
		if (formTracking) {
			FormCreator creator = env.getFormCreator();
			int formIndex = -1;
			if (creator.isContainRpt(rptField)) {
				formIndex = creator.getDSFormIndex(rptField);
			} else {
				JetRptForm form = ObjectLogicFactory.getFormLogic().getObjectBelongFrom(rptField);
				if (form == null) {
					formTracking = false;
					formIndex = -1;
				} else {
					creator.addRpt(rptField, form);
					formIndex = creator.getDSFormIndex(form);
				}
			}
			if (formIndex != -1 && result != null) {
				((DSField) result).setFormIndex(formIndex);
			}
		}
		return result;
	}

	/**
	 * Sets whether the result need to be cache. 
	 * @param noBuffer
	 */
	public void setNoBuffer(boolean noBuffer) {
		fieldCreater.setNoBuffer(noBuffer);
	}

	/**
	 * @return the no-buffer flag of the field creater.
	 */
	public boolean getNoBuffer() {
		return fieldCreater.getNoBuffer();
	}
	
	/**
	 * @return Whether the field's db value can be saved.
	 */
	public boolean canBeSaveDbValue ()
	{
		return fieldCreater.canBeSavedDbValue();
	}
	
	public boolean canBeSaved(){
		return fieldCreater.canBeSaved();
	}
	
    public JRObjectResult createMapAreaLabel(JRecord dsQuery, int cellWidth,
            int cellHeight, String areaCode) throws JRStopEngineException {
    	// Unlike the other creation methods, this one passes null as the previous contact info and
    	// does not store the returned info in lastContactInfo.
    	JRObjectResult result = fieldCreater.createMapAreaLabel(env, 
				dsQuery, cellWidth, cellHeight, areaCode);
    	
    	env.triggerLinkReport((JRVisiableResult)result, dsQuery, null);
    	
        return bindFormIndex(result);
    }
    
    public LinkContactInfo getLastContactInfo() {
    	return lastContactInfo;
    }
}
