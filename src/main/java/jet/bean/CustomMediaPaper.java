/*
 * Names the standard paper sizes a report can be printed on as shared constants, each holding its
 * position in a table of javax.print media size names. getMediaSizeName looks that position up
 * only after isWell has checked it, so DEFAULT maps to no size, and a subclass paper whose
 * position lies outside the table maps to none too. Every paper reports the same Media attribute
 * category.
 */
package jet.bean;

import javax.print.attribute.standard.MediaSizeName;

/**
 * <p>
 * The paper a report is printed on, one of the standard sizes below. DEFAULT leaves the paper to
 * the printer's default media size.
 * </p>
 */
public class CustomMediaPaper extends CustomMedia
{
    //
    // Media category
    private final static String categoryName = "Media";

    /**
     * Media size names by value; value 0 (DEFAULT) has none.
     */
    private static final MediaSizeName[] mediaSizeNames = {
            null,
            MediaSizeName.NA_LETTER,
            MediaSizeName.NA_LEGAL,
            MediaSizeName.EXECUTIVE,
            MediaSizeName.LEDGER,
            MediaSizeName.ISO_A4,
            MediaSizeName.ISO_A3,
            MediaSizeName.ISO_A2,
            MediaSizeName.ISO_A5,
            MediaSizeName.ISO_A6,
            MediaSizeName.ISO_A7,
            MediaSizeName.ISO_A8,
            MediaSizeName.ISO_A9,
            MediaSizeName.ISO_A10,
            MediaSizeName.ISO_A1,
            MediaSizeName.ISO_A0,
            MediaSizeName.ISO_B0,
            MediaSizeName.ISO_B1,
            MediaSizeName.ISO_B2,
            MediaSizeName.ISO_B3,
            MediaSizeName.ISO_B4,
            MediaSizeName.ISO_B5,
            MediaSizeName.ISO_B6,
            MediaSizeName.ISO_B7,
            MediaSizeName.ISO_B8,
            MediaSizeName.ISO_B9,
            MediaSizeName.ISO_B10,
            MediaSizeName.ISO_C0,
            MediaSizeName.ISO_C1,
            MediaSizeName.ISO_C2,
            MediaSizeName.ISO_C3,
            MediaSizeName.ISO_C4,
            MediaSizeName.ISO_C5,
            MediaSizeName.ISO_C6
    };

    /**
     * Each constant's number is its index into mediaSizeNames, so this list must follow the
     * array's order. For example, ISO_A4 is 5 because MediaSizeName.ISO_A4 is the sixth entry. A
     * new size has to be added to both lists at the same position.
     */
    public static final CustomMediaPaper DEFAULT = new CustomMediaPaper(0);
    public static final CustomMediaPaper NA_LETTER = new CustomMediaPaper(1);
    public static final CustomMediaPaper NA_LEGAL = new CustomMediaPaper(2);
    public static final CustomMediaPaper EXECUTIVE = new CustomMediaPaper(3);
    public static final CustomMediaPaper LEDGER = new CustomMediaPaper(4);
    public static final CustomMediaPaper ISO_A4 = new CustomMediaPaper(5);
    public static final CustomMediaPaper ISO_A3 = new CustomMediaPaper(6);
    public static final CustomMediaPaper ISO_A2 = new CustomMediaPaper(7);
    public static final CustomMediaPaper ISO_A5 = new CustomMediaPaper(8);
    public static final CustomMediaPaper ISO_A6 = new CustomMediaPaper(9);
    public static final CustomMediaPaper ISO_A7 = new CustomMediaPaper(10);
    public static final CustomMediaPaper ISO_A8 = new CustomMediaPaper(11);
    public static final CustomMediaPaper ISO_A9 = new CustomMediaPaper(12);
    public static final CustomMediaPaper ISO_A10 = new CustomMediaPaper(13);
    /**
     * ISO_A1 and ISO_A0 come after ISO_A10 here, rather than before A2, because that is where they
     * stand in the array.
     */
    public static final CustomMediaPaper ISO_A1 = new CustomMediaPaper(14);
    public static final CustomMediaPaper ISO_A0 = new CustomMediaPaper(15);
    public static final CustomMediaPaper ISO_B0 = new CustomMediaPaper(16);
    public static final CustomMediaPaper ISO_B1 = new CustomMediaPaper(17);
    public static final CustomMediaPaper ISO_B2 = new CustomMediaPaper(18);
    public static final CustomMediaPaper ISO_B3 = new CustomMediaPaper(19);
    public static final CustomMediaPaper ISO_B4 = new CustomMediaPaper(20);
    public static final CustomMediaPaper ISO_B5 = new CustomMediaPaper(21);
    public static final CustomMediaPaper ISO_B6 = new CustomMediaPaper(22);
    public static final CustomMediaPaper ISO_B7 = new CustomMediaPaper(23);
    public static final CustomMediaPaper ISO_B8 = new CustomMediaPaper(24);
    public static final CustomMediaPaper ISO_B9 = new CustomMediaPaper(25);
    public static final CustomMediaPaper ISO_B10 = new CustomMediaPaper(26);
    public static final CustomMediaPaper ISO_C0 = new CustomMediaPaper(27);
    public static final CustomMediaPaper ISO_C1 = new CustomMediaPaper(28);
    public static final CustomMediaPaper ISO_C2 = new CustomMediaPaper(29);
    public static final CustomMediaPaper ISO_C3 = new CustomMediaPaper(30);
    public static final CustomMediaPaper ISO_C4 = new CustomMediaPaper(31);
    public static final CustomMediaPaper ISO_C5 = new CustomMediaPaper(32);
    /**
     * At 33, ISO_C6 is the last index the array holds.
     */
    public static final CustomMediaPaper ISO_C6 = new CustomMediaPaper(33);

    /**
     * Position in the size table; subclasses for papers outside it set -1.
     */
    protected int value;

    /**
     * Leaves value at 0, so a subclass that sets nothing behaves like DEFAULT and gets no media
     * size name.
     */
    protected CustomMediaPaper()
    {
    }

    protected CustomMediaPaper(int value)
    {
        // Stored without a check; a negative value, or one above 33, makes isWell false.
        this.value = value;
    }

    /**
     * @return true when the paper is one of the standard sizes of this class
     */
    public boolean isWell()
    {
        // The table has 34 entries, at positions 0 to 33. For example, value 33 (ISO_C6) is well,
        // and 34 or -1 is not.
        return value >= 0 && value < mediaSizeNames.length;
    }

    /**
     * @return the media size name of the paper, or null for DEFAULT and papers outside the table
     */
    public MediaSizeName getMediaSizeName()
    {
        // The isWell guard makes an out-of-range value return null instead of throwing.
        return isWell() ? mediaSizeNames[value] : null;
    }

    /**
     * Returns the paper as an Media category.
     */
    public final String getAttributeCategory()
    {
        // The method is final, so no subclass paper can report a category other than this one.
        return CustomMediaPaper.categoryName;
    }
}
