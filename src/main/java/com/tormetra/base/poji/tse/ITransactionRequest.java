package com.tormetra.base.poji.tse;

/**
 * A start or finish request of a TSE transaction, built by the ITSE implementation
 * (createStartTransactionRequest / createEndTransactionRequest) and passed back to it.
 */
public interface ITransactionRequest {
}
