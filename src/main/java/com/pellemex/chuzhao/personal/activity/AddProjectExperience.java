/*
 * Form for one project entry that, unlike the education screen, sends nothing to a server. On save
 * it packs the inputs into an ExperienceBean and returns it to the caller as JSON under
 * "projectExp" with RESULT_OK, then leaves via AnimationUtil.backActivity. A text watcher keeps a
 * remaining-characters label in step with the description. The two date items are filled straight
 * from date-picker dialogs with no range checks.
 */
package com.pellemex.chuzhao.personal.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.view.MyDialog;
import com.pellemex.chuzhao.personal.domain.ExperienceBean;
import com.pellemex.chuzhao.personal.view.AddExperienceItem;
import com.pellemex.chuzhao.utils.AnimationUtil;

/***
 * 添加项目经验
 */
public class AddProjectExperience extends BaseActivity {
	@ViewInject(R.id.addprojectexp_item_projectname)
	private AddExperienceItem item_projectname;// 项目名称
	@ViewInject(R.id.addprojectexp_edit_projectdesc)
	private EditText edit_projectdesc;// 项目描述
	@ViewInject(R.id.addprojectexp_item_position)
	private AddExperienceItem item_position;// 从事职位
	@ViewInject(R.id.addprojectexp_item_projectlink)
	private AddExperienceItem item_projectlink;// 作品链接
	@ViewInject(R.id.addprojectexp_item_starttime)
	private AddExperienceItem item_starttime;// 开始时间
	@ViewInject(R.id.addprojectexp_item_stoptime)
	private AddExperienceItem item_stoptime;// 结束时间
	@ViewInject(R.id.addprojectexp_text_desclenght)
	private TextView text_desclenght;

	@Override
	protected int getLayoutId() {
		return R.layout.personal_activity_addprojectexp;
	}

	@Override
	protected void initValues() {
	}

	@Override
	protected void initListener() {
		edit_projectdesc.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The remaining count is 300 minus the current length, so 20 typed characters
				// shows 还可以输入280个字.
				text_desclenght.setText("还可以输入"
						+ (300 - edit_projectdesc.getText().length()) + "个字");
			}
		});
	}

	@Override
	protected void initData() {
	}

	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.addprojectexp_item_starttime:
			myDialog.showSimpleDatePickDialog(new MyDialog.DialogImpl() {

				@Override
				public void ensure(Object obj) {
					item_starttime.setEditContent((String) obj);
				}

				@Override
				public void cancel() {
				}
			}, "开始时间");
			break;
		case R.id.addprojectexp_item_stoptime:
			myDialog.showSimpleDatePickDialog(new MyDialog.DialogImpl() {

				@Override
				public void ensure(Object obj) {
					item_stoptime.setEditContent((String) obj);
				}

				@Override
				public void cancel() {
				}
			}, "结束时间");
			break;
		case R.id.addprojectexp_btn_save:
			Intent intent = new Intent();
			ExperienceBean bean = new ExperienceBean();
			bean.setTitle(item_projectname.getEditContent());
			bean.setDesc(edit_projectdesc.getText().toString());
			// Position and link are stored together in one content field, separated by |.
			bean.setContent(item_position.getEditContent() + "|"
					+ item_projectlink.getEditContent());
			// Start date is the only required field. The bean is built above, but nothing is
			// returned until a start date is set.
			if (item_starttime.getEditContent().isEmpty()) {
				Toast.makeText(getApplicationContext(), "请输入开始时间", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Dates are split on '-' to take year and month. For example, a start of 2015-03 with
			// an empty stop gives 2015年03月-至今, and a stop of 2016-07 gives 2015年03月-2016年07月.
			String[] date1 = item_starttime.getEditContent().split("-");
			String interval = date1[0] + "年" + date1[1] + "月-";
			if (item_stoptime.getEditContent().isEmpty()) {
				interval += "至今";
			} else {
				String[] date2 = item_stoptime.getEditContent().split("-");
				interval += date2[0] + "年" + date2[1] + "月";
			}
			bean.setInterval(interval);
			intent.putExtra("projectExp", gson.toJson(bean));
			setResult(RESULT_OK, intent);
			AnimationUtil.backActivity(this);
			break;

		default:
			break;
		}
	}
}
