/*
 * Robolectric tests of the coach ticket, library, traffic violation and hospital modules against a
 * local CityServer started once for the class, with AppRunner.boot run before every test. They tap
 * views by their text through BusTest.tap, follow each started activity with AppRunner.follow and
 * assert on the texts the screens show. The library test borrows BookingTest.signIn and
 * BookingTest.resume for signing in. It clears the static Variable.SETTING_USER_TOKEN first, since
 * sign-in state is shared between tests.
 */
package com.zenbefen.android.main;

import static com.zenbefen.android.main.AppRunner.texts;
import static com.zenbefen.android.main.BusTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bookstack.BookStackBookDetailActivity;
import com.zenbefen.android.main.bookstack.BookStackCreateCommentActivity;
import com.zenbefen.android.main.busticket.BusTicketBookActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.user.LoginActivity;
import com.zenbefen.android.main.bookstack.BookStackListActivity;
import com.zenbefen.android.main.detail.hospital.HospitalDepartmentSelectActivity;
import com.zenbefen.android.main.detail.hospital.HospitalDoctorDetailActivity;
import com.zenbefen.android.main.detail.hospital.HospitalDoctorSelectActivity;
import com.zenbefen.android.main.weizhang.WeiZhangAddActivity;
import com.zenbefen.android.main.weizhang.WeiZhangRecordActivity;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.Config;

import server.CityServer;

/** Coach tickets, library, traffic violations, hospital booking. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ServicesTest {

	/**
	 * Runs once for the class, so all tests share one server and whatever earlier tests stored
	 * there.
	 */
	@BeforeClass
	public static void server() throws Exception {
		AppRunner.startServer(CityServer.DEFAULT_DATA);
	}

	/**
	 * Runs before each test; the coach test calls startToMain as well before opening its module.
	 */
	@Before
	public void boot() throws Exception {
		AppRunner.boot();
	}

	@Test
	public void librarySearchFindsTheBookAndShowsWhereItStands() throws Exception {
		// a new user: nobody signed in (another test of this class signs in)
		Variable.SETTING_USER_TOKEN = "";
		Activity library = AppRunner.openModule("bookstack");
		// every recommended section links to its whole list, the one of two books too
		tap(library.getWindow().getDecorView(), "图书推荐");
		AppRunner.idle(1500);
		// Collections.frequency counts only exact matches, so each of the two recommended sections
		// must show its own 更多 link, the section of two books included.
		assertEquals(texts(library).toString(), 2, Collections.frequency(texts(library), "更多"));
		tap(library.getWindow().getDecorView(), "我的图书证");
		AppRunner.idle(1500);
		// A signed-out card page offers sign-in and shows no -1 in place of a missing value.
		assertTrue(texts(library).toString(), texts(library).contains("登录") && !texts(library).contains("-1"));
		// 登录 lies across the page, below the tab strip
		View login = library.findViewById(R.id.submit_login_btn);
		// Wider than half the window and with its top past 90 by AppRunner.top, the button must
		// span the page under the tab strip.
		assertTrue(login.getWidth() * 2 > library.getWindow().getDecorView().getWidth() && AppRunner.top(login) > 90);
		tap(library.getWindow().getDecorView(), "登录");
		BookingTest.signIn();
		// Resuming the library after sign-in lets its card page show the bind link, which is
		// tapped next.
		BookingTest.resume(library);
		tap(library.getWindow().getDecorView(), "点击绑定芜湖市图书馆图书证");
		Activity bind = AppRunner.follow(5000);
		((EditText) bind.findViewById(R.id.book_certid_et)).setText("340202199001011231");
		((EditText) bind.findViewById(R.id.book_name_et)).setText("A7001");
		((EditText) bind.findViewById(R.id.book_pwd_et)).setText("1234");
		// Binding with card number A7001 makes the card page list it as NO.A7001.
		bind.findViewById(R.id.book_bind_btn).performClick();
		AppRunner.idle(1500);
		BookingTest.resume(library);
		tap(library.getWindow().getDecorView(), "NO.A7001");
		Activity card = AppRunner.follow(5000);
		AppRunner.idle(1500);
		assertTrue(texts(card).toString(), texts(card).contains("等级：1"));
		card.findViewById(R.id.book_forbidden_tv).performClick();
		Activity debt = AppRunner.follow(5000);
		AppRunner.idle(2000);
		tap(debt.getWindow().getDecorView(), "我的欠款(1)");
		AppRunner.idle(2000);
		// The debt screen shows one overdue-return fine with its dates and amounts, as the server
		// holds it.
		assertTrue(texts(debt).toString(), texts(debt).contains("我的违章(1)") && texts(debt).contains("违章类型：逾期还书")
				&& texts(debt).contains("截止日期：2026-11-07") && texts(debt).contains("借书日期：2026-10-03")
				&& texts(debt).contains("罚款金额：0.30") && texts(debt).contains("应缴罚款：0.30"));
		// a violation's row holds its lines, with no empty strips between them
		View type = debt.findViewById(R.id.book_volt_type);
		View row = type;
		// Climbs from the type text to the view whose parent is the list, which is the whole row.
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		// Six line heights bound the row of four or so lines, so any empty strips between them
		// would push it over.
		assertTrue(row.getHeight() + " for lines of " + type.getHeight(), row.getHeight() < 6 * type.getHeight());
		// a new shelf, for the book below
		card.findViewById(R.id.book_shelf_tv).performClick();
		tap(AppRunner.follow(5000).getWindow().getDecorView(), "添加新书架");
		Activity shelf = AppRunner.follow(5000);
		((EditText) shelf.findViewById(R.id.book_shelf_add_name)).setText("睡前读物");
		((BaseSimpleActivity) shelf).onMenuClick(1, null);
		AppRunner.idle(1500);
		tap(library.getWindow().getDecorView(), "全部图书");
		AppRunner.idle(1500);
		((EditText) library.findViewById(R.id.bookstack_alllist_top_et)).setText("围城");
		library.findViewById(R.id.bookstack_alllist_top_but).performClick();
		Activity list = AppRunner.follow(5000);
		AppRunner.idle(1500);
		assertEquals(BookStackListActivity.class, list.getClass());
		tap(list.getWindow().getDecorView(), "围城");
		Activity book = AppRunner.follow(5000);
		AppRunner.idle(1500);
		assertEquals(BookStackBookDetailActivity.class, book.getClass());
		assertTrue(texts(book).toString(), texts(book).toString().contains("钱钟书"));
		// with the card bound, a comment is written, not asked for a card
		book.findViewById(R.id.bootstack_bookdetail_comment).performClick();
		Activity comment = AppRunner.follow(5000);
		assertEquals(BookStackCreateCommentActivity.class, comment.getClass());
		assertEquals(R.drawable.create_comment_submit, shadowOf(((ImageView) comment.findViewById(R.id.comment_submit)).getDrawable()).getCreatedFromResId());
		// the shelf counts the book put on it
		book.findViewById(R.id.bootstack_bookdetail_addboostack).performClick();
		// Picks the first shelf in the dialog, the new one, by position 0 with no row view.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		AppRunner.idle(1500);
		book.findViewById(R.id.bootstack_bookdetail_addboostack).performClick();
		// Reopening the dialog shows the new shelf with its count of one book.
		assertEquals("睡前读物（1本）", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));
		// a reservation shows its place and dates in my reservations
		book.findViewById(R.id.bootstack_bookdetail_yvyue).performClick();
		AppRunner.idle(500);
		// The reservation is confirmed in a popup window, so 确定 is tapped in that popup's content
		// view.
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");
		AppRunner.idle(1500);
		card.findViewById(R.id.book_order_tv).performClick();
		Activity orders = AppRunner.follow(5000);
		AppRunner.idle(2000);
		assertTrue(texts(orders).toString(), texts(orders).contains("索书号: ZW02") && texts(orders).contains("申请中") && texts(orders).contains("取消预约")
				&& texts(orders).contains("预约日期: " + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
	}

	@Test
	public void addedCarShowsItsViolations() throws Exception {
		Activity weizhang = AppRunner.openModule("weizhang");
		weizhang.findViewById(R.id.query_button).performClick();
		Activity add = AppRunner.follow(5000);
		AppRunner.idle(1500);
		assertEquals(WeiZhangAddActivity.class, add.getClass());
		// The hint confirms the add screen opened with an empty plate field.
		assertEquals("请输入车牌号", ((EditText) add.findViewById(R.id.car_num_editText)).getHint().toString());
		((EditText) add.findViewById(R.id.car_num_editText)).setText("B12345");
		((EditText) add.findViewById(R.id.eng_num_editText)).setText("123456");
		((EditText) add.findViewById(R.id.vin_num_editText)).setText("654321");
		// With plate, engine and chassis numbers set, adding the car opens its violation records
		// from the server.
		add.findViewById(R.id.car_add_button).performClick();
		Activity records = AppRunner.follow(5000);
		AppRunner.idle(1500);
		assertEquals(WeiZhangRecordActivity.class, records.getClass());
		assertTrue(texts(records).toString(), texts(records).contains("机动车违反禁令标志指示"));
	}

	@Test
	public void carOfACityThatAsksNoChassisNumberIsAdded() throws Exception {
		Activity weizhang = AppRunner.openModule("weizhang");
		weizhang.findViewById(R.id.query_button).performClick();
		Activity add = AppRunner.follow(5000);
		AppRunner.idle(1500);
		add.findViewById(R.id.car_city_tv).performClick();
		Activity cities = AppRunner.follow(5000);
		// The city picker lists provinces first; tapping one shows its cities.
		tap(cities.getWindow().getDecorView(), "江苏");
		AppRunner.idle(500);
		tap(cities.getWindow().getDecorView(), "南京");
		AppRunner.idle(1500);
		// 南京 asks for no chassis number: its field is hidden, and the car is added without it
		((EditText) add.findViewById(R.id.car_num_editText)).setText("A12345");
		((EditText) add.findViewById(R.id.eng_num_editText)).setText("1234");
		add.findViewById(R.id.car_add_button).performClick();
		assertEquals(WeiZhangRecordActivity.class, AppRunner.follow(5000).getClass());
	}

	@Test
	public void hospitalDepartmentDoctorAndTheDoctorsSchedule() throws Exception {
		Activity hospital = AppRunner.openModule("hospital");
		// Hospital, department and doctor are each chosen on their own screen, each loaded from
		// the server.
		tap(hospital.getWindow().getDecorView(), "芜湖市第一人民医院");
		Activity departments = AppRunner.follow(5000);
		AppRunner.idle(1500);
		assertEquals(HospitalDepartmentSelectActivity.class, departments.getClass());
		tap(departments.getWindow().getDecorView(), "心血管内科");
		Activity doctors = AppRunner.follow(5000);
		AppRunner.idle(1500);
		assertEquals(HospitalDoctorSelectActivity.class, doctors.getClass());
		tap(doctors.getWindow().getDecorView(), "王建国");
		Activity doctor = AppRunner.follow(5000);
		AppRunner.idle(1500);
		assertEquals(HospitalDoctorDetailActivity.class, doctor.getClass());
		// The doctor's page lists both schedule slots the server holds, each with its weekday and
		// half-day.
		assertTrue(texts(doctor).toString(), texts(doctor).contains("2026-12-21 星期一 上午") && texts(doctor).contains("2026-12-23 星期三 下午"));
	}
	@Test
	public void coachTicketSearchToBooking() throws Exception {
		AppRunner.startToMain();
		Activity tickets = AppRunner.openModule("busticket");
		// The destination is chosen on a city screen, which returns 合肥 to the search screen.
		tickets.findViewById(R.id.busticket_end_tv).performClick();
		Activity cities = AppRunner.follow(5000);
		AppRunner.idle(1500);
		tap(cities.getWindow().getDecorView(), "合肥");
		AppRunner.idle(500);
		tickets.findViewById(R.id.busticket_check_but).performClick();
		Activity result = AppRunner.follow(5000);
		AppRunner.idle(1500);
		// The results hold only stations of the chosen city.
		assertTrue(texts(result).toString(), texts(result).contains("合肥旅游汽车站") && texts(result).contains("合肥汽车客运总站")
				&& !texts(result).contains("南京中央门汽车站"));
		// booking asks a signed-out user to sign in first
		tap(result.getWindow().getDecorView(), "合肥旅游汽车站");
		// Tapping a station while signed out opens LoginActivity instead of booking.
		Activity login = AppRunner.follow(5000);
		AppRunner.idle(1000);
		assertEquals(LoginActivity.class, login.getClass());
		((EditText) login.findViewById(R.id.login_name_et)).setText("城市通用户");
		((EditText) login.findViewById(R.id.login_pwd_et)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		AppRunner.idle(1500);
		// A good sign-in closes the login screen, so the same tap then opens the booking.
		assertTrue(login.isFinishing());
		tap(result.getWindow().getDecorView(), "合肥旅游汽车站");
		Activity book = AppRunner.follow(5000);
		AppRunner.idle(1500);
		assertEquals(BusTicketBookActivity.class, book.getClass());
		// The booking screen shows the service number and departure station of the tapped result.
		assertTrue(texts(book).toString(), texts(book).contains("W001车次") && texts(book).contains("合肥旅游汽车站"));
	}
}
