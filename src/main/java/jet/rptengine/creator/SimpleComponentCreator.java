/*
 * Creates a leaf object in one call. doLayout takes the current record and result of the layout
 * manager given to init, builds the object through JRObjectResultCreater with index 0, and
 * prepares its formula values. The state is always FINISHED after doLayout, so such an object
 * never continues into another part.
 */
package jet.rptengine.creator;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Creates an object that holds no other objects (a label, a picture, a line, a text object ...)
 * with the record of the layout manager it is placed in. It has no layout manager of its own; the
 * parent places the result.
 */
public class SimpleComponentCreator extends AbstractCreator
{
	private JRObjectTemplate template;

	/**
	 * The layout manager the result is placed in.
	 */
	private LayoutManager parentManager;

	public SimpleComponentCreator(JRObjectTemplate template, ExecuteEnv env)
	{
		this.template = template;
		this.env = env;
	}

	@Override
	public void init(LayoutManager layoutManager)
	{
		parentManager = layoutManager;
		// The state stays UNFINISHED_UNBREAKED until doLayout runs.
		stateCode = UNFINISHED_UNBREAKED;
	}

	/**
	 * @return the object's result, or null when it makes none
	 */
	@Override
	public JRVisiableResult doLayout(boolean forceLayout) throws UserException, JRScheduleException, DSException,
			JRStopEngineException
	{
		// Without a layout manager, the object is made with a null record and a null parent.
		JRecord record = parentManager == null ? null : parentManager.getCurrentRecord();
		JRVisiableResult result = (JRVisiableResult) JRObjectResultCreater.createJRObjectResult(env, template, record,
				parentManager == null ? null : parentManager.currentResult, parentManager, 0);
		// Formula values are prepared only for a result that exists.
		if (result != null)
			env.prepareFormulaValue(this, result, record);
		stateCode = FINISHED;
		return result;
	}

	@Override
	public JRObjectTemplate getTemplate()
	{
		return template;
	}
}
