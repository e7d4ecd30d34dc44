/*
 * Tests whether a given Spanned sequence occurs anywhere in a fixed SpannableString. It uses
 * TextUtils.indexOf, so a match at index 0 counts.
 */
package au.com.evnelia.epanchanga.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.function.Predicate;

public final class ContainsSpanPredicate implements Predicate<Spanned> {
	public final SpannableString text;

	public ContainsSpanPredicate(final SpannableString text) {
		this.text = text;
	}

	@Override
	public final boolean test(Spanned spans) {
		return TextUtils.indexOf(text, spans) > -1;
	}
}
