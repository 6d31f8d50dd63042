/*
 * Walks a bill payment from the Pay Bills tile through the mode page, a new-payee or favourite
 * form and the confirm page to the success page, then checks the stub's balance and recorded
 * bills. Form helpers pick spinner items by text and type fields by id, idling the main looper
 * after each choice so listeners that fill other spinners or labels run. Each test logs alice in
 * afresh; every barrel balance asserted follows from her 500.00, as seen when the last test's
 * payment is refused.
 */
package app.bee.yours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Pay a bill to a new payee or a favourite, confirm, success; the form's refusals. */
public class PayBillTest extends Harness {

    @Test
    public void newPaymentConfirmsTheSameValuesAndTheStubDebitsAndRecordsTheBill() {
        Activity form = newPayeeForm(menuTile(login("member", "alice", "alice123", -1), "Pay Bills"));
        fill(form, "Electricity", "Tenaga Nasional (TNB)", "220098765432", "Alice Tan", "100", "111111");
        type(form, R.id.remarktxt, "May bill");
        tap(form, "Submit");

        Activity confirm = next(form);
        // An amount of 100 at 1% gives charges of 1.00 and a total of 101.00. "No" is the
        // favourite flag left unchecked.
        for (String v : new String[]{"Electricity", "Tenaga Nasional (TNB)", "220098765432", "Alice Tan", "100", "May bill",
                "MYR (1.00)", "100.00", "Charges (1%)", "1.00", "101.00", "No"}) {
            assertTrue(v + "\n" + dump(root(confirm)), shows(confirm, v));
        }
        tap(confirm, "Confirm");

        Activity success = next(confirm);
        assertTrue(shows(success, "Bill Payment Successful"));
        // 500.00 − 101.00 = 399.00, so the stub debits the total including charges, not the bare
        // amount.
        assertEquals(new BigDecimal("399.00"), stub.balance("alice", "barrel"));
        Map<String, Object> bill = lastBill();
        assertEquals("p501", bill.get("payee_id"));
        assertEquals("220098765432", bill.get("pay_to_account"));
        assertEquals("100", bill.get("pay_amount"));
        assertEquals("101.00", bill.get("total"));
        assertEquals("May bill", bill.get("pay_remark"));
        // requestLines holds the request lines the stub received; none may carry the secondary
        // password's parameter name.
        assertFalse("no URL carries the secondary password", stub.requestLines().toString().contains("sec_password"));
    }

    @Test
    public void aPayeeSetAsFavouriteIsListedInFavouriteModeAndPaidAgain() {
        Activity home = login("member", "alice", "alice123", -1);
        Activity mode = menuTile(home, "Pay Bills");
        Activity favourites = favouriteForm(mode);
        // Before this payment, alice has one favourite. That form is finished, and the new payee
        // is entered from the same mode page.
        assertEquals(List.of("Tenaga Nasional (TNB) - 220012345678"), items(spinners(favourites).get(0)));
        favourites.finish();

        Activity form = newPayeeForm(mode);
        fill(form, "Water", "Indah Water", "IW778899", "Alice Tan", "50", "111111");
        ((CheckBox) form.findViewById(R.id.favorite)).performClick();
        tap(form, "Submit");
        Activity confirm = next(form);
        assertTrue(shows(confirm, "Yes"));
        tap(confirm, "Confirm");
        next(confirm);
        // 500.00 − 449.25 shows that this payment took a total of 50.75.
        assertEquals(new BigDecimal("449.25"), stub.balance("alice", "barrel"));

        Activity again = favouriteForm(menuTile(home, "Pay Bills"));
        Spinner favourite = spinners(again).get(0);
        assertEquals(List.of("Tenaga Nasional (TNB) - 220012345678", "Indah Water - IW778899"), items(favourite));
        // Picking the second favourite fills the category, payee, account and holder, with a 2%
        // charge and a total of 20.30. After paying, 449.25 − 20.30 = 428.95.
        favourite.setSelection(1);
        idle();
        for (String v : new String[]{"Water", "Indah Water", "IW778899", "Alice Tan", "Charges (2%)", "20.30"}) {
            assertTrue(v + "\n" + dump(root(again)), shows(again, v));
        }
        tap(again, "Submit");
        // The favourite form still needs the secondary password; the first submit without it only
        // toasts.
        assertEquals("Please enter your secondary password", toast());
        type(again, R.id.editsecpass, "111111");
        tap(again, "Submit");
        Activity confirmAgain = next(again);
        assertTrue(shows(confirmAgain, "Indah Water") && shows(confirmAgain, "IW778899"));
        tap(confirmAgain, "Confirm");
        next(confirmAgain);

        Map<String, Object> bill = lastBill();
        assertEquals("p602", bill.get("payee_id"));
        assertEquals("IW778899", bill.get("pay_to_account"));
        assertEquals("20.30", bill.get("total"));
        assertEquals(new BigDecimal("428.95"), stub.balance("alice", "barrel"));
        // The favourites list has grown to two, so the checkbox saved the payee in the stub.
        assertEquals(2, ((List<?>) stub.user("alice").get("favourites")).size());
    }

    @Test
    public void payAnotherOpensTheModePage() {
        Activity form = favouriteForm(menuTile(login("member", "alice", "alice123", -1), "Pay Bills"));
        type(form, R.id.editsecpass, "111111");
        tap(form, "Submit");
        Activity confirm = next(form);
        tap(confirm, "Confirm");
        Activity success = next(confirm);

        tap(success, "Make Another Payment");
        Activity mode = next(success);
        assertEquals(v2_p4_payBill_select.class, mode.getClass());
        assertTrue(shows(mode, "Select how to pay your bill") && shows(mode, "New Payee") && shows(mode, "Favourite Payees"));
        // The success page finishes itself as it opens the mode page.
        assertTrue(success.isFinishing());
    }

    @Test
    public void formRefusesEmptyOrShortAccountOfflineAndTheStubAWrongPassword() {
        Activity form = newPayeeForm(menuTile(login("member", "alice", "alice123", -1), "Pay Bills"));
        fill(form, "Electricity", "Tenaga Nasional (TNB)", "", "Alice Tan", "50", "111111");
        tap(form, "Submit");
        assertEquals("Enter Payment Account", toast());

        type(form, R.id.account, "22001");
        tap(form, "Submit");
        // Five characters are refused; the message is compared word for word as the screen shows
        // it.
        assertEquals("Account must more than 12 characters", toast());

        type(form, R.id.account, "220098765432");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // Clearing the active network info makes the form see no connection; it is restored
        // afterwards so the later submit reaches the stub.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(form, "Submit");
        assertEquals("A connection failure has occurred. Please check your internet connection!", toast());
        assertNull(shadowOf(form).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(online);

        // A wrong password passes the form and the confirm page, and only the stub refuses it.
        // Confirm then stays open, the balance stays 500.00 and no bill exists for that account.
        type(form, R.id.editsecpass, "999999");
        tap(form, "Submit");
        Activity confirm = next(form);
        tap(confirm, "Confirm");
        waitFor(() -> "Invalid secondary password".equals(toast()), "wrong password refused");
        settle();
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertFalse(confirm.isFinishing());
        assertEquals(new BigDecimal("500.00"), stub.balance("alice", "barrel"));
        assertEquals(0, stub.billPayments().stream().filter(b -> "220098765432".equals(b.get("pay_to_account"))).count());
    }

    // ------------------------------------------------------------------ helpers

    private static Activity newPayeeForm(Activity mode) {
        tap(mode, "New Payee");
        Activity form = next(mode);
        // The wait ends once the first spinner holds more than one item; the extra idle lets its
        // selection listeners run.
        waitFor(() -> spinners(form).get(0).getCount() > 1, "payee catalogue");
        idle();
        return form;
    }

    private static Activity favouriteForm(Activity mode) {
        tap(mode, "Favourite Payees");
        Activity form = next(mode);
        // A single favourite is enough to proceed.
        waitFor(() -> spinners(form).get(0).getCount() > 0, "favourites");
        idle();
        return form;
    }

    /** New mode: category, payee and amount from their spinners, then account, holder, password. */
    private static void fill(Activity form, String category, String payee, String account, String holder, String amount, String password) {
        // The order matters if one spinner's items come from the previous choice: pick() idles
        // after each selection, before the next spinner's items are read.
        pick(spinners(form).get(0), category);
        pick(spinners(form).get(1), payee);
        pick(spinners(form).get(2), amount);
        type(form, R.id.account, account);
        type(form, R.id.account_holder, holder);
        type(form, R.id.editsecpass, password);
    }

    private static void pick(Spinner spinner, String item) {
        // indexOf finds the first equal item; a missing item fails with the whole list in the
        // message.
        int at = items(spinner).indexOf(item);
        assertTrue(item + " not in " + items(spinner), at >= 0);
        spinner.setSelection(at);
        idle();
    }

    private static List<Spinner> spinners(Activity a) {
        return views(root(a), Spinner.class);
    }

    private Map<String, Object> lastBill() {
        List<Map<String, Object>> bills = stub.billPayments();
        // The last element is taken; an empty list throws IndexOutOfBoundsException.
        return bills.get(bills.size() - 1);
    }

    private static void idle() {
        // Runs all pending main-looper work, such as selection listeners and posted updates.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
