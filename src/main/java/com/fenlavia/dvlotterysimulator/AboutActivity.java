/*
 * Shows a fixed informational text in tv2_2, with one character range drawn in bold and another in
 * italics through style spans set on a SpannableStringBuilder before it is handed to the TextView.
 */
package com.fenlavia.dvlotterysimulator;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

public class AboutActivity extends AppCompatActivity {
    TextView tv2_2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        tv2_2 = findViewById(R.id.tv2_2);
        SpannableStringBuilder sb = new SpannableStringBuilder("DV Lottery Simulator gives you an opportunity to virtually participate in The Diversity Immigrant Visa program which is the United States' congressionally mandated lottery program for receiving the United States Permanent Resident Card. It is also known as the Green Card Lottery.\n\n" +
                "All chances are based on official information from the latest reports of the Department of State. Choose your country and play manually or automatically (till win). If your country is not in the list you can choose \"Average chance\".\n\n" +
                "Attention! DV Lottery Simulator is NOT AN OFFICIAL APP and HAS NO RELATION to the Government of the United States!\n\n" +
                "There is only one and official site for participation in the Green Card lottery, and it is absolutely free: https: //www.dvlottery.state.gov. Good luck!");
        StyleSpan bss = new StyleSpan(Typeface.BOLD);
        StyleSpan iss = new StyleSpan(Typeface.ITALIC);
        // Both spans use fixed character offsets into the literal above, so any edit to that text
        // shifts which characters get styled, and an end past the text length makes setSpan throw.
        // Two separate StyleSpan objects are needed because setting the same span object a second
        // time only moves it to the new range.
        sb.setSpan(bss, 551, 590, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        sb.setSpan(iss, 740, 772, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv2_2.setText(sb);
    }
}
