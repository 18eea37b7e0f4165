package me.garsavio.Pedometer.Competition.WebResults;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * The user's coin total, as /gold_coin/get_user_gold_coin/ returns it (also under data.coin_num).
 */
public class AccountCoin extends JSONableObject {
    @JSONDict(key = "gold_coin_count")
    public int gold_coin_count;
    @JSONDict(key = "data")
    public Data data;

    public static class Data extends JSONableObject {
        @JSONDict(key = "coin_num")
        public String coinNum;
    }
}
