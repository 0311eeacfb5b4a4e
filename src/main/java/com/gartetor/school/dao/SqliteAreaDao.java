/*
 * Data access for the "areas" table, which holds AreaInfo rows. getInstance builds a new object on
 * each call, all of them sharing SqliteDao's single helper.
 */
package com.gartetor.school.dao;

import android.content.Context;

import com.gartetor.school.document.AreaInfo;

public class SqliteAreaDao extends SqliteDao<AreaInfo> {

	private SqliteAreaDao(Context context) {
		super(context, "areas", AreaInfo.class);
	}

	public static SqliteAreaDao getInstance(Context context) {
		return new SqliteAreaDao(context);
	}
}
