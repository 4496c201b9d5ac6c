/*
 * Upgrades V7X form controls. An input becomes a text field, a select becomes a multi-value
 * container, and any other control goes through the default copy. copyProperties creates a mode
 * for the new object and records it in backupList. It then copies the old properties onto the
 * mode's renderer and the object, and binds the old control's "on..." script strings to the
 * renderer as JavaScript actions. For a select, fillStructureViaOldProperties adds one text field
 * per old item. bindEventActions parses each handler with splitEventArgs into a flat name/value
 * array, which functionName, paramNames, paramTypes and paramValues slice apart.
 */
package jet.upgrade.impl.v7x;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.report.JetRptControl;
import jet.report.JetRptField;
import jet.report.JetRptInput;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSelect;
import jet.report.JetRptTextField;
import jet.report.mode.JetRptMode;
import jet.report.mode.actions.JetRptEventToActionItem;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.common.jsAction.JSAction;
import jet.report.mode.common.jsAction.JSActionParam;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportLogic.objectLogic.EventActionLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.impl.DefaultUpgradeTask;

/**
 * Upgrades V7X form controls:
 * 
 * Input: becomes a text field bound with a mode chosen by the input type;
 * Select: becomes a multi value container with a mode and one text field per item inside;
 * other controls are copied as they are.
 */
public class URptV7XCtrlObjTask extends DefaultUpgradeTask {
  /**
   * Maps event property names to event type codes for this task instance; eventCode fills it on
   * its first call.
   */
  private HashMap eventCodeMap;

  public URptV7XCtrlObjTask(JetRptControl oldrptObject, UpgradeContext context) {
    super(oldrptObject, UpgradeVersion.V7X, context);
  }
  
  @Override
  protected JetObject createNewBasicStructure(List tempList, List backupList) throws JUpgradeFailtureException {
    // Decides the type of the new object; copyProperties and fillStructureViaOldProperties later
    // cast it back to the same type on the same instanceof test.
    if (oldrptObject instanceof JetRptInput) {
      JetRptField rptField = new JetRptTextField();
      rptField.setEditable();
      return rptField;
    } else if (oldrptObject instanceof JetRptSelect) {
      JetRptMultiValueContainer mvContainer = new JetRptMultiValueContainer();
      mvContainer.setEditable();
      return mvContainer;
    } else {
      return super.createNewBasicStructure(tempList, backupList);
    }
  }

  protected void copyProperties(
    JetRptObject newrptObject, 
    List tempList,
    List backupList
  ) throws JUpgradeFailtureException {
    if (oldrptObject instanceof JetRptInput) {
      JetRptTextField rptField = (JetRptTextField)newrptObject;
      // The old input type selects the mode to create: 2 gives 6, 3 gives 7, 4 gives 14, 5 gives
      // 11, and any other value, 1 included, gives 4.
      int inputType = ((JetRptInput)oldrptObject).type.intValue();
      int modeType = -1;
      // input type -> mode type
      switch (inputType) {
      case 2 :
        modeType = 6;
        break;
      case 3 :
        modeType = 7;
        break;
      case 4 :
        modeType = 14;
        break;
      case 5 :
        modeType = 11;
        break;
      default :
        modeType = 4;
      }
      JetRptMode mode = (JetRptMode)ObjectLogicFactory.getModeRendererLogic().createMode(modeType);
      // Only input type 1 also sets the renderer's TextFieldType to value 1, named by entry 1 of
      // TEXTFIELD_TYPE_NAME.
      if (inputType == 1) {
        mode.getCurrentRender().setRenderValueByProperty(
            PropertyNames.getDefinitionName(PropertyNames.TextFieldType),
            JPropValueInfoImpl.createNormalValueInfo(
              Integer.valueOf(1),
              EnumerationConstant.TEXTFIELD_TYPE_NAME[1]
            )
        );
      }
      // the field owns this mode
      rptField.refMode.setObject(mode);
      // Each mode this task creates is also added to backupList, here and for selects and select
      // items.
      backupList.add(mode);
      // The old input's value becomes the field's text, with autoFit and wordWrap turned off.
      String value = ((JetRptInput)oldrptObject).value.get();
      rptField.autoFit.set(false);
      rptField.wordWrap.set(false);
      rptField.text.set(value);
      
      JetRptObject rendererAsRptObject = (JetRptObject)mode.getCurrentRender();
      // The old properties are first copied onto the mode's renderer. The field is then passed
      // through the same copy together with the four property names set just above.
      super.copyProperties(rendererAsRptObject, tempList, backupList);
      super.copyProperties(newrptObject, tempList, backupList,
          PropertyNames.getDefinitionName(PropertyNames.refMode),
          PropertyNames.getDefinitionName(PropertyNames.AutoFit),
          PropertyNames.getDefinitionName(PropertyNames.WordWrap),
          PropertyNames.getDefinitionName(PropertyNames.Text)
      );
      // Event handlers are bound to the mode's renderer, not to the text field itself.
      bindEventActions((RptRenderer)rendererAsRptObject, backupList);
    } else if (oldrptObject instanceof JetRptSelect) {
      JetRptMultiValueContainer mvContainer = (JetRptMultiValueContainer)newrptObject; //new container
      // A multiple select gets mode 8 and a single select gets mode 9; either way the mode is
      // owned by the container and recorded in backupList.
      if (((JetRptSelect)oldrptObject).multiple.booleanValue()) {//new mode
          JetRptMode mode = (JetRptMode)ObjectLogicFactory.getModeRendererLogic().createMode(
            8
          );
          mvContainer.refMode.setObject(mode); // the container owns this mode
          backupList.add(mode);
      }else{//new mode
    	  JetRptMode mode = (JetRptMode)ObjectLogicFactory.getModeRendererLogic().createMode(
          9
          );
    	  	mvContainer.refMode.setObject(mode); // the container owns this mode
    	  	backupList.add(mode);
      }
      // The renderer is read back from the container, so it belongs to whichever mode was just
      // set.
      RptRenderer renderer = mvContainer.getCurrentUsedRenderer();
      super.copyProperties(
        (JetRptObject)renderer, 
        tempList, 
        backupList, 
        PropertyNames.getDefinitionName(PropertyNames.rTitle)
      );
      // After the copy, the renderer's rTitle is set from the current value of the old select's
      // title.
      renderer.setRenderValueByProperty(
          PropertyNames.getDefinitionName(PropertyNames.rTitle),
          ((JetRptSelect)oldrptObject).title.getCurrentValue()
      );
      
      super.copyProperties(newrptObject, tempList, backupList,
          PropertyNames.getDefinitionName(PropertyNames.refMode),
          PropertyNames.getDefinitionName(PropertyNames.Title),
          PropertyNames.getDefinitionName(PropertyNames.Background)
      );
      bindEventActions(renderer, backupList);
    } else {
      super.copyProperties(newrptObject, tempList, backupList);
    }
  }
  
  protected void afterCopyProperties(
      JetRptObject newrptObject, 
      List backupList
    ) throws JUpgradeFailtureException {
    //do nothing
  }

  protected void fillStructureViaChildren(
    JetRptObject newrptObject, 
    List tempList, 
    Map map, 
    List backupList,
    List dataList
  ) throws JUpgradeFailtureException {
    //do nothing
  }
  
  protected void fillStructureViaOldProperties(
      JetRptObject newrptObject, 
      List tempList, 
      List backupList
    ) throws JUpgradeFailtureException {
    // Only selects gain children here. textItems is read at the same index as valItems, so it
    // needs at least as many entries, or textValues[i] throws.
    if (oldrptObject instanceof JetRptSelect) {
      JetRptSelect oldSelect = (JetRptSelect)oldrptObject;
      String[] values = oldSelect.valItems.toStringArray();
      String[] textValues = oldSelect.textItems.toStringArray();
      JetRptTextField tField = null;
      JetRptMode tMode = null;
      for(int i=0;i < values.length; i++) {
        tField = new JetRptTextField();
        tField.setEditable();
        // The item's value becomes the field text and its display text goes into dispTextIfInMV;
        // display and position are 0 and IsMVSpecial is "true".
        tField.text.set(values[i]);
        tField.wordWrap.set(false);
        tField.display.set(Integer.valueOf(0));
        tField.position.set(Integer.valueOf(0));
        tField.dispTextIfInMV.set(textValues[i]);
        tField.nameToProperty(
            PropertyNames.getDefinitionName(PropertyNames.IsMVSpecial)
        ).set("true");
        
        // Each item gets its own mode 0, whose DispTextInfo uses the display text as both the
        // value and its name.
        tMode = (JetRptMode)
          ObjectLogicFactory.getModeRendererLogic().createMode(0);
        tField.refMode.setObject(tMode);
        backupList.add(tMode);
        tMode.getCurrentRender().setRenderValueByProperty(
            PropertyNames.getDefinitionName(PropertyNames.DispTextInfo),
            JPropValueInfoImpl.createNormalValueInfo(
                textValues[i], 
                textValues[i]
            )
        );

        JetRptMultiValueContainer mvContainer = ((JetRptMultiValueContainer)newrptObject);
        // The fields are added in the order of valItems, so the item order of the old select is
        // kept.
        mvContainer.add(tField);
      }
    }
  }
  
  private void bindEventActions(RptRenderer renderer, List _backup_) {
    EventActionLogic eventActionLogic = ObjectLogicFactory.getEventActionLogic();
    
    // Walks every property of the old control and handles only string-valued ones whose key starts
    // with "on" and whose value is not empty.
    Set propSet = ((JetRptControl)oldrptObject).getProperties().entrySet();
    for (Iterator ite = propSet.iterator(); ite.hasNext(); ) {
      Map.Entry entry = (Map.Entry)ite.next();
      if (((String)entry.getKey()).startsWith("on") && 
          entry.getValue() instanceof JetString) {
        JetString actionJ = (JetString)entry.getValue();
        if (actionJ.get() == null || actionJ.get().length() <= 0) {
          continue;
        }
        // Looks up the code by the property's name; a name missing from eventCodeMap gives -1, and
        // the action is still bound with that code.
        int typeCode = this.eventCode(actionJ.getName());
        String[] args = this.splitEventArgs(actionJ.get());
        String[] argNames = this.paramNames(args);
        String[] argTypes = this.paramTypes(args);
        String[] argValues = this.paramValues(args);
        
        // splitEventArgs always appends names and values in pairs, so the three arrays are equal
        // in length; a handler with no arguments yields zero params.
        if (argNames.length == argTypes.length && argTypes.length == argValues.length) {
          JSActionParam[] params = new JSActionParam[argNames.length];
          for (int i=0; i<params.length; i++) {
            params[i] = eventActionLogic.createJSActionParam(argNames[i], argTypes[i], 
                eventActionLogic.createConstArgExp(argValues[i]));
          }
          // The action calls the parsed function name in "default.js", and every argument is
          // passed as a constant expression of its text.
          JSAction jsAction = eventActionLogic.createJSAction(this.functionName(args), 
              "default.js", null, params);
          /* Each event is bound to an RptAction that executes exactly one JSAction;
           * a JetRptEventToActionItem connects the event to that action on the renderer.
           */
          RptAction rptAction = eventActionLogic.createAction(new RptAtomicAction[]{jsAction});
          _backup_.add(rptAction);
          _backup_.add(jsAction);
          
          // The item links the event code to the action, with an empty int array, and is added as
          // a child of the renderer.
          JetRptEventToActionItem item = new JetRptEventToActionItem(typeCode, new int[0], rptAction);
          ((JetContainable)renderer).add(item);
        }
      }
    }
  }
  
  private int eventCode(String eventName) {
    // Locking on this builds the map at most once per task, even if eventCode is called from
    // several threads.
    synchronized (this) {
      if (eventCodeMap == null) {
        eventCodeMap = new HashMap(14);
        eventCodeMap.put(PropertyNames.getDefinitionName(PropertyNames.onfocus), 38);
        eventCodeMap.put(PropertyNames.getDefinitionName(PropertyNames.onblur), 13);
        eventCodeMap.put(PropertyNames.getDefinitionName(PropertyNames.onchange), 16);
        eventCodeMap.put(PropertyNames.getDefinitionName(PropertyNames.onclick), 17);
        eventCodeMap.put(PropertyNames.getDefinitionName(PropertyNames.ondblclick), 25);
        eventCodeMap.put(PropertyNames.getDefinitionName(PropertyNames.onmousedown), 48);
        eventCodeMap.put(PropertyNames.getDefinitionName(PropertyNames.onmouseup), 54);
        eventCodeMap.put(PropertyNames.getDefinitionName(PropertyNames.onmouseover), 53);
        eventCodeMap.put(PropertyNames.getDefinitionName(PropertyNames.onmousemove), 51);
        eventCodeMap.put(PropertyNames.getDefinitionName(PropertyNames.onmouseout), 52);
        eventCodeMap.put(PropertyNames.getDefinitionName(PropertyNames.onkeypress), 43);
        eventCodeMap.put(PropertyNames.getDefinitionName(PropertyNames.onkeydown), 42);
        eventCodeMap.put(PropertyNames.getDefinitionName(PropertyNames.onkeyup), 44);
        eventCodeMap.put(PropertyNames.getDefinitionName(PropertyNames.onselect), 71);
      }
    }
    Integer code = (Integer)eventCodeMap.get(eventName);
    if (code == null) {
      return -1;
    } else {
      return code.intValue();
    }
  }
  
  /**
   * Expects "name(args)". With no '(' the whole text is the function name with no arguments.
   * Otherwise the last character is always dropped as the closing parenthesis.
   */
  private String[] splitEventArgs(String str) {
    // Example: "zoom(2, 'x')" gives funcName "zoom" and argument text "2, 'x'". The comma splits
    // off "value"/"2", and the end of text adds "arg1"/"'x'". The result is
    // {"zoom","value","2","arg1","'x'"}.
    JetVector resultVec = new JetVector(null, "tempUse"); //0:functionName 1:argName1 2:argValue1 3:argName2 4:argValue2 ...
    str = str.trim();
    int len = str.length();
    int splitted = 1;
    int index1 = str.indexOf('(');
    if (index1 < 0) {
      resultVec.add(str);
      return resultVec.toStringArray();
    }
    String funcName = str.substring(0, index1).trim();
    resultVec.add(funcName);
    // Cuts from just after the first '(' up to, but not including, the last character.
    String funcArgs = str.substring(index1+1, len-1).trim(); //from the arg expression after "("
    int fromIndex = 0;
    char tempC;
    int ceDepth = 0; //curly brackets depth
    int crDepth = 0; //circular brackets depth
    boolean initSQuo = false; //if in an initialized single quotation, ' ' 
    boolean initDQuo = false; //if in an initialized double quotation, " "
    // lait is the length of the text left to scan. After each split, funcArgs is cut past the
    // comma and the scan restarts at index 0; empty argument text such as "f()" never enters the
    // loop and yields no arguments.
    for (int lait = funcArgs.length(); lait > 0; ) {
      if (fromIndex < lait) {
        tempC = funcArgs.charAt(fromIndex++);
        if (tempC == '{') {
          ceDepth++;
        } else if (tempC == '}') {
          ceDepth--;
        } else if (tempC == '(') {
          crDepth++;
        } else if (tempC == ')') {
          crDepth--;
        } else if (tempC == '\'') {
          if (!initSQuo) {
            initSQuo = true;
          } else {
            initSQuo = false;
          }
        } else if (tempC == '"') {
          if (!initDQuo) {
            initDQuo = true;
          } else {
            initDQuo = false;
          }
        } else if (tempC == ',') {
          // A comma splits only outside braces, parentheses and both kinds of quote. For example,
          // "f({a:1,b:2}, 'x,y')" yields two arguments, not four.
          if (ceDepth == 0 && crDepth == 0 && !initSQuo && !initDQuo) {
            resultVec.add(this.mapFunctionArgName(funcName, splitted));
            // The segment is everything before the comma just read, since fromIndex already points
            // past it.
            String seg = funcArgs.substring(0, fromIndex-1).trim();
            resultVec.add(seg);
            funcArgs = funcArgs.substring(fromIndex).trim();
            fromIndex = 0;
            lait = funcArgs.length();
            splitted++;
          }
        }
      } else {//at end
        // Whatever is left after the last top-level comma becomes the final argument.
        resultVec.add(this.mapFunctionArgName(funcName, splitted));
        resultVec.add(funcArgs);
        funcArgs = "";
        break;
      }
    }
    return resultVec.toStringArray();
  }
  
  /**
   * Known function names get fixed names for their leading positions; any other position falls
   * back to "arg" plus the position minus one. For example, the third argument of oneStepSort is
   * named "arg2", and the first of an unknown function is "arg0".
   */
  private String mapFunctionArgName(String functionName, int argSeq) {
    if (functionName.compareTo("searchNext") == 0 && argSeq == 1) {
      return "isFindTxt";
    } else if (functionName.compareTo("zoom") == 0 && argSeq == 1) {
      return "value";
    } else if (functionName.compareTo("exit") == 0 && argSeq == 1) {
      return "popwin";
    } else if (functionName.compareTo("oneStepSort") == 0) {
      if (argSeq == 1) {
        return "columns";
      } else if (argSeq == 2) {
        return "sorts";
      }
    } else if (functionName.compareTo("oneStepfilter") == 0) {
      if (argSeq == 1) {
        return "columns";
      } else if (argSeq == 2) {
        return "operators";
      } else if (argSeq == 3) {
        return "values";
      } else if (argSeq == 4) {
        return "logics";
      }
    } else if (functionName.compareTo("oneStepSearch") == 0) {
      if (argSeq == 1) {
        return "value";
      } else if (argSeq == 2) {
        return "isContent";
      } else if (argSeq == 3) {
        return "colName";
      } else if (argSeq == 4) {
        return "isUp";
      } else if (argSeq == 5) {
        return "matchcase";
      } else if (argSeq == 6) {
        return "isWordOnly";
      }
    } else if (functionName.compareTo("downloadReport") == 0 && argSeq == 1) {
      return "type";
    }
    
    return "arg" + (argSeq - 1);
  }
  
  private String functionName(String[] args0) {
    return args0[0]; //function name as the first element of args
  }

  private String[] paramNames(String[] args0) {
    JetVector vec = new JetVector(null, "tempUse");
    for (int i=1; i<args0.length; i+=2) {//params name is behind the function name, and always at the odd position
      vec.add(args0[i]);
    }
    return vec.toStringArray();
  }
  
  /**
   * Emits one "java.lang.String" per parameter name, so the types array always matches paramNames
   * in length.
   */
  private String[] paramTypes(String[] args0) {
    JetVector vec = new JetVector(null, "tempUse");
    for (int i=1; i<args0.length; i+=2) {//one type per param name
      vec.add("java.lang.String"); //all param types are taken as string
    }
    return vec.toStringArray();
  }
  
  private String[] paramValues(String[] args0) {
    JetVector vec = new JetVector(null, "tempUse");
    for (int i=2; i<args0.length; i+=2) {//params value always start from the third position,
      vec.add(args0[i]);
    }
    return vec.toStringArray();
  }

  @Override
  protected void copyProperties(JetObject object, List tempList, List backupList) throws JUpgradeFailtureException {
    // Each JetObject override only casts to JetRptObject and forwards to the typed overload above.
    copyProperties((JetRptObject)object, tempList, backupList);
  }

  @Override
  protected void fillStructureViaOldProperties(JetObject object, List tempList, List backupList)
      throws JUpgradeFailtureException {
    fillStructureViaOldProperties((JetRptObject)object, tempList, backupList);
  }

  @Override
  protected void fillStructureViaChildren(JetObject object, List tempList, Map map, List backupList, List dataList)
      throws JUpgradeFailtureException {
    fillStructureViaChildren((JetRptObject)object, tempList, map, backupList, dataList);
  }

  @Override
  protected void afterCopyProperties(JetObject object, List backupList) throws JUpgradeFailtureException {
    afterCopyProperties((JetRptObject)object, backupList);
  }
}
