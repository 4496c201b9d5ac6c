package jet.bean;

import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;

/**
 * <p>
 * Methods in this class are called to get the MediaprintArea for a given
 * MediaSize, margin and direction.
 * </p>
 * <p>
 * The MediaSize is defined in JetReport, and the units of measurement are the
 * same as those of margin: inchs or mm.
 * <p>
 * <p>
 * The MediaPrintableArea is the rectangular area a Media can be positively
 * printed on before a certain distance off the edge of the Media.
 * </p>
 */
public final class CustomMediaMargin extends CustomMedia
{
    //
    // Orientation constants
    public static final byte PORTRAIT = (byte)0;
    public static final byte LANDSCAPE = (byte)1;
    public static final byte REVERSE_PORTRAIT = (byte)2;
    public static final byte REVERSE_LANDSCAPE = (byte)3;

    /**
     * These equal the MediaSize unit values, so either set of constants can be passed as the unit.
     */
    public static final int INCH = 25400;
    public static final int MM = 1000;

    private float leftMargin;
    private float topMargin;
    private float rightMargin;
    private float bottomMargin;
    private int unit;

    //
    // Media category
    private final static String categoryName = "MediaPrintableArea";

    public CustomMediaMargin(float leftMargin, float topMargin, float rightMargin, float bottomMargin, int unit)
    {
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.rightMargin = rightMargin;
        this.bottomMargin = bottomMargin;

        // Only the unit is checked. Margins are stored as given, negative values included.
        if (unit == MediaSize.MM || unit == MediaSize.INCH)
            this.unit = unit;
        else
            throw new IllegalArgumentException("Argument unit error: must be MM or INCH");
    }

    /**
     * Builds the printable area in the margin unit from the media size and the current
     * orientation.
     */
    public MediaPrintableArea getPrintableArea(MediaSize mediaSize)
    {
        // get the sizes for a given mediaSize in the unit of the margins
        float x = mediaSize.getX(this.getUnit());
        float y = mediaSize.getY(this.getUnit());

        // MediaPrintableArea throws IllegalArgumentException when its origin is negative or its
        // width or height is not positive, which happens when the margins use up the page.
        MediaPrintableArea mediaPrintableArea;

        // Orientation comes from setLandScape. Bytes other than the three named cases are handled
        // like PORTRAIT.
        switch (orientation)
        {
        case LANDSCAPE:
            mediaPrintableArea = new MediaPrintableArea(this.getRightMargin(), this.getTopMargin(),
                    x - this.getRightMargin() - this.getBottomMargin(), y - this.getLeftMargin()
                            - this.getTopMargin(), this.getUnit());
            break;
        case REVERSE_PORTRAIT:
            mediaPrintableArea = new MediaPrintableArea(this.getRightMargin(), this.getBottomMargin(), x
                    - this.getLeftMargin() - this.getRightMargin(), y - this.getTopMargin()
                    - this.getBottomMargin(), this.getUnit());
            break;
        case REVERSE_LANDSCAPE:
            mediaPrintableArea = new MediaPrintableArea(this.getBottomMargin(), this.getLeftMargin(), x
                    - this.getRightMargin() - this.getBottomMargin(), y - this.getLeftMargin() - this.getTopMargin(),
                    this.getUnit());
            break;
        // PORTRAIT falls through to share the default branch.
        case PORTRAIT:

        default:
            mediaPrintableArea = new MediaPrintableArea(this.getLeftMargin(), this.getTopMargin(), x
                    - this.getLeftMargin() - this.getRightMargin(), y - this.getTopMargin() - this.getBottomMargin(),
                    this.getUnit());
        }

        return mediaPrintableArea;
    }

    public final String getAttributeCategory()
    {
        return CustomMediaMargin.categoryName;
    }

    /**
     * Get the leftMargin in MM's or INCH's
     *
     * @return leftMargin in the margin unit
     */
    private float getLeftMargin()
    {
        return this.leftMargin;
    }

    /**
     * Get the topMargin in MM's or INCH's
     *
     * @return topMargin in the margin unit
     */
    private float getTopMargin()
    {
        return this.topMargin;
    }

    /**
     * Get the rightMargin in MM's or INCH's
     *
     * @return rightMargin in the margin unit
     */
    private float getRightMargin()
    {
        return this.rightMargin;
    }

    /**
     * Get the bottomMargin in MM's or INCH's
     *
     * @return bottomMargin in the margin unit
     */
    private float getBottomMargin()
    {
        return this.bottomMargin;
    }

    private int getUnit()
    {
        return this.unit;
    }

    /**
     * Defaults to PORTRAIT. It is initialized at construction even though it is declared after the
     * methods.
     */
    private byte orientation = PORTRAIT;

    /**
     * Takes any of the four orientation constants, not only LANDSCAPE. No range check is made.
     */
    public void setLandScape(byte orientation)
    {
        this.orientation = orientation;
    }
}
