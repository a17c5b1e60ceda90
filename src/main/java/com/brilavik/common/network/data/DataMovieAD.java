/*
 * Holds one ad record as twenty String fields plus a list of DataTracking entries. The strings use
 * plain getters and setters. The tracking list is reached by index through addTrack, getTrack,
 * removeTrack and trackingSize, which all delegate to the same ArrayList. clear() blanks every
 * string to "" and empties the tracking list, and toString() prints the strings followed by each
 * tracking entry on its own line.
 */
package com.brilavik.common.network.data;

import java.util.ArrayList;

public class DataMovieAD implements IData {
	/**
	 * Every value, including duration, skipoffset, width, height and bitrate, is kept as unparsed
	 * text, so callers must convert and check it themselves.
	 */
	public String id;
	public String sequence;
	public String adsystem_version;
	public String adtitle;
	public String requestid;
	public String error;
	public String impression;
	public String creative_id;
	public String creative_sequence;
	public String skipoffset;
	public String duration;
	public String clickthrough;
	public String clicktracking;
	public String offset;
	public String delivery;
	public String type;
	public String width;
	public String height;
	public String bitrate;
	public String mediafile_src;	
	/**
	 * The list is created at construction, so the track methods and trackingSize() work on a fresh
	 * instance without a null check. This class never reassigns it; clear() only empties it.
	 */
	public ArrayList<DataTracking> trackingList = new ArrayList<DataTracking>();

	public String getAdsystem_version() {
		return adsystem_version;
	}

	public String getAdtitle() {
		return adtitle;
	}

	public String getBitrate() {
		return bitrate;
	}

	public String getClickthrough() {
		return clickthrough;
	}

	public String getClicktracking() {
		return clicktracking;
	}

	public String getCreative_id() {
		return creative_id;
	}

	public String getCreative_sequence() {
		return creative_sequence;
	}

	public String getDelivery() {
		return delivery;
	}

	public String getDuration() {
		return duration;
	}

	public String getError() {
		return error;
	}

	public String getHeight() {
		return height;
	}

	public String getId() {
		return id;
	}

	public String getImpression() {
		return impression;
	}

	public String getMediafile_src() {
		return mediafile_src;
	}

	public String getOffset() {
		return offset;
	}

	public String getRequestid() {
		return requestid;
	}

	public String getSequence() {
		return sequence;
	}

	public String getSkipoffset() {
		return skipoffset;
	}

	/**
	 * The index must lie in 0..trackingSize()-1, otherwise ArrayList throws
	 * IndexOutOfBoundsException.
	 */
	public DataTracking getTrack(int track_index) {
		return trackingList.get(track_index);
	}

	public String getType() {
		return type;
	}

	public String getWidth() {
		return width;
	}
	
	/**
	 * Appends at the end and returns the new count. With two tracks present the result is 3, and
	 * the new track sits at index 2.
	 */
	public int addTrack(DataTracking track) {
		trackingList.add(track);
		return trackingSize();
	}
	
	/**
	 * Later tracks shift down by one. Removing index 0 of three tracks moves the former index 1 to
	 * index 0. The removed track is returned.
	 */
	public DataTracking removeTrack(int track_index) {
		return trackingList.remove(track_index);
	}

	public void setAdsystem_version(String adsystem_version) {
		this.adsystem_version = adsystem_version;
	}

	public void setAdtitle(String adtitle) {
		this.adtitle = adtitle;
	}

	public void setBitrate(String bitrate) {
		this.bitrate = bitrate;
	}

	public void setClickthrough(String clickthrough) {
		this.clickthrough = clickthrough;
	}

	public void setClicktracking(String clicktracking) {
		this.clicktracking = clicktracking;
	}

	public void setCreative_id(String creative_id) {
		this.creative_id = creative_id;
	}

	public void setCreative_sequence(String creative_sequence) {
		this.creative_sequence = creative_sequence;
	}

	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImpression(String impression) {
		this.impression = impression;
	}

	public void setMediafile_src(String mediafile_src) {
		this.mediafile_src = mediafile_src;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public void setRequestid(String requestid) {
		this.requestid = requestid;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public void setSkipoffset(String skipoffset) {
		this.skipoffset = skipoffset;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	@Override
	public void clear() {
		// The setters make each string "" rather than null, so a cleared record prints empty
		// values instead of null.
		this.setId("");
		this.setSequence("");
		this.setAdsystem_version("");
		this.setAdtitle("");
		this.setRequestid("");
		this.setError("");
		this.setImpression("");
		this.setOffset("");
		this.setCreative_id("");
		this.setCreative_sequence("");
		this.setSkipoffset("");
		this.setDuration("");
		this.setClickthrough("");
		this.setClicktracking("");
		this.setOffset("");
		this.setDelivery("");
		this.setType("");
		this.setWidth("");
		this.setHeight("");
		this.setBitrate("");
		this.setMediafile_src("");
		// The size check only skips clear() on a list that is already empty. Either way the same
		// list object is kept and reused.
		if(trackingSize() > 0)
			trackingList.clear();
	}

	@Override
	public String toString() {
		// Unset strings print as null. The scalar block comes first, then each tracking entry's
		// own toString() with an extra newline, then the closing brace.
		StringBuilder builder = new StringBuilder("DataMovieAD {\n");
		builder.append(new StringBuilder("id : ").append(id).append("\n").append("sequence : ").append(sequence).
				append("\n").append("adsystem_version : ").append(adsystem_version).append("\n").append("adtitle : ").append(adtitle).
				append("\n").append("requestid : ").append(requestid).append("\n").append("error : ").append(error).
				append("\n").append("impression : ").append(impression).append("\n").append("creative_id : ").append(creative_id).
				append("\n").append("creative_sequence : ").append(creative_sequence).append("\n").append("skipoffset : ").append(skipoffset).
				append("\n").append("duration : ").append(duration).append("\n").append("clickthrough : ").append(clickthrough).
				append("\n").append("clicktracking : ").append(clicktracking).append("\n").append("offset : ").append(offset).
				append("\n").append("delivery : ").append(delivery).append("\n").append("type : ").append(type).
				append("\n").append("width : ").append(width).append("\n").append("height : ").append(height).
				append("\n").append("bitrate : ").append(bitrate).append("\n").append("mediafile_src : ").append(mediafile_src).
				append("\n").toString());
		// The null test short-circuits before trackingSize(), so it protects only against a caller
		// setting the public list to null. With zero tracks, nothing is appended.
		if(trackingList != null && trackingSize() > 0) {
			DataTracking track = null;
			for(int i=0; i<trackingSize(); i++) {
				track = getTrack(i);
				builder.append(new StringBuilder(track.toString()).append("\n").toString());
			}
		}
		builder.append("}\n");
		return builder.toString();
	}

	/**
	 * Reads the live list, so the count includes tracks added through addTrack or directly through
	 * the public trackingList field.
	 */
	public int trackingSize() {
		return trackingList.size();
	}
	

}
