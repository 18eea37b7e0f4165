/*
 * Maps the eight medal keys to drawable ids at three sizes, to attained or not-attained badge
 * images, and to plain and coloured description texts. medalKeys and medalTitles are parallel
 * arrays, and each lookup method switches on the same key strings. Unknown keys fall through to 0
 * or empty text. Adding a medal needs an entry at the same index in both arrays and a case in
 * every switch.
 */
package me.garsavio.Pedometer.medal;

import android.text.Html;
import android.text.Spanned;

import me.garsavio.jzn.R;

public class MedalUtil {

    public static String[] medalKeys = {
            "D3_REGISTER","D5_REGISTER","D10_REGISTER","D20_REGISTER","STEPPLUS5000","STEP10000","STEP20000","GOLD200"
    };

    /**
     * Each title belongs to the key at the same index in medalKeys and matches getMedalTitle's
     * text for that key.
     */
    public static String[] medalTitles = {
            "连续3天签到","连续5天签到","连续10天签到","连续20天签到","连续5天步数超过5000步","单日步数超过10000步","单日步数超过20000步","金币总量超过200"
    };

    /**
     * Any value that is neither SMALL nor MIDDLE, null included, gets the big image in
     * getMedalDrawable.
     */
    public enum MedalLevel {
        SMALL, MIDDLE, LARGE
    }

    public static int getMedalDrawable(String key, MedalLevel medalLevel) {
        int result;
        // A null key throws NullPointerException, since Java's switch on a String does. Example:
        // ("STEP10000", MIDDLE) is not SMALL but is MIDDLE, so it returns R.drawable.m10000.
        switch (key) {
            case "D3_REGISTER":
                result = medalLevel == MedalLevel.SMALL
                        ? R.drawable.copper_small :
                        medalLevel == MedalLevel.MIDDLE
                        ? R.drawable.copper_middle : R.drawable.copper_big;
                break;

            case "D5_REGISTER":
                result = medalLevel == MedalLevel.SMALL
                        ? R.drawable.silver_small :
                        medalLevel == MedalLevel.MIDDLE
                        ? R.drawable.silver_middle : R.drawable.silver_big;
                break;

            case "D10_REGISTER":
                result = medalLevel == MedalLevel.SMALL
                        ? R.drawable.gold_small
                        : medalLevel == MedalLevel.MIDDLE
                            ? R.drawable.gold_middle : R.drawable.gold_big;
                break;

            case "D20_REGISTER":
                result = medalLevel == MedalLevel.SMALL
                        ? R.drawable.crown_small :
                        medalLevel == MedalLevel.MIDDLE
                        ? R.drawable.crown_middle : R.drawable.crown_big;
                break;

            case "STEP10000":
                result = medalLevel == MedalLevel.SMALL
                        ? R.drawable.s10000 :
                        medalLevel == MedalLevel.MIDDLE
                        ? R.drawable.m10000 : R.drawable.b10000;
                break;

            case "STEPPLUS5000":
                result = medalLevel == MedalLevel.SMALL
                        ? R.drawable.s5000 :
                        medalLevel == MedalLevel.MIDDLE
                        ? R.drawable.m5000 : R.drawable.b5000;
                break;

            case "STEP20000":
                result = medalLevel == MedalLevel.SMALL
                        ? R.drawable.s20000 :
                        medalLevel == MedalLevel.MIDDLE
                        ? R.drawable.m20000 : R.drawable.b20000;
                break;

            // Here GOLD200 returns the same gold images as D10_REGISTER, while
            // getMedalStateDrawable gives it coin images.
            case "GOLD200":
                result = medalLevel == MedalLevel.SMALL
                        ? R.drawable.gold_small
                        : medalLevel == MedalLevel.MIDDLE
                            ? R.drawable.gold_middle : R.drawable.gold_big;
                break;

            default:
                // An unknown key gives 0, which Android never uses as a resource id, so callers
                // must check for it before using the result.
                result = 0;
        }
        return result;
    }

    /**
     * An attained medal uses its big image from getMedalDrawable, except GOLD200, which uses
     * coin_big. A medal not yet attained uses its n-prefixed image. Example: ("GOLD200", false)
     * returns R.drawable.n_gold_coin.
     */
    public static int getMedalStateDrawable(String key, boolean attained) {
        int result;
        switch (key) {
            case "D3_REGISTER":
                result = attained
                        ? R.drawable.copper_big : R.drawable.n_copper;
                break;
            case "D5_REGISTER":
                result = attained
                        ? R.drawable.silver_big : R.drawable.n_silver;
                break;
            case "D10_REGISTER":
                result = attained
                        ? R.drawable.gold_big : R.drawable.n_gold;
                break;
            case "D20_REGISTER":
                result = attained
                        ? R.drawable.crown_big : R.drawable.ncrown;
                break;

            case "STEP10000":
                result = attained
                        ? R.drawable.b10000 : R.drawable.n10000;
                break;

            case "STEPPLUS5000":
                result = attained
                        ? R.drawable.b5000 : R.drawable.n5000;
                break;

            case "STEP20000":
                result = attained
                        ? R.drawable.b20000 : R.drawable.n20000;
                break;

            case "GOLD200":
                result = attained
                        ? R.drawable.coin_big : R.drawable.n_gold_coin;
                break;

            default:
                result = 0;
        }
        return result;
    }

    /**
     * Builds the title text with each number wrapped in a font tag, so Html.fromHtml colours it
     * #ff6e45. STEPPLUS5000 has two coloured numbers.
     */
    public static Spanned getMedalDescription(String key) {
        Spanned result;
        switch (key) {
            case "D3_REGISTER":
                result = Html.fromHtml("连续<font color=\"#ff6e45\">3</font>天签到");
                break;

            case "D5_REGISTER":
                result = Html.fromHtml("连续<font color=\"#ff6e45\">5</font>天签到");
                break;

            case "D10_REGISTER":
                result = Html.fromHtml("连续<font color=\"#ff6e45\">10</font>天签到");
                break;

            case "D20_REGISTER":
                result = Html.fromHtml("连续<font color=\"#ff6e45\">20</font>天签到");
                break;

            case "STEP10000":
                result = Html.fromHtml("单日步数超过<font color=\"#ff6e45\">10000</font>步");
                break;

            case "STEPPLUS5000":
                result = Html.fromHtml("连续<font color=\"#ff6e45\">5</font>天步数超过<font color=\"#ff6e45\">5000</font>步");
                break;

            case "STEP20000":
                result = Html.fromHtml("单日步数超过<font color=\"#ff6e45\">20000</font>步");
                break;

            case "GOLD200":
                result = Html.fromHtml("金币总量超过<font color=\"#ff6e45\">200</font>");
                break;

            default:
                // An unknown key yields an empty Spanned rather than null.
                result = Html.fromHtml("");
        }
        return result;
    }

    /**
     * Plain-text counterpart of getMedalDescription; each string equals the medalTitles entry at
     * that key's index.
     */
    private static String getMedalTitle(String key) {
        String result;
        switch (key) {
            case "D3_REGISTER":
                result = "连续3天签到";
                break;

            case "D5_REGISTER":
                result = "连续5天签到";
                break;

            case "D10_REGISTER":
                result = "连续10天签到";
                break;

            case "D20_REGISTER":
                result = "连续20天签到";
                break;

            case "STEP10000":
                result = "单日步数超过10000步";
                break;

            case "STEPPLUS5000":
                result = "连续5天步数超过5000步";
                break;

            case "STEP20000":
                result = "单日步数超过20000步";
                break;

            case "GOLD200":
                result = "金币总量超过200";
                break;

            default:
                result = "";
        }
        return result;
    }
}
