/*
 * Shows the paged walkthrough that follows the splash screen, with dot indicators, a Next/Finish
 * button, interstitial ads and a one-time rate dialog. Its behaviour comes from static values that
 * Splash filled in: the page count, ad unit ids, ad interval and the config string, whose fields
 * set the page limit and the rate dialog's mode and texts. Every page selection goes through
 * pageChangeListener. It moves the highlighted dot, relabels the button, may open the rate dialog
 * on page 2, and then calls ShowAds, which shares the stored "ad" counter with Splash. The button
 * on the last page opens Sec.
 */
package talriria.kayn;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Ver extends AppCompatActivity {
    private ViewPager splash_viewpager;
    private MyPagerAdapter pagerAdapter;
    private LinearLayout layout;
    private Button btn;
    /**
     * Field 3 of Splash.config, read when the activity is constructed; getInfo only stores
     * responses with at least four "-" fields, so the index exists.
     */
    private String pageLimit=Splash.config.split("-")[3].trim();

    private InterstitialAd mInterstitialAd;

    private SharedPreferences.Editor shared_editor;
    private SharedPreferences save;

    /**
     * Index of the highlighted dot, kept so onPageSelected can grey it when another page is
     * chosen.
     */
    private int previousPage=0;
    private int currentPage=0;

    /**
     * Limits the rate dialog to one attempt per instance of this activity, even if the user
     * returns to page 2.
     */
    private boolean rateShown=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager);

        mInterstitialAd =new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Splash.AD_INTER);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Reloads after every close so a later ShowAds call can find an ad ready; loading is
        // asynchronous, so early page changes may find none loaded.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        save=getSharedPreferences("savefile",MODE_PRIVATE);
        shared_editor=save.edit();

        splash_viewpager = findViewById(R.id.splash_viewpager);
        pagerAdapter = new MyPagerAdapter(this);
        splash_viewpager.setAdapter(pagerAdapter);
        splash_viewpager.addOnPageChangeListener(pageChangeListener);

        layout=findViewById(R.id.layout);
        // Dots are added in page order, and onPageSelected recolours them by child index, treating
        // child i as page i.
        for (int i=0;i<Splash.pageCount;i++){
            TextView txt=new TextView(this);
            txt.setId(i);
            if (i==0){
                txt.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.used));
                previousPage=0;
            }else
                txt.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.not_used));
            txt.setText("\u25CF");
            txt.setTextSize(20);
            layout.addView(txt);
        }

        btn=findViewById(R.id.btn);
        btn.setText("Next");

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page the button opens Sec without finishing this activity; elsewhere
                // it advances one page, which runs onPageSelected just as a swipe does.
                if (currentPage == Splash.pageCount - 1) {
                    startActivity(new Intent(Ver.this,Sec.class));
                }else{
                    splash_viewpager.setCurrentItem(currentPage + 1);
                }
            }
        });
    }

    ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        @Override
        public void onPageSelected(int position) {
            // Highlights the new dot, greys the one recorded in previousPage, then records the new
            // position for next time.
            currentPage=position;
            ((TextView)layout.getChildAt(position)).setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.used));
            ((TextView)layout.getChildAt(previousPage)).setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.not_used));
            previousPage=position;
            // When the config's page limit is "100", selecting page 1 throws an uncaught
            // RuntimeException before the label, dialog and ad steps run.
            if (position==1&&pageLimit.equals("100")){
                throw new RuntimeException("v");
            }
            if (position==Splash.pageCount-1){
                btn.setText("Finish");
            }else {
                btn.setText("next");
            }
            // The rate dialog is attempted only on page 2, and not if "rate" was stored earlier or
            // this instance already tried.
            if (position==2){
                if (!save.getBoolean("rate",false)&&!rateShown){
                    showDialogRate();
                    rateShown=true;
                }
            }
            // Called on every page change, so the stored counter advances once per selection.
            ShowAds();
        }
        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    private void ShowAds() {
        // Shows an ad only when the counter is a multiple of Splash.ADS and one has loaded; the
        // counter advances either way. With ADS 4 and a stored count of 6, selections see 6 and 7
        // with no ad, and 8 shows one if loaded.
        if (((save.getInt("ad",0)%Splash.ADS)==0)&mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
        }
        shared_editor.putInt("ad",save.getInt("ad",0)+1);
        shared_editor.apply();
    }

    private void showDialogRate() {
        final Dialog dialog_rate=new Dialog(this);
        dialog_rate.setContentView(R.layout.dialog_rate);
        dialog_rate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// Removing the default background
        final RatingBar ratingBar=dialog_rate.findViewById(R.id.ratingBar);
        TextView textView=dialog_rate.findViewById(R.id.textView);
        TextView textView2=dialog_rate.findViewById(R.id.textView2);
        final Button button_rate=dialog_rate.findViewById(R.id.button);

        // Field 0 of config split on "@" is mode, title and message; the default "0@0@0" means
        // mode 0.
        String sent=Splash.config.split("-")[0].trim();
        // Mode "0", fewer than three parts, or a mode other than 1, 2 or 3 leaves without a dialog
        // and without storing "rate", though the caller still sets rateShown.
        if (sent.split("@")[0].trim().equals("0")||sent.split("@").length<3){
            return;
        }else if (sent.split("@")[0].trim().equals("1")){
            textView.setText(sent.split("@")[1]);
            textView2.setText(sent.split("@")[2]);

            button_rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Zero stars keeps the dialog open with a prompt; more than 3 stars opens the
                    // store page, and 1 to 3 only thanks the user. Both outcomes store "rate",
                    // which stops onPageSelected from offering the dialog again.
                    if (ratingBar.getRating()==0){
                        Toast.makeText(getApplicationContext(),"Please give us an overall rating first!",Toast.LENGTH_SHORT).show();
                    }else if (ratingBar.getRating()>3){
                        try {
                            // Tries the market scheme first and falls back to the web listing when
                            // no app handles it.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                        dialog_rate.dismiss();
                        shared_editor.putBoolean("rate",true);
                        shared_editor.apply();
                    }else{
                        Toast.makeText(getApplicationContext(),"Thanks for rating us!",Toast.LENGTH_SHORT).show();
                        dialog_rate.dismiss();
                        shared_editor.putBoolean("rate",true);
                        shared_editor.apply();
                    }
                }
            });
            dialog_rate.show();
        }else if (sent.split("@")[0].trim().equals("2")){
            textView.setText(sent.split("@")[1]);
            textView2.setText(sent.split("@")[2]);

            button_rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ratingBar.getRating()==0){
                        Toast.makeText(getApplicationContext(),"Please give us an overall rating first!",Toast.LENGTH_SHORT).show();
                    }else if (ratingBar.getRating()>3){
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                        dialog_rate.dismiss();
                        shared_editor.putBoolean("rate",true);
                        shared_editor.apply();
                    }else{
                        Toast.makeText(getApplicationContext(),"Thanks for rating us!",Toast.LENGTH_SHORT).show();
                        dialog_rate.dismiss();
                        shared_editor.putBoolean("rate",true);
                        shared_editor.apply();
                    }
                }
            });
            dialog_rate.show();
            dialog_rate.setCancelable(false);
        }else if (sent.split("@")[0].trim().equals("3")){
            textView.setText(sent.split("@")[1]);
            textView2.setText(sent.split("@")[2]);
            ratingBar.getProgressDrawable().setColorFilter(Color.parseColor("#FFC200"), PorterDuff.Mode.SRC_ATOP); // star color
            ratingBar.setIsIndicator(true);
            button_rate.setText("RATE");

            button_rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                    dialog_rate.dismiss();
                    shared_editor.putBoolean("rate", true);
                    shared_editor.apply();
                }
            });
            dialog_rate.show();
            dialog_rate.setCancelable(false);
        }
    }
}
