package com.pellemex.chuzhao.personal.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.R;

public class ChangePhone extends BaseActivity {
	@ViewInject(R.id.btn_time)
	private Button btnTime;
	private int time=60;
	private boolean flag=true;
	private final int GET_VALIDE_SMS=1;
	@Override
	protected int getLayoutId() {
		return R.layout.phone_verif;
	}

	@Override
	protected void initValues() {
		

	}

	@Override
	protected void initListener() {
		btnTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clicked) {
				Log.i("TAG", "获取验证码");
				showValiteTime();
			}
		});

	}

	@Override
	protected void initData() {

	}

	@Override
	public void click(View v) {
		switch (v.getId()) {
		}

	}
	
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==GET_VALIDE_SMS){
				if(msg.arg1==0){
					flag=false;
					time=60;
					btnTime.setText("重新获取验证码");
					btnTime.setEnabled(true);
					//重新获取验证码
					
				}else{
					btnTime.setText(msg.arg1+"秒后重新获取");
				}
			}
		};
	};
	private void showValiteTime(){
		btnTime.setEnabled(false);
		flag=true;
		new Thread(){
			public void run(){
				while(flag){
					Message message=Message.obtain();
					message.what=GET_VALIDE_SMS;
					message.arg1=time;
					mHandler.sendMessage(message);
					try {
						Thread.sleep(1000);
						time--;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
			}
		}.start();;
	}

}
