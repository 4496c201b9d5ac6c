/*
 * Holds the value and display-text lists of a multi-value parameter field, streams them with a
 * form index, and builds a list or drop-down Render from them. getRender asks the communicator for
 * runtime selections of this parameter and passes them to createRender. When there are none,
 * createRender falls back to the stored selection properties, and setInfo then applies size and
 * font. values and texts are parallel lists matched by index: add keeps them aligned, while
 * addValue and addText each grow only one.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.util.FontSets;
import jet.util.IntVector;

/*
    this class is used by multivalue parameter fields
 */
public class DSMultiValueContainer extends DSContainer {

	// current render
	private Render render = null;
	
	// values saved to datastream
	private Vector values = new Vector();
	/**
	 * texts.get(i) is the label shown for values.get(i); createRender bounds-checks texts before
	 * indexing it, so the two lists may differ in length.
	 */
	private Vector texts = new Vector();
	/**
	 * Set from outside, or replaced in createRender by runtime info or the SelectedValues
	 * property, or nulled there when none of its entries matched a value.
	 */
	private Vector selectedValues = new Vector();
	/**
	 * Stays -1 until setFormIndex is called or a stream is read; it is always the last int of this
	 * class's streamed properties.
	 */
	private int formIndex=-1;
	/**
	 * Created lazily by addNothingIndex, so it stays null until the first index is recorded.
	 */
	private IntVector nothingIndexes=null;

	public void add(String value) {
		// add to both lists
		values.add(value);
		texts.add(value);
	}

	public void addValue(String value) {
		values.add(value);
	}

	public void addText(String text) {
		texts.add(text);
	}
	
	/**
	 * Returns the live Vector, not a copy, so changes made by callers are seen by later renders
	 * and writes.
	 */
	public Vector getTexts() {
		return texts;
	}

	public Vector getValues() {
		return values;
	}
	
	public void setSelectedValues(Vector selectedValues) {
		this.selectedValues = selectedValues;
	}
	
	//*************************************************************************
	// datastream stuff
	//*************************************************************************

	@Override
	protected void readProperties(DataInput stream, DSDataStreamable ds) throws IOException, JRStopEngineException {
		// Superclass properties come first; the two counted string lists and the form index follow
		// in the same order writeProperties emits them.
		super.readProperties(stream, ds);

		int count;

		count = stream.readInt();
		// A count of 0 yields an empty list rather than null.
		values = new Vector(count);
		if (count != 0) {
			for (int i=0; i<count; i++)
				values.add(stream.readUTF());
		}

		count = stream.readInt();
		texts = new Vector(count);
		if (count != 0) {
			for (int i=0; i<count; i++)
				texts.add(stream.readUTF());
		}
		formIndex=stream.readInt();
	}




	@Override
	protected void writeProperties(DataOutput stream) throws IOException {
		super.writeProperties(stream);

		int count;

		count = values.size();
		stream.writeInt(count);
		for (int i=0; i<count; i++) 
			stream.writeUTF((String)values.get(i));

		count = texts.size();
		stream.writeInt(count);
		for (int i=0; i<count; i++)
			stream.writeUTF((String)texts.get(i));
			
		stream.writeInt(formIndex);
	}

	@Override
	protected int propLength() {
		// Must equal the bytes writeProperties emits: 4 per count, UTFLength plus the 2-byte
		// writeUTF prefix per string, and 4 for formIndex. For values ["a","bc"] and no texts this
		// adds 4+3+4, then 4, then 4, which is 19.
		int length = super.propLength();
		int count;

		// values
		length += 4;
		count = values.size();
		for (int i=0; i<count; i++)
			length += UTFLength((String)values.get(i)) + 2;

		// texts
		length += 4;
		count = texts.size();
		for (int i=0; i<count; i++)
			length += UTFLength((String)texts.get(i)) + 2;
		length+=4;
		return length;
	}

	public Render getConfigRender() {
		// The configuration view ignores runtime selections, so the selection comes only from
		// stored properties.
		return createRender(false,new Vector());
	}

	public Render getRender() {
		// the value is from runtime;
		DSBody body=this.findBody(this);
		boolean hasRuntimeInfo=false;
		Vector runTimeInfo=new Vector();
		int subIndex=0;
		subIndex=body.getDataStream().getSubIndex();
		String paramName=this.getTemplate().getInstName();
		// Runtime selections are looked up by the data stream's sub index and the template's
		// instance name; a null or empty answer leaves runTimeInfo empty.
		List info=this.getCommunicator().getListRunTimeInfo(subIndex,paramName);
		if(info!=null&&!info.isEmpty()){
			runTimeInfo.addAll(info);
			String con="all_value_nvieoe23i13fc132huiwoqhcbzl00999874eifgjue999000";
			// Every entry equal to the marker string con is shown as "All" instead.
			if(runTimeInfo.contains(con)){
				for(int i=0,count=runTimeInfo.size();i<count;i++){
					if(runTimeInfo.get(i).equals(con))
						runTimeInfo.setElementAt("All",i);
				}
			}
			
		}
		// runTimeInfo is never null here, so this is true exactly when the communicator returned
		// at least one entry.
		hasRuntimeInfo=(runTimeInfo!=null&&runTimeInfo.size()!=0);
		return createRender(hasRuntimeInfo,runTimeInfo);
	}

	private Render createRender(boolean hasRuntimeInfo, Vector runTimeInfo) {
		// Only render types 8 and 9 are handled; any other type logs an error and returns the
		// render kept from the last successful build, or null.
		int renderType = ((Integer)getPropertyByName("renderType").getObject()).intValue();
		switch (renderType) {
			case 8 :
				RenderList list = new RenderList(this);
				list.setValues(values);
				list.setTexts(texts);
				// Runtime selections replace the current list contents in place, after creating
				// the list if it is null, so a vector given to setSelectedValues is modified.
				// Without runtime info the field is reassigned to the SelectedValues property.
				if(hasRuntimeInfo){
					if(this.selectedValues==null)
						this.selectedValues=new Vector();
					if(this.selectedValues.size()==0)
						this.selectedValues.addAll(runTimeInfo);
					else{
						this.selectedValues.clear();
						this.selectedValues.addAll(runTimeInfo);
					}
				}
				else
                	this.selectedValues = (Vector)getPropertyByName("SelectedValues").getObject();	
				if ((this.selectedValues != null) && (this.selectedValues.size() > 0)) {
					Vector selText1 = new Vector();
					String cs;
					int size = values.size();
					int textSize = texts.size();
					int selectedSize=this.selectedValues.size();
					// Each selected value maps to the text at the index of its first matching
					// value; unmatched values, and matches past the end of texts, add nothing. For
					// values [a,b,c], texts [A,B,C] and selection [c,x], selText1 becomes [C].
					for (int i = 0; i < selectedSize; i++) {
						cs = (String)this.selectedValues.get(i);
						for (int j = 0; j < size; j++) {
							if (((String)values.get(j)).equals(cs)) {
								if(textSize>j)
									selText1.add(texts.get(j));
								break;
							} 
						}
					}
					// When nothing matched, both the selected texts and this.selectedValues become
					// null before being handed to the list.
					if(selText1.size()==0){
						selText1=null;
						this.selectedValues=null;
					}
					list.setSelectedText(selText1);
					list.setSelectedValues(this.selectedValues);
				}
				render = setInfo(list);
				break;
				
			case 9 :
				RenderDropDownList ddl = new RenderDropDownList(this);
				ddl.setValues(values);
				ddl.setTexts(texts);
				String selValue=null;
				if(hasRuntimeInfo){
					// Only the first runtime entry is used.
					selValue = (String)runTimeInfo.get(0);	
				}
				else
				    selValue = (String)getPropertyByName("SelectedValue").getObject();
				// selValue must not be null here; an empty string selects the first entry instead
				// of searching.
				if (!selValue.equals("")) {
					// A value that is not listed falls back to the first entry, as the exporters do.
					int toIndex=0;
					int size = values.size();
					for (int i = 0; i < size; i++) {
						 String value =(String) values.get(i);
						 if(value.equals(selValue)){
							 toIndex=i;
							 break;
						 }
					}
					// The selection is applied only when texts has an entry at toIndex. For
					// example, values [a,b], texts [A,B] and selValue b give toIndex 1, so B and b
					// are selected.
					if(toIndex<texts.size()){
						ddl.setSelectedTexts((String)texts.get(toIndex));
						ddl.setSelectedValues(selValue);
					}
				}else{
					// An empty selection with at least one text picks the first text and the first
					// value, so values must then hold an entry too.
					if(texts.size()>0){
						ddl.setSelectedTexts((String)texts.get(0));
						ddl.setSelectedValues((String)values.get(0));
					}
				}
				render = setInfo(ddl);
				break;
				
			default :
				if (JRLog.isError(3)) {
					JRLog.error(3, 3300026, new Exception());
				}
		}
		return render;
	}

	public Render setInfo(Render r) {
		render = r;
		render.setHeight(getHeight());
		render.setWidth(getWidth());
		int resolution = getResolution();
		String fontFace = (String) getPropertyByName("FontFace").getObject();
		int fontStyle = 0;
		if (((Boolean) getPropertyByName("Bold").getObject()).booleanValue())
			fontStyle |= Font.BOLD;
		if (((Boolean) getPropertyByName("Italic").getObject()).booleanValue())
			fontStyle |= Font.ITALIC;
		int fontSize = ((Integer) getPropertyByName("FontSize").getObject()).intValue();
		// FontSize is stored in units and is converted to pixels at this container's resolution
		// before the font is looked up.
		fontSize = Unit.convertUnitToPixel(fontSize, resolution);
		render.setFont(FontSets.getFont(fontFace, fontStyle, fontSize));
		return render;
	}                         
	
	public void setFormIndex(int i){
		formIndex=i;
	}

	public int getFormIndex(){
		return formIndex;
	}

	@Override
	public Object copyObject() {
		return dup(new DSMultiValueContainer());
	}

	public DSMultiValueContainer dup(DSMultiValueContainer obj) {
		super.dup(obj);
		// The copy shares the same render and Vector instances, so changes made through either
		// container show in both.
		obj.render = render;
		obj.values = values;
		obj.texts = texts;
		obj.selectedValues = selectedValues;
		obj.formIndex = formIndex;
		return obj;
	}

	public int[] getNothingIndex() {
	      // Returns null both when no index was ever added and when the list is empty; otherwise
	      // it returns the indexes in insertion order.
	      if (nothingIndexes == null) {
	         return null;
	      }
	      int size = nothingIndexes.size();
	      if (size == 0) {
	         return null;
	      }
	      int result[] = new int[size];
	      for (int i=0; i<size; i++) {
	         result[i] = nothingIndexes.elementAt(i);
	      }
	      return result;
	}

	public void addNothingIndex(int nothing_index) {
		if (nothingIndexes == null) {
			nothingIndexes = new IntVector();
		}
		// Duplicates are kept, and each call appends one entry.
		nothingIndexes.addElement(nothing_index);
	}


}
