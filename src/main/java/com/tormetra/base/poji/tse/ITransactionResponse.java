package com.tormetra.base.poji.tse;

import com.tormetra.base.pojo.TSETransactionData;

/**
 * Answer of the TSE to a start or finish request: the transaction number and the signed data to
 * keep with the record.
 */
public interface ITransactionResponse {

	Long getTransactionNumber();

	TSETransactionData getTransactionData();
}
