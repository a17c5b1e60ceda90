/*
 * One image folder: its name and the images in it, filled row by row while the gallery groups
 * MediaStore results.
 */
package net.elritor.hungrytext;

import java.util.ArrayList;

public class I_Folder
{
	public int id;
	public String folder;
	public boolean isSeleted = false;
	public ArrayList<I_HungryGallery> imgSrc = new ArrayList<I_HungryGallery>();
	
	public void setFolder(String folder)
	{
		this.folder = folder;
	}
	
	public void addImgSrc(I_HungryGallery imageGallery)
	{
		this.imgSrc.add(imageGallery);
	}
	
	public String getFolder()
	{
		return folder;
	}
	
	/**
	 * Returns the folder's own list, so changes made by the caller change the folder.
	 */
	public ArrayList<I_HungryGallery> getFolderFiles()
	{
		return imgSrc;
	}
}
