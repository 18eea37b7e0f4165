package me.garsavio.Pedometer.models.PedometerAd;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * The data centre's banner: the image shown and the page a tap opens.
 */
public class PedometerAdData extends JSONableObject {
    @JSONDict(key = "image_url")
    public String imageUrl;
    @JSONDict(key = "target_url")
    public String targetUrl;
}
