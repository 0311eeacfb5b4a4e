package com.gartetor.dongguan.logic;

import com.gartetor.dongguan.DGWebInterface;
import com.gartetor.dongguan.document.WebResultInfo;

/**
 * Asks whether a reader (article id, username) may book an activity: code 1 = not, with the
 * reason.
 */
public class AppointmentStateLoadTask extends WebResultLoadTask {

	public AppointmentStateLoadTask() {
		super(DGWebInterface.DG_APPOINTMENT_STATE);
	}

	/**
	 * The caller reads the code of every result: a failed check is a reason not to book.
	 */
	@Override
	protected WebResultInfo failed() {
		WebResultInfo info = new WebResultInfo();
		info.setCode(1);
		info.setMessage("预约状态检查失败");
		return info;
	}
}
