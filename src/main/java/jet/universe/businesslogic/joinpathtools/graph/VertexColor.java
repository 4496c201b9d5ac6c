package jet.universe.businesslogic.joinpathtools.graph;

/**
* Vertex color ( enumaration) constructs
* Symbolic numberic indicator for colors; simplest version of enumerations
* 	
*/
public class VertexColor
{
  // VertexColor constants
  public static final int WHITE = 0; //prestine
  /**
   * Only two colours exist; isWhite is true for a Vertex's default colour 0.
   */
  public static final int GRAY = 1; //discovered

  public static boolean isWhite(int color)
  {
	return (color == WHITE);
  }

  public static boolean isGray(int color)
  {
	return (color == GRAY);
  }
};
