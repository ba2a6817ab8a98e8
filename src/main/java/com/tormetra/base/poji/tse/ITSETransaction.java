package com.tormetra.base.poji.tse;

import java9.util.concurrent.CompletableFuture;

/**
 * One transaction on a TSE: started, then finished with the same object.
 */
public interface ITSETransaction {

	CompletableFuture<ITransactionResponse> start(ITransactionRequest request);

	CompletableFuture<ITransactionResponse> finish(ITransactionRequest request);
}
