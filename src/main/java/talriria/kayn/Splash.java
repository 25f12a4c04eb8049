/*
 * Runs a startup screen that fetches remote settings, reports the launch, and after a fixed
 * four-second wait shows a button to continue. getInfo writes the fetched response into the static
 * config and ad unit fields, which Ver reads later, so Ver uses whatever has arrived by the time
 * the button is pressed. sleep sets the button's role from connectivity at the end of the wait.
 * The click either opens Ver and bumps the stored "ad" counter, or recreates this screen to retry.
 */
package talriria.kayn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;

public class Splash extends AppCompatActivity {
    public static String AD_ID="ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
    public static String AD_BANNER="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String AD_INTER="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * Interval for interstitial ads: Ver shows one when the stored counter is a multiple of this
     * value, so with 4 it fires at counts 4, 8, 12 and so on.
     */
    public static int ADS=4;

    /**
     * Page count taken from the titles array; Ver uses it for its dots and to detect the last
     * page.
     */
    public static int pageCount;
    /**
     * Kept when the remote fetch fails or is malformed. Split on "-" it has four fields: index 0
     * drives Ver's rate dialog, index 2 holds the two ad suffixes, and index 3 is Ver's page
     * limit.
     */
    public static String config="0@0@0-0-0@0-0";

    /**
     * Set in the timer's onFinish; true lets the button proceed, false makes it recreate the
     * screen.
     */
    private Boolean canStart=true;
    private Button button;
    private ProgressBar progressBar;
    private TextView txt;

    private SharedPreferences save;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        pageCount=getResources().getStringArray(R.array.titles).length;
        MobileAds.initialize(this,AD_ID);
        save=getSharedPreferences("savefile",MODE_PRIVATE);
        editor=save.edit();

        button=findViewById(R.id.button);
        button.setVisibility(View.GONE);
        txt=findViewById(R.id.txt);
        txt.setVisibility(View.GONE);
        progressBar=findViewById(R.id.progressBar);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (canStart){
                    startActivity(new Intent(Splash.this, Ver.class));
                    // Advances the same counter that Ver's ShowAds tests, so each launch shifts
                    // when the next interstitial appears.
                    editor.putInt("ad",save.getInt("ad",0)+1);
                    editor.apply();
                    finish();
                }else {
                    // Reruns onCreate, and with it both requests and the four-second wait.
                    recreate();
                }
            }
        });

        getInfo();
        sleep();
        final String installFlag,url;
        // Launches report install "1" until a response containing "success" stores "send"; later
        // launches report "0".
        if (!save.getBoolean("send",false)){
            installFlag="1";
        }else {
            installFlag="0";
        }
        url="http://stats.example/add_data.php?pakage="+getPackageName()+"&install="+installFlag;
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.contains("success")){
                    editor.putBoolean("send",true);
                    editor.apply();
                }
            }
        }, new Response.ErrorListener() {
            // Failures are ignored, so "send" stays false and the next launch reports "1" again.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(stringRequest);

    }

    private void getInfo() {
        String url="http://config.example/all_data.php?pn="+getPackageName();
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Needs at least four "-" fields and two "@" parts in field 2; otherwise config
                // and the ad units keep their previous values. Example: "a-b-X@Y-5" gives banner
                // "ca-app-pub-X" and interstitial "ca-app-pub-Y".
                if (response.split("-").length<4||response.split("-")[2].split("@").length<2) return;
                config=response;
                AD_BANNER="ca-app-pub-"+response.split("-")[2].split("@")[0].trim();
                AD_INTER="ca-app-pub-"+response.split("-")[2].split("@")[1].trim();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(stringRequest);
    }

    private void sleep() {
        new CountDownTimer(4*1000,4*1000) {
            @Override
            public void onTick(long millisUntilFinished) {}
            @Override
            public void onFinish() {
                // Connectivity is checked once, at the end of the wait; a failed settings fetch
                // does not stop the start.
                if (!isNetworkAvailable()){
                    canStart=false;
                    button.setText("try again");
                    txt.setVisibility(View.VISIBLE);
                    txt.setText("you are not connected!");
                    Toast.makeText(Splash.this,"you are not connected!",Toast.LENGTH_SHORT).show();
                }else{
                    button.setText("start");
                    canStart=true;
                }
                button.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }.start();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Any active network counts, without a check that it actually reaches a server.
        return connectivityManager.getActiveNetworkInfo()!=null;
    }
}
