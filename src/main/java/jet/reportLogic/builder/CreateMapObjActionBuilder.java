/*
 * Builds an action that creates a map object from the MapInfo given at construction; each build
 * call adds a new MapObjectAction to getAction()'s result.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.MapObjectAction;
import jet.reportLogic.objectInfo.MapInfo;

public class CreateMapObjActionBuilder extends CreatingActionBuilder
{
    private MapInfo mapInfo;

    public CreateMapObjActionBuilder( MapInfo mapInfo )
    {
        this.mapInfo = mapInfo;
    }

    public Action build()
    {
        MapObjectAction mapAction = new MapObjectAction();
        // Both branches pass mapInfo as is, null included.
        if (mapInfo != null)
            mapAction.prepareToCreate(mapInfo);
        else
            mapAction.prepareToCreate(null);
        getAction().addAtomicAction(mapAction);

        return getAction();
    }

}
