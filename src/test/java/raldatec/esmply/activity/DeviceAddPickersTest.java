/*
 * Drives the screens the activation form opens and checks what each one hands back to the form:
 * the area picker's province, city and county lists; unit pickers that need an area first and are
 * cleared when it changes; the unit list's paging and search; adding a new unit through the add
 * screen's checks; and the multiple choice of people. Each test opens the form through the shared
 * base and clicks the field that starts a picker. It then works the picker, passes its result back
 * with giveBack, and asserts the form's show view, which holds the label, and its edit view, which
 * holds the id or code.
 */
package raldatec.esmply.activity;

import android.widget.Button;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens the activation form opens: area, unit (with search, paging and a new unit) and the
 * people calls are passed to; each choice comes back into the form.
 */
public class DeviceAddPickersTest extends DeviceAddTestBase {

	@Test
	public void areaPickerReturnsTheCountyOfTheChosenProvinceAndCity() {
		openForm();
		form.findViewById(R.id.devadd_part1).performClick();
		form.findViewById(R.id.dev_ara_addr_show).performClick();
		MenuDeviceDetailAddSelAreaActivity picker = open(form, MenuDeviceDetailAddSelAreaActivity.class).get();
		// the first province and its first city are taken until others are tapped
		waitFor(() -> withText(picker.findViewById(R.id.areaview), "玄武区") != null);
		// The pause lets the default city's county requests finish, as pickArea does, so their
		// replies cannot overwrite the lists of the province tapped next.
		settle(300);
		click(picker.findViewById(R.id.provinceview), "浙江省");
		waitFor(() -> withText(picker.findViewById(R.id.cityview), "杭州市") != null
				&& withText(picker.findViewById(R.id.areaview), "西湖区") != null);
		// Tapping a province replaces the city list: the default province's city is no longer
		// offered.
		assertNull(withText(picker.findViewById(R.id.cityview), "南京市"));
		click(picker.findViewById(R.id.areaview), "西湖区");
		giveBack(form, picker);

		// The show view joins province, city and county with hyphens, while the edit view keeps
		// only the county's ten-digit code.
		assertEquals("浙江省-杭州市-西湖区", text(form, R.id.dev_ara_addr_show));
		assertEquals("3301060000", text(form, R.id.dev_ara_addr_edit));
	}

	@Test
	public void unitsNeedAnAreaAndAreClearedWhenItChanges() {
		openForm();
		form.findViewById(R.id.devadd_part1).performClick();
		form.findViewById(R.id.dev_mai_corp_show).performClick();
		// With no area chosen, a unit field shows the area message and starts no picker.
		assertEquals(app.getString(R.string.set_err_ara_addr), lastToast());
		assertNull(shadowOf(form).getNextStartedActivity());

		pickArea("南京市", "玄武区");
		pickUnit(R.id.dev_mai_corp_show, "钟山电梯维保");
		assertEquals("100004", text(form, R.id.dev_mai_corp_edit));
		// Changing the area empties the unit id and puts the hint back in the show view, so no
		// unit from the old area survives.
		pickArea("苏州市", "姑苏区");
		assertEquals("江苏省-苏州市-姑苏区", text(form, R.id.dev_ara_addr_show));
		assertEquals("", text(form, R.id.dev_mai_corp_edit));
		assertEquals(app.getString(R.string.hint2), text(form, R.id.dev_mai_corp_show));
		// the picker now offers the new area's units
		pickUnit(R.id.dev_mai_corp_show, "姑苏电梯维保");
		assertEquals("100014", text(form, R.id.dev_mai_corp_edit));
	}

	@Test
	public void unitPickerPagesSearchesAndReturnsTheUnit() {
		// Each added unit gets this county's code and type "03", the type a unit added from this
		// picker is saved with, so all eleven join the two units already listed: thirteen rows,
		// ten on the first page and three on the next.
		for (int i = 1; i <= 11; i++) {
			JsonObject unit = new JsonObject();
			unit.addProperty("id", String.valueOf(100100 + i));
			unit.addProperty("cname", "玄武住宅" + i + "区物业有限公司");
			unit.addProperty("brief", "玄武住宅" + i + "区物业");
			unit.addProperty("ctype", "03");
			unit.addProperty("private_phone", "9610" + i);
			unit.addProperty("ara_addr", "3201020000");
			server.store().insert("units", unit);
		}
		openForm();
		form.findViewById(R.id.devadd_part1).performClick();
		pickArea("南京市", "玄武区");
		form.findViewById(R.id.dev_use_corp_show).performClick();
		MenuDeviceDetailAddSelUnitActivity picker = open(form, MenuDeviceDetailAddSelUnitActivity.class).get();
		ListView list = picker.findViewById(R.id.menudevicedetailaddselunit_view);
		waitFor(() -> rows(list).getCount() == 10);
		// the footer loads the next page after the last unit shown
		loadMore(list);
		waitFor(() -> rows(list).getCount() == 13);
		assertTrue(rowOf(list, "紫金花园物业") != null);

		// The search narrows the list to the one unit whose name matches.
		search(picker, "紫金");
		waitFor(() -> rows(list).getCount() == 1);
		clickRow(list, "紫金花园物业", null);
		giveBack(form, picker);

		// The show view takes the unit's brief name and the edit view takes its id.
		assertEquals("紫金花园物业", text(form, R.id.dev_use_corp_show));
		assertEquals("100006", text(form, R.id.dev_use_corp_edit));
	}

	@Test
	public void newUnitIsSavedAndChosen() {
		openForm();
		form.findViewById(R.id.devadd_part1).performClick();
		pickArea("南京市", "玄武区");
		form.findViewById(R.id.dev_use_corp_show).performClick();
		MenuDeviceDetailAddSelUnitActivity picker = open(form, MenuDeviceDetailAddSelUnitActivity.class).get();
		ListView list = picker.findViewById(R.id.menudevicedetailaddselunit_view);
		waitFor(() -> rows(list).getCount() == 2);
		picker.findViewById(R.id.btn_refresh).performClick();
		MenuDeviceDetailAddSelUnitAddActivity add = open(picker, MenuDeviceDetailAddSelUnitAddActivity.class).get();
		settle(300);

		// The unit count is recorded so the refused saves can be shown to store nothing.
		int units = server.store().table("units").size();
		// Resetting makes lastToast read only the message that the next click produces.
		ShadowToast.reset();
		add.findViewById(R.id.btn_refresh).performClick();
		// An empty name is refused first; once name, contact and phones are typed, the missing
		// business type is the next refusal.
		assertEquals(app.getString(R.string.set_err_unit_cname), lastToast());
		type(add, R.id.unit_cname_edit, "鸡鸣小区物业有限公司");
		type(add, R.id.unit_contact_edit, "刘经理");
		type(add, R.id.unit_tel_edit, "13911112222");
		type(add, R.id.unit_private_phone_edit, "96120");
		add.findViewById(R.id.btn_refresh).performClick();
		assertEquals(app.getString(R.string.set_err_unit_bus_type), lastToast());
		// After a pause for any request, the table still has its old size.
		settle(300);
		assertEquals(units, server.store().table("units").size());
		// the area's business types come from the server
		add.findViewById(R.id.unit_bus_type_show).performClick();
		choose(1);
		assertEquals("商业综合体", text(add, R.id.unit_bus_type_show));
		add.findViewById(R.id.btn_refresh).performClick();
		// A successful save finishes the add screen.
		waitFor(() -> add.isFinishing());

		JsonObject unit = server.store().find("units", "cname", "鸡鸣小区物业有限公司");
		assertNotNull(unit);
		// The stored unit also takes type "03" and the form's county code, although the add screen
		// asks for neither.
		assertEquals("03", field(unit, "ctype"));
		assertEquals("B02", field(unit, "bus_type"));
		assertEquals("3201020000", field(unit, "ara_addr"));
		assertEquals("0", field(unit, "tra_sdk"));

		giveBack(picker, add);
		// Once the add screen's result is handed back, the picker lists the new unit as a third
		// row.
		waitFor(() -> rows(list).getCount() == 3);
		clickRow(list, "鸡鸣小区物业有限公司", null);
		giveBack(form, picker);
		assertEquals("鸡鸣小区物业有限公司", text(form, R.id.dev_use_corp_show));
		// The form gets the id the store gave the new unit.
		assertEquals(field(unit, "id"), text(form, R.id.dev_use_corp_edit));
	}

	@Test
	public void castPickerReturnsThePeopleChosenOrNone() {
		openForm();
		form.findViewById(R.id.dev_castman_show).performClick();
		MenuDeviceDetailAddSelCastActivity picker = open(form, MenuDeviceDetailAddSelCastActivity.class).get();
		ListView list = picker.findViewById(R.id.menudevicedetailaddselcast_view);
		waitFor(() -> rowOf(list, "赵派单") != null);
		// Tapping a chosen person again neither removes nor repeats them, and the first-tap order
		// is kept.
		clickRow(list, "孙派单", Button.class);
		clickRow(list, "赵派单", Button.class);
		clickRow(list, "孙派单", Button.class);
		assertEquals("孙派单,赵派单", text(picker, R.id.selOption));
		// btn_refresh confirms the choice and finishes the picker, which giveBack requires.
		picker.findViewById(R.id.btn_refresh).performClick();
		giveBack(form, picker);
		assertEquals("孙派单,赵派单", text(form, R.id.dev_castman_show));
		// The edit view carries the people's codes in the same order as their names.
		assertEquals("C003,C001", text(form, R.id.dev_castman_edit));

		// reopened, it starts from the choice and can clear it
		form.findViewById(R.id.dev_castman_show).performClick();
		MenuDeviceDetailAddSelCastActivity again = open(form, MenuDeviceDetailAddSelCastActivity.class).get();
		// The picker is given the form's current choice, so it reopens with both people chosen.
		assertEquals("孙派单,赵派单", text(again, R.id.selOption));
		again.findViewById(R.id.btnClear).performClick();
		again.findViewById(R.id.btn_refresh).performClick();
		giveBack(form, again);
		// Clearing and then confirming returns no one: the show view falls back to its hint and
		// the code list is empty.
		assertEquals(app.getString(R.string.hint5), text(form, R.id.dev_castman_show));
		assertEquals("", text(form, R.id.dev_castman_edit));
	}
}
