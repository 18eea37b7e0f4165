package me.garsavio.cypedometer.networks;

import java.util.ArrayList;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * The daily request's reply: the newest version, its update notes and the adverts.
 */
public class DailyInfo extends JSONableObject {
    @JSONDict(key = "new_version")
    public String version;

    @JSONDict(key = "new_updates")
    public String updateInfo;

    @JSONDict(key = "advert")
    public ArrayList<AdvertBean> adverts;

    public static class AdvertBean extends JSONableObject {
    }
}
