/*
 * Mutable row holding the installed app's version name and code and, beside them, a downloaded
 * update's version name, code and file path; setters store values as given, with no checks.
 */
package com.tormetra.android.update.pojo;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * Single row tracking the installed version (last*) and a downloaded update waiting to be
 * installed (new*, filepath).
 */
public class UpdateLifecyleStatus extends IdentityBase {

	private String lastversion;
	/**
	 * The version codes are boxed Longs and stay null until set, so comparing them needs a null
	 * check before unboxing.
	 */
	private Long lastVersionCode;
	private String newVersion;
	private Long newVersionCode;
	/**
	 * A plain String path; nothing here checks that the file exists.
	 */
	private String filepath;

	public String getLastversion() {
		return lastversion;
	}

	public void setLastversion(String lastversion) {
		this.lastversion = lastversion;
	}

	public Long getLastVersionCode() {
		return lastVersionCode;
	}

	public void setLastVersionCode(Long lastVersionCode) {
		this.lastVersionCode = lastVersionCode;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	public Long getNewVersionCode() {
		return newVersionCode;
	}

	public void setNewVersionCode(Long newVersionCode) {
		this.newVersionCode = newVersionCode;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

}
