package me.garsavio.Pedometer.models.medal;

import java.util.ArrayList;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * The medals the user has earned, in the order they were earned. gained is "true" for a medal
 * earned since the previous check.
 */
public class CheckMedalResult extends JSONableObject {
    @JSONDict(key = "medals")
    public ArrayList<Medal> medals;

    public static class Medal extends JSONableObject {
        /** One of MedalUtil.medalKeys. */
        @JSONDict(key = "key")
        public String key;
        /** The medal key that GainMedalDialog shows. */
        @JSONDict(key = "name")
        public String name;
        @JSONDict(key = "date")
        public String date;
        @JSONDict(key = "gained")
        public String gained;
    }
}
