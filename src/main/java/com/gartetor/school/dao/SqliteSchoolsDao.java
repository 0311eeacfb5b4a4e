/*
 * Data access for the "schools" table, which holds SchoolInfo rows. getInstance builds a new
 * object on each call, all of them sharing SqliteDao's single helper.
 */
package com.gartetor.school.dao;

import android.content.Context;

import com.gartetor.school.document.SchoolInfo;

public class SqliteSchoolsDao extends SqliteDao<SchoolInfo> {

	private SqliteSchoolsDao(Context context) {
		super(context, "schools", SchoolInfo.class);
	}

	public static SqliteSchoolsDao getInstance(Context context) {
		return new SqliteSchoolsDao(context);
	}
}
