package com.lorritro.Utils;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class PasswordMaskTransformation extends PasswordTransformationMethod {

	/**
	 * Masks the displayed characters without copying the source; the length call still reflects
	 * the real text, and subSequence masks as charAt does.
	 */
	private class MaskedCharSequence implements CharSequence {

		private CharSequence source;

		public MaskedCharSequence(CharSequence source) {
			this.source = source;
		}

		// the first eight characters are shown as 'X'
		public char charAt(int index) {
			if (index < 8){return 'X';}
			return source.charAt(index);
		}

		public int length() {
			return source.length();
		}

		public CharSequence subSequence(int start, int end) {
			// subSequence returns the characters as charAt shows them, so any code that reads text
			// through it sees the mask too.
			StringBuilder masked = new StringBuilder(end - start);
			for (int i = start; i < end; i++) {
				masked.append(charAt(i));
			}
			return masked.toString();
		}
	}

	@Override
	public CharSequence getTransformation(CharSequence source, View view) {
		return new MaskedCharSequence(source);
	}

}
