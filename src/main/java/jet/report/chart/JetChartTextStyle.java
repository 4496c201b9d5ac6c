/*
 * Holds the text style of a chart element as editable properties named from the parent prefix plus
 * "Text": font name, size and style, rotation, shearing, underline, strikethrough, two special
 * effects and word wrap. A nested pen supplies the text outline and a nested fill pattern supplies
 * the font colour. getChartTextStyle and setChartTextStyle convert to and from a ChartTextStyle.
 * Along the way they map rotation between degrees and radians and shearing between a percentage
 * and a fraction.
 */
package jet.report.chart;

import chart.graphics.ChartTextStyle;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetFontStyle;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.datastream.JetChartPropertyValues;
import jet.report.JRObjectTemplate;

public class JetChartTextStyle extends JetChartElement
{
	public JetFont fontName;
	public JetUnitNumber fontSize;
	public JetFontStyle fontStyle;
	public JetChartPenStyle pen;
	public JetChartFillPattern pattern;	
	public JetNumber rotation;
	public JetNumber shearing;
	public JetEnumeration underline;
	public JetEnumeration strikethrough;
	public JetEnumeration specialEffect1;
	public JetEnumeration specialEffect2;
	public JetBoolean wordWrap;

	public JetChartTextStyle(JetObject p, String parent)
	{
		super(p, parent + "Text");
		
		String prefix2 = prefix;
		fontName = new JetFont(p, prefix2 + "FontName");
		fontSize = new JetUnitNumber(p, prefix2 + "FontSize", JRObjectTemplate.convertSize(12));
		fontStyle = new JetFontStyle(p, prefix2 + "FontStyle");
		// The pen and the pattern are built from this text prefix, so their property names nest
		// under it.
		pen = new JetChartPenStyle(p, prefix2);
		pattern = new JetChartFillPattern(p, prefix2, false);
		rotation = new JetNumber(p, prefix2 + "Rotation");
		shearing = new JetNumber(p, prefix2 + "Shearing");
		underline = new JetEnumeration(p, prefix2 + "Underline", 29);
		strikethrough = new JetEnumeration(p, prefix2 + "Strikethrough", 25);
		specialEffect1 = new JetEnumeration(p, prefix2 + "SpecialEffect1", 22);
		specialEffect2 = new JetEnumeration(p, prefix2 + "SpecialEffect2", 23);
		
		wordWrap = new JetBoolean(p, prefix2 + "WordWrap", false);	
		
		// Defaults are set by label once every enumeration exists.
		underline.set("None");
		strikethrough.set("None");
		
		specialEffect1.set("None");
		specialEffect2.set("None");
	}

	public String getGroupName()
	{
		return "Text";
	}

	public void addToGroup(String group)
	{
		owner.addPropertyToGroup(fontName.getName(), group);
		owner.addPropertyToGroup(fontSize.getName(), group);
		owner.addPropertyToGroup(fontStyle.getName(), group);
		owner.addPropertyToGroup(rotation.getName(), group);
		owner.addPropertyToGroup(shearing.getName(), group);
		owner.addPropertyToGroup(underline.getName(), group);
		owner.addPropertyToGroup(strikethrough.getName(), group);
		owner.addPropertyToGroup(specialEffect1.getName(), group);
		owner.addPropertyToGroup(specialEffect2.getName(), group);
		owner.addPropertyToGroup(wordWrap.getName(), group);

		pen.addToGroup(group);
		// The fill pattern is added through addToGroupExceptImage rather than addToGroup.
		pattern.addToGroupExceptImage(group);
	}

	public ChartTextStyle getChartTextStyle()
	{
		ChartTextStyle f = new ChartTextStyle();

		f.setFontName(fontName.get());
		f.setFontSize(fontSize.intValue());
		f.setFontStyle(fontStyle.intValue());
		f.setUnderline(underline.intValue());
		f.setStrikethrough(strikethrough.intValue());
		// Shearing is stored as a percentage: 25 becomes 0.25f.
		f.setShearing(shearing.intValue() / 100.0f);
		// Degrees become radians: 90 becomes π/2.
		f.setRotation(rotation.doubleValue() * Math.PI / 180.0);
		f.setFontPen(pen.getChartPenStyle());
		// The font colour comes from the fill pattern, not from a plain colour property.
		f.setFontColor(pattern.getChartFillPattern());
		
		// The helper writes the special effect that matches the selected code into f.
		JetChartPropertyValues.setFontSpecialEffect1(f, specialEffect1.intValue());
		JetChartPropertyValues.setFontSpecialEffect2(f, specialEffect2.intValue());
		
		f.setWordWrapper(wordWrap.booleanValue());
		return f;
	}

	public void setChartTextStyle(ChartTextStyle f)
	{
		fontName.set(f.getFontName());
		fontSize.set(f.getFontSize());

		// Integer codes are mapped back to labels through the JetChartPropertyValues lookup
		// tables.
		fontStyle.set((String)JetChartPropertyValues.TEXT_STYLE_INTEGERS.get(new Integer(f.getFontStyle())));

		underline.set((String)JetChartPropertyValues.TEXT_UNDERLINE_INTEGERS.get(new Integer(f.getUnderline())));
		strikethrough.set((String)JetChartPropertyValues.TEXT_STRIKETHROUGH_INTEGERS.get(new Integer(f.getStrikethrough())));
		shearing.set(f.getShearing() * 100.0f);
		// Radians become degrees again, so π/2 is stored as 90.
		rotation.set(f.getRotation() * 180.0 / Math.PI);
		pen.setChartPenStyle(f.getFontPen());
		pattern.setChartFillPattern(f.getFontColor());
		
		specialEffect1.set(JetChartPropertyValues.getFontSpecialEffect1String(f));
		specialEffect2.set(JetChartPropertyValues.getFontSpecialEffect2String(f));
		wordWrap.set(f.getWordWrapper());
	}
}
