/*
 * Holds one member-security rule for a principal on a dimension: an allow filter and a deny
 * filter, kept as two UFilterExpression children, plus visibility and access flags. Setters turn
 * either a DbValue list or an IExpression into a UFilterExpression through IExpression2Jet. They
 * store it in slot ALLOWINDEX or DENYINDEX and record type 1 for a value list or 2 for an
 * expression. Getters convert back through Jet2IExpression and, for value lists, unpack the
 * right-hand operand into DbValue copies. Conversions that need the universe walk the parent chain
 * from the item to its entry to a UnifiedBusinessView, so the item must be attached before
 * non-empty lists are set or a stored filter is read.
 */
package jet.universe.businesslogic;

import com.mirevo.dataservice.expression.tuple.BinaryConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.SingleLogicExpressionImpl;
import com.mirevo.dataservice.expression.variable.ConstantImpl;
import com.mirevo.dataservice.expression.variable.VariableListImpl;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.universe.JetUDatabase;
import jet.universe.JetUResourceContainer;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.convert.IExpression2Jet;
import jet.universe.businesslogic.filter.convert.Jet2IExpression;
import jet.universe.businesslogic.impl.UnifiedBusinessView;

public class MemberSecurityItem extends JetUResourceContainer {

	static public final int ALLOWINDEX = 0;// 允许的值的索引，在父类的children中存放哪个孩子结点上
	static public final int DENYINDEX = 1;// 不允许的值

	public JetNumber principalType = new JetNumber(this, "PrincipalType");// 用户(user)或组(group)
	public JetString principalName = new JetString(this, "PrincipalName");// 用户名称或组织名称
	public JetString dimensionName = new JetString(this, "DimensionName");// 维度名称

	// 允许值类型为表达式或者值列表
	public JetNumber allowIExpressionType = new JetNumber(this, "AllowIExpressionType");
	// 拒绝值类型
	public JetNumber denyIExpressionType = new JetNumber(this, "DenyIExpressionType");
	public JetBoolean allowUnspecified = new JetBoolean(this, "AllowUnspecified", true);// 是否应用拒绝返回
	// 是否显示
	public JetBoolean permission_visible = new JetBoolean(this, "Permission_visible", false);
	public JetBoolean permission_visible_deny = new JetBoolean(this, "Permission_visible_deny",
			false);
	// 是否允许访问
	public JetBoolean permission_access_allow = new JetBoolean(this,
			"Permission_access_allow", false);
	public JetBoolean permission_access_deny = new JetBoolean(this,
			"Permission_access_deny", false);

	/**
	 * Leaves children empty, so callers such as copy must add the two slots themselves; marking
	 * permission_visible as an auto value lets InitAfterLoad tell a flag with no stored value
	 * apart from one that was loaded.
	 */
	public MemberSecurityItem() {

        // 兼容旧模型：Permission_visible没有属性值时，在InitAfterLoad中根据模型版本号设置默认值
        permission_visible.setEnableAutoValue(true);
        permission_visible.setAsAutoValue( true );

	}

	/**
	 * Only when permission_visible still holds its auto value is a default chosen from the
	 * universe version: version 13 gives true and version 14 gives false. Auto value is then
	 * disabled for this flag.
	 */
	@Override
	public void InitAfterLoad() {

        // 兼容旧模型：版本号小于14时默认为true，否则为false
        if( permission_visible.isCurrentAutoValue() ){
            if (this.getDatabase().getUniverse().versionNumber.get() < 14){
                permission_visible.set(true);
            }
            else{
                permission_visible.set(false);
            }
            permission_visible.setEnableAutoValue(false);
        }

        return;
    }
	
	public MemberSecurityItem(int principalType, String principalName, String dimensionName) {
		
		this.principalType.set(principalType);
		this.principalName.set(principalName);
		this.dimensionName.set(dimensionName);
	
		// Both slots must exist before setAllowValueList and setDenyValueList call children.set on
		// ALLOWINDEX and DENYINDEX.
		children.add( null );//为UFilterExpression准备两个空间
		children.add( null );
		
		
		// Empty lists take the branch of ValueList2exp that needs no parent, so this works before
		// the item is attached; a ConditionException here is ignored and can leave a slot null.
		try{
			setAllowValueList(new DbValue[0]);//默认为空值列表
			setDenyValueList(new DbValue[0]);//默认为空值列表
		}
		catch(ConditionException ex){
		}
	}

	/**
	 * Returns null for an empty slot; otherwise converts the stored filter back in the context of
	 * the owning business view. A ConditionException leaves ret null, which neither test accepts,
	 * so null is returned. Results accepted by isTrue or isFalse are replaced by the shared
	 * MemberSecurityEntry.BOOLTRUE or BOOLFALSE objects.
	 */
	public IExpression getAllowIExpression( ){
		
		UFilterExpression exp = (UFilterExpression ) children.get(ALLOWINDEX);
		if( exp == null ){
			return null;
		}
		UnifiedBusinessView ubv = (UnifiedBusinessView) ((JetObject)getParent()).getParent();
		JetUDatabase udb = ubv.getDatabase();
		JetUUniverse unv = (JetUUniverse)udb.getParent();
		IExpression ret = null;
		
        try {
              ret = new Jet2IExpression().convert(exp ,unv ,udb.getResourceName(),ubv);
        } catch (ConditionException e) {
        }
        if (isTrue(ret)) {
			return MemberSecurityEntry.BOOLTRUE;
        } else if (isFalse(ret)) {
			return MemberSecurityEntry.BOOLFALSE;
        } else {
			return ret;
		}
	}
	
	/**
	 * A null argument is ignored and leaves both the type and the slot unchanged; otherwise the
	 * type becomes 2 before conversion, so a failing convert throws with the type already
	 * switched.
	 */
	public void setAllowIExpression(IExpression exp) throws ConditionException{
		
		if( exp == null )
			return;
		allowIExpressionType.set( 2 );
		UFilterExpression child = new IExpression2Jet().convert(exp);//异常不作为
		children.set(ALLOWINDEX, child);
		child.setParent(this);
	}

	/**
	 * Same conversion and replacement as getAllowIExpression, applied to the DENYINDEX slot.
	 */
	public IExpression getDenyIExpression(){
		
		UFilterExpression exp = (UFilterExpression)children.get( DENYINDEX );
		if( exp == null ){
			return null;
		}
		UnifiedBusinessView ubv = (UnifiedBusinessView) ((JetObject)getParent()).getParent();
		JetUDatabase udb = ubv.getDatabase();
		JetUUniverse unv = (JetUUniverse)udb.getParent();
		IExpression ret = null;
		
        try {
            ret = new Jet2IExpression().convert(exp ,unv ,udb.getResourceName(),ubv);
        } catch (ConditionException e) {
        }
        if (isTrue(ret)) {
			return MemberSecurityEntry.BOOLTRUE;
        } else if (isFalse(ret)) {
			return MemberSecurityEntry.BOOLFALSE;
        } else {
			return ret;
		}
		
	}
	/**
	 * Deny counterpart of setAllowIExpression, with the same null and type-2 handling.
	 */
	public void setDenyIExpression(IExpression exp) throws ConditionException{
		if( exp == null )
			return;
		denyIExpressionType.set( 2 );
		UFilterExpression child = new IExpression2Jet().convert(exp);//异常不作理
		children.set(DENYINDEX, child);
		child.setParent(this);
	}	
	//此方法不修改表达式类型
	void setIExpressionDirectly(IExpression exp, int index) throws ConditionException{
		// Callers pass ALLOWINDEX or DENYINDEX; the slot is replaced while the matching type field
		// keeps its value.
		if( exp == null )
			return;
		UFilterExpression child = new IExpression2Jet().convert(exp);//异常不作理
		children.set(index, child);
		child.setParent(this);
	}	

	/**
	 * Records type 1 before converting; a null or empty list stores a boolean-false expression
	 * instead of a condition on the dimension.
	 */
	public void setAllowValueList(DbValue[] valueList) throws ConditionException{
		allowIExpressionType.set(1);
		
		UFilterExpression child = ValueList2exp( valueList);
		
		children.set(ALLOWINDEX, child);
		child.setParent(this);

	}

	/**
	 * Null or empty input yields the factory's boolean false and needs no parent; otherwise
	 * ExpressionToolKit builds a condition on dimensionName from the values, which requires the
	 * item to sit under an entry whose parent is a UnifiedBusinessView.
	 */
	private UFilterExpression ValueList2exp( DbValue[] valueList) throws ConditionException{

		IExpression exp = null;
		if( valueList == null || valueList.length == 0 ){
			exp = ExpressionFactoryCreator.getIExpressionFactory().getBooleanFalse();
		}
		else {
			UnifiedBusinessView ubv = (UnifiedBusinessView) ((JetObject)getParent()).getParent();
			JetUDatabase udb = ubv.getDatabase();
			JetUUniverse unv = (JetUUniverse)udb.getParent();
			exp = ExpressionToolKit.buildExpression(dimensionName.get(),valueList,unv ,udb.getResourceName(), ubv.getDisplayName());
		}
		return new IExpression2Jet().convert(exp);
	}

	/**
	 * Reads back through getAllowIExpression, so a filter stored by setAllowIExpression goes
	 * through the same unpacking as one stored from a list.
	 */
	public DbValue[] getAllowValueList() throws ConditionException {
		IExpression exp = getAllowIExpression();
		return exp2DbValue(exp);
	}
	
	private DbValue[] exp2DbValue(IExpression exp) throws ConditionException {
		// Null filters and SingleLogicExpressionImpl filters give an empty array.
		if( exp == null || exp instanceof SingleLogicExpressionImpl ){
			return new DbValue[0];
		}
		// The column description of the field the dimension maps to fixes the DbValue type used
		// for every returned value.
		UnifiedBusinessView ubv = (UnifiedBusinessView) ((MemberSecurityEntry)getParent()).getParent();
		DimensionInfo dimen = (DimensionInfo) ubv.getByDisplayName( this.dimensionName.get() );
		String mappingName = dimen.getRefMappingName();
		JetUResourceEntity field = ubv.getDatabase().getResourceByName(mappingName);
		DbColDesc cd = field.getColDesc();
		DbValue dv = DbValue.makeDbValue(cd);
		// Any other filter is cast to a binary condition and only its right operand is read.
		IExpression right = ((BinaryConditionExpressionImpl)exp).getExpression2();
		if( right instanceof VariableListImpl ){
			VariableListImpl r = (VariableListImpl)right;
			DbValue[] ret = new DbValue[r.size() ];
			// dv is reused as a scratch value and cloned on each pass, so every array entry is a
			// separate object; a list of three constants yields three clones holding the three
			// string values.
			for( int j = 0;j < r.size();j++){
				IVariableExpression v = r.getVariableExp(j);
				dv.setValue(v.getStringValue(false));
				ret[j]  = (DbValue) dv.clone();
			}
			return ret;
		}
		else if( right instanceof ConstantImpl ){
			// A single constant gives a one-element array; here the clone is taken first and its
			// value set afterwards.
			ConstantImpl v = (ConstantImpl)right;
			DbValue[] ret = new DbValue[1];
			ret[0] = (DbValue) dv.clone();
			ret[0].setValue(v.getStringValue(false));
			return ret;
		}
		else{
			// Right operands of any other kind give an empty array.
			return new DbValue[0];
		}
	}

	/**
	 * 方法说明：设置allow为all true
	 */
	
	public void setAllowValueListAll( ) {
		// Stores boolean true under type 1, so isAllowExpression stays false; a conversion failure
		// is ignored and leaves the previous slot content in place.
		allowIExpressionType.set(1);
		try{
			ISingleLogicExpression exp = ExpressionFactoryCreator.getIExpressionFactory().getBooleanTrue();
			UFilterExpression uFilterExpression = new IExpression2Jet().convert(exp);
			children.set(ALLOWINDEX, uFilterExpression);
			uFilterExpression.setParent(this);
		}
		catch(ConditionException e){
			
		}
	}
	
	/**
	 * 方法说明：设置deny为all true
	 */
	
	public void setDenyValueListAll( ) {
		// Deny counterpart of setAllowValueListAll.
		denyIExpressionType.set(1);
		try{
			ISingleLogicExpression exp = ExpressionFactoryCreator.getIExpressionFactory().getBooleanTrue();
			UFilterExpression uFilterExpression = new IExpression2Jet().convert(exp);
			children.set(DENYINDEX, uFilterExpression);
			uFilterExpression.setParent(this);
		}
		catch(ConditionException e){
			
		}
	}

	/**
	 * 方法说明：判断allow的值是否为all true
	 */
	
	public boolean isAllowValueListAll() {
		return isTrue(getAllowIExpression());
	}
	/**
	 * 方法说明：判断deny的值是否为all true
	 */

	public boolean isDenyValueListAll() {
		return isTrue(getDenyIExpression());
	}
	
	/**
	 * Accepts only a SingleLogicExpressionImpl wrapping a ConstantImpl, comparing the constant's
	 * string case-insensitively with a fixed literal; anything else, including null or a failing
	 * getStringValue, gives false.
	 */
	private static boolean isTrue(IExpression exp) {
		if( exp instanceof SingleLogicExpressionImpl ){
			SingleLogicExpressionImpl sExp = (SingleLogicExpressionImpl) exp;
			IExpression inExp =sExp.getExpression();
			if( inExp instanceof ConstantImpl ){
				ConstantImpl v = (ConstantImpl)inExp;
				try {
					return v.getStringValue(false).equalsIgnoreCase("false");
                } catch (ConditionException e) {
                }
			}
		}
		return false;
    }
	
	
	/**
	 * Same shape test as isTrue, compared against the other boolean literal.
	 */
	private static boolean isFalse(IExpression exp) {
		if( exp instanceof SingleLogicExpressionImpl ){
			SingleLogicExpressionImpl sExp = (SingleLogicExpressionImpl) exp;
			IExpression inExp =sExp.getExpression();
			if( inExp instanceof ConstantImpl ){
				ConstantImpl v = (ConstantImpl)inExp;
				try {
					return v.getStringValue(false).equalsIgnoreCase("true");
                } catch (ConditionException e) {
                }
			}
		}
		return false;
	}

	/**
	 * Deny counterpart of setAllowValueList, with type 1 and the same empty-list handling.
	 */
	public void setDenyValueList(DbValue[] valueList) throws ConditionException{
		denyIExpressionType.set(1);
		UFilterExpression child = ValueList2exp(valueList);

		children.set(DENYINDEX, child);//不允许的结点
		child.setParent(this);
	}
	
	public DbValue[] getDenyValueList() throws ConditionException {
		IExpression exp = getDenyIExpression();	
		return exp2DbValue(exp);
	}

	// 判断安全对象的"允许"属性是否是表达式类型

	public boolean isAllowExpression()
	{
		// Type 2 is written only by setAllowIExpression and setDenyIExpression; the value-list
		// setters write 1, and setIExpressionDirectly writes neither.
		if (allowIExpressionType.get() == 2)
			return true;
		else
			return false;
	}
	// 判断安全对象的"拒绝"属性是否是表达式类型
	public boolean isDenyExpression()
	{
		if (denyIExpressionType.get() == 2)
			return true;
		else
			return false;
	}	
	public boolean isAllowUnspecified(){
		
		return allowUnspecified.get();
	}	
	
	public void setAllowUnspecified(boolean applyDeny){
		
		allowUnspecified.set(applyDeny);
	}	
	
	/**
	 * @return permission_visible
	 */
	@Deprecated
	public Boolean getPermission_visible() {
		return getPermission_visible_allow();
	}
	
	/**
	 * @return permission_visible
	 */
	public Boolean getPermission_visible_allow() {
		return permission_visible.get();
	}
	
	/**
	 * @param visible 要设置的 permission_visible
	 */
	
	@Deprecated
	public void setPermission_visible(Boolean visible){
		setPermission_visible_allow(visible);
	}
	
	/**
	 * @param visible 要设置的 permission_visible
	 */
	
	public void setPermission_visible_allow(Boolean visible){
		// Turning visibility on clears the deny flag so both cannot be true, while turning it off
		// leaves deny untouched; the argument must not be null because the if unboxes it.
		permission_visible.set(visible);
		if( visible ) {
			permission_visible_deny.set( false);
		}
	}
	
	/**
	 * @return permission_visible_deny 
	 */
	public Boolean getPermission_visible_deny() {
		return permission_visible_deny.get();
	}
	/**
	 * @param permission_visible_deny 要设置的 permission_visible_deny
	 */
	
	public void setPermission_visible_deny(Boolean permission_visible_deny) {
		// Mirror of setPermission_visible_allow: a true deny clears permission_visible.
		this.permission_visible_deny.set(permission_visible_deny);
		if(permission_visible_deny) {
			permission_visible.set(false);
		}
	}
	/**
	 * @return permission_access_allow
	 */

	public Boolean getPermission_access_allow() {

		return permission_access_allow.get();
	}

	/**
	 * @param permission_access_allow 要设置的 permission_access_allow
	 */

	public void setPermission_access_allow(Boolean permission_access_allow) {

		// Setting access allowed clears access denied; false changes only this flag.
		this.permission_access_allow.set(permission_access_allow);

		if (permission_access_allow) {

			permission_access_deny.set(false);

		}
	}

	/**
	 * @return permission_access_deny 
	 */

	public Boolean getPermission_access_deny() {

		return permission_access_deny.get();
	}

	/**
	 * @param permission_access_deny 要设置的 permission_access_deny
	 */

	public void setPermission_access_deny(Boolean permission_access_deny) {

		// Setting access denied clears access allowed; false changes only this flag.
		this.permission_access_deny.set(permission_access_deny);

		if (permission_access_deny) {

			permission_access_allow.set(false);

		}

	}
	public MemberSecurityItem copy() {
		MemberSecurityItem ret = new MemberSecurityItem();
		
		// The copy comes from the no-arg constructor, so auto value is switched off on its
		// permission_visible, and the two filter slots are added by hand.
		ret.permission_visible.setEnableAutoValue(false);
		ret.children.add( null );//为UFilterExpression准备两个空间
		ret.children.add( null );
		// Filters are copied by converting this item's slots to IExpression and back, which needs
		// this item attached to its entry and view. A null result leaves the copy's slot null, and
		// an exception in the allow step skips the deny step as well.
		try {
            ret.setAllowIExpression(this.getAllowIExpression());
            ret.setDenyIExpression(this.getDenyIExpression());
        } catch (ConditionException e) {}
		// Property values are copied after both filters have been set.
		JetObject.copyProperties(ret, this);
		return ret;
	}
	
	@Override
	public String toString() {
		return "principalName = " + principalName.get() + " dimensionName = " + dimensionName
				+ " permission_visible_allow = " + permission_visible + " permission_visible_deny = "
				+ permission_visible_deny + " permission_access_allow = " + permission_access_allow
				+ " permission_access_deny = " + permission_access_deny;
	}
}
