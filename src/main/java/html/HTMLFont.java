/*
 * Describes a font node that resolves its "face" and "size" properties and its style bits into a
 * cached AWT Font. The copy constructor inherits face, size and style from an enclosing font, and
 * getFont maps the size digit to a point size.
 */
package html;

import java.awt.Font;
import java.util.Hashtable;

public class HTMLFont extends HTMLNode{

	public static final int	UNDERLINE	= 0x04;
	public static final int	STRIKE		= 0x08;

	/**
	 * Indexed by size digit minus '1', so size "3" maps to 16 points.
	 */
	static final int[] sizemap = {8,12,16,20,26,36,56};

	/**
	 * Shared by all instances and keyed by face + style + clamped digit, so equal requests reuse
	 * one Font.
	 */
	static final Hashtable fonts = new Hashtable();

	public HTMLFont(){
	}

	public HTMLFont(HTMLFont font,int type,HTMLNode parent){
		super(type,parent);
		if(font!=null){
			style = font.style;
			// When font is null, no properties table is created here.
			properties = new Hashtable();
			properties.put("face",font.properties.get("face"));
			properties.put("size",font.properties.get("size"));
		}
	}

	public Font getFont(){
		String face = (String)properties.get("face");
		// Only the first character counts, so "+2" reads as '+', which is below '1' and clamps to
		// size 1 (8 points).
		char ch = ((String)properties.get("size")).charAt(0);
		if(ch < '1')
			ch = '1';
		else if(ch > '7')
			ch = '7';
		String key = face + style + ch;
		Font font = (Font)fonts.get(key);
		if(font == null){
			// Only the BOLD and ITALIC bits reach the AWT Font. UNDERLINE and STRIKE remain in
			// style and in the cache key.
			font = new Font(face,style&(Font.BOLD|Font.ITALIC),sizemap[ch-'1']);
			fonts.put(key,font);
		}
		return font;
	}

	@Override
	public String toString(){
		String str = super.toString();
		str += " style=";
		boolean f = false;
		if((style&Font.BOLD)==Font.BOLD){
			str += f?"|BOLD":"BOLD"; f=true;
		}
		if((style&Font.ITALIC)==Font.ITALIC){
			str += f?"|ITALIC":"ITALIC";
			f = true;
		}
		if((style&UNDERLINE)==UNDERLINE){
			str += f?"|UNDERLINE":"UNDERLINE";
			f = true;
		}
		if((style&STRIKE)==STRIKE){
			str += f?"|STRIKE":"STRIKE";
			f = true;
		}
		if(!f)
			str += "PLAIN";
		return str;
	}

	int	style;
}
