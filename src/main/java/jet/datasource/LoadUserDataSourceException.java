/*
 * Reports failures while dynamically loading a user data source driver, tagging each with a kind
 * code and a detail text. getMessage turns the pair into user-facing text through JResource.
 */
package jet.datasource;

import java.sql.SQLException;

import jet.JResource;

/**
 *动态装载用户数据源驱动所产生的各类异常
 */
public class LoadUserDataSourceException extends SQLException
{
  /**
   * Kind codes stored in iType: DEFAULT returns the detail unchanged, and each other code selects
   * a resource message key.
   */
  public static final int DEFAULT = -1;
  public static final int DRIVER_FORMAT_ERROR = 0;
  public static final int CLASS_NOT_FOUND = 1;
  public static final int INSTANTIATION = 2;
  public static final int ILLEGALACCESS = 3;
  public static final int CLASSCASTNEW = 4;
  public static final int CLASSCASTOLD = 5;
  public static final int CLASSCASTERROR = 6;
  public static final int  PARAMETERNOTFOUND = 7;
  public static final int  NORESULTSET = 8;

  protected int iType;
  protected String strMsg;

  /**
   * The superclass gets no message, so the text comes only from the overriding getMessage.
   */
  public LoadUserDataSourceException(int iType,String strMsg)
  {
    this.iType = iType;
    this.strMsg = strMsg;
  }

  public String getMessage()
  {

    // Starts empty, so a code outside -1 to 8 yields an empty message; for example kind 42 gives
    // an empty string and DEFAULT with x gives x.
    String sMsg = "";

    switch(iType)
    {
      case DEFAULT:
      {
        sMsg = strMsg;
        break;
      }

      case DRIVER_FORMAT_ERROR:
      {
        // The detail text is passed as the argument to the resource message for the key.
        sMsg = JResource.getMessage("CAT_DSDRV_EXCP_1",strMsg);//驱动格式错误
        break;
      }

      case CLASS_NOT_FOUND:
      {
        sMsg = JResource.getMessage("CAT_DSDRV_EXCP_2",strMsg);//驱动没有找到
        break;
      }

      case INSTANTIATION:
      {
        sMsg = JResource.getMessage("CAT_DSDRV_EXCP_3",strMsg);//驱动无法初始
        break;
      }

      case ILLEGALACCESS:
      {
        sMsg = JResource.getMessage("CAT_DSDRV_EXCP_4",strMsg);//权限错误
        break;
      }

      // The three class-cast kinds all share one resource key.
      case CLASSCASTNEW:
      {
        sMsg = JResource.getMessage("CAT_DSDRV_EXCP_5",strMsg);//驱动声明错误
        break;
      }

      case CLASSCASTOLD:
      {
        sMsg = JResource.getMessage("CAT_DSDRV_EXCP_5",strMsg);//驱动声明错误
        break;
      }

      case CLASSCASTERROR:
      {
        sMsg = JResource.getMessage("CAT_DSDRV_EXCP_5",strMsg);//驱动声明错误
        break;
      }

      case PARAMETERNOTFOUND:
      {
        sMsg = JResource.getMessage("CAT_DSDRV_EXCP_6",strMsg);//找不到主变量
        break;
      }

      case NORESULTSET:
      {
        sMsg = JResource.getMessage("CAT_DSDRV_EXCP_7",strMsg);//无法取得结果集
        break;
      }
    }

    return sMsg;
  }
}
