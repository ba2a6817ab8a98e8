/*
 * Holds a news message with its subject, text, creator, optional valid-from time and type. It also
 * holds the list of read records that isReadByUser scans to tell whether a given person has read
 * the message.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

import java.io.Serializable;
import java.util.List;

public class News extends SyncBase implements Serializable {

	private String subject;
	private String message;
	private String creator;
	private Long validfrom;
	private List<NewsRead> newsReadList;
	private long newstype_id;
	private Newstype newstype;

	/**
	 * The id goes through the base class setter. The type and the read list stay unset until their
	 * setters are called.
	 */
	public News(long id, String subject, String message, String creator, Long validfrom){
		setId(id);
		this.subject = subject;
		this.message = message;
		this.creator = creator;
		this.validfrom = validfrom;
	}

	public News(){

	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public Long getValidfrom() {
		return validfrom;
	}

	public void setValidfrom(Long validfrom) {
		this.validfrom = validfrom;
	}

	public List<NewsRead> getNewsReadList() {
		return newsReadList;
	}

	public void setNewsReadList(List<NewsRead> newsReadList) {
		this.newsReadList = newsReadList;
	}

	public long getNewstype_id() {
		return newstype_id;
	}

	public void setNewstype_id(long newstype_id) {
		this.newstype_id = newstype_id;
	}

	public Newstype getNewstype() {
		return newstype;
	}

	public void setNewstype(Newstype newstype) {
		this.newstype = newstype;
	}

	/**
	 * A null or empty read list gives false. Otherwise the method returns true at the first entry
	 * whose person id equals userId. For example, entries for persons 3 and 7 give true for 7 and
	 * false for 5.
	 */
	public boolean isReadByUser(long userId){
		if(newsReadList == null || newsReadList.isEmpty()){
			return false;
		}
		for(NewsRead oneNewsRead : newsReadList){
			if(oneNewsRead.getPerson_id() == userId){
				return true;
			}
		}
		return false;
	}
}
