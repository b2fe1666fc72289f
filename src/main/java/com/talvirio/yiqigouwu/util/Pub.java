/*
 * Holds app-wide static state and helpers: the current user, version fields and a promotion id,
 * plus small utilities for version lookup, screen metrics and blank-string checks. User data flows
 * through the server: updateUserInfo and the invite-code dialog post the shared request params,
 * and the shared userInfoHandler copies the returned coins and first-install flag into
 * currentUser, saves it as JSON in the app's external files dir, and posts a LoginEvent.
 * restoreCurrentUser reads such a file back, and checkJsonResponse turns an "error" field into an
 * exception for the handlers.
 */
package com.talvirio.yiqigouwu.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talvirio.yiqigouwu.dto.DtoUser;
import com.talvirio.yiqigouwu.events.LoginEvent;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import org.json.JSONObject;

public class Pub {

	//当前用户，未登录时为空用户
	public static DtoUser currentUser = new DtoUser();
	public static String currentVersionCode;
	public static String currentVersionName;
	//淘客推广位
	public static String taokePid = "mm_0_0_0";

	/**
	 * Reads versionCode from this app's own package info. When the lookup fails it falls back to
	 * 0, and the name lookup below falls back to an empty string.
	 */
	public static int getCurrentVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getCurrentVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isEmptyString(String str) {
		// Whitespace counts as empty: "  " trims to length 0 and returns true.
		return str == null || str.trim().length() == 0;
	}

	public static int getScreenWidthDp(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Converts the pixel width to dp by dividing by density and truncating, so 1080 px at
		// density 3.0 gives 360.
		return (int) (dm.widthPixels / dm.density);
	}

	public static float getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	//服务器返回error时抛出异常，异常信息为error内容
	public static void checkJsonResponse(JSONObject jsonObject) throws Exception {
		// A response with an "error" key counts as failed even when the HTTP call succeeded, and
		// its text becomes the exception message that callers show or log.
		if (jsonObject.has("error")) {
			throw new Exception(jsonObject.getString("error"));
		}
	}

	//向服务器注册/更新用户，取回金豆和首次安装标记
	public static void updateUserInfo(Context context) {
		// Sends only the shared request params. The reply goes to userInfoHandler, which updates
		// and saves currentUser.
		HttpUtil.post(HttpUtil.getAccessUrl(HttpUtil.URL_USER_REGISTER), HttpUtil.getPubRequestParams(), userInfoHandler(context));
	}

	//从保存的文件恢复当前用户
	public static void restoreCurrentUser(String path) {
		File file = new File(path);
		// When no file has been saved, currentUser stays as it was, which by default is the empty
		// user.
		if (!file.exists()) {
			return;
		}
		try {
			Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
			try {
				DtoUser user = new Gson().fromJson(reader, DtoUser.class);
				// Gson returns null for an empty file, so currentUser is replaced only when
				// something was parsed.
				if (user != null) {
					currentUser = user;
				}
			} finally {
				// Closed in finally so the file handle is released even when parsing throws.
				reader.close();
			}
		} catch (Exception e) {
			// Read and parse failures are logged and otherwise ignored, keeping the previous
			// currentUser.
			Log.d("usersession", "恢复用户信息失败:" + e.getMessage());
		}
	}

	private static void saveCurrentUser(Context context) throws Exception {
		// Each save overwrites yiqigouwuusersession in the app's external files dir in full, and
		// restoreCurrentUser must be given this same path to read it back.
		Writer writer = new OutputStreamWriter(new FileOutputStream(context.getExternalFilesDir(null) + "/yiqigouwuusersession"), "UTF-8");
		try {
			writer.write(new Gson().toJson(currentUser));
		} finally {
			writer.close();
		}
	}

	//添加商品监控
	public static void addAtbGoodsToMonitor(String openId, String commissionRate, final Context context) {
		RequestParams params = HttpUtil.getPubRequestParams();
		params.add("openid", openId);
		params.add("commissionrate", commissionRate);
		// The result is only logged, so neither a server-side error nor an HTTP failure reaches
		// the user.
		HttpUtil.post(HttpUtil.getAccessUrl(HttpUtil.URL_ADD_ATBGOODS_TO_MONITOR), params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				try {
					checkJsonResponse(jsonObject);
				} catch (Exception e) {
					Log.d("goodsmonitor", "添加商品监控失败:" + e.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.d("goodsmonitor", "添加商品监控出现服务器错误:" + responseString);
			}
		});
	}

	//输入邀请码
	public static void showInputInviteCodeDialog(final Context context) {
		// The EditText is the dialog's only content, and it is read when the positive button is
		// pressed.
		final EditText inviteCodeEdit = new EditText(context);
		inviteCodeEdit.setHint("请输入邀请码");
		new AlertDialog.Builder(context).setTitle("输入邀请码").setView(inviteCodeEdit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						RequestParams params = HttpUtil.getPubRequestParams();
						// The code is sent exactly as typed, without trimming and without an empty
						// check.
						params.add("invitecode", inviteCodeEdit.getText().toString());
						HttpUtil.post(HttpUtil.getAccessUrl(HttpUtil.URL_PHONE_INPUT_INVITE_CODE), params, userInfoHandler(context));
					}
				})
				.setNegativeButton("没有邀请码", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Choosing no code still posts to the server, and the reply goes through
						// the same handler, so the user record is refreshed either way.
						HttpUtil.post(HttpUtil.getAccessUrl(HttpUtil.URL_PHONE_NO_INVITE_CODE), HttpUtil.getPubRequestParams(), userInfoHandler(context));
					}
				})
				.create().show();
	}

	//更新金豆和首次安装标记，保存用户并通知界面
	private static JsonHttpResponseHandler userInfoHandler(final Context context) {
		return new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				try {
					checkJsonResponse(jsonObject);
					// Both fields must be present. A missing "coins" or "isfirstinstall" makes
					// getInt throw, and the catch then shows that message instead of saving.
					currentUser.setCoins(jsonObject.getInt("coins"));
					// Only the exact value 1 sets the flag; 0 or any other number clears it.
					currentUser.setIsFirstInstall(jsonObject.getInt("isfirstinstall") == 1);
					// Saved before the event is posted, so subscribers reacting to LoginEvent see
					// data that is already on disk.
					saveCurrentUser(context);
					EventBus.getDefault().post(new LoginEvent(currentUser));
				} catch (Exception e) {
					// Shows server error text from checkJsonResponse as well as JSON parsing and
					// file-writing errors.
					Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(context, "更新用户信息出现服务器错误，请稍后再试!", Toast.LENGTH_SHORT).show();
			}
		};
	}
}
