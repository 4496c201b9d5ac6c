package jet.crosstab.studio;

/**
 * 条件格式的构建器。
 */

public class StudioConditionFBuilder {
}
