package com.valbevan.vssmobile.countrycode;

import java.util.Comparator;

/**
 * Orders countries by their index letter, A to Z, with '#' last.
 */
public class PinyinComparator implements Comparator<CountryBean> {

	public int compare(CountryBean o1, CountryBean o2) {
		String s1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
		String s2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
		if (s1.equals(s2)) {
			return 0;
		}
		if (s1.equals("#")) {
			return 1;
		}
		if (s2.equals("#")) {
			return -1;
		}
		return s1.compareTo(s2);
	}
}
