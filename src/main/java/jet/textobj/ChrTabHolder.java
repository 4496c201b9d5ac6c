package jet.textobj;

public class ChrTabHolder extends TextHolder {
	public String getLeaderString() {
		return ".";
	}

	public String getPrintText() {
		return "\t";
	}

}
