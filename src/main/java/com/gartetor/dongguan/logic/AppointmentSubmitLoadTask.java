package com.gartetor.dongguan.logic;

import com.gartetor.dongguan.DGWebInterface;

/**
 * Books an activity: the nine values, URL-encoded, in the order of the keys.
 */
public class AppointmentSubmitLoadTask extends WebResultLoadTask {

	public AppointmentSubmitLoadTask() {
		super(DGWebInterface.DG_APPOINTMENT_SUBMIT, "id", "account", "name", "sex", "age", "phone", "email",
				"organization", "remark");
	}
}
