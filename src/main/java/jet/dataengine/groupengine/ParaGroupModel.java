/*
 * Groups rows for data buffers that split into parallel branches. Each model links to next and
 * prev models and may keep a list of sibling models keyed by branch name, so the models form a
 * tree that nextToMe, get, getSiblings and getLastLeaf walk. setDataBuffer resolves this model's
 * branch index in the parallel buffer, picks that branch's sub record model, registers the branch
 * with every model up the prev chain, and then recurses into next and each sibling. When some
 * later model has siblings, the model counts as shared. createAggregations, createGroupFilter and
 * createGroupLevelValues then also record each item's parallel-buffer field index, and getColIndex
 * searches the record models of all reachable leaves. isShared caches its first answer, so the
 * buffer and the chain should be in place before anything calls it.
 */
package jet.dataengine.groupengine;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;

public class ParaGroupModel extends GroupModel {
	/**
	 * Set at most once: setBranchName ignores later calls once this is non-null.
	 */
	String branchName; 
	/**
	 * siblingNames and siblings are parallel vectors, so the same index pairs a branch name with
	 * its model. addSibling, removeSibling and removeMain change both together and set both to
	 * null together when they empty.
	 */
	Vector siblingNames;
	Vector siblings; 		//(ParaGroupModel)
	
	/**
	 * Built only when the model is shared on the first createAggregations call. Entry i is the
	 * parallel-buffer field index of aggs[i].
	 */
	int[] aggsBranchIdx = null;	//aggregations -> dstBranch
	/**
	 * Cache for isShared: -1 not yet computed, 1 shared, 0 not shared.
	 */
	int iShared = -1;
	/**
	 * Stays -1 until a setDataBuffer call resolves it from the parallel buffer.
	 */
	int branchIdx = -1;
	/**
	 * Integer branch indexes that descendant models push here from their setDataBuffer calls, kept
	 * without duplicates.
	 */
	Vector childBranchIdx;	//(Integer) 
	int[] filtersBranchIdx;
	int[] grouplevelsBranchIdx;
	
	/**
	 * Used by get and getSiblings when this model heads its chain (prev is null), to reach the
	 * sibling list that another model holds.
	 */
	private ParaGroupModel brother;
	/**
	 * Record model infos of every ParaLeafGroupModel reachable by nextToMe from this model,
	 * collected on the first shared getColIndex call and reused afterwards.
	 */
	private Vector leafRecordModelInfos;			//(RecordModelInfo)
	
	private static DSLog log = DSLog.getDSLog(ParaGroupModel.class.getName());
	
	public ParaGroupModel(DbColDesc preprocess, DbColDesc[] reprocess, 
			ParaGroupModel prev,int aGroupIndex, int topN, int preOrder, int[] reOrder, String otherName, int bottomN){
		
		super(preprocess, reprocess, (GroupModel)prev, aGroupIndex, topN, preOrder, reOrder, otherName, bottomN);
	}
	
	public ParaGroupModel(DbColDesc preprocess, DbColDesc[] reprocess, ParaGroupModel prev,int aGroupIndex, 
			int topN, int preOrder, int[] reOrder, String otherName){
		super(preprocess, reprocess, prev, aGroupIndex, topN, preOrder, reOrder, otherName);
	}
	
	/**
	 * Shared means the buffer has a parallel buffer, its record model is parallel, and some model
	 * after this one in the next chain has at least one sibling name. This model's own siblings do
	 * not count. Example: in A->B->C with siblings only on C, A and B are shared and C is not. The
	 * answer is cached, so siblings added later are not seen.
	 */
	public boolean isShared(){
		if(iShared != -1)
			return iShared > 0;
		if(buffer.paraBuffer != null && buffer.recordModel.isParallel()){
			ParaGroupModel pgm = (ParaGroupModel)this.next;
			while(pgm != null ){
				if(pgm.siblingNames != null && pgm.siblingNames.size() > 0){
					iShared = 1;
					return true;
				}
				pgm = (ParaGroupModel)pgm.next;
			}
		}
		iShared = 0;
		return false;
	}
	
	/**
	 * On later calls this returns fresh clones and leaves this.aggs and aggsBranchIdx as they are.
	 * In each compound aggregation, the used aggregations from index 1 onward are rewired to the
	 * clone in the same array at their calIndex. The compound therefore reads its sibling clones,
	 * not the queued originals.
	 */
	@Override
	public Aggregation[] createAggregations() {
		Aggregation aggs[] = null;
		//aggregations already present: return clones without replacing them
		if(this.aggs != null){
			aggs = new Aggregation[this.aggs.length];
			for(int i = 0; i < this.aggs.length; i ++){
				aggs[i] = (Aggregation)this.aggs[i].clone();
				if(aggs[i] instanceof CompondAggregation){
					Aggregation[] fs = ((CompondAggregation)aggs[i]).getUsedAggs();
					for(int j = 1; j < fs.length; j++){
						AggDesc re = fs[j].getAggDesc();
						// A calIndex of -1 is first resolved to that aggregation's position in the
						// group's sum function queue, because the next line uses it as an array
						// index.
						if(re.calIndex == -1 && buffer.formulaQueue != null)
							re.calIndex = buffer.formulaQueue.getSumFuncQueue(0, groupIndex).indexOf(fs[j]);
						fs[j] = aggs[re.calIndex];
					}
				}
			}
			return aggs;
		}else if(buffer.formulaQueue != null){
			Vector tmp = buffer.formulaQueue.getSumFuncQueue(0, groupIndex);
			if(tmp != null){
				boolean share = isShared();
				JParallelDbBuffer paraBuffer = null;
				if(share){
					paraBuffer = buffer.paraBuffer;
					aggsBranchIdx = new int[tmp.size()];
				}
				
				aggs = new Aggregation[tmp.size()];
				for(int i = 0; i < aggs.length; i++){
					aggs[i] = (Aggregation)((Aggregation)tmp.elementAt(i)).clone();
					if(aggs[i] instanceof CompondAggregation){
						Aggregation[] fs = ((CompondAggregation)aggs[i]).getUsedAggs();
						for(int j = 1; j < fs.length; j++){
							AggDesc re = fs[j].getAggDesc();
							// The queue position equals the clone's position in aggs, because
							// clones are stored in queue order.
							re.calIndex = tmp.indexOf(fs[j]);
							fs[j] = aggs[re.calIndex];
						}
					}
					if(share)
						aggsBranchIdx[i] = paraBuffer.getIndexByField(aggs[i].getFName());
				}
			}
		}
		// Also reached when there is no formula queue or no sum queue for this group, so this.aggs
		// becomes null before setAggBaseGroup runs.
		this.aggs = aggs;
		this.setAggBaseGroup();
		return aggs;
	}
	/**
	 * When shared, the column index comes from the first leaf record model, in nextToMe order,
	 * that contains the field. The walk starts at this model itself, so it counts if it is a leaf.
	 * Example: a field found only in the second leaf gets that leaf's indexOfCell result.
	 * Otherwise, or when no leaf has the field, this model's own record model decides.
	 */
	public int getColIndex(String fName){
		if(isShared()){
			if(leafRecordModelInfos == null){
				GroupModel gm = this;
				do{
					if(gm instanceof ParaLeafGroupModel){
						if(leafRecordModelInfos == null)
							leafRecordModelInfos = new Vector();
						leafRecordModelInfos.add(gm.recordModelInfo);
					}
				}while((gm = gm.nextToMe()) != null);
			}
			
			int size = leafRecordModelInfos.size();
			int index;
			for(int i = 0; i < size; i++){
				 index = ((RecordModelInfo)leafRecordModelInfos.elementAt(i)).indexOfCell(fName);
				 if(index != -1)
					 return index;
			}
		}
		return recordModelInfo.indexOfCell(fName);
	}
	
	/**
	 * Writes one DbValue per formula into groupLevelValues, starting at slot start, and points
	 * each formula's column descriptor at its column position. The caller must size the array to
	 * hold them all.
	 */
	private void fillGroupLevelValues(int start, Vector fmlQueue2){
		int size = fmlQueue2.size();
		JetRptFormula jrfml;
		DbColDesc cDesc;
		for(int i = 0; i < size; i++){
			jrfml = (JetRptFormula)fmlQueue2.elementAt(i);
			cDesc = jrfml.getColDesc();
			groupLevelValues[i + start] = DbValue.makeDbValue(cDesc);
			if(isShared()){
				int index = getColIndex(cDesc.colName);
				cDesc.setColIndex(index);
			}else{
				cDesc.setColIndex(recordModelInfo.indexOfCell(cDesc.colName));
			}
		}
	}
	
	public int[] getGrouplevelsBranchIdx(){
		return grouplevelsBranchIdx;
	}
	
	/**
	 * The first call lays the array out as [group-level sums | global header sums | global footer
	 * sums] and stores the first two counts in groupLev and globalH. Example: counts 2, 1 and 3
	 * give 6 slots, with the header at slot 2 and the footer at slots 3 to 5.
	 */
	@Override
	DbValue[] createGroupLevelValues(){
		Vector tmp = null;
		if(groupLevelValues == null){
			if(buffer.formulaQueue != null){
				tmp = buffer.formulaQueue.getSumFmlQueue(1, groupIndex);
				Vector tmp1 = buffer.formulaQueue.getGlobalHSumQueue(groupIndex);
				Vector tmp2 = buffer.formulaQueue.getGlobalFSumQueue(groupIndex);
				groupLev = tmp == null ? 0 : tmp.size();
				globalH = tmp1 == null ? 0 : tmp1.size();
				int globalF = tmp2 == null ? 0 : tmp2.size();
				
				int size = groupLev + globalH + globalF;
				if(size != 0){
					groupLevelValues = new DbValue[size];
					if(groupLev != 0)
						fillGroupLevelValues(0, tmp);
					
					if(globalH != 0)
						fillGroupLevelValues(groupLev, tmp1);
					
					if(globalF != 0)
						fillGroupLevelValues(groupLev + globalH, tmp2);
				}
			}
			
			// When shared, each slot also gets the parallel-buffer index of its column descriptor.
			if(groupLevelValues != null && groupLevelValues.length > 0){
				if(isShared()){
					JParallelDbBuffer paraBuffer = buffer.paraBuffer;
					grouplevelsBranchIdx = new int[groupLevelValues.length];
					for(int i = 0; i < groupLevelValues.length; i++){
						grouplevelsBranchIdx[i] = paraBuffer.getIndexByField(groupLevelValues[i].getColDesc());
					}
				}
			}
		}else{
			// Later calls clone every value and replace the field with the clones. Each caller
			// gets a fresh set, while the slot layout and grouplevelsBranchIdx stay as the first
			// call built them.
			DbValue[] tmp1 = new DbValue[groupLevelValues.length];
			for(int i = 0; i < groupLevelValues.length; i++)
				tmp1[i] = (DbValue)groupLevelValues[i].clone();
			groupLevelValues = tmp1;
		}
		return groupLevelValues;
	}
	
	public Vector getChildBranches(){
		return childBranchIdx;
	}
	/**
	 * Duplicates are skipped through Integer equality, so a branch registered by several
	 * descendants appears once.
	 */
	public void addChildBranch(int i){
		Integer I = new Integer(i);
		if(childBranchIdx == null)
			childBranchIdx = new Vector();
		if(!childBranchIdx.contains(I))
			childBranchIdx.add(I);
	}
	/**
	 * A model's own branch also counts as one of its child branches.
	 */
	public boolean isChildBranch(int idx){
		Integer I = new Integer(idx);
		if(childBranchIdx != null && childBranchIdx.contains(I))
			return true;
		if(idx == branchIdx)
			return true;
		return false;
	}
	public int getBranchIdx(){
		return branchIdx;
	}
	
	/**
	 * With a preprocess column, the branch index comes from that column plus branchName, a sub
	 * record model is chosen if none is set, and the column index is taken inside that sub model.
	 * Without one, the index is looked up only if branchName is set and not yet resolved: by name
	 * first, then by getIndexRev when the name lookup gives -2. A DSException is logged, and the
	 * recursion into next and the siblings still runs.
	 */
	@Override
	void setDataBuffer(DataBuffer buffer) {
		this.buffer = buffer;
		if(this.buffer.paraBuffer != null && this.buffer.recordModel.isParallel()){
			try {
				if(this.preprocess != null){
					branchIdx = this.buffer.paraBuffer.getIndexByField(this.preprocess.colName, branchName);
					if(recordModelInfo == null)
						recordModelInfo = this.buffer.recordModel.getSubRecordModel(branchIdx);
					this.preprocess.setColIndex(recordModelInfo.indexOfCell(this.preprocess.colName));
				}else{
					if(branchName != null && branchIdx == -1){
						branchIdx = this.buffer.paraBuffer.getIndexByName(branchName);
						if(branchIdx == -2)
							branchIdx = this.buffer.paraBuffer.getIndexRev(branchName);
					}
				}
				// Only an index other than -1 and -2 is registered, with every model up the prev
				// chain, so each ancestor's isChildBranch answers true for it.
				if(branchIdx != -1 && branchIdx != -2){
					ParaGroupModel pgm = (ParaGroupModel)prev;
					while(pgm != null){
						pgm.addChildBranch(branchIdx);
						pgm = (ParaGroupModel)pgm.prev;
					}
					if(recordModelInfo == null)
						recordModelInfo = this.buffer.recordModel.getSubRecordModel(branchIdx);
				}
			} catch (DSException e) {
				log.error(4067, e);
			}
		}
		if(next != null)
			next.setDataBuffer(buffer);
		int size = siblings == null ? 0 : siblings.size();
		for(int i = 0; i < size; i++)
			((GroupModel)siblings.elementAt(i)).setDataBuffer(buffer);
	}

	/**
	 * Same resolution as the single-argument overload, but it also stores the formula queue and
	 * Java formula and passes all three down to next and to every sibling.
	 */
	@Override
	void setDataBuffer(DataBuffer buffer, FormulaQueue formulaQueue,
			JavaFormula javaFormula) {
		this.buffer = buffer;
		this.formulaQueue = formulaQueue;
		this.javaFormula = javaFormula;
		if(this.buffer.paraBuffer != null && this.buffer.recordModel.isParallel()){
			try {
				if(this.preprocess != null){
					branchIdx = this.buffer.paraBuffer.getIndexByField(this.preprocess.colName, branchName);
					if(recordModelInfo == null)
						recordModelInfo = this.buffer.recordModel.getSubRecordModel(branchIdx);
					this.preprocess.setColIndex(recordModelInfo.indexOfCell(this.preprocess.colName));
				}else{
					if(branchName != null && branchIdx == -1){
						branchIdx = this.buffer.paraBuffer.getIndexByName(branchName);
						if(branchIdx == -2)
							branchIdx = this.buffer.paraBuffer.getIndexRev(branchName);
					}
				}
				if(branchIdx != -1 && branchIdx != -2){
					ParaGroupModel pgm = (ParaGroupModel)prev;
					while(pgm != null){
						pgm.addChildBranch(branchIdx);
						pgm = (ParaGroupModel)pgm.prev;
					}
					if(recordModelInfo == null)
						recordModelInfo = this.buffer.recordModel.getSubRecordModel(branchIdx);
				}
			} catch (DSException e) {
				log.error(4067, e);
			}
		}
		if(next != null)
			next.setDataBuffer(buffer, formulaQueue, javaFormula);
		int size = siblings == null ? 0 : siblings.size();
		for(int i = 0; i < size; i++){
			((GroupModel)siblings.elementAt(i)).setDataBuffer(buffer, formulaQueue, javaFormula);
		}
	}
	
	/**
	 * Uses the given record model info for this model and every next model. It does not visit
	 * siblings or register child branches. The preprocess column index is set before the branch
	 * index is looked up.
	 */
	@Override
	public void setDataBuffer(DataBuffer buffer, RecordModelInfo recordModelInfo){
		this.buffer = buffer;
		this.recordModelInfo = recordModelInfo;
		if(this.buffer.paraBuffer != null && this.buffer.recordModel.isParallel()){
			if(this.preprocess != null){
				this.preprocess.setColIndex(this.recordModelInfo.indexOfCell(this.preprocess.colName));
				branchIdx = this.buffer.paraBuffer.getIndexByField(this.preprocess.colName, branchName);
			}
		}
		if(next != null)
			((ParaGroupModel)next).setDataBuffer(buffer, recordModelInfo);
	}
	@Override
	Vector[] getRecordFormulas2(){
		return buffer.recordFormulas2;
	}

	/**
	 * Returns null when there are no filters. When shared, it also rebuilds filtersBranchIdx on
	 * this model, mapping each clone by field name.
	 */
	@Override
	Aggregation[] createGroupFilter() {
		int size = groupfilter == null ? 0 : groupfilter.size();
		Aggregation[] ret = null;
		if(size > 0){
			JParallelDbBuffer paraBuffer = null;
			boolean share = isShared();
			if(share){
				paraBuffer = buffer.paraBuffer;
				filtersBranchIdx = new int[size];
			}
			
			ret = new Aggregation[size];
			for(int i = 0; i < ret.length; i++){
				ret[i] = (Aggregation)((Aggregation)groupfilter.elementAt(i)).clone();
				if(share){
					filtersBranchIdx[i] = paraBuffer.getIndexByField(ret[i].getFName());
				}
			}
		}
		return ret;
	}
	
	/**
	 * The first non-null name wins.
	 */
	public void setBranchName(String branchName) {
		if(this.branchName == null)
			this.branchName = branchName;
	}
	public String getBranchName(){
		return branchName;
	}
	/**
	 * The name is also offered to gm, but gm keeps any branch name it already has.
	 */
	public void addSibling(String branchName, ParaGroupModel gm){
		if(siblingNames == null){
			siblingNames = new Vector<String>();
			siblings = new Vector<ParaGroupModel>();
		}
		siblingNames.add(branchName);
		gm.setBranchName(branchName);
		siblings.add(gm);
	}
	/**
	 * An index at or past the end appends. Otherwise both vectors insert at that index and shift
	 * the later entries.
	 */
	public void addSibling(String branchName, ParaGroupModel gm, int index){
		if(siblingNames == null){
			siblingNames = new Vector<String>();
			siblings = new Vector<ParaGroupModel>();
		}
		if(index >= siblingNames.size()){
			siblingNames.add(branchName);
			gm.setBranchName(branchName);
			siblings.add(gm);
		}
		else{
			siblingNames.add(index, branchName);
			gm.setBranchName(branchName);
			siblings.add(index, gm);
		}
	}
	
	/**
	 * A name matches a branch when it equals the branch name or starts with that name plus ".":
	 * "a.b" matches branch "a", but "ab" does not. The list searched is this model's own, or, when
	 * this model heads its chain, the brother's list after checking the brother itself. Otherwise
	 * it is the list of the model after prev, after checking that model itself. With no match, or
	 * a null name, this model is returned.
	 */
	public ParaGroupModel get(String name){
		if(name == null)
			return this;
		
		Vector brothers = null;
		Vector brotherNames = null;
		if(siblings != null){	//this model holds the sibling list
			brothers = siblings;
			brotherNames = siblingNames;
		}else if(prev == null ){	//no previous model: look at the brother
			if(brother == null){
				return this;
			}else{
				if(brother.branchName != null && ( name.equals(brother.branchName) || name.startsWith(brother.branchName + "."))){
						return brother;
				}
				brothers = brother.siblings;
				brotherNames = brother.siblingNames;
			}
		}else{	//use the model that follows prev
			ParaGroupModel pgm = (ParaGroupModel)prev.next;
			if(pgm.branchName != null && ( name.equals(pgm.branchName) || name.startsWith(pgm.branchName + "."))){
				return pgm;
			}
			brothers = pgm.siblings;
			brotherNames = pgm.siblingNames;
		}
		
		int size = brotherNames == null ? 0 : brotherNames.size();
		String bName;
		for(int i = 0; i < size; i++){
			bName = (String)brotherNames.elementAt(i);
			if((name.equals(bName) || name.startsWith(bName + ".")))
				return (ParaGroupModel)brothers.elementAt(i);
		}
		return this;
	}
	/**
	 * A null name gives next directly. Otherwise the branch is chosen among next's level, which
	 * needs next to be non-null.
	 */
	public GroupModel nextGroupModel(String branchName) {
		if(branchName == null)
			return next;
		else
			return ((ParaGroupModel)next).get(branchName);
	}

	public void setBrother(ParaGroupModel aBrother) {
		brother = aBrother;
	}
	public ParaGroupModel getBrother(){
		return brother;
	}
	
	/**
	 * Gives the depth-first successor. That is next when there is one; otherwise the walk climbs
	 * the prev chain and takes the entry after the current model in its level's sibling list. A
	 * level's main model is not in that list, so indexOf gives -1 and the first sibling comes
	 * next. Example: main M with siblings [S1, S2]: the end of M's chain leads to S1, and S1's
	 * leads to S2.
	 */
	@Override
	public GroupModel nextToMe(){
		if(next != null){
			return next;
		}
		GroupModel gm = this;
		while(gm != null){
			Vector brothers = ((ParaGroupModel)gm).getSiblings();
			int btrCount = brothers == null ? 0 : brothers.size();
			if(btrCount == 0){	//no siblings here, go up one level
				gm = gm.prev;
				continue;
			}
			int idx = brothers.indexOf(gm);
			if(idx+1 < btrCount)
				return (ParaGroupModel)brothers.elementAt(idx+1);
			gm = gm.prev;
		}
		return null;
	}
	/**
	 * Returns the sibling list of this model's level: its own list, the brother's list when it
	 * heads its chain, or else the list held by prev.next.
	 */
	public Vector getSiblings(){
		if(siblings != null)
			return siblings;
		if(prev == null ){
			if(brother == null){
				return null;
			}else{
				return brother.siblings;
			}
		}
		return ((ParaGroupModel)prev.next).siblings;
	}
	
	/**
	 * Climbs to the head of the chain, then descends, taking the last sibling where a list exists
	 * and next otherwise. It stops at a leaf model with no siblings.
	 */
	@Override
	public GroupModel getLastLeaf(){
		ParaGroupModel gm = this;
		while(gm.prev != null)
			gm = (ParaGroupModel)gm.prev;
		while(!(gm instanceof ParaLeafGroupModel) || gm.siblings != null){
			if(gm.siblings != null)
				gm = (ParaGroupModel)gm.siblings.lastElement();
			else if(gm.next != null)
				gm = (ParaGroupModel)gm.next;
		}
		return (ParaLeafGroupModel)gm;
	}
	/**
	 * Follows next only and ignores siblings. The cast expects the chain to end in a
	 * ParaLeafGroupModel.
	 */
	@Override
	public GroupModel getLeaf(){
		GroupModel gm = this;
		while(gm.next != null)
			gm = gm.next;
		return (ParaLeafGroupModel)gm;
	}
	
	/**
	 * Removes the entry at the same index in both vectors. Emptied lists go back to null, because
	 * isShared and getSiblings treat a non-null list as having siblings.
	 */
	boolean removeSibling(GroupModel gm){
		if(siblingNames != null){
			int idx = siblings.indexOf(gm);
			if(idx > -1){
				siblings.removeElementAt(idx);
				siblingNames.removeElementAt(idx);
				if(siblings.size() == 0){
					siblings = null;
					siblingNames = null;
				}
				return true;
			}
		}
		return false;
	}
	/**
	 * Promotes the first sibling to main: it leaves the lists and loses its brother, and remaining
	 * siblings that had a brother now point to it. It returns null when this model has no sibling
	 * list.
	 */
	public ParaGroupModel removeMain(){
		ParaGroupModel pgm = null;
		if(siblingNames != null){
			if(siblingNames.size() > 0){
				pgm = (ParaGroupModel)siblings.elementAt(0);
				siblings.removeElementAt(0);
				siblingNames.removeElementAt(0);
				pgm.brother = null;
			}
			if(siblings.size() == 0){
				siblings = null;
				siblingNames = null;
			}else{	//point the remaining siblings' brother to the new main
				int size = siblings.size();
				ParaGroupModel tmp;
				for(int i = 0; i < size; i++){
					tmp = (ParaGroupModel)siblings.elementAt(i);
					if(tmp.brother != null)
						tmp.brother = pgm;
				}
			}
			
			//hand the remaining siblings over to the new main
			pgm.siblings = siblings;
			// The vectors are handed over, not copied, so this model still refers to the same
			// lists unless they were set to null above.
			pgm.siblingNames = siblingNames;
		}
		return pgm;
	}
	
	/**
	 * Builds an unlinked copy with prev set to null. It clones the column descriptors, special
	 * function and record model info, and copies the branch name. Siblings, brother, next, branch
	 * indexes and aggregations are not copied.
	 */
	@Override
	public GroupModel copyGroupModel(){
        DbColDesc[] reprocess = null;
        DbColDesc preprocess = null;
        if (this.reprocess != null) {
            reprocess = new DbColDesc[this.reprocess.length];
            for (int i = 0; i < this.reprocess.length; i++) {
                reprocess[i] = (DbColDesc)this.reprocess[i].clone();
            }
        }
        if (this.preprocess != null) {
            preprocess = (DbColDesc)this.preprocess.clone();
        }
        ParaGroupModel pgm = new ParaGroupModel(preprocess, reprocess, null, groupIndex, topN, preOrder, reOrder,otherName, bottomN);
        
        pgm.branchName = branchName;
        if (specfunc != null) {
            pgm.setSpecFunc((DbColDesc)specfunc.clone());
        }
        if (specFuncName != null) {
            pgm.specFuncName = specFuncName;
        }
        GroupBreaker groupBreaker = null;
        pgm.bSortByServer = bSortByServer;
        // The breaker is built around the new model: a range breaker when a specified order is
        // set, a normal breaker otherwise.
        if (isSpecifiedOrder()) {
            groupBreaker = new RangGroupBreaker(pgm);
        } else {
            groupBreaker = new NormalGroupBreaker(pgm);
        }
        pgm.setBreaker(groupBreaker);
        pgm.keepSpecOther = this.keepSpecOther;
        if (recordModelInfo != null) {
            pgm.recordModelInfo = (RecordModelInfo) recordModelInfo.clone();
        }
        pgm.modelCreater = modelCreater;
        pgm.id = id;
        if (groupfilter != null && groupfilter.size() > 0) {
            // The filter clones come from createGroupFilter, which, when shared, also rebuilds
            // this model's filtersBranchIdx.
            Aggregation[] aggs = createGroupFilter();
            pgm.groupfilter = new Vector(aggs.length);
            for (int i = 0; i < aggs.length; i++) {
                pgm.groupfilter.addElement(aggs[i]);
            }
        }
        if (this.gfLogic != null) {
            pgm.gfLogic = (Vector) this.gfLogic.clone();
        }
        return pgm;
	}
	
	@Override
	public GroupModel dup() {
        DbColDesc[] reprocess = null;
        DbColDesc preprocess = null;
        if (this.reprocess != null) {
            reprocess = new DbColDesc[this.reprocess.length];
            for (int i = 0; i < this.reprocess.length; i++) {
                reprocess[i] = (DbColDesc)this.reprocess[i].clone();
            }
        }
        if (this.preprocess != null) {
            preprocess = (DbColDesc)this.preprocess.clone();
        }
        ParaGroupModel newModel = new ParaGroupModel(preprocess, reprocess, null, groupIndex, topN, preOrder, reOrder, otherName, bottomN);
        
        newModel.branchName = branchName;
        if (specfunc != null) {
            newModel.setSpecFunc((DbColDesc)specfunc.clone());
        }
        if (specFuncName != null) {
            newModel.specFuncName = specFuncName;
        }
        GroupBreaker groupBreaker = null;
        newModel.bSortByServer = bSortByServer;
        if (isSpecifiedOrder()) {
            groupBreaker = new RangGroupBreaker(newModel);
        } else {
            groupBreaker = new NormalGroupBreaker(newModel);
        }
        newModel.setBreaker(groupBreaker);
        newModel.keepSpecOther = this.keepSpecOther;
        if (recordModelInfo != null) {
            newModel.recordModelInfo = (RecordModelInfo) recordModelInfo.clone();
        }
        newModel.modelCreater = modelCreater;
        newModel.id = id;
        if (groupfilter != null && groupfilter.size() > 0) {
            Aggregation[] aggs = createGroupFilter();
            newModel.groupfilter = new Vector(aggs.length);
            for (int i = 0; i < aggs.length; i++) {
                newModel.groupfilter.addElement(aggs[i]);
            }
        }
        if (this.gfLogic != null) {
            newModel.gfLogic = (Vector) this.gfLogic.clone();
        }
        return newModel;
    }

	@Override
	public int getType() {
		return PARAGM;
	}
}
