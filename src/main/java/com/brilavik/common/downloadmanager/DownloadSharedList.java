/*
 * Persists the download list as one string under the key downloadlist, in a private
 * SharedPreferences file named by the constructor. Writes use commit, so they finish before
 * returning, and getDownload returns an empty string when nothing is stored.
 */
package com.brilavik.common.downloadmanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilavik.common.MzLog;

public class DownloadSharedList {

    /**
     * The constructor always replaces this default with its argument.
     */
    public String saveFileName = "downloadsharedlist";
    public Context context;

    public DownloadSharedList(Context context, String saveFile) {
        this.context = context;
        this.saveFileName = saveFile;
    }

    public static final class KEY {
        public static final String DOWNLOADLIST = "downloadlist";
    }

    public void saveDownload(String value) {
        SharedPreferences _sp = context.getSharedPreferences(saveFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor _editor = _sp.edit();
        _editor.putString(KEY.DOWNLOADLIST, value);
        _editor.commit();
        MzLog.filelog("문서파일 저장 : " + value);
    }

    public String getDownload() {
        SharedPreferences _sp = context.getSharedPreferences(saveFileName, Context.MODE_PRIVATE);
        return _sp.getString(KEY.DOWNLOADLIST, "");
    }

    /**
     * Removes only the list key, whereas removeAllDownloadList clears every key in the file.
     */
    public void removeDownloadList() {
        SharedPreferences _sp = context.getSharedPreferences(saveFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor _editor = _sp.edit();
        _editor.remove(KEY.DOWNLOADLIST);
        _editor.commit();
        MzLog.filelog("문서파일 리스트 제거");
    }

    public void removeAllDownloadList() {
        SharedPreferences _sp = context.getSharedPreferences(saveFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor _editor = _sp.edit();
        _editor.clear();
        _editor.commit();
        MzLog.filelog("문서파일 모두 제거");
    }
}
