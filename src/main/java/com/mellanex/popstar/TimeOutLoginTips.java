/*
 * Shows, one at a time, a non-cancelable dialog offering to log in again or exit the game, with
 * GameCenterManger doing the actual work. showTips can be called from any thread and posts the
 * dialog creation to the activity's UI thread. The single shared instance holds the open dialog in
 * mAlert.
 */
package com.mellanex.popstar;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mellanex.popstar.utils.Utils;

public class TimeOutLoginTips {
	private static TimeOutLoginTips instance;
	private TextView textView = null;
	private Dialog mAlert = null;
	
	public static TimeOutLoginTips getInstance() {
		if(instance == null) instance = new TimeOutLoginTips();
		return instance;
	}
	
	public void showTips(final Activity context) {
		context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				showExitTip(context);
				
			}
		});
	}
	
	
	private void showExitTip(final Activity context){
		// A non-null mAlert means a dialog is already up, so repeated calls do not stack dialogs.
		if(mAlert != null ) return;
        mAlert = new Dialog(context, Utils.getResByID(context,"dialogStyleWindow","style"));
		View view = context.getLayoutInflater().inflate(Utils.getResByID(context,"exit_login_alert","layout"), null);
		Button btn_login = (Button) view.findViewById(Utils.getResByID(context,"user_alert_login","id"));
		btn_login.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// With no network the dialog stays open and only a toast is shown, so the user can
				// retry.
				if(!GameCenterManger.getInstance().isNetConnected(context)){
					Toast.makeText(context, "请检查网络设置!", Toast.LENGTH_LONG).show();
					return;
				}
				GameCenterManger.getInstance().getLoginListener().getVerifiedInfo();
				mAlert.dismiss();
				// Clearing mAlert lets a later showTips open a new dialog.
				mAlert = null;
			}
		});
		
		Button btn_exit = (Button) view.findViewById(Utils.getResByID(context,"user_alert_exit","id"));
		btn_exit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GameCenterManger.getInstance().exitGameDirect();
				mAlert.dismiss();
			}
		});
		mAlert.setContentView(view );
		mAlert.setCanceledOnTouchOutside(false);
		// Neither back nor outside taps close the dialog; only the two buttons do.
		mAlert.setCancelable(false);
		mAlert.show();
		
		
	}
}
