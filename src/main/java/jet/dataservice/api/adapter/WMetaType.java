/*
 * Flag values for column meta kinds; each is a distinct power of two, so they combine with bitwise
 * OR without overlapping.
 */
package jet.dataservice.api.adapter;

public interface WMetaType {
    public static final int DBFIELD = 0x01;
    public static final int FORMULA = 0x02;
    public static final int SUMMARY = 0x04;
    public static final int SYSTEM = 0x08;
}
