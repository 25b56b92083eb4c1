/*
 * Makes ResourceBundle decode translation property files as UTF-8 by building each properties
 * bundle from a UTF-8 reader, while other formats keep the default loading.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Reads the translation .properties files as UTF-8 (Java 8 reads them as ISO-8859-1)
 */
public class UTF8Control extends ResourceBundle.Control {

	@Override
	public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload)
			throws IllegalAccessException, InstantiationException, IOException {
		if (!"java.properties".equals(format)) {
			return super.newBundle(baseName, locale, format, loader, reload);
		}

		// The path follows the bundle naming rules, so base name messages with locale de becomes
		// messages_de.properties.
		InputStream stream = loader.getResourceAsStream(toResourceName(toBundleName(baseName, locale), "properties"));
		if (null == stream) {
			// Returning null tells ResourceBundle this candidate is absent, so it falls back to
			// the next, more general locale.
			return null;
		}

		try {
			return new PropertyResourceBundle(new InputStreamReader(stream, StandardCharsets.UTF_8));
		} finally {
			stream.close();
		}
	}
}
