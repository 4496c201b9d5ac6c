/*
 * Pairs a GUIText with its body-relative position so that find and select can work on it.
 */
package html;

import java.awt.Point;

class TextInfo
{
	int x, y;
	GUIText text;

	TextInfo(int x, int y, GUIText text)
	{
		this.x=x;
		this.y=y;
		this.text=text;
	}

	int search(String token, boolean wholeWord, boolean matchCase, boolean isUp, int y)
	{
		String diff=matchCase ? text.text : text.text.toLowerCase();
		int len0=diff.length(), len1=token.length();

		// An index of -1 starts the search at the end when searching up, and at the start
		// otherwise.
		if(y==-1)
			y=isUp ? len0-1 : 0;

		for(; y!=-1; y+=isUp ? -1 : 1)
		{
			y= isUp ? diff.lastIndexOf(token, y) : diff.indexOf(token, y);

			// A match must have a space or the string's edge on both sides. If it doesn't, the
			// scan moves one step and searches again, and it returns -1 when nothing is left.
			if(y!=-1 && wholeWord)// lookfor whole words
			{
				if(!(y==0 || diff.charAt(y-1)==' ') ||
					!(y+len1==len0 || diff.charAt(y+len1)==' '))
					continue;
			}
			break;
		}
		return y;
	}

	Point selected(int line1, int line2)
	{
		text.selected(line1, line2);
		return new Point(x+text.selx, y);
	}

    /**
     * Two entries are equal when their texts match, whatever their positions.
     */
    public boolean equals(Object obj)
    { return obj instanceof TextInfo && (this==obj || text.text.equals(((TextInfo)obj).text.text));
	}
}
