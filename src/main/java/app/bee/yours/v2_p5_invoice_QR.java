/*
 * NewInvoiceQrScreen.showInvoiceQr runs after super.onCreate and reads its static invoiceArgs, so
 * those must be set before this Activity starts.
 */
package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.invoice.NewInvoiceQrScreen;

// Thin Activity wrapper that hands itself to NewInvoiceQrScreen.showInvoiceQr to build the invoice QR screen.
public class v2_p5_invoice_QR extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewInvoiceQrScreen.showInvoiceQr(this);
    }
}
