/*
 * Int codes 0 to 2 for detail, page header and page footer.
 */
package jet.datastream;

public interface RecordLocation
{
    static final int DETAIL = 0;
    static final int PAGE_HEADER = 1;
    static final int PAGE_FOOTER = 2;
}
