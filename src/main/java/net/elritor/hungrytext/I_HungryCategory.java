/*
 * Id and name pair, filled from one key and its value in a JSON object.
 */
package net.elritor.hungrytext;

public class I_HungryCategory
{
	public String id;
	public String category;
}
