/*
 * Plain holder of one post's fields as strings and ints; nothing in these files sets or reads it.
 */
package net.elritor.hungrytext;

public class I_HungryData
{
	String userid;
	String bcode;
	String pid;
	String mode;
	String subject;
	String contents;
	String font_color;
	int font_type;
	int key_type;
	int deco;
	int html;
	int option;
	int notice_chk;
	String notice;
	int issecret;
	int isnotice;
	int isreplydeny;
	int ranking;
	String tab_menu;
}
