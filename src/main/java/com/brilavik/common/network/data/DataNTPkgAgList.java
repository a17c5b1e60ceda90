/*
 * Holds a package response made of a version, an error code, package info, a section count and a
 * nested section list. The empty constructor leaves every field null, while the five-argument one
 * stores each value through its setter. clear() sets the strings to empty and empties the section
 * list in place, and toString() gives a multi-line dump.
 */
package com.brilavik.common.network.data;

public class DataNTPkgAgList implements IData {
    public String version;
    public String error_code;
    public String package_info;
    /**
     * Kept as the received string; nothing here checks it against the number of entries in
     * listSection.
     */
    public String section_count;
    public DataListSection listSection;

    public DataNTPkgAgList(){}

    public DataNTPkgAgList(
            String version,
            String error_code,
            String package_info,
            String section_count,
            DataListSection listSection
    ){
        setVersion(version);
        setError_code(error_code);
        setPackage_info(package_info);
        setSection_count(section_count);
        setListSection(listSection);
    }

    @Override
    public void clear() {
        this.setVersion("");
        this.setError_code("");
        this.setPackage_info("");
        this.setSection_count("");
        // A null section list is left null; an existing one is cleared in place, so shared
        // references see the change.
        if (this.getListSection() != null) {
            this.getListSection().clear();
        }
    }

    public String getError_code() {
        return error_code;
    }
    public DataListSection getListSection() {
        return listSection;
    }
    public String getPackage_info() {
        return package_info;
    }
    public String getSection_count() {
        return section_count;
    }
    public String getVersion() {
        return version;
    }
    public void setError_code(String error_code) {
        this.error_code = error_code;
    }
    public void setListSection(DataListSection listSection) {
        this.listSection = listSection;
    }
    public void setPackage_info(String package_info) {
        this.package_info = package_info;
    }
    public void setSection_count(String section_count) {
        this.section_count = section_count;
    }
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DataNTPkgAgList {\n");
        sb.append("version : " + version + "\n");
        sb.append("error_code : " + error_code + "\n");
        sb.append("package_info : " + package_info + "\n");
        sb.append("section_count : " + section_count + "\n");
        // The section line is omitted entirely when the list is null.
        if(listSection != null){
            sb.append("listSection : " + listSection.toString() + "\n");
        }
        sb.append("}\n");
        return sb.toString();
    }
}
