/*
 * Attaches a watcher that, after every edit, rewrites the field's text into blocks of four
 * characters separated by single spaces.
 */
package com.pellemex.chuzhao.personal.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Shows a bank card number in groups of four digits, e.g. "6225 8801 2345 6".
 */
public class MyWatch {

	public void bankCardNumAddSpace(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Strips every space first so that regrouping starts from the bare characters. Any
				// other character is kept, not only digits.
				String digits = s.toString().replace(" ", "");
				StringBuilder grouped = new StringBuilder();
				for (int i = 0; i < digits.length(); i++) {
					if (i > 0 && i % 4 == 0) {
						grouped.append(' ');
					}
					grouped.append(digits.charAt(i));
				}
				// s.replace fires afterTextChanged again, so replacing only when the text differs
				// ends the loop: the second call finds the text already grouped.
				if (!grouped.toString().equals(s.toString())) {
					s.replace(0, s.length(), grouped);
				}
			}
		});
	}
}
