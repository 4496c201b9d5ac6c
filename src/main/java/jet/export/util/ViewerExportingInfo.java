/*
 * Answers ExportingInfo queries for the "viewer" format. A field's render comes straight from the
 * field, and export depends on the "Invisible" property. Font lookups and container begin and end
 * notices for DSContainer, DSBody and DSSubReport all go to one FontToolkit owned by the instance,
 * and clear resets it through its own clear.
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
import jet.util.Propertiable;

public class ViewerExportingInfo implements ExportingInfo
{
	private FontToolkit fontToolkit = new FontToolkit();
	/**
	 * 获取数据域的渲染对象
	 * 
	 * @param field DSField
	 * @return Render
	 */
	public Render getRender(DSField field)
	{
		return field.getRender();
	}

	/**
	 * 是否是文本数据域
	 * 
	 * @param field DSField
	 * @return boolean
	 */
	public boolean isTextField(DSField field)
	{
		// A field with no renderType property counts as text. Otherwise only the values 0 and 4
		// do.
		Propertiable prop = field.getPropertyByName("renderType");
		if(prop != null)
		{
			int type = ((Integer)prop.getObject()).intValue();
			if(type == 0
					|| type == 4)
				return true;
			else
				return false;
		}
		else
			return true;
	}

	/**
	 * obj是否需要导出
	 * 
	 * @param obj JRObjectResult
	 * @return boolean
	 */
	public boolean isExport(JRObjectResult obj)
	{
		// An object is exported unless its "Invisible" property is true.
		Boolean flag = CCUtil.getBooleanPropertyByName(obj, "Invisible");
		return !flag;
	}

	public void clear()
	{
		fontToolkit.clear();
	}

	/**
	 * @param container DSContainer
	 */
	public void handleContainerBegin(DSContainer container)
	{
		fontToolkit.handleContainerBegin(container);
	}

	/**
	 * @param container DSContainer
	 */
	public void handleContainerEnd(DSContainer container)
	{
		fontToolkit.handleContainerEnd(container);
	}

	/**
	 * 获取字体信息
	 * 
	 * @param field DSField
	 * @return FontInfo
	 */
	public FontInfo getFontInfo(DSField field)
	{
		return fontToolkit.getFontInfo(field);
	}

	public FontInfo getFontInfo(DSParagraph paragraph)
	{
		return fontToolkit.getFontInfo(paragraph);
	}

	public FontInfo getFontInfo(DSParagraphText text)
	{
		return fontToolkit.getFontInfo(text);
	}

	public FontInfo getUdoFontInfo(JRVisiableResult text)
	{
		return fontToolkit.getUdoFontInfo(text);
	}

	public FontInfo getFontInfo(DSParameterForm form)
	{
		// Parameter forms go through getUdoFontInfo, the same lookup getUdoFontInfo uses, not the
		// general getFontInfo.
		return fontToolkit.getUdoFontInfo(form);
	}

	public FontInfo getFontInfo(JRVisiableResult field)
	{
		return fontToolkit.getFontInfo(field);
	}

	/**
	 * @param body DSBody
	 */
	public void handleContainerBegin(DSBody body)
	{
		fontToolkit.handleContainerBegin(body);
	}

	/**
	 * @param body DSBody
	 */
	public void handleContainerEnd(DSBody body)
	{
		fontToolkit.handleContainerEnd(body);
	}

	/**
	 * @param sub DSSubReport
	 */
	public void handleContainerBegin(DSSubReport sub)
	{
		fontToolkit.handleContainerBegin(sub);
	}

	/**
	 * @param sub DSSubReport
	 */
	public void handleContainerEnd(DSSubReport sub)
	{
		fontToolkit.handleContainerEnd(sub);
	}

	public String getFormat()
	{
		return "viewer";
	}
}
