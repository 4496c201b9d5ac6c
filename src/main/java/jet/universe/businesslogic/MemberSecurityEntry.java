/*
 * Stores per-principal, per-dimension MemberSecurityItem children and answers two kinds of
 * questions from them: row filter expressions and visible/access permission checks for a user.
 * getSecurityFilter walks every dimension of the parent view, and buildExp climbs the user's roles
 * and groups from SecurityData recursively. Each level yields an allow/deny pair, and mergePair
 * and the dimensions are combined with buildAnd/buildOr. The checkPermission methods walk the same
 * parent chain using three-valued results. When a dynamic entry holds any item for a principal, it
 * replaces this entry's items for that principal. The static BOOLTRUE/BOOLFALSE constants are
 * shared state that the simplification code compares by identity.
 */
package jet.universe.businesslogic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JRProductConstants;
import jet.ReportEnv;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.transform.ExpressionTransform;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.log.JRLogger;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.impl.BLContainerImpl;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.UnifiedBusinessView;

public class MemberSecurityEntry extends BLContainerImpl 
{
	/**
	 * Principal type codes stored in MemberSecurityItem.principalType; getParents,
	 * isValidPrincipal and Principal.toString switch on them to pick the SecurityData lookup.
	 */
	public static final int USER = 1;
	public static final int ROLE = 2;
	public static final int GROUP = 3;
	
	public static final int ENUMERATION = 1;
	public static final int EXPRESSION = 2;
	
	/**
	 * Assigned by every constructor call and shared by all instances; buildOr, buildAnd and
	 * mergePair compare against these exact instances with ==, so only the objects the factory
	 * returned here are simplified away.
	 */
	public static ISingleLogicExpression BOOLTRUE;
	public static ISingleLogicExpression BOOLFALSE;

	private static JRLogger logger = JRLogger
			.getLogger(MemberSecurityEntry.class.getName());
	
	/**
	 * MemberSecurityEntry constructor
	 */
	public MemberSecurityEntry()
	{
		// If the factory throws, both fields keep their previous values, which are null before any
		// successful construction.
		try {
			BOOLTRUE = ExpressionFactoryCreator.getIExpressionFactory().getBooleanTrue();
			BOOLFALSE = ExpressionFactoryCreator.getIExpressionFactory().getBooleanFalse();
		} catch (ConditionException e) {
		}
	}
	
	/**
	 * 获取指定权限主体对象在指定维度树上的权限，不存在即返回null
	 * @param principalType  权限主体类型 
	 * @param principalName	权限主体 name 
	 * @param dimensionName	维度名
	 * @return
	 */
	public MemberSecurityItem getSecurityItem(int principalType, String principalName,
			String dimensionName) {
		// Linear scan where the first child matching type, name and dimension exactly is returned;
		// addSecurityItem keeps at most one child per key.
		Iterator it = getChildren().iterator();
		while (it.hasNext()) {
			MemberSecurityItem msi = (MemberSecurityItem) it.next();
			if (msi.principalType.get() == principalType) {
				if (msi.principalName.get().equals(principalName) ) {
					if (msi.dimensionName.get().equals(dimensionName) ) {
						return msi;
					}
				}
			}
		}
		
		// Built-in default for the role "everyone": with no stored item it gets a fresh item
		// allowing both visible and access. The item is parented here but never passed to add, so
		// each call yields a new unsaved object. Through the permission recursion, any user
		// holding this role therefore sees POSITIVE from it.
		if( principalType == ROLE
			&& principalName.equals("everyone"))
		{
			MemberSecurityItem msi = new MemberSecurityItem(principalType, principalName, dimensionName);
			msi.setPermission_visible_allow(true);
			msi.setPermission_access_allow(true);
			msi.setParent(this);
			
			return msi;
		}
		
		return null;
	}
	/**
	 * 仅更新Security配置中的dimensionName属性
	 */
	public void updateSecurityItem(String oldDimensionName, String newDimensionName){
		// Applies to items on the old dimension for every principal; slot 0 receives the allow
		// expression and slot 1 the deny expression. If rename throws, setIExpressionDirectly is
		// skipped for that slot, but dimensionName is still changed.
		Iterator it = getChildren().iterator();
		while (it.hasNext()) {
			MemberSecurityItem msi = (MemberSecurityItem) it.next();
			if (msi.dimensionName.get().equals(oldDimensionName) ) {
				IExpression allowExp = msi.getAllowIExpression();
				if (allowExp != null) {					
					try {
						ExpressionToolKit.rename(allowExp, oldDimensionName, newDimensionName);
						msi.setIExpressionDirectly(allowExp, 0);
					} catch (ConditionException e) {
					} catch (DSException e) {
					}
				}
				IExpression denyExp = msi.getDenyIExpression();
				if (denyExp != null) {
					try {
						ExpressionToolKit.rename(denyExp, oldDimensionName, newDimensionName);
						msi.setIExpressionDirectly(denyExp, 1);
					} catch (ConditionException e) {
					} catch (DSException e) {
					}
				}
				msi.dimensionName.set(newDimensionName );
			}
		}
	}

	/**
	 * 获取某个主体及某个维度上的权限。如果权限不存在返回一个空白的权限对象
	 * @param principalType
	 * @param principalName
	 * @param dimensionName
	 * @return
	 */
	public MemberSecurityItem getSecurityItemForEdit(int principalType,
			String principalName, String dimensionName) {
		// Unlike getSecurityItem, this never returns null. A new blank item is parented here but
		// not added, so the caller must pass it to addSecurityItem to keep its edits.
		MemberSecurityItem msi = getSecurityItem(principalType, principalName,
				dimensionName);
		if (msi == null) {
			msi = new MemberSecurityItem(principalType, principalName,
					dimensionName);
			msi.setParent(this);
		}
		return msi;
	}

	/**
	 * Replace semantics keyed on type, name and dimension: all matching children are removed, and
	 * then the argument is appended. The loop runs backwards so that removing by index never
	 * shifts elements not yet visited. Example: [A(u1,d1), B(u1,d2), C(u1,d1)] plus D(u1,d1)
	 * becomes [B, D].
	 */
	public void addSecurityItem(MemberSecurityItem oldMsi) {
		int principalType = oldMsi.principalType.get();
		String principalName = oldMsi.principalName.get();
		String dimensionName = oldMsi.dimensionName.get();
		
		Vector children = getChildren();
		for (int i = children.size() - 1; i >= 0; i--) {
			Object o = children.get(i);
			MemberSecurityItem msi = (MemberSecurityItem) o;
			if (msi.principalType.get() == principalType) {
				if (msi.principalName.get().equals(principalName) ) {
					if (msi.dimensionName.get().equals(dimensionName) ) {
						children.remove(i);
					}
				}
			}
		}
		add(oldMsi);
	}
	/**
	 * 查询某个指定权限主体对象存在的所有meaasurePath的权限配置
	 */
	public MemberSecurityItem[] getSecurityItem(int principalType, String principalName) {
		List<MemberSecurityItem> ret = new ArrayList<MemberSecurityItem>();
		Iterator it = getChildren().iterator();
		while (it.hasNext()) {
			MemberSecurityItem msi = (MemberSecurityItem) it.next();
			if (msi.principalType.get() == principalType) {
				if (msi.principalName.get().equals(principalName) ) {
					ret.add(msi);
				}
			}
		}
		return ret
				.toArray(new MemberSecurityItem[ret.size()]);
	}

	/**
	 * True when the principal has at least one item on any dimension. This is why a dynamic entry
	 * overrides this entry for the whole principal, even on dimensions the dynamic entry has no
	 * item for.
	 */
	private boolean hasSecurity(int principalType, String principalName) 
	{
		Iterator it = getChildren().iterator();
		while (it.hasNext()) {
			MemberSecurityItem msi = (MemberSecurityItem) it.next();
			if (msi.principalType.get() == principalType) {
				if (msi.principalName.get().equals(principalName) ) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 删除某个关联主体的所有meaasurePath上的权限配置
	 */
	public boolean removeSecurityItem(int principalType, String principalName) {
		boolean ret = false;
		Iterator<MemberSecurityItem> it = getChildren().iterator();
		while (it.hasNext()) {
			MemberSecurityItem msi = it.next();
			if (msi.principalType.get() == principalType) {
				if (msi.principalName.get().equals(principalName) ) {
					it.remove();
					ret = true;
				}
			}
		}
		return ret;
	}
	
	/**
	 * 删除在指定MemberSecurity中的并不存在于SecurityData中的权限主体
	 */
	public boolean removeInvalidSecurityItem(SecurityData sd){
		boolean ret = false;
		Iterator<MemberSecurityItem> it = getChildren().iterator();
		while(it.hasNext()){
			MemberSecurityItem msi = it.next();
			if(!isValidPrincipal(msi.principalType.get(), 
					msi.principalName.get(), sd)){
				it.remove();
				ret = true;
			}
		}
		return ret;
	}
	
	private boolean isValidPrincipal(int principalType, String principalName, SecurityData sd) {
		Object principal = null;
		switch (principalType) {
		case USER:
			principal = sd.getUser(principalName);
			break;
		case ROLE:
			principal = sd.getRole(principalName);
			break;
		case GROUP:
			principal = sd.getGroup(principalName);
			break;
		}
		return principal != null;
	}
	/**
	 * 得到一个用户在另一细粒度的权限控制的所有维度上的过滤器
	 * @param sd
	 * @param userName
	 * @param dynamicSecurityEntry
	 * @return
	 */
	public IExpression getSecurityFilter(SecurityData sd, String userName, MemberSecurityEntry dynamicSecurityEntry)
	{
		// Defaults isMappingName to true, so allow/deny expressions are converted to mapping form.
		return getSecurityFilter(sd, userName, dynamicSecurityEntry, true);
	} 
	
	/**
	 * 得到一个用户在另一细粒度的权限控制的所有维度上的过滤器
	 * @param sd
	 * @param userName
	 * @param dynamicSecurityEntry
	 * @return
	 */
	public IExpression getSecurityFilter(SecurityData sd, String userName, MemberSecurityEntry dynamicSecurityEntry,boolean isMappingName)
	{
		// Null means "no restriction" to callers, for the designer product and for users absent
		// from sd alike.
		if( ReportEnv.productid == JRProductConstants.PRODUCTIDFORDESIGNER)
			return null;
		
		// 用户不在SecurityData中时不施加过滤条件
		if( sd == null || sd.getUser(userName) == null)
			return null;
		
		logger.outLine("MemberSecurityEntry.getSecurityFilter()   " + sd + "  userName = " + userName+" isMappingName ="+isMappingName);
		
		// The parent must be a BusinessLogic or a UnifiedBusinessView; any other parent fails the
		// cast in the else branch.
		DimensionInfo[] dimensions = null;
		JetContainable parent = this.getParent();
		if(parent instanceof BusinessLogic){
			dimensions = ((BusinessLogic)parent).getAllDimensions();
		} else {
			dimensions = ((UnifiedBusinessView)parent).getAllDimensions();
		}
		List<IExpression> retList = new ArrayList<IExpression>();
		IExpression ret = null;
		try {
			// Each dimension contributes one expression, and the results are ANDed. Example:
			// dimension A yields BOOLTRUE and dimension B yields F, so buildAnd drops TRUE and
			// returns F. If any dimension yields BOOLFALSE, the whole result is BOOLFALSE, which
			// is returned rather than null.
			for (DimensionInfo dimensionInfo : dimensions) {
				IExpression eachDimension = buildExp4dimension(sd, userName, dimensionInfo, dynamicSecurityEntry,isMappingName);
				if(eachDimension != null){
					retList.add(eachDimension);
				}
			}
			//所有维度的最终的结果过滤条件,默认返回空
			if (retList.size() == 0) {
				return null;
			} else {
				ret = buildAnd(retList.toArray(new IExpression[retList.size()]));
				// 如果为真，避免多余的过滤条件
				if (BOOLTRUE.equals(ret)) {
					ret = null;
				}
			}
			logger.outLine("MemberSecurityEntry.getSecurityFilter() =  " + (ret == null ? "null" : ret.toString()));
			return ret;
		} catch (ConditionException e) {
			logger.error("MemberSecurityEntry.getSecurityFilter()", e);
			return null;
		}
		
	}
	
	/**
	 * 计算单个维度上的过滤条件
	 * @param sd
	 * @param userName
	 * @param dimensionInfo
	 * @param dynamicSecurityEntry
	 * @return
	 * @throws ConditionException
	 */
	private IExpression buildExp4dimension(SecurityData sd, String userName, DimensionInfo dimensionInfo, MemberSecurityEntry dynamicSecurityEntry,boolean isMappingName) throws ConditionException {
		// Items are keyed by the dimension's qualified display name.
		String dimensionName = dimensionInfo.getQualifyDisplayName();
		
		Principal principal = new Principal(USER, userName);
		MemberSecurityItem item = null;
		// The starting user's own item decides only allowUnspecified (true when no item exists).
		// That flag is then passed unchanged through the whole parent recursion and applied at
		// every principal with no parents.
		if (dynamicSecurityEntry != null) {
			if (dynamicSecurityEntry.hasSecurity(principal.type, principal.name)) {
				item = dynamicSecurityEntry.getSecurityItem(principal.type,
						principal.name, dimensionName);
			} else {
				item = getSecurityItem(principal.type, principal.name, dimensionName);
			}
		} else {
			item = getSecurityItem(principal.type, principal.name, dimensionName);
		}

		boolean allowUnspecified = false;
		if (item == null) {
			allowUnspecified = true;
		} else {
			allowUnspecified = item.isAllowUnspecified();
		}

		IExpressionPair pair = buildExp(
				sd, principal, dimensionName,
				allowUnspecified, dynamicSecurityEntry,isMappingName);

		// With a single pair, mergePair reduces to !deny && allow.
		List<IExpressionPair> pairs = new ArrayList<IExpressionPair>();
		pairs.add(pair);
		
		return mergePair(pairs);
	}
	
	/**
	 * 合并同层次的过滤条件
	 * !(denyExp1 || denyExp2) && (allowExp1 || allowExp2)
	 * @param pairs
	 * @return
	 * @throws ConditionException
	 */
	private IExpression mergePair(List<IExpressionPair> pairs) throws ConditionException
	{
		// Example: pairs (A1,D1) and (A2,BOOLFALSE) give deny D1 and !D1, and allow A1||A2, so the
		// result is !D1 && (A1||A2).
		List<IExpression> allowExps = new ArrayList<IExpression>();
		List<IExpression> denyExps = new ArrayList<IExpression>();
		
		int size = pairs.size();
		for (int i = 0; i < size; i++) {
			IExpressionPair pair = pairs.get(i);
			
			allowExps.add(pair.allowExp);
			denyExps.add(pair.DenyExp);
		}
		
		//构造(exp1 || exp2)形式的表达式
		IExpression denyExp = buildOr(denyExps.
				toArray(new IExpression[denyExps.size()]));
		
		// Constants are inverted directly rather than wrapped in a NOT, so buildAnd can still
		// recognise them by identity.
		IExpression notDenyExp = null;
		if(denyExp == BOOLTRUE){
			notDenyExp = BOOLFALSE;
		} else if (denyExp == BOOLFALSE){
			notDenyExp = BOOLTRUE;
		} else {
			notDenyExp = ExpressionToolKit
				.buildNotExpression(denyExp);
		}
		
		IExpression allowExp = buildOr(allowExps
				.toArray(new IExpression[allowExps.size()]));
		
		return buildAnd(new IExpression[]{notDenyExp, allowExp});
	}
	
	/**
	 * @param iExpressions
	 * @return
	 * @throws ConditionException
	 */
	private IExpression buildOr(IExpression[] iExpressions) throws ConditionException {
		// BOOLTRUE short-circuits to BOOLTRUE and BOOLFALSE entries are dropped; an empty
		// remainder yields BOOLFALSE. Example: [BOOLFALSE, X] returns X itself without building an
		// OR.
		ArrayList<IExpression> temp = new ArrayList<IExpression>();
		for(int i=0;i<iExpressions.length;i++){
			if(iExpressions[i] == BOOLTRUE){
				return BOOLTRUE;
			} else if (iExpressions[i] == BOOLFALSE){
			} else {
				temp.add(iExpressions[i]);
			}
		}
		if (temp.size() == 0) {
			return BOOLFALSE;
		} else if (temp.size() == 1) {
			return temp.get(0);
		} else {
			return ExpressionToolKit.buildOrExpression(temp
					.toArray(new IExpression[0]));
		}
	}
	
	/**
	 * @param iExpressions
	 * @return
	 * @throws ConditionException
	 */
	private IExpression buildAnd(IExpression[] iExpressions) throws ConditionException {
		// Dual of buildOr: BOOLFALSE short-circuits, BOOLTRUE entries are dropped, and an empty
		// remainder yields BOOLTRUE.
		ArrayList<IExpression> temp = new ArrayList<IExpression>();
		for(int i=0;i<iExpressions.length;i++){
			if(iExpressions[i] == BOOLFALSE){
				return BOOLFALSE;
			} else if (iExpressions[i] == BOOLTRUE){
			} else {
				temp.add(iExpressions[i]);
			}
		}
		if (temp.size() == 0) {
			return BOOLTRUE;
		} else if (temp.size() == 1) {
			return temp.get(0);
		} else {
			return ExpressionToolKit.buildAndExpression(temp.
					toArray(new IExpression[0]));
		}
	}
	
	/**
	 * <A1 + AllowExp> ! (<A1 + DenyExp>)
	 * 我们对于每个主体连带它的父主体（递归）都有一个配置
	 * 我们需要级联地检查，就会产生下面的逻辑结果
	 * @param sd
	 * @param principal
	 * @param dimensionName
	 * @param allowUnspecified
	 * @param dynamicSecurityEntry
	 * @return
	 * @throws ConditionException
	 */
	private IExpressionPair buildExp(SecurityData sd, Principal principal, String dimensionName, boolean allowUnspecified, MemberSecurityEntry dynamicSecurityEntry,boolean isMappingName) throws ConditionException {
		// The recursion keeps no visited set, so the role and group graph in sd must be acyclic. A
		// principal reachable by two paths is evaluated once per path.
		Principal[] principals = getParents(sd, principal);
		
		List<IExpressionPair> pairs = new ArrayList<IExpressionPair>();
		for (Principal parentPrincipal : principals) {
			IExpressionPair ip = buildExp(sd, parentPrincipal, dimensionName, allowUnspecified, dynamicSecurityEntry,isMappingName);
			pairs.add(ip);
		}

		IExpression inheritedExp = null;
		// Several parents are merged as an OR of their allows minus an OR of their denies. A
		// principal without parents falls back to the allowUnspecified default.
		if (pairs.size() > 0) {
			//这里需要mergePair，意味着如果两个主体都是一个子主体的父主体，
			//那么子主体的迭代过滤条件将是由这个两个父主体的过滤条件的或
			inheritedExp = mergePair(pairs);
		} else {
			if(allowUnspecified){
				inheritedExp = BOOLTRUE;
			} else {
				inheritedExp = BOOLFALSE;
			}
		}

		boolean useDynamicSecurity = false;
		MemberSecurityItem item = null;
		if (dynamicSecurityEntry != null ) {
			if (dynamicSecurityEntry.hasSecurity(principal.type, principal.name)) {
				item = dynamicSecurityEntry.getSecurityItem(principal.type, principal.name, dimensionName);
				useDynamicSecurity = true;
			} else {
				item = getSecurityItem(principal.type, principal.name, dimensionName);
			}
		} else {
			item = getSecurityItem(principal.type, principal.name, dimensionName);
		}

		IExpression allowExp = null;
		IExpression denyExp = null;
		// A principal with no item adds nothing of its own: its allow is BOOLFALSE, so only the
		// inherited part survives, and its deny is BOOLFALSE.
		if (item == null) {
			allowExp = BOOLFALSE;
			denyExp = BOOLFALSE;
		} else {
			// The root must be a JetUUniverse and the parent a BLNode; the database, resource name
			// and view name feed the mapping conversion.
			JetUUniverse unv = (JetUUniverse) MemberSecurityEntry.getRoot(this);
			JetContainable parent = this.getParent();
			JetUDatabase db = parent instanceof BusinessLogic ? ((BusinessLogic)parent).getDatabase() : ((UnifiedBusinessView)parent).getDatabase();
			String viewName = ((BLNode)parent).getDisplayName();
			
			//用户的配置在这里取出，返回的是qualifyName的表达式，需要由业务逻辑的包含视图（ubv）来将其转化成mappingExp
			IExpression allowExpQName =  item.getAllowIExpression();
			
			// Constant expressions pass through by identity without transformation.
			if(allowExpQName == BOOLFALSE || allowExpQName == BOOLTRUE){
				allowExp = allowExpQName;
			} else {
				//动态权限的表达式需要转换为qualifyName表达式
				if(useDynamicSecurity){
					if (logger.isDebugEnabled())
						logger.debug("MemberSecurityEntry:useDynamicSecurity before"
							+ allowExpQName.toString());
					allowExpQName = ExpressionTransform.toQualifyName(allowExpQName, dimensionName);
					if (logger.isDebugEnabled())
						logger.debug("MemberSecurityEntry:useDynamicSecurity after"
							+ allowExpQName.toString());
				}
				
				//为区别物理数据库和业务逻辑，规范而言，在内部计算只应该用mapping表达式
				//而编辑权限和显示三态需要的是qualifyName表达式
				if(isMappingName){
					allowExp = ExpressionToolKit.newExpWithQualifyNameExp(unv,
							db.getResourceName(), viewName,allowExpQName);
					if (logger.isDebugEnabled())
						logger.debug("MemberSecurityEntry:QualifyNameExp to mappingExp "+allowExpQName.toString());
					
					if (logger.isDebugEnabled())
						logger.debug("MemberSecurityEntry:QualifyNameExp to mappingExp "+allowExp.toString());
				} else {
					allowExp = allowExpQName;
				}
			}
			
			// The deny expression follows the same path as allow: constants pass through, dynamic
			// items are rewritten, and mapping conversion is optional.
			IExpression denyExpQName =  item.getDenyIExpression();
			if(denyExpQName == BOOLFALSE || denyExpQName == BOOLTRUE){
				denyExp = denyExpQName;
			} else {
				//动态权限的表达式需要转换为qualifyName表达式
				if(useDynamicSecurity){
					if (logger.isDebugEnabled())
						logger.debug("MemberSecurityEntry:useDynamicSecurity before"
							+ denyExpQName.toString());
					denyExpQName = ExpressionTransform.toQualifyName(
							denyExpQName, dimensionName);
					if (logger.isDebugEnabled())
						logger.debug("MemberSecurityEntry:useDynamicSecurity after"
							+ denyExpQName.toString());
				}
				if(isMappingName){
					denyExp = ExpressionToolKit.newExpWithQualifyNameExp(unv,
							db.getResourceName(), viewName,
							denyExpQName);
					if (logger.isDebugEnabled())
						logger.debug("MemberSecurityEntry:QualifyNameExp to mappingExp "+denyExpQName);
					if (logger.isDebugEnabled())
						logger.debug("MemberSecurityEntry:QualifyNameExp to mappingExp "+denyExp);
				} else {
					denyExp = denyExpQName;
				}

			}
		}
		
		// The own deny is kept separate, while the parents' denies are already folded into
		// inheritedExp. Example: a parent has allow TRUE and deny D, and the child has allow A and
		// no deny. The child's pair becomes (A || !D, FALSE), so the child's own allow can
		// override the parent's deny.
		return new IExpressionPair(
				//注意，这里将缺省的情况和根据具体用户的级联结果取并集，而不是交集
				buildOr(new IExpression[] { allowExp, inheritedExp })
				, denyExp);
	}
	
	/**
	 * A user yields its parent roles, then its groups; a role yields its parent roles; a group
	 * yields its parent groups, then its roles. Any other type yields an empty array.
	 */
	private Principal[] getParents(SecurityData sd, Principal principal) {
		int principalType = principal.type;
		String principalName = principal.name;
		
		List<Principal> ret = new ArrayList<Principal>();
		Vector rName, gName;
		switch (principalType) {
		case MemberSecurityEntry.USER:
			// The principal must exist in sd. The public entry points check this only for the
			// starting user, so every role and group name they reference must also resolve.
			BaseUser baseUser = sd.getUser(principalName);
			rName = baseUser.getParentRoleNames();
			int size = rName.size();
			for (int i = 0; i < size; i++) {
				ret.add(new Principal(ROLE, (String) rName.get(i)));
			}
			gName = baseUser.getGroupNames();
			int size1 = gName.size();
			for (int i = 0; i < size1; i++) {
				ret.add(new Principal(GROUP, (String) gName.get(i)));
			}

			break;
		case MemberSecurityEntry.ROLE:
			BaseRole baseRole = sd.getRole(principalName);
			rName = baseRole.getParentRoleNames();
			int size2 = rName.size();
			for (int i = 0; i < size2; i++) {
				ret.add(new Principal(ROLE, (String) rName.get(i)));
			}
			break;
		case MemberSecurityEntry.GROUP:
			BaseGroup baseGroup = sd.getGroup(principalName);
			gName = baseGroup.getParentGroupNames();
			int size3 = gName.size();
			for (int i = 0; i < size3; i++) {
				ret.add(new Principal(GROUP, (String) gName.get(i)));
			}
			rName = baseGroup.getRoleNames();
			int size4 = rName.size();
			for (int i = 0; i < size4; i++) {
				ret.add(new Principal(ROLE, (String) rName.get(i)));
			}
			break;
		}
		return ret.toArray(new Principal[0]);
	}

	/**
	 * Copies the properties and then each item's copy through addSecurityItem; if the source held
	 * duplicate keys, only the last one survives in the copy.
	 */
	public MemberSecurityEntry copy() {
		MemberSecurityEntry ret = new MemberSecurityEntry();
		JetObject.copyProperties(ret, this);
		Vector children = getChildren();
		int size = children.size();
		for (int i = 0; i < size; i++) {
			MemberSecurityItem msi = (MemberSecurityItem) children.get(i);
			ret.addSecurityItem(msi.copy());
		}
		return ret;
	}
	
//-------------------------nested classes-------------------------//
	class IExpressionPair {
		IExpression allowExp;

		IExpression DenyExp;
		
		public IExpressionPair(IExpression allowExp, IExpression denyExp) {
			this.allowExp = allowExp;
			this.DenyExp = denyExp;
		}
	}

	/**
	 * Type and name identifying a user, role or group within SecurityData.
	 */
	class Principal {
		int type;

		String name;

		public Principal(int type, String name) {
			this.type = type;
			this.name = name;
		}

		/**
		 * A type outside 1..3 leaves the type brackets empty.
		 */
		public String toString() {
			StringBuilder ret = new StringBuilder();
			ret.append("Principal type = [");
			switch (type) {
			case USER:
				ret.append("USER");
				break;
			case ROLE:
				ret.append("ROLE");
				break;
			case GROUP:
				ret.append("GROUP");
				break;
			}
			ret.append("]");
			ret.append("  name = [");
			ret.append(name);
			ret.append("]");
			return ret.toString();
		}
	}
	
	/**
	 * 查询一个用户在该街层次上的access权限
	 * @param sd
	 * @param userName
	 * @param bLNodeQDName
	 * @param dynamicSecurityEntry
	 * @return
	 */
	public boolean checkPermission_access(SecurityData sd,String userName,
			String bLNodeQDName,MemberSecurityEntry dynamicSecurityEntry)
	{
		// A missing sd or an unknown user is granted access; otherwise UNKNOWN maps to false, just
		// as NEGATIVE does.
		if( sd == null || sd.getUser(userName) == null)
			return true;
		
		Principal principal = new Principal(USER, userName);
		return checkPermission_access(sd,principal,bLNodeQDName,dynamicSecurityEntry) == POSITIVE;
		
	}
	
	/**
	 * The principal's own item decides first, with allow checked before deny, so an item marked
	 * both is POSITIVE. Otherwise the parents are consulted: any NEGATIVE parent returns NEGATIVE
	 * at once, any POSITIVE parent makes the result POSITIVE, and no verdict leaves UNKNOWN.
	 * Example: roles R1 POSITIVE and R2 NEGATIVE give NEGATIVE.
	 */
	private int checkPermission_access(SecurityData sd, Principal principal,
			String bLNodeQDName,MemberSecurityEntry dynamicSecurityEntry)
	{
		MemberSecurityItem item = null;
		if (dynamicSecurityEntry != null) {
			if (dynamicSecurityEntry.hasSecurity(principal.type, principal.name)) {
				item = dynamicSecurityEntry.getSecurityItem(principal.type,
						principal.name, bLNodeQDName);
			} else {
				item = getSecurityItem(principal.type, principal.name, bLNodeQDName);
			}
		} else {
			item = getSecurityItem(principal.type, principal.name, bLNodeQDName);
		}

		if(item != null){
			if (item.getPermission_access_allow())
				return POSITIVE;
			else if (item.getPermission_access_deny())
				return NEGATIVE;
		}
		
		int permission_access = UNKNOWN;
        //递归查找上层访问权限
		Principal[] principals = getParents(sd, principal);
		for(int i=0;i<principals.length;i++){
			if (NEGATIVE == checkPermission_access(sd, principals[i],bLNodeQDName, dynamicSecurityEntry)){
				return NEGATIVE;
			} else if(POSITIVE == checkPermission_access(sd, principals[i],bLNodeQDName, dynamicSecurityEntry)){
				permission_access = POSITIVE;
			}
		}
		return permission_access;
	}
	
	/**
	 * Three-valued results of the private permission recursion; only POSITIVE counts as granted at
	 * the public boundary.
	 */
	public final static int POSITIVE = 1;
	public final static int UNKNOWN = 0;
	public final static int NEGATIVE = -1;
	
	/**
	 * 检查用户在指定级别上的可见性权限
	 * 默认没有配置则继承父层的
	 */
	public boolean checkPermission_visible(SecurityData sd,
			String userName,String bLNodeQualifyName,
			MemberSecurityEntry dynamicSecurityEntry) {
		
		// 用户不在SecurityData中时视为可见
		if( sd == null || sd.getUser(userName) == null)
			return true;
		
		Principal principal = new Principal(USER, userName);
		

		// UNKNOWN, meaning no item on the user or any ancestor, is treated as not visible.
		return checkPermission_visible(sd,principal,bLNodeQualifyName,dynamicSecurityEntry) == POSITIVE;
	}
	
	/**
	 * Same precedence as checkPermission_access, applied to the visible flags: the own item first
	 * (allow before deny), then a NEGATIVE parent wins over a POSITIVE one.
	 */
	private int checkPermission_visible(SecurityData sd, Principal principal, String bLNodeQualifyName,
			MemberSecurityEntry dynamicSecurityEntry) {
		MemberSecurityItem item = null;
		if (dynamicSecurityEntry != null) {
			if (dynamicSecurityEntry.hasSecurity(principal.type, principal.name)) {
				item = dynamicSecurityEntry.getSecurityItem(principal.type,
						principal.name, bLNodeQualifyName);
			} else {
				item = getSecurityItem(principal.type, principal.name, bLNodeQualifyName);
			}
		} else {
			item = getSecurityItem(principal.type, principal.name, bLNodeQualifyName);
		}

		if(item != null){
			if (item.getPermission_visible_allow()){
				logger.debug("Permission_visible is POSITIVE. " +
						"MemberSecurityItem " + item + " " + principal + 
						" bLNodeQualifyName = [" +bLNodeQualifyName +"]");
				
				return POSITIVE;
			} else if (item.getPermission_visible_deny()){
				logger.debug("Permission_visible is NEGATIVE. " +
						"MemberSecurityItem " + item + " " + principal + 
						" bLNodeQualifyName = [" +bLNodeQualifyName +"]");
				
				return NEGATIVE;
			}
		}
		
		// Reached only when the principal's own item is absent or sets neither flag, so the
		// verdict comes from its parents.
		int permission_visible = UNKNOWN;
		//递归查找上层可见权限
		Principal[] principals = getParents(sd, principal);
		
		logger.debug("Permission_visible is UNKNOWN. " +
				"sd = "+sd+" :: "  + principal + " has Parents: ");
		
		for(int i=0;i<principals.length;i++){
			logger.debug(" " + principals[i]);
		}
		
		for(int i=0;i<principals.length;i++){
			if (NEGATIVE == checkPermission_visible(sd, principals[i],bLNodeQualifyName, dynamicSecurityEntry)){
				return NEGATIVE;
			} else if (POSITIVE == checkPermission_visible(sd, principals[i],bLNodeQualifyName, dynamicSecurityEntry)){
				permission_visible = POSITIVE;
			}
		}
		return permission_visible;
		
	}
}
