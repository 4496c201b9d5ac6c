package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.DSArea;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRank;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.export.util.URLEncoder;
import jet.util.JRInterruptedException;
import jet.util.MessageDigestMaker;

/** Exports report results to HTML. */
public class HtmlExporter extends AbstractExporter {
				
	protected List                              _rstFileList = new ArrayList();
	protected Map                               _imgPool = new HashMap();
	protected HtmlParameter                     _params; //配置参数
	protected List                              _drillDownPagesOfCurrentPage = new ArrayList();
	protected int                               _currentProcessPageCount = 0;
	protected int                               _pageNum = 0;
	
	protected MessageDigestMaker imgKeyMaker = new MessageDigestMaker();
	protected CommEnumeration _ce;

	ImageEngine imageEngine;

	private long runningTotal = 0;


	private int fileIndex = 0;

	public String _commid = "";
     private static String[] letterCodes={"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z","aa","bb","cc"};

	private int stateIndex = 0;

	protected int comPageCount = 0;

	private String currentId = "t0";
	private int cacheCount = 0;

	private int lastIndex = -1;

	/**
	 * Only the title rectangle, converted to pixels, and the TitleBackground colour are set. The
	 * returned style is always empty.
	 */
	protected String setRect(DSParameterForm form, ExpRect rect, boolean hasBackGround, boolean hasBorder) {
			String style = "";
			
			Rectangle r = new Rectangle(
					convertUnitToPixel(form.getTitleRec().x),
					convertUnitToPixel(form.getTitleRec().y),
					 convertUnitToPixel(form.getTitleRec().width),
					 convertUnitToPixel(form.getTitleRec().height));
			rect.setRect(r.x,(int)r.getY(),(int)r.getWidth(),(int)r.getHeight());


			rect.setBgColor(getColorPropertyByName(form, "TitleBackground"));
			return style;
	}

	protected Rectangle getPixelBounds(JRVisiableResult visiableResult){
				return visiableResult.getBounds();
	}

	/**
	 * Computes the pixel box relative to the parent's inner edge by taking off the parent's left
	 * and top border widths. Returns inline style text holding a formula-driven background and the
	 * borders.
	 */
	protected String setRect(JRVisiableResult result, ExpRect rect, boolean hasBackGround,
			boolean hasBorder) {
		String style = "";
		int xPlus = 0, yPlus = 0;
		if (result.getParent() instanceof JRVisiableResult) {
			xPlus = getLeftBorderWidth((JRVisiableResult) result.getParent());
			yPlus = getTopBorderWidth((JRVisiableResult) result.getParent());
		}

		int hasShadow = 0;

		// The shadow strip is taken off the width and height so the box covers only the body.
		if (hasShadow(result))
			hasShadow = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);

		Rectangle r = getPixelBounds(result);

		// inside a crosstab the position is not shifted by the parent's border
		int x = 0, y = 0;
		if (result.getParent() instanceof DSCrossTab) {
			x = (int) r.getX();
			y = getY(result);
		} else {
			x = (int) r.getX() - xPlus;
			y = getY(result) - yPlus;
		}

		// In table or 508 output a crosstab cell is placed relative to its grid background, whose
		// bounds are in report units.
		if (result instanceof DSCTField) {
			if (this._params.isUseHtmlTable() || this._params.isSect508Html()) {
				Rectangle p = ((DSCTField) result).getParentGridInfo().bgRect
						.getBounds();
				x -= convertUnitToPixel((int) p.getX());
				y -= convertUnitToPixel((int) p.getY());
			}
		}
		int h = (int) r.getHeight() - hasShadow;
		int w = 0;

		// A section reuses the width recorded for the last table, and -1 means no table has been
		// seen. It is read before the DSTable update below, so the recorded width applies to later
		// results.
		if (result instanceof DSSection && _oldTableWidth != -1) {
			w = _oldTableWidth;
		} else {
			w = (int) r.getWidth() - hasShadow;
		}

		// Rows and table objects take their own height, converted from units, with no shadow taken
		// off.
		if (result instanceof DSTableRow || result instanceof DSTableObject) {
			h = convertUnitToPixel(result.getHeight());
		}
		rect.setRect(x, y, w, h);

		if (result instanceof DSTable) {
			_oldTableWidth = (int) r.getWidth() - hasShadow;
		}

		if (hasBackGround) {

			Color bgColor = getColorPropertyByName(result, "Background");
			// A background set by formula must go inline as a style. Otherwise it is kept on the
			// rect.
			if (CCUtil.isChangeByFormularProperty(result, "Background")) {
				// background-color
				style = HtmlUtil.getHtmlBgColorTags(bgColor);
			} else {
				rect.setBgColor(bgColor);
			}
		}

		// could not output border of crosstab
		if (hasBorder && !(result instanceof DSCrossTab))

			if (style == null) {
				style = setBorderStyle(result, rect).toString();
			} else {
				style += setBorderStyle(result, rect);
			}

		return style;
	}

	Map TopBorderCache = new HashMap();

	/**
	 * Returns the top border width in pixels, cached per template, so results sharing a template
	 * share the value. A null result gives 0, and a line style equal to
	 * ExpLineStyle.borderStyle[0] counts as width 0.
	 */
	protected int getTopBorderWidth(JRVisiableResult r) {
		int width = 0;
		if (r != null) {
			DSTemplatible temp = r.getTemplate();
			if (TopBorderCache.get(temp) == null) {
				ExpRect rect = new ExpRect();
				setBorderStyle(r, rect);
				if (rect.getTopBorder().getLineStyle().equals(
						ExpLineStyle.borderStyle[0])) {
					width = 0;
				} else {
					width = rect.getTopBorder().getLineWidth();
				}

				TopBorderCache.put(temp, new Integer(width));
			} else {
				width = ((Integer) TopBorderCache.get(temp)).intValue();
			}
		}
		return width;
	}

	Map leftBorderCache = new HashMap();

	/**
	 * This is the left-border counterpart of getTopBorderWidth, with its own cache and the same
	 * rules.
	 */
	protected int getLeftBorderWidth(JRVisiableResult r) {
		int width = 0;
		if (r != null) {
			DSTemplatible temp = r.getTemplate();
			if (leftBorderCache.get(temp) == null) {
				ExpRect rect = new ExpRect();
				setBorderStyle(r, rect);
				if (rect.getLeftBorder().getLineStyle().equals(
						ExpLineStyle.borderStyle[0])) {
					width = 0;
				} else {
					width = rect.getLeftBorder().getLineWidth();
				}

				leftBorderCache.put(temp, new Integer(width));
			} else {
				width = ((Integer) leftBorderCache.get(temp)).intValue();
			}
		}
		return width;
	}

	Map groupValues = new HashMap();
	
	int _oldTableWidth = -1;
	
	class DrillDownPage {
		DSPage drillDownPage;
		String drillDownName;
		int parentPageNumber;
		String anchor;

		DrillDownPage(DSPage page, String name, int num, String anchor) {
			drillDownPage = page;
			drillDownName = name;
			parentPageNumber = num;
			this.anchor = anchor;
		}
	}

	private ArrayList itemList = new ArrayList();
	private Render currentRender;
	
	protected boolean exportFieldLink(DSField f)
			throws JRStopEngineException, IOException {
		if (createUserLink(f))// user defined
		{
			return true;
		}

		if (exportDrillDownLink(f)) {
			return true;
		}

		return false;
	}

	/**
	 * Opens a drill-down link and returns true only when it does. It needs IncludeDrillDownFile, a
	 * true GotoDetail, a section of object type 515 or 518, canBeDrillDown and a _pageNum other
	 * than -1. The <a> tag is left open for the caller to close, and the target page is queued in
	 * _drillDownPagesOfCurrentPage.
	 */
	private boolean exportDrillDownLink(DSField f)
			throws JRStopEngineException, IOException {
		DSSection ai_info = f.getSection();
		if (_params.isIncludeDrillDownFile()
				&& CCUtil.getBooleanPropertyByName(f, "GotoDetail")
				&& ai_info != null) {

			if (ai_info.getObjectType() == 515
					|| ai_info.getObjectType() == 518) {
				if (canBeDrillDown(f)) {
					if (_pageNum != -1) {
						// cache the full group value per section key
						String groupKey = ai_info.getDataStream().getSubIndex()
								+ "_" + this._pageNum + "_"
								+ ai_info.getRecordIndex() + "_" + ai_info.getTemplateIndex();

						String fullGroupValues;
						if (groupValues.get(groupKey) == null) {
							fullGroupValues = getFullGroupValue(
									ai_info,
									getGroupSeparator(0));

							groupValues.put(groupKey, fullGroupValues);
						} else {
							fullGroupValues = groupValues.get(groupKey).toString();
						}
						
						// The same name becomes both the anchor and the base of the detail file
						// name, so equal group values under one _commid share both.
						String name = HtmlUtil
								.escapeFileName(fullGroupValues) + _commid;

						int idx = ai_info.getDataStream().getSubIndex();
						
						// The page index is made relative to comPageCount. BranchIdx must hold an
						// Integer or the cast fails.
						DSPage dsPage = _commu.getDrillDownPage(
								idx,
								_currentProcessPageCount - comPageCount,
								ai_info.getRecordIndex(), ai_info.getTemplateIndex(),
								((Integer)(ai_info.getTemplate().getPropertyByName("BranchIdx").getObject())).intValue(),
								ai_info);

						DrillDownPage page = new DrillDownPage(dsPage, toDrillDownFileName(name)
								, _pageNum, name);
						this.writeHtmlTag("<a name=\"" + page.anchor
								+ "\">&nbsp" + "</a>");
						this.writeHtmlTag("<a href=\"" + getDrillDetailUrl(page) + "\" ");
						writeLinkAttributes(f);
						
						if(this._params.isOnlyExportHtmlBody()){// open the detail in a new window
							this.writeHtmlTag(" target=\"_blank\"");
						}
						
						this.writeHtmlTag(">");
						
						_drillDownPagesOfCurrentPage.add(page);
						
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * The URI is prefixed verbatim with no separator added, so "rpt/" and "a.html" give
	 * "rpt/a.html". A null or empty URI gives the bare name.
	 */
	protected String getDrillDetailUrl(DrillDownPage page) {
		String uri = _params.getURI();
		
		if(uri != null && uri.length() != 0)
			return (uri + page.drillDownName);
		
		return page.drillDownName;
	}

	/**
	 * Opens a user-defined link and returns true when an <a> tag was left open. A missing
	 * EnableHyperlinkOnHTML property means links are enabled. A linked report page is reached by
	 * anchor in single-file output and by file name in multi-file output.
	 */
	protected boolean createUserLink(JRVisiableResult re)
			throws JRStopEngineException, IOException {
		boolean isMailLink = true;
		if(re.getPropertyByName("EnableHyperlinkOnHTML")!=null){
			// The property value must be a Boolean, since it is unboxed here.
			isMailLink = (Boolean)re.getPropertyByName("EnableHyperlinkOnHTML").getObject();
		}
		boolean hasRef = false;

		if (isMailLink) {
			int linkDest = -1;
			int threadIndex = -1;

			if (_ce != null) {
				threadIndex = getLinkedPageIndex(_ce
									.getCurrentCommunicator(), re);
			}

			if (threadIndex != -1) {
				int pageNum = threadIndex + comPageCount;				

				if (!_params.IsExportToMultiFiles()) {
					this
							.writeHtmlTag("<a href=\"#"
									+ this.getAnchorNameOfPage(pageNum) + "\"");
				} else {
					this.writeHtmlTag("<a href=\"" + getPageFileName(pageNum)
							+ "\"");
				}
				hasRef = true;
			} else if (re.getLinkComm() == -1) { // hyperlink
				String str = null;
				str = (_ce == null) ? null
						:_ce.getCurrentCommunicator().getLinkedInfo(re
								.getLinkCondition());

				if (str != null) {
					// If the encoding is unsupported, listeners are told and the unencoded string
					// is still written, escaped.
					try {
						str = URLEncoder.encode(str, URLEncoder.getSystemURLEncoding());
					} catch (UnsupportedEncodingException e){
						if (listeners != null) {
							for (int i = 0; i < listeners.length; i++) {								
								listeners[i].noteError(Thread
										.currentThread(), e, 1, "");
							}
						}
					}
					this.writeHtmlTag("<a href=\"" + escapeAttribute(str) + "\" target=\"" //$NON-NLS-1$
							+ HtmlConstant.LINKTAGET[CCUtil.getIntPropertyByName(re,
									"LinkURLTargetFrame")] + "\"");

					hasRef = true;
				}
			}

			if (hasRef) {
				writeLinkAttributes(re);
				writeHtmlTag(">");
			}
		}

		return hasRef;
	}

	/**
	 * Escapes the five characters that can end or break a quoted attribute, so a"b becomes
	 * a&quot;b. The string must not be null.
	 */
	private static String escapeAttribute(String s)
	{
		StringBuffer buf = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': buf.append("&amp;"); break;
			case '<': buf.append("&lt;"); break;
			case '>': buf.append("&gt;"); break;
			case '"': buf.append("&quot;"); break;
			case '\'': buf.append("&#39;"); break;
			default: buf.append(c);
			}
		}
		return buf.toString();
	}

	private  void writeLinkAttributes(JRVisiableResult result) throws IOException
	{
		this.writeHtmlTag(getLinkAttributes(result));
	}
	
	/**
	 * HrefLang always comes first. Fields, areas and pictures use the External* properties, and
	 * other results use Title, Accesskey and TabIndex.
	 */
	private String getLinkAttributes(JRVisiableResult dim)
	{
		StringBuffer buf = new StringBuffer(100);
	    
	    buf.append(getAttributeString(dim, "HrefLang"));
		
	    if(dim instanceof DSField || dim instanceof DSArea || dim instanceof DSPicture) {
	    	buf.append(getAttributeString(dim, "ExternalTitle"));
	    	buf.append(getAttributeString(dim, "ExternalAccessKey"));
	    	buf.append(getAttributeString(dim, "ExternalTabIndex"));
	    } else {
	    	buf.append(getAttributeString(dim, "Title"));
	    	buf.append(getAttributeString(dim, "Accesskey"));
	    	buf.append(getAttributeString(dim, "TabIndex"));
	    }
		
		return buf.toString();
	}	

	/** The image keeps its actual size*/
  public static final int SCALINGMODE_ACTUALSIZE = 0;
  /** The image fit window*/
  public static final int SCALINGMODE_FITIMAGE = 1;
  /** The image fit window's width*/
  public static final int SCALINGMODE_FITWIDTH = 2;
  /** The image fit window's height*/
  public static final int SCALINGMODE_FITHEIGHT = 3;
  /** The image takes the window's size*/
  public static final int SCALINGMODE_CUSTOMSIZE = 4;
  /** Image keep its original size*/
  public static final int SCALINGMODE_ORIGINALSIZE = 5;

	  /**
	   * Get outside width and height
	   * @param windowWidth		window width
	   * @param windowHeight		window height
	   * @param imageWidth		image width
	   * @param imageHeight		image height
	   * @param mode			display mode, one of the SCALINGMODE_ constants
	   * @param initialScaleFactor the largest zoom factor to use, ignored when not positive
	   * @return Dimension
	   */
	  public Dimension getScalingSize(int windowWidth, int windowHeight, int imageWidth,
			  int imageHeight, int mode, float initialScaleFactor)
	  {
		  // A zero window side returns the window unchanged, which also avoids dividing by a zero
		  // window height below.
		  if(windowWidth == 0 || windowHeight == 0)
			  return new Dimension(windowWidth, windowHeight);

		  if (mode == SCALINGMODE_ORIGINALSIZE)
			  return new Dimension(imageWidth, imageHeight);
		  
		  if (mode == SCALINGMODE_CUSTOMSIZE)
			  return new Dimension(windowWidth, windowHeight);

		  float aspectRatioForImage = (float) imageWidth / (float) imageHeight;

		  // Picks the axis that constrains. For a window of 200x100 (ratio 2) and an image of
		  // 400x100 (ratio 4), width is fitted: zoom 0.5 gives 200x50.
		  if (mode == SCALINGMODE_FITIMAGE)
			  if (aspectRatioForImage >= (float) windowWidth / (float) windowHeight)
				  mode = SCALINGMODE_FITWIDTH;
			  else
				  mode = SCALINGMODE_FITHEIGHT;

			float zoomFactor = 1.0f;
			switch (mode) {
			case SCALINGMODE_FITHEIGHT:
				zoomFactor = (float) windowHeight / (float) imageHeight;
				// A positive initialScaleFactor caps enlargement. A window height of 300 against
				// an image height of 100 gives zoom 3, capped to 2, so the height becomes 200.
				if ((initialScaleFactor > 0.0f) && (zoomFactor > initialScaleFactor)) {
					zoomFactor = initialScaleFactor;
					windowHeight = (int) (imageHeight * zoomFactor);
				}
				windowWidth = (int) (imageHeight * aspectRatioForImage * zoomFactor);
				break;
			case SCALINGMODE_FITWIDTH:
				zoomFactor = (float) windowWidth / (float) imageWidth;

				if ((initialScaleFactor > 0.0f) && (zoomFactor > initialScaleFactor)) {
					zoomFactor = initialScaleFactor;
					windowWidth = (int) (imageWidth * zoomFactor);
				}
				windowHeight = (int) (imageWidth / aspectRatioForImage * zoomFactor);
				break;
			case SCALINGMODE_ACTUALSIZE:
				windowWidth = imageWidth;
				windowHeight = imageHeight;
				break;
			// Unknown modes fall back to the actual image size.
			default:
				windowWidth = imageWidth;
				windowHeight = imageHeight;
			}

			return new Dimension(windowWidth, windowHeight);
		}


	/**
	 * Scales size in place, unless scale is 1 or not positive, then converts it to units at
	 * scale*96 dpi (1.5 gives 144) and fits the result into maxWidth by maxHeight.
	 */
	public Dimension getScaledSize(Dimension size, int mode, float initialScaleFactor,
									 int maxWidth, int maxHeight, float scale)
	{
		// apply the scale factor
		if (scale != 1.0f && scale > 0.0f) {		

			size.width = (int) (size.width * scale);
			size.height = (int) (size.height * scale);
		}

		int dpi = (int) (scale * 96.0F);
		int w = Unit.convertPixelToUnit(size.width, dpi);
		int h = Unit.convertPixelToUnit(size.height, dpi);

		return getScalingSize(maxWidth, maxHeight, w, h, mode, initialScaleFactor);
		
	}
	
	  /**
	   * A field's link is opened first so the image sits inside it, and it is closed at the end
	   * only if one was opened.
	   */
	  private void exportImageRender(Render render, JRVisiableResult re, int offsetX,int offsetY) throws IOException, JRStopEngineException, OutOfSpaceException
	{
		ImageInfo infoImage = imageEngine.getImage(true, true, render);
		Image image = infoImage.getImage();
		// Type -100 is replaced by 3 before any tag is written.
		if (infoImage.getType() == -100)
		{
			infoImage.setType(3);
		}
		boolean isField = false;
		if (re instanceof DSField)
		{
			isField = exportFieldLink((DSField) re);
		}
				
		String attr = ""; 
		
		String elementBaseAttributes = getElementBaseAttributes(re); //User specified (per data item)
		if (render instanceof RenderRank){
			String alt = ((RenderRank)render).getAlt();
			// Rank alt and title are added only when non-empty, and they are escaped.
			if (alt != null && !alt.equalsIgnoreCase("")) 
				elementBaseAttributes += " alt=\"" + escapeAttribute(alt) + "\"";
			String title = ((RenderRank)render).getImageRankTitle();
			if (title != null && !title.equalsIgnoreCase("")) 
				elementBaseAttributes += " title=\"" + escapeAttribute(title) + "\"";
		} else {
			elementBaseAttributes += getAttributeString(re, "Alt"); 
		}
		
		
		// Check for Section 508 Compatability
		if(_params.isSect508Html())
			elementBaseAttributes += getAttributeString(re, "LongDesc"); 
		
		attr += getNoNullString(CCUtil.getStringPropertyByName(re, "ExternalStyle")); 
		// These renders go in an absolutely placed, clipping div at z-index 2, with the image
		// placed inside it.
		if(render instanceof RenderImageButton || render instanceof RenderRank || render instanceof RenderImage){
			int x = offsetX + convertUnitToPixel(render.getX()) - getLeftBorderWidth(render.getParent());
			int y = offsetY + convertUnitToPixel(render.getY()) - getTopBorderWidth(render.getParent());
			int w = convertUnitToPixel(render.getWidth());
			int h = convertUnitToPixel(render.getHeight());
			
			writeHtmlTag("\n");			
			// A missing or zero-size image still gets a plain div and an img tag.
			if(image != null && image.getWidth(null) > 0 && image.getHeight(null) > 0){
				writeHtmlTag("<div style=\"position:absolute;overflow:hidden;top:"+y+"px;left:"+x+"px;width:"+w+"px;height:"+h+"px;z-index:2;\">");
				writeHtmlTag("\n");			
				
				writeImageTag(image,convertUnitToPixel(infoImage.getX()),convertUnitToPixel(infoImage.getY()),convertUnitToPixel(infoImage.getWidth()),convertUnitToPixel(infoImage.getHeight()),infoImage.getType(),null, attr, null, elementBaseAttributes);	

				writeHtmlTag("\n</div>");				
			}else{
				writeHtmlTag("<div>");
				writeImageTag(null,convertUnitToPixel(infoImage.getX()),convertUnitToPixel(infoImage.getY()),convertUnitToPixel(infoImage.getWidth()),convertUnitToPixel(infoImage.getHeight()),infoImage.getType(),null, attr, null, elementBaseAttributes);	
				writeHtmlTag("\n</div>");							
			}
		}else{				
			Rectangle b =  render.getBounds();			
			writeImageTag(image,convertUnitToPixel(offsetX + (int)b.getX() - getLeftBorderWidth(render.getParent())),convertUnitToPixel(offsetY + (int)b.getY() - getTopBorderWidth(render.getParent())),infoImage.getWidth(),infoImage.getHeight(),infoImage.getType(),null,attr,null,elementBaseAttributes);			
		
		}
		
		if (isField)
		{
			writeHtmlTag("</a>");			
		}
	}

	  private void cacheRender(String name, String key, String attr,
			  boolean flag, int offsetX, int offsetY) throws IOException
	  {
	  }

  /**
   * The key is the image digest unless one is given, and a null image has no key and gets src
   * "nullimagename". An interrupt while hashing is rethrown. Any other failure is reported to
   * listeners and no tag is written.
   */
  private void writeImageTag(Image image, int left, int top, int width, int height,int type, String key, String attr,String wosattr, String elementbase)throws IOException,OutOfSpaceException
  {
    try {
      if (image == null)
        key = null;
      else if (key == null)
        key = imgKeyMaker.generateString(image);
    }
    catch (JRInterruptedException ie) {
      if(JRLog.isError(2)) {
        JRLog.error(2,"html JRInterruptedException", ie);
      }

      throw ie;
    }
    catch (Exception e) {
      if(JRLog.isTrace(2))
      {
        JRLog.error(2,2400105, image);
      }

      if(listeners != null)
        for(int i = 0; i < listeners.length; i++)
          listeners[i].noteError(Thread.currentThread(),e,1,"");
      return;
    }

    // Each distinct key is written to a file once per exporter, named from the page head plus "_"
    // plus the key, and the file is listed in _rstFileList.
    if ((key != null) && (!_imgPool.containsKey(key))) {
      String filename = HtmlUtil.outputImage(getFilenameHead(_currentProcessPageCount) +"_"
                        + key,image, type);
      if(filename != null) {
        _rstFileList.add(filename);

        _imgPool.put(key,HtmlUtil.getFilename(filename));
      }
    }

    writeHtmlTag("<img ");
if (image != null){
     writeHtmlTag("border=\"0\" style=\"position:absolute;top:" + top + "px;left:" + left + "px;");
        if (attr != null) {
          writeHtmlTag(attr);
        }
        // Extra style text is written only when CSS is inlined.
        if (wosattr != null && _params.isWriteCSSInline()){
        	writeHtmlTag(wosattr);
        }
        
        writeHtmlTag("\" ");
        // Width and height are given only for a real image.
        writeHtmlTag("width=\""+width+"px\" height=\""+height+"px\" ");
}else{
    writeHtmlTag("border=\"0\" style=\"position:absolute;top:" + top + "px;left:" + left + "px;");
    if (attr != null) {
      writeHtmlTag(attr);
    }
    if (wosattr != null && _params.isWriteCSSInline()){
    	writeHtmlTag(wosattr);
    }
    
    writeHtmlTag("\" ");
}
    Object filename = null;
    String nullimagename = "nullimagename";
    filename = (key == null) ? nullimagename : (String) _imgPool.get(key);
    writeHtmlTag(" src=\"");
    // In mail mode the image is referenced by content id, and otherwise by the URI prefix plus the
    // file name.
    if(this._params.isForHtmlMail()) {
      writeHtmlTag("cid:"+(String)filename
                   +".mail@sender.example\"");
    }
    else {
    	String uri = _params.getURI();
    	
     	if(uri != null && uri.length() != 0)
     		writeHtmlTag(uri);
     	
      writeHtmlTag((String)filename +"\" ");
    }
    if (elementbase != null) { 
      writeHtmlTag(elementbase);
    }
    writeHtmlTag(" />");

  }
}
