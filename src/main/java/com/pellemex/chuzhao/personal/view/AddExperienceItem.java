/*
 * Builds a row from layout_view_addexpitem with a title, an input field and an arrow image,
 * configured from XML attributes by the two-argument constructor. The attributes can make the
 * field read-only, which shows the arrow and intercepts touches. They can also switch it to
 * numeric password input limited to six characters, or cap its length. Only the two-argument
 * constructor calls initValues, and every other method uses the views that initValues looks up.
 */
package com.pellemex.chuzhao.personal.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellemex.chuzhao.R;

/**
 * 添加经历跟头信息view
 */
public class AddExperienceItem extends RelativeLayout {

	private TextView text_title;// 每一项的title
	private EditText edit_content;
	private ImageView img_arrow;
	/**
	 * Set only by showArrow; nothing here resets it, so once true it stays true.
	 */
	private boolean isIntercept = false;// 是否拦截事件

	public AddExperienceItem(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		initValues(context);
		text_title.setText(attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/com.pellemex.chuzhao",
				"title"));
		edit_content
				.setHint(attrs.getAttributeValue(
						"http://schemas.android.com/apk/res/com.pellemex.chuzhao",
						"hintContent"));
		
		// Defaults to true when the attribute is absent; false makes the field unfocusable and
		// calls showArrow so taps go to this row instead.
		boolean editable=attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/com.pellemex.chuzhao", "editable", true);
		if(editable==false){
			edit_content.setFocusable(false);
			showArrow();
		}
		//判断该条目的输入内容是否是密码
		boolean isPwd=attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/com.pellemex.chuzhao", "ispwd", false);
		// Leaves the field with numeric password input and a LengthFilter of 6 characters.
		if(isPwd==true){
			edit_content.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			//最终使用数字密码输入
			edit_content.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			// 设置输入的最大长度
			edit_content.setFilters(new InputFilter[] { new LengthFilter(6) });
		}
		// Defaults to 0, meaning no cap. A positive value replaces the whole filter array, so with
		// ispwd set and maxlenght 10 the input limit becomes 10 instead of 6.
		int lenght=attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.pellemex.chuzhao", "maxlenght", 0);
		if(lenght>0){
			//设置输入最大长度
			edit_content.setFilters(new InputFilter[] { new LengthFilter(lenght) });
		}
	}
	public AddExperienceItem(Context context) {
		super(context, null, 0);
	}

	public AddExperienceItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 初始化控件
	 * @param context
	 */
	private void initValues(Context context) {

		// Inflates into this RelativeLayout itself; the findViewById calls below depend on it
		// running first.
		inflate(context, R.layout.layout_view_addexpitem, this);
		text_title = (TextView) findViewById(R.id.addexp_text_title);
		edit_content = (EditText) findViewById(R.id.addexp_edit_content);
		img_arrow = (ImageView) findViewById(R.id.addexp_img_arrow);

	}
	// 显示箭头
	public void showArrow() {
		img_arrow.setVisibility(VISIBLE);
		//当view不可以编辑的时候拦截按下事件
		isIntercept=true;
	}
	/**
	 * Returning true on ACTION_DOWN while isIntercept is set sends the gesture to this layout's
	 * own onTouchEvent instead of the EditText. Every other event, and every event in the editable
	 * case, returns false.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			if(isIntercept==true){
				return true;
			}
		}
		return false;
	}
	/**
	 * 设置编辑的内容
	 * @param content
	 */
	public void setEditContent(String content){
		edit_content.setText(content);
	}
	/**
	 * 获取编辑的内容
	 * @return
	 */
	public String getEditContent(){
		return  edit_content.getText().toString();
	}
    /**
     * 获取edittext,设置光标
     * @return
     */
	public EditText getEdit(){
		// Exposes the inner EditText so callers can place the cursor or change it directly, beyond
		// what setEditContent offers.
		return edit_content;
	}

}
