/*
 * Cuts a picture into vertical slices across pages. Each slice is a new JDSPicture with the same
 * template, template index, paragraph-format number and stretch height, starting at the committed
 * offset endY. Slices are stored per page, indexed from the first page split. A dry run stores its
 * slice but does not move endY, so a real call for the same page later replaces it.
 */
package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSPicture;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;

class JDSPicture extends DSPicture implements SplittableDSComponent
{
    public void setTemplate(DSTemplatible t)
    {
        super.setTemplate(t);
        // Whenever a template is set, the stretch height is taken from the template's iNHeight.
        setStretchHeight(((JRObjectTemplate)t).iNHeight);
    }

    private int firstPage = -1;
    private int endY = -1; //偏移量
    private Vector pieces = null;

    /* (non-Javadoc)
     * @see jet.rptengine.SplittableDSComponent#getEndYOfLastPage()
     */
    public int getEndYOfLastPage()
    {
        return this.endY;
    }

    /* (non-Javadoc)
     * @see jet.rptengine.SplittableDSComponent#getSplittedComponentInPage(int)
     */
    public JRVisiableResult getSplittedComponentInPage(int page)
    {
        // Before the first split the whole picture is returned; after it, page minus firstPage
        // picks the stored slice.
        if(firstPage==-1)
            return this;
        return (JRVisiableResult)pieces.elementAt(page-firstPage);
    }

    /* (non-Javadoc)
     * @see jet.rptengine.SplittableDSComponent#split(int, int, boolean)
     */
    public int split(int page, int remainingSpaceY, boolean dryRun) throws UserException
    {
        JDSPicture remainingField = new JDSPicture();
        remainingField.setTextObjParaFmtNO(this.getTextObjParaFmtNO());
        remainingField.setTemplate(this.getTemplate());
        remainingField.setTemplateIndex((short)((JRObjectTemplate)getTemplate()).getTemplateIndex());
        int start = endY;
        if(start == -1)
        {
            firstPage = page;
            start = 0;
            pieces = new Vector();
        }

        remainingField.setStartYPos(start);
        remainingField.setStretchHeight(this.getStretchHeight());
        // The height left is capped by the space offered: a 400-high picture with 250 free gives
        // 0..250, then the next page gives 250..400.
        remainingField.setHeight(Math.min(this.getHeight() - start , remainingSpaceY));
        int endPos = start + remainingField.getHeight();

        if(!dryRun)
            endY = endPos;

        // Overwrites this page's slice when a dry run already stored one.
        if(pieces.size()==page-firstPage+1)
            pieces.setElementAt(remainingField,page-firstPage);
        else
            pieces.addElement(remainingField);
        return endPos;
    }

    public Object clone()
    {
        return dup(new JDSPicture());
    }

    public JDSPicture dup(JDSPicture rf)
    {
        super.dup(rf);
        rf.firstPage = firstPage;
        rf.endY = endY;
        // The cloned vector is new, but its elements are the same slice objects.
        rf.pieces = pieces==null?null:(Vector)pieces.clone();
        return rf;
    }
}
