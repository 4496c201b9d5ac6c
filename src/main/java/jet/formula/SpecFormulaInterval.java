package jet.formula;

/**
 * 分段函数，按照设定的区间划分数据块
 */
public abstract class SpecFormulaInterval extends SpecFormulaInfo {

}
