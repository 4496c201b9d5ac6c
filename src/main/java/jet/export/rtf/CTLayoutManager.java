/*
 * Lays a cross tab's fields and the background rectangles of its grid cells out as a table of rows
 * and columns for RTF export. manageLayout must run first. computeIndexes gathers every field edge
 * and grid edge on each axis, then snaps field edges onto nearby grid edges, which leaves sorted
 * lists of column and row boundaries and a map from each raw field edge to its boundary. Each
 * field becomes a cell keyed by row and column index. buildCells then fills every grid position
 * still empty and sets spans and merge flags. getRows drops rows that hold fewer cells than the
 * widest row and renumbers the rest.
 */
package jet.export.rtf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;

public class CTLayoutManager {

	private DSCrossTab crossTab;

	/**
	 * Maps a row index (an Integer) to a CrossTableRow, whose cells are keyed by column index;
	 * manageLayout fills it and getRows compacts it.
	 */
	private Hashtable rows;

	/**
	 * Maps each raw field x edge to the boundary it ends on: the edge itself, or the grid edge
	 * mergeIndexes snapped it to. yIndexMap does the same for y.
	 */
	private Hashtable xIndexMap;

	private Hashtable yIndexMap;

	/**
	 * Sorted x boundaries: field edges that were not snapped away, plus every grid-rectangle edge.
	 * Column k runs from entry k to entry k+1.
	 */
	private ArrayList xIndexes;

	private ArrayList yIndexes;

	/**
	 * Distinct left and right edges of each grid info's background rectangle; mergeIndexes adds
	 * them to xIndexes and never removes them.
	 */
	private ArrayList xCoords;

	private ArrayList yCoords;

	public CTLayoutManager(DSCrossTab ct) {
		crossTab = ct;

		rows = new Hashtable();

		xIndexMap = new Hashtable();
		yIndexMap = new Hashtable();

		xIndexes = new ArrayList();
		yIndexes = new ArrayList();

		xCoords = new ArrayList();
		yCoords = new ArrayList();
	}

	/**
	 * Expects row keys 0 to size-1 all present, as manageLayout leaves them; a missing key makes
	 * rows.get return null and getCells throw. Changes the rows table in place.
	 */
	public Hashtable getRows() {

		int maxRowSize = 0;

		int rowsCount = rows.size();
		for (int i = 0; i < rowsCount; i++) {
			CrossTableRow row = (CrossTableRow) rows.get(i);
			Hashtable r = row.getCells();
			if (maxRowSize < r.size()) {
				maxRowSize = r.size();
			}
		}

		ArrayList emptyRows = new ArrayList();
		for (int i = 0; i < rowsCount; i++) {
			Integer index = Integer.valueOf(i);
			int size = ((CrossTableRow) rows.get(index)).getCells().size();

			if (size != maxRowSize) {
				rows.remove(index);
				emptyRows.add(index);
			}
		}

		// Removed keys are handled from highest to lowest, and each one shifts every later row
		// down by one. Example: with rows 0-3 where rows 1 and 2 are short, key 3 moves to 2 and
		// then to 1, which leaves keys 0 and 1.
		for (int i = emptyRows.size() - 1; i >= 0; i--) {
			int rowIndex = ((Integer) emptyRows.get(i)).intValue();

			for (int j = rowIndex + 1; j < rowsCount; j++) {
				Integer ct = Integer.valueOf(j);
				if (rows.containsKey(ct)) {
					rows.put(j - 1, rows.get(ct));
					rows.remove(ct);
				}
			}

		}

		return rows;
	}

	/**
	 * Must run before getRows.
	 */
	public void manageLayout() {
		computeIndexes(crossTab);
		Vector gridInfos = crossTab.getGridInfos();
		this.xIndexes = sorted(xIndexes);
		this.yIndexes = sorted(yIndexes);

		// xSpans[k] is the width of column k, the gap between two consecutive sorted boundaries.
		int[] xSpans = getSpans(xIndexes);
		int[] ySpans = getSpans(yIndexes);

		int gridInfosSize = gridInfos.size();
		for (int i = 0; i < gridInfosSize; i++) {
			Vector row = (Vector) gridInfos.get(i);

			int rowSize = row.size();
			for (int x = 0; x < rowSize; x++) {
				CTGridInfo current = (CTGridInfo) row.get(x);
				Vector vct = current.getChildren();
				int length = vct.size();

				for (int j = 0; j < length; j++) {
					DSCTField data = (DSCTField) vct.get(j);

					int startX = data.getX();
					int startY = data.getY();
					int endX = startX + data.getWidth();
					int endY = startY + data.getHeight();

					// A field with zero width or zero height gets no cell.
					if (startX == endX || startY == endY) {
						continue;
					}

					int xStartIndex = getIndex(xIndexMap, startX);
					int xEndIndex = getIndex(xIndexMap, endX);

					int yStartIndex = getIndex(yIndexMap, startY);
					int yEndIndex = getIndex(yIndexMap, endY);

					// spanX counts the columns the field covers beyond its first one: a field from
					// boundary 2 to boundary 5 gives indexX 2 and spanX 2.
					int indexX = xIndexes.indexOf(xStartIndex);
					int spanX = xIndexes.indexOf(xEndIndex) - indexX - 1;
					int indexY = yIndexes.indexOf(yStartIndex);
					int spanY = yIndexes.indexOf(yEndIndex) - indexY - 1;

					CTCell cell = new CTCell(indexY, indexX, xSpans[indexX], ySpans[indexY], spanY, spanX, data,
							current);

					Integer rowIndex = Integer.valueOf(indexY);
					CrossTableRow crossTableRow = (CrossTableRow) rows.get(rowIndex);
					if (crossTableRow != null) {
						Hashtable rowCells = crossTableRow.getCells();
						// When two fields start at the same row and column, the first one visited
						// keeps the position.
						if (!rowCells.containsKey(indexX)) {
							rowCells.put(indexX, cell);
						}
						crossTableRow.setCells(rowCells);
					} else {
						Hashtable cells = new Hashtable();
						cells.put(indexX, cell);
						CrossTableRow r = new CrossTableRow(cells);
						rows.put(rowIndex, r);
					}

				}
			}

		}

		// now add all other too
		rows = buildCells(crossTab, rows, xIndexes, yIndexes, xSpans, ySpans);
	}

	/**
	 * A coordinate that was never collected makes map.get return null, and the unboxing then
	 * throws a NullPointerException.
	 */
	private int getIndex(Hashtable map, int value) {
		return ((Integer) map.get(value)).intValue();
	}

	/**
	 * Walks every row and column covered by each grid info's background rectangle. A position with
	 * no cell gets one that carries only the grid info; a position that already holds a field cell
	 * keeps it. In both cases the spans are set to the rectangle's extra columns and rows. The
	 * top-left cell becomes the merge head, and the first column of each row becomes a merge row
	 * head. Grid edges are always in the boundary lists, so indexOf finds them.
	 */
	private Hashtable buildCells(DSCrossTab ct, Hashtable map, ArrayList xIndexes, ArrayList yIndexes, int[] xSpans,
			int[] ySpans) {

		Vector gridInfos = ct.getGridInfos();
		int gridInfoSize = gridInfos.size();

		ArrayList sortedXIndexes = sorted(xIndexes);
		ArrayList sortedYIndexes = sorted(yIndexes);

		for (int i = 0; i < gridInfoSize; i++) {
			Vector row = (Vector) gridInfos.get(i);
			for (int x = 0; x < row.size(); x++) {
				CTGridInfo current = (CTGridInfo) row.get(x);
				int startX = current.bgRect.x;
				int startY = current.bgRect.y;
				int endX = startX + current.bgRect.width;
				int endY = startY + current.bgRect.height;

				int indexXStart = sortedXIndexes.indexOf(startX);
				int indexXEnd = sortedXIndexes.indexOf(endX);

				int indexYStart = sortedYIndexes.indexOf(startY);
				int indexYEnd = sortedYIndexes.indexOf(endY);

				// A rectangle from boundary 1 to boundary 4 gives spanXage 2.
				int spanXage = indexXEnd - indexXStart - 1;
				int spanYage = indexYEnd - indexYStart - 1;

				for (int j = indexYStart; j < indexYEnd; j++) {
					if (!map.containsKey(j)) {
						Hashtable cells = new Hashtable();
						for (int k = indexXStart; k < indexXEnd; k++) {
							CTCell cell = new CTCell(j, k, xSpans[k], ySpans[j], current);
							cell._colSpan = spanXage;
							cell._rowSpan = spanYage;

							if (k == indexXStart && j == indexYStart) {
								cell._isMergeHead = true;
								cell._isMergeRowHead = true;
							} else if (k == indexXStart && j != indexYStart) {
								cell._isMergeRowHead = true;
								cell._isMergeHead = false;
							} else {
								cell._isMergeRowHead = false;
								cell._isMergeHead = false;
							}

							cells.put(k, cell);
						}

						CrossTableRow r = new CrossTableRow(cells);
						map.put(j, r);
					} else {
						CrossTableRow row1 = (CrossTableRow) map.get(j);
						Hashtable cells = row1.getCells();
						for (int k = indexXStart; k < indexXEnd; k++) {
							if (!cells.containsKey(k)) {
								CTCell cell = new CTCell(j, k, xSpans[k], ySpans[j], current);
								cell._colSpan = spanXage;
								cell._rowSpan = spanYage;

								if (k == indexXStart && j == indexYStart) {
									cell._isMergeHead = true;
									cell._isMergeRowHead = true;
								} else if (k == indexXStart && j != indexYStart) {
									cell._isMergeRowHead = true;
									cell._isMergeHead = false;
								} else {
									cell._isMergeRowHead = false;
									cell._isMergeHead = false;
								}

								cells.put(k, cell);
							} else {
								CTCell cell = (CTCell) cells.get(k);	

								cell._colSpan = spanXage;
								cell._rowSpan = spanYage;

								if (k == indexXStart && j == indexYStart) {
									cell._isMergeHead = true;
									cell._isMergeRowHead = true;
								} else if (k == indexXStart && j != indexYStart) {
									cell._isMergeRowHead = true;
									cell._isMergeHead = false;
								} else {
									cell._isMergeRowHead = false;
									cell._isMergeHead = false;
								}
								
								cells.put(k, cell);
							}
						}
						row1.setCells(cells);
						map.put(j, row1);
					}
				}
			}
		}

		return map;
	}

	/**
	 * Collects the edges of all fields and grid rectangles, then folds the grid edges into the
	 * field-edge lists and moves the map values onto the snapped edges.
	 */
	private void computeIndexes(DSCrossTab ct) {
		Vector gridInfos = ct.getGridInfos();
		int gridInfoSize = gridInfos.size();

		for (int i = 0; i < gridInfoSize; i++)

		{
			Vector gridInfoRow = (Vector) gridInfos.get(i);
			for (int j = 0; j < gridInfoRow.size(); j++) {
				collectIndexes((CTGridInfo) gridInfoRow.get(j));
			}
		}

		this.xIndexes = mergeIndexes(xIndexes, xCoords, xIndexMap);
		this.yIndexes = mergeIndexes(yIndexes, yCoords, yIndexMap);
	}

	/**
	 * Adds each child field's four edges to the maps (key and value equal) and to the index lists,
	 * and adds the rectangle's edges to xCoords and yCoords. Duplicates are skipped by
	 * addIfAbsent, and putting a key again does not change the map.
	 */
	private void collectIndexes(CTGridInfo gridInfo) {
		Vector children = gridInfo.getChildren();

		int startX = gridInfo.bgRect.x;
		int startY = gridInfo.bgRect.y;
		int endX = startX + gridInfo.bgRect.width;
		int endY = startY + gridInfo.bgRect.height;

		int childrenSize = children.size();
		for (int j = 0; j < childrenSize; j++) {
			DSField field = (DSField) children.get(j);

			int x = field.getX();
			int y = field.getY();

			int ex = x + field.getWidth();
			int ey = y + field.getHeight();

			Integer _x = Integer.valueOf(x);
			Integer _y = Integer.valueOf(y);
			Integer _ex = Integer.valueOf(ex);
			Integer _ey = Integer.valueOf(ey);

			xIndexMap = putEntry(xIndexMap, _x, _x);
			yIndexMap = putEntry(yIndexMap, _y, _y);

			xIndexMap = putEntry(xIndexMap, _ex, _ex);
			yIndexMap = putEntry(yIndexMap, _ey, _ey);

			xIndexes = addIfAbsent(xIndexes, _x);
			yIndexes = addIfAbsent(yIndexes, _y);

			xIndexes = addIfAbsent(xIndexes, _ex);
			yIndexes = addIfAbsent(yIndexes, _ey);
		}

		xCoords = addIfAbsent(xCoords, startX);
		yCoords = addIfAbsent(yCoords, startY);

		xCoords = addIfAbsent(xCoords, endX);
		yCoords = addIfAbsent(yCoords, endY);
	}

	/**
	 * Inserts each grid edge into the sorted field edges in ascending order, and absorbs the
	 * nearest field edge on each side: that neighbor leaves the list, and every map entry pointing
	 * at it moves to the grid edge. Example with grid edges 0, 50, 100 and field edges 2, 48, 52,
	 * 98: 2 becomes 0, 48 and 52 become 50, and 98 becomes 100, which leaves 0, 50, 100. The list
	 * returned is c itself.
	 */
	private ArrayList mergeIndexes(ArrayList c, ArrayList insertables, Hashtable map) {
		ArrayList indexes = sorted(c);
		ArrayList toInsert = sorted(insertables);

		int length = toInsert.size();
		for (int i = 0; i < length; i++) {
			int value = ((Integer) toInsert.get(i)).intValue();

			int[] neighbors = findNeighbors(indexes, toInsert, value);

			for (int j = 0; j < 2; j++) {
				int nb = neighbors[j];

				if (nb != -1) {
					map = replaceValues(map, nb, value);
					indexes.remove(Integer.valueOf(nb));
				}

			}
		}

		return indexes;
	}

	/**
	 * Rewrites, in place, the value of every entry whose value is nb; the keys stay the same.
	 */
	private Hashtable replaceValues(Hashtable map, int nb, int value) {
		Enumeration keys = map.keys();
		while (keys.hasMoreElements()) {

			Object obj = keys.nextElement();
			int oldValue = ((Integer) map.get(obj)).intValue();
			if (oldValue == nb) {
				map.put(obj, Integer.valueOf(value));
			}
		}
		return map;
	}

	/**
	 * Returns the values just below and just above index among the field edges, with -1 for a side
	 * that has none, or for both sides when index is already present. A neighbor is also dropped
	 * if it is itself a grid edge, or if another grid edge lies between it and index.
	 */
	private int[] findNeighbors(ArrayList selection, ArrayList target, int index) {
		int[] neighbors = new int[2];
		Integer boxed = Integer.valueOf(index);
		if (selection.contains(boxed)) {
			neighbors[0] = -1;
			neighbors[1] = -1;
			return neighbors;
		}

		// addIfAbsent returns selection itself, so this puts the grid edge into the caller's
		// boundary list.
		ArrayList newSel = addIfAbsent(selection, boxed);
		newSel = sorted(newSel);

		target = sorted(target);

		int size = newSel.size();
		int indexOf = newSel.indexOf(boxed);
		if (indexOf == 0) {
			neighbors[0] = -1;
			neighbors[1] = ((Integer) newSel.get(indexOf + 1)).intValue();
		} else if (indexOf == size - 1) {
			neighbors[0] = ((Integer) newSel.get(indexOf - 1)).intValue();
			neighbors[1] = -1;
		} else {
			neighbors[0] = ((Integer) newSel.get(indexOf - 1)).intValue();
			neighbors[1] = ((Integer) newSel.get(indexOf + 1)).intValue();
		}

		if (neighbors[0] != -1 && (target.contains(neighbors[0]) || !isValidNeighbor(target, index, neighbors[0]))) {
			neighbors[0] = -1;
		}
		if (neighbors[1] != -1 && (target.contains(neighbors[1]) || !isValidNeighbor(target, index, neighbors[1]))) {
			neighbors[1] = -1;
		}
		return neighbors;
	}

	/**
	 * selection is the sorted grid-edge list and holds index. A lower neighbor is accepted only if
	 * a lower grid edge exists strictly below it, and an upper neighbor only if a higher grid edge
	 * exists strictly above it, so field edges outside the outermost grid edges are never snapped.
	 */
	private boolean isValidNeighbor(ArrayList selection, int index, int neighbor) {
		int indexOf = selection.indexOf(index);

		if (neighbor < index) {
			if (indexOf < 1) {
				return false;
			}

			if (((Integer) selection.get(indexOf - 1)).intValue() >= neighbor) {
				return false;
			}

			return true;
		}

		if (indexOf >= selection.size() - 1) {
			return false;
		}

		if (((Integer) selection.get(indexOf + 1)).intValue() <= neighbor) {
			return false;
		}

		return true;
	}

	private Hashtable putEntry(Hashtable table, Object key, Object value) {
		table.put(key, value);
		return table;
	}

	private ArrayList addIfAbsent(ArrayList c, Integer index) {

		if (!c.contains(index)) {
			c.add(index);
		}
		return c;
	}

	/**
	 * Sorts in place and returns the argument, so the caller's list is reordered too.
	 */
	private ArrayList sorted(ArrayList arrayList) {
		Collections.sort(arrayList);
		return arrayList;
	}

	private static Integer[] CACHED_INTEGERS = { Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2),
			Integer.valueOf(3), Integer.valueOf(4), Integer.valueOf(5), Integer.valueOf(6), Integer.valueOf(7),
			Integer.valueOf(8), Integer.valueOf(9), Integer.valueOf(10), Integer.valueOf(11), Integer.valueOf(12),
			Integer.valueOf(13), Integer.valueOf(14), Integer.valueOf(15), Integer.valueOf(16), Integer.valueOf(17),
			Integer.valueOf(18), Integer.valueOf(19), Integer.valueOf(20) };

	private Object getBoxed(int index) {
		if (index < 21) {
			return CACHED_INTEGERS[index];
		}
		return Integer.valueOf(index);
	}

	/**
	 * Sorts c in place and returns one gap fewer than there are values: 0, 50, 100 gives 50, 50.
	 * An empty list asks for an array of size -1, which throws.
	 */
	private int[] getSpans(ArrayList c) {
		int length = c.size();
		int[] spans = new int[length - 1];

		ArrayList cd = sorted(c);

		for (int i = 1; i < length; i++) {
			spans[i - 1] = ((Integer) cd.get(i)).intValue() - ((Integer) cd.get(i - 1)).intValue();
		}

		return spans;
	}
}
