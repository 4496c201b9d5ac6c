package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectInfo.osf.OSFEntryInfo;

/**
 * Selector or Slider Info.
 *
 */
public class FilterControlInfo extends ObjectPropVFInfo {
    private boolean slider = false;
    /**
     * Holds OSFEntryInfo items. The constructors and setOSFEntryList copy into this object's own
     * Vector, so later changes to the caller's list are not seen here.
     */
    private List osfEntryList = new Vector(); // OSFEntryInfo
    /**
     * applyToAll and applyToInstNames use the same apply-to identity as key. The setters below
     * move an identity from one mode to the other rather than keeping it in both.
     */
    private Hashtable applyToAll = new Hashtable();
    private Hashtable applyToInstNames = new Hashtable();
    /**
     * Identities in the order they were first registered. removeApplyTo drops an identity from all
     * three collections at once.
     */
    private List identities = new Vector();
    private SpecialFunction specialFunction;
    private List customizedValueList = new Vector();

    /**
     * constructor. <br/>
     *
     * @param slider boolean
     * @param osfEntryInfo OSFEntryInfo
     */
    public FilterControlInfo(boolean slider, OSFEntryInfo osfEntryInfo) {
        this.slider = slider;
        this.osfEntryList.add(osfEntryInfo);
    }

    /**
     * constructor. <br/>
     *
     * @param slider boolean
     * @param osfEntryList OSFEntryInfo
     */
    public FilterControlInfo(boolean slider, List osfEntryList) {
        this.slider = slider;
        this.osfEntryList.addAll(osfEntryList);
    }

    /**
     * get. <br/>
     *
     * @return boolean
     */
    public boolean isSlider() {
        return slider;
    }

    /**
     * set. <br/>
     *
     * @param type int
     */
    public void setSliderType(int type) {
        // A selector keeps no slider type, so the call is silently dropped.
        if (slider) {
            setPropertyValue("SliderType", Integer.valueOf(type), String
                    .valueOf(type));
        }
    }

    /**
     * get. <br/>
     *
     * @return int
     */
    public int getSliderType() {
        // Returns -1 for a selector. For a slider, the type must have been set and must read as an
        // integer, or parseInt throws NumberFormatException.
        if (slider) {
            return Integer.parseInt(getPropertyValue("SliderType")
                    .toUnitString());
        }
        return -1;
    }

    /**
     * append. <br/>
     *
     * @param osfEntryInfo OSFEntryInfo
     */
    public void appendOSFEntry(OSFEntryInfo osfEntryInfo) {
        osfEntryList.add(osfEntryInfo);
    }

    /**
     * remove. <br/>
     *
     * @param osfEntryInfo OSFEntryInfo
     */
    public void removeOSFEntry(OSFEntryInfo osfEntryInfo) {
        osfEntryList.remove(osfEntryInfo);
    }

    /**
     * get. <br/>
     *
     * @return List
     */
    public List getOSFEntryList() {
        // Returns the live list, so edits by the caller change this info directly.
        return osfEntryList;
    }

    /**
     * set. <br/>
     *
     * @param osfEntryList List
     */
    public void setOSFEntryList(List osfEntryList) {
        // A filter control always keeps at least one entry. Null or empty input is rejected before
        // the current list is replaced.
        if (osfEntryList == null || osfEntryList.isEmpty()) {
            throw new IllegalArgumentException("Empty OSFEntry List");
        }
        this.osfEntryList = new Vector();
        if (osfEntryList != null) {
            this.osfEntryList.addAll(osfEntryList);
        }
    }

    /**
     * remove. <br/>
     *
     * @param applyToIdentity String
     */
    public void removeApplyTo(String applyToIdentity) {
        identities.remove(applyToIdentity);
        applyToInstNames.remove(applyToIdentity);
        applyToAll.remove(applyToIdentity);
    }

    // set applyto all
    /**
     * set. <br/>
     *
     * @param applyToIdentity String
     */
    public void setApplyToAll(String applyToIdentity) {
        // The identity is already in instance-name mode. Its names are dropped and it switches to
        // apply-to-all; it is already listed in identities, so it is not added again.
        if (((List) applyToInstNames.get(applyToIdentity)) == null) {
            applyToAll.put(applyToIdentity, Boolean.TRUE);
            if (!identities.contains(applyToIdentity)) {
                identities.add(applyToIdentity);
            }
        } else {
            applyToInstNames.remove(applyToIdentity);
            applyToAll.put(applyToIdentity, Boolean.TRUE);
        }
    }

    /**
     * is. <br/>
     *
     * @param applyToIdentity String
     * @return boolean ()
     */
    public boolean isApplyToAll(String applyToIdentity) {
        Boolean b = (Boolean) applyToAll.get(applyToIdentity);
        if (b == null) {
            return false;
        } else {
            return b.booleanValue();
        }
    }

    // ===================================================
    // =====
    // ===== add instnames as below are "normal" mode
    // =====
    // ===================================================

    /**
     * set. <br/>
     *
     * @param applyToIdentity String
     * @param instNames List
     */
    public void setApplyToInstNames(String applyToIdentity, List instNames) {
        // Switching to instance-name mode clears any apply-to-all flag for the identity.
        Boolean b = (Boolean) applyToAll.get(applyToIdentity);
        if (b != null && b.booleanValue()) { // in "applyToAll" mode
            applyToAll.remove(applyToIdentity);
        }

        if (((List) applyToInstNames.get(applyToIdentity)) == null) {
            // Stores a copy of instNames, so the caller may reuse its list. A null list throws
            // NullPointerException here.
            applyToInstNames.put(applyToIdentity, new Vector(instNames));
            if (!identities.contains(applyToIdentity)) {
                identities.add(applyToIdentity);
            }
        } else {
            applyToInstNames.put(applyToIdentity, new Vector(instNames));
        }
    }

    /**
     * get. <br/>
     *
     * @param applyToIdentity String
     * @return List
     */
    public List getApplyToInstNames(String applyToIdentity) {
        // Identities without names, including apply-to-all ones, get a new empty Vector. Adding to
        // that Vector stores nothing here.
        List ret = (List) applyToInstNames.get(applyToIdentity);
        return ret == null ? new Vector(0) : ret;
    }

    /**
     * get. <br/>
     *
     * @return List
     */
    public List getIdentities() {
        return identities;
    }

    // ===================================================================
    // SpecialFunction
    // ===================================================================
    /**
     * set. <br/>
     *
     * @param specialFunction SpecialFunction
     */
    public void setSpecialFunction(SpecialFunction specialFunction) {
        this.specialFunction = specialFunction;
    }

    /**
     * get. <br/>
     *
     * @return SpecialFunction
     */
    public SpecialFunction getSpecialFunction() {
        return specialFunction;
    }

    // ===================================================================
    // customized value
    // ===================================================================
    /**
     * enable. <br/>
     *
     * @param b boolean
     * @param list List
     */
    public void enableCustomizedValue(boolean b, List list) {
        // The flag is stored even when false. A false call keeps the old value list, but
        // getCustomizedValueList then hides it.
        setPropertyValue("UseCustomValue", Boolean.valueOf(b),
                b ? "true" : "false");
        if (b) {
            customizedValueList.clear();
            customizedValueList.addAll(list);
        }
    }

    /**
     * is. <br/>
     *
     * @return boolean
     */
    public boolean isEnableCusomizedValue() {
        // An unset property gives Boolean.valueOf(null), which is false.
        return Boolean.valueOf((String) getProperty("UseCustomValue"))
                .booleanValue();
    }

    /**
     * get. <br/>
     *
     * @return List
     */
    public List getCustomizedValueList() {
        // Returns null, not an empty list, while custom values are disabled.
        return isEnableCusomizedValue() ? customizedValueList : null;
    }

    // =================================================================
    // format
    // =================================================================
    /**
     * get. <br/>
     *
     * @return String
     */
    public String getFormat() {
        return (String) getProperty("Format");
    }

    /**
     * set. <br/>
     *
     * @param format String
     */
    public void setFormat(String format) {
        setPropertyValue("Format", format, format);
    }

    // ===================================================================

    /**
     * get. <br/>
     *
     * @return String
     */
    public String getArtificialDataType() {
        String result = (String) getProperty("ArtificialDataType");
        // A missing type reads as an empty string, with a trace only at log level 6.
        if (result == null) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "null ArtificialDataType");
            }
            return "";
        }

        return result;
    }

    /**
     * set. <br/>
     *
     * @param artificialDataTypeString String
     */
    public void setArtificialDataType(String artificialDataTypeString) {
        setPropertyValue("ArtificialDataType", artificialDataTypeString,
                artificialDataTypeString);
    }

}
