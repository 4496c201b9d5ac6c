/*
 * Value object for one bursting recipient: a delivery type code from the constants below, the
 * value read for it, and for server kinds a resource name; all three fields are final.
 */
package jet.dataengine.api;

import java.io.Serializable;

/**
 * 分信的一个实体
 */
public class Recipient implements Serializable {

    /**
     * Fixed explicitly, so Java serialization does not derive an identifier from the class shape.
     */
    private static final long serialVersionUID = 7928642880935425069L;
    
    /**
     * Type codes run from 1 to 10 and typeName maps each to a label; codes 5 to 10 are the server
     * kinds that carry a resource name.
     */
    public static final int MAIL = 1;
    public static final int FTP = 2;
    public static final int DISK = 3;
    public static final int VERSION = 4;
    public static final int USER_MAIL = 5;
    public static final int USER_PRIVATE_FOLDER = 6;
    public static final int GROUP_MAIL = 7;
    public static final int GROUP_PRIVATE_FOLDER = 8;
    public static final int ROLE_MAIL = 9;
    public static final int ROLE_PRIVATE_FOLDER = 10;
    
    private final int type; //分信类型
    private final String value; //分信值
    private final String privateFolder;
    
    /**
     * 构造方法
     * @param type 分信的类型
     * @param value 分信的值
     */
    public Recipient(int type,String value,String privateFolder) {
        this.type = type;
        this.value = value;
        this.privateFolder = privateFolder;
    }

    /**
     * 得到分信的类型
     * @return 分信的类型,值范围在本类中以MAIL开始的常量
     */
    public int getType() {
        return type;
    }

    /**
     * 得到分信的值
     * @return 分信的值
     */
    public String getValue() {
        return value;
    }
    
    /**
     * 若分信类型是5-10的（即两种服务器信息）时，存放在服务器上的资源的名称
     * @return 服务器信息的资源名，如果不使用或者不需要，值为null
     */
    public String getServerResourceName() {
    	return privateFolder;
    }
    
    @Override
    public String toString() {
    	String typeName = typeName(type);
    	// Example: type 2 with value "v" and no folder renders as "[2|ftp,v,null]".
    	return "[" + type + "|" + typeName + "," + value + "," + privateFolder + "]";
    }
    
    private static String typeName(int type) {
    	switch (type) {
	    	case MAIL: return "mail"; 
	    	case FTP: return "ftp";
	    	case DISK: return "disk";
	    	case VERSION: return "version";
	    	case USER_MAIL: return "user mail";
	    	case USER_PRIVATE_FOLDER: return "user private folder";
	    	case GROUP_MAIL: return "group mail";
	    	case GROUP_PRIVATE_FOLDER: return "group private folder";
	    	case ROLE_MAIL: return "role mail";
	    	case ROLE_PRIVATE_FOLDER: return "role private folder";
    	}
    	// Any code outside 1 to 10 falls through to this label.
    	return "unknow type ";
    }
}
