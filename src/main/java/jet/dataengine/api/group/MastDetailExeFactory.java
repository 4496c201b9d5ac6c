/*
 * Static entry point for building master-detail executors from an MContextInfo. On first use the
 * concrete factory is loaded by class name through reflection and cached in a static field, and
 * later calls reuse it. Subclasses supply the two build methods.
 */
package jet.dataengine.api.group;

import jet.dataengine.api.DSException;

/**
 * 用于创建MastDetailExecutor的工厂类
 *
 */
public abstract class MastDetailExeFactory
{
    private static MastDetailExeFactory factory = null;

    public static MOpenExecutor createMOpen(MContextInfo context)
        throws DSException
    {
        ensureFactory();
        return factory.buildMOpen(context);
    }

    public static MastDetailExecutor createMClose(MContextInfo context)
        throws DSException
    {
        ensureFactory();
        return factory.buildMClose(context);
    }

    protected abstract MOpenExecutor buildMOpen(MContextInfo context)
        throws DSException;
    
    protected abstract MastDetailExecutor buildMClose(MContextInfo context)
        throws DSException;

    /**
     * Class.newInstance needs an accessible no-argument constructor. Any failure to load,
     * instantiate or cast becomes DSException 4136, and factory stays null so the next call tries
     * again.
     */
    private static void ensureFactory()
        throws DSException
    {
        if (factory == null)
        {
            try
            {
                Class clazz = Class.forName(
                    "jet.dataengine.groupengine.group.MstDetlExeConcreteFactory");
                factory = (MastDetailExeFactory) clazz.newInstance();
            }
            catch (Throwable e)
            {
                throw new DSException(4136, e);
            }
        }
    }
}
