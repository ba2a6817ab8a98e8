package com.tormetra.android.processing.pojo;

/**
 * Heading and detail text shown above a processing step list.
 */
public class HeaderDetails {

	private String heading;
	private String details;

	public String getHeading() {
		return heading;
	}

	public void setHeading(String heading) {
		this.heading = heading;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

}
