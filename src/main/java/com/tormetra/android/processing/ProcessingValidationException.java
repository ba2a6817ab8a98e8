/*
 * Checked exception that ProcessingStepValidator.validate throws when step data fails validation;
 * the four constructors just forward the message and cause to Exception.
 */
package com.tormetra.android.processing;

public class ProcessingValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProcessingValidationException(){
		super();
	}

	public ProcessingValidationException(String strMessage){
		super(strMessage);
	}

	public ProcessingValidationException(Throwable exception){
		super(exception);
	}

	public ProcessingValidationException(String strMessage, Throwable exception){
		super(strMessage, exception);
	}

}
