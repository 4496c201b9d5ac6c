/*
 * Chart type enumeration property that translates legacy type names to their 3D counterparts when
 * it is set from a string. The static alias table is built once per class load and is only read
 * afterwards.
 */
package jet.report;

import java.util.Hashtable;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;

public class JetChartTypeEnumeration extends JetEnumeration {
    public boolean runtime = false;
    private static Hashtable typeAliases = null;

    static {
        typeAliases = new Hashtable();
        typeAliases.put("BarArray","3DBarArray");
        typeAliases.put("SideBySideBar","3DBarSideBySide");
        typeAliases.put("StackedBar","3DBarStack");
        typeAliases.put("BenchBarArray","3DBenchArray");
        typeAliases.put("BenchBar","3DBenchSideBySide");
        typeAliases.put("StackedBenchBar","3DBenchStack");
        typeAliases.put("Lines", "3DLineArray");
        typeAliases.put("Area","3DAreaStack");
        typeAliases.put("Pies","3DPieSideBySide");
    }

    JetChartTypeEnumeration() {
    }

    JetChartTypeEnumeration(JetObject calling, String PropName) {
        super(calling, PropName);
    }

    /**
     * Aliased names are translated, e.g. "Lines" becomes "3DLineArray"; any name not in the table,
     * including the 3D names themselves, passes through unchanged.
     */
    public void setValue(String str) {
        String realValue = (String) typeAliases.get(str);
        if (realValue != null){
            super.setValue(realValue);
        }else{
            super.setValue(str);
        }
    }

    /**
     * Object values bypass the alias table and go straight to the superclass.
     */
    public void setValue(Object value) {
        super.setValue(value);
    }
}
