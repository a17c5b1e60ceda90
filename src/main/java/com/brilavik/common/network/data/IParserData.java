package com.brilavik.common.network.data;

import android.os.Parcel;

/**
 * A parsed item that is also passed in a Parcel.
 */
public interface IParserData extends IData {
	void readFromParcel(Parcel parcel);
}
