/*
 * Carries an optional LinkInfo; clone returns a new holder sharing the same LinkInfo reference.
 */
package jet.export.excel.type1;

public class ParentInfo implements Cloneable{
	private LinkInfo link;

	public void setLink(LinkInfo link) {
		this.link = link;
	}

	public LinkInfo getLink() {
		return link;
	}

	@Override
	public ParentInfo clone(){
		ParentInfo info = new ParentInfo();
		info.setLink(this.link);
		return info;
	}

}
