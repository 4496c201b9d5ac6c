/*
 * Maps image positions, given as packed long keys, onto two sorted coordinate lists (splitdXY and
 * listXY) that locateMap ties together, adding a point wherever an image starts or ends outside
 * the existing ones. makeImageLocation() must run first: it fills imgMap with each image's mapped
 * start and end points and fills imageInfo with the leftover offsets. makeImageInfo then turns
 * those points into cell indexes and in-cell offsets. makeImageLocation(IntArrayList) derives end
 * cells from the stored start cell against another list. The constructor's lists are held, not
 * copied, and grow in place.
 */
package jet.export.excel.type1;

import java.util.ArrayList;
import java.util.Collections;

import jet.export.excel.ExcelToolkit;
import jet.export.util.IntArrayList;
import jet.export.util.IntHashtable;
import jet.export.util.LongKeyHashtable;

public class ImageLocMaker {
	/**
	 * Holds one ImageLocInfo per image key, created by makeImageLocation() and updated by the
	 * later passes.
	 */
	private LongKeyHashtable imageInfo;

	private ArrayList imageKeys;

	// 坐标索引
	private IntArrayList listXY;

	// 坐标索引
	private IntArrayList splitdXY;

	// 坐标索引里的位置信息
	private IntHashtable locateMap;

	// 图片的xy坐标点索引
	private LongKeyHashtable imgMap;

	/**
	 * These are the result codes of findCellIndex: the target lies before the first point, inside
	 * the range, or after the last point.
	 */
	public static final int PRIOR_FIELD = 1;

	public static final int BETWEEN_FIELD = 2;

	public static final int BEHIND_FIELD = 3;

	public ImageLocMaker(ArrayList imageKeys, IntArrayList listXY, IntArrayList splitdXY,
			IntHashtable locateMap) {
		this.imageKeys = imageKeys;
		this.listXY = listXY;
		this.splitdXY = splitdXY;
		this.locateMap = locateMap;
		imageInfo = new LongKeyHashtable();
	}

	public LongKeyHashtable getImageInfo() {
		return imageInfo;
	}

	public IntArrayList getsplitdXY() {
		return splitdXY;
	}

	public IntArrayList getListXY() {
		return listXY;
	}

	/**
	 * This is null until makeImageLocation() has run, and makeImageInfo reads it for every key.
	 */
	public LongKeyHashtable getImgMap() {
		return imgMap;
	}

	public IntHashtable getLocateMap() {
		return locateMap;
	}

	/**
	 * @param list
	 * @param target
	 * @return 用法： returnValue[0]为返回标识。1为target小于list的最小值，2为等于list中的某一个或被包括在list中的某一个单元格坐标中，
	 *         3为大于list中的最大值;next为下一个list的坐标点。返回-1表示有问题，一般不会。 returnValue[1]分别为
	 *         返回标识为1,2,3时所在或上一个list的坐标值。
	 */
	private int[] findCellIndex(IntArrayList list, int target) {
		// The list must be ascending, and result[1] is a coordinate value, not an index. An empty
		// list counts as BEHIND with 0.
		int[] result = new int[2];
		int size = list.size();
		if (size == 0) {
			result[0] = BEHIND_FIELD;
			result[1] = 0;
			return result;
		}

		int value = list.get(0);
		if (target < value) {
			result[0] = PRIOR_FIELD;
			result[1] = value;
			return result;
		}
		value = list.get(size - 1);
		if (target > value) {
			result[0] = BEHIND_FIELD;
			result[1] = value;
			return result;
		}
		if (target == value) {
			result[0] = BETWEEN_FIELD;
			result[1] = value;
			return result;
		}

		// This finds the last point not above target. For list [0,10,20] and target 15, next
		// becomes 10, then 20 > 15 returns BETWEEN with 10.
		int next = list.get(0);
		for (int i = 1; i < size; i++) {
			value = list.get(i);
			if (target >= value) {
				next = value;
				continue;
			} else if (target >= next) {
				result[0] = BETWEEN_FIELD;
				result[1] = next;
				return result;
			}
			break;
		}

		result[1] = next;
		result[0] = -1;
		return result;
	}

	/**
	 * Inserts at index next, or appends when next is negative, only if target is absent, and
	 * returns the same list object.
	 */
	private IntArrayList addIfAbsent(IntArrayList list, int target, int next) {
		if (list.contains(target) == false) {
			if (next >= 0) {
				list.add(next, target);
			} else {
				list.add(target);
			}
		}
		return list;
	}

	private IntArrayList appendIfAbsent(IntArrayList list, int target) {
		return addIfAbsent(list, target, -1);
	}

	public void makeImageLocation() {
		splitdXY.sort();
		listXY.sort();
		LongKeyHashtable imageLocMap = new LongKeyHashtable();
		// 对图片进行XY坐标的重定位，此时图片的起始位置总是在结束位置左上角
		Collections.sort(imageKeys);
		for (int i = 0, size = imageKeys.size(); i < size; i++) {

			Long arrayI = (Long) imageKeys.get(i);
			// The second factor acts as an extent: the image ends at left + top in split
			// coordinates and at startCellPos + top in list coordinates.
			int left = ExcelToolkit.getFactor1FromKey(arrayI);
			int top = ExcelToolkit.getFactor2FromKey(arrayI);

			// 检查第x索引
			int[] location = findCellIndex(splitdXY, left);
			int startCellPos;
			int endCellPos;
			int startOffset;
			int endOffset;
			int re = location[0];
			if (re == PRIOR_FIELD) {// 小于坐标x时

				// 添加坐标x;
				int value = locateMap.get(location[1]);
				// This projects back from the first split point: with 100 mapped to 50 and left
				// 80, startCellPos is 50 - 20 = 30.
				startCellPos = value - (location[1] - left);

				listXY = addIfAbsent(listXY, startCellPos, 0);
				splitdXY = addIfAbsent(splitdXY, left, 0);

				this.locateMap.put(left, startCellPos);
				startOffset = 0;
				endCellPos = startCellPos + top;

				location = findCellIndex(listXY, endCellPos);
				if (location[0] == BETWEEN_FIELD) {
					value = location[1];
					endOffset = endCellPos - location[1];
				} else if (location[0] == BEHIND_FIELD) { // 图片结束坐标y坐标大于数据的最终坐标
					listXY = appendIfAbsent(listXY, endCellPos);
					splitdXY = appendIfAbsent(splitdXY, left + top);
					this.locateMap.put(left + top, endCellPos);
					value = endCellPos;
					endOffset = 0;
					// Appended points are re-sorted so that later findCellIndex calls still see
					// ascending lists.
					listXY.sort();
					splitdXY.sort();
				} else { // 结束坐标在数据中间
					// 添加坐标y
					value = endCellPos;

					listXY = addIfAbsent(listXY, value, 0);
					endOffset = 0;
					listXY.sort();
				}
				// The imgMap value packs the mapped start with the end point or the point just
				// below it, and the remainder goes to endOffset.
				imageLocMap.put(arrayI, new Long(ExcelToolkit.createKey(startCellPos, value)));
				imageInfo.put(arrayI, new ImageLocInfo(startOffset, endOffset));

			} else if (re == BEHIND_FIELD) {
				// 得到宽度的偏移量
				int offset = left - location[1];
				// A -1 from locateMap counts as 0. With last split 200 mapped to 40 and left 230,
				// startCellPos is 40 + 30 = 70.
				int value = locateMap.get(location[1]);
				if (value == -1)
					value = 0;
				startCellPos = offset + value;

				// 添加坐标x
				listXY = appendIfAbsent(listXY, startCellPos);
				splitdXY = appendIfAbsent(splitdXY, left);

				this.locateMap.put(left, startCellPos);

				startOffset = 0;
				endCellPos = startCellPos + top;

				location = findCellIndex(listXY, endCellPos);
				if (location[0] == BEHIND_FIELD) { // 图片结束坐标y坐标大于数据的最终坐标
					listXY = appendIfAbsent(listXY, endCellPos);
					splitdXY = appendIfAbsent(splitdXY, left + top);
					this.locateMap.put(left + top, endCellPos);
					value = endCellPos;
					endOffset = 0;
					listXY.sort();
				} else {
					value = location[1];
					endOffset = endCellPos - location[1];
				}
				imageLocMap.put(arrayI, new Long(ExcelToolkit.createKey(startCellPos, value)));
				imageInfo.put(arrayI, new ImageLocInfo(startOffset, endOffset));
			} else {
				// The start is the mapped lower split point plus the distance to it. With 100
				// mapped to 50 and left 130, this gives startOffset 30 and startCellPos 80.
				int nextIndex = locateMap.get(location[1]);
				startCellPos = nextIndex;

				int offset = left - location[1];
				startOffset = offset;
				startCellPos += offset;

				endCellPos = startCellPos + top;
				location = findCellIndex(listXY, endCellPos);
				if (location[0] == BETWEEN_FIELD) {
					endOffset = endCellPos - location[1];
					endCellPos = location[1];
				} else {
					// 添加坐标y
					listXY = appendIfAbsent(listXY, endCellPos);
					splitdXY = appendIfAbsent(splitdXY, left + top);
					this.locateMap.put(left + top, endCellPos);
					endOffset = 0;

					listXY.sort();
				}
				// The key stores nextIndex, not the shifted start, because startOffset already
				// carries that shift.
				imageLocMap.put(arrayI, new Long(ExcelToolkit.createKey(nextIndex, endCellPos)));
				imageInfo.put(arrayI, new ImageLocInfo(startOffset, endOffset));
			}
		}
		imgMap = imageLocMap;
	}

	/**
	 * Each start cell must be a valid index into XYInfo. The end XYInfo[startCell] + startOffset +
	 * top is matched to the point at or below it, or appended with offset 0. The possibly extended
	 * list is returned.
	 */
	public IntArrayList makeImageLocation(IntArrayList XYInfo) {

		XYInfo.sort();

		Long arrayI;
		for (int i = 0, size = imageKeys.size(); i < size; i++) {

			arrayI = (Long) imageKeys.get(i);
			int top = ExcelToolkit.getFactor2FromKey(arrayI);

			ImageLocInfo info = (ImageLocInfo) imageInfo.get(arrayI);
			int startImgCellY = info.getStartCell();
			int startImgOffsetY = info.getStartOffset();

			int endCellPosY = XYInfo.get(startImgCellY) + startImgOffsetY + top;
			int[] location = findCellIndex(XYInfo, endCellPosY);

			int endImgCellY;
			int endImgOffsetY;
			if (location[0] == BETWEEN_FIELD) {
				endImgCellY = XYInfo.indexOf(location[1]);
				endImgOffsetY = endCellPosY - location[1];
			} else {
				// 添加坐标y
				XYInfo = appendIfAbsent(XYInfo, endCellPosY);
				endImgCellY = XYInfo.indexOf(endCellPosY);
				endImgOffsetY = 0;
			}
			info.setEndCell(endImgCellY);
			info.setEndOffset(endImgOffsetY);
			imageInfo.put(arrayI, info);
		}
		return XYInfo;
	}

	/**
	 * The parameter shadows the field. Each offset is moved forward across whole cells: for points
	 * [0,10,25], index 0 and offset 12, width 10 fits and gives index 1 with offset 2, then width
	 * 15 stops the walk.
	 */
	public void makeImageInfo(IntArrayList splitdXY) {
		for (int i = 0, size = imageKeys.size(); i < size; i++) {

			Long arrayI = (Long) imageKeys.get(i);
			long result = ((Long) imgMap.get(arrayI)).longValue();
			int startX = ExcelToolkit.getFactor1FromKey(result);
			int startY = ExcelToolkit.getFactor2FromKey(result);

			// 检查第x索引
			int startImgCellX = splitdXY.indexOf(startX);
			int startImgCellY = splitdXY.indexOf(startY);

			ImageLocInfo info = (ImageLocInfo) imageInfo.get(arrayI);
			int startImgOffsetX = info.getStartOffset();
			// The vertical offset comes from the end-offset slot, and its result goes back into
			// the end cell and end offset.
			int startImgOffsetY = info.getEndOffset();

			// The walk stops at the last point, where there is no next width, and keeps whatever
			// offset remains.
			while (startImgCellX < splitdXY.size() - 1) {

				int cellWidth = splitdXY.get(startImgCellX + 1)
						- splitdXY.get(startImgCellX);
				if (cellWidth > startImgOffsetX) {
					break;
				}
				startImgCellX++;
				startImgOffsetX -= cellWidth;

			}
			info.setStartCell(startImgCellX);
			info.setStartOffset(startImgOffsetX);

			while (startImgCellY < splitdXY.size() - 1) {
				int cellHeight = splitdXY.get(startImgCellY + 1)
						- splitdXY.get(startImgCellY);
				if (cellHeight > startImgOffsetY) {
					break;
				}
				startImgCellY++;
				startImgOffsetY -= cellHeight;
			}
			info.setEndCell(startImgCellY);
			info.setEndOffset(startImgOffsetY);
			imageInfo.put(arrayI, info);
		}
	}
}
