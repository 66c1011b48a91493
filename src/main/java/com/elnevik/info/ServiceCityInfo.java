package com.elnevik.info;

public class ServiceCityInfo {

	private String region_id;
	private String region_name;

	public String getRegion_id() {
		return region_id;
	}

	public String getRegion_name() {
		return region_name;
	}

}
