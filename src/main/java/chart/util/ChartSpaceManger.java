/*
 * Packs rectangular components left to right into rows of a fixed total width and records where
 * each one went. Each addComponent call either appends to the current ChartLineSpace row or closes
 * that row and starts a new one. Closing a row moves nextY down by the row's tallest component and
 * takes that height off the remaining height. getComponentXY then gives the component's x, and a y
 * equal to its row's top plus its own height. A call that finds the remaining height below zero
 * sets finish.
 */
package chart.util;

public class ChartSpaceManger {

	float width;
	float height;
	float nextX;
	float nextY;
	float componentX;
	float componentY;
	
	
	ChartLineSpace currentLine = null;
	
	boolean finish = false; 
	
	public boolean isFinish() {
		return finish;
	}

	public float[] getComponentXY() {
		float [] xy = new float [2];
		xy[0] = componentX;
		xy[1] = componentY;
		return xy;
	}

	public ChartSpaceManger(float width, float height) {
		this.width = width;
		this.height = height;
		nextX = 0;
		nextY = 0;
		this.currentLine = new ChartLineSpace(width, 0);
	}
	
	/**
	 * With width 100, adding 60x10 gives x 0, y 10 and leaves 40 free; a following 50x20 does not
	 * fit, so nextY becomes 10 and it lands at x 0, y 30 on a new row.
	 */
	public boolean addComponent(float width, float height) {
		if (this.height < 0) {
			componentX = this.currentLine.componentX;
			componentY = this.nextY + height;
			this.finish = true;
		} else if (width > this.width) {
			this.nextY += this.currentLine.currentLineHeight;
			this.height -= this.currentLine.getLineHeight();
			this.currentLine = new ChartLineSpace(this.width,0);
			componentX = this.currentLine.componentX;
			componentY = this.nextY + height;
			this.nextY += height;		
		} else if (this.currentLine.canAddComponent(width, height)) {
			this.currentLine.addComponent(width, height);
			componentX = this.currentLine.componentX;
			componentY = this.nextY + height;
			if (this.height < 0) this.finish = true;
		} else {
			this.nextY += this.currentLine.currentLineHeight;
			this.height -= this.currentLine.getLineHeight();
			this.currentLine = new ChartLineSpace(this.width,0);
			this.addComponent(width, height, this.nextY);
		}
		return this.finish;
	}

	public boolean addComponent(float width, float height, float y) {
		if (this.height < 0) {
			componentX = this.currentLine.componentX;
			componentY = y + height;
			this.finish = true;
		} else if (this.currentLine.canAddComponent(width, height)) {
			this.currentLine.addComponent(width, height);
			componentX = this.currentLine.componentX;
			componentY = y + height;
			if (this.height < 0) this.finish = true;
		} else {
			this.currentLine = new ChartLineSpace(this.width, 0);
			this.height -= this.currentLine.getLineHeight();
			this.addComponent(width, height, y + this.currentLine.currentLineHeight);
		} 
		return this.finish;
	}

	class ChartLineSpace {
		
		public ChartLineSpace(float width, float height) {
			this.currentLineWidth = width;
			this.currentLineHeight = height;
			this.currentX = 0;
		}

		public float currentLineWidth;
		public float currentLineHeight=0;
		public float currentX;
		public float componentX;	
		
		/**
		 * Only width is checked, so a component's height never keeps it off a row.
		 */
		public boolean canAddComponent(float width, float height) {
			if (this.currentLineWidth >= width) {
				return true;
			} else {
				return false;
			}
		}

		public void addComponent(float width, float height) {
			this.componentX = this.currentX;
			this.currentX += width;
			this.currentLineWidth -= width;
			if (this.currentLineHeight < height) {
				this.currentLineHeight = height;
			}
			
			
		}

		public float getComponentX() {
			return componentX;
		}
		
		public float getLineHeight() {
			return this.currentLineHeight;
		}
	}
}
