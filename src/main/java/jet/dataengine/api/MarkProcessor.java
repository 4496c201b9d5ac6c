/*
 * Marks a window of a fully built group tree as available: either a run of groups at one level or
 * a run of leaf records, starting at markInfo's start number and spanning its offset. doMark waits
 * for the tree unless the root reports isBreak, clears all flags, and walks the tree with counter
 * and started shared across the recursion. It then passes each collected group to markAllParents.
 * unMark makes everything available again and, when resetIndex is set, restores cursors and leaf
 * ranges.
 */
package jet.dataengine.api;

import java.util.ArrayList;
import java.util.Vector;

import jet.dataengine.groupengine.GroupImpl;
import jet.dataengine.groupengine.LeafGroup;
import jet.dataservice.api.GTMarkInfo;

public class MarkProcessor extends GTProcessor {
	private GroupImpl root = null;
	private GTMarkInfo markInfo = null;
	private boolean resetIndex = true;
	/**
	 * Before started, counter walks toward the start position; afterwards, for leaves it holds the
	 * records still owed and for groups the number marked so far.
	 */
	private int counter =0;
	private boolean started = false;
	
	public MarkProcessor(GroupImpl root, GTMarkInfo markInfo, boolean resetIndex) throws DSException{
		this.root = root;
		this.markInfo = markInfo;
		this.resetIndex = resetIndex;
		goGroups = new ArrayList();
	}
	
	/**
	 * This constructor sets neither markInfo nor goGroups, and unMark reads neither.
	 */
	public MarkProcessor(GroupImpl root, boolean resetIndex) throws DSException{
		this.root = root;
		this.resetIndex = resetIndex;
	}
	
	/**
	 * 对group 中的进行标记的时候，要小心，因为，可能还没有创建完，这个mark 本身是想mark 第5个节点到第10个节点，
	 * 但当前可能只有3个节点，然后就没有了，所以这个小心，等待所有满足标记的范围都加载完毕，再标记。
	 */
	public void doMark(){
		if(!root.isBreak()){
			root.waitWholeReady();
		}
		// Everything starts unavailable; only the walk below turns groups back on.
		root.setAllAvail(false);
		if(markInfo.isGroup()){
			markGroups(root,resetIndex, false);
		}else{
			// Leaf marking counts records, and counter starts at the 1-based start position.
			counter = markInfo.getStartNum();
			markLeaves(root, resetIndex);
		}
		for(GroupImpl gImpl : (ArrayList<GroupImpl>)goGroups){
			markAllParents(gImpl);
		}
	}
	
	private void markLeaves(GroupImpl gImpl, boolean resetIndex){
		if(resetIndex)
			gImpl.setCursor(0);
		gImpl.setAvail(false);
		if(gImpl.getGroupType() == Group.LEAFGROUP){
			int size = gImpl.size();
			int begin = -1;
			int end = -1;
			int old = -1;
			if(!started){
				// Example: start 2 and offset 5 on a 3-record leaf give begin 1. Since 2+5-1=6
				// exceeds 3, end becomes 2 and counter becomes 3, the records still owed to later
				// leaves.
				if(size>=counter){
					begin = counter-1;
					started = true;
					int off = markInfo.getOffset();
					if((counter + off - 1) <= size){
						end = counter + off - 2;
						counter = 0;
					}else {
						end = size -1;
						counter = counter + off - 1 - size;
					}
					((LeafGroup)gImpl).setAvailIndex(begin,end);
					gImpl.setAvail(true);
					goGroups.add(gImpl);
				}else{
					// The start lies past this leaf, so its size is consumed; start 5 over a
					// 3-record leaf leaves 2.
					counter -= size;
				}
			}else{
				// A run is continuing, so up to counter records are taken from the front of this
				// leaf.
				if(counter > 0 ){
					old = counter;
					if(size>=counter){
						begin = 0;
						end = old -1;
						counter = 0;
					}else{
						begin = 0;
						end = size -1;
						counter -= size;
					}
					((LeafGroup)gImpl).setAvailIndex(begin,end);
					gImpl.setAvail(true);
					goGroups.add(gImpl);
				}
			}
		}else{
			Vector v = gImpl.getSubgroups();
			if(v != null){
				for(GroupImpl gp : (Vector<GroupImpl>)v){
					markLeaves(gp,resetIndex);
				}
			}
		}
	}
	
	private void markGroups(GroupImpl gImpl, boolean resetIndex, boolean preAvail){
		if(resetIndex)
			gImpl.setCursor(0);
		
		gImpl.setAvail(preAvail);
		// Groups at the marked level are counted in tree order. counter is reset to 1 on the start
		// group, so offset groups are marked in all; start 3 with offset 2 marks the third and
		// fourth.
		if(markInfo.getGroupLevel() == gImpl.getGroupModel().getGroupIndex()){
			counter++;
			if(started ){
				if(counter<=markInfo.getOffset()){
					goGroups.add(gImpl);
					gImpl.setAvail(true);
				}
				//else do nothing
			}else{
				if(counter == markInfo.getStartNum()){
					started = true;
					goGroups.add(gImpl);
					counter =1;
					gImpl.setAvail(true);
				}
			}
		}
		
		Vector v = gImpl.getSubgroups();
		if(v != null){
			for(GroupImpl gp : (Vector<GroupImpl>)v){
				// Children inherit this group's availability, so a marked group's whole subtree is
				// available.
				markGroups(gp,resetIndex, gImpl.isAvail());
			}
		}
	}
	
	
	
	
	/**
	 * 把所有的标记全部去掉，其实只是设置了avialable 的标记
	 */
	public void unMark(){
		if(!root.isBreak()){
			root.waitWholeReady();
		}
		root.setAllAvail(true);
		// Without resetIndex, the leaf ranges narrowed by doMark stay as they are.
		if(resetIndex){
			restoreIndexes(root);
		}
	}
	
	
	private void restoreIndexes(GroupImpl gp){
		gp.setAvail(true);
		gp.setCursor(0);
		if(gp.getGroupType() == Group.LEAFGROUP){
			((LeafGroup)gp).setAvailIndex(0,gp.size()-1);
		}
		Vector v = gp.getSubgroups();
		if(v != null){
			for(GroupImpl g : (Vector<GroupImpl>)v){
				restoreIndexes(g);
			}
		}
	}
}
