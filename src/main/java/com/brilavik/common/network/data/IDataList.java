package com.brilavik.common.network.data;

/**
 * A list of parsed items.
 */
public interface IDataList {
	int add(IData data);

	void clear();

	IData get(int index);

	IData remove(int index);

	boolean remove(IData data);

	int size();
}
