/*
 * Builds and edits OLE report objects whose settings live in two places: named properties on the
 * object and editable parameter children added through the shared basic-component logic.
 * createOLEObject picks the class id, type, size and file-parameter name from the file extension.
 * Setters and getters search the children first and then the properties, both ignoring case, so a
 * child parameter hides a property of the same name.
 */
package jet.reportLogic.objectLogic;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.icontrols.PropValueInfo;
import jet.report.ole.JetRptOLEObject;
import jet.report.ole.JetRptOLEParam;
import jet.report.ole.OLEObjectConstant;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;

class OLEObjectLogicImpl implements OLEObjectLogic{
	
	/**
	 * Taken from the factory at construction, so the factory must have built its basic-component
	 * logic before this class.
	 */
	BasicComponentLogic bcLogic = ObjectLogicFactory.getBasicComponentLogic();
	
	@Override
	public JetRptOLEObject createOLEObject(String fileName) {
		// fileName is dereferenced below, so it must be non-null. A name with no dot, or whose
		// only dot is its first character, yields null even though this object was built.
		JetRptOLEObject jOle = new JetRptOLEObject();
		jOle.setEditable();
		PropValueInfo paraVal = JPropValueInfoImpl.createNormalValueInfo(fileName);
		int iIndex = fileName.lastIndexOf('.');
		if (iIndex>0) {
			// Uses the last dot and lowercases the rest, so "clip.final.SWF" gives "swf". The
			// extension lists are tried in a fixed order, and the first list that holds the suffix
			// chooses the branch.
			String suffix = fileName.substring(iIndex+1).toLowerCase();
			if (APPLET_SUPPORT_EXTENSION(suffix,OLEObjectConstant.FLASH_SUPPORT_EXTENSION)) {
				jOle.classid.set("D27CDB6E-AE6D-11CF-96B8-444553540000");
				jOle.codebase.set("http://download.macromedia.com/pub/shockwave/cabs/flash/swflash.cab#version=6,0,29,0");
                jOle.type.set("application/x-shockwave-flash");
				jOle.width.setUnitValue(18000);
				jOle.height.setUnitValue(10200);
				// Each branch attaches the file name as one editable child parameter. Only the
				// parameter's name differs between branches, and that name is what the setters and
				// getters later look up case-insensitively.
				JetRptOLEParam param = new JetRptOLEParam("Src",paraVal);
				param.setEditable();
                bcLogic.add(jOle,param);
			}else if (APPLET_SUPPORT_EXTENSION(suffix,OLEObjectConstant.APPLET_SUPPORT_EXTENSION)) {
				jOle.classid.set("CAFEEFAC-0014-0001-0000-ABCDEFFEDCBA");
				jOle.codebase.set("http://java.sun.com/products/plugin/autodl/jinstall-1_4_1-windows-i586.cab#Version=1,4,1,0");
                jOle.type.set("application/x-java-applet");
				jOle.width.setUnitValue(2400);
				jOle.height.setUnitValue(2400);
				JetRptOLEParam param = new JetRptOLEParam("Code",paraVal);
				param.setEditable();
				bcLogic.add(jOle,param);
			}else if (APPLET_SUPPORT_EXTENSION(suffix,OLEObjectConstant.REAL_SUPPORT_EXTENSION)) {
				jOle.classid.set("CFCDAA03-8BE4-11CF-B84B-0020AFBBCCFA");
				jOle.width.setUnitValue(18000);
                jOle.type.set("audio/x-pn-realaudio-plugin");
				jOle.height.setUnitValue(10800);
				JetRptOLEParam param = new JetRptOLEParam("Src",paraVal);
				param.setEditable();
				bcLogic.add(jOle,param);
			}else if (APPLET_SUPPORT_EXTENSION(suffix,OLEObjectConstant.MEDIA_SUPPORT_EXTENSION)) {
				jOle.classid.set("22D6F312-B0F6-11D0-94AB-0080C74C7E95");
				jOle.codebase.set("http://activex.microsoft.com/activex/controls/mplayer/en/nsmp2inf.cab#Version=6,4,5,715");
                jOle.type.set("application/x-mplayer2");
				jOle.width.setUnitValue(18000);
				jOle.height.setUnitValue(10800);
				JetRptOLEParam param = new JetRptOLEParam("FileName",paraVal);
				param.setEditable();
				bcLogic.add(jOle,param);
			}else{
				//default set:
				jOle.width.setUnitValue(2400);
				jOle.height.setUnitValue(2400);
				JetRptOLEParam param = new JetRptOLEParam("FileName",paraVal);
				param.setEditable();
				bcLogic.add(jOle,param);
				return jOle;
			}
			
			return jOle;
		}
		return null;
	}
	
	/**
	 * Exact, case-sensitive match against every entry; because the caller lowercases the suffix,
	 * only lowercase entries can match.
	 */
	private boolean APPLET_SUPPORT_EXTENSION(String original, String[] keys) {
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].equals(original)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public JetRptOLEObject setOLEObjectParameter(JetRptOLEObject ole, String paraName, Object paraValue, boolean isChangeByValue) {
		PropValueInfo paraVal = null;
		if (isChangeByValue) {
			// Value type 0 is passed here; the five-argument overload passes the caller's type
			// instead.
			paraVal = JPropValueInfoImpl.createChangeByValueInfo(0,(short)0, paraValue);
		}else{
			paraVal = JPropValueInfoImpl.createNormalValueInfo(paraValue);
		}
		return setOLEObjectParameter(ole,paraName,paraVal);
	}

	@Override
	public JetRptOLEObject setOLEObjectParameter(JetRptOLEObject ole, String paraName, Object paraValue, boolean isChangeByValue, int type) {
		PropValueInfo paraVal = null;
		if (isChangeByValue) {
			paraVal = JPropValueInfoImpl.createChangeByValueInfo(type,(short)0, paraValue);
		}else{
			paraVal = JPropValueInfoImpl.createNormalValueInfo(paraValue);
		}
		return setOLEObjectParameter(ole,paraName,paraVal);
	}

	@Override
	public JetRptOLEObject setOLEObjectParameter(JetRptOLEObject ole, String paraName, PropValueInfo paraVal) {
		// An existing child parameter is updated in place; otherwise a matching property takes the
		// value. A new editable child is added under paraName as given only when neither exists.
		JetRptOLEParam existedParam = getExistedExtraParam(ole,paraName);
		if (existedParam!=null) {
            existedParam.resetParamValue(paraVal);
		}else{
			JetProperty prop = getExistedOleProperty(ole,paraName);
			if (prop==null) {
				JetRptOLEParam param = new JetRptOLEParam(paraName,paraVal);
				param.setEditable();
				bcLogic.add(ole,param);
			}else{
                ObjectLogicFactory.getBasicComponentLogic().setJetPropertyValue(prop,paraVal);
            }
		}
		return ole;
	}

	protected JetProperty getExistedOleProperty(JetRptOLEObject ole, String paraName) {
		Hashtable jps = ole.getProperties();
		Enumeration enu = jps.keys();
		while (enu.hasMoreElements()) {
			String key = (String)enu.nextElement();
			// Linear key scan; if two keys differ only in case, which one is returned depends on
			// Hashtable enumeration order.
			if (key.equalsIgnoreCase(paraName)) {
				return (JetProperty)jps.get(key);
			}
		}
		return null;
	}

	protected JetRptOLEParam getExistedExtraParam(JetRptOLEObject ole, String paraName) {
		Vector v = ole.getChildren();
		int size = v.size();
		for (int i = 0; i < size; i++) {
			// Every child is cast to JetRptOLEParam, so all children must be parameters; the first
			// match in child order wins.
			JetRptOLEParam param = (JetRptOLEParam)v.get(i);
			if (param.getParamName().equalsIgnoreCase(paraName)) {
				return param;
			}
		}
		return null;
	}

	@Override
	public JetProperty getOLEObjectParameter(JetRptOLEObject ole, String name) {
		JetRptOLEParam param = getExistedExtraParam(ole,name);
		if (param!=null) {
			// A child parameter shadows a property of the same name and is returned as a JetString
			// view.
			return param.toJetString();
		}
		return getExistedOleProperty(ole,name);
	}
	
	@Override
	public JetRptOLEObject removeOLEObjectExtraParam(JetRptOLEObject ole, String name) {
		JetRptOLEParam param = getExistedExtraParam(ole,name);
		if (param!=null) {
			// Removes only the first matching child; with no match the object is returned
			// unchanged.
			bcLogic.remove(param);
		}
		return ole;
	}

	@Override
	public Hashtable getOLEObjectParameters(JetRptOLEObject ole) {
		// The Hashtable clone is shallow, so put() below changes only the copy. A parameter whose
		// name equals a property key exactly replaces that entry, unlike the case-insensitive
		// lookups above.
		Hashtable properties = (Hashtable)ole.getProperties().clone();
		int size = ole.getExtraParamSize();
		for (int i = 0; i < size; i++) {
			JetString paramJrs = ole.getExtraParamToJetString(i); 
			properties.put(paramJrs.getName(),paramJrs);
		}
		return properties;
	}

	@Override
	public Hashtable getOLEObjectExtraParams(JetRptOLEObject ole) {
		Hashtable extraParams = new Hashtable();
		int size = ole.getExtraParamSize();
		for (int i = 0; i < size; i++) {
			// Parameters with equal names collapse to the last one, since a later put overwrites
			// the key.
			JetString ps = ole.getExtraParamToJetString(i);
			extraParams.put(ps.getName(),ps);
		}
		return extraParams;
	} 

}
