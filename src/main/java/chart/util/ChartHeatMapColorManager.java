/*
 * Assigns heat-map fill colors. Callers feed (group key, value) pairs through setColorBySum, which
 * builds parallel lists of keys (colorByGroupList) and their values (colorBySumList), then ask for
 * a color or a fill pattern string per cell. The first lookup through getUsedFillColor merges
 * groups that agree on the color-by field positions and computes the overall min and max once,
 * sorting each value list and replacing values by their logarithms when log scaling is on;
 * calculate() forces the range to be redone. The type code picks the scheme: 3 ramps every cell
 * between the start and end colors over the overall range, 4 ramps each group between colors from
 * its own fill pattern over that group's range, 2 and 1 take strings from patternList, and any
 * other code returns the first entry of colorList. When the filter flag and a table of precomputed
 * per-group data are set, color indexes and ranges come from that table instead of the collected
 * values.
 */
package chart.util;

import chart.data.ChartDataFilter;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTexturePattern;
import chart.graphics.RoundGradientContext;
import chart.graphics.RoundGradientPaint;

import java.awt.Color;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class ChartHeatMapColorManager {
	/**
	 * Fill patterns that colors and ramps are drawn from by index modulo size; it starts empty, so
	 * setColorList has to fill it before anything indexes it.
	 */
	Vector colorList = new Vector();
	int currentIndex = 0;
	/**
	 * One key Vector per group, at the same index as its value list in colorBySumList; after
	 * merging, each key holds only the color-by field values.
	 */
	Vector colorByGroupList = new Vector();// color by field list
	Vector colorByList = new Vector();
	int currentGroupIndex = 1;
	/**
	 * Per group, the Double values added by setColorBySum; calculateRange sorts each list
	 * ascending, so type 4 reads a group's range from its first and last entries.
	 */
	Vector colorBySumList = new Vector(); // color by sum list
	/**
	 * Set once mergeSameGroups has run or found nothing to merge, so merging happens at most once
	 * per instance.
	 */
	boolean isMerageColor = false; // is merage the same color by value groups;
	Color startClr = new Color(245, 245, 245); // start color;
	Color endClr = new Color(68, 68, 68); // end color;
	Color zeroClr = new Color(255, 255, 255); // zero color;
	Color nullClr = new Color(255, 255, 255); // null color;
	double max; // max sum in color by sum list;
	double min; // min sum in color by sum list;
	/**
	 * Cache flag for calculateRange; only calculate() clears it.
	 */
	boolean calculatedMaxMin = false;
	boolean mapZeroToWhite; // map zero to white color
	/**
	 * When both useLG and useLN are set, each branch tests useLG first, so base 10 wins.
	 */
	boolean useLG = false;
	boolean useLN = false;
	/**
	 * Selects the scheme in getUsedFillColor: 1 first pattern, 2 pattern per group, 3 shared ramp,
	 * 4 per-group ramp; other values fall back to colorList's first entry.
	 */
	int type; // type of gradient, singlecolor, multicolors, ramp map color;
	/**
	 * 1-based positions into a group key; each use subtracts one before indexing.
	 */
	List colorByFields = new Vector(); // color by fields
	List conditionalFillExps;
	List conditionalFillColors;
	List patternList;
	boolean reverse;
	/**
	 * Key rows registered by setNullValue; a cell whose key matches one is drawn in nullClr by
	 * types 3 and 4.
	 */
	List nullValues = new Vector();
	ChartDataFilter numValFormat;
	/**
	 * 0-based column positions whose group values getGroupList runs through numValFormat.
	 */
	List numberDataIndexs = null;
	boolean setNumberDataIndexs = false;

	boolean hasFileter = false;
	Vector originGroupNames = new Vector(); // color by groups
	/**
	 * Maps a group key string to a Double array read as color index at 0, minimum at 1 and maximum
	 * at 2.
	 */
	Hashtable originGroups;
	/**
	 * Keys of originGroups, in the table's key iteration order, searched by groupKeyIndex.
	 */
	Vector originColorByGroups; // color by group, for style with conditional
								// Colors
	
	boolean isVaryColor = true;

	public void init() {

	}
	
	private Vector InitialOriginGroupNames(){
		Vector names = new Vector();
		names.add(Color.red);
		names.add(Color.blue);
		names.add(Color.cyan);
		names.add(Color.green);
		names.add(Color.orange);
		names.add(Color.yellow);
		names.add(Color.pink);
		
		return names;
	}

	/**
	 * Hands out colors round-robin: with three patterns the fifth call (currentIndex 4) takes
	 * colorList[1]. Needs a non-empty colorList, since a modulo by size 0 throws
	 * ArithmeticException.
	 */
	public Color getNextColor() {
		Color clr = null;
		ChartFillPattern cbp = (ChartFillPattern) colorList.get(currentIndex
				% colorList.size());
		clr = patternColor(cbp);
		currentIndex++;
		return clr;
	}

	public Color getUsedColor(Vector vec) {
		// Merging first makes the index from findGroupIndex refer to merged groups, the same order
		// getUsedFillColor uses.
		mergeSameGroups();
		Color clr = null;
		ChartFillPattern cbp = null;
		int index = findGroupIndex(vec);
		cbp = (ChartFillPattern) colorList.get(index % colorList.size());
		clr = patternColor(cbp);
		return clr;
	}

	/**
	 * Returns the first group whose key contains every non-null value of the probe, or 0 when none
	 * matches. The probe is the whole vec when its length equals the group count and colorByFields
	 * has that many entries; otherwise it is the values at the colorByFields positions, e.g.
	 * colorByFields [2] and vec [A, X] give probe [X], which matches group [X]. Membership uses
	 * contains, so order inside the key is ignored.
	 */
	private int findGroupIndex(Vector vec) {
		int index = 0;
		int colorByCount = colorByGroupList.size();
		if (vec.size() != colorByCount || colorByFields == null
				|| colorByFields.size() != colorByCount) {
			if (colorByFields != null && colorByFields.size() > 0) {
				try {

					Vector vc = new Vector();
					for (int i = 0; i < colorByFields.size(); i++) {
						int index1 = ((Integer) colorByFields.get(i))
								.intValue();
						vc.add(vec.get(index1 - 1));
					}

					for (int i = 0; i < colorByCount; i++) {
						boolean isTheGroup = true;
						for (int j = 0; j < vc.size(); j++) {
							if (vc.get(j) != null
									&& !((Vector) colorByGroupList.get(i))
											.contains(vc.get(j))) {
								isTheGroup = false;
								break;
							}
						}
						if (isTheGroup) {
							index = i;
							break;
						}
					}
					return index;
				} catch (Exception ex) {
					return index;
				}
			} else {
				// Without color-by fields and with a length mismatch there is nothing to match, so
				// group 0.
				return index;
			}
		} else {
			for (int i = 0; i < colorByCount; i++) {
				boolean isTheGroup = true;
				for (int j = 0; j < vec.size(); j++) {
					if (vec.get(j) != null
							&& !((Vector) colorByGroupList.get(i)).contains(vec
									.get(j))) {
						isTheGroup = false;
						break;
					}
				}
				if (isTheGroup) {
					index = i;
					break;
				}
			}
			return index;
		}

	}

	public void setColorByGroupName(String name, int index) {

	}

	/**
	 * Adds value to the list of the group equal to vec, or opens a new group; the caller's vec
	 * itself is stored as the key, so changing it later changes the group.
	 */
	public void setColorBySum(Vector vec, double value) {
		int index = indexOfGroup(vec);
		if (index >= 0) {
			Vector sumVec = (Vector) colorBySumList.get(index);
			sumVec.add(new Double(value));
		} else {
			Vector sumVec = new Vector();
			sumVec.add(new Double(value));
			colorBySumList.add(sumVec);
			toStringRow(vec);
			colorByGroupList.add(vec);
		}
	}

	/**
	 * Converts every non-null element to its toString form and keeps nulls in place; the result is
	 * a new Vector and vec is not changed.
	 */
	private Vector toStringRow(Vector vec) {
		Vector formatVec = new Vector();
		if (this.numValFormat != null) {
			for (int j = 0; j < vec.size(); j++) {
				if (vec.get(j) != null
						&& !(vec.get(j) instanceof String)) {
					formatVec.add(vec.get(j).toString());
				} else if (vec.get(j) != null) {
					formatVec.add(vec.get(j).toString());
				} else {
					formatVec.add(null);
				}
			}
		} else {
			for (int j = 0; j < vec.size(); j++) {
				if (vec.get(j) != null) {
					formatVec.add(vec.get(j).toString());
				} else {
					formatVec.add(null);
				}
			}
		}

		return formatVec;
	}

	/**
	 * Applies toStringRow to each row, leaving listVec unchanged.
	 */
	Vector toStringRows(Vector listVec) {
		Vector rows = new Vector();
		for (int i = 0; i < listVec.size(); i++) {
			rows.add(toStringRow((Vector) listVec.get(i)));
		}
		return rows;
	}

	/**
	 * Exact element-wise match: a null in a stored key only matches null, and keys of different
	 * length never match; -1 means no such group.
	 */
	private int indexOfGroup(Vector vec) {
		int index = 0;
		for (int i = 0; i < colorByGroupList.size(); i++) {
			Vector tempVec = (Vector) colorByGroupList.get(i);
			if (tempVec.size() != vec.size()) {
				continue;
			}
			boolean isTheSameGroup = true;
			for (int j = 0; j < tempVec.size(); j++) {
				if ((tempVec.get(j) != null && !tempVec.get(j).equals(vec.get(j)))
						|| (tempVec.get(j) == null && vec.get(j) != null)) {
					isTheSameGroup = false;
					break;
				}
			}
			if (isTheSameGroup) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Collapses groups that share the values at the colorByFields positions into one group keyed
	 * by just those values, concatenating their value lists; e.g. keys [A, x] with [1] and [A, y]
	 * with [3] under colorByFields [1] become key [A] with [1, 3].
	 */
	private void mergeSameGroups() {
		if (colorByGroupList.size() <= 0 || isMerageColor) {
			isMerageColor = true;
			return;
		}
		if (colorByFields == null || colorByFields.size() <= 0) {
			isMerageColor = true;
			return;
		}
		int index = 0;
		int index1 = -1;
		Vector groupVec = new Vector();
		Vector sumVec = new Vector();
		// Stops at the shorter of the two lists, so a key without a value list is dropped.
		for (int n = 0; n < colorByGroupList.size()
				&& n < colorBySumList.size(); n++) {
			Vector vec1 = new Vector();
			Vector sumV = (Vector) colorBySumList.get(n);
			for (int i = 0; i < colorByFields.size(); i++) {
				int index2 = ((Integer) colorByFields.get(i)).intValue();
				vec1.add(((Vector) colorByGroupList.get(n)).get(index2 - 1));
			}
			index = indexOfMergedGroup(groupVec, vec1);
			if (index >= 0) {
				((Vector) sumVec.get(index)).addAll(sumV);
			} else {
				groupVec.add(vec1);
				// Copies the values so later addAll calls extend the merged list, not the group's
				// original one.
				Vector vec2 = new Vector();
				vec2.addAll(sumV);
				sumVec.add(vec2);

			}

		}
		// Replaces both lists together so keys and value lists stay aligned by index.
		colorByGroupList = groupVec;
		colorBySumList = sumVec;

		isMerageColor = true;
	}

	/**
	 * Same matching rule as indexOfGroup, applied to the merged keys built so far.
	 */
	private int indexOfMergedGroup(Vector vec1, Vector vec2) {
		int index = 0;
		for (int i = 0; i < vec1.size(); i++) {
			Vector tempVec = (Vector) vec1.get(i);
			if (tempVec.size() != vec2.size()) {
				continue;
			}
			boolean isTheSameGroup = true;
			for (int j = 0; j < tempVec.size(); j++) {
				if ((tempVec.get(j) != null && !tempVec.get(j).equals(
						vec2.get(j)))
						|| (tempVec.get(j) == null && vec2.get(j) != null)) {
					isTheSameGroup = false;
					break;
				}
			}
			if (isTheSameGroup) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Replaces the palette; a null array leaves it as is and an empty array yields a single white
	 * pattern, so later modulo lookups have a non-zero size.
	 */
	public void setColorList(ChartFillPattern[] colors) {
		if (colors == null) {
			return;
		}
		if (colorList == null) {
			colorList = new Vector();
		}
		colorList.clear();
		for (int i = 0; i < colors.length; i++) {
			colorList.add(colors[i]);
		}
		if (colorList.size() == 0)
			colorList.add(new ChartColorPattern(new Color(255, 255, 255)));
	}

	private boolean hasOriginGroups() {
		// originGroupNames starts as an empty Vector, so in practice this needs the filter flag
		// and a table from setOriginGroupValues.
		if (hasFileter && originGroupNames != null && originGroups != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reduces a pattern to one color: a solid color is returned, a gradient gives its start color,
	 * and any other kind gives white.
	 */
	private Color patternColor(ChartFillPattern pattern) {
		if (pattern instanceof ChartColorPattern) {
			return ((ChartColorPattern) pattern).getColor();
		} else if (pattern instanceof ChartGradientPattern) {
			return ((ChartGradientPattern) pattern).getStartColor().getColor();
		} else if (pattern instanceof RoundGradientContext) {
		}
		return new Color(255, 255, 255);
	}

	/**
	 * Computes min and max over all values once, then may adjust the end colors for a type 3 ramp
	 * that straddles zero.
	 */
	private void calculateRange() {
		if (calculatedMaxMin) {
			return;
		}
		// Float limits act as sentinels; if the table branch counts no value, min stays at
		// Float.MAX_VALUE and the clamp below lifts max to it too, giving min = max =
		// Float.MAX_VALUE.
		double dTemp = -Float.MAX_VALUE;
		double dTemp1 = Float.MAX_VALUE;

		if (hasOriginGroups()) {
			max = dTemp;
			min = dTemp1;
			Object[] keys = originGroups.keySet().toArray();
			Double ds[] = null;
			double dbt = 0;
			for (int i = 0; i < keys.length; i++) {
				ds = (Double[]) originGroups.get(keys[i]);
				if (ds != null && ds.length >= 3) {
					// transformValue returns NaN for values excluded from a log scale, and a NaN
					// comparison is false, so those entries leave max and min unchanged.
					dbt = transformValue(ds[2]);
					max = max < dbt ? dbt : max;
					dbt = transformValue(ds[1]);
					min = min > dbt ? dbt : min;
				}
			}

		} else {
			// In this branch min and max are only written when a value is counted, so with no
			// values they keep what they held before.
			for (int j = 0; j < colorBySumList.size(); j++) {
				Vector vec = (Vector) colorBySumList.get(j);

				for (int i = 0; i < vec.size(); i++) {
					double data = (Double) vec.get(i);
					// Non-positive and NaN values stay in the list as they are but are skipped for
					// the range.
					if (useLG) {
						if (data <= 0) {// log10(0) is not defined, so 0 is exclude
							continue;
						} else if (new Double(data).isNaN()) {
							continue;
						} else {
							data = data < 0 ? -Math.log10(-data) : Math.log10(data);
							data = data < -Float.MAX_VALUE ? -Float.MAX_VALUE : data;
							// The log replaces the stored value, so afterwards the lists hold
							// transformed values and getUsedFillColor compares logged inputs
							// against them.
							vec.set(i, new Double(data));
						}
						
					} else if (useLN) {
						if (data <= 0) {// ln(0) is not defined, so 0 is exclude
							continue;
						} else if(new Double(data).isNaN()){
							continue;
						} else {
							data = data < 0 ? -Math.log(-data) : Math.log(data);
							data = data < -Float.MAX_VALUE ? -Float.MAX_VALUE : data;
							vec.set(i, new Double(data));
						}
					}
					if (data < dTemp1) {
						min = data;
						dTemp1 = data;
					}
					if (data > dTemp) {
						max = data;
						dTemp = data;
					}
				}

				// Sorting through Double.compareTo leaves each list ascending, which type 4 relies
				// on for a group's range.
				Object[] objarray = vec.toArray();
				Arrays.sort(objarray);
				vec.clear();
				for (int i = 0; i < objarray.length; i++)
					vec.add((Double) objarray[i]);

			}
		}
		// Guarantees max is at least min.
		max = max < min ? min : max;

		// For a type 3 ramp crossing zero, each end color is replaced by the color getMapColor
		// gives for |min| or |max| on a 0..span ramp from white; with min -2 and max 8, span is 8,
		// endClr is evaluated at 8 of 8 and startClr at 2 of 8 toward their old values.
		if (mapZeroToWhite && max > 0 && min < 0 && type == 3) {
			double span = Math.max(Math.abs(min), Math.abs(max));

			startClr = ChartMapColorInfo.getMapColor(Math.abs(min), 0, span,
					Color.white, startClr, false, Color.white);
			endClr = ChartMapColorInfo.getMapColor(Math.abs(max), 0, span,
					Color.white, endClr, false, Color.white);

		}

		calculatedMaxMin = true;
	}

	/**
	 * Same log rule as calculateRange for one value: non-positive or NaN inputs give NaN, others
	 * their base-10 or natural log, and with neither flag the value comes back unchanged.
	 */
	private double transformValue(double data) {
		if (useLG) {
			if (data <= 0) {// log10(0) is not defined;
				return Double.NaN;
			} else if (new Double(data).isNaN()) {
				return Double.NaN;
			} else {
				data = data < 0 ? -Math.log10(-data) : Math.log10(data);
				data = data < -Float.MAX_VALUE ? -Float.MAX_VALUE : data;

			}
		} else if (useLN) {
			if (data <= 0) {// ln(0) is not defined,
				return Double.NaN;
			} else if (new Double(data).isNaN()) {
				return Double.NaN;
			} else {
				data = data < 0 ? -Math.log(-data) : Math.log(data);
				data = data < -Float.MAX_VALUE ? -Float.MAX_VALUE : data;

			}
		}
		return data;
	}

	/**
	 * Returns the keys as strings, passing key columns listed in numberDataIndexs through
	 * numValFormat when both are set; those positions are 0-based, unlike colorByFields.
	 */
	public Vector getGroupList() {
		if (this.numValFormat == null || colorByGroupList == null
				|| colorByGroupList.size() <= 0 || numberDataIndexs == null
				|| numberDataIndexs.size() <= 0) {
			return this.toStringRows(colorByGroupList);
		}
		Vector filterGroupList = new Vector();
		int[] indexs = new int[numberDataIndexs.size()];
		for (int i = 0; i < indexs.length; i++) {
			indexs[i] = ((Integer) numberDataIndexs.get(i)).intValue();
		}
		for (int i = 0; i < colorByGroupList.size(); i++) {
			Vector groupRow = new Vector();
			Vector originRow = (Vector) colorByGroupList.get(i);
			for (int j = 0; j < originRow.size(); j++) {
				if (getIndex(j, indexs)) {
					try {
						// Only String cells are parsed; a cast or parse failure falls to the catch
						// and the raw value is kept.
						Float f = new Float((String) originRow.get(j));
						groupRow.add(numValFormat.filter(f));
					} catch (Exception e) {
						groupRow.add(originRow.get(j));
					}
				} else {
					groupRow.add(originRow.get(j));
				}
			}
			filterGroupList.add(groupRow);
		}
		return this.toStringRows(filterGroupList);
	}

	/**
	 * Returns the live list, sorted and possibly log-transformed once the range has been computed.
	 */
	public Vector getGroupValues() {
		return colorBySumList;
	}

	public void setStartColor(Color clr) {
		startClr = clr;
	}

	public void setEndColor(Color clr) {
		endClr = clr;
	}

	public void setMapZeroToWhite(boolean map0ToWhite) {
		mapZeroToWhite = map0ToWhite;
	}

	/**
	 * Maps a raw value onto the shared ramp; unlike getUsedFillColor it logs the value without a
	 * sign check, so 0 becomes negative infinity, clamped to -Float.MAX_VALUE, and a negative
	 * value becomes NaN.
	 */
	public Color getColor(double value) {
		calculateRange();
		if (useLG) {
			value = Math.log10(value);
			value = value < -Float.MAX_VALUE ? -Float.MAX_VALUE : value;

		} else if (useLN) {
			value = Math.log(value);
			value = value < -Float.MAX_VALUE ? -Float.MAX_VALUE : value;
		}

		Color clr = null;
		clr = ChartMapColorInfo.getMapColor(value, min, max, startClr, endClr,
				mapZeroToWhite, zeroClr);

		return clr;
	}

	/**
	 * Resolves the fill string back to a pattern; only a solid color yields its color, every other
	 * kind gives white.
	 */
	public Color getUsedColor(Vector vec, double value) {
		ChartFillPattern pat = ChartRenderTools
				.mapFillPattern(getUsedFillColor(vec, value));
		if (pat instanceof ChartColorPattern) {
			return ((ChartColorPattern) pat).getColor();
		} else {
			return Color.white;
		}

	}

	/**
	 * Returns the fill for one cell as the string form of a pattern; merging and the range run
	 * first because both the group index and the ramp bounds depend on them.
	 */
	public String getUsedFillColor(Vector vec, double value) {
		mergeSameGroups();
		calculateRange();
		Color clr = null;
		double d = value;
		if (type == 3) {
			// A key whose last element reads null, ignoring case, is drawn in nullClr; elements
			// here are cast to String.
			if (vec != null && vec.size() > 0
					&& vec.get(vec.size() - 1) != null
					&& ((String) vec.get(vec.size() - 1)).equalsIgnoreCase("null")) {
				ChartFillPattern pat = new ChartColorPattern(nullClr);
				return ChartRenderTools.mapPatternString(pat);

			}

			// So is a key matching a row given to setNullValue.
			if (getNullValueIndex(vec) >= 0) {
				ChartFillPattern pat = new ChartColorPattern(nullClr);
				return ChartRenderTools.mapPatternString(pat);
			}
			// A log scale has no place for non-positive or NaN values, so those cells also get
			// nullClr.
			if (useLG) {
				if (d <= 0) {
					ChartFillPattern pat = new ChartColorPattern(nullClr);
					return ChartRenderTools.mapPatternString(pat);
				} else if (new Double(d).isNaN()) {
					ChartFillPattern pat = new ChartColorPattern(nullClr);
					return ChartRenderTools.mapPatternString(pat);
				}
				d = Math.log10(d);
				d = d < -Float.MAX_VALUE ? -Float.MAX_VALUE : d;

			} else if (useLN) {
				if (d <= 0) {
					ChartFillPattern pat = new ChartColorPattern(nullClr);
					return ChartRenderTools.mapPatternString(pat);
				} else if (new Double(d).isNaN()) {
					ChartFillPattern pat = new ChartColorPattern(nullClr);
					return ChartRenderTools.mapPatternString(pat);
				}
				d = Math.log(d);
				d = d < -Float.MAX_VALUE ? -Float.MAX_VALUE : d;
			}
			// d is now on the same scale as min and max, which calculateRange already logged.
			clr = ChartMapColorInfo.getMapColor(d, min, max, startClr, endClr,
					mapZeroToWhite, zeroClr);
			ChartFillPattern pat = null;

			pat = new ChartColorPattern(clr);
			return ChartRenderTools.mapPatternString(pat);
		} else if (type == 2) {
			// With varying colors off, every cell shares the first pattern.
			if(!isVaryColor){
				return (String) this.patternList.get(0);
			}
			if (hasOriginGroups()) {
				// The table's first entry is the color index; a negative one falls back to the
				// first pattern.
				int index = groupKeyIndex(originColorByGroups, vec);
				Double ds[] = (Double[]) originGroups
						.get(originColorByGroups.get(index));
				int clrIndex = ds[0].intValue();
				if (clrIndex >= 0) {
					return (String) patternList.get(clrIndex
							% patternList.size());
				} else {
					return (String) patternList.get(0);
				}
			} else {
				// Otherwise the group's position picks the pattern, cycling when there are more
				// groups than patterns.
				int index = findGroupIndex(vec);
				return (String) patternList
						.get(index % patternList.size());
			}
		} else if (type == 1) {
				return (String) this.patternList.get(0);
		} else if (type == 4) {
			// Same null and log checks as type 3, then the ramp is built per group.
			if (vec != null && vec.size() > 0
					&& vec.get(vec.size() - 1) != null
					&& ((String) vec.get(vec.size() - 1)).equalsIgnoreCase("null")) {
				ChartFillPattern pat = new ChartColorPattern(nullClr);
				return ChartRenderTools.mapPatternString(pat);

			}

			if (getNullValueIndex(vec) >= 0) {
				ChartFillPattern pat = new ChartColorPattern(nullClr);
				return ChartRenderTools.mapPatternString(pat);
			}
			if (useLG) {
				if (d <= 0) {
					ChartFillPattern pat = new ChartColorPattern(nullClr);
					return ChartRenderTools.mapPatternString(pat);
				} else if (new Double(d).isNaN()) {
					ChartFillPattern pat = new ChartColorPattern(nullClr);
					return ChartRenderTools.mapPatternString(pat);
				}
				d = Math.log10(d);
				d = d < -Float.MAX_VALUE ? -Float.MAX_VALUE : d;

			} else if (useLN) {
				if (d <= 0) {
					ChartFillPattern pat = new ChartColorPattern(nullClr);
					return ChartRenderTools.mapPatternString(pat);
				} else if (new Double(d).isNaN()) {
					ChartFillPattern pat = new ChartColorPattern(nullClr);
					return ChartRenderTools.mapPatternString(pat);
				}
				d = Math.log(d);
				d = d < -Float.MAX_VALUE ? -Float.MAX_VALUE : d;

			}

			int index = findGroupIndex(vec);
			// These locals shadow the fields: the ramp uses this group's range, not the overall
			// one.
			double min = 0, max = 0;
			ChartFillPattern pat = null;
			Color startColor = null, endColor = null;
			float alpha = 0;
			if (!hasOriginGroups()) {
				pat = (ChartFillPattern) colorList.get(index
						% colorList.size());
			} else {
				int groupIndex = groupKeyIndex(originColorByGroups, vec);
				Double ds[] = (Double[]) originGroups
						.get(originColorByGroups.get(groupIndex));
				int colorIndex = ds[0].intValue();
				pat = (ChartFillPattern) colorList
						.get(colorIndex % colorList.size());
			}

			// A solid color becomes the end of its ramp, starting from what getHighColor derives
			// from it; a gradient supplies both ends; texture and round-gradient fills are
			// returned unchanged without ramping.
			if (pat instanceof ChartColorPattern) {
				endColor = ((ChartColorPattern) pat).getColor();
				startColor = ChartMapColorInfo.getHighColor(endColor);
				alpha = pat.getAlpha();
			} else if (pat instanceof ChartGradientPattern) {
				startColor = ((ChartGradientPattern) pat).getStartColor()
						.getColor();
				endColor = ((ChartGradientPattern) pat).getEndColor().getColor();
				alpha = pat.getAlpha();
			} else if (pat instanceof ChartTexturePattern) {
				return ChartRenderTools.mapPatternString(pat);
			} else if (pat instanceof RoundGradientPaint) {
				return ChartRenderTools.mapPatternString(pat);
			} else {
				startColor = endColor = Color.white;
			}
			if (!hasOriginGroups()) {
				// The group's values were sorted ascending by calculateRange, so the first and
				// last entries are its minimum and maximum.
				Vector newVec = (Vector) colorBySumList.get(index);
				min = (Double) newVec.get(0);
				max = (Double) newVec.get(newVec.size() - 1);
			} else {
				int groupIndex = groupKeyIndex(originColorByGroups, vec);
				Double ds[] = (Double[]) originGroups
						.get(originColorByGroups.get(groupIndex));
				min = ds[1];
				max = ds[2];
			}
			clr = ChartMapColorInfo.getMapColor(d, min, max, startColor,
					endColor, mapZeroToWhite, zeroClr);

			pat = new ChartColorPattern(clr);

			// Keeps the group pattern's transparency on the ramped color.
			pat.setAlpha(alpha);
			return ChartRenderTools.mapPatternString(pat);
		} else {
			// Any other type uses the first palette entry.
			return ChartRenderTools
					.mapPatternString((ChartFillPattern) colorList.get(0));
		}
	}

	/**
	 * Returns the first group name that contains each element of vec as a substring, or -1 when
	 * none does or either argument is null.
	 */
	private int indexOfContainingName(Vector groups, Vector vec) {
		int index = -1;
		if (groups == null || vec == null) {
			return index;
		}
		for (int i = 0; i < groups.size(); i++) {
			String group = (String) groups.get(i);
			boolean isGroup = true;
			for (int j = 0; j < vec.size(); j++) {
				String tmp = (String) vec.get(j);

				int index1 = group.indexOf(tmp);
				if (index1 < 0) {
					isGroup = false;
					break;
				}
			}
			if (isGroup) {
				return i;
			}
		}
		return index;
	}

	/**
	 * Builds a key by joining vec values with ';' (only those at the colorByFields positions when
	 * any are set) and returns the first origin key that occurs inside it, or 0 when nothing
	 * matches; e.g. colorByFields [1, 3] and vec [A, B, C] give "A;C". Because matching is by
	 * substring, a short key can match a longer one, and the first hit follows the table's key
	 * order.
	 */
	private int groupKeyIndex(Vector originGroup, Vector vec) {
		int index = 0;

		if (originGroup == null || vec == null) {
			return index;
		}
		StringBuffer buff = new StringBuffer();
		if (colorByFields != null && colorByFields.size() > 0) {
			for (int i = 0; i < colorByFields.size(); i++) {
				int start = ((Integer) colorByFields.get(i)).intValue() - 1;
				buff.append((String) vec.get(start));
				if (i != colorByFields.size() - 1) {
					buff.append(";");
				}
			}
		} else {
			for (int j = 0; j < vec.size(); j++) {
				buff.append((String) vec.get(j));
				if (j != vec.size() - 1) {
					buff.append(";");
				}
			}

		}

		String str = buff.toString();
		if (str != null) {
			for (int i = 0; i < originGroup.size(); i++) {
				String tempStr = (String) originGroup.get(i);
				if (tempStr != null && (str.indexOf(tempStr) >= 0)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	public void setUseLG(boolean b) {
		this.useLG = b;
	}

	public void setUseLN(boolean b) {
		this.useLN = b;
	}

	/**
	 * Clears the cache so the range is computed again from the current lists.
	 */
	public void calculate() {
		calculatedMaxMin = false;
		calculateRange();
	}



	/**
	 * Each call adds one more row; null is ignored.
	 */
	public void setNullValue(List list) {
		if (list == null) {
			return;
		}
		nullValues.add(list);
	}

	/**
	 * Finds a registered row of the same length whose entries equal vec's as strings; a null in
	 * vec matches any entry. Returns its index or -1.
	 */
	int getNullValueIndex(List vec) {
		int index = 0;

		for (int i = 0; i < nullValues.size(); i++) {
			List list = (List) nullValues.get(i);
			if (list.size() != vec.size()) {
				continue;
			}
			boolean isTheSameWithNullValue = true;
			for (int j = 0; j < vec.size(); j++) {
				if (vec.get(j) != null
						&& !((String) vec.get(j)).equals(list.get(j))) {
					isTheSameWithNullValue = false;
					break;
				}
			}
			if (isTheSameWithNullValue) {
				return i;
			}
		}
		return -1;

	}

	public void resetGroupList() {

	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public double getMax() {
		return max;
	}

	public double getMin() {
		return min;
	}

	public Color getStartColor() {
		return startClr;
	}

	public Color getEndColor() {
		return endClr;
	}

	/**
	 * Takes 1-based positions; set it before the first color lookup, since merging reads it only
	 * once.
	 */
	public void setColorByFieldIndexs(List list) {

		colorByFields = list;
	}

	public List getColorByFieldIndexs() {
		return colorByFields;
	}

	public void setConditionalFillExpressions(List list) {
		conditionalFillExps = list;
	}

	public void setConditionalFills(List list) {
		conditionalFillColors = list;
	}

	public List getConditionalFillExpressions() {
		return conditionalFillExps;
	}

	public List getConditionalFills() {
		return conditionalFillColors;
	}

	public void setZeroColor(Color clr) {
		if (clr == null) {
			return;
		}
		zeroClr = clr;
	}

	public Color getZeroColor() {
		return zeroClr;
	}

	public void setNullColor(Color clr) {
		if (clr == null) {
			return;
		}
		nullClr = clr;
	}

	public Color getNullColor() {
		return nullClr;
	}

	public void setPatternList(List patternList) {
		this.patternList = patternList;
	}

	public void setReverseColor(boolean b) {
		reverse = b;
	}

	public boolean getReverseColor() {
		return reverse;
	}

	public void setLegendFilter(ChartDataFilter filter) {
		this.numValFormat = filter;
	}

	public void setNumberDataIndex(List indexs) {
	}

	public boolean hasNumberDataIndex() {
		return setNumberDataIndexs;
	}

	/**
	 * Linear membership test of dataIndex in indexs.
	 */
	boolean getIndex(int dataIndex, int[] indexs) {

		for (int i = 0; i < indexs.length; i++) {
			if (dataIndex == indexs[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rebuilds the key list from the table's non-null keys, which are cast to String.
	 */
	void InitialOriginGroupNames(Hashtable originGroups){
		if(originGroups == null){
			return;
		}
		if (originColorByGroups == null) {
			originColorByGroups = new Vector();
		} else {
			originColorByGroups.clear();
		}
		if (originColorByGroups != null) {
			Set keys = originGroups.keySet();
			for (String key : (Set<String>) keys) {
				if(key != null){
					originColorByGroups.add(key);
				}

			}
		}
		
	}
	
	public void setOriginGroupNames(Vector originGroups) {
		this.originGroupNames = originGroups;
	}

	/**
	 * Stores the table and refreshes the key list that groupKeyIndex searches.
	 */
	public void setOriginGroupValues(Hashtable originGroups) {
		this.originGroups = originGroups;
		InitialOriginGroupNames(originGroups);
	}
	
	/**
	 * The flag is one of the conditions hasOriginGroups checks before the table is used.
	 */
	public void setHasFilter(boolean filter){
		hasFileter = filter;
	}


	public Vector getOriginGroupNames() {
		return originGroupNames;
	}

	/**
	 * Unlike getGroupList, no number formatting is applied.
	 */
	public Vector getColorByGroupList() {
		return this.toStringRows(colorByGroupList);
	}

	public void setIsVaryColor(boolean isVaryColor){
		this.isVaryColor = isVaryColor;
	}

	public void setNumberDataIndexs(List numberDataIndexs) {
		this.numberDataIndexs = numberDataIndexs;
	}

}
