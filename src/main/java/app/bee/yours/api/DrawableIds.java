/*
 * Maps readable names to drawable resource ids, so callers refer to images through one class. Only
 * amountBox and downArrow are static; every other field needs an instance, made with new
 * DrawableIds(), to be read.
 */
package app.bee.yours.api;

import app.bee.yours.R;

public class DrawableIds {
	/**
	 * Static, so it can be read as DrawableIds.amountBox without creating an instance.
	 */
	public static int amountBox=R.drawable.amount_box;
	public static int downArrow=R.drawable.downarrow;
	public int loginBackground=R.drawable.login_bg;
	public int loginIdIcon=R.drawable.v2_login_id_icon;
	public int passwordIcon=R.drawable.v2_password_icon;
	public int logo=R.drawable.beeyours_logo;
	public int logout=R.drawable.logout;
	public int inbox=R.drawable.inbox;
	public int packageBonus=R.drawable.package_bonus;
	public int defaultIcon2=R.drawable.default2;
	public int invoicePayment=R.drawable.invoice_payment;
	public int defaultIcon1=R.drawable.default1;
	public int share=R.drawable.share;
	public int wallet=R.drawable.wallet;
	public int transfer=R.drawable.transfer;
	public int invoiceList=R.drawable.invoice_list;
	public int createInvoice=R.drawable.creat_inovice;
	public int otp=R.drawable.otp;
	public int transactionHistory=R.drawable.transaction_history;
	public int refresh=R.drawable.refresh;
	public int billPayment=R.drawable.bill_payment;
	public int language=R.drawable.language;
	public int paymentHistory=R.drawable.payment_history;
	public int withdraw=R.drawable.withdraw;
	/**
	 * Holds the same resource as paymentHistory. The two fields are separate, so repointing one
	 * leaves the other on the old image.
	 */
	public int paymentHistoryAlt=R.drawable.payment_history;
	public int scan=R.drawable.scan;
	public int bottomShare=R.drawable.b_share;
	public int bottomWallet=R.drawable.b_wallet;
	public int bottomTransfer=R.drawable.b_transfer;
	public int bottomInvoiceList=R.drawable.b_invoice_list;
	public int bottomOtp=R.drawable.b_otp;
	public int bottomTransactionHistory=R.drawable.b_transaction_history;
	public int bottomBillPayment=R.drawable.b_bill_payment;
	public int bottomLanguage=R.drawable.b_language;
	public int bottomPaymentHistory=R.drawable.b_payment_history;
	public int bottomWithdrawal=R.drawable.b_withdrawal;
	/**
	 * Same resource as bottomPaymentHistory, kept as a separate field like paymentHistoryAlt.
	 */
	public int bottomPaymentHistoryAlt=R.drawable.b_payment_history;
	public int bottomScan=R.drawable.b_scan;
	public int backIcon=R.drawable.v2_back2;
	public int checked=R.drawable.checked;
	public int advertBanner1=R.drawable.advest_banner001;
	public int advertBanner2=R.drawable.advest_banner002;
	public int beePointsIcon=R.drawable.beepoints_icon;
	public int honeyPointIcon=R.drawable.honeypoint_icon;
	public int hahaPointIcon=R.drawable.hahapoint_icon;
	/**
	 * All three of these fields resolve to bee_background. Changing one of them changes only the
	 * callers that read that field.
	 */
	public int beeBackground=R.drawable.bee_background;
	public int adBackground=R.drawable.bee_background;
	public int menuBackground=R.drawable.bee_background;

}
