/*
 * Drives two whole booking flows through the app's real screens in Robolectric, against the local
 * city server, for a passenger or patient created along the way. Each step clicks a view or taps a
 * shown text with BusTest.tap, then AppRunner.follow builds the screen the app asked to start and
 * idle lets the server's answers arrive. A screen left for another is brought back with resume
 * before it is read again. Where the app needs a user, signIn answers the login screen it opened.
 * Assertions compare the window's shown texts, in tree order, with exact strings from the server's
 * default data.
 */
package com.zenbefen.android.main;

import static com.zenbefen.android.main.AppRunner.menu;
import static com.zenbefen.android.main.AppRunner.texts;
import static com.zenbefen.android.main.BusTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.busticket.BusTicketBookActivity;
import com.zenbefen.android.main.busticket.BusTicketConfirmActivity;
import com.zenbefen.android.main.busticket.BusTicketPassengerActivity;
import com.zenbefen.android.main.busticket.PassengerInfoActivity;
import com.zenbefen.android.main.detail.hospital.HospitalMyOrderListActivity;
import com.zenbefen.android.main.detail.hospital.HospitalOrderDetailActivity;
import com.zenbefen.android.main.detail.hospital.HospitalPatientCardDetailActivity;
import com.zenbefen.android.main.detail.hospital.HospitalPatientDetailActivity;
import com.zenbefen.android.main.detail.hospital.HospitalPatientListActivity;
import com.zenbefen.android.main.detail.hospital.HospitalReservationsActivity;
import com.zenbefen.android.main.user.LoginActivity;
import com.zenbefen.android.main.util.ConfigureUtils;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.Config;

import server.CityServer;

/** A coach ticket order for a new passenger, a hospital booking for a new patient. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BookingTest {

	/**
	 * Runs once for the class, so both tests talk to the same server on the port that
	 * configures.xml names.
	 */
	@BeforeClass
	public static void server() throws Exception {
		AppRunner.startServer(CityServer.DEFAULT_DATA);
	}

	/**
	 * Each test opens modules directly rather than through the launcher, so the configuration and
	 * start-up work that WelcomeActivity would do is run here first.
	 */
	@Before
	public void boot() throws Exception {
		AppRunner.boot();
	}

	/**
	 * The decor view covers the whole window, action bar included, so tap and texts search
	 * everything the screen shows.
	 */
	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}


	/** Back on a screen left for another one. */
	static void resume(Activity a) throws Exception {
		// A new Instrumentation calls the callbacks straight on the given activity; pause comes
		// first because the activity is already resumed.
		Instrumentation i = new Instrumentation();
		i.callActivityOnPause(a);
		i.callActivityOnResume(a);
		// The wait lets whatever the screen reloads on resuming arrive from the server before the
		// caller reads it.
		AppRunner.idle(1500);
	}

	/**
	 * Precondition: the last action must have made the app ask for the login screen; the account
	 * typed below has to exist in the server's data.
	 */
	static void signIn() throws Exception {
		Activity login = AppRunner.follow(5000);
		AppRunner.idle(1000);
		assertEquals(LoginActivity.class, login.getClass());
		((EditText) login.findViewById(R.id.login_name_et)).setText("城市通用户");
		((EditText) login.findViewById(R.id.login_pwd_et)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		AppRunner.idle(1500);
		// The login screen finishes itself only once the sign-in is accepted, so this proves the
		// login worked.
		assertTrue(login.isFinishing());
	}

	@Test
	public void hospitalBookingForANewPatientShowsInMyOrdersAndCancels() throws Exception {
		Activity hospital = AppRunner.openModule("hospital");
		tap(root(hospital), "芜湖市第一人民医院");
		Activity departments = AppRunner.follow(5000);
		AppRunner.idle(1500);
		tap(root(departments), "心血管内科");
		Activity doctors = AppRunner.follow(5000);
		AppRunner.idle(1500);
		tap(root(doctors), "王建国");
		Activity doctor = AppRunner.follow(5000);
		AppRunner.idle(1500);
		// The slot text must equal the label the doctor screen shows, character for character, or
		// tap fails.
		tap(root(doctor), "2026-12-21 星期一 上午");
		Activity reserve = AppRunner.follow(5000);
		AppRunner.idle(1500);
		assertEquals(HospitalReservationsActivity.class, reserve.getClass());
		// Submitting with nobody signed in leads to the login screen, which signIn answers; resume
		// then lets the reservation screen see the new user.
		reserve.findViewById(R.id.submit_login_btn).performClick();
		signIn();
		resume(reserve);
		// pick a patient: none yet, so add one, give the patient a card of this hospital
		reserve.findViewById(R.id.reservations_patient_layout).performClick();
		Activity patients = AppRunner.follow(5000);
		AppRunner.idle(1500);
		assertEquals(HospitalPatientListActivity.class, patients.getClass());
		// Index 0 of the action bar's actions is the add action on the patient list.
		menu(patients, 0).performClick();
		Activity patient = AppRunner.follow(5000);
		assertEquals(HospitalPatientDetailActivity.class, patient.getClass());
		((EditText) patient.findViewById(R.id.patient_edit_name)).setText("张三");
		((TextView) patient.findViewById(R.id.patient_edit_sex)).setText("男");
		((EditText) patient.findViewById(R.id.patient_edit_card)).setText("340202199001011231");
		((EditText) patient.findViewById(R.id.patient_edit_phone)).setText("13800000000");
		((TextView) patient.findViewById(R.id.patient_edit_brithday)).setText("1990-1-1");
		// The first action saves the patient; the screen finishing shows the server took it.
		menu(patient, 0).performClick();
		AppRunner.idle(1500);
		assertTrue(patient.isFinishing());
		// The list is resumed so it reloads and shows the new patient.
		resume(patients);
		tap(root(patients), "张三");
		Activity detail = AppRunner.follow(5000);
		AppRunner.idle(1500);
		detail.findViewById(R.id.patient_edit_add_card_btn).performClick();
		Activity card = AppRunner.follow(5000);
		AppRunner.idle(1500);
		assertEquals(HospitalPatientCardDetailActivity.class, card.getClass());
		((EditText) card.findViewById(R.id.patient_edit_card)).setText("88001");
		menu(card, 0).performClick();
		AppRunner.idle(1500);
		// The reservation screen already exists, so the intent the card screen starts is read from
		// its shadow instead of being built into a new activity by follow.
		Intent back = shadowOf(card).getNextStartedActivity();
		assertEquals(HospitalReservationsActivity.class.getName(), back.getComponent().getClassName());
		// the reservation screen (singleTask in the manifest) takes the patient as a new intent
		new Instrumentation().callActivityOnNewIntent(reserve, back);
		resume(reserve);
		// The list of texts goes in as the message so a failure shows what the screen held.
		assertTrue(texts(reserve).toString(), texts(reserve).contains("张三") && texts(reserve).contains("王建国"));
		reserve.findViewById(R.id.reservations_comfirm_btn).performClick();
		AppRunner.idle(1500);
		// The share panel becomes visible only after the confirm, which marks the booking as made.
		assertEquals(View.VISIBLE, reserve.findViewById(R.id.reservations_share_layout).getVisibility());
		// the card marked the patient: the next booking picks the patient straight away
		reserve.findViewById(R.id.reservations_patient_layout).performClick();
		Activity again = AppRunner.follow(5000);
		AppRunner.idle(1500);
		tap(root(again), "张三");
		// Both must hold: the list closed on the tap alone, and it set result code 222.
		assertTrue(again.isFinishing() && shadowOf(again).getResultCode() == 222);
		// my bookings, from the hospital screen with its order functions, list it; its detail cancels it
		ConfigureUtils.getConfigureSignData("hospital").setShowOrderFunctions("1");
		Activity home = AppRunner.openModule("hospital");
		assertTrue(texts(home).toString(), texts(home).contains("立即预约"));
		tap(root(home), "我的预约");
		Activity orders = AppRunner.follow(5000);
		AppRunner.idle(1500);
		assertEquals(HospitalMyOrderListActivity.class, orders.getClass());
		assertTrue(texts(orders).toString(), texts(orders).toString().contains("2026-12-21 星期一 上午") && texts(orders).contains("待就诊"));
		// Taps the text two places before the status in the window's text order. Example: texts
		// [..., A, B, 待就诊] with the status at index 7 tap the text at index 5, A, which has to be
		// a text of that order's row.
		tap(root(orders), texts(orders).get(texts(orders).indexOf("待就诊") - 2));
		Activity order = AppRunner.follow(5000);
		AppRunner.idle(1500);
		assertEquals(HospitalOrderDetailActivity.class, order.getClass());
		assertTrue(texts(order).toString(), texts(order).contains("张三") && texts(order).contains("待就诊"));
		// The detail screen finishes only after the cancel went through.
		order.findViewById(R.id.order_cancel_btn).performClick();
		AppRunner.idle(1500);
		assertTrue(order.isFinishing());
		resume(orders);
		// No pending status may remain, so this order must be the only pending one in the list.
		assertTrue(texts(orders).toString(), texts(orders).contains("已取消") && !texts(orders).contains("待就诊"));
	}

	@Test
	public void coachTicketOrderForANewPassengerStaysUnpaidAndShowsInMyTickets() throws Exception {
		// Goes through the whole launch first, so the module opens over the main screen as it does
		// for a user.
		AppRunner.startToMain();
		Activity tickets = AppRunner.openModule("busticket");
		tickets.findViewById(R.id.busticket_end_tv).performClick();
		Activity cities = AppRunner.follow(5000);
		AppRunner.idle(1500);
		// Picking the city closes the picker and hands the destination back; the short wait lets
		// the ticket screen take it before searching.
		tap(root(cities), "合肥");
		AppRunner.idle(500);
		tickets.findViewById(R.id.busticket_check_but).performClick();
		Activity result = AppRunner.follow(5000);
		AppRunner.idle(1500);
		// The run's text joins the coach type and seats left with three spaces, exactly as the
		// result row shows it.
		assertTrue(texts(result).toString(), texts(result).contains("大型高级   余票:23"));
		// The first tap on the run needs a user and opens the login screen; after signIn the same
		// run is tapped again to reach the booking screen.
		tap(root(result), "合肥旅游汽车站");
		signIn();
		tap(root(result), "合肥旅游汽车站");
		Activity book = AppRunner.follow(5000);
		AppRunner.idle(1500);
		assertEquals(BusTicketBookActivity.class, book.getClass());
		// A height above zero proves the add-passenger row is laid out, not merely present in the
		// tree.
		assertTrue(texts(book).toString(), texts(book).contains("半价儿童票") && texts(book).contains("免费儿童票") && book.findViewById(R.id.busticket_book_addpassengers_ll).getHeight() > 0);
		// a new passenger, added on the passenger list and ticked there
		book.findViewById(R.id.busticket_book_addpassengers_ll).performClick();
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Built by hand through a controller, not by follow, so the test can later pause, stop and
		// destroy it; closing it that way is what lets the booking screen show the ticked
		// passenger.
		ActivityController<BusTicketPassengerActivity> passengers = Robolectric.buildActivity(BusTicketPassengerActivity.class, pick).setup();
		AppRunner.idle(1500);
		passengers.get().findViewById(R.id.busticket_passenger_add_but).performClick();
		Activity info = AppRunner.follow(5000);
		AppRunner.idle(1500);
		assertEquals(PassengerInfoActivity.class, info.getClass());
		((TextView) info.findViewById(R.id.busticket_passenger_name)).setText("李四");
		info.findViewById(R.id.busticket_passenger_tickettype).performClick();
		// Picks the first entry of the dialog the tap just opened, with no row view, as a finger
		// on its first row would.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		info.findViewById(R.id.busticket_passenger_idtype).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		((TextView) info.findViewById(R.id.busticket_passenger_id)).setText("340202199001011231");
		((TextView) info.findViewById(R.id.busticket_passenger_phone)).setText("13800000000");
		info.findViewById(R.id.busticket_passenger_save_but).performClick();
		AppRunner.idle(1500);
		assertTrue(info.isFinishing());
		resume(passengers.get());
		tap(root(passengers.get()), "李四");
		// Tearing the list down ends the pick and returns to the booking screen with the ticked
		// passenger.
		passengers.pause().stop().destroy();
		AppRunner.idle(500);
		assertTrue(texts(book).toString(), texts(book).contains("李四"));
		// an unticked coupon shows its empty box
		assertEquals(R.drawable.icon_box, shadowOf(((ImageView) book.findViewById(R.id.busticket_book_insure_cheack)).getDrawable()).getCreatedFromResId());
		// a coupon ticked takes its price off the total
		tap(root(book), "新用户立减5元");
		((TextView) book.findViewById(R.id.busticket_book_contacts)).setText("李四");
		((TextView) book.findViewById(R.id.busticket_book_phone)).setText("13800000000");
		book.findViewById(R.id.busticket_book_but).performClick();
		Activity confirm = AppRunner.follow(5000);
		AppRunner.idle(1500);
		assertEquals(BusTicketConfirmActivity.class, confirm.getClass());
		// One ticket at 65.0 less the 5 of the ticked coupon gives the total 60 (65 − 5 = 60).
		assertTrue(texts(confirm).toString(), texts(confirm).contains("大型高级") && texts(confirm).contains("1张") && texts(confirm).contains("合肥旅游汽车站")
				&& texts(confirm).contains("65.0/张") && texts(confirm).contains("￥60") && texts(confirm).contains("340202199001011231"));
		// paying answers unpaid: the order stays to be paid, in my tickets
		confirm.findViewById(R.id.busticket_orderconfirm_gopay).performClick();
		AppRunner.idle(1500);
		// No started activity means no payment screen opened; the confirm screen stays open.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(!confirm.isFinishing());
		((RadioButton) tickets.findViewById(R.id.busticket_myticket)).setChecked(true);
		AppRunner.idle(1500);
		// The route reads departure, arrow, arrival, spaced as the row shows it.
		assertTrue(texts(tickets).toString(), texts(tickets).contains("待支付") && texts(tickets).contains("芜湖汽车站 → 合肥旅游汽车站"));
	}
}
