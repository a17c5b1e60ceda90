/*
 * Pairs a local image path with a flag that records whether that image is marked as uploaded.
 */
package net.elritor.hungrytext;

public class I_AppUploadImage
{
	boolean isUpload = false;
	String sdcardSrc;

	public I_AppUploadImage(String sdcardSrc, boolean isUpload)
	{
		this.sdcardSrc = sdcardSrc;
		this.isUpload = isUpload;
	}

	public void setImage(String sdcardSrc)
	{
		this.sdcardSrc = sdcardSrc;
	}

	public void setUpload(boolean isUpload)
	{
		this.isUpload = isUpload;
	}
}
