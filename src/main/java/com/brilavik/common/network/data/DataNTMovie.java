/*
 * Keeps a version string and an ordered list of movie ads, with thin wrappers that read, add and
 * remove ads by index and a clear() that empties both for reuse.
 */
package com.brilavik.common.network.data;

import java.util.ArrayList;

public class DataNTMovie implements IData {
    public String version;
    public ArrayList<DataMovieAD> adList = new ArrayList<DataMovieAD>();

    public int adListSize(){
        return getAdList().size();
    }
    /**
     * Appends to the end and returns the new size, so adding to an empty list returns 1.
     */
    public int addAdList(DataMovieAD ad){
        getAdList().add(ad);
        return adListSize();
    }
    @Override
    public void clear() {
        this.setVersion("");
        // Empties the same list instance rather than allocating a new one, so references obtained
        // from getAdList() stay valid.
        getAdList().clear();
    }
    public DataMovieAD getAd(int index){
        return getAdList().get(index);
    }
    public ArrayList<DataMovieAD> getAdList() {
        return adList;
    }
    public String getVersion() {
        return version;
    }
    /**
     * An out-of-range index throws IndexOutOfBoundsException; the ads after the removed one shift
     * down by one.
     */
    public DataMovieAD removeAdList(int index){
        return getAdList().remove(index);
    }
    public void setAdList(ArrayList<DataMovieAD> adList) {
        this.adList = adList;
    }
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DataNTMovie {\n");
        sb.append("version : " + version + "\n");
        if(adList != null && adListSize() > 0){
            for(int i =0; i< adListSize(); i++){
                DataMovieAD ad = getAd(i);
                sb.append(ad.toString() + "\n");
            }
        }
        sb.append("}\n");
        return sb.toString();
    }
}
