package com.tormetra.base.poji.tse;

import com.tormetra.base.pojo.Cashtransit;
import com.tormetra.base.pojo.Productorder;

import java.io.File;
import java.util.List;

import java9.util.concurrent.CompletableFuture;

public interface ITSE {

	/**
     * Returns the information of this instance as JSON String.
     */
    CompletableFuture<String> getInfo();

    /**
     * Returns the serial of this TSE.
     */
    CompletableFuture<String> getSerial();

    /**
     * Returns the public key of this TSE.
     */
    CompletableFuture<String> getPublicKey();

    /**
     * Returns the certificate of this TSE.
     */
    CompletableFuture<String> getCertificate();

    /**
     * These three return directly, unlike most members, which complete as futures.
     */
    String getEncoding();

    String getCashdeskSerial();

    long getCashdeskId();

    /**
     * Returns the interval for time synchronisation of this TSE.
     */
    CompletableFuture<Long> getUpdateSyncTimeInterval();

    /**
     * Returns the log time format of this TSE.
     */
    CompletableFuture<String> getLogtimeFormat();

	CompletableFuture<String> getSignatureAlgorithm();

	ITransactionRequest createStartTransactionRequest(boolean practicemode);

	ITransactionRequest createStartTransactionRequest(boolean practicemode, Productorder productorder);

	ITransactionRequest createEndTransactionRequest(boolean practicemode, Productorder productorder);

	ITransactionRequest createEndTransactionRequest(boolean practicemode, Cashtransit cashtransit);



    CompletableFuture<List<String>> getOpenedTransactionIDs();

	CompletableFuture<ITSETransaction> createTransaction();

    /**
     * The openedTransactionID comes from getOpenedTransactionIDs.
     */
    CompletableFuture<ITransactionResponse> closeOpenedTransactionByID(String openedTransactionID, String signatureTextDataRequest);

    /**
     * Each of these completes with an ITSE, so the calls can be chained on the future.
     */
    CompletableFuture<ITSE> setup();

    CompletableFuture<ITSE> ping();

    CompletableFuture<ITSE> updateTime();

    /**
     * Number of currently open transactions; maxOpenTransactions gives the limit.
     */
    CompletableFuture<Long> openTransactions();

    CompletableFuture<Long> maxOpenTransactions();

    /**
     * Exports the TAR data of this TSE into the given file, reporting each received chunk to the listener.
     */
    CompletableFuture<File> exportTAR(final File outputFile, final ExportCallback listener);

    interface ExportCallback {

        /**
         * Called once per received chunk. It gets the chunk bytes, the offset of this page and the
         * offset of the next one.
         */
        void onNextData(byte[] bytes, long currentpageoffset, long nextpageoffset);

    }

}
