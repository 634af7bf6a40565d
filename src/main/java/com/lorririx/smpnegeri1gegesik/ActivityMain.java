/*
 * Runs the home screen. It first checks whether the base server address stored for today's date
 * can be reused. If not, it asks the gate URL for one, then requests one of three home payloads
 * depending on which account ID MySPAkun holds. The JSON fills the header labels, the gallery
 * pager and a three-column menu grid. A Timer posts a runnable to the main thread every 3 seconds;
 * it reads the RefreshBadgeNotif, RefreshMenu and RefreshHome flags in MySPNotif and redraws the
 * badge, the menu or the whole home. Login, logout and notification code only write MySPAkun and
 * set those flags, so their effect shows on the next tick. Public static fields keep server values
 * such as the KBM period and month arrays, url_ppdb, en_ppdb and the HTML header and footer,
 * readable by any class.
 */
package com.lorririx.smpnegeri1gegesik;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lorririx.smpnegeri1gegesik._api.RetrofitClient;
import com.lorririx.smpnegeri1gegesik._api._ApiWelcome;
import com.lorririx.smpnegeri1gegesik._api._Gate;
import com.lorririx.smpnegeri1gegesik._general_adapter.AdapterGallery;
import com.lorririx.smpnegeri1gegesik._general_adapter.AdapterMenu;
import com.lorririx.smpnegeri1gegesik._general_helper.MyBadgeNotif;
import com.lorririx.smpnegeri1gegesik._general_helper.MyDialogWebview;
import com.lorririx.smpnegeri1gegesik._general_helper.MyPopupMenu;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPAkun;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPApp;
import com.lorririx.smpnegeri1gegesik._general_helper.MySPNotif;
import com.lorririx.smpnegeri1gegesik._general_helper.MySQLite;
import com.lorririx.smpnegeri1gegesik._general_helper.MyServerResponse;
import com.lorririx.smpnegeri1gegesik._general_model.ModelAdapterGallery;
import com.lorririx.smpnegeri1gegesik._general_model.ModelAdapterMenu;
import com.lorririx.smpnegeri1gegesik.notifikasi.ActivityNotifikasi;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The fields below are shared between the timer runnable, the Retrofit callbacks and the popup
 * listeners, all of which run on the main thread.
 */
public class ActivityMain extends AppCompatActivity {

    /**
     * Set to the activity itself in onCreate; the static login popups cast their Context argument
     * to Activity, so whatever is passed there must be an Activity.
     */
    Context context;
    MySPApp spApp;

    /**
     * Used both as the log tag and as the label handed to MyServerResponse for responses, JSON
     * errors and failures.
     */
    private String TAG = "ActivityMain";

    /**
     * Holds the en_menu_1 to en_menu_17 flags that reloadMenuSekolah reads; it comes from
     * data_menu for guests and from data_siswa for a logged-in siswa, and stays null until the
     * first valid home response arrives.
     */
    public JSONObject data_menu = null;

    /**
     * Index of the next gallery page the timer scrolls to; it is advanced after each use and
     * wrapped to 0 once it reaches the list size.
     */
    private int currentPage = 0;
    private AdapterGallery adapterGalleryHome;
    private ViewPager mPager;
    /**
     * Backing list for AdapterGallery; each home response clears and refills it, then initGallery
     * re-attaches the adapter to the pager.
     */
    private ArrayList<ModelAdapterGallery> list_ModelAdapterGalleryHome = new ArrayList<>();

    private AdapterMenu adapterMenu;
    private RecyclerView recyclerView;
    /**
     * Backing list for AdapterMenu; the reload methods clear and refill this same list object and
     * then call notifyDataSetChanged.
     */
    private ArrayList<ModelAdapterMenu> list_ModelAdapterMenus = new ArrayList<>();

    private MySPAkun spAkun;
    private MySPNotif spNotif;

    /**
     * Shown by every onFailure callback, while lyt_data_available is shown only after a valid home
     * response; init_no_connection hides both at start.
     */
    private LinearLayout lyt_no_connection;
    private LinearLayout lyt_data_available;
    private Button btn_coba_lagi;

    private ImageView img_logo_sekolah;
    private ImageView img_poni;
    private TextView lbl_nama_siswa;
    private TextView lbl_tgl_server;
    private TextView lbl_hari_ini;
    private ImageView btn_opsi;
    private ImageView btn_notif;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press never exits.
     */
    private long mBackPressed;
    /**
     * Window in milliseconds within which a second back press closes the activity.
     */
    private int TIME_INTERVAL = 2000;

    /**
     * Its background thread only schedules work; the actual UI work is posted through
     * handler_reload, as the comment at the schedule call describes.
     */
    private Timer timer_reload = new Timer();
    private Handler handler_reload = new Handler();

    /**
     * Formats dates as year-month-day with the US locale, so the strings compare equal to those
     * saved by spApp.set_TglURLBaseServer and set_Tglmsg_splash.
     */
    public static SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Computed once when the class is initialised, so it keeps the same value for the life of the
     * process; cek_baseServer and the msg_splash checks compare stored dates with it to limit the
     * gate request and the splash dialog to one per that date.
     */
    public static String tgl_android = dateFormatter.format(Calendar.getInstance().getTime());

    /**
     * Filled only by a valid loadHomeSiswa response and left null before that.
     */
    public static String tgl_kbm_awal, tgl_kbm_ahir;

    /**
     * Parallel arrays: index i in each comes from entry i of arr_periode_kbm. loadHomeSiswa
     * replaces all five together, so their lengths always match after a successful load; they are
     * null before it.
     */
    public static String[] periodeKBM_id;
    public static String[] periodeKBM_nama;
    public static String[] periodeKBM_awal;
    public static String[] periodeKBM_ahir;
    public static String[] periodeKBM_active;

    /**
     * Parallel arrays filled from arr_bulan_kbm the same way, sharing the index i of each month
     * entry.
     */
    public static String[] bulanKBM;
    public static String[] bulanKBM_awal;
    public static String[] bulanKBM_ahir;

    /**
     * Set only by loadHomeSekolah from url_ppdb; the calon siswa login popup passes it to
     * ActivityWebViewer, so it is still the empty string if no guest home response has loaded in
     * this process.
     */
    public static String url_ppdb = "";
    /**
     * Set by reloadMenuSekolah from en_menu_17; the options button uses it to choose between the
     * two guest menu resources.
     */
    public static boolean en_ppdb = false;

    /**
     * Overwritten by every home response before the valid flag is checked, so even an invalid
     * response replaces them.
     */
    public static String html_header = "";
    public static String html_footer = "";

    public static ArrayList<String> id_kelas_libur = new ArrayList<>();
    public static ArrayList<String> id_ekstra_libur = new ArrayList<>();

    /**
     * Set in onCreate from the display metrics and used by initGallery to size the banner image
     * and the pager.
     */
    public static int screen_height = 0;
    public static int screen_width = 0;

    /**
     * Gate for the timer runnable: while false, ticks do nothing. btn_notif sets it false before
     * opening ActivityNotifikasi; onActivityResult and both login popups set it back to true.
     */
    public static boolean main_activity_visible = true;

    /**
     * Builds the views and helpers, wires the listeners, starts the first load and the 3-second
     * timer, and clears the app's system notifications.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        context = this;

        // The three preference helpers are created before anything else because the listeners, the
        // timer and the loaders all read or write them.
        spNotif = new MySPNotif(this);
        spApp = new MySPApp(context);
        spAkun = new MySPAkun(context);

        // Forces the first timer tick into the badge branch, which also rebuilds the menu.
        spNotif.set_RefreshBadgeNotif(true);

        // ambil komponen dari view
        img_logo_sekolah = findViewById(R.id.img_logo_sekolah);
        img_poni = findViewById(R.id.img_poni);
        lbl_nama_siswa = findViewById(R.id.lbl_nama_siswa);
        lbl_tgl_server = findViewById(R.id.lbl_tgl_server);
        lbl_hari_ini = findViewById(R.id.lbl_hari_ini);
        // Both labels stay hidden until a valid home response gives them text; lbl_hari_ini then
        // blinks through the animation set here.
        lbl_tgl_server.setVisibility(View.GONE);
        lbl_hari_ini.setVisibility(View.GONE);
        lbl_hari_ini.setAnimation(AnimationUtils.loadAnimation(context, R.anim.blink_tanda));

        btn_opsi = findViewById(R.id.img_menu);
        btn_notif = findViewById(R.id.btn_notif);

        // screen_height
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Captures the pixel size once; initGallery later divides these values to size the banner
        // and the gallery.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screen_height = displayMetrics.heightPixels;
        screen_width = displayMetrics.widthPixels;

        // adapter gallery
        adapterGalleryHome = new AdapterGallery(context, list_ModelAdapterGalleryHome);
        mPager = findViewById(R.id.viewPagerGallery);

        // adapter menu
        adapterMenu = new AdapterMenu(context, list_ModelAdapterMenus);
        // The grid shows three menu items per row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView = findViewById(R.id.recyclerView);
        // Turns off nested scrolling so the grid scrolls with its parent instead of by itself.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterMenu);
        recyclerView.setLayoutManager(layoutManager);

        // init_listener only attaches click handlers. init_no_connection assigns the layout fields
        // that every network callback toggles and then calls cek_baseServer, so it must run before
        // any load, including those started by the timer.
        init_listener();
        init_no_connection();

        init_auto_reload();

        // Dismisses every notification this app has posted when the home screen opens.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.cancelAll();
    }

    /**
     * Called when ActivityNotifikasi, started with request code 1, returns; any result restarts
     * the timer work by setting main_activity_visible.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        main_activity_visible = true;
        Log.d(TAG, "ActivityMain onActivityResult . . .");
    }

    public void init_listener() {

        // A long press shows the gate URL from BuildConfig and, once a base server has been
        // stored, that URL too; it returns false, so the long press is not consumed.
        img_logo_sekolah.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (spApp.URLBaseServer().equals("")) {
                    Toasty.normal(context, "Gate : " + BuildConfig.URLMainGate, Toast.LENGTH_SHORT).show();
                } else {
                    Toasty.normal(context, "Gate : " + BuildConfig.URLMainGate + "\n\n\nBase : " + spApp.URLBaseServer(), Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });

        // Picks one of four menu resources in priority order: logged-in siswa, then logged-in
        // calon siswa, then guest with en_ppdb true, then plain guest.
        btn_opsi.setOnClickListener(v -> {
            PopupMenu popupMenu = new PopupMenu(context, btn_opsi);
            MyPopupMenu.forceShowIcon(popupMenu);

            if (sudahLogInSiswa(context)) {
                popupMenu.getMenuInflater().inflate(R.menu.main_sdh_login_siswa, popupMenu.getMenu());
            } else {
                if (sudahLogInCalonSiswa(context)) {
                    popupMenu.getMenuInflater().inflate(R.menu.main_sdh_login_calon_siswa, popupMenu.getMenu());
                } else {
                    if (en_ppdb) {
                        popupMenu.getMenuInflater().inflate(R.menu.main_blm_login_ppdb, popupMenu.getMenu());
                    } else {
                        popupMenu.getMenuInflater().inflate(R.menu.main_blm_login, popupMenu.getMenu());
                    }
                }
            }

            // Every item click returns true, including ids that no case matches.
            popupMenu.setOnMenuItemClickListener(item -> {
                Bundle b = new Bundle();
                Intent i;
                switch (item.getItemId()) {
                    // Opens ActivityWebViewer with jenis_data set to profil_siswa; the viewer
                    // decides what to load from that key.
                    case R.id.action_profil_siswa:
                        b.putString("jenis_data", "profil_siswa");
                        i = new Intent(context, ActivityWebViewer.class);
                        i.putExtras(b);
                        startActivity(i);
                        break;

                    // GUEST ====================================================

                    case R.id.action_intro:
                        startActivity(new Intent(context, ActivityAppIntro.class));
                        break;

                    case R.id.action_login_siswa:
                        show_login_siswa(context);
                        break;

                    case R.id.action_login_calon_siswa:
                        show_login_calon_siswa(context);
                        break;

                    case R.id.action_share:
                        // Builds a plain-text share intent and opens the system chooser; any
                        // exception while doing so is ignored and the menu just closes.
                        try {
                            i = new Intent(Intent.ACTION_SEND);
                            i.setType("text/plain");
                            i.putExtra(Intent.EXTRA_SUBJECT, "Aplikasi Android");
                            String sAux = "*Aplikasi Android Sekolah*\n";
                            sAux = sAux + "_" + getString(R.string.app_name) + "_\n\n";
                            sAux = sAux + "https://play.google.com/store/apps/details?id=com.lorririx.smpnegeri1gegesik";
                            i.putExtra(Intent.EXTRA_TEXT, sAux);
                            startActivity(Intent.createChooser(i, "choose one"));
                        } catch (Exception e) {
                        }
                        break;

                    case R.id.action_logout:
                        // Asks for confirmation only when either account ID is stored; otherwise a
                        // toast says no one is logged in.
                        if (sudahLogInSiswa(context) | sudahLogInCalonSiswa(context)) {
                            konfirmasi_logout();
                        } else {
                            Toasty.normal(context, "Anda Belum Login", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                return true;
            });
            popupMenu.show();
        });

        btn_notif.setOnClickListener(v -> {
            // Guests get the siswa login popup instead of the notification screen.
            if (!sudahLogInSiswa(context)) {
                show_login_siswa(context);
                return;
            }
            // Pauses the timer work while ActivityNotifikasi is in front; onActivityResult sets
            // the flag back when it returns.
            main_activity_visible = false;
            Intent intent = new Intent(context, ActivityNotifikasi.class);
            ((Activity) context).startActivityForResult(intent, 1);
            // Clears the stored per-menu notification flags and sets RefreshMenu, so the menu
            // redraws once ticks resume.
            hapusNotif();
        });
    }

    public void init_no_connection() {
        // Both layouts start hidden, so neither the content nor the error view shows until the
        // first request resolves.
        lyt_data_available = findViewById(R.id.lyt_data_available);
        lyt_no_connection = findViewById(R.id.lyt_no_connection);
        btn_coba_lagi = findViewById(R.id.btn_coba_lagi);

        // set visibility
        lyt_data_available.setVisibility(View.GONE);
        lyt_no_connection.setVisibility(View.GONE);

        // event listener
        btn_coba_lagi.setOnClickListener(v -> {
            // Retries the whole start sequence: FCM token, base server check, then the home load.
            cek_baseServer();
        });

        // A long press offers a forced logout. YES clears the stored base URL and its date, so the
        // next cek_baseServer must go to the gate again. hapusDataLogin then sets RefreshHome, and
        // the next tick starts that reload.
        btn_coba_lagi.setOnLongClickListener(v -> {
            new MaterialAlertDialogBuilder(context)
                    .setMessage("Force Logout " + spAkun.NamaSiswa() + " ?")
                    .setPositiveButton("YA", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            spApp.set_URLBaseServer(null);
                            spApp.set_TglURLBaseServer(null);
                            hapusDataLogin();
                        }
                    })
                    .setNegativeButton("TIDAK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .show();
            return false;
        });

        // First load of the screen; later loads come from the retry button or from RefreshHome on
        // a timer tick.
        cek_baseServer();
    }

    /**
     * Creates the runnable for each tick and schedules it; the runnable only reads flags and view
     * state, so it can run many times without side effects when nothing has changed.
     */
    public void init_auto_reload() {
        // cek notif setiap 3 detik
        final Runnable runnable_reload = () -> {

            // Does nothing while main_activity_visible is false, for example while
            // ActivityNotifikasi is open.
            if (main_activity_visible) {
                Log.d(TAG, "Loading Badge, Home, Menu dan Gallery....");

                // yang paling prioritas adalah badge Notif
                if (spNotif.RefreshBadgeNotif()) {
                    // The badge branch also rebuilds the menu, and the else-if below skips a
                    // second rebuild in the same tick.
                    refreshBtnNotif();
                    reloadMenu();
                }

                // lalu refresh menu
                else if (spNotif.RefreshMenu()) {
                    // Also clears RefreshMenu once a menu is built; if data_menu is still null,
                    // reloadMenuSekolah returns early and the flag stays set, so the rebuild is
                    // retried every tick.
                    reloadMenu();
                }

                // RefreshHome = untuk galeri dan keterangan atas
                if (spNotif.RefreshHome()) {
                    // Handled independently of the branches above. loadHome and load_base_server
                    // clear RefreshHome as soon as a request starts, so one raised flag leads to
                    // one request.
                    cek_baseServer();
                }

                // USER -------------------------------
                if (sudahLogInSiswa(context)) {
                    // Re-evaluated on every tick so login or logout changes the bell within 3
                    // seconds; INVISIBLE keeps its space in the layout.
                    btn_notif.setVisibility(View.VISIBLE);
                } else {
                    btn_notif.setVisibility(View.INVISIBLE);
                }

                // GALLERY ------------------------------
                if (list_ModelAdapterGalleryHome.size() > 0) {
                    // Wraps to the first page. With 3 images the pages go 0, 1, 2, 0, and so on.
                    // It also covers a reload that shrinks the list: with currentPage at 4 and
                    // only 2 new images, the next page is 0.
                    if (currentPage >= list_ModelAdapterGalleryHome.size()) {
                        currentPage = 0;
                    }
                    mPager.setCurrentItem(currentPage++, true);
                }
            }

        };

        // The timer thread only posts to the handler, so every view update in the runnable runs on
        // the main thread; the first run is 3 seconds after creation and then every 3 seconds,
        // until onDestroy cancels it.
        timer_reload.schedule(new TimerTask() {
            @Override
            public void run() {
                handler_reload.post(runnable_reload);
            }
        }, 3000, 3000);

    }

    @Override
    protected void onDestroy() {
        // Stops the timer and drops any runnable already posted, so no tick touches the views
        // after the activity is destroyed.
        timer_reload.cancel();
        handler_reload.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Exits only on a second press within TIME_INTERVAL. A press at 10000 ms stores that time;
        // a press at 11500 ms exits because 10000 + 2000 is greater than 11500. A press at 12500
        // ms would only show the toast again and restart the window.
        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        } else {
            Toasty.normal(context, "Tekan sekali lagi untuk mengakhiri aplikasi", Toast.LENGTH_SHORT).show();
            mBackPressed = System.currentTimeMillis();
        }
    }

    public void save_FCMNotif() {
        // The token arrives asynchronously, so the home request that cek_baseServer sends right
        // after this call carries whatever token was stored earlier.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.d(TAG, "getInstanceId failed", task.getException());

                // On failure, a fixed token string is stored only when none exists yet, so the
                // toast appears only while FCMToken is empty and later requests always send a
                // non-empty notif_token.
                if (spApp.FCMToken().equals("")) {
                    Toasty.normal(context, "ID Notifikasi DEVICE Tidak Tersedia", Toast.LENGTH_SHORT).show();
                    spApp.set_FCMToken("dummy_token");
                }

                return;
            }

            String token = task.getResult();
            // A successful fetch always overwrites the stored token, including the fixed string
            // stored on an earlier failure.
            spApp.set_FCMToken(token);

            Log.d(TAG, "TOKEN: " + token, task.getException());
        });
    }

    /**
     * Treats the siswa as logged in when the stored IDSiswa is not the empty string; it builds its
     * own MySPAkun so static code such as the login popups can call it with any Context.
     */
    public static boolean sudahLogInSiswa(Context c) {
        MySPAkun spAkun = new MySPAkun(c);
        if (spAkun.IDSiswa().equals("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same check for IDCalonSiswa. Both checks can be true at once, and callers then give priority
     * as each one chooses.
     */
    public static boolean sudahLogInCalonSiswa(Context c) {
        MySPAkun spAkun = new MySPAkun(c);
        if (spAkun.IDCalonSiswa().equals("")) {
            return false;
        } else {
            return true;
        }
    }

    // DATA
    private void initGallery() {
        // Notifies the adapter and re-sets it on the pager, then binds the indicator to the pager
        // again, so both reflect the refilled list. The banner is one fifth and the pager one
        // quarter of the screen height, both full width: on a 1600-pixel-tall screen that is 320
        // and 400 pixels.
        adapterGalleryHome.notifyDataSetChanged();
        mPager.setAdapter(adapterGalleryHome);

        CircleIndicator indicator = findViewById(R.id.circleIndicator);
        indicator.setViewPager(mPager);

        ViewGroup.LayoutParams params_poni = img_poni.getLayoutParams();
        params_poni.width = screen_width;
        params_poni.height = (screen_height / 5);
        img_poni.setLayoutParams(params_poni);

        ViewGroup.LayoutParams params_gallery = mPager.getLayoutParams();
        params_gallery.width = screen_width;
        params_gallery.height = (screen_height / 4);
        mPager.setLayoutParams(params_gallery);
    }

    /**
     * Draws the bell from the current adaNotif state, then clears RefreshBadgeNotif so later ticks
     * skip this until something sets the flag again.
     */
    private void refreshBtnNotif() {
        Drawable icon = MyBadgeNotif.draw_image(context, spNotif.adaNotif());
        btn_notif.setImageDrawable(icon);
        spNotif.set_RefreshBadgeNotif(false);
    }

    /**
     * A logged-in siswa gets the flag-driven school menu, a calon siswa gets the fixed three-item
     * menu, and a guest also gets the school menu built from the data_menu of loadHomeSekolah.
     */
    private void reloadMenu() {
        if (context.equals(null)) {
            return;
        }

        // sudah login siswa
        if (sudahLogInSiswa(context)) {
            reloadMenuSekolah();
        } else {
            // sudah login calon siswa
            if (sudahLogInCalonSiswa(context)) {
                reloadMenuCalonSiswa();
            }
            // belum login sama sekali
            else {
                reloadMenuSekolah();
            }
        }
    }

    private void reloadMenuSekolah() {
        // Returns before clearing the list or the RefreshMenu flag, so the current grid stays and
        // the timer tries again on the next tick.
        if (data_menu == null) {
            return;
        }

        // Cleared first, so the grid holds only the items enabled in the current data_menu.
        list_ModelAdapterMenus.clear();
        try {
            // All 17 flags are read before any item is added. If one key is missing, getString
            // throws here, the list stays empty, and the code after the catch still notifies the
            // adapter and clears RefreshMenu.
            String en_menu_1 = data_menu.getString("en_menu_1");
            String en_menu_2 = data_menu.getString("en_menu_2");
            String en_menu_3 = data_menu.getString("en_menu_3");
            String en_menu_4 = data_menu.getString("en_menu_4");
            String en_menu_5 = data_menu.getString("en_menu_5");
            String en_menu_6 = data_menu.getString("en_menu_6");
            String en_menu_7 = data_menu.getString("en_menu_7");
            String en_menu_8 = data_menu.getString("en_menu_8");
            String en_menu_9 = data_menu.getString("en_menu_9");
            String en_menu_10 = data_menu.getString("en_menu_10");
            String en_menu_11 = data_menu.getString("en_menu_11");
            String en_menu_12 = data_menu.getString("en_menu_12");
            String en_menu_13 = data_menu.getString("en_menu_13");
            String en_menu_14 = data_menu.getString("en_menu_14");
            String en_menu_15 = data_menu.getString("en_menu_15");
            String en_menu_16 = data_menu.getString("en_menu_16");
            String en_menu_17 = data_menu.getString("en_menu_17");

            // Only the exact string Y enables an item, so values such as y or N leave it out;
            // items keep the fixed order 1 to 17.
            if (en_menu_1.equals("Y")) {
                list_ModelAdapterMenus.add(new ModelAdapterMenu("menu_1", AdapterMenu.menu_name_1, R.drawable.menu_1));
            }

            if (en_menu_2.equals("Y")) {
                list_ModelAdapterMenus.add(new ModelAdapterMenu("menu_2", AdapterMenu.menu_name_2, R.drawable.menu_2));
            }

            if (en_menu_3.equals("Y")) {
                list_ModelAdapterMenus.add(new ModelAdapterMenu("menu_3", AdapterMenu.menu_name_3, R.drawable.menu_3));
            }

            if (en_menu_4.equals("Y")) {
                list_ModelAdapterMenus.add(new ModelAdapterMenu("menu_4", AdapterMenu.menu_name_4, R.drawable.menu_4));
            }

            if (en_menu_5.equals("Y")) {
                list_ModelAdapterMenus.add(new ModelAdapterMenu("menu_5", AdapterMenu.menu_name_5, R.drawable.menu_5));
            }

            if (en_menu_6.equals("Y")) {
                list_ModelAdapterMenus.add(new ModelAdapterMenu("menu_6", AdapterMenu.menu_name_6, R.drawable.menu_6));
            }

            if (en_menu_7.equals("Y")) {
                list_ModelAdapterMenus.add(new ModelAdapterMenu("menu_7", AdapterMenu.menu_name_7, R.drawable.menu_7));
            }

            if (en_menu_8.equals("Y")) {
                list_ModelAdapterMenus.add(new ModelAdapterMenu("menu_8", AdapterMenu.menu_name_8, R.drawable.menu_8));
            }

            if (en_menu_9.equals("Y")) {
                list_ModelAdapterMenus.add(new ModelAdapterMenu("menu_9", AdapterMenu.menu_name_9, R.drawable.menu_9));
            }

            if (en_menu_10.equals("Y")) {
                list_ModelAdapterMenus.add(new ModelAdapterMenu("menu_10", AdapterMenu.menu_name_10, R.drawable.menu_10));
            }

            if (en_menu_11.equals("Y")) {
                list_ModelAdapterMenus.add(new ModelAdapterMenu("menu_11", AdapterMenu.menu_name_11, R.drawable.menu_11));
            }

            if (en_menu_12.equals("Y")) {
                list_ModelAdapterMenus.add(new ModelAdapterMenu("menu_12", AdapterMenu.menu_name_12, R.drawable.menu_12));
            }

            if (en_menu_13.equals("Y")) {
                list_ModelAdapterMenus.add(new ModelAdapterMenu("menu_13", AdapterMenu.menu_name_13, R.drawable.menu_13));
            }

            if (en_menu_14.equals("Y")) {
                list_ModelAdapterMenus.add(new ModelAdapterMenu("menu_14", AdapterMenu.menu_name_14, R.drawable.menu_14));
            }

            if (en_menu_15.equals("Y")) {
                list_ModelAdapterMenus.add(new ModelAdapterMenu("menu_15", AdapterMenu.menu_name_15, R.drawable.menu_15));
            }

            if (en_menu_16.equals("Y")) {
                list_ModelAdapterMenus.add(new ModelAdapterMenu("menu_16", AdapterMenu.menu_name_16, R.drawable.menu_16));
            }

            if (en_menu_17.equals("Y")) {
                // Menu 17 uses the app logo as its icon instead of a menu_17 drawable.
                list_ModelAdapterMenus.add(new ModelAdapterMenu("menu_17", AdapterMenu.menu_name_17, R.drawable.app_logo));
            }

            // menu 17 aktif = PPDB dibuka
            if (en_menu_17.equals("Y")) {
                // The same en_menu_17 flag also decides en_ppdb, which the options button uses to
                // offer the PPDB guest menu.
                en_ppdb = true;
            } else {
                en_ppdb = false;
            }


        } catch (JSONException e) {
            // A JSON error skips the adds but still reaches the notify and flag-clearing steps
            // below.
            MyServerResponse.show_json_error(TAG, context, e);
        }

        // Clearing RefreshMenu here stops the timer from rebuilding the same menu on every tick.
        adapterMenu.notifyDataSetChanged();
        spNotif.set_RefreshMenu(false);
    }

    /**
     * Always shows the same three PPDB items and ignores data_menu, then clears RefreshMenu the
     * same way.
     */
    private void reloadMenuCalonSiswa() {
        Log.d(TAG, "reloadMenu . . .");

        list_ModelAdapterMenus.clear();
        list_ModelAdapterMenus.add(new ModelAdapterMenu("menu_ppdb_1", AdapterMenu.menu_name_ppdb_1, R.drawable.menu_ppdb_1));
        list_ModelAdapterMenus.add(new ModelAdapterMenu("menu_ppdb_2", AdapterMenu.menu_name_ppdb_2, R.drawable.menu_ppdb_2));
        list_ModelAdapterMenus.add(new ModelAdapterMenu("menu_ppdb_3", AdapterMenu.menu_name_ppdb_3, R.drawable.menu_ppdb_3));

        adapterMenu.notifyDataSetChanged();
        spNotif.set_RefreshMenu(false);
    }

    /**
     * Every reload goes through here: store the FCM token, then either go straight to the home
     * request or fetch a new base server first.
     */
    private void cek_baseServer() {

        // simpan FCM token
        save_FCMNotif();

        // base server cukup diambil sekali sehari
        if (spApp.TglURLBaseServer().equals(tgl_android)) {
            // Reuses the stored base URL when it was saved on the date in tgl_android. If the
            // stored date differs or was never set, for example after a forced logout,
            // load_base_server asks the gate first and calls loadHome from its callback.
            loadHome();
        } else {
            load_base_server();
        }
    }

    /**
     * Posts id_sekolah to the gate URL from BuildConfig. A success response stores base_server,
     * which every later request uses as its Retrofit base URL.
     */
    private void load_base_server() {
        String url = BuildConfig.URLMainGate;
        HashMap<String, String> postData = new HashMap<String, String>();

        postData.put("id_sekolah", spApp.IDSekolah());

        final Retrofit retrofit = RetrofitClient.getClient(url, context);
        // The dialog cannot be cancelled and is dismissed in both callbacks.
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading ... ", false, false);

        retrofit.create(_Gate.class).base_server(postData).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                MyServerResponse.show_response(TAG, context, response);

                String result = response.body();
                // Retrofit gives a null body for a non-2xx response; after MyServerResponse has
                // reported it, nothing else changes.
                if (result == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    Boolean success = json.getBoolean("success");

                    if (success) {

                        String base_server = json.getString("base_server");

                        // Stores the URL together with today's date, so cek_baseServer skips the
                        // gate for the rest of that date.
                        spApp.set_URLBaseServer(base_server);
                        spApp.set_TglURLBaseServer(tgl_android);

                        // Continues straight into the home load with the new base URL.
                        loadHome();

                    } else {
                        // When success is false, the server's message is shown and the home screen
                        // is not loaded.
                        String message = json.getString("message");
                        new MaterialAlertDialogBuilder(context)
                                .setMessage(message)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                })
                                .show();
                    }
                } catch (JSONException e) {
                    MyServerResponse.show_json_error(TAG, context, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();

                // Shows the retry layout; its button runs cek_baseServer again.
                lyt_data_available.setVisibility(View.GONE);
                lyt_no_connection.setVisibility(View.VISIBLE);

                MyServerResponse.show_error(TAG, context, t);
            }
        });
        // Runs right after enqueue, before any response, so the next tick does not start a second
        // request while this one is pending.
        spNotif.set_RefreshHome(false);
    }

    public void loadHome() {
        // Cleared before the requests go out, for the same reason as in load_base_server.
        spNotif.set_RefreshHome(false);
        boolean sudah_load_siswa = false;

        // sudah login siswa . . .
        if (sudahLogInSiswa(context)) {
            // When both IDs are stored, both home requests are sent, and whichever responds last
            // sets the label and gallery; reloadMenu still gives the siswa path priority.
            loadHomeSiswa();
            sudah_load_siswa = true;
        }

        // sudah login calon siswa . . .
        if (sudahLogInCalonSiswa(context)) {
            loadHomeCalonSiswa();
            sudah_load_siswa = true;
        }

        // Only a guest, with no stored ID, gets the school home.
        if (!sudah_load_siswa) {
            loadHomeSekolah();
        }

    }

    /**
     * Guest home request: it sends the FCM token, id_sekolah and the stored IDSiswa, and fills the
     * label, gallery, url_ppdb and data_menu from the reply.
     */
    private void loadHomeSekolah() {
        HashMap<String, String> postData = new HashMap<String, String>();

        postData.put("notif_token", spApp.FCMToken());

        postData.put("id_sekolah", spApp.IDSekolah());
        postData.put("id_siswa", spAkun.IDSiswa());
        postData.put("os_type", "android");

        final Retrofit retrofit = RetrofitClient.getClient(spApp.URLBaseServer(), context);
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading ... ", false, false);

        // Uses the base URL stored by load_base_server; the callbacks below share the progress
        // dialog and layout handling of the other two home loaders.
        retrofit.create(_ApiWelcome.class).home_sekolah(postData).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                MyServerResponse.show_response(TAG, context, response);

                String result = response.body();
                if (result == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    Boolean valid = json.getBoolean("valid");

                    // Read before the valid check, so an invalid response also replaces the HTML
                    // header and footer.
                    html_header = json.getString("html_header");
                    html_footer = json.getString("html_footer");

                    if (valid) {

                        // json untuk tgl_server
                        String tgl_server = json.getString("tgl_server");
                        // The server date is shown as sent, without parsing.
                        lbl_tgl_server.setText(tgl_server);
                        lbl_tgl_server.setVisibility(View.VISIBLE);

                        // json untuk msg_splash
                        String msg_splash = json.getString("msg_splash");
                        // Shows a non-empty msg_splash once per tgl_android value. The first valid
                        // response stores today's date, and later responses in the same process
                        // find it equal and skip the dialog.
                        if (!msg_splash.equals("") && !tgl_android.equals(spApp.Tglmsg_splash())) {
                            spApp.set_Tglmsg_splash(tgl_android);
                            show_web_dialog(msg_splash);
                        }

                        // url_pendaftaran baru
                        url_ppdb = json.getString("url_ppdb");


                        // json untuk data_menu
                        data_menu = json.getJSONObject("data_menu");

                        // json untuk arr_gallery
                        JSONArray arr_gallery = json.getJSONArray("arr_gallery");

                        // reset data user
                        lbl_nama_siswa.setText("Belum Login");

                        // reload gallery
                        list_ModelAdapterGalleryHome.clear();
                        // Each gallery entry needs judul, keterangan and image; its id is built
                        // from the loop index, giving ID:0, ID:1 and so on. A missing key throws
                        // and leaves the list partly filled, and initGallery is then not called.
                        for (int i = 0; i < arr_gallery.length(); i++) {
                            JSONObject obj = arr_gallery.getJSONObject(i);
                            list_ModelAdapterGalleryHome.add(
                                    new ModelAdapterGallery(
                                            "ID:" + i,
                                            obj.getString("judul"),
                                            obj.getString("keterangan"),
                                            obj.getString("image")
                                    )
                            );
                        }
                        // Must follow the refill so the pager and indicator see the new list.
                        initGallery();

                        // reload data home
                        lyt_data_available.setVisibility(View.VISIBLE);
                        // Swaps the retry layout for the content once the response has been
                        // applied.
                        lyt_no_connection.setVisibility(View.GONE);

                        // reload menu utama
                        reloadMenu();

                    } else {
                        // When valid is false the guest home keeps its current content and only
                        // shows the server's message.
                        String message = json.getString("message");
                        new MaterialAlertDialogBuilder(context)
                                .setMessage(message)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                })
                                .show();
                    }
                } catch (JSONException e) {
                    // A missing key stops at that point; anything set before it, such as
                    // data_menu, stays changed.
                    MyServerResponse.show_json_error(TAG, context, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();

                lyt_data_available.setVisibility(View.GONE);
                lyt_no_connection.setVisibility(View.VISIBLE);

                MyServerResponse.show_error(TAG, context, t);
            }
        });
        spNotif.set_RefreshHome(false);
    }

    /**
     * Logged-in siswa home request. A valid reply fills the labels, the stored time zone, the KBM
     * dates, the gallery, the KBM period and month arrays and the MySPAkun siswa fields, and its
     * data_siswa becomes data_menu.
     */
    public void loadHomeSiswa() {
        HashMap<String, String> postData = new HashMap<String, String>();

        postData.put("notif_token", spApp.FCMToken());

        postData.put("id_sekolah", spApp.IDSekolah());
        postData.put("id_siswa", spAkun.IDSiswa());
        postData.put("os_type", "android");

        final Retrofit retrofit = RetrofitClient.getClient(spApp.URLBaseServer(), context);
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading ... ", false, false);

        retrofit.create(_ApiWelcome.class).home_siswa(postData).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                MyServerResponse.show_response(TAG, context, response);

                String result = response.body();
                if (result == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    Boolean valid = json.getBoolean("valid");

                    html_header = json.getString("html_header");
                    html_footer = json.getString("html_footer");

                    // valid token siswa login
                    if (valid) {

                        // json untuk tgl_server
                        String tgl_server = json.getString("tgl_server");
                        // The server date is shown as sent.
                        lbl_tgl_server.setText(tgl_server);
                        lbl_tgl_server.setVisibility(View.VISIBLE);

                        // json untuk zona waktu
                        String zona_waktu = json.getString("zona_waktu");
                        // The stored zona_waktu is cleared again by hapusDataLogin.
                        spApp.set_ZonaWaktu(zona_waktu);

                        // json untuk tgl kbm
                        tgl_kbm_awal = json.getString("tgl_kbm_awal");
                        // Both dates go into the static fields without checking their format or
                        // order.
                        tgl_kbm_ahir = json.getString("tgl_kbm_ahir");

                        // json untuk msg_hari_ini
                        String msg_hari_ini = json.getString("msg_hari_ini");
                        // The label is shown only when the message is non-empty; its text can be
                        // long, so a tap opens the full text in a dialog.
                        if (!msg_hari_ini.equals("")) {
                            lbl_hari_ini.setVisibility(View.VISIBLE);
                            lbl_hari_ini.setText(msg_hari_ini);

                            // The listener captures this response's msg_hari_ini, so a later
                            // response replaces both the text and the listener.
                            lbl_hari_ini.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    new MaterialAlertDialogBuilder(context)
                                            .setMessage(msg_hari_ini)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {

                                                }
                                            })
                                            .show();
                                }
                            });
                        }

                        // json untuk msg_splash
                        String msg_splash = json.getString("msg_splash");
                        // Same once-per-date splash check as in loadHomeSekolah, sharing the
                        // stored date, so the splash from any of the three loaders appears once
                        // per date in total.
                        if (!msg_splash.equals("") && !tgl_android.equals(spApp.Tglmsg_splash())) {
                            spApp.set_Tglmsg_splash(tgl_android);
                            show_web_dialog(msg_splash);
                        }


                        // json untuk data_siswa
                        JSONObject json_data_siswa = json.getJSONObject("data_siswa");

                        // json untuk arr_gallery
                        JSONArray arr_gallery = json.getJSONArray("arr_gallery");

                        // json untuk arr_periode_kbm
                        JSONArray arr_periode_kbm = json.getJSONArray("arr_periode_kbm");

                        // json untuk arr_bulan
                        JSONArray arr_bulan_kbm = json.getJSONArray("arr_bulan_kbm");


                        // entry data siswa
                        String nama = json_data_siswa.getString("nama");
                        // All four JSON parts are fetched before this point, so a missing part
                        // throws before the siswa fields, gallery, KBM arrays or menu change.
                        String id_unik_siswa = json_data_siswa.getString("id_unik_siswa");
                        String l_p = json_data_siswa.getString("l_p");
                        String tempat_tgl_lahir = json_data_siswa.getString("tempat_tgl_lahir");
                        String alamat = json_data_siswa.getString("alamat");
                        String id_kelas = json_data_siswa.getString("id_kelas");
                        String kelas = json_data_siswa.getString("kelas");
                        String id_kategori = json_data_siswa.getString("id_kategori");
                        String kategori = json_data_siswa.getString("kategori");

                        // The label combines name and class: nama X and kelas Y show as X ( Y ).
                        lbl_nama_siswa.setText(nama + " ( " + kelas + " )");
                        // Stored so other code can read the profile, and so the forced logout
                        // dialog can show the name.
                        spAkun.set_NamaSiswa(nama);
                        spAkun.set_IDUnikSiswa(id_unik_siswa);
                        spAkun.set_L_P(l_p);
                        spAkun.set_TTL(tempat_tgl_lahir);
                        spAkun.set_Alamat(alamat);

                        // A missing key among these throws after the name fields above are stored,
                        // leaving the stored profile partly updated.
                        spAkun.set_IDKelas(id_kelas);
                        spAkun.set_Kelas(kelas);
                        spAkun.set_IDKategori(id_kategori);
                        spAkun.set_Kategori(kategori);

                        // reload gallery
                        list_ModelAdapterGalleryHome.clear();
                        for (int i = 0; i < arr_gallery.length(); i++) {
                            JSONObject obj = arr_gallery.getJSONObject(i);
                            list_ModelAdapterGalleryHome.add(
                                    new ModelAdapterGallery(
                                            "ID:" + i,
                                            obj.getString("judul"),
                                            obj.getString("keterangan"),
                                            obj.getString("image")
                                    )
                            );
                        }
                        initGallery();

                        // entry periode KBM
                        periodeKBM_id = new String[arr_periode_kbm.length()];
                        // Arrays are sized to the JSON length, so an empty arr_periode_kbm gives
                        // zero-length arrays rather than null.
                        periodeKBM_nama = new String[arr_periode_kbm.length()];
                        periodeKBM_awal = new String[arr_periode_kbm.length()];
                        periodeKBM_ahir = new String[arr_periode_kbm.length()];
                        periodeKBM_active = new String[arr_periode_kbm.length()];
                        // Fills all five arrays from the same entry i, which keeps them
                        // index-aligned.
                        for (int i = 0; i < arr_periode_kbm.length(); i++) {
                            JSONObject obj = arr_periode_kbm.getJSONObject(i);

                            periodeKBM_id[i] = obj.getString("id_periode");
                            periodeKBM_nama[i] = obj.getString("nama_periode");
                            periodeKBM_awal[i] = obj.getString("tgl_awal");
                            periodeKBM_ahir[i] = obj.getString("tgl_ahir");
                            periodeKBM_active[i] = obj.getString("active");
                        }

                        // entry bulan KBM
                        bulanKBM = new String[arr_bulan_kbm.length()];
                        // Same pattern for months: an empty array gives zero-length arrays.
                        bulanKBM_awal = new String[arr_bulan_kbm.length()];
                        bulanKBM_ahir = new String[arr_bulan_kbm.length()];
                        for (int i = 0; i < arr_bulan_kbm.length(); i++) {
                            JSONObject obj = arr_bulan_kbm.getJSONObject(i);

                            bulanKBM[i] = obj.getString("nama_bulan");
                            bulanKBM_awal[i] = obj.getString("tgl_awal");
                            bulanKBM_ahir[i] = obj.getString("tgl_ahir");
                        }


                        // reload data home
                        lyt_data_available.setVisibility(View.VISIBLE);
                        lyt_no_connection.setVisibility(View.GONE);

                        // reload menu utama
                        data_menu = json_data_siswa;
                        // Runs after data_menu is set, so the siswa menu reflects this response.
                        reloadMenu();

                    } else {
                        // token invalid dari server
                        String message = json.getString("message");
                        // When valid is false, pressing OK logs the user out locally through
                        // hapusDataLogin, and the next tick reloads the home as a guest.
                        new MaterialAlertDialogBuilder(context)
                                .setMessage(message)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Only the OK button triggers the logout; the dialog has
                                        // no other button.
                                        hapusDataLogin();
                                    }
                                })
                                .show();
                    }
                } catch (JSONException e) {
                    MyServerResponse.show_json_error(TAG, context, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();

                lyt_data_available.setVisibility(View.GONE);
                lyt_no_connection.setVisibility(View.VISIBLE);

                MyServerResponse.show_error(TAG, context, t);
            }
        });
        spNotif.set_RefreshHome(false);
    }

    /**
     * Calon siswa home request. It fills the labels, time zone, gallery and MySPAkun calon siswa
     * fields, but never sets data_menu, url_ppdb or the KBM values; its menu is the fixed
     * three-item list.
     */
    public void loadHomeCalonSiswa() {

        HashMap<String, String> postData = new HashMap<String, String>();

        postData.put("notif_token", spApp.FCMToken());

        postData.put("id_sekolah", spApp.IDSekolah());
        // Sends id_calon_siswa where the other loaders send id_siswa.
        postData.put("id_calon_siswa", spAkun.IDCalonSiswa());
        postData.put("os_type", "android");

        final Retrofit retrofit = RetrofitClient.getClient(spApp.URLBaseServer(), context);
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading ... ", false, false);

        retrofit.create(_ApiWelcome.class).home_calon_siswa(postData).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                MyServerResponse.show_response(TAG, context, response);

                String result = response.body();
                if (result == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    Boolean valid = json.getBoolean("valid");

                    // As in the other loaders, these are replaced before valid is checked.
                    html_header = json.getString("html_header");
                    html_footer = json.getString("html_footer");

                    // valid token calon siswa login
                    if (valid) {

                        // json untuk tgl_server
                        String tgl_server = json.getString("tgl_server");
                        lbl_tgl_server.setText(tgl_server);
                        lbl_tgl_server.setVisibility(View.VISIBLE);

                        // json untuk zona waktu
                        String zona_waktu = json.getString("zona_waktu");
                        // Stored the same way as for a siswa, and cleared by hapusDataLogin.
                        spApp.set_ZonaWaktu(zona_waktu);

                        // json untuk msg_splash
                        String msg_splash = json.getString("msg_splash");
                        // Shares the once-per-date check and stored date with the other two
                        // loaders.
                        if (!msg_splash.equals("") && !tgl_android.equals(spApp.Tglmsg_splash())) {
                            spApp.set_Tglmsg_splash(tgl_android);
                            show_web_dialog(msg_splash);
                        }


                        // json untuk arr_gallery
                        JSONArray arr_gallery = json.getJSONArray("arr_gallery");

                        // json untuk data_calon_siswa
                        JSONObject json_data_calon_siswa = json.getJSONObject("data_calon_siswa");


                        // entry data calon siswa
                        String nama = json_data_calon_siswa.getString("nama");
                        // Read in full before the label and MySPAkun writes, so a missing key
                        // leaves the stored calon siswa fields unchanged.
                        String id_jalur = json_data_calon_siswa.getString("id_jalur");
                        String jalur = json_data_calon_siswa.getString("jalur");
                        String id_jurusan = json_data_calon_siswa.getString("id_jurusan");
                        String jurusan = json_data_calon_siswa.getString("jurusan");

                        // With nama X and jalur Z the label reads X ( Jalur Z ).
                        lbl_nama_siswa.setText(nama + " ( Jalur " + jalur + " )");
                        spAkun.set_NamaCalonSiswa(nama);
                        spAkun.set_IDJalur(id_jalur);
                        spAkun.set_Jalur(jalur);
                        spAkun.set_IDJurusan(id_jurusan);
                        spAkun.set_Jurusan(jurusan);

                        // reload gallery
                        list_ModelAdapterGalleryHome.clear();
                        // Gallery refill identical to the other loaders, followed by initGallery.
                        for (int i = 0; i < arr_gallery.length(); i++) {
                            JSONObject obj = arr_gallery.getJSONObject(i);
                            list_ModelAdapterGalleryHome.add(
                                    new ModelAdapterGallery(
                                            "ID:" + i,
                                            obj.getString("judul"),
                                            obj.getString("keterangan"),
                                            obj.getString("image")
                                    )
                            );
                        }
                        // The layout swap and reloadMenu follow, which for a calon siswa build the
                        // three PPDB items.
                        initGallery();

                        // reload data home
                        lyt_data_available.setVisibility(View.VISIBLE);
                        lyt_no_connection.setVisibility(View.GONE);

                        // reload menu utama
                        reloadMenu();

                    } else {
                        // token invalid dari server
                        String message = json.getString("message");
                        new MaterialAlertDialogBuilder(context)
                                .setMessage(message)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Clears both accounts once the user confirms the server's
                                        // message.
                                        hapusDataLogin();
                                    }
                                })
                                .show();
                    }
                } catch (JSONException e) {
                    MyServerResponse.show_json_error(TAG, context, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();

                lyt_data_available.setVisibility(View.GONE);
                lyt_no_connection.setVisibility(View.VISIBLE);

                MyServerResponse.show_error(TAG, context, t);
            }
        });
        spNotif.set_RefreshHome(false);
    }

    /**
     * Local logout for both account kinds: every MySPAkun field of both is set to null, and
     * notification state and the local notification tables are cleared. The stored base server URL
     * stays.
     */
    public void hapusDataLogin() {

        // The time zone from the last valid home response is dropped too.
        spApp.set_ZonaWaktu(null);

        // Siswa fields; IDSiswa is the one sudahLogInSiswa checks.
        spAkun.set_IDSiswa(null);
        spAkun.set_NamaSiswa(null);
        spAkun.set_L_P(null);
        spAkun.set_TTL(null);
        spAkun.set_Alamat(null);
        spAkun.set_IDKelas(null);
        spAkun.set_Kelas(null);
        spAkun.set_IDKategori(null);
        spAkun.set_Kategori(null);

        // Calon siswa fields; IDCalonSiswa is the one sudahLogInCalonSiswa checks.
        spAkun.set_IDCalonSiswa(null);
        spAkun.set_NamaCalonSiswa(null);
        spAkun.set_IDJurusan(null);
        spAkun.set_Jurusan(null);
        spAkun.set_IDJalur(null);
        spAkun.set_Jalur(null);

        // Also sets RefreshMenu and cancels the system notifications.
        hapusNotif();
        // hapus semua notif sql lite
        MySQLite mySQLite = new MySQLite(context);
        // Clears both local tables through MySQLite, so the next account does not see the previous
        // one's stored notifications or read markers.
        mySQLite.notif_clear();
        mySQLite.clear_terbaca_info_sekolah();

        // The next tick runs cek_baseServer, which reloads the home for whatever login state
        // remains.
        spNotif.set_RefreshHome(true);
    }

    /**
     * Resets the stored notification flags for menus 1 to 16 and the overall adaNotif flag, then
     * asks for a menu rebuild.
     */
    public void hapusNotif() {
        spNotif.set_adaNotif_menu_1(false);
        spNotif.set_adaNotif_menu_2(false);
        spNotif.set_adaNotif_menu_3(false);
        spNotif.set_adaNotif_menu_4(false);
        spNotif.set_adaNotif_menu_5(false);
        spNotif.set_adaNotif_menu_6(false);
        spNotif.set_adaNotif_menu_7(false);
        spNotif.set_adaNotif_menu_8(false);
        spNotif.set_adaNotif_menu_9(false);
        spNotif.set_adaNotif_menu_10(false);
        spNotif.set_adaNotif_menu_11(false);
        spNotif.set_adaNotif_menu_12(false);
        spNotif.set_adaNotif_menu_13(false);
        spNotif.set_adaNotif_menu_14(false);
        spNotif.set_adaNotif_menu_15(false);
        spNotif.set_adaNotif_menu_16(false);

        // RefreshMenu makes the next tick rebuild the grid, and adaNotif false makes the next
        // badge redraw show no notification.
        spNotif.set_RefreshMenu(true);
        spNotif.set_adaNotif(false);

        // Also removes the app's notifications from the system tray.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.cancelAll();
    }

    /// ======== POPUP ============

    public static void show_login_siswa(Context context) {

        // Static so other screens can open it with their own Context, which must be an Activity
        // because of the cast below. Setting main_activity_visible lets the timer run again while
        // the popup is shown.
        main_activity_visible = true;

        // The decor view is used only as the anchor for showing the popup in the centre.
        View v = ((Activity) context).getWindow().getDecorView();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_login_siswa, null);

        // A full-screen focusable PopupWindow over the activity; only its own buttons or a
        // successful login dismiss it.
        final PopupWindow popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popup_window_animation);
        popupWindow.update();

        // init komponen popup
        final Button btn_batal = layout.findViewById(R.id.btn_login_cancel);
        final Button btn_login = layout.findViewById(R.id.btn_login);

        // event listener

        btn_batal.setOnClickListener(v2 -> {
            popupWindow.dismiss();
        });

        // Fields are read when the login button is pressed, so the values are whatever was typed
        // at that moment.
        btn_login.setOnClickListener(v2 -> {
            EditText inp_id_unik_siswa = layout.findViewById(R.id.inp_id_unik_siswa);
            EditText inp_pass = layout.findViewById(R.id.inp_pass);

            String id_unik_siswa = inp_id_unik_siswa.getText().toString();
            String pass = inp_pass.getText().toString();

            // An empty ID or password stops here with an error on that field and no request.
            if (id_unik_siswa.length() < 1) {
                inp_id_unik_siswa.setError("Masukan ID Unik Siswa");
                inp_id_unik_siswa.requestFocus();
                return;
            }

            if (pass.length() < 1) {
                inp_pass.setError("Masukan Password");
                inp_pass.requestFocus();
                return;
            }

            // Fresh preference helpers, because this static method has no access to the instance
            // fields.
            MySPApp spApp = new MySPApp(context);
            MySPAkun spAkun = new MySPAkun(context);
            MySPNotif spNotif = new MySPNotif(context);

            HashMap<String, String> postData = new HashMap<String, String>();
            postData.put("id_sekolah", spApp.IDSekolah());
            postData.put("inp_id_unik_siswa", id_unik_siswa);
            postData.put("inp_pass", pass);

            // Sends id_sekolah, the typed ID and the password to the stored base server.
            final Retrofit retrofit = RetrofitClient.getClient(spApp.URLBaseServer(), context);
            final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading ... ", false, false);

            retrofit.create(_ApiWelcome.class).login_siswa(postData).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    progressDialog.dismiss();
                    MyServerResponse.show_response("Login Dialog", context, response);

                    String result = response.body();
                    if (result == null) {
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(result);
                        Boolean success = json.getBoolean("success");

                        if (success) {

                            // On success the popup closes and only IDSiswa is stored; the profile
                            // fields arrive with the next loadHomeSiswa.
                            popupWindow.dismiss();

                            String id_siswa = json.getString("id_siswa");
                            spAkun.set_IDSiswa(id_siswa);
                            Toasty.success(context, "Login Sukses", Toast.LENGTH_SHORT).show();

                            // RefreshHome is raised 500 ms later, and the home screen reloads on
                            // the first timer tick after that.
                            new Handler().postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            spNotif.set_RefreshHome(true);
                                        }
                                    }, 500);

                        } else {
                            // On failure the popup stays open with the server's message, so the
                            // user can try again.
                            String message = json.getString("message");
                            Toasty.error(context, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        MyServerResponse.show_json_error("Login Dialog", context, e);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // A network failure only reports the error and leaves the popup open.
                    progressDialog.dismiss();
                    MyServerResponse.show_error("Login Dialog", context, t);
                }
            });
        });
    }

    /**
     * Same popup mechanics as the siswa login, for a single registration code, plus a link that
     * opens the PPDB page.
     */
    public static void show_login_calon_siswa(Context context) {

        main_activity_visible = true;

        View v = ((Activity) context).getWindow().getDecorView();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_login_calon_siswa, null);

        final PopupWindow popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popup_window_animation);
        popupWindow.update();

        // init komponen popup
        TextView txt_ppdb = layout.findViewById(R.id.txt_ppdb);
        // Cancel only closes the popup, without changing any stored state.
        final Button btn_batal = layout.findViewById(R.id.btn_login_cancel);
        final Button btn_login = layout.findViewById(R.id.btn_login);

        // event listener

        txt_ppdb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes the popup, then opens ActivityWebViewer with jenis_data ppdb and the
                // current url_ppdb.
                popupWindow.dismiss();

                Bundle b = new Bundle();
                b.putString("jenis_data", "ppdb");
                b.putString("url_ppdb", url_ppdb);
                Intent i = new Intent(context, ActivityWebViewer.class);
                i.putExtras(b);
                context.startActivity(i);
            }
        });

        btn_batal.setOnClickListener(v2 -> {
            popupWindow.dismiss();
        });

        btn_login.setOnClickListener(v2 -> {
            EditText inp_kode_pendaftaran = layout.findViewById(R.id.inp_kode_pendaftaran);


            String kode_pendaftaran = inp_kode_pendaftaran.getText().toString();


            // An empty code stops with a field error and no request.
            if (kode_pendaftaran.length() < 1) {
                inp_kode_pendaftaran.setError("Masukan KODE PENDAFTARAN");
                inp_kode_pendaftaran.requestFocus();
                return;
            }

            MySPApp spApp = new MySPApp(context);
            MySPAkun spAkun = new MySPAkun(context);
            MySPNotif spNotif = new MySPNotif(context);

            HashMap<String, String> postData = new HashMap<String, String>();
            postData.put("id_sekolah", spApp.IDSekolah());
            postData.put("inp_kode_pendaftaran", kode_pendaftaran);

            // Sends id_sekolah and the typed code to the stored base server.
            final Retrofit retrofit = RetrofitClient.getClient(spApp.URLBaseServer(), context);
            final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading ... ", false, false);

            retrofit.create(_ApiWelcome.class).login_calon_siswa(postData).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    progressDialog.dismiss();
                    MyServerResponse.show_response("Login Dialog", context, response);

                    String result = response.body();
                    if (result == null) {
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(result);
                        Boolean success = json.getBoolean("success");

                        if (success) {

                            // Only IDCalonSiswa is stored; the name and jalur fields arrive with
                            // the next loadHomeCalonSiswa.
                            String id_calon_siswa = json.getString("id_calon_siswa");

                            spAkun.set_IDCalonSiswa(id_calon_siswa);

                            // Unlike the siswa login, RefreshHome is raised right away, without a
                            // delay.
                            spNotif.set_RefreshHome(true);

                            Toasty.success(context, "Login Sukses", Toast.LENGTH_SHORT).show();
                            popupWindow.dismiss();

                        } else {
                            // A rejected code shows the server's message and keeps the popup open.
                            String message = json.getString("message");
                            Toasty.error(context, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        MyServerResponse.show_json_error("Login Dialog", context, e);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    progressDialog.dismiss();
                    MyServerResponse.show_error("Login Dialog", context, t);
                }
            });
        });
    }

    /// ================ AKSI Setelah Login ===================

    public void konfirmasi_logout() {

        // The name shown in the confirmation comes from the calon siswa account if that ID is
        // stored, otherwise from the siswa account, and it is empty if neither is.
        String nama_user = "";
        if (sudahLogInSiswa(context)) nama_user = spAkun.NamaSiswa();
        if (sudahLogInCalonSiswa(context)) nama_user = spAkun.NamaCalonSiswa();

        new MaterialAlertDialogBuilder(context)
                .setMessage("Yakin Logout " + nama_user + " ?")
                .setPositiveButton("YA", new DialogInterface.OnClickListener() {
                    // Only YES starts the server logout; TIDAK closes the dialog.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        logout_siswa();
                    }
                })
                .setNegativeButton("TIDAK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .show();
    }

    /**
     * Tells the server to log out the stored account, and on success clears local login data
     * through hapusDataLogin.
     */
    public void logout_siswa() {

        HashMap<String, String> postData = new HashMap<String, String>();
        // When both IDs are stored, both are posted, but the second assignment below picks the
        // calon siswa endpoint.
        if (sudahLogInSiswa(context)) postData.put("id_siswa", spAkun.IDSiswa());
        if (sudahLogInCalonSiswa(context)) postData.put("id_calon_siswa", spAkun.IDCalonSiswa());
        postData.put("notif_token", spApp.FCMToken());

        final Retrofit retrofit = RetrofitClient.getClient(spApp.URLBaseServer(), context);
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading ... ", false, false);

        Call<String> callLogout = null;

        // The endpoint follows the same order as the posted IDs, so the later check wins.
        if (sudahLogInSiswa(context)) callLogout = retrofit.create(_ApiWelcome.class).logout_siswa(postData);
        if (sudahLogInCalonSiswa(context)) callLogout = retrofit.create(_ApiWelcome.class).logout_calon_siswa(postData);

        // With neither ID stored, no call is built and the toast is shown.
        if (callLogout == null) {
            Toasty.error(context, "No CONNECTION", Toast.LENGTH_SHORT).show();
            return;
        }

        callLogout.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                MyServerResponse.show_response(TAG, context, response);

                String result = response.body();
                if (result == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    Boolean success = json.getBoolean("success");

                    // Local data is cleared only after the server reports success; a rejected
                    // logout keeps the user logged in.
                    if (success) {

                        Toasty.success(context, "Logout Sukses", Toast.LENGTH_SHORT).show();

                        // hapusDataLogin also raises RefreshHome, so the guest home appears on the
                        // next tick.
                        hapusDataLogin();

                    } else {
                        // Shows the server's reason and changes no local state.
                        String message = json.getString("message");
                        Toasty.error(context, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    MyServerResponse.show_json_error(TAG, context, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure keeps the user logged in and only reports the error.
                progressDialog.dismiss();
                MyServerResponse.show_error(TAG, context, t);
            }
        });
    }

    /**
     * Callers pass the msg_splash string from the home response, which MyDialogWebview receives as
     * its url argument.
     */
    public void show_web_dialog(String url) {
        MyDialogWebview dialogWebview = new MyDialogWebview();
        dialogWebview.show(context, url);
    }
}
