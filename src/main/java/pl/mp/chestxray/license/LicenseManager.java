/*
 * Gates licensed content behind one stored flag, the "hasLicense" entry of the "license"
 * preferences, which three routes can set: an in-app purchase through PurchaseManager, registering
 * a code with the license server, and a server validity check for this device. init must run
 * before anything else, because it builds the purchase history listener, hands it to a new
 * PurchaseManager and looks up the two overlay views that every show and hide method uses. A
 * second flag, "codeLicense", records that the license came from a code. Because of it, the
 * purchase history check never revokes a code license, and the server check revokes only code
 * licenses. Store prices are kept in a static field so that later instances can show them at once.
 */
package pl.mp.chestxray.license;

import android.app.Activity;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.squareup.picasso.Callback;

import pl.mp.chestxray.R;
import pl.mp.chestxray.data.ChildData;
import pl.mp.chestxray.data.ItemData;
import pl.mp.chestxray.data.TypeData;
import pl.mp.chestxray.helpers.FontFaceManager;
import pl.mp.chestxray.helpers.Logger;
import pl.mp.chestxray.helpers.ViewUtility;
import pl.mp.chestxray.server.LicenseServerBuilder;
import pl.mp.chestxray.storage.Queries;

import retrofit2.Call;
import retrofit2.Response;

public class LicenseManager implements Logger {

    /**
     * Only ever caches true, read from preferences by hasLicense; setLicense writes preferences
     * without touching it, so a true value here lasts for the life of the process.
     */
    private static boolean hasLicenseStatic;
    private static String priceStatic;
    /**
     * Result code used when the server no longer accepts a code license; getErrorFromCode maps 27
     * to the license_expired message.
     */
    private static int LICENSE_REVOKED = 27;
    private final Activity ctx;
    /**
     * The overlay has two panels: first offers the purchase, and second is the code entry panel
     * shown by showCode; hideLicenseBuyScreen hides both.
     */
    private View first;
    private View second;
    private PurchaseManager purchaseManager;
    private PurchaseHistoryResponseListener readLicenseFromMarketListener;
    private boolean show;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public LicenseManager(Activity ctx) {
        this.ctx = ctx;
    }

    public LicenseManager init() {
        // The listener must exist before PurchaseManager is built, because its constructor stores
        // it and uses it for the history query once the billing connection is set up.
        initPurchaseHistoryResponseListener();

        purchaseManager = new PurchaseManager(ctx, readLicenseFromMarketListener, new Callback() {

            @Override
            public void onSuccess() {
                // An item already purchased on the device grants the license here, without waiting
                // for the history query.
                setLicense(true);
                hideLicenseBuyScreen();
            }

            @Override
            public void onError() {

            }
        });

        first = ctx.findViewById(R.id.license_unlock_screen_first);
        second = ctx.findViewById(R.id.license_unlock_screen);


        fixStatusBar();

        TextView view = first.findViewById(R.id.code_screen_first_title);
        if (view != null) {
            initText(view);
        }

        // Needs purchaseManager, so it comes after its creation; the earlier initText call can
        // only show a price already known from a previous instance.
        setBuyForPrice();

        return this;
    }

    private void initText(TextView view) {
        FontFaceManager.setTypeface(view, "OpenSans-Light.ttf");
        view.setText(Html.fromHtml(ctx.getResources().getString(R.string.code_screen_first_title)));

        if (priceStatic != null) {
            TextView priceView = first.findViewById(R.id.buy_for);
            if (priceView != null) {
                priceView.setText(String.format("%s %s", ctx.getString(R.string.buy_for), priceStatic));
            }
        }
    }

    /**
     * ANDROID_ID is sent as the device number with both server requests, so a code license is
     * bound to this device identity.
     */
    public String getDeviceId() {
        return Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    private void initPurchaseHistoryResponseListener() {
        // Runs for every purchase history result, both at billing setup and after
        // refreshPurchases; a record for PURCHASE_ID grants the license and hides the overlay.
        readLicenseFromMarketListener = (responseCode, purchasesList) -> {
            setBuyForPrice();

            // Response code 0 is the billing OK code; on an error or a null list the stored flag
            // is left as it is.
            if (responseCode.getResponseCode() == 0 && purchasesList != null) {
                boolean hasLicense = false;
                for (PurchaseHistoryRecord purchase : purchasesList) {
                    if (purchase.getSku().equals(PurchaseManager.PURCHASE_ID)) {
                        setLicense(true);

                        hideLicenseBuyScreen();
                        hasLicense = true;
                    }
                }
                // If no matching record comes back while a purchase-based license is stored, the
                // store no longer reports that purchase, so the flag is cleared; code licenses are
                // skipped because the store never held them.
                if (!hasLicense) {
                    if (!isCodeLicense() && hasLicense()) {
                        Toast.makeText(ctx, "Your payment was revoked", Toast.LENGTH_SHORT).show();
                        setLicense(false);
                    }
                }
            }
        };
    }

    /**
     * A silent query, so a failure shows no message and leaves the old text; the price also goes
     * to priceStatic so a later initText can show it before its own query returns.
     */
    private void setBuyForPrice() {
        purchaseManager.querySku(skuDetails -> {
            priceStatic = skuDetails.getPrice();
            TextView view = first.findViewById(R.id.buy_for);
            if (view != null) {
                view.setText(String.format("%s %s", ctx.getString(R.string.buy_for), skuDetails.getPrice()));
            }
        }, true);
    }

    private void fixStatusBar() {
        ViewUtility.workaroundStatusBarFix(ctx, first);
        ViewUtility.workaroundStatusBarFix(ctx, second);
    }

    /**
     * onSuccess is reached only after the purchase is acknowledged. The flag itself is set
     * afterwards, when refreshPurchases feeds the new history into the listener, which finds the
     * PURCHASE_ID record.
     */
    public void buy() {
        purchaseManager.buyLicense(new LicenseCallback() {
            @Override
            public void onSuccess() {
                hideLicenseBuyScreen();
                purchaseManager.refreshPurchases();
            }

            @Override
            public void onFailure(LicenseResponse response) {
                // onPurchasesUpdated passes null here, so this shows the generic message rather
                // than a coded one.
                showErrorFromResponse(response);
            }
        });
    }

    public boolean hasLicense() {
        // A cached true is returned without reading preferences; a false cache is rechecked on
        // each call, so a license stored later is picked up.
        if (hasLicenseStatic) return true;
        return hasLicenseStatic = ctx.getSharedPreferences("license", Activity.MODE_PRIVATE)
                .getBoolean("hasLicense", false);
    }

    public boolean isCodeLicense() {
        return ctx.getSharedPreferences("license", Activity.MODE_PRIVATE)
                .getBoolean("codeLicense", false);
    }

    public void setCodeLicense(boolean codeLicense) {
        ctx.getSharedPreferences("license", Activity.MODE_PRIVATE).edit()
                .putBoolean("codeLicense", codeLicense).apply();
    }

    public void setLicense(boolean license) {
        ctx.getSharedPreferences("license", Activity.MODE_PRIVATE).edit()
                .putBoolean("hasLicense", license).apply();
    }

    /**
     * Returns false for a licensed user and for every TypeData node; otherwise it climbs the
     * parent chain and needs a license unless some ItemData on the way has number 1 or lower.
     */
    public boolean needsLicense(ChildData data) {
        if (hasLicense()) return false;
        if (data instanceof TypeData) {
            return false;
        }
        // Walk up the parent chain; anything under an item numbered 1 or lower is free
        Integer num;
        do {
            if (data instanceof ItemData) {
                num = ((ItemData) data).getNumber();
            } else {
                num = null;
            }
            log("License check", num);
            // Example: an item numbered 3 whose parent is an item numbered 1 is free; the first
            // pass sees 3 and moves to the parent, and the second pass sees 1. Nodes that are not
            // ItemData give null and are passed over.
            if (num != null && num <= 1) {
                return false;
            }
            // Reaching a root without finding a low number means the content is paid.
            if (data.getParentId() == null) {
                return true;
            }
            data = Queries.getParentOf(data);
        } while (data != null);
        return true;
    }


    public void hasValidLicense() {

        // An unsuccessful HTTP reply, an empty body or a network failure leaves both flags
        // unchanged.
        LicenseServerBuilder.getService(ctx).checkValidLicense(new ValidLicenseQuery(getDeviceId())).enqueue(new retrofit2.Callback<HasValidLicenseResponse>() {
            @Override
            public void onResponse(Call<HasValidLicenseResponse> call, Response<HasValidLicenseResponse> response) {
                if (response.body() != null && response.isSuccessful()) {
                    // Code 0 grants a code license the same way register does.
                    if (response.body().getResCode() == 0) {
                        log("Access granted");
                        setLicense(true);
                        setCodeLicense(true);
                        hideLicenseBuyScreen();
                    } else {
                        // Only a license that came from a code is withdrawn, with the revoked
                        // message; a purchased license is kept, though codeLicense is cleared in
                        // both cases.
                        if (isCodeLicense()) {
                            showErrorFromResponse(new LicenseResponse(LICENSE_REVOKED));
                            setLicense(false);
                        }
                        setCodeLicense(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<HasValidLicenseResponse> call, Throwable t) {
                log("Oops! Something went wrong " + t);
            }
        });
    }

    public void register(String code) {
        LicenseServerBuilder.getService(ctx).registerCode(new LicenseQuery(getDeviceId(), code)).enqueue(new retrofit2.Callback<LicenseResponse>() {
            @Override
            public void onResponse(Call<LicenseResponse> call, Response<LicenseResponse> response) {
                // A null body, as with an HTTP error reply, falls into the else branch, where
                // showErrorFromResponse shows the generic message.
                if (response.body() != null && response.body().getResCode() == 0) {
                    log("Access granted");
                    setLicense(true);
                    setCodeLicense(true);
                    hideLicenseBuyScreen();
                    // With code 0 this toast shows the OK string as confirmation.
                    showErrorFromResponse(response.body());
                } else {
                    log("Access denied");
                    showErrorFromResponse(response.body());
                }
            }

            @Override
            public void onFailure(Call<LicenseResponse> call, Throwable t) {
                log("Oops! Something went wrong");
                // A network failure also passes null, giving the generic message.
                showErrorFromResponse(null);
            }
        });
    }

    /**
     * Any code not listed, such as 4, keeps resId 0 and yields plain "Error"; 0 works as "no
     * match" because Android never assigns 0 as a resource id.
     */
    private String getErrorFromCode(int resCode) {
        int resId = 0;
        switch (resCode) {
            case 0:
                resId = R.string.OK;
                break;
            case 1:
                resId = R.string.too_many_cdkey;
                break;
            case 2:
                resId = R.string.invalid_cdkey;
                break;
            case 3:
                resId = R.string.invalid_phone_number;
                break;
            case 15:
                resId = R.string.too_many_reg_per_day;
                break;
            case 16:
                resId = R.string.not_valid_license_key;
                break;
            case 26:
                resId = R.string.not_valid_license;
                break;
            case 20:
                resId = R.string.unknown_license;
                break;
            case 21:
                resId = R.string.valid_in_future_license;
                break;
            case 22:
                resId = R.string.valid_in_past_license;
                break;
            case 27:
                resId = R.string.license_expired;
                break;
        }
        if (resId != 0) {
            return ctx.getString(resId);
        } else {
            return "Error";
        }
    }

    /**
     * null stands for a failure without a server code, such as a network error, an empty reply or
     * a billing error.
     */
    private void showErrorFromResponse(LicenseResponse response) {
        String errMsg;
        if (response == null) {
            errMsg = "Oops! Something went wrong";
        } else {
            errMsg = getErrorFromCode(response.getResCode());
        }
        Toast.makeText(ctx, errMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows only the purchase panel; the code panel appears later through showCode.
     */
    public void showLicenseBuyScreen() {
        log("User tries to access licensed content, but has no license");
        first.setVisibility(View.VISIBLE);
        setShow(true);
    }

    /**
     * Hides the keyboard along with both panels, so leaving the code entry panel does not leave
     * the keyboard open.
     */
    public void hideLicenseBuyScreen() {
        ViewUtility.hideKeyboard(ctx);
        second.setVisibility(View.GONE);
        first.setVisibility(View.GONE);

        setShow(false);
    }

    /**
     * Swaps the purchase panel for the code panel; show stays true because the overlay is still
     * visible.
     */
    public void showCode() {
        second.setVisibility(View.VISIBLE);
        first.setVisibility(View.GONE);
    }
}
