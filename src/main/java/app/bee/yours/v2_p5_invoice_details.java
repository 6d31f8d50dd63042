/*
 * After super.onCreate, InvoiceDetail.showInvoice gets this instance; the wrapper holds no fields
 * or state.
 */
package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.invoice.InvoiceDetail;

// Thin Activity wrapper that hands itself to InvoiceDetail.showInvoice to build the invoice details screen.
public class v2_p5_invoice_details extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InvoiceDetail.showInvoice(this);
    }
}
