/*
 * Carries one node's name, display and qualified display names, description, SQL type, element
 * type, formula flag and handle. Public setters cover the name, display name, description and SQL
 * type. The element type, formula flag, qualified display name and handle have package-private
 * setters, so code outside the package can only read them. toString renders the element type code
 * through a fixed table of labels.
 */
package jet.api;

public class BLNodeInformation
  {

  private String displayName;
  private String qualifiedDisplayName;
  private String handle; // internal handle
  private String name;
  private String description;
  private int sqlType;
  private int elementType; // type of element: measure, category, etc.
  private boolean formula = false;
  
  /**
   * Leaves qualifiedDisplayName and handle null and elementType at 0 until they are set.
   */
  public BLNodeInformation(String name, String displayName, String description, int sqlType) {
    this.name = name;
    this.displayName = displayName;
    this.description = description;
    this.sqlType = sqlType;
  }
  
  public BLNodeInformation(String name, String displayName, String description, int sqlType, String qualifiedDisplayName) {
    this.name = name;
    this.displayName = displayName;
    this.description = description;
    this.sqlType = sqlType;
    this.qualifiedDisplayName = qualifiedDisplayName;
  }

  public void setDisplayName( String displayName )
    {
    this.displayName = displayName;
    }

  public String getDisplayName()
    {
    return displayName;
    }

  void setQualifiedDisplayName( String qualifiedDisplayName )
  {
    this.qualifiedDisplayName = qualifiedDisplayName;
  }
  
  public String getQualifiedDisplayName()
  {
    return qualifiedDisplayName;
  }

  public void setDescription( String description )
    {
    this.description = description;
    }

  public String getDescription()
    {
    return description;
    }

  public void setName( String name )
    {
      // Null is ignored, so the name cannot be cleared, unlike displayName and description, which
      // accept null.
      if ( name != null )
        {
        this.name = name;
        }
    }

  public String getName()
    {
    return name;
    }

  public int getSqlType()
    {
    return sqlType;
    }

  public void setSqlType( int sqlType )
    {
    this.sqlType = sqlType;
    }

  public int getElementType()
    {
    return elementType;
    }

  void setElementType( int elementType )
    {
    this.elementType = elementType;
    }

  public boolean isFormula()
    {
    return formula;
    }

  void setIsFormula( boolean yes )
    {
    this.formula = yes;
    }

  void setHandle( String handle )
    {
    this.handle = handle;
    }

  public String getHandle()
    {
    return this.handle;
    }


    public String toString() {
        return "BLNodeInformation[" + name + "," + qualifiedDisplayName + "," +
                displayName + "," + elementTypeName() + "]";
    }


    /**
     * Turns the element type code into a label for toString; e.g. 20 gives "MEASURE". An unset
     * elementType (0), or any code not listed, gives "UNKNOWN".
     */
    private String elementTypeName() {
        switch (elementType) {
            case 18:
                return "CATEGORY";
            case 19:
                return "DIMENSION";
            case 20:
                return "MEASURE";
            case 21:
                return "FILTER";
            case 22:
                return "DETAILINFO";
            case 28:
                return "GROUP";
            case 29:
                return "AGGREGATION";
            case 30:
                return "DETAIL";
            default:
                return "UNKNOWN";
        }
    }



}
