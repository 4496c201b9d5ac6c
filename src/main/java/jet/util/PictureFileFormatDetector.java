/*
 * Identifies a picture format from the first bytes of a file and returns the numeric code listed
 * on getPictureFileType.
 */
package jet.util;

public class PictureFileFormatDetector {
	
    /**
     * get picture type: 1 bitmap, 4 gif, 0 jpeg, 3 png, -100 unknown
     */
	public static int getPictureFileType(byte[] head) {
		
        // Stays -100 when nothing matches; head needs at least four bytes unless an earlier test
        // matches.
        int fileType = -100;
        if (head[0] == 0x42 && head[1] == 0x4D)
        {
            fileType = 1;
        }
        else if (head[0] == 0x47 && head[1] == 0x49 &&
                 head[2] == 0x46)
        {
            fileType = 4;
        }

        else if (head[0] == (byte) 0xFF && head[1] == (byte) 216 &&
                 head[2] == (byte) 0xFF && (head[3] & 0xF0) == 0xE0)
        {
            // First JPEG form: the fourth byte's high nibble equals 0xE.
            fileType = 0;
        }
        else if (head[0] == (byte) 0xFF && head[1] == (byte) 216 &&
                 head[2] == (byte) 0xFF && head[3] == (byte) 0xFE)
        {
            // Second JPEG form: the fourth byte is exactly 0xFE.
            fileType = 0;
        }

        else if (head[1] == 0x50 && head[2] == 0x4E &&
                 head[3] == 0x47)
        {
            // The PNG test checks bytes 1 to 3 and ignores byte 0.
            fileType = 3;
        }

        return fileType;
	}
}
