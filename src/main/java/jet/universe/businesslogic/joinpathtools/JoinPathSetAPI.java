package jet.universe.businesslogic.joinpathtools;

/**
 * 联结路径集合。
 */
public interface JoinPathSetAPI{
    /**
     * 获得联结路径集合个数
     * @return 联结路径集合所包含的个数
     */
    public int getSectionCount();
    
    /**
     * 获得指定索引的联结路径。
     * @param index 索引
     * @return 联结路径对象
     */
    public GraphJoinPathAPI getSections(int index);
}
