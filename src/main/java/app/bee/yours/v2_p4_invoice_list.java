/*
 * Once super.onCreate returns, InvoiceListScreen.build gets this instance; the wrapper keeps no
 * state of its own.
 */
package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.invoice.InvoiceListScreen;

// Thin Activity wrapper that hands itself to InvoiceListScreen.build to build the invoice list screen.
public class v2_p4_invoice_list extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InvoiceListScreen.build(this);
    }
}
