/*
 * Holds a rank renderer as parallel vectors, where entry i of the min, max, image, name, rotate
 * and title vectors belongs to one rank, plus default image, name, rotation and title.
 * setRenderValueByProperty fills these vectors from list-valued properties and substitutes
 * placeholders for missing entries. afterInit runs toFitEquitable once to trim the vectors to a
 * common rank count and pad the rotations and titles. AddItem and the getters append ranks and
 * read them back as string arrays. getIndecialMap appends ten keys to the superclass index map.
 */
package jet.report.mode.renderer;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.icontrols.PropValueInfo;
import jet.naming.PropertyNames;

/**
 * This class encapsulates the rank renderer template.
 */
public class JetRptRankRender extends JetRptRenderer {
	private JetVector minValues; // min value vector
	private JetVector maxValues; // max value vector
	private JetImgVector imageNames; // image path vector
	private JetVector nameValues; // image name vector
	private JetImgProperty defaultImagePath; // default image path for "others".
	private JetString defaultName; // default image name for "other"
	private JetNumber defRotateDegree; // if has rotate vector, default degree
	private JetVector rotateDegrees; // image rotate vector.
	private JetString defaultTitle;
	private JetVector imageTitles;

	/**
	 * The constructor of JetRptRankRender.
	 */
	public JetRptRankRender() {
		super(13, 17, 18, 25, 38, 42, 44, 43, 48, 51, 53, 52, 54);

		this.minValues = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.MinValueVector));
		this.maxValues = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.MaxValueVector));
		this.imageNames = new JetImgVector(this, PropertyNames.getDefinitionName(PropertyNames.ImagePathVector));
		this.nameValues = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.NameVector));
		this.defaultImagePath = new JetImgProperty(this, PropertyNames.getDefinitionName(PropertyNames.DefaultImagePath));
		this.defaultName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.DefaultName), "");
		this.defRotateDegree = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.DefaultRotate), 0);
		this.rotateDegrees = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.ImageRotateVector));
		// hardcode the strings here for the following two properties.
		this.defaultTitle = new JetString(this, "DefaultTitle");
		this.imageTitles = new JetVector(this, "ImageTitleVector");
	}

	@Override
	public void afterInit() {
		// The flag is set only after super.afterInit and the fitting both finish, so repeated
		// calls do nothing, and an exception leaves the flag false.
		if (!bAfterInited) {
			super.afterInit();
			// check the vectors: they should have the same length.
			toFitEquitable();
			bAfterInited = true;
		}
	}

	@Override
	public boolean setRenderValueByProperty(String propName, PropValueInfo vp) {
		// Only values of type -1 that hold a List are handled here; any other value goes to the
		// superclass unchanged.
		if (vp.getValueType() != -1) {
			return super.setRenderValueByProperty(propName, vp);
		}

		Object o = vp.getValueObj();
		if (!(o instanceof List)) {
			return super.setRenderValueByProperty(propName, vp);
		}

		List list = (List) o;
		// Each branch builds a new vector with exactly rankCount entries, one per list element.
		// Max and min entries are cast to String.
		int rankCount = list.size();

		Vector v = new Vector(rankCount);
		String tmpStr;

		if (propName.equals(PropertyNames.getDefinitionName(PropertyNames.MaxValueVector))) {
			for (int i = 0; i < rankCount; i++) {
				tmpStr = (String) list.get(i);
				// a "null" or empty string means no value.
				if (tmpStr == null || tmpStr.equals("null") || tmpStr.equals("")) {
					v.add("" + Double.MAX_VALUE); // max value
				} else {
					v.add(tmpStr);
				}
			}
			this.maxValues.set(v);

			// reset the rotate vector.
			Vector rvector = this.rotateDegrees.get();
			// Setting the max vector also resizes the rotate vector to the new rank count. With 5
			// rotations and 3 ranks, indices 4 and then 3 are removed. With 2 rotations and 4
			// ranks, two "0" entries are appended.
			int rSize = rvector.size();
			if (rSize > rankCount) {
				Vector rotates = new Vector(rvector);
				for (int i = rSize - 1; i >= rankCount; i--) {
					rotates.remove(i);
				}
				this.rotateDegrees.set(rotates);
			} else if (rSize < rankCount) {
				Vector rotates = new Vector(rvector);
				String zeroValue = "0";
				for (int i = rSize; i < rankCount; i++) {
					rotates.add(zeroValue);
				}
				this.rotateDegrees.set(rotates);
			}

			return true;
		}

		else if (propName.equals(PropertyNames.getDefinitionName(PropertyNames.MinValueVector))) {
			for (int i = 0; i < rankCount; i++) {
				tmpStr = (String) list.get(i);
				if (tmpStr == null || tmpStr.equals("null") || tmpStr.equals("")) {
					// An open lower bound is stored as the text of -Double.MAX_VALUE. Unlike the
					// max branch, this one does not resize the rotate vector.
					v.add("" + (-Double.MAX_VALUE)); // min value
				} else {
					v.add(tmpStr);
				}
			}
			this.minValues.set(v);
			return true;
		}

		else if (propName.equals(PropertyNames.getDefinitionName(PropertyNames.ImagePathVector))) {
			for (int i = 0; i < rankCount; i++) {
				Object obj = list.get(i);
				if (obj == null) {
					// A null image becomes a tab-string placeholder, so the vector keeps one entry
					// per rank.
					v.add("\t");
				} else {
					v.add(obj);
				}
			}

			// clearEmbed runs before the new name list is stored.
			this.imageNames.clearEmbed();
			this.imageNames.setImgNameList(v);
			return true;
		}

		else if (propName.equals(PropertyNames.getDefinitionName(PropertyNames.NameVector))) {
			for (int i = 0; i < rankCount; i++) {
				Object obj = list.get(i);
				// Non-null entries are cast to String for the length check, so an empty name is
				// handled like null.
				if (obj == null || ((String) obj).length() == 0) {
					v.add(" "); // keep a blank entry.
				} else {
					v.add(obj);
				}
			}
			this.nameValues.set(v);
			return true;
		}

		else if (propName.equals("ImageRotateVector")) {
			// Missing rotations become "0". Other values are stored as their String.valueOf text,
			// so numeric entries are accepted.
			for (int i = 0; i < rankCount; i++) {
				Object obj = list.get(i);
				if (obj == null || obj.equals("null") || obj.equals("")) {
					v.add("0");
				} else {
					v.add(String.valueOf(obj));
				}
			}
			this.rotateDegrees.set(v);
			return true;
		}
		else if(propName.equals("ImageTitleVector")){
			for(int i=0; i<rankCount; i++){
				Object obj = list.get(i);
				// Null titles become empty strings. Unlike names, an empty title stays empty.
				if(obj == null){
					v.add("");
				}else{
					v.add(String.valueOf(obj));
				}
			}
			this.imageTitles.set(v);
			return true;
		}
		// A List value whose name matches none of the six branches returns false without reaching
		// the superclass.
		return false;
	}

	/**
	 * Trims the rank vectors to a common length and pads the rotate and title
	 * vectors to the rank count.
	 */
	public void toFitEquitable() {
		// The max vector's size gives the rank count and the image count is compared against it.
		// If they differ, an error is logged when level 2 is enabled, and the smaller count is
		// kept. For example, 5 max values and 3 images give a rankCount of 3.
		Vector maxV = this.maxValues.get();
		int rankCount = maxV.size();
		int dataCount = this.imageNames.getImageCount();
		boolean isAbnormal = rankCount != dataCount;
		if(isAbnormal){
			if(JRLog.isError(2)){
				JRLog.error(2, "(Rank Check)Error template, it may created by developing version; unmatched rank: rank = " + rankCount + " data="+dataCount);
			}
			rankCount = rankCount > dataCount ? dataCount : rankCount;
			
		}
		
		if (isAbnormal) {
			// ignore the exceed elements
			int size = this.maxValues.get().size();
			// Each loop removes the last element once for each excess entry, with the bound read
			// before removal starts. Min and name vectors are only trimmed, never padded, and only
			// when the counts differ.
			for (int i = rankCount; i < size; i++) {
				this.maxValues.remove((String) this.maxValues.get().lastElement());
			}

			size = this.minValues.get().size();
			for (int i = rankCount; i < size; i++) {
				this.minValues.remove((String) this.minValues.get().lastElement());
			}

			size = this.nameValues.get().size();
			for (int i = rankCount; i < size; i++) {
				this.nameValues.remove((String) this.nameValues.get().lastElement());
			}

			// ignore the exceed images.
			if (this.imageNames.isEmbed()) {// if is embed remove from embedd
											// object.

				Vector embeds = (Vector) this.imageNames.getObject();
				// Images are trimmed by dataCount minus rankCount, so nothing is removed when the
				// max vector was the shorter one. Embedded images come off the embedded object
				// vector; otherwise they come off the name list.
				for (int i = rankCount; i < dataCount; i++) {
					embeds.remove(embeds.lastElement());
				}
				this.imageNames.setObject(embeds);
			} else {
				Vector imageList = this.imageNames.getImgNameList();// remove
																	// from
																	// imagelist
																	// Vector
				for (int i = rankCount; i < dataCount; i++) {
					imageList.remove(imageList.lastElement());
				}
				this.imageNames.setImgNameList(imageList);
			}
		}
		// rotateVector
		int size = this.rotateDegrees.get().size();
		// Rotations are padded with "0" up to rankCount even when the counts matched, but trimmed
		// only when they differed. A normal template with 3 ranks and 5 rotations keeps all 5.
		if (size < rankCount) {
			for (int i = size; i < rankCount; i++) {
				this.rotateDegrees.add("0");
			}
		} else if (isAbnormal) {
			for (int i = rankCount; i < size; i++) {
				this.rotateDegrees.remove((String) this.rotateDegrees.get().lastElement());
			}
		}
		// imagetitle vector
		size = this.imageTitles.get().size();
		// Titles follow the same rule, padded with empty strings.
		if(size < rankCount){
			for(int i=size; i<rankCount; i++){
				this.imageTitles.add("");
			}
		} else if(isAbnormal){
			for(int i=rankCount; i<size; i++){
				this.imageTitles.remove((String)this.imageTitles.get().lastElement());
			}
		}
	}

	// Access methods.
	public void AddItem(String minV, String maxV, String image, String name) {
		// A missing bound gets the same -MAX_VALUE or MAX_VALUE text used by
		// setRenderValueByProperty. The rotate and title vectors are not extended here;
		// toFitEquitable pads them.
		if (minV == null) {
			this.minValues.add("" + (-Double.MAX_VALUE)); // min value
		} else {
			this.minValues.add(minV);
		}

		if (maxV == null) {
			this.maxValues.add("" + Double.MAX_VALUE); // max value
		} else {
			this.maxValues.add(maxV);
		}
		// The image and name are appended as given, without the tab or space placeholders that
		// setRenderValueByProperty substitutes.
		this.imageNames.addImgName(image);
		this.nameValues.add(name);
	}

	public void setDefaultImagePath(String s) {
		this.defaultImagePath.set(s);
	}

	public void setDefaultName(String s) {
		this.defaultName.set(s);
	}

	public String[] getMinValVectorList() {
		return this.minValues.toStringArray();
	}

	public String[] getMaxValVectorList() {
		return this.maxValues.toStringArray();
	}

	public String[] getImagePathVectorList() {
		Vector v = this.imageNames.getImgNameList();
		// A null image name list yields an empty array. Every entry is cast to String.
		int size = v == null ? 0 : v.size();
		String[] result = new String[size];
		for (int i = 0; i < size; i++)
			result[i] = (String) v.get(i);
		return result;
	}

	public String[] getNameVectorList() {
		return this.nameValues.toStringArray();
	}

	public String getDefaultImagepath() {
		return defaultImagePath.get();
	}

	public String getDefaultName() {
		return this.defaultName.get();
	}

	public Number getDefRotateDegree() {
		return (Number) this.defRotateDegree.getObject();
	}

	@Override
	public int getRenderType() {
		return 1;
	}

	@Override
	public String getInstancePrefix() {
		return "RenderRank";
	}

	private static HashMap indecialCache = null;

	@Override
	public HashMap getIndecialMap() {
		if (indecialCache == null) {
			synchronized (getClass()) {
				if (indecialCache == null) {
					HashMap idcMap = new HashMap();
					HashMap base_Idc_Map = super.getIndecialMap();
					idcMap.putAll(base_Idc_Map);
					// The ten keys are numbered upward from the base size, so with N base entries
					// ImageTitleVector gets N and DefaultImagePath gets N+9.
					int defaultCount = base_Idc_Map.size();

					idcMap.put("ImageTitleVector", Integer.valueOf(defaultCount++));
					idcMap.put("ImagePathVector", Integer.valueOf(defaultCount++));
					idcMap.put("DefaultName", Integer.valueOf(defaultCount++));
					idcMap.put("MaxValueVector", Integer.valueOf(defaultCount++));
					idcMap.put("DefaultRotate", Integer.valueOf(defaultCount++));
					idcMap.put("MinValueVector", Integer.valueOf(defaultCount++));
					idcMap.put("DefaultTitle", Integer.valueOf(defaultCount++));
					idcMap.put("ImageRotateVector", Integer.valueOf(defaultCount++));
					idcMap.put("NameVector", Integer.valueOf(defaultCount++));
					idcMap.put("DefaultImagePath", Integer.valueOf(defaultCount++));

					indecialCache = idcMap;
				}
			}
		}
		return indecialCache;
	}

}
