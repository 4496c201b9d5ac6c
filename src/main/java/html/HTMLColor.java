/*
 * Holds the sixteen basic named colors as shared AWT constants and turns a color string into a
 * Color. A string is first looked up by name in a static table, and if that fails and it starts
 * with '#', the rest is parsed as hexadecimal RGB. The static factory wraps the result in an
 * instance, and the static getColor returns the bare Color.
 */
package html;

import java.awt.Color;
import java.util.Hashtable;

public class HTMLColor {

	public static final Color	Black	= new Color(0x000000);
	public static final Color	Silver	= new Color(0xc0c0c0);
	public static final Color	Gray	= new Color(0x808080);
	public static final Color	White	= new Color(0xffffff);
	public static final Color	Maroon	= new Color(0x800000);
	public static final Color	Red	= new Color(0xff0000);
	public static final Color	Purple	= new Color(0x800080);
	public static final Color	Fuchsia	= new Color(0xff00ff);
	public static final Color	Green	= new Color(0x008000);
	public static final Color	Lime	= new Color(0x00ff00);
	public static final Color	Olive	= new Color(0x808000);
	public static final Color	Yellow	= new Color(0xffff00);
	public static final Color	Navy	= new Color(0x000080);
	public static final Color	Blue	= new Color(0x0000ff);
	public static final Color	Teal	= new Color(0x008080);
	public static final Color	Aqua	= new Color(0x00ffff);


	/**
	 * Keys are lower-case names, and the lookup is case-sensitive, so "Red" misses and falls
	 * through to the '#' check.
	 */
	private static final Hashtable NAMED_COLORS = new Hashtable();
	static{
		NAMED_COLORS.put("black",Black);
		NAMED_COLORS.put("silver",Silver);
		NAMED_COLORS.put("gray",Gray);
		NAMED_COLORS.put("white",White);
		NAMED_COLORS.put("maroon",Maroon);
		NAMED_COLORS.put("red",Red);
		NAMED_COLORS.put("purple",Purple);
		NAMED_COLORS.put("fuchsia",Fuchsia);
		NAMED_COLORS.put("green",Green);
		NAMED_COLORS.put("lime",Lime);
		NAMED_COLORS.put("olive",Olive);
		NAMED_COLORS.put("yellow",Yellow);
		NAMED_COLORS.put("navy",Navy);
		NAMED_COLORS.put("blue",Blue);
		NAMED_COLORS.put("teal",Teal);
		NAMED_COLORS.put("aqua",Aqua);
	}


	/**
	 * Always returns an instance, whose color stays null for an unknown name without '#'. A null
	 * name throws NullPointerException from Hashtable.get, and an empty name throws from
	 * charAt(0).
	 */
	public static HTMLColor create(String name){
		HTMLColor color = new HTMLColor();
		color.color = (Color)NAMED_COLORS.get(name);
		if(color.color==null){
			if(name.charAt(0)=='#'){
				// Parses the digits after '#' in base 16, so "#ff8000" gives 0xff8000: red 255,
				// green 128, blue 0. Non-hex digits throw NumberFormatException.
				color.color = new Color(Integer.parseInt(name.substring(1),16));
			}
		}
		return color;
	}

	public static Color getColor(String name){
		// Unlike create, a null name returns null instead of throwing.
		Color color = (name==null)?null:(Color)NAMED_COLORS.get(name);
		if(color == null){
			if(name!=null)
				if(name.charAt(0)=='#'){
					color = new Color(Integer.parseInt(name.substring(1),16));
				}
		}
		return color;
	}

	public Color getColor(){
		return color;
	}

	Color	color;
}
