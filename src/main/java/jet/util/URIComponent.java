/*
 * One piece of a split URI: literal text, or a parameter name to substitute.
 */
package jet.util;

class URIComponent {
	private boolean parameter;
	private String component;
	
	public URIComponent(String component, boolean parameter){
		this.component = component;
		this.parameter = parameter;
	}
	
	public boolean isParameter(){
		return this.parameter;
	}
	
	public String getComponent(){
		return this.component;
	}
}
