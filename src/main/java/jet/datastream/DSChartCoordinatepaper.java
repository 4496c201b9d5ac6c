/*
 * A chart coordinate-paper container whose parent is directly the chart platform. readProperties
 * consumes stored properties only for stream versions at or above 0x40210, or version 0. For older
 * streams it reads nothing, so those bytes are left for whatever reads next. getPropertyByName and
 * resolveProperty turn template properties flagged as changed by another source into data-bound
 * values. They use the platform's component-level values when that map is non-empty, and otherwise
 * a page-level value or a synchronized-record cell. Copies made through copyObject carry only the
 * state that the superclass dup transfers.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.DataInput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.DbBinary;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSChartCoordinatepaper extends DSContainer {
	public DSChartCoordinatepaper() {
		super();
	}

	/**
	 * The input must implement VersionControlable, or the cast fails before anything is read.
	 */
	protected void readProperties(DataInput input, DSDataStreamable target) throws IOException,
			JRStopEngineException {
		int version = ((VersionControlable) input).getVersion();
		if (version >= 0x40210|| version==0) {
				super.readProperties(input, target);
		}
	}

	/**
	 * Flagged template properties are resolved against the parent platform. Other names are
	 * delegated with a null record, so the record argument is not used.
	 */
	public Propertiable getPropertyByName(String referName, Record record) {
		Propertiable propert = template.getPropertyByName(referName);
		if (propert != null && propert.isChangeByOther()) 
			return resolveProperty(propert, (DSChartPlatform)getParent(),referName);
		else return super.getPropertyByName(referName, null); 
	}
	
	private Propertiable resolveProperty(Propertiable propert, DSChartPlatform parent, String referName) {
		Object obj = propert.getObject();

		// If the platform has component-level values, only that map is consulted. A reference
		// without a key there leaves the template property as returned.
		if (parent.componentLevelValues != null
				&& parent.componentLevelValues.size() > 0) {
			// The property's object holds the value reference. It is upper-cased before it is used
			// as a key.
			String valueRefer = obj.toString().toUpperCase();
			try {
				if(parent.componentLevelValues.containsKey(valueRefer)){
					propert = parent.initialProperty(referName, valueRefer, propert, 
						(DbValue) parent.getCompLevelValue(valueRefer));
				}
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2))
					JRLog.error(2,2300027,e);
			// Interruption is logged and rethrown. Other exceptions are logged and swallowed, and
			// whatever propert holds at that moment is returned.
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
		        // pageSec is filled from the platform the first time only and reused afterwards.
		        if(pageSec==null)
		            pageSec = parent.getSection();
		        if(pageSec != null)
		            secType = pageSec.getObjectType();
				// Section types 517 and 514 try the platform's page-level value first. When that
				// gives null, the record cell is read instead.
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
				// A fresh instance of the same class receives the value, so the shared template
				// property stays untouched. The PropertyValue type is carried over explicitly.
				propert = (Propertiable) propert.getClass().newInstance();
			    if(propert instanceof PropertyValue) {
			        PropertyValue tmp = (PropertyValue)propert;
			        tmp.resetPropertyType(type);
			    }

			    if(value.isNull() && JRLog.isAd()) JRLog.print("Trace info\nproperty " + referName + ", value " + valueRefer + " is null");
			    // A null value restores the template's normal object. For "Format", a null value
			    // continues to the later branches instead.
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
				        // Waits for the image to finish loading. An interruption is only logged,
				        // and the image is still set.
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
				    // X, Y, Width and Height are treated as inches and converted to whole pixels,
				    // then stored as text. For example, "1.5" becomes the integer string of
				    // Unit.convertInchToPixel(1.5).
				    propert.set(Integer.toString(Unit.convertInchToPixel((Double.valueOf(value.toString())).doubleValue())));
			    }
			    // The resolved object is also recorded as the change-by object.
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
		return dup(new DSChartCoordinatepaper());
	}

	public DSChartCoordinatepaper dup(DSChartCoordinatepaper dsc) {
		super.dup(dsc);
		return dsc;
	}

	/**
	 * Whether the chart must be redrawn for the page is decided by the communicator.
	 */
	public boolean isDirty(int currentPage){
		return getCommunicator().chartInDirtyPages(currentPage);
	}
}
