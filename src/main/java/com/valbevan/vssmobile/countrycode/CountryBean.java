package com.valbevan.vssmobile.countrycode;

/**
 * A country of the server's dictionary (JSON keys cn_name, en_name, nc, ac): Chinese and English
 * name, the country id sent to get_conf (nc), the dialling code without '+' (ac), and the index
 * letter the list sorts by ('#' for names not starting with A-Z).
 */
public class CountryBean {

	private String cn_name;
	private String en_name;
	private String nc;
	private String ac;
	private String sortLetters;

	public String getCn_name() {
		return cn_name;
	}

	public void setCn_name(String cn_name) {
		this.cn_name = cn_name;
	}

	public String getEn_name() {
		return en_name;
	}

	public void setEn_name(String en_name) {
		this.en_name = en_name;
	}

	public String getNc() {
		return nc;
	}

	public void setNc(String nc) {
		this.nc = nc;
	}

	public String getAc() {
		return ac;
	}

	public void setAc(String ac) {
		this.ac = ac;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
