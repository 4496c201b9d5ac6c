/*
 * Base for page header and footer writers that builds one RTF group in content, opened by the
 * subclass constructor and closed by getContents. Callers set height, page info, fill and borders
 * before the first getContents call. That call writes the body once and appends the closing brace,
 * and later calls return the same string. Subclasses supply the shape position and the non-shape
 * border drawing.
 */
package jet.export.rtf.imp;

import java.awt.Color;
import java.io.IOException;

import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.PHeadFooter;
import jet.export.rtf.api.PageInfo;

/**
 *  页眉页脚的基类。
 *
 */
abstract class RtfHeadFoot extends BaseWrite implements PHeadFooter {
	private LineInfo borderLeft;
	private LineInfo borderTop;
	private LineInfo borderRight;
	private LineInfo borderBottom;
	protected LineInfo bottomLine;
	protected int h;
	protected StringBuffer content;
	private GlobalDoc doc;
	private Color fillColor;
	private boolean open;
	private boolean drawBottomLine;
	protected int verticalPosition;//顶部的位置

	protected PageInfo page;

	RtfHeadFoot(GlobalDoc doc){
		this.verticalPosition = 0;
		open = true;
		drawBottomLine = false;
		this.doc = doc;
		content = new StringBuffer(128);
	}

	public int getPosition() {
		return verticalPosition;
	}

	public String getContents() throws IOException {
		// open makes output happen once: after the first call, setters no longer change the
		// returned text.
		if(open){
			writeContents();
			content.append("}");
			open = false;
		}
		return content.toString();
	}

	private void writeContents() throws IOException {
		// The plain border path is taken only when there is no fill and the sides are not a
		// uniform set with a left line. Otherwise one type-1 shape in the header carries the fill
		// and, for uniform sides, uses the left line as its outline.
		if(fillColor == null && !(drawBottomLine && borderLeft != null)){
			//直接用边框line
			drawFourBorder();
		}else{
			//能用shape
			RtfShape shape = new RtfShape(doc);
			setPosition(shape);
			if(fillColor != null){
				FillInfo fillInfor = new FillInfo();
				fillInfor.setFillColor(fillColor);
				shape.setFillInfor(fillInfor);
			}
			if(drawBottomLine){
				shape.setBorderInfo(borderLeft);
			}else{
				shape.setBorderInfo(null);
			}
			shape.setType(1);
			shape.setInHeader(true);
			content.append(shape.getContents());
		}
		drawBottomLine();
	}

	/**
	 * 设置Shape的bounds，用于向Shape型输出对象中设置信息。<br>
	 *@param shape Shape型输出对象。
	 */
	protected abstract void setPosition(RtfShape shape);

	/**
	 * 如果不能用Shape来实现四边的边框，就用此函数实现。<br>
	 */
	protected abstract void drawFourBorder() ;

	/**
	 * 根据要求绘制页眉页脚底盒。<br>
	 */
	protected abstract void drawBottomLine();

	public void setVerticalPosition(int position) {
		this.verticalPosition = position;
	}

	@Override
	public void setHeight(int h) {
		this.h = h;
	}

	@Override
	public void fill(Color color) {
		this.fillColor = color;
	}

	@Override
	public void setBorderInfo(LineInfo l, LineInfo t, LineInfo r, LineInfo b) {
		// Marks the sides as uniform so writeContents can outline the shape with borderLeft.
		if(equal(l,t) && equal(l,r) && equal(l,b)){
			//四条边线的样式都一样，可以采用RTFShape
			drawBottomLine = true;
		}
		borderLeft = l;
		borderTop = t;
		borderRight = r;
		borderBottom = b;
	}

	void setPageInfo(PageInfo info){
		page = info;
	}

	@Override
	public void setBottomLine(LineInfo lineInfo){
		this.bottomLine = lineInfo;
	}

}
