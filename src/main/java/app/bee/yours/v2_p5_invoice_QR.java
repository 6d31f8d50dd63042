package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.invoice.InvoiceQrScreen2;

// Thin Activity wrapper that hands itself to InvoiceQrScreen2.build2 to build the invoice QR screen.
public class v2_p5_invoice_QR extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InvoiceQrScreen2.build2(this);
    }
}
