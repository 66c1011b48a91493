/*
 * Holds one integer field named json, with a getter and a setter.
 */
package com.zalronor.dto;

public class Json  {
	
	private int json;

	public int getJson() {
		return json;
	}

	public void setJson(int json) {
		this.json = json;
	}
	
	
}
