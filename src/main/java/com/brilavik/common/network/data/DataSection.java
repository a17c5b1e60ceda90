/*
 * Describes one ad section: publisher, media and section numbers, an ad count and a nested ad
 * list. The empty constructor leaves everything null, and the five-argument one stores each value
 * through its setter. clear() empties the strings and the list in place, and toString() produces a
 * multi-line dump that includes the list only when it is present.
 */
package com.brilavik.common.network.data;

public class DataSection implements IData {
    public String publisher_no;
    public String media_no;
    public String section_no;
    /**
     * Kept as received text and never compared with the actual size of listAD.
     */
    public String ad_count;
    public DataListAD listAD;

    public DataSection() {
    }

    public DataSection(
            String publisher_no,
            String media_no,
            String section_no,
            String ad_count,
            DataListAD listAD
    ) {
        this.setPublisher_no(publisher_no);
        this.setMedia_no(media_no);
        this.setSection_no(section_no);
        this.setAd_count(ad_count);
        this.setListAD(listAD);
    }

    @Override
    public void clear() {
        this.setPublisher_no("");
        this.setMedia_no("");
        this.setSection_no("");
        this.setAd_count("");
        // The list is cleared in place rather than replaced or set to null, so other holders of it
        // see it emptied.
        if (this.getListAD() != null) {
            this.getListAD().clear();
        }
    }

    public String getAd_count() {
        return ad_count;
    }

    public DataListAD getListAD() {
        return listAD;
    }

    public String getMedia_no() {
        return media_no;
    }

    public String getPublisher_no() {
        return publisher_no;
    }

    public String getSection_no() {
        return section_no;
    }

    public void setAd_count(String ad_count) {
        this.ad_count = ad_count;
    }

    public void setListAD(DataListAD listAD) {
        this.listAD = listAD;
    }

    public void setMedia_no(String media_no) {
        this.media_no = media_no;
    }

    public void setPublisher_no(String publisher_no) {
        this.publisher_no = publisher_no;
    }

    public void setSection_no(String section_no) {
        this.section_no = section_no;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DataSection {\n");
        sb.append("publisher_no : " + publisher_no + "\n");
        sb.append("media_no : " + media_no + "\n");
        sb.append("section_no : " + section_no + "\n");
        sb.append("ad_count : " + ad_count + "\n");
        // A null list produces no listAD line at all.
        if(getListAD() != null){
            sb.append("listAD : " + getListAD().toString() + "\n");
        }
        sb.append("}\n");
        return sb.toString();
    }
}
