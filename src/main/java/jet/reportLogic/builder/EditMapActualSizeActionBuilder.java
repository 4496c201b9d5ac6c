/*
 * Rescales a map and its contents to a target width and height by queuing property edits into one
 * Action. The constructor derives the width and height ratios from the map's actual size. build
 * scales the map's own size, then each child area, field and polyline. Areas get their coordinates
 * rewritten. With append set, an area's text fields are re-centred on the scaled shape centre;
 * otherwise those fields are scaled in place.
 */
package jet.reportLogic.builder;

import java.util.List;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.ireport.IReport;
import jet.report.JetRptArea;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptField;
import jet.report.JetRptMap;
import jet.report.JetRptMapDBField;
import jet.report.JetRptMapTextField;
import jet.report.JetRptPolyLine;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.util.MapUtil;

public class EditMapActualSizeActionBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptMap map;
	/**
	 * Target over actual size. A 200x100 map resized to 300x50 gives widthRatio 1.5 and
	 * heightRatio 0.5.
	 */
	private double widthRatio, heightRatio;
	/**
	 * Chooses between re-centring an area's fields (true, the default of the four-argument
	 * constructor) and scaling them in place.
	 */
	private boolean append;
	public EditMapActualSizeActionBuilder(Object theReport, JetRptMap map, int toWidth, int toHeight)
	{
		this(theReport, map, toWidth, toHeight, true);
	}
	public EditMapActualSizeActionBuilder(Object theReport, JetRptMap map, int toWidth, int toHeight, boolean appendXY)
	{
		this.report = (theReport == null) ? null : (IReport) theReport;
		this.map =map;

		int actWidth = map.getActualWidth();
		int actHeight = map.getActualHeight();
		widthRatio =  toWidth/(actWidth*1.0);
		heightRatio = toHeight/(actHeight*1.0);

		this.append = appendXY;
	}

	@Override
	public Action build()
	{
		// With both ratios exactly 1, no edits are queued and the returned Action is unchanged.
		if (widthRatio !=1 || heightRatio != 1){
			JetRptView view = null;
			// Without a report the view stays null and is passed on as null to every property
			// edit.
			if (report != null)
				view  = (JetRptView) getCurrentViewObj(report);
			scaleUnit(map,view,map.actWidth,widthRatio);
			scaleUnit(map,view,map.actHeight,heightRatio);
			List list = map.getChildren();
			int size = list.size();
			for (int i = 0; i < size ; i++)
			{
				JetObject obj = (JetObject)list.get(i);
				if (obj instanceof JetRptArea)
					scaleArea((JetRptArea)obj, view);
				else if (obj instanceof JetRptField)
					scaleField((JetRptField)obj, view);
				else if (obj instanceof JetRptPolyLine)
					scaleLine((JetRptPolyLine)obj, view);
			}


		}
		return this.getAction();
	}

	/**
	 * Default-type areas are left untouched. Type 1 scales four values as x, y, x, y. Type 2
	 * scales x and y, and scales the third value by the smaller ratio, so coordinates 100,50,20 at
	 * ratios 1.5 and 0.5 become "150,25,10". Types 3 and 4 scale every x,y pair. The trailing
	 * comma is cut off before the coordinates are written.
	 */
	private void scaleArea(JetRptArea area, JetRptView view)
	{
		if (area.isDefaultTypeArea()) return;

		int coords[][] = area.parseShapeInUnit();
		StringBuffer buff = new StringBuffer();
		switch (area.type.intValue())
		{
		    case 1:
		    {
		    	buff.append((int) (coords[0][0] * widthRatio)).append(",");
		    	buff.append((int) (coords[0][1] * heightRatio)).append(",");
		    	buff.append((int) (coords[0][2] * widthRatio)).append(",");
		    	buff.append((int) (coords[0][3] * heightRatio)).append(",");
		    	break;
		    }
		    case 2:
		    {
		    	buff.append((int) (coords[0][0] * widthRatio)).append(",");
		    	buff.append((int) (coords[0][1] * heightRatio)).append(",");

		    	//scale by the smaller ratio
		    	buff.append((int) (coords[0][2] * Math.min(widthRatio, heightRatio))).append(",");
		    	break;
		    }
		    case 3:
		    case 4:
		    {
				for (int i = 0; i < coords.length; i++)
				{
					for (int j = 0; j < coords[i].length; j += 2)
					{
						buff.append((int) (coords[i][j] * widthRatio)).append(",");
						buff.append((int) (coords[i][j + 1] * heightRatio)).append(",");
					}
				}
				break;
		    }
		}

		editProperty(view, area, area.coords.getName(), buff.substring(0, buff.length() - 1));
		List list = area.getChildren();
		int size = list.size();
		if (append){
			//find out the center of the polygon
			JetRptAreaText refObj = null;
			for (int i = 0; i < size; i++)
			{
				JetObject obj = (JetObject) list.get(i);
				if (obj instanceof JetRptAreaText)
				{
					refObj = ((JetRptAreaText) obj);
					break;
				}
			}
			if (refObj != null){
				double[][] l = MapUtil.getLargestShapeResult(area.type.intValue(), area.coords.get(), area.coordParts.get());
				double [] geoCenter =  MapUtil.getGeomertyCenterWithoutEmpty(area.type.intValue(),l[0][0],l[1]);

				// A third value of 0 marks a centre that lies outside the shape; the nearest point
				// to it is used instead.
				if (geoCenter[2] == 0){
					//not in shape
					geoCenter = MapUtil.getNearestPointToGCenter(l[1], geoCenter);
				}

				geoCenter[0] *= widthRatio;
				geoCenter[1] *= heightRatio;
				l[0][0] *= widthRatio;
				l[0][0] *= heightRatio;

				//place the entity fields
				 int x = refObj.width.getUnit();
				 int y = refObj.height.getUnit();
				 int centerX = (int)(geoCenter[0] - x/2) ;
				 centerX = centerX<0?0:centerX;
				 int centerY = (int)(geoCenter[1] - y /2);
				 centerY = centerY<0?0:centerY;
				 // All placed fields are hidden together when the reference field's area exceeds
				 // the shape value taken from l[0][0].
				 boolean invisible = (x*y)> l[0][0] ;
				 placeField(refObj, view, invisible, centerX ,centerY,
						 (int)geoCenter[0], (int)geoCenter[1],(int)geoCenter[0], (int)geoCenter[1]);
				 centerY += refObj.height.getUnit();
				for (int i = 0; i < size; i++)
				{
					JetObject obj = (JetObject) list.get(i);
					if (obj instanceof JetRptField && obj != refObj){
						placeField(((JetRptField) obj), view, invisible, centerX ,centerY, (int)geoCenter[0], (int)geoCenter[1],(int)geoCenter[0], (int)geoCenter[1]);
						centerY += refObj.height.getUnit();
					}
				}
			}
		}
		else {
			for (int i = 0; i < size; i++)
			{
				JetObject obj = (JetObject) list.get(i);
				if (obj instanceof JetRptField){
					scaleField((JetRptField)obj,view);
				}
			}

		}

	}
	/**
	 * make the entity field.
	 * @param field the field to be placed
	 * @param view the view
	 * @param invisible if the field should be invisible
	 * @param fieldX the x in unit of field
	 * @param fieldY the y in unit of field
	 * @param rectX1 the x in unit of the line of the map width
	 * @param rectY1 the y in unit of the line of the map width
	 * @param rectX2 the x in unit of the line of the map height
	 * @param rectY2 the y in unit of the line of the map height
	 */
	private void placeField(JetRptField field, JetRptView view, boolean invisible, int fieldX, int fieldY, int rectX1,int rectY1,int rectX2,int rectY2)
	{
		PropertyAction ac = new PropertyAction();
		ac.prepareToEditProperty(null, view, field, field.x.getName(), String.valueOf(fieldX),false);
		getAction().addAtomicAction(ac);
		PropertyAction ay = new PropertyAction();
		ay.prepareToEditProperty(null, view, field, field.y.getName(), String.valueOf(fieldY),false);
		getAction().addAtomicAction(ay);
		PropertyAction acell = new PropertyAction();
		acell.prepareToEditProperty(null, view, field, field.invisible.getName(), String.valueOf(invisible),false);
		getAction().addAtomicAction(acell);
		List fieldList =((JetContainable)field).getChildren();
		int size = fieldList.size();
		for (int i = 0; i < size; i++)
		{
			JetObject obj = (JetObject) fieldList.get(i);
			if (obj instanceof JetRptPolyLine)
			{
				StringBuffer buff = new StringBuffer();
				buff.append(rectX1).append(",").append(rectY1).append(",");
				buff.append(rectX2).append(",").append(rectY2);
				editProperty(view, obj, "Coordinates", buff.toString());
				PropertyAction action = new PropertyAction();
				action.prepareToEditProperty(null, view, obj, ((JetRptPolyLine)obj).invisible.getName(), String.valueOf(false), false);
				getAction().addAtomicAction(action);
			}
		}

	}

	/**
	 * Map text and map DB fields are not scaled. Area text fields move and have their polyline
	 * children rescaled but keep their size. Other fields are scaled in both position and size.
	 */
	private void scaleField(JetRptField obj,JetRptView view)
	{
		if (obj instanceof JetRptMapTextField || obj instanceof JetRptMapDBField)
			return;
		scaleUnit(obj,view,obj.x,widthRatio);
		scaleUnit(obj,view,obj.y,heightRatio);
		if (obj instanceof JetRptAreaText || obj instanceof JetRptAreaDBText){
			List l = ((JetContainable)obj).getChildren();
			int lSize = l.size();
			for (int i = 0; i < lSize; i++) {
				JetObject o = (JetObject)l.get(i) ;
				if (o instanceof JetRptPolyLine)
					scaleLine((JetRptPolyLine)o, view);
			}
		}else{
			scaleUnit(obj,view,obj.width,widthRatio);
			scaleUnit(obj,view,obj.height,heightRatio);
		}
	}

	/**
	 * Points come as a flat x,y sequence, so the array must hold an even count. The trailing comma
	 * is removed before writing.
	 */
	private void scaleLine(JetRptPolyLine pl, JetRptView view)
	{
		int[] coords = pl.parsePointsInUnit();
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < coords.length; i += 2)
		{
			buff.append((int) (coords[i] * widthRatio)).append(",");
			buff.append((int) (coords[i + 1] * heightRatio)).append(",");
		}
		editProperty(view, pl, "Coordinates", buff.substring(0, buff.length() - 1));
	}

	/**
	 * Wraps the value in a normal value info, unlike placeField and scaleUnit, which pass plain
	 * strings.
	 */
	private void editProperty(JetRptView view, JetObject obj, String propName, Object newValue)
	{
		PropertyAction action = new PropertyAction();
		action.prepareToEditProperty(null, view, obj, propName,
		        JPropValueInfoImpl.createNormalValueInfo(newValue), 0);

		getAction().addAtomicAction(action);
	}

	/**
	 * A value flagged by isChangeByOther, isChangeByBL or isChagneByFmtt is left alone. The result
	 * is original times the absolute rate, truncated, so 33 at 1.5 gives 49. No action is queued
	 * when the value does not change.
	 */
	private void scaleUnit(JetObject parent, JetRptView view, JetUnitNumber objAttr, double rate){
		boolean ev = objAttr.isChangeByOther() || objAttr.isChangeByBL() || objAttr.isChagneByFmtt();
		if (ev)
			return;
		else{
			int original = objAttr.getUnit();
			int newPositionItem = (int)(original*rate * (rate<0?-1:1));
			if (original != newPositionItem){
				PropertyAction action = new PropertyAction();
				action.prepareToEditProperty(null, view, parent, objAttr.getName(), String.valueOf(newPositionItem), false);
				getAction().addAtomicAction(action);
			}
		}
	}
}
