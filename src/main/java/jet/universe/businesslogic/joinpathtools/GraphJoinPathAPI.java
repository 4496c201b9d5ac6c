package jet.universe.businesslogic.joinpathtools;

/**
 * 联结路径集合中的一个联结路径。
 */
public interface GraphJoinPathAPI{
     /**
     * 返回此联结路径中的联结。
     * @return String[]
     */
    public String[] getJoins();
    
    /**
     * 返回此联结路径所使用的联结路径的限定名称。
     * @return String[]
     */
    public String[] getUsedJoinPathsQualifyName();
}
