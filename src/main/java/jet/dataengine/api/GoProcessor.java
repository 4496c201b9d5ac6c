/*
 * Narrows a group tree to the groups that match a path of group-level indexes and values, by
 * switching their availability flags, and can also re-run formula evaluation over the tree.
 * doProcess picks the mode from the go info: locating clears every flag first, no locating sets
 * every flag, and updateOrigine adds a formula refresh. locate resets goGroups and matchedGroups,
 * lets visit walk subgroups and siblings while advancing a path position, and raises DSException
 * 4081 when nothing matches. Each final match then goes to markAllParents.
 */
package jet.dataengine.api;

import java.util.ArrayList;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.groupengine.DetailTree;
import jet.dataengine.groupengine.GroupImpl;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.util.DSLog;
import jet.formula.JavaFormula;
import jet.rptservice.engine.infocenter.GoToInfo;

public class GoProcessor extends GTProcessor{
	/**
	 * matchedGoups是在某一层已经被匹配的group，当go 进入第2层的时候，只有那些在第一层被匹配了的group的children 才会进入能第二层集合。
	 */
	private ArrayList matchedGroups = null;
	
	private static DSLog LOG = DSLog.getDSLog(GoProcessor.class.getName());
	
	
	public void doProcess(GoToInfo goToInfo, Group root, JavaFormula jf, boolean updateOrigine) throws DSException{
		if(goToInfo == null){
			if(updateOrigine){
				// A DetailTree root gets no update pass here, so with no go info the call leaves
				// it untouched.
				if(root instanceof DetailTree) //DetailTree 不在这里 update
					return; 
				locate(null,null,root,jf,updateOrigine, false);
			}
		} else {
			if(goToInfo.isNeedLocate()){
				//先将root下的所有的group 加上disabled标志
				((GroupImpl) root).setAllAvail(false);
				locate(goToInfo.getGroupIndexs(),goToInfo.getLocateValues(), root, jf, updateOrigine, goToInfo.locateSingleValue());
				// Set only on the locate branch, and only after locate returns without throwing.
				root.getGroupModel().setDataChanged(true);
			}else{
				//设置所有的节点为有效
				((GroupImpl) root).setAllAvail(true);
				if(updateOrigine){
					locate(null, null, root, jf, updateOrigine, false);
				}
			}
		}
	}
	
	/**
	 * origine update == true 表明必须重新的求值并刷新
	 */
	private void locate(int[] idexes, DbValue[] values, Group root, JavaFormula jf, boolean updateOrigine, boolean goSingle) throws DSException{
		GroupImpl gi = (GroupImpl) root;
		// A go pass needs at least one level index; null or empty indexes make this an update-only
		// pass.
		boolean doGo = idexes != null && idexes.length > 0;
		if(updateOrigine){
			gi.setJavaFormula(jf);
		}
		if(doGo){
			// Fresh lists are made for every pass; canAppend counts ancestors found in
			// matchedGroups, so they must start empty.
			goGroups = new ArrayList();
			matchedGroups = new ArrayList();
		}
		if(updateOrigine || doGo){
			visit(updateOrigine,doGo, idexes,values, gi,false, 0,goSingle);
		}
		if(doGo){
			int size = goGroups.size();
			// No group reached the last path step. The message lists the indexes and values joined
			// by ";" (indexes {1,2} give "1;2;"), and the whole tree is left unavailable.
			if(size <=0){
				String errors ="";
				for(int i=0;i<idexes.length;i++){
					errors += new Integer(idexes[i]).toString() + ";";
				}
				String goValues = "";
				for(int i=0;i<idexes.length;i++){
					goValues += values[i]+";";
				}

				gi.setAllAvail(false);
				gi.setAvail(false);
				throw new DSException(4081,new Object[]{errors,goValues});
			}
			for(int i=0;i<size;i++){
				markAllParents((GroupImpl)goGroups.get(i));
			}
		}
	}
	
	private void visit(boolean doOriginalUpdate, boolean doGo, int[] idexes, DbValue[] values, GroupImpl cgi, boolean preAvail, int checkIndex, boolean goSingle)
	{  
		boolean currAvail = false;
		boolean isGo = false;
		if(doOriginalUpdate){
			cgi.setCursor(0);//对所有的group 做FormulaStore.fire（true）；
		}
		if(doGo){
			cgi.setAvail(preAvail);
			DbValue gv = cgi.getGroupValue(); 
			GroupModel gm = cgi.getGroupModel();
			Group parent = cgi.getParent();
			// A group matches when its level equals the current path step and its value equals
			// that step's value; a null value or a parentless root matches on the level alone.
			if(checkIndex <= idexes.length - 1 && gm.getGroupIndex() == idexes[checkIndex] && (gv == null || parent == null || gv.compareTo(values[checkIndex]) == 0)){ //当那个group号对上了，并且那个值相等了。
				// Only the last step yields a result. With goSingle the first such group wins, and
				// canAppend rejects a group not reached through a match at every earlier step.
				if(checkIndex == idexes.length - 1 && (!goSingle || goGroups.size() == 0) && canAppend(idexes.length,cgi)){
					currAvail = true;
					cgi.setAvail(currAvail);
					goGroups.add(cgi);
				}else{
					// An intermediate match is recorded so that canAppend can count it; its
					// subtree is searched for the next step.
					isGo = true;
					matchedGroups.add(cgi);
				}
				checkIndex++;
			} 
		}
		// Availability flows down, so descendants and siblings of a final match inherit true
		// through preAvail.
		boolean avail = currAvail || preAvail;
		Vector v = cgi.getSubgroups();
		int len = (v != null) ? v.size() : 0;
		for (int i = 0; i < len; i++){
			visit(doOriginalUpdate,doGo,idexes,values,(GroupImpl) v.elementAt(i),avail, checkIndex,goSingle);    
		}
		
		v = cgi.getSiblings();
		len = (v != null) ? v.size() : 0;
		for (int i = 0; i < len; i++){
			GroupImpl gi = (GroupImpl)v.elementAt(i);
			// Only an intermediate match hands siblings the pre-increment index, so they test the
			// same step; after a final match they get the advanced index, which fails the bounds
			// check.
			if(isGo){
				visit(doOriginalUpdate,doGo,idexes,values,gi,avail, checkIndex - 1,goSingle);
			} else {
				visit(doOriginalUpdate,doGo,idexes,values,gi,avail, checkIndex ,goSingle);
			}
		}
	}
		
	/**
	 * 检查是否可以在这一层上次加入gp
	 */
	private boolean canAppend(int depth, Group gp){
		int size = 0;
		Group p = gp.getParent();
		while(p != null){
			if(matchedGroups.contains(p)){
				size++;
			}
			p = p.getParent();
		}
		// Example: with three steps, a final match needs two matched ancestors; if only its parent
		// matched, size is 1 and the group is rejected.
		return size == depth - 1;
	}

}
