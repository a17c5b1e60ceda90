/*
 * Parses a video ad response into a reused DataNTMovie. It reads the stream, takes the "vast"
 * object and its version, then walks each entry of the "ad" array. For each entry it descends
 * through the nested inline, creatives, creative and linear objects, filling one DataMovieAD with
 * IDs, tracking events, click URLs and media file attributes. Each nested level is optional: when
 * a level is absent, the fields below it are not set. getResult returns the same instance.
 */
package com.brilavik.common.network.parser;

import android.content.Context;

import com.brilavik.common.MzLog;
import com.brilavik.common.network.data.DataMovieAD;
import com.brilavik.common.network.data.DataNTMovie;
import com.brilavik.common.network.data.DataTracking;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserMovie extends ParserNTCommonResponse {
	/**
	 * Created once and cleared on each later parse, so all results share one object.
	 */
	public DataNTMovie data = null;

	@Override
	public boolean doParser(Context context, InputStream inputStream) throws Exception {
		boolean rtn = true;
		if (data == null)
			data = new DataNTMovie();
		else
			data.clear();
		// The stream is consumed and closed here; invalid JSON throws from the following
		// constructor.
		String jsonToString = convertStreamToString(inputStream);
		MzLog.ntlog("jsonToString : " + jsonToString);
		JSONObject objectJSON = new JSONObject(jsonToString);
		// Returns false when "vast" is missing or JSON null, leaving data cleared.
		JSONObject objectVAST = getObject(objectJSON, "vast");
		if (objectVAST == null || "".equals(objectVAST)) {
			MzLog.datalog(data.toString());
			return false;
		}
		
		// getResponse is not used here, so only the version is stored and no error code is set.
		data.setVersion(getString(objectVAST, "version"));
		
		JSONArray arrayJSON = getJSONArray(objectVAST, "ad");
		if (arrayJSON != null) {
			int len = arrayJSON.length();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					// Each array entry yields exactly one DataMovieAD, even when it has no
					// "inline" object.
					JSONObject objectNT = getObject(arrayJSON, i);
					DataMovieAD item = new DataMovieAD();
					
					item.setId(getString(objectNT, "id"));
					item.setSequence(getString(objectNT, "sequence"));
					
					// Everything below is read only when "inline" exists; without it, the item
					// carries only id and sequence.
					JSONObject objectInLine = getObject(objectNT, "inline");
					if (objectInLine != null) {
						
						JSONObject objectAdsystem = getObject(objectInLine, "adsystem");
						if (objectAdsystem != null) {
							item.setAdsystem_version(getString(objectAdsystem, "version"));
						}
						item.setAdtitle(getString(objectInLine, "adtitle"));
						
						JSONObject objectExtensions = getObject(objectInLine, "extensions");
						if (objectExtensions != null) {
							item.setRequestid(getString(objectExtensions, "requestid"));
						}
						
						item.setError(getString(objectInLine, "error"));
						item.setImpression(getString(objectInLine, "impression"));
						
						JSONObject objectCreatives = getObject(objectInLine, "creatives");
						if (objectCreatives != null) {
							// "creative" is read as a single object, not an array, so only one
							// creative per ad is captured.
							JSONObject objectCreative = getObject(objectCreatives, "creative");
							if (objectCreative != null) {
								item.setCreative_id(getString(objectCreative, "id"));
								item.setCreative_sequence(getString(objectCreative, "sequence"));
								
								JSONObject objectLinear = getObject(objectCreative, "linear");
								if (objectLinear != null) {
									item.setSkipoffset(getString(objectLinear, "skipoffset"));
									item.setDuration(getString(objectLinear, "duration"));

									JSONObject objectTrackingevents = getObject(objectLinear, "trackingevents");
									if (objectTrackingevents != null) {
										JSONArray arrayTracking = getJSONArray(objectTrackingevents, "tracking");
										if (arrayTracking != null) {
											int len1 = arrayTracking.length();
											if (len1 > 0) {
												// Tracking entries are added in array order, each
												// with send reset to false.
												for (int j = 0; j < len1; j++) {
													DataTracking track = new DataTracking();
													JSONObject objectTrack = getObject(arrayTracking, j);
													track.setEvent(getString(objectTrack, "event"));
													track.setEvent_traking(getString(objectTrack, "event_traking"));
													track.setOffset(getString(objectTrack, "offset"));
													// check is true for every event except "skip",
													// compared ignoring case. For example, events
													// "start" and "Skip" give true and false.
													if ("skip".equalsIgnoreCase(track.getEvent()) == false) {
														track.setCheck(true);
													} else {
														track.setCheck(false);
													}
													track.setSend(false);
													item.addTrack(track);													
												}
											}
										}
									}

									JSONObject objectVideoclicks = getObject(objectLinear, "videoclicks");
									if (objectVideoclicks != null) {
										item.setClickthrough(getString(objectVideoclicks, "clickthrough"));
										item.setClicktracking(getString(objectVideoclicks, "clicktracking"));
										item.setOffset(getString(objectVideoclicks, "offset"));
									}

									JSONObject objectMediafiles = getObject(objectLinear, "mediafiles");
									if (objectMediafiles != null) {
										// Like "creative", "mediafile" is read as one object, so a
										// single set of delivery, type, size, bitrate and source
										// is stored per ad.
										JSONObject objectMediafile = getObject(objectMediafiles, "mediafile");
										if (objectMediafile != null) {
											item.setDelivery(getString(objectMediafile, "delivery"));
											item.setType(getString(objectMediafile, "type"));
											item.setWidth(getString(objectMediafile, "width"));
											item.setHeight(getString(objectMediafile, "height"));
											item.setBitrate(getString(objectMediafile, "bitrate"));
											item.setMediafile_src(getString(objectMediafile, "mediafile_src"));
										}
									}
									
								}
							}
						}
					}
					
					// Added outside every nested check, so the ad list length equals the "ad"
					// array length.
					data.addAdList(item);
				}
			}
		}

		MzLog.datalog(data.toString());
		return rtn;
	}

	@Override
	public Object getResult() {
		return data;
	}
}
