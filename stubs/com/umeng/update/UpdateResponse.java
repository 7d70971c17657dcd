package com.umeng.update;

/**
 * Stand-in for the Umeng update service: the newer version that a check found.
 */
public class UpdateResponse {

	public String version;

	public UpdateResponse(String version) {
		this.version = version;
	}
}
