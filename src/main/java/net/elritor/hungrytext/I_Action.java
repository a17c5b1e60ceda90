/*
 * Intent action strings that choose single or multiple picking in the gallery folder activity.
 */
package net.elritor.hungrytext;

public class I_Action
{
	public static final String ACTION_MULTIPLE_PICK = "hungryapp.ACTION_MULTIPLE_PICK";
	public static final String ACTION_PICK = "hungryapp.ACTION_PICK";
}
