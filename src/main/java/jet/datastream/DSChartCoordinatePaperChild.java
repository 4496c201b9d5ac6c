/*
 * Resolves the properties of a chart coordinate-paper child whose template entries are flagged as
 * changed by another source. The values come from the chart platform two levels up: the parent is
 * a coordinate paper, and its parent is the platform. If the platform holds component-level
 * values, they decide the result. Otherwise a data cell is read, either a page-level value or a
 * column of the platform's synchronized record, and placed in a fresh property of the same class.
 * The section found on first resolution is kept in pageSec for later calls.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import jet.connect.DbBinary;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;

public class DSChartCoordinatePaperChild extends JRObjectResult {
	public DSChartCoordinatePaperChild() {
		super();
	}


	/**
	 * Only template properties flagged isChangeByOther are resolved against data. Every other name
	 * goes to the superclass with a null record, so the record argument is never used here.
	 */
	public Propertiable getPropertyByName(String referName, Record record) {
		Propertiable propert = template.getPropertyByName(referName);
		if (propert != null && propert.isChangeByOther()) {
			return resolveProperty(propert, (DSChartPlatform)((DSChartCoordinatepaper) getParent()).getParent(),referName); 
		}else return super.getPropertyByName(referName, null); 
	}
	
	private Propertiable resolveProperty(Propertiable propert, DSChartPlatform parent, String referName) {
		Object obj = propert.getObject();
		// A non-empty component-level map takes precedence and the record is not read. A reference
		// missing from the map returns the template property unchanged.
		if (parent.componentLevelValues != null
				&& parent.componentLevelValues.size() > 0) {
			String valueRefer = obj.toString().toUpperCase();
			try {
				if(parent.componentLevelValues.containsKey(valueRefer)){
					propert = parent.initialProperty(referName, valueRefer, propert, 
						(DbValue) parent.getCompLevelValue(valueRefer));
				}
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2))
					JRLog.error(2,2300027,e);
			// Interruption is logged and rethrown so the run stops. Any other failure is only
			// logged, and whatever propert holds at that point is returned.
			throw e;
				
			} catch (Exception e) {
				if (JRLog.isError(2))
					JRLog.error(2,e);
			}
		}
		else {
			try {
						
		    Record dbRecord = parent.getSynRecord();
		    DbValue value = null;
		    String valueRefer =  obj.toString().toUpperCase();
		    int secType = 0;
		    // The section is looked up once from the platform and kept in pageSec, so later
		    // resolutions skip the lookup.
		    if(pageSec==null)
		        pageSec = parent.getSection();
		    if(pageSec != null)
		        secType = pageSec.getObjectType();
			// For section object types 517 or 514 the platform's page-level value is tried first.
			// A null result falls back to the record cell of the same name.
			if(secType == 517 || secType == 514){
				value = parent.getPagelevel(valueRefer,secType);
			}
			if(value == null)
			    value = dbRecord.getCell(valueRefer);

		    int type = 0;
		    if(propert instanceof PropertyValue) {
		        PropertyValue tmp = (PropertyValue)propert;
		        type = tmp.getPropType();
		    }
	        Propertiable old = propert;
			// A new instance of the property's class is filled, so the template property is never
			// altered. A PropertyValue gets the original's property type copied onto it. A class
			// without an accessible no-argument constructor ends in the generic catch.
			propert = (Propertiable) propert.getClass().newInstance();
		    if(propert instanceof PropertyValue) {
		        PropertyValue tmp = (PropertyValue)propert;
		        tmp.resetPropertyType(type);
		    }

		    if(value.isNull() && JRLog.isAd()) JRLog.print("Trace info\nproperty " + referName + ", value " + valueRefer + " is null");
		    // A null cell falls back to the template's normal object. The exception is "Format",
		    // which carries on to the branches below.
		    if(value.isNull() && !referName.equals("Format")) {
			    propert.setObject(old.getNormalObject());
		    }else if(value instanceof DbBinary) {
			    byte[] pic = ((DbBinary)value).get();
			    Image image = null;
			    if(pic != null) {
			        image = Toolkit.getDefaultToolkit().createImage(pic);
			    }
			    Canvas canvas = new Canvas();
			    MediaTracker tracker = new MediaTracker(canvas);
			    tracker.addImage(image, 0);
			    try {
			        // Blocks until the image is fully loaded, so the property holds a ready image.
			        tracker.waitForID(0);
			    }catch(InterruptedException e) {
			        if (JRLog.isError(2))
						JRLog.error(2,e);
			    }
		        propert.setObject(image);	    
		    } else if(!(referName.equals("X") || referName.equals("Y") || referName.equals("Width") || referName.equals("Height"))) {
			    if(value instanceof DbChar) {
					propert.set(get((DbChar)value));
			    } else propert.set(value.toString());
		    } else {
			    // Geometry cells are read as inches and stored as pixel text. For example, a cell
			    // "2.0" becomes the decimal string of Unit.convertInchToPixel(2.0).
			    propert.set(Integer.toString(Unit.convertInchToPixel((Double.valueOf(value.toString())).doubleValue())));
		    }
		    propert.setChangeByObject(propert.getObject());
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2))
					JRLog.error(2,2300027,e);
			throw e;
				
			} catch (Exception e) {
				if (JRLog.isError(2))
					JRLog.error(2,e);
			}
	
		}
		return propert;
	}
	
	public Object copyObject() {
		return dup(new DSChartCoordinatePaperChild());
	}

	public DSChartCoordinatePaperChild dup(DSChartCoordinatePaperChild dsc) {
		super.dup(dsc);
		return dsc;
	}
	
	/**
	 * The dirty check is delegated to the communicator for the given page.
	 */
	public boolean isDirty(int currentPage){
		return getCommunicator().chartInDirtyPages(currentPage);
	}

}
