/*
 * Base for the Robolectric tests, driving the app as a user would. @Before creates the manifest's
 * content providers and starts a StubServer, and @After stops it. waitFor is the core loop,
 * advancing the main looper in 10 ms steps and sleeping so background threads progress; settle,
 * next and login build on it. Views are found by walking the decor view depth first, and dump
 * renders the visible tree as text for shows and failure messages.
 */
package app.bee.yours;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import app.bee.yours.api.SlideAnimator;
import app.bee.yours.home.HomeScreen;
import app.bee.yours.home.LoginScreen;
import app.bee.yours.home.MenuBuilder;
import app.bee.yours.prefs.SessionPrefs;
import app.bee.yours.stub.StubServer;

/**
 * Base of the app's tests: creates the manifest's providers as Android would (Robolectric does
 * not), starts a fresh stub server for each test, and waits, finds, taps and starts as a user
 * would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    protected StubServer stub;

    @Before
    public void startApp() throws Exception {
        installManifestProviders();
        stub = StubServer.start();
    }

    @After
    public void stopStub() {
        // The null check covers a start() that threw before stub was assigned.
        if (stub != null) stub.stop();
    }

    @SuppressWarnings("unchecked")
    public static void installManifestProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        // A manifest without providers leaves providers null, so nothing is created.
        if (info.providers == null) return;
        for (ProviderInfo p : info.providers) {
            // p.name is loaded by reflection, and create(p) passes the manifest's ProviderInfo,
            // including its authority.
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(p.name)).create(p);
        }
    }

    /** Until cond holds: run what is due on the main looper, let background threads work. */
    public static void waitFor(BooleanSupplier cond) {
        waitFor(cond, "");
    }

    public static void waitFor(BooleanSupplier cond, String what) {
        // The limit is twenty seconds of wall time, checked after each pass.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Advances the main looper's clock by 10 ms and runs what falls due, so a postDelayed
            // of 100 ms runs after about ten passes.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (cond.getAsBoolean()) return;
            // The message includes the latest toast text, or null if no toast was shown.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out " + what + " (last toast: " + toast() + ")");
            try {
                // The real sleep lets threads other than the main one make progress between
                // passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets queued and background work run for a while (e.g. to show that nothing happens). */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        // The condition turns true only after 300 ms of wall time, so the looper keeps being
        // stepped throughout that span.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Saves a language as the picker would, so Bp1 shows the login form at once. */
    public static void saveLanguage(String language) {
        new SessionPrefs(RuntimeEnvironment.getApplication()).setLanguage(language);
    }

    /** Saves today's login TAC for the user, as a TAC submitted earlier today would. */
    public void tacDoneToday(String username) {
        // Today's date is formatted as yyyy-MM-dd; the TAC is "000000" and the user id comes from
        // the stub's record for username.
        String today = android.text.format.DateFormat.format("yyyy-MM-dd", new java.util.Date()).toString();
        new SessionPrefs(RuntimeEnvironment.getApplication()).setLoginTac(today, "000000", String.valueOf(stub.user(username).get("id")));
    }

    /**
     * Fills Bp1's login form and taps Login: tab "member" or "merchant", branch the spinner
     * position (-1 leaves it). Returns Bp1; next(bp1) is the member area after a good login.
     */
    public static Bp1 submitLogin(String tab, String username, String password, int branch) {
        Bp1 a = start(Bp1.class);
        // Tabs are found by their localised label, so the language must already be saved, as login
        // does; otherwise Bp1 shows the picker and tap fails.
        tap(a, a.getString(tab.equals("merchant") ? R.string.merchant : R.string.member_login));
        if (branch >= 0) views(root(a), Spinner.class).get(0).setSelection(branch);
        // Runs what the spinner's selection posted before the fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<EditText> fields = views(root(a), EditText.class);
        // Fields are taken in view-tree order: index 0 gets the username and index 1 the password.
        fields.get(0).setText(username);
        fields.get(1).setText(password);
        // This only taps Login; nothing here waits for the response.
        tap(a, a.getString(R.string.signup_name));
        return a;
    }

    /** Logs in (English, TAC already done today for a member) and returns the built home. */
    public Activity login(String tab, String username, String password, int branch) {
        saveLanguage("english");
        if (tab.equals("member")) tacDoneToday(username);
        Activity home = next(submitLogin(tab, username, password, branch));
        // A merchant's home is returned as soon as it starts; a member's home is returned only
        // once mainTab1 exists.
        if (tab.equals("member")) waitFor(() -> home.findViewById(R.id.mainTab1) != null, "the member home");
        return home;
    }

    /** Slides the home's side menu in (unless it is in), taps its tile labelled label and returns the screen it starts. */
    public static Activity menuTile(Activity home, String label) {
        // The role set at login picks which button opens the menu.
        ImageView button = "member".equals(Bp2_MemberArea.role) ? LoginScreen.sideMenuButton : HomeScreen.sideMenuTab;
        // A click happens only when animState is 0; any other value leaves the menu as it is.
        if (SlideAnimator.animState == 0) button.performClick();
        settle();
        // The tile is searched for only inside MenuBuilder.scrollView.
        tile(MenuBuilder.scrollView, label).performClick();
        return next(home);
    }

    /** The view that takes the taps for the tile or row whose text is label: the next clickable sibling. */
    public static View tile(View within, String label) {
        for (TextView t : views(within, TextView.class)) {
            if (!t.getText().toString().equals(label)) continue;
            ViewGroup parent = (ViewGroup) t.getParent();
            // Only later siblings in the label's own parent are tried; if none has a listener, the
            // search moves on to the next TextView with the same text.
            for (int i = parent.indexOfChild(t) + 1; i < parent.getChildCount(); i++)
                if (parent.getChildAt(i).hasOnClickListeners()) return parent.getChildAt(i);
        }
        throw new AssertionError("no tile \"" + label + "\" in\n" + dump(within));
    }

    /** The text of the view with that id, or null when the screen has none. */
    public static String value(Activity a, int id) {
        // The id must belong to a TextView or a subclass such as EditText; any other view type
        // fails the cast.
        TextView v = a.findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    public static List<String> items(Spinner s) {
        List<String> l = new ArrayList<>();
        // String.valueOf turns a null item into "null".
        for (int i = 0; i < s.getCount(); i++) l.add(String.valueOf(s.getItemAtPosition(i)));
        return l;
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        // Idles so that work the text change posted runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the QR code that the screen's (last) bitmap image shows. */
    public static String decodeQr(Activity a) throws Exception {
        Bitmap bmp = null;
        for (ImageView v : views(root(a), ImageView.class)) {
            // The last BitmapDrawable in tree order wins, so a screen with several bitmaps is
            // decoded from its last one.
            if (v.getDrawable() instanceof BitmapDrawable) bmp = ((BitmapDrawable) v.getDrawable()).getBitmap();
        }
        if (bmp == null) throw new AssertionError("no QR image on " + a.getClass().getSimpleName());
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        // QRCodeReader throws when no code is found, which fails the test with that exception.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }

    public static <T extends Activity> T start(Class<T> cls) {
        // setup() takes the Activity through create, start and resume, with an explicit Intent to
        // the class.
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** Waits for the Activity that a started from, then starts it as Android would. */
    public static Activity next(Activity a) {
        // A one-element array lets the lambda hand the Intent out.
        Intent[] intent = new Intent[1];
        // getNextStartedActivity removes the Intent it returns, so each call consumes one start.
        waitFor(() -> (intent[0] = shadowOf(a).getNextStartedActivity()) != null,
                "waiting for " + a.getClass().getSimpleName() + " to start an Activity");
        return startIntent(intent[0]);
    }

    @SuppressWarnings("unchecked")
    public static Activity startIntent(Intent intent) {
        try {
            // The Intent needs an explicit component, whose class name is loaded by reflection.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    public static <T extends View> List<T> views(View v, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(v, type, found);
        return found;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> found) {
        // Collects in pre-order: a parent is added before its children, and children in index
        // order, which fixes the indexes callers use.
        if (type.isInstance(v)) found.add(type.cast(v));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), type, found);
        }
    }

    /** The visible text views whose text is exactly text. */
    public static TextView text(Activity a, String text) {
        for (TextView t : views(root(a), TextView.class)) {
            // isShown requires the view and all its ancestors to be visible; the first match is
            // returned.
            if (t.getText().toString().equals(text) && t.isShown()) return t;
        }
        throw new AssertionError("no \"" + text + "\" on " + a.getClass().getSimpleName() + ":\n" + dump(root(a)));
    }

    public static boolean shows(Activity a, String text) {
        // Matches only a TextView's whole text, since dump wraps each text in quotes, and only in
        // visible subtrees.
        return dump(root(a)).contains("\"" + text + "\"");
    }

    public static void tap(Activity a, String text) {
        // Throws, with a dump, when no visible view has exactly that text.
        text(a, text).performClick();
    }

    public static String toast() {
        CharSequence t = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    public static String dump(View v) {
        StringBuilder sb = new StringBuilder();
        dump(v, 0, sb);
        return sb.toString();
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        // An INVISIBLE or GONE view is left out together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        // For example, a TextView two levels deep reads `    TextView "Login"`, with " #" and the
        // numeric id added when it has one.
        if (v.getId() != View.NO_ID) sb.append(" #").append(v.getId());
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
        }
    }

    public static File png(View root, File file) throws IOException {
        // The size is at least 1 by 1, because createBitmap rejects a zero size and a view that
        // was never laid out measures 0.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The file needs a parent path, or getParentFile returns null.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
