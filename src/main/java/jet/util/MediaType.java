/*
 * Integer codes for image media types; GIFJPG reuses JPG's value 0, so the two codes are equal.
 */
package jet.util;

public interface MediaType {

    public static final int JPG = 0;
    public static final int GIFJPG = JPG;
    public static final int BITMAP = 1;
    public static final int AUTODETECT = 2;
    public static final int PNG = 3;
    public static final int GIF = 4;
    public static final int UNKNOWN = -100;
	
}
