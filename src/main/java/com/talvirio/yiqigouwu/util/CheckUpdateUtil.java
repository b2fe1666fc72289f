/*
 * Asks the server for the newest Android build and offers an update when that build is newer than
 * the installed one. checkVersion sends an asynchronous GET to the version endpoint, using
 * HttpUtil's shared request parameters. Its success callback reads the server's versionCode and
 * versionName and compares the code with Pub's local version code. showUpdateDialog then builds
 * the prompt from both versions. Every failure is reported only as a short toast.
 */
package com.talvirio.yiqigouwu.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class CheckUpdateUtil {

	/**
	 * Returns at once. The result arrives later in the handler callbacks, which use the captured
	 * context both for toasts and for the dialog.
	 */
	public static void checkVersion(final Context context){

		RequestParams params = HttpUtil.getPubRequestParams();
		HttpUtil.get(HttpUtil.getAccessUrl(HttpUtil.URL_PHONE_GET_ANDROID_VERSION),params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject jsonObject) {
				try {
					
					//检查Json是否出错，如果出错，给出提示
					Pub.checkJsonResponse(jsonObject);
					
					String appName = jsonObject.getString("appName");
					String url  = jsonObject.getString("apkUrl");

					int serverVersionCode = 1;
					serverVersionCode = jsonObject.getInt("versionCode");
						
					int localVersionCode = Pub.getCurrentVersionCode(context);
					String serverVersionName = jsonObject.getString("versionName");
					// Only a strictly higher server code prompts the user. For example, server 5
					// against local 4 shows the dialog, while 4 against 4 does nothing.
					if (serverVersionCode > localVersionCode) showUpdateDialog(context, serverVersionName, serverVersionCode);
						
				} catch (Exception e) {
					Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
	            
	      } 

		@Override
		public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
			// Transport or parse failures only toast the throwable's message. No retry is made.
			Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
		}	          
			
		});  
	  }
	/**
	 * 软件更新提示
	 */
	private static void showUpdateDialog(final Context context,String serverVersionName,int serverVersionCode) {
		// The message combines local and server values, for example "当前版本:1.0 Code:4, 发现新版本:1.1
		// Code:5, 是否更新?".
		int verCode = Pub.getCurrentVersionCode(context);
		String verName = Pub.getCurrentVersionName(context);
		
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(verName);
		sb.append(" Code:");
		sb.append(verCode);
		sb.append(", 发现新版本:");
		sb.append(serverVersionName);
		sb.append(" Code:");
		sb.append(serverVersionCode);
		sb.append(", 是否更新?");
		Dialog dialog = new AlertDialog.Builder(context).setTitle("软件更新")
				.setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("更新",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								
								ProgressDialog pBar = new ProgressDialog(context);
								pBar.setTitle("正在下载");
								pBar.setMessage("请稍候...");
								pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							}
					// 设置确定按钮
				})
				.setNegativeButton("暂不更新",
						new DialogInterface.OnClickListener() {
							// Empty listener, so this button only closes the dialog.
							public void onClick(DialogInterface dialog,int whichButton) {
							}
						})
				.create();
		// 显示对话框
		dialog.show();
	}
	public static void showProgressBar(Context mContext) {
	}
}
