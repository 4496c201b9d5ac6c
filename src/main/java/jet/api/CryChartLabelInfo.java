package jet.api;

import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps at most one title per axis type, keyed by the axis type.
 */
public class CryChartLabelInfo extends ChartLabelInfo
{
	private Hashtable titles = null ;
	private boolean horizontal ;

	public CryChartLabelInfo()
   {
		super() ;		
		titles = new Hashtable() ;
	}
	
	public CryChartLabelInfo(boolean horizontal)
	{
		super() ;		
		titles = new Hashtable() ;
		this.horizontal = horizontal ;
	}
	
	public String toString()
	{
		// Titles come in Hashtable enumeration order, which is not insertion order.
		String ret = "" ;
		
		Enumeration elements = titles.elements() ;
		while ( elements.hasMoreElements() ){
			TitleInfo y2title = (TitleInfo)elements.nextElement() ;
			ret += y2title.toString() + " " ;
		}
			
		return ret ;
	}
	
   public boolean addTitle(int axisType, String title, String fontName,
                                                int fontSize)
	{
		// Style 0 is Font.PLAIN.
		return addTitle(axisType, title, fontName, fontSize, 0) ;
	}
	
	/**
	 * add chart title information
	 * @param axisType the axis type of the title, used as its key
	 * @in String title string to set
	 * @in String fontName ,font name to set,i.e:Helveitca
	 * @in int  fontSize to set ,i.e:20 
	 * @in int  fontStyle to set ,such as :Font.BOLD
	 *          
	 * @return true add OK ,else add fail
	 */
   public boolean addTitle(int axisType, String title, String fontName,
                                      int fontSize, int fontStyle)
	{
		// A null or empty title is rejected and leaves any existing title for that axis.
		if(title == null || title.length() <= 0)
			return false ;
			
		Font font = new Font(fontName,fontStyle,fontSize) ;
				
		TitleInfo info = new TitleInfo(axisType, title, font) ;		
	
		// A second title for the same axis replaces the first.
		titles.put(new Integer (axisType),info) ;
		
		return true ;
	}
	
	Enumeration getAllTitles()
	{
		return titles.elements() ;
	}
		
	public boolean isHorizontal()
	{
		return horizontal ;
	}
	
	public void setHorizontal(boolean horizontal)
	{
		this.horizontal = horizontal ;
	}
	
	public Hashtable getHtTable()
	{
		// Returns the internal table, so changes made through it affect this object.
		return titles;		
	}
}
