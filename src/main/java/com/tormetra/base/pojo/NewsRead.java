/*
 * Synced row linking one news entry id and one person id with a read time.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Marks a news entry as read by a person.
 */
public class NewsRead extends SyncBase {

	private long news_id;
	private long person_id;
	/**
	 * readtime is a boxed Long and may be null, while both ids are primitive and read as 0 when
	 * unset.
	 */
	private Long readtime;

	public NewsRead() {
	}

	public long getNews_id() {
		return news_id;
	}

	public void setNews_id(long news_id) {
		this.news_id = news_id;
	}

	public long getPerson_id() {
		return person_id;
	}

	public void setPerson_id(long person_id) {
		this.person_id = person_id;
	}

	public Long getReadtime() {
		return readtime;
	}

	public void setReadtime(Long readtime) {
		this.readtime = readtime;
	}
}
