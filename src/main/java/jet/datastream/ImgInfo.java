/*
 * Describes an image either by a path or by a scope id, chosen by withPath, and rejects a missing
 * value with IllegalImgInfoException. A second constructor builds a fake entry holding a reason
 * and a fixed path text. dumpInfo gives a readable summary, and length gives an encoded size.
 */
package jet.datastream;

/** 
 * image info of img_str: <br>
 *
 * 1. e.g. E:\work\demo\JRDemo.gif <br>
 * or<br>
 * 2. e.g. 0010_0001 ("scope id" in bfw)
 *
 */
public class ImgInfo {
    private boolean withPath = true;
    private String imgPath = null;
    private String imgScopeId = null;

    private boolean fake = false;
    private String fakeReason = null;
    
    /**
     * withPath decides which argument is required; the other is ignored and stays null.
     */
    public ImgInfo(boolean withPath, String imagePath, String imgScopeId) throws IllegalImgInfoException {
        if ( withPath ) {
            if ( null == imagePath ) {
                throw new IllegalImgInfoException("Illegal image info, with null image path !");
            }
            this.imgPath = imagePath;
        }
        else {
            this.withPath = false;
            
            if ( null == imgScopeId ) {
                throw new IllegalImgInfoException("Illegal image info, with null image scope id");
            }
            this.imgScopeId = imgScopeId;
        }
    }
    
    /**
     * Leaves withPath true, so dumpInfo and length use the fixed fake path text.
     */
    public ImgInfo(String fakeReason) {
        initFake(fakeReason);
    }
    
    private void initFake(String reason) {
        this.fake = true;
        this.imgPath = "Fake imgPath!";
        this.fakeReason = reason;   
    }

    /**
	 * @return Returns the imagePath.
	 */
	public String getImgPath() {
		return this.imgPath;
	}
	/**
	 * @return Returns the imgScopeId.
	 */
	public String getImgScopeId() {
		return this.imgScopeId;
	}

    /**
     * @return Returns the withPath.
     */
    public boolean isWithPath() {
        return this.withPath;
    }

    public String dumpInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("***");

        sb.append("isWithPath is:" + this.withPath);
        sb.append("***");

        if ( this.withPath ) {
            sb.append("image path is:" + this.imgPath);
        }
        else {
            sb.append("image scope id is:" + this.imgScopeId);
        }
        sb.append("***");

        // Notes the fake reason only for fake entries.
        if ( this.fake ) {
            sb.append("Due to it is fake image path, so we can not get image from such path! the fake reason is:" + this.fakeReason);
            sb.append("***");
        }

        return sb.toString();
    }
	/**
	 * @return Returns the length.
	 */
	public int length() {
	    // One byte, plus a two-byte length, plus the UTF length of the path or scope id. If
	    // UTFLength returns 10, the result is 13.
	    int len = 1;
	    
	    if ( this.withPath ) {
	        len += 2 + JRObjectResult.UTFLength(this.imgPath);
	    }
	    else {
			len += 2 + JRObjectResult.UTFLength(this.imgScopeId);
	    }
	   
		return len;
	}
	/**
	 * @return Returns the fakeReason.
	 */
	public String getReasonOfFakeInfo() {
		return this.fakeReason;
	}
	/**
	 * @return Returns the fake.
	 */
	public boolean isFake() {
		return this.fake;
	}
}
