/*
 * Keeps parsed Data3D ad items in insertion order in an ArrayList behind the IDataList interface;
 * Parser3D builds one per response that has a positive ad_count, and DataNT3D holds it.
 */
package com.dorretec.android.view.netus.network;

import com.brilavik.common.network.data.IData;
import com.brilavik.common.network.data.IDataList;

import java.util.ArrayList;
import java.util.List;

public class DataList3D implements IDataList {

	public final List<Data3D> list = new ArrayList<Data3D>();
	
	@Override
	public int add(IData obj) {
		// The cast means only Data3D items are accepted, and any other IData throws
		// ClassCastException; the return is the size after adding, e.g. 3 after the third add.
		list.add((Data3D) obj);
		return this.size();
	}

	@Override
	public void clear() {
		list.clear();
	}

	@Override
	public IData get(int index) {
		return this.list.get(index);
	}

	@Override
	public IData remove(int index) {
		return this.list.remove(index);
	}

	@Override
	public boolean remove(IData data) {
		return this.list.remove(data);
	}

	@Override
	public int size() {
		return list.size();
	}
	
	@Override
	public String toString() {
		StringBuilder data = new StringBuilder();

		// vi holds the index of the previous item
		for (int i = 0, vi = -1; i < this.size(); i++) {
			if (vi != i) {
				data.append("[ ").append(i).append(" ]\n");
			}

			data.append(this.get(i).toString());
			vi = i;
		}

		return data.toString();
	}

}
