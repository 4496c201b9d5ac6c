package chart.properties.control;

/**
 * Plain int codes 0 to 13, one for each property a conditional fill can change. Every value must
 * stay distinct. Renumbering changes the meaning of any code already held in a property object.
 */
public class ChartValFillPropertyValues
{

	/**
	 * ALL series use a color;
	 */
	public static final int CONDITION_FILL_COLOR = 0;

	/**
	 * Transparency counterpart of CONDITION_FILL_COLOR.
	 */
	public static final int CONDITION_FILL_TRANSPARENCY = 1;
	
	//add only for line chart properties
	public static final int CONDITION_FILL_LINENODE = 2;
	
	//add only for area chart properties
	public static final int CONDITION_FILL_LINEAREACOLOR = 3;
	
	 //add only for area chart properties
	public static final int CONDITION_FILL_LINEAREATRANSPARENCY = 4;
	
	//add only for line chart properties, line style
	public static final int CONDITION_FILL_LINESTYLE = 5;
	
	//add only for line chart properties, line thickness
	public static final int CONDITION_FILL_LINETHICKNESS = 6;
	
	//add only for line chart properties, line node width
	public static final int CONDITION_FILL_LINENODEWIDTH = 7;
	
	//add only for line chart properties, line node height
	public static final int CONDITION_FILL_LINENODEHEIGHT = 8;
	
	//add only for line chart properties, show line node
	public static final int CONDITION_FILL_LINENODEVISIBLE = 9;
	
	//add only for line chart properties, line node pen color
	public static final int CONDITION_FILL_LINENODEPENCOLOR = 10;
	
	//add only for line chart properties, line node pen transparency 
	public static final int CONDITION_FILL_LINENODEPENTANSPARENCY = 11;
	
	//add only for line chart properties, line node pen style
	public static final int CONDITION_FILL_LINENODEPENSTYLE = 12;
	
	//add only for line chart properties, line node pen thickness
	public static final int CONDITION_FILL_LINENODEPENTHICKNESS = 13;
}
