/*
 * Records one cash movement: amount, currency code, cash book, person, and transaction, business
 * case and transit type ids. storeOnTSE registers the movement with an ITSE by running a start and
 * a finish step on one transaction. It keeps the transaction number and appends transaction data
 * from both steps to this object. buildDepositOrWithdrawlProcessData renders the amount into a
 * caret- and underscore-separated text as bytes. Transittype maps four kinds of movement to
 * numeric ids. The deprecated transittype_id sits alongside cashtransittype_id, which is the id
 * the full constructor fills.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;
import com.tormetra.base.poji.tse.ITSE;
import com.tormetra.base.poji.tse.ITSETransaction;
import com.tormetra.base.poji.tse.ITransactionRequest;
import com.tormetra.base.pojo.system.Transactiontype;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import java9.util.concurrent.CompletableFuture;

public class Cashtransit extends SyncBase {

    /**
     * Ids run from 1 to 4. isCashtransit groups INSERTION and REMOVAL, and the other two checks
     * each match a single kind.
     */
    public enum Transittype {
        EXCHANGE_MONEY(1),
        INSERTION(2),
        REMOVAL(3),
        DIFFERENCE(4);

        private final long id;

        Transittype(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        /**
         * Compares ids rather than enum identity. Every constant has a distinct id, so this gives
         * the same answer as comparing with the constant itself.
         */
        public boolean isExchangeMoney() {
            return getId() == EXCHANGE_MONEY.getId();
        }

        public boolean isCashtransit() {
            return getId() == INSERTION.getId() || getId() == REMOVAL.getId();
        }

        public boolean isDifference() {
            return getId() == DIFFERENCE.getId();
        }
    }

    private long createdAt;
    private double amount;
    private String currencyisocode;
    private long cashbook_id;
    private Long person_id;
    private long transactiontype_id;
    private long businesscasetype_id;
    private String tseserialnumber;
    private long cashtransittype_id;
    /**
     * Starts as null and is created by addTSETransactionData on first use. storeOnTSE appends one
     * entry after the start step and one after the finish step.
     */
    private List<TSETransactionData> tseTransactionData;
    private Long transactionnumber;

    /**
     * Not set by either constructor. It stays 0 unless the deprecated setter is called.
     */
    @Deprecated
    private long transittype_id;


    public Cashtransit() {
        super();
    }

    public Cashtransit(long createdAt, double amount, String currencyisocode, long cashbook_id, Long person_id, long transactiontype_id, long businesscasetype_id, String tseserialnumber, long cashtransittype_id) {
        this.createdAt = createdAt;
        this.amount = amount;
        this.currencyisocode = currencyisocode;
        this.cashbook_id = cashbook_id;
        this.person_id = person_id;
        this.transactiontype_id = transactiontype_id;
        this.businesscasetype_id = businesscasetype_id;
        this.tseserialnumber = tseserialnumber;
        this.cashtransittype_id = cashtransittype_id;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrencyisocode() {
        return currencyisocode;
    }

    public void setCurrencyisocode(String currencyisocode) {
        this.currencyisocode = currencyisocode;
    }

    public long getCashbook_id() {
        return cashbook_id;
    }

    public void setCashbook_id(long cashbook_id) {
        this.cashbook_id = cashbook_id;
    }

    public Long getPerson_id() {
        return person_id;
    }

    public void setPerson_id(Long person_id) {
        this.person_id = person_id;
    }

    public long getTransactiontype_id() {
        return transactiontype_id;
    }

    public void setTransactiontype_id(long transactiontype_id) {
        this.transactiontype_id = transactiontype_id;
    }

    public long getBusinesscasetype_id() {
        return businesscasetype_id;
    }

    public void setBusinesscasetype_id(long businesscasetype_id) {
        this.businesscasetype_id = businesscasetype_id;
    }

    public String getTseserialnumber() {
        return tseserialnumber;
    }

    public void setTseserialnumber(String tseserialnumber) {
        this.tseserialnumber = tseserialnumber;
    }

    public long getCashtransittype_id() {
        return cashtransittype_id;
    }

    public void setCashtransittype_id(long cashtransittype_id) {
        this.cashtransittype_id = cashtransittype_id;
    }

    public List<TSETransactionData> getTseTransactionData() {
        return tseTransactionData;
    }

    public void setTseTransactionData(List<TSETransactionData> tseTransactionData) {
        this.tseTransactionData = tseTransactionData;
    }

    /**
     * Creating the list lazily lets records built by the no-arg constructor, or read without this
     * list, take entries. A null argument is added as is.
     */
    public void addTSETransactionData(TSETransactionData transactionData) {
        if(tseTransactionData == null) {
            tseTransactionData = new ArrayList<>();
        }
        tseTransactionData.add(transactionData);
    }

    public Long getTransactionnumber() {
        return transactionnumber;
    }

    public void setTransactionnumber(Long transactionnumber) {
        this.transactionnumber = transactionnumber;
    }

    @Deprecated
    public long getTransittype_id() {
        return transittype_id;
    }

    @Deprecated
    public void setTransittype_id(long transittype_id) {
        this.transittype_id = transittype_id;
    }

    /**
     * Both requests are built before the transaction is created. createTransaction is called once,
     * and its future is reused so start and finish act on the same transaction. If any stage
     * fails, the returned future completes exceptionally and later stages are skipped. A failure
     * in the finish step leaves the transaction number and start data already set on this object.
     */
    public CompletableFuture<Cashtransit> storeOnTSE(ITSE tse, boolean practiceMode) {
        ITransactionRequest startTransactionRequest = tse.createStartTransactionRequest(practiceMode);
        ITransactionRequest finishTransactionRequest = tse.createEndTransactionRequest(practiceMode, this);
        CompletableFuture<ITSETransaction> startTransaction = tse.createTransaction();
        return startTransaction
            .thenCompose(t -> t.start(startTransactionRequest))
            .thenCompose(r -> {
                // The transaction number comes from the start response and is not replaced by the
                // finish step.
                transactionnumber = r.getTransactionNumber();
                TSETransactionData data = r.getTransactionData();
                data.setObjectType(TSETransactionData.Objecttype.CASH_TRANSIT.getName());
                data.setObjectId(getId());
                addTSETransactionData(data);
                // The creation future has already completed at this point. Returning it passes the
                // same ITSETransaction on to the finish stage.
                return startTransaction;
            })
            .thenCompose(t -> t.finish(finishTransactionRequest))
            .thenApply(r -> {
                TSETransactionData data = r.getTransactionData();
                data.setObjectType(TSETransactionData.Objecttype.CASH_TRANSIT.getName());
                data.setObjectId(getId());
                addTSETransactionData(r.getTransactionData());
                return this;
            });
    }


    /**
     * Both <Value> placeholders get the same formatted amount. In practice mode the prefix is the
     * AVTRAINING description; otherwise it is the BELEG description. If df.format(amount) gives X,
     * the text is the prefix followed by "^0.00_0.00_0.00_0.00_X^X:Bar". getBytes uses the
     * platform default charset.
     */
    public byte[] buildDepositOrWithdrawlProcessData(boolean practiceMode) {
        String processDataType;
        if (practiceMode) {
            processDataType = Transactiontype.AVTRAINING.getDescription();
        } else {
            processDataType = Transactiontype.BELEG.getDescription();
        }
        String processDataString =  processDataType + "^0.00_0.00_0.00_0.00_<Value>^<Value>:Bar";
        DecimalFormat df = Productorder.buildDecimalFormat();
        return (processDataString.replaceAll("<Value>", df.format(getAmount()))).getBytes();
    }

}
