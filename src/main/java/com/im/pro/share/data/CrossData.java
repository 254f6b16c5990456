/*
 * A Serializable record of one entry: package name, video and jump links, id, icon URL, app name,
 * description, image, title, CTA text, a local video path and a reward amount, each with a getter
 * and setter. parseFromJson and toJsonStr move seven of these fields, id, pkgName, videoLink,
 * jumpLink, iconUrl, appName and desc, between the object and JSON, using keys from StringDecoder.
 * imgDef, title, cta, videoPath and rewardAmount are not part of that JSON. They keep their
 * defaults or setter values and do not survive a round trip through toJsonStr and parseFromJson.
 */
package com.im.pro.share.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.im.fission.StringDecoder;

public class CrossData implements Serializable {
    String pkgName;
    String videoLink;
    String jumpLink;
    int id;
    String iconUrl;
    String appName;
    String desc;
    /**
     * imgDef, title and cta start with values from StringDecoder rather than null. The other
     * String fields stay null until they are set or parsed.
     */
    String imgDef = StringDecoder.decode("");
    String title = StringDecoder.decode("");
    String cta = StringDecoder.decode("");
    String videoPath;
    /**
     * Defaults to 5. Only setRewardAmount changes it, because the JSON parsing never touches it.
     */
    int rewardAmount = 5;


    public String getAppName() {
        return appName;
    }

    public String getCta() {
        return cta;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getId() {
        return id;
    }

    public String getImgDef() {
        return imgDef;
    }

    public String getJumpLink() {
        return jumpLink;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Mutates and returns this, so it can chain after the constructor. A null argument leaves
     * every field unchanged. Because optInt and optString fall back to 0 and the empty string, a
     * missing key still overwrites the earlier value. For example, a previously set appName
     * becomes the empty string when the object lacks that key.
     */
    public CrossData parseFromJson(JSONObject o) {
        if (o != null) {
            this.id = o.optInt(StringDecoder.decode(""));
            this.pkgName = o.optString(StringDecoder.decode(""));
            this.videoLink = o.optString(StringDecoder.decode(""));
            this.jumpLink = o.optString(StringDecoder.decode(""));
            this.iconUrl = o.optString(StringDecoder.decode(""));
            this.appName = o.optString(StringDecoder.decode(""));
            this.desc = o.optString(StringDecoder.decode(""));

        }
        return this;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCta(String cta) {
        this.cta = cta;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgDef(String imgDef) {
        this.imgDef = imgDef;
    }

    public void setJumpLink(String jumpLink) {
        this.jumpLink = jumpLink;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Writes the same seven fields that parseFromJson reads, under the matching keys. If a
     * JSONException is thrown, the trace is printed and the empty string is returned instead of
     * JSON.
     */
    public String toJsonStr() {
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(""), id);
            json.put(StringDecoder.decode(""), pkgName);
            json.put(StringDecoder.decode(""), videoLink);
            json.put(StringDecoder.decode(""), jumpLink);
            json.put(StringDecoder.decode(""), iconUrl);
            json.put(StringDecoder.decode(""), appName);
            json.put(StringDecoder.decode(""), desc);

            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String toString() {
        // Lists id, pkgName, videoLink, jumpLink, iconUrl, appName, imgDef, title, cta and
        // rewardAmount, with each string value followed by a quote. desc and videoPath are not
        // included.
        return StringDecoder.decode("") + id +
                StringDecoder.decode("") + pkgName + '\'' +
                StringDecoder.decode("") + videoLink + '\'' +
                StringDecoder.decode("") + jumpLink + '\'' +
                StringDecoder.decode("") + iconUrl + '\'' +
                StringDecoder.decode("") + appName + '\'' +
                StringDecoder.decode("") + imgDef + '\'' +
                StringDecoder.decode("") + title + '\'' +
                StringDecoder.decode("") + cta + '\'' +
                StringDecoder.decode("") + rewardAmount +
                '}';
    }
}
