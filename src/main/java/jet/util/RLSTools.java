/*
 * Builds row-level security conditions from a policy tree. Security-condition groups are gathered
 * from a policy and its child policies, then chained so that each group's "End" link becomes "OR",
 * and their field lists can have special @-fields replaced by parameter values. getParamsInPolicy
 * lists the catalog parameters named in the conditions.
 */
package jet.util;

import java.util.ArrayList;
import java.util.Vector;

import jet.acl.JetPolicy;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.psql.JetPsqlAndCondition;
import jet.universe.psql.JetSCGroup;

import toolkit.db.DbTools;

public class RLSTools {
    /**合并policy中的scgroup*/
    public static Vector mergeSCGroups(JetPolicy response){
        Vector v = new Vector();
        Vector ret = collectSCGroups(response, v) ;
        return toGroupList(ret);
    }

    /**递归访问响应的应用policy时调用*/
    private static Vector collectSCGroups(JetPolicy response, Vector v){
            Object o ;
            Vector policy = response.getChildren();
            int cnt = policy.size();
            for(int i = 0 ;i < cnt ; i++){
                o = policy.elementAt(i);
                // Groups under nested policies reach v through the recursive call, which shares
                // the same v.
                if(o instanceof JetSCGroup){
                  v.add(o);
                }else if(o instanceof JetPolicy){
                  Vector t = collectSCGroups((JetPolicy)o, v);
                  for(int k = 0 ; k < t.size(); k++){
                    if (o instanceof JetSCGroup) v.add(t.elementAt(k));//防止可能的多层scgroup只收集一层
                  }
                }
            }
            return v;
    }

    /**根据合并的规则来生成且为方式
   以后如果有新的合并规则在这里可以修改*/
    private static Vector toGroupList(Vector scGroups){
      int cnt = scGroups.size();
      Vector group = new Vector();

      for(int i=0 ; i < cnt; i++){
        JetSCGroup g = (JetSCGroup)scGroups.elementAt(i);
        Vector items = g.getChildren();
        for(int k = 0; k < items.size(); k++){
          JetPsqlAndCondition item = (JetPsqlAndCondition)items.elementAt(k);
          // Every group but the last has its "End" conditions changed to "OR" in place; with three
          // groups, the first two change and the third keeps its End.
          if(i != cnt -1){
            if(item.logic.get().equalsIgnoreCase("End")) item.logic.set("OR");
          }
        }
        group.add(g.getGroup());
      }
      return group;
    }

    /**
     * Expects groups of rows of vectors of String[] fields. Each field longer than one character
     * has its first character dropped and is looked up with DbTools.isSpecialField, and a result
     * other than -1 is used as an index into params to replace the field. The arrays are changed
     * in place and the same vector is returned.
     */
    public static Vector replaceSpecFields(Vector scGroup, ArrayList params){
      int cnt = scGroup.size();
      for(int i = 0; i < cnt; i++){
        Vector items = (Vector)scGroup.elementAt(i);
        int rowCnt = items.size();
        for(int row = 0; row < rowCnt; row++){
          Vector vlcfield = (Vector)items.elementAt(row);
          for(int j = 0; j < vlcfield.size(); j++){
            String[] fields = (String[])vlcfield.elementAt(j);
            for(int k = 0; k < fields.length; k++){
            if(fields[k] != null && fields[k].length() > 1){
              int id = DbTools.isSpecialField(fields[k].substring(1));//去掉@，再查询
              if(id != -1){
                fields[k] = (String)params.get(id);
              }
            }
            }
          }
        }
      }
      return scGroup;
    }

    public static Vector getParamsInPolicy(JetUDatabase cat, String dsName, JetPolicy scRoot){
      Vector groups = collectSCGroups(scRoot, new Vector());//返回所有的scgroup
      Vector paramNames = new Vector();

      Vector items;
      int groupCnt = groups.size();
      String paramN;
      for(int i = 0; i < groupCnt; i++){
        items = ((JetSCGroup)groups.elementAt(i)).getChildren();
        int cnt = items.size();
        for(int k = 0; k < cnt; k++){
          JetPsqlAndCondition item = (JetPsqlAndCondition)items.elementAt(k);

          paramN = addElement(item.left.get());
          if(paramN != null) paramN = paramN.toUpperCase();
          Object qry = null;
          // Only names the catalog resolves to a JetUParameter are kept; a name is added once per
          // occurrence, so duplicates can appear.
          if(paramN != null && cat.getResourceByName(paramN) instanceof JetUParameter){
            paramNames.addElement(paramN);
          }
          paramN = addElement(item.right.get());
          if(paramN != null) paramN = paramN.toUpperCase();
          if(paramN != null && cat.getResourceByName(paramN) instanceof JetUParameter ){
            paramNames.addElement(paramN);
          }
        }
      }
      return paramNames;
    }

    /**
     * Strips one leading "@"; null and other strings are returned unchanged.
     */
    private static String addElement(String str){
      if (str != null && str.startsWith("@")) {
        str = str.substring(1);
      }
      return str;
    }
}
