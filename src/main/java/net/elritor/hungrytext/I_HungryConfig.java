/*
 * Holds three string values; nothing in these files sets or reads them.
 */
package net.elritor.hungrytext;

public class I_HungryConfig
{
	String uploadData;
	String uploadImage;
	String domain;
}
