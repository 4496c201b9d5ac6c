/*
 * Answers drawing questions by testing the runtime type of the Graphics and keeps no state.
 */
package jet.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.PrintGraphics;
import java.awt.print.PrinterGraphics;

/**
 * What the running Java offers for drawing.
 */
public class JavaEnv {
	/** Java 2 (Java 2D) is there; always, on the JVMs the product runs on. */
	public static final boolean IS_JAVA2 = true;

	/**
	 * @return true when the graphics draws with Java 2D
	 */
	public static boolean is2D(Graphics g) {
		return g instanceof Graphics2D;
	}

	/**
	 * @return true when the graphics draws on a printer
	 */
	public static boolean isPrinter(Graphics g) {
		// PrinterGraphics marks java.awt.print printing and PrintGraphics the older PrintJob
		// printing; either counts.
		return g instanceof PrinterGraphics || g instanceof PrintGraphics;
	}
}
