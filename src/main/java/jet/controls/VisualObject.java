package jet.controls;

/**
 * JetObject that represent a visual object on screen.
 */
public interface VisualObject {
	/**
	 * Codes returned by getVisualObjType for each kind of visual object.
	 */
	int VISUAL_STATICBOX = 17;
	int VISUAL_RECTANGLE = 18;
	int VISUAL_LINESEGS =  33 ;

	JetBoolean getInvisible();
	JetBoolean getSuppressed();
	int getVisualObjType();
}
