/*
 * Holds the shared state of an RTF cell field: its bounds, four border lines, shadow settings and
 * a buffer of generated RTF. Callers set bounds, borders and shadow first. drawingBorder then
 * appends either one box outline from the subclass or a separate line shape for each visible side,
 * followed by two shadow lines. Every shape goes through one lazily created RtfShape that is reset
 * after each use, so one instance serves all lines. reset empties the buffer and clears the shadow
 * but keeps bounds and borders.
 */
package jet.export.rtf.imp;

import java.awt.Color;
import java.io.IOException;

import jet.export.rtf.api.Field;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.LineInfo;

/**
 * Rtf格式单元格域的基类。
 *
 */
abstract class RtfField extends WriteTool implements Field{
	/**
	 * Generated RTF for this field; subclasses append their own content after the border and
	 * shadow shapes.
	 */
	protected StringBuffer fieldBuf ;

	private boolean border;
	private boolean sameStyle;
	protected LineInfo left ;
	protected LineInfo right ;
	protected LineInfo top ;
	protected LineInfo bottom ;

	protected int x, y, w, h;

	//******* 阴影信息
	private Color shadowColor;
	private boolean drawShadow ;

	protected boolean hasBorder(){
		return border;
	}

	protected boolean isSameStyle(){
		return sameStyle;
	}

	protected RtfShape shape;

	protected GlobalDoc globalDoc;

	RtfField(GlobalDoc doc){
		this.globalDoc = doc;
		reset();
	}

	@Override
	public void reset(){
		fieldBuf = new StringBuffer();
		drawShadow = false;
		shadowColor = null;
	}

	@Override
	public void setBorderInfo(LineInfo l, LineInfo t, LineInfo r, LineInfo b){
		// sameStyle is true only when all four sides compare equal, which lets drawingBorder ask
		// the subclass for one box instead of four lines.
		if((equal(l,t) && equal(l,r) && equal(l,b)))
			sameStyle = true;
		else
			sameStyle = false;
		left = l;
		top = t;
		right = r;
		bottom = b;

		//设置hasBorder状态
		if(left != null && !left.isNoLine()){
			border = true;
		}
		if(!border && top != null && !top.isNoLine()){
			border = true;
		}
		if(!border && right != null && !right.isNoLine()){
			border = true;
		}
		if(!border && bottom != null && !bottom.isNoLine()){
			border = true;
		}
	}

	/**
	 * 根据边框信息和阴影信息在Field中添加相应的shape字符串buffer，
	 * 供编写内容时使用。<br>
	 *@exception IOException
	 */
	protected void drawingBorder() throws IOException{
		if(border){
			if(isSameStyle()){
				drawBoxBorder(left);
			}else{
				drawFourBorder();
			}
			// Each side's LineInfo is reset after it has been written into shape strings.
			if( left != null )
				left.reset();
			if( right != null )
				right.reset();
			if( top != null )
				top.reset();
			if( bottom != null )
				bottom.reset();
		}
		// 画阴影
		if(this.drawShadow){
			drawShadowLines(); // 画阴影
		}
	}

	/**
	 * 画阴影。<br>
	 *@exception IOException
	 */
	private void drawShadowLines() throws IOException{
		// Shadow thickness: both lines are moved inward by this value and drawn at twice its
		// width. For y=0 and h=400, the bottom line sits at y=350 and runs from x to x+w.
		int lineWidth = 50;
		LineInfo privateInfo;
		if(shape == null){
			shape = new RtfShape(globalDoc);
		}
		//画下面的阴影线
		shape.setPosition(x, y + h - lineWidth, x + w,  y + h - lineWidth);
		shape.setType(0);
		// One LineInfo serves both shadow lines; shape.reset is called between them, but the info
		// itself is reused.
		privateInfo = new LineInfo();
		privateInfo.setLineWidth(lineWidth * 2);
		privateInfo.setColor(shadowColor);
		shape.setBorderInfo(privateInfo);
		fieldBuf.append(shape.getContents());
		shape.reset();
		//画右面的阴影线
		shape.setPosition(x + w - lineWidth, y, x + w - lineWidth, y + h);
		shape.setType(0);
		shape.setBorderInfo(privateInfo);
		fieldBuf.append(shape.getContents());
		shape.reset();
	}

	/**
	 * 根据边框的粗细信息画出四条边框。<br>
	 *@exception IOException
	 */
	protected void drawFourBorder() throws IOException{
		if(shape == null){
			shape = new RtfShape(globalDoc);
		}
		if( left != null && !left.isNoLine() ){
			// Each line is moved inward by half its twip width so the stroke stays inside the
			// bounds. For x=100 and a 20-twip left line, dx becomes 110.
			int dx = left.getTwipLineWidth() / 2;
			dx = x + dx;
			shape.setPosition(dx, y, dx, y + h);
			shape.setType(0);
			shape.setBorderInfo(left);
			fieldBuf.append(shape.getContents());
			shape.reset();
		}
		if( top != null && !top.isNoLine()){
			int dy = top.getTwipLineWidth() / 2;
			dy = y + dy;
			shape.setPosition(x, dy, x + w, dy);
			shape.setType(0);
			shape.setBorderInfo(top);
			fieldBuf.append(shape.getContents());
			shape.reset();
		}
		if( right != null && !right.isNoLine() ){
			int dx = right.getTwipLineWidth() / 2;
			dx = x + w - dx;
			shape.setPosition(dx, y, dx, y + h);
			shape.setType(0);
			shape.setBorderInfo(right);
			fieldBuf.append(shape.getContents());
			shape.reset();
		}
		if( bottom != null && !bottom.isNoLine()){
			int dy = bottom.getTwipLineWidth() / 2;
			dy = y + h - dy;
			shape.setPosition(x, dy, x + w, dy);
			shape.setType(0);
			shape.setBorderInfo(bottom);
			fieldBuf.append(shape.getContents());
			shape.reset();
		}
	}

	/**
	 * 根据边框的粗细信息画出周边的边框。<br>
	 *@param info Shape的边框信息
	 *@exception IOException
	 */
	protected abstract void drawBoxBorder(LineInfo info) throws IOException;

	@Override
	public void setBounds(int x, int y, int w, int h){
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	@Override
	public void setHasShadow(boolean has, java.awt.Color color){
		drawShadow = has;
		shadowColor = color;
	}
}
