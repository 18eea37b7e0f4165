/*
 * Shows the sign-in streak from the "days" and "coin" arguments. The first days circles are drawn
 * solid and labelled with each day's share of the coins. The remaining circles are faint and
 * labelled with their day number. The download text opens a DownloadClickListener.
 */
package me.garsavio.Pedometer.registration;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.garsavio.jzn.R;

/**
 * The sign-in streak: one circle a day for five days, the days signed marked, with the coins they earned
 * and the doctor app's download.
 */
public class RegisterDialog extends DialogFragment {
    ImageView mCircle1;
    ImageView mCircle2;
    ImageView mCircle3;
    ImageView mCircle4;
    ImageView mCircle5;
    TextView mText1;
    TextView mText2;
    TextView mText3;
    TextView mText4;
    TextView mText5;
    ImageView mArrow1;
    ImageView mArrow2;
    ImageView mArrow3;
    ImageView mArrow4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_register, container, false);
        ButterKnife.bind(this, view);
        // getInt gives 0 for a missing key; with days 0 every circle is faint, and coin / days is
        // never evaluated.
        int days = getArguments().getInt("days");
        int coin = getArguments().getInt("coin");

        ImageView[] circles = {mCircle1, mCircle2, mCircle3, mCircle4, mCircle5};
        TextView[] texts = {mText1, mText2, mText3, mText4, mText5};
        ImageView[] arrows = {mArrow1, mArrow2, mArrow3, mArrow4};
        for (int i = 0; i < circles.length; i++) {
            circles[i].setImageResource(i < days ? R.drawable.circle_red : R.drawable.circle_red_alpha);
            // Integer share of the coins: days 3 and coin 30 show "+10" on the first three
            // circles, and "第4天" and "第5天" on the rest. With coin 10, each of the three shows
            // "+3".
            texts[i].setText(i < days ? "+" + coin / days : "第" + (i + 1) + "天");
            if (i < arrows.length) {
                // Arrow i sits between circles i and i + 1 and is solid only when both are signed;
                // with days 3, arrows 0 and 1 are solid.
                arrows[i].setImageResource(i + 1 < days ? R.drawable.circle_red : R.drawable.circle_red_alpha);
            }
        }
        TextView download = (TextView) view.findViewById(R.id.register_tv_download);
        download.setOnClickListener(new DownloadClickListener(this, download));
        return view;
    }
}
