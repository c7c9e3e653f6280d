/*
 * Simulates repeated lottery entries: each press of button1 draws a number from 0 to 100 with two
 * decimals and counts a win when it is at or below the percentage picked for the spinner's
 * country, appending one entry per simulated year to the log in tv2. button2 repeats that draw
 * synchronously until a win. The win_state and win_state2 flags tell the next press to clear the
 * log and restart the year and attempt counters. A win posts delayed runnables on a main-thread
 * Handler that briefly disable button1 and then re-enable both buttons, while the popup menu opens
 * AboutActivity or finishes the task's activities.
 */
package com.fenlavia.dvlotterysimulator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {
    Integer year;
    /**
     * Simulated year of the next draw, advanced by one after every draw; entries are labelled with
     * this value plus two, so 2024 prints DV-2026.
     */
    Integer year_counter;
    /**
     * One-based count of draws in the current log, reset together with year_counter.
     */
    Integer attempt;
    /**
     * Latest draw, a percentage with two decimals that is compared against win_chance.
     */
    Double rvalue;
    /**
     * Winning threshold in percent for the selected country, scaled by the checkbox before each
     * comparison.
     */
    Float win_chance;
    /**
     * Calendar.getInstance fixes its time when called, so every later get(Calendar.YEAR) on this
     * instance returns the year from onCreate rather than reading the clock again.
     */
    Calendar calendar;
    Spinner sp1;
    Button button1;
    Button button2;
    TextView tv1;
    TextView tv2;
    String sp1_text;
    String tv2_text;
    Random rand;
    ScrollView sv1;
    Handler handler;
    /**
     * Set by a winning draw; it ends the loop in button2_OnClick and makes the next manual draw
     * start a fresh log.
     */
    Boolean win_state;
    /**
     * Set when an automatic run finishes, so the next draw still clears the log even though that
     * run cleared win_state before returning.
     */
    Boolean win_state2;
    CheckBox cb;

    // disables the button briefly after a win, then re-enables both buttons
    Runnable disableButton = new Runnable(){
        @Override
        public void run() {
            button1.setEnabled(false);
            // Re-enables both buttons 700 ms later as a separate message on the same handler, so
            // the UI thread stays free and shows the disabled button meanwhile.
            handler.postDelayed(enableButtons, 700);
        }};

    /**
     * Runs on the main thread through handler; it is the only place button2 is enabled again after
     * button2_OnClick disables it.
     */
    Runnable enableButtons = new Runnable() {
        @Override
        public void run() {
            button1.setEnabled(true);
            button2.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //assign
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        sv1 = findViewById(R.id.sv1);
        sp1 = findViewById(R.id.spinner1);
        button1 = findViewById(R.id.button1);
        button2 = findViewById(R.id.button);
        cb = findViewById(R.id.cb);
        calendar = Calendar.getInstance();
        year = year_counter = calendar.get(Calendar.YEAR);
        attempt = 1;
        // Created on the UI thread in onCreate, so runnables posted to it run on the main looper
        // and may touch the views.
        handler = new Handler();
        win_state = win_state2 = false;


        // Picking another country discards the log and restarts the year and attempt counters, so
        // one log never mixes countries.
        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                tv2.setText("");
                tv2_text = "";

                year = year_counter = calendar.get(Calendar.YEAR);
                attempt = 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }


    public void button1_OnClick(View v){
        // A previous win, or a finished automatic run, starts a new log: counters go back to the
        // creation year and attempt 1, and both flags are cleared so the reset happens only once.
        if(win_state || win_state2) {
            year_counter = calendar.get(Calendar.YEAR);
            attempt = 1;
            tv2.setText("");
            win_state = win_state2 = false;
        }

        sp1_text = sp1.getSelectedItem().toString();
        rand = new Random();

        // nextDouble is in [0, 1); scaling by 10000, rounding and dividing by 100.0 keeps two
        // decimals, e.g. 0.123456 gives 1234.56, rounds to 1235 and ends as 12.35. A value very
        // close to 1 rounds up to 100.0.
        rvalue = Math.round( (rand.nextDouble() * 100) * 100) / 100.0;

        // The chance is chosen by exact string comparison, so every label here must match the
        // spinner entry text character for character.
        switch (sp1_text) {
            case "Average chance (no country in the list)": win_chance = 4.36f; break;
            case "Afghanistan": win_chance = 2.37f; break;
            case "Albania": win_chance = 2.93f; break;
            case "Algeria": win_chance = 2.51f; break;
            case "Andorra": win_chance = 2.27f; break;
            case "Angola": win_chance = 4.51f; break;
            case "Antigua and Barbuda": win_chance = 1.72f; break;
            case "Argentina": win_chance = 1.87f; break;
            case "Armenia": win_chance = 3.63f; break;
            case "Aruba": win_chance = 1.75f; break;
            case "Australia": win_chance = 12.63f; break;
            case "Austria": win_chance = 2.68f; break;
            case "Azerbaijan": win_chance = 3.25f; break;
            case "Bahamas": win_chance = 0.77f; break;
            case "Bahrain": win_chance = 1.47f; break;
            case "Barbados": win_chance = 2.69f; break;
            case "Belarus": win_chance = 2.73f; break;
            case "Belgium": win_chance = 2.29f; break;
            case "Belize": win_chance = 0.75f; break;
            case "Benin": win_chance = 1.73f; break;
            case "Bhutan": win_chance = 3.53f; break;
            case "Bolivia": win_chance = 2.52f; break;
            case "Bosnia and Herzegovina": win_chance = 2.81f; break;
            case "Botswana": win_chance = 2.84f; break;
            case "Bulgaria": win_chance = 2.9f; break;
            case "Burkina Faso": win_chance = 2.38f; break;
            case "Burma": win_chance = 1.8f; break;
            case "Burundi": win_chance = 3.2f; break;
            case "Cambodia": win_chance = 1.2f; break;
            case "Cameroon": win_chance = 2.4f; break;
            case "Cape Verde": win_chance = 4.82f; break;
            case "Central African Republic": win_chance = 3.08f; break;
            case "Chad": win_chance = 1.57f; break;
            case "Chile": win_chance = 2.21f; break;
            case "Christmas Island": win_chance = 8.33f; break;
            case "Cocos Islands": win_chance = 10f; break;
            case "Comoros": win_chance = 1.51f; break;
            case "Congo, Democratic Republic of The": win_chance = 66.97f; break;
            case "Congo, Republic of The": win_chance = 0.11f; break;
            case "Cook Islands": win_chance = 17.95f; break;
            case "Costa Rica": win_chance = 2.48f; break;
            case "Cote d'Ivoire": win_chance = 2.14f; break;
            case "Croatia": win_chance = 2.44f; break;
            case "Cuba": win_chance = 2.66f; break;
            case "Curacao": win_chance = 4.87f; break;
            case "Cyprus": win_chance = 3.52f; break;
            case "Czech Republic": win_chance = 2.67f; break;
            case "Denmark": win_chance = 2.37f; break;
            case "Djibouti": win_chance = 2.26f; break;
            case "Dominica": win_chance = 0.69f; break;
            case "Egypt": win_chance = 1.61f; break;
            case "Equatorial Guinea": win_chance = 4.59f; break;
            case "Eritrea": win_chance = 3.42f; break;
            case "Estonia": win_chance = 3.10f; break;
            case "Ethiopia": win_chance = 0.78f; break;
            case "Fiji": win_chance = 19.39f; break;
            case "Finland": win_chance = 2.91f; break;
            case "France": win_chance = 2.53f; break;
            case "French Polynesia": win_chance = 3.91f; break;
            case "Gabon": win_chance = 3.02f; break;
            case "Gambia": win_chance = 2.62f; break;
            case "Georgia": win_chance = 3.23f; break;
            case "Germany": win_chance = 2.52f; break;
            case "Ghana": win_chance = 0.22f; break;
            case "Greece": win_chance = 2.51f; break;
            case "Grenada": win_chance = 1.25f; break;
            case "Guatemala": win_chance = 2.79f; break;
            case "Guinea": win_chance = 1.73f; break;
            case "Guinea-Bissau": win_chance = 2.11f; break;
            case "Guyana": win_chance = 3.53f; break;
            case "Honduras": win_chance = 4.22f; break;
            case "Hong Kong Special Administrative Region": win_chance = 2.05f; break;
            case "Hungary": win_chance = 3.09f; break;
            case "Iceland": win_chance = 4.09f; break;
            case "Indonesia": win_chance = 2.82f; break;
            case "Iran": win_chance = 1.0f; break;
            case "Iraq": win_chance = 2.81f; break;
            case "Ireland": win_chance = 2.15f; break;
            case "Israel": win_chance = 2.15f; break;
            case "Italy": win_chance = 2.56f; break;
            case "Japan": win_chance = 2.23f; break;
            case "Jordan": win_chance = 2.47f; break;
            case "Kazakhstan": win_chance = 3.57f; break;
            case "Kenya": win_chance = 2.68f; break;
            case "Kiribati": win_chance = 9.68f; break;
            case "Kosovo": win_chance = 2.61f; break;
            case "Kuwait": win_chance = 3.56f; break;
            case "Kyrgyzstan": win_chance = 3.19f; break;
            case "Laos": win_chance = 0.48f; break;
            case "Latvia": win_chance = 2.35f; break;
            case "Lebanon": win_chance = 3.08f; break;
            case "Lesotho": win_chance = 1.52f; break;
            case "Liberia": win_chance = 2.30f; break;
            case "Libya": win_chance = 3.94f; break;
            case "Liechtenstein": win_chance = 5.66f; break;
            case "Lithuania": win_chance = 2.87f; break;
            case "Macau": win_chance = 3.55f; break;
            case "Macedonia": win_chance = 2.47f; break;
            case "Madagascar": win_chance = 2.98f; break;
            case "Malawi": win_chance = 2.82f; break;
            case "Malaysia": win_chance = 1.94f; break;
            case "Maldives": win_chance = 1.30f; break;
            case "Mali": win_chance = 1.69f; break;
            case "Malta": win_chance = 5.93f; break;
            case "Marshall Islands": win_chance = 7.14f; break;
            case "Mauritania": win_chance = 1.68f; break;
            case "Mauritius": win_chance = 3.87f; break;
            case "Micronesia, Federated States of": win_chance = 18.75f; break;
            case "Moldova": win_chance = 2.35f; break;
            case "Monaco": win_chance = 1.32f; break;
            case "Mongolia": win_chance = 2.45f; break;
            case "Montenegro": win_chance = 1.73f; break;
            case "Morocco": win_chance = 2.51f; break;
            case "Mozambique": win_chance = 3.33f; break;
            case "Namibia": win_chance = 2.60f; break;
            case "Nauru": win_chance = 14.39f; break;
            case "Nepal": win_chance = 0.91f; break;
            case "Netherlands": win_chance = 2.70f; break;
            case "New Zealand": win_chance = 14.94f; break;
            case "Nicaragua": win_chance = 3.51f; break;
            case "Niger": win_chance = 1.63f; break;
            case "Norfolk Island": win_chance = 48f; break;
            case "Northern Ireland": win_chance = 2.84f; break;
            case "Norway": win_chance = 2.21f; break;
            case "Oman": win_chance = 2.55f; break;
            case "Palau": win_chance = 23.08f; break;
            case "Panama": win_chance = 2.13f; break;
            case "Papua New Guinea": win_chance = 8.16f; break;
            case "Paraguay": win_chance = 1.42f; break;
            case "Poland": win_chance = 2.76f; break;
            case "Portugal": win_chance = 2.95f; break;
            case "Qatar": win_chance = 2.87f; break;
            case "Romania": win_chance = 2.95f; break;
            case "Russia": win_chance = 3.13f; break;
            case "Rwanda": win_chance = 2.81f; break;
            case "Saint Kitts and Nevis": win_chance = 2.17f; break;
            case "Saint Lucia": win_chance = 1.99f; break;
            case "Saint Martin": win_chance = 1.11f; break;
            case "Saint Vincent and the Grenadines": win_chance = 1.55f; break;
            case "Samoa": win_chance = 23.02f; break;
            case "Saudi Arabia": win_chance = 2.55f; break;
            case "Senegal": win_chance = 1.88f; break;
            case "Serbia": win_chance = 2.54f; break;
            case "Seychelles": win_chance = 6.08f; break;
            case "Sierra Leone": win_chance = 0.46f; break;
            case "Singapore": win_chance = 1.53f; break;
            case "Sint Maarten": win_chance = 1.09f; break;
            case "Slovakia": win_chance = 2.32f; break;
            case "Slovenia": win_chance = 1.11f; break;
            case "Solomon Islands": win_chance = 4.76f; break;
            case "Somalia": win_chance = 2.05f; break;
            case "South Africa": win_chance = 3.92f; break;
            case "South Sudan": win_chance = 2.61f; break;
            case "Spain": win_chance = 2.64f; break;
            case "Sri Lanka": win_chance = 2.42f; break;
            case "St. Pierre and Miquelon": win_chance = 28.57f; break;
            case "Sudan": win_chance = 2.04f; break;
            case "Suriname": win_chance = 2.59f; break;
            case "Swaziland": win_chance = 2.75f; break;
            case "Sweden": win_chance = 3.03f; break;
            case "Switzerland": win_chance = 2.67f; break;
            case "Syria": win_chance = 3.04f; break;
            case "Taiwan": win_chance = 1.99f; break;
            case "Tajikistan": win_chance = 3.66f; break;
            case "Tanzania": win_chance = 3.9f; break;
            case "Thailand": win_chance = 1.52f; break;
            case "Togo": win_chance = 1.87f; break;
            case "Tonga": win_chance = 21.06f; break;
            case "Trinidad and Tobago": win_chance = 2.65f; break;
            case "Tunisia": win_chance = 3.07f; break;
            case "Turkey": win_chance = 2.34f; break;
            case "Turkmenistan": win_chance = 3.31f; break;
            case "Tuvalu": win_chance = 6.25f; break;
            case "Uganda": win_chance = 2.67f; break;
            case "Ukraine": win_chance = 0.53f; break;
            case "United Arab Emirates": win_chance = 2.55f; break;
            case "Uruguay": win_chance = 1.98f; break;
            case "Uzbekistan": win_chance = 0.52f; break;
            case "Vanuatu": win_chance = 20.59f; break;
            case "Venezuela": win_chance = 2.99f; break;
            case "Yemen": win_chance = 1.69f; break;
            case "Zambia": win_chance = 4.53f; break;
            case "Zimbabwe": win_chance = 5.01f; break;
        }

        // With the box ticked the threshold is scaled by 1.5, e.g. 2.52 becomes 3.78; a scaled
        // value of 100 or more, such as 66.97 giving about 100.46, wins on every draw.
        if(cb.isChecked()) win_chance *= 1.5f;

        // Because the draw is spread evenly over 0 to 100 in steps of 0.01, a win happens with a
        // probability close to win_chance percent, e.g. about one draw in 23 at 4.36. The float is
        // widened to double for the comparison, and since 4.36f widens to slightly above 4.36, a
        // draw of exactly 4.36 wins.
        if (rvalue <= win_chance){
            // A winning entry ends with one more blank line than a losing one, which separates
            // finished runs in the log.
            tv2.append("DV-" + (year_counter + 2) + "\n" + "result: " + "SELECTED" + "\n" + "attempt:" + attempt + "\n" + "current year:" + year_counter + "\n\n\n");
            Toast.makeText(getApplicationContext(), "SELECTED!", Toast.LENGTH_SHORT).show();
            win_state = true;
            // Only a win posts disableButton, so button2 stays disabled until an automatic run ends
            // in a win.
            handler.postDelayed(disableButton, 100);
        }else{
            tv2.append("DV-" + (year_counter + 2) + "\n" + "result: " + "not selected" + "\n" + "attempt:" + attempt + "\n" + "current year:" + year_counter + "\n\n");
        }

        // Posting the scroll delays it until the view has handled the appended text, so fullScroll
        // reaches the new bottom instead of the old one.
        sv1.post(new Runnable() {
            @Override
            public void run() {
                sv1.fullScroll(View.FOCUS_DOWN);
            }
        });

        // The counters advance after the entry is written, so each entry shows the year and
        // attempt it was drawn for.
        year_counter++;
        attempt++;
    }


    /**
     * The loop runs entirely inside this click on the UI thread, so the log, the scroll and the
     * delayed button runnables are handled only after it returns; the expected number of draws is
     * about 100 divided by win_chance.
     */
    public void button2_OnClick(View v){
        // Clearing the flag first keeps an earlier manual win from ending the do-while after a
        // single draw.
        win_state = false;
        // Stays disabled until the enableButtons runnable, posted by the final winning draw, runs
        // after this method returns.
        button2.setEnabled(false);

        do
            button1_OnClick(v);
        while(!win_state);

        // The win flag is handed over to win_state2, which still makes the next press of either
        // button clear this run's log before drawing again.
        win_state = false;
        win_state2 = true;
    }

    /**
     * Shows the menu anchored to the pressed view, with this activity receiving the item clicks in
     * onMenuItemClick.
     */
    public void button3_OnClick(View view) {
        PopupMenu popup = new PopupMenu(this, view);


        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.menu);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning true marks the click as handled.
        switch (item.getItemId()) {
            case R.id.about:
                Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(intent);
                return true;
            case R.id.close:
                // finishAffinity finishes this activity and the activities below it in the same
                // task that share its affinity.
                finishAffinity();
                return true;
        }
        // False lets any other item fall through as unhandled.
        return false;
    }

    /**
     * Only shows a notice; the checkbox takes effect at the next draw, when button1_OnClick reads
     * cb.isChecked().
     */
    public void cb_OnClick(View view) {
        if(cb.isChecked()){
            Toast.makeText(getApplicationContext(), "Chance of winning increased by 2x", Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(getApplicationContext(), "Chance of winning decreased by 2x", Toast.LENGTH_SHORT).show();
        }
    }
}
