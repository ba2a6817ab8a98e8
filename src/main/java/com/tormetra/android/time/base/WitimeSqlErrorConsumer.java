/*
 * Extends the default SQL error handling by also writing an error entry through LogDAO, tagged
 * with this class's simple name and holding the message plus the exception message and full stack
 * trace.
 */
package com.tormetra.android.time.base;

import com.tormetra.android.log.dao.LogDAO;
import com.tormetra.android.sqlite.DefaultErrorConsumer;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

import java.io.PrintWriter;
import java.io.StringWriter;

public class WitimeSqlErrorConsumer extends DefaultErrorConsumer {
	@Override
	public void onError(	
			WiSQLiteOpenHelper sqlHelper, 
			String message, 
			Throwable throwable){
		// The base handling runs first, and the log entry is written afterwards with the same
		// helper.
		super.onError(sqlHelper, message, throwable);
		StringBuilder builder = new StringBuilder();
		builder.append(message);
		// With no throwable, only the message is logged.
		if(throwable != null){
			builder.append(", exception.message = "+throwable.getMessage());
			builder.append(", stacktrace = ");
			try{
				StringWriter errors = new StringWriter();
				throwable.printStackTrace(new PrintWriter(errors));
				builder.append(errors.toString());
			} catch(Exception ex){
				builder.append(" COULD NOT BE PRINTED DUE TO EXCEPTION ");
				builder.append(ex.getMessage());
			}
		}
		LogDAO.error(sqlHelper, WitimeSqlErrorConsumer.class.getSimpleName(), builder.toString());	
	}
}
