package jet.va.layout.middleResult.cellContent.graphic;

/**
 * 填充
 *
 */
public interface Fill {
}
