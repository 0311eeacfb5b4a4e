package com.gartetor.dongguan.logic;

import com.gartetor.dongguan.DGWebInterface;

/**
 * Registers a reader: the seven values, URL-encoded, in the order of the keys.
 */
public class RegisterSubmitLoadTask extends WebResultLoadTask {

	public RegisterSubmitLoadTask() {
		super(DGWebInterface.DG_REGISTER, "name", "password", "passwordEnsure", "sex", "personId", "phone", "email");
	}
}
