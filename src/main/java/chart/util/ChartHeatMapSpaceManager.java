/*
 * Lays out heat-map cells by recursive binary splitting: setSpaceInfo stores the values,
 * optionally replaced by their logarithms, plus a copy of the target rectangle, and doLayoutSpace
 * then cuts that rectangle into one cell per value, with areas roughly proportional to the values.
 * Each step divides the list where the two running sums come closest to equal and splits the
 * rectangle's longer side in that ratio. getSplitSpace returns the cells in input order, and
 * getShowBorder flags which cell edges lie inside the whole area. setUseLog or setUseLn must be
 * called before setSpaceInfo, because the logarithm is applied there.
 */
package chart.util;

import guitools.toolkit.Unit;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * Class: ChartHeatMapSpaceManager
 * Description: 用于矩形的二分法几何布局,主要用于HeatMapGraph中的分配格子的位置
 */

public class ChartHeatMapSpaceManager{

    
    //存放原始的数据,其中都是Double
    Vector allVList = new Vector();
    
    //存放被分割的部分
    Vector splitPartSize = new Vector();
    //存放布置的结果的矩形框
    Vector shapes = new Vector();
    //存放总的矩形空间
    Rectangle usedRec = null;
    //存放用于显示的四条边框是一对什么数据
    Vector usedBorder = new Vector();
    //是否通过对数显示
    boolean useLg;
    
    /**
     * Natural-log switch; it only takes effect when useLg is false, since calSizeByLg tests useLg
     * first.
     */
    boolean useLn;
    
    public ChartHeatMapSpaceManager() {
    }

    public void setSpaceInfo(Vector allVList, Rectangle rec){
		this.allVList = allVList;
		//通过对数运算后的值
		this.allVList = calSizeByLg(this.allVList);
		// Cloned so later changes to the caller's rectangle do not move the layout.
		usedRec = (Rectangle)rec.clone();
    }
    
    //调用二分法进行布局
    public void doLayoutSpace(){
    		// Cells are appended to shapes, which is not cleared here, so a second call adds a
    		// second set after the first.
    		layoutSpace(allVList, usedRec);
    }
    
    //通过二分法进行布局
    private void layoutSpace(Vector allVList, Rectangle rec){
    		// splitPart is the index of the last value in the first half; for values 1,1,2 (sum 4)
    		// it ends at 1, giving halves {1,1} and {2}, each of size 2.
    		int splitPart = 0;
    		int vSize = allVList.size();
    		
    		double part1Size = 0;
    		double part2Size = 0;
    		double allSize = 0;
    		splitPartSize.clear();
    		
    		//如果只有0个元素,则返回
    		if (vSize == 0)return;
    		
    		//如果矩形的宽或高为0,则所有数据都使用该矩形
    		if (rec.width == 0 || rec.height == 0){
    			// A zero-width or zero-height area gives every value the same rectangle object,
    			// keeping one entry per value.
    			for (int i = 0; i < allVList.size(); i++){
    				shapes.add(rec);
    			}
    			return;
	    }
    		
		//如果有两个以上的数据,则进行更详细的分割
    		if (vSize > 2){
    			for (int i = 0; i < allVList.size(); i++){
		    		allSize += ((Double)allVList.get(i)).doubleValue();
		    }
			// Grows the first half one value at a time and stops at the first index where taking
			// the next value would not bring the halves closer; for 1,1,2 the gap is 2 at index 0
			// against 0 with the next value, then 0 at index 1 against 4, so the split falls after
			// index 1.
			for (int i = 0; i < allVList.size(); i++){
		    		part1Size += ((Double)allVList.get(i)).doubleValue();

		    		//判断第二部分要不要加上下一个数据,当加上这个数据时两部分大小差的绝对值就大了,就不加了
		    		if(Math.abs((part1Size)-(allSize - part1Size))<=
		    			Math.abs((part1Size+((Double)allVList.get(i+1)).doubleValue())-
		    			(allSize-part1Size-((Double)allVList.get(i+1)).doubleValue()))){
		    			splitPart = i;
		    			break;
		    		}
		    }
			splitPartSize.add(new Integer(splitPart+1));
			splitPartSize.add(new Integer(vSize - 1 - splitPart));
			part2Size = allSize - part1Size;
		}else if (vSize == 1 || vSize == 2){
    		
    			// With one or two values the first value alone forms the first half; a single
    			// value gets an empty second half of size 0, so its cell fills the whole
    			// rectangle.
    			splitPart = 0;
			splitPartSize.add(new Integer(1));
    			splitPartSize.add(new Integer(vSize - 1));
			part1Size = ((Double)allVList.get(0)).doubleValue();
			if (vSize == 2){
    				allSize = ((Double)allVList.get(0)).doubleValue()+
    					((Double)allVList.get(1)).doubleValue();
    			}else{
    				allSize = part1Size;
    			}
    			part2Size = allSize - part1Size;
    		}
		

		//按比例进行转换
		Vector cResult = splitRect(part1Size, part2Size, rec);
		
		//如果第一部份只有一个单位的大小,则不再进行分割
		if (splitPart == 0){
			// A one-value first half becomes a finished cell, larger halves recurse; since the
			// first half is always placed before the second, cells end up in the same order as the
			// values.
			shapes.add((Rectangle)cResult.get(0));
		}else{

			Vector v1 = new Vector();
			for (int i = 0; i < splitPart+1; i++){
				v1.add(allVList.get(i));
			}
			layoutSpace(v1, (Rectangle)cResult.get(0));
		}
		
			
		//如果Vector中只剩下一个数据了,就不需要再进行二分了
		if (vSize == 1){
    			return;
		}
		//如果第二部份只有一个单位的大小,则不再进行分割
		else if ((vSize - (splitPart + 1)) == 1){
			// A one-value second half is a finished cell; otherwise its values recurse into the
			// second rectangle.
			shapes.add((Rectangle)cResult.get(1));
		}else{
			Vector v2 = new Vector();
			for (int i = splitPart + 1; i < vSize; i++){
				v2.add(allVList.get(i));
			}
			
			layoutSpace(v2, (Rectangle)cResult.get(1));
		}
    }
    
    
    //将一个矩形转换为两个组件大小组成的矩形,返回的在Vector中有两个数据
    private Vector splitRect(double part1, double part2, Rectangle rec){
    		// Splits the width when it is at least the height, else the height, in the ratio part1
    		// : part2; a 100x50 rectangle with parts 2 and 2 gives two 50x50 cells at x and x+50.
    		// Sizes and the second start are cut to int, so a pixel can drop out at the joint.
    		Vector part1And2 = new Vector();
    		Rectangle rec1 = new Rectangle();
    		Rectangle rec2 = new Rectangle();
		if (rec.getWidth() >= rec.getHeight()){
			double part1W = 0;
			double part2W = 0;
			double part2X = 0;
				

			part1W = rec.getWidth() * part1 / (part1 + part2);
			part2W = rec.getWidth() - part1W;
			part2X = rec.x + part1W;
				
			rec1.setBounds(rec.x, 
							rec.y, 
							(int)part1W, 
							rec.height
							);
			rec2.setBounds((int)part2X, 
							rec.y, 
							(int)part2W, 
							rec.height
							);
				
		}else{
			double part1H = 0;
			double part2H = 0;
			double part2Y = 0;
				

			part1H = rec.getHeight() * part1 / (part1 + part2);
			part2H = rec.getHeight() - part1H;
			part2Y = rec.y + part1H;
				
			rec1.setBounds(rec.x, 
							rec.y, 
							rec.width, 
							(int)part1H
							);
			rec2.setBounds(rec.x, 
							(int)part2Y, 
							rec.width, 
							(int)part2H
							);
			 
		}
		part1And2.add(rec1);
		part1And2.add(rec2);
			
    		return part1And2;
	}
    
    public Vector getSplitSpace(){
		return this.shapes;
    }
    

    //得到显示的时候那几条边框线要显示出来

    public Vector getShowBorder(){
		// Recomputes flags from the current cells and appends them to usedBorder, one entry per
		// cell in getSplitSpace order.
		computeBorders();
		return usedBorder;
    }
    
    /*
     * 如果矩形的四条边框有相同的,就标注为false,如果不同则标注为true
     * 
     */
    private void computeBorders(){
		int rects = shapes.size();
		int rX = usedRec.x;
		int rY = usedRec.y;
		int rWidth = usedRec.width;
		int rHeight =usedRec.height;
			
		// An edge is flagged true when it lies more than Unit.convertPixelToUnit(1) from the
		// matching edge of the whole area, so edges on the outer boundary stay false.
		for (int i = 0; i < rects; i++){
	    		int def = 1;
	    	
    			//得到当前的矩形的相应的位置和大小
        		int cX = ((Rectangle)shapes.get(i)).x;
			int cY = ((Rectangle)shapes.get(i)).y;
			int cWidth = ((Rectangle)shapes.get(i)).width;
			int cHeight =((Rectangle)shapes.get(i)).height;

			boolean top = false;
			boolean bot = false;
			boolean left = false;
			boolean right = false;
			
      	 	if (Math.abs(cY - rY) > Unit.convertPixelToUnit(def)){
      			top = true;
      		}

      		if (Math.abs(cY + cHeight - rHeight - rY) > Unit.convertPixelToUnit(def)){
		    		bot = true;
		}
      		
      		if (Math.abs(cX - rX) > Unit.convertPixelToUnit(def)){
      			left = true;
      		}

      		if (Math.abs(cX + cWidth - rWidth - rX) > Unit.convertPixelToUnit(def)){
		    		right = true;
		}
      		
      		// Flag order in each entry is top, bottom, left, right.
      		Vector c = new Vector();
      		c.add(new Boolean(top));
      		c.add(new Boolean(bot));
      		c.add(new Boolean(left));
      		c.add(new Boolean(right));
      		usedBorder.add(c);
		}
    }
    /**
     * 计算对数
     * @param listDouble Vector存放Double的Vector
     * @return Vector
     */
    Vector calSizeByLg( Vector listDouble){
    		// A value becomes 0 when it is not positive, is NaN, or its logarithm is not positive,
    		// so every input up to 1 maps to 0; with log10, 100 gives 2 and 0.5 gives 0.
    		Vector v = new Vector();
    		
    		if (v == null)return v;
    		
    		if (useLg){
	    		for( int i =0;i<listDouble.size();i++){
	    			double d = ((Double)listDouble.get(i)).doubleValue();
	    			//如果是负数或0，则标注为0
	    			if (d <= 0){
	    				v.add(new Double(0));
	    				continue;
	    			}
	    	//如果与大多数相比是一个不可预知的数字,则也进行标注为0
	    			if ((new Double(d)).isNaN()){
	    				v.add(new Double(0));
	    				continue;
	    			}
	    			d = Math.log10(d);
	    			
	    			//防止出现负无穷,则进行取值
	    			if (d < -Float.MAX_VALUE){
	    				d = -Float.MAX_VALUE;
	    			}
	    			
	    			//如果小于0则标注为0,可能大于-1之前的数字都做0来进行处理,这里按没有处理
	    			if (d <= 0){
	    				v.add(new Double(0));
	    				continue;
	    			}
	    			//将计算的结果放在Vector中
	    			v.add(new Double(d));
	    		}
	    		return v;
    		}else if (useLn){
    			for( int i =0;i<listDouble.size();i++){
	    			double d = ((Double)listDouble.get(i)).doubleValue();
	    			//如果是负数或0，则标注为0
	    			if (d <= 0){
	    				v.add(new Double(0));
	    				continue;
	    			}
	    	//如果与大多数相比是一个不可预知的数字,则也进行标注为0
	    			if ((new Double(d)).isNaN()){
	    				v.add(new Double(0));
	    				continue;
	    			}
	    			d = Math.log(d);
	    			
	    			//防止出现负无穷,则进行取值
	    			if (d < -Float.MAX_VALUE){
	    				d = -Float.MAX_VALUE;
	    			}
	    			
	    			//如果小于0则标注为0,可能大于-1之前的数字都做0来进行处理,这里按没有处理
	    			if (d <= 0){
	    				v.add(new Double(0));
	    				continue;
	    			}
	    			//将计算的结果放在Vector中
	    			v.add(new Double(d));
	    		}
    			return v;
    		}
    		
    		// With neither switch set, the caller's Vector itself is returned rather than a new
    		// one.
    		return listDouble;
    }
    

    public void setUseLog(boolean b){
    		this.useLg = b;
    }
    
    public void setUseLn(boolean b){
    		this.useLn = b;
    }
}
