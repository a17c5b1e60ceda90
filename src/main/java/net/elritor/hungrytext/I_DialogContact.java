package net.elritor.hungrytext;

/**
 * One row of V_DialogListAdapter: the text in name, a drawable resource id in image.
 */
public class I_DialogContact
{
	public String name;
	public int image;
}
