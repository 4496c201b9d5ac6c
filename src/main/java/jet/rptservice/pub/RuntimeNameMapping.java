/*
 * Keeps an ordered list of template-name to runtime-name pairs and resolves a template position to
 * its runtime name. Template names are stored uppercased, and an entry whose template name is
 * empty acts as the default answer when nothing else matches.
 */
package jet.rptservice.pub;

import java.util.ArrayList;
import java.util.Iterator;

public class RuntimeNameMapping
{
    private ArrayList mappings;

    public RuntimeNameMapping()
    {
        mappings = new ArrayList();
    }

    /**
     * <p>
     * 将运行时元素(资源)名称映射到一个特定的模板名称空间.
     * </p>
     * <p>
     * 该功能主要提供当JHTML模板文件与jserver的CubeTree世界连接通讯时,使模板文件中的某些名称与对应CubeTree中的某个名称实现对应.<br>
     * 举一个最简单的例子:如果我们先组织了一个cap来当作模板文件,而另外一方向用户已经提供了一个带有资源信息的总的CubeTree文件,
     * 而通常我们模板的定义人员会将所有资源名称定义为一个统一的约定,而向用户提供的CubeTree中所有的资源名称又与
     * 用户自己的约定规范有关,往往不能就是模板文件定义的资源名称,所以为了实现模板与CubeTree资源名称的匹配,我们
     * 就可with通过使用本方法将程序运行时的实际的资源名称对应到模板中模板资源的名称空间中... <br>
     * </p>
     * 
     * @param templateInfo
     * @param runtimeName
     */
    public void addRuntimeName(String templateInfo, String runtimeName)
    {
        // A null templateInfo fails here. A null runtimeName is stored as the empty string, so
        // later lookups return "" rather than null for it.
        templateInfo = templateInfo.toUpperCase();
        NMapping m = new NMapping(templateInfo, runtimeName == null ? "" : runtimeName.toUpperCase());

        if (!mappings.contains(m))
            mappings.add(m);
    }

    /**
     * 从模板定义位置获取对应的运行时名称
     * 
     * @param templatePosId
     * @return 对应的运行时名称
     */
    public String getRuntimeName(String templatePosId)
    {
        String name = null;
        NMapping nullMap = null;
        NMapping m;
        for (Iterator iter = mappings.iterator(); iter.hasNext();)
        {
            m = (NMapping) iter.next();

            // Matching ignores case. A null templatePosId never matches here, so it can only get
            // the default answer.
            if (m.getTemplateInfo().equalsIgnoreCase(templatePosId))
            {
                name = m.getRuntimeName();
                break;
            }
            // If there is no exact match, the last empty-name entry seen is used. getRuntimeName
            // returns null only when there is neither a match nor an empty-name entry.
            if (m.getTemplateInfo().equals(""))
            {
                nullMap = m;
            }
        }
        if (name == null)
        {
            if (nullMap != null)
                name = nullMap.getRuntimeName();
        }

        return name;
    }
}
