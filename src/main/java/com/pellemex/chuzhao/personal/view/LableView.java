/*
 * A TextView carrying its own selected flag: setSelect stores it and getSelect reads it back, with
 * no visual change made here.
 */
package com.pellemex.chuzhao.personal.view;

import android.content.Context;
import android.widget.TextView;

public class LableView extends TextView {
   private boolean isSelected;
	public LableView(Context context) {
		super(context);
	}
	public void setSelect(boolean bool){
		isSelected=bool;
	}
	
	public boolean getSelect(){
		return isSelected;
	}
}
