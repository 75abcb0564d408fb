/*
 * Android test case that gets the EventDao instance using the test context.
 */
package com.android.xlw.singledata.sdk;

import android.test.AndroidTestCase;

import com.android.xlw.singledata.sdk.db.EventDao;

public class TestSubject extends AndroidTestCase {
    public void testQuery(){
        EventDao.getInstance(getContext());
    }
}
