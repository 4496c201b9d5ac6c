/*
 * Declares a paragraph style with an integer type, a name and a replaceable NStyleValue, plus
 * comparison.
 */
package jet.report.paragraph.com;

import jet.reportLogic.objectLogic.paragraphLogic.StyleTypeDef;

public interface NStyle extends StyleTypeDef {
    public int getStyleType();

    public String getStyleName();

    public NStyleValue getValue();

    public void setValue(NStyleValue stylevalue);

    public boolean equal(NStyle style);
}
