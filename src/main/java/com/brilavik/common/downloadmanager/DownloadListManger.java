/*
 * Keeps a bounded, persisted list of downloaded files, with the most recently used file at the
 * front, and drives a DownloadThread to fetch missing files. create loads the saved list on a
 * background thread, then builds the DownloadThread on the caller's Looper; once it is ready,
 * expired entries are deleted, entries are added for files on disk that the list lacks, a reset
 * may wipe everything, and then request runs. request trims the list, refuses expired data, and
 * then either moves an existing file to the front or downloads it and records it on success. List
 * changes are written back as JSON through DownloadSharedList, while a reset clears the stored
 * file instead; the threads started by request and overDataRemove lock on the manager.
 */
package com.brilavik.common.downloadmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brilavik.common.MzLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DownloadListManger {
    public Context context;
    public DownloadThread downloadThread;
    public DownloadSharedList sharedList;
    public DownloadJson downloadJson;

    public static final String VERSION = "0.1";
    /**
     * Maximum number of entries kept; overDataRemove trims from the end of the list, where the
     * least recently used files sit. It is changed only through setTime.
     */
    public int saveLimitCount = 5;
    /**
     * Age in milliseconds after which reset wipes all files: 1000*60*60*24*7 = 604,800,000, which
     * still fits in an int before it is widened to long.
     */
    public long resetTime = 1000 * 60 * 60 * 24 * 7;
    //Sync (서버 파일 / 컨텐츠 폴더 파일이 다를경우 일치하게 하기 위해 사용함)
    public int syncDay = 1;

    /**
     * The front entry is the most recently requested or downloaded file; create replaces this list
     * with the one parsed from preferences.
     */
    public ArrayList<FileData> downloadlist = new ArrayList<>();

    public DownloadListManger(Context context, boolean isDebug) {
        // The flag is static, so the last manager constructed decides logging for all of them.
        MzLog.ISLOG = isDebug;
        setContext(context);
    }

    public Handler createHandler = new Handler() {
        @Override
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
        }
    };

    /**
     * url and data are used only after the ready callback; fileName names the preferences file
     * that holds the list. The Handler built here delivers back to the calling thread's Looper, so
     * the caller needs one.
     */
    public void create(final String url, final FileData data, final DownloadResultListener listener, final String fileName) {
        final Handler _handler = new Handler() {
            @Override
            public void dispatchMessage(android.os.Message msg) {
                // Expiry and sync run before reset and request, so both of those work on the
                // pruned and completed list.
                downloadThread = new DownloadThread(context, new android.os.Handler(), new DownloadThread.OnReadyCompleteListener() {
                    @Override
                    public void OnReady() {
                        endDateCheck();
                        requsetSync();
                        reset(new Runnable() {
                            @Override
                            public void run() {
                                request(url, data, listener);
                            }
                        });
                    }
                });
                super.dispatchMessage(msg);
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                info();
                downloadJson = new DownloadJson(context);
                sharedList = new DownloadSharedList(context, fileName);
                String _saved = sharedList.getDownload();
                downloadlist = downloadJson.get(_saved);
                _handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Removes entries whose end date is empty or already passed, deleting each file and rewriting
     * preferences once per removal. An end date of 0 never expires; with today at 1000, an endDate
     * of 900 is removed and 0 is kept. Long.valueOf throws on a non-numeric end date.
     */
    private void endDateCheck() {
        if (downloadlist != null) {
            Long today = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();
            String reason = "";
            for (int i = 0; i < downloadlist.size(); i++) {
                FileData data = downloadlist.get(i);
                if (data.getEndDate() == null || "".equals(data.getEndDate())) {
                    reason = "data.getEndDate() == null";
                    MzLog.filelog(reason);
                    fileDelete(i);
                    // the next entry has shifted into index i
                    i--;
                } else {
                    Long endDate = Long.valueOf(data.getEndDate());
                    if (endDate != 0 && today > endDate) {
                        reason = "today > endDate";
                        MzLog.filelog(reason);
                        fileDelete(i);
                        i--;
                    }
                }
            }
        }
    }

    /**
     * i must be in range; the file is deleted by name and the shortened list is saved, so memory
     * and preferences agree.
     */
    private void fileDelete(int i) {
        FileData data = downloadlist.remove(i);
        MzLog.filelog("fileDelete : " + data.toString());
        downloadThread.removeFileFromDir(data.getFileName());
        downloadlistDebug();
        String o_json = downloadJson.make(downloadlist);
        sharedList.saveDownload(o_json);
    }

    /**
     * When the saved modification time is older than resetTime, every file is removed. After that,
     * the whole preferences file and the loaded list are cleared. next runs once the reset is done,
     * or at once when there is none, so a request made in it is not undone by the reset.
     */
    public void reset(final Runnable next) {
        isResetTime(new Handler() {
            @Override
            public void dispatchMessage(android.os.Message msg) {
                // isResetTime always sets a Boolean here, so the unboxing has a value.
                boolean isReset = (boolean) msg.obj;
                if (isReset) {
                    // Without a downloadThread the reset is skipped and next runs as if none were
                    // due.
                    if (downloadThread != null) {
                        MzLog.filelog("   리셋 적용!");
                        downloadThread.removeFileAllFromDirInThread(new Handler() {
                            @Override
                            public void dispatchMessage(android.os.Message msg) {
                                MzLog.filelog("   리셋 완료");
                                // Clears the whole preferences file rather than just the list key,
                                // then the in-memory list, so nothing stored in that file
                                // survives.
                                sharedList.removeAllDownloadList();
                                downloadlist.clear();
                                next.run();
                            }
                        });
                        super.dispatchMessage(msg);
                        return;
                    }
                }
                super.dispatchMessage(msg);
                next.run();
            }
        });
    }

    /**
     * Listener codes: downloadResult 6 means the end date has passed and nothing is fetched;
     * downloadManager 5 means the file already exists, 4 that a download has started. An end date
     * of 0 means no expiry. getEndDate must parse as a long.
     */
    public void request(final String url, final FileData fileData, final DownloadResultListener listener) {
        // The DownloadData handed to the thread carries the url, the target file name and the
        // creation time in milliseconds.
        DownloadData data = new DownloadData();
        data.setUrl(url);
        data.setFileName(fileData.getFileName());
        data.setCreateDate(String.valueOf(Calendar.getInstance().getTimeInMillis())); //생성날짜
        downloadThread.setData(data);
        // Trimming runs first, so an added entry does not push the list past saveLimitCount.
        overDataRemove(new Handler() {
            @Override
            public void dispatchMessage(android.os.Message msg) {
                Long today = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();
                MzLog.filelog(" today :" + today);
                Long endDate = Long.valueOf(fileData.getEndDate());
                MzLog.filelog(" endDate :" + endDate);
                // Unlike endDateCheck, which uses >, an end date equal to now already counts as
                // expired here.
                if (endDate != 0) {
                    if (today >= endDate) {
                        listener.downloadResult(6);
                        MzLog.filelog("   data enddate가 오늘보다 적음");
                        return;
                    }
                }
                downloadThread.exists(new Handler() {
                    @Override
                    public void dispatchMessage(android.os.Message msg) {
                        // Boolean from downloadThread.exists, telling whether the target file is
                        // already on disk.
                        boolean isExsist = (boolean) msg.obj;
                        if (isExsist) {
                            MzLog.filelog("   다운로드 파일 있음 / 다운로드 필요없음");
                            listener.downloadManager(5);
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (DownloadListManger.this) {
                                    // An index of -1 (not listed) or 0 (already first) leaves the
                                    // list untouched; only a later index moves to the front and is
                                    // saved, e.g. [a,b,c] with c requested becomes [c,a,b].
                                    int _index = searchDataIndex(downloadlist, fileData.getFileName());
                                    MzLog.filelog("   이동 할 파일명 " + fileData.toString());
                                    MzLog.filelog("   파일 인덱스가 (" + _index + " )");
                                    if (_index > 0) {
                                        downloadlist.remove(_index);
                                        downloadlist.add(0, fileData);
                                        MzLog.filelog("   파일 존재하지만, 인덱스가 처리가 필요 (" + _index + "-->0 이동 )");
                                        String o_json = downloadJson.make(downloadlist);
                                        sharedList.saveDownload(o_json);
                                        downloadThread.fileDebug("   ☆ 이동 후 파일리스트 : ");
                                    }
                                    }
                                }
                            });
                            thread.start();
                        } else {
                            MzLog.filelog("   다운로드 파일 없음/ 다운로드 시작");
                            listener.downloadManager(4);
                            // State 0 is a success and records the file at the front; state 1 only
                            // logs, so a failed download leaves no entry.
                            downloadThread.setListener(listener, new DownloadStateListener() {
                                @Override
                                public void downloadState(int downloadMode) {
                                    switch (downloadMode) {
                                        case 0:
                                            MzLog.filelog("   다운로드 파일 없음 다운로드 완료");
                                            MzLog.filelog("   addFile--> : " + fileData.toString());
                                            Thread thread = new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    synchronized (DownloadListManger.this) {
                                                    downloadlist.add(0, fileData);
                                                    String o_json = downloadJson.make(downloadlist);
                                                    sharedList.saveDownload(o_json);
                                                    downloadThread.fileDebug("   ☆ 추가 후 파일리스트 : ");
                                                    }
                                                }
                                            });
                                            thread.start();
                                            break;
                                        case 1:
                                            MzLog.filelog("   다운로드 파일 없음 다운로드 실패");
                                            break;
                                    }
                                }
                            });
                            downloadThread.start();
                        }
                        super.dispatchMessage(msg);
                    }
                });
            }
        });
    }


    private void downloadlistDebug() {
        for (int i = 0; i < downloadlist.size(); i++) {
            FileData fileData = downloadlist.get(i);
            MzLog.filelog(i + " : " + fileData.toString());
        }
    }

    /**
     * Needs create's ready step to have built downloadThread first.
     */
    public String downloadFileName() {
        String path = downloadThread.requestUrlForString().trim();
        return path;
    }


    /**
     * Linear search by exact file name, returning the first matching index or -1.
     */
    private int searchDataIndex(ArrayList<FileData> list, String fileName) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getFileName().equals(fileName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * On a new thread, removes entries from the end while the size is at least saveLimitCount,
     * deleting their files, and saves only if it trimmed; the handler is signalled either way.
     * With a limit of 5 and 6 entries: i=0 trims to 5, i=1 trims to 4, i=2 stops, which leaves
     * room for one new entry.
     */
    private void overDataRemove(final Handler removeCompleteHandler) {
        Thread recall = new Thread(new Runnable() {
            @Override
            public void run() {
                //제거 및 Thread 돌려서 File 지울것
                synchronized (DownloadListManger.this) {
                if (downloadlist.size() >= saveLimitCount) {
                    for (int i = 0; i < downloadlist.size(); i++) {
                        if (downloadlist.size() >= saveLimitCount) {
                            FileData fileData = downloadlist.remove(downloadlist.size() - 1); //연결끊기
                            String fileName = fileData.getFileName();
                            downloadThread.removeFileFromDir(fileName);
                        }
                    }
                    String o_json = downloadJson.make(downloadlist);
                    sharedList.saveDownload(o_json);
                }
                }
                removeCompleteHandler.sendEmptyMessage(0);
            }
        });
        recall.start();
    }

    /**
     * New entries are appended for every file on disk that has none; existing entries are kept. Each new entry
     * starts now and ends syncDay days later.
     */
    public void requsetSync() {
        // Nothing is written when the list already matches the files on disk.
        boolean match = syncCheckFiletoList();
        if (!match) {
            MzLog.filelog("   저장 파일 리스트와 실제 리스트가 싱크가 안맞아 싱크 작업 시작");
            ArrayList<String> contentsFileList = downloadThread.getList();
            Calendar _calendar = Calendar.getInstance(Locale.getDefault());
            // startDate is read before the calendar is reset to a fresh Date and moved syncDay
            // days ahead; with syncDay 1, a synced file expires a day after this run.
            Long startDate = _calendar.getTimeInMillis();
            Date d = new Date();
            _calendar.setTime(d);
            _calendar.add(Calendar.DAY_OF_YEAR, syncDay);
            Long endDate = _calendar.getTimeInMillis();
            MzLog.d("endDate : " + endDate);
            for (int i = 0; i < contentsFileList.size(); i++) {
                if (searchDataIndex(downloadlist, contentsFileList.get(i)) >= 0) {
                    continue;
                }
                FileData data = new FileData();
                data.setFileName(contentsFileList.get(i));
                data.setStartDate(String.valueOf(startDate));
                data.setEndDate(String.valueOf(endDate));
                downloadlist.add(data);
            }
            // Saved even when nothing was appended, e.g. when the mismatch came from listed files
            // missing on disk; those entries stay.
            String o_json = downloadJson.make(downloadlist);
            sharedList.saveDownload(o_json);
        }
    }

    /**
     * True only when the list and disk counts are equal and every file name on disk is found in
     * the list; with different counts it returns false without checking names. Example: list [a,b]
     * and disk [a,c] have equal counts, but only one name is found, so the result is false.
     */
    public boolean syncCheckFiletoList() {
        int _contentsFileListCount = downloadThread.downloadListSize();
        boolean isAllFound = false;
        int _listsize = downloadlist.size();
        if (_listsize == _contentsFileListCount) {
            ArrayList<String> _contentsFileList = downloadThread.getList();
            int _processApply = 0;
            for (int i = 0; i < _contentsFileList.size(); i++) {
                String _contentFileName = _contentsFileList.get(i);
                int _index = searchDataIndex(downloadlist, _contentFileName);
                if (_index >= 0 && _index < _contentsFileListCount) {
                    _processApply++;
                }
            }
            if (_processApply == _contentsFileListCount) {
                isAllFound = true;
            }
            String reason = "";
            if (isAllFound) {
                reason = "★파일리스트와 저장소 리스트 개수 및 파일 데이타 동일";
            } else {
                reason = "★파일리스트와 저장소 리스트 개수 및 파일 데이타 차이가 남";
            }
            MzLog.filelog(reason);
            MzLog.v("★파일리스트와 저장소 리스트 개수 확인 : " + _processApply);
        }
        return isAllFound;
    }


    /**
     * On a new thread, compares the saved modified time with downloadJson.modifideMillis(); the
     * message carries true only when the difference exceeds resetTime. A missing, empty or "0"
     * saved time yields false.
     */
    public void isResetTime(final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean reset = false;
                String _saved = sharedList.getDownload();
                String timeMills = downloadJson.getModifiedDateMills(_saved);
                if (timeMills != null && !"".equals(timeMills) && !"0".equals(timeMills)) {
                    Long saveMills = Long.valueOf(timeMills);
                    Long modifiedTime = downloadJson.modifideMillis();
                    Long betweenTime = modifiedTime - saveMills;
                    Long reTime = Long.valueOf(betweenTime);
                    boolean check = reTime > resetTime;
                    if (check) {
                        reset = true;
                    } else {
                        reset = false;
                    }
                }
                Message msg = new Message();
                msg.obj = (boolean) reset;
                handler.sendMessage(msg);
            }
        }).start();
    }


    /**
     * True when no modified time is stored, or when its hour from requestHour equals the current
     * hour; any other hour gives false.
     */
    public boolean isEffecTimeOther() {
        String _saved = sharedList.getDownload();
        String modifiedTime = downloadJson.getModifiedTime(_saved);
        if (modifiedTime == null || "".equals(modifiedTime) || "0".equals(modifiedTime)) {
            return true;
        } else {
            String[] times = modifiedTime.split("\\^");
            String _saveHms = modifiedTime;
            int _saveHour = downloadJson.requestHour(_saveHms);
            String _nowHms = downloadJson.modifideTime();
            int _nowHour = downloadJson.requestHour(_nowHms);
            if (_nowHour - _saveHour == 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Does nothing until create's ready step has built downloadThread.
     */
    public void requestCancel() {
        if (downloadThread != null) {
            downloadThread.requestCancel();
        }
    }

    /**
     * Sets the entry limit, not a time; zero or negative values are ignored and the old limit
     * stays.
     */
    public void setTime(int maxCount) {
        if (maxCount > 0) {
            this.saveLimitCount = maxCount;
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * create calls this at the start of its loader thread, so it logs the limits in effect at that
     * moment.
     */
    public void info() {
        MzLog.filelog("★☆★☆★☆★☆★☆★☆★☆★☆★☆★☆");
        MzLog.filelog("   다운로드 매니져 버젼: " + VERSION);
        MzLog.filelog("   리셋 시간 : (mills)" + resetTime);
        MzLog.filelog("   파일 최대 저장 개수: (ea)" + saveLimitCount);
        MzLog.filelog("★☆★☆★☆★☆★☆★☆★☆★☆★☆★☆");
    }


}
