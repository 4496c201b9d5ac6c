/*
 * Holds the selection settings of a grouping option. These cover the kind of selection, how many
 * values to take (a fixed N or one read from a named parameter), where to start and how many to
 * skip. They also record whether the values left out are kept as one group under a given name.
 * Defaults are select type ALL, N of -1, start position 1, skip 0 and no kept others. The class
 * only stores these values, and its setters do no checks.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

/**
 * 对应于字段的分组选项属性、表达式
 *
 */
public class AdvanceOption implements Cloneable{
    
    private String selectType = "ALL";
    private String parameterNameForSelectN; //动态获得N个值的参数

    private int selectN = -1;
    private int selectStartPosition = 1;
    
    private String otherName = ""; //把其余的元素用一组保留
    private boolean keepOthers; //是否保留其它未取得的元素
    private int selectSkip=0;

    public AdvanceOption() {
    }
    
    /**
     * 
     * @return String 返回“其他”组的组名
     */
    public String getOtherName() {
        return otherName;
    }

    /**
     * 设置“其他”组的组名
     * @param otherName The otherName to set.
     */
    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }
    
    /**
     * 获取动态N Top和Botton 的名字
     * @return 返回动态N值的输入参数名称
     */
    public String getParameterNameForSelectN() {
        return parameterNameForSelectN;
    }

    /**
     * 用参数作为N来填充
     * @param parameterNameForN
     */
    public void setParameterNameForSelectN(String parameterNameForN) {
        this.parameterNameForSelectN = parameterNameForN;        
    }
    
    /**
     * @return int 返回在Top N和Botton N中的N值
     */
    public int getSelectN() {
        return selectN;
    }

    /**
     * 在Top N和Botton N中的N
     * @param selectN the number
     */
    public void setSelectN(int selectN) {
        this.selectN = selectN;
    }
    
    /**
     * 
     * @return 返回选择的开始位置
     */
    public int getSelectStartPosition() {
        return selectStartPosition;
    }

    /**
     * 设置选择可开始的位置
     * @param selectStartPosition 开始的位置
     */
    public void setSelectStartPosition(int selectStartPosition) {
        this.selectStartPosition = selectStartPosition;
    }
    
    /**
     * 返回选择的类型
     * @return String 选取的类型
     */
    public String getSelectType() {
        return selectType;
    }

    /**
     * @param selectType 设置选择的类型
     */
    public void setSelectType(String selectType) {
        this.selectType = selectType;
    }

    public int getSelectSkip() {
        return selectSkip;
    }

    public void setSelectSkip(int selectSkip) {
        this.selectSkip = selectSkip;
    }

    /**
     * 其余的值是否保留
     * @return true boolean 是否保留其余的值
     */
    public boolean isKeepOthers() {
        return keepOthers;
    }

    /**
     * @param keepOthers the keepOthers to set
     */
    public void setKeepOthers(boolean keepOthers) {
        this.keepOthers = keepOthers;
    }

    /**
     * 拷贝方法，仅拷贝基本执行，其他都没有进行拷贝
     */
    public Object clone() {
        // Shallow copy through Object.clone. All fields are ints, booleans or Strings, so the copy
        // shares only immutable strings. The class is Cloneable, but if the catch ever ran the
        // method would return null after an optional trace at level 7.
        Object res = null;
        try {
            res = super.clone();
        } catch (CloneNotSupportedException e) {
            if (JRLog.isTrace(7)) {
                JRLog.trace(7, e);
            }
        }
        return res;
    }
    
    public String toString(){
        StringBuffer buf = new StringBuffer();
        buf.append("select Type: ").append(selectType);
        buf.append(" parameterNameForSelectN : ").append(parameterNameForSelectN);
        buf.append(" selectN:").append(selectN);
        buf.append(" selectStartPosition : ").append(selectStartPosition);
        buf.append(" selectSkip : ").append(selectSkip);
        // The other name is printed only when keepOthers is true, matching how
        // AbstractGroupInfo.isAdvanceOptionEquals ignores it otherwise.
        if(keepOthers) buf.append(" otherName:").append(otherName);
        
        return buf.toString();
    }

}
