/*
 * Turns org.json objects and arrays into Java lists and maps of strings. Each object method walks
 * the object's keys and makes one entry per key from the key and its value as a string. The list
 * methods append to the list the caller passes in and return that same list, so repeated calls
 * keep adding to it.
 */
package net.elritor.hungrytext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class I_JsonItem
{
	Map<String, String> data_Map;
	Map<String, String> category_Map;
	
	/**
	 * Adds one I_HungryImage per key, with the key as id and the value as imageSrc. If getString
	 * fails, the entry is still added with imageSrc null.
	 */
	public ArrayList<I_HungryImage> setJsonImage(JSONObject json_Data, ArrayList<I_HungryImage> image_List)
	{
		String strKey;
		Iterator<String> iter = json_Data.keys();
		while(iter.hasNext())
		{
			I_HungryImage data = new I_HungryImage();
			try
			{
				strKey = iter.next();
				data.id = strKey;
				
				String str = json_Data.getString(strKey);
				data.imageSrc = str;
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
			
			image_List.add(data);
		}

		return image_List;
	}
	
	/**
	 * Same walk as setJsonImage, giving I_HungryCategory entries whose name is the value.
	 */
	public ArrayList<I_HungryCategory> setJsonCategory(JSONObject json_Data, ArrayList<I_HungryCategory> category_List)
	{
		String strKey;
		Iterator<String> iter = json_Data.keys();
		while(iter.hasNext())
		{
			I_HungryCategory category = new I_HungryCategory();
			try
			{
				strKey = iter.next();
				category.id = strKey;
				
				String str = json_Data.getString(strKey);
				category.category = str;
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
			
			category_List.add(category);
		}

		return category_List;
	}

	/**
	 * Appends the array's elements in index order. If one cannot be read, str keeps the previous
	 * element's text, or "" for index 0, and that text is added again.
	 */
	public ArrayList<String> setJsonCategorySort(JSONArray json_DataSort, ArrayList<String> categorysort_List)
	{
		String str = "";
		for(int i = 0; i < json_DataSort.length(); i++)
		{
			try
			{
				str = json_DataSort.getString(i);
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
			categorysort_List.add(str);
		}

		return categorysort_List;
	}

	/**
	 * Builds a new map on each call; the data_Map field of the same name is left unchanged. A
	 * value that cannot be read is stored as "".
	 */
	public Map<String, String> setJsonData(JSONObject json_Data)
	{
		Map<String, String> data_Map = new HashMap<String, String>();

		String strKey = "";
		String strVal;
		Iterator<String> iter = json_Data.keys();
		while(iter.hasNext())
		{
			I_HungryImage img = new I_HungryImage();
			try
			{
				strKey = iter.next();
				String str = json_Data.getString(strKey);

				strVal = str;
			}
			catch(JSONException e)
			{
				e.printStackTrace();
				strVal ="";
			}

			data_Map.put(strKey,strVal);
		}
		
		return data_Map;
	}
}
