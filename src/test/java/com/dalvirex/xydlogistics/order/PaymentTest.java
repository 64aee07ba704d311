/*
 * Tests the money steps of an order, for both owner types. A goods owner reaches the truck's
 * payment page from a paired order (已配送 tab, goods detail, 查看车辆信息). That page shows the fee with
 * the order's state in brackets and the platform's bank account. Its button reads 确认付款信息 before
 * payment, is hidden while the platform has not confirmed it, and reads 确认收货 after. The payment
 * form checks its fields in a fixed order and sends nothing while one is missing; a server refusal
 * keeps it open. A truck owner reaches 送达 through the truck's carried-goods list and enters an
 * account for the freight.
 */
package com.dalvirex.xydlogistics.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.fondcar.CarDetailInfoActivty;
import com.dalvirex.xydlogistics.fondcar.CarDetailInfoActivtyFukuan;
import com.dalvirex.xydlogistics.fondcar.CarDetailInfoActivtyFukuanConfirm;
import com.dalvirex.xydlogistics.foundgoods.GoodsDetailInfoActivty;
import com.dalvirex.xydlogistics.foundgoods.bycarid.FoundGoodsListByCarIdActivity;
import com.dalvirex.xydlogistics.foundgoods.bycarid.SongDaFuKuanActivity;
import com.dalvirex.xydlogistics.foundgoods.bycarid.SongDaGoodsDetailActivty;
import com.dalvirex.xydlogistics.mycenter.MyOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The goods owner pays and confirms receipt, the truck owner confirms delivery. */
public class PaymentTest extends OrderTestBase {

	@Test
	public void goodsOwnerPaysByBankCardAndConfirmsReceipt() throws Exception {
		Owner shipper = owner("13800000002", "1");
		String huoid = goods(shipper, "钢材", TODAY);
		pair(shipper, huoid, truck(owner("13800000001", "2"), "豫A12345"));
		login(shipper);
		MyOrderActivity orders = fromMyCenter(R.id.mycenter_myorder, MyOrderActivity.class);
		// The platform's bank account is stored in the background after the home screen opens; the
		// truck page shows it, so the test waits for it first.
		waitFor(() -> !stored("bank_num").isEmpty());
		orders.findViewById(R.id.myorder_alreadyregest).performClick();
		waitFor(() -> ids(orders).equals(List.of(huoid)));

		// "(未付款)" is the state before any payment is sent.
		CarDetailInfoActivtyFukuan truck = truckOf(orders, "1200(未付款)");
		assertEquals("豫A12345", text(truck, R.id.car_num));
		assertEquals("6222020000000000000", text(truck, R.id.dgzh));
		assertEquals("中国工商银行", text(truck, R.id.khh));
		assertEquals("确认付款信息", text(truck, R.id.cardinfofukuan_par));
		truck.findViewById(R.id.cardinfofukuan_par).performClick();
		// Item 0 of the payment-method dialog is bank card, the same as fukuanType 1 in
		// payScreen().
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		CarDetailInfoActivtyFukuanConfirm pay = follow(truck, CarDetailInfoActivtyFukuanConfirm.class);
		assertEquals("1200元", text(pay, R.id.car_fee));
		assertEquals("6222020000000000000", text(pay, R.id.dgzh));
		assertEquals("中国工商银行", text(pay, R.id.khh));
		fillBankCard(pay);
		pay.findViewById(R.id.checkPayUserInfo).performClick();
		waitFor(pay::isFinishing);
		assertEquals("付款信息已提交，请等待平台确认", ShadowToast.getTextOfLatestToast());

		// until the platform confirms the payment, there is nothing to press
		truck = truckOf(orders, "1200(等待系统确认)");
		// While the state is 等待系统确认, the action button is hidden rather than disabled.
		assertEquals(View.GONE, truck.findViewById(R.id.cardinfofukuan_par).getVisibility());
		// The platform confirms the payment straight through the server.
		ok(call("/operator", "command", "paid", "huoid", huoid));
		CarDetailInfoActivtyFukuan paid = truckOf(orders, "1200(已付款)");
		assertEquals("确认收货", text(paid, R.id.cardinfofukuan_par));
		paid.findViewById(R.id.cardinfofukuan_par).performClick();
		// Receipt is confirmed through a dialog, after which the page closes with a toast.
		confirm("是否确认收货？");
		waitFor(paid::isFinishing);
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
		orders.findViewById(R.id.myorder_alreadycomplete).performClick();
		// Once receipt is confirmed the order moves to the completed tab.
		waitFor(() -> ids(orders).equals(List.of(huoid)));
	}

	@Test
	public void payingOneOfTwoOrdersLeavesTheOtherUnpaid() throws Exception {
		Owner shipper = owner("13800000002", "1"), driver = owner("13800000001", "2");
		String paid = goods(shipper, "汽车配件", TODAY), unpaid = goods(shipper, "纸箱", TODAY);
		pair(shipper, paid, truck(driver, "豫A1"));
		pair(shipper, unpaid, truck(driver, "豫A2"));
		login(shipper);
		// The payment form is opened directly, with the extras the truck page would pass.
		CarDetailInfoActivtyFukuanConfirm pay = payScreen(paid, 1);
		fillBankCard(pay);
		pay.findViewById(R.id.checkPayUserInfo).performClick();
		waitFor(pay::isFinishing);
		// Submitting moves only this order to state "1".
		assertEquals("1", result(call("/huoyuan_info", "huoid", paid), "order_stuate"));

		MyOrderActivity orders = fromMyCenter(R.id.mycenter_myorder, MyOrderActivity.class);
		waitFor(() -> ids(orders).isEmpty()); // 待配送 has answered: both are paired
		orders.findViewById(R.id.myorder_alreadyregest).performClick();
		// The unpaid record was made later and comes first, so truckOf's row 0 opens the unpaid
		// one.
		waitFor(() -> ids(orders).equals(List.of(unpaid, paid)));
		CarDetailInfoActivtyFukuan truck = truckOf(orders, "1200(未付款)");
		// The unpaid order's button is still shown and still offers payment.
		assertEquals(View.VISIBLE, truck.findViewById(R.id.cardinfofukuan_par).getVisibility());
		assertEquals("确认付款信息", text(truck, R.id.cardinfofukuan_par));
	}

	@Test
	public void paymentFormRefusesEmptyFieldsAndSendsNothing() throws Exception {
		Owner shipper = owner("13800000002", "1");
		String huoid = goods(shipper, "钢材", TODAY);
		pair(shipper, huoid, truck(owner("13800000001", "2"), "豫A12345"));
		login(shipper);
		CarDetailInfoActivtyFukuanConfirm bank = payScreen(huoid, 1);
		// Each press is refused with the first missing field, in the order card number, bank name,
		// account holder.
		assertRefused(bank, "请填写银行卡号");
		type(bank, R.id.bank_num, "6217000000000000");
		assertRefused(bank, "请填写银行名称");
		type(bank, R.id.bank, "建设银行");
		assertRefused(bank, "请填写银行卡户名");

		CarDetailInfoActivtyFukuanConfirm alipay = payScreen(huoid, 2);
		// Choosing 支付宝 hides the bank-card block.
		assertEquals(View.GONE, alipay.findViewById(R.id.yinhangka).getVisibility());
		assertRefused(alipay, "请填写支付宝信息");
		type(alipay, R.id.alipay_name, "货主");
		// The name alone is still refused; both Alipay fields are needed.
		assertRefused(alipay, "请填写支付宝信息");
		// Every refusal was made on the phone, so the order is still in state "0".
		assertEquals("0", result(call("/huoyuan_info", "huoid", huoid), "order_stuate"));
	}

	@Test
	public void paymentRefusedByTheServerKeepsTheFormOpen() throws Exception {
		Owner shipper = owner("13800000002", "1");
		// This record was never paired, so the server refuses the payment.
		String huoid = goods(shipper, "钢材", TODAY);
		login(shipper);
		CarDetailInfoActivtyFukuanConfirm pay = payScreen(huoid, 1);
		fillBankCard(pay);
		pay.findViewById(R.id.checkPayUserInfo).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该订单不是您待付款的订单", ShadowToast.getTextOfLatestToast());
		// The refusal toasts and the form stays open for another try.
		assertFalse(pay.isFinishing());
	}

	@Test
	public void truckOwnerConfirmsDeliveryWithAlipay() throws Exception {
		Owner shipper = owner("13800000002", "1"), driver = owner("13800000001", "2");
		String huoid = goods(shipper, "钢材", TODAY), cheid = truck(driver, "豫A12345");
		pair(shipper, huoid, cheid);
		login(driver);
		MyOrderActivity orders = fromMyCenter(R.id.mycenter_myorder, MyOrderActivity.class);
		// The platform's Alipay account is stored in the background, as the bank account is for
		// the goods owner.
		waitFor(() -> !stored("alipay_num").isEmpty());
		orders.findViewById(R.id.myorder_alreadyregest).performClick();
		waitFor(() -> ids(orders).equals(List.of(cheid)));
		row(list(orders), 0).performClick();
		CarDetailInfoActivty truck = follow(orders, CarDetailInfoActivty.class);
		// The carried-goods button appears only after the truck's answer arrives.
		waitFor(() -> truck.findViewById(R.id.cardinfo_getgoodslist).getVisibility() == View.VISIBLE);
		truck.findViewById(R.id.cardinfo_getgoodslist).performClick();
		FoundGoodsListByCarIdActivity carried = follow(truck, FoundGoodsListByCarIdActivity.class);
		waitFor(() -> rows(list(carried)).getCount() == 1);
		tapRow(list(carried), 0);
		SongDaGoodsDetailActivty goods = follow(carried, SongDaGoodsDetailActivty.class);
		waitFor(() -> "1200".equals(text(goods, R.id.goods_intentfee)));
		assertEquals("钢材", text(goods, R.id.goods_goodsname));
		goods.findViewById(R.id.goods_songda).performClick();
		// Item 1 of the dialog is 支付宝.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		SongDaFuKuanActivity account = follow(goods, SongDaFuKuanActivity.class);
		assertEquals("1200", text(account, R.id.car_feezfb));
		// The page shows the platform's Alipay and bank accounts next to the fee.
		assertEquals("pay@example.com", text(account, R.id.palipay_name));
		assertEquals("6222020000000000000", text(account, R.id.dgzh));
		assertEquals("中国工商银行", text(account, R.id.khh));
		type(account, R.id.alipay_name, "车主");
		type(account, R.id.alipay, "driver@example.com");
		// Submitting the driver's Alipay name and account confirms delivery.
		account.findViewById(R.id.checkPayUserInfo).performClick();
		waitFor(account::isFinishing);
		assertEquals("已确认送达，运费将转入您填写的账户", ShadowToast.getTextOfLatestToast());
	}

	/** 已配送 row -> GoodsDetailInfoActivty -> 查看车辆信息, once the truck's page shows that fee. */
	private static CarDetailInfoActivtyFukuan truckOf(MyOrderActivity orders, String fee) {
		// Always opens row 0, so a caller with several rows gets the first one.
		row(list(orders), 0).performClick();
		GoodsDetailInfoActivty detail = follow(orders, GoodsDetailInfoActivty.class);
		// The 查看车辆信息 button is clicked only once it is visible.
		waitFor(() -> detail.findViewById(R.id.goodsdetail_getcarinfo).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.goodsdetail_getcarinfo).performClick();
		CarDetailInfoActivtyFukuan truck = follow(detail, CarDetailInfoActivtyFukuan.class);
		// Waits for the fee text with its state, so callers can ask for a specific state such as
		// "1200(已付款)".
		waitFor(() -> fee.equals(text(truck, R.id.car_fee)));
		return truck;
	}

	/** The confirm screen as CarDetailInfoActivtyFukuan opens it (1 银行卡, 2 支付宝). */
	private CarDetailInfoActivtyFukuanConfirm payScreen(String huoid, int fukuanType) {
		// "fukuanjine" is the amount shown on the form as "1200元".
		Intent intent = new Intent(context, CarDetailInfoActivtyFukuanConfirm.class).putExtra("fukuanjine", "1200")
				.putExtra("goodsId", huoid).putExtra("fukuanType", fukuanType);
		return open(CarDetailInfoActivtyFukuanConfirm.class, intent);
	}

	private static void fillBankCard(CarDetailInfoActivtyFukuanConfirm pay) {
		// Fills all four bank-card fields, enough for the form to send.
		type(pay, R.id.bank_num, "6217000000000000");
		type(pay, R.id.bank, "建设银行");
		type(pay, R.id.bank_name, "郑州支行");
		type(pay, R.id.bank_user, "货主");
	}

	private static void assertRefused(CarDetailInfoActivtyFukuanConfirm pay, String toast) {
		// Presses submit and expects the given toast while the form stays open.
		pay.findViewById(R.id.checkPayUserInfo).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
	}
}
