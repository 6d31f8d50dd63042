/*
 * Runs transfers and withdrawals through their form, confirm and success screens against the stub
 * server, then reads the balances back from it. As the labels and amounts show, barrel holds Bee
 * Point and cash2 holds Honey Point. Balances are compared with compareTo, so 490 and 490.00 count
 * as equal.
 */
package app.bee.yours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;

import android.app.Activity;
import android.os.Looper;
import android.widget.Spinner;

import org.junit.Test;

/** Transfer points, the wallet summary, and withdrawing honey points to a bank. */
public class TransferTest extends Harness {

    @Test
    public void transferBeePointsToAnotherMember() {
        login("member", "alice", "alice123", -1);
        Activity form = start(v2_p4_transfer.class);
        // The form loads balances asynchronously, so waiting for 500.00 in barrel2u means they
        // have arrived.
        waitFor(() -> "500.00".equals(value(form, R.id.barrel2u)), "alice's balances");
        assertEquals("300.00", value(form, R.id.cash2));

        type(form, R.id.transferto, "bob");
        type(form, R.id.amountedit, "10");
        type(form, R.id.editsecpass, "111111");
        tap(form, "Submit");
        Activity confirm = next(form);
        assertTrue(dump(root(confirm)), shows(confirm, "bob") && shows(confirm, "10") && shows(confirm, "Bee Point"));
        tap(confirm, "Confirm");
        Activity done = next(confirm);
        assertTrue(dump(root(done)), shows(done, "Transfer Successful"));
        // Alice's Bee Point goes from 500 to 490, and bob's goes from 1200 to 1210.
        assertEquals(0, new BigDecimal("490").compareTo(stub.balance("alice", "barrel")));
        assertEquals(0, new BigDecimal("1210").compareTo(stub.balance("bob", "barrel")));
        // The request log must not carry the secondary password, so it has to travel outside the
        // URL.
        assertFalse("no URL carries the secondary password", stub.requestLines().toString().contains("sec_password"));
    }

    @Test
    public void selfTransferMovesHoneyToBee() {
        login("member", "alice", "alice123", -1);
        Activity form = start(v2_p4_transfer.class);
        waitFor(() -> "500.00".equals(value(form, R.id.barrel2u)), "alice's balances");
        // Position 1 of the mode spinner is self transfer, which fixes the target wallet as Bee
        // Point.
        select(form, R.id.transfer_mode, 1);
        assertEquals("Bee Point", value(form, R.id.transfer_haha_point));

        type(form, R.id.amountedit, "25");
        type(form, R.id.editsecpass, "111111");
        tap(form, "Submit");
        Activity confirm = next(form);
        assertTrue(dump(root(confirm)), shows(confirm, "Self Transfer") && shows(confirm, "Honey Point"));
        tap(confirm, "Confirm");
        Activity done = next(confirm);
        assertTrue(shows(done, "Transfer Successful"));
        // The 25 moves from Honey to Bee Point, so cash2 goes from 300 to 275 and barrel from 500
        // to 525.
        assertEquals(0, new BigDecimal("275").compareTo(stub.balance("alice", "cash2")));
        assertEquals(0, new BigDecimal("525").compareTo(stub.balance("alice", "barrel")));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyRecipientSendsNothing() {
        login("member", "alice", "alice123", -1);
        Activity form = start(v2_p4_transfer.class);
        waitFor(() -> "500.00".equals(value(form, R.id.barrel2u)), "alice's balances");
        type(form, R.id.amountedit, "10");
        type(form, R.id.editsecpass, "111111");
        tap(form, "Submit");
        settle();
        // The recipient is checked before anything is sent, and no confirm screen opens.
        assertEquals("Enter Transfer Person", toast());
        assertNull(shadowOf(form).getNextStartedActivity());

        type(form, R.id.transferto, "bob");
        type(form, R.id.editsecpass, "999999");
        tap(form, "Submit");
        // With a recipient set, a wrong password still reaches the confirm screen. Only the server
        // refuses it, and both balances stay as they were.
        Activity confirm = next(form);
        tap(confirm, "Confirm");
        waitFor(() -> "Invalid secondary password".equals(toast()), "the server's refusal");
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertEquals(0, new BigDecimal("500").compareTo(stub.balance("alice", "barrel")));
        assertEquals(0, new BigDecimal("1200").compareTo(stub.balance("bob", "barrel")));
    }

    @Test
    public void walletSummaryShowsTheStubsBalances() {
        Activity home = login("member", "bob", "bob123", -1);
        // Set before the wallet screen opens, so that screen's fetch returns 42.50.
        stub.setBalance("bob", "cash2", "42.50");
        Activity summary = menuTile(home, "Wallet");
        waitFor(() -> "1200.00".equals(value(summary, R.id.barrel2u)), "bob's balances");
        assertEquals("42.50", value(summary, R.id.cash2));
        assertTrue(shows(summary, "Bee Point") && shows(summary, "Honey Point"));
    }

    @Test
    public void withdrawHoneyPointsToTheMemberBank() {
        login("member", "alice", "alice123", -1);
        Activity form = start(v2_p4_withdrawal.class);
        // Waiting for the bank name means the member's bank details have loaded.
        waitFor(() -> "Maybank".equals(value(form, R.id.r_b_name)), "alice's bank");
        assertEquals("300.00", value(form, R.id.cash2));
        assertEquals("MBBEMYKL", value(form, R.id.r_b_swift));
        assertEquals("114011223344", value(form, R.id.r_b_acc));
        assertEquals("Alice Tan", value(form, R.id.r_b_acc_holder));
        assertTrue(dump(root(form)), shows(form, "Withdrawal Amount (MYR)"));

        type(form, R.id.amountedit, "20");
        // The conversion line shows the 20 MYR as 20 Bee Point.
        assertEquals("20 Bee Point", value(form, R.id.conversion));
        type(form, R.id.editsecpass, "111111");
        tap(form, "Submit");
        Activity confirm = next(form);
        assertTrue(dump(root(confirm)), shows(confirm, "20") && shows(confirm, "Maybank") && shows(confirm, "Member Bank Account"));
        tap(confirm, "Confirm");
        Activity done = next(confirm);
        assertTrue(shows(done, "Withdrawal Successful"));
        // Honey Point drops from 300 to 280.
        assertEquals(0, new BigDecimal("280").compareTo(stub.balance("alice", "cash2")));
        assertFalse("no URL carries the secondary password", stub.requestLines().toString().contains("sec_password"));
    }

    @Test
    public void withdrawalWithoutAmountOrPasswordSendsNothing() {
        login("member", "alice", "alice123", -1);
        Activity form = start(v2_p4_withdrawal.class);
        waitFor(() -> "Maybank".equals(value(form, R.id.r_b_name)), "alice's bank");
        type(form, R.id.editsecpass, "111111");
        tap(form, "Submit");
        settle();
        // The amount is checked before the password, so with a password but no amount the amount
        // message comes first.
        assertEquals("Enter Transfer Amount", toast());
        type(form, R.id.editsecpass, "");
        type(form, R.id.amountedit, "20");
        tap(form, "Submit");
        settle();
        assertEquals("Enter Secondary Password", toast());
        assertNull(shadowOf(form).getNextStartedActivity());
        // Neither refused attempt changes cash2, which is still 300.
        assertEquals(0, new BigDecimal("300").compareTo(stub.balance("alice", "cash2")));
    }

    private static void select(Activity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position);
        // Idling the main looper runs the spinner's selection callback, which Android posts rather
        // than calling inside setSelection. The form has reacted by the time the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
