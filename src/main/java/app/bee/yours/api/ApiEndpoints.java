/*
 * Holds the action names sent verbatim as the "type" request parameter, which selects the
 * operation behind a shared URL; AccountInfoLoader sends READ_SHOPPING_WALLET and PayBillLauncher
 * sends SUBMIT_BILL. The fields are public, static and not final, so any assignment at run time
 * changes what every later request sends.
 */
package app.bee.yours.api;

/**
 * API action identifiers sent as the "type" request parameter.
 */
public class ApiEndpoints {

    // Currency
    public static String GET_CURRENCY = "l2u.get_currency";

    // Transfer
    public static String REQUEST_TRANSFER = "l2u.request_transfer";
    public static String TRANSFER_ACTION = "l2u.transfer_action";
    public static String TRANSFER_LIST = "l2u.transfer_list";
    public static String NORMAL_TRANSFER = "l2u.normal_transfer";

    // Account
    public static String REQUEST_OTT = "l2u.request_ott";
    public static String UTILITY_PAYEE = "l2u.utility_payee";
    public static String SUBMIT_BILL = "l2u.submit_bill";

    // Wallet
    public static String READ_SHOPPING_WALLET = "l2u.read_shopping_wallet";
    public static String READ_WALLET_HISTORY = "l2u.read_wallet_history";
    public static String REQUEST_WALLET = "l2u.request_wallet";
    public static String WITHDRAWAL = "l2u.withdrawal";

    // User
    public static String EDIT_ACCOUNT = "l2u.editaccount";
    public static String FORGOT_PASSWORD = "l2u.forgot_password";
    public static String GET_VIP = "l2u.getvip";
    public static String CHECK_LOGIN = "l2u.check_login";
    public static String GET_MERCHANT_INFO = "l2u.get_merchant_info";
    public static String ADDRESS_CODE = "b2u.address_code";

    // History
    public static String READ_HISTORY = "l2u.readhistory";

    // Message
    public static String INBOX = "l2u.inbox";

    // TAC
    public static String TAC = "l2u.tac";
    /**
     * The prefix is part of the value; each string is sent exactly as written, with no prefix
     * added by the request code.
     */
    public static String TAC_CODE_REQUIRED = "tac.code_required";
    public static String TAC_CODE_REQUEST = "tac.code_request";
    public static String TAC_CODE_VERIFY = "tac.code_verify";
}
