/*
 * Hands out one shared LCObjectLogicImpl, built once when the class loads, as the LCObjectLogic
 * for all callers.
 */
package jet.lc.logic;

import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class LCLogicFactory extends ObjectLogicFactory
{
    private static final LCObjectLogic objectLogic = new LCObjectLogicImpl();

    public static final LCObjectLogic getLCObjectLogic()
    {
        return objectLogic;
    }
}
