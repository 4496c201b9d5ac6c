/*
 * Resolves the properties of a chart child that another object has marked as changed, using the
 * enclosing chart platform's data. The property's own value serves as a field name. That name is
 * looked up either in the platform's component-level values or in its synthesized record, and the
 * result is converted into a fresh property instance.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import jet.connect.DbBinary;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;

public class DSChartPlatformChild extends JRObjectResult {

	public DSChartPlatformChild(){
	}

	/**
	 * The record argument is ignored; unchanged properties fall back to the superclass with no
	 * record.
	 */
	public Propertiable getPropertyByName(String propName, Record r) {
		Propertiable p = template.getPropertyByName(propName);
		//if the property had been changed by other object before, the old's value is useless
		if(p!=null && p.isChangeByOther()){
			return resolveChangedProperty(p, (DSChartPlatform)getParent(), propName);
		}else
			return super.getPropertyByName(propName, null);
	}
	
	private Propertiable resolveChangedProperty(Propertiable p, DSChartPlatform cp, String propName){
		Object o = p.getObject();
		// When component-level values exist, the parent platform builds the property, but only if
		// the upper-cased name is a key there. Otherwise p is returned unchanged.
		if(cp.componentLevelValues != null && cp.componentLevelValues.size() > 0) {
			String name = o.toString().toUpperCase();
			try {
				if(cp.componentLevelValues.containsKey(name)){
					p = cp.initialProperty(propName, name, p, (DbValue)cp.getCompLevelValue(name));
				}
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300027, e);
				}
				throw  e;
			} catch (Exception e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
		}else{
			try {
				Record rec = ((DSChartPlatform)getParent()).getSynRecord();
				DbValue value = null;
				String name = o.toString().toUpperCase();
				int objType = 0;
				// The section is looked up once and kept in pageSec for later calls.
				if(pageSec == null){
					pageSec = ((DSChartPlatform)getParent()).getSection();
				}
				if (pageSec != null){
					objType = pageSec.getObjectType();
				}
				
				// Section type codes 517 and 514 get a page-level lookup first; the record cell is
				// used only when that finds nothing.
				if(objType == 517 || objType == 514) {
					// look up the page-level value first
					value = ((DSChartPlatform)getParent()).getPagelevel(name, objType);
				} 
				if(value == null)
					value = rec.getCell(name);
				
				int type = 0;
				if (p instanceof PropertyValue) {
					type = ((PropertyValue)p).getPropType();
				}
				Propertiable oldProp = p;
				// A new instance of the same class receives the value, so the template property is
				// not altered; its property type is carried over.
				p = (Propertiable)p.getClass().newInstance();
				if (p instanceof PropertyValue) {
					((PropertyValue)p).resetPropertyType(type);
				}
				if (value.isNull() && JRLog.isAd()) {
					JRLog.print("Trace info\nproperty " + propName + ", value " + name + " is null");
				}
				// A null value reuses the old property's normal object. Format is the exception
				// and falls through to the other branches.
				if (value.isNull() && !propName.equals("Format")) {
					o = oldProp.getNormalObject();
					p.setObject(o);
				} else if (value instanceof DbBinary) {
					byte[] images = ((DbBinary)value).get();
					Image image = null;
					if(images !=null)
					{
						Toolkit tool = Toolkit.getDefaultToolkit();
						image = tool.createImage(images);
					}
					Component c = new Canvas();
					// MediaTracker blocks until the image has loaded, so it is complete before
					// being stored.
					MediaTracker tracker = new MediaTracker(c);
						tracker.addImage(image, 0);
					try {
						tracker.waitForID(0);
					} catch (InterruptedException e) {
						if (JRLog.isError(2)) 
							JRLog.error(2, e);
					}
					p.setObject(image);
				} else if (propName.equals("X") || propName.equals("Y")
						|| propName.equals("Width") || propName.equals("Height")) {
					// Geometry values are read as inches and stored as a pixel-count string.
					Double orign = Double.valueOf(value.toString());
					String text = Integer.toString(Unit.convertInchToPixel(
							orign.doubleValue()));
					p.set(text);
				} else if(value instanceof DbChar) {
					String text = get((DbChar)value);
					p.set(text);
				}else {
					p.set(value.toString());
				}
				
				p.setChangeByObject(p.getObject()); 
				
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300027, e);
				}
				throw  e;
			} catch (Exception e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
		}
		return p;
	}

	public Object copyObject() {
		return dup( new DSChartPlatformChild());
	}

	
	public DSChartPlatformChild dup(DSChartPlatformChild eo) {
		super.dup(eo);
		return eo;
	}

	/**
	 * Delegates to the communicator's dirty-page check for the given index.
	 */
	public boolean isDirty(int index) {
		return getCommunicator().chartInDirtyPages(index);
	}
}
