/*
 * Holds one style as an index into TYPE_NAME plus a value; names map to indices ignoring case, and
 * two styles match when both the index and the value match.
 */
package jet.report.paragraph.build;

import jet.report.paragraph.com.NStyle;
import jet.report.paragraph.com.NStyleValue;

public class ParaStyle implements NStyle {

    private int styleType;

    private NStyleValue value;

    {
        // the default value
        styleType = 4;
        // The initializer runs before every constructor body, so constructors that take no value
        // keep this Transparent value, and constructors given a type replace the default type 4.
        value = new ParaStyleValue("Transparent", 0, 4);
    }

    public ParaStyle(int styleType) {
        this.styleType = styleType;
    }

    public ParaStyle(String styleName) {
        styleType = nameToType(styleName);
    }

    public ParaStyle(int styleType, NStyleValue value) {
        this.styleType = styleType;
        this.value = value;
    }

    public ParaStyle(String styleName, NStyleValue value) {
        styleType = nameToType(styleName);
        this.value = value;
    }

    public ParaStyle(String styleName, String styleValue, int pairNumber) {
       styleType = nameToType(styleName);
       // Fills the default value object created by the initializer instead of making a new one.
       value.setValue(styleType, styleValue, pairNumber);
    }

    @Override
    public int getStyleType() {
        return styleType;
    }

    @Override
    public String getStyleName() {
        return TYPE_NAME[styleType];
    }

    @Override
    public NStyleValue getValue() {
        return value;
    }

    @Override
    public void setValue(NStyleValue value) {
        this.value = value;
    }

    @Override
    public boolean equal(NStyle other) {
        if (other == null) {
            return false;
        }
        if (other.getStyleType() != getStyleType()) {
            return false;
        }
        if (value.equal(other.getValue())) {
            return true;
        }
        return false;

    }

    @Override
    public String toString(){
        return "(" + TYPE_NAME[styleType] + ":" +
                value + ")";
    }

    @Override
    public int nameToType(String typeName){
        // Matching ignores case; an unknown name gives -1, which getStyleName and toString would
        // then use directly as an index into TYPE_NAME.
        String destName = typeName.toLowerCase();
        for(int i =0; i < TYPE_NAME.length; i++){
            if(destName.compareTo(TYPE_NAME[i].toLowerCase()) == 0 ){
                return i;
            }
        }
        return -1;
    }

}
