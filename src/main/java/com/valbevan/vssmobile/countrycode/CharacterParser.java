package com.valbevan.vssmobile.countrycode;

import java.util.Locale;

/**
 * Sort key of a country name. There is no pinyin table: letters are upper-cased and Chinese
 * characters are kept as they are, so a Chinese name sorts under '#'.
 */
public class CharacterParser {

	private static CharacterParser instance;

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/** "France " gives "FRANCE"; null gives "". */
	public String getSelling(String chs) {
		return chs == null ? "" : chs.trim().toUpperCase(Locale.ENGLISH);
	}
}
