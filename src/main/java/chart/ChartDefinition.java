/*
 * Holds a chart's data binding: the category and series field names, plus the chart types
 * (datasets) placed on the primary (Y1) and secondary (Y2) axes, each with a list of ShowValueInfo
 * value entries. It also enforces which of those types may be combined. Adding or changing a type
 * runs checkFirstDatasetType, checkValueCount, canRelyAxisY2 and updateDisplayState. These keep
 * primaryDisplay and secondaryDisplay as per-axis display codes, which getCoordinateInfo later
 * turns into render coordinate types. The readers of datasetNames, y1Datasets and y2Datasets take
 * the first y1Datasets.size() names in datasetNames from Y1 and the rest from Y2, so that ordering
 * must hold across all mutations. writeToString and readFromString turn the whole definition into
 * one comma-joined token list and back, while the to/load ShowValuesGotoDetail methods separately
 * serialize per-value drill-down settings keyed by dataset and value name.
 */
package chart;

import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.exception.UserException;
import jet.util.JRInterruptedException;
import jet.util.JStringToolKit;
import jet.util.StringToolKit;

public class ChartDefinition {
	/**
	 * magic keyword written at the start of the serialized definition
	 */
	public static String Magic = "ChartDefinition";

	/**
	 * the version number of the serialized chart definition format
	 */
	public static int version = 0x0101;

	/**
	 * Result of computeDisplayCode for any primary type it does not list; with no 3D bit this
	 * value hits the default branch of updateDisplayState and raises an error.
	 */
	private static final int CODE_0 = 0x0;
	private static final int CODE_1 = 0x01; // normal xy type for combine chart
	private static final int CODE_2 = 0x02; // bench type for combine chart
	private static final int CODE_3 = 0x03; // bullet type for combine chart
	private static final int CODE_4 = 0x04;
	private static final int CODE_5 = 0x05;
	private static final int CODE_6 = 0x06;
	private static final int CODE_7 = 0x07;
	/**
	 * OR-ing this bit onto a 2D code gives the 3D code, e.g. CODE_1 0x01 | 0x0100 = 0x0101, which
	 * equals CODE_257, and 0x02 | 0x0100 = 0x0102, which equals CODE_258; is3DEffect tests this
	 * bit on primaryDisplay.
	 */
	private static final int CODE_256 = 0x0100; // mask for display codes with 3D effect
	private static final int CODE_9 = 0x09;
	private static final int CODE_10 = 0x0a;
	private static final int CODE_11 = 0x0b;
	private static final int CODE_257 = 0x0101; // normal xy type for 3d combine chart
	private static final int CODE_258 = 0x0102; // bench type for 3d combine chart
	private static final int CODE_255 = 0x00ff;

	private String category; // category field name
	private String series;// series field name
	/**
	 * Maps a chart type name to its List of ShowValueInfo, or to null when the type was added
	 * without values; containsKey still reports such a type as present, which the duplicate and
	 * merge checks rely on.
	 */
	private Map y1Datasets;
	private Map y2Datasets;
	// the ith dataset will have name datasetNames[i]
	private List datasetNames;

	/**
	 * Display code of each axis, one of the CODE_ constants; 0 means the axis holds no type yet,
	 * and updateDisplayState only lets a new type in when the stored code is 0 or compatible with
	 * it.
	 */
	private int primaryDisplay = 0;
	private int secondaryDisplay = 0;

	private static final String COMMA = ",";
    private static final String SEMICOLON = ";";
	/**
	 * Integer.toHexString(',') yields "2c", so this regex matches the literal text "^2c"; used as
	 * a replaceAll replacement the backslash is dropped, so encode turns "a,b" into "a^2cb" and
	 * decodeString turns it back.
	 */
	private static final String ESCAPED_COMMA = "\\^" + Integer.toHexString(',');
	/**
	 * Token written by encode for a null string and mapped back to null by decodeString, so null
	 * category, series or motion field survive a round trip.
	 */
	private static final String NULL_MARK = "^" + Integer.toHexString((char) 0);

	private boolean detail;
    
    private boolean bvData;
    
    /**
     * Three semicolon-separated counts such as "2;1;3"; changeType reads it to decide which values
     * to drop when leaving a prim type 0x0b, and writeToString stores it only when a dataset name
     * contains "Bullet 2-D".
     */
    private String dataSplitSize;
    
    /**
     * Set by addTypeWithValues and changeType from the last type they processed, and by
     * readFromString when a dataset name contains "donut" in any case.
     */
    private boolean donutType;
    
    /**
     * When set, writeToString stores refreshInterval and displayValueNumber after a "1" flag;
     * otherwise only "0" is written and the two numbers keep whatever values they hold.
     */
    private boolean realTimeChart;
    private int refreshInterval = 5;
    private int displayValueNumber = 20;
    
    /**
     * A non-null value makes isMotionChart true and adds the field to getAllColNames.
     */
    private String motionField;

    /**
     * Null stands for no keys; writeToString writes count 0 for it and readFromString turns count
     * 0 back into null.
     */
    private Vector uniqueKeys = null;

	public ChartDefinition() {
		this(null, null);
	}

	/**
	 * Either field name may be null; the three dataset containers start empty, so both display
	 * codes stay 0 until a type is added.
	 */
	public ChartDefinition(String category, String series) {
		this.category = category;
		this.series = series;
		y1Datasets = new HashMap();
		y2Datasets = new HashMap();
		datasetNames = new ArrayList();
	}

	/**
	 * add chart type without values
	 * 
	 * @param name
	 * @param y2
	 *          use y2 if true
	 * @param index
	 *          insert the new type here, in the whole y1y2 dataset flat list
	 */
	public void addType(String name, boolean y2, int index) throws UserException {
		// check if already contains on corresponding y
		if (y2 && y2Datasets.containsKey(name))
			throw new UserException(300031);
		if (!y2 && y1Datasets.containsKey(name))
			throw new UserException(300032);
		// check the first type can be combined
		checkFirstDatasetType();

		// Checks run in a fixed order (duplicate on this axis, combinability of the first dataset,
		// Y2 eligibility, display state) and the name list and map are touched only after all have
		// passed, so a thrown UserException leaves the datasets unchanged.
		int type = ChartPropertyValues.mapTypeFromStrToInt(name);
		// check the type can be used on y2
		if (y2)
			canRelyAxisY2(type);
		// Unlike addTypeWithValues, this clears the axis display code when the axis already holds
		// exactly one type, so the new type alone decides the code before updateDisplayState runs.
		updateFirstState(name, y2);

		// The index counts positions in the flat Y1-then-Y2 name list; -1 appends, which places a
		// Y2 type after all Y1 types.
		if (index == -1)
			datasetNames.add(name);
		else
			datasetNames.add(index, name);
		// A null value list marks a type without values; addTypeWithValues later fills it in
		// because containsKey is already true.
		if (y2)
			y2Datasets.put(name, null);
		else
			y1Datasets.put(name, null);
	}

	/**
	 * add chart type without values at the end
	 * 
	 * @param name
	 * @param y2
	 *          use y2 if true
	 */
	public void addType(String name, boolean y2) throws UserException {
		// Appends at the end of datasetNames by passing -1.
		addType(name, y2, -1);
	}

	/**
	 * add chart type with values at the end
	 */
	public void addType(String name, List values, boolean y2) throws UserException {
		addType(name, values, y2, -1);
	}

	/**
	 * add chart type with values
	 * 
	 * @param name
	 * @param values
	 * @param y2
	 *          use y2 if true
	 */
	public void addType(String name, List values, boolean y2, int index) throws UserException {
		// Each element of values must be a String[] of {type, displayName, valueName}; it is
		// converted to ShowValueInfo before the shared add path runs.
		values = toShowValueInfos(values);
		addTypeWithValues(name, values, y2, index);
	}

	/**
	 * When the name already exists on the chosen axis, the values are merged and the method
	 * returns before any type, count or display check, and without touching datasetNames.
	 */
	private void addTypeWithValues(String name, List values, boolean y2, int index) throws UserException {
		// first check if has values already
		if (y2) {
			// An existing list is extended in place; an existing null entry (type added without
			// values) is replaced by the incoming list.
			if (y2Datasets.containsKey(name)) {
				List temList = (List) y2Datasets.get(name);
				if (temList != null)
					temList.addAll(values);
				else
					y2Datasets.put(name, values);
				return;
			}
		} else {
			if (y1Datasets.containsKey(name)) {
				List temList = (List) y1Datasets.get(name);
				if (temList != null)
					temList.addAll(values);
				else
					y1Datasets.put(name, values);
				return;
			}
		}
		// check the first type can be combined
		checkFirstDatasetType();

		// getSubType equal to CODE_256 (0x100) is the same subtype checkValueCount treats as
		// donut, so donutType follows whichever type was added last.
		int type = ChartPropertyValues.mapTypeFromStrToInt(name);
		// check whether the type is donut chart before check values
		if(ChartTypeInfo.getSubType(type)== CODE_256)
		{
			donutType = true;
		}
		else
		{
			donutType = false;
		}
		// check data count validation
		checkValueCount(type, values);
		// check the type can be used on y2
		if (y2)
			canRelyAxisY2(type);

		// Called after the value count check, so a type with a wrong number of values never
		// changes primaryDisplay or secondaryDisplay.
		updateDisplayState(type, y2);
		if (index == -1)
			datasetNames.add(name);
		else
			datasetNames.add(index, name);
		if (y2)
			y2Datasets.put(name, values);
		else
			y1Datasets.put(name, values);
	}

	/**
	 * Replace all occurances of oldName by newName. The order of datasets won't
	 * change.
	 * 
	 * @param oldName
	 * @param newName
	 * @param y2
	 * @throws UserException
	 */
	public void changeType(String oldName, String newName, boolean y2) throws UserException {
		// Replaces the type in place: it captures the old values, validates them against the new
		// type, removes the old entry and re-adds the new one at the old position through
		// addTypeWithValues or addType.
		List originValues = null;
		// get the origin type's values(if has values).
		if (y2)
			originValues = (List) y2Datasets.get(oldName);
		else
			originValues = (List) y1Datasets.get(oldName);
		// if dataset has more than one chart, then check first type again, else
		// do nothing
		if (datasetNames.size() >= 2)
			updateFirstState(newName, y2);
		// Values are re-validated only when the old type had some; a type without values skips
		// checkValueCount and goes through addType below.
		if (originValues != null && originValues.size() > 0) {
			int newType = ChartPropertyValues.mapTypeFromStrToInt(newName);
			
			// 256 is the same value as CODE_256, the donut subtype used in addTypeWithValues.
			if(ChartTypeInfo.getSubType(newType) == 256)
			{
				donutType = true;
			}
			else
			{
				donutType = false;
			}
			// need check new values according to new chart type now:
			checkValueCount(newType, originValues);
		}
		// The same name may sit on both axes; the Y1 copy is in the leading part of datasetNames
		// and the Y2 copy in the trailing part, hence indexOf for Y1 and lastIndexOf for Y2.
		int index = -1;
		if (y2)
			index = datasetNames.lastIndexOf(oldName);
		else
			index = datasetNames.indexOf(oldName);

		// Removal must come before re-adding, otherwise the duplicate check in addType would
		// reject newName when it equals oldName, and removal resets the axis display code to 0 if
		// the axis becomes empty.
		removeType(oldName, y2);
		// add new chart type, but at the old position
		int newType = ChartPropertyValues.mapTypeFromStrToInt(newName);
		int newEffect = ChartTypeInfo.getEffect(newType);
		// Prim type 0x0b maps to display code CODE_7 in computeDisplayCode.
		if (ChartTypeInfo.getPrimType(newType) == 0x0b) {

			int oldType = ChartPropertyValues.mapTypeFromStrToInt(oldName);
			int oldSubType = ChartTypeInfo.getPrimType(oldType);

			// Entering a 2D 0x0b type from another prim type keeps only the first value and
			// records the split "0;0;1", meaning zero values in the first two groups and one in
			// the third.
			if (newEffect != ChartTypeInfo.EFFECT_3D && oldSubType != 0x0b) {
				if (originValues != null) {
					int len = originValues.size();
					//just keep the first value..
					dataSplitSize = "0;0;1";

					// Removing from the end keeps the remaining indices valid; index 0 is never
					// removed, so the list keeps exactly one value.
					for (int i = len - 1; i > 0; i--) {
						originValues.remove(i);
					}
				}

			}

		} else {

			int oldType = ChartPropertyValues.mapTypeFromStrToInt(oldName);
			int oldSubType = ChartTypeInfo.getPrimType(oldType);

			// Leaving a 2D 0x0b type drops the first two value groups recorded in dataSplitSize
			// and keeps the third.
			if (newEffect != ChartTypeInfo.EFFECT_3D && oldSubType == 0x0b) {
				if (dataSplitSize != null) {
					String[] s = dataSplitSize.split(";");

					int len = s.length;

					int[] ints = new int[len];
					for (int i = 0; i < len; i++) {
						ints[i] = Integer.parseInt(s[i]);
					}

					//just keep the third values..
					for (int i = ints[0] - 1; i >= 0; i--) {

						originValues.remove(i);

					}

					// This second loop removes from the front of the already shortened list, so
					// together the loops drop the first a+b values. For "2;1;3" with six values:
					// the first loop removes indices 1 and 0 (four left), this loop removes index
					// 0 (three left), and dataSplitSize becomes "0;0;3".
					for (int i = ints[1] - 1; i >= 0; i--) {

						originValues.remove(i);

					}

					dataSplitSize = "0;0;" + ints[2];
				}

			}
		}

		// The new type is inserted at the index the old one had, so dataset order is kept; an
		// empty or null value list goes through addType and ends up as a null entry.
		if (originValues != null && originValues.size() != 0)
			addTypeWithValues(newName, originValues, y2, index);
		else
			addType(newName, y2, index);

	}

	/**
	 * Resets the display state of the axis if it holds only one type, then
	 * updates the display state for the new type.
	 * 
	 * @param name
	 * @param y2
	 */
	private void updateFirstState(String name, boolean y2) throws UserException {
		// Called before the new type is put into the map: a size of 1 means the axis holds only
		// the type being replaced or the one existing type, and its display code is cleared so
		// updateDisplayState judges the new type against an empty axis.
		int newType = ChartPropertyValues.mapTypeFromStrToInt(name);

		// has one type
		if (y2 && y2Datasets.size() == 1)
			this.secondaryDisplay = 0;
		else if (!y2 && y1Datasets.size() == 1)
			this.primaryDisplay = 0;

		// update display state
		updateDisplayState(newType, y2);

	}

	/**
	 * Removes a chart type and resets the display state when the axis becomes
	 * empty.
	 * 
	 * @param name
	 * @param y2
	 */
	public void removeType(String name, boolean y2) {
		// The map entry is removed even when the name is missing from datasetNames; the display
		// code of an axis is reset to 0 once it has no types, so any type can be added to it
		// again.
		int index = -1;
		if (y2) {
			index = datasetNames.lastIndexOf(name);
			y2Datasets.remove(name);
			if (y2Datasets.size() == 0)
				this.secondaryDisplay = 0;
		} else {
			index = datasetNames.indexOf(name);
			y1Datasets.remove(name);
			if (y1Datasets.size() == 0)
				this.primaryDisplay = 0;
		}
		// Removes one occurrence only, the Y1-side one for Y1 and the Y2-side one for Y2, so a
		// name present on both axes keeps its other entry.
		if (index != -1)
			datasetNames.remove(index);
	}

	/**
	 * With no datasets nothing is checked; otherwise the first dataset must be a 2D type with one
	 * of the listed prim types, or any further addition throws 300033, so only those types can be
	 * the base of a combined chart.
	 */
	private void checkFirstDatasetType() throws UserException {
		boolean firstDataSetCheck = false;
		if (datasetNames.size() > 0) {
			int firstType = ChartPropertyValues.mapTypeFromStrToInt((String) datasetNames.get(0));
			int effect = ChartTypeInfo.getEffect(firstType);
			int subType = ChartTypeInfo.getPrimType(firstType);

			if (effect == ChartTypeInfo.EFFECT_2D) {
				switch (subType) {
				case 0x0:
				case 0x1:
				case 0x2:
				case 0x3:
				case 0xa:
				case 0x8:
				case 0x9:
					firstDataSetCheck = true;
					break;
				default:
					break;
				}
			}

			if (!firstDataSetCheck)
				throw new UserException(300033);
		}
	}

	/**
	 * Accepts the same 2D prim types as checkFirstDatasetType and throws 300034 for anything else,
	 * including every 3D type.
	 */
	public void canRelyAxisY2(int type) throws UserException {
		boolean ret = false;
		int effect = ChartTypeInfo.getEffect(type);
		int subType = ChartTypeInfo.getPrimType(type);

		if (effect == ChartTypeInfo.EFFECT_2D) {
			switch (subType) {
			case 0x0:
			case 0x1:
			case 0x2:
			case 0x3:
			case 0x8:
			case 0x9:
			case 0xa:
				ret = true;
				break;
			default:
				break;
			}
		}

		if (!ret)
			throw new UserException(300034);
	}

	/**
	 * 
	 * only change value order
	 * 
	 * @param type
	 * @param values
	 * @param y2
	 */
	public void changeDatasetOrder(String type, List values, boolean y2) {
		// Stores the list without count or display checks, so it is meant for reordering values
		// that were already validated; null marks the type as having no values.
		if (values == null)
			putValues(type, null, y2);
		else
			putValues(type, toShowValueInfos(values), y2);
	}

	/**
	 * Overwrites the entry unconditionally, which also creates a map entry for a name that was not
	 * added before.
	 */
	private void putValues(String type, List values, boolean y2) {
		if (y2)
			y2Datasets.put(type, values);
		else
			y1Datasets.put(type, values);
	}

	/**
	 * 
	 * @param type
	 * @param values
	 * @param y2
	 * @throws UserException if the data count validation fails
	 */
	public void addValuesToExistType(String type, List values, boolean y2) throws UserException {

		// Converts String[] rows to ShowValueInfo before delegating, so callers pass the same row
		// format as addType.
		values = toShowValueInfos(values);
		addValuesToExistType2(type, values, y2);
	}

	/**
	 * 
	 * @param type
	 * @param values
	 * @param y2
	 * @throws UserException if the data count validation fails
	 */
	public void addValuesToExistType2(String type, List values, boolean y2) throws UserException {
		// check data count validation
		checkValueCount(ChartPropertyValues.mapTypeFromStrToInt(type), values);
		// Replaces the whole list rather than appending, and neither datasetNames nor the display
		// codes are updated, so the type should already have been registered through addType.
		if (y2)
			y2Datasets.put(type, values);
		else
			y1Datasets.put(type, values);
	}

	/**
	 * Note that the whole datasets won't be checked at this method.
	 * 
	 * @param type
	 *          should be verified before calling this
	 * @param values
	 * @throws UserException if the value count doesn't fit the type
	 */
	private void checkValueCount(int type, List values) throws UserException {
		// Checks only the number of values against the type's rules; the type's display
		// compatibility is left to updateDisplayState.
		boolean ret = false;
		// check data count validation
		int effect = ChartTypeInfo.getEffect(type);
		int subType = ChartTypeInfo.getPrimType(type);

		// values must be non-null; an empty list fails every rule below that needs at least one
		// value.
		int length = values.size();
		int errorNum = 0;
		// Any 3D type takes exactly one value, e.g. a 3D type with two values throws 300035.
		if (effect == ChartTypeInfo.EFFECT_3D) {
			if (length == 1)
				ret = true;
			else
				errorNum = 300035;
		} else {
			switch (subType) {
			case 0x8:
				if (length >= 1)
					ret = true;
				else
					errorNum = 300036;
				break;
			case 0x9:
				if (length >= 2)
					ret = true;
				else
					errorNum = 300037;
				break;
			case 0xa:
				// Prim type 0x0a cannot be used with a series field; without one, its required
				// count depends on the subtype: 4 for subtype 0, 3 for the donut subtype 0x100, 2
				// for 0x200.
				if (series != null) {
					ret = false;
					errorNum = 300038;
				} else {
					switch (ChartTypeInfo.getSubType(type)) {
					case 0x0: // normal
						if (length == 4)
							ret = true;
						else {
							errorNum = 300041;
						}
						break;
					case 0x100: // donut
						if (length == 3)
							ret = true;
						else {
							errorNum = 300040;
						}
						break;
					case 0x200:
						if (length == 2)
							ret = true;
						else {
							errorNum = 300039;
						}
						break;
					}
				}
				break;
			default: // all others are OK
				ret = true;
				break;
			}
		}

		if (!ret) {
			throw new UserException(errorNum);
		}
	}

	/**
	 * this should be called after a chart type has been added, and data count
	 * checking passed. ( type is assumed to be validated)
	 * 
	 * @param type
	 * @param y2
	 */
	private void updateDisplayState(int type, boolean y2) throws UserException {

		// Works as a small state machine over both axes. XY (CODE_1) and bench (CODE_2) may share
		// an axis only with themselves and not while either axis holds a bullet; a bullet needs
		// both axes empty or bullet. The remaining codes are single-type charts that need an empty
		// primary axis, take the primary slot whatever y2 says, and clear the secondary one.
		int displayCode = computeDisplayCode(type);
		boolean found = false;
		switch (displayCode) {
		case CODE_1:
			// For example, with primaryDisplay CODE_1 and secondaryDisplay 0, adding another XY
			// type to Y2 sets secondaryDisplay to CODE_1, whereas adding it to Y1 while
			// primaryDisplay is CODE_2 leaves found false and throws 300043.
			if (primaryDisplay != CODE_3 && secondaryDisplay != CODE_3) {
				if (y2) {
					if ((secondaryDisplay == 0) || (secondaryDisplay == CODE_1)) {
						this.secondaryDisplay = CODE_1;
						found = true;
					} else {
						found = false;
					}
				} else {
					if (primaryDisplay == 0 || primaryDisplay == CODE_1) {
						this.primaryDisplay = CODE_1;
						found = true;
					} else {
						found = false;
					}
				}
			} else {
				found = false;
			}
			break;
		case CODE_2:// bench
			if (primaryDisplay != CODE_3 && secondaryDisplay != CODE_3) {
				if (y2) {
					if ((secondaryDisplay == 0) || (secondaryDisplay == CODE_2)) {
						this.secondaryDisplay = CODE_2;
						found = true;
					} else {
						found = false;
					}
				} else {
					if (primaryDisplay == 0 || primaryDisplay == CODE_2) {
						this.primaryDisplay = CODE_2;
						found = true;
					}
					if (primaryDisplay == CODE_2) {
						found = true;
					}
				}
			} else {
				found = false;
			}
			break;
		// A bullet is refused as soon as either axis holds a non-bullet code, e.g. primaryDisplay
		// CODE_1 plus a bullet on Y2 fails.
		case CODE_3: // bullet
			if ((primaryDisplay != 0 && primaryDisplay != CODE_3)
					|| (secondaryDisplay != 0 && secondaryDisplay != CODE_3)) {
				found = false;
			} else {
				if (y2)
					secondaryDisplay = CODE_3;
				else
					primaryDisplay = CODE_3;
				found = true;
			}
			break;
		// From here on each code needs primaryDisplay 0; a second such type, or one added after an
		// XY type, throws 300043.
		case CODE_4:
			if (primaryDisplay == 0) {
				this.primaryDisplay = CODE_4;
				this.secondaryDisplay = 0;
				found = true;
			} else
				found = false;
			break;
		case CODE_5:
			if (primaryDisplay == 0) {
				this.primaryDisplay = CODE_5;
				this.secondaryDisplay = 0;
				found = true;
			} else
				found = false;
			break;
		case CODE_6:
			if (primaryDisplay == 0) {
				this.primaryDisplay = CODE_6;
				this.secondaryDisplay = 0;
				found = true;
			} else
				found = false;
			break;
		case CODE_7:
			if (primaryDisplay == 0) {
				this.primaryDisplay = CODE_7;
				this.secondaryDisplay = 0;
				found = true;
			} else
				found = false;
			break;
		case CODE_9:
			if (primaryDisplay == 0) {
				this.primaryDisplay = CODE_9;
				this.secondaryDisplay = 0;
				found = true;
			} else
				found = false;
			break;
		case CODE_10:
			if (primaryDisplay == 0) {
				this.primaryDisplay = CODE_10;
				this.secondaryDisplay = 0;
				found = true;
			} else
				found = false;
			break;
		case CODE_11:
			if (primaryDisplay == 0) {
				this.primaryDisplay = CODE_11;
				this.secondaryDisplay = 0;
				found = true;
			} else
				found = false;
			break;	
		case CODE_257:
			if (primaryDisplay == 0) {
				this.primaryDisplay = CODE_257;
				this.secondaryDisplay = 0;
				found = true;
			} else
				found = false;
			break;
		case CODE_258:
			if (primaryDisplay == 0) {
				this.primaryDisplay = CODE_258;
				this.secondaryDisplay = 0;
				found = true;
			} else
				found = false;
			break;
		// Reached for CODE_0 and for 3D codes other than CODE_257 and CODE_258, since those are
		// the only 3D codes listed.
		default:
			throw new UserException(300042);
		}

		// Set-up of the display codes may already have happened above when this throws only in the
		// branches that assign before failing; each branch that sets found to false leaves the
		// codes untouched.
		if (!found) {
			throw new UserException(300043);
		}
	}

	/**
	 * 
	 * @param type
	 * @return the display code of the type, with the 3D mask added when the type
	 *         has 3D effect
	 */
	private int computeDisplayCode(int type) {
		// Maps the type's prim part to a display code and then adds the 3D bit, e.g. prim 0x01
		// with 3D effect gives 0x02 | 0x0100 = 0x0102 (CODE_258); prim types not listed keep
		// CODE_0.
		int displayCode = CODE_0;
		int effect = ChartTypeInfo.getEffect(type);
		int subType = ChartTypeInfo.getPrimType(type);
		switch (subType) {
		case 0x0:
		case 0x02:
		case 0x03:
		case 0x07:
		case 0x0a:
			displayCode = CODE_1;
			break;
		case 0x01: // bench
			displayCode = CODE_2;
			break;
		case 0x04: // pie
			displayCode = CODE_5;
			break;
		case 0x05:
			displayCode = CODE_4;
			break;
		case 0x06:
			displayCode = CODE_6;
			break;
		case 0x08:
		case 0x09: // bullet
			displayCode = CODE_3;
			break;
		case 0x0b:
			displayCode = CODE_7;
			break;
		case 0x0d:
			displayCode = CODE_9;
			break;
		case 0x0e:
			displayCode = CODE_10;
			break;
		case 0x13: // heatmap
			displayCode = CODE_11;
			break;
		}

		if (effect == ChartTypeInfo.EFFECT_3D) {
			displayCode |= CODE_256;
		}
		return displayCode;
	}

	public void getCoordinateInfo(ChartRenderInfo bri) {

		// A layer is created only for an axis whose display code is non-zero, so secLayer and even
		// primLayer may stay as the ChartRenderInfo left them; the 3D flag is taken from the
		// primary axis alone.
		if (this.primaryDisplay != 0) {
			bri.createPrimaryLayer();
			applyCoordinateType(bri.primLayer, primaryDisplay);

			// 3d and wall
			bri.is3DEffect = this.is3DEffect();
		}
		if (this.secondaryDisplay != 0) {
			bri.createSecondLayer();
			applyCoordinateType(bri.secLayer, secondaryDisplay);
		}
	}

	/**
	 * 2D and 3D variants of the same code share a coordinate type (CODE_1 and CODE_257, CODE_2 and
	 * CODE_258); the wall is set for XY, bench, bullet and CODE_7, and unknown codes leave info
	 * unchanged.
	 */
	private void applyCoordinateType(ChartRenderInfo.ChartLayerRenderInfo info, int coordinateType) {
		switch (coordinateType) {
		case CODE_1:
		case CODE_257:
			info.setCoordinateType(1);
			info.setHasWall(true);
			break;
		case CODE_2:
		case CODE_258:
			info.setCoordinateType(2);
			info.setHasWall(true);
			break;
		case CODE_3:
			info.setCoordinateType(3);
			info.setHasWall(true);
			break;
		case CODE_4:
			info.setCoordinateType(4);
			break;
		case CODE_5:
			info.setCoordinateType(0);
			break;
		case CODE_6:
			info.setCoordinateType(5);
			break;
		case CODE_7:
			info.setCoordinateType(6);
			info.setHasWall(true);
			break;
		case CODE_9:
			info.setCoordinateType(8);
			break;
		case CODE_10:
			info.setCoordinateType(9);
			break;
		case CODE_11:
			info.setCoordinateType(14);
			break;
		default:
			break;
		}

	}

	/**
	 * whether the primary display has the 3D effect
	 * 
	 * @return
	 */
	public boolean is3DEffect() {
		// Tests the CODE_256 bit, e.g. CODE_257 (0x0101) & 0x0100 is non-zero, so a 3D combine XY
		// chart reports true.
		return ((primaryDisplay & CODE_256) > 0);
	}

	public ChartDataSetInfo[] getChartDataSetInfos() {
		// One entry per name in datasetNames, in order; the axis is derived from position, not
		// from map membership.
		ChartDataSetInfo[] ret = new ChartDataSetInfo[datasetNames.size()];
		for (int i = 0; i < datasetNames.size(); i++) {
			String name = (String) datasetNames.get(i);
			ret[i] = new ChartDataSetInfo(ChartPropertyValues.mapTypeFromStrToInt(name));
			// Positions at or beyond the Y1 count are the Y2 datasets and get axis info 1; the
			// others keep the ChartDataSetInfo default.
			if (i >= y1Datasets.size())
				ret[i].setAxisInfo(1);
		}
		return ret;
	}

	public List getChartDatasetSequence() {
		// Returns the internal list itself, so callers that modify it change this definition's
		// dataset order.
		return this.datasetNames;
	}

	/**
	 * This is used as a DataModel for value filling Pattern: the field have
	 * order of Y1, Y2 All fields
	 * 
	 * @return
	 */
	public String[] getFakeDataValueNames() {
		// Walks datasets in Y1-then-Y2 order and collects one name per value: the value field name
		// for normal values, the display name for average fields, and nothing for average
		// constants.
		List result = new ArrayList();

		int typesCount = datasetNames.size();
		int y1Count = y1Datasets.size();
		for (int i = 0; i < typesCount; i++) {
			String name = (String) datasetNames.get(i);
			List temList = null;

			if (i < y1Count)
				temList = (List) y1Datasets.get(name);
			else
				temList = (List) y2Datasets.get(name);

			if (temList != null) {
				for (Iterator it = temList.iterator(); it.hasNext();) {
					ShowValueInfo temInfo = (ShowValueInfo) it.next();
					if (temInfo.type == SHOWVALUE_NORMAL) {// normal value field
						result.add(temInfo.valueName);
					} else if (temInfo.type == SHOWVALUE_AVGFIELD) {// avg field
						result.add(temInfo.displayName);
					}
				}
			}
		}
		return (String[]) result.toArray(new String[0]);
	}

	/**
	 * Returns the value names without the constant values. Pattern: the field
	 * have order of Y1, Y2 All fields
	 * 
	 * @return
	 */
	public String[] getIndexedFakeDataValueNames() {
		// Same walk as getFakeDataValueNames, but takes the value field name for every entry
		// except average constants.
		List result = new ArrayList();

		int typesCount = datasetNames.size();
		int y1Count = y1Datasets.size();
		for (int i = 0; i < typesCount; i++) {
			String name = (String) datasetNames.get(i);
			List temList = null;

			if (i < y1Count)
				temList = (List) y1Datasets.get(name);
			else
				temList = (List) y2Datasets.get(name);

			if (temList != null) {
				for (Iterator it = temList.iterator(); it.hasNext();) {
					ShowValueInfo temInfo = (ShowValueInfo) it.next();
					if (temInfo.type != SHOWVALUE_AVGCONSTANT) {// constant value is not a field
						result.add(temInfo.valueName);
					}
				}
			}
		}
		return (String[]) result.toArray(new String[0]);
	}

	/**
	 * Returns the value names without the constant values. Pattern: the field
	 * have order of Y1, Y2 All fields
	 * 
	 * @return
	 */
	public String[] getIndexedValueNames() {
		// Produces the field names, in dataset order, that getIndexedFieldNames exposes; average
		// constants are skipped because they name no field.
		List result = new ArrayList();

		int typesCount = datasetNames.size();
		int y1Count = y1Datasets.size();
		for (int i = 0; i < typesCount; i++) {
			String name = (String) datasetNames.get(i);
			List temList = null;

			if (i < y1Count)
				temList = (List) y1Datasets.get(name);
			else
				temList = (List) y2Datasets.get(name);

			if (temList != null) {
				for (Iterator it = temList.iterator(); it.hasNext();) {
					ShowValueInfo temInfo = (ShowValueInfo) it.next();
					if (temInfo.type != SHOWVALUE_AVGCONSTANT) {// constant value is not a field
						result.add(temInfo.valueName);
					}
				}
			}
		}
		return (String[]) result.toArray(new String[0]);
	}

	/**
	 * Pattern: the length is +1 than dataset length. Record each dataset's
	 * accumulated value count
	 */
	public int[] getSeparatingIndex() {
		// Prefix sums of value counts, one more slot than there are datasets. For datasets A (Y1,
		// 2 values), B (Y1, null) and C (Y2, 3 values) the result is [0, 2, 2, 5], so dataset i
		// owns flat values result[i] to result[i+1]-1.
		int[] result = new int[datasetNames.size() + 1];
		result[0] = 0;

		int mgrCount = y1Datasets.size();

		for (int i = 0; i < datasetNames.size(); i++) {
			String name = (String) datasetNames.get(i);
			if (i < mgrCount)
				result[i + 1] = result[i] + (y1Datasets.get(name) == null ? 0 : ((List) y1Datasets.get(name)).size());
			else
				result[i + 1] = result[i] + (y2Datasets.get(name) == null ? 0 : ((List) y2Datasets.get(name)).size());
		}
		return result;
	}

	public String writeToString() {
		// Builds the token list in the exact order readFromString consumes: magic, version,
		// category flag and name, series flag and name, dataset names, Y1 count, per-dataset value
		// lists, display codes, detail, optional split size, real-time block, motion field, unique
		// keys.
		List ret = new ArrayList();
		boolean bullet = false;
		ret.add(Magic);
		ret.add(String.valueOf(version));

		// Each nullable name is preceded by a "0"/"1" flag; the name itself is still written and
		// encode turns null into NULL_MARK.
		ret.add(category == null ? "0" : "1");
		ret.add(category);

		ret.add(series == null ? "0" : "1");
		ret.add(series);

		// first write dataset names
		ret.add("" + this.datasetNames.size());
		ret.addAll(this.datasetNames);

		int mgrCount = y1Datasets.size();
		// then value names, value names are of the same order of typenames
		ret.add("" + mgrCount);
		for (int i = 0; i < datasetNames.size(); i++) {
			String name = (String) datasetNames.get(i);

			// Any dataset whose name contains "Bullet 2-D" makes the split size part of the
			// output; readFromString applies the same name test to know whether to read it.
			if (name.indexOf("Bullet 2-D") != -1) {
				bullet = true;
			}

			List temList = null;
			if (i < mgrCount)
				temList = (List) y1Datasets.get(name);
			else
				temList = (List) y2Datasets.get(name);

			if (temList == null)
				ret.add("0");
			else {
				ret.add("" + temList.size());
				for (Iterator it = temList.iterator(); it.hasNext();) {
					ShowValueInfo temInfo = (ShowValueInfo) it.next();
					ret.add(temInfo.writeToString());
				}
			}
		} // add display strings
		ret.add("" + primaryDisplay);
		ret.add("" + secondaryDisplay);

		ret.add("" + detail);

		// Written after detail and before the real-time flag, the position readFromString expects
		// when the bullet test matched.
		if(bullet)
		{
			ret.add("" + dataSplitSize);
		}
		
		// The flag is always written so the reader can tell whether two more numbers follow.
		if(realTimeChart)
		{
			ret.add("1");
			ret.add("" + refreshInterval);
			ret.add("" + displayValueNumber);
		}
		else
		{
			ret.add("0");
		}
		// Written even when null, as NULL_MARK after encoding.
		ret.add(motionField);

		if(uniqueKeys != null)
		{
			int uniqueKeysSize = uniqueKeys.size();
			ret.add("" + uniqueKeysSize);
			for(int i = 0; i < uniqueKeysSize; i++)
			{
				ret.add("" + (String)uniqueKeys.get(i));
			}
		}
		else
		{
			ret.add("0");
		}
		// Every token is escaped by encode and joined with commas, e.g. magic, version 257 and a
		// null category start as "ChartDefinition,257,0,^0,..."; a ShowValueInfo token such as
		// "0;Sales, Net;AMT" becomes "0;Sales^2c Net;AMT".
		String result = "";
		for (int i = 0; i < ret.size() - 1; i++) {
			result += encode((String) ret.get(i)) + COMMA;
		}
		result += encode((String) ret.get(ret.size() - 1));
		return result;
	}

	public void readFromString(String str) {
		try {
			boolean bullet = false;
			// Commas inside tokens were escaped by encode, so splitting on COMMA yields the
			// original tokens, which decodeString then restores.
			StringTokenizer st = new StringTokenizer(str, COMMA);
			// Skips the magic token without checking it.
			st.nextToken();
			// Local version decides whether value entries use the newer "type;display;value" form
			// (0x0101 and above) or a bare value name.
			int version = Integer.parseInt(st.nextToken());

			// Skips the category flag; the null state is carried by NULL_MARK instead.
			st.nextToken();
			category = decodeString(st.nextToken());

			st.nextToken();
			series = decodeString(st.nextToken());

			int typesCount = Integer.parseInt(st.nextToken());
			datasetNames = new ArrayList();
			for (int i = 0; i < typesCount; i++) {
				String name = decodeString(st.nextToken());
				datasetNames.add(name);
			}
			y1Datasets = new HashMap();
			y2Datasets = new HashMap();
			// Number of Y1 datasets; since names were written Y1 first, the first mgrCount
			// datasets are put back on Y1.
			int mgrCount = Integer.parseInt(st.nextToken());
			for (int i = 0; i < typesCount; i++) {
				String name = (String) datasetNames.get(i);

				if (name.indexOf("Bullet 2-D") != -1) {
					bullet = true;
				}

				// donutType is restored from the name text here, whereas adding a type derives it
				// from the subtype.
				if(name.toLowerCase().indexOf("donut")!=-1)
				{
					donutType = true;
				}
				
				int count = Integer.parseInt(st.nextToken());
				List temList = null;
				// A zero count restores the null "no values" entry that addType creates.
				if (count == 0)
					temList = null;
				else
					temList = new ArrayList();
				for (int j = 0; j < count; j++) {
					ShowValueInfo temValueInfo = new ShowValueInfo();
					// Older strings store only the value name, so the entry becomes a normal value
					// whose display name equals it.
					if (version < 0x0101) {
						temValueInfo.type = SHOWVALUE_NORMAL;
						temValueInfo.valueName = decodeString(st.nextToken());
						temValueInfo.displayName = temValueInfo.valueName;
					} else {
						temValueInfo.readFromString(decodeString(st.nextToken()));
					}
					temList.add(temValueInfo);
				}
				// set value fields to that dataset, whether to Y1 or Y2 depends
				// on the location of the display name
				if (i < mgrCount)
					y1Datasets.put(name, temList);
				else
					y2Datasets.put(name, temList);
			}
			// add display strings
			primaryDisplay = Integer.parseInt(st.nextToken());
			secondaryDisplay = Integer.parseInt(st.nextToken());

			detail = Boolean.valueOf(st.nextToken()).booleanValue();

			// Must match the writer's bullet test exactly, otherwise every later token would be
			// read one position off.
			if(bullet)
			{
				dataSplitSize = decodeString(st.nextToken());
			}
			
			// The real-time block, motion field and unique keys are each read only when tokens
			// remain, so shorter strings still load with these fields left as they were.
			if (st.hasMoreTokens()) {
				boolean temrealTimeChart = Integer.parseInt(st.nextToken()) == 1 ? true : false;
				if(temrealTimeChart)
				{
					realTimeChart = true;
					refreshInterval = Integer.parseInt(st.nextToken());
					displayValueNumber = Integer.parseInt(st.nextToken());
				}
			}
			
			if (st.hasMoreTokens()) {
				motionField = decodeString(st.nextToken());
			}
			
			if (st.hasMoreTokens()) {
				int uniqueKeysSize = Integer.parseInt(st.nextToken());
				if(uniqueKeysSize == 0)
				{
					uniqueKeys = null;
				}
				else
				{
					uniqueKeys = new Vector();
					for (int j = 0; j < uniqueKeysSize; j++) 
					{
						uniqueKeys.add(decodeString(st.nextToken()));
					}
				}
			}

		} catch (JRInterruptedException e) {
			// Interruption is logged and rethrown as a new JRInterruptedException so cancellation
			// reaches the caller.
			if (JRLog.isError(2)) {
				JRLog.error(2, 2300027, e);
			}
			throw new JRInterruptedException();
		} catch (Exception e) {
			// Any other failure is logged and swallowed; fields assigned before the failure keep
			// their new values and the rest keep their old ones.
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
			// ignore this error
		}
	}

	/**
	 * Null becomes NULL_MARK; otherwise each comma is replaced by "^2c", e.g. "a,b" becomes
	 * "a^2cb".
	 */
	private final static String encode(String s) {
		if (s == null)
			return NULL_MARK;
		return s.replaceAll(COMMA, ESCAPED_COMMA);
	}

	/**
	 * s must be non-null; NULL_MARK maps back to null and every "^2c" back to a comma.
	 */
	private final static String decodeString(String s) {
		if (s.equals(NULL_MARK))
			return null;
		return s.replaceAll(ESCAPED_COMMA, COMMA);
	}

	public void setDetail(boolean detail) {
		this.detail = detail;
	}

	public boolean isDetail() {
		return detail;
	}

	public String[] getIndexedFieldNames() {
		return this.getIndexedValueNames();
	}

	public ChartDefinition getCopyInstance() {
		// The string round trip copies the datasets and settings that writeToString stores; bvData
		// and the drill-down tables are not part of that string, so they are copied explicitly
		// afterwards.
		ChartDefinition result = new ChartDefinition();
		result.readFromString(this.writeToString());
        result.bvData = this.bvData;
        // Hashtable.clone is shallow, so the copy shares the stored lists and
        // ShowValuesGotoDetailInfo objects with this instance.
        result.y1Fields = (Hashtable) y1Fields.clone();
        result.y2Fields = (Hashtable) y2Fields.clone();
        result.y1Targets = (Hashtable) y1Targets.clone();
        result.y2Targets = (Hashtable) y2Targets.clone();
        result.y1Frames = (Hashtable) y1Frames.clone();
        result.y2Frames = (Hashtable) y2Frames.clone();
        result.y1Infos = (Hashtable) y1Infos.clone();
        result.y2Infos = (Hashtable) y2Infos.clone();
		return result;
	}

	/**
	 * Returns a copy of y1Datasets, the values of y1Datasets aren't changed.
	 * 
	 * @return
	 */
	public Map getY1Datasets() {
		// Values come back as Lists of String[] rows rather than the internal ShowValueInfo
		// objects, so changing the result does not touch this definition.
		return this.copyMap(y1Datasets);
	}

	/**
	 * Returns a copy of y2Datasets, the values of y2Datasets aren't changed.
	 * 
	 * @return
	 */
	public Map getY2Datasets() {
		return this.copyMap(y2Datasets);
	}

	/**
	 * Make a shadow copy for all the values(String[]) in the given map.
	 * 
	 */
	private Map copyMap(Map originMap) {
		// A null value list (type without values) becomes an empty Vector so callers need no null
		// check; every other list is converted row by row by toStringArrays.
		Map result = new HashMap(originMap.size());
		for (Iterator it = originMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			List value = (List) entry.getValue();
			if (value == null)
				result.put(entry.getKey(), new Vector());
			else
				result.put(entry.getKey(), this.toStringArrays(value));
		}
		return result;
	}

	public void clearDataSets() {
		// Only the datasets are dropped; primaryDisplay and secondaryDisplay keep their current
		// codes.
		this.y1Datasets = new HashMap();
		this.y2Datasets = new HashMap();
		this.datasetNames = new ArrayList();
	}

	public String getCategory() {
		return this.category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * category value is the first value show in the first ymgr if it is null
	 * when !y2
	 * 
	 * @param category
	 * @param y2
	 */
	public void setCategory(String category, boolean y2) {

		// For Y2 the given category is stored as is; for Y1 a null category is replaced by the
		// first field-backed value name, and a non-null category is ignored.
		if (y2)
			setCategory(category);
		else {
			if (category == null)
				setCategory(findFirstValueName());
		}
	}

	/**
	 * Iterate the show value informations, find the first displayed value field.
	 * 
	 * @return
	 */
	private String findFirstValueName() {
		// Walks datasets in Y1-then-Y2 order and returns the first value name that is not an
		// average constant, or null when there is none.
		int typesCount = datasetNames.size();
		int y1Count = y1Datasets.size();
		for (int i = 0; i < typesCount; i++) {
			String name = (String) datasetNames.get(i);
			List temList = null;

			if (i < y1Count)
				temList = (List) y1Datasets.get(name);
			else
				temList = (List) y2Datasets.get(name);

			if (temList != null) {
				for (Iterator it = temList.iterator(); it.hasNext();) {
					ShowValueInfo temInfo = (ShowValueInfo) it.next();
					if (temInfo.type != SHOWVALUE_AVGCONSTANT) {// constant value is not a field
						return temInfo.valueName;
					}
				}
			}
		}
		return null;
	}

	public String getSeries() {
		return this.series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public boolean isBVData() {
		return bvData;
	}

	public void setBVData(boolean bvData) {
		this.bvData = bvData;
	}

	/**
	 * 
	 * @param oldName
	 * @param newName
	 */
	public void processReplaceChartDefinition(String oldName, String newName) {
		// replace the value field name occurance in show values informations.
		int typesCount = datasetNames.size();
		// Renames oldName to newName, ignoring case, in value entries, category, series and unique
		// keys; display names and the drill-down tables keep the old name.
		int y1Count = y1Datasets.size();
		for (int i = 0; i < typesCount; i++) {
			String name = (String) datasetNames.get(i);
			List temList = null;

			if (i < y1Count)
				temList = (List) y1Datasets.get(name);
			else
				temList = (List) y2Datasets.get(name);

			if (temList != null) {
				for (Iterator it = temList.iterator(); it.hasNext();) {
					ShowValueInfo temInfo = (ShowValueInfo) it.next();
					// value is matched
					if (temInfo != null && temInfo.valueName.equalsIgnoreCase(oldName)) {
						temInfo.valueName = newName;
					}
				}
			}
		}

		// replace category field name occurence
		if (this.category != null && this.category.equalsIgnoreCase(oldName)) {
			this.category = newName;
		}
		// replace series field name occurence
		if (this.series != null && series.equalsIgnoreCase(oldName)) {
			this.series = newName;
		}
		
		// The key is replaced at the same position, so the key order is unchanged.
		if (this.uniqueKeys != null) {
			for (int i = 0; i < uniqueKeys.size(); i ++) {
				if (this.uniqueKeys.get(i) !=null && ((String) uniqueKeys.get(i)).equalsIgnoreCase(oldName)) {
					uniqueKeys.remove(i);
					uniqueKeys.add(i, newName);
				}
			}
		}
	}

	public String getDataSplitSize() {
		return dataSplitSize;
	}

	public void setDataSplitSize(String dataSplitSize) {
		this.dataSplitSize = dataSplitSize;
	}

	/**
	 * Separators of the drill-down strings: entries end with ";", key and value are joined by "=",
	 * dataset and value name by "@", field lists by ",", and "^" starts each Y2 section.
	 */
	private static String ENTRY_SEP = ";";
	private static String VALUE_SEP = ",";
	private static String KEY_VALUE_SEP = "=";
	private static String KEY_FIELD_SEP = "@";
	private static String SECTION_SEP = "^";	
	/**
	 * Drill-down field lists per "DATASET@VALUE" key in upper case; the Targets and Frames tables
	 * follow the same keys, and the Infos tables hold a ShowValuesGotoDetailInfo per key that the
	 * setters and loaders keep in step with the other three.
	 */
	private Hashtable y1Fields = new Hashtable(); 
	private Hashtable y2Fields = new Hashtable(); 
	
	private Hashtable y1Targets = new Hashtable(); 
	private Hashtable y2Targets = new Hashtable(); 
	
	private Hashtable y1Frames = new Hashtable(); 
	private Hashtable y2Frames = new Hashtable();
	
	private Hashtable y1Infos = new Hashtable();
	private Hashtable y2Infos = new Hashtable(); 

    /**
     * Stored in ShowValueInfo.type; average constants name no field, so getAllColNames,
     * findFirstValueName and the name lists skip them, and the drill-down getters only accept
     * normal values.
     */
    public static final int SHOWVALUE_NORMAL = 0x00;
    public static final int SHOWVALUE_AVGCONSTANT = 0x01;
    public static final int SHOWVALUE_AVGFIELD = 0x02;

	 public void setShowValueGotoDetailFields(String y1Field, String valueFieldName,boolean y2,List fields) {
		 // The key is upper-cased so lookups ignore case, e.g. dataset "Bar" and value "Sales"
		 // give "BAR@SALES".
		 String key = (y1Field + KEY_FIELD_SEP + valueFieldName).toUpperCase();

		 if (y2) {
			 y2Fields.put(key,  fields);
			 if (this.y2Infos.containsKey(key)) {
				 ((ShowValuesGotoDetailInfo)this.y2Infos.get(key)).setFieldsName(fields);
			 } else {
				 ShowValuesGotoDetailInfo aInfo = new ShowValuesGotoDetailInfo();
				 aInfo.setFieldsName(fields);
				 this.y2Infos.put(key, aInfo);
			 }
		 } else {
			 y1Fields.put(key,  fields);
			 if (this.y1Infos.containsKey(key)) {
				 ((ShowValuesGotoDetailInfo)this.y1Infos.get(key)).setFieldsName(fields);
			 } else {
				 ShowValuesGotoDetailInfo aInfo = new ShowValuesGotoDetailInfo();
				 aInfo.setFieldsName(fields);
				 y1Infos.put(key, aInfo);
			 }
		 }
	 }

	 /**
	  * Stores the target both in the Targets table and in the matching info object, creating the
	  * info when the key is new.
	  */
	 public void setShowValueGotoDetailFields(String y1Field, String valueFieldName,boolean y2,int target) {
		 String key = (y1Field + KEY_FIELD_SEP + valueFieldName).toUpperCase();

		 if (y2) {
			 y2Targets.put(key, new Integer(target));
			 if (this.y2Infos.containsKey(key)) {
				 ((ShowValuesGotoDetailInfo)this.y2Infos.get(key)).setTarget(target);
			 } else {
				 ShowValuesGotoDetailInfo aInfo = new ShowValuesGotoDetailInfo();
				 aInfo.setTarget(target);
				 this.y2Infos.put(key, aInfo);
			 }
		 } else {
			 y1Targets.put(key, new Integer(target));
			 if (this.y1Infos.containsKey(key)) {
				 ((ShowValuesGotoDetailInfo)this.y1Infos.get(key)).setTarget(target);
			 } else {
				 ShowValuesGotoDetailInfo aInfo = new ShowValuesGotoDetailInfo();
				 aInfo.setTarget(target);
				 y1Infos.put(key, aInfo);
			 }
		 }
	 }

	 /**
	  * Stores the frame both in the Frames table and in the matching info object, creating the
	  * info when the key is new.
	  */
	 public void setShowValueGotoDetailFields(String y1Field, String valueFieldName,boolean y2,String frame) {
		 String key = (y1Field + KEY_FIELD_SEP + valueFieldName).toUpperCase();

		 if (y2) {
			 y2Frames.put(key, frame);
			 if (this.y2Infos.containsKey(key)) {
				 ((ShowValuesGotoDetailInfo)this.y2Infos.get(key)).setCustomizedFrame(frame);
			 } else {
				 ShowValuesGotoDetailInfo aInfo = new ShowValuesGotoDetailInfo();
				 aInfo.setCustomizedFrame(frame);
				 this.y2Infos.put(key, aInfo);
			 }
		 } else {
			 y1Frames.put(key, frame);
			 if (this.y1Infos.containsKey(key)) {
				 ((ShowValuesGotoDetailInfo)this.y1Infos.get(key)).setCustomizedFrame(frame);
			 } else {
				 ShowValuesGotoDetailInfo aInfo = new ShowValuesGotoDetailInfo();
				 aInfo.setCustomizedFrame(frame);
				 y1Infos.put(key, aInfo);
			 }
		 }
	 }

	 /**
	  * Spreads one info object over the per-kind tables; the frame table is updated only for a
	  * non-null frame, so an earlier frame stays when the info has none.
	  */
	 public void setShowValueGotoDetailFieldsInfo(String y1Field, String valueFieldName,boolean y2,ShowValuesGotoDetailInfo info) { 
		 String key = (y1Field + KEY_FIELD_SEP + valueFieldName).toUpperCase();

		 if (y2) {
			 this.y2Fields.put(key, info.getFieldsName());
			 this.y2Targets.put(key, new Integer(info.getTarget()));
			 if (info.getCustomizedFrame() != null ) {
				 this.y2Frames.put(key, info.getCustomizedFrame());
			 }
			 this.y2Infos.put(key, info);
		 } else {
			 this.y1Fields.put(key, info.getFieldsName());
			 this.y1Targets.put(key, new Integer(info.getTarget()));
			 if (info.getCustomizedFrame() != null ) {
				 this.y1Frames.put(key, info.getCustomizedFrame());
			 }
			 this.y1Infos.put(key, info);
		 }

	 }

	 /**
	  * Returns a fresh, unstored info when the dataset is not on the chosen axis or has no normal
	  * value with that name (ignoring case).
	  */
	 public ShowValuesGotoDetailInfo getShowValueGotoDetailInfo(String y1Field, String valueFieldName,boolean y2) {
		 List y1Values = null;
		 Hashtable aInfos = null;

		 if (y2) {
			 y1Values = (List)y2Datasets.get(y1Field);
			 aInfos = this.y2Infos;
		 } else {
			 y1Values = (List)y1Datasets.get(y1Field);
			 aInfos = this.y1Infos;
		 }

		 if (y1Values == null) {//can't find static field
			 return new ShowValuesGotoDetailInfo();
		 }

		 boolean found = false;
		 for (Iterator it = y1Values.iterator(); it.hasNext();) {
			 ShowValueInfo temInfo = (ShowValueInfo)it.next();
			 if (temInfo != null && temInfo.type == SHOWVALUE_NORMAL) {//normal value field
				 if (valueFieldName.equalsIgnoreCase(temInfo.valueName)) {
					 found = true;
					 break;
				 }
			 }
		 }
		 if (!found) {
			 return new ShowValuesGotoDetailInfo();
		 }

		 String key = (y1Field + KEY_FIELD_SEP + valueFieldName).toUpperCase();
		 // A missing key gets a default info stored, so later calls for the same key return that
		 // same object.
		 if (! aInfos.containsKey(key)) { 
			 aInfos.put(key, new ShowValuesGotoDetailInfo());
		 }
		 return (ShowValuesGotoDetailInfo)aInfos.get(key);
	 }

	 /**
	  * Returns 4 when the dataset or value is not found; a found value without a stored target
	  * gets 4 stored and returned.
	  */
	 public int getShowValueGotoDetailTarget(String y1Field, String valueFieldName,boolean y2) {
		 List y1Values = null;
		 Hashtable aTargets = null;

		 if (y2) {
			 y1Values = (List)y2Datasets.get(y1Field);
			 aTargets = this.y2Targets;
		 } else {
			 y1Values = (List)y1Datasets.get(y1Field);
			 aTargets = this.y1Targets;
		 }

		 if (y1Values == null) {//can't find static field
			 return 4;
		 }

		 boolean found = false;
		 for (Iterator it = y1Values.iterator(); it.hasNext();) {
			 ShowValueInfo temInfo = (ShowValueInfo)it.next();
			 if (temInfo != null && temInfo.type == SHOWVALUE_NORMAL) {//normal value field
				 if (valueFieldName.equalsIgnoreCase(temInfo.valueName)) {
					 found = true;
					 break;
				 }
			 }
		 }
		 if (!found) {
			 return 4;
		 }

		 String key = (y1Field + KEY_FIELD_SEP + valueFieldName).toUpperCase();
		 if (! aTargets.containsKey(key)) { 
			 aTargets.put(key, new Integer(4));
		 }
		 return ((Integer)aTargets.get(key)).intValue();
	 }
	 
	 /**
	  * Returns "" when the dataset or value is not found; a found value without a stored frame
	  * gets "" stored, so the result is non-null.
	  */
	 public String getShowValueGotoDetailFrame(String y1Field, String valueFieldName,boolean y2) {
		 List y1Values = null;
		 Hashtable aFrames = null;

		 if (y2) {
			 y1Values = (List)y2Datasets.get(y1Field);
			 aFrames = this.y2Frames;
		 } else {
			 y1Values = (List)y1Datasets.get(y1Field);
			 aFrames = this.y1Frames;
		 }

		 if (y1Values == null) {
			 return "";
		 }

		 boolean found = false;
		 for (Iterator it = y1Values.iterator(); it.hasNext();) {
			 ShowValueInfo temInfo = (ShowValueInfo)it.next();
			 if (temInfo != null && temInfo.type == SHOWVALUE_NORMAL) {//normal value field
				 if (valueFieldName.equalsIgnoreCase(temInfo.valueName)) {
					 found = true;
					 break;
				 }
			 }
		 }
		 if (!found) {
			 return "";
		 }

		 String key = (y1Field + KEY_FIELD_SEP + valueFieldName).toUpperCase();
		 if (! aFrames.containsKey(key)) { 
			 aFrames.put(key, "");
		 }

		 return (String)aFrames.get(key);
	 }

	 /**
	  * Returns null when the dataset or value is not found, otherwise the stored list, creating
	  * and storing an empty one for a key seen for the first time.
	  */
	 public List getShowValueGotoDetailFields(String y1Field, String valueFieldName,boolean y2) {
		 List y1Values = null;
		 Hashtable aFields = null;

		 if (y2) {
			 y1Values = (List)y2Datasets.get(y1Field);
			 aFields = this.y2Fields;
		 } else {
			 y1Values = (List)y1Datasets.get(y1Field);
			 aFields = this.y1Fields;
		 }

		 if (y1Values == null) {
			 return null;
		 }

		 boolean found = false;
		 for (Iterator it = y1Values.iterator(); it.hasNext();) {
			 ShowValueInfo temInfo = (ShowValueInfo)it.next();
			 if (temInfo != null && temInfo.type == SHOWVALUE_NORMAL) {//normal value field
				 if (valueFieldName.equalsIgnoreCase(temInfo.valueName)) { 
					 found = true;
					 break;
				 }
			 }
		 }
		 if (!found) {
			 return null;
		 }

		 String key = (y1Field + KEY_FIELD_SEP + valueFieldName).toUpperCase();
		 if (! aFields.containsKey(key)) { 
			 aFields.put(key, new Vector(0));
		 }
		 return (List)aFields.get(key);
	 }

	 /**
	  * Loads the three drill-down strings in turn; each loader handles its own errors, so a bad
	  * target string does not stop the frame string from loading.
	  */
	 public void loadFromShowValuesGotoDetailFieldsInfoString(String fields,String target,String frame) {
		 loadFromShowValuesGotoDetailFieldsString(fields);
		 loadFromShowValuesGotoDetailTargetString(target);
		 loadFromShowValuesGotoDetailFrameString(frame);
	 }

	 public void loadFromShowValuesGotoDetailTargetString(String target) {
		 try {
			 if (target == null) {
				 return;
			 }

			 if (target.equals("")) {
				 return;
			 }

			 if (target.length() == 0) {
				 return;
			 }

			 // The format is "y1 entries^y2 entries", each entry "KEY=value" ending with ";". The
			 // writer puts a "^" before each y2 dataset, so all sections after the first are y2
			 // entries, and an entry that is blank after trimming ends its section.
			 String[] temString = StringToolKit.splitString(target, SECTION_SEP);

			 // Everything before the first "^" is the Y1 part; when no "^" is present, y2Part
			 // stays null and only Y1 entries are loaded.
			 String y1Part = temString[0];
			 String y2Part = null;

			 for (int k = 1; k < temString.length; k++) {
				 y2Part = (y2Part == null ? "" : y2Part) + temString[k];
			 }

			 //parser Y1
			 String[] temString1 = StringToolKit.splitString(y1Part, ENTRY_SEP);
			 for (int i =0; i < temString1.length; i ++) {
				 String temSubString = temString1[i];
				 //end of segment
				 if (temSubString.trim().length() == 0) {
					 break;
				 }
				 // The key is everything before the first "=", upper-cased to match the writer's
				 // keys; an entry without "=" throws and sends control to the reset below.
				 String key = temSubString.substring(0, temSubString.indexOf(KEY_VALUE_SEP)).toUpperCase();
				 String value = temSubString.substring(temSubString.indexOf(KEY_VALUE_SEP) + 1);
				 // An empty value, as in "BAR@SALES=;", stores no target for that key.
				 if (!value.equals("")) {
					 int aTarget = (Integer.valueOf(value)).intValue();

					 this.y1Targets.put(key, new Integer(aTarget));
					 if (this.y1Infos.containsKey(key)) {
						 ((ShowValuesGotoDetailInfo)this.y1Infos.get(key)).setTarget(aTarget);
					 } else {
						 ShowValuesGotoDetailInfo aInfo = new ShowValuesGotoDetailInfo();
						 aInfo.setTarget(aTarget);
						 this.y1Infos.put(key, aInfo);
					 }
				 }
			 }

			 if (y2Part == null) {
				 return;
			 }
			 //parser Y2
			 temString1 = StringToolKit.splitString(y2Part, ENTRY_SEP);
			 for (int i =0; i < temString1.length; i ++) {
				 String temSubString = temString1[i];
				 //end of segment
				 if (temSubString.trim().length() == 0) {
					 break;
				 }
				 String key = temSubString.substring(0, temSubString.indexOf(KEY_VALUE_SEP)).toUpperCase();
				 String value = temSubString.substring(temSubString.indexOf(KEY_VALUE_SEP) + 1);
				 if (!value.equals("")) {
					 int aTarget = (Integer.valueOf(value)).intValue();

					 this.y2Targets.put(key, new Integer(aTarget));
					 if (this.y2Infos.containsKey(key)) {
						 ((ShowValuesGotoDetailInfo)this.y2Infos.get(key)).setTarget(aTarget);
					 } else {
						 ShowValuesGotoDetailInfo aInfo = new ShowValuesGotoDetailInfo();
						 aInfo.setTarget(aTarget);
						 this.y2Infos.put(key, aInfo);
					 }
				 }
			 }
		 } catch (JRInterruptedException e) {
			 if (JRLog.isError(2)) {
				 JRLog.error(2, "get JRInterruptedException ", e);
			 }
			 throw new JRInterruptedException();
		 } catch (Throwable e) {//reset the targets on any parse error
			 // Both target tables are cleared, while the info objects keep any targets already set
			 // on them.
			 this.y1Targets.clear();
			 this.y2Targets.clear();
			 if (JRLog.isTrace(6)) {
				 JRLog.trace(6, "[ChartDefinition][FR53487] loadFromShowValuesGotoDetailTargetString(" + target + ") error, " + e);
			 }
		 }
	 }

	 /**
	  * Same section and entry layout as the target string, but the value after "=" is stored as
	  * the frame text, including an empty string.
	  */
	 public void loadFromShowValuesGotoDetailFrameString(String frame) {
		 try {
			 if (frame == null) {
				 return;
			 }

			 if (frame.length() == 0) {
				 return;
			 }

			 String[] temString = StringToolKit.splitString(frame, SECTION_SEP);

			 String y1Part = temString[0];
			 String y2Part = null;

			 for (int k = 1; k < temString.length; k++) {
				 y2Part = (y2Part == null ? "" : y2Part) + temString[k];
			 }

			 //parser Y1
			 String[] temString1 = StringToolKit.splitString(y1Part, ENTRY_SEP);
			 for (int i =0; i < temString1.length; i ++) {
				 String temSubString = temString1[i];
				 //end of segment
				 if (temSubString.trim().length() == 0) {
					 break;
				 }
				 String key = temSubString.substring(0, temSubString.indexOf(KEY_VALUE_SEP)).toUpperCase();
				 String value = temSubString.substring(temSubString.indexOf(KEY_VALUE_SEP) + 1);

				 this.y1Frames.put(key, value);
				 if (this.y1Infos.containsKey(key)) {
					 ((ShowValuesGotoDetailInfo)this.y1Infos.get(key)).setCustomizedFrame(value);
				 } else {
					 ShowValuesGotoDetailInfo aInfo = new ShowValuesGotoDetailInfo();
					 aInfo.setCustomizedFrame(value);
					 this.y1Infos.put(key, aInfo);
				 }
			 }

			 if (y2Part == null) {
				 return;
			 }
			 //parser Y2
			 temString1 = StringToolKit.splitString(y2Part, ENTRY_SEP);
			 for (int i =0; i < temString1.length; i ++) {
				 String temSubString = temString1[i];
				 //end of segment
				 if (temSubString.trim().length() == 0) {
					 break;
				 }
				 String key = temSubString.substring(0, temSubString.indexOf(KEY_VALUE_SEP)).toUpperCase();
				 String value = temSubString.substring(temSubString.indexOf(KEY_VALUE_SEP) + 1);
				 this.y2Frames.put(key, value);
				 if (this.y2Infos.containsKey(key)) {
					 ((ShowValuesGotoDetailInfo)this.y2Infos.get(key)).setCustomizedFrame(value);
				 } else {
					 ShowValuesGotoDetailInfo aInfo = new ShowValuesGotoDetailInfo();
					 aInfo.setCustomizedFrame(value);
					 this.y2Infos.put(key, aInfo);
				 }
			 }
		 } catch (JRInterruptedException e) {
			 if (JRLog.isError(2)) {
				 JRLog.error(2, "get JRInterruptedException ", e);
			 }
			 throw new JRInterruptedException();
		 } catch (Throwable e) {//reset the frames on any parse error
			 // Both frame tables are cleared, while the info objects keep any frames already set
			 // on them.
			 this.y1Frames.clear();
			 this.y2Frames.clear();
			 if (JRLog.isTrace(6)) {
				 JRLog.trace(6, "[ChartDefinition][FR53487] loadFromShowValuesGotoDetailFrameString(" + frame + ") error, " + e);
			 }
		 }
	 }

	 /**
	  * Same layout as the target string, with each value a comma-separated list of field names.
	  */
	 public void loadFromShowValuesGotoDetailFieldsString(String fields) {
		 try {
			 if (fields == null) {
				 return;
			 }

			 if (fields.length() == 0) {
				 return;
			 }

			 String[] temString = StringToolKit.splitString(fields, SECTION_SEP);

			 String y1Part = temString[0];
			 String y2Part = null;

			 for (int k = 1; k < temString.length; k++) {
				 y2Part = (y2Part == null ? "" : y2Part) + temString[k];
			 }

			 //parser Y1
			 String[] temString1 = StringToolKit.splitString(y1Part, ENTRY_SEP);
			 for (int i =0; i < temString1.length; i ++) {
				 String temSubString = temString1[i];
				 //end of segment
				 if (temSubString.trim().length() == 0) {
					 break;
				 }
				 String key = temSubString.substring(0, temSubString.indexOf(KEY_VALUE_SEP)).toUpperCase();
				 // The writer ends every name with ",", e.g. "BAR@SALES=A,B,;", so the split
				 // yields an empty trailing piece that the trimming filter below drops, giving [A,
				 // B].
				 String[] UNCValueNames = StringToolKit.splitString(temSubString.substring(temSubString.indexOf(KEY_VALUE_SEP) + 1), VALUE_SEP);
				 List newUNCValueNames = new Vector();
				 for (int j = 0; j < UNCValueNames.length; j ++) {
					 // keep only non-empty names, trimmed
					 if (UNCValueNames[j].trim().length() > 0) {
						 newUNCValueNames .add(UNCValueNames[j].trim());
					 }
				 }
				 this.y1Fields.put(key, newUNCValueNames);
				 if (this.y1Infos.containsKey(key)) {
					 ((ShowValuesGotoDetailInfo)this.y1Infos.get(key)).setFieldsName(newUNCValueNames);
				 } else {
					 ShowValuesGotoDetailInfo aInfo = new ShowValuesGotoDetailInfo();
					 aInfo.setFieldsName(newUNCValueNames);
					 this.y1Infos.put(key, aInfo);
				 }
			 }
			 if (y2Part == null) {
				 return;
			 }
			 //parser Y2
			 temString1 = StringToolKit.splitString(y2Part, ENTRY_SEP);
			 for (int i =0; i < temString1.length; i ++) {
				 String temSubString = temString1[i];
				 //end of segment
				 if (temSubString.trim().length() == 0) {
					 break;
				 }
				 String key = temSubString.substring(0, temSubString.indexOf(KEY_VALUE_SEP)).toUpperCase();
				 String[] UNCValueNames = StringToolKit.splitString(temSubString.substring(temSubString.indexOf(KEY_VALUE_SEP) + 1), VALUE_SEP);
				 List newUNCValueNames = new Vector();
				 for (int j = 0; j < UNCValueNames.length; j ++) {
					 // keep only non-empty names, trimmed
					 if (UNCValueNames[j].trim().length() > 0) {
						 newUNCValueNames .add(UNCValueNames[j].trim());
					 }
				 }
				 this.y2Fields.put(key, newUNCValueNames);
				 if (this.y2Infos.containsKey(key)) {
					 ((ShowValuesGotoDetailInfo)this.y2Infos.get(key)).setFieldsName(newUNCValueNames);
				 } else {
					 ShowValuesGotoDetailInfo aInfo = new ShowValuesGotoDetailInfo();
					 aInfo.setFieldsName(newUNCValueNames);
					 this.y2Infos.put(key, aInfo);
				 }
			 }
		 } catch (JRInterruptedException e) {
			 if (JRLog.isError(2)) {
				 JRLog.error(2, 2300027, e);
			 }
			 throw new JRInterruptedException();
		 } catch (Throwable e) {//reset the fields on any parse error
			 // Both field tables are cleared on a parse error; unlike the other loaders nothing is
			 // logged here.
			 this.y1Fields.clear();
			 this.y2Fields.clear();
		 }
	 }

	 /**
	  * Emits one "KEY=frame;" entry per normal value, with an empty frame when none is stored,
	  * e.g. Y1 "Bar"/"Sales" with frame "f1" and Y2 "Line"/"Cost" without one give
	  * "BAR@SALES=f1;^LINE@COST=;".
	  */
	 public String toShowValuesGotoDetailFrameString() {
		 String result = "";

		 int typesCount = datasetNames.size();
		 int y1Count = y1Datasets.size();
		 for (int i = 0; i < typesCount; i++) {
			 String name = (String) datasetNames.get(i);
			 List temList = null;

			 if (i < y1Count) {
				 temList = (List) y1Datasets.get(name);
				 if (temList != null) {
					 for (int j = 0; j < temList.size(); j ++) {
						 ShowValueInfo aInfo = (ShowValueInfo)temList.get(j);
						 if (aInfo != null && aInfo.type == SHOWVALUE_NORMAL) {
							 String key = (name + KEY_FIELD_SEP + aInfo.valueName).toUpperCase();
							 result += key + KEY_VALUE_SEP;
							  if (y1Frames != null && y1Frames.containsKey(key)) {
								  String valueList = (String)y1Frames.get(key); 
								  result += valueList;
							  }
							 result += ENTRY_SEP;
						 }
					 }
				 }
			 } else {
				 // A "^" precedes each Y2 dataset, so several Y2 datasets produce several
				 // sections, which the loaders join back into one Y2 part.
				 result += SECTION_SEP;
				 temList = (List) y2Datasets.get(name);
				 if (temList != null) {
					 for (int j = 0; j < temList.size(); j ++) {
						 ShowValueInfo aInfo = (ShowValueInfo)temList.get(j);
						 if (aInfo != null && aInfo.type == SHOWVALUE_NORMAL) {
							 String key = (name + KEY_FIELD_SEP + aInfo.valueName).toUpperCase();
							 result += key + KEY_VALUE_SEP;
							 if (y2Frames != null && y2Frames.containsKey(key)) {
								 String valueList = (String)y2Frames.get(key); 
								 result += valueList;
							 }
							 result += ENTRY_SEP;
						 }
					 }
				 }
			 }
		 }
		 if (JRLog.isTrace(6)) {
			 JRLog.trace(6, "[ChartDefinition][FR53487] toShowValuesGotoDetailFrameString() return:" + result);
		 } 
		 return result;
	 }

	 /**
	  * Unlike the frame and field strings, entries are written only for keys that have a stored
	  * target, so a value without one is absent rather than empty.
	  */
	 public String toShowValuesGotoDetailTargetString() {
		 String result = "";

		 int typesCount = datasetNames.size();
		 int y1Count = y1Datasets.size();
		 for (int i = 0; i < typesCount; i++) {
			 String name = (String) datasetNames.get(i);
			 List temList = null;

			 if (i < y1Count) {
				 temList = (List) y1Datasets.get(name);
				 if (temList != null) {
					 for (int j = 0; j < temList.size(); j ++) {
						 ShowValueInfo aInfo = (ShowValueInfo)temList.get(j);
						 if (aInfo != null && aInfo.type == SHOWVALUE_NORMAL) {
							 String key = (name + KEY_FIELD_SEP + aInfo.valueName).toUpperCase();
							 if (y1Targets != null && y1Targets.containsKey(key)) {
								 result += key + KEY_VALUE_SEP;
								 int aTarget = ((Integer)y1Targets.get(key)).intValue();
								 result += aTarget;
								 result += ENTRY_SEP;
							 }
						 }
					 }
				 }
			 } else {
				 result += SECTION_SEP;
				 temList = (List) y2Datasets.get(name);
				 if (temList != null) {
					 for (int j = 0; j < temList.size(); j ++) {
						 ShowValueInfo aInfo = (ShowValueInfo)temList.get(j);
						 if (aInfo != null && aInfo.type == SHOWVALUE_NORMAL) {
							 String key = (name + KEY_FIELD_SEP + aInfo.valueName).toUpperCase();
							 if (y2Targets != null && y2Targets.containsKey(key)) {
								 result += key + KEY_VALUE_SEP;
								 int aTarget = ((Integer)y2Targets.get(key)).intValue();
								 result += aTarget;
								 result += ENTRY_SEP;
							 }
						 }
					 }
				 }
			 }
		 }
		 return result;
	 }
	 
	 /**
	  * Every normal value gets an entry even with no stored fields, and each field name is
	  * followed by ",", which the loader's empty-name filter absorbs.
	  */
	 public String toShowValuesGotoDetailFieldsString() {
		 String result = "";

		 int typesCount = datasetNames.size();
		 int y1Count = y1Datasets.size();
		 for (int i = 0; i < typesCount; i++) {
			 String name = (String) datasetNames.get(i);
			 List temList = null;

			 if (i < y1Count) {
				 temList = (List) y1Datasets.get(name);
				 if (temList != null) {
					 for (int j = 0; j < temList.size(); j ++) {
						 ShowValueInfo aInfo = (ShowValueInfo)temList.get(j);
						 if (aInfo != null && aInfo.type == SHOWVALUE_NORMAL) {
							 String key = (name + KEY_FIELD_SEP + aInfo.valueName).toUpperCase();
							 result += key + KEY_VALUE_SEP;
							 List valueList = (List)y1Fields.get(key); 
							 if (valueList != null) {
								 for (Iterator it = valueList.iterator(); it.hasNext();) {
									 String fieldName = (String)it.next();
									 result += fieldName + VALUE_SEP; 
								 }
							 }
							 result += ENTRY_SEP;
						 }
					 }
				 }
			 } else {
				 result += SECTION_SEP;
				 temList = (List) y2Datasets.get(name);
				 if (temList != null) {
					 for (int j = 0; j < temList.size(); j ++) {
						 ShowValueInfo aInfo = (ShowValueInfo)temList.get(j);
						 if (aInfo != null && aInfo.type == SHOWVALUE_NORMAL) {
							 String key = (name + KEY_FIELD_SEP + aInfo.valueName).toUpperCase();
							 result += key + KEY_VALUE_SEP;
							 List valueList = (List)y2Fields.get(key); 
							 if (valueList != null) {
								 for (Iterator it = valueList.iterator(); it.hasNext();) {
									 String fieldName = (String)it.next();
									 result += fieldName + VALUE_SEP; 
								 }
							 }
							 result += ENTRY_SEP;
						 }
					 }
				 }
			 }
		 }
		 return result;
	 }
	 
	 /**
	  * @return boolean
	  */
	public boolean isDonutType() {
		return donutType;
	}

	/**
	 * Converts String arrays to ShowValueInfos.
	 */
	private List toShowValueInfos(List aList) {
		// Each element must be a String[] whose first item parses as an int; a non-numeric type
		// throws NumberFormatException.
		List result = new Vector(aList.size());
		for (Iterator it = aList.iterator(); it.hasNext();) {
			result.add(new ShowValueInfo((String[]) it.next()));
		}
		return result;
	}

	/**
	 * Converts ShowValueInfos to String arrays.
	 */
	private List toStringArrays(List aList) {
		// Inverse of toShowValueInfos, producing new String[] rows of {type, displayName,
		// valueName}.
		Vector result = new Vector(aList.size());
		for (Iterator it = aList.iterator(); it.hasNext();) {
			ShowValueInfo info = (ShowValueInfo) it.next();
			result.add(info.toStringArray());
		}
		return result;
	}

	/**
	 * @return int array to store different value fields type information.
	 */
	public int[] getIndexedValueTypes() {
		// Reads the type column of every value row in Y1-then-Y2 order; Integer.decode also
		// accepts hex such as "0x01", though toStringArray writes plain decimals.
		List allValues = getAllShowValues();
		List aList = new ArrayList(allValues.size());
		for (Iterator it = allValues.iterator(); it.hasNext();) {
			String[] aInfo = (String[]) it.next();
			aList.add(Integer.decode(aInfo[0]));
		}
		Integer[] result = (Integer[]) aList.toArray(new Integer[0]);
		int[] temAr = new int[result.length];
		for (int i =0 ; i < result.length; i ++) {
			temAr[i] = result[i].intValue();
		}
		return temAr;
	}

	/**
	 * return all show value informations(including normal value field and color
	 * , special value field, v2 type)
	 * 
	 * @return
	 */
	public List getAllShowValues() {
		// Rows appear in dataset order, Y1 first, and include average constants, unlike the name
		// lists above.
		List result = new ArrayList();
		int typesCount = datasetNames.size();
		int y1Count = y1Datasets.size();
		for (int i = 0; i < typesCount; i++) {
			String name = (String) datasetNames.get(i);
			List temList = null;

			if (i < y1Count)
				temList = (List) y1Datasets.get(name);
			else
				temList = (List) y2Datasets.get(name);

			if (temList != null) {
				for (Iterator it = temList.iterator(); it.hasNext();) {
					ShowValueInfo temInfo = (ShowValueInfo) it.next();
					result.add(temInfo.toStringArray());
				}
			}
		}
		return result;
	}

	/**
	 * @param y1DatasetName
	 * @param values
	 */
	public void resetY1Dataset(String y1DatasetName, List values) {
		// Names not already on the axis are ignored; the new rows replace the old list without a
		// value count check or display update.
		if (y1Datasets.containsKey(y1DatasetName)) {
			y1Datasets.put(y1DatasetName, toShowValueInfos(values));
		}
	}

	/**
	 * @param y2DatasetName
	 * @param values
	 */
	public void resetY2Dataset(String y2DatasetName, List values) {
		if (y2Datasets.containsKey(y2DatasetName)) {
			y2Datasets.put(y2DatasetName, toShowValueInfos(values));
		}
	}

	public void setIsRealTimeChart(boolean realtime)
	{
		realTimeChart = realtime;
	}
	
	public boolean getIsRealTimeChart()
	{
		return realTimeChart;
	}
	
	public void setRefreshInterval(int tm)
	{
		refreshInterval = tm;
	}
	
	public int getRefreshInterval()
	{
		return refreshInterval;
	}
	
	public void setDisplayValueNumber(int number)
	{
		displayValueNumber = number;
	}
	
	public int getDisplayValueNumber()
	{
		return displayValueNumber;
	}
	
	public boolean isUsedSystemRefreshTimeForCategory()
	{
		// True when the chart is real-time and has no category field.
		if(realTimeChart && category==null)
			return true;
		else
			return false;
	}
	
	public String getMotionField()
	{
		return motionField;
	}
	
	public void setMotionField(String field)
	{
		this.motionField = field;
	}
	
	public boolean isMotionChart()
	{
		// True when a motion field is set.
		if(motionField != null)
			return true;
		else
			return false;
	}
	
	public Vector getUniqueKeys()
	{
		// Returns a shallow copy so callers cannot resize the stored Vector, or null when no keys
		// are set.
		if(uniqueKeys != null)
			return (Vector)uniqueKeys.clone();
		return uniqueKeys;
	}
	
	public void setUniqueKeys(Vector unique)
	{
		// Stores the caller's Vector itself, so later changes to it by the caller show up here.
		uniqueKeys = unique;
	}
	
	/**
	 * One value bound to a dataset: its kind (a SHOWVALUE_ constant), display name and field name;
	 * it has a String[] form and a "type;display;value" string form.
	 */
	class ShowValueInfo
	{
		int type;
		String displayName;
		String valueName;
		
		ShowValueInfo()
		{
			
		}
		
		ShowValueInfo(String[] showValue)
		{
			// Expects at least three items in the order type, display name, value name.
			type = Integer.parseInt(showValue[0]);
			displayName = showValue[1];
			valueName = showValue[2];
		}
		
		String[] toStringArray()
		{
			return new String[]{String.valueOf(type),displayName,valueName};
		}
		
		String writeToString()
		{
			StringBuffer infoBuffer = new StringBuffer();
			// For type 0, display "Total" and value "AMT" this gives "0;Total;AMT"; readFromString
			// splits it back by the same separator.
			infoBuffer.append(type).append(SEMICOLON);
			infoBuffer.append(displayName).append(SEMICOLON);
			infoBuffer.append(valueName);
			return infoBuffer.toString();
		}
		
		void readFromString(String str)
		{
			// Expects three parts; missing parts make the indexed reads throw, which
			// readFromString of the outer class catches.
			String[] showValues = JStringToolKit.splitString(str, SEMICOLON);
			type = Integer.parseInt(showValues[0]);
			displayName = showValues[1];
			valueName = showValues[2];
		}
	}
	
	public boolean isComboChart()
	{
		// A chart counts as combined when anything sits on Y2 or Y1 holds more than one type.
		if(y2Datasets != null && y2Datasets.size() > 0)
			return true;
		if(y1Datasets.size() > 1)
			return true;
		return false;
	}
	
	/**
	 * whether the primary display is the bench coordinate
	 * 
	 * @return 
	 */
	public boolean isBenchCoordinateType()
	{
		if(this.primaryDisplay == CODE_2)
			return true;
		return false;
	}
	
	public List getShowValueInfoList()
	{
		// Builds render-side value descriptors in Y1-then-Y2 order, tagging Y1 values with index 0
		// and Y2 values with index 1; tempIndex walks datasetNames across both loops, so it relies
		// on the Y1-first ordering.
		List result = new ArrayList();
		int tempIndex = 0;

		if (y1Datasets != null) {

			int size = y1Datasets.keySet().size();

			// A heat map yields one placeholder entry typed by the first dataset, with empty
			// display and origin names, instead of one entry per value.
			if(isHeatMapChart())
			{
				Object tempObj = datasetNames.get(tempIndex);
				int chartType = ChartPropertyValues.mapTypeFromStrToInt((String) tempObj);
				ChartShowValueInfo temp = new ChartShowValueInfo(SHOWVALUE_NORMAL, chartType, 0, "");
				temp.setValueOrignName("");
				result.add(temp);
			}
			else
			{
				for (int i = 0; i < size; i++) {
					Object tempObj = datasetNames.get(tempIndex);
					List tempCollection = (List) y1Datasets.get(tempObj);
					int chartType = ChartPropertyValues.mapTypeFromStrToInt((String) tempObj);
					int yindex = 0;
					
					int len = 0;
					if (tempCollection != null)
						len = tempCollection.size();
					for (int k = 0; k < len; k++) {
						ShowValueInfo info = (ShowValueInfo) tempCollection.get(k);
						int type = info.type;
						ChartShowValueInfo temp = new ChartShowValueInfo(type, chartType, yindex, info.displayName);
						temp.setValueOrignName(info.valueName);
						result.add(temp);
					}
					tempIndex++;
				}
			}
			
		}
		if (this.y2Datasets != null) {
			int size = this.y2Datasets.keySet().size();
			for (int i = 0; i < size; i++) {
				Object tempObj = datasetNames.get(tempIndex);
				List tempCollection = (List) this.y2Datasets.get(tempObj);
				int chartType = ChartPropertyValues.mapTypeFromStrToInt((String) tempObj);
				int yindex = 1;
				
				int len = 0;
				if (tempCollection != null)
					len = tempCollection.size();
				for (int k = 0; k < len; k++) {
					ShowValueInfo info = (ShowValueInfo) tempCollection.get(k);
					int type = info.type;
					ChartShowValueInfo temp = new ChartShowValueInfo(type, chartType, yindex, info.displayName);
					temp.setValueOrignName(info.valueName);
					result.add(temp);
				}
				tempIndex++;
			}
		}

		return result;
	}
	
	/**
	 * check whether the current setting can be used as a realtime chart.
	 * 
	 * @return
	 */
	public boolean supportRealtimeChart()
	{
		// True only for a non-combined, real-time chart whose primary coordinate type is 1 or 2,
		// which applyCoordinateType assigns for CODE_1/CODE_257 and CODE_2/CODE_258.
		boolean result = false;
		
		ChartRenderInfo info = new ChartRenderInfo();
		this.getCoordinateInfo(info);
		
		if(!this.isComboChart() && this.getIsRealTimeChart())
		{
			switch(info.primLayer.getCoordinateType())
			{
			case 1:
				result = true;
				break;
			case 2:
				result = true;
				break;
				default:
					break;
			}
		}
		return result;
	}
	
	public boolean isORGChart()
	{
		// Judges the whole chart by the prim type of its first dataset; with no datasets the
		// result is false, and the same pattern is used by the heat map, pie, bullet and sparkline
		// checks below.
		ChartDataSetInfo[] dataSetInfos = getChartDataSetInfos();
		if(dataSetInfos != null && dataSetInfos.length > 0)
		{
			return ChartTypeInfo.getPrimType(dataSetInfos[0].getChartType()) == 14;
		}
		return false;
	}
	
	public boolean isHeatMapChart()
	{
		ChartDataSetInfo[] dataSetInfos = getChartDataSetInfos();
		if(dataSetInfos != null && dataSetInfos.length > 0)
		{
			return ChartTypeInfo.getPrimType(dataSetInfos[0].getChartType()) == 19;
		}
		return false;
	}
	
	public boolean isPieType()
	{
		ChartDataSetInfo[] dataSetInfos = getChartDataSetInfos();
		if(dataSetInfos != null && dataSetInfos.length > 0)
		{
			return ChartTypeInfo.getPrimType(dataSetInfos[0].getChartType()) == 0x04;
		}
		return false;
	}
	
	public boolean isBulletType()
	{
		ChartDataSetInfo[] dataSetInfos = getChartDataSetInfos();
		if(dataSetInfos != null && dataSetInfos.length > 0)
		{
			return ChartTypeInfo.getPrimType(dataSetInfos[0].getChartType()) == 0x09;
		}
		return false;
	}
	
	/**
	 * Depth can't be used when exactly one of the two layers uses the bench
	 * coordinate.
	 * 
	 * @return
	 */
	public boolean isCanUseDepth()
	{
		// Builds throw-away render info just to read the coordinate types of both layers.
		ChartRenderInfo info = new ChartRenderInfo();
		this.getCoordinateInfo(info);
		
		boolean result = true;
		if(info.primLayer != null && info.secLayer != null)
		{
			if((info.primLayer.getCoordinateType() == 2 
					&& info.secLayer.getCoordinateType() != 2)
					|| (info.primLayer.getCoordinateType() != 2 
					&& info.secLayer.getCoordinateType() == 2))
			{
				result = false;
			}
		}
		
		return result;
	}
	
	public boolean isSparklineChart()
	{
		ChartDataSetInfo[] dataSetInfos = getChartDataSetInfos();
		if(dataSetInfos != null && dataSetInfos.length > 0)
		{
			int type = dataSetInfos[0].getChartType();
			return ChartTypeInfo.isSparkLineChart(type);
		}
		return false;
	}
	
	public Vector getAllColNames()
	{
		Vector result = new Vector();
		// Collects column names in the order category, series, motion field, field-backed value
		// names, unique keys, skipping null or empty names; duplicates are kept.
		if(category != null && !category.equals(""))
		{
			result.add(category);
		}
		if(series != null && !series.equals(""))
		{
			result.add(series);
		}
		if(motionField != null && !motionField.equals(""))
		{
			result.add(motionField);
		}
		
		List allValues = getAllShowValues();
		
		int len = 0;
		if(allValues != null)
		{
			len = allValues.size();
		}
		
		for(int i = 0; i < len; i++)
		{
			// "1" is SHOWVALUE_AVGCONSTANT in string form, so constant values, which name no
			// column, are left out.
			if(!((String[])allValues.get(i))[0].equals("1"))
			{
				result.add(((String[])allValues.get(i))[2]);
			}
		}
		
		
		if(uniqueKeys != null && uniqueKeys.size() > 0)
		{
			for(int i = 0; i < uniqueKeys.size(); i++)
			{
				result.add(uniqueKeys.get(i));
			}
		}
		
		return result;
	}
	
	public void changeShowValueName(Hashtable n)
	{
		// Renames value fields through the map n, dataset by dataset in Y1-then-Y2 order; average
		// constants keep their names.
		int tempIndex = 0;
		
		if (y1Datasets != null) {
			int size = y1Datasets.keySet().size();
			for (int i = 0; i < size; i++) 
			{
				Object tempObj = datasetNames.get(tempIndex);
				List tempCollection = (List) y1Datasets.get(tempObj);
				
				int len = 0;
				if(tempCollection  != null)
					len = tempCollection.size();
				for(int k=0;k<len;k++)
				{ 
					ShowValueInfo info = (ShowValueInfo)tempCollection.get(k);
					if (info.type!=SHOWVALUE_AVGCONSTANT) 
					{
						// A name missing from n becomes null, since Hashtable.get returns null for
						// an absent key.
						info.valueName = (String) n.get(info.valueName);
					} 
				}
				
				tempIndex++;
			}
		}
		if (y2Datasets != null) {
			int size = y2Datasets.keySet().size();
			for (int i = 0; i < size; i++) 
			{
				Object tempObj = datasetNames.get(tempIndex);
				List tempCollection = (List) y2Datasets.get(tempObj);
				
				int len = 0;
				if(tempCollection  != null)
					len = tempCollection.size();
				for(int k=0;k<len;k++)
				{ 
					ShowValueInfo info = (ShowValueInfo)tempCollection.get(k);
					if (info.type!=SHOWVALUE_AVGCONSTANT) 
					{
						info.valueName = (String) n.get(info.valueName);
					} 
				}
				
				tempIndex++;
			}
		}
	}
	
	public void changeUniqueKeysName(Hashtable n)
	{
		// Keys present in n are replaced by their mapped names and keys absent from n are dropped;
		// a null or empty key list is left unchanged.
		Vector newUniqueKey = new Vector();
		if (uniqueKeys != null && uniqueKeys.size() > 0)
		{
			for(int i = 0; i < uniqueKeys.size(); i++)
			{
				if(n.containsKey(uniqueKeys.get(i)))
				{
					newUniqueKey.add(n.get(uniqueKeys.get(i)));
				}
			}
			uniqueKeys.clear();
			uniqueKeys = newUniqueKey;
		}
	}

}
