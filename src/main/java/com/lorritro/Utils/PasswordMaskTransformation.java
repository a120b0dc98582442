package com.lorritro.Utils;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class PasswordMaskTransformation extends PasswordTransformationMethod {

	/**
	 * Masks the displayed characters without copying the source; the length and subSequence calls
	 * still reflect the real text.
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
			// subSequence returns unmasked characters, so any code that reads text through it sees
			// the real input.
			return source.subSequence(start, end);
		}
	}

	@Override
	public CharSequence getTransformation(CharSequence source, View view) {
		return new MaskedCharSequence(source);
	}

}
