/*
 * Contract for the lookups an exporter makes while walking a result: the render and font to use
 * for an object, whether a field is text, whether an object is exported, begin and end
 * notifications around containers, plus clear and the format string.
 */
package jet.export.util;

import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;

public interface ExportingInfo {
	
	public Render getRender(DSField field);
	
	public boolean isTextField(DSField field);
	
	
	boolean isExport(JRObjectResult dsobj);
	
    public void clear();
    
    /**
     * Overloads are chosen by static type, so a body or subreport passed as a DSContainer reaches
     * this overload.
     */
    public void handleContainerBegin(DSContainer object);

    public void handleContainerEnd(DSContainer object);
    
    void handleContainerBegin(DSBody ds);

    void handleContainerEnd(DSBody ds);

    void handleContainerBegin(DSSubReport subReport);

    void handleContainerEnd(DSSubReport subReport);
    

	public FontInfo getFontInfo(DSField field);


	public FontInfo getFontInfo(DSParagraph text);

	public FontInfo getFontInfo(DSParagraphText text);
	
	/**
	 * UDO font info
	 * @param obj
	 * @return
	 */
	public FontInfo getUdoFontInfo(JRVisiableResult obj);
	
	public FontInfo getFontInfo(DSParameterForm pojoParameterForm);
	

	public FontInfo getFontInfo(JRVisiableResult obj);
	
	public String getFormat();
}
