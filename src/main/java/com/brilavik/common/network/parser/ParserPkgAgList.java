/*
 * Parses a package-targeting list into a reused DataNTPkgAgList. The raw JSON text is stored, then
 * the "pkginfo" object is read: its version, error code and section count. Each "section" entry
 * becomes a DataSection holding its own list of DataAD targeting and filter entries. getResult
 * returns the same instance.
 */
package com.brilavik.common.network.parser;

import android.content.Context;

import com.brilavik.common.MzLog;
import com.brilavik.common.network.data.DataAD;
import com.brilavik.common.network.data.DataListAD;
import com.brilavik.common.network.data.DataListSection;
import com.brilavik.common.network.data.DataNTPkgAgList;
import com.brilavik.common.network.data.DataSection;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserPkgAgList extends ParserNTCommonResponse {

	/**
	 * Allocated on the first parse and cleared on each later one, so earlier results are
	 * overwritten.
	 */
	public DataNTPkgAgList data = null;

	@Override
	public boolean doParser(Context context, InputStream inputStream) throws Exception {
		boolean rtn = true;
		if (data == null)
			data = new DataNTPkgAgList();
		else
			data.clear();
		String jsonToString = convertStreamToString(inputStream);
		MzLog.ntlog("jsonToString : " + jsonToString);
		JSONObject objectJSON = new JSONObject(jsonToString);
		JSONObject objectPKGINFO = getObject(objectJSON, "pkginfo");

		// The raw JSON text is stored before the "pkginfo" check, so it is kept even when doParser
		// returns false.
		data.setPackage_info(jsonToString);

		if (objectPKGINFO == null || "".equals(objectPKGINFO)) {
			MzLog.datalog(data.toString());
			return false;
		}

		// Version and error_code are set directly from "pkginfo" rather than through getResponse.
		data.setVersion(getString(objectPKGINFO, "version"));
		data.setError_code(getString(objectPKGINFO, "error_code"));
		data.setSection_count(getString(objectPKGINFO, "section_count"));

		JSONArray arraySection = getJSONArray(objectPKGINFO, "section");
		DataListSection listSection = new DataListSection();
		if (arraySection != null) {
			int len = arraySection.length();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					DataSection secItem = new DataSection();
					// Unlike the inner ad loop, this entry is used without a null check.
					JSONObject objectNT = getObject(arraySection, i);

					secItem.setPublisher_no(getString(objectNT, "publisher_no"));
					secItem.setMedia_no(getString(objectNT, "media_no"));
					secItem.setSection_no(getString(objectNT, "section_no"));
					secItem.setAd_count(getString(objectNT, "ad_count"));

					JSONArray arrayAD = getJSONArray(objectNT, "ad");
					DataListAD listAD = new DataListAD();
					// A missing or empty "ad" array still leaves the section with an empty list.
					if (arrayAD != null) {
						int len1 = arrayAD.length();
						if (len1 > 0) {
							for (int j = 0; j < len1; j++) {
								JSONObject objectAD = getObject(arrayAD, j);
								// Null entries are skipped, so listAD can be shorter than the
								// array. For example, an array of three with one null yields two
								// items.
								if (objectAD != null) {
									DataAD adItem = new DataAD();
									adItem.setAd_group_no(getString(objectAD, "ad_group_no"));
									adItem.setPkg_target(getString(objectAD, "pkg_target"));
									adItem.setPkg_target_list(getString(objectAD, "pkg_target_list"));
									adItem.setPkg_filter(getString(objectAD, "pkg_filter"));
									adItem.setPkg_filter_list(getString(objectAD, "pkg_filter_list"));
									listAD.add(adItem);
								}
							}
						}
					}

					secItem.setListAD(listAD);

					listSection.add(secItem);
				}
			}
		}

		data.setListSection(listSection);
		
		MzLog.datalog(data.toString());
		

		return rtn;
	}

	@Override
	public Object getResult() {
		return data;
	}

}
