/*
 * Describes a dimension key built on a date/time special function, passing 2 to the base key
 * description. One constructor turns an integer function code into a SpecFormulaDateTime with a
 * unit picked by the code, benchmark 0, interval 1 and zone offset 0. The other constructor takes
 * a ready SpecFormulaInfo. getSpecialFunction exposes the resulting formula info, and dump logs
 * the function name looked up from the integer code.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.formula.Functions;
import jet.formula.SpecFormulaDateTime;
import jet.formula.SpecFormulaInfo;

public class SpecialFunctionKey extends ADimensionKeyDescription {
    private static String TAG = "SpecialFunctionKey";

    private final SpecFormulaInfo specialFunction;
    private int specialFunctionType;

    public SpecialFunctionKey(String mappingName, int specFunc) throws DSException {
        super(2, mappingName);
        specialFunctionType = specFunc;

        // map the special function type to a date/time unit
        SpecFormulaDateTime sfInfo = new SpecFormulaDateTime();
        // Only the eleven listed codes call setUnit; any other code falls through, so the unit
        // keeps whatever a new SpecFormulaDateTime starts with.
        switch (specFunc) {
            case 0:
                sfInfo.setUnit(13);
                break;
            case 1:
                sfInfo.setUnit(12);
                break;
            case 2:
                sfInfo.setUnit(10);
                break;
            case 10:
                sfInfo.setUnit(5);
                break;
            case 11:
                sfInfo.setUnit(24);
                break;
            case 12:
                sfInfo.setUnit(21);
                break;
            case 13:
                sfInfo.setUnit(2);
                break;
            case 14:
                sfInfo.setUnit(22);
                break;
            case 15:
                sfInfo.setUnit(20);
                break;
            case 16:
                sfInfo.setUnit(1);
                break;
            case 17:
                sfInfo.setUnit(23);
                break;
        }
        // These three settings apply to every code, listed or not.
        sfInfo.setBenchmarkPoint(0L);
        sfInfo.setInterval(1);
        sfInfo.setZoneOffset(0);

        specialFunction = sfInfo;
    }

    public SpecialFunctionKey(String mappingName, SpecFormulaInfo specFunc) throws DSException {
        super(2, mappingName);

        // Stores the given formula as is and leaves specialFunctionType untouched.
        specialFunction = specFunc;
    }

    public SpecFormulaInfo getSpecialFunction() {
        return specialFunction;
    }

    @Override
    public void dump() {
        if (!log.isDebugEnabled())
            return;

        log.debug("Dimension key description(SpecialOrderKey)");
        log.indent(TAG);
        log.debug("specialFunction = " + Functions.getSpecFuncName(specialFunctionType));
        log.deIndent(TAG);
        log.debug("End Dimension key description(SpecialOrderKey)");
    }

    public int getSpecialFunctionType() {
        return specialFunctionType;
    }
}
