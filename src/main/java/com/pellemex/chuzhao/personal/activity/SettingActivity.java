/*
 * Settings screen that sends each tapped item to another screen, with several routes depending on
 * whether the application holds a login token. The exit button's label is refreshed from that
 * token in onResume, and tapping it either reports logout to the caller or opens the login screen.
 * initData reads the stored "versionType" preference to label the version item. Choosing that item
 * opens ChangeVersion and closes this screen.
 */
package com.pellemex.chuzhao.personal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.personal.view.PersonalItemView;
import com.pellemex.chuzhao.utils.AnimationUtil;
import com.pellemex.chuzhao.verify.ChangeVersion;
import com.pellemex.chuzhao.verify.LoginActivity;

/*
 * 设置页面
 */
public class SettingActivity extends BaseActivity {

	
	@ViewInject(R.id.setting_item_pwdmanager)
	private PersonalItemView item_pwdmanager;
	@ViewInject(R.id.setting_phonenumber_verif)
	private PersonalItemView item_changeverif;
	@ViewInject(R.id.setting_aboutus)
	private PersonalItemView item_aboutus;
	@ViewInject (R.id.setting_feedback)
	private PersonalItemView item_feekback;//意见反馈按钮
	
	@ViewInject(R.id.setting_btn_exit)
	private Button btn_exit;
	@ViewInject(R.id.setting_item_changeversion)
	private PersonalItemView item_changeversion;
	/**
	 * Holds the last value read from the "versionType" preference; stays 0 until initData runs.
	 */
	private int currVersionType = 0;
	@Override
	protected int getLayoutId() {
		return R.layout.personal_activity_setting;
	}

	@Override
	protected void initValues() {
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Checked in onResume so the label updates after the user returns from LoginActivity
		// opened from this screen.
		if (GlobalApplication.getInstance().getToken()==null) {
			btn_exit.setText("登录");
		} else {
			btn_exit.setText("退出登录");
		}
	}
	@Override
	protected void initListener() {
		

	}

	@Override
	protected void initData() {
		// Defaults to 1 when nothing is stored, so a fresh install shows the first label.
		currVersionType = preferenceutils.getIntValue("versionType", 1);
		if(currVersionType==1) {
			item_changeversion.setContent("接招");
		} else {
			item_changeversion.setContent("出招");
		}
	}

	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.setting_item_pwdmanager:
			// Password manager, phone change and feedback go through doSwitch and need a token;
			// About Us opens directly with AnimationUtil's transition.
			doSwitch(PwdManager.class);
			break;
		case R.id.setting_phonenumber_verif:
			doSwitch(ChangePhone.class);
			break;
		case R.id.setting_feedback: //跳转意见反馈
			doSwitch(FeedBack.class);
            break;
		case R.id.setting_aboutus://跳转关于我们
			AnimationUtil.startActivity(this,new Intent(this, AboutUs.class));
			break;
			
		case R.id.setting_item_changeversion:
			startActivity(new Intent(getApplicationContext(), ChangeVersion.class));
			// Finishing removes this screen from the back stack, so pressing back in ChangeVersion
			// does not return here.
			finish();
			break;
			
			
			
			
		case R.id.setting_item_clear:
			  // Blanks only the saved WeChat and QQ identifiers; the application token that
			  // decides logged-in state is left untouched.
			  preferenceutils.setStringValue("wechat_openid", "");
			  preferenceutils.setStringValue("wechat_access_token", "");
			  preferenceutils.setStringValue("qq_openid", "");
			  preferenceutils.setStringValue("qq_access_token", "");
			break;
		case R.id.setting_btn_exit:
			// This screen does not clear the token itself; it only hands exit=true with RESULT_OK
			// to the activity that started it for a result.
			if (GlobalApplication.getInstance().getToken()!=null) {
				Intent intent=new Intent();
				intent.putExtra("exit", true);
				setResult(RESULT_OK, intent);
				finish();
			} else {//没有登录，跳转至登录页面
				startActivity(new Intent(SettingActivity.this, LoginActivity.class));
				overridePendingTransition(R.anim.open_next, R.anim.close_main);
			}
			
			
			
			break;

		default:
			break;
		}
	}
	
	
	
	/**
	 * Opens the requested screen when a token exists, otherwise LoginActivity in its place; both
	 * paths use the same slide animation.
	 */
	private void doSwitch(Class c){
	
		if (GlobalApplication.getInstance().getToken()!=null) {
			startActivity(new Intent(SettingActivity.this, c));
		} else {
			startActivity(new Intent(SettingActivity.this, LoginActivity.class));
		}
		overridePendingTransition(R.anim.open_next, R.anim.close_main);
	}
	
	

}
