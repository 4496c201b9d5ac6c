package jet.controls;

import java.beans.PropertyChangeEvent;

import jet.util.JStringToolKit;

public class JetReferences extends JetProperty{
    String referName;
    int length;
    public JetReferences(){
        value = new JetObject[4];
    }
    public JetReferences(JetObject parent,String name){
        super(parent,name);
        value = new JetObject[4];
    }
    public void set(String value){
        applyReferenceNames(value);
    }
    public void set(String [] value){
        if (value == null || value.length == 0){
            clear();
        }else{
            clear();
            int i = value.length;
            while (--i >=0){
                addReference(parent.nameToObject(value[i]));
            }
        }
    }
    public void set(JetObject obj){
        addReference(obj);
    }
    public void setReference(){
        if (referName != null && getParent().isAfterInit()){
            applyReferenceNames(referName);
            referName = null;
        }
    }
    private void applyReferenceNames(String value){
        if (value != null){
            if (getParent().isAfterInit()){
                clear();
                if (value.length() == 0)
                    return;
                String [] elements = JStringToolKit.splitString(value,"\u0007");
                for (int i = 0; i < elements.length;i++){
                    if (elements[i] != null){
                        addReference(parent.nameToObject(elements[i]));
                    }
                }
                isnull = false;
            }else{
                referName = value;
            }
        }else{
            clear();
            isnull = true;
        }
    }
    public JetObject [] get(){
        JetObject [] result = new JetObject[length];
        System.arraycopy(value,0,result,0,length);
        return result;
    }
    public String [] getRefNames(){
        JetObject [] objs = get();
        if (objs == null)
            return null;
        String [] result = new String[objs.length];
        int i = objs.length;
        while(--i >= 0){
            result[i] = ((objs[i]).getInstName());
        }
        return result;
    }
    public String getRefName(int index){
        if (index >= 0 && index < length){
            JetObject obj = getObject(index);
            return obj == null ? null : obj.getInstName();
        }
        return null;
    }

    
    private void addReference(JetObject refObj){
        if (refObj == null || isIn(refObj))
            return;
        JetObject [] oldVal = ((JetObject[])value).clone();
        refObj.addReferencer(parent);
        add(refObj);
        this.propertyChanged(new PropertyChangeEvent(this,name,oldVal,value));
        propertyChanged();
    }

    
    public void removeReference(JetObject refObj){
        if (refObj == null || !isIn(refObj))
            return;
        refObj.removeReferencer(parent);
        remove(refObj);
    }

    
    public String toString() {
        String result = "";
        JetObject [] refObjs = get();
        if (refObjs == null)
            return result;
        int i = 0;
        while(i < length){
            result += ((refObjs[i]).getInstName());
            if (i != length - 1)
                result += ("\u0007");
            i++;
        }
        return result;
    }

    public final boolean isChangeByOther() {
        return false;
    }

    public final boolean isEnableAutoValue(){
        return false;
    }

    public JetObject getObject(String refName){
        return getObject(indexOf(refName));
    }
    
    public JetObject getObject(int index){
        JetObject [] objs = (JetObject[])value;
        if (objs == null)
            return null;
        if (index >= 0 && index < objs.length){
            return objs[index];
        }
        return null;
    }
    
    public boolean isIn(String refName){
        return isIn(parent.nameToObject(refName));
    }

    
    public boolean isIn(JetObject refObject){
        JetObject [] objs = (JetObject[])value;
        if (objs == null)
            return false;
        int i = length;
        while(--i >= 0)
            if (objs[i] == refObject)
                return true;
        return false;
    }
    private void add(JetObject obj){
        addReferencer(obj,length);
    }
    private boolean addReferencer(JetObject obj,int index){
        if (index < 0 || index > length){
            return false;
        }
        JetObject [] objs = (JetObject[])value;
        if (objs == null)
            objs = new JetObject[4];
        if (objs.length == length){
            JetObject [] temp = new JetObject[length + length];
            System.arraycopy(objs,0,temp,0,length);
            objs = temp;
        }
        if (index == length){
            objs[length++] = obj;
        }else{
            System.arraycopy(objs,index,objs,index + 1,length - index);
            objs[index] = obj;
            ++length;
        }
        value = objs;
        return true;
    }
    private void remove(JetObject obj){
        remove(indexOf(obj));
    }
    private void remove(int index){
        if (index < 0 || index >= length){
            return;
        }
        JetObject [] objs = (JetObject[])value;
        if (index < length - 1){
            System.arraycopy(objs,index + 1,objs,index,length - index - 1);
        }
        --length;
        if (length < (objs.length / 2)){
            JetObject [] temp =  new JetObject[length + 1];
            System.arraycopy(objs,0,temp,0,length);
            objs = temp;
        }
        value = objs;
    }
    private void clear(){
        JetObject [] objs = (JetObject[])value;
        int i = 0;
        while (i < objs.length){
            if (objs[i] != null)
                objs[i].removeReferencer(parent);
            i++;
        }
        value = new JetObject[4];
        length = 0;
    }
    
    public int indexOf(JetObject obj){
        JetObject [] objs = get();
        if (objs == null)
            return -1;
        int i = length;
        while(--i >= 0){
            if (objs[i] == obj)
                return i;
        }
        return -1;
    }
    
    public int indexOf(String name){
        JetObject [] objs = (JetObject[])value;
        int i = length;
        while (--i >= 0){
            if ((objs[i].getInstName()).equals(name))
                return i;
        }
        return -1;
    }

    
    public int getLength(){
        return length;
    }
}
