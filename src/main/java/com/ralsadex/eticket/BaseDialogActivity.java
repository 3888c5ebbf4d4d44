/*
 * Base activity that gives screens shared helpers: several dialog styles, a throttled custom
 * toast, a loading overlay called the waiter, runtime permission requests, image picking and
 * cached view lookup. The waiter is shared state: waiterDepth counts nested showWaiter calls and
 * the single dialog field holds the overlay, so each showWaiter needs a matching dismissWaiter
 * before the overlay closes. Permission requests store a result map and a callback at position
 * requestIndex and send that index to the system as the request code. onRequestPermissionsResult
 * uses that code to find them again. launchPicker stores one callback that onActivityResult
 * consumes for request code 235.
 */
package com.ralsadex.eticket;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import brick.common.tetech.uitools.utils.WebviewPopDialogActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class BaseDialogActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Number of showWaiter calls not yet matched by dismissWaiter. Only the call that raises it
     * from 0 to 1 builds the overlay, and dismissWaiter closes the overlay only when it is exactly
     * 1.
     */
    public int waiterDepth = 0;
    /**
     * Layout inflated for the waiter, and the id of the TextView inside it that showWaiter fills
     * with the message.
     */
    private int waiterLayout = brick.common.tetech.uitools.R.layout.component_waiter;
    private int waiterTextId = brick.common.tetech.uitools.R.id.textWaiter;
    // permission
    private ArrayList<PermissionCallback> permissionCallbacks;
    /**
     * Permission results by request code: entry i is the JSON map from permission name to status
     * number for the request sent with code i, and onRequestPermissionsResult updates it in place.
     */
    private ArrayList<JSONObject> pendingPermissionResults;
    /**
     * Next request code and list position. Within this class it only grows, and the two lists are
     * rebuilt only while it is 0, so list positions stay aligned with request codes.
     */
    public int requestIndex = 0;
    /**
     * Start time in ms of the latest system permission prompt. onRequestPermissionsResult replaces
     * it with the elapsed time, so overlapping requests share one value.
     */
    public Long requestStartTime = 0L;
    /**
     * Lazily created map from view id to the view found for it, including null results.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * Single pending picker callback. A second launchPicker before the result arrives replaces the
     * first, and the callback is cleared after one delivery.
     */
    private Callback pendingImageCallback;

    /**
     * When false, findCachedView skips the cache, calls findViewById each time and still stores
     * the fresh result.
     */
    private boolean cacheViews = true;
    /**
     * Waiter overlay currently or last shown; dismissWaiter closes it and onCreate clears it.
     */
    protected androidx.appcompat.app.AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        waiterDepth = 0;
        dialog = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 234 is passed on to every fragment from the support fragment manager; the activity
        // itself does nothing else with it.
        if (requestCode == 234) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 235) {
            // The callback also gets resultCode, so it is called on a cancelled pick as well. It
            // is cleared after this single delivery, so any later result with code 235 is dropped.
            if (pendingImageCallback != null) {
                Bitmap image = ImagePickerHelper.getBitmapFromResult(this, resultCode, data);
                pendingImageCallback.onImagePicked(image, resultCode, data);
                pendingImageCallback = null;
            }
        }
    }

    public interface Callback {
        void onImagePicked(Bitmap image, int resultCode, android.content.Intent data);
    }

    public void pickImage(Callback callback) {
        launchPicker(callback, false);
    }

    /**
     * The callback is stored before the picker starts so onActivityResult can find it;
     * returnMultipleItems only shapes the intent that ImagePickerHelper builds.
     */
    public void launchPicker(Callback callback, boolean returnMultipleItems) {
        this.pendingImageCallback = callback;
        Intent galleryIntent = ImagePickerHelper.getPickImageIntent(this, returnMultipleItems);
        startActivityForResult(galleryIntent, 235);
    };

    //
    // Method overrides
    //
    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    //
    // Dialog Displays
    //

    private static void ignoreDialogClick(DialogInterface dialog, int which) {
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline without rounding, e.g. 16 dp at 480 dpi gives
     * 16 * 3 = 48 px.
     */
    public static float dpToPx(float dp, Context context) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public void showYesNoDialog(String title, String msg, android.content.DialogInterface.OnClickListener yesFn, android.content.DialogInterface.OnClickListener noFn) {
        showDialogWithButtons(title, msg, getString(brick.common.tetech.uitools.R.string.yes_pop_dialog), getString(brick.common.tetech.uitools.R.string.cancel_pop_dialog), yesFn, noFn);
    }

    /**
     * Title and message are parsed as HTML, so tags such as <b> render and a literal < must be
     * escaped. Each button closes the dialog after running its listener, and a null listener just
     * closes it.
     */
    public void showDialogWithButtons(String title, String msg, String yesMsg, String noMsg, android.content.DialogInterface.OnClickListener yesFn, android.content.DialogInterface.OnClickListener noFn) {
        new AlertDialog.Builder(this)
                .setTitle(Html.fromHtml(title))
                .setMessage(Html.fromHtml(msg))
                .setPositiveButton(yesMsg, yesFn)
                .setNegativeButton(noMsg, noFn)
                .create()
                .show();
    }

    /**
     * Sets a Gravity value on the dialog window and clears FLAG_DIM_BEHIND so the screen behind is
     * not darkened. Both are set after create, when the window exists, and before show.
     */
    public void showGravityDialog(String title, String msg, int gravity, android.content.DialogInterface.OnClickListener yesFn) {
        AlertDialog dialog =
                new AlertDialog.Builder(this)
                        .setTitle(Html.fromHtml(title))
                        .setMessage(Html.fromHtml(msg))
                        .setPositiveButton(getString(brick.common.tetech.uitools.R.string.yes_pop_dialog), yesFn)

                        .setNegativeButton(getString(brick.common.tetech.uitools.R.string.cancel_pop_dialog), (dialogInterface, i) -> {
                            BaseDialogActivity.ignoreDialogClick(dialogInterface, i);
                        })
                        .create();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = gravity;
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(layoutParams);
        }
        dialog.show();
    }

    /**
     * Plain-text alert with a single OK button. setCancelable(false) stops back presses and
     * outside taps from closing it, so only OK does.
     */
    public void showAlert(String title, String msg, android.content.DialogInterface.OnClickListener yesFn) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", yesFn)
                .create()
                .show();
    }

    /**
     * A null resourceId keeps the image from the layout.
     */
    public void showDialog(String title, String msg) {
        showRobotDialog(title, msg, null, null);
    }

    /**
     * -1 makes showRobotDialog hide the image.
     */
    public void showDialogNoIcon(String title, String msg) {
        showRobotDialog(title, msg, -1, null);
    }

    public void showDialogWithIcon(String title, String msg, int drawableId) {
        showRobotDialog(title, msg, drawableId, null);
    }

    /**
     * resourceId picks the image: null keeps the layout's image, -1 hides it, and any other value
     * is set as the image resource. The OK button belongs to the custom view rather than to
     * AlertDialog, so it does not close the dialog on its own. Its listener dismisses explicitly,
     * after first running callbackFn when one is given.
     */
    public void showRobotDialog(String title, String msg, Integer resourceId, View.OnClickListener callbackFn) {
        android.view.LayoutInflater li = getLayoutInflater();
        View mView = li.inflate(brick.common.tetech.uitools.R.layout.custom_dialog_robot, null);
        TextView titleDialog = mView.findViewById(brick.common.tetech.uitools.R.id.title);
        TextView messageDialog = mView.findViewById(brick.common.tetech.uitools.R.id.message);
        ImageView imgDialog = mView.findViewById(brick.common.tetech.uitools.R.id.imgDialog);
        Button okDialog = mView.findViewById(brick.common.tetech.uitools.R.id.popOkButton);
        titleDialog.setText(Html.fromHtml(title));
        messageDialog.setText(Html.fromHtml(msg));

        // The null check must come first, because comparing a null Integer with -1 unboxes it and
        // throws.
        if ((resourceId != null) && (resourceId == -1)) {
            imgDialog.setVisibility(View.GONE);
        } else {
            if (resourceId != null) {
                imgDialog.setImageResource(resourceId);
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(mView)
                .setCancelable(true)
                .create();

        if (callbackFn == null) {
            okDialog.setOnClickListener((View view) -> {
                BaseDialogActivity.dismissDialog(dialog, view);
            });
        } else {
            okDialog.setOnClickListener((View view) -> {
                BaseDialogActivity.invokeAndDismiss(callbackFn, dialog, view);
            });
        }

        dialog.show();
    }

    /**
     * Uses the same layout with no image choice; OK dismisses the dialog and finishes the given
     * activity. With a null activity OK gets no listener and does nothing, though back presses and
     * outside taps still close the dialog.
     */
    public void showFinishingDialog(String title, String msg, Activity activity) {
        View mView = getLayoutInflater().inflate(brick.common.tetech.uitools.R.layout.custom_dialog_robot, null);
        TextView titleDialog = mView.findViewById(brick.common.tetech.uitools.R.id.title);
        TextView messageDialog = mView.findViewById(brick.common.tetech.uitools.R.id.message);
        Button okDialog = mView.findViewById(brick.common.tetech.uitools.R.id.popOkButton);
        titleDialog.setText(Html.fromHtml(title));
        messageDialog.setText(Html.fromHtml(msg));
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(mView)
                .setCancelable(true)
                .create();
        if (activity != null) {
            okDialog.setOnClickListener((View view) -> {
                BaseDialogActivity.dismissAndFinish(dialog, activity, view);
            });
        }
        dialog.show();
    }

    //warning
    public void showWarning(String message) {
        showCustomToast(message, brick.common.tetech.uitools.R.drawable.base_warning);
    }

    // suppresses toasts shown less than 500 ms apart
    protected static long lastToastTime = 0L;

    /**
     * Drops, rather than queues, any toast requested within 500 ms of the last one shown.
     * lastToastTime is static, so the limit spans every instance. E.g. requests at 1000, 1300 and
     * 1600 ms: the second is dropped (300 < 500), and the third shows because 600 ms have passed
     * since the last toast shown.
     */
    public void showCustomToast(String message, int resourceId) {
        if (System.currentTimeMillis() - lastToastTime < 500) {
            return;
        }
        lastToastTime = System.currentTimeMillis();
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater
                .inflate(brick.common.tetech.uitools.R.layout.custom_toast, null);
        ImageView imageView = (ImageView) view
                .findViewById(brick.common.tetech.uitools.R.id.custom_toast_image);
        TextView text = (TextView) view.findViewById(brick.common.tetech.uitools.R.id.custom_toast_message);
        text.setText(message);
        imageView.setImageResource(resourceId);
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * Starts the web popup activity with the URL and title stored under the extra keys
     * urlFromCaller and titleFromCaller.
     */
    public void openWebPopup(String url, String headline) {
        Intent intent = new Intent(this, WebviewPopDialogActivity.class);
        intent.putExtra("urlFromCaller", url);
        intent.putExtra("titleFromCaller", headline);
        startActivity(intent);
    }

    /**
     * The neutral button (nomMsg) only closes the dialog; yes and cancel run the given listeners.
     * The dialog is not cancelable, so one of the three buttons has to be pressed.
     */
    public void showThreeButtonDialog(String title, String msg, String yesMsg, String nomMsg, String cancelMsg, android.content.DialogInterface.OnClickListener yesFn, android.content.DialogInterface.OnClickListener noFn) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(Html.fromHtml(title))
                .setMessage(Html.fromHtml(msg))
                .setPositiveButton(yesMsg, yesFn)
                .setNeutralButton(nomMsg, (dialogInterface, i) -> {
                    BaseDialogActivity.ignoreNeutralClick(dialogInterface, i);
                })
                .setNegativeButton(cancelMsg, noFn)
                .setCancelable(false)
                .create();
        dialog.show();
    }

    private static void ignoreNeutralClick(DialogInterface dialog, int which) {
    }

    /**
     * A missing extra reads as false.
     */
    public boolean getBoolExtra(String argName) {
        Intent intent = getIntent();
        return intent.getBooleanExtra(argName, false);
    }

    /**
     * Shrinks the bitmap to 2% of each side before blurring and returns that small result, e.g.
     * 1080x1857 becomes 22x37 (21.6 and 37.14 rounded). A radius of 2 on so few pixels gives a
     * heavy blur once showWaiter stretches the bitmap as a background. Any side under 25 px rounds
     * to 0, which createScaledBitmap rejects.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Bitmap blurBitmap(Bitmap bitmap) {
        Bitmap smallBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * 0.02f), Math.round(bitmap.getHeight() * 0.02f), false);
        Bitmap outputBitmap = Bitmap.createBitmap(smallBitmap);
        RenderScript rs = RenderScript.create(this);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, smallBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic.setRadius(2f);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // Copies the blurred pixels into the output bitmap, then releases the allocations, the
        // script and the RenderScript context, which are all created anew on each call.
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();
        return outputBitmap;
    }

    /**
     * Returns "" when there are no extras or the key is absent. A key present with a non-String
     * value gives null from getStringExtra.
     */
    public String getIntentString(String argName) {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey(argName)) {
            return intent.getStringExtra(argName);
        } else {
            return "";
        }
    }

    /**
     * textColor is a color resource id resolved through the given context; -1 keeps the default
     * color. The color is applied in onShow because getButton only returns the button once the
     * dialog is shown. The positive button only closes the dialog, and noFn goes on the neutral
     * button.
     */
    public void showColoredDialog(final Context context, String title, String msg, String yesMsg, String noMsg, final int textColor, android.content.DialogInterface.OnClickListener noFn) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(yesMsg, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setNeutralButton(noMsg, noFn)
                .create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (textColor != -1) {
                    alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                            .setTextColor(ContextCompat.getColor(context, textColor));
                }
            }
        });
        alertDialog.show();
    }

    public interface PermissionCallback {
        void onPermissionsResult(JSONObject permissionResult, boolean allGranted);
    }

    /**
     * Same as requestPermissionsWithRationale, except that permissions whose rationale should be
     * shown are not requested again.
     */
    public synchronized void requestPermissions(String[] androidPermission, PermissionCallback callback) {
        requestPermissionsWithRationale(androidPermission, callback, false);
    }

    /**
     * Builds a map from permission name to status, asks the system only for the permissions still
     * to be requested, and stores the map and callback at position requestIndex. If nothing needs
     * asking, the callback runs at once, with allGranted true only when every status is 972, so an
     * empty array reports true. Example with supportRationale false: camera granted (972) and
     * location with rationale (-971) sends nothing and reports false.
     */
    public synchronized void requestPermissionsWithRationale(String[] permissions, PermissionCallback callback, boolean supportRationale) {
        JSONObject result = new JSONObject();
        ArrayList<String> requestPermissions = new ArrayList();
        for (int i = 0; i < permissions.length; i++) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, permissions[i]);
            boolean hasPermission = (permissionCheck == PackageManager.PERMISSION_GRANTED);
            // 972: granted, -971: rationale should be shown, 0: not granted yet
            int permissionValue = (hasPermission) ? 972 : 0;
            if (!hasPermission) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    permissionValue = -971;
                }
            }
            try {
                result.put(permissions[i], permissionValue);
            } catch (Exception exeption) {
                EticketLog.logException("requestPermission", getClass(), exeption);
                return;
            }
            // system will request permission
            if (permissionValue == 0) {
                requestPermissions.add(permissions[i]);
            } else if (supportRationale && permissionValue == -971) {
                requestPermissions.add(permissions[i]);
            }
        }
        // The lists start fresh only before the first request, which keeps each list position
        // equal to its request code.
        if (requestIndex == 0) {
            pendingPermissionResults = new ArrayList();
            permissionCallbacks = new ArrayList();
        }
        pendingPermissionResults.add(result);
        permissionCallbacks.add(callback);
        if (requestPermissions.size() == 0) {
            boolean r = true;
            Iterator<String> permissionIterator = result.keys();
            while (permissionIterator.hasNext()) {
                String permission = permissionIterator.next();
                if (r) {
                    int permissionValue;
                    try {
                        permissionValue = result.getInt(permission);
                    } catch (Exception exeption) {
                        return;
                    }
                    if (permissionValue != 972) {
                        r = false;
                    }
                }
            }
            permissionCallbacks.get(requestIndex).onPermissionsResult(result, r);
        } else {
            String[] pendingRequest = Arrays.copyOf(requestPermissions.toArray(), requestPermissions.toArray().length, String[].class);
            // onRequestPermissionsResult reads this back to measure how long the user took to
            // answer.
            requestStartTime = System.currentTimeMillis();
            ActivityCompat.requestPermissions(this, pendingRequest, requestIndex);
        }
        // Incremented on both paths, so each request that gets this far uses a new code and
        // position.
        requestIndex += 1;
    }

    /**
     * Finds the stored map by request code and overwrites the status of each permission the system
     * answered. It then recomputes allGranted over the whole map and calls the stored callback.
     * Permissions that were not sent keep their earlier status, so a leftover -971 makes
     * allGranted false. Codes outside the stored range are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Turns the start time into elapsed ms, e.g. a prompt at 10,000 ms answered at 10,400 ms
        // gives 400, so a denial is stored as -970.
        requestStartTime = System.currentTimeMillis() - requestStartTime;
        if ((pendingPermissionResults == null) || (requestCode >= pendingPermissionResults.size())) {
            return;
        }
        JSONObject result = pendingPermissionResults.get(requestCode);
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            boolean hasPermission = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
            try {
                // a denial answered within one second gets -970, a later one -972
                int permissionValue = hasPermission ? 972 : ((requestStartTime < 1000L) ? -970 : -972);
                result.put(permission, permissionValue);
            } catch (Exception exeption) {
                return;
            }
        }
        boolean r = true;
        Iterator<String> permissionIterator = result.keys();
        while (permissionIterator.hasNext()) {
            String permission = permissionIterator.next();
            if (r) {
                int permissionValue;
                try {
                    permissionValue = result.getInt(permission);
                } catch (Exception exeption) {
                    return;
                }
                if (permissionValue != 972) {
                    r = false;
                }
            }
        }
        // A null callback entry is skipped.
        if ((permissionCallbacks != null) && (permissionCallbacks.get(requestCode) != null)) {
            permissionCallbacks.get(requestCode).onPermissionsResult(result, r);
        }
    }

    /**
     * Opens the system details screen for this app's package, where the user can change its
     * permissions.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * The positive button opens the app settings screen and the negative button dismisses the
     * dialog. The buttons are added with setButton on an already created dialog.
     */
    public void showSettingsDialog(String title, String msg, String positiveText, String cancelText) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, (dialogInterface, which) -> {
            BaseDialogActivity.dismissOnClick(dialog, dialogInterface, which);
        });
        dialog.show();
    }

    /**
     * Only the outermost call builds and shows the overlay; nested calls just raise waiterDepth
     * and return, so their message and delay are ignored. The overlay is not cancelable. With
     * trans true the background is transparent; otherwise it is a blurred capture of this window
     * taken before the overlay appears. A non-zero delay posts one dismissWaiter after that many
     * ms, which lowers the depth by one rather than closing the overlay outright.
     */
    public void showWaiter(String message, long delay, boolean trans) {
        waiterDepth += 1;
        if (waiterDepth > 1) {
            return;
        }
        View mView = getLayoutInflater().inflate(waiterLayout, null);
        TextView txtMessage = mView.findViewById(waiterTextId);
        txtMessage.setText(message);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog
                .Builder(this)
                .setView(mView);
        builder.setCancelable(false);
        dialog = builder.create();
        Window window = dialog.getWindow();
        if ((trans == true) && (window != null)) {
            Drawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
            dialog.getWindow().setBackgroundDrawable(transparentDrawable);
        } else if (window != null) {
            Bitmap b = blurBitmap(captureWindow(this));
            Drawable drawable = new BitmapDrawable(getResources(), b);
            dialog.getWindow().setBackgroundDrawable(drawable);
        }
        dialog.show();
        if (delay != 0) {
            // new Handler() binds to the calling thread's looper, so this path needs a thread that
            // has one, such as the main thread.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissWaiter();
                }
            }, delay);
        }
    }

    /**
     * Crops the decor view's drawing cache to drop the part above the visible frame, clamped to
     * the cache size. A 1080x1920 screen with frame.top 63 gives 1080x1857. If cropping throws,
     * an uncropped drawing of the decor view is returned.
     */
    private static Bitmap captureWindow(Activity activity) {
        View rootView = activity.getWindow().getDecorView();
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();
        Bitmap bitmapOriginal = rootView.getDrawingCache();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        int actualWidth = screenWidth;
        int actualHeight = screenHeight;
        try {
            // A null drawing cache makes getWidth throw inside the try, which also leads to the
            // fallback drawing.
            int originalWidth = bitmapOriginal.getWidth();
            int originalHeight = bitmapOriginal.getHeight();
            if (actualWidth > originalWidth) {
                actualWidth = originalWidth;
            }
            if (actualHeight > originalHeight) {
                actualHeight = originalHeight;
            }
            Bitmap bitmap = Bitmap.createBitmap(bitmapOriginal, 0, frame.top, actualWidth, actualHeight - frame.top);
            rootView.destroyDrawingCache();
            return bitmap;
        } catch (Exception e) {
        }
        // The cache is released on both paths; the fallback then draws the whole decor view at its
        // own size.
        rootView.destroyDrawingCache();
        Bitmap fallback = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
        rootView.draw(new Canvas(fallback));
        return fallback;
    }

    /**
     * Yes/no dialog whose no button only closes it.
     */
    public void showConfirmDialog(String title, String msg, android.content.DialogInterface.OnClickListener yesFn) {
        showYesNoDialog(title, msg, yesFn,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
    }

    private static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The listener runs before the dialog closes, so if it throws the dialog stays open.
     */
    private static void invokeAndDismiss(View.OnClickListener callbackFn, AlertDialog dialog, View view) {
        callbackFn.onClick(view);
        dialog.dismiss();
    }

    /**
     * Closes the dialog first, then finishes the given activity, which need not be this one.
     */
    private static void dismissAndFinish(AlertDialog dialog, Activity activity, View view) {
        dialog.dismiss();
        activity.finish();
    }

    private static void dismissOnClick(final AlertDialog dialog, DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }

    /**
     * Lowers waiterDepth by one and closes the overlay only when this call ends the outermost
     * showWaiter. E.g. show, show (depth 2), dismiss (depth 1, still open), dismiss (closes, depth
     * 0). Extra calls keep the depth at 0. An exception from dismiss is swallowed before the depth
     * is lowered.
     */
    public void dismissWaiter() {
        try {
            if (dialog != null) {
                if (waiterDepth == 1) dialog.dismiss();
            }
            waiterDepth--;
            if (waiterDepth < 0) {
                waiterDepth = 0;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Typed wrappers over findCachedView; an id whose view has another type fails with
     * ClassCastException at the cast.
     */
    public Toolbar findToolbar(Integer id) {
        return (Toolbar) findCachedView(id);
    }

    public TextView findTextView(Integer id) {
        return (TextView) findCachedView(id);
    }

    public EditText findEditText(Integer id) {
        return (EditText) findCachedView(id);
    }

    public Button findButton(Integer id) {
        return (Button) findCachedView(id);
    }

    public FrameLayout findFrameLayout(Integer id) {
        return (FrameLayout) findCachedView(id);
    }

    public RecyclerView findRecyclerView(Integer id) {
        return (RecyclerView) findCachedView(id);
    }

    public CoordinatorLayout findCoordinatorLayout(Integer id) {
        return (CoordinatorLayout) findCachedView(id);
    }

    public BottomNavigationView findBottomNavigationView(Integer id) {
        return (BottomNavigationView) findCachedView(id);
    }

    public ViewPager findViewPager(Integer id) {
        return (ViewPager) findCachedView(id);
    }

    public ImageView findImageView(Integer id) {
        return (ImageView) findCachedView(id);
    }

    public Spinner findSpinner(Integer id) {
        return (Spinner) findCachedView(id);
    }

    public WebView findWebView(Integer id) {
        return (WebView) findCachedView(id);
    }

    /**
     * Returns the cached view for an id, or looks it up with findViewById and caches it. A null
     * result is cached too, since containsKey is then true, so with caching on a view missing at
     * the first lookup stays null on later calls. Entries are never removed, so a view replaced by
     * a new layout is still returned from the cache.
     */
    public View findCachedView(Integer id) {
        if (viewCache == null) {
            viewCache = new HashMap<Integer, View>();
        }
        View result;
        if (viewCache.containsKey(id) && cacheViews) {
            result = viewCache.get(id);
        } else {
            result = findViewById(id);
            viewCache.put(id, result);
        }
        return result;
    }

    /**
     * Looks views up directly rather than through the cache. A null array does nothing, and ids
     * with no view are skipped.
     */
    public void setVisibilityForIds(int visibility, Integer... ids) {
        if (ids == null) {
            return;
        }
        for (Integer id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public void showViews(Integer... ids) {
        setVisibilityForIds(View.VISIBLE, ids);
    }

    /**
     * GONE, so hidden views also give up their layout space.
     */
    public void hideViews(Integer... ids) {
        setVisibilityForIds(View.GONE, ids);
    }
}
