/*
 * Every endpoint is BASE_URL plus a fixed path appended with no separator, so the base must end in
 * a slash. All values are computed once when the class loads.
 */
package app.bee.yours.helper;

/**
 * The API server's URLs. One base URL, a setting that points at this machine (the system property
 * bee.api.url; the stub server in stubs/ reads the same setting), and each URL built on it.
 * The request's "type" parameter tells the server what is asked, so no URL carries a query.
 */
public class ApiUrls {

    /**
     * Read in the static initializer, so the property must be set before this class is first used.
     * Changing it later has no effect.
     */
    public static final String BASE_URL = System.getProperty("bee.api.url", "http://127.0.0.1:8780/");

    /**
     * BASE_URL is not a compile-time constant, so none of these strings is inlined into callers:
     * every use reads the value fixed at class load.
     */
    public static final String TAC_URL = BASE_URL + "api/tac";
    public static final String vipUrl = BASE_URL + "api/vip";
    public static final String WALLET_URL = BASE_URL + "api/wallet";
    public static final String WALLET_HISTORY_URL = BASE_URL + "api/wallet_history";
    public static final String transactionUrl = BASE_URL + "api/transaction";
    public static final String TRANSFER_URL = BASE_URL + "api/transfer";
    public static final String WITHDRAW_URL = BASE_URL + "api/withdrawal";
    public static final String CURRENCY_RATE = BASE_URL + "api/currency";
    public static final String REQUEST_TRANSFER = BASE_URL + "api/request_transfer";
    public static final String INVOICE_LIST = BASE_URL + "api/transfer_list";
    public static final String PAY_INVOICE = BASE_URL + "api/transfer_action";
    public static final String QR_PAY = BASE_URL + "api/qrpay";
    public static final String merchantInfoUrl = BASE_URL + "api/merchant_info";
    public static final String REVIEW_URL = BASE_URL + "api/review";
    /**
     * payBillUrl addresses api/utility_payee, PAY_BILL_URL addresses api/submit_bill, and
     * UTILITY_PAYEE_URL addresses api/utility_history. Pick a constant by its path.
     */
    public static final String payBillUrl = BASE_URL + "api/utility_payee";
    public static final String UTILITY_PAYEE_URL = BASE_URL + "api/utility_history";
    public static final String PAY_BILL_URL = BASE_URL + "api/submit_bill";
    public static final String OTT_REQUEST = BASE_URL + "api/ott";
    public static final String SHOPPING_WALLET_URL = BASE_URL + "api/shopping_wallet";
    public static final String READ_DETAILS = BASE_URL + "api/read_details";
    public static final String EDIT_ACCOUNT = BASE_URL + "api/edit_account";
    public static final String FORGOT_PASSWORD = BASE_URL + "api/forgot_password";
    public static final String INBOX_URL = BASE_URL + "api/inbox";
    public static final String LOGIN_URL = BASE_URL + "api/login";
}
