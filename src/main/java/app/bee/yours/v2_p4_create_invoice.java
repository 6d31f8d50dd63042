/*
 * super.onCreate runs before CreateInvoice.buildScreen is handed this instance; the wrapper holds
 * no fields.
 */
package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.invoice.CreateInvoice;

// Thin Activity wrapper that hands itself to CreateInvoice.buildScreen to build the create invoice screen.
public class v2_p4_create_invoice extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CreateInvoice.buildScreen(this);
    }
}
