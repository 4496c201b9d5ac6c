package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.reportLogic.action.Action;

/**
 * Base class of action builders that represent inserting operations.
 * 
 */
public abstract class InsertingActionBuilder extends BuildActionService {

	/** action builder type */
	private int builderType;
	/** action */
	private Action action;

	/**
	 * constructor
	 */
	public InsertingActionBuilder() {
		// Every inserting builder reports type 2 through getBuilderType.
		this.builderType = 2;
		// There is one Action per builder instance. Each build call adds its atomic actions to it,
		// so calling build again adds them a second time.
		this.action = new Action(); // create action for inserting action builder
	}

	@Override
	public int getBuilderType() {
		return this.builderType;
	}

	/**
	 * get built action
	 * 
	 * @return built action
	 */
	@Override
	public Action getAction() {
		return this.action;
	}

	/**
	 * check the coordinate of the specified object
	 * 
	 * @param objInReport
	 *            : the object to insert resource
	 * @param resIndex
	 *            : The index point of the object in the report
	 * @param x
	 *            : the offset in x direction
	 * @param y
	 *            : the offset in y direction
	 * @return the x and y offsets increased by the space of the object
	 * 
	 */
	protected int[] checkObjectCoordinate(JetObject objInReport, int resIndex,
			int x, int y) {
		// The result is the given offsets plus the object's space. For example x=10, y=20 and a
		// space of {5, 8} give {15, 28}.
		int[] coordinate = new int[2];
		int offsetx = 0, offsety = 0;

		int[] spacesSize = getObjectSpace(objInReport);
		int offsetxbak = x + spacesSize[0];
		int offsetybak = y + spacesSize[1];

		coordinate[0] = offsetxbak;
		coordinate[1] = offsetybak;
		return coordinate;
	}

	protected void increaseParent(Object report, JetContainable obj, int width,
			int height, boolean isPart) {
		// The fifth argument is always null here.
		this.increaseParent((IReport) report, obj, width, height, null, isPart);
	}
}
