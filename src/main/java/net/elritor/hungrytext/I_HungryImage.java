/*
 * Id and source pair, filled from one JSON key and its value.
 */
package net.elritor.hungrytext;

public class I_HungryImage
{
	public String id;
	public String imageSrc;
}
