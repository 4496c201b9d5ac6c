/*
 * Lays out the child results of a container as a flow inside the room given by setAvailableSpace,
 * and tracks the used space through the shared spaceManager. add sends each result through
 * layoutComp to float, block or inline placement. Inline objects gather in the open Line, which
 * closeLine finishes before any float, block, child container or rollback is placed. A result that
 * would cross the flow bottom is parked in elements, and true reports a break; the next part calls
 * processChildCreator, which first replays the parked results and then runs the child creators.
 * breaking closes the line and hands absolutely placed children to absManager.
 */
package jet.rptengine.layoutManager;

import java.util.ArrayList;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptRectangle;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.BreakStateProcessor;
import jet.rptengine.creator.ContainerCreator;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Flow layout of a container (report body, section panel, text box, tabular cell ...). Children
 * are placed from the top of the container down: a float goes to the left or right side and the
 * flow wraps around it, a block takes a row of its own, and inline objects sit side by side on a
 * line until the line is full. A child that does not fit the rest of the container waits in
 * elements and is laid out again, at the top of the next part, by processChildCreator. Absolutely
 * placed children are left to the absManager, which breaking runs.
 */
public class BasicFlowLayoutManager extends LayoutManager
{
	/**
	 * The open line of a paragraph; paragraph layout keeps its text lines here.
	 */
	protected ParagraphLine inlineL;
	/**
	 * The band last asked of the space manager, as {x, y, availableWidth}.
	 */
	protected int[] lineInfo;
	/**
	 * The components of the paragraph being laid out.
	 */
	protected Vector components = new Vector();
	/**
	 * Components that did not fit the current part and wait for the next one.
	 */
	protected Vector elements = new Vector();
	/**
	 * Floats met while a line was still open; they are placed once the line is done.
	 */
	protected Vector floatElements = new Vector();
	/**
	 * The room last given by setAvailableSpace.
	 */
	protected int containerWidth;
	protected int containerHeight;

	/**
	 * The open line of inline objects of a plain flow container.
	 */
	private Line line;

	/**
	 * The space manager is made once here and neither init method replaces it, so
	 * setAvailableSpace must be called to reset its room.
	 */
	public BasicFlowLayoutManager()
	{
		spaceManager = new SpaceManager();
	}

	/**
	 * Starts a new layout pass: pending floats and the open line of inline objects are dropped.
	 * The components still waiting for a part, the space manager and the results stay.
	 */
	public void init()
	{
		floatElements.clear();
		line = null;
	}

	public void init(JetRptRectangle template, ExecuteEnv env)
	{
		this.env = env;
		init();
		components.clear();
		elements.clear();
	}

	/**
	 * @return true when the component was placed, false when it does not fit the rest of the
	 * container; it then waits for the next part.
	 */
	@Override
	public boolean add(JRObjectResult comp)
	{
		// layoutComp reports a break while add reports success, so the result is inverted here.
		return !layoutComp(comp);
	}

	/**
	 * @return true when the component did not fit (the layout broke)
	 */
	protected boolean layoutComp(JRObjectResult comp)
	{
		JRObjectTemplate template = (JRObjectTemplate) comp.getTemplate();
		// Floats are checked first, so a template that is both float and block is laid out as a
		// float, and a float never reports a break.
		if (FlowPropertyProcessor.isFloat(template))
		{
			floatLayout(comp);
			return false;
		}
		if (FlowPropertyProcessor.isBlock(template))
			return blockLayout(comp);
		return inlineLayout(comp);
	}

	/**
	 * Y of the flow origin in the space manager's coordinates; results are placed relative to it.
	 */
	public int getStartY()
	{
		return 0;
	}

	/**
	 * The bottom of the room that the flow may fill, in the space manager's coordinates.
	 */
	private int getFlowBottom()
	{
		return spaceManager.getContainerHeight() - spaceManager.getBorderBottomWidth();
	}

	/**
	 * Nothing has been placed in the space of this part yet, so a part after it would give no
	 * more room.
	 */
	private boolean isFlowEmpty()
	{
		// Both conditions are needed: the flow position must be at or above the top border, and no
		// float bottom may lie below 0, so a float already placed makes the flow non-empty even
		// before any line exists.
		return spaceManager.getFlowPosition() <= spaceManager.getBorderTopWidth()
			&& spaceManager.getMaxY() <= 0;
	}

	/**
	 * Finds the first band at or below y that is at least width wide.
	 *
	 * @return {x, y, availableWidth}
	 */
	private int[] findBand(int y, int width)
	{
		// This first call only probes the band at y; its x and width are used when the band is
		// wide enough, and y itself is kept.
		int[] band = spaceManager.calAvailableWidth(y, 0, 0);
		int x = band[0];
		int w = band[2];
		if (w < width)
		{
			// The answer of getNextAvailableY is used only when it gives a real y and enough
			// width; otherwise the search falls back to below every float.
			band = spaceManager.getNextAvailableY(width);
			if (band[1] >= 0 && band[2] >= width)
			{
				x = band[0];
				y = band[1];
				w = band[2];
			}
			else
			{
				// no band beside the floats is wide enough: go below all of them
				int below = spaceManager.getMaxY();
				// y only moves down, so a maxY above the current y never raises the band.
				if (below > y)
					y = below;
				band = spaceManager.calAvailableWidth(y, 0, 0);
				x = band[0];
				w = band[2];
			}
		}
		return new int[] {x, y, w};
	}

	/**
	 * Places a float at the left or right side of the first band wide enough for it; the flow then
	 * wraps around it. A float met while a paragraph line is open waits in floatElements until the
	 * line is done. Floats never break.
	 */
	protected void floatLayout(JRObjectResult comp)
	{
		// A float waits only while a paragraph line holds text and is not yet over; with no
		// paragraph line, or an empty one, it is placed at once.
		if (inlineL != null && !inlineL.isOver() && !inlineL.isEmpty())
		{
			floatElements.add(comp);
			return;
		}
		placeFloat(comp);
	}

	private void placeFloat(JRObjectResult comp)
	{
		// The open line is closed first, so the float's band search starts at the flow position,
		// which placeOnLine keeps at that line's bottom.
		closeLine();
		JRVisiableResult result = (JRVisiableResult) comp;
		int w = result.getWidth();
		int h = result.getHeight();
		int[] band = findBand(spaceManager.getFlowPosition(), w);
		lineInfo = band;
		boolean left = FlowPropertyProcessor.isFloatLeft((JRObjectTemplate) comp.getTemplate());
		// A right float is pushed against the band's right end: in a band at x 10 that is 300
		// wide, an 80 wide float goes to x 230.
		int x = left ? band[0] : band[0] + band[2] - w;
		result.setX(x);
		result.setY(band[1] - getStartY());
		// The space manager gets the float's inner edge (its right side for a left float, its left
		// side for a right one) with its top and bottom, so later bands between band[1] and
		// band[1] + h are narrowed from that side.
		spaceManager.setFloatInfo(left, left ? x + w : x, band[1], band[1] + h);
		spaceManager.setMaxX(x + w);
		currentResult.add(comp);
	}

	/**
	 * Places a block on a row of its own below the flow, beside the floats where the band is wide
	 * enough.
	 *
	 * @return true when it does not fit the rest of the container and waits in elements
	 */
	protected boolean blockLayout(JRObjectResult comp)
	{
		closeLine();
		JRVisiableResult result = (JRVisiableResult) comp;
		int w = result.getWidth();
		int h = result.getHeight();
		int[] band = findBand(spaceManager.getFlowPosition(), w);
		lineInfo = band;
		// a block taller than an empty container is placed all the same, else it would never fit
		if (band[1] + h > getFlowBottom() && !isFlowEmpty())
		{
			elements.add(comp);
			return true;
		}
		result.setX(band[0]);
		result.setY(band[1] - getStartY());
		// The flow position moves to the block's bottom, so the next block or line starts below
		// it.
		spaceManager.setY(band[1] + h);
		spaceManager.setMaxX(band[0] + w);
		currentResult.add(comp);
		return false;
	}

	/**
	 * Places an inline object on the open line, or starts a new line below it when the object is
	 * wider than the rest of the line. The flow position follows the bottom of the open line.
	 *
	 * @return true when the object does not fit the rest of the container and waits in elements
	 */
	protected boolean inlineLayout(JRObjectResult comp)
	{
		JRVisiableResult result = (JRVisiableResult) comp;
		// When the open line takes the object it is placed there; otherwise a new line is started
		// below the open one.
		if (line != null && line.addElement(comp, true))
		{
			placeOnLine(result);
			return false;
		}
		// A new line starts at the bottom of the open line, or at the flow position when no line
		// is open; this y is read before closeLine clears line.
		int y = line == null ? spaceManager.getFlowPosition() : line.getLineY() + line.getLineHeight();
		closeLine();
		int[] band = findBand(y, result.getWidth());
		lineInfo = band;
		if (band[1] + result.getHeight() > getFlowBottom() && !isFlowEmpty())
		{
			elements.add(comp);
			return true;
		}
		// The line may grow down to the flow bottom: a band at y 100 in a container whose flow
		// bottom is 500 gives a line of at most 400.
		line = new Line(band[0], band[1], band[2], getFlowBottom() - band[1]);
		// an object wider than the whole band stands alone on its line
		line.addElement(comp, false);
		placeOnLine(result);
		return false;
	}

	private void placeOnLine(JRVisiableResult result)
	{
		result.setY(line.getLineY() - getStartY());
		currentResult.add(result);
		// The flow position only moves down, so a later, shorter object on the same line never
		// lifts it.
		if (line.getLineY() + line.getLineHeight() > spaceManager.getFlowPosition())
			spaceManager.setY(line.getLineY() + line.getLineHeight());
		spaceManager.setMaxX(result.getX() + result.getWidth());
	}

	/**
	 * Aligns the objects of the open line at its bottom and closes it.
	 */
	private void closeLine()
	{
		if (line == null)
			return;
		line.setLineOver(true);
		line.dealWithLine(true);
		Vector lineElements = line.getElements();
		for (int i = 0; i < lineElements.size(); i++)
		{
			JRVisiableResult result = (JRVisiableResult) lineElements.get(i);
			result.setY(result.getY() - getStartY());
		}
		line = null;
	}

	/**
	 * Places the floats that waited for the line just done; later lines wrap around them.
	 *
	 * @param lineElements the objects of the line just done
	 * @param unProcessed the objects that go on to the next lines
	 */
	protected void processFloat(Vector lineElements, Vector unProcessed)
	{
		// Pending floats stay pending when the finished line held nothing; they are placed only
		// after a line that has objects.
		if (lineElements.isEmpty())
			return;
		for (int i = 0; i < floatElements.size(); i++)
			placeFloat((JRObjectResult) floatElements.get(i));
		floatElements.clear();
	}

	/**
	 * Widens the used width to the right end of the line.
	 */
	protected void setMaxX(Line line)
	{
		Vector lineElements = line.getElements();
		for (int i = 0; i < lineElements.size(); i++)
		{
			JRVisiableResult result = (JRVisiableResult) lineElements.get(i);
			spaceManager.setMaxX(result.getX() + result.getWidth());
		}
	}

	/**
	 * Adds the objects of a line to the result.
	 */
	protected void addComp(Line line)
	{
		Vector lineElements = line.getElements();
		for (int i = 0; i < lineElements.size(); i++)
			currentResult.add((JRObjectResult) lineElements.get(i));
	}

	/**
	 * Continues the work left from the previous part: the components that did not fit are laid out
	 * again, then the child creators that broke are run in the space left.
	 *
	 * @return true when something still does not fit, so this part breaks again and takes no new
	 * children
	 */
	public boolean processChildCreator() throws UserException, DSException, JRStopEngineException,
		JRScheduleException
	{
		if (!elements.isEmpty())
		{
			// A copy is walked because layoutComp puts a component that still does not fit back
			// into elements.
			Vector pending = (Vector) elements.clone();
			elements.clear();
			for (int i = 0; i < pending.size(); i++)
			{
				if (layoutComp((JRObjectResult) pending.get(i)))
				{
					// The component that broke is already back in elements through layoutComp; the
					// ones after it are appended behind it, so the waiting order is kept.
					for (int j = i + 1; j < pending.size(); j++)
						elements.add(pending.get(j));
					return true;
				}
			}
		}
		// A copy is walked, so the loop is not disturbed if childCreators changes while a creator
		// runs.
		ArrayList creators = (ArrayList) childCreators.clone();
		for (int i = 0; i < creators.size(); i++)
		{
			AbstractCreator creator = (AbstractCreator) creators.get(i);
			if (creator instanceof ContainerCreator && creator.layoutManager != null)
			{
				// A child container gets its room from the current flow; when no room is left,
				// this part breaks before the creator runs.
				int[] position = getContainerPosition(creator.getTemplate());
				if (position == null)
					return true;
				creator.layoutManager.setAvailableSpace(position[0], position[1], position[2], position[3]);
			}
			JRVisiableResult result = creator.doLayout(false);
			// dealWithStateCode decides from the creator's result whether the part breaks; on
			// true, the later creators wait for the next part.
			if (BreakStateProcessor.dealWithStateCode(result, creator, this, false))
				return true;
		}
		return false;
	}

	/**
	 * The room for a child container: the band at the flow position, or the next band below the
	 * floats that is wide enough for it, down to the bottom of the container.
	 *
	 * @return {x, y, width, height}, or null when the container has no room left
	 */
	@Override
	public int[] getContainerPosition(JRObjectTemplate template)
	{
		closeLine();
		// With no template the width is 0, so the band at the flow position is always taken.
		int width = template == null ? 0 : template.iNWidth;
		int[] band = findBand(spaceManager.getFlowPosition(), width);
		lineInfo = band;
		// The room reaches down to the flow bottom, so the height shrinks as the flow grows; at 0
		// or less the caller must break.
		int height = getFlowBottom() - band[1];
		if (height <= 0)
			return null;
		return new int[] {band[0], band[1], band[2], height};
	}

	/**
	 * Takes the room of a finished child: the flow goes on below it.
	 */
	@Override
	public void rollback(JRVisiableResult result)
	{
		if (result == null)
			return;
		closeLine();
		// Results hold y relative to getStartY, so it is added back before comparing with the flow
		// position.
		int bottom = getStartY() + result.getY() + result.getHeight();
		if (bottom > spaceManager.getFlowPosition())
			spaceManager.setY(bottom);
		spaceManager.setMaxX(result.getX() + result.getWidth());
	}

	/**
	 * Takes the room up to x and down by y from the flow position.
	 */
	@Override
	public void rollback(int x, int y)
	{
		closeLine();
		spaceManager.setMaxX(x);
		spaceManager.setFlowPosition(y);
	}

	@Override
	public void setAvailableSpace(int x, int y, int width, int height)
	{
		setStartPoint(x, y);
		spaceManager.init(x, y, width, height);
		containerWidth = width;
		containerHeight = height;
		// The open line belongs to the old room, so it is dropped without being closed.
		line = null;
	}

	/**
	 * Ends this part: the open line is closed and the absolutely placed children that start in
	 * this part are laid out.
	 */
	@Override
	public void breaking(boolean needroll) throws UserException, DSException,
		JRStopEngineException, JRScheduleException
	{
		closeLine();
		if (absManager != null)
		{
			// The absolutely placed children get the whole container size, not the room the flow
			// has left.
			absManager.setAvailableWidth(spaceManager.getContainerWidth());
			absManager.setAvailableHeight(spaceManager.getContainerHeight());
			absManager.doLayout(needroll);
		}
	}

	/**
	 * A flow container has no update area.
	 */
	@Override
	public boolean isUpdateable(JRObjectTemplate template)
	{
		return false;
	}

	@Override
	public void finish() throws JRStopEngineException
	{
		// Closing here aligns the last open line of inline objects at its bottom before the
		// results are used.
		closeLine();
	}
}
