package jet.textobj;


public class ChrSpaceHolder extends TextHolder {
	public int getExpandWidth() {
		return 0;
	}
}
