package jet.reportLogic.objectInfo.paragraph;

/**
 * Paragraph element that stands for a whole object rather than text, together with an integer
 * layout policy.
 */
public class ReplaceInfo implements ElementInfo{
	
	private Object actualObject;
	/**
	 * Stays 0 unless setLayoutPolicy is called; the value is stored without any range check.
	 */
	private int layoutPolicy = 0;
	
	public ReplaceInfo(Object object){
		// A null object is rejected at once, so getActualObject never returns null.
		if (object == null){
			throw new IllegalArgumentException("Create ReplaceInfo with null object ");
		}
		this.actualObject = object;
	}
	
	public void setLayoutPolicy(int layout){
		layoutPolicy = layout;
	}
	
	public int getLayoutPolicy(){
		return layoutPolicy;
	}
	
	public Object getActualObject(){
		return actualObject;
	}

	/**
	 * @see ElementInfo#getElementType()
	 */
	public int getElementType() {
		return ELEMENT_REPLACEINFO;
	}
	


}
