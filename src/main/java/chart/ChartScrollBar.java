/*
 * A vertical scroll bar 16 pixels wide, drawn along the right edge of another component. locate
 * sizes it from that component's bounds, and paint passes the geometry and the start/percent
 * status to a shared drawing helper. locate must run before paint, because paint does nothing
 * while bounds is null.
 */
package chart;

import chart.util.ChartRenderTools;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * 滚动条
 */
public class ChartScrollBar extends ChartComponent{
	Rectangle bounds;
	ChartComponent component;
	int pos;
	float start=0;
	float percent=0;
	
	/**
	 * Constructor
	 */
	public ChartScrollBar(ChartComponent component,int pos){
		this.component=component;
		this.pos=pos;
	}

	@Override
	public void init(){

	}

	@Override
	public void locate(){
		if(component==null){
			return;
		}
		Rectangle bd=component.getBounds();		
		if(bounds==null){
			bounds=new Rectangle();
		}

		// Both branches give the same position, width-16 across and 1 down, relative to the host's
		// bounds.
		if( ((component instanceof ChartLegend)) && ((ChartLegend)component).isExpand() )
			bounds.setLocation(bd.width-16,1);
		else
			bounds.setLocation(bd.width-16,1);
		// The height leaves 1 pixel above and below the bar. It is clamped so that a host of
		// height 1 gets a 1-pixel bar instead of -1.
		bounds.setSize(16,(bd.height-2)<0?1:(bd.height-2));		
	}

	@Override
	public void paint(Graphics2D graphics){
		if(bounds==null){
			return;
		}
		ChartRenderTools.drawLegendScrButton(graphics,new Rectangle(bounds.x,bounds.y,16,bounds.height),start,percent);
	}
	
	@Override
	public ChartObject getChartObject(int x, int y){
		if(getBounds().contains(x,y)){
			return this;			
		}
		return null;
	}
	
	@Override
	public Rectangle getBounds(){
		// Before locate has run, an empty rectangle is returned, so hit tests in getChartObject
		// fail instead of throwing.
		if(bounds==null)
			return new Rectangle(0,0,0,0);
		else 
			return bounds;
	}
	
	/**
	 * The values are only stored here; they take effect on the next paint.
	 */
	public void setStatus(float start,float percent){
		this.start=start;
		this.percent=percent;
	}
}
