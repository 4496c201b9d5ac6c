/*
 * Holds one named parameter of an embeddable report object, with a value that is either a plain
 * literal or bound through a formula, a BL value or another object. resetParamValue sets the value
 * from a PropValueInfo and records whether any binding is active in isChangeBy. getParamValue,
 * toString and toJetString all read that flag to pick the literal or the bound source. The static
 * index map numbers the three properties of a parameter from zero.
 */
package jet.report.ole;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.icontrols.PropValueInfo;
import jet.naming.PropertyNames;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptOLEParam extends JetRptObject {

    private JetString paramName = null;
    private JetString paramValue = null;
    private JetBoolean isChangeBy = null;

    public JetRptOLEParam() {
        super();
        // This runs before the three properties below are created, so it does not remove them.
        this.removePropertiesAndGroups();

        paramName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.ParamName), "");
        paramValue = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.ParamValue), "");
        isChangeBy = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.IsChangeBy), false);

        // Only the value may be bound to another source. The name and the binding flag stay
        // literal.
        paramName.setCanChangeByOthers(false);
        isChangeBy.setCanChangeByOthers(false);

    }

    public JetRptOLEParam(String _paramname, PropValueInfo changeByInfo) {
        this();
        paramName.set(_paramname);
        // isChangeBy is recomputed here, so it matches the value set by the factory logic.
        resetParamValue(changeByInfo);
    }

    public String getParamName() {
        return paramName.get();
    }

    public Object getParamValue() {
        // When there is a binding, the formula source is checked first, then BL, and the
        // changed-by object is the fallback.
        if (!isChangeBy.get())
            return paramValue.getObject();

        if (this.paramValue.isChagneByFmtt())
            return paramValue.getChangeByFmtt();

        if (this.paramValue.isChangeByBL())
            return paramValue.getChangeByBL();

        return paramValue.getChangeByObject();
    }

    public void resetParamValue(PropValueInfo changeByInfo) {
        ObjectLogicFactory.getBasicComponentLogic().setJetPropertyValue(paramValue, changeByInfo);
        isChangeBy.set(paramValue.isChagneByFmtt() || paramValue.isChangeByBL() || paramValue.isChangeByOther());
    }

    public boolean getIsChangeBy() {
        return isChangeBy.get();
    }

    public String getInstancePrefix() {
        return "OLEParameter";
    }
    
    public boolean canBeBrowse(){
        return false;
    }

    /**
     * The output is the name, a colon, a tag and the value. For example, an unbound Loop set to
     * true gives "Loop:[N]true", and a formula binding gives an [F] tag. A bound value with none
     * of the three flags set gets no tag.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(getParamName()).append(":");
        if (isChangeBy.booleanValue()) {
            if (paramValue.isChagneByFmtt()) {
                builder.append("[F]");
            } else if (paramValue.isChangeByBL()) {
                builder.append("[B]");
            } else if (paramValue.isChangeByOther()) {
                builder.append("[O]");
            }
        } else {
            builder.append("[N]");
        }
        builder.append(getParamValue());
        String rst = builder.toString();
        builder.setLength(0);
        builder = null;
        return rst;
    }

    public JetString toJetString() {
        // The new JetString has no owner, and its name is the parameter name. With a binding, all
        // three bound sources are copied. Without one, only the plain value is copied.
        JetString rst = new JetString(null, paramName.get(), "");
        if (isChangeBy.get()) {
            rst.setChangeByObject(paramValue.getChangeByObject(), paramValue.getChangeByOtherType());
            rst.setChangeByBL(paramValue.getChangeByBL(), paramValue.getChangeByBLType());
            rst.setChangeByFmtt(paramValue.getChangeByFmtt());
        } else {
            rst.setObject(paramValue.getObject());
        }
        return rst;
    }

    private static HashMap indecialMapCache = null;

    public HashMap getIndecialMap() {
        if (JetRptOLEParam.indecialMapCache == null) {
            synchronized (this.getClass()) {
                if (JetRptOLEParam.indecialMapCache == null) {
                    HashMap indecialMap = new HashMap();
                    // Numbering starts at 0 and does not build on the superclass map: IsChangeBy
                    // is 0, ParamName 1 and ParamValue 2.
                    int startIndex = 0;
                    indecialMap.put("IsChangeBy", startIndex++);
                    indecialMap.put("ParamName", startIndex++);
                    indecialMap.put("ParamValue", startIndex++);
                    JetRptOLEParam.indecialMapCache = indecialMap;
                }
            }
        }
        return JetRptOLEParam.indecialMapCache;
    }
}
