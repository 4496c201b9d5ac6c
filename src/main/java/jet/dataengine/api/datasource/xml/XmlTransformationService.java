/*
 * Converts an XML element tree into a relational transform schema and lets callers edit that
 * schema model by model. In the automatic path, automaticTransfrom starts an empty
 * TransformRelationSchema and calls append, which recurses depth-first. Each element that is not a
 * simple, single-occurrence child gets its own model with a generated primary key, a foreign key
 * to its parent, and columns for its attributes, its simple single children and its text. The
 * editing methods work on the same transformRelationSchema field, so a schema must exist first:
 * one stored on the connection, or one made by automaticTransfrom or createRelationSchema. Each
 * model is tied to an XML element through the source xpath of its first transform rule, and most
 * editing decisions compare those xpaths.
 */
package jet.dataengine.api.datasource.xml;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.schema.relational.TransformDataField;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationSchema;
import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingTarget;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNFKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNPKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRException;
import jet.dataengine.api.DSException;
import jet.universe.JetUTransformRelationSchema;
import jet.universe.JetUXMLConnection;

public class XmlTransformationService {
	private static final String DEFAULT_PRIMARY_KEY_SUFFIX = "_PrimaryKey";
	private static final String DEFAULT_FOREIGN_KEY_SUFFIX = "_ForeignKey";

	JetUXMLConnection jetUXMLConnection;
	MetadataContainer metadataContainer;
	/**
	 * The working schema. It is null until initialize finds one on the connection or
	 * automaticTransfrom or createRelationSchema sets one, and every editing method dereferences
	 * it.
	 */
	TransformRelationSchema transformRelationSchema;
	JetUTransformRelationSchema jetUTransformRelationSchema;
	/**
	 * When true, models for elements whose node type is not 1 are named after their full XPath,
	 * with each '/' replaced by '_'.
	 */
	boolean useLongName = false;
	/**
	 * Model names already handed out by generateModelName. Nothing here clears the set, so names
	 * stay reserved across repeated automaticTransfrom calls and connection changes.
	 */
	HashSet relationModelName = new HashSet();
	/**
	 * Used as the model name of a global element of node type 1, and as the parent part of a
	 * foreign key name when that parent has no parent of its own.
	 */
	private String rootModelName = "ROOT";

	public XmlTransformationService(JetUXMLConnection jetUXMLConnection) throws JRException {
		this.jetUXMLConnection = jetUXMLConnection;
		initialize();
	}

	private void initialize() throws JRException {
		// Reloads metadata and any stored schema each time, so setJetUXMLConnection fully re-reads
		// the new connection.
		this.metadataContainer = this.jetUXMLConnection.getXMLMetadata();
		this.jetUTransformRelationSchema = this.jetUXMLConnection.getTransformRelationSchema();
		if (this.jetUTransformRelationSchema != null) {
			this.transformRelationSchema = this.jetUTransformRelationSchema.getTransformRelationSchema();
		}
		// A flag of 0 means unset; it is rewritten to 2 on the connection, which selects short
		// names. A flag of 1 selects long names, and any other value leaves useLongName as it was.
		if (this.jetUXMLConnection.isUseLongName.get() == 0) {
			this.jetUXMLConnection.isUseLongName.set(2);
			this.useLongName = false;
		} else if (this.jetUXMLConnection.isUseLongName.get() == 1) {
			this.useLongName = true;
		}
	}

	public void saveTransformSchemaToConnection() throws DSException
	{
		// Only the wrapper is stored. automaticTransfrom creates the wrapper or points it at the
		// schema it just built.
		if (this.jetUTransformRelationSchema != null)
			this.jetUXMLConnection.setTransformRelationSchema(this.jetUTransformRelationSchema);
	}

	public JetUXMLConnection getJetUXMLConnection()
	{
		return this.jetUXMLConnection;
	}

	public void setJetUXMLConnection(JetUXMLConnection jxc) throws JRException {
		this.jetUXMLConnection = jxc;
		initialize();
	}

	/**
	 * Children that pass this test become columns of their parent's model instead of getting a
	 * model of their own.
	 */
	private static boolean isSimpleSingle(ElementTreeNode etn) throws DSException {
		return (etn.isSimple()) && (!etn.isMulti());
	}

	private static String asFieldName(String name) {
		return name;
	}

	/**
	 * addPrimaryKeyRule and addForeignKeyReference use the literal suffixes, so changing these
	 * fields alters only names made by the automatic walk.
	 */
	public static String NPKName = "_PrimaryKey";
	public static String NFKName = "_ForeignKey";

	/**
	 * Element names on the current recursion path. automaticTransfrom creates it before append
	 * runs, and append depends on it being non-null.
	 */
	Stack currentTreeNodeAncenstors;
	Stack currentRelationModelAncenstors;

	private void addPrimaryKeyField(TransformRelationModel relationModel,  XmlTransformToRelationRule rule) throws DSException
	{
		String name = relationModel.getName();
		// For example, the model "order" gets the key field "order_PrimaryKey".
		String fieldName = name + NPKName;
		TransformDataField dataField = new TransformDataField(fieldName, 4, 0, 0, 0, false, 0, true);

		dataField.setPrimaryKey(true);
		relationModel.addTransformDataField(dataField);
		XmlMappingTarget target = new XmlMappingTarget();
		target.setTransformDataFieldName(dataField.getName());
		// The primary key rule has a target but no XML source.
		rule.addXmlMappingRule(new XmlNPKMappingRule(target));
	}

	private void addForeignKeyField(TransformRelationModel relationModel,  XmlTransformToRelationRule rule, TreeNode parent) throws DSException
	{
		// Error 11316 is raised before anything is added to the model.
		if (parent == null) {
			throw new DSException(11316);
		}

		String partentName = rootModelName;
		// The name comes from the parent's local name, not from the parent's generated model name.
		// A child of "order" gets "order_ForeignKey", while a child of the top element gets
		// "ROOT_ForeignKey".
		if (parent.getParentTreeNode() != null) {
			partentName = parent.getQName().getLocalPart();
		}
		String fieldName = partentName + NFKName;
		TransformDataField dataField = new TransformDataField(fieldName, 4, 0, 0, 0, false, 1, true);

		dataField.setForeignKey(true);
		relationModel.addTransformDataField(dataField);

		XmlMappingTarget target = new XmlMappingTarget();
		target.setTransformDataFieldName(dataField.getName());
		// The parent node is kept as the rule's source, which isReferencedPrimaryKey later matches
		// by xpath.
		rule.addXmlMappingRule(new XmlNFKMappingRule(parent, target));
	}

	private void addNodeField(TransformRelationModel relationModel,  XmlTransformToRelationRule rule, TreeNode node) throws DSException
	{
		addTransformDataField(relationModel, rule, node, node.getName());
	}

	private void addTransformDataField(TransformRelationModel relationModel,  XmlTransformToRelationRule rule, TreeNode node, String fieldName) throws DSException
	{
		fieldName = asFieldName(fieldName);

		int dataType = 12;

		// Node type 1 takes its type from the node's SQL type; other nodes map their XSD type
		// string to the best matching type. Either way the initial 12 is replaced.
		if (node.getNodeType() == 1)
			dataType = Types.sqlTypeToType(node.getSQLType());
		else {
			dataType = XsdToDsDataTypeMap.getBestMatchType(XSDTypes.getXSDIntTypeByStr(node.getType()));
		}

		int maxPrecision = Types.getMaxPrecision(dataType);
		int scale = 0;
		TransformDataField dataField = null;

		// Some types are skipped: patterned dates without a pattern, LOB arrays and an unsupported type
		switch (dataType) {
		case 3:
			// Scale is one less than the type's maximum precision; a maximum of 20 gives scale 19.
			scale = maxPrecision - 1;
			break;
		case 91:
		case 92:
		case 93:
			// Only pattern type 1 requires a pattern. Other pattern types, or a non-empty pattern,
			// keep the field.
			if (node.getPatternIntType() != 1)
				break;
			String patternStr = node.getPattern();
			if ((patternStr != null) && (patternStr.length() != 0))
				break;
			// Skipping here adds neither the field nor its mapping rule, so the model has no
			// column for this node.
			return;

		case 2004:
		case 2005:
			if (!node.isArray())
				break;
			return;
		case 2147483644:
			return;
		default:
			break;
		}

		// An array becomes a field of type 2003 that carries the derived type as its base type,
		// with zero precision and scale. Scalar fields keep the maximum precision and the scale
		// worked out above.
		if (node.isArray()) {
			dataField = new TransformDataField(fieldName, 2003, 0, 0, 0, false, 2, true);

			dataField.setBaseType(dataType);
		}
		else {
			dataField = new TransformDataField(fieldName, dataType, maxPrecision, scale, 0, false, 2, true);
		}

		relationModel.addTransformDataField(dataField);
		XmlMappingSource source = new XmlMappingSource(node);
		XmlMappingTarget target = new XmlMappingTarget();
		target.setTransformDataFieldName(dataField.getName());
		// The field and its rule are added together, so the rule's target always names a field
		// that exists in the model.
		rule.addXmlMappingRule(new XmlMappingRule(source, target));
	}

	private TransformRelationModel addTransformRule(ElementTreeNode node, List simpleSingleElements) throws DSException
	{
		String modelName = generateModelName(node);
		TransformRelationModel relationModel = new TransformRelationModel(modelName);
		XmlTransformToRelation trans = new XmlTransformToRelation();
		XmlTransformToRelationRule rule = new XmlTransformToRelationRule(node);

		// The primary key is always added first, then the foreign key when there is a parent, then
		// the value fields.
		addPrimaryKeyField(relationModel, rule);

		ElementTreeNode parent = node.getParentTreeNode();

		if (parent != null)
			addForeignKeyField(relationModel, rule, parent);

		// A simple element yields a single column holding its own value.
		if (node.isSimple()) {
			addNodeField(relationModel, rule, node);
		} else {
			AttributeTreeNode[] ats = node.getAttributeTreeNodes();
			if (ats != null) {
				for (int i = 0; i < ats.length; i++) {
					addNodeField(relationModel, rule, ats[i]);
				}
			}

			// Collects the names of child element columns so the text column cannot reuse one.
			// Attribute names are not collected.
			HashSet names = new HashSet();
			for (Iterator i = simpleSingleElements.iterator(); i.hasNext(); ) {
				ElementTreeNode etn = (ElementTreeNode)i.next();
				ats = etn.getAttributeTreeNodes();
				for (int j = 0; j < ats.length; j++) {
					addNodeField(relationModel, rule, ats[j]);
				}
				addNodeField(relationModel, rule, etn);
				names.add(etn.getName());
			}
			if (node.hasTextDef()) {
				String textName = node.getName();
				// The suffix grows on each clash. If "note" and "note_text" are both taken, the
				// loop gives "note_text1"; if that is also taken, it gives "note_text12".
				if (names.contains(textName)) {
					textName = textName + "_text";
					int index = 1;
					while (names.contains(textName)) {
						textName = textName + index;
						index++;
					}
				}
				addTransformDataField(relationModel, rule, node, textName);
			}
		}
		List rules = new ArrayList();
		// Each model gets exactly one rule, and getRule relies on reading it at index 0.
		rules.add(rule);
		trans.setTransformRules(rules);
		relationModel.setTransformToRelation(trans);

		return relationModel;
	}

	private String generateModelName(ElementTreeNode node)
	{
		String name = node.getQName().getLocalPart();
		ElementTreeNode l = node;
		// For node type 1, the local name is prefixed with one more ancestor name per clash. If
		// "item" is taken and the parent is "order", the result is "order_item"; a further clash
		// adds the grandparent, as in "shop_order_item".
		if (node.getNodeType() == 1) {
			if (node.isGlobal()) {
				// This name is not added to relationModelName here; automaticTransfrom reserves it
				// for a root of type 1.
				return rootModelName;
			}
			while (relationModelName.contains(name)) {
				l = l.getParentTreeNode();
				name = l.getName() + "_" + name;
			}
			relationModelName.add(name);
			return name;
		}
		if (useLongName) {
			// For example, "/shop/order" becomes "_shop_order". This name is not recorded in
			// relationModelName.
			return node.getXPathExpression().replace('/', '_');
		}

		// Prefixes every ancestor up to the nearest global one, so "item" under "order" under
		// global "shop" becomes "shop_order_item". A clash then keeps prefixing higher ancestors,
		// stopping each round at the next global element.
		while (!l.isGlobal()) {
			l = l.getParentTreeNode();
			name = l.getName() + "_" + name;
		}
		while (relationModelName.contains(name))
			do {
				l = l.getParentTreeNode();
				name = l.getName() + "_" + name;
			}while (!l.isGlobal());
		relationModelName.add(name);
		return name;
	}

	private void append(ElementTreeNode node)
			throws DSException
	{
		// Conflicting nodes and their whole subtrees produce no models.
		if (node.isConflict())
			return;
		if (contains(this.currentTreeNodeAncenstors, node.getName())) {
			return;
		}

		this.currentTreeNodeAncenstors.push(node.getName());

		ElementTreeNode[] children = node.getSubTreeNodes();
		List simpleSigleChildren = new ArrayList();
		List complexChildren = new ArrayList();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				ElementTreeNode child = children[i];
				if (!child.isConflict())
				{
					// Simple single children become columns; every other non-conflict child is
					// handed to a recursive call.
					if (isSimpleSingle(child))
						simpleSigleChildren.add(child);
					else {
						complexChildren.add(children[i]);
					}
				}
			}
		}
		TransformRelationModel trm = addTransformRule(node, simpleSigleChildren);
		// The parent's model is added before the recursion, so in the schema parents come before
		// their children.
		this.transformRelationSchema.addRelationModel(trm);
		this.currentRelationModelAncenstors.push(trm);
		for (Iterator i = complexChildren.iterator(); i.hasNext(); ) {
			append((ElementTreeNode)i.next());
		}
		// Popping after the children keeps both stacks equal to the current path for the sibling
		// that comes next.
		this.currentRelationModelAncenstors.pop();
		this.currentTreeNodeAncenstors.pop();
	}

	/**
	 * Largest number of times one element name may be nested on the recursion path.
	 */
	private int maxOccurrences = 10;

	// Limits recursion on self-referencing element definitions
	private boolean contains(Stack stack, String name)
	{
		// Stack extends Vector, so the loop reads from the bottom of the path to the top.
		Vector vector = stack;
		// Starting at 1 counts the node being added. With 10 matches the count reaches 11 and the
		// node is skipped, so a name nests at most 10 deep.
		int occurences = 1;

		for (int i = 0; i < vector.size(); i++) {
			if (vector.get(i).equals(name)) {
				occurences++;
			}
			if (occurences > this.maxOccurrences) {
				return true;
			}
		}
		return false;
	}

	public JetUTransformRelationSchema automaticTransfrom(ElementTreeNode root, String name)
			throws DSException
	{
		// Reserves "ROOT" so no element can take it through generateModelName.
		if (root.getNodeType() == 1) {
			this.relationModelName.add(this.rootModelName);
		}
		name = asFieldName(name);
		// Any earlier working schema is discarded, and the recursion stacks start empty.
		this.transformRelationSchema = new TransformRelationSchema(name);
		this.currentTreeNodeAncenstors = new Stack();
		this.currentRelationModelAncenstors = new Stack();

		append(root);

		// The metadata and the new schema are passed to FieldJoinLoader only after every model
		// exists.
		FieldJoinLoader.loadFieldJoin(this.metadataContainer, this.transformRelationSchema);
		if (null != this.transformRelationSchema) {
			if (null == this.jetUTransformRelationSchema)
				this.jetUTransformRelationSchema = new JetUTransformRelationSchema(this.transformRelationSchema);
			else {
				this.jetUTransformRelationSchema.setTransformRelationSchema(this.transformRelationSchema);
			}
		}
		return this.jetUTransformRelationSchema;
	}

	public void createRelationSchema(String name)
			throws DSException
	{
		// Replaces only the working schema; the wrapper that saveTransformSchemaToConnection
		// stores is not changed here.
		this.transformRelationSchema = new TransformRelationSchema(name);
	}

	public void renameRelationSchema(String newName)
			throws DSException
	{
		this.transformRelationSchema.setName(newName);
	}

	public TransformRelationModel createRelationModel(ElementTreeNode etn)
			throws DSException
	{
		// The new model has a rule but no fields, not even a primary key. checkReferenceTarget
		// adds the key right afterwards when it needs one.
		TransformRelationModel trm = new TransformRelationModel(uniqueModelName(etn));
		this.transformRelationSchema.addRelationModel(trm);

		XmlTransformToRelationRule x2rr = new XmlTransformToRelationRule(etn);

		XmlTransformToRelation trans = new XmlTransformToRelation();
		trans.addTransformRule(x2rr);
		trm.setTransformToRelation(trans);
		return trm;
	}

	public void createRelationModelWithChild(ElementTreeNode etn) throws DSException {
		TransformRelationModel trm = new TransformRelationModel(uniqueModelName(etn));
		this.transformRelationSchema.addRelationModel(trm);
		XmlTransformToRelationRule x2rr = new XmlTransformToRelationRule(etn);
		XmlTransformToRelation trans = new XmlTransformToRelation();
		trans.addTransformRule(x2rr);
		trm.setTransformToRelation(trans);

		ElementTreeNode[] children = etn.getSubTreeNodes();
		for (int i = 0; i < children.length; i++) {
			ElementTreeNode child = children[i];
			if ((!child.isConflict()) && (
					isSimpleSingle(child))) {
				// Each child's xpath extends this element's xpath, so createField adds it as an
				// ordinary value column.
				createField(trm.getName(), child);
			}
		}
	}

	public void RenameRelationModel(String srcName, String destName) throws DSException {
		if (hasModelNamed(destName)) {
			// Error 11317 keeps model names unique. Field names such as "order_PrimaryKey" keep
			// their old model name after a rename.
			throw new DSException(11317);
		}
		this.transformRelationSchema.getRelationModel(srcName).setName(destName);
	}

	public void createField(String modelName, TreeNode ten) throws DSException
	{
		String newXpath = ten.getXPathExpression();
		String oldXpath = getModelXpath(modelName);
		// Decides the action from two xpaths. For a model on "/shop/order", the path "/shop/order"
		// adds a primary key, "/shop" adds a foreign key, and "/shop/order/id" or "/shop/@code"
		// adds a column; anything else raises 11318.
		if (oldXpath.equals(newXpath))
			addPrimaryKeyRule(modelName, (ElementTreeNode)ten);
		else if (oldXpath.startsWith(newXpath))
			addForeignKeyReference(modelName, (ElementTreeNode)ten);
		else if ((newXpath.startsWith(oldXpath)) || (isChildOfParentXpath(newXpath, oldXpath)))
			createField(getModel(modelName), getRule(getModel(modelName)), ten);
		else
			throw new DSException(11318);
	}

	private void createField(TransformRelationModel model, XmlTransformToRelationRule rule, TreeNode ten)
			throws DSException
	{
		String fieldName = asFieldName(ten.getName());
		int typeInt = XsdToDsDataTypeMap.getBestMatchType(ten.getType());
		int patternIntType = ten.getPatternIntType();

		// The pattern is checked before anything changes, so error 11319 leaves the model
		// untouched.
		if (!PatternTool.isValidPattern(ten.getPattern(), patternIntType, typeInt)) {
			throw new DSException(11319);
		}
		TransformDataField td = null;
		if (ten.isArray()) {
			td = new TransformDataField(fieldName, 2003, 0, 0, 0, false, 2, true);

			td.setBaseType(typeInt);
		} else {
			// Unlike the automatic path, fields made here get zero precision and zero scale.
			td = new TransformDataField(fieldName, typeInt, 0, 0, 0, false, 2, true);
		}

		model.addTransformDataField(td);
		XmlMappingSource source = new XmlMappingSource(ten);
		XmlMappingTarget target = new XmlMappingTarget(td.getName());
		rule.addXmlMappingRule(new XmlMappingRule(source, target));
	}

	// True when newXpath is an attribute of an element whose path prefixes oldXpath
	private boolean isChildOfParentXpath(String newXpath, String oldXpath) {
		// The last "/@" marks an attribute step; "/shop/@code" gives the element path "/shop".
		int lastIndexOf = newXpath.lastIndexOf("/@");
		if (lastIndexOf == -1)
			return false;
		return oldXpath.startsWith(newXpath.substring(0, lastIndexOf));
	}
	public void renameField(String modelName, String oldFieldName, String newFieldName) throws DSException {
		TransformRelationModel model = getModel(modelName);

		model.getTransformDataField(oldFieldName).setName(newFieldName);
		// The rule is looked up by the old name, which its target still holds after the field
		// itself has been renamed.
		IXmlMappingRule rule = getRule(model).getXmlMappingRule(oldFieldName);
		rule.getXmlTransformTarget().setTransformDataFieldName(newFieldName);
	}

	public void removeField(String modelName, String fieldName) throws DSException {
		// A primary key that any foreign key rule still points at cannot be removed; error 11320
		// is raised instead.
		if (isReferencedPrimaryKey(modelName, fieldName)) {
			throw new DSException(11320);
		}
		getModel(modelName).removeFieldByName(fieldName);
	}

	private void removeKeyField(String modelName, String keyFieldName) throws DSException
	{
		// Foreign keys in other models are removed first, so the key is no longer referenced when
		// it is dropped.
		removeReferencingFields(modelName, keyFieldName);
		getModel(modelName).removeFieldByName(keyFieldName);
	}

	public void removeRelationModelWithRefNFK(String modelName) throws DSException
	{
		// The field array is read once before the loop, so removals inside the loop do not affect
		// which fields it visits.
		TransformDataField[] fields = getModel(modelName).getTransformDataFields();
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].isPrimaryKey()) {
				removeKeyField(modelName, fields[i].getName());
			}
		}
		this.transformRelationSchema.delRelationModel(modelName);
	}

	/**
	 * Unlike removeRelationModelWithRefNFK, a referenced primary key makes this throw 11320, and
	 * the model stays in the schema.
	 */
	public void removeRelationModel(String modelName) throws DSException {
		TransformDataField[] fields = getModel(modelName).getTransformDataFields();
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].isPrimaryKey()) {
				removeField(modelName, fields[i].getName());
			}
		}
		this.transformRelationSchema.delRelationModel(modelName);
	}

	private void addForeignKeyReference(String modelName, ElementTreeNode fkReferer) throws DSException
	{
		// Makes sure the referenced element has exactly one model with a primary key, creating the
		// model or the key if needed.
		checkReferenceTarget(modelName, fkReferer);

		String targetModelXpath = fkReferer.getXPathExpression();
		TransformRelationModel[] targetRelationModels = findModelsByXpath(fkReferer);
		// The name follows the target model; a target model "shop" gives "shop_ForeignKey".
		String fkFieldName = targetRelationModels[0].getName() + "_ForeignKey";
		TransformDataField fkField = new TransformDataField(fkFieldName, 4, 0, 0, 0, false, 1, true);

		fkField.setForeignKey(true);
		getModel(modelName).addTransformDataField(fkField);

		XmlMappingTarget fkTarget = new XmlMappingTarget(fkField.getName());
		XmlNFKMappingRule nfkRule = new XmlNFKMappingRule(fkReferer, fkTarget);

		getRule(getModel(modelName)).addXmlMappingRule(nfkRule);
	}

	// Ensures the referenced element has exactly one model carrying a primary key
	private void checkReferenceTarget(String srcModelName, ElementTreeNode fkRefererETN) throws DSException
	{
		// The referenced element must be this model's own element or one of its ancestors, or
		// error 11321 is raised.
		if (!getRule(getModel(srcModelName)).getXmlTransformSource().getXpath().startsWith(fkRefererETN.getXPathExpression()))
		{
			throw new DSException(11321);
		}
		TransformRelationModel[] targetRelationModels = findModelsByXpath(fkRefererETN);
		TransformRelationModel targetRelationModel = null;
		// No matching model means one is created with a key. One model without a key gets one
		// added. More than one model is ambiguous and raises 11322.
		if (targetRelationModels.length == 0) {
			TransformRelationModel trm = createRelationModel(fkRefererETN);
			addPrimaryKeyRule(trm.getName(), fkRefererETN);
		} else if (targetRelationModels.length == 1) {
			targetRelationModel = targetRelationModels[0];
			if (!getRule(targetRelationModel).isHaveNPK())
				addPrimaryKeyRule(targetRelationModel.getName(), fkRefererETN);
		}
		else {
			throw new DSException(11322);
		}
	}

	private TransformRelationModel[] findModelsByXpath(ElementTreeNode etn)
			throws DSException
	{
		JRelationModel[] models = this.transformRelationSchema.getRelationModels();
		List rightModels = new ArrayList();
		for (int i = 0; i < models.length; i++) {
			// Matches by exact xpath string; the result keeps the order of the schema's models.
			if (getRule((TransformRelationModel)models[i]).getXmlTransformSource().getXpath().equals(etn.getXPathExpression()))
			{
				rightModels.add(models[i]);
			}
		}
		TransformRelationModel[] re_models =
				new TransformRelationModel[rightModels.size()];
		rightModels.toArray(re_models);
		return re_models;
	}

	private String getModelXpath(String modelName)
			throws DSException
	{
		return getRule(getModel(modelName)).getXmlTransformSource().getXpath();
	}

	private void addPrimaryKeyRule(String modelName, ElementTreeNode etn) throws DSException {
		XmlTransformToRelationRule rule = getRule(getModel(modelName));
		// The assert is checked only when assertions are enabled.
		assert (etn.getXPathExpression().equals(rule.getXmlTransformSource().getXpath()));

		String fieldName = modelName + "_PrimaryKey";
		TransformDataField field = new TransformDataField(fieldName, 4, 0, 0, 0, false, 0, true);

		field.setPrimaryKey(true);
		getModel(modelName).addTransformDataField(field);

		XmlMappingTarget target = new XmlMappingTarget(fieldName);
		rule.addXmlMappingRule(new XmlNPKMappingRule(target));
	}

	private XmlTransformToRelationRule getRule(TransformRelationModel model)
	{
		return (XmlTransformToRelationRule)model.getTransformToRelation().getTransformRules()[0];
	}

	private TransformRelationModel getModel(String modelName)
			throws DSException
	{
		return (TransformRelationModel)this.transformRelationSchema.getRelationModel(modelName);
	}

	private boolean hasModelNamed(String destName) throws DSException {
		JRelationModel[] models = this.transformRelationSchema.getRelationModels();
		for (int i = 0; i < models.length; i++) {
			if (models[i].getName().equals(destName))
				return true;
		}
		return false;
	}

	/**
	 * Uses the last xpath step. If it is taken, it tries "parent_name"; if that is taken too, it
	 * appends a growing number, so "order_item" becomes "order_item2" and then "order_item23".
	 * This check does not use relationModelName.
	 */
	private String uniqueModelName(ElementTreeNode etn)
			throws DSException
	{
		String xpath = etn.getXPathExpression();
		String name = xpath.substring(xpath.lastIndexOf('/') + 1, xpath.length());
		if (hasModelNamed(name)) {
			ElementTreeNode parent = etn.getParentTreeNode();
			if (parent != null) {
				String parent_xpath = parent.getXPathExpression();
				String parent_name = parent_xpath.substring(parent_xpath.lastIndexOf('/') + 1, parent_xpath.length()) + "_" + name;

				if (!hasModelNamed(parent_name)) {
					name = parent_name;
				}
			}
			for (int i = 2; hasModelNamed(name); ) {
				name = name + i++;
			}
		}
		return name;
	}

	private boolean isReferencedPrimaryKey(String modelName, String fieldName)
			throws DSException
	{
		TransformDataField tdf = getModel(modelName).getTransformDataField(fieldName);
		// Only primary keys can be referenced. Any foreign key rule whose source xpath equals this
		// model's xpath counts, whichever key field it names.
		if (!tdf.isPrimaryKey()) {
			return false;
		}
		String modelXpath = getModelXpath(modelName);
		JRelationModel[] models = this.transformRelationSchema.getRelationModels();
		for (int m = 0; m < models.length; m++) {
			IXmlMappingRule[] rules = getRule((TransformRelationModel)models[m]).getXmlMappingRules();
			for (int rule = 0; rule < rules.length; rule++) {
				// Rules of type 2 are cast to XmlNFKMappingRule to read the xpath of their
				// referenced element.
				if ((rules[rule].getType() == 2) && (modelXpath.equals(((XmlNFKMappingRule)rules[rule]).getSource_xpath())))
				{
					return true;
				}
			}
		}
		return false;
	}

	// Removes foreign key fields in other models that point at this primary key
	private void removeReferencingFields(String modelName, String fieldName) throws DSException
	{
		TransformDataField tdf = getModel(modelName).getTransformDataField(fieldName);
		if (!tdf.isPrimaryKey()) {
			return;
		}
		String modelXpath = getModelXpath(modelName);
		JRelationModel[] models = this.transformRelationSchema.getRelationModels();
		for (int i = 0; i < models.length; i++) {
			IXmlMappingRule[] rules = getRule((TransformRelationModel)models[i]).getXmlMappingRules();
			for (int j = 0; j < rules.length; j++) {
				if ((rules[j].getType() == 2) && (modelXpath.equals(((XmlNFKMappingRule)rules[j]).getSource_xpath())))
				{
					// These are foreign key fields, so removeField does not refuse them. Each one
					// is removed from the model it belongs to.
					removeField(models[i].getName(), rules[j].getXmlTransformTarget().getTransformDataFieldName());
				}
			}
		}
	}
}
