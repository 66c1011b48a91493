/*
 * Holds four public string fields with no behaviour; each stays null until assigned.
 */
package com.elnevik.info;

public class ServiceAd {

	public String url;
	public String ad_code;
	public String name;
	public String m_image;

}
