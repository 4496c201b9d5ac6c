/*
 * Extends the base auto parameter with type code 1 and adds a preferred width and height, which
 * stay -1 when the no-argument constructor is used. Its updateParamInfo overload resets template,
 * display type and position through the base class and then both preferred sizes, so one instance
 * can be refilled and reused; font and display text are set separately.
 */
package jet.va.layoutImpl.autoDealing;

import java.awt.Font;

import jet.va.layout.autoDealing.sizeInfo;
import jet.va.layoutImpl.MiddleLevelTemplate;

public class CellSizeAutoParam extends VAAutoParamImpl implements sizeInfo{
	
	private int preWidth = -1;
	private int preHeight = -1;
	
	private Font font = null;
	private String displayText =null;
	
	/**
	 * construction method
	 */
	public CellSizeAutoParam(){
		super();
		setType((short) 1);
	}
	
	public CellSizeAutoParam(MiddleLevelTemplate template,short displayType, short position,int preWidth,int preHeight)
	{
		super(template, displayType,  position);
		setType((short) 1);
		this.preHeight = preHeight;
		this.preWidth = preWidth;
	}
	public void updateParamInfo(MiddleLevelTemplate template,short displayType,short position,
			int preWidth,int preHeight)
	{
		super.updateParamInfo(template, displayType,  position);
		this.preHeight = preHeight;
		this.preWidth = preWidth;
	}

	@Override
	public int getPreWidth() {
		
		return preWidth;
	}

	@Override
	public int getPreHeight() {
		
		return preHeight;
	}

	@Override
	public Font getFont() {
		
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}
}
