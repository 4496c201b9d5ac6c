/*
 * Represents a possibly qualified column name, or a module field when modId is set. It renders the
 * name either as SQL text or as a formula reference built from the inherited name.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class ColumnReference extends MappingName {
	public boolean modId=false;
	public String cat=null;
	public String sch=null;
	public String tab=null;
	public String col=null;

	public ColumnReference() {
		modId=false;
		resolved=false;
	}

	public boolean isLocal(NameFinder SEDU){
		if(modId){
			localId=false;
		}else{
			 // The result is the inherited localId field, not the value that super.isLocal
			 // returns.
			 super.isLocal(SEDU);
		}
		return localId;
	}

	public String toString(){
		if(modId){
			return " MODULE."+tab+"."+col;
		}else{
			String str=col;
			// When type is 1 or 2, the text is the inherited paramVal instead of a column path.
			if((type==2)||(type==1)){
                str=paramVal;
			}else{
				// Null parts are skipped, so tab "T", col "C" and cat "K" with no schema give
				// "K.T.C".
				if(tab!=null){
					str=tab+"."+str;
				}
				if(sch!=null){
					str=sch+"."+str;
				}
				if(cat!=null){
					str=cat+"."+str;
				}
			}
			return str;
		}


	}

    public String toFmlString(){
    	if(modId){
            return " MODULE."+tab+"."+col;
        }else{
        	String str="";
            str=SqlTools.removeQuotes(name)	;
        	if(name!=null){
        		String newname ="";
        		newname ="@\""+str+"\"";
        		 return newname;
        	}else{
        		return col;
        	}
        }
    }
}
