/*
 * Fills table-of-contents nodes for report objects as they are rendered. creatorTocNode gives a
 * template a bare node only when its TOCAnchor property is on. The two setTOCNodeProperties
 * overloads then read the rendered object's type code to choose the node's value, display text and
 * icon image name, and for some types they also extend the anchor and position. The ExecuteEnv
 * overload also registers each object with its node, asks the environment for the aggregate
 * function name, and can localize field names. All methods are static and the class has no fields,
 * so calls share no state beyond the nodes passed in.
 */
package jet.rptengine.creator;

import java.util.Hashtable;
import java.util.Stack;

import jet.controls.JetBoolean;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDBField;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptSubReport;
import jet.util.nls.meta.MetaNLSKit;

public class TOCNodeCreator
{

	public TOCNodeCreator()
	{
	}
	
	/**
	 * Returns null unless the template's TOCAnchor property, which must be a JetBoolean, is true.
	 * Because objTocText is false, that flag alone decides. A returned node carries only the
	 * anchor flag; setTOCNodeProperties fills in the rest.
	 */
	public static TOCNode creatorTocNode( JRObjectTemplate template )
	{
		boolean tocAnchor = ((jet.controls.JetBoolean)template.getPropertyByName("TOCAnchor")).get();
		boolean objTocText = false;
		TOCNode tocNode = null;
		if ( !tocAnchor && !objTocText )
			return null;
		tocNode = new TOCNode();
		tocNode.setTocAnchor(tocAnchor);return tocNode;
	}
	
	/**
	 * Works in place on tocNode: the rendered object's getObjectType code decides which value,
	 * display text and image the node gets. Properties such as TOCAnchor and AnchorDispValue are
	 * read for the given record, so the same object can give different labels on different rows.
	 */
	public static void setTOCNodeProperties( Object dsobj,int flag,TOCNode tocNode,JRecord record )
	{
		boolean bEnd = false;
		boolean isSubReport = true;
		Object dsObj1 = dsobj;
		JRVisiableResult result = null;
		JRObjectTemplate obj = null;
		String sDisp = "";
		String _sDisp = "";
		TOCNode oldTocNode = null;
		// This cast runs before any instanceof test, so dsobj must be a JRVisiableResult for the
		// call to get past this line.
		DSTemplatible template1 = ((JRVisiableResult)dsobj).getTemplate();
		Hashtable groupStacks = new Hashtable();
		// The page is reset to -1 before the early return below, so a node whose anchor flag is
		// off still leaves with page -1.
		if ( tocNode != null )
			tocNode.setPage(-1);
		if ( tocNode == null || !tocNode.getTocAnchor() )
			return;
		if ( dsObj1 instanceof JRVisiableResult )
		{
			
			result = (JRVisiableResult)dsObj1;
			obj = (JRObjectTemplate)result.getTemplate();
			int type = result.getObjectType();
			tocNode.setObjType(type);
			tocNode.dsObj = result;
			if ( bEnd )
				return;
			// Types 33 and 37 skip the per-object TOCAnchor check and go to the else branch
			// further down, which labels them with subreport.gif and extends the anchor.
			if ( type != 33
					&& type != 37 )
			{
				// The object's own TOCAnchor, read for this record, selects the typed handling.
				// When it is false, only types with the 0x200 bit set are still labelled, as
				// sections.
				if ( ((jet.controls.JetBoolean)result.getPropertyByName("TOCAnchor" ,record)).get() )
				{
					TOCNode node = new TOCNode();
					TOCNode thisTocNode = node;
					switch ( type )
					{
						
						// Types not listed keep only the objType and dsObj set above.
						default :
							break;
						// The value comes from toString(). The display text falls back to that
						// value when AnchorDispValue is empty or the literal "NULL": "" or "NULL"
						// shows the text, while "Summary" shows "Summary". Type 261 gets
						// parameter.gif; 257 and 265 get label.gif.
						case 257:
						case 261:
						case 265:
							String text = ((DSField)result).toString();
							tocNode.setValue(text);
							String dispValue = (String)result.getPropertyByName("AnchorDispValue",record).getObject();
							if ( dispValue.equals("") )
								dispValue = null;
							if ( dispValue != null && !dispValue.equals("NULL") )
								tocNode.setNodeDisplayValue(dispValue);
							else
								tocNode.setNodeDisplayValue(text);
							if ( type == 261 )
								tocNode.setImg("parameter.gif");
							else
								tocNode.setImg("label.gif");
							break;
						
						// The value is the field text formatted for this record, and the display
						// text uses the same AnchorDispValue fallback. The field itself is
						// attached to the node only for type 260 whose template reports field type
						// 13, or for a 258 field read as an aggregate below.
						case 258:
						case 260:
						case 263:
						case 264:
							case 266:
							String sValue = ((DSField)result).getText(record);
							tocNode.setValue(sValue);
							String dispValue1 = (String)result.getPropertyByName("AnchorDispValue",record).getObject();
							if ( dispValue1.equals("") )
								dispValue1 = null;
							if ( dispValue1 != null && !dispValue1.equals("NULL") )
								tocNode.setNodeDisplayValue(dispValue1);
							else
								tocNode.setNodeDisplayValue(sValue);
							if ( type == 260 && ((DSField)result).getTemplate().getFieldType(result) == 13 )
								tocNode.setField((DSField)result);
							if ( type == 260 )
								tocNode.setImg("sysfield.gif");
							else
							{
								DSTemplatible field = result.getTemplate();
								if ( type == 258 )
								{
									JetRptDBField dbField = (JetRptDBField)field;
									String aggName = null;
									String refName;
									// refName comes from getFldName for plain and cross-tab header
									// DB fields. For cross-tab aggregate fields it is parsed from
									// the instance name.
									if ( field instanceof JetRptCTHdDBField )
										refName = ((JetRptCTHdDBField)field).getFldName();
									else
									if ( field instanceof JetRptCTAggField )
									{
										// The instance name is split at its last underscore. For
										// example, "Sales_Sum2" gives refName "Sales" and aggName1
										// "Sum2".
										String s3 = ((JetRptCTAggField)field).getInstName();
										int pos = s3.lastIndexOf("_");
										refName = s3.substring(0, pos);
										String aggName1 = s3.substring(pos + 1);
										aggName = aggName1;
										// The name is cut at the first digit after its first
										// character: "Sum2" becomes "Sum" at j = 3, while "Count"
										// stays whole. The first character is never tested, so
										// "3x" stays "3x".
										for ( int j = 1;  j < aggName1.length(); j++ )
										{
											boolean flag5 = Character.isDigit(aggName1.charAt(j));
											if ( flag5 )
											{
												aggName = aggName1.substring(0, j);
												break;
											}
										}

									} else
									{
										refName = dbField.getFldName();
									}
									// With no aggregate name, the node is a plain DB field. It is
									// named after the column, and the column name is used as
									// display text only if no display text was set.
									if ( aggName == null )
									{
										tocNode.setImg("dbfield.gif");
										tocNode.setName(refName);
										if ( tocNode.getNodeDisplayValue() == null )
											tocNode.setNodeDisplayValue(refName);
									} else
									{
										tocNode.setImg("sum.gif");
										tocNode.setName(aggName + " of " + refName);
										// The display text is replaced only while it still equals
										// the field text, that is, when no AnchorDispValue was
										// given. For example, "Sum" and "Sales" give the name "Sum
										// of Sales" and the display text "Sum : Sales".
										if ( tocNode.getNodeDisplayValue() != null
												&& tocNode.getNodeDisplayValue().equals(sValue) )
											tocNode.setNodeDisplayValue(aggName + " : " + refName);
										tocNode.setField((DSField)result);
									}
								} else
								if ( field instanceof JetRptCTHdTextField )
									tocNode.setImg("label.gif");
							}
							// Appends the field text to the node's anchor and copies the result
							// onto the rendered object, so both carry the same string; anchor "G1"
							// plus text "42" gives "G142". The node's XY is then shifted by the
							// object's position.
							if ( thisTocNode == node )
							{
								tocNode.setPage(-1);
								tocNode.setAnchor(tocNode.getAnchor() + sValue);
								result.setAnchor(tocNode.getAnchor());
								tocNode.setXY(tocNode.getX() + result.getX(),tocNode.getY() + result.getY());
							}
							break;
						case 4096:
							// User-defined objects take their Name_ property as the value and use
							// it as display text unless AnchorDispValue supplies one.
							String UDOName = (String)result.getPropertyByName("Name_").getObject();
							tocNode.setValue(UDOName);
							String dispValue2 = (String)result.getPropertyByName("AnchorDispValue",record).getObject();
							if ( dispValue2.equals("") )
								dispValue2 = null;
							if ( dispValue2 != null && !dispValue2.equals("NULL") )
								tocNode.setNodeDisplayValue(dispValue2);
							else
								tocNode.setNodeDisplayValue(UDOName);
							tocNode.setImg("udo.gif");
							break;
							
						// objects identified by their Name_ property
						case 34:
						case 36:
						case 40:
						case 46:
						case 47:
						case 71:
						case 128:
						case 129:
						case 16385:
						case 262177:
						case 262178:
						case 262181:
						case 262182:
							// The display text is overwritten only when it is currently exactly
							// "". A null or non-empty display text is kept. Type 262177 never gets
							// display text from this block.
							String ctname = (String)result.getPropertyByName("Name_").getObject();
							tocNode.setValue(ctname);
							if ( tocNode.getNodeDisplayValue() != null && tocNode.getNodeDisplayValue().equals("") )
							{
								String dispValue3 = (String)result.getPropertyByName("AnchorDispValue",record).getObject();
								if ( dispValue3.equals("") )
									dispValue3 = null;
								if ( type != 262177 )
									if ( dispValue3 == null || dispValue3.equals("NULL") )
										tocNode.setNodeDisplayValue(ctname);
									else
										tocNode.setNodeDisplayValue(dispValue3);
							}
							// Each listed code maps to its icon. Types 46, 47, 16385 and 262182
							// fall through the chain and keep whatever image the node already had.
							if ( type == 34 )
								tocNode.setImg("crosstable.gif");
							else
							if ( type == 71 )
								tocNode.setImg("chart.gif");
							else
							if ( type == 128 || type == 129 )
								tocNode.setImg("image.gif");
							else
							if ( type == 40 )
								tocNode.setImg("map.gif");
							else
							if ( type == 36 )
								tocNode.setImg("text.gif");
							else
							if ( type == 262178 )
								tocNode.setImg("paragraph.gif");
							else
							if ( type == 262181 )
								tocNode.setImg("text.gif");
							else
							if ( type == 262177 )
								tocNode.setImg("reportBody.gif");
							break;
						
					}
				} else
				if ( (type & 0x200) == 512 )
				{
					String sSectionName = (String)result.getPropertyByName("Name_").getObject();
					tocNode.setValue(sSectionName);
					String dispValue4 = (String)result.getPropertyByName("AnchorDispValue",record).getObject();
					if ( dispValue4.equals("") )
						dispValue4 = null;
					if ( dispValue4 != null && !dispValue4.equals("NULL") )
						tocNode.setNodeDisplayValue(dispValue4);
					else
						tocNode.setNodeDisplayValue(sSectionName);
					tocNode.setImg("section.gif");
				}
			} else
			{
				// Types 33 and 37 are labelled with subreport.gif, using Name_ as the value and
				// the usual AnchorDispValue fallback for the display text.
				String subRptName = (String)result.getPropertyByName("Name_").getObject();
				tocNode.setImg("subreport.gif");
				tocNode.setValue(subRptName);
				String dispValue5 = (String)result.getPropertyByName("AnchorDispValue",record).getObject();
				if ( dispValue5.equals("") )
					dispValue5 = null;
				if ( dispValue5 != null && !dispValue5.equals("NULL") )
					tocNode.setNodeDisplayValue(dispValue5);
				else
					tocNode.setNodeDisplayValue(subRptName);
				// isSubReport is set to true at the start, so this block runs for every object
				// reaching this branch. The name is appended to the anchor ("R" plus "Sub1" gives
				// "RSub1"), the result is copied to the object, and XY is offset as for fields.
				if ( isSubReport )
				{
					tocNode.setPage(-1);
					tocNode.setAnchor(tocNode.getAnchor() + subRptName);
					result.setAnchor(tocNode.getAnchor());
					tocNode.setXY(tocNode.getX() + result.getX(),tocNode.getY() + result.getY());
				}
			}
		} else
		if ( (template1 instanceof JetRptSubReport
				|| template1 instanceof JetRptQueryFloat)
				&& dsObj1 instanceof DSGroup )
		{
			DSGroup group = (DSGroup)dsObj1;
			String sAnchor = group.getAnchor();
			Stack stack = (Stack)groupStacks.get(template1);
			char cGroupSeperator = '\020';
			// Flag -1 opens a group. The new node takes the text after the last character code 16,
			// which is the value of cGroupSeperator. An anchor "A", code 16, "East" gives "East",
			// and an anchor without that character gives the whole anchor, since lastIndexOf
			// returns -1.
			if ( group.getFlag() == -1 )
			{
				TOCNode node = new TOCNode();
				node.setImg("group.gif");
				node.setAnchor(sAnchor);
				node.setName(group.getName());
				int fromIndex = sAnchor.lastIndexOf(16);
				String sValue = sAnchor.substring(fromIndex + 1);
				node.setValue(sValue);
				node.setPage(-1);
				node.setTocAnchor(((jet.controls.JetBoolean)((DSGroup)dsObj1).getPropertyByName("TOCAnchor",record)).get());
				// The new node is pushed onto the stack, but it is added under tocNode only once
				// the stack holds more than two nodes.
				stack.push(node);
				if ( stack.size() > 2 )
					tocNode.add(node);
			} else
			if ( group.getFlag() == 1 )
			{
				TOCNode node = (TOCNode)stack.pop();
				TOCNode currNode = stack.size() <= 2 ? (TOCNode)stack.elementAt(0) : (TOCNode)stack.peek();
				tocNode.add(currNode);
			}
		}
	}
	
	
	/**
	 * Follows the same type dispatch as the overload above. It also registers the object with env,
	 * takes aggregate names for DB fields from env.getFunction instead of leaving them null, and
	 * can replace field names with localized metadata names.
	 */
	public static void setTOCNodeProperties( Object dsobj,ExecuteEnv env,TOCNode tocNode,JRecord record )
	{
		boolean bEnd = false;
		boolean isSubReport = true;
		Object dsObj1 = dsobj;
		JRVisiableResult result = null;
		JRObjectTemplate obj = null;
		String sDisp = "";
		String _sDisp = "";
		TOCNode oldTocNode = null;
		DSTemplatible template1 = ((JRVisiableResult)dsobj).getTemplate();
		Hashtable groupStacks = new Hashtable();		
		// Registration happens before the null and anchor checks, so the pair is recorded even
		// when tocNode is null or its anchor flag is off.
		env.addTocNodeTable( (JRVisiableResult)dsobj, tocNode );

		if ( tocNode != null )
			tocNode.setPage(-1);
		if ( tocNode == null || !tocNode.getTocAnchor() )
			return;
		if ( dsObj1 instanceof JRVisiableResult )
		{
			
			result = (JRVisiableResult)dsObj1;
			obj = (JRObjectTemplate)result.getTemplate();
			int type = result.getObjectType();
			tocNode.setObjType(type);
			tocNode.dsObj = result;
			if ( bEnd )
				return;
			if ( type != 33
					&& type != 37 )
			{
				if ( ((jet.controls.JetBoolean)result.getPropertyByName("TOCAnchor" ,record)).get() )
				{
					TOCNode node = new TOCNode();
					TOCNode thisTocNode = node;
					switch ( type )
					{
					
						default :
							break;
						// Labels, parameters and types 257, 261 and 265 are handled exactly as in
						// the overload above.
						case 257:
						case 261:
						case 265:
							String text = ((DSField)result).toString();
							tocNode.setValue(text);
							String dispValue = (String)result.getPropertyByName("AnchorDispValue",record).getObject();
							if ( dispValue.equals("") )
								dispValue = null;
							if ( dispValue != null && !dispValue.equals("NULL") )
								tocNode.setNodeDisplayValue(dispValue);
							else
								tocNode.setNodeDisplayValue(text);
							if ( type == 261 )
								tocNode.setImg("parameter.gif");
							else
								tocNode.setImg("label.gif");
							break;
							case 258:
						case 260:
						case 263:
						case 264:
							case 266:
							String sValue = ((DSField)result).getText(record);
							tocNode.setValue(sValue);
							String dispValue1 = (String)result.getPropertyByName("AnchorDispValue",record).getObject();
							if ( dispValue1.equals("") )
								dispValue1 = null;
							if ( dispValue1 != null && !dispValue1.equals("NULL") )
								tocNode.setNodeDisplayValue(dispValue1);
							else
								tocNode.setNodeDisplayValue(sValue);
							if ( type == 260 && ((DSField)result).getTemplate().getFieldType(result) == 13 )
								tocNode.setField((DSField)result);
							if ( type == 260 )
								tocNode.setImg("sysfield.gif");
							else
							{
								DSTemplatible field = result.getTemplate();
								if ( type == 258 )
								{
									JetRptDBField dbField = (JetRptDBField)field;
									// aggName starts as "" but is overwritten for every DB field
									// kind. For header and plain fields, env.getFunction decides
									// it, and a null return makes the field a plain dbfield.gif
									// node.
									String aggName = "";
									String refName;
									if ( field instanceof JetRptCTHdDBField )
									{
										refName = ( (JetRptCTHdDBField)field).getFldName();
										aggName = env.getFunction( (JetRptDBField)field);
									}
									else
									{
										if ( field instanceof JetRptCTAggField )
										{
										// The aggregate instance name is parsed the same way:
										// "Sales_Sum2" gives refName "Sales" and aggName "Sum".
										String s3 = ((JetRptCTAggField)field).getInstName();
										int pos = s3.lastIndexOf("_");
										refName = s3.substring(0, pos);
										String aggName1 = s3.substring(pos + 1);
										aggName = aggName1;
										for ( int j = 1;  j < aggName1.length(); j++ )
										{
											boolean flag5 = Character.isDigit(aggName1.charAt(j));
											if ( flag5 )
											{
												aggName = aggName1.substring(0, j);
												break;
											}
										}

									} else
									{
										refName = dbField.getFldName();
										aggName = env.getFunction( (JetRptDBField)field);
									}}
									// Localizes refName only when an NLS parameter exists and its
									// model is 1. A null lookup keeps the original name. This runs
									// before the name is built, so the result reads, for example,
									// "Sum of " followed by the localized column.
									if( env.getLayoutRunTimeInfo().getNlsParam() != null&&env.getLayoutRunTimeInfo().getNlsParam().getNLSModel() == 1)
									{
										String displayName = MetaNLSKit.getMetaDataNLS( refName, env.getLayoutRunTimeInfo().getNlsParam() );
										if( displayName != null )
											refName = displayName;
									}
									if ( aggName == null )
									{
										tocNode.setImg("dbfield.gif");
										tocNode.setName(refName);
										if ( tocNode.getNodeDisplayValue() == null )
											tocNode.setNodeDisplayValue(refName);
									} else
									{
										tocNode.setImg("sum.gif");
										tocNode.setName(aggName + " of " + refName);
										if ( tocNode.getNodeDisplayValue() != null
												&& tocNode.getNodeDisplayValue().equals(sValue) )
											tocNode.setNodeDisplayValue(aggName + " : " + refName);
										tocNode.setField((DSField)result);
									}
								} else
								if ( field instanceof JetRptCTHdTextField )
									tocNode.setImg("label.gif");
							}
							// The anchor, object anchor and XY are updated as in the other
							// overload, using the unlocalized field text sValue.
							if ( thisTocNode == node )
							{
								tocNode.setPage(-1);
								tocNode.setAnchor(tocNode.getAnchor() + sValue);
								result.setAnchor(tocNode.getAnchor());
								tocNode.setXY(tocNode.getX() + result.getX(),tocNode.getY() + result.getY());
							}
							break;
						case 4096:
							String UDOName = (String)result.getPropertyByName("Name_").getObject();
							tocNode.setValue(UDOName);
							String dispValue2 = (String)result.getPropertyByName("AnchorDispValue",record).getObject();
							if ( dispValue2.equals("") )
								dispValue2 = null;
							if ( dispValue2 != null && !dispValue2.equals("NULL") )
								tocNode.setNodeDisplayValue(dispValue2);
							else
								tocNode.setNodeDisplayValue(UDOName);
							tocNode.setImg("udo.gif");
							break;
							
						// objects identified by their Name_ property
						case 34:
						case 36:
						case 40:
						case 46:
						case 47:
						case 71:
						case 128:
						case 129:
						case 16385:
						case 262177:
						case 262178:
						case 262181:
						case 262182:
							// Name_-identified objects get the same display and icon rules as
							// above, including the empty-string-only overwrite.
							String ctname = (String)result.getPropertyByName("Name_").getObject();
							tocNode.setValue(ctname);
							if ( tocNode.getNodeDisplayValue() != null && tocNode.getNodeDisplayValue().equals("") )
							{
								String dispValue3 = (String)result.getPropertyByName("AnchorDispValue",record).getObject();
								if ( dispValue3.equals("") )
									dispValue3 = null;
								if ( type != 262177 )
									if ( dispValue3 == null || dispValue3.equals("NULL") )
										tocNode.setNodeDisplayValue(ctname);
									else
										tocNode.setNodeDisplayValue(dispValue3);
							}
							if ( type == 34 )
								tocNode.setImg("crosstable.gif");
							else
							if ( type == 71 )
								tocNode.setImg("chart.gif");
							else
							if ( type == 128 || type == 129 )
								tocNode.setImg("image.gif");
							else
							if ( type == 40 )
								tocNode.setImg("map.gif");
							else
							if ( type == 36 )
								tocNode.setImg("text.gif");
							else
							if ( type == 262178 )
								tocNode.setImg("paragraph.gif");
							else
							if ( type == 262181 )
								tocNode.setImg("text.gif");
							else
							if ( type == 262177 )
								tocNode.setImg("reportBody.gif");
							break;
						
					}
				} else
				if ( (type & 0x200) == 512 )
				{
					String sSectionName = (String)result.getPropertyByName("Name_").getObject();
					tocNode.setValue(sSectionName);
					String dispValue4 = (String)result.getPropertyByName("AnchorDispValue",record).getObject();
					if ( dispValue4.equals("") )
						dispValue4 = null;
					if ( dispValue4 != null && !dispValue4.equals("NULL") )
						tocNode.setNodeDisplayValue(dispValue4);
					else
						tocNode.setNodeDisplayValue(sSectionName);
					tocNode.setImg("section.gif");
				}
			} else
			{
				// Types 33 and 37 get subreport.gif, and their anchor is extended with the
				// subreport name.
				String subRptName = (String)result.getPropertyByName("Name_").getObject();
				tocNode.setImg("subreport.gif");
				tocNode.setValue(subRptName);
				String dispValue5 = (String)result.getPropertyByName("AnchorDispValue",record).getObject();
				if ( dispValue5.equals("") )
					dispValue5 = null;
				if ( dispValue5 != null && !dispValue5.equals("NULL") )
					tocNode.setNodeDisplayValue(dispValue5);
				else
					tocNode.setNodeDisplayValue(subRptName);
				if ( isSubReport )
				{
					tocNode.setPage(-1);
					tocNode.setAnchor(tocNode.getAnchor() + subRptName);
					result.setAnchor(tocNode.getAnchor());
					tocNode.setXY(tocNode.getX() + result.getX(),tocNode.getY() + result.getY());
				}
			}
		} else if ( ( template1 instanceof JetRptSubReport
				|| template1 instanceof JetRptQueryFloat )
				&& dsObj1 instanceof DSGroup)
		{
			DSGroup group = (DSGroup)dsObj1;
			String sAnchor = group.getAnchor();
			Stack stack = ( Stack ) groupStacks.get( template1 );
			char cGroupSeperator = '\020';
			// The group open and close handling matches the overload above: push and add past
			// depth two on flag -1, then pop and add the bottom or top node on flag 1.
			if ( group.getFlag() == -1 ) 
			{
				TOCNode node = new TOCNode();	
				
				node.setImg("group.gif");
				node.setAnchor(sAnchor);
				node.setName(group.getName());
				int fromIndex = sAnchor.lastIndexOf(16);
				String sValue = sAnchor.substring(fromIndex + 1);
				node.setValue(sValue);
				node.setPage(-1);
				node.setTocAnchor(((jet.controls.JetBoolean)((DSGroup)dsObj1).getPropertyByName("TOCAnchor",record)).get());		
				stack.push(node);
				if ( stack.size() > 2 )
					tocNode.add(node);
			} else
			if ( group.getFlag() == 1 )
			{
				TOCNode node = (TOCNode)stack.pop();
				TOCNode currNode = stack.size() <= 2 ? (TOCNode)stack.elementAt(0) : (TOCNode)stack.peek();
				tocNode.add(currNode);
			}
		}
	}
	
	public static void dealWithFormulaCTOC(TOCNode curNode, DSContainer obj,JRecord record)
	{
		if( 1 == 0 )
			curNode.setNodeDisplayValue( "" );
		else if( 1 == 1 )
		{
			String name = "";
		}
		else 
			curNode.setNodeDisplayValue( "" );
	}
	
}
