package jet.report.paragraph.com;

//This class define the value of NStyle
public interface NStyleValue {

    public int getValueType();

    /**
     * ParaStyleValue puts the value type, as an Integer, at index 0 and the string value at index
     * 1.
     */
    public Object[] getValue();

    /**
     * return string value
     */
    public String getStringValue();

    /**
     * set the value
     *
     * @param styleType
     * @param text
     */
    public void setValue(int styleType, String text);

    /**
     * set the value
     *
     * @param styleType
     * @param text      (color:require field value)
     * @param levelNum
     */
    public void setValue(int styleType, String text, int levelNum);

    /**
     * It is named equal, not equals, so hash-based collections and List.contains do not use it.
     */
    public boolean equal(NStyleValue stylevalue);

    /**
     * by style type ,return the value type
     *
     * @param styleType
     */
    public int styleValueType(int styleType);
}
