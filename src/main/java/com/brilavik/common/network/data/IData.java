package com.brilavik.common.network.data;

/**
 * One parsed item of a response.
 */
public interface IData {
	void clear();
}
