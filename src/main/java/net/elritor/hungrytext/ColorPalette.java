/*
 * A dialog with 24 color buttons, shown at the top right of its window. Tapping a button tints the
 * title field of A_MainActivity and stores the chosen hex string in the static color field, then
 * closes the dialog. Button ids and colors are paired by index through the m_ColorIds and m_Color
 * arrays, so both arrays must keep the same length and order as COUNT_COLOR.
 */
package net.elritor.hungrytext;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import quarovex.comm.gameapp.R;

public class ColorPalette extends Dialog implements View.OnClickListener
{
	/**
	 * Hex string, without '#', of the last color picked in any palette; it stays null until the
	 * first pick.
	 */
	public static String color;
	/**
	 * Number of palette buttons. It must not exceed the length of m_ColorIds or m_Color, or
	 * onCreate indexes past their ends.
	 */
	public final int COUNT_COLOR = 24;

	Context m_pParent;
	private int m_nPropertyType;
	private int m_nControlId;
	private int m_nCurrentColumn;
	private int m_nCurrentRow;
	private Button[] m_ButtonColor;
	
	/**
	 * Entry i belongs to the button whose id is m_ColorIds[i].
	 */
	private String[] m_Color = new String[]{"ffffff","ffea74","f4bace","ffab7b","c5e0ff","daecae","dedede","f3c72a","f1798a","ff8947","95bfee","bad872","7f7f7f","eda500","c53447","f17730","6499d4","97bc3d","000000","d47d00","930d20","c54e0a","4771a0","5c7d0a"};

	private int[] m_ColorIds = new int[]{R.id.color0, R.id.color1, R.id.color2, R.id.color3, R.id.color4, R.id.color5,
			R.id.color6, R.id.color7, R.id.color8, R.id.color9, R.id.color10, R.id.color11,
			R.id.color12, R.id.color13, R.id.color14, R.id.color15, R.id.color16, R.id.color17,
			R.id.color18, R.id.color19, R.id.color20, R.id.color21, R.id.color22, R.id.color23};

	/**
	 * Returns the position of nResId in m_ColorIds, or -1 when the id is not a palette button.
	 */
	private int indexOfColorId(int nResId)
	{
		for(int i = 0; i < m_ColorIds.length; i++)
		{
			if(m_ColorIds[i] == nResId)
			{
				return i;
			}
		}
		return -1;
	}

	public ColorPalette(Context context)
	{
		super(context);
		m_pParent = context;
	}

	public ColorPalette(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
		m_pParent = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.colorpalette);	
		getWindow().setGravity(Gravity.RIGHT|Gravity.TOP);

		m_ButtonColor = new Button[COUNT_COLOR];
		for(int i = 0; i < COUNT_COLOR; i++)
		{
			// Each button is looked up by its own id from m_ColorIds.
			m_ButtonColor[i] = (Button)findViewById(m_ColorIds[i]);
			m_ButtonColor[i].setOnClickListener(this);
			// Prefixing '#' to a six-digit hex string makes parseColor return an opaque color; for
			// example, "ffea74" becomes 0xffffea74.
			m_ButtonColor[i].setBackgroundColor(Color.parseColor("#" + m_Color[i]));
		}
	}

	@Override
	public void onClick(View v)
	{
		if(v == null)
		{
			return;
		}

		int nResId = v.getId();
		// Only ids listed in m_ColorIds are palette buttons.
		if(indexOfColorId(nResId) >= 0)
		{
			updateColor(nResId);
			dismiss();
		}
	}

	public void updateColor(int resid)
	{
		String ColorId = getColor(resid);
		// Sets the text color through a static field of A_MainActivity, so that field must already
		// hold a view when a color is picked.
		A_MainActivity.et_Title.setTextColor(Color.parseColor("#" + ColorId));
		ColorPalette.color = ColorId;

		Log.e("elritor", "" + ColorId);
	}
	
	/**
	 * The SetPropertyType, SetCurrentColumn and SetCurrentColumnRow setters only store their
	 * values; nothing else in this class reads them.
	 */
	public void SetPropertyType(int nType, int nControlId)
	{
		m_nPropertyType = nType;
		m_nControlId = nControlId;
	}
	
	public void SetCurrentColumn(int nColumn, int nControlId)
	{
		m_nCurrentColumn = nColumn;
		m_nControlId = nControlId;
	}
	
	public void SetCurrentColumnRow(int nColumn, int nRow, int nControlId)
	{
		m_nCurrentColumn = nColumn;
		m_nCurrentRow = nRow;
		m_nControlId = nControlId;
	}
	
	public int GetWidth()
	{		
		// Treats the palette as 8 buttons across and 3 down (8 × 3 = 24 = COUNT_COLOR), all sized
		// like the first button. It is only valid after onCreate has filled m_ButtonColor.
		return m_ButtonColor[0].getWidth() * 8;
	}
	
	public int GetHeight()
	{
		return m_ButtonColor[0].getHeight() * 3;
	}
	
	/**
	 * Precondition: nResId must be listed in m_ColorIds, otherwise the -1 index throws
	 * ArrayIndexOutOfBoundsException. onClick checks this before calling.
	 */
	public String getColor(int nResId)
	{
		// Example: an id of R.id.color5 gives index 5.
		return m_Color[indexOfColorId(nResId)];
	}
}
