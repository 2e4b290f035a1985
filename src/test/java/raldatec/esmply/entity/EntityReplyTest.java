package raldatec.esmply.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An entity fills itself from a server reply: its flat fields as text, "rows" into a list of its
 * *Json class and "data" into one *Json object, each by field name.
 */
@RunWith(RobolectricTestRunner.class)
public class EntityReplyTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void rowsReplyFillsFlatFieldsAndRows() {
		AreaInfo area = new AreaInfo().converInfo(context,
				"{\"rst\":0,\"total\":2,\"url\":null,"
				+ "\"rows\":[{\"id\":\"3201\",\"cname\":\"City\"},{\"id\":\"320105\",\"cname\":\"District\"}]}");

		assertEquals("0", area.rst);
		assertEquals("2", area.total);
		assertNull(area.url);
		assertEquals(2, area.rows.size());
		assertEquals("320105", area.rows.get(1).getId());
		assertEquals("District", area.rows.get(1).getCname());
	}

	@Test
	public void dataReplyFillsTheNestedObject() {
		CorpInfo corp = new CorpInfo().converInfo(context,
				"{\"rst\":\"0\",\"data\":{\"tcp_ip\":\"127.0.0.1\",\"tcp_port\":10005,\"dt_ctype\":\"A,B\"}}");

		assertEquals("0", corp.rst);
		assertEquals("127.0.0.1", corp.data.getTcp_ip());
		assertEquals("10005", corp.data.getTcp_port());
		assertEquals("A,B", corp.data.getDt_ctype());
		assertNull(corp.data.getCms_ip());
	}
}
