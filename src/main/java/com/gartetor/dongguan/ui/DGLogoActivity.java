/*
 * Seeds the local SQLite store with one default area and one default school the first time the
 * launch screen runs, then names MainActivity as the screen to open next. updateSchools checks
 * each record by id and inserts only what is missing, so later launches write nothing.
 */
package com.gartetor.dongguan.ui;

import android.content.Intent;

import com.gartetor.school.dao.SqliteAreaDao;
import com.gartetor.school.dao.SqliteSchoolsDao;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.ui.Logo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 启动页，写入默认的区域和学校信息
 */
public class DGLogoActivity extends Logo {

	/**
	 * 当前学校id
	 */
	public static final int schoolId = 5942;
	
	/**
	 * 区域id
	 */
	public static final int areaId = 274;
	
	@Override
	protected void updateSchools() {
		// The area goes in before the school, whose record carries this same areaId.
		if (!SqliteAreaDao.getInstance(this).exist(areaId)) {
			insertArea();
		}
		if (!SqliteSchoolsDao.getInstance(this).exist(schoolId)) {
			insertSchoolInfo();
		}
	}
	
	/**
	 * Builds the default school record under schoolId; MainActivity later reads this row back by
	 * that id to get the OPAC URL for its first tab.
	 */
	private void insertSchoolInfo() {
		SchoolInfo schoolInfo = new SchoolInfo();
		schoolInfo.setAreaId(areaId);
		schoolInfo.setCityId(100);
		schoolInfo.setLoginNote("");
		schoolInfo.setLogo("http://m.library.example/images/logos/schools/5942/logo_phmbl.png");
		schoolInfo.setOpacUrl("http://opac.school.example:8080/sms/opac/search/showiphoneSearch.action");
		schoolInfo.setId(schoolId);
		schoolInfo.setName("示例图书馆");
		String domain = null;
		try {
			// URLEncoder percent-encodes the colon before the port as %3A; UTF-8 is always
			// supported by Java, so domain is not left null in practice.
			domain = URLEncoder.encode("opac.school.example:8080", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		schoolInfo.setDomain(domain);
		schoolInfo.setPinyin("shilitushuguan");
		schoolInfo.setSimPin("sltsg");
		SqliteSchoolsDao.getInstance(this).insert(schoolInfo);
	}

	private void insertArea() {
		AreaInfo areaInfo = new AreaInfo();
		areaInfo.setId(areaId);
		areaInfo.setBookDomain("book.m.library.example");
		areaInfo.setLogo("/images/logos/areas/m/logo.png");
		areaInfo.setName("新版移动图书馆");
		areaInfo.setDomain("m.library.example");
		areaInfo.setEngDomain("eng.m.library.example");
		areaInfo.setJourDomain("jour.m.library.example");
		areaInfo.setNpDomain("newspaper.m.library.example");
		areaInfo.setQwDomain("qw.m.library.example");
		areaInfo.setWapDomain("mc.m.library.example");
		SqliteAreaDao.getInstance(this).insert(areaInfo);
	}

	
	@Override
	protected Intent getMainIntent() {
		return new Intent(this, MainActivity.class);
	}
	
	
}
