/*
 * Converts report map areas between live area objects, AreaInfo descriptions and an XML stream,
 * and gives areas that have no labels a default name label and data-field labels. Saving turns
 * objects into infos through MapLogic, works out the largest right and bottom extent when no size
 * is given, and hands a MapInfo to FormatInfoToXML. Loading runs the reverse through
 * XMLToFormatInfo and can rebuild objects from the infos. Label placement parses the
 * comma-separated coordinate string, picks the part with the largest area, finds its centroid and
 * falls back to the nearest vertex when the centroid lies outside. Text widths come from one
 * lazily created shared font.
 */
package jet.util;

import com.mirevo.util.JRLog;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.export.xml.FormatInfoToXML;
import jet.export.xml.LoadXSDException;
import jet.export.xml.XMLToFormatInfo;
import jet.icontrols.PropValueInfo;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.report.JetRptArea;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.reportLogic.objectInfo.AreaInfo;
import jet.reportLogic.objectInfo.AreaTextInfo;
import jet.reportLogic.objectInfo.GeometryObjInfo;
import jet.reportLogic.objectInfo.MapInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.MapLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SimpleComponentLogic;

/** 
 * This is a utility to handle geometry related functions.
 */

public class MapUtil {
	//  for get info from list
	public static final int AREA_IMPORT_LIST = 0;
	/**
	 * Indexes into the Object[] returned by loadAreaInfosFromXML and loadAreaObjsFromXML: the list
	 * at 0, then width and height.
	 */
	public static final int AREA_IMPORT_MAXWIDTH = 1;
	public static final int AREA_IMPORT_MAXHEIGHT =2;

	private static final int HOR_ALIGN_INDEX = 0;
	private static final int VER_ALIGN_INDEX = 1;

	private static final int DEFAULT_AREA_TYPE = 2;	

	private static final int RECT_PARAM_COUNT = 3;
	
	// each coordinate includes x and y.
	private static final int COORDS_PER_POINT = 2;
	/**
	 * Values per point; parseAreaShapeCoordinate multiplies a part's point count by it to get its
	 * token count.
	 */
	private static final int COORD_PAIR_LENGTH = 2;
	
	private static final int ATTACH_POINT_COUNT = 3;
	
	public static List LoadAreaObjsFromSHP() throws IOException {
		throw new UnsupportedOperationException("Right now");
	}

	public static List LoadAreaInfosFromSHP() throws IOException {
		throw new UnsupportedOperationException("Right now");
	}

	// Save area objs as AreaInfos to the stream passed by user
	
	public static void saveAreaObjsToXML(List<JetRptArea> areas, boolean withoutDefault,
										 	OutputStream out) throws WriteFailureException, LoadXSDException {
		// Areas are turned into infos with a null first argument; default areas are dropped here
		// when asked, so the call below passes false.
		List areaInfos = new Vector<AreaInfo>(areas.size());
		MapLogic mapLogic = ObjectLogicFactory.getMapLogic();

		for (int i=0; i<areas.size(); i++) {
			AreaInfo areaInfo = mapLogic.getAreaInfo(null, areas.get(i));
			if (withoutDefault && areaInfo.isDefaultArea()) {
				continue;
			}
			areaInfos.add(areaInfo);
		}		
		// Delegates to the overload that derives the stored width and height from the kept areas.
		saveAreaInfosToXML(areaInfos, false, out);
	}
										 
	public static void saveAreaInfosToXML(List<AreaInfo> areaInfos, boolean withoutDefault, 
											OutputStream out) 
								throws WriteFailureException, LoadXSDException {
		int areaInfoCount = areaInfos.size();
		
		// Running maximum of right edge and bottom edge; stays {0, 0} when no area has
		// coordinates.
		int[] actualSize = {0, 0};
		for (int i=0; i<areaInfoCount; i++) {
			AreaInfo	aInfo = areaInfos.get(i);
			if (withoutDefault && aInfo.isDefaultArea()) {
				continue;
			}
			// Default areas never affect the size, whatever withoutDefault says.
			if (aInfo.isDefaultArea()) {
				continue;
			}
			int[] areasize = getAreaSize(aInfo);
			if (areasize[0] > actualSize[0]) {
				actualSize[0] = areasize[0];
			}
			if (areasize[1] > actualSize[1]) {
				actualSize[1] = areasize[1];
			}
		}			
		// Example: a rectangle at (100, 200) sized 300x50 and a circle at (500, 100) with radius
		// 40 give a stored size of 540 by 250.
		saveAreaInfosToXML(areaInfos, withoutDefault, actualSize[0], actualSize[1], out);	
	}
	
	public static void saveAreaObjsToXML(List<JetRptArea> areas, boolean withoutDefault,
										 	int maxWidth, int maxHeight, OutputStream out) 
							throws WriteFailureException, LoadXSDException {
		// Same filtering as the other object overload, but the caller's width and height are
		// stored as given.
		List areaInfos = new Vector<AreaInfo>(areas.size());
		MapLogic mapLogic = ObjectLogicFactory.getMapLogic();

		for (int i=0; i<areas.size(); i++) {
			AreaInfo areaInfo = mapLogic.getAreaInfo(null, areas.get(i));
			if (withoutDefault && areaInfo.isDefaultArea()) {
				continue;
			}
			areaInfos.add(areaInfo);
		}		
		saveAreaInfosToXML(areaInfos, false, maxWidth, maxHeight, out);
	}


	/** Collect the Area Infos passed by user and save them as xml to the stream
	 */
	public static void saveAreaInfosToXML(List<AreaInfo> areaInfos, boolean withoutDefault, 
											int maxWidth, int maxHeight,
										 	OutputStream out) 
							throws WriteFailureException, LoadXSDException {
		// Filtering goes into a new list, so this method leaves the caller's list unchanged.
		List newAreaInfos = new Vector<AreaInfo>(areaInfos.size());
		if (withoutDefault) {
			// remove default area.
			int areaInfoCount = areaInfos.size();
			for (int i=0; i<areaInfoCount; i++) {
				AreaInfo	aInfo = areaInfos.get(i);
				if (aInfo.isDefaultArea()) {
					continue;
				}
				newAreaInfos.add(aInfo);
			}
		} else {
			newAreaInfos.addAll(areaInfos);
		}
		MapInfo info = new MapInfo();
		info.setActualSize(maxWidth, maxHeight);
		info.resetAreaInfos(newAreaInfos);
		new FormatInfoToXML().storeTo(info, out);
	}
	
	
	// Load areas from xml file selected by user, get AreaInfos.
	// areaInfos[0] : List of AreaInfo
	// areaInfos[1] : actaul width(Integer)
	// areaInfos[2] : actaul height
	public static Object[] loadAreaInfosFromXML(File file, boolean withDefault, List emptyDfNames)
						throws ReadFailureException, LoadXSDException {
		// The file must hold a MapInfo; any other root type fails the cast with
		// ClassCastException.
		MapInfo info = (MapInfo) new XMLToFormatInfo().loadFrom(file.getAbsolutePath());
		
		List areaInfos = info.getAreaInfos();

		boolean hasDefault = false;
		
		for (int i=0; i<areaInfos.size(); i++) {
			AreaInfo newInfo = (AreaInfo)areaInfos.get(i);
			
			// always clear the UseDefault flag of loaded areas
			newInfo.setPropertyValue("UseDefault",Boolean.valueOf(false),"false");
			correctEmptyAreaInfo(newInfo, emptyDfNames);
			
			// Tracks whether the file already holds a default area, so a second one is never
			// inserted.
			hasDefault = hasDefault || newInfo.isDefaultArea();
		}
		// The inserted default goes at index 0, shifting the file's areas down by one; nothing is
		// inserted when withDefault is false.
		if (withDefault && !hasDefault) {
			// add default area to the first of list.
			areaInfos.add(0, new AreaInfo(AreaInfo.AREATYPE_DEFAULT, (String)null));
		}

		// Width and height are taken from the file as stored, not recomputed from the loaded
		// areas.
		int[] actualSize = info.getActualSize();

		return new Object[] {areaInfos,
								Integer.valueOf(actualSize[0]),
								Integer.valueOf(actualSize[1])};
	}

	// Load Areas as Objects
	public static Object[] loadAreaObjsFromXML(File file, boolean withDefault, List emptyDfNames) 
									throws ReadFailureException, LoadXSDException {
		
		// Same list, default handling and label filling as loadAreaInfosFromXML; only slot 0 is
		// swapped.
		Object[] infos = loadAreaInfosFromXML(file, withDefault, emptyDfNames);
		
		List areaInfos = (List) infos[0];
		List areas = new Vector();
		
		MapLogic mapLogic = ObjectLogicFactory.getMapLogic();
		for (int i=0; i<areaInfos.size(); i++) {
			// Objects keep the order of the infos, so an inserted default area stays first.
			areas.add(mapLogic.createAreaObject((AreaInfo)areaInfos.get(i)));
		}
		
		infos[0] = areas;
		return infos;
	}

	/** Get Area's max width and height list.
	 */
	private static int[] getAreaSize(AreaInfo area) {
		// Default and database areas contribute no extent.
		if (area.isDefaultArea() || area.isFromDataBase()) {
			return new int[] {0, 0};
		}	
		
		// Only the first part is read for rectangles and circles; polygons scan every part.
		int[][] intCoords =  parseAreaShapeCoordinate(area.getAreaType(), area.getCoordinates(), area.getCoordinateParts());
		
		switch (area.getAreaType()) {
			// Rectangle values are x, y, width, height; the extent is the lower-right corner.
			case 1:
				return new int[] {intCoords[0][0] + intCoords[0][2],
									intCoords[0][1] + intCoords[0][3]};		
			case 2:
				// The third circle value serves as radius, so (500, 100, 40) gives (540, 140).
				return new int[] {intCoords[0][0] + intCoords[0][2],
									intCoords[0][1] + intCoords[0][2]};
			case 3:
			case 4:
				int maxX = 0;
				int maxY = 0;
				int factor = COORD_PAIR_LENGTH;
				// Every part counts, not just the largest; the j + 1 bound skips a trailing
				// unpaired value.
				for (int i=0; i<intCoords.length; i++) {
					for (int j=0; j + 1<intCoords[i].length; j=j+factor) {
						if (maxX < intCoords[i][j]) {
							maxX = intCoords[i][j];
						}
						if (maxY < intCoords[i][j + 1]) {
							maxY = intCoords[i][j + 1];
						}
					}
				}	
				return new int[] {maxX, maxY};					
			default :
				// Any other area type is rejected, which also aborts the save that asked for
				// sizes.
				throw new IllegalArgumentException();
		}		
	}

					
	// Make sure all the text is there, if text is missing provide default text
	
	
	public static final int correctEmptyAreaObj(JetRptArea area, List<String> emptyDfNames) {
		// Returns 0 for default areas, -1 when the area already has any label, otherwise the
		// number of labels added.
		if (area.isDefaultTypeArea()) {
			return 0;
		}
		
		JetRptAreaDBText[] dbAreas = area.getAllAreaDBTexts();
		JetRptAreaText textArea = area.getAreaText();
		
		// Any existing name or data-field label leaves the area untouched.
		if (dbAreas.length > 0 || textArea != null) {
			return -1;
		}
		
		BasicComponentLogic bcLogic = ObjectLogicFactory.getBasicComponentLogic();
		SimpleComponentLogic scLogic = ObjectLogicFactory.getSimpleComponentLogic();
		
		// When coordinates are changed by another source there is no fixed shape to measure, so
		// labels go at (0, 0) with fixed widths (6000 for the name, 3000 per field) and -1
		// reference and origin points.
		if (area.coords.isChangeByOther()) {
			AreaTextInfo anInfo = 
				// textarea
				createAreaTextInfo(320,
								area.name.get(),
								area.name.isChangeByOther(),
								0,
								0,
								6000,
								1037,
								false,
								-1, -1, -1, -1); // no representing eye-point......				
		
			bcLogic.add(area, scLogic.createAreaText(anInfo));
			
			if (emptyDfNames != null) {
				for (int i=0; i<emptyDfNames.size(); i++) {
					anInfo = createAreaTextInfo(321,
												emptyDfNames.get(i),
												false,
											    0,
												0,
												3000,
												1037,
												false,
												-1, -1, -1, -1); // no representing eye-point......	
					bcLogic.add(area, scLogic.createAreaDBText(anInfo));
				}
				// Count is the name label plus one per field name.
				return 1 + emptyDfNames.size();
			} else {
				return 1;
			}
		}

		//build default property values
		int areaType = area.type.intValue();
		// Placement uses the largest part only; maxShape[0][0] is its area and maxShape[1] its
		// coordinate values.
		double[][] maxShape = getLargestShapeResult(
									areaType, 
									area.coords.get(), 
									area.coordParts.get());
		double[] gCenter = getGeomertyCenterWithoutEmpty(areaType, maxShape[0][0], maxShape[1]);
		// A third value of 0 means the centroid fell outside the part, as can happen for concave
		// shapes; the nearest-vertex result has only x and y.
		if (gCenter[2] <= 0) {
			// calculate the nearest point of area to the geo-center and replace
			gCenter = getNearestPointToGCenter(maxShape[1], gCenter);
		}
		
		// The reference point is truncated toward zero, e.g. 1234.9 becomes 1234.
		int refPointX = (int) gCenter[0];
		int refPointY = (int) gCenter[1];
		area.forbidenEditOnProps();

		String defaultText = null;
		
		// area Label
		int textHeight = 1037;
		
		int textWidth = -1;
		// For a name changed by another source, the measured text is that source's value, not the
		// stored name.
		if (area.name.isChangeByOther()) {
			textWidth = measureTextWidth((String)area.name.getChangeByObject());
		} else {
			textWidth = measureTextWidth(area.name.get());
		}
		

		// Centres the label on the reference; textWidth/2 is integer division, e.g. centre x 5000
		// with width 2001 gives 5000 - 1000 = 4000, and negative results clamp to 0.
		int textX = (int) (gCenter[0] - textWidth/2);
		if (textX < 0) {
			textX = 0;
		}
		int textY = (int) (gCenter[1] - textHeight/2);
		if (textY < 0) {
			textY = 0;
		}
			
		// Compares the label box with the shape's area; e.g. 2000 x 1037 = 2,074,000 exceeds a
		// 1000 x 1000 square, so the flag is true, and createAreaTextInfo stores it as the
		// Invisible property.
		boolean rotate = (textWidth*textHeight > maxShape[0][0])?true:false;

		
		
		AreaTextInfo anInfo = null;
		if (area.name.isChangeByOther()) {
			anInfo = createAreaTextInfo(320,
							(String)area.name.getChangeByObject(),
							true,
							textX,
							textY,
							textWidth,
							textHeight,
							rotate, 
							refPointX, 
							refPointY,
							textX + textWidth/2, // eye-point is at center of text
							textY);
		} else {
			anInfo = createAreaTextInfo(320,
							area.name.get(),
							false,
							textX,
							textY,
							textWidth,
							textHeight,
							rotate, 
							refPointX, 
							refPointY,
							textX + textWidth/2, // eye-point is at center of text
							textY);
		}
		JetRptAreaText areaText = scLogic.createAreaText(anInfo);
		areaText.forbidenEditFlagOnProps();
		bcLogic.add(area, areaText);

		int count = 1;
		// DB Label
		textWidth = 3000;
		textX = (int) (gCenter[0] - textWidth/2);
		if (textX < 0) {
			textX = 0;
		}
		if (emptyDfNames != null) {			
			for (int i=0; i<emptyDfNames.size(); i++) {
				
				// textY advances before each use, so the first field sits one text height below
				// the name; e.g. a name at y 500 puts fields at 1537, 2574 and so on.
				textY = textY + textHeight;
				anInfo = createAreaTextInfo(321,
												emptyDfNames.get(i),
												false,
											    textX,
												textY,
												textWidth,
												textHeight,
												rotate, 
												refPointX, 
												refPointY,
												textX + textWidth/2,
												textY);
				JetRptAreaDBText dbText = scLogic.createAreaDBText(anInfo);
				dbText.forbidenEditOnProps();
				bcLogic.add(area, dbText);
				count++;
			}
		}
		// Count is 1 for the name label plus one per field label added.
		return count;
	}			

	/**
	 * Find the part of the shape with the largest area.
	 * @return double[][] result[0][0] is the largest area, result[1] the coordinates of that part
	 */
	public static final double[][] getLargestShapeResult(
									final int areaShapeType, 
									final String coords, 
									final String coordInfos) {					
		// initial
		int largestIndex = 0;
		// Stays 0 for a polygon whose parts all have zero area, which leaves part 0 as the result.
		double largestArea = 0;
		
		// get coord-pair list, and find largest area if Polygon type
		int[][] intCoords = parseAreaShapeCoordinate(areaShapeType, coords, coordInfos);
		
		if (areaShapeType == 2) {
			// only one coordinate,(x, y, width)
			largestArea = Math.PI * intCoords[0][2] * intCoords[0][2];
		} else if (areaShapeType == 1) {
			// only one coordinate,(x, y, width, height)
			largestArea = intCoords[0][2]*intCoords[0][3];
		} else {
			double tempArea;
			// Parts are compared by shoelace area; a later part must be strictly larger to win, so
			// ties keep the earliest.
			for (int i=0; i<intCoords.length; i++) {
				tempArea = polygonArea(toPointArray(intCoords[i]));
				if (largestArea < tempArea) {						
					largestArea = tempArea;
					largestIndex = i;
				}			
			}
		}

		// result...
		int[] coordinate = intCoords[largestIndex];
		
		double[][] result = new double[2][];
		result[0] = new double[1];
		result[0][0] = largestArea;
		// Copies the chosen part's int values into doubles for the centroid and nearest-point
		// code.
		result[1] = new double[coordinate.length];

		for (int i=0; i<coordinate.length; i++) {
			result[1][i] = coordinate[i];
		}
		
		return result;				
	}

	/**	
	 * Calculate the Area.
	 * based on the formula of <code>Area = (x0*y1 - y0*x1 + x1*y2 - y1*x2+ ... + xn*y0 - yn*x0)/2</code>
	 */
	private static final double polygonArea(final double[][] coords) {	
		
		// Index of the last point, used to close the polygon back to the first point.
		int coordNo = coords.length - 1;
		double tempArea = 0;

		for (int i=0; i<coordNo; i++) {
			// Cross product of consecutive points; summed over all edges it gives twice the signed
			// area.
			tempArea += coords[i][0] * coords[i + 1][1] - coords[i + 1][0] * coords[i][1];
		}
		tempArea += coords[coordNo][0] * coords[0][1] - coords[0][0] * coords[coordNo][1];
		
		// The absolute value makes the result independent of winding; e.g. square
		// (0,0),(10,0),(10,10),(0,10) sums 0+100+100+0 = 200, giving 100.
		return Math.abs(tempArea/2);
	}

	private static final double[][] toPointArray(final double[] oneLineCoords) {
		int coordLen = oneLineCoords.length;
		// Integer division drops a trailing unpaired value, e.g. five values give two points.
		int pointNo = coordLen/COORDS_PER_POINT;

		double[][] retvalue = new double[pointNo][COORDS_PER_POINT];		

		for (int i=0; i<pointNo; i++) {
			retvalue[i][0] = oneLineCoords[COORDS_PER_POINT*i];
			retvalue[i][1] = oneLineCoords[COORDS_PER_POINT*i+1];
		}
		return retvalue;
	}

	private static final double[][] toPointArray(final int[] oneLineCoords) {
		int coordLen = oneLineCoords.length;
		// Same pairing as the double version, for parsed int coordinates.
		int pointNo = coordLen/COORDS_PER_POINT;

		double[][] retvalue = new double[pointNo][COORDS_PER_POINT];		

		for (int i=0; i<pointNo; i++) {
			retvalue[i][0] = oneLineCoords[COORDS_PER_POINT*i];
			retvalue[i][1] = oneLineCoords[COORDS_PER_POINT*i+1];
		}
		return retvalue;
	}

	
	/**
	 * used for display center of a polygon. Calculate the geo-center of the shape.
	 * @param shapeType int 2=circle, 1=rectangle, others=polygon
	 * @param area double
	 * @param coordinate double[] if the shapeType==1 : { top-x, top-y, width, height }
	 * @return double[] double[] {x, y, 0/1}
	 * 0 : invalid coord, choose reference point instead of label's geo-center
	 */
	public static double[] getGeomertyCenterWithoutEmpty(
			final int shapeType, final double area, final double[] coordinate) {
		// For a circle the stored x and y are returned as they are, always flagged valid.
		if (shapeType == 2) {
			// {coordinate[0], coordinate[1]} is ref point.
			return new double[] {coordinate[0], coordinate[1], 1};
		}
		
		if (shapeType == 1) {
			// Rectangle centre, e.g. {10, 20, 100, 50} gives {60, 45, 1}.
			return new double[] {
				coordinate[0] + coordinate[2]/2,
				coordinate[1] + coordinate[3]/2,
				1};
		}
				
		// Polygon centroid: Cx = sum((xi + xi+1) * cross) / (6A), with the same cross terms as
		// polygonArea, closing edge included.
		double[][] coords = toPointArray(coordinate);
		int coordNo = coords.length - 1;

		double gCenX = 0;
		double gCenY = 0;
		for (int i=0; i<coordNo; i++) {
			double temp = coords[i][0]*coords[i + 1][1] - coords[i + 1][0]*coords[i][1];
			gCenX += (coords[i][0] + coords[i + 1][0])*temp;
			gCenY += (coords[i][1] + coords[i + 1][1])*temp;
		}
		double temp = coords[coordNo][0]*coords[0][1] - coords[0][0]*coords[coordNo][1];
		gCenX += (coords[coordNo][0] + coords[0][0])*temp;
		gCenY += (coords[coordNo][1] + coords[0][1])*temp;

		// The area passed in is already absolute, so abs of the quotient removes the winding sign;
		// it must be the area of this same part.
		double[] center = {Math.abs(gCenX/(6*area)), Math.abs(gCenY/(6*area))};

		// The flag is 1 when the centroid lies inside the part by the even-odd test, 0 otherwise.
		double[] retvalue = {center[0], center[1],
							(isPointInPolygon(coords, center) ? 1 : 0)}; // isInPolygon
		return retvalue;
	}

	/**
	 * calculate the nearest point of one area to it geo-center 
	 * @param coord the coordinate set of area.
	 * @param gCenter the geo-center of the area.
	 * @return double[2] new determined reference.
	 */
	public static double[] getNearestPointToGCenter(final double[] coord, final double[] gCenter) {
		double[][] clonedCoord = toPointArray(coord);

		// Strict comparison keeps the first vertex among equal distances; with no vertices the
		// result is {0, 0}.
		double min = Double.MAX_VALUE;
		double[] nearestPoint = new double[2];

		for (int i=0; i<clonedCoord.length; i++) {
			// Only x and y of gCenter are used; its validity flag is ignored.
			double temp = distance(clonedCoord[i], gCenter);
			if (temp < min) {
				min = temp;
				nearestPoint = clonedCoord[i];
			}
		}

		return new double[] {nearestPoint[0], nearestPoint[1]};
	}		

	
	/**
	 * Make sure all the text is there, if text is missing provide default text
	 */
	protected static final int correctEmptyAreaInfo(AreaInfo info, List<String> emptyDfNames) {
		// Same contract as correctEmptyAreaObj: 0 for default areas, -1 if text infos already
		// exist, otherwise the count added.
		if (info.isDefaultArea())	{
			return 0;		
		}
		List areaInfos = info.getAreaTextInfos();
		if (areaInfos.size() > 0) {
			return -1;
		}
		AreaTextInfo aInfo;
		// Database areas get labels at (0, 0) with fixed widths and -1 reference and origin
		// points, without reading coordinates.
		if (info.isFromDataBase()) {
			PropValueInfo pInfo = info.getPropertyValue("Name");
			
			// A value type of -1 takes the name from its unit string with no expression flag; any
			// other type uses the value object as text, flagged as changed by expression.
			if (pInfo.getValueType() == -1) {
				aInfo = createAreaTextInfo(320,
									pInfo.toUnitString(),
									false,
									0, 0, 6000, 1037,
									false,
									-1, -1, -1, -1);
			} else {						
				aInfo = createAreaTextInfo(320,
										(String)pInfo.getValueObj(),
										true,
										0, 0, 6000, 1037,
										false,
										-1, -1, -1, -1);
			}
			areaInfos.add(aInfo);

			if (null != emptyDfNames) {
				for (int i=0; i<emptyDfNames.size(); i++) {
					aInfo = createAreaTextInfo(321,
											emptyDfNames.get(i),
											false,
											0, 0, 3000, 1037,
											false,
											-1, -1, -1, -1);						
					areaInfos.add(aInfo);
				}
			}
			// The list was empty on entry, so its size equals the number of infos added: 1 plus
			// the field names.
			return areaInfos.size();
		}

		//build default property values
		int areaType = info.getAreaType();
		// Same largest-part, centroid and fallback steps as correctEmptyAreaObj, run on the info's
		// coordinate strings.
		double[][] maxCoords = getLargestShapeResult(
									areaType, info.getCoordinates(), info.getCoordinateParts());
		double[] gCenter = getGeomertyCenterWithoutEmpty(areaType, maxCoords[0][0], maxCoords[1]);
		if (gCenter[2] <= 0) {
			// calculate the nearest point of area to the geo-center and replace
			gCenter = getNearestPointToGCenter(maxCoords[1], gCenter);
		}
		
		int refPointX = (int) gCenter[0];
		int refPointY = (int) gCenter[1];

		String defaultText = null;
		
		// Insert default origin - based on shape-area's geometry, not Bounds

		// area Label
		int textHeight = 1037;
		// Width is measured from the Name property's unit string, whatever its source.
		int textWidth = measureTextWidth(info.getPropertyValue("Name").toUnitString());

		int textX = (int) (gCenter[0] - textWidth/2);
		if (textX < 0) {
			textX = 0;
		}
		int textY = (int) (gCenter[1] - textHeight/2);
		if (textY < 0) {
			textY = 0;
		}
			
		// Same box-versus-shape comparison as correctEmptyAreaObj; the flag becomes the Invisible
		// property.
		boolean rotate = (textWidth*textHeight > maxCoords[0][0])?true:false;

		// The expression flag comes from isPropertyChangeBy on Name.
		aInfo = createAreaTextInfo(320,
						info.getPropertyValue("Name").toUnitString(),
						info.isPropertyChangeBy("Name"),
						textX,
						textY,
						textWidth,
						textHeight,
						rotate, 
						refPointX, 
						refPointY,
						textX + textWidth/2, // eye-point is at center of text
						textY);
		areaInfos.add(aInfo);

		// DB Label
		textWidth = 3000;
		textX = (int) (gCenter[0] - textWidth/2);
		if (textX < 0){
			textX = 0;
		}
		if (null != emptyDfNames) {			
			for (int i=0; i<emptyDfNames.size(); i++) {
				
				// Field rows stack downward by one text height from the name label, as in
				// correctEmptyAreaObj.
				textY = textY + textHeight;
				aInfo = createAreaTextInfo(321,
												emptyDfNames.get(i),
												false,
											    textX,
												textY,
												textWidth,
												textHeight,
												rotate, 
												refPointX, 
												refPointY,
												textX + textWidth/2,
												textY);
				areaInfos.add(aInfo);
			}
		}
		// Again equals the number of infos added, since the list started empty.
		return areaInfos.size();
	}			

	
	
	/** Split comma separated shape coordinates into one int array per part.
	 * coordInfo holds the start point index of each part.
	 */
	public static int[][] parseAreaShapeCoordinate(int areaShapeType, String coordinate, String coordInfo) {
		//  coordsInfo
		StringTokenizer tokens = new StringTokenizer(coordInfo, new String(","));
		// coordInfo lists the start point index of each part, e.g. "0,3" means two parts with the
		// second starting at point 3; a bad number here throws NumberFormatException to the
		// caller.
		int[] coordInfoIntArray = new int[tokens.countTokens()];
		int index = 0;
		while(tokens.hasMoreTokens()) {
			coordInfoIntArray[index] = Integer.valueOf(tokens.nextToken().trim());
			index++;
		}
		
		int[][] intCoords = new int[coordInfoIntArray.length][];

		// coordinate
		tokens = new StringTokenizer(coordinate, new String(","));
		int count=0;
		int maxCount = tokens.countTokens();

		try {
			int i = 0;
			// The body runs at least once; coordInfo must hold at least one index, and when tokens
			// run out the loop stops, leaving any later parts null.
			do {
				int coordLength = 0;
				if (i < coordInfoIntArray.length-1) {
					// A part's token count is its point count times 2; e.g. starts 0 and 3 give 6
					// values for part 0.
					coordLength = (coordInfoIntArray[i+1] - coordInfoIntArray[i])*COORD_PAIR_LENGTH;
				} else {
					// The last part takes every remaining token, e.g. 14 tokens in all leaves 8
					// for part 1.
					coordLength = maxCount-count;
				}
				
				intCoords[i] = new int[coordLength];
				
				try {
					for (int j=0; j<coordLength; j++) {
						intCoords[i][j] = Integer.valueOf(tokens.nextToken().trim());
						count++;
					}
				} catch(Throwable th) {
					RuntimeException re = new RuntimeException(th);
					throw re;
				}
				i++;
			} while (count<maxCount);
		} catch(NumberFormatException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
		return intCoords;
	}

	/** Calculate if Point is inside polygon (even-odd crossing rule)
	 */
	private static boolean isPointInPolygon(final double[][] shapeCoords, final double[] p) {

		int counter = 0;
		int N = shapeCoords.length; 
		double p1[] = new double[2];
		double p2[] = new double[2];
		double p0[] = new double[2];

	
		// Starting from the last vertex makes the first iteration test the closing edge.
		p2[0] = shapeCoords[N-1][0];
		p2[1] = shapeCoords[N-1][1];
		p0[0] = p[0];
		p0[1] = p[1];
		
		for (int i = 0; i < N; i++) {
			p1[0] = p2[0];
			p1[1] = p2[1];
			p2[0] = shapeCoords[i][0];
			p2[1] = shapeCoords[i][1];
			
			//  Odd number crossings means point is inside regardless
			// of winding
			if (p2[1] == p1[1]) {
				continue;
			}
			double minX;
			// Edges lying wholly at or left of the point are skipped, since the ray runs toward
			// +x.
			if (p2[0] < p1[0]) {
				if (p0[0] >= p1[0]) {
					continue;
				}
				minX = p2[0];
			} else {
				if (p0[0] >= p2[0]) {
					continue;
				}
				minX = p1[0];
			}
			double dx;
			double dy;
			if (p2[1]<p1[1]) {
				// The half-open y range counts a vertex shared by two edges only once.
				if (p0[1]<p2[1] || p0[1]>=p1[1]) {
					continue;
				}
				// A point left of both ends of the edge crosses it for certain, without the line
				// test.
				if (p0[0]<minX) {
					++counter;
					continue;
				}
				dx = p0[0] - p2[0];
				dy = p0[1] - p2[1];
			} else {
				if (p0[1]<p1[1] || p0[1]>=p2[1]) {
					continue;
				}
				if (p0[0]<minX) {
					++counter;
					continue;
				}
				dx = p0[0] - p1[0];
				dy = p0[1] - p1[1];
			}
			// Compares the point with the edge's x at the point's height to decide whether the
			// crossing lies to its right.
			if (dx < dy / (p1[1] - p2[1]) * (p1[0] - p2[0])) {
				counter++;
			}
		}
		// An odd crossing count means inside.
		return (counter&1) != 0;
	}

	/** Find distance between two points
	 */
	private static double distance(double[] p1, double[] p2) {
		double t[] = new double[2];
		t[0] = p1[0] - p2[0];
		t[1] = p1[1] - p2[1];
		// Euclidean distance, e.g. (0,0) and (3,4) give 5.
		return Math.sqrt(t[0]*t[0] + t[1]*t[1]);
	}
	
	private static AreaTextInfo createAreaTextInfo(int type, String name, boolean changeByExpr,
												int x, int y, int width, int height, boolean hasEyepoint,
												int refPointX, int refPointY, 
												int originX, int originY) {
		AreaTextInfo aInfo = null;
		// Type 320 stores the text as texture with the expression flag; other types, such as 321
		// field labels, take the name in the constructor.
		if (type == 320) {
			aInfo = new AreaTextInfo(type, (String) null);
			aInfo.setTexture(name, changeByExpr);
		} else {
			aInfo = new AreaTextInfo(type, name);
		}		
		aInfo.setLocation(x, y);
		aInfo.setSize(width, height);
		// default value
		aInfo.setPropertyValue("Invisible", Boolean.valueOf(hasEyepoint), String.valueOf(hasEyepoint));
		aInfo.setPropertyValue("UseDefault", Boolean.valueOf(false), "false");
		// Uses horizontal alignment index 2 and vertical index 0 of the enumeration name tables.
		aInfo.setPropertyValue(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment), Integer.valueOf(2), EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[2]);
		aInfo.setPropertyValue(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment), Integer.valueOf(0), EnumerationConstant.ALIGNMENT_VER_STR_NAMES[0]);
		
		// origin
		GeometryObjInfo gInfo = new GeometryObjInfo(322);
		gInfo.appendAttachPos(null, refPointX, refPointY);
		gInfo.appendAttachPos(null, originX, originY);
		List geoms = new Vector();
		geoms.add(gInfo);
		aInfo.setGeometryInfos(geoms);
		
		return aInfo;
	}
	
	//  Font used to measure the default text width.
    private static Font	textFont = null;
 
    private static int measureTextWidth(String text) {
        if (textFont == null) {
            // Font is 1/8 inch converted to pixels, created on first use and shared by every later
            // call.
            textFont = new Font(null, Font.PLAIN, ValueToUnit.convertInchToPixel(0.125));
        }
        FontMetrics metrics = java.awt.Toolkit.getDefaultToolkit().getFontMetrics(textFont);
		// Width is measured in pixels with AWT font metrics and converted back to report units.
		return ValueToUnit.convertPixelToUnit(metrics.stringWidth(text));
    }


	 
}
