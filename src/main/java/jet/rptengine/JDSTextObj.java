/*
 * Holds a text result whose lines, and any pictures among its children, can be divided across
 * consecutive pages. The caller invokes split once per page: the first call records the starting
 * page, and later calls resume from the saved line index and end position. Each call builds a new
 * JDSTextObj holding what fits in the given height, stores it in splitParts by page offset, and
 * returns the Y where that page stopped. getSplittedComponentInPage then looks up the part for a
 * page. A dry run measures without copying fields into the part and without moving endYOfLastPage.
 */
package jet.rptengine;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;

/**
 *
 * the DSTextObj extended in JetReports to add support of cross section
 */
public class JDSTextObj extends DSTextObj implements SplittableDSComponent {

	/**
	 * Pictures not yet placed on a page; split removes each one as it is placed wholly.
	 */
	Vector pictures = null;

	/**
	 * add JDSPicture
	 */
	@Override
	public void add(JRObjectResult jrobjectresult) {

		super.add(jrobjectresult);

		if (jrobjectresult instanceof JDSPicture) {
			if (pictures == null) {
				pictures = new Vector();
			}

			pictures.addElement(jrobjectresult);
		}
	}

	// following added for cross section
	private int splitStartPage = -1;
	/**
	 * Stays -1 until a real (non-dry) split has run; the first split call tests it to start a new
	 * sequence.
	 */
	private int endYOfLastPage = -1;
	/**
	 * Index of the next line that split will consider.
	 */
	private int lineIndex = 0;
	/**
	 * Number of lines already copied into parts.
	 */
	private int linesAdded = 0;
	private Vector splitParts = null;

	/**
	 * the y position of the bottom edge of the last line rendered
	 */
	@Override
	public int getEndYOfLastPage()
	{
		return endYOfLastPage;
	}

	@Override
	public JRVisiableResult getSplittedComponentInPage(int pageNum)
	{
		// For example, with splitStartPage 3, page 5 maps to element 2.
		return splitStartPage == -1 ? (JRVisiableResult)this :
			  (JRVisiableResult)splitParts.elementAt(pageNum - splitStartPage);
	}

	/**
	 * split the text object in order to fit into real space of cross section
	 */
	@Override
	public int split(int pageNum, int realAreaHeight, boolean dryRun) throws UserException
	{
		JDSTextObj splittedPart = new JDSTextObj();
		splittedPart.setTemplate(getTemplate());
		splittedPart.setTemplateIndex((short) ((JRObjectTemplate)getTemplate()).getTemplateIndex());
		splittedPart.setStartLine(linesAdded);

		// On the first call the part keeps this object's Y, and measuring starts from 0.
		int lastYPos = endYOfLastPage;
		// the first time called
		if(lastYPos == -1)
		{
			splittedPart.setY(getY());
			splitStartPage = pageNum;
			lastYPos = 0;
			splitParts = new Vector();
		}
		splittedPart.setStartYPos(lastYPos);
		Vector lines = getLines();
		int endYPos;

		// For example, with height 500, lastYPos 200 and area 250, the remaining 300 does not fit,
		// so the cut is at 450.
		if(getHeight() - lastYPos > realAreaHeight)
		{
			int limitedYPos = lastYPos + realAreaHeight;
			while(lineIndex < lines.size())
			{
				Vector line = (Vector)lines.elementAt(lineIndex);
				boolean withinScope = true;
				int minY = -1;
				int maxY = 0;
				for(int i=0; i<line.size(); ++i)
				{
					DSField jdsField = (DSField)line.elementAt(i);
					Rectangle bounds = jdsField.getUnitBounds();
					minY = (minY == -1 ? bounds.y : Math.min(minY, bounds.y));
					maxY = Math.max(maxY, bounds.y + bounds.height);
					// A line fits only if every field's bottom lies strictly above the cut.
					withinScope &= maxY < limitedYPos;
				}

				if(withinScope)
				{
					lastYPos = maxY;
					if(!dryRun)
					{
						for(int i=0; i<line.size(); ++i)
							splittedPart.add((jet.datastream.DSField)line.elementAt(i));
					}
					lineIndex ++;
				}
				else
				{
					// The line that does not fit moves the cut up to its top, so the whole line
					// starts on the next page.
					limitedYPos = Math.min(minY, limitedYPos);
					break;
				}
			}

			if(pictures != null && pictures.size() > 0)
			{
				// The loop iterates over a copy because placed pictures are removed from the
				// original list.
				Vector pics = (Vector)pictures.clone();
				for(int i=0; i<pics.size(); ++i)
				{
					JDSPicture pic = (JDSPicture)pics.elementAt(i);
					// A picture that was already split on an earlier page has an end position
					// other than -1.
					boolean splitted = pic.getEndYOfLastPage() != -1;
					Rectangle bounds = pic.getUnitBounds();
					if(bounds.y + bounds.height < limitedYPos)
					{
						if(!dryRun)
						{
							pictures.removeElement(pic);
							if(splitted)
								pic.split(pageNum, limitedYPos - (splitted ? lastYPos : bounds.y), dryRun);
							splittedPart.add(pic.getSplittedComponentInPage(pageNum));
						}
					}
					else
					{
						// A picture that crosses the cut is split only if it starts at this part's
						// top or was already split; otherwise the cut moves up to its top, so it
						// starts on the next page.
						if(bounds.y == splittedPart.getStartYPos() || splitted)
						{
							if(!dryRun)
							{
								pic.split(pageNum, limitedYPos - (splitted ? lastYPos : bounds.y), dryRun);
								splittedPart.add(pic.getSplittedComponentInPage(pageNum));
							}
						}
						else
							limitedYPos = bounds.y;
					}
				}
			}

			splittedPart.setFinish(false);
			splittedPart.setHeight(limitedYPos - splittedPart.getStartYPos());
			endYPos = limitedYPos;
		}
		else
		{
			if(!dryRun)
			{
				while(lineIndex < lines.size())
				{
					Vector line = (Vector)lines.elementAt(lineIndex);
					for(int i=0; i<line.size(); ++i)
						splittedPart.add((jet.datastream.DSField)line.elementAt(i));
					if(pictures != null && pictures.size() > 0)
					{
						for(int j=0; j<pictures.size(); ++j)
							splittedPart.add((jet.datastream.DSPicture)pictures.elementAt(j));
					}
					lineIndex ++;
				}
			}

			splittedPart.setFinish(true);
			splittedPart.setHeight(getHeight() - lastYPos);
			endYPos = getHeight();
		}

		if(!dryRun)
		{
			// If this part got no lines, the lines that were passed but not copied, for example
			// during dry runs, are added now.
			if(splittedPart.getLines().size() == 0)
			{
				while(linesAdded < lineIndex)
				{
					Vector line = (Vector)lines.elementAt(linesAdded);
					for(int i=0; i<line.size(); ++i)
						splittedPart.add((jet.datastream.DSField)line.elementAt(i));
					linesAdded ++;
				}
			}
			else
				linesAdded = lineIndex;
		}

		if(splittedPart.getHeight() == 0)
			throw new UserException(300011,
				new Object[]{new Integer(lineIndex), new Integer(pageNum)}, null);

		// A repeat call for the same page, such as a real run after a dry run, replaces that
		// page's part; otherwise the part is appended.
		if(splitParts.size() == pageNum - splitStartPage + 1)
			splitParts.setElementAt(splittedPart, pageNum - splitStartPage);
		else
			splitParts.addElement(splittedPart);
		if(!dryRun)
			endYOfLastPage = endYPos;

		// This reduces the part's children to those also found in this object, in this object's
		// order.
		retainChildren(this.getChildren(), splittedPart.getChildren());

		splittedPart.CopyDocParaFormatInfo(this);
		return endYPos;
	}

	/**
	 * Filters retain in place so that it keeps only elements of origin that retain contains,
	 * ordered as in origin.
	 */
	private void retainChildren(Vector origin, Vector retain)
	{
		Vector indeedRetain = new Vector();
		for(Iterator it = origin.iterator(); it.hasNext();)
		{
			JRObjectResult child = (JRObjectResult)it.next();
			if(retain.contains(child))
			{
				indeedRetain.add(child);
			}
		}
		retain.clear();
		retain.addAll(indeedRetain);
	}

    @Override
    public Object clone() {
        return dup(new JDSTextObj());
    }

    public JDSTextObj dup(JDSTextObj obj) {
        super.dup(obj);
        // Vector.clone is shallow, so the copy gets its own lists but shares the picture and part
        // objects.
        obj.pictures = pictures == null ? null : (Vector) pictures.clone();
        obj.splitStartPage = splitStartPage;
        obj.endYOfLastPage = endYOfLastPage;
        obj.lineIndex = lineIndex;
        obj.linesAdded = linesAdded;
        obj.splitParts = splitParts == null ? null : (Vector) splitParts.clone();
        return obj;
    }

}
