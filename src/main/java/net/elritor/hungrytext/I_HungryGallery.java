/*
 * One picture on storage and whether it is selected in the picker grid.
 */
package net.elritor.hungrytext;

public class I_HungryGallery
{
	public String sdcardPath;
	public boolean isSeleted = false;
}
