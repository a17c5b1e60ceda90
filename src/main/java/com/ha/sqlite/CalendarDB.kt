package com.ha.sqlite

import android.content.ContentValues
import android.content.Context
import android.os.Bundle
import com.ha.data.CalendarData
import com.ha.data.StaticString

class CalendarDB(context: Context) {
	private val localDB: SQLiteHelper = SQLiteHelper.getInstance(context)

	fun selectNextPush(date: String): CalendarData? {
		// 작은따옴표를 이스케이프하여 SQL 문자열 리터럴을 벗어나지 않도록 함
		val list = localDB.select(StaticString.DB_CALENDER, " WHERE push_time > '${date.replace("'", "''")}' ORDER BY push_time LIMIT 1")
		return if (list != null && list.size > 0) {
			CalendarData.valueOf(list[0])
		} else null
	}

	fun select(): ArrayList<CalendarData> {
		val bundles = localDB.select(StaticString.DB_CALENDER)
		val list = ArrayList<CalendarData>()
		if (bundles != null && bundles.size > 0) {
			for (bundle in bundles) {
				CalendarData.valueOf(bundle)?.let { list.add(it) }
			}

		}
		return list
	}

	fun insert(value: ContentValues) {
		localDB.insert(StaticString.DB_CALENDER, value)
	}

	fun insert(value: ArrayList<ContentValues>) {
		localDB.insert(StaticString.DB_CALENDER, value)
	}

	fun deleteAll() {
		localDB.delete(StaticString.DB_CALENDER)
	}

	fun delete(where: String) {
		localDB.delete(StaticString.DB_CALENDER, where)
	}
}
