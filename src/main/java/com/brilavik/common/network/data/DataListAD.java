/*
 * Wraps an ArrayList of DataAD behind IDataList, casting each incoming IData on add and returning
 * stored elements as IData. clear() empties the backing list and then drops it, so after clear()
 * only toString() still works.
 */
package com.brilavik.common.network.data;

import java.util.ArrayList;

public class DataListAD implements IDataList {
	public ArrayList<DataAD> list;
	
	public DataListAD(){
		list = new ArrayList<DataAD>();
	}
	
	@Override
	public int add(IData data) {
		// An argument that is not a DataAD throws ClassCastException before anything is stored.
		// The result is the new size, so the first add returns 1.
		list.add((DataAD) data);
		return size();
	}


	@Override
	public void clear() {
		if(list != null) {
			list.clear();
			list = null;
		}
	}
	
	@Override
	public IData get(int index) {
		return list.get(index);
	}

	@Override
	public IData remove(int index) {
		return list.remove(index);
	}
	
	@Override
	public boolean remove(IData data) {
		return list.remove(data);
	}
	
	@Override
	public int size() {
		return list.size();
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("DataListAD {\n");
		if(list != null) {
			DataAD ad = null;
			for(int i=0; i<size(); i++) {
				ad = (DataAD) get(i);
				builder.append(ad.toString());
			}
		}
		builder.append("}\n");
		return builder.toString();
	}
}
