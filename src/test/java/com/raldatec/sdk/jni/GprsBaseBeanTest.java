package com.raldatec.sdk.jni;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A device command bean turns into the JSON the SDK takes: its fields under their own names.
 */
@RunWith(RobolectricTestRunner.class)
public class GprsBaseBeanTest {

	@Test
	public void beanBecomesItsJson() throws Exception {
		GprsBaseBean bean = new GprsBaseBean();
		bean.setSzDevID("D0001");

		JSONObject json = new JSONObject(bean.fromJson());
		assertEquals("D0001", json.getString("szDevID"));
		assertEquals("", json.getString("szDevName"));
		assertEquals(2, json.length());
	}
}
