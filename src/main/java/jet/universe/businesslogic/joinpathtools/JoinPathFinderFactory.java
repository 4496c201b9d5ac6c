package jet.universe.businesslogic.joinpathtools;

import jet.universe.JetUJoinPath;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLException;
import jet.universe.businesslogic.joinpathtools.graph.JoinPathFinder;
import jet.universe.businesslogic.joinpathtools.graph.JoinPathFinder4Designer;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

/**
 * 此类用于创建联结路径查找器。
 */
public class JoinPathFinderFactory{
    /**
     * 联结路径查找工厂的构造函数定义为private的
     */
    private JoinPathFinderFactory(){
    }
    
    /**
     * 创建新的联结路径查找器
     * @param universe 联结路径所属的universe
     * @param datasourceName 数据源名称
     * @param onDemandQueryName 按需查询名称
	 * @exception BLException 抛出该异常时，表示不能创建。
     * @return 联结路径查找器
     */
    public static JoinPathFinderAPI createJoinPathFinder( final JetUUniverse universe, final String datasourceName, final String onDemandQueryName ) throws BLException{
        // Every call builds a new finder; nothing is cached or shared, so each caller owns its
        // instance.
        return new JoinPathFinder( universe, datasourceName, onDemandQueryName );
    }

    /**
     * 创建供Designer使用的联结路径查找器
     * @param allJoins 所有联结
     * @param tables 表
     * @param joinPaths 联结路径
     * @return 联结路径查找器
     */
    public static JoinPathFinder4DesignerAPI createJoinPathFinder4Designer(final PsqlJoin[] allJoins, final PsqlTable[] tables, final JetUJoinPath[] joinPaths){
        // The three arrays are handed over as given; this method checks none of them for null or
        // consistency.
        return new JoinPathFinder4Designer(allJoins,tables, joinPaths);
    }
}
