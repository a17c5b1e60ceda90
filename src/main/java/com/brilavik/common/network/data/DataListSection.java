/*
 * Wraps DataSection elements in an ArrayList for the IDataList interface, casting on add and
 * handing elements back as IData. After clear() the list field is null, so every method except
 * toString() throws NullPointerException.
 */
package com.brilavik.common.network.data;

import java.util.ArrayList;

public class DataListSection implements IDataList {
	public ArrayList<DataSection> list;
	
	public DataListSection(){
		list = new ArrayList<DataSection>();
	}

	@Override
	public int add(IData data) {
		// The cast means only DataSection instances can be added, and any other type throws
		// ClassCastException. The returned size includes the new element, for example 3 when two
		// were already stored.
		list.add((DataSection)data);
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
		StringBuilder builder = new StringBuilder("DataListSection {\n");
		if(list!= null) {
			DataSection section = null;
			for(int i=0; i<size(); i++) {
				section = (DataSection) get(i);
				builder.append(section.toString());
			}
		}
		builder.append("}\n");
		return builder.toString();
	}


}
