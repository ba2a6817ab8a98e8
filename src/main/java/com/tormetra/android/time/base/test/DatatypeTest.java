/*
 * Stores a TestObject through the SQLite helper and reads it back, to check that primitive and
 * boxed long and double fields survive storage. A zero row must read back as zeros with the boxed
 * fields still null, and a one row must read back as ones. Any mismatch throws RuntimeException,
 * so execute stops at the first failing check; execute must set sqlHelper before either check
 * runs.
 */
package com.tormetra.android.time.base.test;

import android.app.Activity;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.SyncApp;

public class DatatypeTest {
	
	private WiSQLiteOpenHelper sqlHelper;
	
	public void execute(Activity context){
		sqlHelper = SyncApp.getSqlHelper(context);
		
		testNulls();		
		testNotNulls();
		
	}
	
	private void testNulls(){
		
		TestObject o = new TestObject();
		o.setL_raw(0);
		o.setL_object(null);
		o.setD_raw(0);
		o.setD_object(null);
		
		sqlHelper.insertWithNextPositiveId(o);
		// Reloads by the id assigned during the insert, so the checks see stored values, not the
		// object in memory.
		o = sqlHelper.select(TestObject.class, o.getId());
		if (o.getL_raw() != 0) throw new RuntimeException();
		if (o.getL_object() != null) throw new RuntimeException();
		if (o.getD_raw() != 0d) throw new RuntimeException();
		if (o.getD_object() != null) throw new RuntimeException();
		
	}
	
	private void testNotNulls(){
		
		TestObject o = new TestObject();
		o.setL_raw(1);
		o.setL_object(new Long(1));
		o.setD_raw(1d);
		o.setD_object(new Double(1));
		
		sqlHelper.insertWithNextPositiveId(o);
		o = sqlHelper.select(TestObject.class, o.getId());
		if (o.getL_raw() != 1L) throw new RuntimeException();
		// The boxed getter is unboxed for this comparison, so a null read back throws
		// NullPointerException here instead of RuntimeException.
		if (o.getL_object() != 1L) throw new RuntimeException();
		if (o.getD_raw() != 1d) throw new RuntimeException();
		if (o.getD_object() != 1d) throw new RuntimeException();
		
	}

}
