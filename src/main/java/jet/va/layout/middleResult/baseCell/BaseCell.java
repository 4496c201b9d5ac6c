/*
 * Joins Cell geometry with RenderInfoProvider and adds no members of its own.
 */
package jet.va.layout.middleResult.baseCell;

import jet.va.layout.middleResult.Cell;
import jet.va.layout.middleResult.cellContent.RenderInfoProvider;

public  interface BaseCell extends Cell,RenderInfoProvider{
}
