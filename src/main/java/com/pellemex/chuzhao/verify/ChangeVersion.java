/*
 * Full-screen chooser between the personal edition (type 1) and the company edition (type 2).
 * onCreate reads the saved "versionType" and sizes the two panels and their images from the screen
 * metrics. A tap on an image calls doChangeVersion, which saves the choice, slides both panels
 * away, and has mHandler finish the activity once the 500 ms animation is over.
 */
package com.pellemex.chuzhao.verify;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.utils.SharedPreferencesUtils;

/**
 * 切换版本
 *（包含个人招工版和企业招工版）
 *
 */
public class ChangeVersion extends Activity {
	/**个人招工版图片，企业招工版图片，整个布局*/
	@ViewInject(R.id.changeversion_view_personal)
	private RelativeLayout rl_personal;
	@ViewInject(R.id.changeversion_img_personal)
	private ImageView img_personal;
	@ViewInject(R.id.changeversion_view_company)
	private RelativeLayout rl_company;
	@ViewInject(R.id.changeversion_img_company)
	private ImageView img_company;
	@ViewInject(R.id.changeversion_view_bg)
	private View view_bg;
	/**个人招工版图片，企业招工版图片，整个布局的参数设置对象*/
	private LayoutParams rl_personal_lp;
	private LayoutParams img_personal_lp;
	private LayoutParams rl_comnpany_lp;
	private LayoutParams img_company_lp;
	private SharedPreferencesUtils preferencesUtils;
	/**
	 * Choice stored when the screen opened, defaulting to 1; doChangeVersion compares against this
	 * value and never updates it.
	 */
	private int versionType=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.verify_activity_changeversion);
		ViewUtils.inject(this);
		preferencesUtils=SharedPreferencesUtils.getinstance(this);
		versionType=preferencesUtils.getIntValue("versionType", 1);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		rl_comnpany_lp=(LayoutParams) rl_company.getLayoutParams();
		rl_personal_lp=(LayoutParams) rl_personal.getLayoutParams();
		// The multiplication comes before the division, so integer math keeps precision. On a
		// 1920-pixel-high screen the company panel gets 1920*1445/1920 = 1445 and the personal
		// panel gets (1920-1445)*1272/475 = 1272, so together the panels are taller than the
		// screen.
		int rl_company_height=dm.heightPixels*1445/1920;
		int rl_personal_height=(dm.heightPixels-rl_company_height)*1272/475;
		rl_comnpany_lp.height=rl_company_height;
		rl_personal_lp.height=rl_personal_height;
		rl_company.setLayoutParams(rl_comnpany_lp);
		rl_personal.setLayoutParams(rl_personal_lp);
		
		img_company_lp=(LayoutParams) img_company.getLayoutParams();
		// Margins and sizes are fractions of the screen; on a 1080-pixel-wide screen the left
		// margin is (int)102.6 = 102 and the width is (int)430.9 = 430.
		img_company_lp.leftMargin=(int) (dm.widthPixels*0.095);
		img_company_lp.bottomMargin=(int) (dm.heightPixels*0.27);
		img_company_lp.width=(int) (dm.widthPixels*0.399);
		img_company_lp.height=(int) (dm.heightPixels*0.254);
		img_company.setLayoutParams(img_company_lp);
		
		img_personal_lp=(LayoutParams) img_personal.getLayoutParams();
		img_personal_lp.topMargin=(int) (dm.heightPixels*0.27);
		img_personal_lp.rightMargin=(int) (dm.widthPixels*0.095);
		img_personal_lp.width=(int) (dm.widthPixels*0.399);
		img_personal_lp.height=(int) (dm.heightPixels*0.2625);
		img_personal.setLayoutParams(img_personal_lp);
		
		img_company.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doChangeVersion(2);
			}
		});
		img_personal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doChangeVersion(1);
			}
		});
	}

	/**
	 * Writes the new choice before the animation starts, so it is saved even if the screen is
	 * closed before the delayed message arrives.
	 */
	private void doChangeVersion(int change_versionType) {
		view_bg.setVisibility(View.GONE);
		preferencesUtils.setIntValue("versionType", change_versionType);
		//定义动画效果
		TranslateAnimation ani_p = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		ani_p.setDuration(500);
		ani_p.setFillAfter(true);
		rl_personal.startAnimation(ani_p);
		
		// Moves the company panel up by its own height, the opposite direction from the personal
		// panel.
		TranslateAnimation ani_c = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		ani_c.setDuration(500);
		ani_c.setFillAfter(true);
		rl_company.startAnimation(ani_c);
		
		// The 500 ms delay matches the animation length. Message 0 is sent only when the choice
		// differs from the type read at startup and carries the new type in arg1; otherwise
		// message 1 just closes the screen.
		if(versionType!=change_versionType){
			Message msg=Message.obtain();
			msg.what=0;
			msg.arg1=change_versionType;
			mHandler.sendMessageDelayed(msg, 500);
		}else {
			mHandler.sendEmptyMessageDelayed(1, 500);
		}
	}
	
	/**
	 * Created during field initialisation on the activity's thread, so handleMessage runs there
	 * and may call finish directly.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				preferencesUtils.setIntValue("versionType", msg.arg1);
				finish();
				LogUtils.e("--->切换至"+msg.arg1);
				break;
			case 1:
				finish();
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
