/*
 * Wraps AWT toolkit calls with fallbacks so fonts, blank images, screen size and resolution can be
 * obtained even when no display is usable. The static block touches the toolkit once when the
 * class loads, and each query method catches failures and returns a fixed default.
 */
package jet.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

public class HeadlessHelper {

    static {
        try {
            Toolkit.getDefaultToolkit();
            new Frame();
        } catch (Throwable e) {
        }
    }

    private HeadlessHelper() {
    }

    /**
     * Empty on purpose: calling it forces the class, and so the static block above, to initialize.
     */
    public static void init() {
    }

    public static FontMetrics getFontMetrics(Font font) {
        return Toolkit.getDefaultToolkit().getFontMetrics(font);
    }

    /**
     * Returns an RGB image filled with white; the graphics context is disposed before returning.
     */
    public static Image createImage(int width, int height) {
        Graphics2D g = null;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        g = image.createGraphics();

        g.setColor(Color.white);
        g.fillRect(0, 0, width, height);

        g.dispose();
        return image;

    }

    public static Dimension getScreenSize() {
        try {
            return Toolkit.getDefaultToolkit().getScreenSize();
        } catch (Throwable e) {
            // Falls back to 1280 by 1024 when the toolkit cannot report a screen size.
            return new Dimension(1280, 1024);
        }
    }

    /**
     * Uses the "resolution" system property when it parses to 72 or more. A missing, unparsable or
     * smaller value becomes the toolkit's resolution, and any failure there returns 96. For
     * example, "60" is ignored in favour of the toolkit's value.
     */
    public static int getScreenResolution() {
        try {
            int iResolution = 0;
            try {
                iResolution = Integer.parseInt(System.getProperty("resolution"));
            } catch (Exception e1) {
            }
            if (iResolution < 72) {
                iResolution = Toolkit.getDefaultToolkit().getScreenResolution();
            }
            return iResolution;
        } catch (Throwable e) {
            return 96;
        }

    }

}
