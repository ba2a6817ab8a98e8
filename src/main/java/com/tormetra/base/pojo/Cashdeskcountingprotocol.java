/*
 * Carries one cash counting record: who counted at which cash desk and location, the coin, note
 * and total sums, a free note, and the counted items per currency item. It also holds a link to a
 * Hash. The three sum setters raise data-binding change events so bound views re-read them.
 * getHashData serializes a fixed selection of fields under version 1, which is the version
 * getCurrentHashversion reports. The Hash object is kept out of JSON, while hash_id has a normal
 * getter and setter.
 */
package com.tormetra.base.pojo;

import androidx.databinding.Bindable;

import com.tormetra.android.core.wibase.BR;
import com.tormetra.android.synclog.pojo.SyncBase;
import com.tormetra.android.synclog.util.TextUtils;
import com.tormetra.base.poji.Hashable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class Cashdeskcountingprotocol extends SyncBase implements Hashable {


	private long namespace_id;
	
	private Long location_id;
		
	private long person_id;
	
	private Long personconfirmed_id;
	
	private long cashdesk_id;
		
	private Double coinsum;
	
	private Double notesum;
	
	private Double totalsum;
	
	private String note;

	private Long lastreceiptnumber;
	
	private String bagnumber;
	
	private String created;
	
	private Long shift_id;
	
	private boolean subset;
	
	private boolean taking;
		
	private Double quota;
	
	private Long hash_id;
	
	@JsonIgnore
	private Hash hash;
	
	private Long workflowlog_id;

	private List<Cashdeskcountingprotocolitem> countingItems;
	
	private int maxCoinItemPos;
	private int maxNoteItemPos;
	
	public Long getLocation_id() {
		return location_id;
	}

	public void setLocation_id(Long location_id) {
		this.location_id = location_id;
	}
	
	public Long getShift_id() {
		return shift_id;
	}

	public void setShift_id(Long shift_id) {
		this.shift_id = shift_id;
	}

	@Bindable
	public Double getCoinsum() {
		return coinsum;
	}

	@Bindable
	public void setCoinsum(Double coinsum) {
		this.coinsum = coinsum;
		// The field is assigned before the notification, so observers reacting to BR.coinsum read
		// the new value.
		notifyPropertyChanged(BR.coinsum);
	}

	@Bindable
	public Double getNotesum() {
		return notesum;
	}

	@Bindable
	public void setNotesum(Double notesum) {
		this.notesum = notesum;
		notifyPropertyChanged(BR.notesum);
	}

	@Bindable
	public Double getTotalsum() {
		return totalsum;
	}

	@Bindable
	public void setTotalsum(Double totalsum) {
		this.totalsum = totalsum;
		notifyPropertyChanged(BR.totalsum);
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	@Bindable
	public String getBagnumber() {
		return bagnumber;
	}

	@Bindable
	public void setBagnumber(String bagnumber) {
		this.bagnumber = bagnumber;
	}

	@Bindable
	public String getNote() {
		return note;
	}

	@Bindable
	public void setNote(String note) {
		// Emojis are stripped before storing. The kept note, and so the hashed note, can differ
		// from the text passed in.
		this.note = TextUtils.removeEmojis(note);
	}

	public long getPerson_id() {
		return person_id;
	}

	public void setPerson_id(long person_id) {
		this.person_id = person_id;
	}

	public Long getPersonconfirmed_id() {
		return personconfirmed_id;
	}

	public void setPersonconfirmed_id(Long personconfirmed_id) {
		this.personconfirmed_id = personconfirmed_id;
	}

	public long getCashdesk_id() {
		return cashdesk_id;
	}

	public void setCashdesk_id(long cashdesk_id) {
		this.cashdesk_id = cashdesk_id;
	}

	public Long getLastreceiptnumber() {
		return lastreceiptnumber;
	}

	public void setLastreceiptnumber(Long lastreceiptnumber) {
		this.lastreceiptnumber = lastreceiptnumber;
	}
	
	public boolean isSubset() {
		return subset;
	}

	public void setSubset(boolean subset) {
		this.subset = subset;
	}

	public boolean isTaking() {
		return taking;
	}

	public void setTaking(boolean taking) {
		this.taking = taking;
	}
	
	public long getNamespace_id() {
		return namespace_id;
	}

	public void setNamespace_id(long namespace_id) {
		this.namespace_id = namespace_id;
	}

	public Double getQuota() {
		return quota;
	}

	public void setQuota(Double quota) {
		this.quota = quota;
	}	

	public List<Cashdeskcountingprotocolitem> getCountingItems() {
		return countingItems;
	}

	public void setCountingItems(List<Cashdeskcountingprotocolitem> countingItems) {
		this.countingItems = countingItems;
	}
	
	public int getMaxCoinItemPos() {
		return maxCoinItemPos;
	}

	public void setMaxCoinItemPos(int maxCoinItemPos) {
		this.maxCoinItemPos = maxCoinItemPos;
	}

	public int getMaxNoteItemPos() {
		return maxNoteItemPos;
	}

	public void setMaxNoteItemPos(int maxNoteItemPos) {
		this.maxNoteItemPos = maxNoteItemPos;
	}

	public Long getHash_id() {
		return hash_id;
	}

	public void setHash_id(Long hash_id) {
		this.hash_id = hash_id;
	}
	
	public Long getWorkflowlog_id() {
		return workflowlog_id;
	}

	public void setWorkflowlog_id(Long workflowlog_id) {
		this.workflowlog_id = workflowlog_id;
	}
	
	@JsonIgnore
	public Hash getHash() {
		return hash;
	}

	@Override
	@JsonIgnore
	public void setHash(Hash hash) {
		this.hash = hash;
	}

	@Override
	public byte[] getHashData(int hashVersion) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			if(hashVersion == 1) {
				writeHashdataVersion1(oos);
			}
			oos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}

	@Override
	public int getCurrentHashversion() {
		return 1;
	}

	/**
	 * The write order is the hash input: reordering or adding a write changes every version 1
	 * hash. A null Double, Long or String is written as a null marker, so it still takes a place
	 * in the sequence. Totalsum, bagnumber, person and shift are not included.
	 */
	private void writeHashdataVersion1(ObjectOutputStream oos) throws IOException {
		oos.writeObject(getCashdesk_id());
		oos.writeObject(getCoinsum());
		oos.writeObject(getNotesum());
		oos.writeObject(getLocation_id());
		oos.writeObject(getCreated());
		oos.writeObject(getNote());
		oos.writeObject(getLastreceiptnumber());
		// A null item list and null entries are skipped. Each remaining item adds its currency
		// item id and then its count, in list order, so the same items in another order give
		// different bytes.
		if(getCountingItems() != null) {
			for(Cashdeskcountingprotocolitem item : getCountingItems()) {
				if(item != null) {
					oos.writeObject(item.getCurrencyitem_id());
					oos.writeObject(item.getItemcount());
				}
			}
		}
	}

}
