package com.gartetor.school;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import com.gartetor.WebInterfaces;
import com.gartetor.dongguan.R;
import com.gartetor.dongguan.document.WebResultInfo;
import com.gartetor.util.NetUtil;
import com.gartetor.util.ToastManager;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Logs the saved reader in again in the background and tells its listeners.
 */
public class LoginService extends Service {

	public static final String ACTION = "com.gartetor.school.LoginService";

	// One list for the process: the login screen tells the same listeners as the login check.
	private static List<LoginStateListener> listeners = new ArrayList<LoginStateListener>();

	@Override
	public IBinder onBind(Intent intent) {
		return new LoginServiceBinder();
	}

	/**
	 * The login request (not on the UI thread): the library server checks the reader; on success
	 * the reader is saved as LOGIN_ONLINE. Null when the server cannot be reached.
	 */
	public static WebResultInfo login(Context context, String username, String password) {
		try {
			String answer = NetUtil.post(WebInterfaces.LOGIN, "username=" + URLEncoder.encode(username, "UTF-8")
					+ "&password=" + URLEncoder.encode(password, "UTF-8"));
			JSONObject json = new JSONObject(answer);
			WebResultInfo result = new WebResultInfo();
			result.setCode(json.optInt("code"));
			result.setMessage(json.optString("message"));
			if (result.getCode() == 1) {
				SaveLoginInfo.saveLoginInfo(context, SaveLoginInfo.LOGIN_ONLINE, username, password,
						json.optString("name"), json.optString("email"), json.optString("phone"));
			}
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Tells the listeners that the saved reader is logged in (on the UI thread).
	 */
	public static void loginFinish(Context context) {
		for (LoginStateListener listener : listeners) {
			listener.loginFinish(SaveLoginInfo.getMode(context));
		}
	}

	public class LoginServiceBinder extends Binder {

		public void addLogoinStateListener(LoginStateListener listener) {
			listeners.add(listener);
		}

		public void removeLoginStateListener(LoginStateListener listener) {
			listeners.remove(listener);
		}

		/**
		 * Logs in again with the saved reader; showUi also shows a failure as a toast.
		 */
		public void checkNeedLogin(final Context context, final boolean showUi) {
			new AsyncTask<Void, Void, WebResultInfo>() {
				@Override
				protected void onPreExecute() {
					for (LoginStateListener listener : listeners) {
						listener.loginStart(SaveLoginInfo.getMode(context));
					}
				}

				@Override
				protected WebResultInfo doInBackground(Void... params) {
					return login(context, SaveLoginInfo.getUsername(context), SaveLoginInfo.getPassword(context));
				}

				@Override
				protected void onPostExecute(WebResultInfo result) {
					int mode = SaveLoginInfo.getMode(context);
					if (result != null && result.getCode() == 1) {
						loginFinish(context);
						return;
					}
					String error = result == null ? getString(R.string.message_no_network) : result.getMessage();
					if (showUi) {
						ToastManager.showTextToast(context, error);
					}
					for (LoginStateListener listener : listeners) {
						listener.loginError(mode, error);
					}
				}
			}.execute();
		}
	}
}
