/*
 * Syncs a user's calendar from HaServer into CalendarDB and schedules one-shot WorkManager jobs
 * that show a notification at each stored push time. set fetches the JSON list, turns it into
 * ContentValues, replaces the table, then calls setAlarm and reports through DoneWork. setAlarm
 * queries the next push after now and enqueues it under one unique work name, so at most one alarm
 * is pending. When that work runs, doWork shows the notification and calls setAlarm again,
 * chaining the alarms one after another. The userid "CLD_CLEAR" instead wipes the table and
 * cancels the pending work.
 */
package com.ha.service

import android.content.ContentValues
import android.content.Context

import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.ha.data.CalendarData
import com.ha.data.NotificationData
import com.ha.server.HaServer
import com.ha.sqlite.CalendarDB
import com.ha.util.HaLog
import com.ha.util.HaUtil

import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONException

/**
 * WorkManager builds this worker when a scheduled alarm fires; the context is kept so doWork can
 * show the notification and reschedule.
 */
class AlarmService(private val context: Context,workerParams : WorkerParameters) : Worker(context, workerParams) {
    companion object {
        /**
         * The same unique name is used for enqueueing and cancelling, so a new request always
         * targets the single pending alarm.
         */
        private const val WORK_NAME = "CALENDAR"
        /**
         * Results go to doneWork as "1" on success or "0" on failure, each with a message.
         */
        fun set(context: Context, userid: String, doneWork: DoneWork) {
            // This sentinel userid clears the local calendar instead of fetching one.
            if (userid == "CLD_CLEAR") {
                HaUtil.parallelExecuteAsyncTask {
                    val db = CalendarDB(context)
                    db.deleteAll()
                    HaUtil.handler.post {
                        //작업 취소
                        WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
                        doneWork.done("1", "CLD_CLEAR")
                    }
                }
                return
            }
            HaUtil.parallelExecuteAsyncTask {
                //get calendar list for userid
                var calendarDataStr = HaServer(context).getCalendarData(userid)
                // This failure is reported directly from inside the task, not posted through
                // HaUtil.handler like the success path.
                if(calendarDataStr == null) {
                    doneWork.done("0", "CALENDAR DATA IS NULL")
                    return@parallelExecuteAsyncTask
                }
                //create json array
                val calendarArray : JSONArray
                try {
                    calendarArray = JSONArray(calendarDataStr)
                }catch(e:JSONException){
                    doneWork.done("0","FILED MAKE JSON ARRAY CHECK RESULT DATA")
                    return@parallelExecuteAsyncTask
                }
                //convert json object to content values
                val cvList = arrayListOf<ContentValues>()
                // An entry is skipped when CalendarData.valueOf returns null, so only convertible
                // entries are stored.
                for(i in 0 until calendarArray.length()){
                    val calendarJson = calendarArray.optJSONObject(i)
                    val calendarData = CalendarData.valueOf(calendarJson)
                    calendarData?.let {
                        cvList.add(CalendarData.toContentValues(it))
                    }
                }
                //replace new data
                HaUtil.parallelExecuteAsyncTask {
                    val db = CalendarDB(context)
                    //delete calendar table
                    db.deleteAll()
                    //insert data
                    db.insert(cvList)
                    // setAlarm runs only after the insert, so it reads the new rows.
                    HaUtil.handler.post {
                        //set next alarm
                        setAlarm(context)
                        //accept make alarm
                        doneWork.done("1","SUCCESS")
                    }
                }
            }
        }
        /**
         * 가장 다음 알람을 세팅
         */
        fun setAlarm(context: Context) {
            val db = CalendarDB(context)
            // Both the current time and pushTime use this pattern in the device's default time
            // zone, so pushTime must match it to parse.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val next_time = sdf.format(Date())
            val data = db.selectNextPush(next_time)
            if (data == null) {
                WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
                return
            }
            val pushTime = data.pushTime
            val x = sdf.parse(pushTime)
            val mill = x?.time
            if (mill != null) {
                val curTime = Date().time
                // The delay is counted from now; a push at 10:30:00 read at 10:00:00 gives
                // 1,800,000 ms.
                val millis = mill - curTime

                val request = OneTimeWorkRequest.Builder(AlarmService::class.java)
                    .setInputData(
                        Data.Builder()
                            .putString("title", data.title.orEmpty())
                            .putString("message", data.message)
                            .putString("link",data.link.orEmpty())
                            .build()
                    )
                    .setInitialDelay(millis, TimeUnit.MILLISECONDS)
                    .build()
                WorkManager.getInstance(context)
                    .enqueueUniqueWork(
                        WORK_NAME,
                        ExistingWorkPolicy.REPLACE,
                        request
                    )
            }
        }
    }

    /**
     * Callback that set uses to report its outcome.
     */
    interface DoneWork {
        fun done(result: String, message: String)
    }

    override fun doWork(): Result {
        HaLog.e("doWork")
        val nd = NotificationData()
        // getString returns null for a missing key, so the notification fields can be null.
        nd.title = this.inputData.getString("title")
        nd.message = this.inputData.getString("message")
        nd.link = this.inputData.getString("link")
        // Each run shows its notification and schedules the following push, chaining one-time
        // work; doWork already runs off the main thread, so success is returned after both.
        FCMService.showNotification(context, nd.toIntent())
        setAlarm(context)
        return Result.success()
    }
}
