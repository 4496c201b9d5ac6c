package jet.export.excel.imp.xls;

class ImageStore
{
	private LocInfoImp loc;
	private int index;
	private ImgInfo imageInfo;
	ImageStore(ImgInfo imageInfo,LocInfoImp loc,int index)
	{
		this.imageInfo=imageInfo;
		this.loc=loc;
		this.index=index;
	}
	ImgInfo getImageInfo()
	{
		return imageInfo;
	}
	int getIndex()
	{
		return index;
	}
	LocInfoImp getLoc()
	{
		return loc;
	}
}
