/*
 * Loads one activity's detail: the id parameter is URL-encoded into
 * DG_ACTIVITY_APPOINTMENT_DETAIL, and each parsed document is published.
 */
package com.gartetor.dongguan.logic;

import com.gartetor.dongguan.DGWebInterface;
import com.gartetor.dongguan.document.AppointmentDetailInfo;

public class ActivityAppointmentDetailInfoLoadTask extends DocumentLoadTask<AppointmentDetailInfo> {

	public ActivityAppointmentDetailInfoLoadTask() {
		super(AppointmentDetailInfo.class, DGWebInterface.DG_ACTIVITY_APPOINTMENT_DETAIL);
	}
}
