package com.tormetra.base.repository;

/**
 * Thrown when a time record can't be started or ended (missing person, processing or activation,
 * record already ended, time window exceeded ...).
 */
public class TimerecordException extends Exception {

    public TimerecordException(String message) {
        super(message);
    }
}
