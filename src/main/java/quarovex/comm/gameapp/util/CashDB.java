/*
 * Keeps a local SQLite table of cash banners in step with the server list and keeps a disk-cached
 * copy of each banner image. updateCashDB starts one background thread that loads the server list
 * and the local rows and compares them by idx. It then sorts them into rows to delete, new banners
 * to insert, matched banners to rewrite, and matched banners whose image must be downloaded again.
 * It calls deleteCash, then saveImageCaches with insertMultiCash, then updateMultiCash, then
 * saveImageCaches with updateMultiCashImage, in that order. Table writes go through the shared
 * SQLiteHelper instance, and a static volatile thread field stops a second sync from starting
 * while one is alive.
 */
package quarovex.comm.gameapp.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.ha.sqlite.SQLiteHelper;
import com.ha.util.DateUtil;
import com.ha.util.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import quarovex.comm.gameapp.lockscreen.data.CashBannerData;

public class CashDB {

    public static final String DATABASE_FILE_NAME = "HADB.db";
    public static final int DATABASE_VERSION = 2;

    /**
     * Every statement in this class targets this one table; its column names are the string keys
     * used in the ContentValues and Bundles below.
     */
    public static final String TABLE_CASH = "ha_cash";

    /**
     * Used for the SQLiteHelper instance, Glide requests and the network and size helpers; the
     * sync thread in updateCashDB reads it too.
     */
    private Context context;

    /**
     * CashDB 최초 생성자
     */

    public CashDB(Context context) {
        this.context = context;
    }

    /************************************** [CASH CONTENT METHOD] **************************************/

    /**
     * CASH 테이블에 데이터를 멀티 삽입하는 메소드 멀티 업데이트 전용
     */
    public synchronized void insertMultiCash(ArrayList<CashBannerData> cashList, ArrayList<String> cacheUrlList, Date serverDate) {
        // 삽입할 전체 데이터 배열 생성
        ArrayList<ContentValues> insertDataList = new ArrayList<ContentValues>();

        // Builds one row per banner, and cacheUrlList is read at the same index, so it must be at
        // least as long as cashList; saveImageCaches returns exactly one entry per banner for this
        // reason.
        for (int i = 0; i < cashList.size(); i++) {
            ContentValues cv = new ContentValues();

            CashBannerData cashData = cashList.get(i);

            cv.put("idx", cashData.idx);
            // cash_top is stored as "1" or an empty string, and getAllCash maps only "1" back to
            // true.
            cv.put("cash_top", cashData.cashTop ? "1" : "");
            cv.put("cash_type", cashData.type);
            cv.put("cash_name", cashData.name);
            cv.put("cash_url", cashData.url);
            cv.put("cash_img", cashData.imgUrl);
            cv.put("iga_key", cashData.igaKey);
            cv.put("iga_package_name", cashData.igaPackageName);
            cv.put("cash_unlock_point", cashData.unlockPoint);
            cv.put("cash_play_point", cashData.playPoint);
            cv.put("cache_url", cacheUrlList.get(i));

            // local_reg_date holds the sync's server time, while reg_date is the banner's own
            // date; both use the format that getAllCash parses back.
            cv.put("local_reg_date", DateUtil.toString(serverDate, "yyyy-MM-dd HH:mm:ss"));
            cv.put("reg_date", DateUtil.toString(cashData.regDate, "yyyy-MM-dd HH:mm:ss"));

            insertDataList.add(cv);
        }

        // All rows are handed to the helper in a single call.
        SQLiteHelper.getInstance(context).insert(TABLE_CASH, insertDataList);
    }

    /**
     * CASH 테이블에 데이터를 멀티 업데이트하는 메소드
     */
    public synchronized void updateMultiCash(ArrayList<CashBannerData> cashList, Date updateDate) {
        ArrayList<SQLiteHelper.UpdateData> updateDataList = new ArrayList<SQLiteHelper.UpdateData>();
        // Writes the same columns as insertMultiCash except cache_url, so a row's cached image
        // path survives a metadata refresh.
        for (int i = 0; i < cashList.size(); i++) {
            ContentValues cv = new ContentValues();

            CashBannerData cashData = cashList.get(i);

            cv.put("idx", cashData.idx);
            cv.put("cash_top", cashData.cashTop ? "1" : "");
            cv.put("cash_type", cashData.type);
            cv.put("cash_name", cashData.name);
            cv.put("cash_url", cashData.url);
            cv.put("cash_img", cashData.imgUrl);
            cv.put("iga_key", cashData.igaKey);
            cv.put("iga_package_name", cashData.igaPackageName);
            cv.put("cash_unlock_point", cashData.unlockPoint);
            cv.put("cash_play_point", cashData.playPoint);

            cv.put("local_reg_date", DateUtil.toString(updateDate, "yyyy-MM-dd HH:mm:ss"));
            cv.put("reg_date", DateUtil.toString(cashData.regDate, "yyyy-MM-dd HH:mm:ss"));

            // Each row gets its own WHERE clause with a quoted idx, e.g. idx "12" gives idx='12'
            // and "a'b" gives idx='a''b'.
            updateDataList.add(new SQLiteHelper.UpdateData(cv, "idx=" + quoteIdx(cashData.idx)));
        }
        SQLiteHelper.getInstance(context).update(TABLE_CASH, updateDataList);
    }

    /**
     * CASH 테이블에 데이터를 멀티 업데이트하는 메소드 이미지만!
     */
    public synchronized void updateMultiCashImage(ArrayList<CashBannerData> cashList, ArrayList<String> cacheUrlList) {
        ArrayList<SQLiteHelper.UpdateData> updateDataList = new ArrayList<SQLiteHelper.UpdateData>();
        // Only cache_url changes; cashList and cacheUrlList are paired by index as in
        // insertMultiCash.
        for (int i = 0; i < cashList.size(); i++) {
            ContentValues cv = new ContentValues();

            CashBannerData cashData = cashList.get(i);

            cv.put("cache_url", cacheUrlList.get(i));
            updateDataList.add(new SQLiteHelper.UpdateData(cv, "idx=" + quoteIdx(cashData.idx)));
        }
        SQLiteHelper.getInstance(context).update(TABLE_CASH, updateDataList);
    }

    /**
     * 캐쉬 url로 이미지 디스크에 캐시해주는 메소드
     */
    public ArrayList<String> saveImageCaches(ArrayList<CashBannerData> cashList) {
        // Blocks the calling thread until each download finishes or fails; updateCashDB calls it
        // from its worker thread.
        ArrayList<String> cashCacheUrlList = new ArrayList<String>();

        // Each image is requested at the lockscreen banner size in both dimensions.
        int cashIconSize = HAUtil.getLockscreenBannerSize(context);

        for (int i = 0; i < cashList.size(); i++) {
            String imgUrl = cashList.get(i).imgUrl;
            imgUrl = imgUrl != null ? imgUrl : "";

            // Any URL that does not begin with "http" is treated as relative: "banner/a.png"
            // becomes CASH_IMAGE_URL_ROOT + "banner/a.png", and a null imgUrl becomes the root
            // alone.
            if (imgUrl.indexOf("http") != 0) {
                imgUrl = HAUtil.CASH_IMAGE_URL_ROOT + imgUrl;
            }

            // The application context is used so that the download is not tied to any activity's
            // lifecycle.
            FutureTarget<File> futureTarget = Glide.with(context.getApplicationContext())
                    .load(imgUrl)
                    .downloadOnly(cashIconSize, cashIconSize);

            try {
                // get() waits for the file, and its absolute path is what ends up in the cache_url
                // column.
                cashCacheUrlList.add(futureTarget.get().getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                // A failure still adds "" so the list stays index-aligned with cashList;
                // getAllCash turns that "" into a null cacheFile.
                cashCacheUrlList.add("");
            }
        }

        return cashCacheUrlList;
    }

    /**
     * CASH 테이블에서 저장된 모든 캐쉬를 가져오는 메소드
     */
    public synchronized ArrayList<CashBannerData> getAllCash() {
        // Reads every row of the table; the list order is whatever SQLiteHelper.select returns.
        ArrayList<Bundle> allCashBundle = SQLiteHelper.getInstance(context).select(TABLE_CASH);

        ArrayList<CashBannerData> cashBannerList = new ArrayList<>();
        for (Bundle bundle : allCashBundle) {
            CashBannerData cashData = new CashBannerData();
            cashData.idx = bundle.getString("idx");
            cashData.cashTop = bundle.getString("cash_top").equals("1");
            cashData.type = bundle.getString("cash_type");
            cashData.name = bundle.getString("cash_name");
            cashData.url = bundle.getString("cash_url");
            cashData.imgUrl = bundle.getString("cash_img");
            cashData.igaKey = bundle.getString("iga_key");
            cashData.igaPackageName = bundle.getString("iga_package_name");
            cashData.unlockPoint = bundle.getInt("cash_unlock_point");
            cashData.playPoint = bundle.getInt("cash_play_point");

            // An empty path leaves cacheFile null, which updateCashDB treats as a reason to
            // download the image again.
            if (!TextUtils.isEmpty(bundle.getString("cache_url")))
                cashData.cacheFile = new File(bundle.getString("cache_url"));
            // Both dates are parsed with the same pattern used when the rows were written.
            cashData.regDate = DateUtil.toDate(bundle.getString("reg_date"), "yyyy-MM-dd HH:mm:ss");
            cashData.localRegDate = DateUtil.toDate(bundle.getString("local_reg_date"), "yyyy-MM-dd HH:mm:ss");
            cashBannerList.add(cashData);
        }
        return cashBannerList;
    }

    /**
     * CASH 데이터를 삭제하는 메소드
     */
    public synchronized void deleteCash(CashBannerData cashBannerData) {
        // Wraps the single banner in a list so that single and multiple deletes share one file
        // cleanup and one DELETE statement.
        ArrayList<CashBannerData> cashBannerList = new ArrayList<CashBannerData>();
        cashBannerList.add(cashBannerData);
        deleteCash(cashBannerList);
    }

    /**
     * CASH 데이터를 삭제하는 메소드 멀티
     */
    public synchronized void deleteCash(ArrayList<CashBannerData> cashBannerList) {
        ArrayList<String> cashIdxList = new ArrayList<>();
        for (CashBannerData cashBannerData : cashBannerList) {
            // 기존 이미지는 삭제
            try {
                // The cached image file is removed before the row; a failure is only logged, so
                // the row is still deleted.
                if (cashBannerData.cacheFile != null && cashBannerData.cacheFile.exists())
                    cashBannerData.cacheFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            cashIdxList.add(quoteIdx(cashBannerData.idx));
        }

        // Joins the quoted ids, e.g. '3' and '7' become "'3', '7'" and the clause becomes idx in
        // ('3', '7'); updateCashDB calls this only with a non-empty list.
        String cashIdxStr = TextUtil.join(", ", cashIdxList);

        SQLiteHelper.getInstance(context).delete(TABLE_CASH, "idx in (" + cashIdxStr + ")");
    }

    /**
     * String.valueOf turns a null idx into the text "null", which sqlEscapeString then quotes like
     * any other value.
     */
    private static String quoteIdx(String idx) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(idx));
    }

    /************************************** [CASH UPDATE METHOD] **************************************/

    private static volatile Thread updateCashDBTask;

    /**
     * The field is static, so it is shared by all CashDB instances; copying it to a local means
     * the null check and isAlive test the same thread even if the worker clears the field
     * meanwhile.
     */
    public boolean isUpdateCashDBTaskRunning() {
        Thread task = updateCashDBTask;
        return task != null && task.isAlive();
    }

    // Cash DB를 업데이트하고 이미지들도 강제로 갱신시키는 메서드
    public void updateCashDB() {
        // A fresh CashDB over the same context does the table work; its synchronized methods lock
        // that new object, not this one.
        final CashDB cashDB = new CashDB(context);
        // The thread is built outside the lock but is started only inside it, after the running
        // check.
        final Thread task = new Thread() {
            @Override
            public void run() {
                // With no network the thread skips all work and only clears the field.
                if (HAUtil.isNetworkConnected(context)) {
                    // 현재 네트워크에서 서버시간을 받아온다
                    Date serverDate = HAUtil.getServerTime();

                    // 서버에서 CASH 리스트를 가져옴
                    CashServer cashServer = new CashServer(context);
                    // Matched entries are removed from this list below, so after the loop it holds
                    // only banners with no local row.
                    ArrayList<CashBannerData> serverCashList = cashServer.getCashBannerList();
                    // Local DB에 있는 CASH 데이터를 모두 가져옴
                    ArrayList<CashBannerData> localCashList = cashDB.getAllCash();

                    // sameCashList gets rewritten with server values, updateCashList gets a new
                    // image download, and deleteCashList holds local rows the server no longer
                    // lists.
                    ArrayList<CashBannerData> sameCashList = new ArrayList<CashBannerData>();
                    ArrayList<CashBannerData> updateCashList = new ArrayList<CashBannerData>();
                    ArrayList<CashBannerData> deleteCashList = new ArrayList<CashBannerData>();

                    // 로컬의 데이터를 서버와 비교하면서 변경될 것들은 업데이트해야 되므로 새로운 리스트로 만든다
                    for (int i = 0; i < localCashList.size(); i++) {
                        // 로컬 데이터에서 하나를 뜬다
                        CashBannerData localCashData = localCashList.get(i);

                        // 이 로컬 데이터가 서버에도 존재하는지를 본다
                        boolean exists = false;
                        // Each match is removed and the scan breaks, so a server banner pairs with
                        // at most one local row, and removing inside the indexed loop is harmless
                        // because of that break.
                        for (int j = 0; j < serverCashList.size(); j++) {
                            // 일치하는 idx가 있다면 serverCashList 에서 데이터를 가져와서 sameCashList에 옮겨준다
                            CashBannerData serverCashData = serverCashList.get(j);
                            if (localCashData.idx.equals(serverCashData.idx)) {
                                // idx는 일치하는데 local 에 imgUrl 이 없거나 서버와 다르면 업데이트 하기 위해 따로 List에 존재시킨다
                                if (localCashData.imgUrl == null || localCashData.cacheFile == null) {
                                    // A missing stored image URL or a missing cache file forces a
                                    // download; otherwise only a changed non-null server URL does,
                                    // e.g. local "a.png" against server "b.png".
                                    updateCashList.add(serverCashData);
                                } else {
                                    if (serverCashData.imgUrl != null) {
                                        if (!localCashData.imgUrl.equals(serverCashData.imgUrl))
                                            updateCashList.add(serverCashData);
                                    }
                                }

                                // The server copy is stored, so updateMultiCash writes the
                                // server's current values.
                                sameCashList.add(serverCashData);
                                serverCashList.remove(j);

                                exists = true;
                                break;
                            }
                        }
                        // 새로운 데이터에 없는 데이터는 지우기 위해 따로 리스트를 만들어 담아둔다.
                        if (!exists) {
                            // A local row with no server match is queued for deletion together
                            // with its cached file.
                            deleteCashList.add(localCashData);
                        }
                    }

                    // 삭제할 데이터들을 지워준다!
                    if (deleteCashList.size() > 0) {
                        // Deletion runs first, so stale rows and files are gone before new rows
                        // arrive.
                        cashDB.deleteCash(deleteCashList);
                    }

                    // Images are downloaded before the insert, so each new row gets its cache path
                    // in the same write.
                    if (serverCashList.size() > 0) {
                        // 서버에 있는 것 중에 로컬에 존재하지 않은 새로운 데이터들만 insert한다.
                        // 서버에서 가져온 cash 데이터의 이미지를 미리 disk cache에 저장해놓는다
                        ArrayList<String> cashCacheUrlList = saveImageCaches(serverCashList);
                        // 이미지가 모두 디스크에 저장되면 데이터를 삽입한다.
                        cashDB.insertMultiCash(serverCashList, cashCacheUrlList, serverDate);
                    }

                    // Matched rows get the server's values, and local_reg_date is set to this
                    // sync's server time; cache_url is left as it was.
                    if (sameCashList.size() > 0) {
                        // 같은 데이터이므로 업데이트를 친다 (업데이트 되었을 수 있으므로)
                        cashDB.updateMultiCash(sameCashList, serverDate);
                    }

                    // 업데이트할 데이터들의 이미지를 강제로 다시 다운로드하여 업데이트한다
                    if (updateCashList.size() > 0) {
                        // The updated rows' images are downloaded again and only their cache_url
                        // is rewritten.
                        ArrayList<String> cashCacheUrlList = saveImageCaches(updateCashList);
                        cashDB.updateMultiCashImage(updateCashList, cashCacheUrlList);
                    }
                }

                // Clearing the field here, on both the network and no-network paths, lets the next
                // updateCashDB call start a new thread.
                updateCashDBTask = null;
            }
        };
        // Locking on the class makes the check and the start atomic across instances; if a sync is
        // alive, the new thread is dropped without being started.
        synchronized (CashDB.class) {
            if (isUpdateCashDBTaskRunning()) return;
            updateCashDBTask = task;
            task.start();
        }
    }
}
