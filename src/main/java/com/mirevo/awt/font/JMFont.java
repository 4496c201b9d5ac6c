/*
 * Wraps a parsed OpenType font in a java.awt.Font so it can be passed where AWT fonts are
 * expected, forwarding drawing, metrics, widths, names and output to the wrapped JFont. Static
 * loaders parse .ttf files or streams into OpenTypeFont objects and keep them in a process-wide
 * cache keyed by file or instance name. A parallel list of base names keeps a second font with the
 * same base name out of that cache. make loads a file through the cache and builds the wrapper,
 * and unloadAllFonts empties both collections. Resolution comes from an attached environment, else
 * from Unit, and turns the float size into points.
 */
package com.mirevo.awt.font;

import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontHeader;
import com.mirevo.awt.font.truetype.OpenTypeFont;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.util.RAFile;
import jet.util.RandomInputable;
import jet.util.RandomOutputable;

public class JMFont extends Font implements JFont, JFontEnv {
	/**
	 * Maps a file or instance name to its parsed JFont; only fonts whose base name was not already
	 * registered are stored here.
	 */
	private static Hashtable fontCache = new Hashtable(10);
	/**
	 * Base names of the fonts put into fontCache, checked before caching so one base name is
	 * cached once.
	 */
	private static Vector baseNames = new Vector(10);

	JFont impl;
	/**
	 * Starts at 0 from make, and getResolution fills it from Unit on first use when no environment
	 * is attached.
	 */
	int resolution;
	/**
	 * When set, its resolution overrides the wrapper's own.
	 */
	JFontEnv env;
	boolean bValid = true;
	/**
	 * Exact requested size, because the Font superclass only gets it rounded to an int, e.g. 10.6
	 * becomes 11.
	 */
	float size;

	static {
        // Touches GraphicsEnvironment and its family list once at class load; any failure, such as
        // a headless setup, is ignored.
        try {
			Class.forName("java.awt.GraphicsEnvironment");
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            ge.getAvailableFontFamilyNames(); // force class load
        } catch (Exception e) {
        }           
	}

	/**
	 *
	 * @param name String
	 * @param resolution int
	 * @param size float
	 * @param style int
	 * @param impl JFont
	 */
	public JMFont(String name, int resolution, float size, int style, JFont impl) {
		super(name, style, Math.round(size));
		this.resolution = resolution;
		this.impl = impl;
		bValid = true;
		this.size = size;

	}

	@Override
	public void unload(){
	}

	/**
	 * Unloads each cached font before clearing, then drops the base names so the same fonts can be
	 * cached again.
	 */
	public static final void unloadAllFonts(){
		Enumeration enum2 = fontCache.elements();
		while(enum2.hasMoreElements())
			((JFont)enum2.nextElement()).unload();
		fontCache.clear();
		baseNames.removeAllElements();
	}

	/**
	 * Returns the cached font for instanceName or parses ra, returning null if parsing throws. A
	 * font whose base name is already registered is still returned but not cached, so a later call
	 * parses it again.
	 */
	public static final synchronized JFont loadFont(String instanceName, RandomInputable ra){
		JFont font = (JFont)fontCache.get(instanceName);
		if(font==null){
			try {
				font = new OpenTypeFont(ra);
				if(!baseNames.contains(font.getBaseName())){
					baseNames.addElement(font.getBaseName());
					fontCache.put(instanceName, font);
				}
			} catch (IOException ex) {
			}
		}
		return font;
	}

	/**
	 * Parses a .ttf file without adding to the cache and closes the file before returning; a
	 * cached name returns the cached font, while any other name or a logged read error yields
	 * null.
	 */
	public static final JFont prepareName(String fileName){
		JFont font = (JFont)fontCache.get(fileName);
		if(font==null && fileName.toLowerCase().endsWith(".ttf")){
			RAFile raFile = null;
			try {
				raFile = new RAFile(fileName, "r");
				font = new OpenTypeFont(raFile, true);
				raFile.close();
			} catch (IOException e) {
				if(JRLog.isError(2))
					JRLog.error(2, e);
			}finally{
				try{
					if (raFile != null) {
						raFile.close();
						raFile = null;
					}
				}catch (IOException e) {
					if(JRLog.isError(2))
						JRLog.error(2, e);
				}
			}
		}
		return font;
	}

	/**
	 * Same caching rule as the stream variant, but only names ending in .ttf, in any letter case,
	 * are opened; any other uncached name yields null.
	 */
	public static final synchronized JFont loadFont(String fileName){
		JFont font = (JFont)fontCache.get(fileName);
		if(font==null && fileName.toLowerCase().endsWith(".ttf")){
			try {
				RAFile raFile = new RAFile(fileName, "r");
				font = new OpenTypeFont(raFile);
				if(!baseNames.contains(font.getBaseName())){
					baseNames.addElement(font.getBaseName());
					fontCache.put(fileName, font);
				}
			} catch (IOException ex) {
			}
		}
		return font;
	}

	/**
	 *
	 * @param font String
	 * @param size float
	 * @return JMFont
	 */
	public static final synchronized JMFont make(String font, float size) {
		// Returns null when the file cannot be loaded; otherwise the wrapper takes the
		// implementation's map font name and style, with resolution 0 so it is resolved on first
		// use.
		JMFont jmfont = null;

		JFont impl = loadFont(font);
		if (impl != null) {

			String mapFont = impl.getMapFontName();
			jmfont = new JMFont(mapFont, 0, size, impl.getStyle(), impl);
		}
		return jmfont;
	}

	/**
	 *
	 * @return JFont
	 */
	public JFont getImplFont() {
		return impl;
	}

	public void setImplFont(JFont font){
		impl = font;
	}

	/**
	 *
	 * @param g Graphics
	 * @param text String
	 * @param x float
	 * @param y float
	 */
	@Override
	public void draw(Graphics g, String text, float x, float y) {
		impl.draw(g, text, x, y);
	}

	/**
	 *
	 * @return FontMetrics
	 */
	@Override
	public FontMetrics getFontMetrics() {
		// Passes this wrapper as the environment so the implementation can read its resolution and
		// point size.
		return impl.getFontMetrics(this);
	}

	/**
	 *
	 * @return JFontHeader
	 */
	@Override
	public JFontHeader getFontHeader() {
		return impl.getFontHeader();
	}

	/**
	 *
	 * @param font JFontEnv
	 */
	@Override
	public void setFontEnv(JFontEnv font) {
		env = font;
	}

	/**
	 *
	 * @param font JFontEnv
	 * @return FontMetrics
	 */
	@Override
	public FontMetrics getFontMetrics(JFontEnv font) {
		return impl.getFontMetrics(font);
	}

	/**
	 *
	 * @return int[]
	 */
	@Override
	public int[] getWidths() {
		return impl.getWidths();
	}

	/**
	 *
	 * @return boolean
	 */
	public boolean isValid() {
		return bValid;

	}

	/**
	 *
	 * @return String
	 */
	@Override
	public String getMapFontName() {
		return impl.getMapFontName();
	}

	@Override
	public boolean isAsiaFont(){
		return impl.isAsiaFont();
	}

	@Override
	public String getPSName(){
		return impl.getPSName();
	}

	@Override
	public String getBaseName(){
		return impl.getBaseName();
	}

	@Override
	public void writeTo(RandomOutputable output) throws IOException {
		impl.writeTo(output);
	}

	/**
	 *
	 * @return int
	 */
	@Override
	public int getResolution() {
		// An attached environment wins and leaves the cached field untouched.
		if (env != null) {
			return env.getResolution();
		}
		if (resolution == 0) {
			resolution = Unit.getResolution();
		}
		return resolution;
	}

	/**
	 *
	 * @return float
	 */
	@Override
	public float getPoints() {
		// Converts device units to points, e.g. size 100 at resolution 144 gives 100 * 72 / 144 =
		// 50.
		double r = 72.d / getResolution();
		return (float) (size * r);
	}


}
