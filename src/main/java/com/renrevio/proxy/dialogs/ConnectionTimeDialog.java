/*
 * Offers the user more connection time in exchange for watching an ad. The constructor builds and
 * shows a bottom sheet the user cannot cancel. The main button closes it, shows BoostTimeDialog
 * and loads either a rewarded interstitial or a plain interstitial, depending on ads_type. Once
 * the ad is earned or shown, it raises V2rayCoreManager.CONNECTION_LIMITATION_TIME to the super
 * limit, sets ServersUtils.IS_ADS_LOADED and calls the listener's setTimer(). If the ad fails to
 * load, it shows a toast and clears the flag.
 */
package com.renrevio.proxy.dialogs;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevio.lib.v2ray.core.V2rayCoreManager;
import com.renrevio.proxy.R;
import com.renrevio.proxy.ads.admob.AdmobInterstitialAds;
import com.renrevio.proxy.ads.admob.AdmobRewardedInterstitialAds;
import com.renrevio.proxy.interfaces.SetTimerListener;
import com.renrevio.proxy.utils.AppConfigs;
import com.renrevio.proxy.utils.ServersUtils;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.json.JSONException;

public class ConnectionTimeDialog {

    private BottomSheetDialog alertDialog;

    /**
     * An ads_type of 0 picks the rewarded interstitial; any other value picks the plain
     * interstitial.
     */
    public ConnectionTimeDialog(Activity activity, int ads_type, SetTimerListener callback){
        alertDialog = new BottomSheetDialog(activity, R.style.BottomSheetDialog);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_connection_time, null);

        TextView description = view.findViewById(R.id.dct_description);
        Button click = view.findViewById(R.id.dct_btn_click);

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.pulse);
        // The pulse runs on the dct_btn_view view rather than on the click button itself.
        view.findViewById(R.id.dct_btn_view).startAnimation(animation);

        try {
            // The hour count comes from the first two characters of the super limit: a value
            // starting with "03" gives 3 and the label "+3 HOURS". A shorter or non-numeric value
            // throws, the empty catch swallows it, and the button keeps the layout's text.
            int int_hours = Integer.parseInt(ServersUtils.SUPER_CONNECTION_TIME_LIMIT.substring(0, 2));
            String hours = AppConfigs.USER_COUNTRY.equalsIgnoreCase("iran") ? "ساعت":"HOURS";

            click.setText(String.format("+%d %s", int_hours, hours));
        }catch (Exception e){}

        TextView cancel = view.findViewById(R.id.dct_tv_cancel);
        TextView title = view.findViewById(R.id.dct_title);
        // For other countries only the description is set; the title and cancel views keep the
        // layout's texts.
        if (AppConfigs.USER_COUNTRY.equalsIgnoreCase("iran")){
            title.setText("زمان اتصال شما محدود شده است");
            cancel.setText("لغو");
            description.setText(ServersUtils.NORMAL_CONNECTION_TIME_FA_DIALOG);
        } else description.setText(ServersUtils.NORMAL_CONNECTION_TIME_EN_DIALOG);

        alertDialog.setContentView(view);

        click.setOnClickListener(view1 -> {
            BoostTimeDialog boostTimeDialog;

            // BoostTimeDialog reads the selected server's JSON. A missing IP key becomes an
            // unchecked exception here and ends the click before any ad is requested.
            try {
                boostTimeDialog = new BoostTimeDialog(activity);
            }catch (JSONException e){
                throw new RuntimeException(e);
            }

            if (ads_type == 0){
                new AdmobRewardedInterstitialAds(activity, "boost_speed_ads", false, new AdmobRewardedInterstitialAds.RewardedInterstitialAdListener() {
                    @Override
                    public void onRewardedInterstitialAdLoaded(boolean ads_loaded, RewardedInterstitialAd ad) {

                        // Closes the wait sheet whether or not the ad loaded.
                        boostTimeDialog.dismiss();
                        if (ads_loaded) {
                            // Time is granted inside the reward callback, so closing the ad before
                            // the reward is earned grants nothing.
                            ad.show(activity, rewardItem -> {

                                if (AppConfigs.USER_COUNTRY.equalsIgnoreCase("iran"))
                                    Toast.makeText(activity, "تبریک زمان اتصال شما افزایش یافت", Toast.LENGTH_LONG).show();
                                else Toast.makeText(activity, "Connection time increased.", Toast.LENGTH_LONG).show();
                                
                                // The new limit and the flag are set before setTimer() runs, so a
                                // timer that reads them sees the raised values.
                                V2rayCoreManager.CONNECTION_LIMITATION_TIME = ServersUtils.SUPER_CONNECTION_TIME_LIMIT;
                                ServersUtils.IS_ADS_LOADED = true;
                                callback.setTimer();
                                AppConfigs.logAdsEvent("REWARDED_TIME", "REWARDED_TIME_EARNED");
                            });

                        } else {
                            if (AppConfigs.USER_COUNTRY.equalsIgnoreCase("iran"))
                                Toast.makeText(activity, "متاسفانه در حال حاضر این امکان وجود ندارد.", Toast.LENGTH_LONG).show();
                            else Toast.makeText(activity, "Sorry, Can`t increase connection time", Toast.LENGTH_LONG).show();

                            ServersUtils.IS_ADS_LOADED = false;
                            AppConfigs.logAdsEvent("REWARDED_TIME", "REWARDED_TIME_FAILED");
                        }
                    }

                    @Override
                    public void onRewardedInterstitialAdShowDone(boolean ads_show_status) {

                    }
                });
            } else {
                // The plain interstitial has no reward callback, so time is granted in
                // onInterstitialAdShowDone once the ad has been shown.
                new AdmobInterstitialAds(activity, activity, "full_add_time_reward", false, new AdmobInterstitialAds.InterstitialAdListener() {
                    @Override
                    public void onInterstitialAdLoaded(boolean ads_loaded, InterstitialAd interstitialAd) {
                        boostTimeDialog.dismiss();

                        if (ads_loaded)
                            interstitialAd.show(activity);
                        else {
                            if (AppConfigs.USER_COUNTRY.equalsIgnoreCase("iran"))
                                Toast.makeText(activity, "متاسفانه در حال حاضر این امکان وجود ندارد.", Toast.LENGTH_LONG).show();
                            else Toast.makeText(activity, "Sorry, Can`t increase connection time", Toast.LENGTH_LONG).show();

                            ServersUtils.IS_ADS_LOADED = false;
                            AppConfigs.logAdsEvent("REWARDED_TIME_FULL", "REWARDED_TIME_FULL_FAILED");
                        }

                    }

                    @Override
                    public void onInterstitialAdShowDone() {

                        if (AppConfigs.USER_COUNTRY.equalsIgnoreCase("iran"))
                            Toast.makeText(activity, "تبریک زمان اتصال شما افزایش یافت", Toast.LENGTH_LONG).show();
                        else Toast.makeText(activity, "Connection time increased.", Toast.LENGTH_LONG).show();

                        // Same grant as the rewarded path, logged under separate event names.
                        V2rayCoreManager.CONNECTION_LIMITATION_TIME = ServersUtils.SUPER_CONNECTION_TIME_LIMIT;
                        ServersUtils.IS_ADS_LOADED = true;
                        callback.setTimer();
                        AppConfigs.logAdsEvent("REWARDED_TIME_FULL", "REWARDED_TIME_FULL_EARNED");
                    }
                });
            }

            // The offer sheet closes and the wait sheet opens right after the ad request starts.
            // The ad callbacks close the wait sheet later.
            alertDialog.dismiss();
            boostTimeDialog.show();
            AppConfigs.logClickEvent("ADD_TIME_OK");
        });

        // Cancel and close both only dismiss, each logging its own click event; neither grants
        // time.
        view.findViewById(R.id.dct_cancel).setOnClickListener(view1 -> {
            alertDialog.dismiss();
            AppConfigs.logClickEvent("ADD_TIME_CANCEL_BTN");
        });

        view.findViewById(R.id.close_btn).setOnClickListener(view1 -> {
            alertDialog.dismiss();
            AppConfigs.logClickEvent("ADD_TIME_CLOSE_IMG");
        });

        // The sheet cannot be cancelled, so it closes only through the click, cancel or close
        // handlers.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
