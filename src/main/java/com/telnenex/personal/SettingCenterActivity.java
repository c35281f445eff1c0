/*
 * Shows the settings screen and wires each row to its action: opening the about, feedback and
 * change-password screens, clearing the cache, and logging out. Building the screen runs
 * setContentView, findViews (view lookup, listeners, version text and the first cache-size
 * calculation) and initDialog in that order. The clean-cache row shows a confirmation dialog
 * fragment whose confirm button calls back into deleteCahce on the hosting activity. Measuring and
 * clearing the cache both run on background threads and report to Handlers created on the UI
 * thread, which update the size label or show a toast.
 */
package com.telnenex.personal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenex.R;
import com.telnenex.common.BaseActionBarActivity;
import com.telnenex.data.DataCenter;
import com.telnenex.data.db.RpcCacheDBDao;
import com.telnenex.data.db.VideoDownloadDBDao;
import com.telnenex.personal.setting.AboutCeibsActivity;
import com.telnenex.personal.setting.FeedbackActivity;
import com.telnenex.personal.setting.ModifyPasswordActivity;
import com.telnenex.util.SomeUtil;
import com.galrania.core.util.DeviceUtil;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;

public class SettingCenterActivity extends BaseActionBarActivity {
	private ImageButton button_back;
	private TextView title;
	private RelativeLayout layout_about_ceibs;
	private TextView text_version;
	private RelativeLayout layout_feedback;
	private RelativeLayout layout_clean_cache;
	private TextView text_cache_space;
	private RelativeLayout layout_modify_password;
	private ImageView logout;
	/**
	 * Created once in initDialog and shown again on each tap of the clean-cache row under the
	 * "clean_cache" tag.
	 */
	private DialogFragment dialogFragment;
	private View login_out_progress_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// The layout must be set before findViews, because every findViewById there would
		// otherwise return null.
		setContentView(R.layout.personal_center_setting_center);
		findViews();
		initDialog();
	}

	private void initDialog() {
		dialogFragment=new CleanCacheDialogFragment();
	}

	/**
	 * 清空缓存的确认框：须是公开的静态类，框显示时界面重建（如旋转屏幕）才能恢复它
	 */
	public static class CleanCacheDialogFragment extends DialogFragment {
			@Override
			public Dialog onCreateDialog(Bundle savedInstanceState) {
				// The confirm button casts getActivity() to SettingCenterActivity, so this dialog
				// only works while hosted by this activity.
				AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
				View v=getActivity().getLayoutInflater().inflate(R.layout.common_alert_dialog, null);
				((TextView)v.findViewById(R.id.dialog_title)).setText("提示");
				((TextView)v.findViewById(R.id.dialog_content)).setText("确定清空缓存？");
				v.findViewById(R.id.left_button).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
				// Starts the background clear before dismissing; the result toast comes later from
				// the activity's Handler, not from this dialog.
				v.findViewById(R.id.right_button).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						((SettingCenterActivity) getActivity()).deleteCahce();
						dismiss();
					}
				});
				
				builder.setView(v);
				return builder.create();
			}
	}
	
	private void findViews() {
		button_back = (ImageButton) findViewById(R.id.actionbar_left_button);
		title = (TextView) findViewById(R.id.actionbar_title);
		layout_about_ceibs = (RelativeLayout)findViewById(R.id.personal_about_ceibs);
		text_version=(TextView)findViewById(R.id.personal_version_text);
		layout_feedback=(RelativeLayout)findViewById(R.id.personal_feedback);
		layout_clean_cache=(RelativeLayout)findViewById(R.id.personal_clean_cache);
		text_cache_space=(TextView)findViewById(R.id.personal_clean_cache_text);
		layout_modify_password=(RelativeLayout)findViewById(R.id.personal_modify_password);
		logout=(ImageView)findViewById(R.id.logout);
		login_out_progress_bar=findViewById(R.id.login_out_progress_bar);
				
		button_back.setVisibility(View.VISIBLE);
		title.setText("设置中心");
		layout_about_ceibs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingCenterActivity.this,
						AboutCeibsActivity.class);
				startActivity(intent);
			}
		});
		
		// Falls back to "v1.0" if the package lookup throws; otherwise a versionName of, say,
		// "2.3" is shown as "v2.3".
		String curVersion="v1.0";
		try {
			PackageManager pm = this.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			curVersion = "v" + pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		text_version.setText(curVersion);
		
		layout_feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingCenterActivity.this,
						FeedbackActivity.class);
				startActivity(intent);
			}
		});
		
		layout_clean_cache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogFragment.show(getFragmentManager(), "clean_cache");
			}
		});
		// Runs during onCreate, so the Handler inside refreshCacheSpace is created on the main
		// thread and its label update runs there.
		refreshCacheSpace();
		
		layout_modify_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Password changes need the network; offline, only a toast is shown and the
				// activity is not started.
				if(!SomeUtil.isConnected()){
					Toast.makeText(SettingCenterActivity.this, "离线模式下，无法进行密码修改", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(SettingCenterActivity.this,
							ModifyPasswordActivity.class);
					startActivity(intent);
				}
			}
		});
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disables the button and shows the progress bar so it cannot be tapped again
				// while the logout call is pending.
				logout.setImageResource(R.drawable.ic_exit_bt_ing);
				logout.setEnabled(false);
				logout.setClickable(false);
				login_out_progress_bar.setVisibility(View.VISIBLE);
				// Whatever message arrives, the callback unregisters push, shows the failure toast
				// and restores the button and progress bar to their idle state.
				SomeUtil.logout(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						// 注销Push
						XGPushManager.unregisterPush(SettingCenterActivity.this);
						Toast.makeText(SettingCenterActivity.this, "注销账户失败，请重试", Toast.LENGTH_SHORT).show();
						logout.setImageResource(R.drawable.personal_center_3);
						logout.setEnabled(true);
						logout.setClickable(true);
						login_out_progress_bar.setVisibility(View.GONE);
						return false;
					}
					
				});
			}
		});
	}

	/**
	 * Sums the internal cache directory and, when an SD card is present, the external cache
	 * directory on a worker thread, then posts the formatted size as msg.obj to a Handler that
	 * writes it to text_cache_space.
	 */
	private void refreshCacheSpace(){
		final Handler cacheSpaceHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				text_cache_space.setText((String)msg.obj);
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Starts at 0, so if reading a directory throws, the label shows the size summed
				// up to that point, or zero.
				long cacheSize=0;
				try {
					File cache=DataCenter.context.getApplicationContext().getCacheDir();
					cacheSize =SomeUtil.getDirSize(cache);
					if(DeviceUtil.hasSdCard()){
						File externalCache=DataCenter.context.getApplicationContext().getExternalCacheDir();
						// getExternalCacheDir can return null even when a card is reported, so
						// both null and existence are checked before measuring.
						if (externalCache!=null && externalCache.exists()) {
							cacheSize+=SomeUtil.getDirSize(externalCache);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg=new Message();
				msg.obj=SomeUtil.formatFileSize(cacheSize);
				cacheSpaceHandler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Deletes the internal and, if present, external cache directories, then clears both DAO
	 * tables; the Handler toasts success and re-measures on what == 1, and toasts failure
	 * otherwise.
	 */
	private void deleteCahce() {
		final Handler clearHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==1){
					Toast.makeText(getApplicationContext(), "已清空缓存", Toast.LENGTH_SHORT).show();
					refreshCacheSpace();
				}else{
					Toast.makeText(getApplicationContext(), "清空缓存失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File cache=DataCenter.context.getApplicationContext().getCacheDir();
					// If the internal cache directory is null or missing, the thread returns
					// without sending any message, so no toast appears and the size label is not
					// refreshed.
					if(cache!=null && cache.exists()){
						SomeUtil.deleteFile(cache);
					}else {
						return;
					}
					if(DeviceUtil.hasSdCard()){
						File externalCache=DataCenter.context.getApplicationContext().getExternalCacheDir();
						if (externalCache!=null && externalCache.exists()) {
							SomeUtil.deleteFile(externalCache);
						}
					}
					// The database tables are cleared only after the file deletes have succeeded;
					// an exception anywhere skips straight to the failure message.
					RpcCacheDBDao.getInstance().doClear();
					VideoDownloadDBDao.getInstance().doClear();
					clearHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					clearHandler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
}
