/*
 * Robolectric tests for the address screens, run against the per-test backend from AppTest. They
 * cover the list with its call and delete buttons, the add form's field checks and saved record,
 * the edit form updating the address it was opened with, and the three-level region picker,
 * including a failed province load. Each test drives the screens with clicks and typed text, waits
 * on the main looper for responses, and checks the backend's stored addresses directly.
 */
package com.pribezo.xh.qy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pribezo.xh.qy.utils.GlobalConfig;
import com.pribezo.xh.qy.utils.address.City;
import com.pribezo.xh.qy.utils.address.PlaceInfo;
import com.pribezo.xh.qy.utils.myaddress.EditAddressActivity;
import com.pribezo.xh.qy.view.activity.ShouHuoAddressActivity;
import com.pribezo.xh.qy.view.activity.ShouhuoAddActivity;
import com.pribezo.xh.qy.view.activity.ShouhuoDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 收货地址列表、添加、修改，省市区选择
 */
public class AddressTest extends AppTest {

    /**
     * The seeded user's address array as the backend holds it; tests add to it before a screen
     * loads and read it after saving.
     */
    private JsonArray addresses() {
        return backend.user(PHONE).getAsJsonArray("addresses");
    }

    /**
     * Passing a null convertView builds a fresh row on every call, separate from what the ListView
     * currently shows.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void addressListShowsDeletesCallsAndOpensForms() {
        // Deep-copies the seeded address and gives the copy id A2 and the non-default flag, so the
        // list shows two rows and only the first has the badge. This must run before the screen
        // loads its list.
        JsonObject second = addresses().get(0).getAsJsonObject().deepCopy();
        second.addProperty("addressId", "A2");
        second.addProperty("defaultFlag", "CONSADDRDEFAULTFLAG_NO");
        addresses().add(second);
        login();
        ShouHuoAddressActivity screen = start(ShouHuoAddressActivity.class);
        ListView list = screen.findViewById(R.id.lv_address);
        waitFor(() -> list.getCount() == 2);
        View row = row(list, 0);
        // Name and phone are joined by two spaces and the address parts by single spaces, as
        // AddressAdapter builds them.
        assertEquals("张三  13800005678", rowText(row, R.id.tv_name));
        assertEquals("北京市 北京市 东城区 东华门大街 1 号", rowText(row, R.id.tv_address));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_default).getVisibility());

        click(screen, R.id.ln_call);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("400-820-8820", shadowOf(dialog).getMessage().toString());
        // The number appears in the dialog and is also stored under the "call" key.
        assertEquals("400-820-8820", GlobalConfig.getString(screen, "call", ""));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An always-true condition just idles the main looper once, so the button's posted work
        // runs.
        waitFor(() -> true);
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-820-8820", dial.getDataString());

        click(screen, R.id.tv_add);
        // nextStarted takes each started intent off the queue, so the detail intent checked below
        // is the next one.
        nextStarted(screen, ShouhuoAddActivity.class);
        list.performItemClick(row, 0, 0);
        Intent detail = nextStarted(screen, ShouhuoDetailActivity.class);
        assertEquals("A1", ((PlaceInfo) detail.getSerializableExtra("placeInfo")).getPid());

        // 第一行的删除还没应答就删第二行：两行都从列表里去掉
        row.findViewById(R.id.tv_delete).performClick();
        // The second row is built and clicked while the first delete is still pending; the list
        // and the backend must both end up empty.
        row(list, 1).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, addresses().size());
    }

    @Test
    public void addFormChecksFieldsThenSavesWithPickedRegion() {
        login();
        ShouhuoAddActivity add = start(ShouhuoAddActivity.class);
        // Each step types one more field, given as id name=value, then saves and expects the toast
        // for the first field still missing. The first step types nothing.
        String[][] steps = {
                {"", "请输入收货人姓名"},
                {"et_name=李四", "请输入手机号"},
                {"et_phone=13900001111", "请选择地区"},
        };
        for (String[] step : steps) {
            if (!step[0].isEmpty()) {
                String[] field = step[0].split("=");
                // The field id is looked up by its resource name in the app's package.
                type(add, add.getResources().getIdentifier(field[0], "id", add.getPackageName()), field[1]);
            }
            click(add, R.id.tv_save);
            assertEquals(step[1], ShadowToast.getTextOfLatestToast());
        }

        click(add, R.id.tv_region);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(EditAddressActivity.class.getName(), pick.getComponent().getClassName());
        City city = new City();
        city.setProvince("广东省");
        city.setProvinceCode("440000");
        city.setCity("深圳市");
        city.setCityCode("440300");
        city.setDistrict("南山区");
        city.setDistrictCode("440305");
        // Feeds the picker's answer back with result code 11, the code the picker sets on success
        // in the region picker test.
        shadowOf(add).receiveResult(pick, 11, new Intent().putExtra("city", city));
        assertEquals("广东省 深圳市 南山区", text(add, R.id.tv_region));
        click(add, R.id.tv_save);
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        // The failed save must not reach the backend, so only the seeded address is stored.
        assertEquals(1, addresses().size());

        type(add, R.id.et_detail, "科技园 8 号");
        click(add, R.id.tv_save);
        waitFor(add::isFinishing);
        assertEquals(2, addresses().size());
        // The new address is appended after the seeded one and saved with the non-default flag.
        JsonObject saved = addresses().get(1).getAsJsonObject();
        // Form fields map to the backend keys consigneeName, phoneNo, provinceName, cityName,
        // countyName, countyCode, addressDetail and defaultFlag. Of the picked region's codes,
        // only the county code is checked.
        assertEquals("李四 13900001111 广东省 深圳市 南山区 440305 科技园 8 号 CONSADDRDEFAULTFLAG_NO",
                String.join(" ", saved.get("consigneeName").getAsString(), saved.get("phoneNo").getAsString(),
                        saved.get("provinceName").getAsString(), saved.get("cityName").getAsString(),
                        saved.get("countyName").getAsString(), saved.get("countyCode").getAsString(),
                        saved.get("addressDetail").getAsString(), saved.get("defaultFlag").getAsString()));
    }

    @Test
    public void detailFormUpdatesTheAddressItWasOpenedWith() {
        login();
        ShouHuoAddressActivity screen = start(ShouHuoAddressActivity.class);
        ListView list = screen.findViewById(R.id.lv_address);
        waitFor(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        // The detail activity starts with the very intent the list sent, so placeInfo goes through
        // serialization as it does in the app.
        ShouhuoDetailActivity detail = start(ShouhuoDetailActivity.class, nextStarted(screen, ShouhuoDetailActivity.class));
        assertEquals("张三", text(detail, R.id.et_name));
        assertEquals("13800005678", text(detail, R.id.et_phone));
        assertEquals("北京市 北京市 东城区", text(detail, R.id.tv_region));

        type(detail, R.id.et_detail, "王府井大街 2 号");
        click(detail, R.id.tv_save);
        waitFor(detail::isFinishing);
        // Saving edits the address in place: there is still one entry with id A1, holding the new
        // detail, the original county code 110101 and the original county name.
        assertEquals(1, addresses().size());
        JsonObject updated = addresses().get(0).getAsJsonObject();
        assertEquals("A1 王府井大街 2 号 110101 东城区", updated.get("addressId").getAsString() + " "
                + updated.get("addressDetail").getAsString() + " " + updated.get("countyCode").getAsString()
                + " " + updated.get("countyName").getAsString());
    }

    @Test
    public void regionPickerNeedsAllThreeLevelsAndReturnsCity() {
        EditAddressActivity edit = start(EditAddressActivity.class);
        ListView provinces = edit.findViewById(R.id.lv_province);
        ListView cities = edit.findViewById(R.id.lv_city);
        ListView areas = edit.findViewById(R.id.lv_area);
        waitFor(() -> provinces.getCount() == 2);
        // Submitting before any province is chosen shows 请选择地址.
        click(edit, R.id.btn_submit);
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        // 先后点两个省，前一个的应答不混进市一栏
        provinces.performItemClick(null, 0, 0);
        provinces.performItemClick(null, 1, 0);
        waitFor(() -> cities.getAdapter().getCount() == 2);
        // Waiting for the city request and then idling longer lets any late answer for the first
        // province arrive; the city column must still hold exactly two rows.
        waitForRequest("area/loadbyparentcode");
        assertEquals(2, cities.getAdapter().getCount());
        // The selected province row, index 1, gets the grey background, and the other row stays
        // white.
        assertEquals(0xFFD7D7D7, ((ColorDrawable) row(provinces, 1).findViewById(R.id.ll_address_bg).getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) row(provinces, 0).findViewById(R.id.ll_address_bg).getBackground()).getColor());
        click(edit, R.id.btn_submit);
        assertEquals("请选择市区", ShadowToast.getTextOfLatestToast());

        cities.performItemClick(null, 1, 0);
        waitFor(() -> areas.getCount() == 2);
        assertEquals("福田区", rowText(row(areas, 0), R.id.tv_address));
        click(edit, R.id.btn_submit);
        assertEquals("请选择区/县", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());

        areas.performItemClick(null, 1, 0);
        click(edit, R.id.btn_submit);
        // Submit finishes the page only once all three levels are chosen. It returns result code
        // 11 and the picked City in the "city" extra.
        assertTrue(edit.isFinishing());
        assertEquals(11, shadowOf(edit).getResultCode());
        City city = (City) shadowOf(edit).getResultIntent().getSerializableExtra("city");
        assertEquals("广东省 440000 深圳市 440300 南山区 440305", String.join(" ", city.getProvince(), city.getProvinceCode(),
                city.getCity(), city.getCityCode(), city.getDistrict(), city.getDistrictCode()));
    }

    @Test
    public void regionPickerTellsWhenProvincesFailToLoad() {
        // Stopping the backend before the picker starts makes the province request fail. The page
        // must then show 加载失败，请检查网络 and leave its loading dialog closed.
        backend.stop();
        start(EditAddressActivity.class);
        waitForToast("加载失败，请检查网络");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
