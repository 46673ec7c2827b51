package com.cyvidor.app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Gives a context whose resources use the chosen language.
 */
public class ContextWrapper extends android.content.ContextWrapper {

	public ContextWrapper(Context base) {
		super(base);
	}

	/**
	 * A locale with no language (nothing chosen yet) keeps the phone's language.
	 */
	public static ContextWrapper wrap(Context context, Locale locale) {
		if (!TextUtils.isEmpty(locale.getLanguage())) {
			// Changes the process-wide default locale as well, so formatting everywhere follows
			// it, not only this context.
			Locale.setDefault(locale);
			// Works on a copy, so the base context's configuration is left unchanged.
			Configuration configuration = new Configuration(context.getResources().getConfiguration());
			configuration.setLocale(locale);
			context = context.createConfigurationContext(configuration);
		}
		return new ContextWrapper(context);
	}
}
